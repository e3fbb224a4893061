/*
 * Typed result wrapper whose payload is a GetRegistBulletinEntity object.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.GetRegistBulletinEntity;

public class GetRegistBulletinResult extends BaseResult<GetRegistBulletinEntity> {

}
