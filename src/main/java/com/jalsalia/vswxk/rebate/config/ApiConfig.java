/*
 * Endpoint URL constants for the rebate APIs: the mixed module list, ordinary and super rebate
 * lists, the task list, single lookups by code, and preview jump information. All of them share
 * one host. The two preview-info endpoints sit under a rebate path, and the rest sit under a
 * spread path.
 */
package com.jalsalia.vswxk.rebate.config;

public class ApiConfig {
    public static final String URL_GET_MIXED_REBATE_LIST = "https://api.shop.example/vsp/spread/module";
    //获取返利列表
    public static final String URL_GET_REBATE_LIST = "https://api.shop.example/vsp/spread/getRebateBuyList";
    //获取单个返利信息
    public static final String URL_GET_SINGLE_REBATE = "https://api.shop.example/vsp/spread/getRebateBuyByCode";
    //获取超级返利列表
    public static final String URL_GET_SUPER_REBATE_LIST = "https://api.shop.example/vsp/spread/v2/getSuperRebateList";
    //获取大咖端任务列表
    public static final String URL_GET_TASK_SUPER_REBATE_LIST = "https://api.shop.example/vsp/spread/getTaskSuperRebateList";
    //获取单个超级返利信息
    public static final String URL_GET_SINGLE_SUPER_REBATE = "https://api.shop.example/vsp/spread/getSuperRebateByCode";
    //获取预览返利跳转信息
    public static final String URL_GET_REBATE_INFO = "https://api.shop.example/vsp/rebate/getWebRebateInfo";
    //获取预览超级返利跳转信息
    public static final String URL_GET_SUPER_REBATE_INFO = "https://api.shop.example/vsp/rebate/getSuperRebateInfo";
}
