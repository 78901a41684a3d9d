/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, then submits that code with a new password typed twice. initData builds a 60-second
 * countdown that keeps the send-code button locked between requests. onClick routes every tap by
 * view id. Both network calls are enqueued asynchronously through App.req, with the hud shown
 * before the call and dismissed in each callback. The timer must exist before the first send-code
 * tap, and onDestroy cancels it.
 */
package com.velriria.peach.module.main

import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.SendVerifyCodeOutParam

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call
import retrofit2.Response

class ForgotPasswordActivity : BaseMVCActivity(R.layout.activity_forgot_password) {

    /**
     * Built in initData and read with !! in onClick, so initData has to run before any send-code
     * tap.
     */
    var mTimer: CountDownTimer? = null

    override fun initView() {
        // The title extra is optional; without it the layout's own title text stays.
        intent.getStringExtra("title")?.let {
            vTitle.text = it
        }
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Counts down 60000 ms in 1000 ms steps; the first tick shows about 60 and each later tick
        // one less, since millisUntilFinished / 1000 is integer division.
        mTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                vSendVerifyCode.text = "${millisUntilFinished / 1000}秒"
            }

            // Restores the button label and reattaches the click listener that the send-code
            // branch removed, so a new code can be requested only after the countdown ends.
            override fun onFinish() {
                vSendVerifyCode.text = "获取验证码"
                vSendVerifyCode.setOnClickListener(this@ForgotPasswordActivity)
            }
        }
    }

    /**
     * Butterknife routes taps on these five views here. The onFinish callback also sets this
     * activity as the send-code listener directly.
     */
    @OnClick(R.id.vBack, R.id.vSendVerifyCode, R.id.vSwitchShowSecret, R.id.vSwitchShowConfirmSecret, R.id.vConfirm)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vSendVerifyCode -> {
                if (vPhoneNum.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                // The countdown starts before the request is sent, so the button stays locked for
                // the full 60 seconds whether or not the request succeeds.
                mTimer!!.start()
                this.vHud.show()
                // Dropping the listener blocks repeated taps from sending more requests while the
                // countdown runs.
                vSendVerifyCode.setOnClickListener(null)
                App.req.sendVerifyCode(vPhoneNum.text.trim().toString(), 2)
                    .enqueue(object : retrofit2.Callback<SendVerifyCodeOutParam> {
                        override fun onResponse(call: Call<SendVerifyCodeOutParam>, response: Response<SendVerifyCodeOutParam>) {
                            this@ForgotPasswordActivity.vHud.dismiss()
                            // A null body, for example from a non-2xx response, is reported as a
                            // generic request failure. Only code 200 counts as success, and any
                            // other code shows the server's msg.
                            response.body().let {
                                if (it == null) {
                                    ToastUtils.showShort(R.string.reqFail)
                                } else {
                                    if (it.code == 200) {
                                        ToastUtils.showShort("发送成功")
                                    } else {
                                        ToastUtils.showShort(it.msg)
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<SendVerifyCodeOutParam>, t: Throwable) {
                            this@ForgotPasswordActivity.vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }

                    })
            }
            R.id.vSwitchShowSecret -> {
                // The view's tag holds the masked state. It starts as null, which is not true, so
                // the first tap sets it to true and applies the password mask.
                if (vSecret.tag == true) {
                    vSecret.tag = false
                    vSecret.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    vSecret.tag = true
                    vSecret.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                vSecret.postInvalidate()
                // Moves the cursor back to the end of the text after the transformation method
                // changes.
                vSecret.setSelection(vSecret.text.length)
            }
            R.id.vSwitchShowConfirmSecret -> {
                if (vConfirmSecret.tag == true) {
                    vConfirmSecret.tag = false
                    vConfirmSecret.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    vConfirmSecret.tag = true
                    vConfirmSecret.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                vConfirmSecret.postInvalidate()
                vConfirmSecret.setSelection(vConfirmSecret.text.length)
            }
            R.id.vConfirm -> {
                // The checks run in order and stop at the first failure. The phone, code and both
                // password fields must be non-empty after trimming, and the two trimmed passwords
                // must match.
                if (vPhoneNum.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (vVerifyCode.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                if (vSecret.text.trim().isEmpty()) {
                    ToastUtils.showShort("请设置登录密码")
                    return
                }
                if (vConfirmSecret.text.trim().isEmpty()) {
                    ToastUtils.showShort("请确认登录密码")
                    return
                }
                if (vSecret.text.trim().toString() != vConfirmSecret.text.trim().toString()) {
                    ToastUtils.showShort("两次输入的密码不一致")
                    return
                }
                this.vHud.show()
                // The phone and code are sent trimmed, while both passwords are sent as typed.
                App.req.forgotPassword(vPhoneNum.text.trim().toString(), vVerifyCode.text.trim().toString(), vSecret.text.toString(), vConfirmSecret.text.toString())
                    .enqueue(object : retrofit2.Callback<BaseOutParam> {
                        override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                            this@ForgotPasswordActivity.vHud.dismiss()
                            response.body().let {
                                if (it == null) {
                                    ToastUtils.showShort(R.string.reqFail)
                                    return
                                }
                                // Only on code 200 does the screen close, which returns the user
                                // to the previous screen.
                                if (it.code == 200) {
                                    ToastUtils.showShort("修改密码成功")
                                    this@ForgotPasswordActivity.finish()
                                } else {
                                    ToastUtils.showShort(it.msg)
                                }
                            }
                        }

                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                            this@ForgotPasswordActivity.vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }

                    })
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the timer stops later ticks and onFinish from touching this screen's views
        // after it is destroyed.
        mTimer?.cancel()
        super.onDestroy()
    }
}
