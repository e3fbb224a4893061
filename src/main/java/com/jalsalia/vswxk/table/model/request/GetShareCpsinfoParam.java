/*
 * Request for app share info; it adds nothing to BaseRptParam.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 请求APP分享信息
 */
public class GetShareCpsinfoParam extends BaseRptParam {

    public GetShareCpsinfoParam(){ }

}
