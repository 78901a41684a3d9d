/*
 * Shows the user's profile header and three membership options loaded from the server, lets the
 * user pick one, then opens the payment channel screen with the chosen tier and amount. initData
 * fetches the options, fills the three option frames through initOption and preselects the second
 * one. onClick keeps mSelected and the highlighting of the three frames in step through
 * switchOption. Each option frame is read by child position: a name TextView at child 0, and a
 * LinearLayout at child 1 holding a unit view and then a price TextView. Done does nothing until
 * the options have loaded.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.home.PayChannelChooseActivity
import com.velriria.peach.module.my.bean.VipOption
import com.velriria.peach.module.my.bean.VipOptionsOutParam

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.activity_my_vip.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MyVipActivity : BaseMVCActivity(R.layout.activity_my_vip) {

    /**
     * Stays null until a response with code 200 arrives. List positions 0, 1 and 2 belong to
     * vOption1, vOption2 and vOption3.
     */
    var mOptions: List<VipOption>? = null
    /**
     * The option sent to payment. It is set to the second option on load and replaced on each
     * option tap.
     */
    var mSelected: VipOption? = null

    override fun initView() {
        vNickName.text = App.nickName
        // The avatar is cropped to a circle before it is drawn into vAvatar.
        Picasso.get().load(App.avatarUrl).transform(CropCircleTransformation()).into(vAvatar)
        vId.text = "ID:${App.userId}"
    }

    override fun initData(saveInstanceState: Bundle?) {
        // The HUD stays up until one of the two callbacks below dismisses it.
        vHud.show()
        App.req.getVipOptions().enqueue(object : Callback<VipOptionsOutParam> {
            override fun onResponse(
                call: Call<VipOptionsOutParam>,
                response: Response<VipOptionsOutParam>
            ) {
                vHud.dismiss()
                // A response without a body, for example one with an error HTTP status, is handed
                // to onFailure, so the user sees the generic failure toast.
                val body = response.body() ?: return onFailure(call, HttpException(response))
                if (body.code == 200) {
                    mOptions = body.result
                    if (mOptions != null) {
                        // Frame i is filled from list entry i, so the on-screen order follows the
                        // server's order.
                        initOption(vOption1, mOptions!![0])
                        initOption(vOption2, mOptions!![1])
                        initOption(vOption3, mOptions!![2])

                        // Only the second frame is highlighted here. The other two keep the
                        // background from the layout until the user taps an option.
                        switchOption(vOption2, true)
                        mSelected = mOptions?.get(1)
                    }
                } else {
                    // Shows the message the server reported with a non-200 code.
                    ToastUtils.showShort(body.msg)
                }
            }

            override fun onFailure(call: Call<VipOptionsOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    /**
     * Writes the option name into child 0 and the price into child 1 of the inner LinearLayout.
     * The unit view at position 0 of that layout is left unchanged.
     */
    private fun initOption(v: FrameLayout, option: VipOption) {
        val vVipName = v.getChildAt(0) as TextView
        vVipName.text = option.vip_name


        val llContainer = v.getChildAt(1) as LinearLayout
        val vPrice = llContainer.getChildAt(1) as TextView
        vPrice.text = option.money.toString()
    }

    @OnClick(
        R.id.vOption1,
        R.id.vOption2,
        R.id.vOption3,
        R.id.vDone,
        R.id.vBack
    )
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
            // Each option branch highlights one frame, clears the other two and stores the
            // matching list entry. If the options have not loaded yet, the safe call leaves
            // mSelected null.
            R.id.vOption1 -> {
                switchOption(vOption1, true)
                switchOption(vOption2, false)
                switchOption(vOption3, false)
                mSelected = mOptions?.get(0)
            }
            R.id.vOption2 -> {
                switchOption(vOption1, false)
                switchOption(vOption2, true)
                switchOption(vOption3, false)
                mSelected = mOptions?.get(1)
            }
            R.id.vOption3 -> {
                switchOption(vOption1, false)
                switchOption(vOption2, false)
                switchOption(vOption3, true)
                mSelected = mOptions?.get(2)
            }
            R.id.vDone -> {
                // Ignored until the options have loaded.
                mOptions ?: return
                // vipType is the 1-based position of the selected option: picking vOption3 gives
                // indexOf 2, so vipType is 3. payAmount is the option's money converted to a
                // string.
                thisActivity.startActivity(
                    Intent(
                        thisActivity,
                        PayChannelChooseActivity::class.java
                    ).putExtra("vipType", mOptions!!.indexOf(mSelected) + 1)
                        .putExtra("payAmount", mSelected?.money.toString())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                // The activity closes after starting payment, so leaving the payment screen does
                // not return here.
                finish()
            }
        }
    }

    /**
     * Does nothing for views that are not a FrameLayout. For a FrameLayout it swaps the border
     * drawable and sets isSelected on the name, unit and price views, so any state-based styling
     * on them follows the choice.
     */
    private fun switchOption(v: View, selected: Boolean) {
        if (v is FrameLayout) {
            if (selected) {
                v.setBackgroundResource(R.drawable.shape_stroke_blue_corners)
            } else {
                v.setBackgroundResource(R.drawable.shape_stroke_white_corners)
            }

            val vVipName = v.getChildAt(0)
            vVipName.isSelected = selected

            val llContainer = v.getChildAt(1) as LinearLayout
            val vUnit = llContainer.getChildAt(0)
            vUnit.isSelected = selected
            val vPrice = llContainer.getChildAt(1)
            vPrice.isSelected = selected
        }
    }

}
