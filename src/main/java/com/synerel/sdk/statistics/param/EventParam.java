/*
 * Event tracking record that inherits id, session and random from BaseParam. It adds activity,
 * page, channel and user fields, all null until callers set them.
 */
package com.synerel.sdk.statistics.param;

/**
 * 打点类型:基本信息参数表
 */
public class EventParam extends BaseParam {

	public String app_name;

	public String app_version;

	public String activity;

	/*
	 * 点的类型
	 */
	public String status; 

	public String activity_starttime;

	public String activity_endtime;

	public String mobile_channel;

	public String channel; 

	public String location;

	public String activity_propety;	
	
	public String status_descrit;

	public String warehouse;

	public String vipruid;

	public String user_class;

	public String user_group;
	
	public String page_id;

	public String userid;
}
