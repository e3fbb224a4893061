/*
 * Response class that fixes BaseResult's type parameter to PromoteListResultModel and adds
 * nothing.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;

public class ShareHistoryResult extends BaseResult<PromoteListResultModel> {
}
