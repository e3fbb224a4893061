/*
 * Shows a swipeable set of invitation posters with a row of dots tracking the current page, and
 * lets the user save the visible poster as an image or share it. Poster data is not loaded when
 * the view is built: the hosting ShareInvitedCodeActivity calls refresh, which reads the entity
 * once and, after layout, sizes the pager and builds the adapter and dots. curPageIndex is the
 * shared cursor: the page listener updates it, and download, share and startShare read it to pick
 * the poster view, its type and its style. Saving and sharing both render the current page into a
 * Bitmap, show a progress dialog while it is written asynchronously, and dismiss it in the
 * callback.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import com.jalsalia.vswxk.R;

import app.config.PermissionConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.widget.dialog.InputDialog;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.jalsalia.vswxk.main.ui.adapt.ShareInvitedPosterViewPagerAdapter;
import com.jalsalia.vswxk.main.ui.view.MaterialShareView;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareInvitedPosterFragment extends BaseInviteShareFragment implements ShareInvitedCodeActivity.ShareDataRefresher {
    private TextView downloadTv;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private ShareInvitedPosterViewPagerAdapter adapter;
    /**
     * Index of the selected poster page. It starts at 0 and only onPageSelected changes it, so it
     * also names the dot that initDotView turns on.
     */
    private int curPageIndex = 0;
    private MaterialShareView materialLayout;
    private Button doShare;
    /**
     * Null until refresh loads it from the host activity, so each action checks it or the adapter
     * before use.
     */
    private ShareInvitedCodeEntity shareInfoNewEntity;
    private InputDialog inputDialog;
    /**
     * Set only once a non-null entity is read, so later refresh calls do nothing. It stays false
     * when the activity returns null, so a later refresh tries again.
     */
    private boolean isInit = false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.share_invited_poster_layout;
    }

    @Override
    protected void initView(View mRootView) {
        downloadTv = mRootView.findViewById(R.id.downloadTv);
        viewPager = mRootView.findViewById(R.id.viewPager);
        dotLayout = mRootView.findViewById(R.id.dotLayout);
        materialLayout = mRootView.findViewById(R.id.materialLayout);
        doShare = mRootView.findViewById(R.id.doShare);

        downloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        // Keeps up to four pages on each side of the current one attached instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(4);

        //页面改变监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                if(dotLayout == null){
                    return;
                }
                // The old dot is missing when initDotView added none for a single poster, so the
                // method returns before touching the dots.
                if(dotLayout.getChildAt(curPageIndex) == null){
                    return;
                }
                //设置上一次选中dot未选中
                dotLayout.getChildAt(curPageIndex).setEnabled(false);
                //设置当前选中dot
                dotLayout.getChildAt(position).setEnabled(true);
                curPageIndex = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //分享按钮被点击
        doShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both the entity and a non-empty adapter. The current page view is
                // rendered into a Bitmap and passed to shareBitmap.
                if (shareInfoNewEntity != null && adapter != null && adapter.getCount() > 0) {
                    View itemView = adapter.getItemView(curPageIndex);
                    Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(itemView);
                    shareBitmap(bitmap);
                }
            }
        });

        Size viewSize = getViewSize();
        // Only the height is set here. The width is derived from the measured height later, in
        // loadShareInfoNewEntityData.
        viewPager.getLayoutParams().height = viewSize.getHeight();
    }

    @Override
    protected void initData(final View mRootView, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter stays null when no posters arrived, so its pages are released only if the
        // pager was built.
        if(adapter != null){
            adapter.recycleAll();
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard while the root view still exists, before super.onDestroyView
        // runs.
        if(mRootView != null){
            KeyboardUtils2.hideKeyboard(mRootView);
        }
        super.onDestroyView();
    }

    @Override
    protected void initListener() {
    }

    private void loadShareInfoNewEntityData() {
        if (fragmentActivity instanceof ShareInvitedCodeActivity) {
            shareInfoNewEntity = ((ShareInvitedCodeActivity) fragmentActivity).getShareInfoEntity();
            // Dismisses the progress dialog that refresh opened, because no pages will be built.
            if(shareInfoNewEntity == null){
                ProgressDialogHelper.dismissDialog();
                return;
            }
            isInit = true;
            // Posting defers the sizing until the pager has been laid out, so getHeight returns
            // the measured height rather than 0.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached by the time the posted runnable runs, so
                    // it stops there.
                    if(!FragmentUtils.isActive(ShareInvitedPosterFragment.this,getActivity())){
                        return;
                    }
                    //初始化视图
                    int viewWidth = viewPager.getHeight() * 750 / 1334;
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.width = viewWidth;
                    initPageView();
                }
            });
        }
    }

    @Override
    public void refresh(ShareInvitedCodeEntity shareInfoNewEntity) {
        // The argument is not used; the entity is always read from the host activity, and only
        // until the first successful load.
        if(!isInit){
            ProgressDialogHelper.showDialog(getActivity());
            loadShareInfoNewEntityData();
        }
    }

    /**
     * 初始化ViewPage
     */
    private void initPageView() {
        // Each early return dismisses the progress dialog opened in refresh, since no pages
        // follow.
        if (shareInfoNewEntity == null) {
            ProgressDialogHelper.dismissDialog();
            return;
        }
        List<ShareInfoNewBase.PosterInfoVo> posterInfos = shareInfoNewEntity.posterInfos;
        if (posterInfos == null || posterInfos.size() <= 0) {
            ProgressDialogHelper.dismissDialog();
            return;
        }
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        boolean showWxSmall;
        // An explicit intent extra takes precedence. When it is absent, the remote switch with id
        // "1985" decides whether the adapter enables the QR-code variant.
        if (intent != null && intent.hasExtra("showWxSmall")) {
            showWxSmall = intent.getBooleanExtra("showWxSmall", false);
        } else {
            showWxSmall = SwitchManager.getInstance().getSwitchById("1985");
        }
        adapter = new ShareInvitedPosterViewPagerAdapter(getActivity(), shareInfoNewEntity).setWxQrCodeEnabled(showWxSmall);
        viewPager.setAdapter(adapter);
        // Restores curPageIndex, which is 0 on the first build.
        viewPager.setCurrentItem(curPageIndex);
        initDotView();
    }

    /**
     * 初始化点
     */
    private void initDotView() {
        // A single poster gets no dots at all, which onPageSelected guards against.
        if (shareInfoNewEntity.posterInfos.size() <= 1) {
            return;
        }
        //先设置几个点
        for (int i = 0; i < shareInfoNewEntity.posterInfos.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setBackgroundResource(R.drawable.dot);
            view.setEnabled(false);
            //宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtils.dipToPxContext(getContext(), 7.0F), AndroidUtils.dipToPxContext(getContext(), 7.0F));
            // Each dot is 7dp square with a 7dp left gap, except the first. So n dots span
            // (2n-1)*7dp; for example, 3 dots span 35dp.
            if (i != 0) {
                //第一个点不用设置左边的间距
                params.leftMargin = AndroidUtils.dipToPxContext(getContext(), 7.0F);
            }
            //把view添加到布局
            dotLayout.addView(view, params);
        }
        //设置当前页的点选中
        dotLayout.getChildAt(curPageIndex).setEnabled(true);
    }

    /**
     * 下载
     */
    private void download() {
        // Without a built, non-empty adapter there is no page to capture, so neither the event nor
        // the save happens.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        JsonObject param = new JsonObject();
        param.addProperty("type", adapter.getPosterType(curPageIndex));
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        // A missing extra counts as false here; the remote switch is not consulted.
        boolean showWxSmall = (intent != null && intent.hasExtra("showWxSmall")) ? intent.getBooleanExtra("showWxSmall", false) : false;
        // The extra picks one of the two business_type labels sent with the download event.
        param.addProperty("business_type", showWxSmall ? "业务员邀请" : "个人邀请赚");
        EventTracker.logActivityWithParam("active_weixiangke_invite_download_poster", param.toString());
        View itemView = adapter.getItemView(curPageIndex);
        if (itemView != null) {
            Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(itemView);
            this.saveBitmap(bitmap);
        }
    }

    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bitmap) {
        // Without storage permission, permission validation starts instead. The rendered bitmap is
        // not kept, so saving happens only on a later tap.
        if (isShareStoragePermissionOpen()) {
            ProgressDialogHelper.showDialog(getActivity());
            ImageDownLoader loader = new ImageDownLoader(BaseApplication.getAppContext());
            loader.saveBitmapToDefaultDir(bitmap, new ImageDownLoader.StringCallback() {
                @Override
                public void onResult(String result) {
                    ProgressDialogHelper.dismissDialog();
                    // An empty result path means the save failed. Otherwise the toast names the
                    // directory from PermissionConfig.wxkImageDir.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showLongToast("图片保存失败");
                    } else {
                        ToastUtils.showLongToast("图片已保存至" + PermissionConfig.wxkImageDir);
                    }
                }
            });
        } else {
            startValidatePermission();
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        ProgressDialogHelper.showDialog(getActivity());
        // The callback receives the saved image path and returns null. A non-empty path is passed
        // on to startShare.
        ShareImageUtils.saveBitmapAsync(bitmap, (String result) -> {
            ProgressDialogHelper.dismissDialog();
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showLongToast("图片保存失败");
            } else {
                //分享
                startShare(result);
            }
            return null;
        });
    }

    private void startShare(String imgUrl) {
        // Any exception while building the share entity is logged as a warning, and the share
        // simply does not start.
        try {
            BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
            baseSpreadEntity.shareImgUrl = imgUrl;
            baseSpreadEntity.shareStyle = 1;
            baseSpreadEntity.isEnableWxMiniPro = false;
            baseSpreadEntity.copyText = materialLayout.getCopyText();
            baseSpreadEntity.needCheckPermission = false;
            // Without share info there is no scheme code or URL to share, so it returns before
            // starting the share.
            if (shareInfoNewEntity == null || shareInfoNewEntity.shareInfo == null) {
                return;
            }
            baseSpreadEntity.schemeCode = shareInfoNewEntity.shareInfo.schemeCode;
            Intent intent = getActivity().getIntent();
            FragmentActivity activity = getActivity();
            if (activity instanceof ShareInvitedCodeActivity) {
                baseSpreadEntity.originid = ((ShareInvitedCodeActivity) activity).getOriginid();
                baseSpreadEntity.adcode = ((ShareInvitedCodeActivity) activity).getAdCode();
            }
            // When the extra is true, the originid taken from the activity is overwritten with
            // "53".
            boolean showWxSmall = intent.getBooleanExtra("showWxSmall", false);
            if (showWxSmall) {
                baseSpreadEntity.originid = "53";
            }
            // poster_style comes from the poster at curPageIndex, so it matches the page that was
            // rendered.
            if (shareInfoNewEntity.posterInfos != null && shareInfoNewEntity.posterInfos.size() > 0) {
                baseSpreadEntity.poster_style = shareInfoNewEntity.posterInfos.get(curPageIndex).type;
            }
            baseSpreadEntity.promotion_type = "海报";
            baseSpreadEntity.shareTitle = shareInfoNewEntity.shareTitle;
            //上报标识
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            // The map is empty, so the extension object holds the INVITED_SHARE enum's string as a
            // key mapped to an empty JSON object.
            jsonObject.put(Constants.SHARE_OWNER_ENUM.INVITED_SHARE.toString(), new JSONObject(map));
            baseSpreadEntity.extendEventObject = jsonObject.toString();
            MainController.getInstance().startNormalShare(fragmentActivity, baseSpreadEntity, shareInfoNewEntity.shareUrl);
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), e);
        }
    }

    /**
     * 获取显视图视图大小
     */
    private Size getViewSize() {
        // The width is 60% of the screen width, or 30% on wide screens, and the height is width /
        // 0.55803573. For example, a 1080px screen gives 648 by about 1161.
        int width = (int) (DimenUtils.getScreenWidth() * 0.6);
        //适配大屏
        if (DisplayUtils.isWideScreen(getContext())) {
            width = (int) (DimenUtils.getScreenWidth() * 0.3);
        }
        int height = (int) (width / 0.55803573F);
        return new Size(width, height);
    }
}
