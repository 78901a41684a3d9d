/*
 * Holds one url string in an immutable data class value.
 */
package com.velriria.peach.module.main.bean

data class UploadFileData(
        val url: String
)
