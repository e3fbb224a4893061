package com.jalsalia.vswxk.main.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.statistics.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.MessageFilterPopWindow;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.base.utils.DbUtils;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.GetMessageResultEntity;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;
import com.jalsalia.vswxk.main.model.entity.MessageReadEntity;
import com.jalsalia.vswxk.main.ui.adapt.MessageAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import net.tsz.afinal.db.FinalDb;

/**
 * 描述:消息界面
 */
public class NewCustomMessageFragment extends BaseCommonFragment implements View.OnClickListener, MessageFilterPopWindow.OnFilterItemClickListener {

    /**
     * 消息类型，包括系统，活动，和V学院
     */
    public static final String MSG_SHOW_TYPE = "msg_show_type";
    /**
     * 系统和公告消息显示
     */
    public static final int SHOW_TYPE_SYSTEM = 0x01;
    /**
     * 活动消息显示
     */
    public static final int SHOW_TYPE_ACTIVE = 0x02;
    /**
     * V学院消息显示
     */
    public static final int SHOW_TYPE_LEARNING = 0x04;
    /**
     * 所有消息显示
     */
    public static final int SHOW_TYPE_ALL = 0x07;

    /**
     * 最底部头部listview
     */
    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    // 删除数据条件
    private String deleteWhereSql = "rowid NOT IN(SELECT rowid FROM tb_message  ORDER BY createOn desc LIMIT 100 )";

    private MessageAdapter mAdapter;

    private int mCurrentPage = 1;

    private boolean mLoadMore = false;

    private long mTimeStamp = 0;

    private List<MessageEntity> mAllData = new ArrayList<MessageEntity>();

    private List<MessageEntity> mCurrentData = new ArrayList<MessageEntity>();

    private int mCurrentMessageType = SHOW_TYPE_ALL;

    private MessageFilterPopWindow mMessageFilterPopWindow;

    private View mFilterView;

    /**
     * 筛选列表view
     */
    private View mFilteListDataView;

    private TextView mFilterText;

    private ImageView mFilterImg;

    /**
     * 顶部标题栏
     */
    private TitleBarView mTitleBarView;


    private FinalDb mDb;

    private LoadingLayout loadingLayout;

    private long startTime = 0;

    private long endTime = -1;

    private long mLastTimeStamp;

    private long mNewTimeStamp;

    private int pageSize = 0;

    private int mTotal;

    private int newMessageCount = 0;
    private int newSystemMsgCount = 0;
    private int newActiveMsgCount = 0;
    private int newVlearingMsgCount = 0;

    public static final String NEW_MESSAGE_COUNT_ACTION = "NEW_MESSAGE_COUNT_ACTION";
    public static final String NEW_MESSAGE_COUNT_KEY = "NEW_MESSAGE_COUNT_KEY";
    public static final String NEW_ACTIVE_MSG_COUNT_KEY = "NEW_ACTIVE_MSG_COUNT_KEY";
    public static final String NEW_SYSTEM_MSG_COUNT_KEY = "NEW_SYSTEM_MSG_COUNT_KEY";
    public static final String NEW_VLEARNING_MSG_COUNT_KEY = "NEW_VLEARNING_MSG_COUNT_KEY";

    private boolean isShowBackBtn = false;

    private int mShowType = SHOW_TYPE_ALL;

