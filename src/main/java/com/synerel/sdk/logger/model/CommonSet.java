/*
 * Statistics set named "common_set" whose public String constants are its keys, which
 * BaseCpSet.getSetFields collects through reflection. Its addStatItem adds two steps before the
 * base lookup: a DIYTITLE candidate is moved to TITLE, and a missing title is searched for as
 * visible text under a given view.
 */
package com.synerel.sdk.logger.model;

import broadcast.ResIds;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.logger.PageAdapter;

import java.util.Map;

public class CommonSet extends BaseCpSet {
    public CommonSet() {
        super("common_set");
    }

    /**
     * Every public field must be a static String, because getSetFields reads each public field as
     * a key.
     */
    public static final String HOLE = "hole";  //用户看到的坑位或者自定义内容
    public static final String TITLE = "title";  //坑位标题
    public static final String TAG = "tag";  //坑位标签
    public static final String SEQ = "seq";  //坑位序号
    public static final String FLAG = "flag";  //标志位
    public static final String SELECTED = "selected";  //一级类目的id 或者 筛选里面用于展现的id
    public static final String ST_CTX = "st_ctx";   //卖场内部坑位扩展
    public static final String RED = "red"; //1表示有红点，0表示无红点
    public static final String DIYTITLE = "titleDIY&&@";

    @Override
    public boolean addStatItem(String key, View nodeView) {
        // A DIYTITLE candidate is renamed to TITLE once and recorded as the title. The requested
        // key is then recorded as well.
        if (mCandidateData!=null && mCandidateData.containsKey(CommonSet.DIYTITLE)) {
            Object value = mCandidateData.get(CommonSet.DIYTITLE);
            mCandidateData.put(CommonSet.TITLE, value);
            mCandidateData.remove(CommonSet.DIYTITLE);
            // When TITLE itself is requested, the closing super call records it, so it is not
            // added twice here.
            if (!TextUtils.equals(key, CommonSet.TITLE)) {
                super.addStatItem(CommonSet.TITLE, nodeView);
            }
        } else if (TextUtils.equals(key, CommonSet.TITLE) && (mSuperData == null||(mSuperData instanceof Map && !((Map) mSuperData).containsKey(key))) && (mCandidateData == null || (mCandidateData instanceof Map && !mCandidateData.containsKey(key)))) {
            //从子view上搜索title
            if (nodeView != null) {
                CharSequence title = getTextFromView(nodeView);
                if (!TextUtils.isEmpty(title)) {
                    // Stores the text directly, bypassing the regex rules and the "-99"
                    // substitute. If no text is found, the base lookup below runs instead.
                    mDataSets.put(CommonSet.TITLE, title.toString());
                    return true;
                }
            }
        }

        return super.addStatItem(key, nodeView);
    }

    /**
     * Depth-first search that returns the first non-empty text from a shown view. Hidden views
     * give null.
     */
    private CharSequence getTextFromView(View view) {
        CharSequence result = null;
        if (view.isShown()) {
            if (view instanceof TextView) {
                CharSequence temp = ((TextView) view).getText();
                if (!TextUtils.isEmpty(temp)) {
                    result = temp;
                }
            } else {
                // A non-TextView view with a titled PageAdapter tag returns that title without
                // searching its children.
                PageAdapter pa = (PageAdapter) view.getTag(ResIds.hintRes);
                if (pa != null && !TextUtils.isEmpty(pa.getTitle())) {
                    result = pa.getTitle();
                } else {
                    if (view instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) view;
                        int childCount = group.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            // Children are checked in index order. For example, in [hidden
                            // TextView "A", group [TextView "B"]], "A" is skipped and "B" is
                            // returned.
                            View child = group.getChildAt(i);
                            // TextView children and nested groups are both checked through the
                            // recursive call, which skips views that are not shown.
                            if (child instanceof TextView || child instanceof ViewGroup) {
                                result = getTextFromView(child);
                                if (!TextUtils.isEmpty(result)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
