/*
 * Renders a home dialog from a LightArt template into an LAView and reports when its images have
 * loaded. render wires the view's native image factory, route handler, event listeners and log
 * interceptors, then runs prepareProtocol through TaskUtils and passes the result to bindProtocol.
 * prepareProtocol fetches the template content, merges the caller's declared data into it and
 * signs the body into an LAProtocol. bindProtocol caches the template and inflates the protocol,
 * or detaches the view on failure. loadProtocol writes templateJson and bindProtocol reads it, so
 * one manager instance carries the last fetched template between calls.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cache2.LightArtBootstrap;
import app.cache2.LightArtLoader;
import app.cache2.LightEventDispatcher;
import app.cache2.TemplateParser;
import app.image.FrescoUtils;
import app.image2.ImageRequest2;
import app.dispatch.LaunchHandler;
import response.payload.JsonPayload;
import transform.LightArtResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.component.ViewFactory;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAViewSign;
import com.synerel.lightart.utils.LightArtBridge;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.commons.image.factory.FixUrlEnum;
import com.jalsalia.vswxk.lightart.BaseNativeLogCreator;
import com.jalsalia.vswxk.main.model.LaRequest;
import com.jalsalia.vswxk.widget.ImageViewEx;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LightArt 业务管理器，负责：
 * 1. 拉取模板协议 + 模板原文
 * 2. 合并模板数据
 * 3. 事件派发与绑定
 */
public class HomeDialogLightArtManager {
    private final Context context;
    /**
     * Template JSON text from the latest fetch that carried data; a fetch without data keeps the
     * earlier value.
     */
    private String templateJson;

    public HomeDialogLightArtManager(Context context) {
        this.context = context;
    }

    /**
     * Called with the LAView once all its images have loaded successfully.
     */
    public interface LaViewCallback {
        void onViewReady(LAView laView);
    }

    /**
     * 加载 LA 模板协议
     */
    private LAProtocol loadProtocol(Context context, String code, JSONObject templateDeclaredData) throws Exception {
        LaRequest.Param param = new LaRequest.Param();
        param.setLaTpCode(code);
        String raw = LightArtLoader.fetch(new SignedParams(param).buildUrl("https://api.shop.example/mobile/rest/operation/lightart/templateContent/v1"));
        // A null or empty response means nothing to render, so no protocol is returned.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        // 解析模板 JSON（处理可能的空 data）
        Pair pair = TemplateParser.parseTemplate(raw);
        JSONObject lightArtData = (pair != null && pair.second != null) ? (JSONObject) pair.second : null;
        if (lightArtData != null) {
            templateJson = lightArtData.toString();
        }
        JSONObject data = templateDeclaredData;
        LightArtBridge.TransformOptions options = new LightArtBridge.TransformOptions();
        options.setTemplateName("home_dialog");
        // The declared data is merged into the template; any non-zero result code yields no
        // protocol.
        LightArtResult result = LightArtBridge.transformDataAndCompare(context, data, templateJson, true, options);
        if (result.code == 0) {
            // 根据处理后的数据生成 signature
            JSONObject laContent = new JSONObject(result.result);
            // Walks $lightart.head.templates.body; if any level is missing, requireNonNull throws,
            // and prepareProtocol catches it and returns null.
            LAViewSign entrySign = LAView.sign(Objects.requireNonNull(Objects.requireNonNull(
                            Objects.requireNonNull(laContent.optJSONObject("$lightart"))
                                    .optJSONObject("head"))
                    .optJSONObject("templates"))
                    .optJSONObject("body"));
            // A protocol is returned only when it comes with a non-empty signature.
            if (!TextUtils.isEmpty(entrySign.mSignature) && entrySign.mProtocol != null) {
                return entrySign.mProtocol;
            }
        }
        return null;
    }

    /**
     * 解析 ImageView 的缩放策略
     */
    private ImageView.ScaleType parseScaleType(JSONObject dataJson) {
        // optString yields an empty string for a missing key, so the switch never sees null; any
        // value other than crop, center or fill returns null and leaves the ImageView's default
        // scale type.
        String display = dataJson.optString("display");
        ImageView.ScaleType scaleType = null;
        switch (display) {
            case "crop":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "center":
                scaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case "fill":
                scaleType = ImageView.ScaleType.FIT_XY;
                break;
        }
        return scaleType;
    }

    /**
     * 分发 emit 事件
     */
    private static void dispatchEmitEvent(LightEventDispatcher dispatcher, JsonPayload jsonPayload) {
        // The payload goes to the dispatcher's listeners first, then its name and data are logged
        // under the HomeOperateUtils tag.
        dispatcher.onEventLightCallback(jsonPayload);
        String eventName = jsonPayload.getName();
        String params = jsonPayload.getData().toString();
        AppLog.info(HomeOperateUtils.class, "eventName:" + eventName + ";params:" + params);
    }

    /**
     * 后台预加载协议
     */
    private LAProtocol prepareProtocol(String laTpCode, JSONObject declaredData) {
        try {
            // LightArt is initialised on first use if no manager instance exists yet.
            if (LightArtManager.getInstance() == null) {
                LightArtBootstrap.init(context);
            }
            return loadProtocol(context, laTpCode, declaredData);
        } catch (Exception e) {
            AppLog.errorWithThrowable(HomeDialogLightArtManager.class, e);
            return null;
        }
    }

