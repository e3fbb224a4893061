/*
 * Shows a paged list of shareable content for one module, filtered by the publisher tab the user
 * picks, and lets the user share an item or copy its text. Every reload goes through
 * initShareContents, which resets pageNo to 1; getShareContents then calls MainController, and its
 * callback fills the adapter, sets the load-more footer and switches between the list, empty and
 * error views. The requests share state in the fragment's fields: pageNo, isFirstLoad, the
 * selected publisher, module and contentId. Share actions arrive from the adapter through
 * ShareContentListener, need a remembered session, and fetch share info by id before copying text
 * or opening a share screen. Scroll callbacks show a back-to-top button and log which items are
 * visible once the list stops.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import share.agent.ShareAgent;

import app.res2.AnimRes;
import app.res2.ColorRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;

import app.share.ui.ShareContentListener;

import app.config.PermissionConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter;
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.PgcTabListEntity;
import com.jalsalia.vswxk.main.ui.adapt.MultiGoodsViewHolder;
import com.jalsalia.vswxk.main.ui.adapt.NewPGCAdapter;
import com.jalsalia.vswxk.main.ui.adapt.TextViewHolder;
import com.jalsalia.vswxk.main.ui.stub.PGCLabelLayoutStub;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import app.session.SessionActions;
import app.res3.SessionUtils;
import toast.ToastHelper;
import app.poster.ShareMaterialManager;
import share.ShareInfoV2Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 作用: PGC模块
 */
public class PGCFragment extends BaseFragment implements ShareContentListener {
    public static final String TAG = "PGCFragment";
    /**
     * Argument key; when it is true, initData starts the first load at once instead of waiting for
     * the fragment to become visible.
     */
    public static final String RETRY_REQUEST = "retry";
    /**
     * Argument key for a serialized PgcTabListEntity that supplies module and the publisher tabs.
     */
    public static final String PARAMS_TAB_LIST_ENTITY = "params_tab_list_entity";

    //公共参数
    private PGCLabelLayoutStub pgcLabelLayoutStub;
    /**
     * Publisher of the selected tab, set only in resetListViewStatus; while it is null, requests
     * send an empty publisher code.
     */
    private PgcTabListEntity.ShareContentPublisherInfo curPgcLabelListEntity;

    //列表参数
    private NewPGCAdapter mAdapter;

