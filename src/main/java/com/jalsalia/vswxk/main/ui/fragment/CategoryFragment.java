/*
 * Builds a grid of category tiles in one of two modes chosen by the fragment arguments: spread
 * categories or report tables. initView reads the mode, sets up the title bar for it and fills the
 * shared entity list. Only then does it create CategoryGirdAdapter with that same list, so the
 * adapter shows what was loaded. The mode is also passed to the adapter, where it decides which
 * screen a tile opens.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.main.ui.adapt.CategoryGirdAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    private Activity mActivity;
    private List<CategoryEntity> mDataList = new ArrayList<CategoryEntity>();
    public static final String KEY_FRAGMENT_TYPE = "fragment_type";
    private int mShowType;
    private GridView mGridView;
    private TitleBarView mTitleBarView;
    private CategoryGirdAdapter mGirdAdapter;
    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_promotion_category;
    }


    @Override
    protected void initView(View rootView) {
        mActivity = getActivity();
        initShowType();
        initTitleBar(rootView);
        // The list must be filled before the adapter is created below. The adapter keeps this list
        // reference, and no notify call follows.
        initCatagoryData();
        mGridView = (GridView)rootView.findViewById(R.id.gv_content);
        mGirdAdapter = new CategoryGirdAdapter(fragmentActivity, mShowType,mDataList);
        mGridView.setAdapter(mGirdAdapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    // 1: spread categories (default), 2: report tables
    private void initShowType()
    {
        Bundle bundle = getArguments();
        // With no arguments the mode defaults to 1. A bundle lacking the key yields 0, which no
        // switch here handles, so the title stays unset and the list stays empty.
        mShowType = bundle != null ? bundle.getInt(KEY_FRAGMENT_TYPE) : 1;
    }

    private void initTitleBar(View rootView)
    {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.titlebar);
        switch (mShowType)
        {
            case 1:
                mTitleBarView.setTitle(R.string.title_spread);
                mTitleBarView.getRightBtn().setText(R.string.btn_spread_rule_desc);
                mTitleBarView.setRightBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rule button opens a bulletin screen titled with the spread bulletin
                        // string, passing 1.
                        MainController.startBulletinActivity(mActivity, R.string.title_bulletin_spread,
                                1);
                    }
                });
                mTitleBarView.getRightBtn().setVisibility(View.VISIBLE);
                break;
            case 2:
                mTitleBarView.setTitle(R.string.title_table);
                break;
        }
        // The left button is hidden in every mode, including an unmatched one.
        mTitleBarView.setLeftBtnVisiable(false);
    }

    private void initCatagoryData()
    {
        if(mDataList == null)
        {
            mDataList = new ArrayList<CategoryEntity>();
        }
        // Clearing first avoids duplicate tiles if the view is built again.
        mDataList.clear();
        switch (mShowType)
        {
            case 1:
                initSpreadData();
                break;
            case 2:
                initTableData();
                break;
        }
    }

    private void  initSpreadData()
    {
        ServerConfigEntity serverConfigEntity =MainManager.getServerConfig();
        mDataList.clear();
        mDataList.add(new CategoryEntity(R.drawable.icon_category_picked, R.string.prompt_picked, 1, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.icon_category_classify, R.string.prompt_classify,2, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.icon_category_channel, R.string.prompt_channel, 3, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.icon_category_compaign, R.string.prompt_campaign, 4, fragmentActivity));
        // The app tile is added when no server config is available or its appPromotionSwitch is 1.
        // Any other value drops it, leaving five tiles instead of six.
        if(serverConfigEntity==null||serverConfigEntity.appPromotionSwitch==1) {
            mDataList.add(new CategoryEntity(R.drawable.icon_category_app, R.string.prompt_app, 5, fragmentActivity));
        }
        // The coupon tile carries code 7, so with the app tile shown the codes run 1, 2, 3, 4, 5,
        // 7.
        mDataList.add(new CategoryEntity(R.drawable.icon_category_coupon, R.string.prompt_coupon, 7, fragmentActivity));

    }

    private void initTableData()
    {
        mDataList.clear();
        // These four tiles carry codes 1 to 4. In reports mode the adapter passes each tile's name
        // and code on to the reports screen.
        mDataList.add(new CategoryEntity(R.drawable.ic_ctg_effect_history, R.string.table_history,1, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.ic_ctg_effect_realtime, R.string.table_realtime,2, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.ic_ctg_orders, R.string.table_order_records,3, fragmentActivity));
        mDataList.add(new CategoryEntity(R.drawable.ic_ctg_commission, R.string.table_commission,4, fragmentActivity));
    }

}
