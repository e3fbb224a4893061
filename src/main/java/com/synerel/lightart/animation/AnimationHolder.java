package com.synerel.lightart.animation;

/**
 * Where a component's animations left its view: scale, translation and alpha. The next animation
 * starts from these values, so a chain of steps continues instead of jumping back.
 */
public class AnimationHolder {
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float translateX;
    public float translateY;
    public float alpha = 1f;
}
