/*
 * Request parameters for the platform.update.info.get service, filled in with the device's SDK
 * level, its lowercased model and its release name, and asking for the download, update and
 * version fields.
 */
package com.jalsalia.vswxk.main.model.request;

import android.os.Build;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

public class VersionParam extends BaseMApiParam {
	//Denote which client requests the version service.
	public String client = "android";
	public String os_version = Build.VERSION.SDK_INT + "";
	public String phone_brand = Build.MODEL.toLowerCase();
	public String os = Build.VERSION.RELEASE;
	public String net_condiction;
	public String cps_id;
	public String cps_name;
	public String vendor_market;
	public String fields = "download_address,update_info,update_type,version_code,official_address";
	public String bit ;
	public String service = "platform.update.info.get";
}
