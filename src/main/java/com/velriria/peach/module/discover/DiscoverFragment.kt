/*
 * Discover tab that shows the user's avatar and up to three recommended users fetched from the
 * server, each opening a detail screen when tapped. refresh runs once from initData and again on
 * the refresh button; a successful reply replaces mList and redraws the three slots. Clicks read
 * mList at the slot's index, so slots and list stay aligned because both come from the same reply.
 * Opening a slot first passes through App.discoverChatShowBuyVip, which can stop the navigation.
 */
package com.velriria.peach.module.discover

import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCFragment
import com.velriria.peach.module.discover.bean.RecommendItem
import com.velriria.peach.module.discover.bean.RecommendListOutParam

import kotlinx.android.synthetic.main.fragment_discover.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DiscoverFragment : BaseMVCFragment(R.layout.fragment_discover) {

    /**
     * Holds the last accepted result in server order; indexes 0, 1 and 2 back vTarget1, vTarget2
     * and vTarget3. It changes only on a code 200 reply with a non-null result.
     */
    private var mList = ArrayList<RecommendItem>()

    override fun initView(contentView: View) {
        // Pushes the root view down by the status bar height so content starts below the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(requireView())
        // An empty App.avatarUrl means no avatar is set, so a bundled upload icon on the primary
        // colour is shown instead.
        if (App.avatarUrl.isEmpty()) {
            Picasso.get().load(R.drawable.ic_upload_avatar).into(requireView().vAvatar)
            requireView().vAvatar.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        } else {
            Picasso.get().load(App.avatarUrl).into(requireView().vAvatar)
        }
    }

    override fun initData(saveInstanceState: Bundle?) {
        refresh()
    }

    /**
     * ButterKnife attaches these ids to onClick when the base class binds, before initView runs.
     */
    @OnClick(
        R.id.vRandom, R.id.vTarget1, R.id.vTarget2, R.id.vTarget3,
        R.id.vRefresh
    )
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vRefresh -> {
                refresh()
            }
            R.id.vTarget1 -> {
                // Size checks make taps on unfilled slots do nothing: with a two-item list
                // vTarget1 and vTarget2 open, while vTarget3 is ignored because 2 > 2 is false.
                if (mList.size > 0) {
                    // Navigation happens only when discoverChatShowBuyVip returns false; on true
                    // nothing starts here. coverUrl carries avatarUrl as stored, without the host
                    // prefix used when drawing the slot.
                    if (!App.discoverChatShowBuyVip(childFragmentManager)) {
                        startActivity(
                            Intent(thisActivity, RecommendTargetActivity::class.java)
                                .putExtra("id", mList[0].user_id)
                                .putExtra("coverUrl", mList[0].avatarUrl)
                                .putExtra("nickName", mList[0].nickname)
                                .putExtra("type", mList[0].type)
                        )
                    }
                }
            }
            R.id.vTarget2 -> {
                if (mList.size > 1) {
                    if (!App.discoverChatShowBuyVip(childFragmentManager)) {
                        startActivity(
                            Intent(thisActivity, RecommendTargetActivity::class.java)
                                .putExtra("id", mList[1].user_id)
                                .putExtra("coverUrl", mList[1].avatarUrl)
                                .putExtra("nickName", mList[1].nickname)
                                .putExtra("type", mList[1].type)
                        )
                    }
                }
            }
            R.id.vTarget3 -> {
                if (mList.size > 2) {
                    if (!App.discoverChatShowBuyVip(childFragmentManager)) {
                        startActivity(
                            Intent(thisActivity, RecommendTargetActivity::class.java)
                                .putExtra("id", mList[2].user_id)
                                .putExtra("coverUrl", mList[2].avatarUrl)
                                .putExtra("nickName", mList[2].nickname)
                                .putExtra("type", mList[2].type)
                        )
                    }
                }
            }
            R.id.vRandom -> {
                // Opens the random screen with no extras and without the list or VIP checks.
                startActivity(RandomRecommendActivity::class.java)
            }
        }
    }

    private fun refresh() {
        // The HUD is shown before the call and dismissed first in both callbacks, so every outcome
        // hides it.
        vHud.show()
        // On Android, Retrofit delivers these callbacks on the main thread, which lets them touch
        // views directly.
        App.req.getRecommendList(App.userId).enqueue(object : Callback<RecommendListOutParam> {
            override fun onFailure(call: Call<RecommendListOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }

            override fun onResponse(
                call: Call<RecommendListOutParam>,
                response: Response<RecommendListOutParam>
            ) {
                vHud.dismiss()
                // The user may have left before the reply; a new view loads again.
                if (view == null) return
                // A null body, as for a non-2xx status, is sent to onFailure with an
                // HttpException, so the user sees the same toast as for a network error.
                val param = response.body() ?: return onFailure(call, HttpException(response))
                // Any code other than 200 shows the server's msg and leaves mList and the slots as
                // they were.
                if (param.code == 200) {
                    // A null result shows a short toast and keeps the previous list and slots.
                    if (param.result == null) {
                        ToastUtils.showShort("暂无数据")
                        return
                    }
                    // Clear then addAll replaces the list in place; an empty result leaves mList
                    // empty and all three slots are reset below.
                    mList.clear()
                    mList.addAll(param.result!!)
                    // Each slot is filled when the result has an item at its index, else reset to
                    // the border image with the name gone and the tip shown; one item, for
                    // example, fills slot 1 and resets slots 2 and 3.
                    if (param.result!!.size >= 1) {
                        // avatarUrl is appended to a fixed host prefix before Picasso loads it.
                        Picasso.get()
                            .load("http://app.peach-host.example/" + param.result!![0].avatarUrl)
                            .into(
                                requireView().vAvatar1
                            )
                        requireView().vNickName1.text = param.result!![0].nickname
                        requireView().vNickName1.visibility = View.VISIBLE
                        // INVISIBLE hides the tip but keeps its space, while the empty state below
                        // removes the name with GONE.
                        requireView().vTips1.visibility = View.INVISIBLE
                    } else {
                        requireView().vAvatar1.setImageResource(R.drawable.img_choose_video_border)
                        requireView().vNickName1.visibility = View.GONE
                        requireView().vTips1.visibility = View.VISIBLE
                    }
                    // Same rule as the first slot, applied to index 1 and the second slot.
                    if (param.result!!.size >= 2) {
                        Picasso.get()
                            .load("http://app.peach-host.example/" + param.result!![1].avatarUrl)
                            .into(
                                requireView().vAvatar2
                            )
                        requireView().vNickName2.text = param.result!![1].nickname
                        requireView().vNickName2.visibility = View.VISIBLE
                        requireView().vTips2.visibility = View.INVISIBLE
                    } else {
                        requireView().vAvatar2.setImageResource(R.drawable.img_choose_video_border)
                        requireView().vNickName2.visibility = View.GONE
                        requireView().vTips2.visibility = View.VISIBLE
                    }
                    // Index 2 fills the third slot, which vTarget3 opens.
                    if (param.result!!.size >= 3) {
                        Picasso.get()
                            .load("http://app.peach-host.example/" + param.result!![2].avatarUrl)
                            .into(
                                requireView().vAvatar3
                            )
                        requireView().vNickName3.text = param.result!![2].nickname
                        requireView().vNickName3.visibility = View.VISIBLE
                        requireView().vTips3.visibility = View.INVISIBLE
                    } else {
                        requireView().vAvatar3.setImageResource(R.drawable.img_choose_video_border)
                        requireView().vNickName3.visibility = View.GONE
                        requireView().vTips3.visibility = View.VISIBLE
                    }
                } else {
                    // msg comes from the same reply body; mList and the slots are not touched on
                    // this path.
                    ToastUtils.showShort(param.msg)
                }
            }
        })
    }
}
