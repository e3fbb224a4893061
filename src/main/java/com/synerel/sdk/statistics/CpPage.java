/*
 * Builds page-view statistics records and sends them to Statistics.getInstance().Record. enter
 * stamps the start time, picks up a pending source action recorded by origin, and sends at once
 * unless the page waits for a property, in which case the first property call sends it. Each build
 * also publishes the page id that CpEvent attaches to later events. hold and retrieve park a page
 * in a static map under a tag, as in CpEvent.
 */
package com.synerel.sdk.statistics;

import android.os.SystemClock;

import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.param.PageParam;
import com.synerel.sdk.statistics.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * APP界面展示的数据统计
 */
public class CpPage {
    protected String page;
    protected String property;
    private String page_origin;
    protected String start_time;
    protected boolean status = true;
    protected String status_description;
    private Object tag;
    /**
     * Name of the page most recently entered, set after any send in enter.
     */
    public static String current_page;
    /**
     * -99 means no source action was taken; build then leaves the origin to page_origin.
     */
    private int org = -99;
    private boolean wait_property = false;
    /**
     * Pending source shared by all pages: the action id, an optional target page name and the
     * uptime at which origin was called.
     */
    private static String orgTarget;
    private static int origin;
    private static long orgMarkTime;

    public CpPage(String page_name) {
        this(page_name, false);
    }

    public CpPage(String page_name, boolean wait) {
        page = page_name;
        wait_property = wait;
    }

    private void getOrigin() {
        // With a target set and under 3000 ms elapsed, only the page named as the target takes the
        // id and clears the target; other pages get nothing. E.g. origin(7, "B") then entering A
        // at 1000 ms leaves A unset, and B entered at 2000 ms gets 7.
        if (orgTarget != null && SystemClock.uptimeMillis() - orgMarkTime < 3000) {
            if (orgTarget.equals(page)) {
                org = origin;
                orgTarget = null;
            }
        } else if (SystemClock.uptimeMillis() - orgMarkTime < 500) {
            org = origin;
            orgTarget = null;
        }
    }

    /**
     * 重新标记页面名称
     * 
     * @param cp
     *            标记事件
     * @param page_name
     *            页面标签
     */
    public static void rename(CpPage cp, String page_name) {
        if (cp != null) {
            cp.page = page_name;
        }
    }

    /**
     * 设置事件状态，即使标记失败，也应发送事件数据
     * 
     * @param cp
     *            标记事件
     * @param status_value
     *            true表示事件成功，false表示事件失败
     */
    public static void status(CpPage cp, boolean status_value) {
        if (cp != null) {
            cp.status = status_value;
        }
    }

    /**
     * 设置事件状态描述
     * 
     * @param cp
     *            标记事件
     * @param status_description
     *            状态描述字符串
     */
    public static void describe(CpPage cp, Object status_description) {
        if (cp != null) {
            cp.status_description = String.valueOf(status_description);
        }
    }

    /**
     * 方法调用前，开始标记一个页面
     * 
     * @param cp
     *            标记事件
     */
    public static void enter(CpPage cp) {
        if (cp != null) {
            // Origin is resolved before the start time so the record sent below carries it.
            cp.getOrigin();
            cp.start_time = Long.toString(System.currentTimeMillis() + CpConfig.time_deviation);
            // 直接发送事件
            if (!cp.wait_property) {
                cp.push();
            }
            current_page = cp.page;
        }
    }

    /**
     * 发送带曝光属性的页面事件
     * 
     * @param cp
     *            标记事件
     * @param property
     *            曝光属性
     */
    public void pushExposure(CpPage cp, String property) {
        // The record is built from this instance; cp is only checked against null. The exposure
        // text is added after build and before sending.
        if (cp != null) {
            // 直接发送事件
            PageParam p = build();
            if (p != null) {
                p.impression_property = property;
                release();
                summit(p);
            }
        }
    }

    /**
     * 补全页面属性，只支持延迟送信的CpPage参数
     * <p/>
     * 此方法与{@link #enter(CpPage cp)} 方法配合使用
     * 如：CpPage cp = new CpPage("WXEntryActivity",true);<br/>
     * CpPage.enter(cp);<br/>
     * CpPage.property(cp, results);
     * 
     * @param cp
     *            标记事件
     * @param property
     *            页面属性
     */
    public static void property(CpPage cp, Object property) {
        if (cp != null) {
            cp.property = String.valueOf(property);
            // 仅针对等待属性值被填充的的页面对象，只在第一次的时候发送事件
            if (cp.wait_property) {
                cp.wait_property = false;
                if (cp.start_time != null)
                    cp.push();
            }
        }
    }

