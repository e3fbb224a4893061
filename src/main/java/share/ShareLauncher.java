/*
 * Copies a BaseSpreadEntity into a ShareStartEntity and hands it to
 * ShareReporter.startShareWithCallback, which starts sharing from the given activity. share is the
 * same call with no ready listener. A null entity makes both methods return without doing
 * anything. Most fields are copied under the same name. Some are renamed, such as adcode to
 * ad_code, schemeCode to shareAppKey and wxXiaochengxuUrl to path. linkUrl comes from the url
 * argument rather than from the entity.
 */
package share;

import app.share.host.ShareReadyListener;

import android.app.Activity;

import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.main.manager.ShareReporter;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

public class ShareLauncher {
    private static final ShareLauncher INSTANCE = new ShareLauncher();

    private ShareLauncher() {

    }


    public static void share(Activity activity, BaseSpreadEntity data, String url) {
        shareWithCallback(activity, data, url, null);
    }


    public static void shareWithCallback(Activity activity, BaseSpreadEntity data, String url, ShareReadyListener shareReadyListener) {
        if (data == null) {
            return;
        }
        ShareStartEntity shareStartEntity = new ShareStartEntity();
        shareStartEntity.originid = data.originid;
        shareStartEntity.ad_code = data.adcode;
        shareStartEntity.shareAppKey = data.schemeCode;
        shareStartEntity.title = data.shareTitle;
        shareStartEntity.desc = data.description;
        shareStartEntity.imageURL = data.shareImgUrl;
        // The url argument is used as the link, so a caller can share a URL that differs from
        // anything stored in the entity.
        shareStartEntity.linkUrl = url;
        shareStartEntity.rebateData = data.rebateData;
        shareStartEntity.path = data.wxXiaochengxuUrl;
        shareStartEntity.channel = data.channel;
        shareStartEntity.isEnableWxMiniPro = data.isEnableWxMiniPro;
        shareStartEntity.isEnableDownload = data.isEnableDownload;
        shareStartEntity.needCheckPermission = data.needCheckPermission;
        // Only the list references are assigned here, so the same list objects are shared by data
        // and the start entity.
        shareStartEntity.downloadImgPathList = data.downloadImgPathList;
        shareStartEntity.miniProgramImgUrl = data.miniProgramImgUrl;
        // shareMask is fixed at 0xff, with all eight low bits set, instead of being taken from the
        // entity.
        shareStartEntity.shareMask = 0xff;
        shareStartEntity.multiImgPathList = data.multiImgPathList;
        shareStartEntity.shareStyle = data.shareStyle;
        shareStartEntity.promotion_type = data.promotion_type;
        shareStartEntity.poster_style = data.poster_style;
        shareStartEntity.productid = data.productId;
        shareStartEntity.vipPrice = data.vipPrice;
        shareStartEntity.extendEventObject = data.extendEventObject;
        shareStartEntity.shareType = data.shareType;
        shareStartEntity.entryId = data.entryId;
        shareStartEntity.tid = data.tid;
        shareStartEntity.spuId = data.spuId;
        shareStartEntity.copyText = data.copyText;
        shareStartEntity.isVideo = data.isVideo;
        shareStartEntity.materialType = data.materialType;
        shareStartEntity.videoUrl = data.videoUrl;
        shareStartEntity.isShouldShowPosterImg = data.isShouldShowPosterImg;
        shareStartEntity.type = data.type;
        shareStartEntity.weixinSmallType = data.weixinSmallType;
        // posterBitmap is a static field on both classes, so this copies class-wide state, not a
        // per-entity value. It is set before startShareWithCallback so it is already in place when
        // sharing starts.
        ShareStartEntity.posterBitmap = BaseSpreadEntity.posterBitmap;
        ShareReporter.startShareWithCallback(activity, shareStartEntity, shareReadyListener);
    }

}
