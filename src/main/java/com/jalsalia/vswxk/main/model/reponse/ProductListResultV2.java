/*
 * Specializes BaseResult with ProductListEntityV2 as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;

public class ProductListResultV2 extends BaseResult<ProductListEntityV2> {
}
