package com.jalsalia.vswxk.main.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vswxk.R;

/**
 * First-launch tip over the super rebate list. A tap on the tip dismisses it; back or a touch
 * outside cancels it. Built with {@link Builder}.
 */
public class SuperRebateTipFragment extends BaseDialogFragment {

    public interface OnCancleListener {
        void onCancle();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnCancleListener onCancleListener;
    private OnDismissListener onDismissListener;

    @Override
    protected String getTagName() {
        return "tip";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tipView = new TextView(inflater.getContext());
        tipView.setText(R.string.prompt_superrebate);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC000000);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return tipView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancleListener != null) {
            onCancleListener.onCancle();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public static class Builder {
        private OnCancleListener onCancleListener;
        private OnDismissListener onDismissListener;

        public Builder addOnCancleListener(OnCancleListener listener) {
            this.onCancleListener = listener;
            return this;
        }

        public Builder addOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public SuperRebateTipFragment build() {
            SuperRebateTipFragment fragment = new SuperRebateTipFragment();
            fragment.onCancleListener = onCancleListener;
            fragment.onDismissListener = onDismissListener;
            return fragment;
        }
    }
}
