/*
 * Shows shareable coupon cards in a RecyclerView. The list holds ShareItem wrappers, each with a
 * view type code and an untyped payload. getItemViewType reads the code from the wrapper.
 * onBindViewHolder binds a row only when the code is 111 and the payload is a
 * ListItemWxkCouponModel. appendData grows the list and redraws every row. setSingMode changes how
 * the price column width is worked out at bind time, so it only affects rows bound after the call.
 * Tapping a card's share button opens a dialog that shows the coupon's proReason text.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;

import app.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class NewShareCouponAdapter extends RecyclerView.Adapter<NewShareCouponAdapter.ShareCouponViewHolder> {

    /**
     * Raw list whose entries must all be ShareItem, because getItemViewType casts each one and
     * throws ClassCastException on any other type.
     */
    private List dataList = new ArrayList();
    /**
     * When true, bindCouponItem sizes the price layout to the screen width minus 20dp and minus
     * the widths of the amount container and the right decoration. When false it uses -1
     * (MATCH_PARENT).
     */
    private boolean singMode = false;

    /**
     * Looks up each child view once per inflated card, so later rebinds reuse the same references.
     */
    protected static class ShareCouponViewHolder extends RecyclerView.ViewHolder {

        // 图片
        private final VipImageView logoImage;
        // 金额
        private final TextView amountText;
        private final TextView typeLabel;
        // 名称
        private final TextView nameText;
        // 条件
        private final TextView useConditionText;
        private final TextView shareLimitText;
        // 按钮
        private final View shareButton;

        // 专享标签
        private final TextView exclusiveLogoView;
        private final View rightDecorView;
        private final FrameLayout amountContainer;
        private final LinearLayout priceLayout;
        private final View giftTagView;


        public ShareCouponViewHolder(View itemView) {
            super(itemView);

            exclusiveLogoView = itemView.findViewById(ResourceIds2.tv_exclusive_logo);
            logoImage = itemView.findViewById(ResourceIds2.iv_coupon_logo);
            typeLabel = itemView.findViewById(ResourceIds2.tv_type_label);
            amountText = itemView.findViewById(ResourceIds2.tv_amount);
            useConditionText = itemView.findViewById(ResourceIds2.tv_use_condition);
            nameText = itemView.findViewById(ResourceIds2.tv_coupon_name);
            shareLimitText = itemView.findViewById(ResourceIds2.tv_share_limit);
            shareButton = itemView.findViewById(ResourceIds2.btn_share);
            giftTagView = itemView.findViewById(ResourceIds2.v_gift_tag);
            priceLayout = itemView.findViewById(ResourceIds2.ll_price);
            amountContainer = itemView.findViewById(ResourceIds2.fl_amount);
            rightDecorView = itemView.findViewById(ResourceIds2.v_right_decor);
        }
    }

    /**
     * Holders are recycled, so the label visibility, gift tag, text size and text height are reset
     * before the switch. Without this reset, a row last bound to a type 3 or 4 coupon would keep
     * its 20dip text. A null holder or entity leaves the row as it was.
     */
    private void bindCouponItem(ShareCouponViewHolder holder, ListWxkCouponRspModel.ListItemWxkCouponModel entity) {
        if (holder == null || entity == null) {
            return;
        }

        FrescoHelper.urlRequest(entity.logoPicUrl).into(holder.logoImage);

        holder.typeLabel.setVisibility(View.VISIBLE);
        holder.giftTagView.setVisibility(View.GONE);
        holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        holder.amountText.getLayoutParams().height = DimenUtils.dpToPx(32);
        if (singMode) {
            // Example: on a 1080px-wide screen at density 3, 20dp is 60px. With a 240px amount
            // container and a 30px decoration, the price layout gets 1080 - 60 - 240 - 30 = 750px.
            holder.priceLayout.getLayoutParams().width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(20))
                    - holder.amountContainer.getLayoutParams().width - holder.rightDecorView.getLayoutParams().width;
        } else {
            holder.priceLayout.getLayoutParams().width = -1;
        }

        // showType picks the card variant. Type 1 and unknown types show the amount and the
        // condition. Type 2 shows the amount, an empty condition and the gift tag. Type 3 shows a
        // fixed free-shipping label in smaller text. Type 4 is type 3 plus a coupon count and the
        // gift tag. Type 5 shows the amount, "+免邮券" and the gift tag.
        switch (entity.showType) {
            case 1:
                holder.amountText.setText(entity.amount);
                holder.useConditionText.setText(entity.useCondition);
                break;
            case 2:
                holder.amountText.setText(entity.amount);
                holder.useConditionText.setText("");
                holder.giftTagView.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.typeLabel.setVisibility(View.GONE);
                holder.amountText.getLayoutParams().height = DimenUtils.dpToPx(28);
                holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.amountText.setText("免邮券");

                holder.useConditionText.setText("");
                break;
            case 4:
                holder.typeLabel.setVisibility(View.GONE);
                holder.amountText.getLayoutParams().height = DimenUtils.dpToPx(28);
                holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.amountText.setText("免邮券");

                // Example: a couponNum of 3 gives "共3张", meaning three in total.
                holder.useConditionText.setText("共" + entity.couponNum + "张");
                holder.giftTagView.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.amountText.setText(entity.amount);
                holder.useConditionText.setText("+免邮券");
                holder.giftTagView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.amountText.setText(entity.amount);
                holder.useConditionText.setText(entity.useCondition);
                break;
        }
        holder.nameText.setText(entity.name);
        // The listener captures this entity, so each rebind replaces the listener left by the
        // row's previous item. The tag also carries the entity for any code that reads it from the
        // view.
        holder.shareButton.setOnClickListener(v -> showProReasonDialog(entity, v));
        holder.shareLimitText.setText(entity.shareLimitDesc);
        holder.shareButton.setTag(entity);
        // The badge is hidden when its text is null or empty, so a recycled row never keeps the
        // previous coupon's badge.
        if (!TextUtils.isEmpty(entity.exclusiveLogo)) {
            holder.exclusiveLogoView.setText(entity.exclusiveLogo);
            holder.exclusiveLogoView.setVisibility(View.VISIBLE);
        } else {
            holder.exclusiveLogoView.setVisibility(View.GONE);
        }
    }

    /**
     * The argument must not be null, since addAll throws on null. notifyDataSetChanged rebinds
     * every row rather than only the appended range.
     */
    public void appendData(List list) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Passes an empty string, the coupon's proReason, the label "知道了" and a null listener to the
     * dialog.
     */
    private static void showProReasonDialog(ListWxkCouponRspModel.ListItemWxkCouponModel model, View view) {
        new CommonNormalDialog(view.getContext(), "", model.proReason, "知道了", null).show();
    }

    @Override
    public void onBindViewHolder(ShareCouponViewHolder holder, int position) {
        // Rows with any other type code, or type-111 rows whose payload is not a coupon model, are
        // left as they were.
        if (getItemViewType(position) == 111) {
            if (((NewShareCouponAdapter.ShareItem) dataList.get(position)).item instanceof ListWxkCouponRspModel.ListItemWxkCouponModel) {
                bindCouponItem(holder, (ListWxkCouponRspModel.ListItemWxkCouponModel) ((NewShareCouponAdapter.ShareItem) dataList.get(position)).item);
            }
        }
    }

    @Override
    public ShareCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout parameters are not applied.
        // Every view type gets this same layout.
        View root = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.item_share_new_coupon, null);
        return new ShareCouponViewHolder(root);
    }

    /**
     * Returns the live list, not a copy. Changes made through it need a notify call before they
     * show.
     */
    public List getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ShareItem) dataList.get(position)).viewType;
    }

    public void setSingMode(boolean singMode) {
        this.singMode = singMode;
    }

    /**
     * Pairs a view type code with its payload. getItemViewType and onBindViewHolder both read each
     * entry in this form.
     */
    public static class ShareItem {
        public int viewType;
        public Object item;
    }
}
