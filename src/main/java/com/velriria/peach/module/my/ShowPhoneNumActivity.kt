/*
 * Shows the phone number stored under SPK.PHONE_NUM with its middle digits masked, and offers back
 * and change-number buttons.
 */
package com.velriria.peach.module.my

import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.blankj.utilcode.util.SPUtils
import com.velriria.peach.R
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCActivity

class ShowPhoneNumActivity : BaseMVCActivity(R.layout.activity_show_phone_num) {
    override fun initData(saveInstanceState: Bundle?) {
        val phoneNum = SPUtils.getInstance().getString(SPK.PHONE_NUM)
        // Keeps indices 0–2 and everything from index 7, and puts four asterisks in place of
        // indices 3–6, so "12345678901" shows as "123****8901". The stored value needs at least
        // seven characters, or substring throws.
        findViewById<TextView>(R.id.vPhoneNum).text = "${phoneNum.substring(0, 3)}****${phoneNum.substring(7)}"
    }

    override fun initView() {

    }

    @OnClick(R.id.vBack, R.id.vChangePhoneNum)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vChangePhoneNum -> {
                startActivity(ChangePhoneNumActivity::class.java)
            }
        }
    }
}
