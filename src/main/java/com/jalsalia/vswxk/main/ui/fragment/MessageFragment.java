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
import android.text.format.DateUtils;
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
import java.util.TimeZone;

import net.tsz.afinal.db.FinalDb;

public class MessageFragment extends BaseCommonFragment implements View.OnClickListener, MessageFilterPopWindow.OnFilterItemClickListener {

    public static final String ACTION_SEND = "com.vswxk.message.ACTION_LOAD_DATA";
    public static final String NEW_ACTIVE_MSG_COUNT_KEY = "NEW_ACTIVE_MSG_COUNT_KEY";
    public static final String NEW_SYSTEM_MSG_COUNT_KEY = "NEW_SYSTEM_MSG_COUNT_KEY";
    public static final String NEW_MESSAGE_COUNT_KEY = "NEW_MESSAGE_COUNT_KEY";
    public static final String NEW_VLEARNING_MSG_COUNT_KEY = "NEW_VLEARNING_MSG_COUNT_KEY";

    public static final String NEW_MESSAGE_COUNT_ACTION = "NEW_MESSAGE_COUNT_ACTION";
    public static final String MSG_SHOW_TYPE = "msg_show_type";
    public static final int SHOW_TYPE_SYSTEM = 0x001; // 系统消息
    public static final int SHOW_TYPE_ACTIVE = 0x002; // 活动消息
    public static final int SHOW_TYPE_LEARNING = 0x004; //微学习
    /**
     * The flags are single bits, so ALL is 0x007 and a type is tested with a bitwise AND.
     */
    public static final int SHOW_TYPE_ALL = SHOW_TYPE_SYSTEM | SHOW_TYPE_ACTIVE | SHOW_TYPE_LEARNING; //所有消息
    public static final String ORIGIN_KEY = "ORIGIN_KEY";

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TitleBarView mTitleBarView;
    private LoadingLayout loadingLayout;

    /**
     * Keeps only the 100 newest cached messages by createOn and deletes every other row. It runs
     * from onDestroy through DeleteCacheTask.
     */
    private String deleteWhereSql = "rowid NOT IN(SELECT rowid FROM tb_message  ORDER BY createOn desc LIMIT 100 )";
    private int mCurrentPage = 1;
    private boolean mLoadMore = false;
    private FinalDb mDb;
    private long mTimeStamp = 0; // 服务端消息的时间戳
    private List<MessageEntity> mAllData = new ArrayList<MessageEntity>();  // 所有的消息
    private List<MessageEntity> mCurrentData = new ArrayList<MessageEntity>();  // 过滤后的消息
    private MessageAdapter mAdapter;
    private int mCurrentMessageType = SHOW_TYPE_ALL;

    /*筛选*/
    private View mFilterView;
    private TextView mFilterText;
    private ImageView mFilterImg;
    private MessageFilterPopWindow mMessageFilterPopWindow;
    private View mFilteListDataView;

    private long startTime = 0; // 开始时间
    private long endTime = -1; // 结束时间
    private int pageSize = 0; // 分页数
    private int newMessageCount = 0;
    private int newSystemMsgCount = 0;
    private int newActiveMsgCount = 0;
    private int newVlearingMsgCount = 0;
    private boolean isShowBackBtn = false;
    private int mShowType = SHOW_TYPE_ALL;

    /*服务端消息最大时间*/
    private long mNewTimeStamp;
    /*服务端消息最小时间*/
    private long mLastTimeStamp;
    private int mTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int originId = 0;

