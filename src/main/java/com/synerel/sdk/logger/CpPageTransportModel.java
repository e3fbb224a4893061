/*
 * Serializable snapshot of a page's identity fields (name, page_id, start time, referring page
 * id), linked through next so that snapshots can be queued. obtainCpPage() rebuilds a CpPage from
 * the snapshot, and handlerData() records that rebuilt page with PageTracker. copyFrom and
 * copyFromV2 copy the same four fields.
 */
package com.synerel.sdk.logger;

import android.text.TextUtils;

import java.io.Serializable;

public class CpPageTransportModel implements Serializable {
    private static final long serialVersionUID = -5720967193148039247L;
    public String page;
    public String page_id;
    public String start_time;
    public String refer_page_id;
    public CpPageTransportModel next;


    public static void handlerData(CpPageTransportModel model) {
        if (model == null) {
            return;
        }
        CpPage cpPage = model.obtainCpPage();
        PageTracker.recordPage(cpPage);
    }

    public void copyFrom(CpPage cpPage) {
        if (cpPage == null) {
            return;
        }
        page = cpPage.page;
        start_time = cpPage.start_time;
        page_id = cpPage.page_id;
        refer_page_id = cpPage.getRefer_page_id();
    }

    public void copyFromV2(CpPage cpPage) {
        if (cpPage == null) {
            return;
        }
        page = cpPage.page;
        start_time = cpPage.start_time;
        page_id = cpPage.page_id;
        refer_page_id = cpPage.getRefer_page_id();
    }

    public CpPage obtainCpPage() {
        // A snapshot with an empty page name yields no CpPage.
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        // The page is rebuilt with the name-only constructor, so it has no extras node or origin;
        // the identity fields are assigned directly instead of through enter().
        CpPage cpPage = new CpPage(page);
        cpPage.page_id = page_id;
        cpPage.setRefer_page_id(refer_page_id);
        cpPage.start_time = start_time;
        return cpPage;
    }

}
