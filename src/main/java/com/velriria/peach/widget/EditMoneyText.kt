/*
 * Edit text for money amounts that keeps input to a non-negative decimal with at most two digits
 * after the point. Every change goes through one TextWatcher in onTextChanged, which rewrites the
 * text with setText when a rule is broken. Because setText fires the watcher again, the rewritten
 * text is checked once more.
 */
package com.velriria.peach.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EditMoneyText : AppCompatEditText {

    /**
     * A null context fails at the !! with a NullPointerException. All three constructors share the
     * same setup.
     */
    constructor(context: Context?) : super(context!!) {
        initEditMoneyText()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initEditMoneyText()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        initEditMoneyText()
    }

    private fun initEditMoneyText() {//初始化
        this.run {
            inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL //金额键盘
            // The arguments false and true reject a sign and allow a decimal point, so only digits
            // and '.' can be typed.
            keyListener = DigitsKeyListener.getInstance(false, true) //设置可以输入小数点 不可输入负数
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    var text: CharSequence = s

                    if (text.toString().contains(".")) {
                        // Counts the digits after the first dot. For "12.345": 6 - 1 - 2 = 3 > 2,
                        // so the text is cut to its first 5 characters, "12.34".
                        if (text.length - 1 - text.toString().indexOf(".") > 2) {
                            text = text.toString()
                                .subSequence(
                                    0,
                                    text.toString().indexOf(".") + 2 + 1
                                )
                            setText(text)
                            // Places the cursor after the last kept character.
                            setSelection(text.length)
                        }
                    }

                    // Trimming drops whitespace and control characters, since all of them are at
                    // or below the space code.
                    val trimmed = text.toString().trim { it <= ' ' }
                    // A lone dot becomes "0." with the cursor after the dot.
                    if (trimmed == ".") {
                        text = "0$text"
                        setText(text)
                        setSelection(2)
                    }
                    // Blocks leading zeros: "05" is reset to "0", while "0.5" passes because its
                    // second character is a dot.
                    if (text.toString().startsWith("0")) {
                        if (text.toString().trim { it <= ' ' }.length > 1) {
                            val afterZero = text.toString().substring(1, 2)
                            if (afterZero != ".") {
                                setText(text.subSequence(0, 1))
                                setSelection(1)
                                return
                            }
                        }
                    }

                }

                override fun afterTextChanged(s: Editable) {

                }
            })
        }
    }

}
