/*
 * Turns a push message into a posted system notification, picking one of five layouts by the
 * message's css type. showNotification drops empty messages, sets a default title, then dispatches
 * to a style method. Each style method builds the notification with NotificationCompat.Builder,
 * adds the shared click intent, sound and auto-cancel through builderCommonSet, often swaps in
 * custom RemoteViews, then cancels and reposts under the message type as id. The two image styles
 * download the picture asynchronously and post from the download callback; the bottom-image style
 * falls back to the colored text style when the image or layout cannot be used.
 */
package com.jalsalia.vswxk.push;

import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.EmojiMapper;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.statistics.util.Utils;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMultiStyle {

    /**
     * Used only by unicodeToString to map a matched emoji tag to the form whose hex codes are
     * turned into characters.
     */
    private EmojiMapper mSb2Unified;
    private Context mContext;

    /**
     * These final ints have constant initializers, so they count as constants and can be used as
     * case labels in showNotification even though they are instance fields.
     */
    public final int SYTLE_NORMAL_TEXT = 1;         // 普通的文字
    public final int STYLE_TEXT_CUSTOM_COLOR = 2;   // 自定义颜色文字
    public final int STYLE_TEXT_IMG_LEFT = 3;       // 文字和小图
    public final int STYLE_ONE_IMG = 4;             // 大图;
    public final int STYLE_TEXT_IMG_BOTTOM = 5;     // 文字和底部大图;

    /**
     * Always true, so the text styles always replace the builder's default content view with the
     * layout from getCustomRemoteViews.
     */
    private final boolean bCustomStyle = true;    // 自定义样式模式
    /**
     * Supplies the PendingIntent request codes, so each notification usually gets its own
     * PendingIntent and FLAG_UPDATE_CURRENT does not overwrite the extras of one already shown.
     */
    private final Random random = new Random(System.currentTimeMillis());

    public PushMultiStyle(Context context) {

        this.mContext = context;
        mSb2Unified = new EmojiMapper();
    }

    /**
     * @param pushMessage 推送消息对象
     * 1. 判断推送消息的内容是否有效,无效消息过滤掉;
     * 2. 判断推送消息的标题是否有效
     * 3. 根据不同的推送样式来执行对应的处理函数;
     * @see HttpPushMessage
     */
    public void showNotification(HttpPushMessage pushMessage) {

        // Content is converted before the empty check, so below Ice Cream Sandwich a content of
        // only emoji tags such as "[U1F604]" becomes "" and the message is dropped. A null content
        // makes unicodeToString return null.
        if (pushMessage == null || Utils.isNull(unicodeToString(pushMessage.getContent()))) return;

        if (Utils.isNull(pushMessage.getTitle()))
            pushMessage.setTitle("\u03a8\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

        try {

            // An unknown css type and the bottom-image style below Jelly Bean fall back to colored
            // text. The single-image style below Jelly Bean shows nothing.
            switch (pushMessage.getCssType()) {
                case SYTLE_NORMAL_TEXT:
                    showStyleNormalText(pushMessage);
                    break;
                case STYLE_TEXT_CUSTOM_COLOR:
                    showStyleTextCustomColor(pushMessage);
                    break;
                case STYLE_TEXT_IMG_LEFT:
                    showStyleRightImage(pushMessage);
                    break;
                case STYLE_ONE_IMG:
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        showStyleOneImage(pushMessage);
                    break;
                case STYLE_TEXT_IMG_BOTTOM:
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        showStyleBottomImage(pushMessage);
                    else
                        showStyleTextCustomColor(pushMessage);
                    break;
                default:
                    showStyleTextCustomColor(pushMessage);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************
     * 样式为普通文字
     ***************************/
    private void showStyleNormalText(HttpPushMessage pushMessage) {

        // Builder title and text are set even though the content view is replaced below, since
        // they still feed the builder's other outputs, such as the ticker-less summary in the
        // notification shade.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(unicodeToString(pushMessage.getTitle()))
                .setContentText(unicodeToString(pushMessage.getContent()))
                .setPriority(Notification.PRIORITY_MAX);

        builderCommonSet(pushMessage, builder);

        final Notification notification = builder.build();
        if (bCustomStyle) {
            notification.contentView = getCustomRemoteViews(pushMessage, false);
        }

        final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The message type is the notification id, so a new message of the same type replaces the
        // one already shown.
        mgr.cancel(pushMessage.getMsg_type());
        mgr.notify(pushMessage.getMsg_type(), notification);
    }

    /******************************
     * 自定义颜色的文本样式
     ***************************/
    private void showStyleTextCustomColor(HttpPushMessage pushMessage) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getSpannableString(unicodeToString(pushMessage.getTitle()), pushMessage.getIntTitle_color()))
                .setContentText(getSpannableString(unicodeToString(pushMessage.getContent()), pushMessage.getIntContent_color()))
                .setPriority(Notification.PRIORITY_MAX);

        builderCommonSet(pushMessage, builder);

        final Notification notification = builder.build();
        if (bCustomStyle) {
            notification.contentView = getCustomRemoteViews(pushMessage, true);
        }

        final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mgr.cancel(pushMessage.getMsg_type());
        mgr.notify(pushMessage.getMsg_type(), notification);
    }

    /******************************
     * 单张大图片
     ***************************/
    private void showStyleOneImage(final HttpPushMessage pushMessage) {

        // Nothing is posted until the download finishes; a failed download gives a null bitmap and
        // the callback shows nothing.
        String imgUrl = pushMessage.getBg_pic();

        // The throwaway ImageView only gives AQuery something to bind to; the bitmap is used from
        // the callback.
        AQuery aq = new AQuery(new ImageView(mContext));
        aq.image(new BitmapAjaxCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            protected void callback(String url,
                                    ImageView iv, Bitmap bm, AjaxStatus status) {

                if (bm == null) return;

                // Empty title and text because the whole visible area is the picture set through
                // setContent below.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("")
                        .setContentText("")
                        .setPriority(Notification.PRIORITY_MAX);

                builderCommonSet(pushMessage, builder);

                RemoteViews content = new RemoteViews(mContext.getPackageName(), R.layout.push_style_one_image);
                content.setImageViewBitmap(R.id.notification_image, getFitBitmap(bm));
                builder.setContent(content);

                final Notification notification = builder.build();

                // The same picture layout is also used as the expanded view, so it looks the same
                // collapsed and expanded.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = content;
                }

                final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                mgr.cancel(pushMessage.getMsg_type());
                mgr.notify(pushMessage.getMsg_type(), notification);
            }
        }.url(imgUrl));
    }

    /******************************
     * 底部大图
     ***************************/
    private void showStyleBottomImage(final HttpPushMessage pushMessage) {

        String imgUrl = pushMessage.getBg_pic();
        // A missing image URL skips the download and goes straight to the colored text style.
        if (Utils.isNull(imgUrl)) {
            showStyleTextCustomColor(pushMessage);
            return;
        }

        AQuery aq = new AQuery(new ImageView(mContext));
        aq.image(new BitmapAjaxCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            protected void callback(String url,
                                    ImageView iv, Bitmap bm, AjaxStatus status) {

                // A failed download still produces a notification, in the colored text style.
                if (bm == null) {
                    showStyleTextCustomColor(pushMessage);
                    return;
                }

                // Applying a style lets build() create an expanded view; the check below needs
                // both contentView and bigContentView present.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                SpannableString spannableString = getSpannableString(unicodeToString(pushMessage.getTitle()), pushMessage.getIntTitle_color());
                SpannableString spannableString2 = getSpannableString(unicodeToString(pushMessage.getContent()), pushMessage.getIntContent_color());

                bigPictureStyle.setSummaryText(spannableString2);
                bigPictureStyle.setBigContentTitle(spannableString);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(spannableString)
                        .setStyle(bigPictureStyle)
                        .setContentText(spannableString2)
                        .setPriority(Notification.PRIORITY_MAX);

                builderCommonSet(pushMessage, builder);

                // Container for the expanded view: the colored header goes into notification_head
                // and the scaled picture into notification_root.
                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.push_style_linearlayout);

                NotificationCompat.Builder builder1 = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(spannableString)
                        .setContentText(spannableString2)
                        .setPriority(Notification.PRIORITY_MAX);

                RemoteViews bottomImageViews = new RemoteViews(mContext.getPackageName(), R.layout.push_style_bottom_image);
                bottomImageViews.setImageViewBitmap(R.id.notification_image, getFitBitmap(bm));

                final Notification notification = builder.build();

                // Id of the platform's default notification content root, found by reflection; it
                // is 0 when the field cannot be found.
                int rootId = getReflectId("status_bar_latest_event_content");

                // If the root id is missing or the builder gave no views, the platform layout
                // cannot be reworked and the colored text style is used instead.
                if (rootId != 0 && notification.contentView != null && notification.bigContentView != null) {
                    RemoteViews headerViews = getCustomRemoteViews(pushMessage, true);
                    remoteViews.addView(R.id.notification_head, headerViews);
                    remoteViews.addView(R.id.notification_root, bottomImageViews);

                    // The default children are cleared and replaced: the collapsed view shows only
                    // the header, the expanded view shows header plus picture.
                    notification.contentView.removeAllViews(rootId);
                    notification.contentView.addView(rootId, headerViews);
                    notification.bigContentView.removeAllViews(rootId);
                    notification.bigContentView.addView(rootId, remoteViews);

                    final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    mgr.cancel(pushMessage.getMsg_type());
                    mgr.notify(pushMessage.getMsg_type(), notification);

                } else {
                    showStyleTextCustomColor(pushMessage);
                }
            }
        }.url(imgUrl));
    }

    /******************************
     * 文字和小图片
     ***************************/
    private void showStyleRightImage(HttpPushMessage pushMessage) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("")
                .setContentText("")
                .setPriority(Notification.PRIORITY_MAX);

        builderCommonSet(pushMessage, builder);

        Notification notification = builder.build();

        RemoteViews content = null;
        // API 13 and below use the older layout; newer versions use the layout with an icon.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
            content = new RemoteViews(mContext.getPackageName(), R.layout.push_style_right_image_2_3);
        else
            content = new RemoteViews(mContext.getPackageName(), R.layout.push_style_right_image_with_icon);

        if (bCustomStyle) {
            // Expects a color string that Color.parseColor accepts, such as "#FF0000"; a bad
            // string throws out to showNotification's catch and nothing is posted.
            if (Utils.notNull(pushMessage.getBg_color()))
                content.setInt(R.id.notification_root, "setBackgroundColor", Color.parseColor(pushMessage.getBg_color()));
        }

        notification.contentView = content;
        content.setTextViewText(R.id.notification_title, getSpannableString(unicodeToString(pushMessage.getTitle()), pushMessage.getIntTitle_color()));
        content.setTextViewText(R.id.notification_content, getSpannableString(unicodeToString(pushMessage.getContent()), pushMessage.getIntContent_color()));

        final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mgr.cancel(pushMessage.getMsg_type());
        mgr.notify(pushMessage.getMsg_type(), notification);
    }


    /**
     * 根据字体颜色获得ＳｐａｎｎａｂｌｅＳｔｒｉｎｇ
     *
     * @param msg   消息
     * @param color 颜色
     */
    private SpannableString getSpannableString(String msg, int color) {

        // A color of 0 means no span is added, so the text keeps the layout's default color. For
        // example 0xFFFF0000 colors the whole string red from index 0 to its length.
        SpannableString spannableString = new SpannableString(msg);

        if (color != 0)
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /******************************
     * 构建通知所需公共属性;
     ***************************/
    private void builderCommonSet(final HttpPushMessage pushMessage, NotificationCompat.Builder builder) {

        // Defaults of -1 and "" are sent unless the message has a custom property, in which case
        // its type and value are used.
        String keyCodeValue = "";
        int keyCodeType = -1;

        String strExtraInfo = pushMessage.getPush_id();
        if (!Utils.isNull(pushMessage.getCustom_property())) {

            keyCodeType = pushMessage.getType();
            keyCodeValue = pushMessage.getValue();
        }

        // These extras reach NotificationActionActivity when the user taps; push_type is always 1
        // from this class.
        Intent contentIntent = new Intent(mContext, NotificationActionActivity.class);
        contentIntent.putExtra("type", keyCodeType); // 跳转类型;
        contentIntent.putExtra("value", keyCodeValue); // 跳转内容;
        contentIntent.putExtra("push_id", strExtraInfo);
        contentIntent.putExtra("msg_type", pushMessage.getMsg_type());
        contentIntent.putExtra("special_data",pushMessage.getSpecialData());
        contentIntent.putExtra("push_type", 1);
        // CLEAR_TOP removes activities above an existing NotificationActionActivity instead of
        // stacking a new one on top.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentPendingIntent = PendingIntent.getActivity(mContext, random.nextInt(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentPendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);  //DEFAULT_SOUND: Use the default notification sound.
        builder.setAutoCancel(true);  //Setting this flag will make it so the notification is automatically cancelled when the user clicks it in the panel.
    }

    /**
     * Scales the picture to the screen width and keeps its aspect ratio. For example, a 600x300
     * bitmap on a 1080-pixel screen gives 300 * 1080 / 600 = 540 high; multiplying before dividing
     * keeps the integer result exact here.
     */
    private Bitmap getFitBitmap(Bitmap bitmap) {

        if (bitmap == null) return null;

        Bitmap rBitmap = null;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        int nWidth = windowManager.getDefaultDisplay().getWidth();
        int nHeight = bitmap.getHeight() * nWidth / bitmap.getWidth();
        rBitmap = DensityUtils.scaleBitmap(bitmap, nWidth, nHeight);

        return rBitmap;
    }

    /**
     * Reads a public int field of the platform's internal id class by name. Any of the three
     * caught failures leaves the result at 0, which callers treat as not found.
     */
    private int getReflectId(String name){

        int id = 0;

        try {
            Class<?> classi = Class.forName("com.android.internal.R$id");
            Field field = classi.getField(name);
            field.setAccessible(true);
            id = field.getInt(null);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    /******************************
     * 含有 emoji 的字符串输出用
     ***************************/
    private String unicodeToString(String str) {

        String retString = str;
        try {
            Pattern pattern = Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
            // The matcher keeps scanning the input as it was passed in, while retString receives
            // the replacements, so the changes never shift the match positions.
            Matcher matcher = pattern.matcher(retString);

            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    String strUnicode = mSb2Unified.convertEmoji(matcher.group(1));

                    Matcher m = pattern.matcher(strUnicode);
                    // The buffer is reused as scratch for each tag and cleared first, so
                    // characters from an earlier tag never carry over.
                    sb.delete(0, sb.length());
                    while (m.find()) {
                        String code = m.group(2);
                        int c_t = Integer.parseInt(code, 16);
                        sb.append(String.valueOf(Character.toChars(c_t)));
                    }

                    retString = retString.replace(matcher.group(1), sb.toString());
                } else {
                    retString = retString.replace(matcher.group(1), "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * Builds the custom text layout for the two text styles. With bSetColor the title and content
     * get their colors and the background color is applied; without it both are set as plain text.
     */
    private RemoteViews getCustomRemoteViews(HttpPushMessage pushMessage, boolean bSetColor) {
        RemoteViews content = null;

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
            content = new RemoteViews(mContext.getPackageName(), R.layout.new_notification_text_2_3);
        else
            content = new RemoteViews(mContext.getPackageName(), R.layout.new_notification_text);

        content.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);

        if (bSetColor) {
            content.setTextViewText(R.id.notification_title, getSpannableString(unicodeToString(pushMessage.getTitle()), pushMessage.getIntTitle_color()));
            content.setTextViewText(R.id.notification_content, getSpannableString(unicodeToString(pushMessage.getContent()), pushMessage.getIntContent_color()));

            if (Utils.notNull(pushMessage.getBg_color()))
                content.setInt(R.id.notification_root, "setBackgroundColor", Color.parseColor(pushMessage.getBg_color()));

        } else {
            content.setTextViewText(R.id.notification_title, unicodeToString(pushMessage.getTitle()));
            content.setTextViewText(R.id.notification_content, unicodeToString(pushMessage.getContent()));
        }

        return content;
    }
}
