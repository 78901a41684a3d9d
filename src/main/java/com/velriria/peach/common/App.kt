package com.velriria.peach.common

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import cn.jpush.im.android.api.JMessageClient
import com.blankj.utilcode.util.SPUtils
import com.danikula.videocache.HttpProxyCacheServer
import com.velriria.peach.R
import com.velriria.peach.common.base.BaseApplication
import com.velriria.peach.module.main.BuyVipBottomDialog
import com.velriria.peach.module.main.LoginActivity
import java.lang.ref.WeakReference
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The signed-in session and the app-wide services. The session is restored from SPUtils, under the
 * SPK keys that login and register save, the first time anything reads App.
 */
object App {
    const val JPUSH_KEY = "YOUR_JMESSAGE_APP_KEY"

    /** 0 means a guest. */
    var userId = SPUtils.getInstance().getLong(SPK.USER_ID, 0L)
    /** 1 plain, above 1 VIP. */
    var vip = SPUtils.getInstance().getInt(SPK.VIP, 1)
    var gender = 0
    var isFillInfo = SPUtils.getInstance().getInt(SPK.IS_FILL_INFO, 0)
    var cityId = SPUtils.getInstance().getLong(SPK.CITY_ID, 0L)
    var lat: Double? = null
    var lng: Double? = null
    var nickName = ""
    var avatarUrl = ""
    var phoneNum = SPUtils.getInstance().getString(SPK.PHONE_NUM, "")

    /** Callbacks run on the main thread, as the screens expect. */
    val req: PeachService by lazy {
        val main = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(BaseApplication.context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }
            .build()
            .create(PeachService::class.java)
    }

    val mHttpProxyCacheServer by lazy { HttpProxyCacheServer(BaseApplication.context) }

    /**
     * Chat needs VIP: a plain user gets the buy-VIP sheet and true, so the caller stops there.
     */
    fun mainChatShowBuyVip(fm: FragmentManager): Boolean {
        if (vip > 1) return false
        BuyVipBottomDialog().show(fm, BuyVipBottomDialog::class.java.simpleName)
        return true
    }

    fun discoverChatShowBuyVip(fm: FragmentManager) = mainChatShowBuyVip(fm)

    /** The screen the guide was last shown on: Home calls again on each card load. */
    private var mGuideOn: WeakReference<Activity>? = null

    /**
     * Asks the user to accept the user agreement and privacy policy, until accepted once.
     */
    fun showAgreementGuideDialog(activity: Activity) {
        if (mGuideOn?.get() === activity || SPUtils.getInstance().getBoolean(SPK.AGREEMENT_GUIDE, false)) return
        mGuideOn = WeakReference(activity)
        AlertDialog.Builder(activity)
            .setTitle("用户协议和隐私政策")
            .setMessage("请您阅读并同意《用户注册条款》和《隐私政策》后使用本应用。")
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> SPUtils.getInstance().put(SPK.AGREEMENT_GUIDE, true) }
            .setNegativeButton("不同意", null)
            .show()
    }

    /**
     * Ends the session: fields and saved keys cleared, IM logged out, login opened on a fresh task.
     */
    fun logout() {
        userId = 0L
        vip = 1
        gender = 0
        isFillInfo = 0
        cityId = 0L
        nickName = ""
        avatarUrl = ""
        phoneNum = ""
        listOf(SPK.USER_ID, SPK.VIP, SPK.IS_FILL_INFO, SPK.CITY_ID, SPK.PHONE_NUM)
            .forEach { SPUtils.getInstance().remove(it) }
        JMessageClient.logout()
        BaseApplication.context.startActivity(
            Intent(BaseApplication.context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
