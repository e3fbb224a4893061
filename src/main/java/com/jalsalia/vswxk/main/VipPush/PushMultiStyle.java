/*
 * Turns an HttpPushMessage into a system notification in one of six visual styles chosen by its
 * cssType. showPush fills in default title and colours, creates the message's channel, and
 * dispatches to a style method. The two image styles download their picture on a TaskUtils
 * background task and build the notification in its callback; when there is no picture URL or the
 * download yields no bitmap, they fall back to the custom-colour text style. Every style passes
 * its text through decodeUnicodeText, attaches the same click intent and ends in postNotification,
 * which posts under the message's group id as tag and its msg_type as id.
 */
package com.jalsalia.vswxk.main.VipPush;

import res.Layouts;
import app.res2.ResourceIds;
import res.ViewIds;

import app.config.AppConfig;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import images.Mipmaps;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.EmojiMapper;
import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.activity.NotificationActionActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 多样式推送小窗口
 */
public class PushMultiStyle {
    /**
     * Used for inflating layouts, building PendingIntents, reading resources and getting the
     * NotificationManager.
     */
    private Context context;
    /**
     * Consulted by decodeUnicodeText for each bracketed code token it finds.
     */
    private EmojiMapper decoder;

    /**
     * 样式1 -- 普通两行文本
     */
    public final int styleNormalText = 1;
    /**
     * 样式2 -- 文本支持自定义颜色
     */
    public final int styleTextCustomColor = 2;

    /**
     * Style 3, a custom right-image layout with coloured title and content text.
     */
    public final int styleRightImage = 3;
    /**
     * 样式4 -- 整张背景图
     */
    public final int styleBackgroundImage = 4;
    /**
     * 样式5 -- 左边文字，右边大图
     */
    public final int styleBigPicture = 5;

    /**
     * Style 6, a plain title-and-text notification built through
     * NotificationHelper.createNotificationBuilder.
     */
    public final int styleChannel = 6;

    /**
     * Supplies PendingIntent request codes, so a new notification's intent usually differs from
     * earlier ones and FLAG_UPDATE_CURRENT does not overwrite the message extra of a notification
     * still on screen.
     */
    private final Random random;

    public PushMultiStyle(Context context) {
        this.random = new Random(System.currentTimeMillis());
        this.context = context;
        decoder = new EmojiMapper();
    }

