/*
 * Lists poster image URLs taken from ShareInfoNewEntity.imageList in the posterImageItemV2 layout.
 * It marks the URL equal to selectImage as selected through its check view's enabled state.
 * Tapping an unselected image reports its URL and position to OnImageSelectListener. The selection
 * only changes on screen once the caller passes updated info to setShareInfo, and until that first
 * call the list is empty.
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

public class ShareCreatePosterImageAdapterV2 extends RecyclerView.Adapter<ShareCreatePosterImageAdapterV2.ImageViewHolder> {

    /**
     * Non-static so bindImage and the click handler can read the adapter's current shareInfo and
     * listener.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final VipImageView imageView;
        private final ImageView selectedView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = itemView.findViewById(ResourceIds2.posterImage);
            this.selectedView = itemView.findViewById(ResourceIds2.posterSelected);
        }

        public void bindImage(String url, int position) {
            FrescoHelper.urlRequest(url).newBuilder().setSize(210, 210, false).build().loadInto(imageView);
            // Enabled only when selectImage is non-empty and equals this URL. It is set on every
            // bind, so recycled rows never keep an old mark.
            selectedView.setEnabled(shareInfo != null && !TextUtils.isEmpty(shareInfo.selectImage) && TextUtils.equals(url, shareInfo.selectImage));
            rootView.setOnClickListener(v -> onImageClick(url, position, v));
        }

        private void onImageClick(String url, int position, View v) {
            // Taps on the selected image are ignored, so the listener only hears about a change of
            // choice.
            if (listener != null && !selectedView.isEnabled()) {
                listener.onImageSelected(url, position);
            }
        }
    }

    private final LayoutInflater inflater;
    /**
     * Raw list; each element is cast to String when bound.
     */
    private List images;
    private ShareInfoNewEntity shareInfo;

    public ShareCreatePosterImageAdapterV2(Context context) {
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
     * The entity is dereferenced at once and must not be null. Its imageList reference is kept as
     * is, and every row is rebound.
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
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // A non-String element in imageList would throw ClassCastException here.
        String imageUrl = (String) images.get(position);
        holder.bindImage(imageUrl, position);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with the parent for layout parameters but not attached, as
        // RecyclerView requires.
        View view = inflater.inflate(ResourceIds3.posterImageItemV2, parent, false);
        return new ImageViewHolder(view);
    }
}
