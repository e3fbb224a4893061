/*
 * Builds user-activity statistics records and sends them to Statistics.getInstance().Record. A
 * timed CpEvent is stamped by start and filled by property, status and describe. end then stamps
 * an end time, builds an EventParam and sends it, while the static trig methods send a one-off
 * record with no instance. hold and retrieve park an event in a static map under a tag so another
 * layer can finish it, and sending releases that entry. Each record also gets shared fields from
 * CpConfig and the id of the page CpPage built last.
 */
package com.synerel.sdk.statistics;

import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.param.EventParam;
import com.synerel.sdk.statistics.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户活动事件的数据统计
 */
public class CpEvent {

    /**
     * Event name; when it is null, build returns null and nothing is sent.
     */
    private String active;
    private String start_time;
    private String property;
    private boolean status = true;
    private String status_description;
    private String end_time;
    /**
     * Key under which this event sits in cp_holder, or null when it is not held.
     */
    private Object tag;

    public CpEvent(String event_name) {
        active = event_name;
    }

    /**
     * 开始标记一个活动
     * 
     * @param event
     *            标记事件
     */
    public static void start(CpEvent event) {
        if (event != null) {
            // Starting again overwrites the time and resets status to true and the description to
            // null, while the property is kept.
            event.start_time = Long.toString(System.currentTimeMillis() + CpConfig.time_deviation);
            // 默认初始状态为true
            event.status = true;
            event.status_description = null;
        }
    }

    /**
     * 设置事件属性，如果此属性不会随着动作的完成同时完成的话，可使用【描述】的状态加
     * {@link #describe(CpEvent, Object)}
     * 
     * @param event
     *            标记事件
     * @param property
     *            属性
     */
    public static void property(CpEvent event, Object property) {
        if (event != null) {
            // String.valueOf turns a null property into the text "null", which formalValue does
            // not clear.
            event.property = String.valueOf(property);
        }
    }

    /**
     * 获得事件属性
     * 
     * @param event
     *            标记事件
     */
    public static String property(CpEvent event) {
        return event == null ? null : event.property;
    }

    /**
     * 设置事件状态，即使标记失败，也应发送事件数据
     * 
     * @param event
     *            标记事件
     * @param status_value
     *            true表示事件成功，false表示事件失败
     */
    public static void status(CpEvent event, boolean status_value) {
        if (event != null) {
            event.status = status_value;
        }
    }

    /**
     * 设置事件状态描述
     * 
     * @param event
     *            标记事件
     * @param status_description
     *            状态描述字符串
     */
    public static void describe(CpEvent event, Object status_description) {
        if (event != null) {
            event.status_description = String.valueOf(status_description);
        }
    }

    /**
     * 结束标记一个活动
     * 
     * @param event
     *            标记事件
     */
    public static void end(CpEvent event) {
        // Without a prior start, start_time is null and the call does nothing, so end must follow
        // start.
        if (event != null && event.start_time != null) {
            event.end_time = Long.toString(System.currentTimeMillis() + CpConfig.time_deviation);
            EventParam p = event.build();
            if (p != null) {
                // Release runs before sending, so a held event's map entry is gone and its
                // start_time cleared by the time it is recorded.
                event.release();
                summit(p);
            }
        }
    }

    /**
     * 结束标记一个活动
     * 
     * @param event
     *            标记事件
     * @param start_time
     *            开始时间
     * @param end_time
     *            结束时间
     */
    public static void end(CpEvent event, String start_time, String end_time) {
        if (event != null) {
            event.start_time = start_time;
            // Only the end time gets the deviation; start_time is used as given. end_time must be
            // a decimal number or Long.parseLong throws NumberFormatException; e.g. "100" with a
            // deviation of 5 gives "105".
            event.end_time = Long.toString(Long.parseLong(end_time) + CpConfig.time_deviation);
            EventParam p = event.build();
            if (p != null) {
                event.release();
                summit(p);
            }
        }
    }

    /**
     * 简化的使用方式：设置事件状态，然后结束标记
     * 
     * @param event
     *            标记事件
     * @param status_value
     *            true表示事件成功，false表示事件失败
     */
    public static void end(CpEvent event, boolean status_value) {
        // The status is set first so the built record carries it.
        status(event, status_value);
        end(event);
    }

    /**
     * 简化的使用方式：单独标记一个事件，此事件的开始时间等于事件发生的时间，完成时间（等于开始时间），默认状态为true
     * 
     * @param active
     *            事件名称
     * @param property
     *            事件属性
     */
    public static void trig(String active, Object property) {
        trig(active, property, null, true);
    }
     /**
     * 将 key 与数组值封装为 JSON 字符串
     */
     public static String JsonKeyArrayValuePairToString(String key, Object ... valueA){

         // Stays empty if JSON building fails; e.g. key ids with values 1 and 2 gives
         // {"ids":[1,2]}.
         String result = "";
         try{
             JSONObject paramJson = new JSONObject();
             JSONArray valueArray = new JSONArray();
             for(Object m : valueA){
                 valueArray.put(m);
             }
             paramJson.put(key, valueArray);
             result = paramJson.toString();
         }catch(JSONException e){}
         return result;
     }
     /**
      *转换单个 keyValue 数对string
      */
     public static String JsonKeyValuePairToString(String key,String value){
         String result = "";
         try{
             JSONObject paramJson = new JSONObject();
             // With org.json a null value removes the key, so a null value yields {}; a null key
             // throws and the result stays empty.
             paramJson.put(key, value);
             result = paramJson.toString();
         }catch (JSONException e){
         
         }
         return result;
     }

