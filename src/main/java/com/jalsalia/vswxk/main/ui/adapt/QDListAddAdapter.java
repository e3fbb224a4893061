/*
 * Shows a list of entries whose row kind comes from each item's localType: 0 is a header, 1 is a
 * normal row and 2 is a footer. Normal rows load the item's listModel image and name. Tapping a
 * normal row passes that item's listModel id to QDActionListener.doAddQD, and tapping the header
 * calls createQD. The items list is raw, and every element is cast to
 * AdpUserJingXuanListQueryResultItem both when picking a view type and when binding. setData swaps
 * in a new list and rebinds every row.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.image.FrescoHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;

import java.util.List;

public class QDListAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private final VipImageView imageView;
        private final TextView nameView;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.qdImage);
            nameView = itemView.findViewById(ResourceIds2.qdName);
        }

        static VipImageView getImageView(NormalViewHolder holder) {
            return holder.imageView;
        }

        static TextView getNameView(NormalViewHolder holder) {
            return holder.nameView;
        }
    }

    private final Context context;
    /**
     * Raw list with no element type; any element that is not an AdpUserJingXuanListQueryResultItem
     * throws ClassCastException in getItemViewType or onBindViewHolder.
     */
    private List items;

    public QDListAddAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public interface QDActionListener {
        void doAddQD(long id);

        void createQD();
    }

    /**
     * Stays null until setListener is called; both click handlers check for null, so taps before
     * then do nothing.
     */
    private QDActionListener listener;

    public void setListener(QDActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken from the data itself, so localType must be one of 0, 1 or 2 to
        // match a case in onCreateViewHolder.
        AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem item = (AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem) items.get(position);
        return item.localType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding. The header only gets a click handler, and normal rows
        // get image, name and click.
        if (holder instanceof NormalViewHolder) {
            AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem item = (AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem) items.get(position);
            FrescoHelper.urlRequest(item.listModel.jxImageUrl).loadInto(NormalViewHolder.getImageView((NormalViewHolder) holder));
            NormalViewHolder.getNameView((NormalViewHolder) holder).setText(item.listModel.jxName);
            // The lambda captures this bind's item, so a recycled holder's old handler is replaced
            // on each bind and always reports the row it now shows.
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).itemView.setOnClickListener(v -> onCreateClick(v));
        }
    }

    private void onItemClick(AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem item, View v) {
        if (listener != null) {
            listener.doAddQD(item.listModel.id);
        }
    }

    private void onCreateClick(View v) {
        if (listener != null) {
            listener.createQD();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder = null;
        View view;
        // Example: an item with localType 1 inflates qdListAddItem into a NormalViewHolder, and
        // one with localType 0 inflates qdListAddHeader.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(ResourceIds3.qdListAddHeader, parent, false);
                itemHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(ResourceIds3.qdListAddItem, parent, false);
                itemHolder = new NormalViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(ResourceIds3.qdListAddFooter, parent, false);
                itemHolder = new FooterViewHolder(view);
                break;
        }
        return itemHolder;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then calls notifyDataSetChanged so
     * every visible row is rebound.
     */
    public void setData(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
