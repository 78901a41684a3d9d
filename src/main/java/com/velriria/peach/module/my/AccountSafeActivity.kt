/*
 * Shows the account-safety screen, where the stored phone number is displayed masked and two rows
 * open the password-change and phone-number screens. The number comes from shared preferences,
 * falling back to the in-memory App value, and is shown only when one of them is non-empty.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.blankj.utilcode.util.SPUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.ForgotPasswordActivity

class AccountSafeActivity : BaseMVCActivity(R.layout.activity_account_safe){


    @OnClick(R.id.vBack, R.id.vChangePhoneNum, R.id.vChangePassword)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vChangePassword -> {
                // The password screen is reused here and gets a title extra.
                startActivity(Intent(thisActivity,ForgotPasswordActivity::class.java ).putExtra("title","修改密码"))
            }
            R.id.vChangePhoneNum -> {
                startActivity(ShowPhoneNumActivity::class.java)
            }
            R.id.vBack -> {
                finish()
            }
        }
    }

    override fun initView() {
        // Preferences take priority; App.phoneNum is consulted only when the stored value is null
        // or empty.
        var phoneNum: String? = SPUtils.getInstance().getString(SPK.PHONE_NUM)
        if (phoneNum.isNullOrEmpty()) phoneNum = App.phoneNum
        // With no number from either source, the TextView keeps its layout text.
        if (phoneNum.isNullOrEmpty()) return
        val vPhoneNum = findViewById<TextView>(R.id.vPhoneNum)
        // Keeps the first three characters and everything from index 7 on, so "13812345678"
        // becomes "138****5678".
        vPhoneNum.text = "${phoneNum.substring(0, 3)}****${phoneNum.substring(7)}"
    }

    override fun initData(saveInstanceState: Bundle?) {
    }

}
