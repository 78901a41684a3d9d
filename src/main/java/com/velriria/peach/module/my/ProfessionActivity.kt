/*
 * An editor screen for the user's profession. The field is prefilled from the "profession" extra.
 * Done returns the trimmed text under the same key with RESULT_OK, and Back closes the screen
 * without setting a result.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.base.mvc.BaseMVCActivity

import kotlinx.android.synthetic.main.activity_profession.*

/**
 *  描述：职业
 */
class ProfessionActivity : BaseMVCActivity(R.layout.activity_profession) {

    override fun initView() {
    }

    override fun initData(saveInstanceState: Bundle?) {
        vProfession.setText(intent.getStringExtra("profession"))
    }

    @OnClick(
        R.id.vBack,
        R.id.vDone
    )
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vDone -> {
                val profession = vProfession.text
                // Input that is empty or only whitespace is rejected with a toast, and the screen
                // stays open with no result set.
                if (profession.trim().isEmpty()) {
                    ToastUtils.showShort("请输入您的职业")
                    return
                }
                setResult(RESULT_OK, Intent().putExtra("profession", profession.trim().toString()))
                finish()
            }
        }
    }

}
