/*
 * Runs a registration screen that collects a phone number, a verification code and a password
 * entered twice, then submits them with the device's coordinates. initData builds a 60-second
 * countdown and a Baidu location client, which starts at once if location permission is held or
 * after it is granted. The location listener writes mLat and mLng, which the register request
 * reads later, so a submission made before any fix sends 0.0 for both. onClick handles every bound
 * view; sending a code starts the countdown and detaches the button's listener until onFinish
 * reattaches it. onDestroy stops the location client and cancels the timer.
 */
package com.velriria.peach.module.main

import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import butterknife.OnClick

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.RegisterOutParam
import com.velriria.peach.module.main.bean.SendVerifyCodeOutParam

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseMVCActivity(R.layout.activity_register) {
    /**
     * Created in initData; onClick dereferences it with !!, so initData must run before the send
     * button can be clicked.
     */
    private var mTimer : CountDownTimer ?= null
    /**
     * Stops itself after the first non-null fix, and onDestroy stops it again.
     */
    var mLocationClient : LocationClient ?= null
    /**
     * Stays 0.0 until the listener delivers a location.
     */
    var mLat : Double = 0.0
    var mLng : Double = 0.0

    override fun initView() {
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Counts down 60000 ms in 1000 ms steps, relabelling the send button with the whole
        // seconds left.
        mTimer = object : CountDownTimer(60000,1000){
            override fun onFinish() {
                vSendVerifyCode.text = "获取验证码"
                // Undoes the setOnClickListener(null) made when a code was sent, so the button
                // works again.
                vSendVerifyCode.setOnClickListener(thisActivity)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms left shows as 59.
                vSendVerifyCode.text = "${millisUntilFinished/1000}秒"
            }
        }
        mLocationClient = LocationClient(thisActivity)
        mLocationClient?.registerLocationListener(object :BDAbstractLocationListener(){
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                if (null != bdLocation){
                    mLat = bdLocation.latitude
                    mLng = bdLocation.longitude
                    // Because the client stops after one fix, the 1000 ms scan span only repeats
                    // requests until a location arrives; later movement is not tracked.
                    mLocationClient?.stop()
                }
            }
        })

        val mOption = LocationClientOption().apply {
            setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            scanSpan = 1000
            setIgnoreKillProcess(false)
        }
        mLocationClient?.setLocOption(mOption)
        // If permission is missing, the client starts only from onGranted; a denial leaves both
        // coordinates at 0.0.
        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION)){
            PermissionUtils.permission(PermissionConstants.LOCATION)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        mLocationClient?.start()
                    }

                    override fun onDenied() {
                    }
                }).request()
        }else{
            mLocationClient?.start()
        }
    }

    /**
     * The countdown's onFinish can also attach this handler to vSendVerifyCode.
     */
    @OnClick(R.id.vBack,R.id.vSwitchShowSecret,R.id.vSwitchShowConfirmSecret,R.id.vSendVerifyCode,R.id.vRegister)
    override fun onClick(v: View) {
        when(v.id){
            R.id.vBack -> finish()
            R.id.vSendVerifyCode -> {
                if (vPhoneNum.text.trim().isEmpty()){
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                // The countdown starts before the request and runs whatever the result, so the
                // button stays detached for the full 60 seconds even after a failure.
                mTimer!!.start()
                vHud.show()
                vSendVerifyCode.setOnClickListener(null)
                App.req.sendVerifyCode(vPhoneNum.text.trim().toString(),1).enqueue(object : Callback<SendVerifyCodeOutParam>{
                    override fun onFailure(call: Call<SendVerifyCodeOutParam>, t: Throwable) {
                        vHud.dismiss()
                        ToastUtils.showShort(R.string.reqFail)
                    }

                    override fun onResponse(call: Call<SendVerifyCodeOutParam>, response: Response<SendVerifyCodeOutParam>) {
                        vHud.dismiss()
                        val body = response.body()
                        // Retrofit reports non-2xx replies through onResponse with a null body, so
                        // this branch covers those as well as empty replies.
                        if (body == null){
                            ToastUtils.showShort(R.string.reqFail)
                            return
                        }
                        // Only code 200 in the body counts as success; any other code shows the
                        // server's msg.
                        if (body.code == 200){
                            ToastUtils.showShort("发送成功")
                        }else{
                            ToastUtils.showShort(body.msg)
                        }
                    }

                })
            }
            R.id.vSwitchShowSecret -> {
                // The tag acts as the mask flag: true means the text is hidden, so a click reveals
                // it, while a null tag on the first click is treated as unmasked and the click
                // hides it.
                if (vSecret.tag == true){
                    vSecret.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    vSecret.tag = false
                }else{
                    vSecret.transformationMethod = PasswordTransformationMethod.getInstance()
                    vSecret.tag = true
                }
                vSecret.postInvalidate()
                // Places the cursor at the end of the text so typing continues after the swap.
                vSecret.setSelection(vSecret.text.length)
            }
            R.id.vSwitchShowConfirmSecret -> {
                // Same tag-based toggle as the first password field, tracked separately for the
                // confirmation field.
                if (vConfirmSecret.tag == true){
                    vConfirmSecret.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    vConfirmSecret.tag = false
                }else{
                    vConfirmSecret.transformationMethod = PasswordTransformationMethod.getInstance()
                    vConfirmSecret.tag = true
                }
                vConfirmSecret.postInvalidate()
                vConfirmSecret.setSelection(vConfirmSecret.text.length)
            }
            R.id.vRegister -> {
                // The checks run in order and stop at the first failure, so each click shows only
                // one prompt.
                if (vPhoneNum.text.trim().isEmpty()){
                    ToastUtils.showShort("请输入手机号")
                    return
                }

                if (vVerifyCode.text.trim().isEmpty()){
                    ToastUtils.showShort("请输入验证码")
                    return
                }

                if (vSecret.text.trim().isEmpty()){
                    ToastUtils.showShort("请设置登录密码")
                    return
                }

                if (vConfirmSecret.text.trim().isEmpty()){
                    ToastUtils.showShort("请确认登录密码")
                    return
                }

                // Both values are compared after trimming, so passwords that differ only in
                // surrounding spaces count as equal, and the trimmed value is what gets sent.
                if (vSecret.text.trim().toString() != vConfirmSecret.text.trim().toString()){
                    ToastUtils.showShort("两次输入的密码不一致")
                    return
                }
                // The request passes longitude before latitude, and either may still be 0.0 if no
                // fix has arrived.
                vHud.show()
                //注册
                App.req.register(1,vPhoneNum.text.trim().toString(),vVerifyCode.text.trim().toString(),vSecret.text.trim().toString(),mLng,mLat)
                    .enqueue(object : Callback<RegisterOutParam>{
                        override fun onFailure(call: Call<RegisterOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }

                        override fun onResponse(call: Call<RegisterOutParam>, response: Response<RegisterOutParam>) {
                            vHud.dismiss()
                            val body = response.body()
                            if (body == null){
                                ToastUtils.showShort(R.string.reqFail)
                                return
                            }
                            if (body.code == 200){
                                // On success the uid and phone number are stored in
                                // SharedPreferences and copied into App before InitInfoActivity
                                // opens; finish then removes this screen from the back stack.
                                SPUtils.getInstance().put(SPK.USER_ID,body.result!!.uid)
                                App.userId = body.result!!.uid
                                App.phoneNum = vPhoneNum.text.trim().toString()
                                SPUtils.getInstance().put(SPK.PHONE_NUM,App.phoneNum)
                                startActivity(InitInfoActivity::class.java)
                                finish()
                            }else{
                                ToastUtils.showShort(body.msg)
                            }
                        }

                    })
            }
        }
    }

    /**
     * Stops the location client and cancels the countdown so neither keeps running after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stop()
        mTimer?.cancel()
    }
}
