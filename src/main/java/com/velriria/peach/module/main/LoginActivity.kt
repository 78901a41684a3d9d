/*
 * Runs the login screen: it checks that the phone and password fields are filled in, sends the
 * login request, and on success stores the returned user data, opens MainActivity and closes
 * itself. The request callback keeps the user id, VIP flag, city id, profile-complete flag and the
 * typed phone number in App fields, and saves each one with SPUtils. It then logs into
 * JMessageClient with the new user id. The other buttons open the forgot-password, register,
 * agreement and privacy screens.
 */
package com.velriria.peach.module.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.LoginOutParam
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class LoginActivity : BaseMVCActivity(R.layout.activity_login) {
    override fun initData(saveInstanceState: Bundle?) {

    }

    override fun initView() {
        transparentStatusBar()
    }

    /**
     * Binds these five view ids to onClick, so each id listed here needs a matching branch in the
     * when below.
     */
    @OnClick(
        R.id.vLogin,
        R.id.vForgotPassword,
        R.id.vSignIn,
        R.id.vAgreement,
        R.id.vPrivacy
    )
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vLogin -> {
                // Both checks use trimmed text, so input made only of whitespace counts as empty
                // and returns before any request is sent.
                if (findViewById<EditText>(R.id.vPhoneNum).text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入用户名")
                    return
                }
                if (findViewById<EditText>(R.id.vSecret).text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入密码")
                    return
                }
                // The HUD is dismissed in both callbacks, so it hides whether the request
                // succeeds, fails or gets no body.
                vHud.show()
                // The phone number is sent trimmed but the password is sent exactly as typed, even
                // though its emptiness check trimmed it.
                App.req.login(
                    1,
                    findViewById<EditText>(R.id.vPhoneNum).text.trim().toString(),
                    findViewById<EditText>(R.id.vSecret).text.toString()
                )
                    .enqueue(object : Callback<LoginOutParam> {
                        override fun onFailure(call: Call<LoginOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }

                        override fun onResponse(
                            call: Call<LoginOutParam>,
                            response: Response<LoginOutParam>
                        ) {
                            vHud.dismiss()
                            // A response with no body is passed to onFailure, so the user sees the
                            // same request-failed toast as on a network error.
                            val m = response.body() ?: return onFailure(call, HttpException(response))
                            // Only code 200 counts as success; result is force-unwrapped, so a 200
                            // response with no result throws here.
                            if (m.code == 200) {
                                // Each value is set in App for the running process and also
                                // written to SPUtils under its SPK key, so it can be read back
                                // after a restart.
                                App.userId = m.result!!.info.uid
                                SPUtils.getInstance().put(SPK.USER_ID, App.userId)

                                App.vip = m.result!!.info.vip
                                SPUtils.getInstance().put(SPK.VIP, App.vip)

                                App.cityId = m.result!!.info.city_id
                                SPUtils.getInstance().put(SPK.CITY_ID, App.cityId)

                                App.isFillInfo = m.result!!.info.is_perfect
                                SPUtils.getInstance().put(SPK.IS_FILL_INFO, App.isFillInfo)

                                // The phone number comes from the input field, not from the
                                // response.
                                App.phoneNum =
                                    findViewById<EditText>(R.id.vPhoneNum).text.trim().toString()
                                SPUtils.getInstance().put(SPK.PHONE_NUM, App.phoneNum)

                                // MainActivity starts before the chat login finishes, and that
                                // login's result is only logged, so a failed chat login does not
                                // block navigation.
                                startActivity(MainActivity::class.java)

                                // The chat account name is "real" followed by the numeric user id.
                                JMessageClient.login("real" + App.userId, "123456",
                                    object : BasicCallback() {
                                        override fun gotResult(code: Int, desc: String?) {
                                            Logger.d("JMessageClient.login p0:${code} , p1:${desc}")
                                        }
                                    })
                                // Finishing takes the login screen off the back stack, so Back
                                // from MainActivity does not return here.
                                finish()
                            } else {
                                // Any other code shows the server's msg text as a toast.
                                ToastUtils.showShort(m.msg)
                            }
                        }
                    })
            }
            R.id.vForgotPassword -> {
                startActivity(ForgotPasswordActivity::class.java)
            }
            R.id.vSignIn -> {
                startActivity(RegisterActivity::class.java)
            }
            // Agreement and privacy open the same AgreementActivity; only the "type" extra tells
            // it which text to show.
            R.id.vAgreement -> {
                startActivity(
                    Intent(thisActivity, AgreementActivity::class.java).putExtra(
                        "type",
                        AgreementActivity.agreement
                    )
                )
            }
            R.id.vPrivacy -> {
                startActivity(
                    Intent(thisActivity, AgreementActivity::class.java).putExtra(
                        "type",
                        AgreementActivity.privacy
                    )
                )
            }
        }
    }
}
