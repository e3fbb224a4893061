/*
 * Shows one detail image per row from a URL string, resizes the view to the image's own aspect
 * ratio once it has loaded, and opens a one-image preview on tap.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.poster.ShareMaterialManager;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailImageHolder extends BaseViewHolder {
    private final Context context;
    private final VipImageView imageView;
    public GoodsDetailImageHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.item_goods_detail_image, parent, false));
        this.context = context;
        imageView = itemView.findViewById(ResourceIds2.goods_detail_image);
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData data) {
        // Any data that is not a String leaves the previous image and click listener in place.
        if (data == null || !(data.data instanceof String)) {
            return;
        }
        loadImage(imageView, (String) data.data);
        // The listener captures this bind's data, so a tap previews the URL currently shown.
        imageView.setOnClickListener(v -> onImageClick(data, v));
    }

    /**
     * Wraps the single URL as the only material item, so the preview opens at index 0 with nothing
     * else to page through.
     */
    private void onImageClick(WrapItemData data, View v) {
        AdpShareContentModel.AdpShareContentVO adpShareContentVO = new AdpShareContentModel.AdpShareContentVO();
        List<AdpShareContentModel.ShareTargetMaterialVO> tmpTargetMaterialItems = new ArrayList<>();
        AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO = new AdpShareContentModel.ShareTargetMaterialVO();
        shareTargetMaterialVO.mvalue = (String) data.data;
        tmpTargetMaterialItems.add(shareTargetMaterialVO);
        adpShareContentVO.targetMaterialItems = tmpTargetMaterialItems;
        adpShareContentVO._isFromGoodsDetail = true;
        ShareMaterialManager.getInstance().previewImage(context, adpShareContentVO, 0, -1, null);
    }

    private void loadImage(VipImageView viewHolder, final String url) {

        FrescoHelper.urlRequest(url).getDisplayOptions().setLoadListener(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                // The cast requires the holder's context to be an Activity; if that Activity is
                // finishing, the ratio is not applied.
                if(((Activity)context).isFinishing()) return;
                // Width over height as a float; for example, a 750 by 1500 image gives 0.5.
                viewHolder.setAspectRatio(1.0f * imageResult.getWidth() / (1.0f * imageResult.getHeight()));
            }

            @Override
            public void onFailure() {
                // A failed load is only logged, and the view keeps its current ratio.
                VSLog.d("图片加载失败了：" + url);
            }
        }).build().loadInto(viewHolder);
    }
}
