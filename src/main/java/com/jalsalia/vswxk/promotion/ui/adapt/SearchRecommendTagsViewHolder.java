/*
 * Holds a full-width staggered-grid row that shows recommended search words as tappable chips in a
 * flow layout of at most two lines. bindTags rebuilds the chips from the entity's
 * recommendWordList, creating each one with createTagView. A tap on a chip passes its word to the
 * TagClickListener set through setListener. When there are no words, the whole tags container is
 * hidden.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import res.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.widget.XFlowLayout;
import com.jalsalia.vswxk.main.model.entity.ProductListRecommendTag;

public class SearchRecommendTagsViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final LayoutInflater inflater;
    View tagsContainer;
    XFlowLayout flowLayout;
    private TagClickListener listener;

    public SearchRecommendTagsViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
        tagsContainer = itemView.findViewById(R.id.tags_container);
        flowLayout = (XFlowLayout) itemView.findViewById(R.id.tag_flow_layout);
        setFullSpan();
    }

    // Lets this item span all columns of a staggered grid.
    private void setFullSpan() {
        // Acts only when the item sits in a StaggeredGridLayoutManager and leaves other layout
        // params alone. The params are written back only when the full-span flag actually changes.
        if (this.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (!layoutParams.isFullSpan()) {
                layoutParams.setFullSpan(true);
                this.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public void bindTags(ProductListRecommendTag productListRecommendTag) {

        if (!CollectionUtils.isEmpty(productListRecommendTag.recommendWordList)) {
            tagsContainer.setVisibility(View.VISIBLE);
            // Old chips are removed first so that rebinding a recycled holder does not append new
            // words after the previous ones.
            flowLayout.removeAllViews();
            flowLayout.setMaxLines(2);
            for (final String tag : productListRecommendTag.recommendWordList) {
                TextView textView = createTagView(tag);
                // Every chip gets a wrap-content width and a fixed 26dp height converted to
                // pixels.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtils.dipToPxApplication(26.0F));
                flowLayout.addView(textView, layoutParams);
            }
        } else {
            tagsContainer.setVisibility(View.GONE);
        }

        // The span check runs again on each bind, because the layout params seen then may differ
        // from those present at construction.
        setFullSpan();
    }

    private TextView createTagView(final String tag) {
        TextView textView = (TextView) inflater.inflate(R.layout.view_search_recommend_tag_item, null);
        textView.setText(tag);
        textView.setTextColor(context.getResources().getColor(R.color.color_000000));
        textView.setBackgroundResource(R.drawable.r_1000_999999_1);
        // Long words are capped at 0.618 of the screen width. On a 1080 px wide screen, 1080 *
        // 0.618 = 667.44, which is cast to 667 px.
        textView.setMaxWidth((int)(AndroidUtils.getScreenWidthForContext(context) * 0.618f));
        textView.setOnClickListener(v -> onTagClicked(tag, v));
        return textView;
    }

    private void onTagClicked(String tag, View v) {
        // Clicks that happen before a listener is set are dropped.
        if (listener != null) {
           listener.onTagClick(tag);
        }
    }


    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    public interface TagClickListener {
        void onTagClick(String tag);
    }
}
