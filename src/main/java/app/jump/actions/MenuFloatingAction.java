/*
 * Router action invoked from a web page that makes the hosting screen's title bar translucent or
 * opaque, lets it float over the content or sit above it, and recolors its icon, titles and status
 * bar. callAction parses key/value params and applies them through alphaTitleBar and the color
 * helpers. It returns the title-bar-plus-status-bar height and the status-bar height, both in dp,
 * as strings.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.IWebView;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarCompat;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res3.DimenRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MenuFloatingAction implements ActionHandler {
	/**
	 * Uses titleContentColor when alpha is above zero or isFloating is true, and darkContentColor
	 * otherwise. callAction passes colorStyle equal to "0" as isFloating, not the floating param.
	 */
	private void setIconColor(ImageView imageView, float alpha, boolean isFloating) {
		if(alpha > 0 || isFloating) {
			if(imageView != null) {
				imageView.setColorFilter(imageView.getResources().getColor(ColorRes.titleContentColor), PorterDuff.Mode.SRC_IN);
			}
		} else {
			if(imageView != null) {
				imageView.setColorFilter(imageView.getResources().getColor(DimenRes.darkContentColor), PorterDuff.Mode.SRC_IN);
			}
		}
	}

	private void setDrawableAlpha(Drawable drawable, int alpha) {
		if(drawable != null) {
			AppLog.infoWithTag("setMenuFloating", "setDrawableAlpha:" + alpha);
			drawable.setAlpha(alpha);
		}
	}

	/**
	 * Follows the same rule as setIconColor, but uses a caller-chosen color in the visible case
	 * and transparentTitleTextColor otherwise.
	 */
	private void setTextColor(TextView textView, float alpha, boolean isFloating, int floatingColor) {
		if(alpha > 0 || isFloating) {
			if(textView != null) {
				textView.setTextColor(textView.getResources().getColor(floatingColor));
			}
		} else {
			if(textView != null) {
				textView.setTextColor(textView.getResources().getColor(ColorRes.transparentTitleTextColor));
			}
		}
	}

	public void alphaTitleBar(ViewGroup titleBar, float alpha) {
		AppLog.infoWithTag("setMenuFloating", "alphaTitleBar:" + alpha);
		// Alpha is clamped to 0..1 and scaled to 0..255: 0.5 gives round(127.5) = 128, and 1.4
		// gives 255. Only the background drawable fades, not the child views.
		if(alpha > 1f) {
			alpha = 1f;
		} else if(alpha < 0) {
			alpha = 0;
		}
		int finalAlpha = Math.round(alpha * 255);
		setDrawableAlpha(titleBar.getBackground(), finalAlpha);
	}

	@Override
	public Object callAction(Context context, Intent intent) {
		String paramsJsonStr = intent.getStringExtra("params");
		// Both heights stay 0 unless an IWebView context is reached. An exception after they are
		// set still returns the computed values.
		int height = 0, statusBarHeight = 0;
        try {
			JSONArray jsonArray = new JSONArray(paramsJsonStr);
			List<CordovaParam> params = JsonUtil.toList(jsonArray);
			float alpha = 1.0f;
			boolean floating = false;
			String colorStyle = "";
			String statusBarColorStyle = "1";
			// Unknown keys are ignored. Float.valueOf throws on a non-numeric alpha, which aborts
			// the whole call with zero heights. Boolean.valueOf treats anything other than true,
			// in any letter case, as false.
			for(CordovaParam param : params) {
				if("alpha".equals(param.key)) {
					alpha = Float.valueOf(param.value);
				} else if("floating".equals(param.key)) {
					floating = Boolean.valueOf(param.value);
				} else if("colorStyle".equals(param.key)) {
					colorStyle = param.value;
				} else if("statusBarColorStyle".equals(param.key)) {
					statusBarColorStyle = param.value;
				}
			}
			AppLog.info(getClass(), "SetMenuFloatingUriAction alpha = " + alpha + ", floating = " + floating + ", colorStyle = " + colorStyle + ", statusBarColorStyle = " + statusBarColorStyle);
			if(context instanceof IWebView) {
				View navigationView = ((IWebView) context).getTitleBarView();
				View contentView = ((IWebView) context).getContentView();
				View statusBar = ((IWebView) context).getStatusBarView();
				View rootView = ((IWebView) context).getRootView();
				ImageView navigationIcon = navigationView.findViewById(ResourceIds2.titleBarIcon);
				TextView navigationTitle = navigationView.findViewById(ResourceIds2.titleBarTitle);
				TextView navigationRightIcon = navigationView.findViewById(ResourceIds2.titleBarRightButton);
				int statusBarPx = ScreenUtils.getStatusBarHeight(context);
				statusBarHeight = statusBarPx;
				// The height is the title bar's current laid-out height plus the status bar,
				// converted to dp; a bar not yet laid out contributes 0.
				height = navigationView.getHeight() + statusBarPx;
				height = ScreenUtils.pxToDp(height);
				statusBarHeight = ScreenUtils.pxToDp(statusBarPx);
				TextView heavyTitle = navigationView.findViewById(ResourceIds2.titleBarHeavyTitle);
				TextView rightIcon = navigationView.findViewById(ResourceIds2.titleBarRightButton);
				alphaTitleBar((ViewGroup) navigationView, alpha);
				if(floating) {
					// The casts assume the IWebView context is also a BaseActivity.
					StatusBarHelper.setStatusBarTransparent((((BaseActivity) context).getWindow()));
					// statusBarColorStyle defaults to "1", which selects dark status-bar text and
					// dark right-button text.
					boolean isDarkFont = TextUtils.equals("1",statusBarColorStyle);
					StatusBarCompat.setLightStatusBarAppearance(navigationView,isDarkFont);
					if(isDarkFont){
						rightIcon.setTextColor(rightIcon.getResources().getColor(DimenRes.darkContentColor));
					}else {
						rightIcon.setTextColor(rightIcon.getResources().getColor(DimenRes.lightContentColor));
					}
					((RelativeLayout.LayoutParams)contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
					// Just before this line, the BELOW rule is cleared with anchor 0 so the
					// content starts at the top, under the bar. The status bar is then shown with
					// the same alpha, and the navigation view is raised last so it sits above the
					// status bar.
					statusBar.setVisibility(View.VISIBLE);
					statusBar.setAlpha(alpha);
					statusBar.bringToFront();
					navigationView.bringToFront();
					heavyTitle.setVisibility(View.GONE);
					rootView.requestLayout();
					rootView.invalidate();
					setIconColor(navigationIcon,alpha, TextUtils.equals(colorStyle,"0"));
					setTextColor(heavyTitle,alpha,TextUtils.equals(colorStyle,"0"), ColorRes.titleContentColor);
					setTextColor(navigationTitle,alpha,TextUtils.equals(colorStyle,"0"), ColorRes.titleContentColor);
					setTextColor(navigationRightIcon,alpha,TextUtils.equals(colorStyle,"0"), DimenRes.rightButtonColor);
					// From alpha 0.5 upward, the status bar mode is set with the same arguments as
					// in the opaque branch.
					if(alpha >= 0.5) {
						StatusBarCompat.setStatusBarMode(((BaseActivity) context).getWindow(), false,false);
					}

				} else {
					// Passing alpha 1 makes the helpers always choose the visible-bar colors here.
					setIconColor(navigationIcon,1f,TextUtils.equals(colorStyle,"0"));
					setTextColor(heavyTitle,1f,TextUtils.equals(colorStyle,"0"), ColorRes.titleContentColor);
					setTextColor(navigationTitle,1f,TextUtils.equals(colorStyle,"0"), ColorRes.titleContentColor);
					setTextColor(navigationRightIcon,1f,TextUtils.equals(colorStyle,"0"), DimenRes.rightButtonColor);
					StatusBarCompat.setStatusBarMode(((BaseActivity) context).getWindow(), false,false);
					((RelativeLayout.LayoutParams)contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, ResourceIds2.titleBarLayout);
					// The content was just re-anchored below the title bar layout. After both
					// views are raised, the status bar ends on top.
					navigationView.bringToFront();
					statusBar.bringToFront();
					rootView.requestLayout();
					rootView.invalidate();
				}
			}
		} catch (Exception e) {
			// 出错时返回已经算出的高度
			e.printStackTrace();
		}
		Map<String, String> jsonObject = new HashMap<>();
		jsonObject.put("height", height + "");
		jsonObject.put("statusBarHeight", statusBarHeight + "");
        return jsonObject;
    }
}
