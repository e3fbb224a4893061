/*
 * Android activity that, once created, lets the superclass restore its state and then shows the
 * vedio_layout resource as its screen.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsalia.vswxk.R;

public class VODActivity extends AppCompatActivity {

    private RelativeLayout mPlayerLayoutView;

    private boolean isBackgroud = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the AppCompat window is ready before the layout is
        // inflated into it.
        setContentView(R.layout.vedio_layout);
    }

    String uu = "";
    String vu = "";
}
