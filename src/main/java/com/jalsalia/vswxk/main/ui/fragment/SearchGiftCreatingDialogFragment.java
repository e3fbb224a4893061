/*
 * Shows a centered, full-screen dialog with a spinning icon that the user cannot dismiss by
 * pressing back or tapping outside, so it stays up until code dismisses it. The rotate animation
 * is loaded and started in onCreateView. onDestroyView stops it and releases the view and
 * animation, so each new view starts a fresh animation.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.AnimRes;
import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleRes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

/**
 * description:搜券点开会出现动画
 */
public class SearchGiftCreatingDialogFragment extends BaseDialogFragment {
    /**
     * Kept as fields so onDestroyView can stop the animation and drop both references when the
     * view is torn down.
     */
    private ImageView creatingIcon;
    private Animation rotateAnim;

    public static SearchGiftCreatingDialogFragment newInstance() {
        return new SearchGiftCreatingDialogFragment();
    }

    @Override
    protected String getTagName() {
        return "SearchGiftCreatingDialogFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, because DialogFragment applies it when it
        // builds the dialog after this point.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.dialogTheme);
        // Blocks back-press cancellation; together with setCanceledOnTouchOutside(false) below,
        // only an explicit dismiss closes the dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, and then all window
        // setup is skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                // requestFeature only takes effect before the window's content is set, so it runs
                // here before the inflated view is attached.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                getDialog().setCanceledOnTouchOutside(false);
                window.setWindowAnimations(app.res3.StyleRes.windowAnimation);
                window.setBackgroundDrawableResource(ColorRes.dialogBackground);
                // Re-reads the attributes after the earlier setAttributes. A dimAmount of 0.6 dims
                // whatever is behind, and the screen-sized width and height make the window cover
                // the whole display.
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.6f;
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenHeight();
                window.setAttributes(params);
            }
        }

        View contentView = inflater.inflate(ResourceIds3.dialogSearchGiftCreating, container, false);
        creatingIcon = contentView.findViewById(ResourceIds2.creatingIcon);

        rotateAnim = AnimationUtils.loadAnimation(requireContext(), AnimRes.rotate);
        creatingIcon.startAnimation(rotateAnim);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view that was never created; clearing the animation first stops
        // it before the reference is dropped.
        if (creatingIcon != null) {
            creatingIcon.clearAnimation();
            creatingIcon = null;
        }
        rotateAnim = null;
        super.onDestroyView();
    }

    /**
     * Overrides onCancel without calling super, so any cancel handling in BaseDialogFragment is
     * skipped.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
    }
}
