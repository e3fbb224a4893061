/*
 * Header bar for a brand-choosing screen that inflates its own layout and switches between two
 * modes: a normal header with a cancel text and a search header with a back arrow and a search
 * field. Construction inflates and wires both headers, so showNormalHeader and showSearchHeader
 * work at any time afterwards. Taps on the header children become calls on an optional
 * OnHeaderActionListener.
 */
package com.jalsalia.vswxk.widget;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ChooseBrandHeaderView extends LinearLayout implements View.OnClickListener {

    private ViewGroup mNormalHeader;
    private TextView mTvClose;
    private ViewGroup mSearchHeader;
    private View mIvSearchBack;
    private TextView mEtSearch;
    private View mViewPad;

    private OnHeaderActionListener mClickListener;


    public ChooseBrandHeaderView(Context context) {
        this(context, null);
    }

    public ChooseBrandHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor funnels here, so initView runs once per instance whichever
     * constructor is used.
     */
    public ChooseBrandHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIds3.choose_brand_header, this);
        initNormalHeader();
        initSearchHeader();
    }

    private void initNormalHeader() {
        mNormalHeader = findViewById(ResourceIds2.normal_header);
        View backView = findViewById(ResourceIds2.iv_back);
        mTvClose = findViewById(ResourceIds2.tv_close);
        // The back arrow is hidden and the close text, set to 取消, is shown in its place.
        backView.setVisibility(View.GONE);
        mTvClose.setVisibility(View.VISIBLE);
        mTvClose.setText("取消");
        mTvClose.setOnClickListener(this);
    }

    private void initSearchHeader() {
        mSearchHeader = findViewById(ResourceIds2.search_header);
        mIvSearchBack = findViewById(ResourceIds2.iv_search_back);
        mViewPad = findViewById(ResourceIds2.view_pad);
        mEtSearch = findViewById(ResourceIds2.et_search);

        mIvSearchBack.setOnClickListener(this);
        // Taps on the search field go through onClick and come out as onHeaderEditTextClick.
        mEtSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The cancel text and the search back arrow both map to
        // onHeaderCloseClick, and the search field maps to onHeaderEditTextClick. With no listener
        // set, every tap is dropped.
        int id = v.getId();
        if (id == ResourceIds2.tv_close) {
            if (mClickListener != null) {
                mClickListener.onHeaderCloseClick(v);
            }
        } else if (id == ResourceIds2.iv_search_back) {
            if (mClickListener != null) {
                mClickListener.onHeaderCloseClick(v);
            }
        } else if (id == ResourceIds2.et_search) {
            if (mClickListener != null) {
                mClickListener.onHeaderEditTextClick(v);
            }
        }
    }

    public void setClickListener(OnHeaderActionListener listener) {
        mClickListener = listener;
    }

    /**
     * The two modes are exact opposites. Normal mode shows its header and the padding view and
     * hides the search header and its back arrow; search mode does the reverse.
     */
    public void showNormalHeader() {
        mNormalHeader.setVisibility(View.VISIBLE);
        mSearchHeader.setVisibility(View.GONE);
        mIvSearchBack.setVisibility(View.GONE);
        mViewPad.setVisibility(View.VISIBLE);
    }

    public void showSearchHeader() {
        mNormalHeader.setVisibility(View.GONE);
        mSearchHeader.setVisibility(View.VISIBLE);
        mIvSearchBack.setVisibility(View.VISIBLE);
        mViewPad.setVisibility(View.GONE);
    }

    public interface OnHeaderActionListener {
        void onHeaderCloseClick(View view);

        void onHeaderEditTextClick(View view);
    }
}
