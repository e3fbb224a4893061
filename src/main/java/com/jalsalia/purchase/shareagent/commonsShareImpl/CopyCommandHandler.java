/*
 * Copies a share's command text to the clipboard as one share channel. share() finds the material
 * and runs the base gate. On a non-empty command it copies the text, shows a toast and reports
 * result 0.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;

import share.agent.ShareChannelHelper;
import app.share.host.ShareListener;

public class CopyCommandHandler extends BaseShareHandler {

    public CopyCommandHandler(Object shareTarget, int shareType, CommonShareBean bean, AdpCommonShareModel.AdpCommonShareMaterialModel material) {
        super(shareTarget, shareType, bean);
        // A null material here makes share() look it up through the channel instead.
        this.material = material;
    }

    /**
     * Stores the text as a plain-text clip under a fixed label, replacing the current clip, then
     * shows a long toast.
     */
    private void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipManager.setPrimaryClip(ClipData.newPlainText("wxk_text_label", text));
        ToastUtils.showLongToast("口令已复制");
    }

    /**
     * Prefers the material given to the constructor. Otherwise it looks up the channel by
     * shareType, stores channelModel and sets material from it.
     */
    private AdpCommonShareModel.AdpCommonShareMaterialModel getMaterialModel() {
        if (material != null) {
            return material;
        }
        if (this.shareBean != null) {
            channelModel = ShareChannelHelper.getInstance().getChannelModel(shareBean.adpCommonShareModel, shareType);
            if (channelModel != null) {
                material = channelModel.shareMaterial;
                return material;
            }
        }
        return null;
    }

    /**
     * Always returns true. getMaterialModel runs before super.share so that the base white-list
     * check sees the stored material. A missing material or an empty command reports nothing, and
     * a failed gate reports 6 from the base.
     */
    @Override
    public boolean share(final ShareListener callback, final Activity activity) {
        AdpCommonShareModel.AdpCommonShareMaterialModel shareMaterialModel = getMaterialModel();
        if (shareMaterialModel != null && super.share(callback, activity)) {
            String command = shareMaterialModel.command;
            if (!TextUtils.isEmpty(command)) {
                copyToClipboard(activity, command);
                notifyCallback(callback, shareType, 0);
            }
        }
        return true;
    }

}
