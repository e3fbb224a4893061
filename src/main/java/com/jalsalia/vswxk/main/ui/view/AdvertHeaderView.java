/*
 * Shows a horizontally scrolling header of advert entries taken from the first advert group it is
 * given, with a seek bar that follows the list's scroll position. setAdvertGroups is the entry
 * point. It flattens the rows of group 0 into the shared adverts list, shows or hides the root
 * view, and decides whether the seek bar is visible from the item count. It then sizes the seek
 * bar thumb and binds or refreshes the adapter. Tapping an item adds the ad code to its
 * destination URL, opens it through MainJumpController and logs a tracking event.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.rebate.ui.adapter.GridFragmentAdapter;
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroup2Line;
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroupPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdvertHeaderView {

    private RecyclerView recyclerView;

    private SeekBar seekBar;
    /**
     * Flattened adverts from the current groups. collectAdverts clears and refills this list on
     * each setAdvertGroups call, and every later step reads its size or contents.
     */
    private final List adverts = new ArrayList();
    private List advertGroups;
    private final Context context;

    /**
     * Created once and attached only when bindAdapter first creates the adapter, so it serves
     * every later rebind.
     */
    private final GridFragmentAdapter.OnItemClickListener advertClickListener = new GridFragmentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Advert advert, int i) {
            String url;
            // Picks the query separator by looking for any "?" in the URL. With adCode "K",
            // "a/b?x=1" becomes "a/b?x=1&entry_id=K" and "a/b" becomes "a/b?entry_id=K".
            if (advert.destUrl.contains("?")) {
                url = advert.destUrl + "&entry_id=" + advert.adCode;
            } else {
                url = advert.destUrl + "?entry_id=" + advert.adCode;
            }
            MainJumpEntity mainJumpEntity = new MainJumpEntity();
            // positionId is read when the click happens, so a setPositionId call after binding
            // still affects later clicks.
            mainJumpEntity.positionId = positionId;
            mainJumpEntity.adCode = advert.adCode;
            mainJumpEntity.destUrlType = advert.destUrlType;
            mainJumpEntity.destUrl = url;
            mainJumpEntity.isSupportShare = advert.isSupportShare;
            mainJumpEntity.productId = advert.goodsId;
            // Login flags are applied to the entity before pageJump, so the jump sees them.
            AdJumpUtils.applyAdLoginFlag(mainJumpEntity,advert);
            MainJumpController.pageJump(context, mainJumpEntity);

            JsonObject jsonObject = new JsonObject();
            // The tracked position is 1-based: the item at adapter position 0 is logged as ads_id
            // 1.
            jsonObject.addProperty("ads_id", i + 1);
            jsonObject.addProperty("ad_code", advert.adCode);
            jsonObject.addProperty("ui_style", AppGlobalConfig.channelCode);
            EventTracker.logActivityWithParam("active_weixiangke_module_nav", jsonObject.toString());
        }
    };

    private final View rootView;
    private final boolean withSidePadding;

    /**
     * Used only in click jumps and defaults to 2 until setPositionId is called.
     */
    private int positionId = 2;

    public AdvertHeaderView(Context context, boolean withSidePadding, ViewGroup parent) {
        this.context = context;
        this.withSidePadding = withSidePadding;
        // The application context is used as a fallback for inflation only. The context field
        // keeps whatever was passed, and later steps still read that field.
        Context tempContext = context != null ? context : BaseApplication.getAppContext();
        if (withSidePadding) {
            // Subtracting 24dp matches the 12dp left and right recycler margins that initViews
            // applies when withSidePadding is true.
            int screenWidth = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) - AndroidUtils.dipToPxApplication(24f);
            HomeHeaderGroup2Line.Companion.setScreenWidth(screenWidth);
        } else {
            HomeHeaderGroup2Line.Companion.setScreenWidth(AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()));
        }
        // The width is set on HomeHeaderGroup2Line before sizes are recomputed and before the
        // layout is inflated. updateSeekBarThumb later reads the same width back.
        HomeHeaderGroup2Line.Companion.updateSizes();
        // Inflated with attachToRoot false, so the caller must add getRootView() to its parent
        // itself.
        rootView = LayoutInflater.from(tempContext).inflate(ResourceIds3.homeHeaderView, parent, false);
        initViews();
    }

    private void initViews() {
        seekBar = rootView.findViewById(ResourceIds2.seekBar);
        // Zero padding and zero thumb offset let the thumb travel the full track width, so
        // progress 0..max lines up with the scroll offset.
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setThumbOffset(0);

        FrameLayout.LayoutParams seekBarLayoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        // Channel code "2" puts the seek bar flush with the bottom. Any other channel gets a 12dp
        // bottom margin.
        if(TextUtils.equals("2", AppGlobalConfig.channelCode)) {
            seekBarLayoutParams.bottomMargin = 0;
        } else {
            seekBarLayoutParams.bottomMargin = AndroidUtils.dipToPxApplication(12f);
        }

        recyclerView = rootView.findViewById(ResourceIds2.advertHorizontalGrid);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (withSidePadding) {
            recyclerViewLayoutParams.leftMargin = AndroidUtils.dipToPxApplication(12f);
            recyclerViewLayoutParams.rightMargin = AndroidUtils.dipToPxApplication(12f);
        } else {
            recyclerViewLayoutParams.leftMargin = 0;
            recyclerViewLayoutParams.rightMargin = 0;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll tracking is skipped while the seek bar is hidden, for example when there
                // are 5 or fewer items.
                if (seekBar.getVisibility() == View.VISIBLE) {
                    // Max is set to the largest possible scroll offset, which is range minus
                    // extent. With range 2000px and extent 800px, max is 1200, and an offset of
                    // 600 puts the thumb halfway.
                    int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                    //可见区域的宽度
                    int computeHorizontalScrollExtent = recyclerView.computeHorizontalScrollExtent();
                    //内容总宽度
                    int computeHorizontalScrollRange = recyclerView.computeHorizontalScrollRange();
                    //设置滚动条最大范围
                    seekBar.setMax((computeHorizontalScrollRange - computeHorizontalScrollExtent));
                    // RecyclerView also reports onScrolled with dx 0 after a layout pass, and this
                    // resets the bar to the start. Both nonzero directions set the same
                    // offset-based progress.
                    if (dx == 0) {
                        seekBar.setProgress(0);
                    } else if (dx > 0) {
                        //左滑
                        seekBar.setProgress(computeHorizontalScrollOffset);
                    } else {
                        //右滑
                        seekBar.setProgress(computeHorizontalScrollOffset);
                    }
                }
            }
        });
    }


    /**
     * Reads only the first group. Rows whose advertList is null or empty are skipped, and
     * adGroupRowList must be non-null.
     */
    private void collectAdverts() {
        if (!adverts.isEmpty()) {
            adverts.clear();
        }
        if (advertGroups == null || advertGroups.isEmpty()) {
            return;
        }
        // The list is raw, so its elements must be AdPositionData.AdvertGroup or this cast throws.
        AdPositionData.AdvertGroup advertGroup = (AdPositionData.AdvertGroup) advertGroups.get(0);
        List<AdPositionData.AdGroupRow> adGroupRows = advertGroup.adGroupRowList;
        for (int i = 0; i < adGroupRows.size(); i++) {
            List items = adGroupRows.get(i).advertList;
            if (items == null || items.isEmpty()) {
                continue;
            }
            adverts.addAll(items);
        }
    }


    /**
     * Returns early when there are no adverts. In that case setAdvertGroups has already hidden the
     * root view, and any existing adapter keeps its old items.
     */
    private void bindAdapter() {
        if (adverts.isEmpty()) {
            return;
        }
        HomeHeaderGroupPageAdapter advertAdapter;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The adapter and its click listener are created only the first time; later calls reuse it
        // and just replace the items.
        if (!(adapter instanceof HomeHeaderGroupPageAdapter)) {
            advertAdapter = new HomeHeaderGroupPageAdapter();
            advertAdapter.setItemListener(advertClickListener);
            recyclerView.setAdapter(advertAdapter);
        } else {
            advertAdapter = (HomeHeaderGroupPageAdapter) adapter;
        }
        advertAdapter.setItems((List) adverts);
    }

    /**
     * Installs a new single-row horizontal grid on each call and chooses seek bar visibility from
     * the item count.
     */
    private void updateLayoutManager() {
        int i = adverts.size();
        if (i == 0) {
            return;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Thresholds: 11 or more items show the bar; 6 to 9 show it; exactly 10 hides it; 5 or
        // fewer hide it. For example, 7 items show the bar and 10 items hide it.
        if (i > 10) {
            gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            seekBar.setVisibility(View.VISIBLE);
        } else if (i > 5) {
            if (i ==  10) {
                seekBar.setVisibility(View.GONE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }
        } else {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the thumb width by how much of the total content fits on screen, so it must run after
     * updateLayoutManager has set the visibility.
     */
    private void updateSeekBarThumb() {
        if(seekBar.getVisibility() != View.VISIBLE) {
            return;
        }
        HomeHeaderGroup2Line.Companion companion = HomeHeaderGroup2Line.Companion;
        int totalWidth = companion.calcTotalWidth(adverts.size());
        if (totalWidth <= 0) {
            return;
        }

        int screenWidth = companion.getScreenWidth();
        // Example: screen width 1000px and total width 2500px give a ratio of 0.4. At a density of
        // 3, 32dp is 96px, so the thumb becomes about 38px wide.
        float ratio = (float) screenWidth / (float) totalWidth;

        int maxWidth = Math.round(AndroidUtils.dipToPxContext(context, 32f) * ratio);

        // The seek bar's thumb must be a GradientDrawable for this cast to succeed. The thumb
        // height is fixed at 5dp.
        GradientDrawable gradientDrawable = (GradientDrawable) seekBar.getThumb();
        gradientDrawable.setSize(maxWidth, AndroidUtils.dipToPxContext(context, 5f));
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The order matters. Adverts are collected first, because the visibility, layout manager,
     * thumb size and adapter steps all read them. The layout manager must come before the thumb
     * update, which checks the seek bar's visibility.
     */
    public void setAdvertGroups(List advertGroups) {
        this.advertGroups = advertGroups;
        collectAdverts();
        if (adverts.isEmpty()) {
            if (rootView != null) rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        updateLayoutManager();
        updateSeekBarThumb();
        bindAdapter();
    }

    /**
     * Only affects the position ID sent in later click jumps.
     */
    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }
}
