/*
 * Lists operation switches in a RecyclerView and lets the user jump to one by typing its id and
 * pressing the find button. The IS_DEBUG intent extra, false when absent, is handed to the adapter
 * when it is created. initView must run before initListener, because the button field is set
 * there.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.ui.adapt.AllSwitchAdapter;
import com.jalsalia.vswxk.base.operationswitch.SwitchNode;

import java.util.List;

public class AllSwitchActivity extends BaseCommonActivity implements View.OnClickListener {
    public static final String IS_DEBUG = "IS_DEBUG";
    private AllSwitchAdapter mAdapter;
    private EditText mEditText;
    private Button mFindSwitchBtn;
    private RecyclerView mSwitchRv;

    /**
     * Linear search for the first node whose switchId equals the input exactly, case included. For
     * example, ids [a, b, c] with input "b" give position 1, and the list scrolls smoothly to it.
     * Empty input or no match leaves the list where it is.
     */
    private void findSwitchAndScrollToTop() {
        String input = this.mEditText.getText().toString();
        List data = this.mAdapter.getData();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        int position = -1;
        int index = 0;
        while (true) {
            if (index >= data.size()) {
                break;
            } else if (((SwitchNode) this.mAdapter.getData().get(index)).switchId.equals(input)) {
                position = index;
                break;
            } else {
                index++;
            }
        }
        if (position != -1) {
            VSLog.debug("position = " + position);
            this.mSwitchRv.smoothScrollToPosition(position);
        }
    }

    private void initRecyclerView() {
        // The adapter reads the debug flag once, at construction.
        AllSwitchAdapter allSwitchAdapter = new AllSwitchAdapter(this, getIntent().getBooleanExtra(IS_DEBUG, false));
        this.mAdapter = allSwitchAdapter;
        this.mSwitchRv.setAdapter(allSwitchAdapter);
        this.mSwitchRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        this.mFindSwitchBtn.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.mEditText = (EditText) findViewById(ViewIds.switchSearchInput);
        this.mFindSwitchBtn = (Button) findViewById(ViewIds.findSwitchButton);
        this.mSwitchRv = (RecyclerView) findViewById(ViewIds.switchList);
        initRecyclerView();
    }

    @Override
    public void onClick(View view) {
        // In this class only the find button gets this listener, but the id check keeps any other
        // view from starting a search.
        if (view.getId() == ViewIds.findSwitchButton) {
            findSwitchAndScrollToTop();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activityAllSwitch;
    }
}
