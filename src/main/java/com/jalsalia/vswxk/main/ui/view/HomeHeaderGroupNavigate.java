/*
 * Builds a horizontally scrolling strip of navigation adverts taken from the first advert group,
 * with a SeekBar under it used as a scroll indicator. The constructor inflates the layout,
 * prepares the click listener and hooks the RecyclerView's scroll callback to the bar. bindData
 * flattens the group's rows into one list, then shows or hides the root, installs the layout
 * manager and sets the indicator's visibility, sizes the indicator thumb, and finally fills the
 * adapter. A tap on an item adds an entry_id query parameter to its destination URL, opens it
 * through MainJumpController and logs a "module_nav" event.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.rebate.ui.adapter.GridFragmentAdapter;
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroup2Line;
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroupPageAdapter;

import java.util.ArrayList;
import java.util.List;

import constants.PageNames;

public class HomeHeaderGroupNavigate
{
    private Context context;
    private List<AdPositionData.AdGroupRow> adGroupRows;
    private List<AdPositionData.AdvertGroup> advertGroups;
    private List<Advert> adverts;
    private int maxItemsPerPage;
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeekBar slideIndicator;

    private int positionId;

    /**
     * The listener is built before initViews, and positionId defaults to 2 until setPositionId
     * changes it. If context is null, only the inflation falls back to the application context.
     */
    public HomeHeaderGroupNavigate(Context context) { this.adGroupRows = new ArrayList();
        this.adverts = new ArrayList();

        this.maxItemsPerPage = 5;


        this.positionId = 2;


        this.itemClickListener = new GridFragmentAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(Advert advert, int position)
            {
                String old_destUrl = advert.destUrl;
                // For example, "a/b" becomes "a/b?entry_id=X", and "a?x=1" becomes
                // "a?x=1&entry_id=X", where X is the advert's adCode.
                String destUrl = old_destUrl.contains("?") ? old_destUrl + "&entry_id=" + advert.adCode : new StringBuilder().append(old_destUrl).append("?entry_id=").append(advert.adCode).toString();

                MainJumpEntity entity = new MainJumpEntity();
                entity.positionId = HomeHeaderGroupNavigate.this.positionId;
                entity.adCode = advert.adCode;
                entity.destUrlType = advert.destUrlType;
                entity.destUrl = destUrl;
                entity.isSupportShare = advert.isSupportShare;
                entity.productId = advert.goodsId;

                MainJumpController.pageJump(HomeHeaderGroupNavigate.this.context, entity);

                JsonObject params = new JsonObject();
                // ads_id is 1-based, so the first item logs 1.
                params.addProperty("ads_id", position + 1);
                params.addProperty("ad_code", advert.adCode);

                EventLogger.log(PageNames.EVENT_PREFIX + "module_nav", params.toString());
            }
        };

        this.context = context;
        this.rootView = View.inflate(this.context == null ? BaseApplication.getAppContext() : this.context, R.layout.header_group_grid, null);
        initViews();
    }

    private void initViews()
    {
        this.slideIndicator = ((SeekBar)this.rootView.findViewById(R.id.slide_indicator_point));
        // Zero padding and zero thumb offset let the thumb travel the bar's full width, edge to
        // edge.
        this.slideIndicator.setPadding(0, 0, 0, 0);

        this.slideIndicator.setThumbOffset(0);
        this.recyclerView = ((RecyclerView)this.rootView.findViewById(R.id.recycler_view));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar's max is the scrollable horizontal range, and its
                // progress is the absolute horizontal scroll offset in pixels.
                if (HomeHeaderGroupNavigate.this.slideIndicator.getVisibility() == View.VISIBLE) {
                    // Example: a scroll range of 1000 px with an extent of 360 px gives a max of
                    // 640, so an offset of 320 puts the thumb halfway.
                    HomeHeaderGroupNavigate.this.slideIndicator.setMax(recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent());


                    int offset = recyclerView.computeHorizontalScrollOffset();
                    // RecyclerView reports dx = 0 after a layout pass, for example after new data
                    // is bound, so the thumb is reset to the start.
                    if (dx == 0) {
                        HomeHeaderGroupNavigate.this.slideIndicator.setProgress(0);
                    } else if (dx > 0) {
                        HomeHeaderGroupNavigate.this.slideIndicator.setProgress(offset);
                    } else if (dx < 0) {
                        HomeHeaderGroupNavigate.this.slideIndicator.setProgress(offset);
                    }
                }
            }
        });
    }

    // Flattens the rows of the first advert group into the advert list
    private void collectAdverts() {
        // Clearing first means repeated bindData calls replace the list instead of appending to
        // it.
        if (adverts != null && adverts.size() > 0) {
            adverts.clear();
        }
        if (advertGroups != null && advertGroups.size() > 0) {
            // Only the group at index 0 is used, and any later groups are ignored. Rows whose
            // advert list is null or empty add nothing.
            List<AdPositionData.AdGroupRow> rows = advertGroups.get(0).adGroupRowList;
            for (int i = 0; i < rows.size(); i++) {
                List<Advert> advertList = rows.get(i).advertList;
                if (advertList != null && advertList.size() > 0) {
                    adverts.addAll(advertList);
                }
            }
        }
    }

    private final GridFragmentAdapter.OnItemClickListener itemClickListener;
    /**
     * The steps depend on each other: updateIndicatorWidth reads the visibility that
     * updateLayoutManager sets. With no adverts the root is hidden, and both the layout manager
     * and the adapter are left as they were, because both of those steps return early.
     */
    public void bindData(List<AdPositionData.AdvertGroup> advertGroups) { this.advertGroups = advertGroups;
        collectAdverts();
        if (adverts != null && adverts.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            if( rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }

        updateLayoutManager();
        updateIndicatorWidth();
        refreshAdapter();
    }

    /**
     * The adapter and its click listener are created only on the first bind; later binds reuse the
     * adapter and just pass it the current list.
     */
    private void refreshAdapter() {
        if ((adverts == null) || (adverts.isEmpty())) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        HomeHeaderGroupPageAdapter pageAdapter;

        if (!(adapter instanceof HomeHeaderGroupPageAdapter)) {
            pageAdapter = new HomeHeaderGroupPageAdapter();
            pageAdapter.setItemListener(itemClickListener);
            recyclerView.setAdapter(pageAdapter);
        } else {
            pageAdapter = (HomeHeaderGroupPageAdapter)adapter;
        }
        pageAdapter.setItems(adverts);
    }

    /**
     * Each bind installs a new single-span grid with orientation 0, which is horizontal. The
     * indicator shows for 6 to 9 items and for more than 10, and is hidden for 5 or fewer and for
     * exactly 10. For example, 7 shows it, 10 hides it and 12 shows it.
     */
    private void updateLayoutManager() {
        if (adverts == null) {
            return;
        }
        int size = adverts.size();
        if (size == 0) {
            return;
        }
        int spanCount = 1;
        layoutManager = new GridLayoutManager(context, spanCount, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        if (size > 10) {
            spanCount = 1;
            layoutManager = new GridLayoutManager(context, spanCount, 0, false);
            recyclerView.setLayoutManager(layoutManager);
            slideIndicator.setVisibility(View.VISIBLE);
        } else if (size > maxItemsPerPage)
        {
            if (size == 10) {
                slideIndicator.setVisibility(View.GONE);
            } else {
                slideIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            slideIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * The thumb width is 32 dp multiplied by the visible column count and divided by the total
     * column count. For example, 5 visible of 10 columns gives a 16 dp thumb, and its height is
     * always 5 dp. A count of zero or less returns early so there is no division by it, and the
     * thumb drawable must be a GradientDrawable.
     */
    private void updateIndicatorWidth() {
        if (slideIndicator.getVisibility() != View.VISIBLE) {
            return;
        }
        int showIndex = HomeHeaderGroup2Line.Companion.getColumnCount(adverts.size());
        if (showIndex <= 0) {
            return;
        }
        float showItemCount = (float) HomeHeaderGroup2Line.Companion.getVisibleColumnCount() / showIndex;

        int progressWidth = Math.round(Utils.dip2px(context, 32.0F) * showItemCount);

        GradientDrawable gradientDrawable = (GradientDrawable)slideIndicator.getThumb();

        gradientDrawable.setSize(progressWidth, Utils.dip2px(context, 5.0F));
    }

    /**
     * The returned view is GONE whenever the last bind produced no adverts.
     */
    public View getView() {
        return rootView;
    }

    /**
     * The value is read when an item is clicked, so it can be changed at any time after
     * construction.
     */
    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }
}