    private int originId=1;
    /**
     * 是否为第一次加载数据，只在第一次加载时读取缓存
     */
    private boolean isFirstLoadData=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置originId
     */
    public void setOriginId(int origin_id) {
        this.originId=origin_id;
    }
    /**
     * fragment中listener回调
     */
    public IWXKAPICallback callback = new IWXKAPICallback() {
        @Override
        public void onSuccess(Object data, int resultCode, String message) {
            // The response may arrive after the host activity has gone, so views are touched only
            // while it is still alive.
            if (!ActivityUtils.isAcitivityLive(NewCustomMessageFragment.this, fragmentActivity)) {
                return;
            }
            loadingLayout.showContent();
            // A result code of 1 is treated as success. With null data the loading view is hidden
            // and the refresh spinner is stopped, but the list is left as is.
            if (resultCode == 1) {
                if (null != data) {
                    showListView(true);
                    GetMessageResultEntity obj = (GetMessageResultEntity) data;
                    List<MessageEntity> entities = obj.infos;
                    if (mLoadMore) {
                        mPullToRefreshListView.onPullUpRefreshComplete();
                    } else {
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        showNetErrorView(false);
                    }
                    // An empty result writes nothing and therefore does not trigger the cache
                    // re-read that refreshes the list.
                    if (entities != null && !entities.isEmpty()) {
                        writeDataToCache(entities);
                    }
                } else if (mLoadMore) {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                }
            } else {
                // A failed result code reports the generic parameter-error text, not the server
                // message.
                VipAPIStatus status = new VipAPIStatus(resultCode, getString(R.string.toast_param_error));
                onFailLoadData(status);
            }
        }

        @Override
        public void onFailed(Object returnCode, int resultCode, String message) {
            VipAPIStatus status = new VipAPIStatus(resultCode, message);
            onFailLoadData(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            onFailLoadData(error);
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_message;
    }

    /**
     * 初始化UI
     *
     * @param rootView
     */
    @Override
    protected void initView(View rootView) {
        Bundle extras = getArguments();
        if (extras != null) {
            mShowType = extras.getInt(MSG_SHOW_TYPE, SHOW_TYPE_ALL);
        }
        mCurrentMessageType = mShowType;
        initTitleBar(rootView);
        AQuery aQuery = new AQuery(rootView);
        loadingLayout = (LoadingLayout) aQuery.id(R.id.loading_view).getView();
        loadingLayout.showBackBtn(false);
        mFilteListDataView = aQuery.id(R.id.filter_list_view).getView();
        mFilterView = aQuery.id(R.id.filter_view).getView();
        mFilterText = aQuery.id(R.id.filter_text).getTextView();
        mFilterImg = aQuery.id(R.id.filter_img).getImageView();
        // The filter bar is hidden for the learning-only screen.
        if (mShowType == SHOW_TYPE_LEARNING) {
            mFilterView.setVisibility(View.GONE);
        }
        initPTRListView(aQuery);
        /**
         * 注册广播
         */
        registerRefreshDataReceiver();
        /**
         * 设置定时器
         */
        setAlarm();

    }

    /**
     * This builds 100 entries one second apart, with every even index pinned and a random type
     * from 1 to 3.
     */
    public List<MessageEntity> initDemoData() {
        List<MessageEntity> entities = new ArrayList<MessageEntity>();
        for (int i = 0; i < 100; i++) {
            MessageEntity entity = new MessageEntity();
            entity.title = "test" + i;
            entity.createOn = System.currentTimeMillis() + i * 1000;
            if (i % 2 == 0) {
                entity.isTopUp = 1;
            }
            entity.messageType = new Random().nextInt(3) + 1;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * 初始化PTR ListView
     *
     * @param aQuery
     */
    private void initPTRListView(AQuery aQuery) {

        mPullToRefreshListView = (PullToRefreshListView) aQuery.id(R.id.ptrlv_content_new_home).getView();
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mAdapter = new MessageAdapter(getActivity(), mCurrentData);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setHasMoreData(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag must be set before the request, because requestLoadData and the
                // callbacks both read it to tell refresh from load-more.
                mLoadMore = false;
                requestLoadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadMore = true;
                requestLoadData(true);
            }
        });
    }

    /**
     * 初始化相关db数据库相关索引
     */
    public void initTableIndex() {
        // The unique indexes stop the same message id, or the same read record, from being stored
        // twice.
        if (!mDb.TableExist(MessageEntity.class)) {
            String sql = "CREATE UNIQUE INDEX unique_index_id  ON tb_message (id)";
            mDb.execSql(sql);
        }
        if (!mDb.TableExist(MessageReadEntity.class)) {
            String sql = "CREATE UNIQUE INDEX unique_index_messageId  ON tb_message_read (messageId)";
            mDb.execSql(sql);
        }
    }

    /**
     * 请求加载消息列表
     */
    public void requestLoadData(boolean showProgressDialog) {

        if(showProgressDialog) {
            /**
             * 显示进度框
             */
            loadingLayout.showLoading();
        }

        // A pull-down refresh asks for everything up to the newest cached non-pinned time. With no
        // such time (-1) it asks for up to 100 items. Otherwise it passes -1 as the page size.
        if (mLoadMore == false) {
            startTime = 0;
            endTime = mNewTimeStamp;
            if (endTime == -1) {
                pageSize = 100;
            } else {
                pageSize = -1;
            }
        } else {
            // Load-more asks for 30 items starting one millisecond before the oldest cached
            // non-pinned message. With an empty cache mLastTimeStamp is 1, so startTime becomes 0.
            startTime = mLastTimeStamp - 1;
            endTime = -1;
            pageSize = 30;
        }

        MessageController.getInstance().getMessage(startTime, endTime, pageSize, callback);

    }

    public void readDataFromCache() {
        new ReadCacheTask().execute(true);
    }

    /**
     * The stored condition keeps only the 100 newest rows by createOn and deletes the rest.
     */
    public void deleteDataFromCache() {
        new DeleteCacheTask().execute(deleteWhereSql);
    }

    /**
     * 写数据库缓存
     *
     * @param entities
     */
    public void writeDataToCache(List<MessageEntity> entities) {
        new WriteCacheTask().execute(entities);
    }

    public void refreshUiByData(List<MessageEntity> entities){
        if (entities != null && !entities.isEmpty()) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        mAllData.clear();
        mCurrentData.clear();
        mAllData.addAll(entities);
        AddToCurrentData(entities);
    }

    public void AddToCurrentData(List<MessageEntity> entities){
        if(entities == null){
            return;
        }
        // The filter is a bit mask over the SHOW_TYPE constants. Type 1 maps to system, 2 to
        // activity and 3 to learning. SHOW_TYPE_ALL (0x07) copies every entry without checking its
        // type.
        if(mCurrentMessageType == SHOW_TYPE_ALL){
            mCurrentData.addAll(entities);
        }else{
            for(MessageEntity entity:entities){
                boolean bAdd =false;
                if((mCurrentMessageType&SHOW_TYPE_ACTIVE)>0 && entity.messageType==2){
                    bAdd = true;
                }else if((mCurrentMessageType&SHOW_TYPE_SYSTEM)>0 && entity.messageType==1){
                    bAdd = true;
                }else if((mCurrentMessageType&SHOW_TYPE_LEARNING)>0 && entity.messageType==3){
                    bAdd = true;
                }

                if(bAdd){
                    mCurrentData.add(entity);
                }
            }
        }

        // The sort runs after appending, so the pinned-first order holds no matter which filter
        // built the list.
        Collections.sort(mCurrentData, new MessageEntityComparator());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载失败执行
     * @param status
     */
    public void onFailLoadData(VipAPIStatus status){
        if (!ActivityUtils.isAcitivityLive(this, fragmentActivity)) {
            return;
        }
        loadingLayout.showContent();
        // A failed load-more shows a toast and keeps the list. A failed refresh shows the error
        // view only when nothing is cached.
        if (mLoadMore) {
            ToastUtils.showToast(status.getMessage());
            mPullToRefreshListView.onPullUpRefreshComplete();
        } else {
            mPullToRefreshListView.onPullDownRefreshComplete();
            if (mAllData.size() > 0) {
                ToastUtils.showToast(status.getMessage());
            } else {
                showNetErrorView(true);
            }
        }
    }

    public void resetData() {
        mTimeStamp = 0;
    }

    /**
     * 错误view显示顶部view显示
     *
     * @param show
     */
    public void showNetErrorView(boolean show) {
        showListView(!show);
        if (show) {
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * 为空view显示顶部view显示
     *
     * @param show
     */
    public void showEmptyView(boolean show) {
        showListView(!show);
        if (show) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * 设置ListView是否显示
     *
     * @param show
     */
    public void showListView(boolean show) {
        if (show) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置title
     *
     * @param rootView
     */
    private void initTitleBar(View rootView) {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.titlebar);
        if (mShowType == SHOW_TYPE_LEARNING) {
            mTitleBarView.setTitle(R.string.bar_vlearing);
        } else {
            mTitleBarView.setTitle("消息");
        }
        mTitleBarView.setLeftBtnVisiable(isShowBackBtn);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentActivity.finish();
            }
        });
        mTitleBarView.setRightBtnVisiable(false);
    }

    /**
     * 设置是否显示返回按钮
     *
     * @param isShow
     */
    public void setIsShowBackBtn(boolean isShow) {
        isShowBackBtn = isShow;
    }

    /**
     * 添加侦听事件
     */
    @Override
    protected void initListener() {
        mFilterView.setOnClickListener(this);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always performs a full refresh, never a load-more.
                mLoadMore = false;
                requestLoadData(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked read both on the message row and in the read table. The read
                // table is what ReadCacheTask uses to rebuild the read flags.
                MessageEntity entity = mCurrentData.get(position);
                if (entity.isRead == false) {
                    entity.isRead = true;
                    mDb.update(entity);
                    MessageReadEntity readEntity = new MessageReadEntity();
                    readEntity.messageId = entity.id;
                    readEntity.messageCreateOn = entity.createOn;
                    mDb.saveOrReplace(readEntity);
                    mAdapter.notifyDataSetChanged();
                    // The per-type counter is decremented to match the counting rules in
                    // ReadCacheTask, and the new totals are then broadcast.
                    newMessageCount--;
                    if (entity.getMessageType() == 2) {
                        newActiveMsgCount--;
                    } else if (entity.getMessageType() == 1) {
                        newSystemMsgCount--;
                    }
                    if (entity.getMessageType() == 3) {
                        newVlearingMsgCount--;
                    }
                    toggleNewMessage();
                }
                // 消息详情跳转
                MessageController.startMessageDetailByEntity(fragmentActivity, entity);
            }
        });
    }

    public void toggleNewMessage() {
        // This local broadcast carries the total unread count plus the per-type counts for
        // activity, system and learning messages.
        Intent intent = new Intent(NEW_MESSAGE_COUNT_ACTION);
        intent.putExtra(NEW_MESSAGE_COUNT_KEY, newMessageCount);
        intent.putExtra(NEW_ACTIVE_MSG_COUNT_KEY, newActiveMsgCount);
        intent.putExtra(NEW_SYSTEM_MSG_COUNT_KEY, newSystemMsgCount);
        intent.putExtra(NEW_VLEARNING_MSG_COUNT_KEY, newVlearingMsgCount);
        LocalBroadcasts.sendLocalBroadcast(intent);

    }

    /**
     * 初始化相关数据
     *
     * @param rootView
     */
    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mDb = DbUtils.getFinalDb();
        initTableIndex();
        // The flag is cleared after the first call, so a recreated view does not read the cache
        // again or start another silent refresh.
        if(isFirstLoadData) {
            readDataFromCache();
            isFirstLoadData=false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.filter_view:
                if (mMessageFilterPopWindow != null && mMessageFilterPopWindow.isShow()) {
                    closeFilterWindow();
                } else {
                    showFilterWindow();
                }
                break;
        }
    }

