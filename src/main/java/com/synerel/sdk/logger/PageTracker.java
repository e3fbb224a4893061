/*
 * Chains page views: each recorded page gets the previous page's id as its refer id, is turned
 * into a transport model and queued. lastPage then copies the id and name rather than keeping the
 * caller's object, so later changes to that object do not alter the chain.
 */
package com.synerel.sdk.logger;

/**
 * 功能描述: 页面埋点
 */
public abstract class PageTracker {
    private static CpPage lastPage = new CpPage(null, "");
    public static CpPageTransportQuee pageQueue = new CpPageTransportQuee();

    public static void recordPage(CpPage page) {
        if (page == null) {
            return;
        }

        page.setRefer_page_id(lastPage.page_id);
        CpPageTransportModel transportModel = new CpPageTransportModel();
        transportModel.copyFromV2(page);
        pageQueue.enqueue(transportModel);

        lastPage.page_id = page.page_id;
        lastPage.page = page.page;
    }

}
