/*
 * Shows a swipeable stack of recommended user cards and lets the user chat with or follow the card
 * on screen. initData registers for events, loads the signed-in user's profile and starts
 * location. The profile reply, the first location fix and a location denial each call initCard,
 * which replaces the cards using the stored user id, gender, coordinates and city. When a card is
 * swiped away near the end of the list, refreshCardList appends more cards; mLoading prevents a
 * second refresh while one is pending. mCurrentIndex, set whenever a card is shown, picks the card
 * that the buttons and follow events act on.
 */
package com.velriria.peach.module.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import butterknife.OnClick

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.fastjson.JSON
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.stone.card.library.CardSlidePanel
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.common.base.mvc.BaseMVCFragment
import com.velriria.peach.module.home.adapter.SlideCardAdapter
import com.velriria.peach.module.home.bean.FollowEvent
import com.velriria.peach.module.home.bean.SlideCardItem
import com.velriria.peach.module.home.bean.SlideCardOutParam
import com.velriria.peach.module.main.InitInfoActivity
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.RegisterActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.module.my.bean.MyInfoOutParam

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The layout id goes to the base class, and views such as vSlideCard and vHud are reached as
 * synthetic properties of fragment_home.
 */
class HomeFragment: BaseMVCFragment(R.layout.fragment_home) {

    /**
     * Created in initData, stopped after the first non-null fix and again in onDestroyView.
     */
    private var mLocationClient: LocationClient? = null
    private var mCardAdapter: SlideCardAdapter? = null
    /**
     * Every card from full loads accumulates here and is sent, serialized, with each
     * refreshCardList request.
     */
    var mServerFilterCards = ArrayList<SlideCardItem>()
    /**
     * Index of the card the panel last showed; chat, follow and FollowEvent handling all read the
     * adapter item at this index.
     */
    private var mCurrentIndex = 0
    /**
     * True from the start of refreshCardList until its reply or failure, so onCardVanish starts no
     * second refresh meanwhile.
     */
    private var mLoading = false

    override fun initView(contentView: View) {
        // The hint shows by default until its dismiss button stores false, after which later views
        // hide it with GONE.
        if (SPUtils.getInstance().getBoolean(SPK.SLIDE_HINT, true)) {
            vSlideHintContainer.visibility = View.VISIBLE
        } else {
            vSlideHintContainer.visibility = View.GONE
        }
        mCardAdapter = SlideCardAdapter(thisActivity)
        vSlideCard.setAdapter(mCardAdapter)
        vSlideCard.setCardSwitchListener(object : CardSlidePanel.CardSwitchListener {
            override fun onShow(index: Int) {
                mCurrentIndex = index
                val item = mCardAdapter!!.getItem(index)
                // For example, a distance of 3 shows as "<3".
                vDistance.text = "<${item.distance}"
                // Only sex 1 shows 男; every other value, including 0, shows 女, so a card reads
                // like "男/25岁/170CM/…".
                var info = if(item.sex==1) "男/" else "女/"
                info += "${item.age}岁/${item.height}CM/${item.constellation}/${item.occupation}"
                vInfo.text = info
                vIntro.text = item.self_info
                //关注按钮状态
                setFollowIcon(item.follow == 1)
            }

            override fun onCardVanish(index: Int, type: Int) {
                // With 10 cards, count - 4 is 6, so vanishing index 7, 8 or 9 loads more while
                // index 6 does not; with fewer than 4 cards every vanish qualifies.
                if (index > mCardAdapter!!.count - 4 && !mLoading)
                    refreshCardList()
            }
        })
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Required for switchFollowIcon to receive FollowEvent; paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)

        // Returns at once for guests; for signed-in users it sets the gender that initCard waits
        // on.
        getMyInfo()

