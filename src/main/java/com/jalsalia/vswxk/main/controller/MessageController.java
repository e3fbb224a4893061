/*
 * Builds Android intents for the message screens and sends message requests to MessageManager
 * through one shared instance. The static starters create an intent, put the message data or an id
 * in its extras, and add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The instance
 * methods fill a request param and pass it with the caller's callback to MessageManager. The
 * instance also holds two flags for the message-center summary: one that callers set and read to
 * mark that a refresh is needed, and one that getMsgCenterSummaryLimit reads so it can skip repeat
 * summary requests.
 */
package com.jalsalia.vswxk.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.IWXKAPICallback;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.MessageManager;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;
import com.jalsalia.vswxk.main.model.request.CheckMessageParam;
import com.jalsalia.vswxk.main.model.request.GetMessageByIdParam;
import com.jalsalia.vswxk.main.model.request.GetMessageParam;
import com.jalsalia.vswxk.main.model.request.GetMessageV2Param;
import com.jalsalia.vswxk.main.model.request.GetStatementMsgParam;
import com.jalsalia.vswxk.main.model.request.GetUserInternalMsgParam;
import com.jalsalia.vswxk.main.ui.activity.MessageDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.MessageV2FragmentActivity;
import com.jalsalia.vswxk.main.ui.activity.SubMessageListActivity;

public class MessageController {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the two flags below.
     */
    private static final MessageController mController = new MessageController();
    /**
     * This class only stores and returns this flag; callers decide when to set it and what a true
     * value leads to.
     */
    private boolean isNeedRefreshMsgSummary = false;

    /**
     * Both summary requests set this to true, and nothing in this class clears it. A caller must
     * reset it with setMsgSummaryRefreshing(false), or getMsgCenterSummaryLimit will skip every
     * later request.
     */
    private boolean msgSummaryRefreshing = false;// true: 刷新中

    public static MessageController getInstance() {
        return mController;
    }

