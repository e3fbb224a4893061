/*
 * Holds share data for posters: share texts and links, poster templates, the user's nickname info
 * and a QR code. posterLocalType picks the style family, 0 for goods and 1 for invitations.
 * isPosterSupportStyle checks a template's type string against the names in that family's enum.
 * Each style enum's toString returns its lowercase style name, and the comparison depends on that.
 */
package com.jalsalia.vswxk.main.model.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * 分享
 */
public class ShareInfoNewBase implements Serializable {
    public ShareInfo shareInfo;
    public List<PosterInfoVo> posterInfos;
    public UserNicknameInfo userNickname;
    public String wxXiaochengxuQRCodeUrl;		// 二维码地址	String
    public String wxXiaochengxuQRCodeContent;
    /**
     * 类型（0：商品分享 posterType商品 1：邀请拉新 posterType邀请）
     */
    public int posterLocalType = 0;

    /**
     * Returns false for a null item, for any posterLocalType other than 0 or 1, and for a type
     * outside the chosen family. For example, type "style5" passes when posterLocalType is 0 but
     * fails when it is 1, because the invitation family only has style1 to style4.
     */
    public boolean isPosterSupportStyle(PosterInfoVo item) {
        if (item == null) {
            return false;
        }

        switch (posterLocalType) {
            case 0:
                // equals is called on the enum's string, so a null item.type fails the match
                // instead of throwing.
                if (PosterInfoVo.PosterStyleGoods.STYLE1.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE2.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE3.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE4.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE5.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE6.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleGoods.STYLE7.toString().equals(item.type)) {
                    return true;
                }
                return false;
            case 1:
                if (PosterInfoVo.PosterStyleInvited.STYLE1.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleInvited.STYLE2.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleInvited.STYLE3.toString().equals(item.type)
                        || PosterInfoVo.PosterStyleInvited.STYLE4.toString().equals(item.type)) {
                    return true;
                }
                return false;
            default:
                break;
        }

        return false;
    }

    public static class ShareInfo implements Serializable {
        public String wxXiaochengxuUrl;		// 二维码地址	String 非空
        public String shareImgUrl;		// 分享图片	String
        public String shareTitle;		// 分享标题	String
        public String shareText;		    // 分享内容	String
        public String wxShareText;		// 微信分享内容	String
        public String wxSmallShareImgUrl;	// 微信小程序分享图片	String
        public String description;		// 描述	String
        public String cpsUrl;
        public String shareCode;
        public String shortLink;
        public String shortLinkTips;
        public Rebate rebate;

        public String schemeCode;
    }


    public static class PosterInfoVo implements Serializable {
        public String type;
        public String tplName;//本地命名的海报名称;
        public String tplImageUrl;//模板大图。
        public String recommend;//安卓是否推荐使用该模板：
        public int downloadCount = 0;
        public String logoImgUrl;
        /**
         * toString returns the lowercase name passed to the constructor, so STYLE3 gives "style3",
         * not "STYLE3".
         */
        public enum PosterStyleInvited {
            STYLE1("style1"),STYLE2("style2"), STYLE3("style3"),STYLE4("style4");
            private final String styleName;
            PosterStyleInvited(String s) {
                styleName = s;
            }
            @Override
            @NonNull
            public String toString() {
                return this.styleName;
            }
        }
        /**
         * Follows the same pattern as PosterStyleInvited, with seven styles for goods posters.
         */
        public enum PosterStyleGoods {
            STYLE1("style1"),STYLE2("style2"), STYLE3("style3"),STYLE4("style4"),STYLE5("style5"),STYLE6("style6"), STYLE7("style7");
            private final String styleName;
            PosterStyleGoods(String s) {
                styleName = s;
            }
            @Override
            @NonNull
            public String toString() {
                return this.styleName;
            }
        }
    }


    public static class UserNicknameInfo implements Serializable {
        public String picture;		//	头像	String
        public String nickname;		//	昵称	String
        public String userId;		//	用户id	String
    }

    /**
     * Commission values are kept as strings, with a separate value for new customers and a sign
     * string.
     */
    public static class Rebate implements Serializable {
        public String commissionValue;
        public String commissionValueNewcust;
        public String sign;
    }
}
