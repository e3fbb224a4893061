/*
 * Shows a centered, full-screen dimmed dialog after a failed create, with a close button and an
 * optional retry button chosen by the flag that newInstance stores in the arguments. The caller
 * registers an ActionListener that receives at most one onClose or onRetry per dialog. Button
 * clicks notify the listener first and set closedNotified before dismissing, so onDismiss does not
 * send a second onClose. Dismissing in any other way, such as a touch outside, reaches the
 * listener as onClose through onDismiss. When retry is hidden, the close button is restyled and
 * stretched across the dialog.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import anim.AnimStyle;
import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

public class SearchGiftCreateFailDialogFragment extends BaseDialogFragment {
    private static final String ARG_SHOW_RETRY = "show_retry";

    /**
     * Only one of these callbacks fires per dialog, and only when a listener has been set.
     */
    public interface ActionListener {
        void onClose();

        void onRetry();
    }

    private ActionListener actionListener;
    /**
     * Set once the listener has been told, or once a button has handled the close, so that
     * onDismiss does not report a second time.
     */
    private boolean closedNotified;

    public SearchGiftCreateFailDialogFragment() {
        closedNotified = false;
    }

    /**
     * The flag goes into the arguments Bundle so that it comes back if the system recreates the
     * fragment.
     */
    public static SearchGiftCreateFailDialogFragment newInstance(boolean showRetry) {
        SearchGiftCreateFailDialogFragment fragment = new SearchGiftCreateFailDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_RETRY, showRetry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTagName() {
        return "SearchGiftCreateFailDialogFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleRes.dialog_theme);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root;
        boolean showRetry;
        TextView closeBtn;
        TextView retryBtn;
        // The window is configured only when the dialog and its window already exist; otherwise
        // the theme defaults apply.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
            window.setWindowAnimations(AnimStyle.dialog_anim);
            window.setBackgroundDrawableResource(ColorRes.dialog_window_bg);
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.6f;
            // The window is sized to the full screen so the dim layer covers everything, while
            // gravity keeps the content centered.
            layoutParams.width = DimenUtils.getScreenWidth();
            layoutParams.height = DimenUtils.getScreenHeight();
            window.setAttributes(layoutParams);
        }
        root = inflater.inflate(LayoutRes.dialog_search_gift_create_fail, container, false);
        // Missing arguments or a missing flag both mean the retry button is hidden.
        if (getArguments() != null && getArguments().getBoolean(ARG_SHOW_RETRY, false)) {
            showRetry = true;
        } else {
            showRetry = false;
        }
        closeBtn = root.findViewById(IdRes.bottomClickView1);
        retryBtn = root.findViewById(IdRes.circle);
        // Without retry, the close button is constrained to both parent edges with 24 dp margins
        // on each side, and given a filled background with white text.
        if (showRetry) {
            retryBtn.setVisibility(View.VISIBLE);
        } else {
            retryBtn.setVisibility(View.GONE);
            closeBtn.setBackgroundResource(DrawableRes.bg_close_button);
            closeBtn.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) closeBtn.getLayoutParams();
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            int margin = DimenUtils.dpToPx(24.0f);
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
            closeBtn.setLayoutParams(lp);
        }
        // The flag is set even when no listener is registered, so that onDismiss stays silent
        // afterwards.
        closeBtn.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onClose();
            }
            closedNotified = true;
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host
            // has saved its state.
            dismissAllowingStateLoss();
        });
        retryBtn.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onRetry();
            }
            closedNotified = true;
            dismissAllowingStateLoss();
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that did not come from either button, reporting them as onClose once.
        if (!closedNotified && actionListener != null) {
            closedNotified = true;
            actionListener.onClose();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
