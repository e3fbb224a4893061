package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

/**
 * 上传图片之后的返回结果
 */
public class UploadImgResult extends BaseResult<String> {
}
