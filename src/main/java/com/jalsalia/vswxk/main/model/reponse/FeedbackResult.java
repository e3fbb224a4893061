/*
 * BaseResult typed to carry a plain String as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class FeedbackResult extends BaseResult<String>{
}
