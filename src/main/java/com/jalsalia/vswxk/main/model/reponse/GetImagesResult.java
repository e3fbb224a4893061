/*
 * BaseResult whose payload is a Map from String keys to CpsImageConfigVo image configuration
 * entries.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo;

import java.util.Map;

public class GetImagesResult extends BaseResult<Map<String, CpsImageConfigVo>>{
}
