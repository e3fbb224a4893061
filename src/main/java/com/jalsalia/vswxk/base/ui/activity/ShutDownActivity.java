/*
 * An activity that finishes itself in onCreate, right after the base class setup.
 */
package com.jalsalia.vswxk.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ShutDownActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