    //公共控件参数
    private LoadingLayout4Home mLoadingView;
    private XRecyclerView mListView;
    private ImageView top_view; // 返回顶部
    /**
     * Loaded with the application context when the fragment is constructed, so both animations
     * exist before any view does and are reused on every show and hide.
     */
    final Animation topviewenter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.topViewEnter);
    final Animation topviewexit = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.topViewExit);


    //动画
    private View pgcCountLayout;
    private View pgcCountBg;
    private TextView pgcCountTx;
    /**
     * Running update-count banner animation, kept so a new banner or onDestroy can cancel it.
     */
    private AnimatorSet set;

    //校验参数
    private boolean isFirstLoad = true;
    /**
     * Last page requested: 1 after initShareContents, raised by load-more, and lowered again when
     * that load-more fails.
     */
    private int pageNo;// 页码
    /**
     * Empty unless the arguments carry a tab entity; while empty, setUserVisibleHint does not
     * load.
     */
    private String module = "";
    /**
     * Set only from the activity intent in firstLoadRequest and then sent with every later request
     * until another intent extra replaces it.
     */
    private String contentId = null;
    /**
     * Makes the scroll-moment event fire at most once between calls to resetOperationEvent.
     */
    private boolean hasSendOperationEvent;

    @Override
    protected void initListener() {
        // Shows the loading state first, then reloads page 1 without the publisher check.
        mLoadingView.setOnRetryClickListener(view -> {
            mLoadingView.showLoading();
            initShareContents();
        });
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragmentPgc;
    }

    @Override
    protected void initView(View view) {
        mListView = (XRecyclerView) view.findViewById(IdRes.pgcListView);
        mLoadingView = (LoadingLayout4Home) view.findViewById(IdRes.pgcLoadingView);
        // initLoadingView, called below, replaces this tip.
        mLoadingView.setEmptyTip("暂无素材，请稍后再试");
        mLoadingView.showBackBtn(false);
        top_view = (ImageView) view.findViewById(IdRes.topView);
        top_view.setOnClickListener(onMultiClickListener);

        pgcCountLayout = view.findViewById(IdRes.pgcCountLayout);
        pgcCountBg = view.findViewById(IdRes.pgcCountBg);
        pgcCountTx = (TextView) view.findViewById(IdRes.pgcCountText);

        // Must run before initListView, which reads getHasTab from the stub to set the adapter's
        // first-item margin.
        initPgcLabelLayoutStub(view);
        initLoadingView();
        initListView();
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without this flag nothing loads here; loading then waits for setUserVisibleHint or an
        // outside call to firstLoadRequest.
        if (bundle != null && bundle.getBoolean(RETRY_REQUEST)) {
            firstLoadRequest();
        }
    }

    private void initPgcLabelLayoutStub(View view) {
        pgcLabelLayoutStub = new PGCLabelLayoutStub(requireContext());
        pgcLabelLayoutStub.initView(view);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without this entity module stays empty and the stub gets no publishers.
            PgcTabListEntity pgcTabListEntity = (PgcTabListEntity) bundle.getSerializable(PARAMS_TAB_LIST_ENTITY);
            if (pgcTabListEntity != null) {
                module = pgcTabListEntity.module;
                pgcLabelLayoutStub.initData(pgcTabListEntity.publisherList);
            }
        }
        // A tab switch clears the list and stores the publisher, then reloads page 1 with
        // checkPublisher true so that a response for an earlier tab is dropped when it arrives.
        pgcLabelLayoutStub.setOnTabSelected((publisherInfo) -> {
            if (publisherInfo != null) {
                resetListViewStatus(publisherInfo);
                initShareContents(true);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("module", publisherInfo.publisherName);
                EventTracker.logActivityWithParam("active_weixiangke_material_select_tab_switch", jsonObject.toString());
            }
            return null;
        });
    }

    private void initLoadingView() {
        mLoadingView.showBackBtn(false);
        mLoadingView.setEmptyTip("暂无素材~");
    }

    private void initListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(linearLayoutManager);
        // Pull refresh stays off until a response with code 1 turns it on; load-more stays off
        // until a page reports it is not the last.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.getFootView().setFooterColor(ColorRes.footerColor);

        mListView.setXListViewListener(new XRecyclerView.ListViewListener() {
            @Override
            public void onRefresh() {
                initShareContents();
            }

            @Override
            public void onLoadMore() {
                loadMoreShareContents();
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once when scrolling stops with the first visible position at 2 or more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !hasSendOperationEvent && mListView.getFirstVisiblePosition() >= 2) {
                    EventTracker.logActivity("active_weixiangke_page_appropriate_moment");
                    hasSendOperationEvent = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Exposure is logged on every stop, so rows seen again are reported again.
                    checkSendExpose();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step; show and hide act only when the visibility actually
                // changes.
                checkShowTopView();
            }
        });

        mAdapter = new NewPGCAdapter(requireContext());
        mAdapter.setFirstItemNoTopMargin(pgcLabelLayoutStub.getHasTab());
        mAdapter.setOperate(this);
        mListView.setAdapter((new HeaderWrapAdapter(mAdapter)));
    }

    public void resetOperationEvent() {
        hasSendOperationEvent = false;
    }

    // 首次加载
    public void firstLoadRequest() {
        // Both intent extras are read once and removed, so later calls, such as each time the
        // fragment becomes visible, do not apply them again; when both are present only the
        // content id is read.
        boolean isRequest = false;
        boolean firstPos = false;
        try {
            Intent intent = requireActivity().getIntent();
            if (intent.hasExtra("mix_stream_contentId")) {
                contentId = intent.getStringExtra("mix_stream_contentId");
                intent.removeExtra("mix_stream_contentId");
                isRequest = !TextUtils.isEmpty(contentId);
            } else if (intent.hasExtra("mix_stream_first_pos")) {
                firstPos = intent.getBooleanExtra("mix_stream_first_pos", false);
                intent.removeExtra("mix_stream_first_pos");
            }
        } catch (Exception e) {
            // requireActivity throws when the fragment is not attached; the error is logged and
            // the load decision below still runs.
            Log.e(getClass().getSimpleName(), "", e);
        }

        // Example: on a later visit with only the first-pos extra set to true and rows on screen,
        // no request is made and the list jumps to the top.
        if (isFirstLoad) {
            if (mLoadingView != null) {
                mLoadingView.showLoading();
            }
            initShareContents();
        } else {
            if (isRequest) {
                initShareContents();
            } else if (firstPos && mListView.getChildCount() > 0) {
                mListView.setSelection(0);
            }
        }
    }

    // 加载数据(分页)
    private void loadMoreShareContents() {
        // Incremented before the request; the failure callbacks undo this if no newer request has
        // changed the counter.
        pageNo++;
        getShareContents(pageNo, false);
    }

    private void getShareContents(int pageNo, boolean checkPublisher) {
        // Captured at request time so each callback can compare it with the publisher selected
        // when the response arrives.
        String publisherCode = curPgcLabelListEntity != null ? curPgcLabelListEntity.publisherCode : "";
        String requestPublisherCode = publisherCode;
        MainController.getShareContents(module, pageNo, contentId, publisherCode, new BaseApiCallback() {
            @Override
            public void onSuccess(Object response, int code, String msg) {
                super.onSuccess(response, code, msg);
                String checkPublisherCode = curPgcLabelListEntity != null ? curPgcLabelListEntity.publisherCode : "";
                // Applies only to tab-switch requests: a response for a tab the user has already
                // left is ignored completely, including refresh state and the progress dialog.
                if (checkPublisher && !TextUtils.equals(requestPublisherCode, checkPublisherCode)) {
                    return;
                }

                // Skips all view work once the fragment is no longer active or its list does not
                // exist.
                if (FragmentUtils.isActive(PGCFragment.this, fragmentActivity) && mListView != null) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    ProgressDialogHelper.dismissDialog();

                    if (code == 1 && response instanceof AdpShareContentModel) { // 成功
                        AdpShareContentModel shareContentModel = (AdpShareContentModel) response;

                        // The banner appears only for a page 1 reload that is neither the first
                        // load nor a tab switch, such as a retry or a login broadcast.
                        if (!isFirstLoad && !checkPublisher && pageNo == 1 && shareContentModel.adpShareContentUpdateVO != null) {
                            showPgcCountView(shareContentModel.adpShareContentUpdateVO.curTabUpdateDesc);
                        }

                        isFirstLoad = false;

                        if (pageNo == 1) {
                            // Posted so exposure is measured after the new rows have been laid
                            // out.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkSendExpose();
                                }
                            });
                        }

                        showContent();
                        List<AdpShareContentModel.AdpShareContentVO> shareContentVOList = shareContentModel.list;
                        // A null or empty list leaves the current rows in place, even on page 1.
                        if (shareContentVOList != null && shareContentVOList.size() > 0) {
                            if (pageNo == 1) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(shareContentVOList);
                        }
                        mListView.setPullRefreshEnable(true);

                        // isLast picks the footer: no more pages, or a load-more hint with
                        // load-more turned on.
                        if (shareContentModel.isLast) {
                            mListView.setPullLoadEnable(false);
                            mListView.setFooterHintTextAndShow(getString(StringRes.footerNoMore));
                        } else {
                            mListView.setPullLoadEnable(true);
                            mListView.setFooterHintText(getString(StringRes.footerLoadMore));
                        }
                    }
                    // Runs for every code; it changes views only when the adapter has no rows, so
                    // a filled list stays on screen.
                    showEmptyView(true);
                    ToastHelper.INSTANCE.showOnView(mRootView, BaseApplication.getAppContext().getString(StringRes.refreshTip));
                }
            }

            @Override
            public void onFailed(Object response, int code, String msg) {
                super.onFailed(response, code, msg);
                String checkPublisherCode = curPgcLabelListEntity != null ? curPgcLabelListEntity.publisherCode : "";
                if (checkPublisher && !TextUtils.equals(requestPublisherCode, checkPublisherCode)) {
                    return;
                }

                mListView.stopRefresh();
                mListView.stopLoadMore();
                ProgressDialogHelper.dismissDialog();
                // The parameter shadows the field. Example: page 3 fails while the field is still
                // 3, so the field drops to 2 and the next load-more asks for page 3 again; a
                // failed page 1 never lowers it.
                if (pageNo > 1 && PGCFragment.this.pageNo == pageNo) {
                    PGCFragment.this.pageNo--;
                }
                // With no rows the error view replaces the list; with rows the list stays and the
                // message is shown as a toast.
                showNetErrorView(true, code);
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    ToastUtils.showLongToast(msg);
                }
                ToastHelper.INSTANCE.showOnView(mRootView, BaseApplication.getAppContext().getString(StringRes.refreshTip));
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                String checkPublisherCode = curPgcLabelListEntity != null ? curPgcLabelListEntity.publisherCode : "";
                if (checkPublisher && !TextUtils.equals(requestPublisherCode, checkPublisherCode)) {
                    return;
                }

                mListView.stopRefresh();
                mListView.stopLoadMore();
                ProgressDialogHelper.dismissDialog();

                // Same rollback rule as in onFailed.
                if (pageNo > 1 && PGCFragment.this.pageNo == pageNo) {
                    PGCFragment.this.pageNo--;
                }
                showNetErrorView(true, error.getCode());
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    ToastUtils.showLongToast(error.getMessage());
                }
                ToastHelper.INSTANCE.showOnView(mRootView, BaseApplication.getAppContext().getString(StringRes.refreshTip));
            }
        });
    }

    private void checkShowTopView() {
        // Example: once the last visible position reaches 5, the sixth row, the button appears; at
        // 4 or less it is hidden.
        if (mListView.getLastVisiblePosition() > 4) {
            showTopView();
        } else {
            hideTopView();
        }
    }

    private void showTopView() {
        // Guarded so the enter animation starts only on a real change from hidden to shown.
        if (top_view.getVisibility() != View.VISIBLE) {
            top_view.setVisibility(View.VISIBLE);
            top_view.startAnimation(topviewenter);
        }
    }

    private void hideTopView() {
        if (top_view.getVisibility() != View.GONE) {
            top_view.setVisibility(View.GONE);
            top_view.startAnimation(topviewexit);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!TextUtils.isEmpty(module)) {
                firstLoadRequest();
            }
            resetOperationEvent();
        }
    }

    /**
     * 界面切换, 显示网络请求结果
     *
     * @param show      是否显示提示界面
     * @param errorCode 错误码
     */
    public void showNetErrorView(boolean show, int errorCode) {
        // Acts only while the list has no rows; with show false it makes the list visible again
        // and puts the loading view into its content state.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            showListView(!show);
            if (show) {
                mLoadingView.showError(errorCode);
                mLoadingView.showBackBtn(false);
            } else {
                mLoadingView.showContent();
            }
        }
    }

    /**
     * 界面切换, 显示网络请求结果
     *
     * @param show 是否显示提示界面
     */
    public void showEmptyView(boolean show) {
        // Same rule as showNetErrorView, but shows the empty state instead of an error.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            showListView(!show);
            if (show) {
                mLoadingView.showEmpty();
            } else {
                mLoadingView.showContent();
            }
        }
    }

    /**
     * 显示内容界面
     */
    public void showContent() {
        // Both calls act only when the adapter is empty, and together they leave the list visible.
        showEmptyView(false);
        showNetErrorView(false, 0);
    }

    /**
     * 界面切换, 显示或隐藏列表
     *
     * @param show 是否只显示列表
     */
    public void showListView(boolean show) {
        if (show) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * A null item returns before the progress dialog opens. Share info is requested by adCode and
     * id with the channel type at index 5 of PermissionConfig.channelTypes; a response is usable
     * only when its code is 1 and it is a CommonShareVo.
     */
    private void doShare(AdpShareContentModel.AdpShareContentVO contentVo, boolean isV2) {
        if (contentVo == null) {
            return;
        }
        ProgressDialogHelper.showDialog(getActivity());
        ShareInfoV2Api.getInstance().requestShareInfoById(contentVo.adCode, contentVo.id, PermissionConfig.channelTypes[5], new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                super.onSuccess(data, code, msg);
                ProgressDialogHelper.dismissDialog();

                if (code != 1 || !(data instanceof CommonShareVo)) {
                    ToastUtils.showLongToast("一键分享失败，分享其他素材试试~");
                    return;
                }

                CommonShareVo shareVo = (CommonShareVo) data;
                // For contentType 2 the first share text is copied when there is one; the toast
                // appears either way, and the empty share is sent 1000 ms later on the list's
                // handler.
                if (contentVo.contentType == 2) { // 纯文案
                    AdpCommonShareModel.AdpCommonShareMaterialModel shareMaterial = getShareMaterial(shareVo);
                    if (shareMaterial != null) {
                        List<String> shareContents = shareMaterial.shareContent;
                        if (shareContents != null && shareContents.size() > 0) {
                            StringUtils.copyText(getActivity(), shareContents.get(0));
                        }
                    }
                    ToastUtils.showLongToast("文案已复制，正在打开微信");
                    mListView.postDelayed(() -> shareEmpty(), 1000);
                } else if (isV2) {
                    // Other content types open the share screen: the new one when isV2 is true,
                    // the older one when it is false.
                    shareLink(contentVo, shareVo);
                } else {
                    ShareMaterialManager.getInstance().openSharePGC(getActivity(), contentVo.targetMaterialItems, shareVo.commonShareInfo, contentVo.adCode, "44", false);
                }
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                super.onFailed(data, code, msg);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast("一键分享失败，分享其他素材试试~");
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast("一键分享失败，分享其他素材试试~");
            }

            private void shareEmpty() {
                ShareAgent.getInstance().sendEmptyShare();
            }
        });
    }

    /**
     * Errors thrown by the share manager are caught and printed, so they do not escape the request
     * callback.
     */
    private void shareLink(AdpShareContentModel.AdpShareContentVO contentVO, CommonShareVo shareVo) {
        try {
            ShareMaterialManager.getInstance().openSharePGCNew(getActivity(), contentVO.targetMaterialItems, shareVo.commonShareInfo, contentVO.adCode, "44", false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Requests share info with method "1"; failures pass the codes Integer.MIN_VALUE and
     * Integer.MAX_VALUE, neither of which is 1, so doAfterTransfer shows the copy-failed toast for
     * them.
     */
    private void doTransfer(AdpShareContentModel.AdpShareContentVO contentVo) {
        if (contentVo == null) {
            return;
        }
        ProgressDialogHelper.showDialog(getActivity());
        ShareInfoV2Api.getInstance().requestShareInfoByIdWithMethod(contentVo.adCode, contentVo.id, PermissionConfig.channelTypes[5], "1", new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                doAfterTransfer(contentVo.adCode, data, code);
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                doAfterTransfer(contentVo.adCode, null, Integer.MIN_VALUE);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                doAfterTransfer(contentVo.adCode, null, Integer.MAX_VALUE);
            }
        });
    }

    /**
     * pageTag receives the item's adCode. Text is copied only when the first channel's material
     * has a non-empty first entry; every other case, including failure codes, shows the
     * copy-failed toast.
     */
    private void doAfterTransfer(String pageTag, final Object data, int code) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ProgressDialogHelper.dismissDialog();

        if (code == 1 && data instanceof CommonShareVo) {
            CommonShareVo shareVo = (CommonShareVo) data;
            if (shareVo.commonShareInfo != null && shareVo.commonShareInfo.shareChannels != null
                    && !shareVo.commonShareInfo.shareChannels.isEmpty() && shareVo.commonShareInfo.shareChannels.get(0) != null
                    && shareVo.commonShareInfo.shareChannels.get(0).shareMaterial != null
                    && shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent != null
                    && !shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.isEmpty()
                    && !TextUtils.isEmpty(shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.get(0))) {
                String copyContent = shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.get(0);
                StringUtils.copyText(getActivity().getApplicationContext(), copyContent);
                ShareCopyUtil.copyText("复制文案成功，快去分享！", pageTag, null);
                return;
            }
        }
        ToastUtils.showLongToast("复制失败，复制其他文案试试");
    }

    /**
     * Returns the first channel's material, or null when the info, its channel list or that
     * material is missing.
     */
    private AdpCommonShareModel.AdpCommonShareMaterialModel getShareMaterial(CommonShareVo shareVo) {
        if (shareVo.commonShareInfo != null) {
            List<AdpCommonShareModel.AdpCommonShareChannelModel> shareChannels = shareVo.commonShareInfo.shareChannels;
            if (shareChannels != null && shareChannels.size() > 0 && shareChannels.get(0).shareMaterial != null) {
                return shareChannels.get(0).shareMaterial;
            }
        }
        return null;
    }

    public void initShareContents() {
        initShareContents(false);
    }

    /**
     * Every full reload starts from page 1; checkPublisher is true only for tab switches.
     */
    public void initShareContents(boolean checkPublisher) {
        pageNo = 1;
        getShareContents(pageNo, checkPublisher);
    }

    /**
     * Does nothing on an empty list; hiding the button is posted so it runs after the jump to the
     * top.
     */
    public void scrollTop() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mListView.setSelection(0);
            mListView.post(() -> hideTopView());
        }
    }

    @Override
    public void startShare(AdpShareContentModel.AdpShareContentVO contentVO) {
        // Every share entry point needs a remembered session; without one the login screen opens
        // and nothing is shared.
        if (SessionUtils.isRemembered()) {
            gotoShare(contentVO);
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity);
        }
    }

    @Override
    public void startShareText(AdpShareContentModel.AdpShareContentVO contentVO) {
        if (SessionUtils.isRemembered()) {
            doTransfer(contentVO);
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity);
        }
    }

    @Override
    public void startShareV2(AdpShareContentModel.AdpShareContentVO contentVO) {
        if (SessionUtils.isRemembered()) {
            doShare(contentVO, true);
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity);
        }
    }

    public String[] storageRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    /**
     * Text-only items skip the storage check. For other items, when permission is still needed the
     * activity starts its permission check and no share happens in this call; a null activity does
     * nothing.
     */
    public void gotoShare(AdpShareContentModel.AdpShareContentVO contentVO) {
        if (contentVO.contentType == 2) {//纯文案
            doShare(contentVO, false);
        } else {
            BaseCommonActivity activity = (BaseCommonActivity) fragmentActivity;
            if (activity != null) {
                if (activity.needCheckPermission(storageRequestPermission())) {
                    activity.setRequestPermissionArray(storageRequestPermission());
                    activity.startValidatePermission();
                } else {
                    doShare(contentVO, false);
                }
            }
        }
    }

    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == IdRes.topView) {
                scrollTop();
            }
        }
    };

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // A login, registration or refresh-request broadcast reloads page 1 behind a progress
        // dialog, which the request callbacks dismiss.
        if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)
                || action.equals(SessionActions.ACTION_JUMP_TO_PGC_NEED_REFRESH)) {
            ProgressDialogHelper.showDialog(getActivity());
            initShareContents();
        }
    }

    /**
     * Shows the loading state, and when rows exist, scrolls to the top, blanks the footer and
     * clears them before the new publisher is stored for the next request.
     */
    private void resetListViewStatus(PgcTabListEntity.ShareContentPublisherInfo publisherInfo) {
        if (mLoadingView != null) {
            mLoadingView.showLoading();
        }

        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mListView.setSelection(0);
            mListView.setFooterHintText("");
            mAdapter.clearData();
        }
        curPgcLabelListEntity = publisherInfo;
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Adds the four session actions to whatever the base class returns, so onReceiveBroadcast
        // receives them.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }

        actionList.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actionList.add(SessionActions.ACTION_JUMP_TO_PGC_NEED_REFRESH);
        return actionList.toArray(new String[actionList.size()]);
    }

    private void showPgcCountView(String tabUpdateDesc) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        // An empty description hides the banner instead of animating it.
        if (!TextUtils.isEmpty(tabUpdateDesc)) {
            pgcCountTx.setText(tabUpdateDesc);
            pgcCountLayout.setVisibility(View.VISIBLE);
            startPgcCountAnimate();
        } else {
            pgcCountLayout.setVisibility(View.GONE);
        }
    }

    private void startPgcCountAnimate() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        // Timeline: the layout appears in 1 ms while the text fades in and the background grows in
        // width over 400 ms; the fade-out starts 600 ms after the background finishes and lasts
        // 350 ms, so the banner is gone about 1350 ms after start.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(pgcCountLayout, "alpha", 0f, 1f);
        anim1.setDuration(1);
        anim1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(pgcCountTx, "alpha", 0f, 1f);
        anim2.setDuration(400);
        anim2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(pgcCountBg, "scaleX", 0f, 1f);
        anim3.setDuration(400);
        anim3.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(pgcCountLayout, "alpha", 1f, 0f);
        anim4.setStartDelay(600);
        anim4.setDuration(350);
        anim4.setInterpolator(new DecelerateInterpolator());
        anim4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (FragmentUtils.isActive(PGCFragment.this, fragmentActivity)) {
                    // Hidden after fading out so the invisible layout is no longer laid out as
                    // visible.
                    pgcCountLayout.setVisibility(View.GONE);
                }
            }
        });

        // Cancelling the previous set keeps two banners from animating at the same time.
        if (set != null) {
            set.cancel();
        }
        set = new AnimatorSet();
        set.play(anim1).with(anim2).with(anim3);
        set.play(anim4).after(anim3);
        set.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        // Stops any running banner animation when the fragment is destroyed.
        if (set != null) {
            set.cancel();
        }
    }

    /**
     * Collects the id and adCode of every visible row backed by a MultiGoodsViewHolder or
     * TextViewHolder and logs them as one comma-joined event; other holder types are left out.
     */
    public void checkSendExpose() {
        int firstVisibleItemPos = mListView.getFirstVisiblePosition();
        // A position of -1 means nothing is visible, so there is nothing to log.
        if (firstVisibleItemPos == -1) {
            return;
        }

        int lastVisibleItemPos = mListView.getLastVisiblePosition();
        // A visible range wider than the adapter's item count is treated as a layout that is not
        // settled, and nothing is logged.
        if (lastVisibleItemPos < firstVisibleItemPos || lastVisibleItemPos - firstVisibleItemPos > mAdapter.getItemCount()) {
            return;
        }

        List<String> pgcIds = new ArrayList<>();
        List<String> adCodes = new ArrayList<>();

        for (int i = firstVisibleItemPos; i <= lastVisibleItemPos; i++) {
            try {
                // Children are indexed from the first visible position. Example: positions 3 to 5
                // map to children 0, 1 and 2.
                View child = mListView.getChildAt(i - firstVisibleItemPos);
                // A child without a parent is skipped rather than read.
                if (child.getParent() == null) {
                    continue;
                }

                RecyclerView.ViewHolder holder = mListView.getChildViewHolder(child);
                AdpShareContentModel.AdpShareContentVO contentVO = null;
                if (holder instanceof MultiGoodsViewHolder) {
                    contentVO = ((MultiGoodsViewHolder) holder).getShareContent();
                } else if (holder instanceof TextViewHolder) {
                    contentVO = ((TextViewHolder) holder).getShareContent();
                }
                if (contentVO != null) {
                    pgcIds.add(String.valueOf(contentVO.id));
                    adCodes.add(contentVO.adCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: ids 12 and 15 become material_id "12,15", with their adCodes joined in the same
        // order.
        if (!pgcIds.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("material_id", TextUtils.join(",", pgcIds));
                jsonObject.put("ad_code", TextUtils.join(",", adCodes));
                EventTracker.logActivityWithParam("active_weixiangke_material_expose", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
