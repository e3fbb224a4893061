/*
 * Styles and follows the agreement link on the grant screen. Pressing the button gives its text
 * the configured "after click" colour and an underline. Releasing it restores the "before click"
 * colour, removes the underline and opens the user agreement screen with link type 0 and the
 * activity's language. Each colour is found in two steps: a string resource gives a colour name,
 * and ResourceHelper turns that name into a colour id.
 */
package com.evvemex.liveness;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evvemex.lv5.sdk.R;
import com.evvemex.lv5.sdk.detect.guide.GrantActivity;
import com.evvemex.lv5.sdk.detect.guide.UserAgreementActivity;

public class AgreementLinkTouchListener implements View.OnTouchListener {
    public final GrantActivity activity;

    public AgreementLinkTouchListener(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action, such as a move, passes
        // through the switch with no change to the styling.
        switch(event.getAction()) {
            case 0:
                this.activity.agreementButton.setTextColor(this.activity.getResources().getColor(ResourceHelper.getInstance(this.activity).getColorId(this.activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_after_click_color))));
                this.activity.agreementButton.getPaint().setUnderlineText(true);
                break;
            case 1:
                this.activity.agreementButton.setTextColor(this.activity.getResources().getColor(ResourceHelper.getInstance(this.activity).getColorId(this.activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_before_click_color))));
                this.activity.agreementButton.getPaint().setUnderlineText(false);
                this.activity.startActivity((new Intent(this.activity, UserAgreementActivity.class)).putExtra("link_type", 0).putExtra("language", this.activity.language));
        }

        // Returning true consumes the down event as well, which is what makes Android send the
        // matching up event to this listener, so the agreement screen can open on release.
        return true;
    }
}
