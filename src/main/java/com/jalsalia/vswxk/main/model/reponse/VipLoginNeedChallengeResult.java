/*
 * Response class whose BaseResult type parameter is a plain String, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class VipLoginNeedChallengeResult extends BaseResult<String> {

}
