/*
 * Serializable data holder for one push message. It carries display fields such as title, content,
 * colours, background picture, icon and sound, identifying fields such as push id, channel, group
 * and message type, timing values, and an optional nested SpecialData with an Added payload.
 * Almost every member is a plain getter or setter. The only logic is in getIntTitle_color and
 * getIntContent_color, which turn the stored hex colour strings into int colours and fall back to
 * 0 on any failure. actionType starts as "-1" and keeps that value until setActionType is called.
 */
package com.jalsalia.vswxk.main.VipPush;

import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.Serializable;

/**
 * Java serialization needs every non-transient field type to be serializable, which is why
 * SpecialData and Added implement Serializable too; a field of a non-serializable type would make
 * serialization throw NotSerializableException.
 */
public class HttpPushMessage implements Serializable {

    public static final int GT_MESSAGE_TYPE_OPEN = 1;

    private static final String LOG_TAG = HttpPushMessage.class.getName();

    private int tc;

    private String title_color;//标题色值

    private String content_color;//内容色色值

    private int msg_type;//消息类型

    private String group_id;

    private String bg_pic;//背景图 URL

    private String title;//标题

    private String content;//内容

    private String sound;

    private String icon;

    private String push_id;//推送 Id

    private String push_channel;//推送方式

    private String custom_property;//其他字段

    private int wakeSymbol;//唤醒指令

    private String bg_color;//背景色值

    private String channelId;

    private String channelName;

    private int cssType;//消息展示样式


    /**
     * showTime and expiredTime are stored exactly as given through their setters; nothing in this
     * class compares them with the clock.
     */
    private long showTime;
    private long expiredTime;
    private SpecialData specialData;


    private String actionType = "-1";

    /** Kind of the message and its argument, read from custom_property ("type", "value"). */
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActionType() {
        return actionType;
    }
    /**
     * The no-argument constructor leaves every field at its Java default, so type and cssType are
     * 0 and every string except actionType is null.
     */
    public HttpPushMessage() {

    }

    public String getBg_color() {
        return bg_color;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getContent() {
        return content;
    }

    public String getContent_color() {
        return content_color;
    }

    public int getCssType() {
        return cssType;
    }

    public String getCustom_property() {
        return custom_property;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Strips each '#' from content_color, parses the rest as base 16 and subtracts 0x01000000,
     * which on a six-digit value sets the top byte to FF: "#FF0000" parses to 0x00FF0000 and
     * becomes 0xFFFF0000 (-65536), opaque red in Android ARGB form. A null string, non-hex text,
     * or eight hex digits above 7FFFFFFF throw inside the try, are logged through VSLog and leave
     * the result 0.
     */
    public int getIntContent_color() {
        int ccColor = 0;
        try {
            ccColor = Integer.parseInt(this.content_color.replace("#", ""), 16);
            ccColor -= 0x01000000;
        } catch (Exception e) {
            VSLog.error(HttpPushMessage.class, e);
        }
        return ccColor;
    }

    /**
     * Same conversion applied to title_color, so "#333333" gives 0x00333333 - 0x01000000 =
     * 0xFF333333, and a missing or malformed value yields 0.
     */
    public int getIntTitle_color() {
        int titleColor = 0;
        try {
            titleColor = Integer.parseInt(this.title_color.replace("#", ""), 16);
            titleColor -= 0x01000000;
        } catch (Exception e) {
            VSLog.error(HttpPushMessage.class, e);
        }
        return titleColor;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getPush_channel() {
        return push_channel;
    }

    public String getPush_id() {
        return push_id;
    }

    public long getShowTime() {
        return showTime;
    }

    public String getSound() {
        return sound;
    }

    public SpecialData getSpecialData() {
        return specialData;
    }

    public int getTc() {
        return tc;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public int getWakeSymbol() {
        return wakeSymbol;
    }


    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public void setCssType(int cssType) {
        this.cssType = cssType;
    }

    public void setCustom_property(String custom_property) {
        this.custom_property = custom_property;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setPush_channel(String push_channel) {
        this.push_channel = push_channel;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setSpecialData(SpecialData specialData) {
        this.specialData = specialData;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public void setWakeSymbol(int wakeSymbol) {
        this.wakeSymbol = wakeSymbol;
    }

    /**
     * Optional extra block on a message: an int status and an Added record, which stay 0 and null
     * unless set.
     */
    public static class SpecialData implements Serializable{
        private int status;
        private Added added;

        public Added getAdded() {
            return added;
        }

        public int getStatus() {
            return status;
        }

        public void setAdded(Added added) {
            this.added = added;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static class Added implements Serializable{
            private String actId;
            private String picUrl;
            private String title;
            private String url;

            public String getActId() {
                return actId;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setActId(String actId) {
                this.actId = actId;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