        mLocationClient = LocationClient(thisActivity)
        mLocationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location != null) {
                    App.lat = location.latitude
                    App.lng = location.longitude
                    // Stopping after the first fix keeps the 1000 ms scan from calling initCard
                    // every second, since each call clears and reloads the adapter.
                    mLocationClient!!.stop()
                    initCard()
                }
            }
        })

        val option = LocationClientOption()
        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //定位间隔（ms）
        option.scanSpan = 1000
        option.setIgnoreKillProcess(false)
        mLocationClient!!.locOption = option

        // The client starts only once permission is granted, either already or through the request
        // callback.
        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION)) {
            PermissionUtils.permission(PermissionConstants.LOCATION)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() { mLocationClient!!.start() }
                    override fun onDenied() {
                        //未获得定位权限，也需要刷新卡片
                        App.lat = null
                        App.lng = null
                        initCard()
                    }
                })
                .request()
        } else mLocationClient!!.start()
    }

    /**
     * 获取我的信息，判断信息是否完善
     */
    private fun getMyInfo() {
        //用户未登录，也不用获取个人信息
        if (App.userId == 0L) return

        //登录推送聊天账号
        JMessageClient.login(
            "real${App.userId}", "IM_PASSWORD_PLACEHOLDER", object : BasicCallback() {
                override fun gotResult(code: Int, desc: String?) {
                    // The chat login result is only logged; a failed login does not block the
                    // profile request.
                    Logger.d("JMessageClient.login p0:$code , p1:$desc")
                }
            }
        )

        //请求我的信息，同时判断是否完善信息了，如果未曾完善信息，跳转初始信息界面
        App.req.getMyInfo(App.userId).enqueue(object : Callback<MyInfoOutParam> {
            override fun onResponse(call: Call<MyInfoOutParam>, response: Response<MyInfoOutParam>) {
                (response.body() ?: return onFailure(call, HttpException(response))).apply {
                    // Codes other than 200 are ignored silently, with no toast and no card load
                    // from this path.
                    if (code == 200) {
                        // A missing result, missing info or empty avatar path counts as an
                        // unfinished profile: the setup screen opens, yet cards still load.
                        if (result == null
                            || result!!.info == null
                            || result!!.info!!.avatarUrl.isNullOrEmpty()) {
                            startActivity(InitInfoActivity::class.java)
                            // A missing sex defaults gender to 1, so initCard's gender check does
                            // not skip the request.
                            App.gender = result?.info?.sex?.toInt() ?: 1
                            this@HomeFragment.initCard()
                            return
                        }
                        result!!.info!!.apply {
                            App.nickName = nickname ?: ""
                            // The stored avatar path is relative, so it is joined onto a fixed
                            // base address; vip and sex default to 1 when absent.
                            App.avatarUrl = "http://peach.example/" + avatarUrl
                            App.vip = vip?.toInt() ?: 1
                            App.gender = sex?.toInt() ?: 1
                        }
                        this@HomeFragment.initCard()
                    }
                }
            }

            // Also reached from onResponse when the body is null, wrapped in an HttpException.
            override fun onFailure(call: Call<MyInfoOutParam>, t: Throwable) {
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    /**
     * 刷新或填充左滑卡
     */
    private fun initCard() {
        //登录了的用户，没有拿到性别信息，不刷新卡片
        if (App.userId != 0L && App.gender == 0) return

        // A signed-in user whose gender is still 0 returns before this line, so the HUD is shown
        // only when a request follows and both callbacks dismiss it.
        vHud.show()

        //游客请求获取推荐，显示引导注册
        if (App.userId == 0L) {
            // Guests get the register prompt on every initCard call, while their request still
            // goes out.
            showToRegisterGuideDialog()
        }

        // Guests send a null user id; latitude and longitude are null when location was denied.
        App.req.getSlideCard(
            if (App.userId == 0L) null else App.userId,
            App.gender, App.lat, App.lng, App.cityId
        )
            .enqueue(object : Callback<SlideCardOutParam> {
                override fun onResponse(
                    call: Call<SlideCardOutParam>,
                    response: Response<SlideCardOutParam>
                ) {
                    // Dismissed before the body check so a null body, routed to onFailure, also
                    // leaves no HUD visible.
                    vHud.dismiss()
                    (response.body() ?: return onFailure(call, HttpException(response))).apply {
                        if (code == 200) {
                            if (result != null) {
                                // A full load replaces the adapter's cards, while
                                // mServerFilterCards is appended to and never cleared here.
                                mCardAdapter!!.clear()
                                // A full load replaces the adapter's cards entirely, resetting the
                                // stack the user was swiping.
                                mCardAdapter!!.addAll(result!!)
                                mServerFilterCards.addAll(result!!)
                            } else {
                                // A 200 reply with no result keeps the cleared state from the
                                // previous load rather than clearing the adapter.
                                ToastUtils.showShort("暂无数据")
                            }
                        } else ToastUtils.showShort(msg)
                    }
                }

                override fun onFailure(call: Call<SlideCardOutParam>, t: Throwable) {
                    vHud.dismiss()
                    ToastUtils.showShort(R.string.reqFail)
                }
            })

        // Runs right after enqueueing, before any reply, so the agreement dialog appears on each
        // initCard call.
        App.showAgreementGuideDialog(thisActivity)
    }

    /**
     * 刷新或填充左滑卡
     */
    private fun refreshCardList() {
        // Set before enqueueing and cleared on both reply and failure, so a failed refresh can be
        // retried by the next vanished card.
        mLoading = true

        // The request body is every card collected by full loads, as a JSON array built by
        // fastjson.
        App.req.refreshSlideCard(JSON.toJSONString(mServerFilterCards)).enqueue(object : Callback<SlideCardOutParam> {
            override fun onResponse(call: Call<SlideCardOutParam>, response: Response<SlideCardOutParam>) {
                mLoading = false

                (response.body() ?: return onFailure(call, HttpException(response))).apply {
                    // Refreshed cards are appended without clearing and are not added to
                    // mServerFilterCards; a null result adds nothing.
                    if (code == 200) { result?.let { mCardAdapter!!.addAll(it) } }
                    else ToastUtils.showShort(msg)
                }
            }

            override fun onFailure(call: Call<SlideCardOutParam>, t: Throwable) {
                mLoading = false
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    /**
     * ButterKnife routes the four listed view ids to this method; vLikeBtn has no branch below, so
     * its clicks do nothing.
     */
    @OnClick(R.id.vDismissSlideHint, R.id.vLikeBody, R.id.vLikeBtn, R.id.vFollowBody)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vDismissSlideHint -> {
                // INVISIBLE keeps the layout space for now; the stored false makes later views use
                // GONE.
                vSlideHintContainer.visibility = View.INVISIBLE
                SPUtils.getInstance().put(SPK.SLIDE_HINT, false)
            }
            //聊天
            R.id.vLikeBody -> {
                // Guests are sent to login instead of chatting.
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                    return
                }
                if (mCardAdapter!!.count == 0) {
                    ToastUtils.showShort("暂无数据")
                } else {
                    //如果未购置vip,跳出购置框
                    if (App.mainChatShowBuyVip(childFragmentManager)) return
                    // The chat screen receives the card's user id as a string, plus its nickname
                    // and type.
                    val item = mCardAdapter!!.getItem(mCurrentIndex)
                    startActivity(Intent(thisActivity, ChatActivity::class.java)
                        .putExtra("targetId", item.user_id.toString())
                        .putExtra("nickName", item.nickname)
                        .putExtra("targetType", item.type)
                    )
                }
            }
            //关注
            R.id.vFollowBody -> {
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                    return
                }
                if (mCardAdapter!!.count == 0) {
                    ToastUtils.showShort("暂无数据")
                    return
                }
                // The third argument is always 1; whether the reply means followed or unfollowed
                // is read from its message text.
                App.req.follow(
                    App.userId,
                    mCardAdapter!!.getItem(mCurrentIndex).user_id,
                    1).enqueue(object : Callback<BaseOutParam> {
                    override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                        // The user may have left before the reply.
                        if (view == null) return
                        (response.body() ?: return onFailure(call, HttpException(response))).apply {
                            if (code == 200) {
                                // Only these two exact messages change the icon and the card's
                                // follow flag; any other 200 message changes nothing.
                                if ("关注成功" == msg) {
                                    ToastUtils.showShort("关注成功")
                                    setFollowIcon(true)
                                    mCardAdapter!!.getItem(mCurrentIndex).follow = 1
                                } else if ("取关成功" == msg) {
                                    ToastUtils.showShort("取关成功")
                                    setFollowIcon(false)
                                    mCardAdapter!!.getItem(mCurrentIndex).follow = 0
                                }
                            } else ToastUtils.showShort(msg)
                        }
                    }

                    override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                        ToastUtils.showShort(R.string.reqFail)
                    }
                })
            }
        }
    }

    private fun showToRegisterGuideDialog() {
        // A guide dialog offering login, registration or cancel; each button dismisses it after
        // any navigation.
        val dialog = AlertDialog.Builder(thisActivity).create()
        val view = LayoutInflater.from(thisActivity).inflate(
            R.layout.dialog_guide_to_register, null, false)
        view.findViewById<TextView>(R.id.vLogin).setOnClickListener{
            startActivity(LoginActivity::class.java)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.vRegister).setOnClickListener{
            startActivity(RegisterActivity::class.java)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.vCancel).setOnClickListener{
            dialog.dismiss()
        }

        dialog.setView(view)
        dialog.show()
        // The transparent background lets the inflated layout's own shape show, and the width is
        // fixed at 220 dp converted to pixels for the screen density.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog.window?.attributes
        params?.apply {
            width = SizeUtils.dp2px(220f)
        }
        dialog.window?.attributes = params
    }

    /**
     * 设置关注按钮状态
     */
    private fun setFollowIcon(followed: Boolean) {
        //关注按钮状态
        if (followed) {
            val ic = resources.getDrawable(R.drawable.ic_followed)
            // setCompoundDrawables draws using the drawable's bounds, so without setBounds the
            // icon would have zero size.
            ic.setBounds(0, 0, ic.minimumWidth, ic.minimumHeight)
            // The icon sits above the text, in the top slot.
            vFollowBody.setCompoundDrawables(null, ic, null, null)
        } else {
            val ic = resources.getDrawable(R.drawable.ic_home_follow)
            ic.setBounds(0, 0, ic.minimumWidth, ic.minimumHeight)
            vFollowBody.setCompoundDrawables(null, ic, null, null)
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchFollowIcon(event: FollowEvent) {
        // The event may refer to another user, so the icon changes only when a visible card
        // matches.
        if (mCurrentIndex < mCardAdapter!!.count && mCardAdapter!!.getItem(mCurrentIndex).user_id == event.userId) {
            // Only the icon changes here; the card's follow field keeps its previous value.
            setFollowIcon(event.isFollowed)
        }
    }

    override fun onDestroyView() {
        // Stops location updates and ends EventBus delivery before the views go away, pairing with
        // the setup in initData.
        mLocationClient?.stop()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
