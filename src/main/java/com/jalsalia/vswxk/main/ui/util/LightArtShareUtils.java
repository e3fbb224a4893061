/*
 * Renders a LightArt share template off-screen into a bitmap. loadShareView fetches and transforms
 * the template on a background task, inflates the signed protocol into a detached FrameLayout, and
 * lets NativeImageViewCreator register each native image load with a shared ImageLoadCallback.
 * When that callback reports that all images have finished, the layout is captured as a bitmap and
 * passed to the caller; a failure at any step ends in onError instead. Both outcomes are delivered
 * through TaskUtils.execTaskOnDispatcher.
 */
package com.jalsalia.vswxk.main.ui.util;

import transform.LightArtResult;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cache2.LightArtBootstrap;
import app.cache2.LightArtLoader;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAViewSign;
import com.synerel.lightart.utils.LightArtBridge;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.main.model.LaRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LightArtShareUtils {
    public static String couponShareBatchTemplateId = "620945512324931447";

    public static String couponShareBatchNoTitle = "la_wxk_coupon_share_batch_notitle";

    public static String giftCouponShareMini = "la_wxk_gift_coupon_share_mini";

    public static String recommendShareTemplateId = "763405031020961128";

    public static String subjectShareTemplateId = "903300727919615034";

    public static String defaultShareTemplateId = "762330798706660524";

    /** 【券】分享卡片(多品牌) **/
    public static String couponShareMiniMultiBrand = "la_wxk_coupon_share_mini_multi_brand";

    /** 【券】分享卡片(单品牌) **/
    public static String couponShareMiniSingleBrand = "la_wxk_coupon_share_mini_single_brand";

    /** 【专场】单品牌 **/
    public static String subjectShareBrandStyle1 = "la_wxk_subject_share_brand_style1";

    /** 【精选】分享卡片 **/
    public static String shareMiniJingXuanGceBrand = "la_wxk_share_mini_jing_xuan_gce_brand";

    /** 【商铺券】 **/
    public static String shareMiniGiftCouponShop = "la_wxk_share_mini_gift_coupon_shop";

    /**
     * 加载模板generate view
     */
    public static void loadShareView(final Context context, final String templateId, final Map map, final TaskUtils.TaskCallback2 callback) {
        // The layout is never attached to a window; it only hosts the template view for capture.
        final FrameLayout layout = new FrameLayout(context);
        //定义Image load callback, 处理图片加载逻辑
        final ImageLoadCallback loadCallback = new ImageLoadCallback() {
            @Override
            public void onAllFinished(boolean success) {
                // On success the layout is captured after its images have loaded; on failure an
                // error is reported and no bitmap is passed.
                if (success) {
                    //回调生成后的图片
                    notifySuccess(callback, ViewBitmapUtils.captureView(layout));
                } else {
                    //回调错误
                    notifyError(callback);
                }
            }
        };
        //获取模板内容和打包数据
        TaskUtils.execCallable(() -> fetchProtocolData(context, map, templateId),
                //在指定view中inflate view
                protocol -> bindViewToLayout(context, loadCallback, layout, callback, protocol)
        );
    }

    /**
     * 从接口获取模板内容并且打包数据
     */
    private static LAProtocol fetchProtocolData(Context context, Map map, String templateId) {
        try {
            // Initializes LightArt on demand when no manager instance exists yet.
            if (LightArtManager.getInstance() == null) {
                LightArtBootstrap.init(context);
            }

            JSONObject mapJSONObject = new JSONObject(map);
            // A non-empty templateId in the map overrides the argument.
            String mapTemplateId = mapJSONObject.optString("templateId");
            if (!TextUtils.isEmpty(mapTemplateId)) {
                templateId = mapTemplateId;
            }
            // The map's data entry must be a JSON object string, and it is wrapped as {"data":
            // {...}} for the transform; a missing entry becomes an empty string, which fails to
            // parse.
            String data = mapJSONObject.optString("data");
            JSONObject packageJsonObj = new JSONObject().put("data", new JSONObject(data));
            return fetchLaProtocol(context, templateId, packageJsonObj);
        } catch (Exception e) {
            // Every exception here, including those from fetchLaProtocol, becomes null, and
            // bindViewToLayout reports null as an error.
            return null;
        }
    }

    /**
     * 加载模板
     *
     * @param tpCode  模板id
     */
    private static LAProtocol fetchLaProtocol(Context context, String tpCode, JSONObject packageJsonObj) throws JSONException {
        // 服务端数据
        LaRequest.Param param = new LaRequest.Param();
        // The template code goes into a request signed by SignedParams; an empty response means
        // there is no template and gives null.
        param.setLaTpCode(tpCode);
        String url = new SignedParams(param).buildUrl("https://mapi.shop.example/mobile/rest/operation/lightart/templateContent/v1");
        String jsonStr = LightArtLoader.fetch(url);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // 执行打包.
        LightArtBridge.TransformOptions options = new LightArtBridge.TransformOptions();
        options.setTemplateName("share");
        LightArtResult res = LightArtBridge.transformData(context, packageJsonObj, jsonStr, false, options);
        // Code 0 marks a successful transform; the body is then read from
        // $lightart.head.templates.body.
        if (res.code == 0) {
            JSONObject lightArtalData = new JSONObject(res.data);
            JSONObject la = lightArtalData.optJSONObject("$lightart");
            JSONObject head = la.optJSONObject("head");
            JSONObject templates = head.optJSONObject("templates");
            // 对body进行签名保护
            LAViewSign sign = LAView.sign(templates.optJSONObject("body"));
            // The protocol is returned only when signing produced both a non-empty signature and a
            // protocol.
            if (!TextUtils.isEmpty(sign.mSignature) && sign.mProtocol != null) {
                return sign.mProtocol;
            }
        }
        return null;
    }

    private static void bindViewToLayout(
            Context context, final ImageLoadCallback loadCallback, FrameLayout layout,
            TaskUtils.TaskCallback2 callback, Object data) {
        // Anything that is not an LAProtocol, null included, ends in an error callback.
        if (data instanceof LAProtocol) {
            //在view中inflate模板
            LAView laView = new LAView(context);
            // The creator must be set before inflate so that native_image nodes get image views
            // wired to loadCallback.
            laView.setNativeViewCreator(new NativeImageViewCreator(loadCallback));
            laView.inflate((LAProtocol) data);
            // Clearing first keeps exactly one template view in the layout.
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
            // After the view is added, onAllSubmitted tells the callback that inflate has returned
            // and its image loads are registered.
            layout.addView(laView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //通知完成
            loadCallback.onAllSubmitted();
        } else {
            notifyError(callback);
        }
    }

    //提取view的缩放规则
    static ImageView.ScaleType getScaleType(JSONObject imgObj) {
        // Used by NativeImageViewCreator; returns null for display values it does not map.
        return parseDisplayScaleType(imgObj);
    }

    //回调生成后的图片
    static void notifySuccess(final TaskUtils.TaskCallback2 callback, final Bitmap bitmap) {
        postSuccess(callback, bitmap);
    }

    //回调错误
    static void notifyError(final TaskUtils.TaskCallback2 callback) {
        postError(callback);
    }

    private static ImageView.ScaleType parseDisplayScaleType(JSONObject imgObj) {
        // optString gives an empty string for a missing key, so the switch never sees null. center
        // maps to FIT_CENTER, fill to FIT_XY and crop to CENTER_CROP; any other value yields null
        // and the view keeps its default.
        String display = imgObj.optString("display");
        ImageView.ScaleType scaleType = null;
        switch (display) {
            case "center":
                scaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case "fill":
                scaleType = ImageView.ScaleType.FIT_XY;
                break;
            case "crop":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
        }
        return scaleType;
    }

    //分发错误回调
    private static void postError(TaskUtils.TaskCallback2 callback) {
        TaskUtils.execTaskOnDispatcher(() -> {
            // A null callback drops the error.
            if (callback != null) callback.onError(new IllegalStateException("share card not rendered"));
        }, true);
    }

    //分发成功回调
    private static void postSuccess(TaskUtils.TaskCallback2 callback, Bitmap bitmap) {
        TaskUtils.execTaskOnDispatcher(() -> {
            // A null callback drops the bitmap.
            if (callback != null) callback.onSuccess(bitmap);
        }, true);
    }
}