    /**
     * 将事件信息保持到HashMap中（为了跨层送信）
     * 
     * @param cp
     *            标记事件
     * @param tag
     *            HashMap 中用于寻址的键
     */
    public static void hold(CpPage cp, Object tag) {
        if (tag != null && cp != null) {
            // Clears the displaced page's tag so its release cannot remove the new entry.
            CpPage pre_cp = cp_holder.put(tag, cp);
            if (pre_cp != null) {
                pre_cp.tag = null;
            }
            cp.tag = tag;
        }
    }

    private static Map<Object, CpPage> cp_holder = new HashMap<Object, CpPage>();

    /**
     * 从HashMap中取回事件信息（为了跨层送信）
     * 
     * @param tags
     *            HashMap 中用于寻址的键
     */
    public static CpPage retrieve(Object... tags) {
        CpPage cp, temp_cp = null;
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] != null) {
                    // Removes every given tag but returns only the first page found.
                    cp = cp_holder.remove(tags[i]);
                    if (cp != null) {
                        cp.tag = null;
                        if (temp_cp == null) {
                            temp_cp = cp;
                        }
                    }
                }
            }
        }
        return temp_cp;
    }

    /**
     * 记录页面来源动作id及记录时间，500毫秒内进入的页面将采用此来源
     * 
     * @param org
     *            动作id
     */
    public static void origin(int org) {
        // Without a target the id applies to any page entered within 500 ms.
        origin = org;
        orgTarget = null;
        orgMarkTime = SystemClock.uptimeMillis();
    }

    /**
     * 记录页面来源动作id、目标页面及记录时间，3秒内进入的目标页面将采用此来源
     * 
     * @param org
     *            动作id
     * @param target_page_name
     *            重定向的目标页面
     */
    public static void origin(int org, String target_page_name) {
        // With a target only that page can take the id, within 3000 ms.
        origin = org;
        orgTarget = target_page_name;
        orgMarkTime = SystemClock.uptimeMillis();
    }

    public static void setOrigin(String page_origin, CpPage cp) {
        cp.page_origin = page_origin;
    }

    // 正式送信
    private static void summit(PageParam param) {
        Statistics.getInstance().Record(param);
    }

    // 正式化属性值
    private static String formalValue(String value) {
        return (value == null || value.length() <= 0) ? null : value;
    }

    // 构建并发送页面事件
    private void push() {
        PageParam p = build();
        if (p != null) {
            release();
            summit(p);
        }
    }

    // 释放成员资源
    private void release() {
        if (tag != null) {
            cp_holder.remove(tag);
            tag = null;
        }
    }

    /**
     * 上个页面的id
     */
    static String last_page_id;

    private PageParam build() {
        PageParam param = null;
        if (page != null) {
            param = new PageParam();
            param.page = page;
            param.page_propety = formalValue(property);
            // 页面来源: one set with setOrigin wins over one copied by getOrigin().
            param.page_origin = page_origin == null && org != -99 ? String.valueOf(org) : page_origin;
            param.page_start_time = start_time;
            // Joins name and start time, e.g. page Home started at "123" gives Home_123; stored in
            // last_page_id for CpEvent.
            param.page_id = page + "_" + start_time;
            last_page_id = param.page_id;
            param.channel = formalValue(CpConfig.channel);
            param.userid = formalValue(CpConfig.userid);
            param.vipruid = formalValue(CpConfig.vipruid);
            param.user_class = formalValue(CpConfig.user_class);
            param.user_group = formalValue(CpConfig.user_group);
            param.mobile_channel = CpConfig.mobile_channel;
            param.app_name = CpConfig.app_name;
            param.app_version = Utils.getVersion();
            param.warehouse = CpConfig.warehouse;
            param.location = formalValue(CpConfig.location);
            param.status = status ? "1" : "0";
            // Unlike the property, the description is sent as given, so an empty string is kept.
            param.status_descrit = status_description;
        }
        return param;
    }
}
