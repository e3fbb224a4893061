/*
 * Shares a WeChat mini program card when the bean carries a path. shareMiniProgram runs the base
 * checks, requires WeChat to be installed and new enough, and fills an empty title or desc. It
 * then hands the rest to TaskUtils: that task picks a thumbnail, builds the message and sends it,
 * and a second task reports code 1 if sendReq returned false. shareMiniProgram returns true after
 * the hand-off, so a successful send is never reported from this class.
 */
package app.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import java.io.File;

import app.share.common.AppConfig;
import app.share.common.R;
import app.share.host.ShareListener;

// 微信小程序分享
public class WeChatMiniProgramHandler extends ShareHandler {
    public WeChatMiniProgramHandler(IWXAPI thrdObj, int shareStyleCode, ShareBean shareBean) {
        super(thrdObj, shareStyleCode, shareBean);
    }

    /**
     * "weixin" maps to the chat scene, "pengyou" to the timeline, and any other value, null
     * included, to -99.
     */
    public static int channelToScene(String channel) {
        if (TextUtils.equals(channel, "weixin")) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (TextUtils.equals(channel, "pengyou")) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else {
            return -99;
        }
    }

    private void notifyIfNotSent(boolean sent, ShareListener shareListener) {
        if (!sent) {
            notifyFailure(shareListener, shareStyleCode, 1);
        }
    }

    private void buildAndSendMiniProgram(Activity activity, ShareListener shareListener) {
        // 尝试解析图片，解析失败则使用默认图片
        boolean sent = buildMiniProgramMessage(shareBean.channel, shareBean.path, activity);
        // The send result is captured by the lambda; only a failed send is reported, from a second
        // dispatcher task.
        TaskUtils.execTaskOnDispatcher(() -> notifyIfNotSent(sent, shareListener), true);
    }

    @Override
    public boolean share(ShareListener shareListener, Activity activity) {
        // Without a path nothing is sent and the listener is not told.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.path)) {
            return shareMiniProgram(shareListener, activity);
        }
        return true;
    }

    public boolean sendMessage(String channel, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as text.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = channelToScene(channel);
        return ((IWXAPI) platformApi).sendReq(req);
    }

    /**
     * 创建并发送小程序消息
     */
    public boolean buildMiniProgramMessage(String channel, String path, Activity activity) {
        String miniProgramImg = shareBean.miniProgramImg;
        Bitmap bmp = null;
        // content: URIs are read through BmpUtils, and other values are read as file paths only
        // when the file exists. When both fail, the default drawable is used.
        if (!TextUtils.isEmpty(miniProgramImg)) {
            if (URLUtil.isContentUrl(miniProgramImg)) {
                bmp = BmpUtils.readBmp(activity, miniProgramImg, null);
            } else if (new File(miniProgramImg).exists()) {
                bmp = BitmapFactory.decodeFile(miniProgramImg);
            }
        }

        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_miniprogram_share_default);
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareBean.shareURL;

        // weixinSmallType "1" picks the alternate username; null or any other value picks the
        // default one.
        if (TextUtils.equals("1", shareBean.weixinSmallType)) {
            miniProgramObj.userName = "YOUR_ALT_MINI_PROGRAM_USERNAME";//小程序原始id
        } else {
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";//小程序原始id
        }
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        byte[] result = ImageUtils.compressBitmap(bmp, 128 * 1024);
        // The thumbnail budget is 128 * 1024 = 131072 bytes. If compression still yields, say,
        // 150000 bytes, the default drawable is set as the thumbnail instead.
        if (result.length > 128 * 1024) {
            msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_miniprogram_share_default));
        } else {
            msg.thumbData = result;
        }
        msg.title = shareBean.title;
        msg.description = shareBean.desc;

        return sendMessage(channel, msg);
    }

    public boolean shareMiniProgram(ShareListener shareListener, Activity activity) {
        if (super.share(shareListener, activity)) {
            // 判断是否有微信
            if (!((IWXAPI) platformApi).isWXAppInstalled()) {
                // Code 4 means WeChat is not installed; code 3 below means its supported API value
                // is under the required one.
                this.notifyFailure(shareListener, shareStyleCode, 4);
                return false;
            }

            // 是否支持微信API
            if (((IWXAPI) platformApi).getWXAppSupportAPI() < 553779201) {
                this.notifyFailure(shareListener, shareStyleCode, 3);
                return false;
            }

            // 加一个判断,如果title为空或者为null，就把给他一个默认值
            if (TextUtils.isEmpty(shareBean.title)) {
                // Defaults are written back into shareBean before the task reads them.
                shareBean.title = AppConfig.default_share_title;
            }
            if (TextUtils.isEmpty(shareBean.desc)) {
                shareBean.desc = "";
            }

            // 异步解析图片并发送
            TaskUtils.execTaskOnDispatcher(() -> buildAndSendMiniProgram(activity, shareListener), false);
        }
        return true;
    }
}
