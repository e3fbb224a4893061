package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * @description  上传的图片
 */

public class UploadIdCardImageParam extends BaseApiParam {
}
