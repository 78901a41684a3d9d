/*
 * Edits a nickname received in the "nickName" extra and sends the trimmed value back under the
 * same key with RESULT_OK on save, with a live "length/10" counter under the field. Back finishes
 * with no result, and blank input only shows a prompt toast.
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

import kotlinx.android.synthetic.main.activity_edit_nick_name.*

class EditNickNameActivity : BaseMVCActivity(R.layout.activity_edit_nick_name) {

    override fun initView() {
        vNickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This counts raw characters including spaces, while save trims them, so the shown
                // count can be larger than the saved length.
                vLength.text = "${vNickName.text.length}/10"
            }
        })
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Only the watcher writes the counter, so it shows the preset length only if this runs
        // after initView has registered the watcher.
        vNickName.setText(intent.getStringExtra("nickName"))
    }

    @OnClick(R.id.vBack, R.id.vSave)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vSave -> {
                if (vNickName.text.trim().isEmpty()) {
                    ToastUtils.showShort("请输入昵称")
                } else {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("nickName", vNickName.text.trim().toString())
                    )
                    finish()
                }
            }
        }
    }
}