    /**
     * 通知客户端 点击 跳转
     *
     * @param pushMessage      推送 MessageVO
     * @param builder          通知构造
     */
    private void attachClickIntent(HttpPushMessage pushMessage, NotificationCompat.Builder builder) {
        // 没有通知权限是履行什么操作
        boolean enabled = NotificationHelper.areNotificationsEnabled(context);
        // With notifications disabled the builder gets no content intent and no auto-cancel, and
        // the notification is still built and posted by the caller.
        if (!enabled) {
            return;
        }
        if(!TextUtils.isEmpty(pushMessage.getCustom_property())) {
        }
        Intent intent = new Intent(context, NotificationActionActivity.class);
        // The whole message travels as an extra, so NotificationActionActivity receives it when
        // the notification is tapped.
        intent.putExtra("KEY_PUSH_MESSAGE", pushMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 启动activity的权限  和  pendingIntent 的权限不是同一个，前者是在自己app，所以 FLAG_IMMUTABLE
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added only
        // there; FLAG_UPDATE_CURRENT replaces extras if an equal PendingIntent already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent,flags);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
    }

    /**
     * 根据推送信息下载bitmap
     */
    private Bitmap downloadImage(String url) {
        // The User-Agent is the platform's http.agent property, or an empty string when unset,
        // with an app identifier appended.
        PushLogger.error(PushMultiStyle.class, "downloadImage -> " + url);
        String name = "http.agent";
        String defaultValue = "";
        String agent = System.getProperty(name, defaultValue);
        AppConfig.getInstance();
        AppConfig.getInstance();
        String header = agent + " vipUnion/7.19.5";
        try {
            URL httpUrl = new URL(url);
            OkHttpClient client = new OkHttpClient();

            Map<String, String> headers = new HashMap<>(4);
            headers.put("Content-type", "application/x-www-form-urlencoded");
            headers.put("User-Agent", header);
            Request request = new Request.Builder().headers(Headers.of(headers)).url(httpUrl).build();
            // execute is synchronous, so this must run off the main thread; the image styles call
            // it from TaskUtils.execCallable. try-with-resources closes the response after the
            // stream is decoded.
            try (Response response = client.newCall(request).execute()) {


                // Only HTTP 200 is decoded. Any other status, a stream BitmapFactory cannot
                // decode, or any throwable yields null, which makes the image styles fall back to
                // the text style.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = response.body().byteStream();
                    return BitmapFactory.decodeStream(inputStream);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private RemoteViews buildRemoteViews(HttpPushMessage pushMessage, boolean isCustomColor) {

        // Builds the pushText layout with the app icon, title and content; with isCustomColor the
        // texts get the message's colours and the root gets its background colour.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), Layouts.pushText);


        remoteView.setImageViewResource(
                ViewIds.image,
                ResourceIds.notificationIcon
        );
        if (isCustomColor) {
            remoteView.setTextViewText(
                    ViewIds.title,
                    colorize(decodeUnicodeText(
                            pushMessage.getTitle()),
                            pushMessage.getIntTitle_color()));
            remoteView.setTextViewText(
                    ViewIds.content,
                    colorize(decodeUnicodeText(
                            pushMessage.getContent()),
                            pushMessage.getIntContent_color()));
            if (!TextUtils.isEmpty(pushMessage.getBg_color())) {
                // Color.parseColor throws IllegalArgumentException for an unparseable string such
                // as "red1".
                remoteView.setInt(ViewIds.root, "setBackgroundColor", Color.parseColor(pushMessage.getBg_color()));
            }
        } else {
            remoteView.setTextViewText(ViewIds.title, decodeUnicodeText(pushMessage.getTitle()));
            remoteView.setTextViewText(ViewIds.content, decodeUnicodeText(pushMessage.getContent()));
        }
        return remoteView;
    }

    private Bitmap scaleBitmap(Bitmap oldBitmap) {
        if (oldBitmap == null) {
            return null;
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        // Scales to the screen width and keeps the aspect ratio: on a 1080-pixel-wide screen a
        // 540x270 bitmap becomes 1080x540. Integer division truncates the height.
        int targetHeight = (screenWidth * oldBitmap.getHeight()) / oldBitmap.getWidth();

        return AndroidUtils.scaleBitmap(oldBitmap, screenWidth, targetHeight);
    }

    private Bitmap downloadBigPicture(String bgPic) {
        return downloadImage(bgPic);
    }

    private SpannableString colorize(CharSequence source, int color) {
        SpannableString spanned = new SpannableString(source);
        // A colour of 0 means no span, so text keeps the default colour; any non-zero ARGB value
        // colours the whole string from 0 to its length.
        if (color != 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spanned.setSpan(span, 0, spanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    private void showBigPictureCallback(HttpPushMessage pushMessage, Object bitmap) {
        // TaskUtils hands the result back as Object; it is the Bitmap from downloadBigPicture,
        // possibly null.
        buildBigPictureNotification(pushMessage, (Bitmap) bitmap);
    }

    private Bitmap downloadBackgroundImage(String bgPic) {
        return downloadImage(bgPic);
    }

    private void showBackgroundImageCallback(HttpPushMessage pushMessage, Object bitmap) {
        buildImageNotification(pushMessage, (Bitmap) bitmap);
    }

    private void applyDefaultColors(HttpPushMessage pushMessage) {
        if (TextUtils.isEmpty(pushMessage.getTitle())) {
            // Empty titles get a fixed default title.
            pushMessage.setTitle("唯享客");
        }

        // The three colours are treated as one set: if any of them is missing, all three are
        // replaced with the defaults, so a message's own title colour is dropped when only its
        // background is absent.
        if (TextUtils.isEmpty(pushMessage.getTitle_color()) ||
                TextUtils.isEmpty(pushMessage.getContent_color()) ||
                TextUtils.isEmpty(pushMessage.getBg_color())) {
            pushMessage.setTitle_color("#ffffff");
            pushMessage.setContent_color("#ff3f9d");
            pushMessage.setBg_color("#181717");
        } else {
            // Text matching the background would be invisible, so the defaults are also restored
            // in that case. The comparison is exact string equality: "#000000" against "#000000"
            // resets, but "#fff" against "#ffffff" does not.
            if (pushMessage.getTitle_color().equals(pushMessage.getBg_color())
                    || pushMessage.getContent_color().equals(pushMessage.getBg_color())) {
                pushMessage.setTitle_color("#ffffff");
                pushMessage.setContent_color("#ff3f9d");
                pushMessage.setBg_color("#181717");
            }
        }
    }

    private void applySmallIcon(NotificationCompat.Builder builder) {
        if (builder == null)
            return;
        builder.setSmallIcon(ResourceIds.notificationSmallIcon);
    }

    private void showBigPictureStyle(HttpPushMessage pushMessage) {
        String bgPic = pushMessage.getBg_pic();
        // Without a picture URL this goes straight to buildBigPictureNotification with null, which
        // shows the custom-colour text style instead.
        if (TextUtils.isEmpty(bgPic)) {
            buildBigPictureNotification(pushMessage, null);
        } else {
            TaskUtils.execCallable(() -> downloadBigPicture(bgPic), (bitmap -> showBigPictureCallback(pushMessage, bitmap)));
        }
    }

    private void buildBigPictureNotification(HttpPushMessage pushMessage, Bitmap bitmap) {
        if (pushMessage == null) {
            return;
        }

        // A missing bitmap, from no URL or a failed download, degrades to the custom-colour text
        // style rather than posting an empty image.
        if (bitmap == null) {
            showStyleTextCustomColor(pushMessage);
            return;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(pushMessage))
                .setContentTitle(decodeUnicodeText(pushMessage.getTitle()))
                .setContentText(decodeUnicodeText(pushMessage.getContent()))
                .setStyle(new NotificationCompat.BigPictureStyle())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Mipmaps.appIcon))
                .setSubText("")
                .setPriority(Notification.PRIORITY_MAX);
        applySmallIcon(notificationBuilder);
        attachClickIntent(pushMessage, notificationBuilder);
        Notification notification;
        // From Android 7.0 the expanded view is assembled before build: the coloured text layout
        // is added first and the scaled image second, so the text sits above the image inside the
        // pushBigPicture root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteViews remoteViewTb = buildRemoteViews(pushMessage, true);
            RemoteViews remoteViewIc = new RemoteViews(context.getPackageName(), Layouts.pushBigPicture);
            RemoteViews remoteViewJc = new RemoteViews(context.getPackageName(), Layouts.pushImage);

            // 设置背景图片
            remoteViewJc.setImageViewBitmap(ViewIds.image, scaleBitmap(bitmap));
            remoteViewIc.addView(ViewIds.root, remoteViewTb);
            remoteViewIc.addView(ViewIds.root, remoteViewJc);
            notificationBuilder.setCustomBigContentView(remoteViewIc);
            notification = notificationBuilder.build();
        } else {
            // Before Android 7.0 the notification is built first, so the expanded view can reuse
            // the system-generated contentView.
            notification = notificationBuilder.build();
            RemoteViews remoteViewIc = new RemoteViews(context.getPackageName(), Layouts.pushBigPicture);
            RemoteViews remoteViewJc = new RemoteViews(context.getPackageName(), Layouts.pushImage);
            // 设置背景图片
            remoteViewJc.setImageViewBitmap(ViewIds.image, scaleBitmap(bitmap));

            RemoteViews remoteViews = notification.contentView;
            if (remoteViews != null) {
                // The system layout is inflated only to find its root view id, so the background
                // colour can be set on that id in the RemoteViews.
                View smallView = LayoutInflater.from(context).inflate(remoteViews.getLayoutId(), null);
                if (!TextUtils.isEmpty(pushMessage.getBg_color())) {
                    int bgColor = Color.parseColor(pushMessage.getBg_color());
                    remoteViews.setInt(smallView.getId(), "setBackgroundColor", bgColor);
                }
                if (pushMessage.getIntTitle_color() != 0) {
                    remoteViews.setTextColor(android.R.id.title, pushMessage.getIntTitle_color());
                }
                if (pushMessage.getIntContent_color() != 0) {
                    remoteViews.setTextColor(android.R.id.text2, pushMessage.getIntContent_color());
                }
                // The content line is allowed to wrap to at most two lines before the view is
                // cloned into the expanded layout.
                remoteViews.setBoolean(android.R.id.text2, "setSingleLine", false);
                remoteViews.setInt(android.R.id.text2, "setMaxLines", 2);
                RemoteViews remoteViewTb = remoteViews.clone();
                remoteViewIc.addView(ViewIds.root, remoteViewTb);
            } else {
                RemoteViews remoteViewTb = buildRemoteViews(pushMessage, true);
                remoteViewIc.addView(ViewIds.root, remoteViewTb);
            }
            remoteViewIc.addView(ViewIds.root, remoteViewJc);
            // bigContentView is assigned directly on the built notification because the builder
            // has already been consumed.
            notification.bigContentView = remoteViewIc;
        }
        postNotification(notification, pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    private void showStyleNormalText(HttpPushMessage pushMessage) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(pushMessage))
                .setContentTitle(decodeUnicodeText(pushMessage.getTitle()))
                .setContentText(decodeUnicodeText(pushMessage.getContent()))
                .setPriority(Notification.PRIORITY_MAX);
        // Content longer than 20 characters after decoding gets BigTextStyle so it can expand; a
        // 25-character text expands while a 15-character one stays on the collapsed line.
        if (decodeUnicodeText(pushMessage.getContent()).length() > 20) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(decodeUnicodeText(pushMessage.getContent())));
        }
        PushLogger.error(PushMultiStyle.class, "=====PushMultiStyle showStyleNormalText mimmap icon");
        applySmallIcon(notificationBuilder);
        attachClickIntent(pushMessage, notificationBuilder);
        postNotification(notificationBuilder.build(), pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    private void showBackgroundImageStyle(HttpPushMessage pushMessage) {
        String bgPic = pushMessage.getBg_pic();
        if (TextUtils.isEmpty(bgPic)) {
            buildImageNotification(pushMessage, null);
        } else {
            // Same flow as the big-picture style: no URL or no bitmap leads to the custom-colour
            // text style.
            TaskUtils.execCallable(() -> downloadBackgroundImage(bgPic), (bitmap -> showBackgroundImageCallback(pushMessage, bitmap)));
        }
    }

    private void buildImageNotification(HttpPushMessage pushMessage, Bitmap bitmap) {
        if (pushMessage == null) {
            return;
        }

        if (bitmap == null) {
            showStyleTextCustomColor(pushMessage);
            return;
        }
        // Title and text are empty because the image layout replaces both the collapsed and the
        // expanded view.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(pushMessage))
                .setContentTitle("")
                .setContentText("")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Mipmaps.appIcon))

                .setPriority(Notification.PRIORITY_MAX);
        applySmallIcon(notificationBuilder);
        attachClickIntent(pushMessage, notificationBuilder);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), Layouts.pushImage);


        remoteView.setImageViewBitmap(ViewIds.image, scaleBitmap(bitmap));

        // The same RemoteViews serves as the collapsed and the expanded view, so both show only
        // the scaled image.
        notificationBuilder.setContent(remoteView);
        notificationBuilder.setCustomBigContentView(remoteView);
        postNotification(notificationBuilder.build(), pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    private void showStyleRightImage(HttpPushMessage pushMessage) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(pushMessage))
                .setSubText("")
                .setContentTitle("")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Mipmaps.appIcon))
                .setContentText("")
                .setPriority(Notification.PRIORITY_MAX);

