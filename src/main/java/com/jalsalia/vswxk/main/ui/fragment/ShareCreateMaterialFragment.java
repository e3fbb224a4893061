/*
 * Lists a product's share materials, lets the user pick one, and shares it. refresh pulls the
 * ShareInfoNewEntity from the host activity, fills the adapter, and may fetch short links that
 * rewrite the share text. A share starts from the button or from the host's startNormalShare. It
 * builds a BaseSpreadEntity from the entity and the selected media, then submits two tasks: one
 * renders a poster, the other a mini-program card from a light-art template, with a view-stub
 * fallback on error. Each task sets its own completion flag and calls internalStartShare, which
 * shares only when both flags are set, so either may finish first.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;
import app.share.host.ShareReadyListener;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper;
import com.jalsalia.vswxk.main.ui.adapt.GoodsShareMaterialAdapter;
import com.jalsalia.vswxk.main.ui.repository.ShareCreateRepository;
import com.jalsalia.vswxk.main.ui.util.MaterialShortEntityHelper;
import com.jalsalia.vswxk.main.ui.util.LightArtShareUtils;
import com.jalsalia.vswxk.main.ui.view.ShareCreateMiniProgrammerViewStub;
import com.jalsalia.vswxk.main.ui.view.ShareCreatePosterViewStub;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toast.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材分享
 */
public class ShareCreateMaterialFragment extends BaseShareFragment implements ShareGoodsBaseActivity.ShareFragmentActions {

