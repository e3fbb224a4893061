/*
 * Shared integer and string codes for the share module: result codes passed to listeners, share
 * styles read from ShareBean.shareStyle, platform keys, and bit flags for share channels that
 * combine with bitwise OR.
 */
package com.jalsalia.purchase.shareagent.utils;

public class Constants {

    /**
     * 统一的错误码
     */
    public static final int ERR_OK                      = 0;
    public static final int ERR_FAIL                    = 1;
    public static final int ERR_CANCLE                  = 2;
    public static final int ERR_NOT_SUPPORT             = 3;
    public static final int ERR_NOT_INSTALL             = 4;
    public static final int AUTH_FAIL                   = 5;    // 授权失败
    public static final int ERR_GET_CONTENT_FAIL        = 6;    // 获取分享内容失败
    public static final int ERR_GET_IMG                 = 7;    // 获取图片信息失败
    public static final int ERR_INVALID_PARAM           = 8;    // 非法的参数请检查输入


    /**
     * Style values that share implementations switch on; 3 is not assigned.
     */
    public final static int SHARE_NORMAL            = 0;    //单Feed分享
    public final static int SHARE_Only_IMG          = 1;
    public final static int SHARE_MULTI_IMG         = 2;    //多Feed分享，支持多张图片和文字分享
    public final static int SHARE_WX_XCX            = 4;  //微信小程序分享
    public final static int SHARE_LINK              = 5;    // 仅分享文字和URL
    public final static int SHARE_Only_Text         = 6;    // 仅分享纯文字，不需要分享图片

    public static final String SHARE_WX                 = "wchat";
    public static final String SHARE_QQ                 = "qq";
    public static final String SHARE_WEIBO              = "weibo";
    public static final String SHARE_QQ_ZONE            = "qq_zone";

    public static final String WEIXIN_MIN_PROGRAM_USER_NAME = "gh_000000000000"; //微信小程序原始ID

    public static final String WX_TIMELINE              = "pengyou"; // 朋友圈
    public static final String WX_FRIEND                = "weixin";  // 微信好友

    /**
     * 对外提供分享的form 类型
     * Share_OWNER_ENUM.ordinal()
     */
    public enum SHARE_OWNER_ENUM {
        /**
         * Per the doc comment, callers use ordinal(), so reordering these constants changes their
         * values: TRANSFER is 0 and JINGXUAN_SHARE is 3.
         */
        TRANSFER,
        NORMAL_SHARE,
        INVITED_SHARE,
        JINGXUAN_SHARE
    }

    public static boolean DEBUG = false;
    public final static int SHARE_BY_NONE               = 0;

    //分享到微信好友和朋友圈
    public final static int SHARE_BY_WX_FRIENDS         = 1 << 1;
    public final static int SHARE_BY_WX_ZONE            = 1 << 2; //微信朋友圈
    public final static int SHARE_BY_WX_XCX             = 1 << 0; //微信小程序

    public final static int SHARE_BY_QQ_FRIENDS         = 1 << 3;
    public final static int SHARE_BY_QQ_ZONE            = 1 << 4;

    public final static int SHARE_BY_WEIBO              = 1 << 5;
    public final static int SHARE_BY_QRCODE             = 1 << 6;
    public final static int SHARE_BY_COPY_LINK          = 1 << 7;

    public final static int SHARE_BY_BASE               = 1;

    /**
     * Union of all eight channel bits: 2|4|1|8|16|32|64|128 = 255.
     */
    public final static int SHARE_BY_ALL       = SHARE_BY_WX_FRIENDS
            | SHARE_BY_WX_ZONE
            | SHARE_BY_WX_XCX
            | SHARE_BY_QQ_FRIENDS
            | SHARE_BY_QQ_ZONE
            | SHARE_BY_WEIBO
            | SHARE_BY_QRCODE
            | SHARE_BY_COPY_LINK;

    /**
     * The default set is QR code plus copy link: 64|128 = 192.
     */
    public final static int SHARE_BY_DEFEAULT           = SHARE_BY_QRCODE
            | SHARE_BY_COPY_LINK;

}
