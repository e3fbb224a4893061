/*
 * Specializes BaseResult with PromoteHistoryListTabModel as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.PromoteHistoryListTabModel;

public class PromoteTabResult extends BaseResult<PromoteHistoryListTabModel> {
}