    public static Intent getMessageV2Intent(Context context, int originId) {
        Intent intent = new Intent(context, MessageV2FragmentActivity.class);
        intent.putExtra("key_OriginId", originId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public static void startMessageV2Activity(Context context, int originId) {
        context.startActivity(getMessageV2Intent(context, originId));
    }


    /**
     * Only builds and returns the intent; startSubMessageList is the method that starts it.
     */
    public static Intent startSubMessageIntent(Context context, MsgCenterVOEntity.MsgCenterDetailVO msgCenterDetialVO) {
        Intent intent = new Intent();
        intent.setClass(context, SubMessageListActivity.class);
        intent.putExtra(SubMessageListActivity.TAG, msgCenterDetialVO);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Sets only parentType, subType and title on a new detail object, so its other fields keep
     * their defaults when SubMessageListActivity reads it.
     */
    public static Intent startSubMessageIntentBySubtype(Context context, int parentType, int subType, String subTitle) {
        MsgCenterVOEntity.MsgCenterDetailVO msgCenterDetailVO = new MsgCenterVOEntity.MsgCenterDetailVO();
        msgCenterDetailVO.parentType = parentType;
        msgCenterDetailVO.subType = subType;
        msgCenterDetailVO.title = subTitle;
        return startSubMessageIntent(context, msgCenterDetailVO);
    }

    public static void startSubMessageList(Context context, MsgCenterVOEntity.MsgCenterDetailVO msgCenterDetialVO) {
        context.startActivity(startSubMessageIntent(context, msgCenterDetialVO));
    }

    public void getMessageV2(ApiCallback callback) {
        GetMessageV2Param param = new GetMessageV2Param();
        MessageManager.getInstance().getMessagesV2(param, callback);
    }

    public void checkAllMessage(ApiCallback callback) {
        CheckMessageParam param = new CheckMessageParam();
        // Sends msgId -1 and leaves msgType and bizType at the param's defaults, unlike
        // checkMessage, which sets all three.
        param.msgId = -1;
        MessageManager.getInstance().checkMessage(param, callback);
    }

    public void checkMessage(int msgType, long msgId, int bizType, ApiCallback callback) {
        CheckMessageParam param = new CheckMessageParam();
        param.msgType = msgType;
        param.msgId = msgId;
        param.bizType = bizType;
        MessageManager.getInstance().checkMessage(param, callback);
    }

    public void getMsgCenterSummary(ApiCallback callback){
        // Marks the summary as refreshing before sending, even if a refresh is already running, so
        // this call is never skipped.
        setMsgSummaryRefreshing(true);
        BaseApiParam param = new BaseApiParam();
        MessageManager.getInstance().getMsgCenterSummary(param, callback);
    }

    public void getMsgCenterSummaryLimit(ApiCallback callback){
        // While a refresh is marked in progress, this sends no request and never calls the
        // callback for this call.
        if (!msgSummaryRefreshing) {// limit
            setMsgSummaryRefreshing(true);
            BaseApiParam param = new BaseApiParam();
            MessageManager.getInstance().getMsgCenterSummary(param, callback);
        }
    }

    public void setIsNeedRefreshMsgSummary(boolean isNeedRefreshMsgSummary) {
        this.isNeedRefreshMsgSummary = isNeedRefreshMsgSummary;
    }

    public boolean getIsNeedRefreshMsgSummary() {
        return isNeedRefreshMsgSummary;
    }

    public void setMsgSummaryRefreshing(boolean msgSummaryRefreshing) {
        this.msgSummaryRefreshing = msgSummaryRefreshing;
    }

    /**
     * 获取用户内部消息列表
     *
     * @param bizType
     * @param pageStart
     * @param pageSize
     * @param callback
     */
    public void getUserInternalMsgList(int bizType, int pageStart, int pageSize, ApiCallback callback) {
        GetUserInternalMsgParam param = new GetUserInternalMsgParam();
        param.bizType = bizType;
        param.pageSize = pageSize;
        param.pageStart = pageStart;
        MessageManager.getInstance().getUserInternalMsgList(param, callback);
    }

    /**
     * 获取用户账单消息列表
     *
     * @param bizType
     * @param pageStart
     * @param pageSize
     * @param callback
     */
    public void getStatementMsgList(int bizType, int pageStart, int pageSize, ApiCallback callback) {
        GetStatementMsgParam param = new GetStatementMsgParam();
        param.bizType = bizType;
        param.pageSize = pageSize;
        param.pageStart = pageStart;
        MessageManager.getInstance().getStatementMsgList(param, callback);
    }

    /**
     * The time range and page size go to the request unchanged; this method and the next two take
     * an IWXKAPICallback rather than an ApiCallback.
     */
    public void getMessage(long startTime, long endTime, int pageSize, IWXKAPICallback callback) {
        GetMessageParam param = new GetMessageParam();
        param.startTime = startTime;
        param.endTime = endTime;
        param.pageSize = pageSize;
        MessageManager.getInstance().getMessage(param, callback);
    }

    public void getNoticeMessage(IWXKAPICallback callback) {
        BaseApiParam param = new BaseApiParam();
        MessageManager.getInstance().getNoticeMessage(param, callback);
    }

    public void getMessageById(int messageId, IWXKAPICallback callback) {
        GetMessageByIdParam param = new GetMessageByIdParam();
        param.id = messageId;
        MessageManager.getInstance().getMessageById(param, callback);
    }

    /**
     * Starts the screen at once with the whole entity in the extras. startMessageDetailById, by
     * contrast, only returns an intent carrying the id, and the caller must start it.
     */
    public static void startMessageDetailByEntity(Context context, MessageEntity entity) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra(MessageDetailActivity.MESSAGE_KEY, entity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent startMessageDetailById(Context context, int messageId) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra(MessageDetailActivity.MESSAGE_ID_KEY, messageId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}
