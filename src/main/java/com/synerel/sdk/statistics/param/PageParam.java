/*
 * Page-view tracking record that inherits id, session and random from BaseParam. It adds page,
 * origin, channel and user fields, all null until callers set them.
 */
package com.synerel.sdk.statistics.param;

/**
 * 打点类型:基本信息参数表
 */
public class PageParam extends BaseParam {

	/*
	 * 客户端版本
	 */
	public String app_version;

	public String mobile_channel;

	public String channel; 

	public String page_propety;

	/*
	 * 点的类型
	 */
	public String status; 

	public String page_start_time;

	public String page_origin;

	public String page_id;

	public String location;

	public String warehouse;

	public String vipruid;

	public String user_class;

	public String user_group;

	public String app_name;

	public String page;

	public String status_descrit;

	public String userid;

	public String impression_property;
}
