/*
 * Robolectric tests cover signing in, registering, changing the password and the agreement pages,
 * each starting as a guest. Forms are filled through the `type` helper, and verification codes are
 * read straight from `server.codes`, keyed by phone and a code type. The tests check the client
 * validation toasts and the failure of each endpoint. They also check the state a successful call
 * leaves in `App`, in `SPUtils` under `SPK` keys, on the server and in the next started activity.
 * The last test checks that the agreement guide is not shown again once accepted.
 */
package com.velriria.peach.module.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.jpush.im.android.api.JMessageClient
import com.blankj.utilcode.util.SPUtils
import com.velriria.peach.R
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.denyPermissionRequest
import com.velriria.peach.guest
import com.velriria.peach.module.my.AccountSafeActivity
import com.velriria.peach.module.my.SettingsActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import com.velriria.peach.waitToast
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Login, register, forgot password, agreement pages and the agreement guide. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = guest()

    /**
     * Sets the text of the `EditText` with the given id on this activity.
     */
    private fun android.app.Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun loginRefusesBadInputAndSavesTheSession() {
        val u = newUser("13900000001", pwd = "right")
        val login = open<LoginActivity>()
        // Validation runs in order, phone first, then password, and only after both does a request
        // go out.
        login.click(R.id.vLogin)
        assertEquals("请输入用户名", toast())
        login.type(R.id.vPhoneNum, u.phone)
        login.click(R.id.vLogin)
        assertEquals("请输入密码", toast())
        login.type(R.id.vSecret, "wrong")
        serverFails("index/login") { login.click(R.id.vLogin) }
        assertEquals(REQ_FAIL, toast())
        // A wrong password reaches the server, and the server's error text comes back as a toast.
        login.click(R.id.vLogin)
        waitToast("手机号或密码错误")
        login.type(R.id.vSecret, "right")
        login.click(R.id.vLogin)
        // Success finishes `LoginActivity` and saves the session: the user id in `App` and
        // `SPUtils`, the phone, `IS_FILL_INFO` 1 and `cityId` 102.
        waitFor("login") { login.isFinishing }
        assertEquals(u.uid, App.userId)
        assertEquals(u.uid, SPUtils.getInstance().getLong(SPK.USER_ID))
        assertEquals(u.phone, SPUtils.getInstance().getString(SPK.PHONE_NUM))
        assertEquals(1, SPUtils.getInstance().getInt(SPK.IS_FILL_INFO))
        assertEquals(102L, App.cityId)
        assertEquals(MainActivity::class.java.name, login.nextStarted()!!.component!!.className)
        // The IM login follows the app login; the JMessage user name is `real` followed by the
        // uid.
        waitFor("IM login") { JMessageClient.getMyInfo()?.userName == "real${u.uid}" }
    }

    @Test
    fun registerCountsDownTogglesMasksAndOpensInitInfo() {
        val app = RuntimeEnvironment.getApplication()
        // Location permissions and a GPS fix at 31.2, 121.5 are set up before registering, so the
        // new user is expected to get `lat` 31.2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        val reg = open<RegisterActivity>()
        reg.click(R.id.vSendVerifyCode)
        assertEquals("请输入手机号", toast())
        reg.type(R.id.vPhoneNum, "13900000002")
        reg.click(R.id.vSendVerifyCode)
        waitToast("发送成功")
        // One second into the countdown the label reads 58 or 59 seconds and has no click
        // listener, so a second code cannot be requested yet.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val label = reg.findViewById<TextView>(R.id.vSendVerifyCode)
        assertTrue(label.text.toString(), label.text.matches(Regex("5[89]秒")))
        assertFalse(label.hasOnClickListeners())
        // Sixty more seconds end the countdown and restore both the label and the listener.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("获取验证码", label.text.toString())
        assertTrue(label.hasOnClickListeners())

        val secret = reg.findViewById<EditText>(R.id.vSecret)
        // The first click leaves a `PasswordTransformationMethod` and the second a
        // `HideReturnsTransformationMethod`.
        reg.click(R.id.vSwitchShowSecret)
        assertTrue(secret.transformationMethod is PasswordTransformationMethod)
        reg.click(R.id.vSwitchShowSecret)
        assertTrue(secret.transformationMethod is HideReturnsTransformationMethod)

        // Register codes are stored under `phone#1`; the password change test reads `phone#2`.
        reg.type(R.id.vVerifyCode, server.codes["13900000002#1"]!!)
        reg.type(R.id.vSecret, "pw1")
        reg.type(R.id.vConfirmSecret, "pw2")
        // Mismatched passwords stop at a client toast, before any request.
        reg.click(R.id.vRegister)
        assertEquals("两次输入的密码不一致", toast())
        reg.type(R.id.vConfirmSecret, "pw1")
        reg.click(R.id.vRegister)
        waitFor("register") { reg.isFinishing }
        // The new user carries the fix's latitude and its id is saved, then `InitInfoActivity`
        // starts.
        val u = server.users.values.single { it.phone == "13900000002" }
        assertEquals(31.2, u.lat!!, 1e-6)
        assertEquals(u.uid, SPUtils.getInstance().getLong(SPK.USER_ID))
        assertEquals(InitInfoActivity::class.java.name, reg.nextStarted()!!.component!!.className)
    }

    @Test
    fun changePasswordFromAccountSafetyWorksAtLogin() {
        val u = newUser("13900000003", pwd = "old")
        signIn(u)
        val safe = open<AccountSafeActivity>()
        safe.click(R.id.vChangePassword)
        // The intent started from account safety opens the password form titled `修改密码`.
        val forgot = open<ForgotPasswordActivity>(safe.nextStarted())
        assertEquals("修改密码", forgot.findViewById<TextView>(R.id.vTitle).text.toString())
        forgot.type(R.id.vPhoneNum, u.phone)
        forgot.click(R.id.vSendVerifyCode)
        waitToast("发送成功")
        forgot.type(R.id.vVerifyCode, server.codes["${u.phone}#2"]!!)
        forgot.type(R.id.vSecret, "new")
        forgot.type(R.id.vConfirmSecret, "newer")
        forgot.click(R.id.vConfirm)
        assertEquals("两次输入的密码不一致", toast())
        forgot.type(R.id.vConfirmSecret, "new")
        forgot.click(R.id.vConfirm)
        waitFor("password changed") { forgot.isFinishing }
        assertEquals("修改密码成功", toast())
        // Calling the login endpoint directly shows the new password is accepted with code 200 and
        // the old one is rejected.
        assertEquals(200, App.req.login(1, u.phone, "new").execute().body()!!.code)
        assertEquals("手机号或密码错误", App.req.login(1, u.phone, "old").execute().body()!!.msg)
    }

    @Test
    fun agreementPagesShowTheServersPages() {
        val login = open<LoginActivity>()
        login.click(R.id.vAgreement)
        val agreement = login.nextStarted()
        // Opening the page while `index/agreement` fails gives `REQ_FAIL`; the same intent then
        // opens it normally.
        serverFails("index/agreement") { open<AgreementActivity>(agreement) }
        assertEquals(REQ_FAIL, toast())
        val page = open<AgreementActivity>(agreement)
        assertEquals("用户注册条款", page.findViewById<TextView>(R.id.vTitle).text.toString())
        val web = shadowOf(page.findViewById<WebView>(R.id.vBrowser))
        // The text is shown through `loadDataWithBaseURL` once it arrives, so the test waits until
        // the shadow has recorded that call.
        waitFor("page") { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("用户注册条款"))

        signIn(newUser("13900000004"))
        val settings = open<SettingsActivity>()
        // `vAgreement2` in settings opens the privacy page through the same `AgreementActivity`.
        settings.click(R.id.vAgreement2)
        val privacy = shadowOf(open<AgreementActivity>(settings.nextStarted()).findViewById<WebView>(R.id.vBrowser))
        waitFor("privacy page") { privacy.lastLoadDataWithBaseURL != null }
        assertTrue(privacy.lastLoadDataWithBaseURL.data.contains("隐私政策"))
    }

    @Test
    fun agreementGuideShowsUntilAgreedOnce() {
        // Picks out the showing `AlertDialog`s titled `用户协议和隐私政策` from all dialogs shown so far.
        fun guides() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .filter { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "用户协议和隐私政策" }
        val main = open<MainActivity>()
        // The location request is denied before the test waits for the guide.
        denyPermissionRequest()
        waitFor("guide") { guides().isNotEmpty() }
        guides().single().getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // Accepting stores true under `SPK.AGREEMENT_GUIDE`, and a later direct
        // `showAgreementGuideDialog` call shows no guide.
        assertTrue(SPUtils.getInstance().getBoolean(SPK.AGREEMENT_GUIDE))
        waitFor("guide closed") { guides().isEmpty() }
        App.showAgreementGuideDialog(main)
        assertTrue(guides().isEmpty())
    }
}
