/*
 * Drop-down filter panel built on CustomPopWindow. It shows a grid of FilterSubContent options, at
 * most four per row, sized to its row count and animated in and out. The constructor takes the
 * options list, sizes the grid and attaches FilterKeyWorldAdapter. showPopWindow uses either the
 * base drop-down placement or showViewInCenter, then reveals the background and plays the enter
 * animation. Tapping a cell updates the shared selectPosition and selectFilterSubContent state and
 * reports to the inherited mListener. closeWindowWithAnimation hides the background, tells the
 * ViewEventListener and dismisses once the exit animation ends.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.AnimRes;

import device.DeviceNetInfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.model.entity.FilterSubContent;

import java.util.List;

/**
 * 类描述：筛选条件弹窗
 */
public class FilterPopuWindow extends CustomPopWindow {

    /**
     * The same inflated content the base class holds, fetched through getPopuContentView.
     */
    private View mView;
    private View empty_bg;
    private Context mContext;
    private GridView mShowRv;
    private FilterKeyWorldAdapter mAdapter;

    /**
     * Field initializers run after the base constructor, so these animations exist before
     * initViewData and before any show or close call.
     */
    final Animation enter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.filterEnter);
    final Animation exit = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.filterExit);
    private List<FilterSubContent> mDataSource;
    private boolean mIsShow = false;
    /**
     * The last option reported as chosen; its isSelect flag is cleared when another option is
     * chosen.
     */
    private FilterSubContent selectFilterSubContent;
    private ViewEventListener viewEventListener;
    /**
     * Index of the chosen cell, or -1 before any choice; while it is -1, the adapter highlights
     * position 0 as the default.
     */
    private int selectPosition = -1;
    private boolean isNeedSelect;
    private boolean isShowInCenter;

    public FilterPopuWindow(Context c, List<FilterSubContent> datas) {
        super(c);
        // Assigned again here because the base class keeps its own context private;
        // getGridViewHeight and the adapter read this copy.
        mContext = c == null ? BaseApplication.getAppContext() : c;// 防止context为空情况
        mDataSource = datas;
        initViewData();
    }

    @Override
    public int getLayoutID() {
        return ResourceIds3.filterPopWindow;
    }

    // 计算 GridView 的高度
    private int getGridViewHeight() {
        // The 290 dp height cap in pixels, also returned when the list is null or empty.
        int dp290 = DeviceNetInfo.dipToPx(mContext, 290);
        if (mDataSource != null && mDataSource.size() > 0) {
            int dataCounts = mDataSource.size();
            // 总行数
            int rowCounts = dataCounts % 4 == 0 ? dataCounts / 4 : dataCounts / 4 + 1;
            // 总行数高度+行间距+View
            int dp60 = DeviceNetInfo.dipToPx(mContext, 24 + 35 * rowCounts + 8 * (rowCounts - 1));
            return dp60 < dp290 ? dp60 : dp290;
        } else {
            return dp290;
        }
    }

    private void initFilterListView() {
        if (mDataSource != null && mDataSource.size() > 0) {
            // With fewer than four options, the column count shrinks to the option count so the
            // cells fill the row; otherwise the layout's own column setting stays.
            if (mDataSource.size() < 4) {
                mShowRv.setNumColumns(mDataSource.size());
            }
            mShowRv.setVisibility(View.VISIBLE);
            mAdapter = new FilterKeyWorldAdapter(mContext, mDataSource);
            mShowRv.setAdapter(mAdapter);
        } else {
            mShowRv.setVisibility(View.GONE);
        }
    }

    private void initViewData() {
        mView = getPopuContentView();
        if (mView != null) {
            mShowRv = (GridView) mView.findViewById(ResourceIds2.filterGridView);
            // The height is applied only when the grid already has layout params from the inflated
            // layout.
            if (mShowRv.getLayoutParams() != null) {
                mShowRv.getLayoutParams().height = getGridViewHeight();
            }
            empty_bg = mView.findViewById(ResourceIds2.emptyBackground);
            initFilterListView();
        }

    }

    /**
     * 关闭popwindow
     */
    @Override
    public void closeWindowWithAnimation() {
        super.closeWindowWithAnimation();
        // While mShowRv is null, nothing is hidden, animated or dismissed here.
        if (mShowRv != null) {
            empty_bg.setVisibility(View.GONE);
            mIsShow = false;
            if (viewEventListener != null) {
                viewEventListener.onFilterClosed();
            }
            // The shared exit animation gets a fresh end listener on each close, and its end
            // callback is what dismisses the popup.
            mShowRv.startAnimation(exit);
            exit.setAnimationListener(new EndAnimationListener());
        }
    }

    @Override
    public void showPopWindow() {
        // Placement depends on setShowInCenter; either way, an anchor must have been set for the
        // window to appear.
        if (isShowInCenter) {
            showViewInCenter();
        } else {
            super.showPopWindow();
        }
        if (mShowRv != null) {
            empty_bg.setVisibility(View.VISIBLE);
            // mIsShow is set here and cleared in closeWindowWithAnimation; isShow reports it.
            mIsShow = true;
            mShowRv.startAnimation(enter);
        }
    }

    public boolean isShow() {
        return mIsShow;
    }


    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    public void setIsNeedSelect(boolean isNeedSelect) {
        this.isNeedSelect = isNeedSelect;
    }

    public void setShowInCenter(boolean showInCenter) {
        this.isShowInCenter = showInCenter;
    }

    public void showViewInCenter() {
        if (mDropDownAnchorView == null) {
            return;
        }
        // The width leaves a 9 dp margin on both sides, and the window is later placed at x =
        // margin, so it sits centred horizontally.
        int margin = DeviceNetInfo.dipToPx(mContext, 9);
        mPopWindow.setWidth(DeviceNetInfo.getScreenWidth(mContext) - margin * 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24版本之后的适配
            int screenHeight;
            int availableHeight;
            int[] location = new int[2];
            mDropDownAnchorView.getLocationOnScreen(location);
            int anchorLoc = location[1];
            int anchorHeight = mDropDownAnchorView.getHeight();
            // PopupWindow显示的位置就为y+anchorHeight
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // From API 25, the height is the larger of the space below the anchor and
                // getMaxAvailableHeight. For example, a 2000 px screen with the anchor's top at
                // 300 px and a height of 100 px leaves 1600 px, which is raised to 1700 if the
                // window reports 1700.
                screenHeight = DeviceNetInfo.getScreenHeight(mContext);
                // 计算出可用的屏幕高度
                availableHeight = screenHeight - anchorLoc - anchorHeight;
                // 调用getMaxAvailableHeight()获得适合显示PopupWindow的最大高度
                int maxAvailableHeight = mPopWindow.getMaxAvailableHeight(mDropDownAnchorView);
                if (maxAvailableHeight > availableHeight) {
                    availableHeight = maxAvailableHeight;
                }
                // 设置PopupWindow的可用高度
                mPopWindow.setHeight(availableHeight);
            }
            // On API 24 and above, the window goes directly below the anchor, at the anchor's
            // screen y plus its height; below 24, showAsDropDown handles placement.
            mPopWindow.showAtLocation(mDropDownAnchorView, Gravity.NO_GRAVITY, margin, anchorLoc + anchorHeight);
        } else {// 24版本之前的适配
            {
                mPopWindow.showAsDropDown(mDropDownAnchorView);
            }
        }
    }

    public static interface ViewEventListener {
        void onFilterClosed();
    }

    public class ViewHolder {
        TextView textView;
        View topDivider;
        View bottomDivider;
    }

    /**
     * 类描述：如果需要自定义可以提取出去
     */
    public class FilterKeyWorldAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private List<FilterSubContent> mDataList;

        public FilterKeyWorldAdapter(Context context, List<FilterSubContent> dataSource) {
            mLayoutInflater = LayoutInflater.from(context);
            this.mDataList = dataSource;
        }

        @Override
        public int getCount() {
            // The list is non-null here, since this class creates the adapter only when the list
            // has entries.
            return mDataList.size();
        }

        @Override
        public FilterSubContent getItem(int position) {
            if (mDataList != null && mDataList.size() > 0) {
                return mDataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(ResourceIds3.filterKeywordItem, null, false);
                holder = new ViewHolder();

                holder.textView = (TextView) convertView.findViewById(ResourceIds2.filterItemText);
                holder.topDivider = convertView.findViewById(ResourceIds2.filterItemTopDivider);
                holder.bottomDivider = convertView.findViewById(ResourceIds2.filterItemBottomDivider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FilterSubContent content = getItem(position);
            holder.textView.setText(content.fieldName);
            holder.textView.setTag(content);
            // Colours are recomputed from selectPosition each time a cell is bound; with no choice
            // yet, position 0 shows as selected.
            if ((selectPosition == -1)) {
                if (position == 0) {
                    holder.textView.setTextColor(mContext.getResources().getColor(ColorRes.selectedText));
                } else {
                    holder.textView.setTextColor(mContext.getResources().getColor(ColorRes.normalText));
                }
            } else {
                if (selectPosition == (position)) {
                    holder.textView.setTextColor(mContext.getResources().getColor(ColorRes.selectedText));
                } else {
                    holder.textView.setTextColor(mContext.getResources().getColor(ColorRes.normalText));
                }
            }

            // The option is stored under filterItemTag on the cell itself, so the click handler
            // below can read it back from the clicked view.
            convertView.setTag(ResourceIds2.filterItemTag, content);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 提交点击项
                    if (v.getTag(ResourceIds2.filterItemTag) instanceof FilterSubContent) {
                        if (mListener != null) {
                            FilterSubContent temp = (FilterSubContent) v.getTag(ResourceIds2.filterItemTag);
                            if (temp == null) {
                                return;
                            }
                            // Tapping the already chosen cell reports it with false and leaves all
                            // selection state unchanged.
                            if ((selectPosition != -1) && selectPosition == position) {
                                mListener.onItemClick(temp, false);
                                return;
                            }
                            // Otherwise the option's flag toggles and selectPosition follows it:
                            // -1 when toggled off, this position when toggled on.
                            temp.isSelect = !temp.isSelect;
                            v.setSelected(temp.isSelect);
                            selectPosition = temp.isSelect ? position : -1;
                            // Position 0 never keeps its isSelect flag, though selectPosition
                            // still records it when it is toggled on.
                            if (position == 0) {
                                temp.isSelect = false;
                            }
                            mListener.onItemClick(temp, true);
                            // The previous choice's flag is cleared after the listener has been
                            // told true, and then this option becomes the remembered one.
                            if (selectFilterSubContent != null) {
                                selectFilterSubContent.isSelect = false;
                            }
                            selectFilterSubContent = temp;
                        }
                    }
                }
            });
            // Both dividers are reset first because cells are recycled. With up to four columns,
            // positions 0 to 3 form the first row and show the top divider.
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            // 第一行画一个分割线
            if (position < 4) {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            int rowCounts = getCount();
            rowCounts = rowCounts % 4 == 0 ? rowCounts / 4 : rowCounts / 4 + 1;
            // Cells from index (rows - 1) * 4 onward form the last row and show the bottom
            // divider. For example, 10 options give 3 rows, so positions 8 and 9; with fewer than
            // four options, every cell is in both the first and the last row.
            if (position > ((rowCounts - 1) * 4 - 1)) {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    /**
     * 类描述：提取公用的动画实现类
     */
    private class EndAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Dismissal is posted to the current thread's looper, so it runs after the exit
            // animation's callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
