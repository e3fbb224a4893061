/*
 * Gives BaseResult a concrete subclass whose payload type is fixed to IDCardVerifyInfo.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.IDCardVerifyInfo

class OcrVerifyResult : BaseResult<IDCardVerifyInfo>()
