package shareres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class ShareStrings {
    public static int COPY_SUCCESS = R.string.COPY_SUCCESS;
    public static int IMAGE_DOWNLOAD = R.string.IMAGE_DOWNLOAD;
    public static int LINK_ONLY_SHARE = R.string.LINK_ONLY_SHARE;
    public static int QQ_NOT_INSTALLED = R.string.QQ_NOT_INSTALLED;
    public static int QR_CODE_FAILED = R.string.QR_CODE_FAILED;
    public static int SAVE_SUCCESS = R.string.SAVE_SUCCESS;
    public static int SHARE_CANCEL = R.string.SHARE_CANCEL;
    public static int SHARE_FAILED = R.string.SHARE_FAILED;
    public static int SHARE_SUCCESS = R.string.SHARE_SUCCESS;
    public static int SHARE_TIMEOUT = R.string.SHARE_TIMEOUT;
    public static int VIDEO_DOWNLOAD = R.string.VIDEO_DOWNLOAD;
    public static int WX_NOT_INSTALLED = R.string.WX_NOT_INSTALLED;
    public static int WX_NOT_SUPPORTED = R.string.WX_NOT_SUPPORTED;
    public static int copyLinkTitle = R.string.copyLinkTitle;
    public static int copy_link = R.string.copy_link;
    public static int saveVideoTitle = R.string.saveVideoTitle;
    public static int save_images = R.string.save_images;
    public static int save_video = R.string.save_video;
    public static int selfShareTitle = R.string.selfShareTitle;
    public static int share_tips_copy_link = R.string.share_tips_copy_link;
    public static int share_tips_download_all_pic = R.string.share_tips_download_all_pic;
    public static int share_tips_download_pic_video = R.string.share_tips_download_pic_video;
}