    private RecyclerView mMaterialRv;
    private GoodsShareMaterialAdapter mMaterialAdapter;
    /**
     * Assigned by loadShareInfoNewEntityData from the host activity; doShare and both image
     * loaders dereference it, so it must be non-null before a share begins.
     */
    private ShareInfoNewEntity mShareInfoNewEntity;
    /**
     * Becomes true only once a non-null entity has been loaded; refresh then stops reloading and
     * just dismisses the dialog.
     */
    private boolean isInit = false;


    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_share_create_material;
    }

    @Override
    protected void initView(View rootView) {
        mMaterialRv = rootView.findViewById(IdRes.rv_material);
        TextView cpsBtn = rootView.findViewById(IdRes.tv_share_btn);
        mMaterialRv.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        mMaterialAdapter = new GoodsShareMaterialAdapter(fragmentActivity);
        mMaterialRv.setAdapter(mMaterialAdapter);
        // Adds a 12dp gap below every item, converted to pixels for the current screen density.
        mMaterialRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ScreenUtils.dpToPx(12.0F);
            }
        });
        // For each intercepted event, finds the item under the finger and asks the adapter whether
        // the touch lands on that holder's nested scroll area. If so, the RecyclerView is told not
        // to intercept, so the inner area can scroll; otherwise interception is allowed again.
        // Returning false means this listener never consumes the gesture itself.
        mMaterialRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View childViewUnder = mMaterialRv.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null) {
                    RecyclerView.ViewHolder childViewHolder = rv.getChildViewHolder(childViewUnder);
                    if (childViewHolder instanceof GoodsShareMaterialAdapter.GoodsShareBaseViewHolder) {
                        // findChildViewUnder takes coordinates local to the RecyclerView, while
                        // isTouchNsv is given screen-relative raw coordinates.
                        boolean touchNsv = mMaterialAdapter.isTouchNsv((GoodsShareMaterialAdapter.GoodsShareBaseViewHolder) childViewHolder, e.getRawX(), e.getRawY());
                        rv.requestDisallowInterceptTouchEvent(touchNsv);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        cpsBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The button path passes no ready listener; startNormalShare passes the host's
                // listener through the same method.
                doShare(null);
            }
        });

        rootView.findViewById(IdRes.arrows).setVisibility(View.GONE);
    }

    /**
     * Shows the progress dialog first. If no media is selected, it is dismissed at once. Otherwise
     * it stays up until internalStartShare sees both images ready.
     */
    private void doShare(final ShareReadyListener shareReadyListener) {
        // 弹窗加载
        ProgressDialogHelper.showDialog(fragmentActivity);
        ShareInfoNewEntity.MediaInfo mediaInfo = mMaterialAdapter.getSelectedMedia();
        if (mediaInfo != null) {
            BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
            baseSpreadEntity.schemeCode = mShareInfoNewEntity.shareInfo.schemeCode;
            baseSpreadEntity.shareStyle = 7;
            baseSpreadEntity.shareTitle = mShareInfoNewEntity.name;
            baseSpreadEntity.description = mShareInfoNewEntity.shareInfo.description;
            if (getActivity() instanceof ShareGoodsBaseActivity) {
                baseSpreadEntity.originid = ((ShareGoodsBaseActivity) getActivity()).getOriginid();
                baseSpreadEntity.adcode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
                baseSpreadEntity.entryId = ((ShareGoodsBaseActivity) getActivity()).getEntryId();
            }
            // A null or empty tid becomes an empty string, so the field is never null.
            baseSpreadEntity.tid = TextUtils.isEmpty(mShareInfoNewEntity.tid) ? "" : mShareInfoNewEntity.tid;
            baseSpreadEntity.spuId = mShareInfoNewEntity.spuId;
            baseSpreadEntity.promotion_type = "素材";
            baseSpreadEntity.productId = mShareInfoNewEntity.goodsId;
            baseSpreadEntity.vipPrice = mShareInfoNewEntity.vipPrice;
            baseSpreadEntity.needCheckPermission = false;
            baseSpreadEntity.isEnableDownload = true;
            // Besides returning the download list, getImageList sets isVideo on this entity when
            // the media is a video.
            baseSpreadEntity.downloadImgPathList = getImageList(mediaInfo, baseSpreadEntity);
            baseSpreadEntity.materialType = mediaInfo.mediaType;
            baseSpreadEntity.extendEventObject = getExtendEventObject();
            baseSpreadEntity.type = mShareInfoNewEntity.getGovCp();
            // The copy text is read from the selected item's on-screen holder. If that position is
            // not laid out, no holder is returned and copyText stays unset.
            RecyclerView.ViewHolder holder = mMaterialRv.findViewHolderForAdapterPosition(mMaterialAdapter.getSelectedItemPosition());
            if (holder instanceof GoodsShareMaterialAdapter.GoodsShareBaseViewHolder) {
                GoodsShareMaterialAdapter.GoodsShareBaseViewHolder goodsShareBaseViewHolder = (GoodsShareMaterialAdapter.GoodsShareBaseViewHolder) holder;
                if(goodsShareBaseViewHolder.getShareText()!=null){
                    baseSpreadEntity.copyText = goodsShareBaseViewHolder.getShareText().getText().toString();
                }
            }
            baseSpreadEntity.wxXiaochengxuUrl = mediaInfo.wxXiaochengxuLandingPageUrl;
            // 生成海报
            loadPosterImgPath(baseSpreadEntity, mediaInfo, shareReadyListener);
            baseSpreadEntity.isEnableWxMiniPro = !TextUtils.isEmpty(baseSpreadEntity.wxXiaochengxuUrl);
            // 生成小程序码
            loadMiniProgrammerImgPath(baseSpreadEntity, mediaInfo, shareReadyListener);
        } else {
            ProgressDialogHelper.dismissDialog();
        }
    }

    /**
     * Only the first non-null source is used: article images, else material item values, else the
     * video URL. For example, media with both articleInfo and videoInfo yields the article image
     * URLs and leaves isVideo false. Null media or empty lists give an empty list, never null.
     */
    private List<String> getImageList(ShareInfoNewEntity.MediaInfo mediaInfo, BaseSpreadEntity baseSpreadEntity) {
        List<String> imageList = new ArrayList<>();
        if (mediaInfo != null) {
            if (mediaInfo.articleInfo != null) {
                List<ProductMediaDataModel.ArticleInfo.Image> images = mediaInfo.articleInfo.getImages();
                if (images != null && !images.isEmpty()) {
                    for (ProductMediaDataModel.ArticleInfo.Image image : images) {
                        imageList.add(image.getUrl());
                    }
                }
            } else if (mediaInfo.materialShareContentInfo != null) {
                List<AdpShareContentModel.ShareTargetMaterialVO> materialItems = mediaInfo.materialShareContentInfo.targetMaterialItems;
                if (materialItems != null && !materialItems.isEmpty()) {
                    for (AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO : materialItems) {
                        imageList.add(shareTargetMaterialVO.mvalue);
                    }
                }
            } else if (mediaInfo.videoInfo != null) {
                imageList.add(mediaInfo.videoInfo.getUrl());
                // 视频模式
                baseSpreadEntity.isVideo = true;
            }
        }
        return imageList;
    }

    /**
     * 内部启动分享
     *
     */
    private void internalStartShare(BaseSpreadEntity baseSpreadEntity, final ShareReadyListener shareReadyListener) {
        // The gate for the two loaders. If the poster finishes first, only its flag is true and
        // nothing happens. When the mini-program image later sets its flag, both are true, the
        // dialog closes and the share starts with the entity's cpsUrl.
        if (baseSpreadEntity.isPosterImgLoadComplete && baseSpreadEntity.isMiniProImgLoadComplete) {
            ProgressDialogHelper.dismissDialog();
            MainController.getInstance().startNormalShare(getActivity(), baseSpreadEntity, mShareInfoNewEntity.shareInfo.cpsUrl, shareReadyListener);
        }
    }

    /**
     * 生成海报
     *
     */
    private void loadPosterImgPath(final BaseSpreadEntity baseSpreadEntity, final ShareInfoNewEntity.MediaInfo mediaInfo, final ShareReadyListener shareReadyListener) {
        // Inflates the poster layout with no parent and hands it to a poster view stub. The stub
        // reports the rendered image URL through the callback set below.
        TaskUtils.execTask(() -> {
            View posterView = LayoutInflater.from(fragmentActivity).inflate(LayoutRes.layout_share_goods_poster_for_stub, null);
            ShareCreatePosterViewStub posterView1 = new ShareCreatePosterViewStub(fragmentActivity, posterView);
            SharePosterParams posterParams = new SharePosterParams();
            posterParams.posterBackgroundImage = mediaInfo.posterBackgroundImage;
            // Prefers the user-selected image URL and falls back to the content share image when
            // it is empty.
            posterParams.shareImageUrl = TextUtils.isEmpty(mediaInfo._selectUrl) ? mediaInfo.contentShareImageUrl : mediaInfo._selectUrl;

            // An empty title is replaced with a fixed default and written back into mediaInfo, so
            // loadDefaultShare later finds it already set.
            if (TextUtils.isEmpty(mediaInfo.title)) {
                mediaInfo.title = "品牌特卖，就是超值";
            }

            posterParams.title = mediaInfo.title;
            posterParams.isVideo = mMaterialAdapter.isSelectedOneIsVideo();
            // 生成小程序码
            WxQrcodeModel.Params param = new WxQrcodeModel.Params();
            param.setPage(mediaInfo.wxXiaochengxuLandingPageUrl);
            // Requests a mini-program code for the landing page. The callback writes qrCodeUrl
            // into the poster params only when a non-empty image source comes back.
            MainManager.createTmhSmallCode(param, (base64QrCodeImgSrc, status) -> {
                if (!TextUtils.isEmpty(base64QrCodeImgSrc)) {
                    posterParams.qrCodeUrl = base64QrCodeImgSrc;
                }
                return null;
            });
            // The stub's result becomes the shared image URL and marks the poster half done.
            posterView1.setCallbacks(url -> {
                baseSpreadEntity.shareImgUrl = url;
                baseSpreadEntity.isPosterImgLoadComplete = true;
                // 完成回调
                internalStartShare(baseSpreadEntity, shareReadyListener);
            }, posterParams);
            // Binding the entity is what starts the poster render that ends in the callback above.
            posterView1.bind(mShareInfoNewEntity);
        });
    }

    /**
     * 生成小程序码
     *
     */
    private void loadMiniProgrammerImgPath(final BaseSpreadEntity baseSpreadEntity, final ShareInfoNewEntity.MediaInfo mediaInfo, final ShareReadyListener shareReadyListener) {
        // 拿到小程序码的图片 延迟
        TaskUtils.execTask(() -> {
            // Copies price, image, tag and description fields from the entity into the light-art
            // template data.
            ShareInfoNewEntity.LightArtData lig = new ShareInfoNewEntity.LightArtData();
            lig.img = mShareInfoNewEntity.smallImage;
            lig.wxXiaochengxucouponPriceSuff = mShareInfoNewEntity.wxXiaochengxucouponPriceSuff;
            lig.wxXiaochengxuVipPriceNew = mShareInfoNewEntity.wxXiaochengxuVipPriceNew;
            lig.marketPrice = mShareInfoNewEntity.marketPrice;
            lig.vipPrice = mShareInfoNewEntity.vipPrice;
            lig.hotCount = mShareInfoNewEntity.hotCount;
            // Stored as the string "true" only when shareDesc exists, goodsActStatus equals 2 and
            // predictPrice is non-empty; otherwise "false".
            lig.isPredict = String.valueOf((mShareInfoNewEntity.shareDesc != null && mShareInfoNewEntity.shareDesc.goodsActStatus == 2 && !TextUtils.isEmpty(mShareInfoNewEntity.shareDesc.predictPrice)));
            lig.shareDesc = mShareInfoNewEntity.shareDesc;
            lig.tagList = mShareInfoNewEntity.tagList;
            lig.isVideo = String.valueOf(mMaterialAdapter.isSelectedOneIsVideo());
            // The svip price is included only when the host is a ShareGoodsActivity whose
            // showSvipPrice returns true; otherwise it is null.
            lig.svipPrice = fragmentActivity instanceof ShareGoodsActivity && ((ShareGoodsActivity)fragmentActivity).showSvipPrice() ? mShareInfoNewEntity.svipPrice : null;

            Map<String, String> map = new HashMap<>();
            // The data is serialized with JsonUtils, then re-parsed and re-serialized through
            // JSONObject. On a JSONException the map stays empty but is still stored, and loading
            // goes on.
            try {
                map.put("data", new JSONObject(JsonUtils.toJson(lig)).toString());
            } catch (JSONException e) {
                AppLog.error(ShareCreateSmallProgramFragment.class, e.getMessage());
            }
            // Stored on the shared entity because loadLightArtView reads the template data from
            // there, not from a parameter.
            mShareInfoNewEntity.lightartData = map;
            loadLightArtView(baseSpreadEntity, mediaInfo, shareReadyListener);
        });
    }

    private void loadLightArtView(final BaseSpreadEntity baseSpreadEntity,
                                  ShareInfoNewEntity.MediaInfo mediaInfo, final ShareReadyListener shareReadyListener) {
        // Renders the default share template with the prepared data map.
        LightArtShareUtils.loadShareView(fragmentActivity, LightArtShareUtils.defaultShareTemplateId, (Map) mShareInfoNewEntity.lightartData, new TaskUtils.TaskCallback2() {
            @Override
            public void onSuccess(Object result) {
                // Only a Bitmap result counts; any other result type leaves the mini-program flag
                // unset.
                if (result instanceof Bitmap) {
                    // 获取Bitmap成功
                    baseSpreadEntity.miniProgramImgUrl = ShareImageUtils.saveBitmapToUri((Bitmap) result);
                    baseSpreadEntity.isMiniProImgLoadComplete = true;
                    // 完成回调
                    internalStartShare(baseSpreadEntity, shareReadyListener);
                }
            }

            @Override
            public void onError(Throwable error) {
                // On a render error, the fallback stub produces the mini-program image instead and
                // sets the same completion flag.
                loadDefaultShare(baseSpreadEntity, mediaInfo, shareReadyListener);
            }

            @Override
            public void onFinally() {

            }
        });
    }


    @Override
    public void refresh(ShareInfoNewEntity entity) {
        // On the first call, a true return means a short-link request owns the dialog and
        // dismisses it when done. A false return means nothing is pending, so it is dismissed
        // here. The toast shows on every call.
        if (!isInit) {
            if (!loadShareInfoNewEntityData()) {
                //如果没有分享信息数据，就关闭dialog 
                ProgressDialogHelper.dismissDialog();
            }
        } else {
            ProgressDialogHelper.dismissDialog();
        }
        ToastHelper.INSTANCE.show(mRootView, BaseApplication.getAppContext().getString(StringRes.material_share_tip));
    }

    /**
     * Returns true only when a short-link request was started. If the entity is null, isInit stays
     * false and false is returned. If the entity exists but no requests are built, the adapter is
     * still filled, isInit becomes true and false is returned.
     */
    private boolean loadShareInfoNewEntityData() {
        if (fragmentActivity instanceof ShareGoodsBaseActivity) {
            ShareInfoNewEntity shareInfoNewEntity = ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity();
            mShareInfoNewEntity = shareInfoNewEntity;
            if (shareInfoNewEntity != null) {
                isInit = true;
                mMaterialAdapter.setMShareInfoNewEntity(shareInfoNewEntity);
                mMaterialAdapter.setData(mShareInfoNewEntity.mediaInfoList);


                List shareReqVOList = MaterialShortEntityHelper.INSTANCE.createMaterialShortUrlReqVOList(mShareInfoNewEntity);
                if (!shareReqVOList.isEmpty()) {
                    ProgressDialogHelper.showDialog(requireContext());
                    //素材分享使用独立的短链替换
                    ShareCreateRepository.INSTANCE.queryMaterialLandShortUrlAsync(getViewLifecycleOwner(), shareReqVOList, list -> {
                        MaterialShortEntityHelper.INSTANCE.replaceShareTextContent(mShareInfoNewEntity, list);
                        mMaterialAdapter.updateData();
                        return null;
                    }, () -> {
                        ProgressDialogHelper.dismissDialog();
                        return null;
                    });

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void startNormalShare(boolean b, ShareReadyListener shareReadyListener) {
        // The boolean argument is not used; only the listener is passed on.
        doShare(shareReadyListener);
    }

    /**
     * 加载默认分享
     *
     */
    private void loadDefaultShare(final BaseSpreadEntity baseSpreadEntity, final ShareInfoNewEntity.MediaInfo mediaInfo, final ShareReadyListener readyListener) {
        // Fallback mini-program card built by a local stub. It uses contentShareImageUrl directly,
        // ignoring any user-selected image, and the same default title rule as the poster.
        ShareCreateMiniProgrammerViewStub stub = new ShareCreateMiniProgrammerViewStub(fragmentActivity);
        SharePosterParams params = new SharePosterParams();
        params.shareImageUrl = mediaInfo.contentShareImageUrl;
        if (TextUtils.isEmpty(mediaInfo.title)) {
            mediaInfo.title = "品牌特卖，就是超值";
        }
        params.title = mediaInfo.title;
        params.isVideo = mMaterialAdapter.isSelectedOneIsVideo();
        // The stub's URL fills the mini-program image and flag, so the share can still start after
        // a light-art error.
        stub.setCallbacks(url -> {
            baseSpreadEntity.miniProgramImgUrl = url;
            baseSpreadEntity.isMiniProImgLoadComplete = true;
            // 完成回调
            internalStartShare(baseSpreadEntity, readyListener);
        }, params);
        stub.bindData(mShareInfoNewEntity);
    }


    @Override
    public String getFragmentTag() {
        // Each of these overrides delegates to ShareGoodsHelper with this fragment. The helper
        // calls differ from the getter names; for example, getLinkUrl returns getShareImage and
        // getCommand returns getShareTitle.
        return ShareGoodsHelper.getShareContent(this);
    }

    @Override
    public String getCommand() {
        return ShareGoodsHelper.getShareTitle(this);
    }

    @Override
    public String getPromotion() {
        return ShareGoodsHelper.getShareUrl(this);
    }

    @Override
    public String getLinkUrl() {
        return ShareGoodsHelper.getShareImage(this); 
    }

    @Override
    public boolean isCanShare() {
        return ShareGoodsHelper.isShareEnabled(this);
    }

    @Override
    public void initShareChannel(ShareGoodsBaseActivity.ShareStartListener onShareStartListener) {

        // A scratch entity is used only to reuse getImageList and pick up isVideo; no poster or
        // mini-program image is built on this path.
        BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
        if (mMaterialAdapter != null) {
            ShareInfoNewEntity.MediaInfo mediaInfo = mMaterialAdapter.getSelectedMedia();
            // With no adapter or no selection, the download list and material type stay null and
            // isVideo keeps its default false.
            if (mediaInfo != null) {
                baseSpreadEntity.downloadImgPathList = getImageList(mediaInfo, baseSpreadEntity);
                baseSpreadEntity.materialType = mediaInfo.mediaType;
            }
        }
        ShareStartEntity startEntity = new ShareStartEntity();
        startEntity.shareStyle = 7;
        // Unlike doShare, this start entity always disables the mini-program option, whatever the
        // media's landing URL.
        startEntity.isEnableWxMiniPro = false;
        startEntity.shareMask = 0xff;
        startEntity.isEnableDownload = true;
        startEntity.downloadImgPathList = baseSpreadEntity.downloadImgPathList;
        startEntity.materialType = baseSpreadEntity.materialType;
        startEntity.isVideo = baseSpreadEntity.isVideo;
        onShareStartListener.onShareStart(startEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard using the fragment's root view as it is destroyed.
        KeyboardUtils2.hideKeyboard(mRootView);
    }

    /**
     * 分享界面用的参数
     *
     */
    public static class SharePosterParams {
        public String shareImageUrl;
        public String title;
        public String qrCodeUrl;
        public boolean isVideo;
        public String posterBackgroundImage;
    }

    public static interface ImageReadyCallback {
        void onImageReady(String base64ImgSrc);
    }

}