    /**
     * 以单个 JSON 键值对作为属性标记事件
     */
    public static void trigWithJsonKeyValuePair(String active,String key,String value){
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put(key, value);

            // The JSON text becomes the event property, so key a and value b sends {"a":"b"} as
            // the property.
            trig(active,paramJson.toString());

        }catch (JSONException e){

        }
    }

    /**
     * 简化的使用方式：单独标记一个事件，此事件的开始时间等于事件发生的时间，完成时间（等于开始时间），默认状态为true
     * 
     * @param active
     *            事件名称
     */
    public static void trig(String active) {
        trig(active, null, null, true);
    }

    /**
     * 简化的使用方式：单独标记一个事件，此事件的开始时间等于事件发生的时间，完成时间（等于开始时间），默认状态可设置
     * 
     * @param active
     *            事件名称
     * @param property
     *            事件属性
     * @param status_value
     *            true表示事件成功，false表示事件失败
     */
    public static void trig(String active, Object property, boolean status_value) {
        trig(active, property, null, status_value);
    }

    /**
     * 简化的使用方式：单独标记一个事件，此事件的开始时间等于事件发生的时间，完成时间（等于开始时间），默认状态可设置，
     * 状态描述可设置
     * 
     * @param active
     *            事件名称
     * @param property
     *            事件属性
     * @param status_description
     *            状态描述
     * @param status_value
     *            true表示事件成功，false表示事件失败
     */
    public static void trig(String active, Object property, Object status_description, boolean status_value) {
        // A null name sends nothing. No end time is set here, so summit fills in the send time.
        if (active != null) {
            EventParam p = new EventParam();
            p.activity = active;
            // property and status_description are turned into strings with String.valueOf; null
            // stays null.
            p.activity_propety = formalValue(property == null ? null : String.valueOf(property));
            // 开始和结束为一回事
            p.activity_starttime = Long.toString(System.currentTimeMillis() + CpConfig.time_deviation);
            // Status is sent as "1" for success and "0" for failure.
            p.status = status_value ? "1" : "0";
            p.status_descrit = formalValue(status_description == null ? null : String.valueOf(status_description));
            commonConfig(p);
            summit(p);
        }
    }

    /**
     * 将事件信息保持到HashMap中（为了跨层送信）
     * 
     * @param event
     *            标记事件
     * @param tag
     *            HashMap 中用于寻址的键
     */
    public static void hold(CpEvent event, Object tag) {
        if (tag != null && event != null) {
            // Map.put returns any event already held under this tag; its tag is cleared so its own
            // later release cannot remove the new entry.
            CpEvent pre_event = cp_holder.put(tag, event);
            if (pre_event != null) {
                pre_event.tag = null;
            }
            event.tag = tag;
        }
    }

    /**
     * Static map shared by hold, retrieve and release; entries stay until retrieve or the held
     * event's release removes them.
     */
    private static Map<Object, CpEvent> cp_holder = new HashMap<Object, CpEvent>();

    /**
     * 从HashMap中取回事件信息（为了跨层送信）
     * 
     * @param tags
     *            HashMap 中用于寻址的键
     */
    public static CpEvent retrieve(Object... tags) {
        CpEvent event, temp_event = null;
        if (tags != null && tags.length > 0) {
            // Every given tag is removed from the map, but only the first event found is returned;
            // later matches are dropped with their tags cleared.
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] != null) {
                    event = cp_holder.remove(tags[i]);
                    if (event != null) {
                        event.tag = null;
                        if (temp_event == null) {
                            temp_event = event;
                        }
                    }
                }
            }
        }
        return temp_event;
    }

    // 正式送信
    private static void summit(EventParam param) {
        // A sent event without an end time gets the send time as activity_endtime; an end time
        // that build() filled in is kept.
        if (param.activity_endtime == null) {
            param.activity_endtime = String.valueOf(System.currentTimeMillis() + CpConfig.time_deviation);
        }
        Statistics.getInstance().Record(param);
    }

    // 正式化属性值
    private static String formalValue(String value) {
        return (value == null || value.length() <= 0) ? null : value;
    }

    // 释放成员资源
    private void release() {
        // Only a held event has its start_time cleared here; an event that was never held keeps it
        // after end.
        if (tag != null) {
            cp_holder.remove(tag);
            start_time = null;
            tag = null;
        }
    }

    // 构建事件参数
    private EventParam build() {
        EventParam param = null;
        // An unnamed event yields null, which makes the end methods skip sending.
        if (active != null) {
            param = new EventParam();
            param.activity = active;
            param.activity_starttime = start_time;
            param.activity_propety = formalValue(property);
            param.status = status ? "1" : "0";
            param.status_descrit = formalValue(status_description);
            param.activity_endtime = end_time;
            commonConfig(param);
        }
        return param;
    }

    // 共通配置
    private static void commonConfig(EventParam param) {
        // Links the event to the page whose record was built last, through CpPage.last_page_id.
        param.page_id = CpPage.last_page_id;
        param.channel = formalValue(CpConfig.channel);
        param.userid = formalValue(CpConfig.userid);
        param.vipruid = formalValue(CpConfig.vipruid);
        param.user_class = formalValue(CpConfig.user_class);
        param.user_group = formalValue(CpConfig.user_group);
        param.app_name = CpConfig.app_name;
        param.mobile_channel = CpConfig.mobile_channel;
        param.app_version = Utils.getVersion();
        param.warehouse = CpConfig.warehouse;
        param.location = formalValue(CpConfig.location);
    }
}