    /**
     * 显示过滤弹出框
     */
    public void showFilterWindow() {
        if (mMessageFilterPopWindow == null) {
            mMessageFilterPopWindow = new MessageFilterPopWindow(getActivity(), mFilteListDataView, mShowType);
            mMessageFilterPopWindow.setOnItemListener(this);
        }
        mMessageFilterPopWindow.showWindow();
        toggleFilterImg(true);
    }

    /**
     * 隐藏过滤弹出框
     */
    public void closeFilterWindow() {
        if (mMessageFilterPopWindow != null) {
            mMessageFilterPopWindow.closeWindow();
        }
        toggleFilterImg(false);
    }

    /**
     * 过滤item点击事件
     *
     * @param content
     * @param messageType
     */
    @Override
    public void onItemClick(String content, int messageType) {
        // An empty label changes nothing, but the window still closes below.
        if (!TextUtils.isEmpty(content)) {
            CpPage page2 = new CpPage(CpConfig.page_prefix + "mesgbox_choose");

            CpPage.property(page2, "{\"sub_page_name\":\"" + content + "\"}");

            CpPage.enter(page2);
            mFilterText.setText(content);
            // The list is rebuilt from mAllData only when the chosen type changes. Picking the
            // same filter again only closes the window.
            if (messageType != mCurrentMessageType) {
                mCurrentMessageType = messageType;
                mCurrentData.clear();
                AddToCurrentData(mAllData);
            }
        }
        closeFilterWindow();
    }

