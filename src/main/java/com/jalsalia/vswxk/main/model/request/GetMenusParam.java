/*
 * Menu request parameters whose platform defaults to 1 and whose ucode is left null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

// 获取主页菜单的参数
public class GetMenusParam extends BaseApiParam {
    public int platform = 1;//   请求来源 1 android 2 ios


    public String ucode;
    public GetMenusParam() {

    }

}
