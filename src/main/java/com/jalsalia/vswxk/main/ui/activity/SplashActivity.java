/*
 * Runs a full-screen, swipeable set of guide pages, one GuideFragment for each drawable in ids.
 * Each page receives its background drawable, its index, the total page count, and this activity
 * as its finish-click listener. A click on the view with id btn_finish opens the main screen
 * through MainController and closes this activity. The page indicator is attached to the pager but
 * hidden.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.viewpagerindicator.CirclePageIndicator;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseCommonActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    /**
     * The number of drawables here sets the page count; adding a drawable adds a page with no
     * other change.
     */
    private final int[] ids = {R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3};

    private ViewPager mViewPager;

    private CirclePageIndicator mCirclePageIndicator;

    private Adapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        // The full-screen flag is set here because this hook runs before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) this.findViewById(R.id.pager);
        mCirclePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mAdapter = new Adapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(mAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        // Page-change events are routed through the indicator to this activity, whose listener
        // methods are empty.
        mCirclePageIndicator.setOnPageChangeListener(this);

        mCirclePageIndicator.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private List<Fragment> createFragments(){
        List<Fragment> list = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++){
            list.add(this.createGuideFragment(i));
        }
        return list;
    }

    private GuideFragment createGuideFragment(int index){
        GuideFragment guideFragment = new GuideFragment();
        Bundle arguments = new Bundle();

        // An index outside ids gets a background id of 0; createFragments only passes 0 to
        // ids.length − 1.
        arguments.putInt("content_bg_id",(index < ids.length ? ids[index] : 0));

        arguments.putInt("index",index);

        guideFragment.setArguments(arguments);

        guideFragment.setOnFinishClickListener(this);
        // Each page is told the total (3 with the current drawables), so it can tell whether it is
        // the last one.
        guideFragment.setpageCount(ids.length);


        return guideFragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Only the finish button reacts; the main screen is started before this activity is
            // finished, so no empty gap shows between them.
            case R.id.btn_finish:
                startActivity();
                finish();
                break;
        }

    }


    //加载main界面
    public void startActivity(){
        MainController.startMainActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves pages from a fixed list built before the pager is set up; the list is held, not
     * copied.
     */
    private class Adapter extends FragmentPagerAdapter{

        private final List<Fragment> mFragements;


        public Adapter(FragmentManager fm,List<Fragment> fragements) {
            super(fm);
            mFragements = fragements;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns null when the list is empty or null; otherwise the position must be in
            // range, as the pager guarantees through getCount.
            return (this.getCount() > 0 ? mFragements.get(position) : null);
        }

        @Override
        public int getCount() {

            return (mFragements == null ? 0 : mFragements.size());
        }

        private Adapter addFragment(Fragment fragment){
            if (mFragements != null){
                mFragements.add(fragment);
                this.notifyDataSetChanged();
            }
            return this;
        }

        private Adapter removePage(int position){

            if (position >= 0 && position < this.getCount()){
                Fragment remove = mFragements.remove(position);
                if (remove != null){
                    this.notifyDataSetChanged();
                }
            }
            return this;
        }

    }

}
