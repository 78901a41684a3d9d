/*
 * Shows one randomly chosen recommended user. initData fetches the recommendation list for the
 * current user, picks one entry at random and passes it to initInfo. initInfo shows the name and
 * avatar at once, then fetches that user's details for the city, video tag, distance, profile
 * line, intro and follow state. The chosen entry is kept in mTarget, which the click handler reads
 * to open the details screen, start a chat or toggle following. The list and details requests show
 * the progress overlay and dismiss it in both callbacks, and a response with no body is sent to
 * onFailure.
 */
package com.velriria.peach.module.discover

import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.blankj.utilcode.util.ToastUtils
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.discover.bean.RecommendItem
import com.velriria.peach.module.discover.bean.RecommendListOutParam
import com.velriria.peach.module.home.UserDetailsActivity
import com.velriria.peach.module.home.bean.FollowEvent
import com.velriria.peach.module.home.bean.UserDetailsOutParam
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.msg.ChatActivity
import kotlinx.android.synthetic.main.activity_random_recommend.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.random.Random

class RandomRecommendActivity: BaseMVCActivity(R.layout.activity_random_recommend) {

    /**
     * Holds every result of the list request; it is only used to pick the random entry.
     */
    private var mList = arrayListOf<RecommendItem>()
    /**
     * Null until initInfo runs; until then the follow click returns early and the other clicks
     * send null extras.
     */
    private var mTarget: RecommendItem? = null

