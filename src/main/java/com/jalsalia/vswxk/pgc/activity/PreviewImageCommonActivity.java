/*
 * Shows a full-screen pager of share materials, images or videos, read from an AdpShareContentVO
 * passed in the intent extras. initSelectImgList turns the material items into PreviewImgEntity
 * objects, and initAdapter builds one PreviewImageFragment per item. The selected page index, kept
 * in previousSelectedPosition by the page listener, decides what the save buttons download, which
 * label the top save button shows and which product the cart button opens. initData relies on the
 * views that initViews finds, and the activity finishes itself when the list comes out empty.
 * Clicks share, save, close or open the product detail, and some of them log tracking events.
 */
package com.jalsalia.vswxk.pgc.activity;

import res.R;

import com.jalsalia.vswxk.main.cp.AppInitHelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.DownloadMaterialDialog;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.VideoDownloader;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.ShareTargetMaterialVO;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolder;
import com.jalsalia.vswxk.pgc.fragment.PreviewImageFragment;
import com.jalsalia.vswxk.pgc.model.PreviewImgEntity;

import app.config.PermissionConfig;
import app.res3.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PreviewImageCommonActivity extends BaseCommonActivity {
    /**
     * Also used as the extra key under which callers pass the AdpShareContentVO.
     */
    public static final String TAG = "BigImagePreview";
    public static final String SELECT_INDEX_KEY = "SELECT_INDEX";
    public static final String IS_HIDE_SAVE_IMAGE = "IS_HIDE_SAVE_IMAGE";
    public static final String IMAGE_CONTENT_TYPE = "IMAGE_CONTENT_TYPE";

    /**
     * Page to open first, taken from SELECT_INDEX_KEY; it defaults to 0 when the extra is absent.
     */
    private int mSelectImgIndex = 0;
    private List<PreviewImgEntity> mProductList;
    private ViewPager mViewPager;
    private boolean mIsHideSaveImage;
    private TextView indicator;
    private TextView ok_btn;
    private TextView saveBtnTop;
    private ImageDownLoader mImageDownLoader;
    private AdpShareContentVO adpShareContentVO;
    private ExpandableTextViewV2 commentLayout;
    /**
     * Content type from IMAGE_CONTENT_TYPE; setBtnStatus hides the cart button for the values 6
     * and 7.
     */
    private int mContentType = 0;
    /**
     * Index of the page currently shown. The save, jump and top-button code reads it and checks it
     * against the list size.
     */
    private int previousSelectedPosition = 0;
    private View shopping_car;
    private ViewGroup bottom_layout;
    private String mEntranceInfo;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_preview_image_common;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarTransparent(getWindow());
        AppInitHelper.init(BaseApplication.getAppContext());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This may call finish() when there is nothing to show, but the steps below still run, so
        // each of them either guards against an empty list or only touches views.
        initSelectImgList();
        setBtnStatus();
        topButtonChange();
        mImageDownLoader = new ImageDownLoader(PreviewImageCommonActivity.this);
        initAdapter();

        // The activity may already be finishing without content
        String tips = adpShareContentVO != null ? adpShareContentVO.bestCommissionTips : null;
        ok_btn.setText(TextUtils.isEmpty(tips) ? "一键分享" : ("一键分享 " + tips));

        final AdpShareContentVO adpShareContentVO = this.adpShareContentVO;
        // Without share content the bottom layout, the comment text and the top save button keep
        // their layout defaults.
        if (adpShareContentVO != null) {
            if (adpShareContentVO._isFromComment
                    || adpShareContentVO._isFromShareMaterialTab
                    || adpShareContentVO._isFromGoodsDetail
                    || adpShareContentVO._isShowVideo) {
                // INVISIBLE rather than GONE keeps the bottom area's space in the layout.
                if (bottom_layout != null) {
                    bottom_layout.setVisibility(View.INVISIBLE);
                }
                String txt = this.adpShareContentVO.shareText;
                // The share text is shown only for non-video content and only when it is not
                // empty.
                if (!TextUtils.isEmpty(txt) && !adpShareContentVO._isShowVideo) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentLayout.setText(txt);
                }
            }

            // The top save button appears only for share-tab or goods-detail content that is not a
            // video.
            if ((adpShareContentVO._isFromShareMaterialTab || adpShareContentVO._isFromGoodsDetail) && !adpShareContentVO._isShowVideo) {
                saveBtnTop.setVisibility(View.VISIBLE);
            } else {
                saveBtnTop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Expects targetMaterialItems to be non-null. Every item keeps the shared adCode, and for a
     * video mvalue becomes the cover image, otherwise it becomes the image URL.
     */
    private List<PreviewImgEntity> covertImgList(AdpShareContentVO adpShareContentVO) {
        List<ShareTargetMaterialVO> shareTargetMaterialVOList = adpShareContentVO.targetMaterialItems;
        String adCode = adpShareContentVO.adCode;
        List<PreviewImgEntity> previewImgEntityList = new ArrayList<>(shareTargetMaterialVOList.size());
        for (int i = 0; i < shareTargetMaterialVOList.size(); i++) {
            PreviewImgEntity previewImgEntity = new PreviewImgEntity();
            previewImgEntity.adCode = adCode;
            previewImgEntity.detailUrlApp = shareTargetMaterialVOList.get(i).detailUrlApp;
            previewImgEntity.targetId = shareTargetMaterialVOList.get(i).targetId;
            previewImgEntity.targetType = shareTargetMaterialVOList.get(i).targetType;
            if(!TextUtils.isEmpty(shareTargetMaterialVOList.get(i).videoUrl)) {
                previewImgEntity.videoUrl = shareTargetMaterialVOList.get(i).videoUrl;
                previewImgEntity.videoCoverImage = shareTargetMaterialVOList.get(i).mvalue;
            } else {
                previewImgEntity.imageUrl = shareTargetMaterialVOList.get(i).mvalue;
            }
            previewImgEntity.vccpMediaType = shareTargetMaterialVOList.get(i).vccpMediaType;
            previewImgEntityList.add(previewImgEntity);
        }
        return previewImgEntityList;
    }

    @SuppressLint("SetTextI18n")
    private void initSelectImgList() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mEntranceInfo = bundle.getString("entranceInfo");
                // Bundle.getInt returns 0 when the key is missing, so the first page is the
                // default.
                mSelectImgIndex = bundle.getInt(SELECT_INDEX_KEY);
                mContentType = bundle.getInt(IMAGE_CONTENT_TYPE);
                adpShareContentVO = (AdpShareContentVO) bundle.getSerializable("BigImagePreview");
                if(adpShareContentVO != null){
                    mProductList = covertImgList(adpShareContentVO);
                }

                if (CollectionUtils.isEmpty(mProductList)) {
                    finish();
                    return;
                }
                // The start index is not checked against the list size here, which is why later
                // readers of this field compare it with the size.
                previousSelectedPosition = mSelectImgIndex;

                if (mProductList.size() <= 1) {

                    indicator.setVisibility(View.GONE);
                } else {
                    // Shows a 1-based position, e.g. start index 1 with five items reads 2/5.
                    indicator.setText((previousSelectedPosition + 1) + "/" + mProductList.size());
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        }
        // Also covers a missing intent or bundle, in which case no list was ever built.
        if (CollectionUtils.isEmpty(mProductList)) {
            finish();
        }
    }

    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        bottom_layout = findViewById(R.id.bottom_layout);
        shopping_car = findViewById(R.id.shopping_car);
        shopping_car.setOnClickListener(onMultiClickListener);
        findViewById(R.id.close_btn).setOnClickListener(onMultiClickListener);
        mViewPager = findViewById(R.id.view_pager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter, the current index and the top save label in step with the
                // visible page.
                indicator.setText((position + 1) + "/" + mProductList.size());
                previousSelectedPosition = position;
                topButtonChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsHideSaveImage = bundle.getBoolean(IS_HIDE_SAVE_IMAGE, false);
        }

        View save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(onMultiClickListener);
        // The bottom save button can be hidden by the caller through IS_HIDE_SAVE_IMAGE.
        if (mIsHideSaveImage) {
            save_btn.setVisibility(View.GONE);
        } else {
            save_btn.setVisibility(View.VISIBLE);
        }

        ok_btn = findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(onMultiClickListener);

        findViewById(R.id.csl_select_img).setVisibility(View.GONE);
        ok_btn.setVisibility(View.VISIBLE);

        commentLayout = findViewById(R.id.edit_text2);
        indicator = findViewById(R.id.indicator);

        saveBtnTop = findViewById(R.id.save_btn_top);
        saveBtnTop.setOnClickListener(onMultiClickListener);
    }

    /**
     * Labels the top save button for the current item: a video URL switches it to the video
     * wording, otherwise it keeps the image wording.
     */
    private void topButtonChange(){
        if (!CollectionUtils.isEmpty(mProductList) && previousSelectedPosition < mProductList.size()) {
            String tileStr = "保存图片";
            if(!TextUtils.isEmpty(mProductList.get(previousSelectedPosition).videoUrl)){
                tileStr = "保存视频";
            }
            saveBtnTop.setText(tileStr);
        }
    }

    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            int id = v.getId();
            if (id == R.id.save_btn || id == R.id.save_btn_top) {
                // The download runs only when needCheckPermission reports that no storage
                // permission is still needed; otherwise the permission flow starts instead.
                if (needCheckPermission(provideRequestPermission())) {
                    startValidatePermission();
                } else {
                    //for share material detail
                    if (adpShareContentVO._isFromShareMaterialTab) {
                        EventTracker.logActivity("active_weixiangke_share_material_down_image");
                    }

                    downLoadImgFile();
                }
            } else if (id == R.id.ok_btn) {
                // Sharing needs a remembered session; without one the login screen opens and
                // nothing is shared or logged.
                if (SessionUtils.isRemembered()) {
                    MixStreamMaterial1Row1ViewHolder.Companion.share(v.getContext(), adpShareContentVO, mEntranceInfo);
                    sendShareCp(adpShareContentVO);
                } else {
                    LoginController.getInstance().startVipLoginActivity(v.getContext());
                }
            } else if (id == R.id.close_btn) {
                finish();
            } else if (id == R.id.shopping_car) {
                jumpToDetail();
            }

        }
    };

    /**
     * True only when both the detail URL and the target type are present and the type is BRAND,
     * STORE or SUBJECT.
     */
    private boolean isGotoH5(PreviewImgEntity previewImgEntity) {
        if (previewImgEntity != null) {
            if (!TextUtils.isEmpty(previewImgEntity.detailUrlApp) && !TextUtils.isEmpty(previewImgEntity.targetType)) {
                if (TextUtils.equals(previewImgEntity.targetType, "BRAND") || TextUtils.equals(previewImgEntity.targetType, "STORE") || TextUtils.equals(previewImgEntity.targetType, "SUBJECT")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void jumpToDetail() {
        if(mProductList == null || mProductList.isEmpty()){
            return;
        }
        // Guards against an out-of-range start index or page index before reading the list.
        if(previousSelectedPosition < 0 || previousSelectedPosition >= mProductList.size()){
            return;
        }
        if (mProductList.get(previousSelectedPosition) == null) {
            return;
        }

        final PreviewImgEntity pgcDetailDataResult = mProductList.get(previousSelectedPosition);
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.productId = pgcDetailDataResult.targetId;
        mainJumpEntity.destUrl = pgcDetailDataResult.detailUrlApp;
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.adCode = pgcDetailDataResult.adCode;
        mainJumpEntity.originid = "44";
        mainJumpEntity.pageOrigin = "pgc";
        mainJumpEntity.entranceInfo = mEntranceInfo;

        // Brand, store and subject targets go through MainJumpController; every other target is
        // routed to the product detail page, with the entity passed under jump_params.
        if (isGotoH5(pgcDetailDataResult)) {
            MainJumpController.JumpToDetails(this, mainJumpEntity);
        } else {
            UrlRouterParams urlRouterParams = new UrlRouterParams();
            urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
            urlRouterParams.getParamMap().put("jump_params", mainJumpEntity);
            UrlRouterManager.getInstance().startRoute(this, urlRouterParams);
        }

        JsonObject jsonObject;
        jsonObject = new JsonObject();
        // The click is logged after either jump path, using the selected item's ad code and target
        // id.
        jsonObject.addProperty("ad_code",pgcDetailDataResult.adCode);
        jsonObject.addProperty("product_id",pgcDetailDataResult.targetId);
        CpTracker.logEventWithParams("active_weixiangke_material_image_Inquire_product_Detail_click", jsonObject);
    }

    private void sendShareCp(AdpShareContentVO adpShareContentVO) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adpShareContentVO.adCode);
        jsonObject.addProperty("content_type", adpShareContentVO.contentType);
        // entry_id is 0 when the content came from the mix stream and 1 otherwise.
        jsonObject.addProperty("entry_id", adpShareContentVO._isFromMixStream ? 0 : 1);
        jsonObject.addProperty("click", 1);
        EventTracker.logActivityWithParam("active_weixiangke_material_one_click_share_click", jsonObject);
    }

    private void setBtnStatus() {
        // INVISIBLE keeps the cart button's space in the layout while hiding it.
        if (mContentType == 6 || mContentType == 7) {
            shopping_car.setVisibility(View.INVISIBLE);
        } else {
            shopping_car.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the current item. A video downloads behind a dialog, while an image downloads in the
     * background and reports its result when done.
     */
    private void downLoadImgFile() {
        // Nothing is saved when the list is empty or the current index is past its end.
        if (CollectionUtils.isEmpty(mProductList) || previousSelectedPosition >= mProductList.size()) {
            return;
        }

        PreviewImgEntity previewImgEntity = mProductList.get(previousSelectedPosition);

        if (previewImgEntity != null) {
            final String imgUrl = previewImgEntity.imageUrl;
            if (!TextUtils.isEmpty(previewImgEntity.videoUrl)) {

                DownloadMaterialDialog downloadMaterialDialog = new DownloadMaterialDialog(PreviewImageCommonActivity.this);
                downloadMaterialDialog.show();
                // The callback receives whether the video download succeeded; success switches the
                // dialog to its success view, and failure closes it and shows a toast.
                VideoDownloader.enqueueDownload(previewImgEntity.videoUrl, (b) -> {
                    // 无论做什么，都要检查下该界面是否已经被强杀了，倘若已经被强杀掉了，那就不继续走下面的相关逻辑了
                    if(isDestroyed()){
                        return;
                    }
                    if(b){
                        downloadMaterialDialog.showSuccessView();
                    }else{
                        downloadMaterialDialog.dismiss();
                        ToastUtils.showLongToast("下载失败，请重试");
                    }
                });
            } else {
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The toast is shown once the download finishes, according to its result.
                    mImageDownLoader.downloadAsync(imgUrl, (imgPath) -> {
                        // Stops a late result from showing a toast after the activity has been
                        // destroyed, the same check the video callback makes.
                        if (isDestroyed()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(imgPath)) {
                            ToastUtils.showLongToast("图片已保存至" + PermissionConfig.wxkImageDir);
                        } else {
                            ToastUtils.showLongToast("下载失败,请重试");
                        }
                    });
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ad_code",previewImgEntity.adCode);
                    jsonObject.addProperty("image_url",imgUrl);
                } else {
                    ToastUtils.showLongToast("下载失败,请重试");
                }
            }
            // Runs for both videos and images, whatever the download's result, whenever the
            // content came from the share material tab.
            if (adpShareContentVO._isFromShareMaterialTab) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("material_type", previewImgEntity.vccpMediaType);
                EventTracker.logActivityWithParam("active_weixiangke_share_material_fullscreen_download_click", jsonObject);
            }
        }
    }

    private void initAdapter() {
        if (CollectionUtils.isEmpty(mProductList)) {
            return;
        }

        // Each item becomes its own page fragment, and the string half of each pair is left null.
        NewHomeFragViewPagerAdapter mAdapter = new NewHomeFragViewPagerAdapter(getSupportFragmentManager());
        List<Pair<Fragment, String>> tabFragments = new ArrayList<>();

        for (int i = 0; i < mProductList.size(); i++) {
            PreviewImageFragment fragment = PreviewImageFragment.newInstance(mProductList.get(i));
            Pair<Fragment, String> pair = new Pair<>(fragment, null);
            tabFragments.add(pair);
        }

        mAdapter.setPages(tabFragments);

        mViewPager.setAdapter(mAdapter);
        // Opens on the page the caller asked for.
        mViewPager.setCurrentItem(mSelectImgIndex);
        // A limit equal to the item count keeps every page's fragment created, instead of
        // destroying pages as the user swipes.
        mViewPager.setOffscreenPageLimit(mProductList.size());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The adapter is null until initAdapter has set it, in which case the instanceof check
        // fails and only normal dispatch runs.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof NewHomeFragViewPagerAdapter) {
            // Each touch event goes to the current page's fragment first, then through normal
            // dispatch, so the fragment sees events even when a child view consumes them.
            Fragment currentFragment = ((NewHomeFragViewPagerAdapter) adapter).getItem(previousSelectedPosition);
            if (currentFragment instanceof PreviewImageFragment) {
                ((PreviewImageFragment) currentFragment).dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
