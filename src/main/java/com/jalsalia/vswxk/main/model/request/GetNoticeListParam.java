package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

/**
 * Both fields are Strings, so numeric codes go in as text.
 */
public class GetNoticeListParam extends BaseApiParam implements Serializable {

    public String platform = "1"; // 1:app 2:h5
    public String place; // 1:首页上方 2:首页悬浮窗 3:首页浮窗顶部 4:浮窗内部 不传默认显示1:首页上方
}
