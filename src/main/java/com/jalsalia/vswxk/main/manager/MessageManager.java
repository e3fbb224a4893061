/*
 * Eagerly created singleton that wraps the message-center endpoints, one method per endpoint, each
 * passing the caller's parameter object and callback straight through. Five methods go through
 * ApiRequestUtil.getRequestWithMap with FinalApplication's user secret map and an ApiCallback.
 * Three go through AQueryCallbackUtil.get with the secret from SessionNormalManager and an
 * IWXKAPICallback. The class keeps no state between calls, so the methods can be called in any
 * order and at any time. Each method names the result class that is handed on with its request.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.model.reponse.CheckMsgResult;
import com.jalsalia.vswxk.main.model.reponse.GetMessageByIdResult;
import com.jalsalia.vswxk.main.model.reponse.GetMessageResult;
import com.jalsalia.vswxk.main.model.reponse.GetMessageV2Result;
import com.jalsalia.vswxk.main.model.reponse.GetStatementMsgResult;
import com.jalsalia.vswxk.main.model.reponse.MsgCenterSummaryResult;
import com.jalsalia.vswxk.main.model.request.CheckMessageParam;
import com.jalsalia.vswxk.main.model.request.GetMessageByIdParam;
import com.jalsalia.vswxk.main.model.request.GetMessageParam;
import com.jalsalia.vswxk.main.model.request.GetMessageV2Param;
import com.jalsalia.vswxk.main.model.request.GetStatementMsgParam;
import com.jalsalia.vswxk.main.model.request.GetUserInternalMsgParam;

/**
 * 描述: 消息中心相关接口
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * 校验是否有未读消息
     */
    public void checkMessage(CheckMessageParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/message/checkMessage", param,
                FinalApplication.getUserSecretMap(), CheckMsgResult.class, callback);

    }

    /**
     * Uses the V2 parameter and result types; getMessage below reaches the older getMessages
     * endpoint through the other helper.
     */
    public void getMessagesV2(GetMessageV2Param param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/message/getMessagesV2", param,
                FinalApplication.getUserSecretMap(), GetMessageV2Result.class, callback);
    }

    /**
     * Takes only the base parameters, with no message-specific fields, and names
     * MsgCenterSummaryResult as its result class.
     */
    public void getMsgCenterSummary(BaseApiParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/message/msgCenterSummary", param,
                FinalApplication.getUserSecretMap(), MsgCenterSummaryResult.class, callback);
    }

    /**
     * 结算类消息列表
     */
    public void getStatementMsgList(GetStatementMsgParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/message/getStatementMsgList", param,
                FinalApplication.getUserSecretMap(), GetStatementMsgResult.class, callback);
    }

    /**
     * 平台消息列表
     */
    public void getUserInternalMsgList(GetUserInternalMsgParam param, ApiCallback callback) {
        // Passes GetStatementMsgResult, the same result class as getStatementMsgList, although the
        // endpoint and parameter type differ.
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/message/getUserInternalMsgList", param,
                FinalApplication.getUserSecretMap(), GetStatementMsgResult.class, callback);
    }

    /**
     * 消息列表
     */
    public void getMessage(GetMessageParam param, IWXKAPICallback callback) {
        // Unlike the five methods above, this takes its secret from SessionNormalManager rather
        // than FinalApplication's map, and takes an IWXKAPICallback instead of an ApiCallback.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/message/getMessages", param,
                SessionNormalManager.getUserSercret(), GetMessageResult.class, callback);
    }

    /**
     * 公告消息列表
     */
    public void getNoticeMessage(BaseApiParam param, IWXKAPICallback callback) {
        // Shares GetMessageResult with getMessage, so notice lists and ordinary message lists are
        // handed the same result class.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/message/getNoticeMessages", param,
                SessionNormalManager.getUserSercret(), GetMessageResult.class, callback);
    }

    /**
     * 单条消息
     */
    public void getMessageById(GetMessageByIdParam param, IWXKAPICallback callback) {
        AQueryCallbackUtil.get("https://api.shop.example/vsp/message/getMessageById", param,
                SessionNormalManager.getUserSercret(), GetMessageByIdResult.class, callback);
    }
}
