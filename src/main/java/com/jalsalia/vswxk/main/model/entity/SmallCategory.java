/*
 * A category tree node whose children list nests further SmallCategory nodes to any depth.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

/**
 *
 * 商品排查分类
 */
public class SmallCategory {
    public String id;
    public String pid;
    public String name;
    public List<SmallCategory> children;
}
