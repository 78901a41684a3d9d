/*
 * Loads the profile for App.userId with getMyInfo, fills the text views and lets the user change
 * fields before saving with editMyInfo. Text fields come back from child screens through
 * onActivityResult, picked values go into mAvatar, mBirthday, mHeight and mCity, and save reads
 * both. vSave runs one or two requests in sequence: uploadFile first when a new avatar was picked,
 * then editMyInfo with the returned URL or the existing one. Each request shows vHud and dismisses
 * it in both callbacks.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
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
import com.velriria.peach.module.main.bean.CityListItem
import com.velriria.peach.module.main.bean.CityListOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.module.my.bean.Info
import com.velriria.peach.module.my.bean.MyInfoOutParam
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.activity_my_info.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 我的资料: shows user_info; nickname, intro and profession are edited in their own screens, the
 * avatar through the picker, birthday, height and city through the pickers. Save uploads a newly
 * picked avatar first, then sends edit_info; fields left untouched keep their value.
 */
class MyInfoActivity : BaseMVCActivity(R.layout.activity_my_info) {

    /**
     * Set when getMyInfo succeeds. Until then, a save without a new avatar sends an empty
     * avatarUrl.
     */
    var mInfo: Info? = null
    /**
     * Non-null once an image comes back from the picker, which makes vSave upload before saving.
     */
    var mAvatar: LocalMedia? = null
    /**
     * Only the birthday picker sets this; save converts it to seconds and sends null while it is
     * unset.
     */
    var mBirthday: Date? = null
    /**
     * Centimetres, as 140 plus the picker index; null until picked.
     */
    var mHeight: Long? = null
    /**
     * Set only after the second, city-level pick in pickCity.
     */
    var mCity: CityListItem? = null

    override fun initView() {
    }

