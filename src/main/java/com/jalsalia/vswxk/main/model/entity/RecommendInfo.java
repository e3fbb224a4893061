/*
 * Holds a reply template id, the text the user typed and the variable strings for a recommended
 * reply.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendInfo implements Serializable {

    public String tplId;//希望回复如['追前追后', '退出登录']",
    public String recommendText;//这个是用户刚输入文字，如 “我的订单”，
    public List<String> recommendVariables;
}
