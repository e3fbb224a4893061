/*
 * List-query flags, queryGoods and createDefault, both false until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class QDListParam extends BaseApiParam {
    public boolean queryGoods;
    public boolean createDefault;
}
