/*
 * Shows the success dialog after an official gift has been received. It shows the title, amount,
 * goods name and a countdown to the gift's end, with buttons to shop, view orders, share or close.
 * As in the profit dialog, newInstance stores the gift in the arguments, onCreate reads it, and
 * onCreateView sets up a dimmed full-screen window and binds the layout in initView. The countdown
 * view is kept in a field so onDestroy can stop it. onDismiss reports onClosed through
 * notifyClosed, which uses a flag so the listener hears it at most once.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import res.StyleRes;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anim.AnimStyles;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj;
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper;
import com.jalsalia.vswxk.main.ui.view.CountDownViewV2;

public class OfficialGiftReceiveSuccessDialogFragment extends BaseDialogFragment {
    private static final String KEY_GIFT = "gift";
    private GiftReceiveActionListener actionListener;
    /**
     * Null when no gift was passed; initView then shows fallback texts and stops the timer.
     */
    private OfficialGiftProfitObj gift;
    /**
     * Countdown view kept after initView so onDestroy can stop it.
     */
    private CountDownViewV2 time_view;
    /**
     * Set on the first notifyClosed call so onClosed fires at most once per instance.
     */
    private boolean closedNotified;

    @Override
    protected String getTagName() {
        return "OfficialGiftReceiveSuccessDialogFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleRes.dialogStyle);

        Bundle args = getArguments();
        if (args != null) {
            gift = (OfficialGiftProfitObj) args.getSerializable(KEY_GIFT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
                window.requestFeature(Window.FEATURE_NO_TITLE);

                getDialog().setCanceledOnTouchOutside(true);
                window.setWindowAnimations(AnimStyles.dialog_anim);
                window.setBackgroundDrawableResource(ColorRes.transparent);

                WindowManager.LayoutParams params = window.getAttributes();
                // Darkens the screen behind at 0.6, unlike the undimmed profit dialog.
                params.dimAmount = 0.6f;
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenHeight();
                window.setAttributes(params);
            }
        }
        View view = inflater.inflate(ResourceIds3.official_gift_receive_success_dialog_layout_v371, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initView(View rootView) {
        TextView tv_title = rootView.findViewById(ResourceIds2.tv_receive_title);
        tv_title.setTypeface(FontManager.getInstance().getTypeface());
        TextView tv_gift_amount = rootView.findViewById(ResourceIds2.tv_receive_gift_amount);
        tv_gift_amount.setTypeface(FontManager.getInstance().getTypeface());
        time_view = rootView.findViewById(ResourceIds2.receive_time_view);
        TextView tv_goods_name = rootView.findViewById(ResourceIds2.tv_receive_goods_name);
        TextView tv_use_time = rootView.findViewById(ResourceIds2.tv_receive_use_time);
        TextView btn_go_shop = rootView.findViewById(ResourceIds2.btn_go_shop);
        TextView btn_view_orders = rootView.findViewById(ResourceIds2.btn_view_orders);
        TextView btn_share = rootView.findViewById(ResourceIds2.btn_share);
        View close_icon = rootView.findViewById(ResourceIds2.receive_close_icon);

        String distribute_num = "0";
        if (gift != null) {
            // A null or empty count becomes "0" and is used for the title and the usage line.
            distribute_num = TextUtils.isEmpty(gift.distributeNum) ? "0" : gift.distributeNum;
            String gift_amount = TextUtils.isEmpty(gift.giftAmount) ? "0" : gift.giftAmount;
            tv_title.setText(getString(StringRes.official_gift_profit_received_success_dialog_title, distribute_num, gift_amount));
            // Time left is giftEndTime minus SignedParams.getElapsedTime(), in the unit both
            // values share; for example, 1,000,000 minus 940,000 gives 60,000, and a null end time
            // gives 0.
            long endMills = gift.giftEndTime == null ? 0 : gift.giftEndTime - SignedParams.getElapsedTime();
            // Only a positive remainder shows and starts the countdown; an ended or unknown end
            // time hides it.
            if (endMills > 0) {
                time_view.setVisibility(View.VISIBLE);
                // The completion callback only returns null and does nothing else.
                time_view.start(endMills, () -> null);
            } else {
                time_view.setVisibility(View.GONE);
            }
            String tmpGoods = TextUtils.isEmpty(gift.goodsName) ? "" : gift.goodsName;
            tv_goods_name.setText("可用商品：" + tmpGoods);
            tv_use_time.setText(getString(StringRes.official_gift_profit_dialog_amount, distribute_num));
            String amountText = "¥" + gift_amount;
            SpannableString amountSpannable = new SpannableString(amountText);
            int yuanIndex = amountText.indexOf("¥");
            // Always 0 here because the text starts with the sign; the span shrinks that one
            // character to 12dp.
            if (yuanIndex >= 0) {
                amountSpannable.setSpan(new AbsoluteSizeSpan(12, true), yuanIndex, yuanIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_gift_amount.setText(amountSpannable);
        } else {
            tv_title.setText(StringRes.official_gift_receive_success_dialog_title);
            tv_gift_amount.setText(getString(StringRes.official_cover_active_gift, "0"));
            // With no gift, the countdown is stopped so no timer runs for an empty dialog.
            time_view.stop();
            tv_goods_name.setText("");
            tv_use_time.setText(getString(StringRes.official_gift_profit_dialog_amount, "0"));
        }
        // The close icon only dismisses; onClosed then comes from onDismiss.
        close_icon.setOnClickListener(v -> dismiss());
        btn_go_shop.setOnClickListener(v -> {
            // If the gift has ended, a toast is shown and the dialog stays open, with no listener
            // call.
            if (OfficialGiftProfitHelper.isGiftEnded(gift)) {
                ToastUtils.showLongToastResId(StringRes.official_gift_current_not_available);
                return;
            }
            if (actionListener != null) {
                // Here the listener is told before dismissing; the other two buttons dismiss
                // first.
                actionListener.onGoToShop();
            }
            dismiss();
        });
        btn_view_orders.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onViewOrders();
            }
        });
        btn_share.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onShare();
            }
        });
    }

    /**
     * Packs the gift, which may be null, into the arguments read by onCreate.
     */
    public static OfficialGiftReceiveSuccessDialogFragment newInstance(OfficialGiftProfitObj gift) {
        OfficialGiftReceiveSuccessDialogFragment fragment = new OfficialGiftReceiveSuccessDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GIFT, gift);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plain field; it is lost if the fragment is recreated and must be set again.
     */
    public void setActionListener(GiftReceiveActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the fragment is destroyed; any exception from stop is dropped
        // so it does not leave this lifecycle callback.
        try {
            if (time_view != null) {
                time_view.stop();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal route, including the buttons, ends here.
        notifyClosed();
    }

    private void notifyClosed() {
        // This guard makes repeated dismiss callbacks report onClosed only once.
        if (closedNotified) return;
        closedNotified = true;
        if (actionListener != null) {
            actionListener.onClosed();
        }
    }

    public interface GiftReceiveActionListener {
        void onGoToShop();

        void onViewOrders();

        void onShare();

        void onClosed();
    }
}
