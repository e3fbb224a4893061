package com.jalsalia.vswxk.main.signtaskzone;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 签到任务分享上报帮助类
 *
 * 说明：
 *  - 目标 URL 带任务二参数：直接触发上报。
 *  - 目标 URL 不带任务二参数：回落到当前 Activity Intent 的任务二参数判断是否上报。
 */
public final class SignTaskZoneShareHelper {

    public static final SignTaskZoneShareHelper INSTANCE = new SignTaskZoneShareHelper();

    private SignTaskZoneShareHelper() {
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up. Returns null if the chain ends
     * without one, such as for an application context.
     */
    private final Activity findActivity(Context context) {
        Context cur = context;
        while (cur instanceof ContextWrapper) {
            if (cur instanceof Activity) return (Activity) cur;
            cur = ((ContextWrapper) cur).getBaseContext();
        }
        return cur instanceof Activity ? (Activity) cur : null;
    }

    /**
     * 仅根据 Activity Intent 的任务二参数上报分享
     */
    public static final void reportShareByIntent(Context context, String str) {
        SignTaskZoneShareHelper helper = INSTANCE;
        Activity activity = helper.findActivity(context);
        if (activity == null) return;
        helper.reportIfNeeded(SignTaskZoneUrlParams.PARSER.parseIntent(activity.getIntent()), str);
    }

    /**
     * 根据目标 URL 的任务二参数触发上报；目标 URL 无该参数时，回落到 Activity Intent 的任务二参数判断。
     * 上报的 adCode 始终取自目标 URL，为空时使用 shareParam。
     */
    public static final void reportShareByUrl(Context context, String targetUrl, String shareParam) {
        // The Intent's params replace the URL's only when the URL lacks the type-two flag. The
        // reported adCode still always comes from the target URL.
        SignTaskZoneUrlParams params = SignTaskZoneUrlParams.PARSER.parseUrl(targetUrl);
        if (!params.isSubTypeTwo()) {
            Activity activity = INSTANCE.findActivity(context);
            if (activity == null) return;
            params = SignTaskZoneUrlParams.PARSER.parseIntent(activity.getIntent());
        }
        if (!params.isSubTypeTwo()) return;
        SignTaskZoneShareReporter.reportShare(true, resolveAdCode(targetUrl, shareParam));
    }

    /**
     * Unlike reportShareByUrl, the adCode here comes from the Intent params first and falls back
     * to str.
     */
    private final void reportIfNeeded(SignTaskZoneUrlParams signTaskZoneUrlParams, String str) {
        if (!signTaskZoneUrlParams.isSubTypeTwo()) return;
        SignTaskZoneShareReporter.reportShare(true,
                SignTaskZoneUrlParams.PARSER.firstNonEmpty(signTaskZoneUrlParams.getAdCode(), str));
    }

    /**
     * A share started from a goods list or panel: reported by the page Intent's type-two params,
     * with adCode as the fallback code.
     */
    public static final void reportActivityShare(Context context, String adCode) {
        reportShareByIntent(context, adCode);
    }

    /**
     * A share from a web page: reported by the page URL's params, else the Intent's.
     */
    public static final void reportShareIfValid(Context context, String url, String adCode) {
        reportShareByUrl(context, url, adCode);
    }

    /**
     * The ad code a share of this URL carries: the URL's own, else the given one.
     */
    public static final String buildShareParam(String url, String adCode) {
        return resolveAdCode(url, adCode);
    }

    public static final String resolveAdCode(String url, String fallback) {
        return SignTaskZoneUrlParams.PARSER.firstNonEmpty(SignTaskZoneUrlParams.PARSER.parseUrl(url).getAdCode(), fallback);
    }
}
