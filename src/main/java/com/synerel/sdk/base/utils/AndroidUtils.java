/*
 * Static Android helpers for the soft keyboard, dp and pixel conversion, view size and margins,
 * bitmap scaling, list joining, number and date formatting, process-name lookup and device checks.
 * showSoftInput and hideSoftInput share one cached InputMethodManager. Some helpers read display
 * metrics from the current activity through AppContext, and others use the Context they are given.
 * Image sizing runs getMeasuredSize, then getScaledSize, then scaleSize, and applyMeasuredLayout
 * feeds the result into an ImageRequestBuilder2. Integer.MAX_VALUE passed as a size or margin
 * means "leave this one unchanged".
 */
package com.synerel.sdk.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import app.image.ImageRequestBuilder2;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AndroidUtils {

	public interface StringConverter<T> {
		String convert(Object value);
	}

	/**
	 * 缓存的输入法管理器
	 */
	static InputMethodManager inputMethodManager;

	/**
	 * 强制弹出输入法
	 */
	public static void showSoftInput(Context context) {
		// The manager is cached from the first context passed here or to hideSoftInput, and later
		// calls reuse it even when they pass a different context.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput toggles rather than only showing, so calling this while the keyboard is
		// already visible can hide it.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Only an empty String equals "", so any other non-null object counts as not empty, even one
	 * whose text is empty.
	 */
	public static boolean isNotEmpty(Object object) {
		return object != null && !"".equals(object);
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip / DisplayUtils.getDisplayMetrics(context).density + 0.5f);
	}

	/**
	 * 更改 View 的宽/高，需要根据View的 Parent 容器设定 LayoutParam
	 */
	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Integer.MAX_VALUE is the "keep current" marker. For example, setViewSize(v, 100,
		// Integer.MAX_VALUE) changes only the width.
		if (height != Integer.MAX_VALUE) {
			params.height = height;
		}
		if (width != Integer.MAX_VALUE) {
			params.width = width;
		}
		// The params are set back so the view applies the change and lays out again.
		view.setLayoutParams(params);
	}


	/**
	 * 修改 View边距
	 */
	public static void setViewMargins(View view, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Views whose params have no margins are left untouched. The argument order here is left,
		// right, top, bottom, not the left, top, right, bottom order of DensityUtils.setMargins.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			if (leftMargin != Integer.MAX_VALUE) {
				marginParams.leftMargin = leftMargin;
			}
			if (rightMargin != Integer.MAX_VALUE) {
				marginParams.rightMargin = rightMargin;
			}
			if (topMargin != Integer.MAX_VALUE) {
				marginParams.topMargin = topMargin;
			}
			if (bottomMargin != Integer.MAX_VALUE) {
				marginParams.bottomMargin = bottomMargin;
			}
			view.setLayoutParams(marginParams);
		}
	}

	/**
	 * 根据测量尺寸或目标View设置图片请求的缩放配置
	 */
	public static ImageRequestBuilder2 applyMeasuredLayout(ImageRequestBuilder2 builder, View target, boolean measured, int defaultWidth, int defaultHeight) {
		if (measured) {
			// getScaledSize returns null for a null target or one with neither a measured size nor
			// layout params. The size then becomes 0×0, and the mode below becomes 2.
			int size[] = getScaledSize(target, defaultWidth, defaultHeight);
			int width = size != null ? size[0] : 0;
			int height = size != null ? size[1] : 0;
			// 缩放模式：宽高相等为2，宽大于高为3，否则为0
			int mode = (width == height) ? 2 : ((width > height) ? 3 : 0);
			// Example: a scaled size of 300×200 gives mode 3, and 200×300 gives mode 0.
			builder.getResizeConfig().setScaleMode(mode).setSizeWithScale(width, height, false);
		} else {
			// Without measuring, the resize config takes its size straight from the target view.
			builder.getResizeConfig().setSizeFromView(target);
		}
		return builder;
	}

	/**
	 * Bitmap 指定大小
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// checkstyle: stop magic number
		float scaleWidth = (float) width / originalWidth;
		float scaleHeight = (float) height / originalHeight;
		// checkstyle: resume magic number

		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is on (the final true), which smooths the scaled pixels.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
		return bitmap;
	}


	/**
	 * 将集合里面的元素变成字符串后拼接起来
	 */
	public static String join(List list, StringConverter converter) {
		return AndroidUtils.join(list, converter, ",");
	}

	/**
	 * Typed form of join(list, converter): each element goes to the converter as a T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> String joinWith(List<T> list, java.util.function.Function<? super T, String> converter) {
		// Each raw element is cast back to T before it goes to the typed converter.
		return AndroidUtils.join(list, value -> converter.apply((T) value));
	}

	/**
	 * 将集合里面的元素变成字符串后按分隔符拼接起来
	 */
	public static String join(List list, StringConverter converter,String separator) {
		// A null list gives an empty string, not null.
		if (list == null) return "";

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Object entry = list.get(i);
			// Null elements and empty conversions add no text, but their separator is still
			// written. For example, [a, null, b] gives "a,,b".
			if (entry != null) {
				String value = converter.convert(entry);
				if (!TextUtils.isEmpty(value)) {
					result.append(value);
				}
			}
			if (i != list.size() - 1) {
				// A null or empty separator falls back to a comma, and no separator follows the
				// last element.
				result.append(!TextUtils.isEmpty(separator) ? separator : ",");
			}
		}
		return result.toString();
	}


	public static int dipToPxApplication(float dip) {
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
		// The result is cast, so it is truncated, not rounded. The metrics come from the current
		// activity.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
	}

	public static int dipToPxContext(Context context, float dip) {
		// Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives (int)(27.5 + 0.5)
		// = 28.
		return (int) (dip * DisplayUtils.getDisplayMetrics(context).density + 0.5f);
	}

	public static String formatDate(long date, String format) {
		Date d = new Date(date);
		// A new formatter is built on every call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}
	/**
	 * 根据规定格式化Badge的数量
	 * 　e.g. formatCount(8, 9) === "8"; formatCount(10, 9) === "9+"
	 */
	public static String formatCount(long count, long maxCount){
		StringBuilder builder = new StringBuilder();
		// Zero and negative counts both print as "0".
		if (count <= 0){
			builder.append(0);
		} else if (count <= maxCount){
			builder.append(count);
		} else {
			builder.append(maxCount).append("+");
		}
		return builder.toString();
	}

	public static int getDimensionPixelSize(int id) {

		// Resolves the dimension through the application's resources, not an activity's.
		return BaseApplication.getAppContext().getResources().getDimensionPixelSize(id);
	}

	/**
	 * 获取当前进程名称
	 */
	public static String getProcessName() {
		try {
			String processName;
			// From API 28 the platform call is used. Older versions read the name through
			// reflection.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				processName = Application.getProcessName();
			} else {
				processName = readCurrentProcessName();
			}
			// If the first lookup gave nothing, the name is read from /proc. This can still return
			// null.
			if (TextUtils.isEmpty(processName)) {
				processName = readProcessNameFromProc(android.os.Process.myPid());
			}
			return processName;
		} catch (Throwable e) {
			VSLog.error(e.getMessage());
			return "";
		}
	}

	private static String readCurrentProcessName() {
		String processName = null;
		try {
			// Reads the name through a static method of the framework's ActivityThread class. Any
			// failure is printed and gives null.
			Class cls = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
			Method declaredMethod = cls.getDeclaredMethod("currentProcessName");
			declaredMethod.setAccessible(true);
			Object result = declaredMethod.invoke(null);
			if (result instanceof String)
				processName = (String) result;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return processName;
	}


	private static String readProcessNameFromProc(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process arguments separated by NUL characters. trim() strips the
			// NUL padding, because it removes every character at or below U+0020 from both ends.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (TextUtils.isEmpty(processName)) {
				return null;
			}
			return processName.trim();
		} catch (Exception e) {
			VSLog.error(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only when reading the file failed.
		return null;
	}

	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeight() {
		// Uses the current activity's display metrics, as getScreenWidth does.
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeightForContext(Context context) {
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
		return displayMetrics.heightPixels;
	}


	/**
	 * 获取手机屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取手机屏幕宽度
	 */
	public static int getScreenWidthForContext(Context context) {
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
		return displayMetrics.widthPixels;
	}

	public static int[] getMeasuredSize(View view) {
		// A null view gives null, which getScaledSize passes on.
		if (view == null) {
			return null;
		}
		int outWidth = view.getMeasuredWidth();
		int outHeight = view.getMeasuredHeight();
		// An unmeasured view falls back to its layout params. Negative values such as MATCH_PARENT
		// (-1) and WRAP_CONTENT (-2) clamp to 0.
		if (outWidth <= 0 || outHeight <= 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) return null;
			outWidth = params.width;
			outHeight = params.height;
			outWidth = Math.max(outWidth, 0);
			outHeight = Math.max(outHeight, 0);
		}
		return new int[] { outWidth, outHeight };
	}

	/**
	 * 获取该手机设备上WebView的系统版本
	 */
	public static String getWebViewVersion(Context context) {
		try {
			// From API 26 the current WebView provider package gives the version. A null package
			// throws, and the outer catch returns null.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PackageInfo webvieInfo = WebView.getCurrentWebViewPackage();
				return webvieInfo.versionName;
			}

			PackageManager pm = null;
			PackageInfo info = null;
			try {
				pm = context.getPackageManager();
				// Below API 26 two fixed provider package names are tried in turn. Each failure is
				// swallowed so the next one can be tried.
				info = pm.getPackageInfo("com.google.android.webview", 0x00004000);
			} catch (Throwable e){
			}
			try {
				if (info == null)
					info = pm.getPackageInfo("com.android.webview", 0x00004000);
			} catch(Throwable e){
			}

			// Null means neither package was found.
			return (info != null) ? info.versionName : null;
		} catch(Throwable t) {
			return null;
		}
	}

	public static int[] getScaledSize(View view, int maxWidth, int maxHeight) {
		int size[] = getMeasuredSize(view);
		// The array that scaleSize returns is the new one made by getMeasuredSize, rewritten in
		// place.
		return size == null ? null : scaleSize(size, maxWidth, maxHeight);
	}

	/**
	 * 宽度小于maxWidth时按比例缩放到宽度maxHeight
	 */
	public static int[] scaleSize(int size[], int maxWidth, int maxHeight) {
		int out_width = size[0];
		int out_height = size[1];
		// Once the width reaches maxWidth, the target width becomes the current width, so the size
		// stays unchanged.
		if (out_width >= maxWidth) {
			maxHeight = out_width;
		}
		if (out_width != maxHeight) {
			// Otherwise the width becomes maxHeight and the height follows the aspect ratio. For
			// example, {200, 100} with maxWidth 300 and maxHeight 600 gives {600, 300}.
			out_height = Math.round(maxHeight / ((float) out_width / out_height));
			out_width = maxHeight;
		}
		size[0] = out_width;
		size[1] = out_height;
		return size;
	}


	/**
	 * 是否是华为手机或者荣耀手机
	 * MANUFACTURER(厂商): 荣耀 HUAWEI (老版本仍然使用huawei这个名字)
	 * MODEL(型号): 华为 EVR-AL00 (老版本仍然有huawei这个名字) 荣耀 OXF-AN10 (老版本仍然有honor这个名字)
	 * BRAND(品牌)： 华为 HUAWEI (老版本仍然使用huawei这个名字)  荣耀 HONOR (老版本仍然使用honor这个名字)
	 * @return 是华为手机或者荣耀手机，返回true，否则false
	 */
	public static boolean isHuawei() {
		// Manufacturer, model and brand are compared in lower case, so any one match returns true.
		if (Build.MANUFACTURER.toLowerCase().equals("huawei") ||
				Build.MODEL.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("huawei") ||
				Build.MODEL.toLowerCase().contains("honor") || Build.BRAND.toLowerCase().contains("honor")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是鸿蒙系统(纯正Harmony系统)
	 * @return 是纯正Harmony系统，返回true，否则false
	 */
	public static boolean isHarmonyOs() {
		try {
			// Calls a static method of a vendor class through reflection. If the class or method
			// is missing, the exception is printed and false is returned.
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
			return "harmony".equals(osBrand);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 是否是荣耀手机
	 * MANUFACTURER(厂商): 荣耀 HUAWEI (老版本仍然使用huawei这个名字)
	 * @return 是荣耀手机，返回true，否则false
	 */
	public static boolean isHonor() {
		if (Build.MANUFACTURER.toLowerCase().equals("honor")) {
			return true;
		} else {
			return false;
		}
	}



	// 判断值是否为空，是：true,否：false
	public static boolean isEmptyValue(Object value) {
		// The == check catches the interned literal. equals() then handles other equal Strings,
		// and for other types it defers to their own equals.
		if (value == null || value == ""|| value.equals("")) {
			return true;
		}
		return false;
	}

	private static final Pattern urlPattern = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:]+");

	/**
	 * 确定指定文本内容是否包含http或https开头的Url

	 * @return 指定文本为null或不包含http或https开头的Url，则返回false，否则返回true
	 */
	public static boolean containsUrl(String str) {
		if (!TextUtils.isEmpty(str) && urlPattern.matcher(str).find()){
			return true;
		}
		return false;
	}

	public static boolean isVivo() {
		boolean isVivoPhone = false;
		try {
			// Any exception from reading the brand is logged, and the result stays false.
			String brand = android.os.Build.BRAND.toLowerCase();
			isVivoPhone = "vivo".equalsIgnoreCase(brand);
		} catch (Exception e) {
			VSLog.error(AndroidUtils.class, e);
		}
		return isVivoPhone;
	}

	/**
	 * 是否是小米手机
	 */
	public static boolean isXiaomi() {
		// The same lower-case checks as isHuawei, for a single brand name.
		if (Build.MANUFACTURER.toLowerCase().equals("xiaomi") || Build.MODEL.toLowerCase().contains("xiaomi") || Build.BRAND.toLowerCase().contains("xiaomi")) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInput(Context context, EditText view) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Uses the view's window token, so the view should be attached to a window.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The device id sent with session requests: the stable device UUID of DeviceUtil.
	 */
	public static String getDeviceId() {
		return DeviceUtil.getDeviceUuid();
	}
}
