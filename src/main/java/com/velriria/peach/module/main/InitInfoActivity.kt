/*
 * Collects a new user's avatar, gender, nickname, birthday and city, then submits them as the
 * account profile. The province list loads silently at start through loadCityList, and picking a
 * city is two steps: choose a province, fetch its cities, then choose from a second picker. The
 * avatar returns from the gallery picker through onActivityResult into mAvatar. Submit checks
 * every field, uploads the avatar file, passes the returned url to fillInfo, and on success
 * records the filled flag, updates the chat account's nickname and avatar, and opens MainActivity.
 * The fields below are shared between click handlers and network callbacks.
 */
package com.velriria.peach.module.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.CityListItem
import com.velriria.peach.module.main.bean.CityListOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetUserInfoCallback
import cn.jpush.im.android.api.model.UserInfo

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.activity_init_info.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class InitInfoActivity : BaseMVCActivity(R.layout.activity_init_info) {

    /**
     * Null until onActivityResult stores a picked image; submit refuses to continue while it is
     * null.
     */
    var mAvatar: LocalMedia? = null
    /**
     * Set only by the birthday picker, which also reopens on this value; submit sends it in
     * seconds.
     */
    var mBirthday: Date? = null
    /**
     * -1 means nothing chosen, 1 comes from the man layout and 2 from the woman layout; submit
     * stops on -1.
     */
    var mGender:Int = -1
    /**
     * Null until a getCityList(0) request succeeds; the city selector treats null as a reason to
     * fetch again.
     */
    var mProvinceList: List<CityListItem>? = null
    /**
     * Replaced by each province choice with the cities fetched for that province.
     */
    var mCityList: List<CityListItem>? = null
    var mProvince: CityListItem? = null
    /**
     * Set in the same listener that writes vCity's text, so submit's text check stands in for this
     * field before it reads mCity!!.id.
     */
    var mCity: CityListItem? = null

    override fun initData(saveInstanceState: Bundle?) {
        loadCityList(false)
    }

    /**
     * Requests the list for id 0 and stores it on code 200. Other codes show the server's msg, and
     * failures show reqFail. The HUD is used only when isShowLoading is true, so the quiet
     * start-up call and the retry from the city selector share this method.
     */
    private fun loadCityList(isShowLoading:Boolean) {
        if (isShowLoading)vHud.show()
        App.req.getCityList(0).enqueue(object : Callback<CityListOutParam> {
            override fun onResponse(call: Call<CityListOutParam>, response: Response<CityListOutParam>) {

                if (isShowLoading)vHud.dismiss()

                // A missing body, as with a non-2xx reply, is sent to onFailure wrapped in
                // HttpException so the same toast appears; returning its Unit ends onResponse.
                val param = response.body() ?: return onFailure(call, HttpException(response))

                if (param.code == 200) {
                    this@InitInfoActivity.mProvinceList = param.result!!.list
                } else {
                    ToastUtils.showShort(param.msg)
                }
            }

            override fun onFailure(call: Call<CityListOutParam>, t: Throwable) {
                if (isShowLoading)vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    override fun initView() {

    }

    @OnClick(R.id.vBack, R.id.vManLayout, R.id.vChooseAvatar, R.id.vWomanLayout, R.id.vBirthday, R.id.vCitySelector, R.id.vSubmit)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> finish()
            R.id.vManLayout -> {
                // The first child of each layout holds the selected look, and setting both keeps
                // exactly one marked.
                vMan.getChildAt(0).isSelected = true
                vWoman.getChildAt(0).isSelected = false
                mGender = 1
            }
            R.id.vChooseAvatar -> {
                // Request code CHOOSE_REQUEST must match the check in onActivityResult.
                PictureSelector.create(thisActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(PicassoEngine.createPicassoEngine())
                        .maxSelectNum(1)
                        .isEnableCrop(true)
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.vWomanLayout -> {
                vMan.getChildAt(0).isSelected = false
                vWoman.getChildAt(0).isSelected = true
                mGender = 2
            }
            R.id.vBirthday -> {
                val startDate = Calendar.getInstance()
                // Millisecond 0 is the epoch, the earliest date the picker allows.
                startDate.timeInMillis = 0
                // latest selectable birthday is 18 years ago
                val endDate = Calendar.getInstance()
                // Only the year moves back 18, so today's month and day stay as the latest allowed
                // birthday.
                endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) - 18)
                val selectedDate = Calendar.getInstance()
                // The first opening starts at the latest allowed date; later openings start at the
                // previous choice.
                selectedDate.time = if (mBirthday == null) endDate.time else mBirthday
                TimePickerBuilder(thisActivity, OnTimeSelectListener { date, v ->
                    vYear.text = SimpleDateFormat("yyyy").format(date)
                    vMonth.text = SimpleDateFormat("MM").format(date)
                    vDay.text = SimpleDateFormat("dd").format(date)
                    mBirthday = date
                })
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .setTitleText("设置生日")
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .build().show()
            }
            R.id.vCitySelector -> {

                // If the start-up load failed or has not finished, this tap only fetches again
                // with the HUD, and a second tap shows the picker.
                if (mProvinceList == null) {
                    loadCityList(true)
                    return
                }

                // options1 is the index into mProvinceList for the single column shown.
                val pickerView = OptionsPickerBuilder(thisActivity, OnOptionsSelectListener { options1, option2, options3, v ->

                    mProvince = mProvinceList!![options1]

                    // load the cities of the chosen province, then let the user pick one
                    vHud.show()
                    // Every province choice fetches that province's cities by id before the second
                    // picker can open.
                    App.req.getCityList(mProvince!!.id).enqueue(object : Callback<CityListOutParam> {
                        override fun onResponse(call: Call<CityListOutParam>, response: Response<CityListOutParam>) {

                            vHud.dismiss()

                            val param = response.body() ?: return onFailure(call, HttpException(response))

                            if (param.code == 200) {
                                this@InitInfoActivity.mCityList = param.result!!.list

                                val picker = OptionsPickerBuilder(thisActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                                    mCity = mCityList!![options1]
                                    vCity.text = mCity!!.name
                                })
                                        .build<CityListItem>()

                                picker.setPicker(mCityList)
                                picker.show()

                            } else {
                                ToastUtils.showShort(param.msg)
                            }
                        }

                        override fun onFailure(call: Call<CityListOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }
                    })
                })
                        .build<CityListItem>()

                pickerView.setPicker(mProvinceList)

                pickerView.show()
            }

            R.id.vSubmit ->{

                // Checks run in this order, and only the first missing field is reported.
                if (mAvatar == null){
                    ToastUtils.showShort("请选择头像")
                    return
                }

                if (mGender == -1){
                    ToastUtils.showShort("请选择性别")
                    return
                }

                // Trimming rejects a nickname that is only whitespace.
                if (vNickName.text.trim().isEmpty()){
                    ToastUtils.showShort("请输入昵称")
                    return
                }

                if (mBirthday == null) {
                    ToastUtils.showShort("请选择生日")
                    return
                }

                if (vCity.text.trim().isEmpty()){
                    ToastUtils.showShort("请选择城市")
                    return
                }

                // upload the avatar first, then submit the profile with its url
                vHud.show()
                // The picker's cropped and compressed copy, where it made one.
                val avatar = File(mAvatar!!.run { if (isCompressed) compressPath else if (isCut) cutPath else realPath })
                // The avatar goes up as a multipart part named "file", and the profile call waits
                // for its url.
                App.req.uploadFile(RetrofitUtils.createFilePart("file", avatar)).enqueue(object :Callback<UploadFileOutParam>{
                    override fun onResponse(call: Call<UploadFileOutParam>, response: Response<UploadFileOutParam>) {
                        vHud.dismiss()
                        val param = response.body() ?: return onFailure(call, HttpException(response))
                        if (param.code == 200){
                            // The birthday goes in seconds: a Date.time of 946684800000 ms becomes
                            // 946684800. The nickname sent is the trimmed text.
                            App.req.fillInfo(App.userId,param.result!!.url,vNickName.text.trim().toString(),mBirthday!!.time / 1000,0,mGender,mCity!!.id,"","")
                                    .enqueue(object :Callback<BaseOutParam> {
                                        override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                                            val param = response.body() ?: return onFailure(call, HttpException(response))

                                            if (param.code == 200) {
                                                // The filled flag is kept both in App and in SPUtils
                                                // under SPK.IS_FILL_INFO.
                                                App.isFillInfo = 1
                                                SPUtils.getInstance().put(SPK.IS_FILL_INFO, App.isFillInfo)

                                                // The chat user name is "real" followed by the user
                                                // id, so user id 42 is looked up as "real42"; the
                                                // nickname is written onto the fetched info before
                                                // updateMyInfo sends it.
                                                JMessageClient.getUserInfo("real" + App.userId.toString(),App.JPUSH_KEY, object : GetUserInfoCallback(){
                                                    override fun gotResult(responseCode: Int, responseMsg: String?, info: UserInfo?) {

                                                        if (info != null) info.nickname = vNickName.text.toString().trim()

                                                        JMessageClient.updateMyInfo(UserInfo.Field.nickname, info, null)
                                                    }
                                                })

                                                // The same local file that was uploaded is sent as
                                                // the chat avatar; with a null callback its result
                                                // is not checked.
                                                JMessageClient.updateUserAvatar(avatar, null)

                                                // Both chat updates run asynchronously while
                                                // MainActivity opens, and finish() removes this
                                                // screen so Back does not return to it.
                                                startActivity(MainActivity::class.java)
                                                finish()
                                            } else {
                                                ToastUtils.showShort(param.msg)
                                            }
                                        }

                                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                                            ToastUtils.showShort(R.string.reqFail)
                                        }
                                    })
                        }else{
                            ToastUtils.showShort(param.msg)
                        }
                    }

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
        if (resultCode == RESULT_OK) {
            // avatar picked in the gallery
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val result = PictureSelector.obtainMultipleResult(data)
                // Only the first entry is used because the gallery allows one selection; a null
                // result leaves mAvatar null.
                mAvatar = result?.get(0)
                vChooseAvatar.setLayerType(View.LAYER_TYPE_SOFTWARE,null)
                // The preview loads getPath(), while the upload uses the cropped and compressed copy.
                Picasso.get().load(Uri.parse(mAvatar?.getPath())).transform(CropCircleTransformation()).into(vChooseAvatar)
            }
        }
    }
}
