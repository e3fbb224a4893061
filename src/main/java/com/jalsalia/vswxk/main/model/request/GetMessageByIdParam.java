/*
 * Request parameters naming a message by its int id, with isIos defaulting to 0.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMessageByIdParam extends BaseApiParam {

    public int id ;
    /**
     * 默认是0 当为1的时候是 无顶部边距、内边距、背景展示,只展示h5独有字段
     */
    public int isIos = 0;
}
