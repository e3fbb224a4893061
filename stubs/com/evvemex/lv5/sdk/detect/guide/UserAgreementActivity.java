// Stand-in for the face-liveness SDK's user-agreement screen (not served)
package com.evvemex.lv5.sdk.detect.guide;

import android.app.Activity;

public class UserAgreementActivity extends Activity {
}
