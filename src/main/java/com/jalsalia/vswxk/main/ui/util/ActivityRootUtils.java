package com.jalsalia.vswxk.main.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content root of an activity, the FrameLayout views can be floated in.
 */
public abstract class ActivityRootUtils {

    public static ViewGroup getRootGroup(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }
}
