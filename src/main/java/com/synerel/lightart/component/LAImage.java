/*
 * Image component that shows the images a protocol describes, using either a Fresco
 * SimpleDraweeView or a plain ImageView, chosen when the view is created. bindProtocol records the
 * wait-blur flag, then either binds at once or defers bindImage to the first pre-draw after
 * layout. bindImage shows the default image as a placeholder, computes stretch parameters and the
 * target size, and starts the main load with an ImageLoadListener. The tint is applied last. A
 * failed load comes back through that listener, which posts a RetryLoadTask that shows the error
 * image. When wait-blur is "1", fadeIn/fadeOutPlaceholder animate a sibling view that holds a
 * blurred snapshot of this one.
 */
package com.synerel.lightart.component;

import adapter.LightArtAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LAImageProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAStretch;

import adapter.ImageStateListener;

/**
 * 图片组件
 */

public class LAImage extends LAComponent {
    /**
     * Both animators are built on first use and then reused, so their listeners are attached only
     * once.
     */
    ObjectAnimator fadeInAnimator;
    ObjectAnimator fadeOutAnimator;
    /**
     * URL of the main image last requested. ImageLoadListener compares against it to drop failures
     * from older requests.
     */
    String url;
    /**
     * Holds left, top, right, bottom and scale in that order, or null when no usable stretch is
     * given.
     */
    private float[] stretchParams;
    /**
     * Makes sure the deferred bind runs only once for each bindProtocol call. It is reset there
     * before the listener is added.
     */
    private boolean preDrawDone = false;
    private String waitBlur;
    /**
     * Sibling view placed just above the main view to show the blurred snapshot during wait-blur.
     */
    private SimpleDraweeView placeholderView;
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Binding waits until the view has been laid out. Returning true always lets the
            // current frame draw.
            if (view.isLaidOut() && !preDrawDone) {
                preDrawDone = true;
                bindImage(protocol);
                if (view != null)
                    view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            return true;
        }
    };

    public LAImage(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    /**
     * Strips a "px", "dip" or "dp" suffix and truncates the number, with no unit conversion. For
     * example, "12.5dp" has no "dip", so "dp" is found at 4 and "12.5" gives 12. Empty or
     * unparseable input, or a bare unit such as "px" (index 0 fails the > 0 test), gives 0.
     */
    public static int parseSize(String size) {
        if (TextUtils.isEmpty(size))
            return 0;

        int px = size.indexOf("px");

        int dipOrDp = size.indexOf("dip");
        // "dp" is not a substring of "dip", so both suffixes have to be searched.
        if (dipOrDp <= 0)
            dipOrDp = size.indexOf("dp");

        try {
            if (px > 0) {
                return (int) Float.parseFloat(size.substring(0, px));
            }
            if (dipOrDp > 0) {
                return (int) Float.parseFloat(size.substring(0, dipOrDp));
            }
            return (int) Float.parseFloat(size);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns parameters only when the scale parses above 0. Any parse failure in the edges or the
     * scale returns null.
     */
    private float[] initStretch(LAImageProtocol protocol) {

        try {
            Log.e("LAView", "LaImage initStretch");
            LAStretch stretch = protocol.getStretch();
            float scale = 0;
            if (!TextUtils.isEmpty(stretch.scale)) {
                scale = Float.parseFloat(stretch.scale);
            }
            if (scale > 0) {
                float[] parameters = new float[5];
                parameters[0] = Float.parseFloat(stretch.left);
                parameters[1] = Float.parseFloat(stretch.top);
                parameters[2] = Float.parseFloat(stretch.right);
                parameters[3] = Float.parseFloat(stretch.bottom);
                parameters[4] = scale;
                return parameters;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only when there is no dark mask color, the theme is dark, and no dedicated dark URL
     * exists for that image kind. The result is passed to the adapter as isDarkEnable. Kinds use
     * the same numbering as getImageUrlFor: 0 main, 1 default, 2 error.
     */
    private boolean shouldUseDarkImage(LAImageProtocol protocol, int type) {
        if (!TextUtils.isEmpty(protocol.getDarkMaskColor()))
            return false;

        boolean rst = false;
        switch (type) {
            case 0:
                rst = isDarkTheme(protocol) && TextUtils.isEmpty(protocol.getDarkImageUrl());
                break;
            case 1:
                rst = isDarkTheme(protocol) && TextUtils.isEmpty(protocol.getDarkImgDefaultUrl());
                break;
            case 2:
                rst = isDarkTheme(protocol) && TextUtils.isEmpty(protocol.getDarkImgErrorUrl());
                break;
            default:
                break;
        }
        return rst;
    }

    private void bindImage(LAProtocol protocol) {
        // The default image is set first, as a placeholder, so it shows while the main image
        // loads.
        loadDefaultImage(getImageUrlFor((LAImageProtocol) protocol, 1), protocol.getBounds().mWidth, protocol.getBounds().mHeight);

        LAImageProtocol createdProtocol = (LAImageProtocol) protocol;
        if (createdProtocol.getStretch() != null) {
            LAStretch stretch = createdProtocol.getStretch();
            if (!TextUtils.isEmpty(stretch.bottom)
                    && !TextUtils.isEmpty(stretch.right)
                    && !TextUtils.isEmpty(stretch.left)
                    && !TextUtils.isEmpty(stretch.top)) {
                // Stretch must be computed before loadMainImage, which passes stretchParams to the
                // adapter.
                stretchParams = initStretch(createdProtocol);
            }
        }

        url = getImageUrlFor(createdProtocol, 0);

        String width = createdProtocol.getDisplayWidth();
        String height = createdProtocol.getDisplayHeight();
        // Display size is used only when both values parse above 0. Otherwise the protocol bounds
        // are used. For example, "100dp" by "0" gives a height of 0, so the bounds are used.
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            int dpW = parseSize(width);
            int dpH = parseSize(height);

            if (dpW <= 0 || dpH <= 0) {
                loadMainImage(url, protocol.getBounds().mWidth, protocol.getBounds().mHeight);
            } else {
                loadMainImage(url, dpW, dpH);
            }
        } else {
            loadMainImage(url, protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        }

        applyTint(createdProtocol);
    }

    private void applyTint(LAImageProtocol protocol) {

        try {
            String tintStr = "";
            // The dark tint follows the same choice as the main URL: it is used when a dark main
            // URL applies. A bad color string is caught and no tint is set.
            if (hasDarkColor(protocol.getDarkImageUrl(), protocol)) {
                tintStr = protocol.getTintDarkColor();
            } else {
                tintStr = protocol.getTintColor();
            }
            if (!TextUtils.isEmpty(tintStr))
                ((ImageView) view).setColorFilter(Color.parseColor(tintStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadErrorImage(String imgErrorUrl, int width, int height) {
        // The literal string "null" counts as no URL.
        if (!TextUtils.isEmpty(imgErrorUrl) && !imgErrorUrl.equalsIgnoreCase("null")) {
            String errorFit = ((LAImageProtocol) protocol).getErrorScaleType();
            // The error scale type is also set on the main view, as well as being used for the
            // placeholder fit below.
            applyScaleType(errorFit);
            boolean isDarkEnable = shouldUseDarkImage((LAImageProtocol) protocol, 2);
            LightArtAdapter.get().preloadImage(view, imgErrorUrl, width, height, isDarkEnable);
            ScalingUtils.ScaleType actualFit = ScalingUtils.ScaleType.CENTER_CROP;
            // "center" maps to FIT_CENTER. Anything else, null included, gives CENTER_CROP.
            if ("center".equals(errorFit)) {
                actualFit = ScalingUtils.ScaleType.FIT_CENTER;
            }
            LightArtAdapter.get().setPlaceholderImage(view, imgErrorUrl, width, height, isDarkEnable, actualFit);
        }
    }

    private void loadMainImage(String imgUrl, int width, int height) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // A literal "null" is loaded as an empty URL, and the stored url is cleared too. That
            // way no load-time tag is set, and the listener's URL still matches for retry.
            if ("null".equalsIgnoreCase(imgUrl)) {
                imgUrl = "";
                url = "";
            }

            setLoadTimeTag();
            String scaleType = ((LAImageProtocol) protocol).getScaleType();
            applyScaleType(scaleType);
            boolean isDarkEnable = shouldUseDarkImage((LAImageProtocol) protocol, 0);
            LightArtAdapter.get().displayImageWithCallback(view, imgUrl, new ImageLoadListener(this, scaleType, imgUrl, width, height), width, height,
                    stretchParams, isDarkEnable, new ImageStateListener() {
                    });
        } else {
            // With neither a main nor a default image, the view is hidden but keeps its space.
            if (TextUtils.isEmpty(getImageUrlFor((LAImageProtocol) protocol, 1))) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadDefaultImage(String imgDefUrl, int width, int height) {
        if (!TextUtils.isEmpty(imgDefUrl) && !"null".equalsIgnoreCase(imgDefUrl)) {
            String defaultFit = ((LAImageProtocol) protocol).getDefalutScaleType();
            applyScaleType(defaultFit);
            boolean isDarkEnable = shouldUseDarkImage((LAImageProtocol) protocol, 1);
            LightArtAdapter.get().preloadImage(view, imgDefUrl, width, height, isDarkEnable);
            ScalingUtils.ScaleType actualFit = ScalingUtils.ScaleType.CENTER_CROP;
            if ("center".equals(defaultFit)) {
                actualFit = ScalingUtils.ScaleType.FIT_CENTER;
            }
            LightArtAdapter.get().setPlaceholderImage(view, imgDefUrl, width, height, isDarkEnable, actualFit);
        }
    }

    private void setLoadTimeTag() {
        try {
            // Tags the view with the requested URL only when the host view collects image load
            // times.
            if (view != null && laView != null && laView.isNeedCollectImgLoadTime() && !TextUtils.isEmpty(url))
                view.setTag(com.synerel.lightart.TagKeys.IMG_LOAD_TIME, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyScaleType(String scaleType) {
        if (view instanceof SimpleDraweeView) {
            // "center" becomes FIT_CENTER on a drawee and CENTER_INSIDE on an ImageView. Any other
            // value becomes CENTER_CROP.
            if ("center".equals(scaleType)) {
                ((SimpleDraweeView) view).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                ((SimpleDraweeView) view).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        } else {
            if ("center".equals(scaleType)) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @TargetApi(17)
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        if (context == null || image == null) {
            return null;
        }

        int width = Math.round(image.getWidth());
        int height = Math.round(image.getHeight());

        Bitmap outputBitmap = null;

        try {
            // Draws the source into a new ARGB_8888 bitmap, whose element type the intrinsic blur
            // is created from. The blur then runs in place on this copy.
            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(image, 0, 0, null);
        } catch (Exception e) {
            Log.e("LAImage", e.getMessage());
        }

        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            // If the copy failed, outputBitmap is null, this throws, and null is returned. If the
            // blur itself fails, for example because the radius is outside what
            // ScriptIntrinsicBlur accepts, the unblurred copy is returned.
            Allocation overlayAlloc = Allocation.createFromBitmap(rs, outputBitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
            blur.setInput(overlayAlloc);
            blur.setRadius(blurRadius);
            blur.forEach(overlayAlloc);
            overlayAlloc.copyTo(outputBitmap);
        } catch (Exception e) {
            Log.e("LAImage", e.getMessage());
        } finally {
            // The RenderScript context is released on every path.
            if (rs != null) {
                rs.destroy();
            }
        }
        return outputBitmap;
    }

    private Bitmap captureBlurredBitmap() {
        View v = view;
        v.setDrawingCacheEnabled(true);
        Bitmap cache = v.getDrawingCache();
        // A copy is taken because the drawing-cache bitmap is destroyed just below.
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        if (bitmap == null)
            return null;
        // Returns null when no drawing cache could be produced. The blur radius is 12.
        return blurBitmap(view.getContext(), bitmap, 12f);
    }

    private void copyRoundingToPlaceholder() {
        View view = this.view;
        if (view instanceof SimpleDraweeView) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) view).getHierarchy();
            RoundingParams rp = hierarchy.getRoundingParams();
            GenericDraweeHierarchy phHierarchy = placeholderView.getHierarchy();
            RoundingParams phRp = phHierarchy.getRoundingParams();
            if (phRp == null)
                phRp = new RoundingParams();

            // The placeholder gets the same corner radii as the main view, so the overlaid
            // snapshot lines up with its rounded corners.
            if (rp != null)
                phRp.setCornersRadii(rp.getCornersRadii());

            phHierarchy.setRoundingParams(phRp);

            // The snapshot is captured before the overlay color below is set, so this call's
            // overlay is not part of the blurred image.
            Bitmap bmp = captureBlurredBitmap();
            BitmapDrawable ph = new BitmapDrawable(this.view.getContext().getResources(), bmp);
            phHierarchy.setPlaceholderImage(ph);

            hierarchy.setOverlayImage(new ColorDrawable(0x141B1B1B));

        }
    }

    public void fadeOutPlaceholder() {
        // Does nothing unless wait-blur is "1". The 500 ms fade from alpha 1 to 0 ends by setting
        // the placeholder to GONE.
        if (TextUtils.equals(waitBlur, "1")) {
            try {
                if (fadeOutAnimator == null) {
                    fadeOutAnimator = ObjectAnimator.ofFloat(placeholderView, "alpha", 1, 0);
                fadeOutAnimator.setDuration(500);
                fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        placeholderView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel is followed by onAnimationEnd, which sets GONE. Callers that
                        // cancel must therefore show the view again afterwards.
                        if (TextUtils.equals(waitBlur, "1"))
                            placeholderView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                }
                fadeOutAnimator.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fadeInPlaceholder() {
        if (TextUtils.equals(waitBlur, "1")) {
            try {
                // The snapshot and radii are refreshed on every fade-in.
                copyRoundingToPlaceholder();
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                    if (index >= 0) {
                        // A view can have only one parent, so it is detached before being
                        // re-added.
                        if (placeholderView.getParent() != null) {
                            ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
                        }
                        ((ViewGroup) view.getParent()).addView(placeholderView, index + 1, view.getLayoutParams());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fadeInAnimator == null) {
                    fadeInAnimator = ObjectAnimator.ofFloat(placeholderView, "alpha", 0, 1);
                fadeInAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (TextUtils.equals(waitBlur, "1"))
                            placeholderView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                }
                fadeInAnimator.setDuration(500);
                if (placeholderView.getVisibility() == View.VISIBLE) {
                    // Already visible: only restart when a fade-out is in progress
                    if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                        fadeOutAnimator.cancel();
                        placeholderView.setAlpha(0);
                        // Needed because cancelling the fade-out also fired its onAnimationEnd,
                        // which set the placeholder to GONE.
                        if (TextUtils.equals(waitBlur, "1"))
                            placeholderView.setVisibility(View.VISIBLE);
                        fadeInAnimator.start();
                    }
                } else {
                    // Starts from fully transparent so the 500 ms fade from 0 to 1 begins cleanly.
                    placeholderView.setAlpha(0);
                    if (TextUtils.equals(waitBlur, "1"))
                        placeholderView.setVisibility(View.VISIBLE);
                    fadeInAnimator.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);

        // Lazy loading needs both the adapter switch and the protocol's own lazy flag.
        boolean isLazy = LightArtAdapter.get() != null
                && LightArtAdapter.get().isSwitchOn("3024");
        try {
            if (protocol instanceof LAImageProtocol) {
                waitBlur = ((LAImageProtocol) protocol).getWaitBlur();
                if (TextUtils.equals(waitBlur, "1")) {
                    // Registers or unregisters this component with the host view's wait-blur list
                    // to match the current protocol. The placeholder is hidden on every bind.
                    laView.addWaitBlurComponent(this);
                } else {
                    laView.removeWaitBlurComponent(this);
                }
                placeholderView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        preDrawDone = false;
        if (protocol.ismImageLazyLoad() && isLazy) {
            // Removing before adding keeps the listener from being registered twice when the same
            // component is bound again.
            view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else {
            bindImage(protocol);
        }

    }

    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);
    }

    @Override
    public void update(LAProtocol protocol) {
        super.update(protocol);
        // Update rebinds images at once and never takes the lazy pre-draw path.
        bindImage(protocol);
    }

    @Override
    protected void createView(Context context) {
        // The placeholder is always a drawee. The main view is a drawee only for the "fresco"
        // loader, and ImageLoadListener's rounding logic applies only in that case.
        placeholderView = new SimpleDraweeView(context);
        if ("fresco".equals(LightArtManager.getInstance().getImageLoaderType()))
            view = new SimpleDraweeView(context);
        else {
            view = new ImageView(context);
        }
    }

    /**
     * Kinds: 0 main, 1 default, 2 error. The dark URL is chosen when hasDarkColor accepts it for
     * this protocol. Any other kind gives an empty string.
     */
    protected String getImageUrlFor(LAImageProtocol protocol, int type) {
        switch (type) {
            case 0:
                return hasDarkColor(protocol.getDarkImageUrl(), protocol) ? protocol.getDarkImageUrl() : protocol.getImageUrl();
            case 1:
                return hasDarkColor(protocol.getDarkImgDefaultUrl(), protocol) ? protocol.getDarkImgDefaultUrl() : protocol.getImgDefaultUrl();
            case 2:
                return hasDarkColor(protocol.getDarkImgErrorUrl(), protocol) ? protocol.getDarkImgErrorUrl() : protocol.getImgErrorUrl();
            default:
                return "";
        }
    }
}
