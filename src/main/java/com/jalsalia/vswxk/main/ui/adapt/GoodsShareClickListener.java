/*
 * Click listener that captures one share-material item's adapter, position, media info, media
 * index, view, holder and text content when it is created. On click it hands all of them, plus the
 * view actually clicked, to the adapter's static selectImageItem.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.view.View;

import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;

public final class GoodsShareClickListener implements View.OnClickListener {
    public final GoodsShareMaterialAdapter adapter;
    public final int position;
    public final ShareInfoNewEntity.MediaInfo mediaInfo;
    public final int mediaIndex;
    public final View view;
    public final GoodsShareMaterialAdapter.GoodsShareBaseViewHolder holder;
    public final String content;

    public GoodsShareClickListener(GoodsShareMaterialAdapter adapter, int position, ShareInfoNewEntity.MediaInfo mediaInfo, int mediaIndex, View view, GoodsShareMaterialAdapter.GoodsShareBaseViewHolder holder, String content) {
        this.adapter = adapter;
        this.position = position;
        this.mediaInfo = mediaInfo;
        this.mediaIndex = mediaIndex;
        this.view = view;
        this.holder = holder;
        this.content = content;
    }

    @Override
    public final void onClick(View clickedView) {
        // The captured view and the clicked view go in as separate arguments, because this
        // listener may be set on a view other than the captured one.
        GoodsShareMaterialAdapter.selectImageItem(
            adapter,
            position,
            mediaInfo,
            mediaIndex,
            view,
            holder,
            content,
            clickedView
        );
    }
}
