/*
 * Shows the image URLs passed in the launching intent as swipeable pages with one indicator dot
 * per image, and lets the user tick pages, save the current image and return the ticks. initData
 * reads the extras, builds the dots, then attaches the adapter and jumps to the start page. A map
 * keyed by page position as a decimal string, holding that page's URL, is shared by the tick box,
 * the page listener and the ok button. previousSelectedPosition marks the current page for the
 * dots, the tick box and the download. On ok the ticks go back as the result under TAG.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.entity.SerializableMap;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DensityUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import image.ImageLoader;

public class BigImagePreviewActivity extends BaseCommonActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = "BigImagePreview";
    /**
     * Extra keys the caller fills: the start page index, the prior ticks as a SerializableMap, and
     * the URL list.
     */
    public static final String SELECT_INDEX_KEY = "SELECT_INDEX";
    public static final String SMALL_TO_BIG_KEY = "SMALL_TO_BIG";
    public static final String IMAGE_SOURCE = "IMAGE_SOURCE";
    private ImageView mBack_icon;
    private LinearLayout ll_point_container;
    private TextView load_view;
    private ViewPager viewPager;
    private ArrayList<VipImageView> imageViewList;
    private CheckBox radio_btn;
    private TextView ok_btn;
    private ArrayList<String> mProductList;
    /**
     * Page to open first, read from the extras; it is 0 when the extra is absent.
     */
    private int mSelectImgIndex = 0;
    /**
     * Index of the page shown now; the dot at this index is the enabled one.
     */
    private int previousSelectedPosition = 0;
    private boolean isRunning = false;
    /**
     * Ticks map a position string to a URL. It starts empty and is replaced only by a non-empty
     * map from the extras.
     */
    private Map<String, Object> mDSelectImgList = new HashMap<String, Object>();
    private ImageDownLoader mImageDownLoader;
    /**
     * Request code that callers pass to startActivityForResult when opening this screen.
     */
    public static final int REQUEST_CODE = 201;

    @Override
    protected int provideLayoutResId() {
        return R.layout.image_slide_view_layout;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: the URL list must be read before the dots and the adapter are built from
        // it.
        initSelectImgList();
        mImageDownLoader = new ImageDownLoader(this);
        initDataSource();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // imageViewList has one entry per URL, so for a valid position this modulo leaves it
        // unchanged; for example, position 2 of 5 stays 2.
        int newPosition = position % imageViewList.size();
        ViewGroup pointGroup = ll_point_container;
        pointGroup.getChildAt(previousSelectedPosition).setEnabled(false);
        pointGroup.getChildAt(newPosition).setEnabled(true);
        // Updated before the box is set, because setting the box fires its listener, which records
        // or drops the tick for previousSelectedPosition; this way the new page is the one
        // affected.
        previousSelectedPosition = newPosition;
        VSLog.debug("onPageSelected position--" + newPosition);
        // With no ticks at all, the box is left as it is.
        if (mDSelectImgList != null && mDSelectImgList.size() > 0) {
            if (mDSelectImgList.get(String.valueOf(previousSelectedPosition)) != null) {
                radio_btn.setChecked(true);
            } else {
                radio_btn.setChecked(false);
            }
        }

    }

    @Override
    public String[] provideRequestPermission() {
        return AppConfig.DOWNLOAD_PERMISSIONS;
    }


    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the URL list, not imageViewList.
            return mProductList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            VSLog.info("destroyItem销毁: " + position);
            // Pages are removed from the container as the pager moves away from them;
            // instantiateItem builds them again when they are needed.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh item layout and loads its URL into it. The view is added
            // to the container only when the list has entries, and it is returned as the page key
            // that isViewFromObject compares.
            int newPosition = position % imageViewList.size();

            View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.big_previewimg_item_layout
                    , null);
            VipImageView mBigImg = (VipImageView) view.findViewById(R.id.sdv_img);
            try {
                if (mProductList != null && mProductList.size() > 0) {
                    String httpUrl = mProductList.get(newPosition);
                    ImageLoader.load(httpUrl).into(mBigImg);
                    container.addView(view);
                }

            } catch (Exception err) {
                err.getMessage();
            }


            return view;
        }

    }


    private void initSelectData() {

        // With nothing ticked, the screen stays open and only shows a toast.
        if (mDSelectImgList == null || mDSelectImgList.size() == 0) {
            ToastUtils.showToast("请选择图片");
            return;
        }
        SerializableMap map = new SerializableMap();
        Map<String, Object> map_new = new HashMap<String, Object>();
        // Values are cast to String while being copied into a fresh map; a non-String value would
        // throw ClassCastException.
        for (String str : mDSelectImgList.keySet()) {
            map_new.put(str, (String) mDSelectImgList.get(str));
        }
        map.setMap(map_new);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the map back from the result extras under TAG.
        bundle.putSerializable(TAG, map);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAdapter() {
        ViewGroup pointGroup = ll_point_container;
        if (pointGroup != null) {
            // Dot 0 is enabled and previousSelectedPosition is reset to 0, so the first
            // onPageSelected turns dot 0 off and the selected page's dot on.
            if (pointGroup.getChildCount() > 0) {
                View childView = pointGroup.getChildAt(0);
                if (childView != null) {
                    childView.setEnabled(true);
                }
            }
        }
        previousSelectedPosition = 0;
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setCurrentItem(mSelectImgIndex);
        // Jumping to page 0 is no change from the pager's starting page, so no selection is
        // reported; this call applies the dot and tick for page 0 directly.
        if (mSelectImgIndex == 0) {
            onPageSelected(0);
        }

    }


    private void initDataSource() {
        // Created before the empty check, so later size() calls find a list even when it is empty.
        imageViewList = new ArrayList<VipImageView>();

        if (mProductList == null || mProductList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mProductList.size(); i++) {
            VipImageView iv = new VipImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewList.add(iv);

            View view = new View(this);
            view.setBackgroundResource(R.drawable.page_indictor_selector);
            // Dots are 14 by 14 raw pixels, and every dot after the first gets a 13dp gap on its
            // left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            if (i != 0) {
                params.leftMargin = DensityUtils.dip2px(13.0f);
            }
            // All dots start disabled; the enabled state marks the current page through the
            // selector drawable.
            view.setEnabled(false);
            ll_point_container.addView(view, params);
        }
    }

    private void initViews() {
        mBack_icon = (ImageView) findViewById(R.id.back_icon);
        mBack_icon.setOnClickListener(onMultiClickListener);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The activity itself receives page changes through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        ll_point_container = (LinearLayout) findViewById(R.id.all_point_container);
        load_view = (TextView) findViewById(R.id.load_view);
        load_view.setOnClickListener(onMultiClickListener);
        ok_btn = (TextView) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(onMultiClickListener);

        radio_btn = (CheckBox) findViewById(R.id.radio_btn);
        radio_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Records or removes the current page's URL under its position key. This also runs
                // when onPageSelected sets the box and its state changes.
                String selectImgPath = mProductList.get(previousSelectedPosition);
                if (isChecked) {
                    mDSelectImgList.put(String.valueOf(previousSelectedPosition), selectImgPath);
                } else {
                    mDSelectImgList.remove(String.valueOf(previousSelectedPosition));
                }

            }
        });
    }


    private void initSelectImgList() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt yields 0 when the extra is missing.
                mSelectImgIndex = bundle.getInt(SELECT_INDEX_KEY);
                mProductList = bundle.getStringArrayList(IMAGE_SOURCE);
                // The map extra is used without a null check, so callers must always send
                // SMALL_TO_BIG_KEY.
                SerializableMap map = (SerializableMap) bundle.get(SMALL_TO_BIG_KEY);
                Map<String, Object> map_new = map.getMap();
                if (map_new.size() > 0) {
                    mDSelectImgList = map_new;
                }


            }
        }
    }


    /**
     * Handles back, save and ok by view id.
     */
    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int viewID = v.getId();
            switch (viewID) {
                case R.id.back_icon:
                    finish();
                    break;
                case R.id.load_view:

                    // While permissions from AppConfig.DOWNLOAD_PERMISSIONS are still needed, they
                    // are requested instead of downloading.
                    if (needCheckPermission(provideRequestPermission())) {
                        startValidatePermission();
                    } else {
                        downLoadImgFile();
                    }

                    break;
                case R.id.ok_btn:
                    initSelectData();
                    break;
                default:
                    break;
            }
        }
    };

    private void downLoadImgFile() {


        // Saves the image of the page currently shown.
        String url = mProductList.get(previousSelectedPosition);

        if (!TextUtils.isEmpty(url)) {

            mImageDownLoader.downloadAsync(url, new ImageDownLoader.StringCallback() {

                @Override
                public void onResult(final String filePath) {

                    VSLog.debug("downLoadImgFile 下载完成: " + filePath);
                    // A non-empty file path means the download succeeded.
                    if (!TextUtils.isEmpty(filePath)) {
                        ToastUtils.showToast("图片已保存至" + AppConfig.IMAGE_SAVE_PATH);
                    } else {
                        ToastUtils.showToast("下载失败,请重试");
                    }

                    synchronized (this) {

                    }
                }
            });


        } else {
            // An empty URL is reported as a failed download without starting one.
            ToastUtils.showToast("下载失败,请重试");
        }

    }
}
