// Stand-in for the FaceLive liveness SDK's guide screen (not served): only the views and values the in-tree guide helpers read; the SDK's own screen sets them.
package com.evvemex.lv5.sdk.detect.guide;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GrantActivity extends Activity {
    public TextView agreementButton;
    public String language;
    public View headerView;
    public View bodyView;
    public View guideLayout;
    public ImageView guideImage;
    public RelativeLayout rootLayout;
}
