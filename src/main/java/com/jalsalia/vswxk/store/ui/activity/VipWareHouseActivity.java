/*
 * Lets the user pick a province from a sectioned, letter-indexed list and saves the warehouse tied
 * to it before leaving. Two asynchronous paths meet here. The city-list load fills mDatas and
 * wakes waiters on the static lock. The location service, started one second after view setup,
 * reports a province on a background thread that blocks until mDatas is set and then posts the
 * result to the UI thread. Tapping a row, tapping the located-province header, or pressing back
 * with no stored warehouse all lead to showProvince. That runs WareSettingTask to save the choice,
 * and myFinish then decides where to go based on the launch type.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.custom.SessionSupport;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.service.BDLbsService;
import com.jalsalia.vswxk.base.service.LoadCityTask;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.SideBar;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.sticklistheaders.StickyListHeadersListView;
import com.jalsalia.vswxk.base.utils.WareUtil;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.model.entity.HouseResult;
import com.jalsalia.vswxk.store.ui.adapter.SectionAdapter;

import java.util.ArrayList;

public class VipWareHouseActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays null until the delayed runnable in initLBS runs, which is why onDestroy checks it
     * before unregistering.
     */
    public BDLbsService mBMapMan = null;

    /**
     * Main-thread handler used only to delay the location start; onDestroy clears its queue so a
     * pending start cannot run after the screen is gone.
     */
    private final Handler mLbsHandler = new Handler();

    private LinearLayout myLinear;

    private TitleBarView mTitleBarView;

    private StickyListHeadersListView mStickListView;

    private SectionAdapter mAdapter;

    private SideBar mSidebar;

    private TextView mTipDialog;

    /**
     * Static, so every instance of this screen shares one monitor; it guards mDatas between the
     * list-load callback and the location waiter thread.
     */
    static final Object lock = new Object();

    private TextView tipLocation, brand_name_title;

    private ImageView locationSucessImg;

    private ProgressBar myProgressBar;

    private boolean flgs = false;

    /**
     * Set only when the located province matches a loaded warehouse; checkWareHouse prefers it as
     * the default on back press.
     */
    private String liactionProvinceName;

    private String chooseProvinceName;

    /**
     * activity type. (0:new install. 1:main page activity.)
     */
    private int mCurrentType = TYPE_NEW_INSTALL;

    public static final String TYPE = "type";

    public static final int TYPE_NEW_INSTALL = 0;

    public static final int TYPE_MAIN_PAGE = 1;


    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_area_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 0, the new-install flow.
            mCurrentType = intent.getIntExtra(VipWareHouseActivity.TYPE, 0);
        }
        initTitleBar();

        AQuery aq = new AQuery(getRootView());
        mStickListView = (StickyListHeadersListView) aq.find(R.id.list).getView();
        // The header takes list position 0, so each data row sits one position after its adapter
        // index; onItemClick and the sidebar listener both correct for this.
        mStickListView.addHeaderView(getLayoutInflater().inflate(R.layout.ware_list_header, null));
        brand_name_title = aq.find(R.id.new_brand_name_title).getTextView();
        myProgressBar = (ProgressBar) aq.find(R.id.pb_myProgressBar).getView();
        tipLocation = aq.find(R.id.tip_location).getTextView();
        myLinear = (LinearLayout) aq.find(R.id.mylinear).getView();
        locationSucessImg = aq.find(R.id.gou).getImageView();
        mSidebar = (SideBar) aq.find(R.id.sidebar).getView();
        mTipDialog = aq.find(R.id.dialog).getTextView();
        // The sidebar shows the touched letter in this view while the user drags.
        mSidebar.setTextView(mTipDialog);
        initLBS();
        loadWare();
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button follows the same rule as the hardware back key.
                checkWareHouse();
            }
        });

        mTitleBarView.setTitle("选择所在区域");
    }

    @Override
    protected void initListener() {
        mStickListView.setOnItemClickListener(this);
        mStickListView.setDrawingListUnderStickyHeader(true);
        mStickListView.setFastScrollEnabled(false);
        mStickListView.setAreHeadersSticky(false);
        mAdapter = new SectionAdapter<HouseResult>(this);
        mStickListView.setAdapter(mAdapter);

        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Example: if the first province under the touched letter is at adapter index 4,
                // the list scrolls to position 5 because of the header; -1 means no section
                // matches that letter, and the list stays put.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mStickListView.setSelection(position + 1);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, whose click is handled by the listener set in nl.
        if (position != 0) {
            HouseResult result = (HouseResult) mAdapter.getDataByPosition(position - 1);
            if (result != null) {
                String provineName = result.getProvinceName();
                int provineId = result.getProvinceId();
                // Stores the province id before the background save; WareSettingTask writes it
                // again if a warehouse matches.
                WareManager.setProvinceId(provineId);
                showProvince(provineName);
            }
        }

    }

    private ArrayList<HouseResult> mDatas;

    private void loadWare() {
        new LoadCityTask(new LoadCityTask.OnCityLoadedListener() {
            @Override
            public void onCityLoaded(ArrayList<HouseResult> wareHouses) {
                // Fills sectionContent with the province name before sorting and handing the list
                // to the adapter.
                for (HouseResult hr : wareHouses) {
                    hr.sectionContent = hr.getProvinceName();
                }
                SectionAdapter.sortData(VipWareHouseActivity.this, wareHouses);
                mAdapter.setData(wareHouses);
                mAdapter.notifyDataSetChanged();
                mSidebar.setVisibility(View.VISIBLE);

                // mDatas is published under the lock, and notifyAll wakes any location thread
                // already waiting; the assignment must stay inside the block or a waiter could
                // miss it.
                synchronized (lock) {
                    mDatas = wareHouses;
                    lock.notifyAll();
                }
            }
        }, false).getWareData();
    }

    private void initLBS() {
        // The runnable runs on the main thread one second (1000 ms) after view setup.
        mLbsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flgs = true;
                mBMapMan = BDLbsService.getInstance(); // 此处只是获取引用
                mBMapMan.start();// 开启定位服务
                mBMapMan.addNotify(locationNotify);
            }
        }, 1000);

    }

    /**
     * Only notify does work here; loseLocation leaves the header unchanged.
     */
    private BDLbsService.LocationNotify locationNotify = new BDLbsService.LocationNotify() {

        public void notify(final String provice, final String latitude, final String longitude) {
            // A separate thread does the waiting, so the caller of notify is never blocked while
            // the list loads.
            new Thread() {
                @Override
                public void run() {
                    // wait until the province list has been loaded
                    synchronized (lock) {
                        // The loop re-checks mDatas after every wakeup; an interrupt is printed
                        // and the wait resumes.
                        while (mDatas == null) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Posting through the list view moves the view updates in nl onto the UI
                    // thread.
                    mStickListView.post(new Runnable() {
                        @Override
                        public void run() {
                            nl(mDatas, provice, latitude, longitude);
                        }
                    });
                }
            }.start();
        }

        @Override
        public void loseLocation() {
        }
    };

    /**
     * Matches the located province against the loaded list. On a match, the header shows the
     * province with the tick and becomes a shortcut to choose it. With no match, it shows the
     * not-located text and hides the progress bar and tick. Any exception is printed, and the
     * header is left as it was.
     */
    private void nl(ArrayList<HouseResult> mDatas, String provice, String latitude,
            String longitude) {
        HouseResult hr;
        try {
            hr = WareUtil.getWareHouse(mDatas, provice);

            if (!Utils.isNull(hr)) {
                liactionProvinceName = provice;
                if (!Utils.isNull(liactionProvinceName)) {
                    myProgressBar.setVisibility(View.GONE);
                    tipLocation.setVisibility(View.GONE);
                    brand_name_title.setVisibility(View.VISIBLE);
                    brand_name_title.setText(liactionProvinceName);
                    locationSucessImg.setVisibility(View.VISIBLE);
                    myLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProvince(liactionProvinceName);
                        }
                    });
                }
            } else {
                brand_name_title.setVisibility(View.VISIBLE);
                brand_name_title.setText("未定位");
                myProgressBar.setVisibility(View.GONE);
                tipLocation.setVisibility(View.GONE);
                locationSucessImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through checkWareHouse, which may save a default province instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkWareHouse();
            return false;
        }
        return true;
    }

    /**
     * Closes at once when a warehouse is already stored. Otherwise, once the list has loaded, it
     * saves the located province or, failing that, Guangdong Province; before the list loads, the
     * call does nothing.
     */
    public void checkWareHouse() {
        String ware_house = WareManager.getWare_house();
        if (Utils.isNull(ware_house)) {
            if (mDatas != null) {
                if (!TextUtils.isEmpty(liactionProvinceName)) {
                    showProvince(liactionProvinceName);
                } else {
                    showProvince("广东省");
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Names that Utils.isNull rejects are ignored; the progress dialog stays up until
     * WareSettingTask finishes.
     */
    public void showProvince(String name) {

        if (!Utils.isNull(name)) {
            chooseProvinceName = name;
            SessionSupport.showProgress(VipWareHouseActivity.this);
            new WareSettingTask().execute(name);
        }
    }

    /**
     * Runs the warehouse lookup and save off the UI thread, then closes the screen on the UI
     * thread.
     */
    public class WareSettingTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            String provincename = params[0];
            String wareKey = null;
            int provinceId = 0;

            // Looks the name up in mDatas; with no match, the province id stays 0.
            HouseResult hr = WareUtil.getWareHouse(mDatas, provincename);

            if (!Utils.isNull(hr)) {
                wareKey = hr.getWarehouse();
                provinceId = hr.getProvinceId();
                WareManager.setProvinceId(provinceId);// 省份id
            }

            // A missing warehouse key falls back to the fixed VIP_NH key, so updateWareHouse is
            // called with a key either way.
            if (Utils.isNull(wareKey)) {
                wareKey = "VIP_NH";
            }
            WareManager.updateWareHouse(wareKey, provinceId, provincename);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SessionSupport.hideProgress(VipWareHouseActivity.this);
            myFinish();
        }
    }

    /***
     * 选择好区域，回调
     * */
    public void myFinish() {

        // A new-install launch goes on to the main screen; otherwise the ware_house_updated local
        // broadcast is sent before this screen closes.
        if (mCurrentType == TYPE_NEW_INSTALL) {
            MainController.startMainActivity(this);
            finish();
        } else {
            LocalBroadcasts.sendLocalBroadcast("ware_house_updated");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed start and unregisters the location callback, so the service no
        // longer calls into this destroyed screen.
        mLbsHandler.removeCallbacksAndMessages(null);
        if (mBMapMan != null) {
            mBMapMan.removeNotify(locationNotify);
        }
        super.onDestroy();
    }
}
