/*
 * Shows a sequence of guide images for one of three screen types, chosen by the
 * "key_guider_show_type" extra. It advances one image per tap on the next button and finishes once
 * the sequence runs out. initView finds the views and reads the type, then initData shows the
 * first image. Every later tap goes through showNextFlipper, which dispatches on the type and
 * shares the index counter with the per-type methods. The type survives recreation through the
 * saved bundle, but the index always restarts at zero.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.R;

public class GuideFlipperActivity extends BaseActivity {
    /** 引导页图片资源 首页*/
    protected final int[] IMAGES_GUIDE_HOME = new int[]{R.drawable.ic_guide_home_1,
            R.drawable.ic_guide_home_2,
            R.drawable.ic_guide_home_4,
            R.drawable.ic_guide_home_5,
            R.drawable.ic_guide_home_6};

    /** 引导页图片资源 商品列表*/
    protected final int[] IMAGES_GUIDE_TASK_LIST = new int[]{R.drawable.ic_guide_task_1};

    /** 引导页图片资源 商品详情*/
    protected final int[] IMAGES_GUIDE_TASK_DETAIL = new int[]{R.drawable.ic_guide_task_2};

    /** 引导页首页 表示类型*/
    public static final int GUIDE_HOME = 1;

    /** 引导页商品列表 表示类型*/
    public static final int GUIDE_TASK_LIST = 2;

    /** 引导页商品详情 表示类型*/
    public static final int GUIDE_TASK_DETAIL = 3;

    private ImageView ivCotent;
    private ImageView ivNext;

    private int type = -1;
    private int index = 0;

	private void initIntentData(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            if (getIntent() != null) {
                // A missing extra leaves -1, which makes showNextFlipper finish.
                type = getIntent().getIntExtra("key_guider_show_type", -1);
            }
        }else {
            type = savedInstanceState.getInt("key_guider_show_type");
        }
        index = 0;
	}

	private void showGuideHomeNext() {
		if(type != GUIDE_HOME) {
			finish();
		}else {
			// Index is the next image to show. With the five home images, the call from initData
			// shows entry 0 and moves index to 1, taps one to four show entries 1 to 4, and the
			// fifth tap finds index 5 and finishes.
			if(index < 0 || index >= IMAGES_GUIDE_HOME.length) {
				finish();
			}else {
				ivCotent.setImageResource(IMAGES_GUIDE_HOME[index]);
				index++;
			}
		}
	}

	private void showGuideTaskDetailNext() {
		if(type != GUIDE_TASK_DETAIL) {
			finish();
		}else {
			if(index < 0 || index >= IMAGES_GUIDE_TASK_DETAIL.length) {
				finish();
			}else {
				ivCotent.setImageResource(IMAGES_GUIDE_TASK_DETAIL[index]);
				index++;
			}
		}
	}

	private void showGuideTaskListNext() {
		if(type != GUIDE_TASK_LIST) {
			finish();
		}else {
			if(index < 0 || index >= IMAGES_GUIDE_TASK_LIST.length) {
				// The list and detail sequences hold one image each, so the first tap after it
				// appears finishes the activity.
				finish();
			}else {
				ivCotent.setImageResource(IMAGES_GUIDE_TASK_LIST[index]);
				index++;
			}
		}
	}

	private void showNextFlipper() {
		// A negative type or a missing content view ends the activity at once. A type outside 1 to
		// 3, including the 0 read from a saved bundle that lacks the key, ends it in the default
		// branch.
		if(type < 0 || ivCotent == null) {
			finish();
			return;
		}
		switch (type) {
		case GUIDE_HOME:
			showGuideHomeNext(); break;
		case GUIDE_TASK_LIST:
			showGuideTaskListNext(); break;
		case GUIDE_TASK_DETAIL:
			showGuideTaskDetailNext(); break;
		default:
			finish();break;
		}
	}

	@Override protected int provideLayoutResId() {
        return R.layout.activity_guide_flipper;
    }

    @Override
    protected void initListener() {
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showNextFlipper();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivCotent = (ImageView) findViewById(R.id.iv_item_guide_content);
        ivNext = (ImageView) findViewById(R.id.iv_item_guide_next);

		initIntentData(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showNextFlipper();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_guider_show_type", type);
    }

}
