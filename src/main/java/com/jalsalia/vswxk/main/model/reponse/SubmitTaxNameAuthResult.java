/*
 * Response class binding BaseResult's type parameter to OcrCertResult, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.OcrCertResult;

public class SubmitTaxNameAuthResult extends BaseResult<OcrCertResult> {
}
