/*
 * A message record with id, title, content, picture, link and link type, creation time and check
 * status.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class BaseMsgVO implements Serializable {
    public long id;

    public String content;

    public String adCode;

    public int bizType;

    public String goodsId;

    public String title;

    public String picUrl;

    public int urlType;

    public String remark;

    public String createTime;

    public String url;

    public int checkStatus;
}
