/*
 * Response class binding BaseResult's type parameter to VersionUpdateEntity2, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity2;

public class VersionResult2 extends BaseResult<VersionUpdateEntity2> {
}