    /**
     * 切换筛选图标状态
     *
     * @param show
     */
    public void toggleFilterImg(boolean show) {
        if (show) {
            mFilterImg.setSelected(true);
        } else {
            mFilterImg.setSelected(false);
        }
    }

    private class ReadCacheTask extends AsyncTask<Boolean, Void, List<MessageEntity>> {
        // 是否读取完缓存之后从网络加载数据
        private boolean mLoadData;
        // 本次读取统计的未读数，在主线程中赋值
        private int mMsgCount, mActiveCount, mSystemCount, mVlearningCount;

        @Override
        protected List<MessageEntity> doInBackground(Boolean... params) {
            // true comes from the first cache read and triggers a silent network refresh once the
            // cached list is shown. false comes from the re-read after a write.
            mLoadData = params[0];
            List<MessageEntity> data = mDb.findAll(MessageEntity.class, "createOn desc ");

            List<MessageReadEntity> readEntities = mDb.findAll(MessageReadEntity.class, "messageCreateOn desc ");
            // 已读消息id集合
            SparseIntArray maps = new SparseIntArray();
            // The sparse array serves as a set of read message ids. Only the presence of a key is
            // tested, never its value.
            for (MessageReadEntity readEntity : readEntities) {
                maps.put(readEntity.messageId, 1);
            }
            // Counters are rebuilt from scratch on each cache read, so they reflect the stored
            // rows and not earlier decrements.
            mMsgCount = 0;
            mActiveCount = 0;
            mSystemCount = 0;
            mVlearningCount = 0;
            for (MessageEntity obj : data) {
                if (maps.indexOfKey(obj.id) >= 0) {
                    obj.isRead = true;
                } else {
                    mMsgCount++;
                    if (obj.getMessageType() == 2) {
                        mActiveCount++;
                    } else if (obj.getMessageType() == 1) {
                        mSystemCount++;
                    }
                    if (obj.getMessageType() == 3) {
                        mVlearningCount++;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<MessageEntity> messageEntities) {
            super.onPostExecute(messageEntities);
            newMessageCount = mMsgCount;
            newActiveMsgCount = mActiveCount;
            newSystemMsgCount = mSystemCount;
            newVlearingMsgCount = mVlearningCount;
            // The counts are broadcast on every cache read, including the re-read after each
            // network write.
            toggleNewMessage();
            getLastTimeAndNewTime(messageEntities);
            refreshUiByData(messageEntities);
            if (mLoadData) {
                requestLoadData(false);
            }
        }
        /**
         * The list arrives in createOn descending order, so after pinned items are dropped the
         * first entry is the newest and the last is the oldest. Pinned items are skipped because
         * their position does not follow time.
         */
        public void getLastTimeAndNewTime(List<MessageEntity> entities){
            List<MessageEntity> tempEntities = new ArrayList<MessageEntity>();
            for(MessageEntity entity:entities){
                if(entity.isTopUp==0){
                    tempEntities.add(entity);
                }
            }
            // With no non-pinned messages, -1 marks the newest time as unknown, which
            // requestLoadData turns into a page size of 100.
            if(tempEntities.size()>0){
                mNewTimeStamp=tempEntities.get(0).createOn;
                mLastTimeStamp=tempEntities.get(tempEntities.size()-1).createOn;
            }else{
                mNewTimeStamp=-1;
                mLastTimeStamp=1;
            }
        }
    }

    /**
     * 写缓存的线程
     */
    private class WriteCacheTask extends AsyncTask<List<MessageEntity>, Void, Void> {

        @Override
        protected Void doInBackground(List<MessageEntity>... entities) {
            int count = mDb.getCount(MessageEntity.class);
            for (MessageEntity entity : entities[0]) {
                // Only status 1 and 2 are stored and status -1 deletes the row with that id. Any
                // other status is skipped and leaves the cache unchanged.
                if (entity.status == 1 || entity.status == 2) {
                    // The row count is read once before the loop, so when the cache starts empty
                    // the whole first batch is stored as already read. This keeps a first sync
                    // from flagging every existing message as new.
                    if (count == 0) {
                        entity.isRead = true;
                        MessageReadEntity readEntity = new MessageReadEntity();
                        readEntity.messageId = entity.id;
                        readEntity.messageCreateOn = entity.createOn;
                        mDb.saveOrReplace(readEntity);
                    }
                    mDb.saveOrReplace(entity);
                } else if (entity.status == -1) {
                    mDb.deleteByWhere(MessageEntity.class, "id=" + entity.id);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This passes false so the re-read refreshes the list and counters without starting
            // another network request, which would otherwise loop back into this task.
            new ReadCacheTask().execute(false);
        }
    }

    /**
     * 删除消息缓存
     */
    private class DeleteCacheTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String whereSql = null;
            if (params != null && params.length > 0) {
                whereSql = params[0];
            }
            mDb.deleteByWhere(MessageEntity.class, whereSql);
            return null;
        }
    }

    public class MessageEntityComparator implements Comparator<MessageEntity>{

        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            // Pinned items (isTopUp == 1) come before others, and pinned items are ordered by
            // orderNum, smallest first. Two non-pinned items compare equal. Because
            // Collections.sort is stable, they keep the createOn descending order the cache read
            // produced.
            int nResult = -1;
            if(lhs.isTopUp ==rhs.isTopUp){
                if(lhs.isTopUp ==1){
                    if(lhs.orderNum>rhs.orderNum){
                        nResult = 1;
                    }else if(lhs.orderNum==rhs.orderNum){
                        nResult = 0;
                    }
                }else{
                    nResult = 0;
                }
            }else if(lhs.isTopUp !=1){
                // Here the two flags differ and lhs is not pinned, so lhs goes after rhs. In the
                // opposite case the default -1 puts the pinned lhs first.
                nResult = 1;
            }
            return nResult;
        }

    }

    public SendReceiver refreshDataReceiver = new SendReceiver();
    public static final String ACTION_SEND = "com.vswxk.message.ACTION_LOAD_DATA";
    private AlarmManager alarm = null;
    private PendingIntent pendingIntent = null;

    /**
     * 设置每整点触发一次的定时器，用于刷新消息
     */
    private void setAlarm() {

        // The PendingIntent is built once and reused, so the later cancel matches the alarm that
        // was set.
        if (pendingIntent == null) {
            Intent intent = new Intent(ACTION_SEND);
            pendingIntent = PendingIntent.getBroadcast(fragmentActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarm = (AlarmManager) fragmentActivity.getSystemService(Context.ALARM_SERVICE);

        long now = FinalApplication.getExactlyCurrentTime();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTimeInMillis(now);
        // The time is moved to the next top of the hour. For example, 14:37:12.500 becomes
        // 15:00:00.000, and the alarm then repeats every 3,600,000 ms.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        /**
         * 更新 RTC_WAKEUP
         */
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 60 * 60 * 1000, pendingIntent);


    }

    /**
     * 注册广播
     */
    public void registerRefreshDataReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_SEND);
        if (null != fragmentActivity) {
            fragmentActivity.registerReceiver(refreshDataReceiver, filter);
        }
    }

