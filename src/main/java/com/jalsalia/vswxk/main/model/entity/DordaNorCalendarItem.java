/*
 * A calendar module entry with titles, pictures, sale status, start time and link, which nests
 * further entries of the same type in topicList. The underscore fields are local UI state: whether
 * the entry is selected, whether it shows a time title, and its position in the full list.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorCalendarItem extends AbsDordaNorItem{
    public String topTimeTitle;
    public String topTimeSubTitle;
    public String listPicUrl; //品牌列表图
    public String saleStatus; //销售状态：0已开始，1待开始，-1 待开始（不再显示“即将开始”），7已抢完，11: 待采购
    public String topicSwitchIndex; //运营排序
    public String tipsText; //大促标记
    public String headUrl; //列表品牌，取第一个
    public long startTime; //开始时间
    public String __fmStartTime; //开始时间
    public String showDetail; //暂未传的业务才用的字段（*目前用于贺缘切换贺女神日历列表和品牌列表数据）
    public String foreshowText; // 预热文案
    public String destUrl;
    public String destUrlType;
    public int width;
    public int height;
    public List<DordaNorCalendarItem> topicList;

    public boolean _isSelected; //增加选中标记
    public boolean _needShowTitle; //当前是否要显示时间标题（是否要显示时间）
    public int _localPosition; //当前item在全部列表中的位置 方便通知告诉他更新头部时间
}
