/*
 * Lets the user pick one video from the gallery, shows a frame of it as a preview, and on Done
 * uploads it and submits the returned URL for real-name authentication under App.userId. The work
 * runs in a fixed order: onClick opens the picker with CHOOSE_REQUEST, onActivityResult stores
 * mVideo and sets the preview, and Done runs uploadFile followed by submitRealNameAuth. The second
 * request starts only after the upload reports code 200, and the activity finishes only after both
 * requests succeed. Each request shows the HUD, and its own callbacks dismiss it.
 */
package com.velriria.peach.module.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils

import kotlinx.android.synthetic.main.activity_real_name_auth.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class RealNameAuthActivity : BaseMVCActivity(R.layout.activity_real_name_auth) {

    /**
     * Stays null until the picker returns a video. Done refuses to upload while it is null.
     */
    var mVideo: LocalMedia? = null

    override fun initView() {
    }

    override fun initData(saveInstanceState: Bundle?) {
    }

    @OnClick(
        R.id.vBack,
        R.id.vChooseVideo,
        R.id.vDone
    )
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vChooseVideo -> {
                // The gallery shows only videos, allows one selection and loads thumbnails through
                // the Picasso engine. The choice comes back to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(thisActivity)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(
                        PicassoEngine.createPicassoEngine()
                    )
                    .maxSelectNum(1)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.vDone -> {
                if (mVideo == null) {
                    ToastUtils.showShort("请选择视频")
                    return
                }
                vHud.show()
                // Builds a multipart part named "file" from the local path of the selected video.
                App.req.uploadFile(
                    RetrofitUtils.createFilePart(
                        "file",
                        mVideo?.realPath!!
                    )
                ).enqueue(object : Callback<UploadFileOutParam> {
                    override fun onResponse(
                        call: Call<UploadFileOutParam>,
                        response: Response<UploadFileOutParam>
                    ) {
                        vHud.dismiss()
                        // A missing body is sent to onFailure, so the HUD is dismissed and the
                        // generic failure toast is shown.
                        val body = response.body() ?: return onFailure(call, HttpException(response))
                        if (body.code == 200) {
                            // The upload succeeded, so a second HUD covers the submit step, which
                            // sends the uploaded file's URL.
                            vHud.show()
                            App.req.submitRealNameAuth(
                                App.userId,
                                body.result!!.url
                            )
                                .enqueue(object : Callback<BaseOutParam> {
                                    override fun onResponse(
                                        call: Call<BaseOutParam>,
                                        response: Response<BaseOutParam>
                                    ) {
                                        vHud.dismiss()
                                        // This body shadows the upload response's body and holds
                                        // only the submit result.
                                        val body = response.body() ?: return onFailure(call, HttpException(response))
                                        if (body.code == 200) {
                                            ToastUtils.showShort("提交成功")
                                            // Closing happens only here, after both the upload and
                                            // the submit report code 200.
                                            finish()
                                        } else {
                                            ToastUtils.showShort(body.msg)
                                        }
                                    }

                                    override fun onFailure(
                                        call: Call<BaseOutParam>,
                                        t: Throwable
                                    ) {
                                        vHud.dismiss()
                                        ToastUtils.showShort(R.string.reqFail)
                                    }
                                })
                        } else {
                            // The upload failed on the server side, so the submit step is never
                            // attempted.
                            ToastUtils.showShort(body.msg)
                        }
                    }

                    override fun onFailure(
                        call: Call<UploadFileOutParam>,
                        t: Throwable
                    ) {
                        vHud.dismiss()
                        ToastUtils.showShort(R.string.reqFail)
                    }
                })
            }
        }
    }

    /**
     * Cancelled picks and results for other request codes are ignored, so mVideo and the preview
     * keep their earlier values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                //获取返回的视频
                val select = PictureSelector.obtainMultipleResult(data)
                // Only the first entry is kept, which matches the picker's limit of one selection.
                mVideo = select?.get(0)

                // INVISIBLE hides the picker icon but keeps its layout space, so the preview keeps
                // its size and position.
                vChooseVideoIcon.visibility = View.INVISIBLE
                vChooseVideo.setImageBitmap(createVideoThumbnail(mVideo?.realPath!!))
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun createVideoThumbnail(filePath: String): Bitmap? {
        val mmr = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            mmr.setDataSource(filePath)
            bitmap = mmr.frameAtTime
        } catch (e: RuntimeException) {
        } finally {
            try {
                mmr.release()
            } catch (e: RuntimeException) {
            }
        }
        return bitmap
    }

}
