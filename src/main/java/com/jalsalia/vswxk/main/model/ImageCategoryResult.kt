package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class ImageCategoryResult : BaseResult<ImageCategoryModel>()
