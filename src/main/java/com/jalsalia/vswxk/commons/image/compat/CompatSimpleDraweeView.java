/*
 * Mirrors a drawee's rendered image into a separate ImageView and lets that ImageView's window
 * attachment drive the drawee's attach and detach. setRealView must run before setController,
 * because the listener that copies the top-level drawable across is added only when a real view is
 * already set.
 */
package com.jalsalia.vswxk.commons.image.compat;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class CompatSimpleDraweeView extends SimpleDraweeView {
    /**
     * ImageView that receives the top-level drawable on each controller event; null turns off both
     * the mirroring and the attach tracking.
     */
    private ImageView realView;
    /**
     * Listener registered on realView, kept so it can be removed when the real view is replaced.
     */
    private View.OnAttachStateChangeListener attachListener;

    public CompatSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public CompatSimpleDraweeView(Context context) {
        super(context);
    }

    public CompatSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompatSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        super.setController(draweeController);
        // Without a real view nothing is mirrored, and a view set later does not receive events
        // from this controller.
        if (realView == null) {
            return;
        }
        // 将当前的顶层 Drawable 同步到 realView
        if (draweeController instanceof AbstractDraweeController) {
            ((AbstractDraweeController) draweeController).addControllerListener(new ControllerListener() {
                // onSubmit copies nothing, while every later event, failures and release included,
                // pushes the hierarchy's top-level drawable at that moment into realView. realView
                // is rechecked because setRealView(null) may clear it after the listener was
                // added.
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    if (realView != null) realView.setImageDrawable(getTopLevelDrawable());
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                    if (realView != null) realView.setImageDrawable(getTopLevelDrawable());
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    if (realView != null) realView.setImageDrawable(getTopLevelDrawable());
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (realView != null) realView.setImageDrawable(getTopLevelDrawable());
                }

                @Override
                public void onRelease(String id) {
                    if (realView != null) realView.setImageDrawable(getTopLevelDrawable());
                }
            });
        }
    }

    public void setRealView(ImageView realView) {
        // Unhook the previous view first, otherwise its attach and detach would keep driving this
        // drawee after the replacement.
        if (this.realView != null && attachListener != null) {
            this.realView.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
        this.realView = realView;
        if (realView == null) {
            return;
        }
        // A view that is already attached sends no attach event for the current attachment, so
        // attach now.
        if (ViewCompat.isAttachedToWindow(realView)) {
            doAttach();
        }
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                doAttach();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                doDetach();
            }
        };
        realView.addOnAttachStateChangeListener(attachListener);
    }

}
