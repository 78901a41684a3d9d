/*
 * Bottom sheet that loads VIP plans, shows the first three in fixed option slots and hands the
 * chosen plan to the payment channel screen. bindView sends the request, and on a 200 reply stores
 * the list in mOptions, fills each slot's name and price, wires the clicks and preselects the
 * second slot. onClick keeps mSelected and the slot highlighting in step. Submit closes the sheet
 * and opens PayChannelChooseActivity with the plan's 1-based position and its price. No click is
 * wired until a successful reply arrives.
 */
package com.velriria.peach.module.main

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.module.home.PayChannelChooseActivity
import com.velriria.peach.module.my.bean.VipOption
import com.velriria.peach.module.my.bean.VipOptionsOutParam

import me.shaohui.bottomdialog.BottomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class BuyVipBottomDialog : BottomDialog(), View.OnClickListener {

    /**
     * Plan list from the last 200 reply; it stays null until then.
     */
    var mOptions: List<VipOption>? = null
    /**
     * Highlighted plan, set in onClick and read on submit.
     */
    var mSelected: VipOption? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_buy_vip
    }

    override fun bindView(v: View) {
        super.bindView(v)
        App.req.getVipOptions().enqueue(object : Callback<VipOptionsOutParam> {
            override fun onResponse(
                call: Call<VipOptionsOutParam>,
                response: Response<VipOptionsOutParam>
            ) {
                // The sheet may have been closed before the reply.
                if (view == null) return
                // A missing body goes through onFailure and shows the generic failure toast.
                val out = response.body() ?: return onFailure(call, HttpException(response))
                if (out.code == 200) {
                    mOptions = out.result
                    if (mOptions != null) {
                        // Slots map to indices 0, 1 and 2, so the reply needs at least three
                        // plans, and any plans after the third are not shown.
                        initOption(view!!.findViewById(R.id.vOption1), mOptions!![0])
                        initOption(view!!.findViewById(R.id.vOption2), mOptions!![1])
                        initOption(view!!.findViewById(R.id.vOption3), mOptions!![2])
                        view!!.findViewById<FrameLayout>(R.id.vOption1)
                            .setOnClickListener(this@BuyVipBottomDialog)
                        view!!.findViewById<FrameLayout>(R.id.vOption2)
                            .setOnClickListener(this@BuyVipBottomDialog)
                        view!!.findViewById<FrameLayout>(R.id.vOption3)
                            .setOnClickListener(this@BuyVipBottomDialog)
                        view!!.findViewById<Button>(R.id.vSubmit)
                            .setOnClickListener(this@BuyVipBottomDialog)
                        // Preselect the second option
                        onClick(view!!.findViewById<FrameLayout>(R.id.vOption2))
                    }
                } else {
                    ToastUtils.showShort(out.msg)
                }
            }

            override fun onFailure(call: Call<VipOptionsOutParam>, t: Throwable) {
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.vOption1 -> {
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption1), true)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption2), false)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption3), false)
                // With mOptions null, the safe call leaves mSelected null.
                mSelected = mOptions?.get(0)
            }
            R.id.vOption2 -> {
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption1), false)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption2), true)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption3), false)
                mSelected = mOptions?.get(1)
            }
            R.id.vOption3 -> {
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption1), false)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption2), false)
                switchOption(view!!.findViewById<FrameLayout>(R.id.vOption3), true)
                mSelected = mOptions?.get(2)
            }
            R.id.vSubmit -> {
                // The sheet closes before the launch, and context?.run skips the launch when no
                // context is left.
                dismiss()
                context?.run {
                    // vipType is the list position plus one, so the preselected second plan sends
                    // 2. A selection not found in the list gives indexOf -1 and therefore 0.
                    startActivity(
                        Intent(this, PayChannelChooseActivity::class.java)
                            .putExtra("vipType", mOptions!!.indexOf(mSelected) + 1)
                            .putExtra("payAmount", mSelected?.money.toString())
                    )
                }
            }
        }
    }

    /**
     * Relies on the slot layout: child 0 is the name TextView, and child 1 is a LinearLayout whose
     * child 1 shows the price.
     */
    private fun initOption(v: FrameLayout, option: VipOption) {
        (v.getChildAt(0) as TextView).text = option.vip_name
        (v.getChildAt(1) as LinearLayout).also {
            (it.getChildAt(1) as TextView).text = option.money.toString()
        }
    }

    /**
     * Swaps the slot's border drawable and sets isSelected on the name and on both children of the
     * price row, so their state-based looks follow the choice.
     */
    private fun switchOption(v: View, selected: Boolean) {
        // Views that are not FrameLayout are left unchanged.
        if (v is FrameLayout) {
            if (selected) {
                v.setBackgroundResource(R.drawable.shape_stroke_blue_corners)
            } else {
                v.setBackgroundResource(R.drawable.shape_stroke_white_corners)
            }
            v.getChildAt(0).isSelected = selected

            v.getChildAt(1).also { linear ->
                linear as LinearLayout
                linear.getChildAt(0).isSelected = selected
                linear.getChildAt(1).isSelected = selected
            }
        }
    }
}
