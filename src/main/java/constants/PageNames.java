package constants;

/**
 * Prefixes of the page and event names sent to statistics.
 */
public final class PageNames {

    /** Page names, e.g. "page_weixiangke_home". */
    public static final String PREFIX = "page_weixiangke_";

    public static final String PAGE_PREFIX = PREFIX;

    /** Event names, e.g. "active_weixiangke_share". */
    public static final String EVENT_PREFIX = "active_weixiangke_";

    private PageNames() {
    }
}