    public void setOriginId(int origin_id) {
        originId = origin_id;
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View rootView) {
        Bundle argument = getArguments();
        if (argument != null) {
            mShowType = argument.getInt(MSG_SHOW_TYPE, SHOW_TYPE_ALL);
        }
        mCurrentMessageType = mShowType;
        initTitleBar(rootView);

        AQuery aq = new AQuery(rootView);
        loadingLayout = (LoadingLayout)aq.id(R.id.loading_view).getView();
        loadingLayout.showBackBtn(false);

        mFilteListDataView = aq.id(R.id.filter_list_view).getView();
        mFilterView = aq.id(R.id.filter_view).getView();
        mFilterText = aq.id(R.id.filter_text).getTextView();
        mFilterImg = aq.id(R.id.filter_img).getImageView();
        // The learning-only view shows a single message type, so the filter control is hidden.
        if (mShowType == MessageFragment.SHOW_TYPE_LEARNING) {
            mFilterView.setVisibility(View.GONE);
        }
        initPTRListView(aq);
        registerRefreshDataReceiver();
        setAlarm();
    }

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
     * This runs from initData before the first request. A unique index on id and on messageId
     * keeps one row per message in each table.
     */
    public void initTableIndex() {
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
     * Callers set mLoadMore first. The callback reads it again to decide which refresh indicator
     * to complete.
     */
    public void requestLoadData(boolean showProgressDialog) {
        if (showProgressDialog) {
            loadingLayout.showLoading();
        }
        /*下拉刷新*/
        if (!mLoadMore) {
            // Pull-down asks for everything newer than the newest cached non-pinned message.
            // mNewTimeStamp is 0 until the cache has been read once, so the first request sends
            // endTime 0 with pageSize -1. After a read that found no non-pinned messages, it sends
            // endTime -1 with pageSize 100.
            startTime = 0;
            endTime = mNewTimeStamp;
            if (endTime == -1) {
                pageSize = 100;
            } else {
                pageSize = -1;
            }
        }
        /*上拉加载*/
        else {
            // Load-more continues from just below the oldest cached non-pinned message. For
            // example, mLastTimeStamp 5000 gives startTime 4999 with a page of 30.
            startTime = mLastTimeStamp - 1;
            endTime = -1;
            pageSize = 30;
        }
        MessageController.getInstance().getMessage(startTime, endTime, pageSize, callback);
    }

    public void readDataFromCache() {
        new ReadCacheTask().execute(true);
    }

    public void deleteDataFromCache() {
        new DeleteCacheTask().execute(deleteWhereSql);
    }

    public void writeDataToCache(List<MessageEntity> entities) {
        new WriteCacheTask().execute(entities);
    }

    /**
     * Both lists are replaced, not merged. mAllData keeps every cached message so a filter change
     * can rebuild mCurrentData without touching the database.
     */
    public void refreshUiByData(List<MessageEntity> entities) {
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

    /**
     * This method appends rather than replaces, so callers clear mCurrentData first. The whole
     * list is re-sorted after each append.
     */
    public void AddToCurrentData(List<MessageEntity> entities) {
        if (entities != null) {
            if (mCurrentMessageType == SHOW_TYPE_ALL) {
                mCurrentData.addAll(entities);
            } else {
                for (MessageEntity entity : entities) {
                    boolean bAdd = false;
                    // Filter bits map to message types as follows: ACTIVE to 2, SYSTEM to 1 and
                    // LEARNING to 3. The else-if chain adds each entity at most once, even when
                    // several bits are set.
                    if ((mCurrentMessageType & SHOW_TYPE_ACTIVE) > 0 && entity.messageType == 2) {
                        bAdd = true;
                    } else if ((mCurrentMessageType & SHOW_TYPE_SYSTEM) > 0 && entity.messageType == 1) {
                        bAdd = true;
                    } else if ((mCurrentMessageType & SHOW_TYPE_LEARNING) > 0 && entity.messageType == 3) {
                        bAdd = true;
                    }

                    if (bAdd) {
                        mCurrentData.add(entity);
                    }
                }
            }
            Collections.sort(mCurrentData, new MessageEntityComparator());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed load-more only shows a toast. A failed pull-down shows a toast when data is already
     * displayed, and the error view only when the list is empty.
     */
    public void onFailLoadData(VipAPIStatus status) {
        if (!ActivityUtils.isAcitivityLive(MessageFragment.this, fragmentActivity)) return;
        loadingLayout.showContent();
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

    public void showNetErrorView(boolean show) {
        showListView(!show);
        if (show) {
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
        }
    }

    public void showEmptyView(boolean show) {
        showListView(!show);
        if (show) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    public void showListView(boolean show) {
        if (show) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar(View rootView) {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.titlebar);
        if (mShowType == MessageFragment.SHOW_TYPE_LEARNING) {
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

    public void setIsShowBackBtn(boolean isShow) {
        this.isShowBackBtn = isShow;
    }

    @Override
    protected void initListener() {
        mFilterView.setOnClickListener(this);

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadMore = false;
                requestLoadData(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCurrentData because the adapter is backed by that same
                // list. Read state is written both to the message row and to the read table. The
                // read table is what survives a later replace of the row by server data.
                MessageEntity entity = mCurrentData.get(position);
                if (!entity.isRead) {
                    entity.isRead = true;
                    mDb.update(entity);
                    MessageReadEntity readEntity = new MessageReadEntity();
                    readEntity.messageId = entity.id;
                    readEntity.messageCreateOn = entity.createOn;
                    mDb.saveOrReplace(readEntity);
                    mAdapter.notifyDataSetChanged();
                    // The counters mirror the increments in ReadCacheTask and are rebroadcast at
                    // once, so badges update without a cache reload.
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

                MessageController.startMessageDetailByEntity(fragmentActivity, entity);
            }
        });
    }

    // 刷新小红点消息
    public void toggleNewMessage() {
        Intent intent = new Intent(NEW_MESSAGE_COUNT_ACTION);
        intent.putExtra(NEW_MESSAGE_COUNT_KEY, newMessageCount);
        intent.putExtra(NEW_ACTIVE_MSG_COUNT_KEY, newActiveMsgCount);
        intent.putExtra(NEW_SYSTEM_MSG_COUNT_KEY, newSystemMsgCount);
        intent.putExtra(NEW_VLEARNING_MSG_COUNT_KEY, newVlearingMsgCount);
        intent.putExtra(ORIGIN_KEY, originId);
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        try {
            mDb = DbUtils.getFinalDb();
            initTableIndex();
            // The network load runs only on the first initData call for this instance.
            if (isFirstLoadData) {
                requestLoadData(true);
                isFirstLoadData = false;
            }

        } catch (Exception e) {
        }
    }

    private boolean isFirstLoadData = true;

    public IWXKAPICallback callback = new IWXKAPICallback() {

        @Override
        public void onSuccess(Object data, int stateCode, String msg) {
            // The response can arrive after the screen is gone, so nothing is touched unless the
            // fragment and activity are still live.
            if (!ActivityUtils.isAcitivityLive(MessageFragment.this, fragmentActivity)) return;
            loadingLayout.showContent();
            // Only stateCode 1 counts as success. Other codes go to the failure path with a
            // parameter-error message. An empty or null infos list skips the cache write, so the
            // displayed list stays as it was.
            if (stateCode == 1) {
                if (data != null) {
                    showListView(true);
                    GetMessageResultEntity obj = (GetMessageResultEntity) data;
                    List<MessageEntity> entities = obj.infos;
                    if (mLoadMore) {
                        mPullToRefreshListView.onPullUpRefreshComplete();
                    } else {
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        showNetErrorView(false);
                    }

                    if (entities!=null&&entities.size()>0){
                        writeDataToCache(entities);
                    }
                } else if (mLoadMore) {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                }
            }
            else {
                VipAPIStatus status = new VipAPIStatus(stateCode,getString(R.string.toast_param_error));
                onFailLoadData(status);
            }
        }

        @Override
        public void onFailed(Object data, int stateCode, String msg) {
            VipAPIStatus status = new VipAPIStatus(stateCode,msg);
            onFailLoadData(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus status) {
            onFailLoadData(status);
        }
    };

    private class ReadCacheTask extends AsyncTask<Boolean, java.lang.Void, List<MessageEntity>> {
        // 本次读取统计的未读数，在主线程中赋值
        private int mMsgCount, mActiveCount, mSystemCount, mVlearningCount;

        @Override
        protected List<MessageEntity> doInBackground(Boolean... params) {
            // Ids in the read table mark messages as read. This restores isRead on rows that
            // WriteCacheTask replaced with server copies. All four unread counters are rebuilt
            // from zero on every pass.
            List<MessageEntity> data = mDb.findAll(MessageEntity.class, "createOn desc ");
            List<MessageReadEntity> readEntities = mDb.findAll(MessageReadEntity.class, "messageCreateOn desc ");
            SparseIntArray maps = new SparseIntArray();
            for (MessageReadEntity readEntity : readEntities) {
                maps.put(readEntity.messageId, 1);
            }
            mMsgCount = 0;
            mActiveCount = 0;
            mSystemCount = 0;
            mVlearningCount = 0;
            for (MessageEntity obj : data) {
                if (maps.indexOfKey(obj.id) >= 0) {
                    obj.isRead = true;
                    mDb.saveOrReplace(obj);
                } else {
                    mMsgCount++;
                    if (obj.getMessageType() == 2) {
                        mActiveCount++;
                    } else if (obj.getMessageType() == 1) {
                        mSystemCount++;
                    }

                    // Type 3 is counted apart from the 1/2 chain. Every unread message adds to
                    // newMessageCount, whatever its type.
                    if (obj.getMessageType() == 3) {
                        mVlearningCount++;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<MessageEntity> entities) {
            super.onPostExecute(entities);
            newMessageCount = mMsgCount;
            newActiveMsgCount = mActiveCount;
            newSystemMsgCount = mSystemCount;
            newVlearingMsgCount = mVlearningCount;
            toggleNewMessage();
            getLastTimeAndNewTime(entities);
            refreshUiByData(entities);
        }

        /**
         * Entities arrive ordered by createOn descending, so the first non-pinned entry is the
         * newest and the last is the oldest. Pinned entries (isTopUp 1) are skipped so they do not
         * move the paging window. Given non-pinned createOn values 900, 700 and 500, the result is
         * mNewTimeStamp 900 and mLastTimeStamp 500. With none, the values fall back to -1 and 1,
         * which makes the next pull-down use the 100-item page.
         */
        public void getLastTimeAndNewTime(List<MessageEntity> entities) {
            List<MessageEntity> tempEntities = new ArrayList<>();
            for (MessageEntity entity : entities) {
                if (entity.isTopUp == 0) {
                    tempEntities.add(entity);
                }
            }
            if (tempEntities.size() > 0) {
                mNewTimeStamp = tempEntities.get(0).createOn;
                mLastTimeStamp = tempEntities.get(tempEntities.size() - 1).createOn;
            } else {
                mNewTimeStamp = -1;
                mLastTimeStamp = 1;
            }
        }
    }

    private class DeleteCacheTask extends AsyncTask<String, java.lang.Void, java.lang.Void> {
        @Override
        protected java.lang.Void doInBackground(String... params) {
            // When no where clause is passed, null is handed to deleteByWhere.
            String whereSql = null;
            if (params != null && params.length > 0) {
                whereSql = params[0];
            }
            mDb.deleteByWhere(MessageEntity.class, whereSql);
            return null;
        }
    }

    /**
     * The server list is applied to the cache and is never shown directly. Status 1 or 2 inserts
     * or replaces the row, and -1 deletes it by id. Any other status is ignored. The UI then
     * refreshes only through the ReadCacheTask started on completion.
     */
    private class WriteCacheTask extends AsyncTask<List<MessageEntity>, java.lang.Void, java.lang.Void> {
        @Override
        protected java.lang.Void doInBackground(List<MessageEntity>... params) {
            for (MessageEntity entity : params[0]) {
                if (entity.status == 1 || entity.status == 2) {
                    mDb.saveOrReplace(entity);
                } else if (entity.status == -1) {
                    mDb.deleteByWhere(MessageEntity.class, "id=" + entity.id);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.Void aVoid) {
            super.onPostExecute(aVoid);
            new ReadCacheTask().execute(false);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.filter_view:
                if (mMessageFilterPopWindow != null && mMessageFilterPopWindow.isShow()) {
                    closeFilterWindow();
                } else {
                    showFilterWindow();
                }
                break;
        }
    }

    public void showFilterWindow() {
        if (mMessageFilterPopWindow == null) {
            // The window is created once, on first open, with the fragment's show type. Later
            // opens reuse it.
            mMessageFilterPopWindow = new MessageFilterPopWindow(getActivity(), mFilteListDataView, mShowType);
            mMessageFilterPopWindow.setOnItemListener(this);
        }
        mMessageFilterPopWindow.showWindow();
        toggleFilterImg(true);
    }

    public void closeFilterWindow() {
        if (mMessageFilterPopWindow != null) {
            mMessageFilterPopWindow.closeWindow();
        }
        toggleFilterImg(false);
    }

    @Override
    public void onItemClick(String content, int messageType) {
        /***********************CP********************************/
        if (!TextUtils.isEmpty(content)) {
            CpPage page2 = new CpPage(CpConfig.page_prefix + "mesgbox_choose");
            CpPage.property(page2, "{\"sub_page_name\":\"" + content + "\"}");
            CpPage.enter(page2);
            mFilterText.setText(content);

            // The list is rebuilt only when the type changes. An empty label ignores the selection
            // but still closes the window.
            if (messageType != mCurrentMessageType) {
                mCurrentMessageType = messageType;
                mCurrentData.clear();
                AddToCurrentData(mAllData);
            }
        }
        /*******************************************************/
        closeFilterWindow();
    }

    public void toggleFilterImg(boolean show) {
        if (show) {
            mFilterImg.setSelected(true);
        } else {
            mFilterImg.setSelected(false);
        }
    }

    private void saveReadTable(MessageEntity entity) {
        MessageReadEntity readEntity = new MessageReadEntity();
        readEntity.messageId = entity.id;
        readEntity.messageCreateOn = entity.createOn;
        mDb.saveOrReplace(readEntity);
    }

    private AlarmManager alarm = null;
    private PendingIntent pendingIntent = null;

    /**
     * 在每个整点的时候发一个广播，刷新消息数据
     */
    private void setAlarm() {
        if (pendingIntent == null) {
            Intent intent = new Intent(ACTION_SEND);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for
            // ACTION_SEND instead of creating a second one.
            pendingIntent = PendingIntent.getBroadcast(fragmentActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarm = (AlarmManager) fragmentActivity.getSystemService(Context.ALARM_SERVICE);

        //设置一个闹钟，从下一个整点开始每隔一小时执行一次
        long now = FinalApplication.getExactlyCurrentTime();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTimeInMillis(now);
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), DateUtils.HOUR_IN_MILLIS, pendingIntent);
    }

    /**
     * 刷新消息的广播
     */
    public SendReceiver refreshDataReceiver = new SendReceiver();

    /**
     * The hourly alarm triggers a silent pull-down refresh with no loading view. The receiver is
     * registered in initView and unregistered in onDestroy, so alarms are handled only in between.
     */
    public class SendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SEND.equals(action)) {
                mLoadMore = false;
                requestLoadData(false);
            }
        }
    }

    public void registerRefreshDataReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_SEND);
        if (fragmentActivity != null) {
            fragmentActivity.registerReceiver(refreshDataReceiver, filter);
        }
    }

    public void unRegisterRefreshDataReceiver() {
        if (fragmentActivity != null) {
            fragmentActivity.unregisterReceiver(refreshDataReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so a pending alarm cannot start a request during
        // teardown.
        unRegisterRefreshDataReceiver();
        super.onDestroy();
        Log.d("initRebateHelper", "onDestroy");
        deleteDataFromCache();

        // The repeating alarm is cancelled with the same PendingIntent it was set with.
        if ((alarm != null) && (pendingIntent != null)) {
            alarm.cancel(pendingIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-enter event is sent only while the fragment is showing.
        if (isShowing && (CpFrontBack.getNum() != 1)) {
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
        if (isShowing) {
            enterCpPage();
        }
    }

    private void enterCpPage() {
        if (mShowType == MessageFragment.SHOW_TYPE_LEARNING) {
            CpPage page = new CpPage(CpConfig.page_prefix + "V_classroom");
            CpPage.enter(page);
        } else {
            CpPage page = new CpPage(CpConfig.page_prefix + "message_list_page");
            CpPage.property(page, "{\"sub_page_name\":\"系统信息；活动公告\"}");
            CpPage.setOrigin(String.valueOf(originId), page);
            CpPage.enter(page);
        }
    }

    /**
     * Pinned messages (isTopUp 1) sort before all others and are ordered among themselves by
     * orderNum ascending. Non-pinned messages compare as equal. Collections.sort is stable, so
     * they keep their incoming createOn-descending order.
     */
    public class MessageEntityComparator implements Comparator<MessageEntity> {
        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            int bRet = -1;
            if (lhs.isTopUp == rhs.isTopUp) {
                if (lhs.isTopUp == 1) {
                    bRet = Integer.compare(lhs.orderNum, rhs.orderNum);
                } else {
                    bRet = 0;
                }
            } else {
                bRet = lhs.isTopUp == 1 ? -1 : 1;
            }
            return bRet;
        }
    }
}
