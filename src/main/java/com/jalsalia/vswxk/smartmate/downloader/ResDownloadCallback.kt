/*
 * Contract through which a resource download reports success or failure, module, resource, file
 * path and message.
 */
package com.jalsalia.vswxk.smartmate.downloader

import com.jalsalia.vswxk.commons.model.ResGroupModel

interface ResDownloadCallback {
    fun onDownloadResult(
        isSuccess: Boolean,
        moduleName: String,
        info: ResGroupModel.ResourceInfo,
        downloadFilePath: String?,
        msg: String
    )
}
