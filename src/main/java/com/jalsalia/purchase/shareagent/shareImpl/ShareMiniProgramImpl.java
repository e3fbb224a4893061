/*
 * Shares a WeChat mini-program card whose page path, fallback web URL, title and description come
 * from the bean. share goes ahead only when the bean has a non-empty path. wxMiniProgramShare then
 * runs the base, install and API-level checks, shareLinkMiniProgram builds the message, and
 * sendShareData sends it. The target scene comes from the bean's channel string through
 * getChannelScene, not from mAppId. The two bitmap-scaling helpers aim at a 131072-byte ceiling by
 * taking a linear scale from the square root of the byte ratio.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jalsalia.purchase.shareagent.R;
import com.jalsalia.purchase.shareagent.ShareConfig;
import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.CompressUtils;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareMiniProgramImpl extends AbsShareImpl<IWXAPI>{

    public ShareMiniProgramImpl(IWXAPI api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        // Without a bean or a path nothing happens, and true is returned without calling the
        // listener.
        if (mBean != null) {
            String share_path = mBean.path;
            if (!TextUtils.isEmpty(share_path)) {
                return  wxMiniProgramShare(listener, activity);
            }
        }
        return true;
    }



    public boolean wxMiniProgramShare(IShareListener listener, Activity activity) {
        if (super.share(listener, activity)) {
            // Same gating as a webpage share: status 4 when not installed, status 3 below the SDK
            // support threshold.
            if (!mApi.isWXAppInstalled()) {
                onShareFinish(listener, mAppId, 4);
                return false;
            } else if (!(mApi.getWXAppSupportAPI() >= 0x21020001)) {
                onShareFinish(listener, mAppId, 3);
                return false;
            }
            if (TextUtils.isEmpty(mBean.title)) {
                mBean.title = ShareConfig.VIP_NAME;
            }
            if (TextUtils.isEmpty(mBean.desc)) {
                mBean.desc = "";
            }
            boolean issucess = shareLinkMiniProgram(mBean.channel,mBean.path,activity);
            // A false send is reported as status 1; true is returned regardless.
            if (!issucess) {
                onShareFinish(listener, mAppId, 1);
            }
        }

        return true;
    }

    public boolean shareLinkMiniProgram(String channel,String sharePath, Activity activity) {
        Bitmap thumbBmp = null;
        String shareImg = mBean.miniProgramImg;
        // Uses miniProgramImg only if the file exists and decodes; otherwise the bundled
        // small_minipro drawable is used.
        if (!TextUtils.isEmpty(shareImg) && new File(shareImg).exists()) {
            thumbBmp = BitmapFactory.decodeFile(shareImg);
        }
        if (thumbBmp == null) {
            thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.small_minipro);
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl =  mBean.shareURL;
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";    // 小程序原始id
        miniProgram.path = sharePath;        //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        // compressBitmap is asked for at most 131072 bytes. If the result is still larger, the
        // bundled drawable is attached through setThumbImage instead.
        byte[] imageByte = ImageUtils.compressBitmap(thumbBmp,128 * 1024);
        if (imageByte.length>128 * 1024){
            msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.small_minipro));
        }else {
            msg.thumbData = imageByte;
        }
        msg.title = mBean.title;;                    // 小程序消息title
        msg.description = mBean.desc;// 小程序消息desc

        return sendShareData(channel,msg);
    }

    public static byte[] WeChatBitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Area scales with the square of the side factor, so the side scale is the square root of
        // the byte ratio: a first encode of 524288 bytes gives sqrt(0.25) = 0.5. A first encode
        // under 131072 bytes gives a factor above 1, which enlarges the bitmap.
        float scale = (float) Math.sqrt(128 * 1024f/(output.toByteArray().length));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap resultBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        output.reset();
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        while (output.toByteArray().length > 128 * 1024) {  //循环判断如果压缩后图片是否大于128kb,大于继续压缩
            matrix.setScale(0.9f, 0.9f);   //每次缩小10%
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);     //调用matrix对象，不断缩小图片大小
            output.reset();
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }
        // This is the last encoding made, which is at most 131072 bytes.
        byte[] result = output.toByteArray();
        return result;
    }

    /**
     * Returns null for null input. It returns the input itself when its encoded size is within
     * 131072 bytes or when anything throws; otherwise it returns a rescaled copy. The extra 0.95
     * factor undershoots the estimate: 262144 bytes gives sqrt(0.5) × 0.95 ≈ 0.672, so a 1000 ×
     * 800 bitmap becomes 671 × 537.
     */
    private Bitmap handleScaleWxShareBitmap(Bitmap b) {
        Bitmap bitmap = null;
        if (b == null)
            return bitmap;

        try {
            byte[] imgBmpByte = CompressUtils.bmpToByteArray(b, false);
            if (imgBmpByte.length > 128 * 1024) {
                double scale = Math.sqrt(128 * 1024.0 / imgBmpByte.length) * 0.95f;
                int scaleW = (int) (b.getWidth() * scale);
                int scaleH = (int) (b.getHeight() * scale);
                bitmap = Bitmap.createScaledBitmap(b, scaleW, scaleH, true);
            } else
                bitmap = b;

        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = b;
        }

        return bitmap;
    }


    public boolean sendShareData(String channel,WXMediaMessage msg) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, and the scene comes from the
        // channel string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = getChannelScene(channel);

        return mApi.sendReq(req);
    }

    /**
     * 获取分享渠道
     */
    public static int getChannelScene(String channel) {
        // TextUtils.equals accepts null, so a null or unknown channel yields -99 instead of either
        // scene constant.
        if (TextUtils.equals(channel, "weixin")) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (TextUtils.equals(channel, "pengyou")) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return -99;
    }
}
