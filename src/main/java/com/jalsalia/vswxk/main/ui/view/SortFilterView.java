/*
 * Builds a filter-and-sort bar whose layout is picked once, in the constructor, from the first
 * FilterField's styleType. Style 2 stacks a scrollable strip of flat tabs above a sort row, and
 * style 1 builds one row holding the sort entries plus a filter button that opens a popup list. A
 * sort row alone is built when there are no filter fields but there are sort fields. Sort taps,
 * tab taps and popup picks update the row's styling, then report to the single listener through
 * onSortChanged, onFilterChanged or onCustomTabSelected. mContentView (the sort row) and
 * mFilterFiled (the first filter field) are shared by the building, painting and reporting
 * methods, and whichever build path runs sets them.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.AnimRes;
import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.widget.SortTextView;
import com.jalsalia.vswxk.base.ui.widget.dialog.FilterPopuWindow;
import com.jalsalia.vswxk.main.model.entity.CustomTabConfig;
import com.jalsalia.vswxk.main.model.entity.CustomTabConfigHelper;
import com.jalsalia.vswxk.main.model.entity.FilterContent;
import com.jalsalia.vswxk.main.model.entity.FilterField;
import com.jalsalia.vswxk.main.model.entity.FilterSubContent;
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent;
import com.jalsalia.vswxk.main.model.entity.SortField;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序筛选栏
 */
@SuppressLint("ViewConstructor")
public class SortFilterView extends LinearLayout {

    /**
     * Kind of a flat tab: CUSTOM comes from the custom-tab JSON, FEATURED is a sub content at
     * index 0 or one with an empty fieldValue, and CATEGORY is every other sub content.
     */
    public enum TabType {
        CUSTOM,
        FEATURED,
        CATEGORY
    }

    /**
     * One entry of the flat tab strip, stored as the tab view's tag; subContent is set only for
     * FEATURED and CATEGORY, customConfigJson only for CUSTOM.
     */
    private static class FlatTabItem {
        TabType type;
        String label;
        FilterSubContent subContent;
        String customConfigJson;
    }

    /**
     * Margin in dp between neighbouring flat tabs; the first and last tabs get 12dp at the outer
     * edge instead.
     */
    private static final int FLAT_TAB_GAP_DP = 18;

    /**
     * fieldName of the synthetic "综合" sort entry, which has no sort arrow and always reports sort
     * 0.
     */
    public static final String SORT_ALL = "all";

    private final Context mContext;
    private LinearLayout mContentView;
    private final List<FilterField> mFilterFieldList;
    private final List<FilterContent> mFilterContentList;

    /**
     * Same list instance the caller passed in; populateSortRow may insert the "all" entry at index
     * 0 of it.
     */
    private final List<SortField> mSortFieldList;

    private final String mCustomTabConfigJson;
    /**
     * Padding for the style-1 row, applied only when at least one of the two values is positive.
     */
    private final int mCustomPaddingTop;
    private final int mCustomPaddingBottom;

    /**
     * 筛选监听器
     */
    private OnSortFilterSelectedListener mOnSortFilterSelectedListener;

    /**
     * Created lazily on the first showFilterWindow call and reused afterwards, so its item list is
     * the one found at that first call.
     */
    private FilterPopuWindow mFilterPopupWindow;

    /**
     * 筛选展示后的三角图片
     */
    private ImageView mFilterArrowImg;

    /**
     * 筛选View
     */
    private TextView mFilterView;

    /**
     * 是否选择了筛选
     */
    private boolean isSelectFilter;

    /**
     * Sub content last marked isSelect by a CATEGORY tab, kept so the next tab click can clear the
     * flag.
     */
    private FilterSubContent currentSelectCategory;
    /**
     * First FilterField, set by the build paths and by getCurrentFilterItem; while it is null,
     * setFilterClick reports nothing.
     */
    private FilterField mFilterFiled;
    /**
     * Currently selected flat tab, used to ignore repeat clicks on it.
     */
    private MixStreamTabView mSelectedFlatTabView;

