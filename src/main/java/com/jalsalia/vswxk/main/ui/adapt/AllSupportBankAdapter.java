/*
 * Shows a list of bank entries in a RecyclerView. Each row shows an order number and a name, each
 * hidden when missing, on a background colour that alternates by position. The list starts null,
 * so getItemCount reports zero until setData supplies one. Both row colours are resolved once in
 * the constructor from the given context and reused on every bind.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import appres.ViewIds;
import appres.LayoutIds;
import commonres.CommonColors;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.model.requestandresponse.SupportBanksModel;

import java.util.List;

public class AllSupportBankAdapter extends RecyclerView.Adapter<AllSupportBankAdapter.ViewHolder> {
    /**
     * Raw list kept by reference as the caller passed it; each element is cast to
     * SupportBanksModel.BankBean on bind, so an element of any other type throws
     * ClassCastException there.
     */
    private List bankList;

    private final int evenRowColor;
    private final int oddRowColor;

    public AllSupportBankAdapter(Context context) {
        this.oddRowColor = ContextCompat.getColor(context, CommonColors.list_row_odd);
        this.evenRowColor = ContextCompat.getColor(context, ColorRes.list_row_even);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null element skips all three updates, so the row keeps whatever text, visibility and
        // background its recycled view had.
        SupportBanksModel.BankBean data = (SupportBanksModel.BankBean) bankList.get(position);
        if (data != null) {
            if (data.getOrderNo() != null) {
                ViewHolder.getOrderView(holder).setText(String.valueOf(data.getOrderNo()));
                ViewHolder.getOrderView(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getOrderView(holder).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getName())) {
                ViewHolder.getNameView(holder).setText(data.getName());
                ViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getNameView(holder).setVisibility(View.GONE);
            }

            // Parity is by adapter position: position 0 counts as even and gets evenRowColor,
            // position 1 gets oddRowColor, and so on.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(evenRowColor);
            } else {
                holder.itemView.setBackgroundColor(oddRowColor);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_support_bank, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bankList == null ? 0 : bankList.size();
    }

    /**
     * Replaces the list reference outright (null empties the list) and asks RecyclerView to rebind
     * every row rather than reporting per-item changes.
     */
    public void setData(List banks) {
        this.bankList = banks;
        this.notifyDataSetChanged();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView orderView;
        private final TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every later bind of that
            // holder.
            orderView = itemView.findViewById(ViewIds.bank_order_no);
            nameView = itemView.findViewById(ViewIds.bank_name);
        }

        static TextView getOrderView(ViewHolder holder) {
            return holder.orderView;
        }

        static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }
    }
}
