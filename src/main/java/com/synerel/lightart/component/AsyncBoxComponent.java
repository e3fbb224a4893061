/*
 * Fills a FrameLayout asynchronously from an LAAsyncBoxProtocol. bindProtocol first shows the
 * loading protocol, then gathers a "template" and a "data" JSON object into asyncData. Each is
 * taken inline, from a preset template name, or from a URL fetched through LightArtAdapter; when
 * none of the four sources is set, the whole payload is fetched from the protocol URL instead.
 * renderFromJson runs after each piece arrives and proceeds only once both keys are present,
 * handing them to LightArtBridge.transformAsync. Its result is parsed into the single child
 * component that replaces the frame's contents, any failure on the way shows the error protocol,
 * and exposure reporting is passed through to that child.
 */
package com.synerel.lightart.component;

import adapter.LightArtAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LAAsyncBoxProtocol;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAProtocolParser;
import com.synerel.lightart.utils.LightArtBridge;

import org.json.JSONException;
import org.json.JSONObject;

import util.BoundsHelper;
import callback.DataCallback;
import model.RequestOptions;

public class AsyncBoxComponent extends LAComponent {
    /**
     * Shared by bindProtocol and every request callback, holding the "template" and "data" objects
     * under those keys until both exist. JSONObject.put with a null value removes the key, so a
     * response lacking its object leaves that piece absent and renderFromJson does not render.
     */
    private JSONObject asyncData = new JSONObject();
    /**
     * Set only by buildChildFromJson; loading and error components shown through
     * showProtocolOnMain are not kept here, so they receive no bounds changes or exposure calls.
     */
    private LAComponent childComponent;
    /**
     * Set through setReady and read only when the parent is a TabComponent, to decide whether a
     * newly built child reports exposure.
     */
    private boolean ready;

    public AsyncBoxComponent(LAView LAView, LAProtocol protocol) {
        super(LAView, protocol);
    }

    /**
     * Clears the frame first so the box holds one child at a time: the loading view is replaced by
     * the result or by the error view.
     */
    private void showChildView(View childView, FrameLayout.LayoutParams layoutParams) {
        ((FrameLayout) this.view).removeAllViews();
        ((FrameLayout) this.view).addView(childView, layoutParams);
    }

    /**
     * Posts to the main looper so the view changes happen on the main thread whichever thread
     * calls it. A null protocol, such as an unset loading or error protocol, makes the posted task
     * do nothing. Bounds are resolved against the parent bounds before the component is created,
     * so the layout params read resolved sizes.
     */
    private void showProtocolOnMain(final LAProtocol protocol) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (protocol != null) {
                    BoundsHelper.resolveBounds(laView,getParentBounds(), protocol.getBounds());
                    LAComponent m = ComponentFactory.createComponent(laView, protocol);
                    LABounds bounds = protocol.getBounds();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.mWidth, bounds.mHeight);
                    layoutParams.leftMargin = bounds.mCoordinateX;
                    layoutParams.topMargin = bounds.mCoordinateY;
                    // Without a percent string the fixed size is replaced by WRAP_CONTENT, so only
                    // percent-based sizes keep the resolved pixel value; for example mWidth 300
                    // with an empty mWidthPercent gives a WRAP_CONTENT width.
                    if (TextUtils.isEmpty(bounds.mWidthPercent)) {
                        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }

