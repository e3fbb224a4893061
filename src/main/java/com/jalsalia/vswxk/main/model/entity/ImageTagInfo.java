/*
 * Serializable holder for an image tag: its text, a page id and a tag code.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class ImageTagInfo implements Serializable {
    public String imageTagText;//1153-福袋打标文案（目前只针对福袋）
    public String tplId;//页面id
    public String tagCode;//codeId
}
