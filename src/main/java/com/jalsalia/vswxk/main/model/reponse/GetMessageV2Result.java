/*
 * Specializes BaseResult so that its payload is a list of MsgCenterVOEntity items.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;

import java.util.List;

public class GetMessageV2Result extends BaseResult<List<MsgCenterVOEntity>> {
}