    override fun initData(saveInstanceState: Bundle?) {
        vHud.show()
        App.req.getMyInfo(App.userId).enqueue(object : Callback<MyInfoOutParam> {
            override fun onResponse(call: Call<MyInfoOutParam>, response: Response<MyInfoOutParam>) {
                vHud.dismiss()
                // A missing body (an error status or empty reply) goes through onFailure, so the
                // user sees the same request-failed toast as for a network error.
                val param = response.body() ?: return onFailure(call, HttpException(response))
                if (param.code == 200) {
                    // A 200 code is taken to carry result.info; both are asserted non-null.
                    val info = param.result!!.info!!
                    mInfo = info
                    Picasso.get().load("http://app.server.example/" + info.avatarUrl)
                        .transform(CropCircleTransformation()).into(vAvatar)
                    vNickName.text = info.nickname
                    vIntro.text = info.self_info
                    vProfession.text = info.occupation
                    // birthday is in seconds. The L suffix makes the product a Long, so 1 000 000
                    // 000 s becomes 1 000 000 000 000 ms without Int overflow.
                    info.birthday?.let { vBirthday.text = SimpleDateFormat("yyyy-MM-dd").format(Date(it * 1000L)) }
                    info.height?.let { vHeight.text = "${it}CM" }
                    vCity.text = info.city
                } else {
                    ToastUtils.showShort(param.msg)
                }
            }

            override fun onFailure(call: Call<MyInfoOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    @OnClick(R.id.vBack, R.id.vAvatar, R.id.vNickName, R.id.vIntro, R.id.vProfession, R.id.vBirthday, R.id.vHeight, R.id.vCity, R.id.vSave)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            // Opens the gallery for one image, cropped and compressed. The file returns through
            // onActivityResult under PictureConfig.CHOOSE_REQUEST and is uploaded only when vSave
            // is pressed.
            R.id.vAvatar -> PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PicassoEngine.createPicassoEngine())
                .maxSelectNum(1)
                .isEnableCrop(true)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            // Request codes 1, 2 and 3 pair with the branches in onActivityResult, and the current
            // text goes along as the starting value.
            R.id.vNickName -> startActivityForResult(
                Intent(thisActivity, EditNickNameActivity::class.java).putExtra("nickName", vNickName.text.toString()), 1)
            R.id.vIntro -> startActivityForResult(
                Intent(thisActivity, EditIntroActivity::class.java).putExtra("intro", vIntro.text.toString()), 2)
            R.id.vProfession -> startActivityForResult(
                Intent(thisActivity, ProfessionActivity::class.java).putExtra("profession", vProfession.text.toString()), 3)
            R.id.vBirthday -> {
                // The selectable range runs from the Unix epoch to today's date eighteen years
                // back.
                val startDate = Calendar.getInstance()
                startDate.timeInMillis = 0
                val endDate = Calendar.getInstance()
                endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) - 18)
                val selectedDate = Calendar.getInstance()
                // Preselects the last pick, else the loaded birthday converted from seconds, else
                // the latest allowed day.
                selectedDate.time = mBirthday ?: mInfo?.birthday?.let { Date(it * 1000L) } ?: endDate.time
                // The type array shows the year, month and day columns only and hides the three
                // time columns.
                TimePickerBuilder(thisActivity, OnTimeSelectListener { date, _ ->
                    vBirthday.text = SimpleDateFormat("yyyy-MM-dd").format(date)
                    mBirthday = date
                })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("设置生日")
                    .setRangDate(startDate, endDate)
                    .setDate(selectedDate)
                    .build().show()
            }
            R.id.vHeight -> {
                // 81 labels, from 140CM to 220CM, both ends included.
                val heights = (140..220).map { "${it}CM" }
                val picker = OptionsPickerBuilder(thisActivity, OnOptionsSelectListener { options1, _, _, _ ->
                    mHeight = 140L + options1
                    vHeight.text = heights[options1]
                }).build<String>()
                picker.setPicker(heights)
                picker.show()
            }
            R.id.vCity -> pickCity()
            R.id.vSave -> {
                // mAvatar is a mutable property, so it is copied to a local for Kotlin to
                // smart-cast it to non-null below.
                val avatar = mAvatar
                if (avatar == null) {
                    // With no new image, the existing avatarUrl is resent, or an empty string if
                    // the profile never loaded.
                    save(mInfo?.avatarUrl ?: "")
                    return
                }
                vHud.show()
                // Uploads the compressed file if there is one, else the cropped one, else the
                // original.
                App.req.uploadFile(RetrofitUtils.createFilePart("file", File(avatar.run { if (isCompressed) compressPath else if (isCut) cutPath else realPath })))
                    .enqueue(object : Callback<UploadFileOutParam> {
                        override fun onResponse(call: Call<UploadFileOutParam>, response: Response<UploadFileOutParam>) {
                            vHud.dismiss()
                            val param = response.body() ?: return onFailure(call, HttpException(response))
                            // save runs only after a successful upload, with the server's url; an
                            // error code stops here and shows its message.
                            if (param.code == 200) save(param.result!!.url) else ToastUtils.showShort(param.msg)
                        }

                        override fun onFailure(call: Call<UploadFileOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }
                    })
            }
        }
    }

    private fun save(avatarUrl: String) {
        vHud.show()
        // Text fields are sent as shown. The birthday goes as seconds (86 400 000 ms becomes 86
        // 400), and height and city id go as null when they were not picked.
        App.req.editMyInfo(App.userId, vNickName.text.toString(), avatarUrl, mBirthday?.let { it.time / 1000 },
            mHeight, mCity?.id, vIntro.text.toString(), vProfession.text.toString())
            .enqueue(object : Callback<BaseOutParam> {
                override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                    vHud.dismiss()
                    val param = response.body() ?: return onFailure(call, HttpException(response))
                    if (param.code == 200) {
                        // App.nickName changes only after the server accepts the edit.
                        App.nickName = vNickName.text.toString()
                        ToastUtils.showShort("保存成功")
                        finish()
                    } else {
                        ToastUtils.showShort(param.msg)
                    }
                }

                override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                    vHud.dismiss()
                    ToastUtils.showShort(R.string.reqFail)
                }
            })
    }

    /** Province first (id 0), then that province's cities, as InitInfoActivity does. */
    private fun pickCity(parentId: Int = 0) {
        vHud.show()
        App.req.getCityList(parentId).enqueue(object : Callback<CityListOutParam> {
            override fun onResponse(call: Call<CityListOutParam>, response: Response<CityListOutParam>) {
                vHud.dismiss()
                val param = response.body() ?: return onFailure(call, HttpException(response))
                if (param.code != 200) {
                    ToastUtils.showShort(param.msg)
                    return
                }
                val items = param.result!!.list
                // parentId is captured, so the first-level picker fetches the chosen province's
                // cities and the second-level one stores the city.
                val picker = OptionsPickerBuilder(thisActivity, OnOptionsSelectListener { options1, _, _, _ ->
                    if (parentId == 0) {
                        pickCity(items[options1].id)
                    } else {
                        mCity = items[options1]
                        vCity.text = mCity!!.name
                    }
                }).build<CityListItem>()
                picker.setPicker(items)
                picker.show()
            }

            override fun onFailure(call: Call<CityListOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If a child screen or the picker is cancelled, every field stays as it was.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1 -> vNickName.text = data?.getStringExtra("nickName")
            2 -> vIntro.text = data?.getStringExtra("intro")
            3 -> vProfession.text = data?.getStringExtra("profession")
            PictureConfig.CHOOSE_REQUEST -> {
                // maxSelectNum(1) makes the first entry the only one. The preview uses realPath,
                // while the upload picks the compressed or cropped path first.
                mAvatar = PictureSelector.obtainMultipleResult(data)?.get(0)
                Picasso.get().load(Uri.fromFile(File(mAvatar!!.realPath))).transform(CropCircleTransformation()).into(vAvatar)
            }
        }
    }
}
