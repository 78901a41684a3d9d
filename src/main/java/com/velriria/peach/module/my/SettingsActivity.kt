/*
 * Settings screen that sends each tappable row to another screen or to a session action. Only the
 * views listed in the @OnClick annotation reach onClick, where a when on the view id picks the
 * branch. Two rows open a one-item confirmation sheet. The deregister sheet sends an unregister
 * request for App.userId and logs out only when the server answers with code 200. The logout sheet
 * ends the session locally with no request. Both call finish() before App.logout().
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import butterknife.OnClick
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.AgreementActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SettingsActivity : BaseMVCActivity(R.layout.activity_settings) {
    override fun initData(saveInstanceState: Bundle?) {

    }

    override fun initView() {

    }

    /**
     * A new row needs its id added to this list and a matching branch in the when below, or its
     * taps are never delivered.
     */
    @OnClick(
        R.id.vBack,
        R.id.vAccountSecurity,
        R.id.vBlackList,
        R.id.vFeedback,
        R.id.vAgreement1,
        R.id.vAgreement2,
        R.id.vQuit,
        R.id.vLogout
    )
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vAccountSecurity -> {
                startActivity(AccountSafeActivity::class.java)
            }
            R.id.vBlackList -> {
                startActivity(BlackListActivity::class.java)
            }
            R.id.vFeedback -> {
                startActivity(FeedbackActivity::class.java)
            }
            // Both agreement rows open AgreementActivity, and only the "type" extra tells them
            // apart: AgreementActivity.agreement here and AgreementActivity.privacy in the next
            // branch.
            R.id.vAgreement1 -> {
                startActivity(
                    Intent(
                        thisActivity,
                        AgreementActivity::class.java
                    ).putExtra("type", AgreementActivity.agreement)
                )
            }
            R.id.vAgreement2 -> {
                startActivity(
                    Intent(
                        thisActivity,
                        AgreementActivity::class.java
                    ).putExtra("type", AgreementActivity.privacy)
                )
            }
            R.id.vQuit -> {
                // The sheet holds a single confirm item. The second cancelText call takes a color,
                // so it sets the cancel button's text color and leaves its label as set by the
                // first call.
                val dialog = ActionSheetDialog(thisActivity, arrayOf("确定"), null)
                    .itemTextColor(Color.parseColor("#333333"))
                    .title("确定要注销帐号吗？")
                    .titleTextColor(Color.parseColor("#999999"))
                    .titleTextSize_SP(14f)
                    .cancelText("取消")
                    .cancelText(Color.parseColor("#333333"))
                // Position is not checked, so any item click confirms, which matches the
                // single-item sheet.
                dialog.setOnOperItemClickL { parent, view, position, id ->
                    vHud.show()
                    // The request is enqueued asynchronously, so vHud stays up until onResponse or
                    // onFailure dismisses it.
                    App.req.unregister(App.userId).enqueue(object : Callback<BaseOutParam> {
                        override fun onResponse(
                            call: Call<BaseOutParam>,
                            response: Response<BaseOutParam>
                        ) {
                            vHud.dismiss()
                            // A null body, as Retrofit gives for non-2xx responses, is sent to
                            // onFailure wrapped in an HttpException, so the user sees the generic
                            // reqFail toast instead of a server message.
                            val param = response.body() ?: return onFailure(call, HttpException(response))
                            // Only code 200 counts as success. Any other code shows the server's
                            // msg and leaves the user on this screen, still signed in.
                            if (param.code == 200) {
                                ToastUtils.showShort("注销成功")
                                finish()
                                App.logout()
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
                dialog.show()
            }
            R.id.vLogout -> {
                // Styled like the deregister sheet, but confirming here makes no server call.
                val dialog = ActionSheetDialog(thisActivity, arrayOf("确定"), null)
                    .itemTextColor(Color.parseColor("#333333"))
                    .title("确认退出？")
                    .titleTextColor(Color.parseColor("#999999"))
                    .titleTextSize_SP(14f)
                    .cancelText("取消")
                    .cancelText(Color.parseColor("#333333"))
                dialog.setOnOperItemClickL(object : OnOperItemClickL {
                    override fun onOperItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // finish() runs first, then App.logout().
                        finish()
                        App.logout()
                    }
                })
                dialog.show()
            }
        }
    }
}
