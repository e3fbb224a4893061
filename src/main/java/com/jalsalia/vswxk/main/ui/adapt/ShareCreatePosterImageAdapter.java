/*
 * Lists poster image URLs taken from ShareInfoNewEntity.imageList. It marks the image equal to
 * selectImage as selected through the enabled state of its check view, and shows a badge on the
 * first image only. Tapping an image that is not selected reports its URL and position to
 * OnImageSelectListener. The adapter never changes selectImage itself, so the new selection
 * appears only after the caller passes updated info to setShareInfo. Until then getItemCount is 0.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.image.FrescoHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;

import java.util.List;

public class ShareCreatePosterImageAdapter extends RecyclerView.Adapter {

    /**
     * Non-static so bindImage and the click handler can read the adapter's current shareInfo and
     * listener.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private View badgeView;
        private View labelView;
        private VipImageView imageView;
        private ImageView selectedView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.badgeView = itemView.findViewById(ResourceIds2.posterBadge);
            this.labelView = itemView.findViewById(ResourceIds2.posterLabel);
            this.imageView = itemView.findViewById(ResourceIds2.posterImage);
            this.selectedView = itemView.findViewById(ResourceIds2.posterSelected);
        }

        public void bindImage(String url, int position) {
            // The badge appears only at position 0, and the else branch hides it again on recycled
            // rows.
            if (position == 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            // Each image is requested at 210 by 210 pixels.
            FrescoHelper.urlRequest(url).newBuilder().setSize(210, 210, false).build().loadInto(imageView);
            // Selected only when selectImage is non-empty and equals this URL. Example: if
            // selectImage equals images[2], only position 2 is enabled. Duplicate URLs in the list
            // would all show as selected.
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.selectImage) && TextUtils.equals(url, shareInfo.selectImage)) {
                selectedView.setEnabled(true);
            } else {
                selectedView.setEnabled(false);
            }
            rootView.setOnClickListener(v -> onImageClick(url, position, v));
        }

        private void onImageClick(String url, int position, View v) {
            // A tap on the row that is already selected is ignored; otherwise the listener decides
            // what to do with the new choice.
            if (listener != null && !selectedView.isEnabled()) {
                listener.onImageSelected(url, position);
            }
        }
    }

    private final LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to String at bind time.
     */
    private List images;
    private ShareInfoNewEntity shareInfo;

    public ShareCreatePosterImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public interface OnImageSelectListener {
        void onImageSelected(String url, int position);
    }

    private OnImageSelectListener listener;

    public void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * shareInfo is dereferenced at once, so it must not be null. The adapter keeps the entity's
     * own imageList reference and rebinds all rows.
     */
    public void setShareInfo(ShareInfoNewEntity shareInfo) {
        this.shareInfo = shareInfo;
        this.images = shareInfo.imageList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only ever creates ImageViewHolder, so
        // the cast matches.
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        String imageUrl = (String) images.get(position);
        imageHolder.bindImage(imageUrl, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIds3.posterImageItem, parent, false);
        return new ImageViewHolder(view);
    }
}
