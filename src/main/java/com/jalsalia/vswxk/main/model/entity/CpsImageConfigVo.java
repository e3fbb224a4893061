package com.jalsalia.vswxk.main.model.entity;

/**
 * A plain class, not Serializable, unlike most entities in this package.
 */
public class CpsImageConfigVo {

    public String imgCode;  // 获取不同背景的标识，
    public String imagePath; // 网络图片url
    public String bgColor; // 背景颜色--optional
    public String title;// 文案标题
    public String content; // 推荐语
}