    override fun initData(saveInstanceState: Bundle?) {
        vHud.show()

        App.req.getRecommendList(App.userId).enqueue(object : Callback<RecommendListOutParam> {
            override fun onResponse(
                call: Call<RecommendListOutParam>,
                response: Response<RecommendListOutParam>
            ) {
                vHud.dismiss()
                (response.body() ?: return onFailure(call, HttpException(response))).let {
                    // Only code 200 counts as success; any other code shows the server's msg as a
                    // toast.
                    if (it.code == 200) {
                        // A 200 reply with a null result shows a "no data" toast and leaves the
                        // profile fields empty.
                        if (null == it.result) {
                            ToastUtils.showShort("暂无数据")
                            return
                        }
                        mList.addAll(it.result!!)
                        // nextInt(size) returns 0 to size-1, so a list of 5 gives an index from 0
                        // to 4; the guard is needed because nextInt(0) throws
                        // IllegalArgumentException.
                        if (mList.isNotEmpty()) {
                            mList[Random.nextInt(mList.size)].let { e -> initInfo(e) }
                        }
                    }else {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }

            override fun onFailure(call: Call<RecommendListOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    private fun initInfo(item: RecommendItem) {
        // Stored before the details request, so the buttons work on this entry even if that
        // request fails.
        this.mTarget = item

        // avatarUrl is a relative path appended to a fixed base address.
        Picasso.get().load("http://app.host.example/" + item.avatarUrl).into(vCover)
        vNickName.text = item.nickname

        vHud.show()

        App.req.getUserInfoDetails(App.userId, item.user_id, App.lat, App.lng).enqueue(object : Callback<UserDetailsOutParam> {
            override fun onResponse(
                call: Call<UserDetailsOutParam>,
                response: Response<UserDetailsOutParam>
            ) {
                vHud.dismiss()
                (response.body() ?: return onFailure(call, HttpException(response))).let {
                    if (it.code == 200) {
                        if (null == it.result) {
                            ToastUtils.showShort("暂无数据")
                            return
                        }

                        it.result!!.users.let { u ->

                            vCity.text = u.city

                            // The tag shows only when video is non-empty and video_state is 3; a
                            // null video compares false. INVISIBLE keeps the tag's layout space.
                            if (u.video?.isNotEmpty() == true && u.video_state == 3) {
                                vVideoTag.visibility = View.VISIBLE
                            }else {
                                vVideoTag.visibility = View.INVISIBLE
                            }

                            // Prefixes the distance with "<", so a distance of 5 shows "<5".
                            vDistance.text = "<${u.distance}"

                            // sex 1 maps to 男 and any other value to 女; for example sex 1, age 25,
                            // height 170 starts the line with "男/25岁/170CM".
                            vInfo.text = (if(u.sex == 1) "男" else "女") + "/" +
                                    "${u.age}岁/${u.height}CM/${u.constellation}/${u.occupation}"

                            vIntro.text = u.self_info

                            // A follow value of 1 means already followed; any other value shows
                            // the unfollowed icon.
                            setFollowIcon(u.follow == 1)
                        }
                    }else {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }

            override fun onFailure(call: Call<UserDetailsOutParam>, t: Throwable) {
                vHud.dismiss()
                ToastUtils.showShort(R.string.reqFail)
            }
        })

    }

    override fun initView() {
    }

    @OnClick(R.id.vBack, R.id.vReAdd, R.id.vChat, R.id.vFollowBody)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vReAdd -> {
                // Opens the details screen for the current target, passing its id and relative
                // cover path.
                Intent(thisActivity, UserDetailsActivity::class.java)
                    .putExtra("id", mTarget?.user_id)
                    .putExtra("coverUrl", mTarget?.avatarUrl).let {
                        startActivity(it)
                    }
            }
            R.id.vChat -> {
                // A userId of 0 sends the user to login, a vip level of 1 or lower opens the
                // buy-VIP prompt, and only higher levels reach the chat.
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                }else if (App.vip <= 1) {
                    App.mainChatShowBuyVip(supportFragmentManager)
                }else {
                    Intent(thisActivity, ChatActivity::class.java)
                        .putExtra("targetId", mTarget?.user_id.toString())
                        .putExtra("nickName", mTarget?.nickname)
                        .putExtra("targetType", mTarget?.type).let {
                            startActivity(it)
                        }
                }
            }
            R.id.vFollowBody -> {
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                }else {
                    // The same request with flag 1 is sent both to follow and to unfollow; the
                    // reply's msg decides which one happened. The elvis return ends the click if
                    // no target is loaded.
                    App.req.follow(App.userId, (mTarget ?: return).user_id, 1).
                    enqueue(object : Callback<BaseOutParam> {
                        override fun onResponse(
                            call: Call<BaseOutParam>,
                            response: Response<BaseOutParam>
                        ) {
                            (response.body() ?: return onFailure(call, HttpException(response))).let {
                                if (it.code == 200) {
                                    // The msg text is compared exactly; a 200 reply with any other
                                    // msg changes nothing.
                                    if ("关注成功" == it.msg) {
                                        ToastUtils.showShort("关注成功")
                                        setFollowIcon(true)
                                        // Posts the new follow state on the default EventBus so
                                        // other screens can update the same user.
                                        EventBus.getDefault().post(FollowEvent(mTarget!!.user_id, true))
                                    } else if ("取关成功" == it.msg) {
                                        ToastUtils.showShort("取关成功")
                                        setFollowIcon(false)
                                        EventBus.getDefault().post(FollowEvent(mTarget!!.user_id, false))
                                    }
                                }else {
                                    ToastUtils.showShort(it.msg)
                                }
                            }
                        }

                        // This request shows no overlay, so failure only shows a toast.
                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                            ToastUtils.showShort(R.string.reqFail)
                        }
                    })
                }
            }
        }
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so each icon is first sized to its
     * minimum width and height. Without that step the top icon would not show.
     */
    private fun setFollowIcon(followed: Boolean) {
        if (followed) {
            val drawable = resources.getDrawable(R.drawable.ic_followed)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            vFollowBody.setCompoundDrawables(null, drawable, null, null)

        }else {
            val drawable = resources.getDrawable(R.drawable.ic_home_follow)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            vFollowBody.setCompoundDrawables(null, drawable, null, null)

        }
    }
}
