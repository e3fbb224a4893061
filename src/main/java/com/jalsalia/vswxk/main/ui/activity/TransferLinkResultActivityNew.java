/*
 * Shows the result of a link conversion in one RecyclerView driven by a DelegateAdapter: an
 * editable box with the converted content, the goods recognised in it, and recommended products
 * below. initView builds the header, goods and load-more adapters in that order, then reads the
 * LinkTransferModel from the intent. That model fills the header and starts the goods request. The
 * response fills the goods adapter, trimmed to six entries with a load-more row when there are
 * more. A RecommendListPresenter created in onCreate supplies recommendation adapters, which are
 * slotted in after these three; copy, share and exposure tracking act on what the list has bound.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.ViewLayoutUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.adapter.CommonDelegateAdapter;
import com.jalsalia.vswxk.adapter.holder.CommonDelegateAdapterHolder;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.utils.KeyboardUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.PreferenceUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel;
import com.jalsalia.vswxk.main.model.request.GetTransferGoodsParam;
import com.jalsalia.vswxk.main.ui.adapt.TransferLinkGoodsAdapter;
import com.jalsalia.vswxk.main.ui.fragment.UserFragment;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductFooterAdapter;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductHeaderAdapter;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductListAdapter;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import app.recommend.RecommendListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import constants.PageNames;

import org.json.JSONObject;

public class TransferLinkResultActivityNew extends BaseActivity implements RecommendListPresenter.RecommendListCallback {
    private RecyclerView recycler_view;
    private TransferLinkGoodsAdapter mGoodsAdapter;
    private LinkTransferModel linkTransferModel;
    public static final String TRANSFER_RESULT = "transfer_result";
    private TitleBarView mTitle;
    private EditText transfer_link_result_edit;
    private DelegateAdapter delegateAdapter;
    private RecommendListPresenter recProAdapterMgr;
    /**
     * Row order of the page: positions 0 to 2 hold the header, goods and load-more adapters, and
     * insertIfNeed asks for positions 3 to 5 for recommendation adapters.
     */
    private List<DelegateAdapter.Adapter> allAdapters=new ArrayList<>(4);
    private CommonDelegateAdapter adapterHeader;
    private CommonDelegateAdapter adapterLoadMoreGoods;
    /**
     * Tracks whether the load-more row is shown; initGoodsList sets it from the goods count, and a
     * click on the row flips it.
     */
    private boolean canGoodsLoadMore = false;

    /**
     * Entrance info from the starting intent, passed to the presenter, the goods adapter and page
     * tracking.
     */
    private String mEntranceInfo;

    /**
     * One listener serves the copy and share buttons in the header row and the load-more row,
     * dispatching on view id.
     */
    private final OnMultiClickListener onMultiClickListener=new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()){
                case R.id.transfer_link_result_docopy:doCopy(v);break;
                case R.id.transfer_link_doshare:doShare(v);break;
                case R.id.load_more:
                    if(mGoodsAdapter==null) return;
                    // The row only has this listener while the flag is true, so the flip sets it
                    // to false, and the new data makes the row's binder hide it.
                    canGoodsLoadMore = !canGoodsLoadMore;
                    adapterLoadMoreGoods.getDataSetter().setData(canGoodsLoadMore);
                    // Lifting the limit makes the goods adapter count its full list; with 10
                    // goods, 4 items are reported as inserted.
                    mGoodsAdapter.setLimit(false);

                    // While limited, the first 6 goods are already shown, so the rest are inserted
                    // from index 6.
                    mGoodsAdapter.notifyItemRangeInserted(6, mGoodsAdapter.getItemCount() - 6);
                    EventLogger.trackEvent(PageNames.EVENT_PREFIX + "transform_product_more");
                    break;
                default:break;
            }
        }
    };

    /**
     * Touch listener for the result edit box; never consumes the event
     */
    private final View.OnTouchListener editOnTouchListener = (v, event) -> false;

    @Override
    public void finish() {
        super.finish();
        // Uses the list view as the token to hide any soft keyboard opened from the edit box once
        // the activity is finishing.
        KeyboardUtils.hideKeyboard(recycler_view);
    }

    /**
     * Copies the edit box text to the clipboard, saves it under KEY_APP_TRANSFER_LINK and logs it;
     * it does nothing when the box is not bound yet or is empty.
     */
    private void doCopy(View view) {
        //拿到转链内容
        if (transfer_link_result_edit != null && transfer_link_result_edit.getText() != null && !TextUtils.isEmpty(transfer_link_result_edit.getText().toString())) {
            String shareText =transfer_link_result_edit.getText().toString();
            //如果查看已显示转链内容  直接复制在页面上显示的转链结果
            StringUtils.copyText(this,shareText);
            ToastUtils.showToast("已经复制到剪切板");
            // 将文字存入sharepreference
            PreferenceUtils.putString(getApplicationContext(), "KEY_APP_TRANSFER_LINK", shareText);
            JsonObject object = new JsonObject();
            object.addProperty("content", shareText);
            EventLogger.track(PageNames.EVENT_PREFIX + "transform_copy", object.toString());
        }
    }

    /**
     * Shares the edit box text but refuses text of 1024 characters or more: 1023 characters are
     * shared, while 1024 get a toast and return.
     */
    private void doShare(View view) {
        if(transfer_link_result_edit!=null && transfer_link_result_edit.getText()!=null && !TextUtils.isEmpty(transfer_link_result_edit.getText().toString())){
            KeyboardUtils.hideKeyboard(transfer_link_result_edit);
            if (transfer_link_result_edit.getText().toString().length() >= 1024) {
                ToastUtils.showToast("转链内容过长，请删减后再分享");
                return;
            }
            shareLink(transfer_link_result_edit.getText().toString());
            // The clipboard text read back after the share starts is copied and stored, not the
            // edit box text.
            String shareText = StringUtils.getClipboardText(getApplicationContext());
            StringUtils.copyText(this, shareText);
            // 将文字存入sharepreference
            PreferenceUtils.putString(getApplicationContext(), "KEY_APP_TRANSFER_LINK", shareText);
        }
    }

    /**
     * After scrolling stops, collects the goods items on screen and sends one exposure event with
     * their ids and adapter positions, each joined by commas.
     */
    private void checkSendExpose(){
        int fvp= ViewUtils.getRvFirstVisibleItem(recycler_view);
        if(fvp==-1) return;
        int lvp=ViewUtils.getRvLastVisibleItem(recycler_view);
        if(lvp < fvp) return;
        // Stops when the visible range spans more positions than there are child views, since
        // children are read by the offset i - fvp.
        if((lvp - fvp) > recycler_view.getChildCount()) return;
        List<String> goodsList=new ArrayList<>();
        List<String> goodsIndexList=new ArrayList<>();
        String adCode="";
        for(int i=fvp;i<=lvp;i++){
            try {
                // Child i - fvp is the view at adapter position i; with fvp 3 and lvp 5, children
                // 0, 1 and 2 are read.
                View chi = recycler_view.getChildAt(i - fvp);
                if(chi != null && chi.getParent()!=null){
                    RecyclerView.ViewHolder holder= recycler_view.getChildViewHolder(chi);
                    if(holder instanceof VipProductItemHolder){
                        VipProductItemHolder hola=(VipProductItemHolder)holder;
                        GoodsListQueryEntity.GoodsListItemVo goodsItem=(GoodsListQueryEntity.GoodsListItemVo) hola.wrapItemData.getData();
                        goodsList.add(goodsItem.targetId);
                        goodsIndexList.add(i+"");
                        // Only one ad code is sent, and it ends up as the code of the last goods
                        // item found in the range.
                        adCode=goodsItem.adCode;
                    }
                }
            }catch (Exception e){
               Log.w(UserFragment.class.getSimpleName(),e);
            }
        }
        if(!goodsList.isEmpty()){
            try {
                EventLogger.track("active_weixiangke_goods_list_goods_expose",new JSONObject().put("ad_code",adCode).put("goodsId",TextUtils.join(",",goodsList)).put("index",TextUtils.join(",", goodsIndexList)));
            }catch (Exception e){
                Log.w(UserFragment.class.getSimpleName(),e);
            }
        }
    }


    /**
     * Requests the goods matched to the converted link by its goodsIdCache, with a progress dialog
     * that each callback path dismisses; nothing happens when the cache id is empty.
     */
    private void getTransferUrlRetGoods() {
        if(TextUtils.isEmpty(linkTransferModel.goodsIdCache)) return;
        ProgressDialogUtils.show(this);
        GetTransferGoodsParam getTransferGoodsParam = new GetTransferGoodsParam();
        getTransferGoodsParam.goodsIdCache = linkTransferModel.goodsIdCache;
        MainController.getTransferUrlRetGoods(getTransferGoodsParam, new BaseApiCallback() {
            @Override
            public void onFailed(Object returnObj, int apiCode, String msg) {
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onSuccess(Object returnObj, int apiCode, String msg) {
                super.onSuccess(returnObj, apiCode, msg);
                ProgressDialogUtils.dismiss();
                // Only apiCode 1 with a GoodsListQueryEntity fills the list; any other success
                // just closes the dialog.
                if(apiCode==1 && returnObj instanceof GoodsListQueryEntity) {
                    GoodsListQueryEntity retObj=(GoodsListQueryEntity)returnObj;
                    List<GoodsListQueryEntity.GoodsListItemVo> gli=retObj.list;
                    initGoodsList(gli);
                    JsonObject object = new JsonObject();
                    object.addProperty("num", gli != null ? gli.size() : 0);
                    if(gli != null && !gli.isEmpty()) {
                        // Builds the id list with a trailing comma and then strips it: ids a and b
                        // give "a,b," and then "a,b".
                        StringBuilder goodsList = new StringBuilder();
                        for(GoodsListQueryEntity.GoodsListItemVo gt:gli) {
                            goodsList.append(gt.targetId);
                            goodsList.append(",");
                        }
                        if(goodsList.charAt(goodsList.length()-1)==',') {
                            goodsList.deleteCharAt(goodsList.length()-1);
                        }
                        object.addProperty("goodsList", goodsList.toString());
                    }
                    EventLogger.track(PageNames.EVENT_PREFIX + "transform_product_num", object.toString());
                }

            }
        });
    }


    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_transfer_link_result_new;
    }

    /**
     * Only the title bar's back button is wired here; the other click handlers are attached when
     * list rows are bound.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        mTitle.setLeftBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Fills the goods section from the response; a null or empty list leaves the page as it was.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initGoodsList(List<GoodsListQueryEntity.GoodsListItemVo> dataList) {

        if(dataList == null || dataList.size() == 0) return;

        // More than six goods turns on both the limit and the load-more row: 8 goods show 6 plus
        // the row, while exactly 6 show all of them with no row.
        boolean ll=dataList.size() > 6;
        // The load-more adapter only gets new data when the flag actually changes.
        if(canGoodsLoadMore != ll) {
            canGoodsLoadMore = ll;
            adapterLoadMoreGoods.getDataSetter().setData(canGoodsLoadMore);
        }
        // The second datum "true" makes the header's tip row visible; it is always "true" here,
        // because empty lists return above.
        adapterHeader.getDataSetter()
                .setData(linkTransferModel)
                .setData(dataList.isEmpty() ? "false" : "true");
        mGoodsAdapter.setAdCode(linkTransferModel.adCode)
                .setEntranceInfo(mEntranceInfo)
                .setLimit(ll)
                .setGoodsList(dataList).notifyDataSetChanged();
    }

    /**
     * The adapters are built before initIntent because the intent data is pushed into the header
     * adapter, and the goods response into the goods and load-more adapters.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitle = findViewById(R.id.transfer_link_result_title);
        recycler_view = findViewById(R.id.recycler_view);

        mTitle.setTitle("链接转换成功");
        VirtualLayoutManager vlm=new VirtualLayoutManager(this);
        delegateAdapter=new DelegateAdapter(vlm,false);
        recycler_view.setLayoutManager(vlm);
        initAdapters();
        delegateAdapter.setAdapters(allAdapters);
        recycler_view.setAdapter(delegateAdapter);
        initIntent();

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Loading more recommendations means refreshing the presenter, which has paging
            // enabled in onCreate.
            private void loadMore() {
                recProAdapterMgr.refresh();
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //RecycleView 滚动到底部，加载更多
                if(recProAdapterMgr !=null && !recProAdapterMgr.isRequesting() && !recProAdapterMgr.hasMore()) {
                    ViewUtils.isRvLoadMore(recyclerView, () -> this.loadMore());
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //检查曝光
                    checkSendExpose();
                }
            }
        });
    }

    /**
     * The presenter is created after super.onCreate, and the scroll listener added in initView
     * checks it for null; its first refresh starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mEntranceInfo = getIntent().getStringExtra("entranceInfo");
        }
        // 新增请求
        recProAdapterMgr = new RecommendListPresenter(this, "5", this);
        recProAdapterMgr.setPagingEnabled(true);
        recProAdapterMgr.setEntranceInfo(mEntranceInfo);
        recProAdapterMgr.refresh();
    }

    /**
     * Reads the LinkTransferModel passed under TRANSFER_RESULT; without it, the header keeps its
     * empty data and no goods request is made.
     */
    private void initIntent() {
        Intent intent=getIntent();
        if(intent==null) return;
        linkTransferModel=(LinkTransferModel)intent.getSerializableExtra(TRANSFER_RESULT);
        if(linkTransferModel ==null) return;

        // The tip row starts hidden with "false" until goods arrive.
        if(adapterHeader!=null) {
            adapterHeader.getDataSetter().
                    setData(linkTransferModel)
                    .setData("false");
        }

        getTransferUrlRetGoods();
    }

    /**
     * A single-row adapter whose Boolean data decides whether the load-more row is visible and
     * clickable.
     */
    private void initLoadMoreGoodsAdapter() {
        adapterLoadMoreGoods=new CommonDelegateAdapter(R.layout.transfer_link_result_loadmore_item,new LinearLayoutHelper())
                .setItemCountMapper(i -> i+1)
                .setHolderBinder((holder,position)->{
                    Boolean canViewShow=(Boolean) adapterLoadMoreGoods.getData(position);
                    View holderView=holder.itemView;
                    // A hidden row also gets zero height and loses its click listener; a shown row
                    // uses wrap-content height (-2).
                    holderView.setVisibility(canViewShow?View.VISIBLE:View.GONE);
                    if(canViewShow){
                        holderView.setOnClickListener(onMultiClickListener);
                        ViewLayoutUtils.applyLayoutParams(holderView,Integer.MAX_VALUE,-2);
                    }else{
                        holderView.setOnClickListener(null);
                        ViewLayoutUtils.applyLayoutParams(holderView,Integer.MAX_VALUE,0);
                    }
                    return Unit.INSTANCE;
                }).setData(canGoodsLoadMore);
    }

    /**
     * The header adapter's first row holds the edit box with the converted content, the mini tips
     * and the copy and share buttons; the row after it is a tip shown only when its data reads
     * "true".
     */
    private void initHeaderAdapter() {
        LinearLayoutHelper llhh=new LinearLayoutHelper();
        adapterHeader=new CommonDelegateAdapter(R.layout.transfer_link_result_header_item,llhh)
                .setItemCountMapper(i -> i+1)
                .setHolderCreator((viewType, parent) -> {
                    // This creator gives no custom holder for view type 1; every other type gets
                    // the tip item layout.
                    if(viewType==1) return null;
                    return new CommonDelegateAdapterHolder(R.layout.transfer_link_result_tip_item,parent,this.getLayoutInflater());
                }).setHolderBinder((holderObj, position) -> {
                    Object targetObj=adapterHeader.getData(position);
                    View holderView=holderObj.itemView;
                    if(position==0) {
                        EditText editText=holderView.findViewById(R.id.transfer_link_result_edit);
                        TextView textView = holderView.findViewById(R.id.transfer_link_mini_tips);
                        if(targetObj instanceof LinkTransferModel) {
                            LinkTransferModel ltm=(LinkTransferModel)targetObj;
                            editText.setText(ltm.content);
                            if (TextUtils.isEmpty(ltm.urlTransferTips)) {
                                textView.setVisibility(View.GONE);
                            } else {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(ltm.urlTransferTips);
                            }
                        }
                        editText.setOnTouchListener(editOnTouchListener);
                        // The bound edit box is kept in a field so that doCopy and doShare read
                        // whatever the user has edited.
                        transfer_link_result_edit = editText;
                        holderView.findViewById(R.id.transfer_link_result_docopy).setOnClickListener(onMultiClickListener);
                        holderView.findViewById(R.id.transfer_link_doshare).setOnClickListener(onMultiClickListener);
                    } else if (targetObj != null) {
                        holderView.setVisibility(TextUtils.equals("true", targetObj.toString()) ? View.VISIBLE : View.GONE);
                    }
                    return Unit.INSTANCE;
                });
        // On the path through initView, initIntent has not run yet, so the model is still null
        // here and the else branch seeds the header with null and "false".
        if(linkTransferModel !=null) {
            if(adapterHeader!=null) {
                adapterHeader.getDataSetter()
                        .setData(linkTransferModel)
                        .setData("false");//false时隐藏提示项
            }
            getTransferUrlRetGoods();
        }else{
            adapterHeader.setData(null).setData("false");//false时隐藏提示项
        }
    }

    /**
     * The order of additions to allAdapters fixes the row order of header, goods, then load-more;
     * the goods adapter starts empty and unlimited.
     */
    private void initAdapters() {
        initHeaderAdapter();
        mGoodsAdapter=new TransferLinkGoodsAdapter(getApplicationContext(), Collections.emptyList(),linkTransferModel != null ? linkTransferModel.adCode : "",false);
        initLoadMoreGoodsAdapter();

        allAdapters.add(adapterHeader);
        allAdapters.add(mGoodsAdapter);
        allAdapters.add(adapterLoadMoreGoods);
    }

    /**
     * share the transfer result text
     * @param url : transfer result text
     */
    private void shareLink(String url) {
        try {
            if(TextUtils.isEmpty(url)) return;

            // The share entity carries the text as its title, with style 6 and origin "33"; the
            // event JSON nests {"content": text} under the TRANSFER share owner key.
            BaseSpreadEntity entity = new BaseSpreadEntity();
            entity.shareTitle = url;
            entity.shareStyle = 6;
            entity.originid = "33";
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("content", url);
            JSONObject customJson = new JSONObject();
            customJson.put(Constants.SHARE_OWNER_ENUM.TRANSFER.toString(), new JSONObject(eventParams));
            entity.extendEventObject = customJson.toString();
            MainController.getInstance().startNormalShare(this, entity, "");

        } catch (Exception e) {
        }
    }

    /**
     * Inserts the adapter at index, or appends it when the list is shorter; it returns false for
     * null or for an adapter already present, so repeated callbacks add no duplicate rows.
     */
    private boolean insertIfNeed(DelegateAdapter.Adapter adapter,int index){
        if(adapter==null) return false;
        if(allAdapters.contains(adapter)) return false;
        // Example: with only the three own adapters, a list adapter asked for index 4 is appended
        // at index 3.
        if(index>=allAdapters.size()) allAdapters.add(adapter);
        else allAdapters.add(index,adapter);
        return true;
    }


    /**
     * Only first-page adapters are placed, and only while the activity is not finishing; adapters
     * of any other type are ignored.
     */
    @Override
    public void onGetRecProductAdapter(boolean firstPage, boolean hasAds, List adapters) {
        boolean changed=false;
        if(firstPage && !CollectionUtils.isEmpty(adapters)){
            if(!isFinishing()){
                for(DelegateAdapter.Adapter local:(List<DelegateAdapter.Adapter>) adapters){
                    if(local instanceof RecommendProductHeaderAdapter){
                        //header
                        changed|=insertIfNeed(local,3);
                    }else if(local instanceof RecommendProductListAdapter){
                        //list
                        changed|=insertIfNeed(local,4);
                    }else if(local instanceof RecommendProductFooterAdapter){
                        //footer
                        changed|=insertIfNeed(local,5);
                    }
                }
                // The delegate adapter is reset only when at least one adapter was inserted.
                if(changed){
                    delegateAdapter.setAdapters(allAdapters);
                }
            }
        }
    }

    @Override
    public void onLoadedProductDataStatus(boolean success, boolean hasAds) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume records entering the transform_success page, with the entrance info as a
        // property.
        CpPage page = new CpPage(PageNames.PAGE_PREFIX + "transform_success");
        JsonObject obj = new JsonObject();
        obj.addProperty("entrance_info", mEntranceInfo);
        CpPage.property(page, obj.toString());
        CpPage.enter(page);
    }

    @Override
    public void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, int position) {

    }

    @Override
    public Map<String, Object> getBizParams() {
        return null;
    }
}