                    if (TextUtils.isEmpty(bounds.mHeightPercent)) {
                        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }
                    if (m != null) {
                        m.initView();
                        m.measureIntrinsicBounds(protocol);
                        showChildView(m.getRenderView(), layoutParams);
                    }

                }

            }
        });
    }

    /**
     * Fetches the data document and stores its "data" member, then tries to render, which only
     * succeeds if the template is already in asyncData. A failed request shows the error protocol.
     */
    private void loadDataFromUrl(String url) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.setCacheMode(0);
        requestOptions.setUseCache(false);
        LightArtAdapter.get().request(url, null, requestOptions, new DataCallback() {
            @Override
            public void onFailure(Exception e, RequestOptions requestOptions, JSONObject extra) {
                showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject extra, RequestOptions options) {
                try {
                    asyncData.put("data", data.optJSONObject("data"));
                    renderFromJson(asyncData);
                } catch (JSONException e) {
                    showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Used when the protocol carries no inline template or data and no URL for either: the
     * response is rendered as-is, so it must itself hold both "template" and "data" objects. An
     * empty URL sends no request and leaves the loading view showing.
     */
    private void loadProtocolFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setCacheMode(0);
            requestOptions.setUseCache(false);
            LightArtAdapter.get().request(url, null, requestOptions, new DataCallback() {
                @Override
                public void onFailure(Exception e, RequestOptions requestOptions, JSONObject extra) {
                    showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
                }

                @Override
                public void onSuccess(JSONObject data, JSONObject extra, RequestOptions options) {
                    renderFromJson(data);
                }
            });
        }

    }

    /**
     * Same flow as loadDataFromUrl for the "template" member; when both pieces come from URLs,
     * whichever response arrives later is the one that triggers the transform.
     */
    private void loadTemplateFromUrl(String url) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.setCacheMode(0);
        requestOptions.setUseCache(false);
        LightArtAdapter.get().request(url, null, requestOptions, new DataCallback() {
            @Override
            public void onFailure(Exception e, RequestOptions requestOptions, JSONObject extra) {
                showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject extra, RequestOptions options) {
                try {
                    asyncData.put("template", data.optJSONObject("template"));
                    renderFromJson(asyncData);
                } catch (JSONException e) {
                    showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only called when getData() is non-null; a JSONException shows the error protocol.
     */
    private void putDataFromProtocol() {
        try {
            asyncData.put("data", ((LAAsyncBoxProtocol)protocol).getData());
        } catch (JSONException e) {
            showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
            e.printStackTrace();
        }
    }

    /**
     * An inline template takes priority; otherwise the named preset is read from laView and
     * parsed, and a parse failure shows the error protocol.
     */
    private void putTemplateFromProtocol() {
        try {
            JSONObject template = ((LAAsyncBoxProtocol)protocol).getTemplate();
            if (template == null) {
                template = new JSONObject(laView.getTemplate(((LAAsyncBoxProtocol)protocol).getPresetTemplateName()));
            }

            asyncData.put("template", template);
        } catch (JSONException e) {
            showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
            e.printStackTrace();
        }
    }

    /**
     * Null input shows the error protocol, while input missing either key is ignored, which is how
     * calls made before both pieces have arrived wait for the later one. The data object is
     * modified in place by adding "$extra", and the template is cached on laView before the
     * transform starts.
     */
    private void renderFromJson(JSONObject object) {
        if (object == null) {
            showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
        } else if (object.optJSONObject("template") != null && object.optJSONObject("data") != null) {
            JSONObject templateJson = object.optJSONObject("template");
            JSONObject dataJson = object.optJSONObject("data");
            if (laView.getExtraData() != null) {
                try {
                    dataJson.put("$extra", laView.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            laView.cacheTemplate(templateJson);
            // The transform receives the data object and the template as a string; its failure
            // shows the error protocol and its success builds the child.
            LightArtBridge.transformAsync(laView.getContext(), new LightArtBridge.TransformCallback() {
                @Override
                public void onFail(int code, String message) {
                    showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getErrorProtocol());
                }

                @Override
                public void onSuccess(JSONObject res) {
                    buildChildFromJson(res);
                }
            }, dataJson, templateJson.toString());
        }
    }

    /**
     * The result is dropped entirely when the frame is not attached to a parent. The child
     * protocol is parsed against the parent bounds and laid out with the same WRAP_CONTENT rule as
     * showProtocolOnMain before it replaces the loading view.
     */
    private void buildChildFromJson(JSONObject childJson) {
        if (this.view.getParent() != null) {
            LAProtocol childProtocol = LAProtocolParser.parse(this.laView, childJson, getParentBounds());
            LABounds bounds = childProtocol.getBounds();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.mWidth, bounds.mHeight);
            layoutParams.leftMargin = bounds.mCoordinateX;
            layoutParams.topMargin = bounds.mCoordinateY;
            if (TextUtils.isEmpty(bounds.mWidthPercent)) {
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            if (TextUtils.isEmpty(bounds.mHeightPercent)) {
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            this.childComponent = ComponentFactory.createComponent(this.laView, childProtocol);
            if (this.childComponent != null) {
                this.childComponent.initView();
                this.showChildView(childComponent.getRenderView(), layoutParams);
            }
            // Inside a tab, exposure is only reported once the tab is ready
            if (parentComponent instanceof TabComponent) {
                if (ready)
                    reportExpose();
            } else {
                reportExpose();
            }

        }
    }

    /**
     * True only when inline template, inline data, template URL and data URL are all unset; a
     * preset template name alone does not count, so such a protocol still goes to the protocol
     * URL.
     */
    private boolean isProtocolEmpty() {
        return ((LAAsyncBoxProtocol)protocol).getTemplate() == null && ((LAAsyncBoxProtocol)protocol).getData() == null
                && TextUtils.isEmpty(((LAAsyncBoxProtocol)protocol).getTemplateUrl())
                && TextUtils.isEmpty(((LAAsyncBoxProtocol)protocol).getDataUrl());
    }

    /**
     * Template and data each come from one source in priority order: inline template or preset
     * name before template URL, inline data before data URL. The final renderFromJson renders at
     * once when both came from the protocol; otherwise the URL callbacks render later.
     */
    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
        if (protocol instanceof LAAsyncBoxProtocol) {
            // The loading view goes up first so something shows while requests are pending.
            showProtocolOnMain(((LAAsyncBoxProtocol)protocol).getLoadingProtocol());
            if (isProtocolEmpty()) {
                loadProtocolFromUrl(((LAAsyncBoxProtocol)protocol).getProtocolUrl());
            } else {
                if (((LAAsyncBoxProtocol)protocol).getTemplate() != null || !TextUtils.isEmpty(((LAAsyncBoxProtocol)protocol).getPresetTemplateName())) {
                    putTemplateFromProtocol();
                } else if (!TextUtils.isEmpty(((LAAsyncBoxProtocol)protocol).getTemplateUrl())) {
                    loadTemplateFromUrl(((LAAsyncBoxProtocol)protocol).getTemplateUrl());
                }

                if (((LAAsyncBoxProtocol)protocol).getData() != null) {
                    putDataFromProtocol();
                } else if (!TextUtils.isEmpty(((LAAsyncBoxProtocol)protocol).getDataUrl())) {
                    loadDataFromUrl(((LAAsyncBoxProtocol)protocol).getDataUrl());
                }

                renderFromJson(this.asyncData);
            }

        }
    }

    /**
     * Passes this box's own bounds to the child as its parent bounds.
     */
    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        if (this.childComponent != null) {
            this.childComponent.onParentBoundsChanged(this.protocol.getBounds());
        }
    }

    /**
     * Forwards the bounds it received unchanged, not this box's own bounds as applyLayoutParams
     * does.
     */
    @Override
    public void onParentBoundsChanged(LABounds bounds) {
        super.onParentBoundsChanged(bounds);
        if (this.childComponent != null) {
            this.childComponent.onParentBoundsChanged(bounds);
        }

    }

    /**
     * Replaces the base behaviour with no super call, so nothing is reported until a child exists.
     */
    @Override
    public void reportExpose() {
        if (this.childComponent != null) {
            this.childComponent.reportExpose();
        }

    }

    @Override
    protected void createView(Context context) {
        this.view = new FrameLayout(context);
    }

    /**
     * Calls reportExpose whatever the value, which reaches the child only once it has been built;
     * the stored flag lets a child built later inside a tab report straight away.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        reportExpose();
    }
}
