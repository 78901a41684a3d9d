/*
 * Shows the signed-in user's profile page. It loads the VIP plan list once when data is set up. It
 * reloads the user's profile each time the fragment resumes or is shown again, then draws the
 * avatar, nickname and VIP badge and copies them into shared App fields. Taps on profile entries
 * go through one onClick switch that opens other screens; the follower and visitor lists check
 * App.vip first and otherwise open a dialog offering the plans in mOptions. In that dialog, the
 * buy button's tag holds the chosen plan index, and the option click handlers set in initOption
 * write it.
 */
package com.velriria.peach.module.my

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.OnClick
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCFragment
import com.velriria.peach.module.home.AlbumActivity
import com.velriria.peach.module.home.PayChannelChooseActivity
import com.velriria.peach.module.my.bean.CheckAuthOutParam
import com.velriria.peach.module.my.bean.MyInfoOutParam
import com.velriria.peach.module.my.bean.VipOption
import com.velriria.peach.module.my.bean.VipOptionsOutParam
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.dialog_need_vip.view.*
import kotlinx.android.synthetic.main.fragment_my.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MyFragment : BaseMVCFragment(R.layout.fragment_my) {

    /**
     * Plan list from getVipOptions. It stays null until a reply with code 200 arrives, and only
     * the first three entries are ever shown.
     */
    var mOptions: List<VipOption>? = null

    override fun initView(contentView: View) {
        // Adds a top margin equal to the status bar height, so the content starts below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(requireView().vContainer)
        requireView().vAvatar.setImageResource(R.drawable.ic_account)
        // Shows the launcher icon cropped to a circle until refreshMyInfo loads the user's avatar
        // into the same view.
        Picasso.get().load(R.mipmap.ic_launcher).transform(CropCircleTransformation())
            .into(requireView().vAvatar)
    }

    override fun initData(saveInstanceState: Bundle?) {
        App.req.getVipOptions().enqueue(object :
            Callback<VipOptionsOutParam> {
            override fun onResponse(
                call: Call<VipOptionsOutParam>,
                response: Response<VipOptionsOutParam>
            ) {
                // A reply without a body, such as an HTTP error, goes to onFailure as an
                // HttpException. That handler does nothing, so mOptions keeps its previous value.
                val outParam = response.body() ?: return onFailure(call, HttpException(response))
                if (outParam.code == 200) {
                    mOptions = outParam.result
                }
            }

            override fun onFailure(call: Call<VipOptionsOutParam>, t: Throwable) {
            }

        })
    }

    /**
     * A fragment that is hidden and shown again through a transaction gets no onResume, so
     * onHiddenChanged reloads the profile as well.
     */
    override fun onResume() {
        super.onResume()
        refreshMyInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshMyInfo()
        }
    }

    private fun refreshMyInfo() {
        App.req.getMyInfo(App.userId).enqueue(object : Callback<MyInfoOutParam> {

            override fun onResponse(call: Call<MyInfoOutParam>, response: Response<MyInfoOutParam>) {
                // The user may have left before the reply; a new view loads again.
                if (view == null) return
                val outParam = response.body() ?: return onFailure(call, HttpException(response))
                if (outParam.code == 200) {
                    // A code-200 reply is expected to carry both result and info; if either is
                    // null, the !! throws here.
                    val u = outParam.result!!.info!!
                    Picasso.get().load("http://app.server.example/" + u.avatarUrl)
                        .transform(CropCircleTransformation())
                        .into(requireView().vAvatar)
                    requireView().vNickName.text = u.nickname
                    // Only vip values above 1 count as VIP. For example, vip 2 selects the badge
                    // and hides the buy button, while null or 1 leaves the badge off.
                    requireView().vVip.isSelected = u.vip != null && u.vip!! > 1
                    // INVISIBLE keeps the button's space, so the row does not shift when VIP
                    // status changes.
                    requireView().vBuyVip.visibility = if (requireView().vVip.isSelected) View.INVISIBLE else View.VISIBLE

                    // The VIP checks in onClick read these cached values, so they only change
                    // after this reply. A missing nickname is stored as empty, and a missing vip
                    // as 1.
                    App.nickName = u.nickname ?: ""
                    App.avatarUrl = "http://app.server.example/" + u.avatarUrl
                    App.vip = u.vip ?: 1
                }
            }

            override fun onFailure(call: Call<MyInfoOutParam>, t: Throwable) {
            }
        })
    }

    @OnClick(
        R.id.vBuyVip,
        R.id.vMyInfo,
        R.id.vVipCenter,
        R.id.vFollowMe,
        R.id.vMyFollowed,
        R.id.vVisitor,
        R.id.vFriend,
        R.id.vMyAlbum,
        R.id.vMyVideo,
        R.id.vRealNameAuth,
        R.id.vSettings
    )
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBuyVip -> {
                startActivity(MyVipActivity::class.java)
            }
            R.id.vMyInfo -> {
                startActivity(MyInfoActivity::class.java)
            }
            R.id.vVipCenter -> {
                startActivity(MyVipActivity::class.java)
            }
            R.id.vFollowMe -> {
                // Followers and visitors need VIP. Following and friends don't.
                if (App.vip > 1) {
                    startActivity(
                        Intent(
                            thisActivity,
                            RelationActivity::class.java
                        ).putExtra("type", RelationActivity.TYPE_FOLLOW_ME)
                    )
                } else {
                    showNeedVipDialog()
                }
            }
            R.id.vMyFollowed -> {
                startActivity(
                    Intent(
                        thisActivity,
                        RelationActivity::class.java
                    ).putExtra("type", RelationActivity.TYPE_MY_FOLLOWED)
                )
            }
            R.id.vVisitor -> {
                // Reads the vip level cached by the last refreshMyInfo reply, so a purchase only
                // counts here after the next reload.
                if (App.vip > 1) {
                    startActivity(
                        Intent(
                            thisActivity,
                            RelationActivity::class.java
                        ).putExtra("type", RelationActivity.TYPE_VISITOR)
                    )
                } else {
                    showNeedVipDialog()
                }
            }
            R.id.vFriend -> {
                startActivity(
                    Intent(
                        thisActivity,
                        RelationActivity::class.java
                    ).putExtra("type", RelationActivity.TYPE_FRIEND)
                )
            }
            R.id.vMyAlbum -> {
                startActivity(
                    Intent(
                        thisActivity,
                        AlbumActivity::class.java
                    ).putExtra("id", App.userId)
                )
            }
            R.id.vMyVideo -> {
                startActivity(MyVideoActivity::class.java)
            }
            R.id.vRealNameAuth -> {
                // The HUD stays visible until a callback runs; each callback dismisses it before
                // doing anything else.
                vHud.show()
                App.req.checkAuth(App.userId).enqueue(object :
                    Callback<CheckAuthOutParam> {
                    override fun onResponse(
                        call: Call<CheckAuthOutParam>,
                        response: Response<CheckAuthOutParam>
                    ) {
                        vHud.dismiss()
                        val outParam = response.body() ?: return onFailure(call, HttpException(response))
                        if (outParam.code == 200) {
                            val result = outParam.result!!

                            // 视频认证状态
                            when (result.video.video_state) {
                                // A video_state outside 1 to 3 matches no branch, so the tap then
                                // has no visible result.
                                1 -> {
                                    // 1 未认证 可提交
                                    startActivity(RealNameAuthActivity::class.java)
                                }
                                2 -> {
                                    // 进行中
                                    ToastUtils.showShort("认证审核中")
                                }
                                3 -> {
                                    // 已完成
                                    ToastUtils.showShort("已完成认证")
                                }
                            }

                        } else {
                            // For codes other than 200, shows the server's own message.
                            ToastUtils.showShort(outParam.msg)
                        }
                    }

                    override fun onFailure(call: Call<CheckAuthOutParam>, t: Throwable) {
                        vHud.dismiss()
                        // Runs for network errors and also for body-less replies passed on from
                        // onResponse.
                        ToastUtils.showShort(R.string.reqFail)
                    }

                })
            }
            R.id.vSettings -> {
                startActivity(SettingsActivity::class.java)
            }
            else -> {
            }
        }
    }

    /**
     * Builds the plan dialog each time it is called; the buy button reads the selection from its
     * own tag.
     */
    private fun showNeedVipDialog() {
        val d = Dialog(thisActivity)
        val v = LayoutInflater.from(thisActivity).inflate(R.layout.dialog_need_vip, null)
        d.setContentView(v)
        val views = arrayListOf(
            v.vOption1,
            v.vOption2,
            v.vOption3,
            v.vBuyNow
        )
        // Each option carries the shared view list in its tag, so its click handler can reach the
        // other options and the buy button.
        v.vOption1.tag = views
        v.vOption2.tag = views
        v.vOption3.tag = views
        val options = mOptions
        // Without loaded plans, the options keep their layout texts and get no click handler. The
        // callOnClick below then has no effect, and the buy button's tag stays unset.
        if (options != null) {
            initOption(v.vOption1, options[0])
            initOption(v.vOption2, options[1])
            initOption(v.vOption3, options[2])
        }
        // Preselects the middle plan, which also stores index 1 on the buy button.
        v.vOption2.callOnClick()
        v.vBuyNow.setOnClickListener {
            // No option is chosen while the options failed to load.
            val index = it.tag as? Int ?: return@setOnClickListener
            // The stored index is the option's position in views, and it matches the plan's
            // position in mOptions, because option n was filled from options[n].
            val option = mOptions!![index]
            // vipType is the plan's position plus 1. For example, choosing the third option sends
            // vipType 3 and that plan's money as a string.
            thisActivity.startActivity(
                Intent(
                    thisActivity,
                    PayChannelChooseActivity::class.java
                )
                    .putExtra("vipType", mOptions!!.indexOf(option) + 1)
                    .putExtra("payAmount", option.money.toString())
            )
            d.dismiss()
        }
        d.create()
        d.show()
        // Sets the background only after show, when the dialog's window exists.
        d.window!!.setBackgroundDrawableResource(R.drawable.img_need_vip_dialog_bg)
    }

    /**
     * Expects a fixed layout: child 0 holds the plan name, and child 1 is a row whose child 1
     * holds the price.
     */
    private fun initOption(v: LinearLayout, option: VipOption) {
        (v.getChildAt(0) as TextView).text = option.vip_name
        ((v.getChildAt(1) as LinearLayout).getChildAt(1) as TextView).text = option.money.toString()
        // Highlight the tapped option and store its index on the buy button
        v.setOnClickListener {
            // The list set as the tag in showNeedVipDialog; entries are compared by identity with
            // the tapped view.
            val views = it.tag as List<*>
            var vIndex = 0
            views.forEach { entry ->
                if (vIndex < 3) {
                    // Only the first three entries are options. The fourth, the buy button, fails
                    // the vIndex check but still advances the counter.
                    val vOption = entry as LinearLayout
                    val selected = entry === it
                    vOption.getChildAt(0).isSelected = selected
                    val vPriceRow = vOption.getChildAt(1) as LinearLayout
                    vPriceRow.getChildAt(0).isSelected = selected
                    vPriceRow.getChildAt(1).isSelected = selected
                    if (entry === it) {
                        val vBuyNow = views[3] as Button
                        // For example, tapping vOption3 stores 2, which the buy handler uses as an
                        // index into mOptions.
                        vBuyNow.tag = vIndex
                    }
                }
                vIndex++
            }
        }
    }

}
