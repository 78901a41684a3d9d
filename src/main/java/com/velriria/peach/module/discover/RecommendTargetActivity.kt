/*
 * Shows a single user whose id, cover path, nickname and type arrive as intent extras. The cover
 * and name are shown at once, then the details request fills in a city-and-age line. The talk
 * button checks login and VIP level before forwarding the same id, name and type to ChatActivity.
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
import com.velriria.peach.module.home.bean.UserDetailsOutParam
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.msg.ChatActivity
import kotlinx.android.synthetic.main.activity_recommend_target.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class RecommendTargetActivity: BaseMVCActivity(R.layout.activity_recommend_target) {

    private var mUserId = 0L
    private var mCoverUrl = ""
    private var mNickName = ""
    private var mTargetType = 1

    override fun initData(saveInstanceState: Bundle?) {

        // A missing id falls back to -1, missing strings become empty, and a missing type defaults
        // to 1.
        mUserId = intent.getLongExtra("id", -1)
        mCoverUrl = intent.getStringExtra("coverUrl") ?: ""
        mNickName = intent.getStringExtra("nickName") ?: ""
        mTargetType = intent.getIntExtra("type", 1)

        Picasso.get().load("http://app.host.example/" + mCoverUrl).into(vCover)
        vNickName.text = mNickName

        vHud.show()

        // The details request also sends the current location stored in App along with both user
        // ids.
        App.req.getUserInfoDetails(App.userId, mUserId, App.lat, App.lng).enqueue(object : Callback<UserDetailsOutParam> {
            override fun onResponse(
                call: Call<UserDetailsOutParam>,
                response: Response<UserDetailsOutParam>
            ) {
                vHud.dismiss()
                (response.body() ?: return onFailure(call, HttpException(response))).let {
                    if (it.code == 200) {
                        // Builds the line from city and age; a city "X" with age 30 shows "X ·
                        // 30岁".
                        it.result!!.users.let { u ->

                            vInfo.text = u.city + " · " + u.age + "岁"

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

    @OnClick(R.id.vBack, R.id.vTalk)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vTalk -> {
                // A userId of 0 sends the user to login, and a vip level of 1 or lower opens the
                // buy-VIP prompt instead of the chat.
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                }else if (App.vip <= 1) {
                    App.mainChatShowBuyVip(supportFragmentManager)
                }else {
                    // ChatActivity receives the id as a String under targetId, with the nickname
                    // and type taken from this screen's extras.
                    startActivity(
                        Intent(thisActivity, ChatActivity::class.java)
                            .putExtra("targetId", mUserId.toString())
                            .putExtra("nickName", mNickName)
                            .putExtra("targetType", mTargetType)
                    )
                }
            }
        }
    }
}
