/*
 * Models one page view for analytics and turns it into an LPageParam that PageReporter sends and
 * flushes. A page is constructed, optionally marked with syncProperty() to hold back reporting,
 * and then passed to enter(), which resolves its origin, stamps start time and page_id, records it
 * with PageTracker and pushes it unless it is waiting. property() supplies the page data and
 * performs any deferred push. Origins are left by the static origin(code, pageId, ...) overloads
 * in LogConfig's globalParams, keyed by page name or "default", and getOrigin() consumes them
 * once. Shared static state holds the last pushed page, a tag-to-page holder map and a source
 * object.
 */
package com.synerel.sdk.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import broadcast.ResIds;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.param.LPageParam;

import config.AppConfig;
import device.DeviceInfo2;
import report.PageReporter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CpPage implements Serializable {

    /**
     * The page most recently pushed; getPagePMap reads its property.
     */
    public static CpPage lastRecord;
    /**
     * Maps a caller's tag to a page; each held page also keeps its tag so that release() can
     * remove its own entry.
     */
    private static Map<Object, CpPage> cp_holder = new HashMap<Object, CpPage>();
    private static Object sourceFrom;
    private LogExtras node;
    private Object tag;
    private LogOption option;
    private String org = null;
    public String page;
    public Object pageProperty;
    public String start_time;
    private boolean isBackPage;
    private boolean wait_property = false;
    private boolean ignore_source = false;

    Object lastSource;
    SourcePage sourcePage = new SourcePage();
    SourceContext sourceContext;

    private String latestClickActivity = "";
    private String latestClickActivityParams = "";


    public static void ignoreSource(CpPage cp) {
        if (cp != null) {
            cp.ignore_source = true;
        }
    }

    /**
     * A String argument goes to the String overload, which maps empty text to null; other objects
     * pass through unchanged.
     */
    private static Object formalValue(Object o) {
        if (o instanceof String)
            return formalValue((String) o);
        else
            return o;
    }

    /**
     * 进入到当前页面
     */
    public static void enter(CpPage cp) {
        if (cp == null)
            return;

        // This runs first so that any origin pending for this page name, or for "default", is
        // consumed before the page is reported.
        cp.getOrigin();

        // start_time comes from SignedParams elapsed time; page "home" with start "1234" gets
        // page_id "home_1234".
        cp.start_time = Long.toString(SignedParams.getElapsedTime());
        cp.page_id = cp.page + "_" + cp.start_time;
        if (cp.node != null) {
            cp.node.putSerializable(ResIds.retryRes, cp.page_id);
            cp.node.putSerializable(ResIds.emptyRes, cp.page);
        }
        // The global config now names this page as both the current page id and the referring
        // page.
        LogConfig.getInstance().pageId = cp.page_id;
        LogConfig.getInstance().referPageId = cp.page;

        PageTracker.recordPage(cp);

        // After syncProperty(), the push waits until property() is called.
        if (!cp.wait_property)
            cp.push();
    }


    private static String formalValue(String value) {
        if (value == null || value.length() <= 0)
            return null;
        else
            return value;
    }

    /**
     * 根据参数拼装来源的字符串
     */
    public static String getPageOriginName(String param_origin, int order, String channel_Id, String operation_Id, String situation_Id) {
        // Each empty piece becomes "N"; ("", 2, "c", null, "s") yields "N-2-c-N-s".
        channel_Id = TextUtils.isEmpty(channel_Id) ? "N" : channel_Id;
        operation_Id = TextUtils.isEmpty(operation_Id) ? "N" : operation_Id;
        situation_Id = TextUtils.isEmpty(situation_Id) ? "N" : situation_Id;
        param_origin = TextUtils.isEmpty(param_origin) ? "N" : param_origin;
        String page_origin = String.format("%s-%d-%s-%s-%s", param_origin, order, channel_Id, operation_Id, situation_Id);
        return page_origin;
    }

    public static Map<String, Object> getPagePMap(String type) {
        Map<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("t", type);
        try {
            // The property's toString text is parsed as JSON; any failure, including no lastRecord
            // or a null property, is logged and the map then holds only "t".
            pairs.put("p", JsonUtils.parseJsonObject(lastRecord.pageProperty.toString()));
        } catch (Exception e) {
            AppLog.errorWithThrowable(CpPage.class, e);
        }
        return pairs;
    }

    public static Object getSource() {
        return sourceFrom;
    }

    public static void hold(CpPage cp, Object tag) {
        if (tag == null || cp == null)
            return;

        // put returns the page that held this tag before; clearing its tag keeps its later
        // release() from removing the new mapping.
        CpPage f = cp_holder.put(tag, cp);
        if (f != null)
            f.tag = null;

        cp.tag = tag;
    }

    /**
     * Sets org only if it is still unset. Code 5 with extras "a" and 3 gives "5_a_3".
     */
    public static void origin(CpPage page, int code, Object... exheads) {
        if (page != null && page.org == null) {
            StringBuilder buf = new StringBuilder(String.valueOf(code));
            for (Object o : exheads) {
                buf.append('_');
                buf.append(String.valueOf(o));
            }
            page.org = buf.toString();
        }
    }

    /**
     * 传入上一个页面的来源
     */
    public static void originDf(int code, Object... exheads) {
        // The origin is stored under "default", where the next page that has no origin under its
        // own name picks it up.
        origin(code, "default", exheads);
    }

    /**
     * Unlike origin(page, ...), this overwrites an org that is already set.
     */
    public static void setOrigin(CpPage page, int code, Object... exHeads) {
        if (page != null) {
            StringBuilder buf = new StringBuilder(String.valueOf(code));
            for (Object o : exHeads) {
                buf.append('_');
                buf.append(String.valueOf(o));
            }
            page.org = buf.toString();
        }
    }

    public static void origin(CpPage page, String origin) {
        if (page != null && page.org == null)
            page.org = origin;
    }

    /**
     * 根据key来判断是否有上一个页面产生的来源，如果有，将会保存到当前page的属性中
     */
    public void getOrigin() {
        // An origin set directly on the page takes precedence over the shared map.
        if (org != null)
            return;
        if (LogConfig.getInstance().globalParams == null) {
            org = "-99";
            return;
        }
        // remove makes each pending origin single-use; the key for this page name is tried before
        // "default", and "-99" is the fallback.
        String ou = (String) LogConfig.getInstance().globalParams.remove(page);
        if (ou == null)
            ou = (String) LogConfig.getInstance().globalParams.remove("default");
        if (ou == null)
            ou = "-99";
        org = ou;
    }

    public static void property(CpPage cp, Object p) {
        if (cp == null)
            return;

        cp.pageProperty = p;

        // The deferred push happens once. If enter() has not run yet (start_time is null), enter()
        // pushes instead, because wait_property is now false.
        if (cp.wait_property) {
            cp.wait_property = false;
            if (cp.start_time != null)
                cp.push();
        }
    }

    private void push() {
        // lastRecord is updated even when build() returns null.
        lastRecord = this;

        LPageParam param = build();
        if (param != null) {
            // The holder entry is dropped only after a successful build, so retrieve() can no
            // longer return this page.
            release();
            summit(param);
        }

    }

    private void release() {
        if (tag != null) {
            cp_holder.remove(tag);
            tag = null;
        }
    }

    public static void rename(CpPage cp, String name) {
        if (cp == null)
            return;

        // Index 0 of the source page is kept in step with the page name, and page_id is rebuilt
        // with the existing start_time.
        SourcePage.setProperty(cp.sourcePage, 0, name);

        cp.page = name;
        cp.page_id = cp.page + "_" + cp.start_time;
        if (cp.node != null) {
            cp.node.putSerializable(ResIds.retryRes, cp.page_id);
            cp.node.putSerializable(ResIds.emptyRes, cp.page);
        }

    }

    public static CpPage retrieve(Object... tags) {
        // Every matching tag is removed from the holder, but only the first page found is
        // returned.
        if (tags == null || tags.length <= 0)
            return null;

        CpPage cp = null;
        for (int i = 0; i < tags.length; i++) {
            Object key = tags[i];
            if (key == null)
                continue;

            CpPage f = cp_holder.remove(key);
            if (f != null) {
                f.tag = null;
                if (cp == null)
                    cp = f;
            }
        }

        return cp;
    }

    public static void sendOption(CpPage cp, LogOption option) {
        if (cp == null)
            return;

        cp.option = option;
    }

    public static void setSource(Object source) {
        sourceFrom = source;
    }

    private static void summit(LPageParam param) {
        // send then flush, so each page record is flushed immediately after it is queued.
        PageReporter.send(param);
        PageReporter.flush(param);
    }

    public Object getSourceForCpclick() {
        return lastSource;
    }

    /**
     * 仅在尚未绑定时设置来源上下文
     */
    public void bindSourceContext(SourceContext sourceContext) {
        // The first context bound is kept; later calls are ignored.
        if (this.sourceContext == null) {
            this.sourceContext = sourceContext;
        }
    }

    private String refer_page_id = "";

    public String page_id;

    public String getRefer_page_id() {
        return refer_page_id;
    }

    public void setRefer_page_id(String refer_page_id) {
        this.refer_page_id = refer_page_id;
    }

    public CpPage(Context context, String pageName) {
        this.page = pageName;
        SourcePage.setProperty(sourcePage, 0, pageName);
        // Only a context that implements ExtrasProvider supplies the extras node; otherwise node
        // stays null and enter() and rename() skip it.
        if (context instanceof ExtrasProvider) {
            this.node = ((ExtrasProvider) context).getExtras();
            this.node.putSerializable(ResIds.emptyRes, pageName);
        }
    }

    public CpPage(String pageName) {
        this(null, pageName);
    }

    private void appendCommonProperties(Object pageProperty) {
        // A null property is replaced with an empty LogParams, so the common fields are still
        // attached.
        if (pageProperty == null) {
            this.pageProperty = new LogParams();
            pageProperty = this.pageProperty;
        }

        // Properties that are not LogParams are sent without is_back_page or refer_page_id.
        if (!(pageProperty instanceof LogParams))
            return;

        LogParams p = (LogParams) pageProperty;
        p.extras = getCommonPropertyMap(p.extras);
    }

    public HashMap<String, String> getCommonPropertyMap(HashMap<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        // build() sets isBackPage to true after it appends these, so the first build sends "0" and
        // every later build sends "1".
        extras.put("is_back_page", isBackPage ? "1" : "0");
        extras.put("refer_page_id", getRefer_page_id());
        return extras;
    }

    public LPageParam build() {
        LPageParam param = null;
        if (this.page != null) {
            param = new LPageParam();
            param.page = this.page;
            appendCommonProperties(pageProperty);
            // An empty String property is sent as null.
            param.page_propety = formalValue(pageProperty);
            // If getOrigin() never ran and no origin was set, org is null and this sends the text
            // "null".
            param.page_origin = String.valueOf(org);
            param.page_start_time = this.start_time;
            // local_time is wall-clock millis, while page_start_time comes from elapsed time.
            param.local_time = System.currentTimeMillis() + "";
            param.page_id = this.page_id;
            param.mid = DeviceInfo2.getMid();
            param.service = "mobile.page.logger";
            param.app_name = AppConfig.appName;

            param.app_version = DeviceInfo2.getAppVersionName();
            param.mobile_channel = AppConfig.mobileChannel;
            param.setOption(option);
            // The latest activity is consumed: it is copied here and then cleared in EventTracker,
            // so only the first page built after it carries it.
            String atyName = EventTracker.getLatestActivity();
            if (atyName != null) {
                latestClickActivity = atyName;
                latestClickActivityParams = EventTracker.getLatestActivityParam();
                param.activity = latestClickActivity;
                param.activity_param = latestClickActivityParams;
                Log.i("LATEST_ACTIVITY", "cppage:" + param.page + ", latest_activity: " + latestClickActivity);
                EventTracker.setLatestActivity("");
                EventTracker.setLatestActivityParam("");
            }
        }
        // This is set even when page is null and no param is built.
        isBackPage = true;
        return param;
    }

    public String getOrgString() {
        return org;
    }


    public String getPage() {
        return page;
    }

    public Object getProperty() {
        return pageProperty;
    }

    public CpPage syncProperty() {
        // Returns this so it can be chained before enter(); the flag defers the push until
        // property().
        wait_property = true;
        return this;
    }

    @Override
    public String toString() {
        return "CpPage{" +
                "page='" + page + '\'' +
                ", page_id='" + page_id + '\'' +
                ", refer_page_id='" + refer_page_id + '\'' +
                '}';
    }

    /**
     * 设置来源，以当前页面名作为key。
     *
     * @param code     当前页面的id
     * @param exheads 当前页面接口的额外参数
     */
    public void setOrigin(int code, Object... exheads) {
        // This calls the static overload that stores into globalParams under this page's name; it
        // does not set this page's org, which a later getOrigin() for the same name will read.
        origin(code, page, exheads);
    }

    public void setOrigin(String origin) {
        this.org = origin;
    }

    /**
     * 设置来源。
     *
     * @param code     当前页面的id
     */
    public static void origin(int code) {
        // With no extras, code 7 stores "7" under "default".
        origin(code, "default", new Object[0]);
    }

    /**
     * 设置接口的参数
     *
     * @param code     当前页面的id/请求的uri
     * @param exheads 当前页面接口的额外参数
     */
    public static void origin(int code, String pageId, Object... exheads) {
        StringBuilder buf = new StringBuilder(String.valueOf(code));
        if (exheads != null) {
            for (Object o : exheads) {
                buf.append('_');
                buf.append(String.valueOf(o));
            }
        }
        // The string is built first, but nothing is stored when globalParams is null.
        if (LogConfig.getInstance().globalParams == null)
            return;
        LogConfig.getInstance().globalParams.put(pageId, buf.toString());
    }

    public static void origin(String format, String pageId, Object... exheads) {
        // Same as the int overload except that the given text starts the string as-is.
        StringBuilder buf = new StringBuilder(format);
        if (exheads != null) {
            for (Object o : exheads) {
                buf.append('_');
                buf.append(String.valueOf(o));
            }
        }
        if (LogConfig.getInstance().globalParams == null)
            return;
        LogConfig.getInstance().globalParams.put(pageId, buf.toString());
    }

}
