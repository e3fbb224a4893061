/*
 * Hosts a LightArt LAView that renders one home-page operation slot from a template id. Each
 * bindData call keeps the data and rebuilds every LightArt hook: a per-bind event dispatcher, a
 * native image factory, URL routing, and expose and click logging. The template protocol is then
 * looked up; if found, the LAView is reattached if needed and inflated, otherwise it is detached
 * from its parent. Either way the callback stored by setBindCallback is told the outcome with the
 * token and position saved there, so setBindCallback has to run before bindData for those values
 * to apply.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.LayoutIds;
import res.ResourceIds;

import app.dispatch.LaunchHandler;
import app.cache2.LightEventDispatcher;
import app.image.FrescoUtils;
import app.image2.ImageRequest2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.lightart.LAView;
import com.synerel.lightart.component.ViewFactory;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.image.factory.FixUrlEnum;
import com.jalsalia.vswxk.lightart.BaseNativeLogCreator;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.ui.adapt.OnItemIdPositionListener;
import com.jalsalia.vswxk.main.ui.util.AdvertNavigateClickHandler;
import com.jalsalia.vswxk.main.ui.util.HomeListGoodsNavigateEmitHelper;
import com.jalsalia.vswxk.main.ui.util.HomeListShareNavigateEmitHelper;
import com.jalsalia.vswxk.main.ui.util.HomeOperateOptHelper;
import com.jalsalia.vswxk.main.ui.util.HomeOperateUtils;
import com.jalsalia.vswxk.main.ui.util.HomeReceiveProfitGiftEmitHelper;
import com.jalsalia.vswxk.main.ui.util.HomeRedPacketShareEmitHelper;
import com.jalsalia.vswxk.main.ui.util.HomeTaskEnrollEmitHelper;
import com.jalsalia.vswxk.main.ui.util.RankingListConfig;
import com.jalsalia.vswxk.main.ui.util.ImageLoadCallback;
import com.jalsalia.vswxk.widget.ImageViewEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeOperateLightArtView extends FrameLayout {

    /**
     * Found once in the constructor; later binds may detach and reattach it, but the same instance
     * is kept.
     */
    private final LAView laView;
    /**
     * Original parent and index, kept so a detached laView can be put back in its place.
     */
    private final ViewGroup laViewParent;
    private final int laViewIndex;
    /**
     * Handed back unchanged to bindCallback; stays 0, and the position stays -1, when
     * setBindCallback has not been called.
     */
    private long bindPersistToken = 0L;
    private int bindAdapterPosition = -1;
    private AdPositionData.AdvertLightArtData advertLightArtData;
    private String templateId;

    @Nullable
    private OnItemIdPositionListener bindCallback;

    public HomeOperateLightArtView(@NonNull Context context) {
        this(context, null);
    }

    public HomeOperateLightArtView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeOperateLightArtView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeOperateLightArtView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(LayoutIds.homeOperateLightArtView, this);
        laView = findViewById(ResourceIds.laView);
        laViewParent = (ViewGroup) laView.getParent();
        laViewIndex = laViewParent != null ? laViewParent.indexOfChild(laView) : -1;
    }

    /**
     * advertLightArtData must not be null, since its templateId is read at once.
     */
    public void bindData(AdPositionData.AdvertLightArtData advertLightArtData) {
        this.advertLightArtData = advertLightArtData;
        templateId = advertLightArtData.templateId;
        createLightArtView(advertLightArtData);
    }

    private void createLightArtView(AdPositionData.AdvertLightArtData advertLightArtData) {
        // A new dispatcher per bind, so the listeners added below belong to this bind only.
        LightEventDispatcher eventDispatcher = new LightEventDispatcher();
        // When this callback reports that all loads have finished, the view reports exposure
        // through expose().
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
            @Override
            public void onAllFinished(boolean isSuccess) {
                HomeOperateLightArtView.this.expose();
            }
        };

        laView.setNativeViewCreator(new ViewFactory() {
            @Override
            public View inflateView(Context context, View convertView, int viewType, int section, ViewGroup parent, Object item) {
                // Creation by position is not handled here; it always returns null.
                return null;
            }

            @Override
            public View inflateViewByName(Context context, String name, JSONObject json) {
                // Only the "native_image" component is built natively; any other name, or null
                // JSON, returns null.
                if ("native_image".equals(name) && json != null) {
                    ImageView imageView = new ImageViewEx(context);
                    String url = json.optString("url");
                    ImageView.ScaleType scaleType = HomeOperateUtils.parseScaleType(json);
                    if (scaleType != null) {
                        imageView.setScaleType(scaleType);
                    }

                    if (!TextUtils.isEmpty(url)) {
                        ImageRequest2 requestBuilder = new ImageRequest2.Builder2(url)
                                .setFixUrl(FixUrlEnum.UNKNOWN)
                                .setSizeMode(-1)
                                .build();

                        String keyImg = json.optString("key_img");
                        // key_img "1" turns brightening off; any other value, including a missing
                        // key that optString reads as empty, turns it on.
                        boolean shouldBrighten = !TextUtils.equals(keyImg, "1");
                        FrescoUtils.fetchImage(context, requestBuilder, false, imageLoadCallback.createSubscriber(imageView, shouldBrighten));
                    }

                    return imageView;
                }
                return null;
            }
        });
        laView.setBaseNativeNavigateCreator(new LaunchHandler() {
            @Override
            public void handle(Context context, String objData, String type, Object data) {
                // Empty route strings are ignored; otherwise objData is passed to the URL router
                // as the target.
                if (TextUtils.isEmpty(objData)) {
                    return;
                }
                AppLog.info(HomeOperateUtils.class, "routeUrl:" + objData);
                UrlRouterManager.getInstance().startRoute(context, objData);
            }
        });

        // Every action payload goes to this bind's dispatcher, whose listeners added below act on
        // it; the name and data are only logged here.
        laView.setIlaActionEmitCallback(lightEventPayload -> {
            eventDispatcher.onEventLightCallback(lightEventPayload);
            String eventName = lightEventPayload.getName();
            String jsonParams = lightEventPayload.getData().toString();

            AppLog.info(HomeOperateUtils.class, "eventName:" + eventName + ";params:" + jsonParams);
        });

        laView.setBaseNativeLogCreator(new BaseNativeLogCreator(getContext()) {
            @Override
            protected Object interceptExpose(Context context, JSONObject jsonObject, JSONObject jsonObjectBussiness, String indexPath) {
                // Each path returns SKIP_MARKER; a null base object is skipped without tracking.
                if (jsonObject == null) {
                    return SKIP_MARKER;
                }

                String baseParamsStr = String.valueOf(jsonObject);
                String bussinessParamsStr = String.valueOf(jsonObjectBussiness);
                AppLog.info(HomeOperateUtils.class, "expose:" + baseParamsStr + ";business:" + bussinessParamsStr + ";indexPath:" + indexPath);
                HomeOperateUtils.trackActivity(jsonObject);
                return SKIP_MARKER;
            }

            @Override
            protected Object interceptClick(Context context, JSONObject jsonObject, JSONObject jsonObjectBussiness, String indexPath) {
                if (jsonObject == null) {
                    return SKIP_MARKER;
                }

                String baseParamsStr = String.valueOf(jsonObject);
                String bussinessParamsStr = String.valueOf(jsonObjectBussiness);
                AppLog.info(HomeOperateUtils.class, "click:" + baseParamsStr + ";business:" + bussinessParamsStr + ";indexPath:" + indexPath);
                // A click also passes the activity field to RankingListConfig before the event is
                // tracked.
                RankingListConfig.resetRankingListTimesOnClick(jsonObject.optString("activity"));
                HomeOperateUtils.trackActivity(jsonObject);
                return SKIP_MARKER;
            }
        });

        // The first listener feeds its payload back into laView as an event; the others act as
        // their own classes define.
        eventDispatcher.addListener(new AdvertNavigateClickHandler(getContext(), true) {
            @Override
            public void onData(LightEventDispatcher.EventPayload eventPayload) {
                laView.postEvent(eventPayload.name, eventPayload.message, eventPayload.json);
            }
        }).addListener(new HomeListGoodsNavigateEmitHelper(getContext()) {
        }).addListener(new HomeListShareNavigateEmitHelper(getContext()) {
        }).addListener(new HomeTaskEnrollEmitHelper(getContext()) {
        }).addListener(new HomeRedPacketShareEmitHelper(getContext()) {
        }).addListener(new HomeReceiveProfitGiftEmitHelper(getContext()) {
        });

        // Stays false unless inflate returns normally.
        boolean inflateOk = false;
        LAProtocol protocol = HomeOperateUtils.getProtocol(advertLightArtData.templateId);
        if (protocol != null) {
            // A view detached by an earlier bind without a protocol is put back first.
            if (laView.getParent() == null && laViewParent != null) {
                // Math.min keeps the index in range if the parent lost children in the meantime,
                // e.g. a saved index of 2 with one child left inserts at 1.
                laViewParent.addView(laView, Math.min(laViewIndex, laViewParent.getChildCount()));
            }
            try {
                // A cached template is fed in before inflate; a malformed cache entry is logged
                // and inflate still runs.
                String cached = HomeOperateUtils.getCachedTemplate(advertLightArtData.templateId);
                if (!TextUtils.isEmpty(cached)) {
                    try {
                        laView.cacheTemplate(new JSONObject(cached));
                    } catch (JSONException e) {
                        AppLog.errorWithThrowable(HomeOperateLightArtView.class, e);
                        HomeOperateOptHelper.logEvent(
                                "inflate.cacheTplEx tid=" + advertLightArtData.templateId,
                                "ex=" + e.getClass().getSimpleName()
                        );
                    }
                }
                laView.inflate(protocol);
                inflateOk = true;
                // Only reached when inflate did not throw.
                imageLoadCallback.onAllSubmitted();
            } catch (Throwable e) {
                AppLog.error(HomeOperateLightArtView.class, "inflate.ex templateId=" + advertLightArtData.templateId + " ex=" + e.getClass().getSimpleName());
                HomeOperateOptHelper.logEvent(
                        "inflate.fail tid=" + advertLightArtData.templateId,
                        "ex=" + e.getClass().getSimpleName()
                );
                inflateOk = false;
            }
            if (inflateOk) {
                HomeOperateOptHelper.logEvent(
                        "inflate.ok tid=" + advertLightArtData.templateId, null);
            }
            // A successful inflate is reported through onItemMoved and a failure through
            // onItemChanged, both with the stored token and position.
            if (bindCallback != null) {
                if (inflateOk) {
                    bindCallback.onItemMoved(bindPersistToken, bindAdapterPosition);
                } else {
                    bindCallback.onItemChanged(bindPersistToken, bindAdapterPosition);
                }
            }
        } else {
            HomeOperateOptHelper.logEvent(
                    "inflate.noProtocol tid=" + advertLightArtData.templateId, "reason=protocolNull");
            // Without a protocol the LAView is removed from its parent; a later bind that finds a
            // protocol puts it back.
            if (laView.getParent() != null) {
                ((ViewGroup)laView.getParent()).removeView(laView);
            }
            if (bindCallback != null) {
                bindCallback.onItemChanged(bindPersistToken, bindAdapterPosition);
            }
        }
    }

    /**
     * Only affects binds that start after this call, since createLightArtView reads these fields
     * when it runs.
     */
    public void setBindCallback(@Nullable OnItemIdPositionListener bindCallback, long bindPersistToken, int bindAdapterPosition) {
        this.bindCallback = bindCallback;
        this.bindPersistToken = bindPersistToken;
        this.bindAdapterPosition = bindAdapterPosition;
    }

    /**
     * Also triggered when the image load callback from the last bind reports all loads finished.
     */
    public void expose() {
        if (laView != null) {
            laView.expose();
        }
    }

    public AdPositionData.AdvertLightArtData getAdvertLightArtData() {
        return advertLightArtData;
    }

    public String getTemplateId() {
        return templateId;
    }


    /**
     * 同步超级补贴到LightArt
     */
    public void updateSuperAllowanceUI(Map<String, Object> param) {
        // Does nothing for null params or when HomeOperateUtils cannot build template data.
        if (laView == null || param == null) {
            return;
        }

        JSONObject jsonData = HomeOperateUtils.buildTemplateData(param);
        if (jsonData == null) {
            return;
        }

        LightEventDispatcher.EventPayload eventPayload = new LightEventDispatcher.EventPayload();
        eventPayload.name = "home_operation_allowance_id";
        eventPayload.message = "refresh_home_operation_allowance_view";
        eventPayload.json = jsonData;
        // Posted straight to laView rather than through the bind's dispatcher.
        laView.postEvent("home_operation_allowance_id", "refresh_home_operation_allowance_view", jsonData);
    }

    public LAView getLaView() {
        return laView;
    }
}
