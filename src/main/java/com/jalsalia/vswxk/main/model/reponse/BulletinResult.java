/*
 * BaseResult typed to carry a BulletinEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BulletinEntity;

public class BulletinResult extends BaseResult<BulletinEntity> {
}
