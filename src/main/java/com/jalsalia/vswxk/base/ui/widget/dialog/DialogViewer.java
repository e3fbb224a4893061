/*
 * Builds a custom alert dialog from a layout and fills in a title, a message and up to three
 * buttons. Every constructor stores its arguments in fields and then calls createDialog, which
 * inflates the view, sizes the window and runs initTitle, initMessage and initButtons in that
 * order over the same fields. Button clicks only report to the DialogStateCallback and do not
 * close the dialog themselves. The other public methods act on the Dialog created at construction
 * and can be called any time after the constructor returns.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import res2.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;

public class DialogViewer {

    private Context context;

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean positiveHighlighted;
    private boolean negativeHighlighted;
    /**
     * Gets every button click. It may be null, in which case clicks do nothing, and setListener
     * can replace it after the click handlers are attached because each handler reads this field
     * when it runs.
     */
    private DialogStateCallback listener;

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton, negativeButton;

    /**
     * The only value checked is -1, which hides the title area; any other value shows the title
     * layout.
     */
    private int titleStyle;
    private Dialog dialog;
    private View titleContainer;
    /**
     * When set, this replaces the plain message text in the message view, because initMessage
     * applies it after the plain string.
     */
    private Spanned spannedMessage;
    private String neutralText;
    private boolean neutralHighlighted;
    private View buttonBar;
    private View singleButtonBar;
    private Button neutralButton;

    private boolean dismissOnDetach = true;

    /**
     * A single neutral button, built by delegating to the eleven-argument constructor with no
     * positive or negative text.
     */
    public DialogViewer(Context context, String title, int titleStyle, String message, String neutralText, boolean neutralHighlighted, DialogStateCallback listener) {
        this(context, title, titleStyle, message, null, false, null, false, neutralText, neutralHighlighted, listener);
    }

    public DialogViewer(Context context, String title, int titleStyle, String message, Spanned spannedMessage, String neutralText, boolean neutralHighlighted, DialogStateCallback listener) {
        this(context, title, titleStyle, message, spannedMessage, null, false, null, false, neutralText, neutralHighlighted, listener);
    }

    /**
     * Positive and negative buttons only, with the negative button highlighted and the positive
     * button drawn in the normal style.
     */
    public DialogViewer(Context context, String title, int titleStyle, String message, String positiveText, String negativeText, DialogStateCallback listener) {
        this(context, title, titleStyle, message, positiveText, false, negativeText, true, listener);
    }

    public DialogViewer(Context context, String title, int titleStyle, String message, String positiveText, boolean positiveHighlighted, String negativeText, boolean negativeHighlighted, DialogStateCallback listener) {
        this.context = context;
        this.title = title;
        this.titleStyle = titleStyle;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        this.positiveHighlighted = positiveHighlighted;
        this.negativeHighlighted = negativeHighlighted;
        createDialog();
    }


    public DialogViewer(Context context, String title, int titleStyle, String message, String positiveText, boolean positiveHighlighted, String negativeText, boolean negativeHighlighted, String neutralText, boolean neutralHighlighted, DialogStateCallback listener) {
        this.context = context;
        this.title = title;
        this.titleStyle = titleStyle;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        this.positiveHighlighted = positiveHighlighted;
        this.negativeHighlighted = negativeHighlighted;
        this.neutralText = neutralText;
        this.neutralHighlighted = neutralHighlighted;
        createDialog();
    }

    public DialogViewer(Context context, String title, int titleStyle, String message, Spanned spannedMessage, String positiveText, boolean positiveHighlighted, String negativeText, boolean negativeHighlighted, String neutralText, boolean neutralHighlighted, DialogStateCallback listener) {
        this.context = context;
        this.title = title;
        this.titleStyle = titleStyle;
        this.message = message;
        this.spannedMessage = spannedMessage;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        this.positiveHighlighted = positiveHighlighted;
        this.negativeHighlighted = negativeHighlighted;
        this.neutralText = neutralText;
        this.neutralHighlighted = neutralHighlighted;
        createDialog();
    }

    /**
     * Looks up the three buttons and both button bars, and styles and wires only the buttons whose
     * text is non-null. A button with null text keeps its layout text and gets no click handler. A
     * non-null neutral text hides the two-button bar and shows the single-button bar, so the
     * neutral button replaces the positive and negative pair on screen.
     */
    private void initButtons() {
        buttonBar = dialog.findViewById(ResourceIds2.dialog_button_bar);
        positiveButton = (Button) dialog.findViewById(ResourceIds2.dialog_positive_btn);
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            if (positiveHighlighted) {
                positiveButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_highlight_text));
                positiveButton.setBackgroundResource(ResourceIds.dialog_btn_highlight_bg);
            } else {
                positiveButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_normal_text));
                positiveButton.setBackgroundResource(ResourceIds.dialog_btn_normal_bg);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive click reports (true, false).
                    if (listener != null) {
                        listener.onDialogClick(dialog, true, false);
                    }
                }
            });
        }
        negativeButton = (Button) dialog.findViewById(ResourceIds2.dialog_negative_btn);
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            if (negativeHighlighted) {
                negativeButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_highlight_text));
                negativeButton.setBackgroundResource(ResourceIds.dialog_btn_highlight_bg);
            } else {
                negativeButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_normal_text));
                negativeButton.setBackgroundResource(ResourceIds.dialog_btn_normal_bg);
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The negative click reports (false, true), the reverse of the positive
                        // button.
                        listener.onDialogClick(dialog, false, true);
                    }
                }
            });
        }
        singleButtonBar = dialog.findViewById(ResourceIds2.dialog_single_button_bar);
        neutralButton = (Button) dialog.findViewById(ResourceIds2.dialog_neutral_btn);
        // With neutralText null, neither bar's visibility is changed here, so the layout's default
        // visibility applies.
        if (neutralText != null) {
            buttonBar.setVisibility(View.GONE);
            singleButtonBar.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
            if (neutralHighlighted) {
                neutralButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_highlight_text));
                neutralButton.setBackgroundResource(ResourceIds.dialog_btn_highlight_bg);
            } else {
                neutralButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_normal_text));
                neutralButton.setBackgroundResource(ResourceIds.dialog_btn_normal_bg);
            }
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The neutral click reports both flags as true, which is how a listener
                        // can tell it apart from the other two buttons.
                        listener.onDialogClick(dialog, true, true);
                    }
                }
            });
        }
    }

    /**
     * The message view starts hidden and is shown only if a non-empty plain message or a spanned
     * message exists. If both exist, the plain text is set first and then overwritten by the
     * spanned text.
     */
    private void initMessage() {
        messageView = (TextView) dialog.findViewById(ResourceIds2.dialog_message);
        messageView.setVisibility(View.GONE);
        if (!AndroidUtils.isEmptyValue(message) || spannedMessage != null) {
            messageView.setVisibility(View.VISIBLE);
            if (!AndroidUtils.isEmptyValue(message)) {
                messageView.setText(message);
            }
            if (spannedMessage != null) {
                messageView.setText(spannedMessage);
            }

            // Without a title, as after the title-to-message swap in createDialog, the message
            // gets at least 2 lines and is centered horizontally. With a title it gets at least 4
            // lines and keeps the layout's gravity.
            if (AndroidUtils.isEmptyValue(title)) {
                messageView.setMinLines(2);
                messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                messageView.setMinLines(4);
            }
        }
    }


    /**
     * A titleStyle of -1 hides the whole title area. Otherwise the title is shown in fake bold
     * only when it is non-empty; an empty title leaves the container at its layout visibility.
     */
    private void initTitle() {
        titleContainer = dialog.findViewById(ResourceIds2.dialog_title_layout);
        if (titleStyle == -1) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView = (TextView) dialog.findViewById(ResourceIds2.dialog_title);
            if (!AndroidUtils.isEmptyValue(title)) {
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setText(title);
                TextPaint tp = titleView.getPaint();
                tp.setFakeBoldText(true);
                if (AndroidUtils.isEmptyValue(message) && spannedMessage == null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
                    if (layoutParams != null) {
                        // 20 dp is converted to pixels for the current context's density, for
                        // example 40 px on a 2.0 density screen.
                        int marginTop = AndroidUtils.dipToPxContext(context, 20.0F);
                        int marginBottom = AndroidUtils.dipToPxContext(context, 20.0F);
                        layoutParams.topMargin = marginTop;
                        layoutParams.bottomMargin = marginBottom;
                        titleContainer.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * The content view has to be set before the init methods run, because they find their views
     * through dialog.findViewById.
     */
    private void createDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(ResourceIds3.dialog_viewer, null);
        dialog = new Dialog(context, StyleRes.dialog_style);
        dialog.getWindow().setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Forces the dialog window to the width given by ScreenSizeUtils instead of the width the
        // style would give it.
        layoutParams.width = ScreenSizeUtils.getDefaultWidth();
        window.setAttributes(layoutParams);

        // A title with no plain message is shown as the message instead: for example, title
        // "Saved" with an empty message becomes message "Saved" with a null title. The message
        // then takes the centered two-line layout. This has to run before initTitle and
        // initMessage, which read the swapped fields.
        if (!AndroidUtils.isEmptyValue(title) && AndroidUtils.isEmptyValue(message)) {
            message = title;
            title = null;
        }

        initTitle();
        initMessage();
        initButtons();
    }


    /**
     * Closes the dialog only while it is showing and dismissOnDetach is set. Any exception from
     * dismissing is caught and printed, so callers never see it.
     */
    public void dismiss() {
        try {
            if (dismissOnDetach && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Overrides the gravity chosen in initMessage, including the centered gravity used when there
     * is no title.
     */
    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setListener(DialogStateCallback l) {
        this.listener = l;
    }

    /**
     * Switches the neutral button between the highlighted and disabled styles and also sets its
     * enabled state, so while disabled its click handler does not fire. The button is always
     * looked up in initButtons, even when it was created without neutral text.
     */
    public void setNeutralEnabled(boolean enabled) {
        this.neutralHighlighted = enabled;
        if (enabled) {
            neutralButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_highlight_text));
            neutralButton.setBackgroundResource(ResourceIds.dialog_btn_highlight_bg);
            neutralButton.setEnabled(true);
        } else {
            neutralButton.setTextColor(context.getResources().getColor(ColorRes.dialog_btn_disabled_text));
            neutralButton.setBackgroundResource(ResourceIds.dialog_btn_disabled_bg);
            neutralButton.setEnabled(false);
        }
    }

    /**
     * Shows the dialog only if it is not already showing. Exceptions from show are caught and
     * printed instead of being thrown to the caller.
     */
    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
