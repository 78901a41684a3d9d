/*
 * Lets the user edit a signature passed in through the "intro" intent extra, with a live
 * "length/200" counter under the field, and returns the trimmed text as the "intro" extra with
 * RESULT_OK on save. Back closes with no result, and blank input shows a prompt toast instead of
 * saving.
 */
package com.velriria.peach.module.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.base.mvc.BaseMVCActivity

import kotlinx.android.synthetic.main.activity_edit_intro.*

class EditIntroActivity : BaseMVCActivity(R.layout.activity_edit_intro) {

    override fun initView() {
        vIntro.setText(intent.getStringExtra("intro"))
        // The counter is set here too because the text was filled before the watcher below is
        // registered, so the watcher's callback never runs for the initial value.
        vLength.text = "${vIntro.text.length}/200"
        vIntro.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                vLength.text = "${vIntro.text.length}/200"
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
                // Input made only of whitespace counts as empty.
                if (vIntro.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入个性签名")
                } else {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("intro", vIntro.text.trim().toString())
                    )
                    finish()
                }
            }
        }
    }
}
