/*
 * Specializes BaseResult so that its payload is a list of ModuleMenuEntity.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity;

import java.util.List;

public class ModuleMenuResult extends BaseResult<List<ModuleMenuEntity>> {
}
