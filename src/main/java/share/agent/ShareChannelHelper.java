package share.agent;

import android.text.TextUtils;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;

/**
 * Maps the channel names of a server share model (the names {@link ShareAgent#getChannelName}
 * uses) to the bit-flag channel ids of the share agent, and finds a model's channel by id.
 * Unknown names give 0.
 */
public final class ShareChannelHelper {

    private static final ShareChannelHelper INSTANCE = new ShareChannelHelper();

    public static ShareChannelHelper getInstance() {
        return INSTANCE;
    }

    private ShareChannelHelper() {
    }

    public int getShareId(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        switch (channel) {
            case "weixin_miniprogram":
                return 1;
            case "weixin_friend":
                return 2;
            case "weixin_circle":
                return 4;
            case "qq_friend":
                return 8;
            case "qq_qzone":
                return 16;
            case "barcode":
                return 32;
            case "link_only":
                return 64;
            case "password_only":
                return 512;
            default:
                return 0;
        }
    }

    public int getChannelId(String channel) {
        return getShareId(channel);
    }

    /** The model's channel with the given id, or null when it has none. */
    public AdpCommonShareModel.AdpCommonShareChannelModel getChannelModel(AdpCommonShareModel model, int shareId) {
        if (model == null || model.shareChannels == null) {
            return null;
        }
        for (AdpCommonShareModel.AdpCommonShareChannelModel channelModel : model.shareChannels) {
            if (channelModel != null && getShareId(channelModel.channel) == shareId) {
                return channelModel;
            }
        }
        return null;
    }

    public AdpCommonShareModel.AdpCommonShareChannelModel findChannel(AdpCommonShareModel model, int shareId) {
        return getChannelModel(model, shareId);
    }
}
