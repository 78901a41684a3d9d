/*
 * Drives the Discover tab, the recommended-target screen and the random-recommendation screen in
 * Robolectric against the backend replacement. Before each test, the server and the App session
 * are reset, one man and two women are registered, and the man is signed in. The tests force
 * chosen API paths to fail with serverFails to check the failure toast. They also switch the man
 * to VIP with makeVip to see the same tap change from showing the buy sheet to starting the next
 * screen.
 */
package com.velriria.peach.module.discover

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.buyVipSheet
import com.velriria.peach.click
import com.velriria.peach.guest
import com.velriria.peach.makeVip
import com.velriria.peach.module.home.UserDetailsActivity
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import com.velriria.peach.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.User

/** Discover, a recommended target and a random recommendation. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    /**
     * The signed-in user; he starts without VIP, so gated actions show the buy sheet until a test
     * calls makeVip.
     */
    private lateinit var me: User
    /**
     * The only candidates the server can recommend to me, unless a test registers more.
     */
    private lateinit var women: List<User>

    @Before
    fun setUp() {
        // Must come first: guest() clears the server's tables and the App session that newUser and
        // signIn then fill.
        guest()
        me = newUser("13100000000", sex = 1)
        women = listOf(newUser("13100000001", sex = 2, nick = "甲"), newUser("13100000002", sex = 2, nick = "乙"))
        // Comes last so that App.vip is computed from the server after my registration.
        signIn(me)
    }

    @Test
    fun discoverFillsTheSlotsRefreshesAndGatesTheTargets() {
        val main = open<MainActivity>()
        // The tab shows the fragment under the tag "DiscoverFragment" that the next line looks up.
        main.click(R.id.vDiscover)
        val discover = main.supportFragmentManager.findFragmentByTag("DiscoverFragment")!!.requireView()
        fun nick(i: Int) = discover.findViewById<TextView>(listOf(R.id.vNickName1, R.id.vNickName2, R.id.vNickName3)[i])
        // Replies arrive off the main thread, so the test polls the looper until both slots show.
        waitFor("slots") { nick(0).visibility == View.VISIBLE && nick(1).visibility == View.VISIBLE }
        assertEquals(setOf("甲", "乙"), setOf(nick(0).text.toString(), nick(1).text.toString()))
        // With two candidates, the third slot stays GONE and its hint vTips3 stays VISIBLE.
        assertEquals(View.GONE, nick(2).visibility)
        assertEquals(View.VISIBLE, discover.findViewById<View>(R.id.vTips3).visibility)
        // A third woman makes a full set available, but only after a successful refresh.
        newUser("13100000003", sex = 2, nick = "丙")
        // The failing refresh shows REQ_FAIL and leaves the slots as they were.
        serverFails("api/soul") { discover.findViewById<View>(R.id.vRefresh).tap() }
        assertEquals(REQ_FAIL, toast())
        assertEquals(View.GONE, nick(2).visibility)
        discover.findViewById<View>(R.id.vRefresh).tap()
        waitFor("third slot") { nick(2).visibility == View.VISIBLE }
        // Once the third slot fills, its hint turns INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, discover.findViewById<View>(R.id.vTips3).visibility)

        discover.findViewById<View>(R.id.vTarget1).tap()
        assertNotNull(buyVipSheet(main))
        // Drains whatever the non-VIP tap started, so the next nextStarted() reads only the intent
        // from vTarget2.
        main.nextStarted()
        // Also updates App.vip, since me is the signed-in user.
        makeVip(me)
        discover.findViewById<View>(R.id.vTarget2).tap()
        val target = main.nextStarted()!!
        assertEquals(RecommendTargetActivity::class.java.name, target.component!!.className)
        // The second target opens with the nickname shown in the second slot.
        assertEquals(nick(1).text.toString(), target.getStringExtra("nickName"))
        discover.findViewById<View>(R.id.vRandom).tap()
        assertEquals(RandomRecommendActivity::class.java.name, main.nextStarted()!!.component!!.className)
    }

    @Test
    fun recommendTargetShowsCityAndAgeAndGatesTalk() {
        val her = women[0]
        // The type 1 given here comes back as the chat's targetType below.
        val intent = Intent().putExtra("id", her.uid).putExtra("nickName", "甲").putExtra("coverUrl", her.avatarUrl).putExtra("type", 1)
        serverFails("api/userDetail") { open<RecommendTargetActivity>(intent) }
        assertEquals(REQ_FAIL, toast())
        val t = open<RecommendTargetActivity>(intent)
        waitFor("info") { t.findViewById<TextView>(R.id.vInfo).text.isNotEmpty() }
        // Users made with newUser's default city show 朝阳区. The age depends on today's date and the
        // default birthday, so any number is accepted.
        assertTrue(t.findViewById<TextView>(R.id.vInfo).text.matches(Regex("朝阳区 · \\d+岁")))
        t.click(R.id.vTalk)
        assertNotNull(buyVipSheet(t))
        makeVip(me)
        t.click(R.id.vTalk)
        val chat = t.nextStarted()!!
        // targetId travels as the uid in string form, unlike the long id the screen received.
        assertEquals(listOf(ChatActivity::class.java.name, her.uid.toString(), "甲", 1),
            listOf(chat.component!!.className, chat.getStringExtra("targetId"), chat.getStringExtra("nickName"), chat.getIntExtra("targetType", 0)))
        // Resets App.userId to 0 while the screen stays open, so the same tap now leads to the
        // login screen.
        guest()
        t.click(R.id.vTalk)
        assertEquals(LoginActivity::class.java.name, t.nextStarted()!!.component!!.className)
    }

    @Test
    fun randomRecommendShowsOneUserAndItsActionsWork() {
        // Only women[1] gets these video fields, so the video tag shows only when she is the one
        // recommended.
        women[1].authVideo = "uploads/v.mp4"
        women[1].authState = 3
        // While api/soul fails, a follow tap has no user to act on and records nothing in the
        // server.
        serverFails("api/soul") { open<RandomRecommendActivity>().click(R.id.vFollowBody) }
        assertEquals(REQ_FAIL, toast())
        assertTrue(server.follows.isEmpty())
        serverFails("api/userDetail") { open<RandomRecommendActivity>() }
        assertEquals(REQ_FAIL, toast())
        val r = open<RandomRecommendActivity>()
        waitFor("user") { r.findViewById<TextView>(R.id.vInfo).text.isNotEmpty() }
        // single() fails if the nickname on screen matches neither woman or both.
        val her = women.single { it.nickname == r.findViewById<TextView>(R.id.vNickName).text.toString() }
        assertEquals("朝阳区", r.findViewById<TextView>(R.id.vCity).text.toString())
        assertEquals(if (her === women[1]) View.VISIBLE else View.INVISIBLE, r.findViewById<View>(R.id.vVideoTag).visibility)
        // me and both women share newUser's default coordinates, and the screen shows that
        // distance as "<0".
        assertEquals("<0", r.findViewById<TextView>(R.id.vDistance).text.toString())
        assertEquals("hi from ${her.nickname}", r.findViewById<TextView>(R.id.vIntro).text.toString())
        r.click(R.id.vReAdd)
        val profile = r.nextStarted()!!
        assertEquals(UserDetailsActivity::class.java.name, profile.component!!.className)
        assertEquals(her.uid, profile.getLongExtra("id", 0))
        // As a non-VIP, tapping this view shows the buy sheet and starts no activity.
        r.click(2131296920)
        assertNotNull(buyVipSheet(r))
        assertNull(r.nextStarted())
        // Following needs no VIP; the failed call shows REQ_FAIL, and only the retry below records
        // the pair.
        serverFails("api/follow") { r.click(R.id.vFollowBody) }
        assertEquals(REQ_FAIL, toast())
        r.click(R.id.vFollowBody)
        waitToast("关注成功")
        assertTrue((me.uid to her.uid) in server.follows)
    }
}
