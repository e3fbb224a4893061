/*
 * Shows a centered, full-screen dialog for an official gift. The dialog shows a title built from
 * the distribute count and the amount, the goods the gift applies to, a colored expiry
 * description, and the amount with a smaller currency sign. newInstance puts the gift into the
 * arguments bundle, onCreate reads it back into the gift field, and onCreateView sets up the
 * window before inflating the layout and binding it in initView. A caller attaches a
 * GiftProfitActionListener; the buttons report cancel, close or use, and onDismiss also reports
 * cancel whenever the dialog goes away.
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
import androidx.core.content.ContextCompat;

import anim.AnimStyles;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.FontManager;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.List;

public class OfficialGiftProfitDialogFragment extends BaseDialogFragment {
    /**
     * Bundle key shared by newInstance, which writes the gift, and onCreate, which reads it; the
     * two must match.
     */
    private static final String KEY_GIFT = "gift";
    /**
     * Receiver for button and dismiss events; it may stay null, and every call through it is
     * null-checked.
     */
    private GiftProfitActionListener actionListener;
    /**
     * Gift from the arguments; when it is null, initView shows fallback texts with "0" and the
     * right button only closes the dialog.
     */
    private OfficialGiftProfitObj gift;


    @Override
    protected String getTagName() {
        return "OfficialGiftProfitDialogFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleRes.dialogStyle);
        setCancelable(false);

        Bundle args = getArguments();
        if (args != null) {
            // Read from the arguments bundle, which the fragment keeps when it is recreated.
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
                // Centers the window; the same attributes object is written back through the
                // second window reference below.
                layoutParams.gravity = Gravity.CENTER;

                Window window1 = getDialog().getWindow();
                window1.setAttributes(layoutParams);
                // The feature request runs here, before the inflated view is returned to the
                // dialog.
                window1.requestFeature(Window.FEATURE_NO_TITLE);

                getDialog().setCanceledOnTouchOutside(true);
                window1.setWindowAnimations(AnimStyles.dialog_anim);
                window1.setBackgroundDrawableResource(ColorRes.transparent);

                WindowManager.LayoutParams params = window1.getAttributes();
                // A dim of 0 leaves the screen behind undarkened; the window fills the screen, so
                // the visible card is the dialog_content view sized in initView.
                params.dimAmount = 0.0f;
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenHeight();
                window1.setAttributes(params);
            }
        }
        // Not attached to the container; the returned view is placed in the dialog by the
        // fragment.
        View view = inflater.inflate(ResourceIds3.official_gift_profit_dialog_layout, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initView(View rootView) {
        TextView tv_title = rootView.findViewById(ResourceIds2.tv_title);
        tv_title.setTypeface(FontManager.getInstance().getTypeface());
        TextView tv_gift_amount = rootView.findViewById(ResourceIds2.tv_gift_amount);
        tv_gift_amount.setTypeface(FontManager.getInstance().getTypeface());
        TextView tv_goods_name = rootView.findViewById(ResourceIds2.tv_goods_name);
        TextView tv_expire_time = rootView.findViewById(ResourceIds2.tv_expire_time);
        TextView tv_use_time = rootView.findViewById(ResourceIds2.tv_use_time);
        TextView tv_left_btn = rootView.findViewById(ResourceIds2.btn_left);
        TextView tv_right_btn = rootView.findViewById(ResourceIds2.btn_right);
        View close_icon = rootView.findViewById(ResourceIds2.close_icon);
        View dialog_content = rootView.findViewById(ResourceIds2.dialog_content);
        ViewGroup.LayoutParams layoutParams = dialog_content.getLayoutParams();
        // The card is the screen width minus dip2px(60f); if that returns 180 on a 1080-px screen,
        // the card is 900 px wide.
        layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(60f);
        dialog_content.setLayoutParams(layoutParams);

        // Default that keeps the title and the amount line from showing an empty count.
        String distribute_num = "0";
        if (gift != null) {
            // A null or empty amount becomes "0", so the amount line reads "¥0".
            String gift_amount = TextUtils.isEmpty(gift.giftAmount) ? "0" : gift.giftAmount;
            if (!TextUtils.isEmpty(gift.distributeNum)) distribute_num = gift.distributeNum;
            // Title format filled with the count and then the amount; for example, distributeNum
            // "3" and giftAmount "50" pass ("3", "50").
            tv_title.setText(getString(StringRes.official_gift_profit_dialog_title, distribute_num, gift_amount));
            // Expiry line from a template and its values, with the values in the color_ff2e1c
            // color.
            bindGiftText(tv_expire_time, gift.distributeTimeDesc, gift.distributeTimeDescVals, ColorRes.color_ff2e1c);
            // A fixed label followed by the goods name; a null name leaves only the label.
            tv_goods_name.setText("可用商品：" + (gift.goodsName == null ? "" : gift.goodsName));

            tv_use_time.setText(getString(StringRes.official_gift_profit_dialog_amount, distribute_num));
            String amountText = "¥" + gift_amount;
            SpannableString amountSpannable = new SpannableString(amountText);
            // The text always starts with the sign, so the index is 0 and the span covers one
            // character; for "¥50" that is [0, 1).
            int yuanIndex = amountText.indexOf("¥");
            // Show the currency sign in a smaller size (12dp)
            amountSpannable.setSpan(new AbsoluteSizeSpan(12, true), yuanIndex, yuanIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_gift_amount.setText(amountSpannable);
        } else {
            // Without a gift, it shows the cover title and a "0" amount and clears the goods and
            // expiry lines.
            tv_title.setText(StringRes.official_gift_cover_dialog_title);
            tv_gift_amount.setText(getString(StringRes.official_cover_active_gift, "0"));
            tv_goods_name.setText("");
            tv_expire_time.setText("");
            tv_use_time.setText(getString(StringRes.official_gift_profit_dialog_amount, "0"));
        }
        // Shared by the left button and the close icon: it dismisses first, then reports onCancel
        // and then onClose.
        View.OnClickListener cancelClick = v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onCancel();
                actionListener.onClose();
            }
        };
        tv_left_btn.setOnClickListener(cancelClick);
        close_icon.setOnClickListener(cancelClick);
        // It reports onUseGift only when both the listener and the gift exist; otherwise the
        // button just closes the dialog.
        tv_right_btn.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null && gift != null) {
                actionListener.onUseGift(gift);
            }
        });
    }

    /**
     * An empty desc clears the view so no old text stays; otherwise the color resource is resolved
     * through the app context and passed with the template and values to getFormatColorText.
     */
    private void bindGiftText(TextView targetView, String desc, List<String> descValues, int colorId) {
        if (targetView == null) return;
        if (!TextUtils.isEmpty(desc)) {
            CharSequence text = ViewUtils.getFormatColorText(desc, descValues,
                    ContextCompat.getColor(BaseApplication.getAppContext(), colorId));
            targetView.setText(text);
        } else {
            targetView.setText("");
        }
    }

    /**
     * Builds the fragment with the gift in its arguments; a null gift leads to the fallback texts
     * in initView.
     */
    public static OfficialGiftProfitDialogFragment newInstance(OfficialGiftProfitObj gift) {
        OfficialGiftProfitDialogFragment fragment = new OfficialGiftProfitDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GIFT, gift);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plain field, so a recreated fragment has no listener until this is called again.
     */
    public void setActionListener(GiftProfitActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    public interface GiftProfitActionListener {
        void onUseGift(OfficialGiftProfitObj gift);

        void onCancel();

        void onClose();
    }
}
