/*
 * Covers MyFragment inside MainActivity and editing in MyInfoActivity against the server stub;
 * setUp calls guest before each test. The first test checks the header, then taps each row and
 * waits for the screen it starts; the follow-me row shows a dialog instead. The second opens each
 * editor with the intent MyInfoActivity started, hands its result back with answer, then saves and
 * reads the stored profile through getMyInfo.
 */
package com.velriria.peach.module.my

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velriria.peach.R
import com.velriria.peach.all
import com.velriria.peach.answer
import com.velriria.peach.common.App
import com.velriria.peach.click
import com.velriria.peach.deviceFile
import com.velriria.peach.guest
import com.velriria.peach.module.home.AlbumActivity
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.pickDate
import com.velriria.peach.pickFiles
import com.velriria.peach.pickOption
import com.velriria.peach.server
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.topDialog
import com.velriria.peach.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The My tab and editing my info. */
@RunWith(RobolectricTestRunner::class)
class MyTest {
    @Before
    fun setUp() = guest()

    @Test
    fun myTabShowsTheUserAndOpensEachRow() {
        signIn(newUser("13600000001", nick = "阿桃"))
        val main = open<MainActivity>()
        main.click(R.id.vMy)
        val my = main.supportFragmentManager.findFragmentByTag("MyFragment")!!.requireView()
        waitFor("my info") { my.findViewById<TextView>(R.id.vNickName).text == "阿桃" }
        // A new user is not VIP: the VIP badge is unselected and the view with the raw id
        // 2131296916, which also opens MyVipActivity, is visible.
        assertFalse(my.findViewById<View>(R.id.vVip).isSelected)
        assertEquals(View.VISIBLE, my.findViewById<View>(2131296916).visibility)
        // Takes one intent off the started queue before the rows are tapped.
        main.nextStarted()
        val rows = mapOf(R.id.vMyInfo to MyInfoActivity::class.java, 2131296916 to MyVipActivity::class.java,
            R.id.vVipCenter to MyVipActivity::class.java, R.id.vMyFollowed to RelationActivity::class.java,
            R.id.vFriend to RelationActivity::class.java, R.id.vMyAlbum to AlbumActivity::class.java,
            R.id.vMyVideo to MyVideoActivity::class.java, R.id.vSettings to SettingsActivity::class.java,
            R.id.vRealNameAuth to RealNameAuthActivity::class.java)
        // Rows are tapped in map order, and each wait polls nextStarted until the expected class
        // comes up, using up the intents it reads.
        rows.forEach { (id, screen) ->
            my.findViewById<View>(id).tap()
            waitFor("row opens ${screen.simpleName}") { main.nextStarted()?.component?.className == screen.name }
        }
        // For this non-VIP user the follow-me row must show a dialog holding vBuyNow and start no
        // screen.
        my.findViewById<View>(R.id.vFollowMe).tap()
        assertNotNull(topDialog().findViewById(R.id.vBuyNow))
        assertTrue(main.nextStarted() == null)
    }

    @Test
    fun myInfoEditsEachFieldInItsScreenAndSaves() {
        val u = newUser("13600000002", nick = "旧名")
        signIn(u)
        val info = open<MyInfoActivity>()
        waitFor("info") { info.findViewById<TextView>(R.id.vNickName).text == "旧名" }

        info.click(R.id.vNickName)
        val nick = open<EditNickNameActivity>(info.nextStarted())
        // The counter is the current length over a limit of 10: 旧名 gives 2/10.
        assertEquals("2/10", nick.findViewById<TextView>(R.id.vLength).text.toString())
        nick.findViewById<EditText>(R.id.vNickName).setText("")
        nick.click(R.id.vSave)
        assertEquals("请输入昵称", toast())
        // The surrounding spaces must be trimmed, since the name shown afterwards is 新名.
        nick.findViewById<EditText>(R.id.vNickName).setText(" 新名 ")
        nick.click(R.id.vSave)
        info.answer(nick)
        assertEquals("新名", info.findViewById<TextView>(R.id.vNickName).text.toString())

        info.click(R.id.vIntro)
        val intro = open<EditIntroActivity>(info.nextStarted())
        intro.findViewById<EditText>(R.id.vIntro).setText("喜欢旅行")
        // The intro limit is 200, and 喜欢旅行 counts as 4.
        assertEquals("4/200", intro.findViewById<TextView>(R.id.vLength).text.toString())
        intro.click(R.id.vSave)
        info.answer(intro)

        info.click(R.id.vProfession)
        val profession = open<ProfessionActivity>(info.nextStarted())
        profession.findViewById<EditText>(R.id.vProfession).setText("")
        profession.click(R.id.vDone)
        assertEquals("请输入您的职业", toast())
        profession.findViewById<EditText>(R.id.vProfession).setText("设计师")
        profession.click(R.id.vDone)
        info.answer(profession)

        info.click(R.id.vAvatar)
        info.pickFiles(deviceFile("me.png", byteArrayOf(4, 2)))
        info.click(R.id.vBirthday)
        pickDate(1992, 3, 4)
        info.click(R.id.vHeight)
        // Option index 25 must be stored as height 165.
        pickOption(25)
        info.click(R.id.vCity)
        // The province list arrives after a request, so the wait polls the top dialog's only
        // NumberPicker until 浙江 is among its values; index 3 then loads cities until 杭州 appears,
        // and index 0 picks it.
        waitFor("provinces") { topDialog().window!!.decorView.all(android.widget.NumberPicker::class.java).singleOrNull()?.displayedValues?.contains("浙江") == true }
        pickOption(3)
        waitFor("cities") { topDialog().window!!.decorView.all(android.widget.NumberPicker::class.java).singleOrNull()?.displayedValues?.contains("杭州") == true }
        pickOption(0)
        info.click(R.id.vSave)
        waitFor("saved") { info.isFinishing }
        val me = App.req.getMyInfo(u.uid).execute().body()!!.result!!.info!!
        assertEquals(listOf("新名", "喜欢旅行", "设计师", 165, "杭州"), listOf(me.nickname, me.self_info, me.occupation, me.height, me.city))
        assertEquals(listOf<Byte>(4, 2), server.files[me.avatarUrl]!!.toList())
        // birthday is stored in seconds, so it is multiplied by 1000 before the year is read back.
        assertEquals(1992, java.util.Calendar.getInstance().apply { timeInMillis = me.birthday!! * 1000L }.get(java.util.Calendar.YEAR))
    }
}
