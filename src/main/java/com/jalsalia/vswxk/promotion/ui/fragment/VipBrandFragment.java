/*
 * Shows brands in a sticky-header list with an alphabet side bar, filled either from the network
 * or from a local database cache. lazyLoad runs once, after initView has prepared the views and
 * the fragment is visible. If the warehouse saved with the last successful download differs from
 * the current one, it fetches brands. Otherwise readCacheData restores the brands, scheme and
 * scheme code, and falls back to the network when that cache is empty or older than 30 minutes.
 * refreshUiByData prepares and sorts fresh brands on a background task and writes them back to the
 * database. Tapping a brand opens its product after login: directly for one product, or through a
 * choice dialog for several.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.SideBar;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.ui.widget.sticklistheaders.StickyListHeadersListView;
import com.jalsalia.vswxk.base.utils.DbUtils;
import com.synerel.sdk.api.ParametersUtils;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BuildBrandCpsEntity;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.promotion.model.entity.BrandSearchEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.BrandSearchAdapter;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.ui.adapter.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;
import net.tsz.afinal.db.sqlite.OneToManyLazyLoader;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 品牌搜索列表
 */
public class VipBrandFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private FinalDb mDb;
    private LoadingLayout loadingLayout;
    private SideBar mSidebar;
    private TextView mTipDialog;
    private StickyListHeadersListView mStickListView;
    private BrandSearchAdapter mAdapter;
    private TitleBarView mTitleBarView;
    private List<BrandEntity> mData;
    /**
     * Shared by the network and cache paths. openProduct refuses to open anything until its scheme
     * is set.
     */
    private BrandSearchEntity brandSearchEntity=new BrandSearchEntity();
    /**
     * Cleared by the first lazyLoad that passes its checks, so the initial load (network or cache)
     * happens only once per fragment instance.
     */
    private boolean isFirstLoadData=true;

    /**
     * Set once initView has found the views. Together with isShowing, it gates lazyLoad.
     */
    boolean isPrepare = false;
    private boolean isShowing = false;
    /**
     * Error kinds that the network callbacks pass to onFailLoadData.
     */
    int NET_ERROR = 1;
    int SERVER_ERROR = 2;
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_brand_search;
    }

    @Override
    protected void initView(View view) {
        // The retry button is wired first so it is available if the first load fails. A retry
        // always goes to the network.
        initLoadFailView();
        isPrepare = true;
        AQuery aq = new AQuery(getRootView());
        mStickListView = (StickyListHeadersListView) aq.find(R.id.list).getView();
        mSidebar = (SideBar) aq.find(R.id.sidebar).getView();
        mTipDialog = aq.find(R.id.dialog).getTextView();
        // The side bar shows the letter being touched in this text view.
        mSidebar.setTextView(mTipDialog);
    }

    private void initLoadFailView() {
        loadingLayout= (LoadingLayout)getRootView().findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBrandData();
            }
        });
    }

    @Override
    protected void initListener() {
        mStickListView.setOnItemClickListener(this);
        mStickListView.setDrawingListUnderStickyHeader(true);
        mStickListView.setFastScrollEnabled(true);
        mStickListView.setAreHeadersSticky(true);
        mAdapter = new BrandSearchAdapter(fragmentActivity);
        mStickListView.setAdapter(mAdapter);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character is used. getPositionForSection returns -1 when no
                // section matches that letter, and the list then stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mStickListView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void initData(View root, Bundle savedInstanceState) {
        // mDb is the database that the lazy product loaders created in SortAsyncTask read from.
        mDb =DbUtils.getFinalDb();
        if(Session.isLogin()){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // setUserVisibleHint may arrive before the views are prepared, so the load is tried again
        // here. Nothing happens while isShowing is still false.
        lazyLoad();
    }

    protected void lazyLoad() {
        // All three flags must hold. Example: the hint arrives with true before initView, so
        // lazyLoad returns because isPrepare is false, and the later onStart call performs the
        // load.
        if (isShowing && isPrepare && isFirstLoadData) {
            isFirstLoadData = false;
            // A warehouse that changed or was never saved makes the cached brands unusable, so
            // they are fetched again.
            if(wareHouseChange()){
                loadBrandData();
            }else{
                readCacheData();
            }
        }
    }
    /**
     * Builds two sample brands with three products each, shows them, and stores them in the cache
     * the same way network data is stored.
     */
    public void initDemoData(){
        mData = new ArrayList<>();
        BrandEntity entity = new BrandEntity();
        entity.name = "阿迪达斯";
        entity.logo = "http://images.example/2015/04/24/3297/720-2265.jpg";
        List<BrandEntity.Product> products = new ArrayList<>();
        for (int i = 0;i<3;i++){
            BrandEntity.Product product = new BrandEntity.Product();
            product.name = "阿迪达斯青春版"+i;
            product.destUrl = "dsad";
            products.add(product);
        }
        entity.setForSale(products);
        mData.add(entity);

        BrandEntity entity1 = new BrandEntity();
        entity1.name = "耐克";
        entity1.logo = "http://images.example/2015/04/24/3297/720-2265.jpg";
        List<BrandEntity.Product> products1 = new ArrayList<>();
        for (int i=0;i<3;i++){
            BrandEntity.Product product = new BrandEntity.Product();
            product.name = "耐克"+i;
            product.destUrl = "dsad";
            products1.add(product);
        }
        entity1.setForSale(products1);
        mData.add(entity1);
        // Passing false makes SortAsyncTask fill in section text, counts and lazy loaders before
        // sorting.
        refreshUiByData(false);
        if(mData!=null && mData.size()>0){
            writeDataToCache(mData);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 如果你需要把fragment与ViewPager共用，当fragment显示的时候，会调用这个方法，注意：这个比较特殊，比较容易忽略。
        super.setUserVisibleHint(isVisibleToUser);
        isShowing = isVisibleToUser;
        if (isShowing) {
            lazyLoad();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Session events this fragment listens to. onReceiveBroadcast reloads brands from the
        // network after a login, an other-login or a registration succeeds.
        return new String[]{
                SessionActionConstants.SESSION_AUTHORITY_SUCCESS,
                SessionActionConstants.SESSION_REGISTER_SUCCESS,
                SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS,
                SessionActionConstants.SESSION_LOGIN_SUCCESS,
                SessionActionConstants.SESSION_LOGOUT
        };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS) || action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS) || action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {//登录成功
            loadBrandData();
        } else if (action.equals(SessionActionConstants.SESSION_LOGOUT)) {//注销
        }
    }

    public void loadBrandData(){
        // The loading view stays up until a callback answers. Failures replace it with the error
        // view, whose retry button calls this method again.
        loadingLayout.showLoading();
        SpreadController.brandSearch(WareManager.getWare_house(), new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                dismissLoadView();
                // The response replaces brandSearchEntity, so later product opens use the scheme
                // from this download.
                brandSearchEntity= (BrandSearchEntity)result;
                mData=brandSearchEntity.brands;
                // Scheme, scheme code and warehouse are saved only when brands arrived. The
                // warehouse saved here is what wareHouseChange compares against on the next start.
                // With an empty list, the content view is shown with no data.
                if(mData!=null && mData.size()>0){
                    refreshUiByData(false);
                    PreferencesUtils.saveObject(BaseApplication.getAppContext(), "KEY_BRAND_CMS_SCHEME_ENTITY",brandSearchEntity.scheme);
                    PreferencesUtils.saveObject(BaseApplication.getAppContext(), "KEY_BRAND_CMS_SCHEME_CODE",brandSearchEntity.schemeCode);
                    PreferencesUtils.saveObject(BaseApplication.getAppContext(),"KEY_BRAND_WAREHOUSE", WareManager.getWare_house());
                }
            }

            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
                onFailLoadData(vipAPIStatus,SERVER_ERROR);
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                super.onNetWorkError(apiStatus);
                onFailLoadData(apiStatus,NET_ERROR);
            }

        });
    }

    /**
     * errorType does not change the outcome: showLoadView receives 1 and shows the error view.
     */
    private void onFailLoadData(VipAPIStatus vipAPIStatus,int errorType ) {
        showLoadView(1);
    }

    /**
     * A value of 1 shows the error view. Any other value shows the empty view with the no-data
     * tip.
     */
    private void showLoadView(int errorTpe){
        if(errorTpe==1){
            loadingLayout.showError();
        }else{
            loadingLayout.setEmptyTip(R.string.fail_data_empty);
            loadingLayout.showEmpty();

        }


    }

    private void dismissLoadView(){
        loadingLayout.showContent();
    }

    private void readCacheData(){
        // Brands are read from the database on the io scheduler. Each gets section text (its name,
        // or the English name when the name is empty) and pinyin, so SortAsyncTask can skip cached
        // data.
        Observable<List<BrandEntity>> readBrandList= Observable.create(new Observable.OnSubscribe<List<BrandEntity>>() {
            @Override
            public void call(Subscriber<? super List<BrandEntity>> subscriber) {
                List<BrandEntity> list =DbUtils.getFinalDb().findAll(BrandEntity.class);
                for (BrandEntity entity : list){
                    if (!TextUtils.isEmpty(entity.name)) {
                        entity.sectionContent = entity.name;
                    } else {
                        entity.sectionContent = entity.name_eng;
                    }
                    SectionAdapter.setPinYin(fragmentActivity,entity);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The scheme and scheme-code reads have no subscribeOn, so they run on the thread that
        // subscribes.
        Observable<CmsSchemeEntity> readCmsScheme= Observable.create(new Observable.OnSubscribe<CmsSchemeEntity>() {
            @Override
            public void call(Subscriber<? super CmsSchemeEntity> subscriber) {
                CmsSchemeEntity entity= PreferencesUtils.readObject(BaseApplication.getAppContext(), "KEY_BRAND_CMS_SCHEME_ENTITY", CmsSchemeEntity.class);
                subscriber.onNext(entity);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread());

        Observable<String> readCmsSchemeCode= Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String cmsSchemeCode= PreferencesUtils.readObject(BaseApplication.getAppContext(), "KEY_BRAND_CMS_SCHEME_CODE", String.class);
                subscriber.onNext(cmsSchemeCode);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread());
        // merge emits the three results in whatever order they finish and completes only after all
        // three complete. onNext tells the results apart by their type.
        Observable observable=Observable.merge(readBrandList,readCmsScheme,readCmsSchemeCode);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                onCompleteReadCacheData();
            }

            @Override
            public void onError(Throwable throwable) {
                // An error ends the merged stream with a toast, and onCompleteReadCacheData is not
                // reached.
                ToastUtils.showToast(throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                // A null value, such as a scheme code that was never saved, matches no branch and
                // leaves the field unchanged.
                if(o instanceof List){
                    brandSearchEntity.brands=(List<BrandEntity>)o;
                }else if(o instanceof CmsSchemeEntity){
                    brandSearchEntity.scheme=(CmsSchemeEntity)o;
                }else if(o instanceof String){
                    brandSearchEntity.schemeCode=(String)o;
                }
            }
        });
    }

    private void onCompleteReadCacheData() {

        // The cache is used only when it has at least one brand and a saved scheme. Anything less
        // leads to a network load.
        if(brandSearchEntity!=null && brandSearchEntity.brands!=null && brandSearchEntity.brands.size()!=0 && brandSearchEntity.scheme!=null ){
            processLoadCacheData();
        }else{
            loadBrandData();
        }
    }

    private void processLoadCacheData() {
        boolean isNeedLoadDataFromNet=false;
        // The first brand's timestamp stands for the age of the whole cached list.
        BrandEntity brandEntity=brandSearchEntity.brands.get(0);
        if(brandEntity!=null && isCacheExpire(brandEntity.timestamp)){
            isNeedLoadDataFromNet=true;
        }
        if(isNeedLoadDataFromNet){
            loadBrandData();
        }else{
            mData=brandSearchEntity.brands;
            refreshUiByData(true);
        }
    }

    private boolean isCacheExpire(long lastCacheTime){
        long currentTime=ParametersUtils.getExactlyCurrentTime();
        // 30 * 60 * 1000 = 1,800,000 ms. Because the comparison is strict, a cache written at time
        // t is still used at t + 1,800,000 and counts as expired from t + 1,800,001.
        long expireTime=30*60*1000;//30min
        if(currentTime - lastCacheTime > expireTime){
            return true;
        }else{
            return false;
        }
    }
    private boolean wareHouseChange(){
        String lastWareHouse=PreferencesUtils.readObject(BaseApplication.getAppContext(),"KEY_BRAND_WAREHOUSE",String.class);
        String currentWareHouse=WareManager.getWare_house();
        // An empty or missing saved warehouse counts as a change, so a start with nothing saved
        // goes to the network.
        if(TextUtils.isEmpty(lastWareHouse) || !lastWareHouse.equals(currentWareHouse)){
           return true;
        }else{
            return false;
        }
    }
    /**
     * With toSelect true, the list scrolls to the brand before its product is opened. onItemClick
     * passes false, so a tap only opens the product.
     */
    public void setSelection(final BrandEntity entity,boolean toSelect){
        if(entity!=null )  {
            if(toSelect) {
                // WriteCacheTask numbers brands from 1 in list order, so for such ids, id - 1 is
                // the zero-based row. Integer.valueOf throws NumberFormatException for a
                // non-numeric id.
                final int id = Integer.valueOf(entity.getId());
                if (id > 0) {
                    // Posted so that the focus change and the selection run on the list's message
                    // queue, after work already queued there.
                    mStickListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mStickListView.getList().requestFocusFromTouch();
                            mStickListView.getList().setSelection(id - 1);
                        }
                    });
                }
            }
            // A missing forSale is loaded from the lazy children loader, which reads the product
            // rows saved in the database.
            if (entity.forSale == null || entity.forSale.size() == 0) {
                entity.setForSale(entity.getChildren().getList());
            }
            // A single product opens at once. Two or more are listed by name in a centred dialog,
            // and the tapped position indexes straight into forSale because the names were copied
            // in the same order.
            if(entity.forSale != null && entity.forSale.size() > 0){
                if(entity.forSale.size() == 1){
                    openProduct(entity.forSale.get(0));
                }else{
                    String[] listData = new String[entity.forSale.size()];
                    for (int i = 0;i<entity.forSale.size();i++){
                        listData[i] = entity.forSale.get(i).name;
                    }
                    ListDialog dialog = new ListDialog.Builder2()
                            .setAddDivider(true)
                            .setFullScreen(false)
                            .setGravity(Gravity.CENTER)
                            .setListData(listData)
                            .build(fragmentActivity);

                    dialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            BrandEntity.Product product = entity.forSale.get(position);
                            openProduct(product);
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    public void refreshUiByData(boolean dataFromCache){
        // An empty or null list skips sorting and only hides the progress indicator.
        if(mData!=null && mData.size()>0){
            new SortAsyncTask().execute(dataFromCache);
        }else{
            SessionSupport.hideProgress(fragmentActivity);
        }
    }

    private class SortAsyncTask extends AsyncTask<Boolean,Void,Void> {

        @Override
        protected Void doInBackground(Boolean... params){
          // Cached data already received section text and pinyin in readCacheData, so the
          // background step is skipped for it.
          boolean dataFromCache=params[0];
          if(!dataFromCache){
            for (BrandEntity entity : mData) {
                if (TextUtils.isEmpty(entity.name)) {
                    entity.sectionContent = entity.name_eng;
                } else {
                        entity.sectionContent = entity.name;
                    }
                    if(entity.forSale != null && entity.forSale.size() > 0){
                        for (BrandEntity.Product product : entity.forSale){
                            // Cleared so that openProduct fetches the click URL through
                            // buildBrandCpsUrl on first use.
                            product.destUrl = null;
                        }
                    }
                    // The lazy loader lets setSelection read products back from mDb when forSale
                    // is empty.
                    entity.setChildren(new OneToManyLazyLoader<BrandEntity, BrandEntity.Product>(entity, BrandEntity.class, BrandEntity.Product.class, mDb));
                    // productCount drives the "(n)" suffix in the adapter. A brand without a
                    // product list counts as 0.
                    entity.productCount = null == entity.forSale ? 0 : entity.forSale.size();
                }
                // Sorting comes before writeDataToCache, so the ids 1..n assigned there follow the
                // sorted order shown in the list.
                SectionAdapter.sortData(fragmentActivity,mData);
                writeDataToCache(mData);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background step, so the adapter receives mData
            // only once it is fully prepared.
            SessionSupport.hideProgress(fragmentActivity);
            mSidebar.setVisibility(View.VISIBLE);
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void openProduct(final BrandEntity.Product product){
        // Nothing opens until a scheme has been loaded from the network or the cache. The action
        // then waits for a successful login through the hosting activity.
        if(product != null && brandSearchEntity !=null && brandSearchEntity.scheme != null) {
            ((BaseCommonActivity)fragmentActivity).requestLoginForCallback(new MainController.ILoginCallback() {
                @Override
                public void onLoginSucceed(Context context) {
                    // A product without a destUrl gets one from buildBrandCpsUrl, which then opens
                    // the page itself.
                    if (Utils.isNull(product.destUrl)) {
                        buildBrandCpsUrl(product);
                    } else {
                        goWebSpreadActivity(product.name, product.destUrl, brandSearchEntity.scheme);
                    }
                }
            });
        }
    }

    private void goWebSpreadActivity(final String name, final String destUrl, final CmsSchemeEntity scheme) {
        final BaseWebInfoEntity webInfoEntity = new BaseWebInfoEntity(name, destUrl, scheme);
        // Posted to the application handler, so the activity start runs from that handler's
        // message queue whichever thread calls this method.
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                SpreadController.startWebSpreadActivity(getActivity(), webInfoEntity);
            }
        });
    }

    private void buildBrandCpsUrl(final BrandEntity.Product product){
        if(product!=null){
            com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog.show(getActivity());
            // The fetched URL is stored in product.destUrl, so later taps on the same in-memory
            // product open the page without another request. Failures only dismiss the progress
            // dialog.
            MainManager.getBrandClickUrl(String.valueOf(product.id), new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog.dismiss();
                if(result!=null){
                    BuildBrandCpsEntity cpsEntity=(BuildBrandCpsEntity) result;
                    if(cpsEntity!=null){
                        product.destUrl =cpsEntity.brandClickUrl;
                        goWebSpreadActivity(product.name,cpsEntity.brandClickUrl,brandSearchEntity.scheme);
                    }
                }
            }
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
                com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog.dismiss();
            }
            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                super.onNetWorkError(apiStatus);
                com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog.dismiss();
            }
        });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BrandEntity brandEntity = (BrandEntity)adapterView.getAdapter().getItem(position);
        setSelection(brandEntity,false);
    }

    public void writeDataToCache(List<BrandEntity> list){
        new WriteCacheTask().execute(list);
    }

    private class WriteCacheTask extends AsyncTask<List<BrandEntity>,Void,Void>{
        @Override
        protected Void doInBackground(List<BrandEntity>... params) {
           // Ids are rewritten as 1..n in list order, and each product gets its brand as parent.
           // For example, two brands with three products each are stored with ids "1" and "2" and
           // six product rows.
           int sizeBrand= params[0].size();
            List<BrandEntity.Product> list = new ArrayList<>();
            for(int i=0;i<sizeBrand;i++){
                BrandEntity entity=params[0].get(i);
                entity.id=""+(i+1);
                List<BrandEntity.Product> products = entity.getForSale();
                if(products != null){
                    int sizeProduct= products.size();
                    for(int j=0;j<sizeProduct;j++){
                        BrandEntity.Product product = products.get(j);
                        product.setParent(entity);
                        list.add(product);
                    }
                }
            }
            // The whole cache is replaced on each write. Product rows are deleted before brand
            // rows and saved after them, so brands are in place when their products are written.
            DbUtils.getFinalDb().deleteAll(BrandEntity.Product.class);
            DbUtils.getFinalDb().deleteAll(BrandEntity.class);
            DbUtils.getFinalDb().save(params[0]);
            DbUtils.getFinalDb().save(list);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    protected void onUserVisible(boolean isVisibleToUser) {
        // Only runs initData, which fetches the database handle. It does not load brands.
        if(isVisibleToUser && mData == null){
            initData(mRootView,null);
        }
    }
}