    /**
     * 取消广播
     */
    public void unRegisterRefreshDataReceiver() {
        if (null != fragmentActivity) {
            fragmentActivity.unregisterReceiver(refreshDataReceiver);
        }
    }

    public class SendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION_SEND.equals(action)) {
                // The hourly alarm performs a refresh without showing the loading view.
                mLoadMore = false;
                requestLoadData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so a pending hourly broadcast cannot start a request
        // on a destroyed fragment.
        unRegisterRefreshDataReceiver();
        super.onDestroy();
        Log.d("initRebateHelper", "onDestroy");
        // The cache is trimmed to the newest 100 messages when the fragment is destroyed.
        deleteDataFromCache();

        // The same PendingIntent given to setRepeating is cancelled here. Without this the hourly
        // wake-up would keep firing after the fragment is gone.
        if (alarm != null && pendingIntent != null) {
            alarm.cancel(pendingIntent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isShowing && CpFrontBack.getNum() != 1) {
            enterCpPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onUserVisible(boolean bUserVisible) {
        super.onUserVisible(bUserVisible);
        if(isShowing) {
            enterCpPage();
        }
    }

    // os埋点
    private void enterCpPage(){
        if (mShowType == SHOW_TYPE_LEARNING) {

            CpPage page = new CpPage(CpConfig.page_prefix + "V_classroom");
            CpPage.enter(page);
        } else {

            CpPage page = new CpPage(CpConfig.page_prefix + "message_list_page");
            CpPage.property(page, "{\"sub_page_name\":\"系统信息；活动公告\"}");
            CpPage.setOrigin(String.valueOf(originId),page);
            CpPage.enter(page);
        }
    }


}
