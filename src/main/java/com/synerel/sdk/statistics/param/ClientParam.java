/*
 * Client-level tracking fields, added on top of BaseParam's id, session and random values. The
 * constructor sets the OS name to "android", the release version and the lower-cased model. The
 * factory field takes the device brand when the object is created. Other fields stay null until
 * callers set them. ExtData groups device hardware details and writes itself out as JSON.
 */
package com.synerel.sdk.statistics.param;

import android.annotation.SuppressLint;
import android.os.Build;

import com.synerel.sdk.base.utils.JsonUtils;

public class ClientParam extends BaseParam {

	/*
	 * 业务模块 android,ios,web,api等用于区分不同平台，运营决策部门可以有一个大致区分的指标。
	 */
	public String opsystem;

	/*
	 *操作系统版本
	 */
	public String opsystem_version;

	/*
	 * 手机型号
	 */
	@SuppressLint("DefaultLocale")
	public String phone_model;

	/*
	 * 生产厂商
	 */
	public String factory = Build.BRAND;

	/*
	 * 终端号
	 */
	public String imei;

	/*
	 * CPU支持情况 1–armv7a 2–armv7 3–2两者都支持
	 */
	public String cpu_arch;

	/*
	 * CPU位数 64 --64位 32 –32位
	 */
	public String cpu_bit;

	/*
	 * 设备的推送token
	 */
	public String device_token;

	public String rom;

	public String longitude;

	public String latitude;

	/*
	 * 运营商
	 */
	public String service_providers;

	/*
	 * 渠道
	 */
	public String campain_id;

	/*
	 * 渠道
	 */
	public String mobile_channel;

	public String source_channel;

	/*
	 * app_name
	 */
	public String app_name;

	/*
	 * app_version
	 */
	public String app_version;

	/*
	 * app的来源
	 */
	public String app_source;

	public String location;

	public String app_create_time;

	/*
	 * 屏幕分辨率高*宽 像素*像素
	 */
	public String screen_resolution;

	/*
	 * APN type = networkType + extraInfo
	 */
	public String apn;

	/*
	 * 用户类型(会员，非会员)
	 */
	public String user_class;

	/*
	 * 用户分群（大C，中C，小C）
	 */
	public String user_group;
	
	public String vipruid;

	/*
	 * 用户身份 Id
	 */
	public String user_id;
	
	public String idfv;
	
	public String warehouse;
	public String push_flag;
	public String start_from;

	public static class ExtData {
		public String device_brand;//设备品牌
		public String device_system_version;//设备系统版本
		public double screen_inches;//屏幕尺寸（英寸）
		public String memory_size;//内存大小
		public String cpu_core_num;//CPU核心数
		public String cpu_frequence;//CPU频率
		public String cpu;//CPU类型
		public String device_bit;//设备（系统）位数
		
		/**
		 * Returns the holder's fields as JSON through JsonUtils, or an empty string if
		 * serialisation throws.
		 */
		@Override
		public String toString() {
			try {
				return JsonUtils.toJson(this);
			} catch (Exception e) {
		   		return "";
			}			
		}
	}	

	/**
	 * Creates ext_data on the first call and returns that same instance afterwards, so callers can
	 * fill it in place. If this is never called, ext_data stays null.
	 */
	public ExtData getExtData() {
		if (ext_data == null) {
			ext_data = new ExtData();
		}
		return ext_data;
	}

	public ExtData ext_data;

	public ClientParam() {
		opsystem = "android";
		opsystem_version = Build.VERSION.RELEASE;
		// toLowerCase uses the default locale, which is what the lint suppression on phone_model
		// covers.
		phone_model = Build.MODEL.toLowerCase();
	}
}
