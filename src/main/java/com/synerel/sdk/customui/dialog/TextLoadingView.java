/*
 * Animates a row of image views, found by id after inflation, so they hop upward one after another
 * in a repeating wave. onFinishInflate collects the views in a fixed order and builds one
 * translate animation for each, with staggered start offsets. start() launches them all together.
 * The listener on the last view's animation starts the whole set again when it ends, so the wave
 * keeps repeating.
 */
package com.synerel.sdk.customui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import resource.LoadingViewIds;

public class TextLoadingView extends RelativeLayout {
	
	ImageView v;
	ImageView i;
	ImageView p;
	ImageView dot;
	ImageView c;
	ImageView o;
	ImageView m;
	
	
	/**
	 * Parallel list to imageViews: entry n here belongs to entry n there, and startOnce depends on
	 * both lists having the same order.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<TranslateAnimation> translateAnimations = new ArrayList<TranslateAnimation>();

	public TextLoadingView(Context context) {
		super(context);
		init();
	}

	public TextLoadingView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		init();
	}

	public TextLoadingView(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		init();
	}

	private void init() {

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		 
		 v = (ImageView) findViewById(LoadingViewIds.letterV);
		 i = (ImageView) findViewById(LoadingViewIds.letterI);
		 p = (ImageView) findViewById(LoadingViewIds.letterP);
		 dot = (ImageView) findViewById(LoadingViewIds.letterDot);
		 c = (ImageView) findViewById(LoadingViewIds.letterC);
		 o = (ImageView) findViewById(LoadingViewIds.letterO);
		 m = (ImageView) findViewById(LoadingViewIds.letterM);
		 
		 imageViews.add(v);
		 imageViews.add(i);
		 imageViews.add(p);
		 imageViews.add(dot);
		 imageViews.add(c);
		 imageViews.add(o);
		 imageViews.add(m);
		 
		 // Jump height in pixels. At density 2.0, 9 dp gives 9*2+0.5 = 18.5, which is truncated to
		 // 18.
		 final int DOT_JUMP = dip2px(getContext(), 9);
		 long delay = 100;
		 for(int i = 0; i< imageViews.size();i++) {
			 Animation animation=new TranslateAnimation(0, 0, 0, -DOT_JUMP);
			 // Offsets run 100, 150, up to 400 ms for seven views, each 50 ms after the previous
			 // one, which produces the wave.
			 animation.setStartOffset(delay);
			 // rises quickly during the first 20% of the time, then falls back
			 animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// Worked values: input 0.1 gives 0.5 (halfway up) and 0.2 gives 1 (the full
					// jump). Input 0.6 gives 0.5 and 1.0 gives 0 (back at rest).
					if (input<=0.2f) {
						return input/0.2f;
					}
					return 1-(input-0.2f)/0.8f;
				}
			 });
			 animation.setDuration(400);
			 translateAnimations.add((TranslateAnimation) animation);
			 delay += 50;
			 // Only the last animation gets the listener. It ends about 800 ms after start (a 400
			 // ms offset plus 400 ms duration), after all the earlier ones have finished.
			 if(i == imageViews.size()-1) {
				 // restart the whole sequence once the last letter has finished
				 animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						loopAnimation(TextLoadingView.this);
					}
				});
			 }
		 }
		 
	}
	

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void start() {
		startOnce();
	}
	
	private void startOnce() {
		for(int i=0;i<imageViews.size();i++) {
			// The same Animation objects are restarted on every loop, so each run reuses the
			// offsets and interpolator set up in onFinishInflate.
			imageViews.get(i).startAnimation(translateAnimations.get(i));
		}
	}
	
	public void cancel() {
		post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	static void loopAnimation(TextLoadingView textLoadingView) {
		textLoadingView.startOnce();
	}
}