    /**
     * Shorter constructors pass null config JSON and zero padding, which give no custom tab and
     * keep the inflated layout's padding.
     */
    public SortFilterView(Context context, List<FilterField> itemList, List<FilterContent> subItemList,
                          List<SortField> sortFieldList) {
        this(context, itemList, subItemList, sortFieldList, null);
    }

    public SortFilterView(Context context, List<FilterField> itemList, List<FilterContent> subItemList,
                          List<SortField> sortFieldList, String customTabConfigJson) {
        this(context, itemList, subItemList, sortFieldList, customTabConfigJson, 0, 0);
    }

    public SortFilterView(Context context, List<FilterField> itemList, List<FilterContent> subItemList,
                          List<SortField> sortFieldList, int customPaddingTop, int customPaddingBottom) {
        this(context, itemList, subItemList, sortFieldList, null, customPaddingTop, customPaddingBottom);
    }

    /**
     * Stores the lists and builds every child view at once, so the lists must be filled before
     * construction.
     */
    public SortFilterView(Context context, List<FilterField> itemList, List<FilterContent> subItemList,
                          List<SortField> sortFieldList, String customTabConfigJson, int customPaddingTop, int customPaddingBottom) {
        super(context);
        mContext = context;
        mFilterFieldList = itemList;
        mFilterContentList = subItemList;
        mSortFieldList = sortFieldList;
        mCustomTabConfigJson = customTabConfigJson;
        mCustomPaddingTop = customPaddingTop;
        mCustomPaddingBottom = customPaddingBottom;
        // Vertical, so the tab block sits above the sort row.
        this.setOrientation(VERTICAL);
        initSortFilterTypeList();
    }

    /**
     * Turns the matching filter content's sub list into tab items in list order, skipping null
     * entries and entries without a fieldName. The custom tab goes right after the first FEATURED
     * item, or at the end when there is none. Example: subs A(value ""), B("x"), C("y") give A
     * FEATURED, custom, B CATEGORY, C CATEGORY. Subs where A is null, then B("x") give B CATEGORY
     * and the custom tab last, because the index-0 rule uses the raw index.
     */
    private List<FlatTabItem> buildFlatTabItems() {
        List<FlatTabItem> result = new ArrayList<>();
        FlatTabItem customTabItem = null;
        // No custom tab is built when the helper rejects the JSON or parsing returns null.
        if (CustomTabConfigHelper.isValidForDisplay(mCustomTabConfigJson)) {
            CustomTabConfig customTabConfig = CustomTabConfigHelper.parse(mCustomTabConfigJson);
            if (customTabConfig != null) {
                customTabItem = new FlatTabItem();
                customTabItem.type = TabType.CUSTOM;
                customTabItem.label = customTabConfig.getTabName();
                customTabItem.customConfigJson = mCustomTabConfigJson;
            }
        }
        // Without matching filter content or sub entries, the strip holds only the custom tab, or
        // is empty.
        FilterContent filterContent = getCurrentFilterItem();
        if (filterContent == null) {
            if (customTabItem != null) {
                result.add(customTabItem);
            }
            return result;
        }
        List<FilterSubContent> subList = getFilterContentList(filterContent);
        if (CollectionUtils.isEmpty(subList)) {
            if (customTabItem != null) {
                result.add(customTabItem);
            }
            return result;
        }
        boolean customInserted = false;
        for (int i = 0; i < subList.size(); i++) {
            FilterSubContent sub = subList.get(i);
            if (sub == null || TextUtils.isEmpty(sub.fieldName)) {
                continue;
            }
            FlatTabItem item = new FlatTabItem();
            item.subContent = sub;
            item.label = sub.fieldName;
            // Index 0 is always FEATURED, even when it carries a value. Clicking a FEATURED tab
            // reports onFilterChanged(null), meaning no filter.
            if (i == 0 || TextUtils.isEmpty(sub.fieldValue)) {
                item.type = TabType.FEATURED;
            } else {
                item.type = TabType.CATEGORY;
            }
            result.add(item);
            // 自定义 Tab 位于第一个 FEATURED 之后
            if (!customInserted && item.type == TabType.FEATURED && customTabItem != null) {
                result.add(customTabItem);
                customInserted = true;
            }
        }
        if (!customInserted && customTabItem != null) {
            // 没有 FEATURED 项时，把自定义 Tab 放在末尾
            result.add(customTabItem);
        }
        return result;
    }