        PushLogger.debug(PushMultiStyle.class, "=====PushMultiStyle showStyleRightImage mimmap icon");

        applySmallIcon(notificationBuilder);
        attachClickIntent(pushMessage, notificationBuilder);

        Notification notification = notificationBuilder.build();

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), Layouts.pushRightImage);
        // contentView is replaced after build. The views are filled in after this assignment,
        // which still takes effect because the notification holds this same RemoteViews object and
        // is posted only afterwards.
        notification.contentView = remoteView;


        if (!TextUtils.isEmpty(pushMessage.getBg_color())) {
            int bgColor = Color.parseColor(pushMessage.getBg_color());
                remoteView.setInt(ViewIds.root, "setBackgroundColor", bgColor);
        }
        remoteView.setTextViewText(ViewIds.title, colorize(decodeUnicodeText(
                pushMessage.getTitle()),
                pushMessage.getIntTitle_color()));
        remoteView.setTextViewText(ViewIds.content, colorize(decodeUnicodeText(
                pushMessage.getContent()),
                pushMessage.getIntContent_color()));

        postNotification(notification, pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    private void showStyleChannel(HttpPushMessage pushMessage) {
        // Unlike the other styles, this path does not call applySmallIcon or set a priority here;
        // it uses whatever the NotificationHelper builder already has.
        NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(context,
                NotificationHelper.getChannelId(pushMessage),
                pushMessage.getChannelName()
        );
        notificationBuilder.setContentTitle(decodeUnicodeText(pushMessage.getTitle()));
        notificationBuilder.setContentText(decodeUnicodeText(pushMessage.getContent()));
        attachClickIntent(pushMessage, notificationBuilder);

        postNotification(notificationBuilder.build(), pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    /**
     * Default style and the fallback for both image styles. The standard title and text are
     * coloured, and the collapsed view is then replaced by the pushText layout with colours and
     * background.
     */
    private void showStyleTextCustomColor(HttpPushMessage pushMessage) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(pushMessage))
                .setSubText("")
                .setContentTitle(colorize(decodeUnicodeText(pushMessage.getTitle()), pushMessage.getIntTitle_color()))
                .setContentText(colorize(decodeUnicodeText(pushMessage.getContent()), pushMessage.getIntContent_color()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Mipmaps.appIcon))
                .setPriority(Notification.PRIORITY_MAX);


        PushLogger.debug(PushMultiStyle.class, "=====PushMultiStyle showStyleTextCustomColor mimmap icon");
        applySmallIcon(notificationBuilder);
        attachClickIntent(pushMessage, notificationBuilder);

        Notification notification = notificationBuilder.build();
        RemoteViews remoteViews = buildRemoteViews(pushMessage, true);
        notification.contentView = remoteViews;
        postNotification(notification, pushMessage.getGroup_id(), pushMessage.getMsg_type(), context);
    }

    /**
     * 解码unicode内容
     * 格式：[u2022]、[u1F614]、[u00a7]
     * 支持标题和内容
     *
     * @param content 要解析的内容
     * @return 解析后的内容
     */
    private CharSequence decodeUnicodeText(String content) {
        try {
            // Matches tokens such as "[u2022]" or "[U1F614]": a bracketed u followed by 3 to 5 hex
            // digits. Group 1 is the whole token and group 2 the hex digits.
            String regex = "(\\[[Uu](\\p{XDigit}{3,5})\\])";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // Each token first goes through the emoji mapper. Every code token in the mapper's
                // result is turned into characters, and a result with no tokens leaves sb empty,
                // so the original token is removed.
                String u = decoder.convertEmoji(matcher.group(1));
                Matcher codeMatcher = pattern.matcher(u);
                // sb is cleared for each token so one token's characters never leak into the next
                // replacement.
                sb.delete(0, sb.length());
                while (codeMatcher.find()) {
                    // For "[u1F614]" group 2 is "1F614", parsed as 0x1F614; Character.toChars
                    // returns a surrogate pair, so the token becomes two chars.
                    sb.append(String.valueOf(Character.toChars(Integer.parseInt(codeMatcher.group(2), 16))));
                }
                // replace swaps every occurrence of the token at once. The matcher keeps scanning
                // the original string, so these replacements do not shift its positions.
                content = content.replace(matcher.group(1), sb.toString());
            }
        } catch (Exception e) {
            // On any exception, including null content rejected by the matcher, the text is
            // returned with only the replacements made so far.
            VSLog.error(getClass(), e);
        }
        return content;
    }

    protected void postNotification(Notification notification, String notifyId, int notifyType, Context context) {
        if (notification != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag and id pair identifies the notification, so a later message with the same
            // group id and msg_type replaces the one on screen instead of adding another.
            mNotificationManager.notify(notifyId, notifyType, notification);
        }
    }

    public void showPush(HttpPushMessage pushMessage) {
        // Messages without content are dropped before any default is applied.
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getContent())) {
            return;
        }
        applyDefaultColors(pushMessage);
        try {

            // The message's channel is created before any style builds, because every builder
            // above uses its channel id.
            NotificationHelper.createChannelWithDescription(
                    context,
                    NotificationHelper.getChannelId(pushMessage),
                    pushMessage.getChannelName(),
                    pushMessage.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    false
            );

            // Unknown cssType values fall back to the custom-colour text style. The catch only
            // covers this synchronous part; the image styles finish inside TaskUtils callbacks
            // outside this try.
            switch (pushMessage.getCssType()) {
                case styleTextCustomColor:
                    showStyleTextCustomColor(pushMessage);
                    break;
                case styleBackgroundImage:
                    showBackgroundImageStyle(pushMessage);
                    break;
                case styleBigPicture:
                    showBigPictureStyle(pushMessage);
                    break;
                case styleRightImage:
                    showStyleRightImage(pushMessage);
                    break;
                case styleNormalText:
                    showStyleNormalText(pushMessage);
                    break;
                case styleChannel:
                    showStyleChannel(pushMessage);
                    break;
                default:
                    showStyleTextCustomColor(pushMessage);
            }
        } catch (Exception e) {
            VSLog.error(getClass(), e);
        }
    }
}
