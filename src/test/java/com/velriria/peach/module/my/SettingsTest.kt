/*
 * Covers SettingsActivity and the screens it reaches: row navigation, unregistering, logout, the
 * masked phone and changing it, the blacklist and feedback. setUp calls guest before each test,
 * and each test creates a user and signs in. Most server steps are first run inside serverFails,
 * where a REQ_FAIL toast must leave the screen open, and then repeated to check success against
 * the server stub. chooseInSheet answers each confirmation sheet by picking its first item.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.all
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.velriria.peach.guest
import com.velriria.peach.module.home.UserDetailsActivity
import com.velriria.peach.module.main.AgreementActivity
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.topDialog
import com.velriria.peach.waitFor
import com.velriria.peach.waitToast
import com.velriria.peach.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings, account safety, blacklist and feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = guest()

    /** Chooses the first item of the action sheet on top. */
    private fun chooseInSheet() = topDialog().window!!.decorView.all(ListView::class.java).single().let {
        // performItemClick with a null view at position 0 fires the list's item listener as if row
        // 0 were tapped; single fails the test if the sheet does not hold exactly one ListView.
        it.performItemClick(null, 0, 0)
    }

    @Test
    fun settingsRowsOpenTheirScreensAndUnregisterEndsTheAccount() {
        val u = newUser("13500000001", pwd = "pw")
        signIn(u)
        val settings = open<SettingsActivity>()
        mapOf(R.id.vAccountSecurity to AccountSafeActivity::class.java, R.id.vBlackList to BlackListActivity::class.java,
            R.id.vFeedback to FeedbackActivity::class.java, R.id.vAgreement1 to AgreementActivity::class.java)
            .forEach { (id, screen) ->
                settings.click(id)
                assertEquals(screen.name, settings.nextStarted()!!.component!!.className)
            }
        settings.click(R.id.vQuit)
        // The first unregister confirm runs while deluser fails: the user must stay on the server
        // and the screen must stay open.
        serverFails("index/deluser") { chooseInSheet() }
        assertEquals(REQ_FAIL, toast())
        assertTrue(server.users.containsKey(u.uid) && !settings.isFinishing)
        settings.click(R.id.vQuit)
        chooseInSheet()
        waitFor("unregistered") { settings.isFinishing }
        assertEquals("注销成功", toast())
        assertFalse(server.users.containsKey(u.uid))
        // Once unregistered, the old phone and password give the login error, and App.userId is
        // back to 0.
        assertEquals("手机号或密码错误", App.req.login(1, u.phone, "pw").execute().body()!!.msg)
        assertEquals(0L, App.userId)
    }

    @Test
    fun logoutClearsTheSessionAndOpensLoginOnAFreshTask() {
        signIn(newUser("13500000002"))
        val settings = open<SettingsActivity>()
        settings.click(R.id.vLogout)
        chooseInSheet()
        assertTrue(settings.isFinishing)
        assertEquals(0L, App.userId)
        // Logout must clear both the in-memory id and the USER_ID preference.
        assertEquals(0L, SPUtils.getInstance().getLong(SPK.USER_ID, 0L))
        val login = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Together these two flags clear the existing task, so the login screen starts with no
        // earlier activity behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Test
    fun accountSafetyShowsTheMaskedPhoneAndChangesIt() {
        val u = newUser("13812345678", pwd = "pw")
        signIn(u)
        val safe = open<AccountSafeActivity>()
        // The middle four digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", safe.findViewById<TextView>(R.id.vPhoneNum).text.toString())
        safe.click(R.id.vChangePhoneNum)
        val show = open<ShowPhoneNumActivity>(safe.nextStarted())
        assertEquals("138****5678", show.findViewById<TextView>(R.id.vPhoneNum).text.toString())
        show.click(R.id.vChangePhoneNum)
        val change = open<ChangePhoneNumActivity>(show.nextStarted())
        change.findViewById<EditText>(R.id.vPhoneNum).setText("13812340000")
        serverFails("index/send_code") { change.click(R.id.vSendVerifyCode) }
        assertEquals(REQ_FAIL, toast())
        // The main looper is advanced by 60 s before the retry, so any countdown started by the
        // first tap has run out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        change.click(R.id.vSendVerifyCode)
        waitToast("发送成功")
        // The code is read from server.codes under the new number with type 3.
        change.findViewById<EditText>(R.id.vVerifyCode).setText(server.codes["13812340000#3"])
        serverFails("index/replacePhone") { change.click(R.id.vBtnCom) }
        assertEquals(REQ_FAIL, toast())
        change.click(R.id.vBtnCom)
        waitFor("changed") { change.isFinishing }
        assertEquals("修改成功", toast())
        // The old password must now log in with the new number, giving code 200.
        assertEquals(200, App.req.login(1, "13812340000", "pw").execute().body()!!.code)
    }

    @Test
    fun usersBlockedFromDetailsAreListedAndUnblocked() {
        val me = newUser("13500000004", sex = 1)
        val other = newUser("13500000005", sex = 2, nick = "对方")
        signIn(me)
        val details = open<UserDetailsActivity>(Intent().putExtra("id", other.uid))
        waitFor("details") { details.findViewById<TextView>(R.id.vNickName).text == "对方" }
        details.click(R.id.vMenu)
        chooseInSheet()
        // The first sheet item on the details menu leads to a dialog whose 确定 is tapped; the block
        // is stored as (me, other).
        topDialog().window!!.decorView.withText("确定").tap()
        waitToast("拉黑成功")
        assertTrue((me.uid to other.uid) in server.blocks)

        // The first BlackListActivity opens while blacklist fails and is left alone; a second one
        // loads the list.
        serverFails("api/blacklist") { open<BlackListActivity>() }
        val list = open<BlackListActivity>()
        val rows = list.findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("blacklist") { rows.adapter!!.itemCount == 1 }
        // The list is measured and laid out at 1080 by 1920 so that a view holder exists for
        // position 0.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("对方", row.findViewById<TextView>(R.id.vNickName).text.toString())
        row.findViewById<View>(R.id.vDel).tap()
        // Unblocking goes through api/follow; confirming while it fails must give REQ_FAIL and
        // keep the row.
        serverFails("api/follow") { topDialog().window!!.decorView.withText("确定").tap() }
        assertEquals(REQ_FAIL, toast())
        assertEquals(1, rows.adapter!!.itemCount)
        row.findViewById<View>(R.id.vDel).tap()
        topDialog().window!!.decorView.withText("确定").tap()
        waitToast("取消拉黑成功")
        waitFor("row removed") { rows.adapter!!.itemCount == 0 }
        assertTrue(server.blocks.isEmpty())
    }

    @Test
    fun feedbackCountsRefusesEmptyAndIsStored() {
        val u = newUser("13500000006")
        signIn(u)
        val feedback = open<FeedbackActivity>()
        feedback.click(R.id.vSave)
        assertEquals("请输入您的意见反馈", toast())
        feedback.findViewById<EditText>(R.id.vContent).setText("很好用")
        // The counter is the length over 500: 很好用 gives 3/500.
        assertEquals("3/500", feedback.findViewById<TextView>(R.id.vContentLength).text.toString())
        serverFails("index/add_feedback") { feedback.click(R.id.vSave) }
        assertEquals(REQ_FAIL, toast())
        assertFalse(feedback.isFinishing)
        feedback.click(R.id.vSave)
        waitFor("sent") { feedback.isFinishing }
        // Feedback must be stored as the pair of user id and text.
        assertEquals(u.uid to "很好用", server.feedbacks.last())
    }
}
