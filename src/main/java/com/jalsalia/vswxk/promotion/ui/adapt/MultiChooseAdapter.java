/*
 * Base list adapter for picking several items, drawn as selectable name labels. Data and the
 * chosen subset arrive through setDataListAndChosenItems, taps go through chooseItem, and getView
 * marks each label selected by looking it up in the chosen list. Subclasses supply a display name
 * per position and a unique ID, which is used to match incoming choices against the data.
 * Optionally the first item is a default that stands for no specific choice. The list can also be
 * collapsed to its first six items, and it expands on its own when a chosen item lies beyond them.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiChooseAdapter<T> extends BaseAdapter {
    protected List<T> mAllItems;
    /**
     * Holds the adapter's own data instances. Membership checks use the item's equals, while
     * initChosenItems matches by unique ID.
     */
    protected List<T> mChosenItems = new ArrayList<T>();
    protected Context mContext;
    public static final int SINGLE_SELECT = 1;
    public static final int SIZE_NO_LIMIT = 0;
    private int maxChooseNum = 5;    // 最多可选择的个数
    private boolean defaultChooseFirstItem = true; // 默认选中第一个
    private boolean showTips = true; // 点击事件超过选中个数时是否状态Toast提示
    protected boolean expand = false;
    /**
     * Number of items shown while collapsed; getCount caps at this unless expanded.
     */
    protected final int TWO_ROWS = 6;
    /**
     * With the public constructor the list starts empty, so no default item is chosen here; the
     * default is applied once data arrives.
     */
    private MultiChooseAdapter(Context context, List<T> objects) {
        mContext = context;
        mAllItems = new ArrayList<>();
        if (objects != null) {
            mAllItems.addAll(objects);
        }
        if(defaultChooseFirstItem && mChosenItems.size() == 0){
            chooseFirstItem();
        }
    }

    public MultiChooseAdapter(Context context) {
        this(context, null);
    }

    public void setDefaultChooseFirstItem(boolean defaultChooseFirstItem) {
        this.defaultChooseFirstItem = defaultChooseFirstItem;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setDataListAndChosenItems(@NonNull List<T> newDataList, @Nullable List<T> chosenItems) {
        mAllItems.clear();
        mAllItems.addAll(newDataList);
        initChosenItems(chosenItems);
        // The default is applied only after the given choices are resolved, so it is added only
        // when none of them matched the data.
        if (defaultChooseFirstItem && mChosenItems.size() == 0) {
            chooseFirstItem();
        }

        if (mChosenItems.size() > 0) {
            int size = mAllItems.size();
            // Items from index six up are hidden while collapsed, so if any chosen item sits there
            // the list is expanded to show it. Expand is not reset to false here.
            for (int i = TWO_ROWS; i < size; i++) {
                T chooseItem = mAllItems.get(i);
                if (mChosenItems.contains(chooseItem)) {
                    expand = true;
                }
            }
        }

        notifyDataSetChanged();
    }

    public boolean containChosenItem(T item) {
        return mChosenItems.contains(item);
    }

    /**
     * 用于区分item是否重复
     */
    public abstract String getUniqueId(T item);

    public abstract String getItemName(int position);

    @Override
    public T getItem(int position) {
        return mAllItems == null ? null : mAllItems.get(position);
    }

    public void setMaxChooseNum(int maxChooseNum) {
        // Negative values clamp to 0, which equals SIZE_NO_LIMIT, so setMaxChooseNum(-3) lifts the
        // limit rather than blocking every choice.
        this.maxChooseNum = maxChooseNum <= 0 ? 0 : maxChooseNum;
    }

    public int getMaxChooseNum() {
        return maxChooseNum;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void toggle() {
        expand = !expand;
        notifyDataSetChanged();
    }

    public boolean isExpand() {
        return expand;
    }

    @Override
    public int getCount() {
        if (mAllItems == null) {
            return 0;
        } else if (mAllItems.size() <= TWO_ROWS) {
            return mAllItems.size();
        } else if (expand) {
            return mAllItems.size();
        } else
            return TWO_ROWS;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void chooseFirstItem() {
        // Skips the default when getCount() is 1, because a single visible item is toggled by
        // chooseItem instead. The call uses the possibly overridden getCount, so subclasses change
        // this rule.
        if (mAllItems.size() > 0 && getCount() != 1) {
            mChosenItems.add(mAllItems.get(0));
        }
    }

    public String getToastTips() {
        return null;
    }

    public void initChosenItems(List<T> chooseItems) {
        mChosenItems.clear();
        if (chooseItems != null) {
            // Drops later entries whose unique ID repeats an earlier one. IDs of passed items must
            // be non-null, because equals is called on them.
            List<T> noSameItemsList = new ArrayList<>();
            for (T itemInit : chooseItems) {
                boolean isContain = false;
                for (T onlyItem : noSameItemsList) // 去掉重复ID之后集合
                {
                    if (getUniqueId(onlyItem).equals(getUniqueId(itemInit))) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    noSameItemsList.add(itemInit);
                }
            }
            // Chosen entries become the adapter's own data objects, in data order, not the passed
            // ones. IDs absent from the data are dropped.
            for (T item : mAllItems) {
                for (T itemInit : noSameItemsList) {
                    if (getUniqueId(itemInit).equals(getUniqueId(item))) {
                        mChosenItems.add(item);
                    }
                }
            }
        }
    }

    public List<T> getChosenItems() {
        if (defaultChooseFirstItem) {
            // 存在默认选择第一个的特殊情况：全选或不选，返回空的集合
            if (mAllItems == null || mAllItems.isEmpty() || getCount() > 1 && mChosenItems.contains(mAllItems.get(0))) {
                mChosenItems.clear();
            }
        }
        return mChosenItems;
    }

    public int getChosenItemsSize() {
        if (defaultChooseFirstItem) {
            // 存在默认选择第一个的特殊情况：全选或不选，返回0
            if (mAllItems == null || mAllItems.isEmpty() || getCount() > 1 && mChosenItems.contains(mAllItems.get(0))) {
                return 0;
            }
        }
        return mChosenItems.size();
    }

    public void chooseItem(int position) {
        // position indexes the full data list; with nothing visible the tap is ignored.
        if (getCount() > 0) {
            // 只有一个item时，再次点击将其反选
            if (getCount() == 1 && position == 0) {
                if (!mChosenItems.remove(mAllItems.get(position))) {
                    mChosenItems.add(mAllItems.get(position));
                }
                notifyDataSetChanged();
                return;
            }
            //第一个设置为默认选中
            if (defaultChooseFirstItem && position == 0) {
                // Tapping the default resets the selection to it alone.
                mChosenItems.clear();
                mChosenItems.add(mAllItems.get(0));
            } else {
                if (defaultChooseFirstItem) {
                    //点击第一个以外的其他节点时，删除默认的选中状态
                    mChosenItems.remove(mAllItems.get(0));
                }
                if (!mChosenItems.remove(mAllItems.get(position))) {
                    // A new item is refused once the limit is reached, unless the limit is 0.
                    // Example: with limit 5 and five chosen, tapping a sixth shows the toast and
                    // leaves the selection as it was, while tapping a chosen one still removes it.
                    if (maxChooseNum != SIZE_NO_LIMIT && mChosenItems.size() >= maxChooseNum) {
                        if (showTips) {
                            ToastUtils.showToast(getToastTips() != null ? getToastTips() : "最多选择" + maxChooseNum + "个");
                        }
                    } else {
                        mChosenItems.add(mAllItems.get(position));
                    }
                }

                //不允许全部为空 就添加默认部分
                if (defaultChooseFirstItem && mChosenItems.size() == 0) {
                    mChosenItems.add(mAllItems.get(0));
                }
            }
            if (mChosenItems.size() > 0) {
                int size = mAllItems.size();
                for (int i = TWO_ROWS; i < size; i++) {
                    T chooseItem = mAllItems.get(i);
                    if (mChosenItems.contains(chooseItem)) {
                        expand = true;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. The label's selected state is what shows whether the item
            // is chosen.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.property_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        boolean selected = containChosenItem(getItem(position));
        name.setSelected(selected);
        name.setText(getItemName(position));
        return convertView;
    }
}
