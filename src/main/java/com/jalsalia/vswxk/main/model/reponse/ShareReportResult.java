/*
 * Response class leaving BaseResult's type parameter as Object, so no payload type is fixed.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class ShareReportResult extends BaseResult<Object> {
}
