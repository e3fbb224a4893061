/*
 * Specializes BaseResult so that its payload is a list of StatementMsgVO.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.StatementMsgVO;

import java.util.List;

public class GetStatementMsgResult extends BaseResult<List<StatementMsgVO>> {

}
