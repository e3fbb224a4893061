/*
 * Specializes BaseResult with PgcTabModel as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class PgcTabListResult extends BaseResult<PgcTabModel> {
}
