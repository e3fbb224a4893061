/*
 * Describes a menu module: name, visibility, display type, columns per row and entries.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class ModuleMenuEntity implements Serializable{
    public String name;
    public boolean showName;
    /**
     * 展示样式
     * <p>
     * 1.cell方式
     * <p>
     * 2.分类
     */
    public String displayType = "1";
    public int columnNumOfRow;
    public List<MenuEntity> menuList;
}