    /**
     * Returns the first FilterContent whose filterType equals the first FilterField's filterType.
     * It returns null on empty lists, a null first field or an empty type, and it also sets
     * mFilterFiled as a side effect.
     */
    private FilterContent getCurrentFilterItem() {
        if (mFilterFieldList == null || mFilterFieldList.isEmpty() || mFilterContentList == null || mFilterContentList.isEmpty()) {
            return null;
        }
        mFilterFiled = mFilterFieldList.get(0);
        if (mFilterFiled == null) {
            return null;
        }
        String filterType = mFilterFiled.filterType;
        if (TextUtils.isEmpty(filterType)) {
            return null;
        }
        for (FilterContent filterContent : mFilterContentList) {
            if (filterContent != null && TextUtils.equals(filterContent.filterType, filterType)) {
                return filterContent;
            }
        }
        return null;
    }

    /**
     * Returns the sub list as stored, which may be null.
     */
    private List<FilterSubContent> getFilterContentList(FilterContent item) {
        if (item != null) {
            return item.subContentList;
        }
        return null;
    }

    /**
     * Picks the layout: styleType 2 gives tabs plus a sort row, styleType 1 gives the sort row
     * plus a filter button. Any other styleType, or a null first field, adds no children.
     */
    private void initSortFilterTypeList() {
        if (!CollectionUtils.isEmpty(mFilterFieldList)) {
            FilterField filterItem = mFilterFieldList.get(0);
            if (filterItem != null) {
                if (filterItem.styleType == 2) {
                    refreshFlatTabWithSortView();
                } else if (filterItem.styleType == 1) {
                    refreshViewGroupFilterView();
                }
            }
        } else if (!CollectionUtils.isEmpty(mSortFieldList)) {
            // With no filter fields but some sort fields, this builds the plain sort row;
            // refreshViewGroupFilterView then adds no filter button.
            refreshViewGroupFilterView();
        }
    }

    /**
     * Selects the tab and shows the sort row for every type except CUSTOM, then clears the
     * previous category's isSelect before reporting. Selection changes even when no listener is
     * set.
     */
    private void onFlatTabClick(MixStreamTabView tabView, List<MixStreamTabView> allTabs) {
        // A repeat click on the selected tab sends no second callback.
        if (tabView == mSelectedFlatTabView) {
            return;
        }
        Object tag = tabView.getTag();
        if (!(tag instanceof FlatTabItem)) {
            return;
        }
        FlatTabItem item = (FlatTabItem) tag;
        selectFlatTabView(tabView, allTabs);
        updateSortRowVisibility(item.type != TabType.CUSTOM);

        if (currentSelectCategory != null) {
            currentSelectCategory.isSelect = false;
            currentSelectCategory = null;
        }

        if (mOnSortFilterSelectedListener == null) {
            return;
        }
        switch (item.type) {
            case CUSTOM:
                mOnSortFilterSelectedListener.onCustomTabSelected(item.customConfigJson);
                break;
            case FEATURED:
                mOnSortFilterSelectedListener.onFilterChanged(null);
                break;
            case CATEGORY:
                if (mFilterFiled != null && item.subContent != null) {
                    // isSelect must be set before setFilterClick, because that method sends the
                    // sub's fieldValue only when isSelect is true; otherwise it sends
                    // onFilterChanged(null).
                    item.subContent.isSelect = true;
                    currentSelectCategory = item.subContent;
                    setFilterClick(item.subContent, true);
                }
                break;
        }
    }

