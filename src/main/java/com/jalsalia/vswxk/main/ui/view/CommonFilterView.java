/*
 * Builds the filter and sort bar above a goods list and pushes the user's choices into
 * CommonGoodsListFragmentPresenter, which then reloads. The constructor picks the layout from the
 * first FilterField. styleType 2 with at most 8 sub-options gets an inline radio row. styleType 1,
 * styleType 2 with more options, or no filter fields but some sort fields gets sort buttons plus a
 * filter entry that opens a FilterPopuWindow. Filter picks reach setFilterFieldList as JSON and
 * sort picks reach setSortFieldList. Each is followed by a reload and a LogSender event.
 * mFilterFiled, the popup and the selection fields are shared by both paths.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.ListUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.statistics.LogSender;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.dialog.FilterPopuWindow;
import com.jalsalia.vswxk.main.model.entity.FilterContent;
import com.jalsalia.vswxk.main.model.entity.FilterField;
import com.jalsalia.vswxk.main.model.entity.FilterSubContent;
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent;
import com.jalsalia.vswxk.main.model.entity.SortField;
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter;

import java.util.List;

public class CommonFilterView extends LinearLayout {

    private final Context mContext;
    private final CommonGoodsListFragmentPresenter mPresenter;
    private final List<FilterField> mFilterFieldList;
    private final List<FilterContent> mFilterContentList;
    private final List<SortField> mSortFieldList;

    /**
     * The view is built inside the constructor, so the lists must already hold their data when it
     * is called.
     */
    public CommonFilterView(Context context,
                            CommonGoodsListFragmentPresenter presenter,
                            List<FilterField> filterFieldList,
                            List<FilterContent> filterContentList,
                            List<SortField> sortFieldList) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        mFilterFieldList = filterFieldList;
        mFilterContentList = filterContentList;
        mSortFieldList = sortFieldList;
        initSortFilterTypeList();
    }

    /**
     * This is set by getCurrentFilterItem or refreshViewGroupFilterView; until then setFilterClick
     * ignores every click.
     */
    private FilterField mFilterFiled;
    private TextView mFilterView;
    private FilterPopuWindow mFilterPopupWindow;
    private LinearLayout mContentView;
    private ImageView mFilterArrowImg;
    private FilterSelectedListener mOnFilterSelectedListener;
    /**
     * This records whether the last popup pick left its entry selected, and resetFilterViewStyle
     * uses it to choose the label colour.
     */
    private boolean isSelectFilter;
    private boolean isShowInCenter;

    /**
     * Only the first FilterField is used, and it is also stored in mFilterFiled. Returns null
     * when that field is null.
     */
    private FilterContent getCurrentFilterItem() {
        // Besides a null first field, this also returns null when either list is empty or the
        // field's filterType is empty.
        if (mFilterFieldList == null || mFilterFieldList.size() == 0 || mFilterContentList == null || mFilterContentList.size() == 0) {
            return null;
        }
        mFilterFiled = mFilterFieldList.get(0);
        if (mFilterFiled == null) {
            return null;
        }
        String mCurrentFilterType = mFilterFiled.filterType;
        if (TextUtils.isEmpty(mCurrentFilterType)) {
            return null;
        }
        // The first content whose filterType equals the field's filterType wins; later matches are
        // ignored.
        for (FilterContent item : mFilterContentList) {
            if (item != null && TextUtils.equals(item.filterType, mCurrentFilterType)) {
                return item;
            }
        }
        return null;
    }

    private List<FilterSubContent> getFilterContentList(FilterContent currentContent) {
        return currentContent != null ? currentContent.subContentList : null;
    }

    /**
     * For example, styleType 2 with 9 sub-options gets the popup layout, while 8 gets the inline
     * radio row. A styleType other than 1 or 2, or empty field and sort lists, builds nothing.
     */
    private void initSortFilterTypeList() {
        if (!ListUtils.isEmpty(mFilterFieldList)) {
            FilterField filterfiled = mFilterFieldList.get(0);
            if (filterfiled != null) {
                if (filterfiled.styleType == 2) {
                    // 如果当前二级筛选的数量大于8，则用列表形式展示
                    FilterContent currentContent = getCurrentFilterItem();
                    if (currentContent != null && currentContent.subContentList != null
                            && currentContent.subContentList.size() > 8) {
                        refreshViewGroupFilterView();
                    } else {
                        refreshSingleLevelFilterView();
                    }
                } else if (filterfiled.styleType == 1) {
                    refreshViewGroupFilterView();
                }
            }
        } else if (!ListUtils.isEmpty(mSortFieldList)) {
            refreshViewGroupFilterView();
        }
    }

    private void refreshData() {
        // The end flag is cleared before loading so the list can page again after a filter or sort
        // change.
        mPresenter.setEnd(false);
        mPresenter.loadData(false, true);
    }

    private View mFilterTypeListView;
    /**
     * This holds the id of the checked radio row, or -1 when none is checked. Row ids are the
     * content's hashCode.
     */
    private int selectedCatId = -1;
    private FilterSubContent currentSelectCategory;

    private void refreshSingleLevelFilterView() {
        mFilterTypeListView = LayoutInflater.from(mContext).inflate(R.layout.only_filter_layout, null);
        if (mFilterTypeListView == null) {
            return;
        }
        if (mFilterContentList == null || mFilterContentList.size() == 0) {
            return;
        }
        // Once views are removed here, a missing current content or an empty sub-list leaves this
        // view with no children.
        removeAllViews();
        FilterContent currentContent = getCurrentFilterItem();
        if (currentContent == null) {
            return;
        }
        List<FilterSubContent> filterContentList = getFilterContentList(currentContent);
        if (ListUtils.isEmpty(filterContentList)) {
            return;
        }
        LinearLayout containerLayout = (LinearLayout) mFilterTypeListView.findViewById(R.id.type_list_container);
        containerLayout.removeAllViews();
        for (int i = 0; i < filterContentList.size(); i++) {
            FilterSubContent content = filterContentList.get(i);
            if (content == null || TextUtils.isEmpty(content.fieldName)) {
                continue;
            }
            FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.best_selling_type_list_item, null);
            RadioButton btn = (RadioButton) layout.findViewById(R.id.radiobtn);
            btn.setText(content.fieldName);
            // The id is what findViewById uses later to find and uncheck the previously checked
            // row.
            layout.setId(content.hashCode());
            layout.setTag(content);
            // Only index 0 is preselected, and only its isSelect is set; no request is sent for
            // this default. If entry 0 is skipped for a null or empty name, no row starts checked.
            if (i == 0) {
                btn.setChecked(true);
                selectedCatId = layout.getId();
                currentSelectCategory = content;
                currentSelectCategory.isSelect = true;
            }
            layout.setOnClickListener(v -> {
                // Tapping the already checked row does nothing.
                if (selectedCatId == v.getId()) {
                    return;
                }
                if (currentSelectCategory != null) {
                    currentSelectCategory.isSelect = false;
                    currentSelectCategory = null;
                }
                if (selectedCatId != -1) {
                    ViewGroup lastSelectedLayout = (ViewGroup) mFilterTypeListView.findViewById(selectedCatId);
                    ((RadioButton) lastSelectedLayout.getChildAt(0)).setChecked(false);
                }
                ((RadioButton) ((ViewGroup) v).getChildAt(0)).setChecked(true);
                selectedCatId = v.getId();
                FilterSubContent subContent = (FilterSubContent) v.getTag();
                // The previous selection's flag was cleared above, so a false flag here flips to
                // true and setFilterClick sends this entry's fieldValue. If it flips to false, an
                // empty filter is sent instead.
                subContent.isSelect = !subContent.isSelect;
                currentSelectCategory = subContent;
                setFilterClick(subContent, true);
            });
            containerLayout.addView(layout);
        }
        addView(mFilterTypeListView);
    }

    /**
     * Only sort fields with both fieldName and fieldNameDesc get a button. Each button gets weight
     * 1, so the buttons share the width equally.
     */
    private void refreshViewGroupFilterView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.common_filter_sort_item_layout, null);
        int index = 0;
        for (final SortField sortField : mSortFieldList) {
            if (sortField != null && !TextUtils.isEmpty(sortField.fieldName) && !TextUtils.isEmpty(sortField.fieldNameDesc)) {
                TextView item = new TextView(mContext);
                item.setTag(sortField);
                item.setText(sortField.fieldNameDesc);
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                item.setIncludeFontPadding(false);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(ContextCompat.getColorStateList(mContext, R.color.filter_text_selector));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.CENTER;
                item.setLayoutParams(lp);
                // The index places the buttons ahead of the children inflated from the layout,
                // such as the filter bar container.
                mContentView.addView(item, index, lp);
                item.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        setSortClick(v, sortField);
                    }
                });
                index++;
            }
        }
        LinearLayout mFilterBarContainer = (LinearLayout) mContentView.findViewById(R.id.filter_barcontainer);
        mFilterArrowImg = (ImageView) mContentView.findViewById(R.id.filter_arrow_img);
        mFilterView = (TextView) mContentView.findViewById(R.id.filter_view);
        removeAllViews();
        // The filter entry is hidden when there are no filter fields or the first one is null.
        if (mFilterFieldList == null || mFilterFieldList.size() <= 0) {
            mFilterBarContainer.setVisibility(GONE);
        } else {
            mFilterFiled = mFilterFieldList.get(0);
            if (mFilterFiled != null) {
                mFilterView.setText(mFilterFiled.fieldName);
                mFilterBarContainer.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The listener is notified on every tap, before the popup opens or closes.
                        if (mOnFilterSelectedListener != null) {
                            mOnFilterSelectedListener.onFilterClick();
                        }
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isPopWindowShowing()) {
                            closeFilterPopWindow();
                        } else {
                            // The popup opens 100 ms after the tap, anchored to this whole view.
                            postDelayed(() -> showFilterWindow(CommonFilterView.this), 100);
                        }
                    }
                });
                mFilterBarContainer.setVisibility(View.VISIBLE);
            } else {
                mFilterBarContainer.setVisibility(View.GONE);
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentView, lp);
    }

    /**
     * Each view loads these once: expandAnim plays when the popup opens and shrinkAnim when the
     * style resets.
     */
    private final Animation expandAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
            R.anim.rotate_expand_anim);
    private final Animation shrinkAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
            R.anim.rotate_shrink_anim);

    /**
     * The popup is created lazily on the first call and then reused, so it keeps the sub-options
     * and the centring from that moment. With no matching content it stays null and the else
     * branch calls closeFilterPopWindow, which then does nothing. Calling this while the popup is
     * showing closes it.
     */
    public void showFilterWindow(View anchor) {
        if (mFilterPopupWindow == null) {
            FilterContent currentContent = getCurrentFilterItem();
            if (currentContent != null) {
                List<FilterSubContent> filterContentList = getFilterContentList(currentContent);
                mFilterPopupWindow = new FilterPopuWindow(mContext, filterContentList);
                mFilterPopupWindow.setShowInCenter(isShowInCenter);
                mFilterPopupWindow.setBgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                // Events raised by the popup's own view also restore the label and rotate the
                // arrow back.
                mFilterPopupWindow.setViewEventListener(CommonFilterView.this::resetFilterViewStyle);

                mFilterPopupWindow.setOnItemClickListener((item, isSelect) -> {
                    if (item instanceof FilterSubContent) {
                        FilterSubContent content = (FilterSubContent) item;
                        setFilterClick(content, isSelect);
                        if (mFilterPopupWindow != null) {
                            // This is set before closing because closing calls
                            // resetFilterViewStyle, which reads it to pick the label colour.
                            isSelectFilter = content.isSelect;
                            closeFilterPopWindow();
                        }
                    }
                });
            }
        }
        if (mFilterPopupWindow != null && !mFilterPopupWindow.isPopWindowShowing()) {
            mFilterArrowImg.startAnimation(expandAnim);
            mFilterPopupWindow.setAnchorView(anchor);
            mFilterPopupWindow.showPopWindow();
        } else {
            closeFilterPopWindow();
        }

    }

    public void closeFilterPopWindow() {
        // Nothing happens unless the popup exists and is showing; the style resets before the
        // closing animation starts.
        if (mFilterPopupWindow != null && mFilterPopupWindow.isShow()) {
            resetFilterViewStyle();
            mFilterPopupWindow.closeWindowWithAnimation();
        }
    }

    private void resetFilterViewStyle() {
        if (mFilterView != null) {
            mFilterView.setSelected(false);
            // The label takes the highlight colour while a filter is active and the default colour
            // otherwise.
            mFilterView.setTextColor(isSelectFilter ? getResources().getColor(R.color.color_FE2B60)
                    : getResources().getColor(R.color.color_3a3a3a));
            mFilterArrowImg.startAnimation(shrinkAnim);
        }
    }

    /**
     * This only matters before the first showFilterWindow call, because the value is copied into
     * the popup when it is created.
     */
    public void setShowInCenter(boolean showInCenter) {
        isShowInCenter = showInCenter;
    }

    private void setFilterClick(FilterSubContent content, boolean selected) {
        // This is ignored for a deselecting click or before mFilterFiled is set.
        if (!selected || mFilterFiled == null) {
            return;
        }
        RqeuestFilteContent rc = new RqeuestFilteContent();
        rc.filterType = mFilterFiled.filterType;
        // For example, a selected entry with fieldValue "a" sends JSON holding the field's
        // filterType and "a". A deselected entry or an empty value sends an empty string, which
        // clears the filter.
        String fieldValue = content.isSelect ? content.fieldValue : "";
        rc.fieldValue = fieldValue;
        if (!TextUtils.isEmpty(rc.fieldValue)) {
            setRequestFilterField(JsonUtils.toJson(rc));
        } else {
            setRequestFilterField("");
        }

        JsonObject object = new JsonObject();
        object.addProperty("ad_code", mPresenter.getAdCode());
        // filter_by is logged even when it is empty.
        object.addProperty("filter_by", rc.fieldValue);
        LogSender.sendEvent("active_weixiangke_package_filter", object.toString());

        refreshData();
    }

    private void setRequestFilterField(String value) {
        mPresenter.setEnd(false);
        // The page offset is reset to -1 along with the end flag, so the filtered list starts
        // again from the beginning.
        mPresenter.setPageOffset(-1);
        mPresenter.setFilterFieldList(value);
    }

    /**
     * This marks the first button whose fieldName matches as selected and stores the sort on its
     * field. Other buttons are left as they are, no request is sent, and nothing happens before
     * the sort-button layout is built.
     */
    public void setSortStatus(String fieldName, int sort) {
        if (mContentView == null) {
            return;
        }
        for (int i = 0; i < mContentView.getChildCount(); i++) {
            View view = mContentView.getChildAt(i);
            if (view.getTag() instanceof SortField) {
                SortField consFiled = (SortField) view.getTag();
                if (fieldName.equals(consFiled.fieldName)) {
                    view.setSelected(true);
                    consFiled._sort = sort;
                    break;
                }
            }
        }
    }

    private void setSortClick(View v, SortField sortField) {
        closeFilterPopWindow();
        // Every other selected sort button is cleared and its _sort zeroed, so at most one sort is
        // active.
        for (int i = 0; i < mContentView.getChildCount(); i++) {
            View childView = mContentView.getChildAt(i);
            if (childView instanceof TextView && childView != v && childView.isSelected()) {
                if (childView.getTag() instanceof SortField) {
                    childView.setSelected(false);
                    SortField consFiled = (SortField) childView.getTag();
                    consFiled._sort = 0;
                }
            }
        }


        // Tapping cycles the sort: 0 becomes getSortValue() and the button is selected, and a
        // positive value goes back to 0 and the button is deselected. A negative _sort is left
        // unchanged.
        if (sortField._sort == 0) {
            sortField._sort = sortField.getSortValue();
            v.setSelected(true);
        } else if (sortField._sort > 0) {
            sortField._sort = 0;
            v.setSelected(false);
        }

        // A fresh SortField carrying just sort, fieldName and fieldNameDesc is serialized rather
        // than the tapped instance.
        SortField consFiled = new SortField();
        consFiled.sort = sortField._sort;
        consFiled.fieldName = sortField.fieldName;
        consFiled.fieldNameDesc = sortField.fieldNameDesc;

        String fieldValue = "";
        // When sort is 0 an empty string is sent, which drops the sort from the request.
        if (consFiled.sort != 0) {
            fieldValue = JsonUtils.toJson(consFiled);
        }

        setRequestSortField(fieldValue);
        refreshData();

        JsonObject object = new JsonObject();
        object.addProperty("ad_code", mPresenter.getAdCode());
        object.addProperty("sort_by", sortField.fieldName);
        // The logged value is 0 when the sort was cleared and getSortValue() otherwise.
        object.addProperty("value", sortField._sort == 0 ? 0 : sortField.getSortValue());
        LogSender.sendEvent("active_weixiangke_package_sort", object.toString());
    }

    public void setOnFilterSelectedListener(FilterSelectedListener listener) {
        mOnFilterSelectedListener = listener;
    }

    private void setRequestSortField(String value) {
        mPresenter.setSortFieldList(value);
    }

    public interface FilterSelectedListener {
        void onFilterClick();
    }
}
