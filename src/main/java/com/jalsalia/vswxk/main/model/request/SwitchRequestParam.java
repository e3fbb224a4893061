/*
 * Switch-query request inputs that repeat the base signing fields under snake_case names and add
 * device, screen and network details. Field initializers run after the BaseApiParam constructor,
 * so each copied value takes whatever the base held at that moment. Later changes to the base
 * fields do not reach these copies.
 */
package com.jalsalia.vswxk.main.model.request;

import app.config.AppConfig;

import android.os.Build;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;

public class SwitchRequestParam extends BaseApiParam {
    /**
     * Shares its name with the inherited field, so it hides super.api_key while starting with its
     * value; warehouse and timestamp work the same way.
     */
    public String api_key = super.api_key;//api公钥
    public String warehouse = super.warehouse;//仓库
    public String app_name = appName;//app名称
    public String app_version = appVersion;//版本名称
    public String format;//接口返回数据的格式
    public String api_sign;//签名校验
    public String client;//客户端平台
    public String mars_cid = marsCid;//mars的cid
    public long timestamp = super.timestamp;//生成签名的时间戳
    /**
     * Network type, screen width and height, channel id and OS version are all read once, at
     * construction; later network or screen changes are not reflected.
     */
    public String net = NetworkUtils.getNetworkTypeName(BaseApplication.getAppContext());
    public String area_id = "104104";
    public String width = String.valueOf(ScreenUtils.getScreenWidth());
    public String height = String.valueOf(ScreenUtils.getScreenHeight());
    public String user_token;//用户登录后，返回唯一标识调用接口需要传递的参数
    public String standby_id = AppConfig.getChannelId(BaseApplication.getAppContext()); //各渠道的id
    public String os_version = String.valueOf(Build.VERSION.SDK_INT);//android 版本信息
    public String user_id = ucode;//用户id
    public String switch_code;//开关code 可多个使用逗号分隔（string）
    public String switch_id;//id 可多个使用逗号分隔（int）
    public String newcustomer;//[0(老会员),1(新会员)]
    public String wap_consumer;//是否wap端消费者[0(非),1(是)]
}