    /**
     * 绑定协议，触发渲染
     */
    private void bindProtocol(LAView laView, ImageLoadCallback loadCallback, Object protocolObj) {
        // Anything other than an LAProtocol, including null, detaches the view from its parent if
        // it has one.
        if (protocolObj instanceof LAProtocol) {
            LAProtocol protocol = (LAProtocol) protocolObj;
            try {
                // The template is cached before inflate; if templateJson cannot be parsed, the
                // view is detached and not inflated.
                laView.cacheTemplate(new JSONObject(this.templateJson));
            } catch (JSONException e) {
                AppLog.errorWithThrowable(HomeDialogLightArtManager.class, e);
                if (laView.getParent() != null) {
                    ((ViewGroup) laView.getParent()).removeView(laView);
                }
                return;
            }
            // 先绑定数据，再监听图片加载完成回调
            laView.inflate(protocol);
            // Called after inflate, which runs the native view factory below where each image
            // fetch registers its subscriber.
            loadCallback.onAllSubmitted();
        } else {
            if (laView.getParent() != null) {
                ((ViewGroup) laView.getParent()).removeView(laView);
            }
        }
    }

    /**
     * 渲染入口
     *
     * @param laActionData 模板数据
     * @param code         模板 code，用于请求 templateContent
     * @param onReady      图片加载完成后的回调
     */
    public void render(JSONObject laActionData, String code, LaViewCallback onReady) {
        // Without a context nothing is created and onReady is never called.
        if (context == null) {
            return;
        }

        // 创建 LAView 实例
        final LAView laView = new LAView(context);

        // 创建图片加载回调
        final ImageLoadCallback imageCallback = new ImageLoadCallback() {
            @Override
            public void onAllFinished(boolean allLoaded) {
                // onReady fires only when every image loaded; if any failed, the caller receives
                // no view.
                if (allLoaded) {
                    if (onReady != null) {
                        onReady.onViewReady(laView);
                    }
                }
            }
        };
        laView.setNativeViewCreator(new ViewFactory() {
            @Override
            public View inflateView(Context context, View convertView, int viewType, int section, ViewGroup parent, Object item) {
                // Only named native views are built here; the generic path returns null.
                return null;
            }

            @Override
            public View inflateViewByName(Context context, String name, JSONObject json) {
                // native_image builds an ImageViewEx with the scale type from display and fetches
                // url through Fresco, registering each fetch with imageCallback; an empty url
                // yields an image view with no request.
                if ("native_image".equals(name) && json != null) {
                    ImageView imageView = new ImageViewEx(context);
                    String imageUrl = json.optString("url");
                    ImageView.ScaleType scaleType = parseScaleType(json);
                    if (scaleType != null) {
                        imageView.setScaleType(scaleType);
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageRequest2 imageRequest = new ImageRequest2.Builder2(imageUrl).setFixUrl(FixUrlEnum.UNKNOWN)
                                .setSizeMode(-1).build();
                        String imgFormat = json.optString("key_img");
                        // The second createSubscriber argument is false only when key_img is "1".
                        FrescoUtils.fetchImage(context, imageRequest, false,
                                imageCallback.createSubscriber(imageView, (!TextUtils.equals(imgFormat, "1"))));
                    }
                    return imageView;
                }
                return null;
            }
        });

        laView.setBaseNativeNavigateCreator(new LaunchHandler() {
            @Override
            public void handle(Context routeContext, String route, String path, Object trace) {
                // Empty routes are ignored; others go to UrlRouterManager with the routing
                // context.
                if (TextUtils.isEmpty(route)) {
                    return;
                }
                AppLog.info(HomeOperateUtils.class, "routeUrl:" + route);
                UrlRouterManager.getInstance().startRoute(routeContext, route);
            }
        });

        // hasDordaNorImage is false here; tracking events built by the handler are posted back into
        // this LAView.
        final LightEventDispatcher eventDispatcher = new LightEventDispatcher()
                .addListener(new AdvertNavigateClickHandler(context, false) {
                    @Override
                    public void onData(LightEventDispatcher.EventPayload payload) {
                        laView.postEvent(payload.name, payload.message, payload.json);
                    }
                })
                .addListener(new HomeListGoodsNavigateEmitHelper(context) {
                })
                .addListener(new HomeListShareNavigateEmitHelper(context) {
                });
        // Every emit action from the view passes through eventDispatcher and is then logged.
        laView.setIlaActionEmitCallback(action -> {
            dispatchEmitEvent(eventDispatcher, action);
        });

        laView.setBaseNativeLogCreator(new BaseNativeLogCreator(context) {
            @Override
            protected Object interceptExpose(Context context, JSONObject eventData, JSONObject platformData, String actionName) {
                // Expose and click events are both reported through reportActivityEvent, and then
                // SKIP_MARKER from the base class is returned.
                reportActivityEvent(eventData);
                return SKIP_MARKER;
            }

            @Override
            protected Object interceptClick(Context context, JSONObject eventData, JSONObject platformData, String actionName) {
                reportActivityEvent(eventData);
                return SKIP_MARKER;
            }
        });

        // 后台解析模板，完成后绑定 LAView
        TaskUtils.execCallable(() -> prepareProtocol(code, laActionData), protocolBy -> {
            // The callback receives prepareProtocol's result, which is null on any failure.
            bindProtocol(laView, imageCallback, protocolBy);
        });
    }

    /**
     * 上报 extension 结构中的 activity 和 property 字段到平台
     */
    private void reportActivityEvent(JSONObject eventData) {
        String activity = eventData.optString("activity");
        JSONObject property = eventData.optJSONObject("property");
        // Nothing is reported without an activity name; a missing property object still reports
        // the activity with empty params.
        if (TextUtils.isEmpty(activity)) {
            return;
        }
        LogParams params = new LogParams();
        if (property != null) {
            // Each property key is copied with its raw value into the log parameters.
            for (Iterator<String> it = property.keys(); it.hasNext(); ) {
                String key = it.next();
                params.putObject(key, property.opt(key));
            }
        }
        EventTracker.logActivityWithParam(activity, params);
    }
}
