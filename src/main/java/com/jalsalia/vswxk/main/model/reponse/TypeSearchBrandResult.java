/*
 * Response class that fixes BaseResult's type parameter to TypeSearchBrandResultEntity and adds
 * nothing.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TypeSearchBrandResultEntity;

public class TypeSearchBrandResult extends BaseResult<TypeSearchBrandResultEntity> {
}
