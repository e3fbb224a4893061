package com.jalsalia.vswxk.base.ui.widget.indexlist.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.synerel.sdk.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可实现选中商品的expanableListView Adapter
 *
 */
public abstract class MultiChooseExpandableListAdapter<T> extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Default cap of 5. chooseItem refuses to add items beyond this.
     */
    private int maxChosenNum = 5;
    protected List<String> groups = new ArrayList<String>();
    protected List<List<T>> children = new ArrayList<List<T>>();
    /**
     * Selections survive setDataSet. They are cleared only in getChosenItems, and only when groups
     * or children is empty.
     */
    protected List<T> mChosenItems = new ArrayList<T>();

    /**
     * The outer lists are copied, but the inner child lists stay shared with the caller.
     */
    public MultiChooseExpandableListAdapter(Context context, List<String> group, List<List<T>> children) {
        this.mContext = context;
        groups.addAll(group);
        this.children.addAll(children);
    }

    public void setDataSet(List<String> group, List<List<T>> children) {
        groups.clear();
        this.children.clear();
        groups.addAll(group);
        this.children.addAll(children);
        notifyDataSetChanged();
    }

     /**
     * Check the goods whether chosen.
     *
     * @param t goodss.
     * @return True if chosen.
     */
    public boolean containChosenItem(T t) {
        return mChosenItems.contains(t);
    }

    /**
     * Adds without checking the cap or duplicates.
     */
    public void addChosenItems(List<T> items) {
        mChosenItems.addAll(items);
    }

    /**
     * Set the maximum number allow to chosen.
     *
     * @param num 最大可选择数目.
     */
    public void setMaxChosenNum(int num) {
        maxChosenNum = num;
    }

    /**
     * Subclasses return their own cap message here. Null keeps the default text.
     */
    public String getToastTips() {
        return null;
    }

    /**
     * Return the current chosen goodss.
     *
     * @return The chosen goodss.
     */
    public List<T> getChosenItems() {
        if (groups.isEmpty() || children.isEmpty()) {
            mChosenItems.clear();
        }
        return mChosenItems;
    }

    /**
     * 选中child点击时调用的方法
     *
     * @param groupPosition Group index
     * @param childPosition Child index
     */
    public void chooseItem(int groupPosition, int childPosition) {
        if (getGroupCount() <= 0 || getChildrenCount(groupPosition) < 0) {
            return;
        }

        T item = (T) getChild(groupPosition, childPosition);
        // removeChosenItems decides the toggle: returning true means the item was deselected.
        // Otherwise the item is added unless the cap is reached, which shows a toast instead, e.g.
        // "最多选择5个" with the default cap.
        if (!removeChosenItems(mChosenItems, item)) {
            if (mChosenItems.size() >= maxChosenNum) {
                ToastUtils.showToast(getToastTips() != null ? getToastTips() : "最多选择" + maxChosenNum + "个");
            } else {
                mChosenItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

	/**
	 * 判断是否是已经选择的Item，在子类重写判断的规则，可以使用getChosenItems获取
	 * @param chosenItems 已经选择的Items
	 * @param curItem 当前Item
	 * @return true 表示这个是选择过的
	 */
	public abstract boolean removeChosenItems(List<T> chosenItems , T curItem);
}
