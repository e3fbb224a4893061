/*
 * Tracks a page's navigation source: the current page, the two pages before it, a root page and a
 * from/start/target chain that begins at a page carrying a start flag. The static global holds the
 * latest context. Each new instance copies from it, shifting global's curPage into prePage_1 and
 * global's prePage_1 into prePage_2, and syncToGlobal() writes the instance back. convertData()
 * turns the chain into a map with keys fp, ffp, s, sp, tp and tag, using "-99" for missing pages.
 * The class is Parcelable, and syncFromOtherProcess() replaces global with a received instance.
 */
package com.synerel.sdk.logger;

import android.os.Parcel;
import android.os.Parcelable;

import com.synerel.sdk.base.utils.JsonUtils;

import java.util.HashMap;

/**
 * 上下文
 */
public class SourceContext implements Parcelable {

    private SourcePage root_page;
    private SourcePage from_page;
    private SourcePage start_page;
    private SourcePage target_page;
    private String source_tag;

    private SourcePage prePage_2;
    private SourcePage prePage_1;
    private SourcePage curPage;

    /**
     * Latest context for the process, read by every new instance and by the global-only static
     * setters.
     */
    public static SourceContext global;

    public SourceContext() {
        // The context is captured from global as it stands at construction, so construction order
        // decides the page history.
        syncFromGlobal();
    }

    /**
     * Null when the page has no bound context.
     */
    private static SourcePage getCurPage(CpPage page) {
        if (page.sourceContext != null) {
            return page.sourceContext.curPage;
        } else {
            return null;
        }
    }

    public static String getTag() {

        return global != null ? global.source_tag : null;
    }

    private static void markRootPage() {
    }

    private static void markStartPage(String start_flag) {
    }

    public static void markRootPage(CpPage cp) {
        if (cp != null)
            SourcePage.setRoot(cp.sourcePage);
    }

    public static void markStartPage(CpPage cp, String start_flag) {
        if (cp != null)
            SourcePage.setStartFlag(cp.sourcePage, start_flag);
    }

    public static void navExtra(String k, String v) {
        if (global != null)
            SourcePage.navExtra(global.curPage, k, v);
    }

    /**
     * Updates both the page's own SourcePage and the current page of its bound context.
     */
    public static void navExtra(CpPage cp, String k, String v) {
        if (cp != null) {
            SourcePage.navExtra(cp.sourcePage, k, v);
            SourcePage.navExtra(getCurPage(cp), k, v);
        }
    }

    public static HashMap<String, Object> obtainCartSourceData(CpPage page) {
        // A null page falls back to global, but a page with no bound context gives null rather
        // than global's data.
        SourceContext source = page != null ? page.sourceContext : global;
        return source != null ? source.convertData() : null;
    }

    public static void setExtra(String k, String v) {
        if (global != null)
            SourcePage.setExtra(global.curPage, k, v);
    }

    public static void setExtra(CpPage cp, String k, String v) {
        if (cp != null) {
            SourcePage.setExtra(cp.sourcePage, k, v);
            SourcePage.setExtra(getCurPage(cp), k, v);
        }
    }

    public static void setProperty(int index, String v) {
        if (global != null)
            SourcePage.setProperty(global.curPage, index, v);
    }

    public static void setProperty(CpPage cp, int index, String v) {
        if (cp != null) {
            SourcePage.setProperty(cp.sourcePage, index, v);
            SourcePage.setProperty(getCurPage(cp), index, v);
        }
    }

    public static void sourceTag(String tag) {
        // A null or empty tag is ignored, and nothing is stored when there is no global.
        if (tag != null && tag.length() > 0 && global != null)
            global.source_tag = tag;
    }

    private void syncFromGlobal() {
        if (global != null) {
            prePage_2 = global.prePage_1;
            prePage_1 = global.curPage;
            source_tag = global.source_tag;
        }

        curPage = new SourcePage();

        // If the previous page carried a start flag, a new chain begins: from is the page before
        // it, start is the previous page and target is this new page. Otherwise the chain is
        // inherited from global.
        if (prePage_1 != null && prePage_1.start_flag != null) {

            from_page = prePage_2;
            start_page = prePage_1;
            target_page = curPage;

        } else if (global != null) {

            from_page = global.from_page;
            start_page = global.start_page;
            target_page = global.target_page;

        }

        // The previous page becomes root if it is marked root; otherwise global's root is
        // inherited.
        if (prePage_1 != null && prePage_1.is_root) {
            root_page = prePage_1;
        } else if (global != null) {
            root_page = global.root_page;
        }
    }

    public static void syncFromOtherProcess(SourceContext sourceContext) {
        // The received instance becomes global itself, not a copy.
        global = sourceContext;
    }

    HashMap<String, Object> convertData() {
        HashMap<String, Object> source = null;

        // When the current page has its own start flag, it is reported as the start page with the
        // previous page as from, and tp is "-99".
        if (curPage != null && curPage.start_flag != null) {

            source = new HashMap<String, Object>();

            source.put("fp", prePage_1 != null ? prePage_1.convertData() : "-99");
            // ffp is filled only when root differs from the from page, so the same page is not
            // sent twice.
            source.put("ffp", root_page != null && prePage_1 != root_page ? root_page.convertData() : "-99");
            source.put("s", curPage.start_flag);
            source.put("sp", curPage.convertData());
            source.put("tp", "-99");
            source.put("tag", source_tag);

        } else if (start_page != null) {

            source = new HashMap<String, Object>();

            source.put("fp", from_page != null ? from_page.convertData() : "-99");
            source.put("ffp", root_page != null && from_page != root_page ? root_page.convertData() : "-99");
            source.put("s", start_page.start_flag);
            source.put("sp", start_page.convertData());
            source.put("tp", target_page != null ? target_page.convertData() : "-99");
            source.put("tag", source_tag);

        }

        return source;
    }

    void syncFromPage(SourcePage page) {
        if (curPage != null)
            curPage.update(page);
    }

    void syncToGlobal() {
        // The new global's constructor runs while global is still null, and every field is then
        // overwritten below.
        if (global == null) {
            global = new SourceContext();
        }

        global.prePage_2 = prePage_2;
        global.prePage_1 = prePage_1;
        global.curPage = curPage;
        global.root_page = root_page;
        global.from_page = from_page;
        global.start_page = start_page;
        global.target_page = target_page;
        global.source_tag = source_tag;
    }

    @Override
    public String toString() {
        HashMap<String, Object> go = convertData();
        // "-99" is returned when there is no chain to report.
        return go != null ? JsonUtils.toJson(go) : "-99";
    }

    public static final Creator<SourceContext> CREATOR = new Creator<SourceContext>() {
        @Override
        public SourceContext createFromParcel(Parcel in) {
            return new SourceContext(in);
        }

        @Override
        public SourceContext[] newArray(int size) {
            return new SourceContext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected SourceContext(Parcel in) {
        // Fields are read in the same order that writeToParcel writes them; the two must change
        // together.
        root_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        from_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        start_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        target_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        source_tag = in.readString();
        prePage_2 = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        prePage_1 = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        curPage = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(root_page, flags);
        dest.writeParcelable(from_page, flags);
        dest.writeParcelable(start_page, flags);
        dest.writeParcelable(target_page, flags);
        dest.writeString(source_tag);
        dest.writeParcelable(prePage_2, flags);
        dest.writeParcelable(prePage_1, flags);
        dest.writeParcelable(curPage, flags);
    }
}
