/*
 * Extends LAProtocol with the settings of a section list: its sections, refresh and load-more
 * setup, gap, insets, a scroll protocol and a sticky flag. Each is a private field behind a getter
 * and setter that store and return the reference as given, with no copying or checks. A list
 * passed to setSections therefore stays shared with the caller, and later changes to it show
 * through getSections.
 */
package com.synerel.lightart.protocol;

import java.util.List;

public class LASectionListProtocol extends LAProtocol {
    private List<LASection> mSections;

    private LARefresh mRefresh;

    private LAGap mGap;

    private LAInsets mInsets;

    private LALoadMore mLoadMore;

    private LAProtocol mScrollProtocol;

    /**
     * False until setSticky(true) is called, since a Java boolean field defaults to false.
     */
    private boolean mSticky;

    public LAGap getGap() {
        return mGap;
    }

    public LAInsets getInsets() {
        return mInsets;
    }

    public LALoadMore getLoadMore() {
        return mLoadMore;
    }

    public LARefresh getRefresh() {
        return mRefresh;
    }

    public LAProtocol getScrollProtocol() {
        return mScrollProtocol;
    }

    public List<LASection> getSections() {
        return mSections;
    }

    public boolean isSticky() {
        return mSticky;
    }

    public void setGap(LAGap gap) {
        mGap = gap;
    }

    public void setInsets(LAInsets insets) {
        mInsets = insets;
    }

    public void setLoadMore(LALoadMore loadMore) {
        mLoadMore = loadMore;
    }

    public void setRefresh(LARefresh refresh) {
        mRefresh = refresh;
    }

    public void setScrollProtocol(LAProtocol scrollProtocol) {
        mScrollProtocol = scrollProtocol;
    }

    public void setSections(List<LASection> sections) {
        mSections = sections;
    }

    public void setSticky(boolean sticky) {
        mSticky = sticky;
    }
}
