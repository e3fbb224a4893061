/*
 * Shows one product's detail page as a single scrolling list built from section adapters, with a
 * fading tab bar, a share button, a QD add entry and optional video, robot and command entries.
 * GoodsDetailPresenter holds the goods model and jump entity and makes every request; results come
 * back through the GoodsDetailView callbacks here, which bind data into the adapters and, for the
 * comment and recommend sections, call updateIndex to recompute tab targets. The scroll listener
 * maps the first item below the title bar to a tab and sets the bar's alpha, and tab clicks scroll
 * to those same indexes. A skeleton covers the hidden list until a banner-image broadcast, a
 * rendered detail or a failed detail request removes it. initView must run before initData and the
 * listeners, since it creates the presenter, views and adapters they use.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.BroadcastActions;
import app.gson.EventBusUtils;
import app.res3.SessionUtils;
import constants.PageNames;

import device.DeviceNetInfo;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.vrecyclerview.VRecyclerView;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.GoodDetailBubbleManager;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo;
import com.jalsalia.vswxk.main.model.entity.GroupEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailBannerAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailCommentAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailImageAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailImageTitleAdapter;
import com.jalsalia.vswxk.main.ui.adapt.NewRecommendAdapter;
import com.jalsalia.vswxk.main.ui.presenter.GoodsDetailPresenter;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.video.FloatVideoHelper;
import com.jalsalia.vswxk.main.ui.video.FloatVideoView;
import com.jalsalia.vswxk.main.ui.video.VipVideoView;
import com.jalsalia.vswxk.main.ui.view.HintView;
import com.jalsalia.vswxk.main.ui.view.TimingView;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.utils.QDUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.RefreshGoodDetailEvent;

import toast.ToastHelper;

import app.share.ui.PageTypeProvider;

/**
 * 详情页面
 *
 */
