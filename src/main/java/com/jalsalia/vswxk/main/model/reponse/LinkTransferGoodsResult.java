/*
 * Specializes BaseResult with LinkTransferGoodsInfo as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.LinkTransferGoodsInfo;

public class LinkTransferGoodsResult extends BaseResult<LinkTransferGoodsInfo> {
}
