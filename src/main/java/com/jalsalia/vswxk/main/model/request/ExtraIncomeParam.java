package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

/**
 * 额外收入的参数
 */

public class ExtraIncomeParam extends BaseApiParam implements Serializable{
    /**
     * 每页条数
     */
    public int pageSize;

    /**
     * 每页开始位置 第一页默认从0开始
     */
    public int pageStart;
}
