/*
 * Typed result whose payload is CheckWechatBindExistInfo; it adds no members of its own.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.synerel.sdk.api.BaseResult;

public class CheckWechatBindExistInfoVO extends BaseResult<CheckWechatBindExistInfo> {



}
