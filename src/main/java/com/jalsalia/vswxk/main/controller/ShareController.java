/*
 * Opens share flows: either an in-app share page whose intent comes from CouponMiddleShareHelper,
 * or the common share dialog sent through ShareReporter. startCommonShare chooses between them
 * from the CommonShareVo. Panel 2 with middle-page info goes to the share page; anything else goes
 * to the dialog, with a JSON event object built from the ShareInfoV2Param. The shorter
 * startCommonNormalShare overloads fill in defaults and call longer ones, and the longest copy the
 * share info, panel and copy text from the vo into a CommonShareBean.
 */
package com.jalsalia.vswxk.main.controller;

import app.share.host.ShareReadyListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.manager.ShareReporter;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.helper.CouponMiddleShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {

    private static final ShareController mController = new ShareController();
    /**
     * A public alias for the same instance that getInstance returns.
     */
    public static final ShareController instance = mController;

    public static ShareController getInstance() {
        return mController;
    }

    public Intent getCommonNewShareCreateActivityIntent(Context context, ShareInfoV2Param shareInfoParam, AdpCommonShareModel adpCommonShareModel) {
        // Passes 0 as spareSpecifyId.
        return getCommonNewShareCreateActivityIntent(context, shareInfoParam, adpCommonShareModel, 0);
    }

    public void startCommonNewShareCreateActivity(Activity context, ShareInfoV2Param shareInfoParam, AdpCommonShareModel adpCommonShareModel) {
        context.startActivity(getCommonNewShareCreateActivityIntent(context, shareInfoParam, adpCommonShareModel));
    }

    public void startCommonNormalShare(Activity context, CommonShareVo commonShareVo, String originId, int shareType,
                                       String extendEventObject, boolean isEnableDownload,
                                       ArrayList<String> downloadImgPathList, ShareReadyListener shareReadyListener) {
        // Passes true as isDefaultDownload, which becomes the bean's needCheckPermission.
        startCommonNormalShare(context, commonShareVo, originId, shareType, extendEventObject, isEnableDownload, true,
                downloadImgPathList, shareReadyListener);
    }

    public void startCommonShare(Activity context, CommonShareVo commonShareVo, ShareInfoV2Param shareInfoParam) {

        // A null vo makes this method do nothing; no page or dialog opens.
        if (commonShareVo == null) {
            return;
        }
        // The share page needs all three: panel 2, a non-null commonShareInfo and a non-null
        // middlePageInfo. For example, panel 2 with a null middlePageInfo falls back to the
        // dialog.
        if (commonShareVo.sharePanel == 2 && commonShareVo.commonShareInfo != null && commonShareVo.commonShareInfo.middlePageInfo != null) {
            ShareController.getInstance().startCommonNewShareCreateActivity(context, shareInfoParam, commonShareVo.commonShareInfo);
        } else {
            // Builds {localShareOwner: {type, target_id, ad_code, url}} from the share param. If
            // put throws JSONException, for example for a null owner key, the event object stays
            // empty and serializes as {}.
            Map<String, Object> localObject = new HashMap<>();
            localObject.put("type", shareInfoParam.shareType);
            localObject.put("target_id", shareInfoParam.shareId);
            localObject.put("ad_code", shareInfoParam.adCode);
            localObject.put("url", shareInfoParam.landUrl);
            JSONObject extendEventObj = new JSONObject();
            try {
                extendEventObj.put(shareInfoParam.localShareOwner, new JSONObject(localObject));
            } catch (JSONException e) {
                VSLog.d(e.getMessage());
            }
            // The share type goes in the last position, which the five-argument overload reads as
            // shareSource.
            ShareController.getInstance().startCommonNormalShare(
                    context,
                    commonShareVo,
                    shareInfoParam.localOriginId,
                    extendEventObj.toString(),
                    shareInfoParam.shareType
            );
        }
    }


    /**
     * 构建应用内分享页面的Intent
     *
     * @param context
     * @param shareInfoParam
     * @param adpCommonShareModel
     * @param spareSpecifyId      返回上一层界面要找到界面的id。
     */
    public Intent getCommonNewShareCreateActivityIntent(Context context, ShareInfoV2Param shareInfoParam, AdpCommonShareModel adpCommonShareModel, int spareSpecifyId) {
        // Adds the three extras to the helper's intent; the returned intent is not started here.
        Intent intent = CouponMiddleShareHelper.INSTANCE.buildShareIntent(context);
        intent.putExtra("tag_share_param", shareInfoParam);
        intent.putExtra("tag_share_model", adpCommonShareModel);
        intent.putExtra("tag_return_specify_id_param", spareSpecifyId);
        return intent;
    }

    public void startCommonNewShareCreateActivity(Activity context, String from) {
        Intent intent = CouponMiddleShareHelper.INSTANCE.buildShareIntent(context);
        intent.putExtra("entranceInfo", from);
        context.startActivity(intent);
    }

    /**
     * 打开分享弹框
     *
     * @param context
     * @param commonShareVo
     * @param originId
     * @param extendEventObject
     */
    public void startCommonNormalShare(Activity context, CommonShareVo commonShareVo, String originId,
                                       String extendEventObject) {
        // Passes an empty shareSource.
        startCommonNormalShare(context, commonShareVo, originId, extendEventObject, "");
    }

    /**
     * 打开分享弹框
     *
     * @param context
     * @param commonShareVo
     * @param originId
     * @param extendEventObject
     * @param shareSource
     */

    public void startCommonNormalShare(Activity context, CommonShareVo commonShareVo, String originId,
                                       String extendEventObject, String shareSource) {
        CommonShareBean shareBean = new CommonShareBean();
        // commonShareVo must not be null, because its fields are read here before anything is
        // sent.
        shareBean.adpCommonShareModel = commonShareVo.commonShareInfo;
        shareBean.sharePanel = commonShareVo.sharePanel;
        shareBean.shareSource = shareSource;
        shareBean.originid = originId;
        shareBean.extendEventObject = extendEventObject;
        // The bean's shareType is always 1 here; in the long overload below, the caller's share
        // type goes to shareStyle instead.
        shareBean.shareType = 1;
        shareBean.copyText = commonShareVo._copyText;
        ShareReporter.shareCommon(context, shareBean);
    }

    /**
     * 打开分享弹框
     *
     * @param context
     * @param commonShareVo
     * @param originId
     * @param shareType
     * @param extendEventObject
     * @param isEnableDownload  是否可以下载
     */
    public void startCommonNormalShare(Activity context, CommonShareVo commonShareVo, String originId, int shareType, String extendEventObject, boolean isEnableDownload, boolean isDefaultDownload, ArrayList<String> downloadImgPathList, final ShareReadyListener shareReadyListener) {
        CommonShareBean shareBean = new CommonShareBean();
        shareBean.adpCommonShareModel = commonShareVo.commonShareInfo;
        shareBean.sharePanel = commonShareVo.sharePanel;
        shareBean.shareStyle = shareType;
        shareBean.originid = originId;
        shareBean.extendEventObject = extendEventObject;
        shareBean.shareType = 1;
        shareBean.isEnableDownload = isEnableDownload;
        // isDefaultDownload is stored as needCheckPermission.
        shareBean.needCheckPermission = isDefaultDownload;
        shareBean.downloadImgPathList = downloadImgPathList;
        shareBean.copyText = commonShareVo._copyText;
        // Unlike the shorter path, which calls shareCommon, this path gives shareReadyListener to
        // ShareReporter.
        ShareReporter.shareCommonWithCallback(context, shareBean, shareReadyListener);
    }

}
