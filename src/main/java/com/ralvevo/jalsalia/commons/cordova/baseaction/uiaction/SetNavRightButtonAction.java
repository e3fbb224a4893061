/*
 * Builds or updates the right-hand button in the host's title bar from JS arguments: a text label,
 * an optional icon loaded on its own above the text, and a click handler that opens a URL through
 * the router. It works only when the Context implements IGotoWxAuth's sibling interface
 * IGetTitleBar and supplies a right panel; otherwise the result stays unsuccessful. The button is
 * found again by its view id, so repeated calls reuse and update one button instead of adding
 * more. A call missing a title or url hides the button and drops its click handler.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.R;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

import app.image.ImageSuccessListener;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;

import org.json.JSONArray;

/**
 * 设置原生功能：导航栏右上角
 */
public class SetNavRightButtonAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, final Context context, final JSONArray args) {
        CordovaResult result = new CordovaResult();

        // A Context that doesn't offer a title bar, or a null right panel, leaves isSuccess at its
        // default and touches no views.
        if (context instanceof IGetTitleBar) {
            ViewGroup viewGroup = ((IGetTitleBar) context).getRightPanel();
            if (viewGroup != null) {
                result.isSuccess = showTextView(context, viewGroup, args);
            }
        }
        return result;
    }

    /**
     * Builds the Intent used on click: for an Activity it copies that Activity's own Intent, so
     * the opened page gets the host's extras along with the ones added later; any other Context,
     * or an Activity with no Intent, gets an empty Intent.
     */
    private static Intent deepCopyIntent(Context ctx) {
        Intent raw;
        if(!(ctx instanceof Activity)) {
            raw = new Intent();
        } else {
            Activity activity = (Activity) ctx;
            Intent origin = activity.getIntent();
            if (origin == null) {
                raw = new Intent();
            } else {
                raw = new Intent(origin);
            }
        }
        return raw;
    }

    /**
     * 右上角文案，icon显示在文字上方，点击打开H5页面
     *
     */
    private boolean showTextView(final Context ctx, ViewGroup viewGroup, JSONArray args) {
        // Returns true only when the button ends up visible with a title and click handler;
        // missing input or any thrown error returns false.
        try {
            String title = null;
            String url = null;
            // destUrlType falls back to 1 when it is absent or fails to parse.
            int type = 1;
            String imgUrl = null;
            // When a key appears more than once, the last value wins, because each match
            // overwrites the earlier one.
            for (CordovaParam param : JsonUtil.toList(args)) {
                if ("title".equals(param.key)) {
                    title = param.value;
                } else if ("url".equals(param.key)) {
                    url = param.value;
                } else if ("destUrlType".equals(param.key)) {
                    type = NumberUtils.parseIntOrDefault(param.value, 1);
                } else if ("icon".equals(param.key)) {
                    imgUrl = param.value;
                }
            }

            // Looks up a button added by an earlier call, so state such as its text size carries
            // over between calls.
            TextView textView = (TextView) viewGroup.findViewById(R.id.right_nav_button);
            // A missing title or url reports failure; an existing button is also hidden and its
            // click handler removed.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                    textView.setOnClickListener(null);
                }
                return false;
            }

            // Created only on the first call; index 0 places it before the panel's other children.
            if (textView == null) {
                textView = new TextView(ctx);
                textView.setTextColor(Color.BLACK);
                textView.setId(R.id.right_nav_button);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setPadding(AndroidUtils.dipToPxApplication(8), 0, AndroidUtils.dipToPxApplication(8), 0);
                viewGroup.addView(textView, 0);
            }

            // icon
            if (!TextUtils.isEmpty(imgUrl)) {
                final TextView button = textView;
                FrescoHelper.urlRequest(imgUrl).useDefaults().keepAspect().withPlaceholder().setSuccessListener(new ImageSuccessListener() {
                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                        if (imageResult != null && imageResult.getBitmap() != null && imageResult.getBitmap().getHeight() > 0) {
                            // Text shrinks from 15dp to 8dp so it fits under the 36dp icon; only a
                            // bitmap with positive height gets this far.
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                            // copy to a mutable bitmap to draw in TextView
                            Bitmap bitmap = imageResult.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), bitmap);
                            // setCompoundDrawablesRelative draws with the drawable's current
                            // bounds, so without this the icon would have no size; 36dp is
                            // converted to pixels first.
                            bitmapDrawable.setBounds(0, 0, AndroidUtils.dipToPxApplication(36), AndroidUtils.dipToPxApplication(36));
                            // The top slot puts the icon above the text.
                            button.setCompoundDrawablesRelative(null, bitmapDrawable, null, null);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }).build().load();
            }

            // Shows the button again in case an earlier call with missing input hid it.
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);

            // Final copies for the lambda; each call replaces the click handler, so a click uses
            // the latest url, title and type.
            final String uri = url;
            final String buttonTitle = title;
            final int destUrlType = type;
            textView.setOnClickListener(v -> {
                // Uses the view's Context at click time, so deepCopyIntent copies whichever
                // Activity now hosts the button.
                Context clickContext = v.getContext();
                Intent intent = SetNavRightButtonAction.deepCopyIntent(clickContext);
                intent.putExtra("url", uri);
                intent.putExtra("title", buttonTitle);
                intent.putExtra("type", destUrlType);
                intent.putExtra("USE_MAIN_JUMP", true);
                UrlRouterManager.getInstance().callAction(clickContext, "viprouter://host/action/h5_cordovar_webview", intent);
            });
            return true;
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(SetNavRightButtonAction.class.getSimpleName(), "showTextView", e);
            }
        }
        return false;
    }
}