public class GoodsDetailFragment extends BaseFragment implements GoodsDetailPresenter.GoodsDetailView,
        GoodsDetailGoodInfoAdapter.GoodInfoListener,
        PageTypeProvider,
        View.OnClickListener {

    /**
     * In doChangeScrollStatus, any position up to and including this one (0 or 1, the banner and
     * goods info) selects the goods tab.
     */
    private static final int BRAND_INFO_INDEX = 1;
    private static final int GOOD_INFO_INDEX = 0;
    /**
     * These three indexes belong to each instance of this fragment. updateIndex overwrites them
     * whenever a section is filled or cleared.
     */
    private int IMAGE_INFO_INDEX = 4;
    private int COMMENT_INDEX = 3;

    /**
     * updateIndex derives these values from adapter counts, but scrolling compares them with item
     * positions, so they line up with sections only while each earlier adapter lays out a single
     * item.
     */
    private int RECOMMEND_INDEX = 2;

    /**
     * Created in initView from the host activity's intent, and read by nearly every method here
     * for the goods model and jump entity, so none of them may run before initView.
     */
    private GoodsDetailPresenter presenter;

    private VRecyclerView detailRecyclerView;
    /**
     * Kept for scroll queries and programmatic scrolling; the listeners null-check it before use.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter mDelegateAdapter;

    /**
     * Its height is the offset used both for tab scroll targets and for the band that
     * findFirstVisibleItemPositionOffset scans.
     */
    private RelativeLayout mTitleLayout; //详情标题
    /**
     * Status bar spacer whose height initStatusBar sets; its alpha follows the title content
     * during scrolling.
     */
    private View mTitleTop;
    /**
     * While its alpha is exactly 0, every tab click handler returns without acting.
     */
    private LinearLayout mTitleContent; //标题层
    private TextView mTitleGoods; //标题商品
    private TextView mTitleDetail; //标题详情
    private TextView mTitleRecList; //标题列表
    private TextView mTitleComment; //评论

    private ImageView mBack;
    /**
     * Made visible in initView by showQDAddView; showAddListTips only acts while it is visible.
     */
    private TextView mQDAdd; //QD加
    private View mQDGuideView;
    private View mRobotView;

    /**
     * Shown only when the model's commandSwitch is 1, see refreshCommandView.
     */
    private View mCommandView; //命令视图
    private View mCommandGuideView;

    private Button mDoShare;
    /**
     * Scrolls the list back to position 0; shown from position 3 onward or when the recommend or
     * comment tab is clicked.
     */
    private ImageView goTopView;

    private GoodsDetailBannerAdapter goodsDetailBannerAdapter;//商品详情广告适配器
    private GoodsDetailGoodInfoAdapter goodsDetailGoodInfoAdapter;//商品详情适配器
    private GoodsDetailImageTitleAdapter goodsDetailImageTitleAdapter;//商品详情图像标题适配器
    private GoodsDetailImageAdapter goodsDetailImageAdapter;//商品详情图片适配器
    /**
     * Always created, but only attached to the list when the switch in initAllAdapter is on; the
     * comment callbacks still bind data to it either way.
     */
    private GoodsDetailCommentAdapter commentAdapter;
    private NewRecommendAdapter newRecommendAdapter;


    /**
     * Countdown started in refreshLastTimeTipsView and stopped in onDestroy.
     */
    private TimingView mRemainingTimeView; //剩余时间
    private View mLyGoodDetailLastTime; //剩余时间

    /**
     * Null until refreshVideoInfo gets a floating view; once set, it is paused, resumed and
     * stopped with the fragment lifecycle.
     */
    private VipVideoView videoView;

    /**
     * Both skeleton views are faded out and removed from their parent by hideSkeleton.
     */
    private ImageView mSkeletonImageView;//骨骼图片视图
    private View mSkeletonInfoView; //骨骼info视图


    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_goods_detail;
    }

    /**
     * Order matters here: EventBus registration pairs with onDestroy, the presenter needs the
     * views already found, updateIndex inside initAllAdapter needs every adapter added, and the
     * skeleton goes up while the list stays hidden until data or the banner broadcast arrives.
     */
    @Override
    protected void initView(View view) {
        EventBusUtils.register(this);
        detailRecyclerView = view.findViewById(R.id.good_detail_list_view);
        mTitleLayout = view.findViewById(R.id.good_detail_title_layout);
        mTitleTop = view.findViewById(R.id.good_detail_title_top);
        mTitleContent = view.findViewById(R.id.good_detail_title_content);
        mTitleGoods = view.findViewById(R.id.good_detail_title_goods);
        // The goods tab starts selected so the tab state matches the top of the list before any
        // scroll.
        mTitleGoods.setSelected(true);
        mTitleDetail = view.findViewById(R.id.good_detail_title_detail);
        mTitleRecList = view.findViewById(R.id.good_detail_title_rec_list);
        mTitleComment = view.findViewById(R.id.good_detail_comment);
        mBack = view.findViewById(R.id.good_detail_back);
        mQDAdd = view.findViewById(R.id.good_detail_qd_add);
        mQDGuideView = view.findViewById(R.id.good_detail_guide_qd_view);
        mRobotView = view.findViewById(R.id.good_detail_robot);
        mCommandView = view.findViewById(R.id.good_detail_command);
        mCommandGuideView = view.findViewById(R.id.command_guide_view);
        mDoShare = view.findViewById(R.id.good_detail_doshare);
        goTopView = view.findViewById(R.id.go_top_view);

        mSkeletonImageView = view.findViewById(R.id.skeleton_image);
        mSkeletonInfoView = view.findViewById(R.id.skeleton_info);

        mRemainingTimeView = view.findViewById(R.id.remaining_count_down_view);
        mLyGoodDetailLastTime = view.findViewById(R.id.ly_good_detail_last_time);

        // The presenter reads the product to show from the activity intent; initData, the
        // listeners and the view callbacks all go through it.
        presenter = new GoodsDetailPresenter(this, fragmentActivity.getIntent());
        initStatusBar();
        initAllAdapter();
        showQDAddView();
        showSkeleton();
        // INVISIBLE rather than GONE, so the list keeps its layout size while the skeleton is on
        // top; showList reveals it.
        hideList();
    }

    /**
     * 初始化状态栏占位的高度
     */
    private void initStatusBar() {
        // The cast requires mTitleTop to sit directly inside a RelativeLayout; any other parent's
        // params would throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTop.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(fragmentActivity);
        mTitleTop.setLayoutParams(params);
    }

    /**
     * Initialization all layout
     */
    private void initAllAdapter() {
        layoutManager = new VirtualLayoutManager(fragmentActivity);
        mDelegateAdapter = new DelegateAdapter(layoutManager, false);
        detailRecyclerView.setLayoutManager(layoutManager);
        detailRecyclerView.setAdapter(mDelegateAdapter);
        //大图
        goodsDetailBannerAdapter = new GoodsDetailBannerAdapter(fragmentActivity);/**加入第一个头部布局*/
        detailRecyclerView.addAdapter(goodsDetailBannerAdapter);

        //商品信息
        goodsDetailGoodInfoAdapter = new GoodsDetailGoodInfoAdapter(fragmentActivity, this);/**加入商品信息*/
        detailRecyclerView.addAdapter(goodsDetailGoodInfoAdapter);

        //热销同款
        newRecommendAdapter = new NewRecommendAdapter(fragmentActivity);/**热销同款 */
        detailRecyclerView.addAdapter(newRecommendAdapter);

        //评论
        commentAdapter = new GoodsDetailCommentAdapter(fragmentActivity, this);
        // Because this switch decides whether the comment adapter is attached, it also changes the
        // adapter count that updateIndex reads.
        if (SwitchManager.getInstance().getSwitchById("2021")){//开关查询
            detailRecyclerView.addAdapter(commentAdapter);
        }

        //宝贝详情文字
        goodsDetailImageTitleAdapter = new GoodsDetailImageTitleAdapter(fragmentActivity);/**宝贝详情文字*/
        detailRecyclerView.addAdapter(goodsDetailImageTitleAdapter);

        //宝贝详情
        goodsDetailImageAdapter = new GoodsDetailImageAdapter(fragmentActivity);/**宝贝详情*/
        detailRecyclerView.addAdapter(goodsDetailImageAdapter);

        // Runs only after every adapter is attached, so the count it reads covers the final set.
        updateIndex();
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(BroadcastActions.addGoodsToQdAction)) {
            if (intent != null) {
                addQD(intent.getLongExtra(BroadcastActions.addGoodsListIdAction, -1));
            }
        } else if ("FIRST_BANNER_IMG_LOAD_COMPLETE".equals(action)){
            hideSkeleton();
            showList();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(BroadcastActions.addGoodsToQdAction);
        actionList.add("FIRST_BANNER_IMG_LOAD_COMPLETE");
        return actionList.toArray(new String[actionList.size()]);
    }

    /**
     * 添加QD
     */
    private void addQD(long qdId) {
        if (presenter.getGoodsDetail() == null)
            return;
        ProgressDialogHelper.showDialog(fragmentActivity);
        // Sends the chosen QD list id together with the current product's goodsId.
        QDController.getInstance().addQD(qdId, presenter.getGoodsDetail().goodsId, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus status) {
                super.onNetWorkError(status);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(Object obj, int tag, String errMessage) {
                super.onFailed(obj, tag, errMessage);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object obj, int tag, String errMessage) {
                super.onSuccess(obj, tag, errMessage);
                // A success that arrives after the fragment is no longer active shows nothing and
                // returns before touching the dialog.
                if(!FragmentUtils.isActive(GoodsDetailFragment.this,fragmentActivity)) {
                    return;
                }
                ProgressDialogHelper.dismissDialog();
                // The fixed success text is shown only for tag 1 with an empty message.
                // ToastUtils.showLongToast(errMessage) still runs afterwards on every success callback that passes
                // the fragment check.
                if (tag == 1 && TextUtils.isEmpty(errMessage)) {
                    ToastUtils.showLongToast("商品添加成功");
                }
                ToastUtils.showLongToast(errMessage);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with EventBusUtils.register(this) at the start of initView.
        EventBusUtils.unregister(this);
        goodsDetailGoodInfoAdapter.onDestroy();
        if (videoView != null) {
            videoView.stopPlay();
        }

        if (mRemainingTimeView!=null){
            mRemainingTimeView.stop();
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // presenter.getGoodsDetail() is the goods model (see getGoodsDetailModel). When it is already present,
        // the page renders at once instead of requesting it again. presenter.requestRobotList(this) runs in both
        // cases.
        if (presenter.getGoodsDetail() == null) {
            presenter.requestGoodsDetail(this);
        } else {
            requestGoodsDetailSuccess(false);
        }
        // Its result comes back through initRobotView.
        presenter.requestRobotList(this);
    }

    @Override
    protected void initListener() {
        // Logs the back event before finishing the host activity.
        mBack.setOnClickListener(v -> {
            presenter.logDetailEvent(PageNames.EVENT_PREFIX + "detail_back");
            fragmentActivity.finish();
        });
        goTopView.setOnClickListener(v -> {
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        });
        // On every scroll, finds the first item overlapping the area below the title bar and
        // drives the tab selection and title alpha from it, falling back to the first visible
        // position when nothing overlaps.
        detailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int pos = findFirstVisibleItemPositionOffset(firstVisibleItemPosition, lastVisibleItemPosition, mTitleLayout.getHeight());
                    doChangeScrollStatus(layoutManager.getOffsetToStart(),pos!=-1?pos:firstVisibleItemPosition);
                    // A result of -1 hides the button. With six adapters, position 3 is the
                    // comment section, so the button appears once the comment section reaches the
                    // area below the title.
                    showGoTopView(pos >= 3);
                }
            }
        });
        // All four tab handlers follow the same pattern: they are ignored while the title is fully
        // transparent, act only on an unselected tab, make their tab the only selected one, set
        // the go-top button, scroll, and log the tab title.
        mTitleGoods.setOnClickListener(v -> {
            if (mTitleContent.getAlpha() == 0f){
                return;
            }
            if (!mTitleGoods.isSelected()) {
                mTitleGoods.setSelected(true);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleComment.setSelected(false);
                showGoTopView(false);
                // The goods tab scrolls to 0 with no offset; the other tabs offset by the title
                // height so their section's top lands just below the title bar.
                layoutManager.scrollToPosition(0);
                JsonObject params = new JsonObject();
                params.addProperty("title","商品");
                CpTracker.logEventWithParams(PageNames.EVENT_PREFIX + "detail_nav", params);
            }
        });
        mTitleDetail.setOnClickListener(v -> {
            if (mTitleContent.getAlpha() == 0f){
                return;
            }
            if (!mTitleDetail.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(true);
                mTitleRecList.setSelected(false);
                mTitleComment.setSelected(false);
                showGoTopView(false);
                // IMAGE_INFO_INDEX is the last value updateIndex computed, so this target changes
                // when the comment adapter is or is not attached.
                layoutManager.scrollToPositionWithOffset(IMAGE_INFO_INDEX, mTitleLayout.getHeight());
                JsonObject params = new JsonObject();
                params.addProperty("title","详情");
                CpTracker.logEventWithParams(PageNames.EVENT_PREFIX + "detail_nav", params);
            }
        });
        mTitleRecList.setOnClickListener(v -> {
            if (mTitleContent.getAlpha() == 0f){
                return;
            }
            if (!mTitleRecList.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(true);
                mTitleComment.setSelected(false);
                showGoTopView(true);
                layoutManager.scrollToPositionWithOffset(RECOMMEND_INDEX, mTitleLayout.getHeight());
                JsonObject params = new JsonObject();
                params.addProperty("title","推荐");
                CpTracker.logEventWithParams(PageNames.EVENT_PREFIX + "detail_nav", params);
            }
        });
        mTitleComment.setOnClickListener(v -> {
            if (mTitleContent.getAlpha() == 0f){
                return;
            }
            if (!mTitleComment.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleComment.setSelected(true);
                showGoTopView(true);
                layoutManager.scrollToPositionWithOffset(COMMENT_INDEX, mTitleLayout.getHeight());
                JsonObject params = new JsonObject();
                params.addProperty("title","评论");
                CpTracker.logEventWithParams(PageNames.EVENT_PREFIX + "detail_nav", params);
            }
        });
        mQDAdd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // When the model is missing, the event is logged with an empty JSON object.
                JsonObject parms = new JsonObject();
                if(presenter.getGoodsDetail() != null) {
                    parms.addProperty("productid", presenter.getGoodsDetail().goodsId);
                }
                EventTracker.logActivityWithParam(PageNames.EVENT_PREFIX + "detail_qd_add", parms.toString());

                /*********清除气泡提示*********/
                GoodDetailBubbleManager.INSTANCE.dismissBubble();

                // AppGlobalConfig.isV2Mode() chooses between opening the QD page directly for this product and
                // loading the QD list first. The list path requires login.
                if (AppGlobalConfig.isV2Mode()) {
                    if (presenter.getGoodsDetail() != null) {
                        QDUtil.INSTANCE.addQDRequireLogin(requireContext(), presenter.getGoodsDetail().goodsId, "", false, true, "");
                    }
                } else {
                    getQDList();
                }
            }
        });

        mDoShare.setOnClickListener(v -> doShare());
    }


    /*****
    robot 的入口

    ****/
    @Override
    public void initRobotView(@Nullable List<GroupEntity> groupEntities) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        if(groupEntities == null || groupEntities.isEmpty())  {
            mRobotView.setVisibility(View.GONE);
            return;
        }
        mRobotView.setVisibility(View.VISIBLE);
        mRobotView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainJumpEntity mainJumpEntity = getJumpEntity();
                // The dialog needs the product id from the jump entity, so a click with no entity
                // or an empty id does nothing.
                if (mainJumpEntity == null || TextUtils.isEmpty(mainJumpEntity.productId)) {
                    return;
                }
                RobotOrderListFragment.Companion.newInstance(groupEntities,mainJumpEntity.productId).show(getChildFragmentManager(),"RobotOrderListFragment");

            }
        });
    }



    /**
     * 刷新信息
     */
    private void refreshAllInfo() {
        refreshBanner();//广告栏切换
        refreshVideoInfo();
        refreshGoodInfo();//刷新商品信息
        mDoShare.setText(ViewUtils.getGoodDetailText(presenter.getGoodsDetail()));
        // Posted to the root view's queue, so the toast is shown after the current layout work
        // rather than during the refresh.
        mRootView.post(() -> ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(R.string.page_orderDetail_tag)));
        refreshDetailImage();//商品详情图片刷新
        refreshCommandView();

        if (SessionUtils.isRemembered()) {//判断是否登录
            presenter.requestActivityInfo();//获取点金任务
        }

        refreshLastTimeTipsView();//刷新超级补贴的状态
        presenter.requestCommentInfo();
        hideSkeleton();
        showList();
    }

    /**
     * 刷新剩余时间
     */
    private void refreshLastTimeTipsView() {
        GoodsDetailModel goodsDetailModel = getGoodsDetailModel();
        if (goodsDetailModel==null){
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            return;
        }
        // A non-positive allowanceEndTime hides the bar and starts no timer.
        if (goodsDetailModel.allowanceEndTime <= 0) {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            return;
        }

        String timingViewDesc = NumberUtils.parseDouble(goodsDetailModel.extAllowanceAmount) > 0 ? "超级补贴翻倍" : "超级补贴";
        // The countdown label depends on extAllowanceAmount being above 0. When the countdown
        // ends, the bar hides and the detail is requested again through presenter.requestGoodsDetail.
        mRemainingTimeView.startCountDownIfNeedV2(goodsDetailModel.allowanceEndTime, timingViewDesc, 1296000000L, () -> {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            presenter.requestGoodsDetail(this);
            return null;
        });

        // The bar becomes visible only after the countdown has been started.
        mLyGoodDetailLastTime.setVisibility(View.VISIBLE);
    }


    /**
     * Refresh banner switch

     广告栏切换
     */
    private void refreshBanner() {
        // Each section adapter receives a WrapItemData whose first argument differs per section;
        // the banner gets the full model.
        if (goodsDetailBannerAdapter != null) {
            goodsDetailBannerAdapter.setItemData(new WrapItemData(1, presenter.getGoodsDetail()));
        }
    }

    /**
     * 刷新商品信息
     */
    private void refreshGoodInfo() {
        if (goodsDetailGoodInfoAdapter != null) {
            goodsDetailGoodInfoAdapter.setItemData(new WrapItemData(2, presenter.getGoodsDetail()));
        }
    }

    @Override
    public GoodsDetailModel getGoodsDetailModel() {
        return presenter.getGoodsDetail();
    }

    /**
     * 刷新商品详情图片
     */
    private void refreshDetailImage() {
        // The image title section carries no payload, while the image section gets the full model.
        if (goodsDetailImageTitleAdapter != null) {
            goodsDetailImageTitleAdapter.setItemData(new WrapItemData(3, null));
        }
        if (goodsDetailImageAdapter != null) {
            goodsDetailImageAdapter.setItemData(new WrapItemData(6, presenter.getGoodsDetail()));
        }
    }

    @Override
    public void requestGoodsDetailSuccess(boolean fromCache) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        if (presenter.getGoodsDetail() != null && presenter.getGoodsDetail().landType == 2) {
            new MainController.CordovaH5ActivityBuilder(fragmentActivity, presenter.getGoodsDetail().detailUrl).startActivity();
            fragmentActivity.finish();
            return;
        }
        refreshAllInfo();
    }

    private void refreshVideoInfo() {
        // Needs the switch to be on and the model to carry productMediaData.videoInfo with a
        // non-empty URL; otherwise no floating video is created and videoView is left unchanged.
        if (!SwitchManager.getInstance().getSwitchById("2245")) {
            return;
        }
        if (presenter.getGoodsDetail() == null
                || presenter.getGoodsDetail().productMediaData == null
        ) {
            return;
        }
        ProductMediaDataModel.VideoInfo videoInfo = presenter.getGoodsDetail().productMediaData.videoInfo;
        if (videoInfo == null
                || TextUtils.isEmpty(videoInfo.getUrl())
        ) {
            return;
        }
        VideoClickListener clickListener = new VideoClickListener();
        clickListener.setVideoData(videoInfo);
        // The floating view gets a click listener that already holds the video info, and its inner
        // VipVideoView is kept for the lifecycle calls.
        FloatVideoView view = FloatVideoHelper.show(fragmentActivity, videoInfo, clickListener);
        if (view != null) {
            videoView = view.getVideoView();
        }
    }

    /**
     * The click handler for the floating video. setVideoData must run before the view is shown; a
     * click with no model or no video info does nothing.
     */
    private final class VideoClickListener extends OnMultiClickListener {

        private ProductMediaDataModel.VideoInfo videoInfo;

        public void setVideoData(ProductMediaDataModel.VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        @Override
        public void onMultiClick(View v) {
            if (presenter.getGoodsDetail() == null) {
                return;
            }
            if (videoInfo == null) {
                return;
            }
            // Opens the full video page with the video's URL and cover image, then logs the click
            // with the ad code, product id and video type when each is available.
            MainController.startVideoActivityIntent(getActivity(), videoInfo.getUrl(), videoInfo.getImage(), null);
            JsonObject params = new JsonObject();
            if (presenter != null) {
                if (presenter.getJumpEntity() != null) {
                    params.addProperty("ad_code", presenter.getJumpEntity().adCode);
                }
                if (presenter.getGoodsDetail() != null) {
                    params.addProperty("productid", presenter.getGoodsDetail().goodsId);
                }
            }
            params.addProperty("video_type", videoInfo.getVideoType());
            EventTracker.logActivityWithParam("active_weixiangke_detail_material_video_click", params.toString());

        }
    }

    @Override
    public MainJumpEntity getJumpEntity() {
        return presenter.getJumpEntity();
    }

    @Override
    public void requestTaskInfo() {
        presenter.requestActivityInfo();
    }

    @Override
    public void requestActivityInfoSuccess(@Nullable List<GoodsDetailActivityInfo.TaskInfo> taskInfos) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        if (goodsDetailGoodInfoAdapter != null && presenter.getGoodsDetail() != null) {
            presenter.getGoodsDetail().taskInfoList = taskInfos;
            goodsDetailGoodInfoAdapter.setItemData(new WrapItemData(2, presenter.getGoodsDetail()));
        }
    }

    @Override
    public void requestActivityInfoFailed() {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        if (goodsDetailGoodInfoAdapter != null && presenter.getGoodsDetail() != null) {
            presenter.getGoodsDetail().taskInfoList = null;
            goodsDetailGoodInfoAdapter.setItemData(new WrapItemData(2, presenter.getGoodsDetail()));
        }
    }

    /**
     * Does nothing before the model loads. The command entry shows only when commandSwitch is 1.
     * In a single call, either the command guide or the QD bubble guide is tried, never both.
     */
    private void refreshCommandView() {
        if (presenter.getGoodsDetail() != null) {
            int commandSwitch = presenter.getGoodsDetail().commandSwitch;//获取命令开关
            mCommandView.setVisibility(commandSwitch == 1 ? View.VISIBLE : View.GONE);
            // The guide runs only while the cross-process flag is not yet 1. The flag is written
            // right after posting, not inside the posted block, so the guide is not offered again
            // even when that block returns early.
            if (KvStore.getCrossProcess().getInt("KEY_SHARE_COMMAND_GUIDE") != 1 &&
                    commandSwitch == 1) {
                mCommandGuideView.post(() -> {
                    if (!FragmentUtils.isActive(this, fragmentActivity)) {
                        return;
                    }
                    View view = getLayoutInflater().inflate(R.layout.goods_detail_password_guide, null, false);
                    HintView.Builder.builder(fragmentActivity)
                            .anchor(mCommandGuideView)
                            .content(view)
                            .offset(0, 0)
                            .direction(HintView.Direction.TOP)
                            .shape(HintView.MyShape.RECTANGULAR)
                            .radius(DeviceNetInfo.dpToPx(fragmentActivity, 10))
                            .callback(new HintView.Callback() {

                            })
                            .build()
                            .show();
                });
                KvStore.getCrossProcess().setInt("KEY_SHARE_COMMAND_GUIDE", 1);
            } else {
                showQDGuidedViewIfNeed();
            }

            // Sharing through the command entry needs a remembered session; without one the user
            // is sent to login.
            mCommandView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (SessionUtils.isRemembered()) {
                        presenter.requestGoodsShareInfo(fragmentActivity, GoodsDetailFragment.this);
                    } else {
                        LoginController.getInstance().startVipLoginActivity(fragmentActivity);
                    }
                }
            });
        }
    }

    /**
     * 根据滚动距离更新标题栏透明度，并按当前位置选中对应标签
     */
    private void doChangeScrollStatus(int offset,int position) {
        mTitleContent.post(() -> {
            // Title opacity grows with the scroll offset over a range of ScreenUtils.getScreenWidth() minus the title
            // height, and is capped at 1. With ScreenUtils.getScreenWidth() at 1080 and a 200 px title, an offset of
            // 440 gives 0.5. At offset 0 the alpha is exactly 0, and the tab click handlers then
            // ignore taps.
            float alphaRatio = 1f * offset / (1.0f * ScreenUtils.getScreenWidth() - 1f * mTitleLayout.getHeight());
            alphaRatio = Math.min(1, alphaRatio);
            mTitleContent.setAlpha(alphaRatio);
            mTitleTop.setAlpha(alphaRatio);
            // Positions 0 and 1 select the goods tab, and the other tabs need an exact index
            // match. Each branch also requires its tab to be visible and not already selected. A
            // position between sections, such as 5 (the images) with six adapters, leaves the
            // current selection as it is.
            if (position <= BRAND_INFO_INDEX && mTitleGoods.getVisibility() == View.VISIBLE && !mTitleGoods.isSelected()) {
                mTitleGoods.setSelected(true);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleComment.setSelected(false);
            } else if (position == RECOMMEND_INDEX && mTitleRecList.getVisibility() == View.VISIBLE && !mTitleRecList.isSelected()) {
                mTitleRecList.setSelected(true);
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleComment.setSelected(false);
            } else if (position == IMAGE_INFO_INDEX && mTitleDetail.getVisibility() == View.VISIBLE && !mTitleDetail.isSelected()) {
                mTitleDetail.setSelected(true);
                mTitleGoods.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleComment.setSelected(false);
            } else if (position == COMMENT_INDEX && mTitleComment.getVisibility() == View.VISIBLE && !mTitleComment.isSelected()) {
                mTitleComment.setSelected(true);
                mTitleDetail.setSelected(false);
                mTitleGoods.setSelected(false);
                mTitleRecList.setSelected(false);
            }

        });
    }

    /**
     * Needs both the jump entity and the model, and routes to the product share page with the
     * product, landing URL, tracking codes, price and commission.
     */
    private void doShare(){
        if (presenter.getJumpEntity()==null||presenter.getGoodsDetail()==null){
            return;
        }
        String commissionAmt = "";
        // The commission stays an empty string when commissionAmt is null or empty; otherwise
        // every ¥ sign is removed.
        if (!TextUtils.isEmpty(getGoodsDetailModel().commissionAmt))
            commissionAmt = getGoodsDetailModel().commissionAmt.replace("¥", "");
        presenter.logDetailEvent(PageNames.EVENT_PREFIX + "detail_share");
        MainJumpEntity mainJumpEntity = presenter.getJumpEntity();
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", presenter.getGoodsDetail().goodsId);
        params.getParamMap().put("landUrl", presenter.getGoodsDetail().detailUrl);
        params.getParamMap().put("entryId", "1");
        params.getParamMap().put("adCode", mainJumpEntity.adCode);
        params.getParamMap().put("schemeCode", mainJumpEntity.schemeCode);
        params.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
        params.getParamMap().put("tid", presenter.getGoodsDetail().tid);
        params.getParamMap().put("goodsPrice", getGoodsDetailModel().vipPrice);
        params.getParamMap().put("commission", commissionAmt);
        params.getParamMap().put("rid", mainJumpEntity.rid);
        UrlRouterManager.getInstance().startRoute(fragmentActivity, params);
    }


    /**
     * Without a remembered session this only starts login. With one, it loads the user's QD lists
     * behind a progress dialog.
     */
    private void getQDList() {
        if (SessionUtils.isRemembered()) {
            //显示提示
            ProgressDialogHelper.showDialog(fragmentActivity);
            QDController.getInstance().getQDListOnly(new BaseApiCallback() {
                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    super.onNetWorkError(status);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onFailed(Object obj, int tag, String errMessage) {
                    super.onFailed(obj, tag, errMessage);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onSuccess(Object obj, int tag, String errMessage) {
                    super.onSuccess(obj, tag, errMessage);
                    if (!FragmentUtils.isActive(GoodsDetailFragment.this,fragmentActivity)) {
                        return;
                    }
                    ProgressDialogHelper.dismissDialog();
                    // A tag of 1 with the list entity opens the QD add page for the current
                    // goodsId, or for an empty id when no model is loaded. Any other success shows
                    // errMessage instead.
                    if (tag == 1 && obj instanceof AdpUserJingXuanListQueryEntity) {
                        String qdRefId = "";
                        if (presenter.getGoodsDetail() != null) {
                            qdRefId = presenter.getGoodsDetail().goodsId;
                        }
                        AdpUserJingXuanListQueryEntity result = (AdpUserJingXuanListQueryEntity) obj;
                        MainController.startQDListAddActivity(fragmentActivity, result, qdRefId);
                        return;
                    }
                    ToastUtils.showLongToast(errMessage);
                }
            });
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity);
        }

    }

    @Override
    public void requestCommentSuccess(@Nullable GoodsDetailComment.Entity entity) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        WrapItemData wrapItemData = new WrapItemData(5, entity);
        commentAdapter.setItemData(wrapItemData);
        mTitleComment.setVisibility(View.VISIBLE);
        updateIndex();
    }

    @Override
    public void requestCommentFailed() {
        mTitleComment.setVisibility(View.GONE);
        commentAdapter.setItemData(null);
        updateIndex();
    }

    public void requestRecommendSuccess(@Nullable GoodsListQueryEntity recommendEntity) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        // The entity is given the jump entity's entranceInfo before binding, so the recommend
        // section carries the page's entrance info.
        if(presenter != null && presenter.getJumpEntity() != null && recommendEntity != null) {
            recommendEntity.entranceInfo = presenter.getJumpEntity().entranceInfo;
        }

        WrapItemData wrapItemData = new WrapItemData(4, recommendEntity);
        mTitleRecList.setVisibility(View.VISIBLE);
        newRecommendAdapter.setItemData(wrapItemData);
        // Must follow setItemData, because RECOMMEND_INDEX depends on
        // newRecommendAdapter.hasData().
        updateIndex();
    }

    public void requestRecommendFailure() {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        mTitleRecList.setVisibility(View.GONE);
        // Cleared before updateIndex, so the index check reads the adapter's state after clearing.
        newRecommendAdapter.setItemData(null);
        updateIndex();
    }

    @Override
    public void requestGoodsDetailFailure(@Nullable Integer code) {
        if(!FragmentUtils.isActive(this,fragmentActivity)) {
            return;
        }
        hideSkeleton();
        showList();
    }

    @Override
    public void updateGiftPriceStatus(@Nullable CheckPriceResult data) {
    }

    @Override
    public void onGoodsMoreOfferReady(@Nullable GoodsMoreOfferVo data) {
    }

    @Override
    public void onGoodsAttributeReady(@Nullable String goodsId, @Nullable String sessionId, @Nullable String propertyValues) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume.
        showAddListTips();
        if (videoView != null) {
            videoView.resumePlay();
        }
    }

    /**
     * Acts only while the one-time flag is unset and the add button is visible. After 500 ms it
     * sets the flag to 1, provided the fragment is still active.
     */
    private void showAddListTips() {
        if (KvStore.getInstance().getInt("KEY_GOODS_DETAIL_ADDQD") != 1) {
            if (mQDAdd.getVisibility() == View.VISIBLE) {
                mQDAdd.postDelayed(() -> {
                    if(!FragmentUtils.isActive(GoodsDetailFragment.this,fragmentActivity)) {
                        return;
                    }
                    KvStore.getInstance().setInt("KEY_GOODS_DETAIL_ADDQD", 1);
                }, 500);
            }
        }
    }

    private void showQDAddView() {
        mQDAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the adapter position of the first laid-out item, from firstPos to lastPos, that
     * overlaps the band from the list's top plus offset down to its bottom. The caller passes the
     * title height as offset. The scan stops at the first position with no view, and returns -1 if
     * nothing overlaps.
     */
    private int findFirstVisibleItemPositionOffset(int firstPos,int lastPos,int offset){
        // Example: with offset 200 and the list top at 0, the band runs from 200 down to the
        // bottom. A view spanning 0 to 180 is skipped, and the next one spanning 180 to 900 is
        // returned.
        int top = layoutManager.getRecyclerView().getTop()+offset;
        int bottom = layoutManager.getRecyclerView().getBottom();
        int pos = firstPos;
        while (pos <= lastPos) {
            View view = layoutManager.findViewByPosition(pos);
            if (view == null) {
                break;
            } else {
                int vTop = view.getTop();
                int vBottom = view.getBottom();
                if (vTop < bottom && vBottom > top) {
                    // Returns the layout manager's position for the matched view rather than the
                    // loop counter.
                    return layoutManager.getPosition(view);
                }
            }
            pos++;
        }
        return -1;
    }
    /**
     * Recomputes the tab targets after the sections change. The detail image section is taken as
     * two below mDelegateAdapter.getAdaptersCount(), and the comment section as the one just before it. With six adapters
     * at 6 this gives 4 and 3, the starting values above. RECOMMEND_INDEX becomes -1 when
     * newRecommendAdapter.hasData() is false, and -1 never equals a scroll position, so scrolling then
     * never picks the recommend tab.
     */
    private void updateIndex(){
        IMAGE_INFO_INDEX = mDelegateAdapter.getAdaptersCount() - 2;
        COMMENT_INDEX = IMAGE_INFO_INDEX - 1;
        RECOMMEND_INDEX = newRecommendAdapter.hasData() ? 2 : -1;
    }

    /**
     * The skeleton image is square, with both sides set to ScreenUtils.getScreenWidth(). Without a usable bitmap (null
     * or recycled) the image view goes INVISIBLE rather than GONE, so it still takes up its space
     * in the layout.
     */
    private void showSkeleton() {
        ViewGroup.LayoutParams layoutParams = mSkeletonImageView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = ScreenUtils.getScreenWidth();
        // The cached bitmap is read and then cleared, so only this page instance uses it.
        Bitmap bitmap = GoodDetailRouterAction.Companion.getCachedBitmap();
        GoodDetailRouterAction.Companion.setCachedBitmap(null);
        if (bitmap == null || bitmap.isRecycled()) {
            mSkeletonImageView.setVisibility(View.INVISIBLE);
            mSkeletonInfoView.setVisibility(View.VISIBLE);
        } else {
            mSkeletonImageView.setImageBitmap(bitmap);
            mSkeletonImageView.setVisibility(View.VISIBLE);
            mSkeletonInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades both skeleton views from opaque to transparent, and at the end of each fade hides the
     * view and removes it from its parent. It can be called again after removal, which is why the
     * parent is checked before the cast.
     */
    private void hideSkeleton() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSkeletonImageView.setVisibility(View.GONE);
                if (mSkeletonImageView.getParent() != null) {
                    ((ViewGroup) mSkeletonImageView.getParent()).removeView(mSkeletonImageView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSkeletonImageView.startAnimation(alphaAnimation);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSkeletonInfoView.setVisibility(View.GONE);
                if (mSkeletonInfoView.getParent() != null) {
                    ((ViewGroup) mSkeletonInfoView.getParent()).removeView(mSkeletonInfoView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSkeletonInfoView.startAnimation(alphaAnimation2);
    }

    private void showList() {
        // INVISIBLE and VISIBLE are toggled here, never GONE, so the list's size stays the same
        // throughout.
        if (detailRecyclerView != null) {
            detailRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideList() {
        if (detailRecyclerView != null) {
            detailRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted to the view's queue. Because it only animates when the visibility actually changes,
     * repeated calls from scrolling do not restart the animation. Both animations are loaded on
     * every call.
     */
    private void showGoTopView(boolean show) {
        goTopView.post(() -> {
            Animation topViewShowAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.trans_in_right);
            Animation topViewHideAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.trans_out_right);
            if (show) {
                if (goTopView.getVisibility() != View.VISIBLE) {
                    goTopView.setVisibility(View.VISIBLE);
                    goTopView.clearAnimation();
                    goTopView.startAnimation(topViewShowAnim);
                }
            } else {
                if (goTopView.getVisibility()!=View.GONE) {
                    goTopView.setVisibility(View.GONE);
                    goTopView.clearAnimation();
                    goTopView.startAnimation(topViewHideAnim);
                }
            }
        });
    }

    @Override
    public int getPageType() {
        return 3;
    }

    @Nullable
    @Override
    public View getRootView() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodDetailEvent(RefreshGoodDetailEvent event) {
        presenter.requestGoodsDetail(this);
    }

    @Override
    public void onClick(View v) {
        // Does nothing before the model loads. Otherwise it makes the same login-gated add-to-QD
        // call as the V2 path of the add button.
        if (presenter.getGoodsDetail() != null){
            QDUtil.INSTANCE.addQDRequireLogin(requireContext(), presenter.getGoodsDetail().goodsId, "", false, true, "");
        }
    }

    /**
     * 显示引导气泡
     */
    private void showQDGuidedViewIfNeed() {
        // The bubble guide is only tried when AppGlobalConfig.isV2Mode() is true and a jump entity exists.
        if (!AppGlobalConfig.isV2Mode()) {
            return;
        }

        MainJumpEntity jumpEntity = getJumpEntity();
        if (jumpEntity == null) {
            return;
        }
        // Passes this fragment twice, together with the ad code, product id and mQDGuideView, to
        // the bubble manager; the add button's click handler later dismisses the bubble.
        GoodDetailBubbleManager.INSTANCE.startWaitTimeDisplayBubble(this,jumpEntity.adCode, jumpEntity.productId, mQDGuideView, this);

    }
}
