/*
 * Plays a component's animations as a sequence of groups, optionally repeated. Each element of the
 * animations list is itself a list of BaseAnimation; a group plays all at once inside an
 * AnimationSet, and when that set ends a callback advances currentIndex to the next group. After
 * the last group the index returns to 0 and repeatCount decides whether another pass starts.
 * currentIndex and repeatCount are state that these callbacks change while the animations run.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.synerel.lightart.component.LAComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LAAnimations {
    private int currentIndex = 0;
    private List animations;
    private String timingFunction;
    private int repeatCount;
    private boolean infinite;


    public LAAnimations() {
        animations = new ArrayList();
    }

    public void resetAnimation(LAComponent target) {
        // Clears the running animation on the view before the index goes back to 0, so the next
        // start begins at the first group.
        target.getRenderView().clearAnimation();
        currentIndex = 0;
    }

    public List getAnimations() {
        // Both getters return the field itself, so groups added through either list are what
        // startAnimation plays.
        return animations;
    }

    public List getAnimationList() {
        return animations;
    }

    /**
     * The event that starts the animations, read from the "event" key (for example
     * "requestvisible"); empty when they start as soon as the component is bound.
     */
    public String getTrigger() {
        // Reads the same field as getTimingFunction, so both return the value last passed to
        // setTimingFunction.
        return timingFunction;
    }

    public void start(LAComponent component) {
        startAnimation(component);
    }

    public void stop(LAComponent component) {
        resetAnimation(component);
    }

    public String getTimingFunction() {
        return timingFunction;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setRepeatCount(int repeatCount) {
        // -1 means repeat forever. With the default 0 and infinite false, startAnimation plays
        // nothing until a positive count is set.
        this.repeatCount = repeatCount;
        if(repeatCount==-1){
            infinite=true;
        }else {
            infinite=false;
        }
    }

    public void startAnimation(final LAComponent component) {
        if (animations.size() > 0) {
            // Each element is cast to List, so every entry in animations must be a list of
            // BaseAnimation, and currentIndex must be in range.
            final List list = (List) animations.get(currentIndex);
            AnimationCallback callback = new AnimationCallback() {
                public void onAnimationEnd() {
                    currentIndex++;
                    if(currentIndex < animations.size()){
                        List aniList = (List) animations.get(currentIndex);
                        // A null or empty group starts no set, so no end event follows and the
                        // sequence stops at that group.
                        if (aniList != null && !aniList.isEmpty()) {
                            AnimationSet animationSet = new AnimationSet(false);
                            // The set takes its duration and start offset from the first animation
                            // of the group only, and AnimationSet(false) lets each child keep its
                            // own interpolator.
                            animationSet.setDuration(((BaseAnimation) aniList.get(0)).duration);
                            animationSet.setStartOffset(((BaseAnimation) aniList.get(0)).getDelay());
                            animationSet.setFillAfter(true);
                            for (Iterator iterator = aniList.iterator(); iterator.hasNext(); ) {
                                BaseAnimation baseAnimation = (BaseAnimation) iterator.next();
                                if (baseAnimation != null) {
                                    animationSet.addAnimation(baseAnimation.createAnimation(component));
                                }
                            }
                            // Passing this, the same callback, runs every later group of the pass
                            // through the same advancing logic.
                            animationSet.setAnimationListener(new SetAnimationListener(this));
                            component.getRenderView().startAnimation(animationSet);
                        }
                    }else{
                        currentIndex =0;
                        // Example: repeatCount 2 gives two passes. After the first it drops to 1
                        // and a pass starts. After the second it drops to 0, and startAnimation
                        // plays nothing because 0 is not > 0.
                        repeatCount--;
                        if(infinite){
                            startAnimation(component);
                        }else{
                            if(repeatCount>=0){
                                startAnimation(component);
                            }
                        }
                    }

                }
            };
            // The repeat test is made only here, before the first group of a pass; once a pass
            // starts, its later groups play from the callback without it.
            if ((infinite || repeatCount > 0) && list != null && !list.isEmpty()) {
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.setDuration(((BaseAnimation) list.get(0)).duration);
                animationSet.setStartOffset(((BaseAnimation) list.get(0)).getDelay());
                animationSet.setFillAfter(true);
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    BaseAnimation baseAnimation = (BaseAnimation) iterator.next();
                    if (baseAnimation != null) {
                        animationSet.addAnimation(baseAnimation.createAnimation(component));
                    }
                }
                animationSet.setAnimationListener(new SetAnimationListener(callback));
                component.getRenderView().startAnimation(animationSet);
            }
        }
    }


    public class SetAnimationListener implements Animation.AnimationListener {


        private AnimationCallback callback;

        public SetAnimationListener(AnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (callback != null) {
                callback.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }


    }

    interface AnimationCallback {
        void onAnimationEnd();
    }


}
