/*
 * Lists message rows in a ListView, keeping one ViewHolderMsg per row view in its tag and
 * refilling it on every getView. The row layout depends on messageCategory: 2 shows the time and
 * the content, while 1 shows the creation time in the content view. Tapping a row with checkStatus
 * 0 marks it read locally, records its bizType in the static redMsgList, broadcasts the read count
 * for category 1 and asks MessageController to record the check. Every tap then opens the
 * message's jump target and logs the click.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.broadcast.BroadcastActions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.StatementMsgVO;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import app.image.FrescoHelper;

import broadcast.LocalBroadcastHelper;

import java.util.HashMap;
import java.util.List;

public class SubMsgListAdapter extends BaseAdapter {
    /**
     * Adopted by reference from setData or the first appendData, so later appends write into the
     * caller's list.
     */
    private List<StatementMsgVO> dataList;
    /**
     * Category of this adapter, copied into each row's holder for its click handler.
     */
    private int messageCategory;
    //记录已点击的红点消息
    private static HashMap<Integer, Integer> redMsgList = new HashMap<>();

    private Context mContext;

    public SubMsgListAdapter(Context context,int msgCategory){
        this.mContext = context;
        this.messageCategory = msgCategory;
        // The map is static and shared by all instances, so creating an adapter also resets the
        // read record seen by any other instance.
        redMsgList.clear();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public List<StatementMsgVO> getDataList() { return dataList; }

    @Override
    public Object getItem(int i) {
        // Null past the end or when no data is set; negative indexes are not checked.
        return dataList != null && i < dataList.size() ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final StatementMsgVO statementMsgVO = dataList.get(i);
        ViewHolderMsg holder = null;
        if (view == null) {
            // Inflated without a parent; the holder is stored as the tag so recycled views skip
            // the view lookups.
            view = LayoutInflater.from(mContext).inflate(ResourceIds3.layout_msg_item,null);
            holder = new ViewHolderMsg(view,mContext);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolderMsg)view.getTag();
        }

        refreshMessageItemView(holder,statementMsgVO);
        return view;
    }

    private void refreshMessageItemView(ViewHolderMsg holderMsg,StatementMsgVO statementMsgVO){
        if(holderMsg == null || statementMsgVO == null){
            return;
        }

        FrescoHelper.urlRequest(statementMsgVO.picUrl).into(holderMsg.picView);
        holderMsg.titleView.setText(statementMsgVO.title);
        // A category other than 1 or 2 leaves the time and content views as a recycled row last
        // had them.
        if(2 == messageCategory){
            holderMsg.timeView.setVisibility(View.VISIBLE);
            holderMsg.timeView.setText(statementMsgVO.createTime);
            holderMsg.contentView.setText(statementMsgVO.content);
        }
        else if (1 == messageCategory){
            holderMsg.contentView.setText(statementMsgVO.createTime);
            holderMsg.timeView.setVisibility(View.GONE);
        }

        boolean isTopUp = statementMsgVO.isTopUp == 1;
        holderMsg.topUpView.setVisibility(isTopUp ? View.VISIBLE : View.GONE);

        // The tag carries the currently bound message, so the click listener, created once per row
        // view, acts on whichever message the row shows now.
        holderMsg.titleView.setTag(statementMsgVO);
        // Copied here because the static holder class cannot read the adapter's field.
        holderMsg.category = messageCategory;

        // checkStatus 0 marks an unread message and shows its dot.
        holderMsg.statusView.setVisibility(statementMsgVO.checkStatus == 0 ? View.VISIBLE : View.GONE);
    }

    public void appendData(List<StatementMsgVO> data){
        if(dataList == null){
            dataList = data;
        }
        else {
            // data must be non-null once a list is held.
            dataList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void setData(List<StatementMsgVO> data){
        dataList = data;
        notifyDataSetChanged();
    }

    static class ViewHolderMsg{
        public VipImageView picView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public TextView topUpView;
        public View statusView;
        public int category;

        private Context context;

        public ViewHolderMsg(View view,Context _context){
            context = _context;
            picView = (VipImageView)view.findViewById(ResourceIds2.msg_pic);
            titleView = (TextView)view.findViewById(ResourceIds2.msg_title);
            contentView = (TextView)view.findViewById(ResourceIds2.msg_content);
            timeView = (TextView)view.findViewById(ResourceIds2.msg_time);
            topUpView = (TextView)view.findViewById(ResourceIds2.topup);

            statusView = (View)view.findViewById(ResourceIds2.msg_check_status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens until refreshMessageItemView has tagged the title.
                    if(titleView.getTag() instanceof StatementMsgVO){
                        StatementMsgVO messageItem = (StatementMsgVO)titleView.getTag();
                        // Read-marking runs only for an unread message, so a second tap only
                        // navigates and logs.
                        if(messageItem.checkStatus == 0){
                            if(statusView != null){
                                statusView.setVisibility(View.GONE);
                            }

                            MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
                            // Set locally before the server call, whose callbacks do nothing, so
                            // the dot stays hidden whatever that call returns.
                            messageItem.checkStatus = 1;
                            // Keyed by bizType with value 1, so the map's size counts distinct
                            // business types read; e.g. taps on types 5, 5 and 7 leave size 2.
                            SubMsgListAdapter.getRedMsgList().put(messageItem.bizType,1);
                            // Only category 1 broadcasts the count.
                            if(1 == category){
                                notifyRedMsgChanged();
                            }

                            MessageController.getInstance().checkMessage(category,messageItem.id,messageItem.bizType,new ApiCallback(){

                                @Override
                                public void onSuccess(Object data, int total, String msg, String requestId) {

                                }

                                @Override
                                public void onFailed(Object data, int errorCode, String msg) {

                                }

                                @Override
                                public void onNetWorkError(VipAPIStatus exception) {

                                }
                            });
                        }

                        // Runs on every tap, whether the message was unread or not.
                        openMessageDetail(_context,messageItem);

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("type",String.valueOf(category));
                        jsonObject.addProperty("bizType",String.valueOf(messageItem.bizType));
                        jsonObject.addProperty("msgId",String.valueOf(messageItem.id));
                        EventTracker.logActivityWithParam("active_weixiangke_message_detail_click",jsonObject.toString());

                        CpPage.enter(new CpPage("page_weixiangke_message_detail"));
                    }
                }
            });
        }
    }

    private static void openMessageDetail(Context context,StatementMsgVO statementMsgVO){
        navigate(context,statementMsgVO);
    }

    private static void notifyRedMsgChanged(){
        sendRedMsgBroadcast();
    }

    private static HashMap getRedMsgList(){
        return redMsgList;
    }

    /**
     * 每个子消息跳转
     * @param context
     * @param statementMsgVO
     */
    private static void navigate(Context context,StatementMsgVO statementMsgVO){
        if(statementMsgVO == null){
            return;
        }

        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.adCode = statementMsgVO.adCode;

        jumpEntity.destUrlType = statementMsgVO.urlType;
        jumpEntity.destUrl = statementMsgVO.url;
        jumpEntity.productId = statementMsgVO.goodsId;
        // Sharing is turned off for every jump made from this list.
        jumpEntity.isSupportShare = "0";
        MainJumpController.pageJump(context,jumpEntity);
    }

    private static void sendRedMsgBroadcast(){
        // Nothing is sent while the map is empty; otherwise the extra "red" holds the map size,
        // e.g. 2 after reads of bizTypes 5 and 7.
        if(redMsgList != null && redMsgList.size() > 0){
            int count = redMsgList.size();

            Intent intent = new Intent();
            intent.putExtra("red",count);
            intent.setAction(BroadcastActions.msgReadNoticeAction);

            LocalBroadcastHelper.sendLocal(intent);
        }
    }
}
