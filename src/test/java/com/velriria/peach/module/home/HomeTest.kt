/*
 * Robolectric tests cover the swipe card deck on the home tab of `MainActivity`. `setUp` seeds the
 * server with the viewer, a second man and twelve women at rising latitudes. `openHome` grants a
 * location fix, opens `MainActivity`, finds the `HomeFragment` view by tag and waits until the top
 * card's info text is filled, so each test starts with cards on screen. The tests check which
 * users load, paging as cards are swiped, the hint dismissal carried into a new launch, the guest
 * register guide, following, and the VIP gate on chat.
 */
package com.velriria.peach.module.home

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.stone.card.library.CardSlidePanel
import com.velriria.peach.R
import com.velriria.peach.buyVipSheet
import com.velriria.peach.common.App
import com.velriria.peach.module.home.adapter.SlideCardAdapter
import com.velriria.peach.denyPermissionRequest
import com.velriria.peach.dialogWith
import com.velriria.peach.grantLocation
import com.velriria.peach.guest
import com.velriria.peach.makeVip
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.module.main.RegisterActivity
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.server
import com.velriria.peach.signIn
import com.velriria.peach.swipeLeft
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.topDialog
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

/** The swipe cards on Home. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var me: User
    private lateinit var women: List<User>

    @Before
    fun setUp() {
        guest()
        me = newUser("13300000000", sex = 1, lat = 39.9, lon = 116.4)
        newUser("13300000099", sex = 1, nick = "另一个男生")
        // Nicknames run from `女1` to `女12` and each woman sits `it * 0.01` degrees north of 39.9;
        // the second man is seeded so the check that every loaded card is `女/` has a same-sex user
        // to leave out.
        women = (1..12).map { newUser("133000000%02d".format(it), sex = 2, nick = "女$it", lat = 39.9 + it * 0.01, height = 160) }
    }

    /**
     * Returns the root view of the fragment tagged `HomeFragment`; the `!!` and `requireView`
     * throw if it is not attached yet.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()

    private fun openHome(): Pair<MainActivity, View> {
        grantLocation(39.9, 116.4)
        val main = open<MainActivity>()
        val home = home(main)
        // `vInfo` stays empty until a card is bound, so non-empty text marks the end of the first
        // load.
        waitFor("cards") { home.findViewById<TextView>(R.id.vInfo).text.isNotEmpty() }
        return main to home
    }

    @Test
    fun cardsOfTheOtherSexLoadAfterTheFixAndSwipingFetchesMore() {
        signIn(me)
        val (main, home) = openHome()
        // `App.lat` is filled from the granted fix by the time the cards are shown.
        assertEquals(39.9, App.lat!!, 1e-6)
        assertEquals("<1", home.findViewById<TextView>(R.id.vDistance).text.toString())
        assertTrue(home.findViewById<TextView>(R.id.vInfo).text.startsWith("女/"))
        assertTrue(home.findViewById<TextView>(R.id.vInfo).text.contains("/160CM/"))
        assertEquals("hi from 女1", home.findViewById<TextView>(R.id.vIntro).text.toString())
        val panel = home.findViewById<CardSlidePanel>(R.id.vSlideCard)
        val fragment = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        // The adapter is a private field, so it is read by reflection to count the loaded cards.
        val cards = fragment.javaClass.getDeclaredField("mCardAdapter").apply { isAccessible = true }.get(fragment) as SlideCardAdapter
        // Ten of the twelve women arrive in the first page.
        assertEquals(10, cards.count)
        // After 7 left swipes the top card is index 7, `女8`, and no fetch has happened yet, so the
        // count stays 10.
        repeat(7) { panel.swipeLeft() }
        assertEquals("hi from 女8", home.findViewById<TextView>(R.id.vIntro).text.toString())
        assertEquals(10, cards.count)
        panel.swipeLeft()
        // The eighth swipe is expected to fetch the next page, adding the last two women for 12
        // cards; three more swipes then reach `女12`.
        waitFor("prefetched cards") { cards.count == 12 }
        repeat(3) { panel.swipeLeft() }
        assertEquals("hi from 女12", home.findViewById<TextView>(R.id.vIntro).text.toString())

        // Dismissing the hint makes it `INVISIBLE` right away, and a freshly opened `MainActivity`
        // shows it `GONE`, so the dismissal carries over to a new launch.
        home.findViewById<View>(R.id.vDismissSlideHint).tap()
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.vSlideHintContainer).visibility)
        main.finish()
        assertEquals(View.GONE, home(open()).findViewById<View>(R.id.vSlideHintContainer).visibility)
    }

    @Test
    fun withoutLocationCardsStillLoadAndAGuestIsGuidedToRegister() {
        val main = open<MainActivity>()
        // With the location request denied, cards still load and `App.lat` stays null.
        denyPermissionRequest()
        val home = home(main)
        waitFor("cards") { home.findViewById<TextView>(R.id.vInfo).text.isNotEmpty() }
        assertNull(App.lat)
        // A guest gets a dialog whose register button starts `RegisterActivity`.
        dialogWith(R.id.vRegister).findViewById<View>(R.id.vRegister).tap()
        assertEquals(RegisterActivity::class.java.name, main.nextStarted()!!.component!!.className)
        // Each pass reopens `MainActivity` to bring the dialog back: the login button starts
        // `LoginActivity` and cancel starts nothing, and both close the dialog.
        for ((button, next) in listOf(R.id.vLogin to LoginActivity::class.java.name, R.id.vCancel to null)) {
            val again = open<MainActivity>()
            denyPermissionRequest()
            val dialog = dialogWith(button)
            dialog.findViewById<View>(button).tap()
            assertEquals(next, again.nextStarted()?.component?.className)
            assertTrue(!dialog.isShowing)
        }
        // As a guest, following and tapping the card avatar both start `LoginActivity`.
        home.findViewById<View>(R.id.vFollowBody).tap()
        assertEquals(LoginActivity::class.java.name, main.nextStarted()!!.component!!.className)
        // The avatar is looked up in child 1 of the card panel, the same child the VIP test taps.
        val avatar = home.findViewById<CardSlidePanel>(R.id.vSlideCard).getChildAt(1).findViewById<View>(R.id.icon)
        avatar.tap()
        assertEquals(LoginActivity::class.java.name, main.nextStarted()!!.component!!.className)
    }

    @Test
    fun followToggleFollowsTheServer() {
        signIn(me)
        val (_, home) = openHome()
        home.findViewById<View>(R.id.vFollowBody).tap()
        waitToast("关注成功")
        // The first follow targets `women[0]`, the top card, and a second tap removes it, so no
        // follow remains.
        assertTrue((me.uid to women[0].uid) in server.follows)
        home.findViewById<View>(R.id.vFollowBody).tap()
        waitToast("取关成功")
        assertTrue(server.follows.isEmpty())
    }

    @Test
    fun chatNeedsVipAndTheAvatarOpensDetails() {
        signIn(me)
        val (main, home) = openHome()
        home.findViewById<View>(R.id.vLikeBody).tap()
        // Without VIP, the like button shows the buy sheet; a new `MainActivity` is opened after
        // `makeVip` to test the VIP path.
        assertNotNull(buyVipSheet(main))
        main.finish()
        makeVip(me)
        val (vipMain, vipHome) = openHome()
        vipHome.findViewById<View>(R.id.vLikeBody).tap()
        val chat = vipMain.nextStarted()!!
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(women[0].uid.toString(), chat.getStringExtra("targetId"))
        assertEquals("女1", chat.getStringExtra("nickName"))
        // The chat intent carries the uid as a String along with the nickname and `targetType` 1,
        // while the details intent takes the uid as a long.
        assertEquals(1, chat.getIntExtra("targetType", 0))
        vipHome.findViewById<CardSlidePanel>(R.id.vSlideCard).getChildAt(1).findViewById<View>(R.id.icon).tap()
        val details = vipMain.nextStarted()!!
        assertEquals(UserDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(women[0].uid, details.getLongExtra("id", 0))
    }
}
