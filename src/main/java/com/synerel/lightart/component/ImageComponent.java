/*
 * Renders an image element from an LAImageProtocol into a Fresco SimpleDraweeView or a plain
 * ImageView, chosen in createView by the configured image library name. Each bind shows the
 * placeholder first, then parses stretch insets, resolves the main URL and target size, and hands
 * loading to LightArtAdapter with a LoadCallback. A failed main load posts a RetryLoadRunnable
 * that shows the error image. All three URL kinds go through resolveUrl (flag 0 main, 1
 * placeholder, 2 error), which prefers the dark variant when hasDarkColor accepts it. The scale
 * type is set again before every load because each kind has its own.
 */
package com.synerel.lightart.component;

import adapter.LightArtAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.TagKeys;
import com.synerel.lightart.protocol.LAImageProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAStretch;

import adapter.ImageStateListener;

class ImageComponent extends LAComponent {

    /**
     * Main URL last resolved by bindImage; loadImage blanks it for a literal "null", and
     * setLoadTimeTag reads it.
     */
    private String imageUrl;
    /**
     * Left, top, right, bottom and scale from parseStretch, or null when no positive scale is set;
     * sent to the adapter only with the main image.
     */
    private float[] stretchInsets;

    public ImageComponent(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    /**
     * Keeps the leading number and drops a "px", "dip" or "dp" suffix without any unit conversion,
     * then truncates toward zero: "12.7dp" gives 12 and "40" gives 40. Empty, null or unparseable
     * input gives 0.
     */
    public static int parsePixels(String pixelStr) {
        if (TextUtils.isEmpty(pixelStr)) {
            return 0;
        } else {
            int PXindex = pixelStr.indexOf("px");
            int DIPindex = pixelStr.indexOf("dip");
            int DPindex = pixelStr.indexOf("dp");
            try {
                // A suffix must follow at least one character, so "px" alone falls to the last
                // branch, fails to parse and returns 0.
                if (PXindex > 0) {
                    return (int) Float.parseFloat(pixelStr.substring(0, PXindex));
                } else if (DIPindex > 0) {
                    return (int) Float.parseFloat(pixelStr.substring(0, DIPindex));
                } else if (DPindex > 0) {
                    return (int) Float.parseFloat(pixelStr.substring(0, DPindex));
                } else {
                    return (int) Float.parseFloat(pixelStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Builds the array only when the scale parses to a positive number; all four edges must then
     * parse too. A missing stretch object or any bad edge ends in the catch and returns null, the
     * same as no stretch.
     */
    private float[] parseStretch(LAImageProtocol protocol) {
        try {
            LAStretch laStretch = protocol.getStretch();
            float scale = TextUtils.isEmpty(laStretch.scale) ? 0 : Float.parseFloat(laStretch.scale);
            if (scale > 0) {
                return new float[]{Float.parseFloat(laStretch.left), Float.parseFloat(laStretch.top), Float.parseFloat(laStretch.right)
                        , Float.parseFloat(laStretch.bottom), scale};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when no dark mask color is set, the dark theme is on, and the dark URL for
     * the flag's kind (0 main, 1 placeholder, 2 error) is empty. Any other flag gives false.
     */
    private boolean isDarkUrlMissing(LAImageProtocol imageProtocol, int flag) {
        if (TextUtils.isEmpty(imageProtocol.getDarkMaskColor())) {
            //仅仅当设置了darkMaskColor才不需要关注darkUrl
            if (flag == 0) {
                return isDarkTheme(imageProtocol) && TextUtils.isEmpty(imageProtocol.getDarkImageUrl());
            } else if (flag == 1) {
                return isDarkTheme(imageProtocol) && TextUtils.isEmpty(imageProtocol.getDarkImgDefaultUrl());
            } else if (flag == 2) {
                return isDarkTheme(imageProtocol) && TextUtils.isEmpty(imageProtocol.getDarkImgErrorUrl());
            }
        }
        return false;
    }

    /**
     * Loads the placeholder at the protocol bounds before the main image so the view is not blank
     * while loading. Stretch insets are parsed before loadImage because loadImage passes them on.
     * The display size wins only when both values parse to positive pixels: "200px" with "0" falls
     * back to the bounds.
     */
    private void bindImage(LAProtocol protocol) {
        String defaultUrl = resolveUrl((LAImageProtocol) protocol, 1);
        loadDefaultImage(defaultUrl, protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        LAImageProtocol imageProtocol = (LAImageProtocol) protocol;
        stretchInsets = parseStretch(imageProtocol);
        imageUrl = resolveUrl(imageProtocol, 0);
        String displayWidth = imageProtocol.getDisplayWidth();
        String displayHeight = imageProtocol.getDisplayHeight();
        if (!TextUtils.isEmpty(displayWidth) && !TextUtils.isEmpty(displayHeight)) {
            int parsedDisplayWidth = parsePixels(displayWidth);
            int parsedDisplayHeight = parsePixels(displayHeight);
            if (parsedDisplayWidth > 0 && parsedDisplayHeight > 0) {
                loadImage(imageUrl, parsedDisplayWidth, parsedDisplayHeight);
            } else {
                loadImage(imageUrl, protocol.getBounds().mWidth, protocol.getBounds().mHeight);
            }
        } else {
            loadImage(imageUrl, protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        }

        // The tint is applied after loading is started, so it also covers the placeholder.
        applyTintColor(imageProtocol);

    }

    /**
     * Uses the dark tint when the dark main URL is accepted, otherwise the normal tint. A
     * malformed color makes Color.parseColor throw, which is caught. An empty tint leaves any
     * earlier filter on the view.
     */
    private void applyTintColor(LAImageProtocol imageProtocol) {
        try {
            String tintColor;
            if (hasDarkColor(imageProtocol.getDarkImageUrl(), imageProtocol)) {
                tintColor = imageProtocol.getTintDarkColor();
            } else {
                tintColor = imageProtocol.getTintColor();
            }
            if (!TextUtils.isEmpty(tintColor)) {
                ((ImageView) view).setColorFilter(Color.parseColor(tintColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from RetryLoadRunnable after a failed main load. Empty and literal "null" URLs are
     * skipped. It uses displayImage without a callback, so no further retry is posted from here.
     */
    final void loadErrorImage(String errUrl, int desWidth, int desHeight) {
        if (!TextUtils.isEmpty(errUrl) && !errUrl.equalsIgnoreCase("null")) {
            applyScaleType(((LAImageProtocol) protocol).getErrorScaleType());
            boolean isDarkUrlMissing = isDarkUrlMissing((LAImageProtocol) protocol, 2);
            LightArtAdapter.get().displayImage(view, errUrl, desWidth, desHeight, isDarkUrlMissing);
        }
    }

    /**
     * A literal "null" in any case is sent to the adapter as "". It also clears imageUrl, so
     * setLoadTimeTag does not tag it. An empty or null url clears the bitmap instead of loading.
     */
    private void loadImage(String url, final int desWidth, final int desHeight) {
        if (!TextUtils.isEmpty(url)) {
            if (url.equalsIgnoreCase("null")) {
                url = "";
                imageUrl = "";
            }
            setLoadTimeTag();
            final LAImageProtocol imageProtocol = (LAImageProtocol) protocol;
            final String scaleType = imageProtocol.getScaleType();
            applyScaleType(scaleType);
            boolean isDarkUrlMissing = isDarkUrlMissing((LAImageProtocol) protocol, 0);
            // Carries the scale type and target size that onLoaded uses to choose rounding and
            // that the error retry uses for its size.
            LoadCallback loadCallback = new LoadCallback(this, scaleType, desWidth, desHeight);
            LightArtAdapter.get().displayImageWithCallback(view, url, loadCallback, desWidth, desHeight, stretchInsets, isDarkUrlMissing, new ImageStateListener() {
            });
        } else {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }
        }
    }

    /**
     * Placeholder load. It is skipped for empty or "null" URLs and uses the default scale type,
     * not the main one.
     */
    private void loadDefaultImage(String url, int desWidth, int desHeight) {
        if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
            LAImageProtocol imageProtocol = (LAImageProtocol) protocol;
            applyScaleType(imageProtocol.getDefalutScaleType());
            boolean isDarkUrlMissing = isDarkUrlMissing((LAImageProtocol) protocol, 1);
            LightArtAdapter.get().displayImage(view, url, desWidth, desHeight, isDarkUrlMissing);
        }
    }

    /**
     * Tags the view with the main URL only when the host view collects image load times.
     */
    private void setLoadTimeTag() {
        try {
            if (view != null && laView != null && laView.isNeedCollectImgLoadTime() && !TextUtils.isEmpty(imageUrl)) {
                view.setTag(TagKeys.IMG_LOAD_TIME, imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "center" fits the whole image inside the view: fit-center on Fresco, center-inside on
     * ImageView. Any other value, including null, crops to fill.
     */
    private void applyScaleType(String scaleType) {
        if (view instanceof SimpleDraweeView) {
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

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
        bindImage(protocol);
    }

    @Override
    public void update(LAProtocol protocol) {
        // Only delegates to the base class; the image is not rebound here, unlike in refreshStyle.
        super.update(protocol);
    }

    /**
     * Flag 0 resolves the main URL, 1 the placeholder and 2 the error image. The dark variant is
     * used when hasDarkColor accepts it; an unknown flag gives "". RetryLoadRunnable calls this
     * with flag 2.
     */
    protected String resolveUrl(LAImageProtocol imageProtocol, int flag) {
        if (flag == 0) {
            return hasDarkColor(imageProtocol.getDarkImageUrl(), imageProtocol) ? imageProtocol.getDarkImageUrl() : imageProtocol.getImageUrl();
        } else if (flag == 1) {
            return hasDarkColor(imageProtocol.getDarkImgDefaultUrl(), imageProtocol) ? imageProtocol.getDarkImgDefaultUrl() : imageProtocol.getImgDefaultUrl();
        } else if (flag == 2) {
            return hasDarkColor(imageProtocol.getDarkImgErrorUrl(), imageProtocol) ? imageProtocol.getDarkImgErrorUrl() : imageProtocol.getImgErrorUrl();
        }
        return "";
    }

    @Override
    protected void createView(Context context) {
        // The view type is fixed here, and applyScaleType and LoadCallback branch on whether it is
        // a SimpleDraweeView.
        if ("fresco".equals(LightArtManager.getInstance().getImageLibraryName())) {
            view = new SimpleDraweeView(context);
        } else {
            view = new ImageView(context);
        }
    }

    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);
        // Runs the full bind again, reloading the placeholder and the main image.
        bindImage(protocol);
    }
}