    /**
     * Fills the row with a weighted spacer, then a text plus a weighted spacer for each valid sort
     * field, so the entries are spread evenly. With three fields plus "all" there are four texts
     * and five equal spacers.
     */
    private void populateSortRow(LinearLayout layout) {
        if (CollectionUtils.isEmpty(mSortFieldList)) {
            return;
        }
        int textPadding = AndroidUtils.dipToPxApplication(5.0F);
        // Adds the "all" entry at the front unless the first element already is one. The add
        // changes the caller's list, so that list must be mutable or add throws
        // UnsupportedOperationException.
        if (!TextUtils.equals(SORT_ALL, mSortFieldList.get(0).fieldName)) {
            SortField all = new SortField();
            all.fieldNameDesc = "综合";
            all.fieldName = SORT_ALL;
            mSortFieldList.add(0, all);
        }
        View spaceView = new View(mContext);
        LayoutParams spaceLp = new LayoutParams(0, 0);
        spaceLp.weight = 1;
        layout.addView(spaceView, spaceLp);
        int textPaddingVer = AndroidUtils.dipToPxApplication(6.0F);
        for (SortField item : mSortFieldList) {
            if (item == null || TextUtils.isEmpty(item.fieldName) || TextUtils.isEmpty(item.fieldNameDesc)) {
                continue;
            }
            // Only real sort fields get a SortTextView, which shows the direction drawable; the
            // painting methods tell the two apart with instanceof.
            TextView titleView = TextUtils.equals(item.fieldName, SORT_ALL) ? new TextView(mContext) : new SortTextView(mContext);
            // The SortField tag is read back by setSortStatus and setDefaultSort to find each
            // entry.
            titleView.setTag(item);
            titleView.setText(item.fieldNameDesc);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setIncludeFontPadding(false);
            titleView.setGravity(Gravity.CENTER);
            titleView.setCompoundDrawablePadding(textPadding);
            titleView.setPadding(textPadding, textPaddingVer, textPadding, textPaddingVer);
            titleView.setTextColor(ContextCompat.getColorStateList(mContext, ColorRes.sortTextNormal));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.addView(titleView, lp);
            View spaceView1 = new View(mContext);
            LayoutParams spaceLp1 = new LayoutParams(0, 0);
            spaceLp1.weight = 1;
            layout.addView(spaceView1, spaceLp1);
            titleView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    setSortClick(v, item);
                }
            });
        }
        // The "all" entry starts highlighted.
        setDefaultSort();
    }

    /**
     * Clears the children, then adds the tab block (when there are tabs) and then the sort row
     * (when there are sort fields).
     */
    private void refreshFlatTabWithSortView() {
        this.removeAllViews();
        mFilterFiled = CollectionUtils.isEmpty(mFilterFieldList) ? null : mFilterFieldList.get(0);

        List<FlatTabItem> tabItems = buildFlatTabItems();
        if (!tabItems.isEmpty()) {
            LinearLayout tabBlock = new LinearLayout(mContext);
            tabBlock.setOrientation(VERTICAL);
            tabBlock.setBackgroundColor(ContextCompat.getColor(mContext, ColorRes.tabBarBackground));
            int tabPaddingTop = AndroidUtils.dipToPxApplication(10.0F);
            int tabPaddingHor = AndroidUtils.dipToPxApplication(12.0F);
            tabBlock.setPadding(0, tabPaddingTop, 0, 0);

            HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(false);

            LinearLayout tabRow = new LinearLayout(mContext);
            tabRow.setOrientation(HORIZONTAL);
            tabRow.setGravity(Gravity.CENTER_VERTICAL);

            List<MixStreamTabView> flatTabViews = new ArrayList<>();
            int gap = AndroidUtils.dipToPxApplication(FLAT_TAB_GAP_DP);
            // Margins for three tabs come out as 12 | t0 | 18 | t1 | 18 | t2 | 12; a single tab
            // gets 12 on both sides.
            int lastIndex = tabItems.size() - 1;
            for (int i = 0; i < tabItems.size(); i++) {
                FlatTabItem item = tabItems.get(i);
                MixStreamTabView tabView = new MixStreamTabView(mContext);
                tabView.setText(item.label);
                tabView.setTag(item);
                LayoutParams tabLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    tabLp.setMarginStart(tabPaddingHor);
                }
                if (i == lastIndex) {
                    tabLp.setMarginEnd(tabPaddingHor);
                } else {
                    tabLp.setMarginEnd(gap);
                }
                // The lambda captures flatTabViews while it is still being filled; by the time of
                // any click it holds every tab.
                tabView.setOnClickListener(v -> onFlatTabClick((MixStreamTabView) v, flatTabViews));
                tabRow.addView(tabView, tabLp);
                flatTabViews.add(tabView);
            }
            if (!flatTabViews.isEmpty()) {
                // The first tab is selected without a callback.
                selectFlatTabView(flatTabViews.get(0), flatTabViews);
            }
            LayoutParams scrollLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scrollView.addView(tabRow, scrollLp);
            LayoutParams blockLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tabBlock.addView(scrollView, blockLp);
            LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(tabBlock, rootLp);
        }

        if (!CollectionUtils.isEmpty(mSortFieldList)) {
            mContentView = new LinearLayout(mContext);
            mContentView.setOrientation(HORIZONTAL);
            mContentView.setGravity(Gravity.CENTER_VERTICAL);
            mContentView.setBackgroundColor(ContextCompat.getColor(mContext, ColorRes.tabBarBackground));
            populateSortRow(mContentView);
            this.addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The first tab is CUSTOM only when it is the sole tab; the row is then hidden, just
            // as a click on it would hide it.
            if (!tabItems.isEmpty() && tabItems.get(0).type == TabType.CUSTOM) {
                updateSortRowVisibility(false);
            }
        }
    }

    /**
     * Keeps exactly one tab in the selected state, so all tabs share one selector look.
     */
    private void selectFlatTabView(MixStreamTabView selected, List<MixStreamTabView> allTabs) {
        mSelectedFlatTabView = selected;
        for (MixStreamTabView tab : allTabs) {
            tab.setSelected(tab == selected);
        }
    }

    /**
     * Does nothing when no sort row was built.
     */
    private void updateSortRowVisibility(boolean visible) {
        if (mContentView == null) {
            return;
        }
        mContentView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 刷新排序栏和筛选按钮
     */
    @SuppressLint("InflateParams")
    private void refreshViewGroupFilterView() {
        // Inflates the layout only to take out its filter container. removeAllViews detaches that
        // container so it can be added again after the sort entries; Android throws if a view that
        // still has a parent is added.
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(ResourceIds3.sortFilterLayout, this, false);
        final LinearLayout filterView = (LinearLayout) mContentView.findViewById(ResourceIds2.filterContainer);

        mContentView.removeAllViews();
        int padTop = mCustomPaddingTop;
        int padBottom = mCustomPaddingBottom;
        if (padTop > 0 || padBottom > 0) {
            mContentView.setPadding(0, padTop, 0, padBottom);
        }

        populateSortRow(mContentView);
        // Sort-only mode: the row is added without any filter button.
        if (mFilterFieldList == null || mFilterFieldList.isEmpty()) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(mContentView, layoutParams);
            return;
        }
        mFilterFiled = mFilterFieldList.get(0);
        boolean hasSortRow = !CollectionUtils.isEmpty(mSortFieldList);
        if (mFilterFiled != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Without sort entries the filter button takes the spare width; with them, a trailing
            // spacer keeps the even spacing.
            if (!hasSortRow) {
                lp.weight = 1;
            }
            mContentView.addView(filterView, lp);
            if (hasSortRow) {
                View spaceView = new View(mContext);
                LayoutParams spaceLp = new LayoutParams(0, 0);
                spaceLp.weight = 1;
                mContentView.addView(spaceView, spaceLp);
            }
            // The arrow and label are found through mContentView, since filterView is now its
            // child.
            mFilterArrowImg = (ImageView) mContentView.findViewById(ResourceIds2.filterArrow);
            mFilterView = (TextView) mContentView.findViewById(ResourceIds2.filterText);
            mFilterView.setText(mFilterFiled.fieldName);
            filterView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (mOnSortFilterSelectedListener != null) {
                        mOnSortFilterSelectedListener.onFilterTriggered();
                    }
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isPopWindowShowing()) {
                        closeFilterPopWindow();
                    } else {
                        // Opens the popup after 100 ms, anchored to this whole bar; a tap while it
                        // is showing closes it instead.
                        postDelayed(() -> showFilterWindow(SortFilterView.this), 100);
                    }
                }
            });
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(mContentView, layoutParams);
    }

    /**
     * Field initialisers run before the constructor body, so both animations exist before
     * initSortFilterTypeList builds the views.
     */
    private final Animation expandAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.filterArrowExpand);
    private final Animation shrinkAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.filterArrowShrink);

    /**
     * 重置箭头icon样式
     */
    private void resetFilterViewStyle() {
        // Keeps the filter label in the selected colour while a filter is active (isSelectFilter),
        // and plays the arrow shrink animation.
        if (mFilterView != null && mFilterArrowImg != null) {
            mFilterView.setSelected(false);
            mFilterView.setTextColor(ContextCompat.getColor(getContext(), isSelectFilter ? ColorRes.filterTextSelected : ColorRes.filterTextNormal));
            mFilterArrowImg.startAnimation(shrinkAnim);
        }
    }

    /**
     * Sets sort to 0 on every field whose fieldName differs from sortItem's, so at most that one
     * field keeps a direction.
     */
    private void resetSortField(SortField sortItem) {
        if (CollectionUtils.isEmpty(mSortFieldList)) {
            return;
        }
        for (SortField item : mSortFieldList) {
            if (!TextUtils.equals(item.fieldName, sortItem.fieldName)) {
                item.sort = 0;
            }
        }
    }

    /**
     * 设置筛选监听器
     *
     * @param onSortFilterSelectedListener 监听器
     */
    public void setOnFilterSelectedListener(OnSortFilterSelectedListener onSortFilterSelectedListener) {
        mOnSortFilterSelectedListener = onSortFilterSelectedListener;
    }

    /**
     * 筛选点击事件处理
     *
     * @param fieldValue 字段值
     * @param status     状态
     */
    private void setFilterClick(FilterSubContent fieldValue, boolean status) {
        // Sends nothing when status is false or no filter field exists. Example: a sub with
        // fieldValue "3" and isSelect true gives a request holding the field's filterType and
        // fieldName with value "3". An unselected or empty value reports null, meaning the filter
        // is cleared.
        if (status && mFilterFiled != null) {
            RqeuestFilteContent filterItem = new RqeuestFilteContent();
            //组装字段名、字段值、筛选类型的类
            filterItem.filterType = mFilterFiled.filterType;
            filterItem.fieldName = mFilterFiled.fieldName;
            filterItem.fieldValue = fieldValue.isSelect ? fieldValue.fieldValue : "";

            if (mOnSortFilterSelectedListener != null) {
                if (!TextUtils.isEmpty(filterItem.fieldValue)) {
                    mOnSortFilterSelectedListener.onFilterChanged(filterItem);
                } else {
                    mOnSortFilterSelectedListener.onFilterChanged(null);
                }
            }
        }
    }

    /**
     * 点击处理
     *
     * @param v        v
     * @param sortItem item
     */
    private void setSortClick(View v, SortField sortItem) {
        // Sort taps cycle a field 0, then 2, then 1, then back to 0, so three taps report 2, 1, 0.
        // "all" always reports 0 after zeroing the others. The listener receives a new SortField
        // that carries only fieldName, fieldNameDesc and sort.
        closeFilterPopWindow();
        SortField sortItem2 = new SortField();
        resetSortField(sortItem);
        if (TextUtils.equals(sortItem.fieldName, SORT_ALL)) {
            setSortStatus(v, sortItem);
            sortItem2.sort = 0;
        } else {
            if (sortItem.sort == 0) {
                sortItem.sort = 2;
            } else if (sortItem.sort == 2) {
                sortItem.sort = 1;
            } else {
                sortItem.sort = 0;
            }
            setSortStatus(v, sortItem);
            sortItem2.sort = sortItem.sort;
        }
        sortItem2.fieldName = sortItem.fieldName;
        sortItem2.fieldNameDesc = sortItem.fieldNameDesc;
        if (mOnSortFilterSelectedListener != null) {
            mOnSortFilterSelectedListener.onSortChanged(sortItem2);
        }
    }

    /**
     * Selects a field by name from outside, for example to restore state. The matched field gets
     * the selected colour even when sort is 0, and the other fields' stored sort is set to 0 so
     * their next tap starts the cycle again. Children without a tag, such as spacers and the
     * filter container, are skipped.
     */
    public void setSortStatus(String fieldName, int sort) {
        if (mContentView == null) {
            return;
        }
        int selectColor = ContextCompat.getColor(mContext, ColorRes.sortTextSelected);
        int defaultColor = ContextCompat.getColor(mContext, ColorRes.sortTextNormal);
        int childCount = mContentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mContentView.getChildAt(i);
            if (childView instanceof TextView && childView.getTag() != null) {
                // Casting is fine here because only the sort entries are tagged TextViews in this
                // row.
                SortField sortValue = (SortField) childView.getTag();
                if (childView instanceof SortTextView) {
                    SortTextView sortView = (SortTextView) childView;
                    if (TextUtils.equals(fieldName, sortValue.fieldName)) {
                        resetSortField(sortValue);
                        sortValue.sort = sort;
                        sortView.setTextDrawable(sort);
                    } else {
                        sortView.setTextDrawable(0);
                    }
                }
                TextView textView = (TextView) childView;
                if (TextUtils.equals(fieldName, sortValue.fieldName)) {
                    textView.setTextColor(selectColor);
                } else {
                    textView.setTextColor(defaultColor);
                }
            }
        }
    }

    /**
     * 设置排序样式
     *
     * @param v    v
     * @param item 选项
     */
    private void setSortStatus(View v, SortField item) {
        // Colours the tapped entry only when its sort is above 0; at sort 0 the "all" entry is
        // highlighted instead. Example: a third tap on a field gives sort 0, so its arrow clears,
        // it turns the normal colour, and "all" turns the selected colour.
        if (mContentView == null) {
            return;
        }
        int selectColor = ContextCompat.getColor(mContext, ColorRes.sortTextSelected);
        int defaultColor = ContextCompat.getColor(mContext, ColorRes.sortTextNormal);
        int childCount = mContentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mContentView.getChildAt(i);
            if (childView instanceof TextView) {
                if (childView instanceof SortTextView) {
                    SortTextView sortView = (SortTextView) childView;
                    if (v == childView) {
                        sortView.setTextDrawable(item.sort);
                    } else {
                        sortView.setTextDrawable(0);
                    }
                }
                TextView textView = (TextView) childView;
                if (v == childView && item.sort > 0) {
                    textView.setTextColor(selectColor);
                } else {
                    textView.setTextColor(defaultColor);
                }
                if (childView.getTag() != null && childView.getTag() instanceof SortField) {
                    SortField sortValue = (SortField) childView.getTag();
                    if (TextUtils.equals(SORT_ALL, sortValue.fieldName) && item.sort == 0) {
                        textView.setTextColor(selectColor);
                    }
                }
            }
        }
    }

    /**
     * Checks only the first tagged sort text and stops there; it is highlighted only if it is
     * "all", which populateSortRow puts first.
     */
    private void setDefaultSort() {
        if (mContentView == null) {
            return;
        }
        int selectColor = ContextCompat.getColor(mContext, ColorRes.sortTextSelected);
        int childCount = mContentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mContentView.getChildAt(i);
            if (!(v instanceof TextView)) {
                continue;
            }
            if (v.getTag() == null || !(v.getTag() instanceof SortField)) {
                continue;
            }
            if (TextUtils.equals(SORT_ALL, ((SortField) v.getTag()).fieldName)) {
                ((TextView) v).setTextColor(selectColor);
            }
            break;
        }
    }

    /**
     * 显示筛选win
     *
     * @param mView view
     */
    public void showFilterWindow(View mView) {
        // On the first call, builds the popup from the current filter content's sub list, wiring
        // dismissal to a style reset and item picks to a report and a close. Without matching
        // filter content no popup is built, and the call ends in the close branch, which then does
        // nothing. Later calls toggle the popup between shown and closed.
        if (mFilterPopupWindow == null) {
            FilterContent itemList = getCurrentFilterItem();
            if (itemList != null) {
                List<FilterSubContent> subItemList = getFilterContentList(itemList);
                mFilterPopupWindow = new FilterPopuWindow(mContext, subItemList);
                mFilterPopupWindow.setBgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), ColorRes.filterPopupBackground)));
                mFilterPopupWindow.setViewEventListener(() -> {
                    //恢复箭头图片和textView颜色
                    resetFilterViewStyle();
                });
                mFilterPopupWindow.setOnItemClickListener((entry, selected) -> {
                    if (entry instanceof FilterSubContent) {
                        FilterSubContent fieldValue = (FilterSubContent) entry;
                        setFilterClick(fieldValue, selected);
                        if (mFilterPopupWindow != null) {
                            // isSelectFilter is set before the close so that resetFilterViewStyle
                            // colours the label by the new selection.
                            isSelectFilter = fieldValue.isSelect;
                            closeFilterPopWindow();
                        }
                    }
                });
            }
        }
        if (mFilterPopupWindow != null && !mFilterPopupWindow.isPopWindowShowing()) {
            if (mFilterArrowImg != null) {
                mFilterArrowImg.startAnimation(expandAnim);
            }
            mFilterPopupWindow.setAnchorView(mView);
            mFilterPopupWindow.showPopWindow();
        } else {
            closeFilterPopWindow();
        }
    }

    /**
     * Applies to the sort row, or to the style-1 row; does nothing when neither was built.
     */
    public void setFilterViewBackground(int resId) {
        if (mContentView != null) {
            mContentView.setBackgroundResource(resId);
        }
    }

    /**
     * 筛选监听器
     */
    public interface OnSortFilterSelectedListener {

        /**
         * 排序项改变
         *
         * @param sortItem 选中的Item
         */
        void onSortChanged(SortField sortItem);

        /**
         * 筛选项改变
         *
         * @param filterItem 选中Item
         */
        void onFilterChanged(RqeuestFilteContent filterItem);

        /**
         * 点击筛选按钮时触发
         */
        default void onFilterTriggered() {
        }

        /**
         * 点击自定义 Tab 时触发
         *
         * @param configJson 自定义 Tab 配置 JSON
         */
        default void onCustomTabSelected(String configJson) {
        }
    }

    /**
     * 关闭筛选弹出窗的方法
     */
    public void closeFilterPopWindow() {
        // Resets the label and arrow before the animated close, and only when the popup exists and
        // reports itself shown.
        if (mFilterPopupWindow != null && mFilterPopupWindow.isShow()) {
            resetFilterViewStyle();
            mFilterPopupWindow.closeWindowWithAnimation();
        }
    }
}
