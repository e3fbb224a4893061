/*
 * Binds BaseResult to SaleSiteAndLocateInfoEntity and also keeps a separate entity of that same
 * type in its own public field.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.SaleSiteAndLocateInfoEntity;

public class SaleSiteLocateResult extends BaseResult<SaleSiteAndLocateInfoEntity>{

    public SaleSiteAndLocateInfoEntity saleSiteAndLocateInfo;
}
