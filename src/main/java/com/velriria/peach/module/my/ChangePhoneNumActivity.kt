/*
 * Changes the account's phone number in two steps: it requests a verification code for the entered
 * number, then submits the number and code together. A 60-second CountDownTimer created in
 * initData throttles code requests. While it runs, the send button's listener is removed and its
 * label shows the seconds left. onFinish restores the label and reattaches the activity as
 * listener. The timer must exist before any click, and it is cancelled in onDestroy.
 */
package com.velriria.peach.module.my

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import butterknife.OnClick
import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.SendVerifyCodeOutParam
import kotlinx.android.synthetic.main.activity_change_phone_num.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ChangePhoneNumActivity : BaseMVCActivity(R.layout.activity_change_phone_num) {

    /**
     * This is assigned in initData. onClick dereferences it with !!, so initData has to run before
     * the send button can be tapped.
     */
    var mTimer: CountDownTimer? = null

    @OnClick(R.id.vBack, R.id.vSendVerifyCode, R.id.vBtnCom)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> finish()

            R.id.vSendVerifyCode -> {
                // Only emptiness is checked, and the number's format is left to the server.
                if (vPhoneNum.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                // The countdown starts before the request, so the button stays locked for the full
                // 60 seconds whether the send succeeds or fails.
                mTimer!!.start()
                vHud.show()
                // Clearing the listener makes repeat taps do nothing until onFinish reattaches
                // thisActivity, which routes clicks back through onClick.
                vSendVerifyCode.setOnClickListener(null)
                // The request sends the trimmed number together with the purpose value 3.
                App.req.sendVerifyCode(
                    vPhoneNum.text.trim().toString(),
                    3
                )
                    .enqueue(object : Callback<SendVerifyCodeOutParam> {
                        override fun onResponse(
                            call: Call<SendVerifyCodeOutParam>,
                            response: Response<SendVerifyCodeOutParam>
                        ) {
                            vHud.dismiss()
                            val param = response.body() ?: return onFailure(call, HttpException(response))
                            if (param.code == 200) {
                                ToastUtils.showShort("发送成功")
                            } else {
                                ToastUtils.showShort(param.msg)
                            }
                        }

                        override fun onFailure(call: Call<SendVerifyCodeOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }

                    })
            }

            // No local check is made on the number or code; empty fields are sent and the server's
            // code/msg decides the outcome.
            R.id.vBtnCom -> {
                vHud.show()
                App.req.changePhoneNum(
                    App.userId,
                    vPhoneNum.text.trim().toString(),
                    vVerifyCode.text.trim().toString()
                )
                    .enqueue(object : Callback<BaseOutParam> {
                        override fun onResponse(
                            call: Call<BaseOutParam>,
                            response: Response<BaseOutParam>
                        ) {
                            vHud.dismiss()
                            val param = response.body() ?: return onFailure(call, HttpException(response))
                            if (param.code == 200) {
                                ToastUtils.showShort("修改成功")
                                // The screen closes only on code 200. Other codes show the server
                                // message and leave the inputs for correction.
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
        }
    }


    override fun initView() {

    }

    override fun initData(saveInstanceState: Bundle?) {
        // It ticks once per second for 60 seconds. For example, 59400 ms remaining divides to 59,
        // so the label reads "59秒".
        mTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onFinish() {
                vSendVerifyCode.text = "获取验证码"
                vSendVerifyCode.setOnClickListener(thisActivity)
            }

            override fun onTick(millisUntilFinished: Long) {
                vSendVerifyCode.text = "${millisUntilFinished / 1000}秒"
            }

        }
    }

    override fun onDestroy() {
        // Cancelling stops further onTick/onFinish calls from touching views of a destroyed
        // activity.
        mTimer?.cancel()
        super.onDestroy()
    }
}
