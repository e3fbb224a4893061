/*
 * Text helpers for views: a display-width count, keyword highlighting and clickable keyword spans,
 * a builder that swaps ${key} placeholders for clickable text, and clipboard reads. The clipboard
 * readers share one static ClipBoardData cache. refreshClipboardCache refills it at most once per
 * 3 seconds, and only when a cross-process KvStore flag and SessionUtils.isRemembered both allow
 * it. Otherwise callers get the last cached values, which are empty strings at first. The
 * highlight and link methods lower-case the content and keywords, so matching ignores case, while
 * the spans are placed on the original text.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent;
import com.jalsalia.vswxk.main.ui.activity.RecommendSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res3.SessionUtils;

public abstract class StringUtils {

    /**
     * One process-wide cache behind getClipboardData and getClipboardText.
     */
    private static final ClipBoardData clipCache = new ClipBoardData();

    public static String defaultZero(final String in) {
        // Null and empty input both map to "0".
        return TextUtils.isEmpty(in) ? "0" : in;
    }

    public static void copyText(final Context context, final String str) {
        ScreenUtils.copyToClipboard(context, str);
    }

    /**
     * Returns {text, label} from the cache. When reading is disallowed or fails, these are empty
     * strings or values left from an earlier read.
     */
    public static String[] getClipboardData(final Context context) {
        refreshClipboardCache(context);
        return new String[]{clipCache.getData(), clipCache.getDesc()};
    }

    public static String getClipboardText(final Context context) {
        refreshClipboardCache(context);
        return clipCache.getData();
    }


    /**
     * Chars whose high byte is non-zero (code 0x0100 and above) count 2, others count 1. For
     * example, "ab中" gives 1 + 1 + 2 = 4. A surrogate pair counts 4, and null yields 0.
     */
    public static int getDisplayLength(String s) {
        int valueLength = 0;
        if (s != null) {
            char[] chars = s.toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                /* 获取一个字符 */
                char temp = chars[i];
                // 高字节非零的字符按两个长度计
                if ((temp & 0xff00) > 0) {
                    valueLength += 2;
                } else {
                    valueLength += 1;
                }
            }
        }
        return valueLength;
    }

    /**
     * 用字符列表加色高亮字符串
     *
     * @param content            内容
     * @param highlightKeywords: 词库，要对这些词组高亮显示
     * @param highlightColor：   以字符串“#000000”表示rbg颜色，也支持"red","blue"等英文颜色
     */
    public static Spanned highlightList(String content, List<String> highlightKeywords, String highlightColor) {
        // content must be non-null here, because its length is read before the empty check in
        // highlightListInRange.
        return highlightListInRange(content, highlightKeywords, highlightColor, 0, content.length());
    }

    /**
     * Returns null for null or empty content. Otherwise it returns a SpannableString with a
     * ForegroundColorSpan on every match that starts inside [start, end). Color.parseColor runs
     * even when there are no keywords, so an unparsable color throws.
     */
    public static Spanned highlightListInRange(String content, List<String> highlightKeywords, String highlightColor, int start, int end) {

        if (!TextUtils.isEmpty(content)) {
            SpannableString ss = new SpannableString(content);
            ForegroundColorSpan span;
            int mColor = Color.parseColor(highlightColor);
            if (highlightKeywords != null && highlightKeywords.size() > 0) {
                content = content.toLowerCase();
                for (String item : highlightKeywords) {
                    int from = start;
                    String tmpItem = item.toLowerCase();
                    int curIndex = 0;
                    while (true) {
                        // The search resumes at the end of each match, so matches never overlap:
                        // keyword "aa" in "aaaa" is colored at 0 and 2. indexOf gives -1 when
                        // nothing is left, which ends the loop. Only the start of a match is
                        // checked against end, so a match may run past it.
                        curIndex = content.indexOf(tmpItem, from);
                        if (curIndex < start || curIndex >= end) {
                            break;
                        }
                        int nextIndex = curIndex + item.length();
                        span = new ForegroundColorSpan(mColor);
                        ss.setSpan(span, curIndex, nextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        from = nextIndex;
                    }
                }
            }
            return ss;
        }
        return null;
    }

    public static Spanned highlightArray(String content, String[] highlightKeywords, String highlightColor) {
        return highlightArrayInRange(content, highlightKeywords, highlightColor, 0, content.length());
    }

    /**
     * Same matching as highlightListInRange, but the keywords come from an array.
     */
    public static Spanned highlightArrayInRange(String content, String[] highlightKeywords, String highlightColor, int start, int end) {
        if (!TextUtils.isEmpty(content)) {
            SpannableString ss = new SpannableString(content);
            ForegroundColorSpan span;
            int mColor = Color.parseColor(highlightColor);
            if (highlightKeywords != null && highlightKeywords.length > 0) {
                content = content.toLowerCase();
                for (String item : highlightKeywords) {
                    int from = start;
                    String tmpItem = item.toLowerCase();
                    int curIndex = 0;
                    while (true) {
                        curIndex = content.indexOf(tmpItem, from);
                        if (curIndex < start || curIndex >= end) {
                            break;
                        }
                        int nextIndex = curIndex + item.length();
                        span = new ForegroundColorSpan(mColor);
                        ss.setSpan(span, curIndex, nextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        from = nextIndex;
                    }
                }
            }
            return ss;
        }
        return null;
    }

    /**
     * Receives the clicked view and the keyword as given in the input array, not its lower-cased
     * form.
     */
    public interface SpanClickListener {
        void onClick(View widget, String item);
    }

    /**
     * Matches like highlightArrayInRange, but each match gets its own ClickableSpan that draws in
     * the given color, is underlined if asked, and forwards its keyword to listener. The text view
     * needs a movement method such as LinkMovementMethod for clicks to reach the span.
     */
    public static Spanned linkKeywordsInRange(String content, String[] highlightKeywords, String highlightColor,
                                              int start, int end, final boolean isUnderline, final SpanClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            SpannableString ss = new SpannableString(content);
            ClickableSpan clickableSpan;
            final int color = Color.parseColor(highlightColor);
            if (highlightKeywords != null && highlightKeywords.length > 0) {
                content = content.toLowerCase();
                for (final String item : highlightKeywords) {
                    int from = start;
                    String tmpItem = item.toLowerCase();
                    int curIndex = 0;
                    while (true) {
                        curIndex = content.indexOf(tmpItem, from);
                        if (curIndex < start || curIndex >= end) {
                            break;
                        }
                        int nextIndex = curIndex + item.length();
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                listener.onClick(widget, item);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(color);
                                ds.setUnderlineText(isUnderline);
                            }
                        };
                        ss.setSpan(clickableSpan, curIndex, nextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        from = nextIndex;
                    }
                }
            }
            return ss;
        }
        return null;

    }

    public static Spanned linkKeywords(String content, String[] highlightKeywords, String highlightColor, final SpanClickListener listener) {
        // Always underlined. In linkKeywordsWithUnderline, isHave is auto-unboxed, so a null
        // Boolean throws.
        return linkKeywordsInRange(content, highlightKeywords, highlightColor, 0, content.length(), true, listener);
    }

    public static Spanned linkKeywordsWithUnderline(String content, String[] highlightKeywords,
                                                    String highlightColor, final SpanClickListener listener, Boolean isHave) {
        return linkKeywordsInRange(content, highlightKeywords, highlightColor, 0, content.length(), isHave, listener);

    }

    /**
     * Wraps the single listener in a list for buildClickableTemplate, which pairs listeners with
     * placeholder keys by index.
     */
    public static SpannableStringBuilder buildPlaceholderText(AdSwitchContent adSwitchContent, View.OnClickListener listener, String contentColor, boolean isBold) {
        List<View.OnClickListener> listenerList = new ArrayList<>();
        listenerList.add(listener);
        return buildClickableTemplate(adSwitchContent, listenerList, contentColor, isBold);
    }

    /**
     * @param content            含 ${key} 占位符的文案
     * @param clickListenerList  点击监听
     * @param underDrawTextColor 可点击文字的颜色，为空时使用默认颜色
     * @param isBold             可点击文字是否加粗
     * @return
     */
    public static SpannableStringBuilder buildClickableTemplate(AdSwitchContent content, List<View.OnClickListener> clickListenerList,
                                                                String underDrawTextColor, boolean isBold) {
        try {
            // \w+ accepts letters, digits and underscore, so ${user_name} yields the key
            // user_name.
            Matcher matcher = Pattern.compile("\\$\\{(\\w+)\\}").matcher(content.getContent());
            StringBuffer stringBuffer = new StringBuffer();
            ArrayList<String> keys = new ArrayList<>();
            // Pass 1: each placeholder whose holder exists is replaced by the holder's text. A
            // placeholder with no holder is still added to keys but stays in the text as written,
            // because appendReplacement is skipped for it.
            while (matcher.find()) {
                if (TextUtils.isEmpty(matcher.group())) {
                    continue;
                }
                String key = matcher.group(1);
                keys.add(key);
                AdSwitchContent.ReplaceHoldersDTO holder = content.getHolder(key);
                if (holder == null) {
                    continue;
                }
                // The holder text is quoted, so "$" and "\" in it are kept as literal characters.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(holder.getText()));
            }
            matcher.appendTail(stringBuffer);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Pass 2 walks the keys in order and splits the text at the first occurrence of each
            // holder's text. The part before it is appended plain, the holder's text gets a span
            // bound to listener i, and the rest becomes the new buffer. i also counts keys without
            // a holder. Example: "Read ${a} now" with a→"terms" gives "Read " plain, then "terms"
            // clickable, then " now".
            for (int i = 0; i < keys.size(); ++i) {
                AdSwitchContent.ReplaceHoldersDTO holder = content.getHolder(keys.get(i));
                if (holder == null) {
                    continue;
                }
                String text = holder.getText();
                String frontText = stringBuffer.substring(0, stringBuffer.indexOf(text));
                spannableStringBuilder.append(frontText);
                stringBuffer = new StringBuffer(stringBuffer.substring(frontText.length() + text.length()));
                final int finalI = i;
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append(text);
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListenerList.get(finalI).onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        // The color is parsed on every draw; a null or empty color falls back to
                        // #5898ef.
                        ds.setColor(Color.parseColor(TextUtils.isEmpty(underDrawTextColor) ? "#5898ef" : underDrawTextColor));
                        ds.setFakeBoldText(isBold);
                    }
                }, length, length + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Whatever follows the last clickable text is appended without a span.
            spannableStringBuilder.append(stringBuffer);
            return spannableStringBuilder;
        } catch (Throwable e) {
            // Any Throwable is logged and yields null instead of a partial result.
            VSLog.error(RecommendSettingActivity.class, e);
            return null;
        }
    }

    // 剪贴板内容缓存，3秒内不重复读取
    private static class ClipBoardData {
        private String data = "";
        private String desc = "";
        /**
         * volatile so that a timestamp written on one thread is seen by isExpired on another.
         */
        private volatile long timestamp;

        public boolean isExpired() {
            // timestamp starts at 0 and uptimeMillis counts from boot, so the first check is in
            // practice expired. Uptime pauses in deep sleep, and so does the 3-second window.
            return (SystemClock.uptimeMillis() - timestamp) >= 3000;
        }

        public String getData() {
            return data;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns this for chaining; refreshClipboardCache ignores the result.
         */
        public ClipBoardData update(String data, String desc) {
            this.data = data;
            this.desc = desc;
            this.timestamp = SystemClock.uptimeMillis();
            return this;
        }

        @Override
        public String toString() {
            return "ClipBoardData{" +
                    "data='" + data + '\'' +
                    ", desc='" + desc + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    private static void refreshClipboardCache(final Context context) {
        // Nothing is read within 3 seconds of the last successful update. A disallowed or failed
        // read leaves the timestamp unchanged, so the next call tries again.
        if (!clipCache.isExpired()) {
            return;
        }
        // KEY_CAN_USE_CLIP counts as true when it is unset.
        final boolean canUseClipBoard = KvStore.getCrossProcess().getBool("KEY_CAN_USE_CLIP", true)
                && SessionUtils.isRemembered();
        if (canUseClipBoard) {
            try {
                final ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (manager == null) return;
                final ClipData data = manager.getPrimaryClip();
                if (data == null) return;
                String contentText;
                // Only the first item's text is used; an item without text gives an empty string.
                final ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    contentText = item.getText().toString();
                } else {
                    contentText = "";
                }

                final ClipDescription clipDescription = data.getDescription();
                String description;
                // The clip description's label is cached as desc, or an empty string when there is
                // no label.
                if (clipDescription != null && !TextUtils.isEmpty(clipDescription.getLabel())) {
                    description = clipDescription.getLabel().toString();
                } else {
                    description = "";
                }
                clipCache.update(contentText, description);
            } catch (Throwable e) {
                // On failure the earlier cached text, label and timestamp stay as they were.
                Log.e(StringUtils.class.getSimpleName(), "updateClipContentAndDescription", e);
            }
        }
    }
}
