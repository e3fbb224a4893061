/*
 * Specializes BaseResult so that its payload is a list of PromoteMenuEntity items.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.PromoteMenuEntity;

import java.util.List;

public class GetPromoteMenuResult extends BaseResult<List<PromoteMenuEntity>> {
}
