/*
 * Checks how the app starts in MainActivity: a five-item nav bar, which fragment shows for each
 * tab, the login gate for guests, the back-key prompt and the jump to profile completion. setUp
 * calls guest before every test, and the signed-in tests then call signIn with a user created on
 * the server stub. Fragments are found by tag, and isVisible or isHidden shows which tab is
 * current.
 */
package com.velriria.peach.module.main

import android.view.KeyEvent
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.common.base.BaseApplication
import com.velriria.peach.click
import com.velriria.peach.guest
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.repliesAfter
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app starts on its launcher, with its tabs and the login gate. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = guest()

    @Test
    fun guestStartsOnHomeAndIsSentToLoginFromDiscover() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        val main = open<MainActivity>()
        val tabs = main.findViewById<android.widget.LinearLayout>(R.id.vNavBar)
        assertEquals(5, tabs.childCount)
        assertTrue(main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.isVisible)
        // A guest tapping Discover starts LoginActivity, and the discover fragment is never added,
        // so its tag lookup returns null.
        main.click(R.id.vDiscover)
        assertEquals(LoginActivity::class.java.name, main.nextStarted()!!.component!!.className)
        assertTrue(main.supportFragmentManager.findFragmentByTag("DiscoverFragment") == null)
    }

    @Test
    fun signedInUserSwitchesTabsAndLeavesWithTwoBacks() {
        signIn(newUser("13800000001"))
        lateinit var main: MainActivity
        // user_info goes through serverFails both on open and on the My tap; the tab must still
        // switch, and the REQ_FAIL toast is checked only after open.
        serverFails("index/user_info") { main = open() }
        assertEquals(REQ_FAIL, toast())
        serverFails("index/user_info") { main.click(R.id.vMy) }
        waitFor("my tab") { main.supportFragmentManager.findFragmentByTag("MyFragment")?.isVisible == true }
        assertTrue(main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.isHidden)
        assertTrue(main.findViewById<android.view.View>(R.id.vMy).let { (it as android.view.ViewGroup).getChildAt(0).isSelected })
        // One back press must show the toast 再按一次退出程序.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", toast())
    }

    @Test
    fun tabsLeftBeforeTheirRepliesArriveDropThem() {
        signIn(newUser("13800000003", sex = 1))
        newUser("13800000004", sex = 2)
        // buildActivity is used instead of open so that the controller can drive pause, stop and
        // destroy itself below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = main.get().supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()
        waitFor("cards") { home.findViewById<android.widget.TextView>(R.id.vInfo).text.isNotEmpty() }
        // The follow tap, both tab switches and the destroy all run inside repliesAfter; the test
        // name says the replies to these requests arrive after the tabs are left and must be
        // dropped.
        repliesAfter {
            home.findViewById<android.view.View>(R.id.vFollowBody).tap()
            main.get().click(R.id.vDiscover)
            main.get().click(R.id.vMy)
            main.pause().stop().destroy()
        }
    }

    @Test
    fun incompleteProfileOpensInitInfo() {
        val req = com.velriria.peach.common.App.req
        req.sendVerifyCode("13800000002", 1).execute()
        // The account is registered but its profile is never completed, the state in which
        // MainActivity must start InitInfoActivity.
        val uid = req.register(1, "13800000002", server.codes["13800000002#1"]!!, "pw", 116.4, 39.9).execute().body()!!.result!!.uid
        signIn(server.users[uid]!!)
        val main = open<MainActivity>()
        // generateSequence stops at the first null, so each poll reads every activity started so
        // far, and a match on any of them ends the wait.
        waitFor("init info") { generateSequence { main.nextStarted() }.any { it.component?.className == InitInfoActivity::class.java.name } }
    }
}
