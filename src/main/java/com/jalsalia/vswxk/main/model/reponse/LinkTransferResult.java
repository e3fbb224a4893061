/*
 * Specializes BaseResult with LinkTransferModel as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel;

public class LinkTransferResult extends BaseResult<LinkTransferModel> {
}
