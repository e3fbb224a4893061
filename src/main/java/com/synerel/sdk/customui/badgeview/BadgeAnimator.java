/*
 * Animates a badge bursting: the badge bitmap is cut into a grid of coloured circles that jitter
 * at random and shrink to nothing over 500 ms. Each update invalidates the BadgeView, and draw
 * paints every particle at the current animated value. The view is held weakly, so the animation
 * cancels itself once the view is gone or no longer shown, and it calls reset when it ends.
 */
package com.synerel.sdk.customui.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BadgeAnimator extends ValueAnimator {
    /**
     * The weak reference stops a running animation from keeping a detached view alive.
     */
    private final WeakReference<BadgeView> mWeakBadge;
    private final Particle[][] mFragments;

    public BadgeAnimator(Bitmap reveal, PointF center, BadgeView badge) {
        mWeakBadge = new WeakReference<>(badge);
        setFloatValues(0f, 1f);
        setDuration(500);

        mFragments = getFragments(reveal, center);
        // cancel on an Android Animator also fires onAnimationEnd, so reset still runs after a
        // self-cancel if the view is still reachable.
        addUpdateListener(animation -> {
            BadgeView badgeView = mWeakBadge.get();
            if (badgeView != null && badgeView.isShown()) {
                badgeView.invalidate();
            } else {
                cancel();
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BadgeView badgeView = mWeakBadge.get();
                if (badgeView != null) {
                    badgeView.reset();
                }
            }
        });

    }

    private Particle[][] getFragments(Bitmap reveal, PointF center) {
        Particle[][] fragments;
        int width = reveal.getWidth();
        int height = reveal.getHeight();

        // Cells are squares with side one sixth of the shorter edge. For a 60x24 bitmap, scale is
        // 4, which gives 24/4 = 6 rows, 60/4 = 15 columns and 90 particles.
        float scale = Math.min(width, height) / 6.0f;
        // startX and startY are the top-left corner of the bitmap when it is centred on center.
        float startX = center.x - reveal.getWidth() / 2.0f;
        float startY = center.y - reveal.getHeight() / 2.0f;

        fragments = new Particle[(int) (height / scale)][(int) (width / scale)];
        for (int row = 0; row < fragments.length; row++) {
            for (int col = 0; col < fragments[row].length; col++) {
                Particle particle = new Particle();
                float left = col * scale;
                float top = row * scale;
                // Each particle takes the colour of its cell's top-left pixel. left is at most
                // (cols-1)*scale, which stays below width, so getPixel stays in bounds.
                particle.color = reveal.getPixel((int) left, (int) top);
                particle.posX = startX + left;
                particle.posY = startY + top;
                particle.radius = scale;
                // size, the longer edge, bounds the random jitter used in drawFrame.
                particle.size = Math.max(width, height);

                fragments[row][col] = particle;
            }
        }
        // The bitmap is recycled here, so the caller must not use it after constructing the
        // animator.
        reveal.recycle();
        return fragments;
    }

    public void draw(Canvas canvas) {
        for (Particle[] fragment : mFragments) {
            for (Particle particle : fragment) {
                // getAnimatedValue returns a Float between 0 and 1, converted here by parsing its
                // string form. Every particle in a frame uses the same factor.
                particle.drawFrame(Float.parseFloat(this.getAnimatedValue().toString()), canvas);
            }
        }
    }

    private static class Particle {
        float posX;
        float posY;
        float radius;
        int color;
        int size;
        Paint paint;
        Random random;

        public Particle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            // Each particle has its own Random, so particles wander independently.
            random = new Random();
        }

        public void drawFrame(float factor, Canvas canvas) {
            paint.setColor(color);

            // Offsets add up across frames as a random walk. With size 60, each step is at most 59
            // * 0.1 * 0.5, about 2.95 pixels per axis.
            this.posX += (random.nextInt(size) * 0.1F * (random.nextFloat() - 0.5F));
            this.posY += (random.nextInt(size) * 0.1F * (random.nextFloat() - 0.5F));
            // The radius shrinks linearly: factor 0.5 draws at half scale, and factor 1 draws a
            // zero radius.
            canvas.drawCircle(posX, posY, radius - (factor * radius), paint);
        }
    }
}
