/*
 * Builds OkHttp multipart parts for Retrofit uploads: plain form fields, and file parts filed
 * under a given form key. The String-path overloads only wrap the path in a File and delegate. The
 * two file builders differ only in the media type they declare.
 */
package com.velriria.peach.util

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitUtils {

    fun createPart(key: String, value: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(key, value)
    }

    fun createImagePart(key: String, filePath: String): MultipartBody.Part {
        return createImagePart(key, File(filePath))
    }

    fun createImagePart(key: String, file: File): MultipartBody.Part {
        val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        // file.name becomes the part's filename; OkHttp reads the file when the request body is
        // written, not when the part is built.
        return MultipartBody.Part.createFormData(key, file.name, requestBody)
    }

    fun createFilePart(key: String, file: File): MultipartBody.Part {
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(key, file.name, requestBody)
    }

    fun createFilePart(key: String, filePath: String): MultipartBody.Part {
        return createFilePart(key, File(filePath))
    }

}
