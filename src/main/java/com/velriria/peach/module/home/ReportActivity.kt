/*
 * Collects a report about another user: it reads the target id and nickname from the launching
 * intent, lets the user toggle any of eight reason views and pick one gallery image, then submits.
 * Submitting is two chained network calls. The image is uploaded first, and only when that upload
 * returns code 200 is the report sent, carrying the current App.userId, mUserId, the comma-joined
 * reasons and the uploaded file's URL. Chosen reasons live only in the views' selected flags and
 * the image in mImg, which onActivityResult sets. Both must be present before any request starts.
 */
package com.velriria.peach.module.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ReportActivity :
    BaseMVCActivity(R.layout.activity_report) {

    /**
     * Id of the user being reported, taken from the "id" extra. It stays -1 when the extra is
     * absent and is sent as is.
     */
    public var mUserId = -1L
    private var mNickName = ""

    /**
     * The eight reason views in order. Their isSelected flags are the only record of the chosen
     * reasons, and their texts form the report string. The list is filled in initData, which must
     * run before a commit.
     */
    private var mOptions: ArrayList<TextView>? = null
    /**
     * Image picked in onActivityResult. It is null until then, and a null value blocks commit.
     */
    private var mImg: LocalMedia? = null

    override fun initData(saveInstanceState: Bundle?) {

        mUserId = intent.getLongExtra("id", -1)
        mNickName = intent.getStringExtra("nickName") ?: ""

        mOptions = arrayListOf(
            findViewById(R.id.vReson1),
            findViewById(R.id.vReson2),
            findViewById(R.id.vReson3),
            findViewById(R.id.vReson4),
            findViewById(R.id.vReson5),
            findViewById(R.id.vReson6),
            findViewById(R.id.vReson7),
            findViewById(R.id.vReson8)
        )


        // Shows the nickname after a fixed label. A missing extra leaves only the label.
        findViewById<TextView>(R.id.vNickName).text = "举报：$mNickName"
    }

    override fun initView() {}

    @OnClick(
        R.id.vBack,
        R.id.vReson1,
        R.id.vReson2,
        R.id.vReson3,
        R.id.vReson4,
        R.id.vReson5,
        R.id.vReson6,
        R.id.vReson7,
        R.id.vReson8,
        R.id.vImgClick,
        R.id.vCommit
    )
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vImgClick -> {
                // Request code CHOOSE_REQUEST must match the check in onActivityResult. The picker allows a
                // single image, no crop, compressed.
                PictureSelector.create(thisActivity).openGallery(PictureMimeType.ofImage())
                    .imageEngine(PicassoEngine.createPicassoEngine()).maxSelectNum(1)
                    .isEnableCrop(false).isCompress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            // Each tap flips the flag, so reasons can be chosen and unchosen in any combination.
            R.id.vReson1, R.id.vReson2, R.id.vReson3, R.id.vReson4, R.id.vReson5, R.id.vReson6, R.id.vReson7, R.id.vReson8 -> {
                v.isSelected = !v.isSelected
            }

            R.id.vCommit -> {

                // Appends each selected reason's text in list order, followed by a comma. For
                // example, with reasons 2 and 5 selected this gives "text2,text5,".
                val msg = StringBuilder()
                mOptions!!.forEach {
                    if (it.isSelected) msg.append(it.text.toString() + ",")
                }

                // Drops the trailing comma. When nothing is selected the string stays empty and
                // the check below stops the commit.
                val report = msg.toString().let { if (it.isEmpty()) it else it.substring(0, it.length - 1) }
                //提交
                if ("" == report) {
                    ToastUtils.showShort("请选择举报原因")
                    return
                }
                if (mImg == null) {
                    ToastUtils.showShort("请上传相关资料")
                    return
                }

                // The HUD is shown before each request and dismissed at the start of every
                // callback. It is shown again for the second call.
                vHud.show()
                // Uploads the picked image's realPath as a multipart part named "file".
                App.req.uploadFile(RetrofitUtils.createFilePart("file", mImg!!.realPath))
                    .enqueue(object : Callback<UploadFileOutParam> {
                        override fun onResponse(
                            call: Call<UploadFileOutParam>,
                            response: Response<UploadFileOutParam>
                        ) {
                            vHud.dismiss()
                            // A response with no body counts as a failed request. A non-200 code
                            // shows the server message and sends nothing further.
                            (response.body() ?: return onFailure(call, HttpException(response))).let {
                                // Only upload code 200 continues to the report call. That call
                                // takes result's url, with result asserted non-null.
                                if (it.code == 200) {


                                    vHud.show()
                                    App.req.report(
                                        App.userId,
                                        mUserId,
                                        report,
                                        it.result!!.url
                                    ).enqueue(object : Callback<BaseOutParam> {
                                        override fun onResponse(
                                            call: Call<BaseOutParam>,
                                            response: Response<BaseOutParam>
                                        ) {
                                            vHud.dismiss()
                                            (response.body() ?: return onFailure(call, HttpException(response))).let {
                                                if (it.code == 200) {
                                                    ToastUtils.showShort("举报成功")
                                                    // Success closes the screen. Any other code leaves
                                                    // it open, so committing again repeats the upload as
                                                    // well.
                                                    finish()
                                                } else {
                                                    ToastUtils.showShort(it.msg)
                                                }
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
                                    ToastUtils.showShort(it.msg)
                                }
                            }
                        }

                        // Network errors, and empty bodies routed here, show the generic
                        // request-failed string.
                        override fun onFailure(call: Call<UploadFileOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }
                    })
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the picker's request code is handled. Cancelling keeps the
        // previous mImg and preview.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val media = PictureSelector.obtainMultipleResult(data)
            // Keeps the first item; the picker was limited to one selection by maxSelectNum(1).
            mImg = media?.get(0)
            // INVISIBLE hides the hint but keeps its layout space, so surrounding views do not
            // shift.
            findViewById<TextView>(R.id.vChooseImgHint).visibility = View.INVISIBLE
            // Draws the preview on a software layer rather than a hardware one.
            findViewById<ImageView>(R.id.vChooseImg)
                .setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // The preview loads from path, while the upload uses realPath.
            Picasso.get()
                .load(Uri.parse(mImg?.path))
                .into(findViewById<ImageView>(R.id.vChooseImg))
        }

    }


}
