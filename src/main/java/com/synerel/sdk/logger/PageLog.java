package com.synerel.sdk.logger;

/**
 * A page record built by name and sent through {@link CpPage}.
 */
public class PageLog extends CpPage {

    public PageLog(String pageName) {
        super(pageName);
    }

    /** Records entering the page. */
    public static void record(PageLog page) {
        CpPage.enter(page);
    }

    /** Sets the page's properties before it is recorded. */
    public static void setProperty(PageLog page, Object property) {
        CpPage.property(page, property);
    }
}
