/*
 * Dialog with a caller-given layout and theme whose window spans the screen width, is pinned to
 * the top, and is moved down by a caller-given offset and sized to a caller-given height.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class CustomDialogView extends Dialog {
	private Context context;
	private static int default_width = 160; // 默认宽度
	private static int default_height = 120;// 默认高度
	
	public CustomDialogView(Context _context, int layout, int _y, int style, int _height){
		super(_context, style);
		this.setContentView(layout);
		this.context = _context;
		int widthPixels = 0;
		int heightPixels = 0;
		WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		widthPixels = outMetrics.widthPixels;
		heightPixels = outMetrics.heightPixels;
		
		// With Gravity.TOP, wl.y is a pixel offset from the top edge, so _y of 100 places the
		// window 100 pixels down; _height may be a pixel value or a LayoutParams constant such as
		// WRAP_CONTENT.
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		// 设置window属性
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = _height;
		wl.gravity = Gravity.TOP;
		wl.y = _y;// 纵向偏移
		this.getWindow().setAttributes(wl);
	}
	
	@Override
	public void show() {
		super.show();
	}

}
