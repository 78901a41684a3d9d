/*
 * Shows an HTML text from the server for the kind named by the "type" intent extra, falling back
 * to about when the extra is absent. initView sets the title from mTypeMap, shows the vHud spinner
 * and requests the text through App.req.agreement. On a 200 code the returned content is rendered
 * in the WebView, and any other code shows the server's message. A missing body or a network error
 * ends in onFailure's generic toast. The back button only finishes the screen.
 */
package com.velriria.peach.module.main

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.AgreementOutParam

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AgreementActivity : BaseMVCActivity(R.layout.activity_agreement) {

    companion object {
        const val question = "question"
        const val about = "about"
        const val convention = "convention"
        const val agreement = "agreement"
        const val privacy = "privacy"
    }

    /**
     * Only agreement and question have entries, so any other type looks up null and the title is
     * left empty.
     */
    private val mTypeMap = mapOf(
        agreement to "用户注册条款",
        question to "",
    )

    override fun initView() {
        val type = intent.getStringExtra("type") ?: about
        findViewById<TextView>(R.id.vTitle).text = mTypeMap[type]
        vHud.show()
        App.req.agreement(type).enqueue(object : Callback<AgreementOutParam> {
            override fun onResponse(
                call: Call<AgreementOutParam>,
                response: Response<AgreementOutParam>
            ) {
                vHud.dismiss()
                // A null body (for example on a non-2xx status) is routed into onFailure, so it
                // gets the same generic failure toast as a network error.
                val out = response.body() ?: return onFailure(call, HttpException(response))
                if (out.code == 200) {
                    // A null base URL loads the content inline as UTF-8 HTML, and result must be
                    // non-null whenever code is 200.
                    findViewById<WebView>(R.id.vBrowser).loadDataWithBaseURL(null, out.result!!.content, "text/html", "UTF-8", null)
                } else {
                    ToastUtils.showShort(out.msg)
                }
            }

            override fun onFailure(call: Call<AgreementOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    override fun initData(saveInstanceState: Bundle?) {
    }

    @OnClick(R.id.vBack)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> {
                finish()
            }
        }
    }
}
