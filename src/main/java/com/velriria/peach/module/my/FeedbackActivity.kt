/*
 * Sends the user's feedback text to the server for App.userId and closes the screen once the
 * server confirms it. The save click trims the input, rejects blank text with a toast, shows the
 * vHud progress indicator and enqueues an asynchronous Retrofit call. Both callbacks dismiss the
 * indicator before reporting the outcome. The counter next to the field tracks the untrimmed
 * length against 500.
 */
package com.velriria.peach.module.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam

import kotlinx.android.synthetic.main.activity_feedback.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 意见反馈
 */
class FeedbackActivity : BaseMVCActivity(R.layout.activity_feedback) {

    override fun initView() {
        vContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                vContentLength.text = "${vContent.text.length}/500"
            }
        })
    }

    override fun initData(saveInstanceState: Bundle?) {

    }

    @OnClick(R.id.vBack, R.id.vSave)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vSave -> {
                when {
                    vContent.text.trim().isEmpty() -> {
                        ToastUtils.showShort("请输入您的意见反馈")
                    }
                    else -> {
                        // The indicator is shown before the request so the user sees progress, and
                        // every callback path below hides it.
                        vHud.show()
                        App.req.feedback(
                            App.userId,
                            vContent.text.trim().toString()
                        ).enqueue(object : Callback<BaseOutParam> {
                            override fun onResponse(
                                call: Call<BaseOutParam>,
                                response: Response<BaseOutParam>
                            ) {
                                vHud.dismiss()
                                // Retrofit leaves the body null for unsuccessful HTTP statuses or
                                // an empty response, so that case goes to onFailure with an
                                // HttpException and ends in the generic failure toast.
                                val body = response.body() ?: return onFailure(call, HttpException(response))
                                // A code of 200 inside the body marks success. Any other code
                                // shows the server's msg and keeps the screen open so the user can
                                // retry.
                                if (body.code == 200) {
                                    ToastUtils.showShort("提交成功")
                                    finish()
                                } else {
                                    ToastUtils.showShort(body.msg)
                                }
                            }

                            override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                                vHud.dismiss()
                                // This covers network errors as well as the null-body case above.
                                ToastUtils.showShort(R.string.reqFail)
                            }
                        })
                    }
                }
            }
        }
    }


}
