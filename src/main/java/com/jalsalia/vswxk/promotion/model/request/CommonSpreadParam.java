/*
 * Request type that adds no fields to BaseApiParam; SpreadCategoryParam builds on it.
 */
package com.jalsalia.vswxk.promotion.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class CommonSpreadParam extends BaseApiParam {
}
