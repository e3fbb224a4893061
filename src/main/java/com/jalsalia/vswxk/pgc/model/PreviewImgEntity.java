package com.jalsalia.vswxk.pgc.model;

import java.io.Serializable;

/**
 * 预览图model
 */
public class PreviewImgEntity implements Serializable {

    /**
     * Every field is a plain string that stays null until set; nothing here checks or defaults it.
     */
    public String imageUrl;// 指导底图列表等
    public String detailUrlApp;//点击预览跳转
    public String adCode;//点击预览adcode
    public String vccpMediaType;//视频类型
    public String videoFrom;//视频来源
    public String videoUrl;//视频长链
    public String videoCoverImage;//视频封面
    public String targetType;//跳转类型
    public String targetId;//跳转目标id
}
