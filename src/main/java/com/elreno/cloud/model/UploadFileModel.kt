package com.elreno.cloud.model

/**
 * A file in the account's file library (getFileList) or sent to a device
 * (getUploadDeviceFileListByMobile). fileSize is already formatted for display.
 */
data class UploadFileModel(
    val id: Int = 0,
    val name: String = "",
    val fileSize: String = "",
    val createTime: String = ""
)
