/*
 * Requests one page of messages of a fixed type through MessageController and passes the outcome
 * to an attached view. loadMessages stores the refresh flag and the offset, which the shared
 * requestCallback reads back when the reply arrives. detachView drops the view so later replies
 * are not shown.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.controller.MessageController;

import java.util.ArrayList;
import java.util.List;

public class MessageListPresenter {
    private int requestOffset;
    private int pageSize = 20;
    private int pageIndex;
    private int messageType;
    private boolean isRefresh;

    private List messageList = new ArrayList();
    public MessageListView view;

    public interface MessageListView {
        void onSucessRefreshUI(List result,int msgType, boolean isLoadMoreValid, boolean isRefresh);
        void onFailedRefreshUI(String msg);
    }

    /**
     * A null status object is ignored entirely, so the view is not told about it.
     */
    private BaseApiCallback requestCallback = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIError) {
            if (vipAPIError != null) {
                super.onFailed(vipAPIError);
                notifyFailed(vipAPIError.getMessage());
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            if (error != null) {
                super.onNetWorkError(error);
                notifyFailed(error.getMessage());
            }
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (data instanceof List) {
                List result = (List) data;
                if(view != null) {
                    // The flag is true whenever the reply size differs from 20. A reply of 20
                    // items gives false, and one of 7 gives true.
                    view.onSucessRefreshUI(result, messageType,result == null || result.size() != pageSize , isRefresh);
                }
            } else {
                notifyFailed("");
            }
        }
    };

    public MessageListPresenter(MessageListView viewUI, int message_type, int pageIndex) {
        view = viewUI;
        this.messageType = message_type;
        this.pageIndex = pageIndex;
    }

    /**
     * When messageList has entries, it is delivered again as a success with the flag set to true.
     * Otherwise msg goes to the view, if one is attached.
     */
    private void notifyFailed(String msg) {
        if(messageList != null && messageList.size() > 0) {
            view.onSucessRefreshUI(messageList, messageType, true, isRefresh);
        } else {
            if (view != null) {
                view.onFailedRefreshUI(msg);
            }
        }
    }

    private void requestMessages() {
        // Only types 1 and 2 send a request. Any other type sends nothing, and no callback runs.
        if(messageType == 1) {
            MessageController.getInstance().getStatementMsgList(pageIndex, requestOffset, pageSize, requestCallback);
        } else if (messageType == 2) {
            MessageController.getInstance().getUserInternalMsgList(pageIndex, requestOffset, pageSize, requestCallback);
        }
    }

    public void detachView() {
        if(view != null) {
            view = null;
        }
    }

    public void loadMessages(boolean isRefresh, int pageIndex) {
        this.isRefresh = isRefresh;
        // The argument is stored in requestOffset. The pageIndex field keeps its constructor
        // value, and both are sent.
        this.requestOffset = pageIndex;
        requestMessages();
    }
}
