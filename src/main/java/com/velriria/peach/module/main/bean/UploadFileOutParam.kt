/*
 * Pairs a code and message with a nullable UploadFileData result.
 */
package com.velriria.peach.module.main.bean

data class UploadFileOutParam(
        val code: Int,
        val msg : String,
        val result: UploadFileData?

)
