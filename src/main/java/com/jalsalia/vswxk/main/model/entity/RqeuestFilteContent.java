/*
 * Holds only three filter fields for a request: the filter type, the field name and the field
 * value.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 回传请求参数
 * <p/>
 * RankListEntity.RankingContent 这个对象有比较多的字段，不减少发请求时的参数
 */
public class RqeuestFilteContent implements Serializable {

    public String filterType;
    public String fieldName;
    public String fieldValue;

}
