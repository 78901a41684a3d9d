/*
 * Robolectric tests that drive the video screens end to end. setUp makes a guest and a fresh user
 * with sex 1. Each test then seeds the server's videos or user state, opens an activity and waits
 * with waitFor for the asynchronous load. It checks views, the next started intent, toasts and
 * what the server recorded. Most network steps first run inside serverFails to check the REQ_FAIL
 * toast, then run again to succeed. The last test builds EditMoneyText alone, with no activity or
 * server.
 */
package com.velriria.peach.module.video

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lmx.library.media.VideoPlayRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.buyVipSheet
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.deviceFile
import com.velriria.peach.guest
import com.velriria.peach.loadsMore
import com.velriria.peach.makeVip
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.module.my.MyFragment
import com.velriria.peach.module.my.MyVideoActivity
import com.velriria.peach.module.my.RealNameAuthActivity
import com.velriria.peach.module.my.VideoPlayerActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.pickFiles
import com.velriria.peach.row
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import com.velriria.peach.waitToast
import com.velriria.peach.widget.EditMoneyText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubs.server.User
import stubs.server.Video
import ttt.ijk.media.exo.widget.media.IjkVideoView

/** The short-video feed, my videos, the real-name check and money input. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private lateinit var me: User

    @Before
    fun setUp() {
        // Tests that need a session call signIn(me) themselves; aGuestWatchingIsSentToLoginToChat
        // never does.
        guest()
        me = newUser("12800000000", sex = 1)
    }

    private fun feed(): Pair<MainActivity, VideoPlayRecyclerView> {
        val main = open<MainActivity>()
        main.click(R.id.vVideo)
        // The cast assumes the fragment's root view is the pager list itself, and
        // findFragmentByTag only finds the fragment after the tab click above.
        val list = main.supportFragmentManager.findFragmentByTag("VideoFragment")!!.requireView() as VideoPlayRecyclerView
        return main to list
    }

    @Test
    fun feedPlaysTheSelectedPageLoadsMoreAndTogglesFollowAndPlay() {
        // Sixteen women, nicknames 视频1 to 视频16. That is one more than the 15-row first page, so a
        // second page exists.
        val women = (1..16).map { newUser("128000001%02d".format(it), sex = 2, nick = "视频$it", lat = 39.95) }
        // Video i gets id 100+i and time 1700000000+i, so the later the woman, the newer her
        // video. Row 0 shows 视频16, so row 1 belongs to women[14].
        women.forEachIndexed { i, w -> server.videos.add(Video(100L + i, w.uid, "uploads/v$i.mp4", "", 1700000000L + i)) }
        signIn(me)
        // Set before the feed opens, because the rows' location and distance texts are checked
        // against this position and her latitude of 39.95.
        App.lat = 39.9; App.lng = 116.4
        // The first feed() runs while api/video fails and only checks the error toast. The second
        // call opens a new MainActivity that loads for real.
        serverFails("api/video") { feed() }
        assertEquals(REQ_FAIL, toast())
        val (main, list) = feed()
        waitFor("first page") { list.adapter!!.itemCount == 15 }
        val first = list.row(0)
        assertEquals("视频16", first.findViewById<TextView>(R.id.vNickName).text.toString())
        assertEquals("朝阳区", first.findViewById<TextView>(R.id.vLocation).text.toString())
        assertEquals("<5", first.findViewById<TextView>(R.id.vDistance).text.toString())
        assertEquals("hi from 视频16", first.findViewById<TextView>(R.id.vIntro).text.toString())
        assertEquals(" 关注 ", first.findViewById<TextView>(R.id.vFollow).text.toString())
        waitFor("first page plays") { first.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying }

        // row(1) brings the second page into view; playback must move to it and stop on the first.
        val second = list.row(1)
        waitFor("second page plays") { second.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying }
        assertFalse(first.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying)
        // Tapping the container pauses the video and shows vPlayBtn; tapping that button resumes
        // it.
        second.findViewById<View>(R.id.vPlayBtnContainer).tap()
        assertFalse(second.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.vPlayBtn).visibility)
        second.findViewById<View>(R.id.vPlayBtn).tap()
        assertTrue(second.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying)

        serverFails("api/follow") { second.findViewById<View>(R.id.vFollow).tap() }
        assertEquals(REQ_FAIL, toast())
        second.findViewById<View>(R.id.vFollow).tap()
        waitToast("关注成功")
        assertEquals("已关注", second.findViewById<TextView>(R.id.vFollow).text.toString())
        // The follow is stored on the server as the (follower, followed) pair.
        assertTrue((me.uid to women[14].uid) in server.follows)
        // Chat is gated. A signed-in non-VIP gets the buy-VIP sheet. After makeVip, the same tap
        // starts ChatActivity with her uid as targetId.
        second.findViewById<View>(R.id.vChat).tap()
        assertNotNull(buyVipSheet(main))
        makeVip(me)
        second.findViewById<View>(R.id.vChat).tap()
        val chat = main.nextStarted()!!
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(women[14].uid.toString(), chat.getStringExtra("targetId"))

        // Reaching row 14, the last of 15, loads page two with the one remaining video. Reaching
        // row 15 asks again, gets nothing and toasts.
        list.row(14)
        waitFor("next page") { list.adapter!!.itemCount == 16 }
        list.row(15)
        waitToast("没有更多了")
        // Row 1 still shows 已关注 after the second page was appended, so the follow state survives
        // rebinding.
        assertEquals("已关注", list.row(1).findViewById<TextView>(R.id.vFollow).text.toString())
    }

    @Test
    fun aGuestWatchingIsSentToLoginToChat() {
        val her = newUser("12800000201", sex = 2)
        server.videos.add(Video(1L, her.uid, "uploads/v.mp4", "", 1700000000L))
        val (main, list) = feed()
        waitFor("feed") { list.adapter!!.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.vChat).tap()
        // This test never signs in, so the guest is sent to LoginActivity instead of the VIP
        // sheet.
        assertEquals(LoginActivity::class.java.name, main.nextStarted()!!.component!!.className)
    }

    @Test
    fun myVideosPageUploadAndPlayOnlyApprovedOnes() {
        signIn(me)
        // Fifteen approved videos, m0 to m14, with times 1700000000 to 1700000014, fill exactly
        // one page.
        repeat(15) { server.videos.add(Video(500L + it, me.uid, "uploads/m$it.mp4", "", 1700000000L + it)) }
        // With state 1 and the newest time, this video lands in row 0 and becomes the 16th item,
        // which only the second page brings.
        server.videos.add(Video(600L, me.uid, "uploads/checking.mp4", "", 1800000000L, state = 1))
        serverFails("api/myvideo") { open<MyVideoActivity>() }
        val mine = open<MyVideoActivity>()
        val grid = mine.findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("first page") { grid.adapter!!.itemCount == 15 }
        assertEquals("(15)", mine.findViewById<TextView>(R.id.vCount).text.toString())
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.vRefresh)
        // onLoadMore is called directly instead of a swipe. The one remaining item makes 16, and
        // load-more is then off.
        mine.onLoadMore(refresh)
        waitFor("last page") { grid.adapter!!.itemCount == 16 }
        assertFalse(refresh.loadsMore)

        // Row 0 is the state 1 video: its vChecking badge shows and tapping it starts nothing. Row
        // 1 is m14, the newest approved video, played from the base URL joined with its path.
        assertEquals(View.VISIBLE, grid.row(0).findViewById<View>(R.id.vChecking).visibility)
        grid.row(0).findViewById<View>(R.id.vImg).tap()
        assertNull(mine.nextStarted())
        grid.row(1).findViewById<View>(R.id.vImg).tap()
        val play = mine.nextStarted()!!
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals("http://app.host.example/uploads/m14.mp4", play.getStringExtra("url"))
        open<VideoPlayerActivity>(play).click(R.id.vBack)

        mine.click(R.id.vBtnUpload)
        // The picker is reopened by a vBtnUpload click before each pickFiles.
        serverFails("index/upload") { mine.pickFiles(deviceFile("clip.mp4", byteArrayOf(7, 7))) }
        assertEquals(REQ_FAIL, toast())
        mine.click(R.id.vBtnUpload)
        mine.pickFiles(deviceFile("clip.mp4", byteArrayOf(7, 7)))
        waitToast("上传成功")
        val added = server.videos.last()
        // The upload adds a video to the server, and the bytes stored under its path must equal
        // the picked file's.
        assertEquals(listOf<Byte>(7, 7), server.files[added.path]!!.toList())
        // After the upload the list reloads from page 1, so the count is back to the first page's
        // (15) and load-more is on again.
        waitFor("refreshed from page 1") { mine.findViewById<TextView>(R.id.vCount).text.toString() == "(15)" }
        assertTrue(refresh.loadsMore)
    }

    @Test
    fun realNameCheckFollowsItsStateAndSubmitsAVideo() {
        signIn(me)
        val main = open<MainActivity>()
        main.click(R.id.vMy)
        val my = (main.supportFragmentManager.findFragmentByTag("MyFragment") as MyFragment).requireView()
        my.findViewById<View>(R.id.vRealNameAuth).tap()
        waitFor("state 1") { main.nextStarted()?.component?.className == RealNameAuthActivity::class.java.name }

        // A fresh RealNameAuthActivity is opened rather than the intent just checked.
        val auth = open<RealNameAuthActivity>()
        auth.click(R.id.vDone)
        // Done without a chosen video only toasts.
        assertEquals("请选择视频", toast())
        val clip = deviceFile("me.mp4", byteArrayOf(3))
        val frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        ShadowMediaMetadataRetriever.addFrame(clip.path, 1, frame) // the shadow's frameAtTime reads time 1
        auth.click(R.id.vChooseVideo)
        auth.pickFiles(clip)
        // After picking, the clip's frame replaces the placeholder icon in vChooseVideo.
        assertEquals(View.INVISIBLE, auth.findViewById<View>(R.id.vChooseVideoIcon).visibility)
        assertTrue((auth.findViewById<ImageView>(R.id.vChooseVideo).drawable as android.graphics.drawable.BitmapDrawable).bitmap.sameAs(frame))
        serverFails("index/upload") { auth.click(R.id.vDone) }
        assertEquals(REQ_FAIL, toast())
        auth.click(R.id.vDone)
        // Success finishes the activity and stores the clip's single byte under the path kept in
        // me.authVideo.
        waitFor("submitted") { auth.isFinishing }
        assertEquals("提交成功", toast())
        assertEquals(listOf<Byte>(3), server.files[me.authVideo]!!.toList())

        my.findViewById<View>(R.id.vRealNameAuth).tap()
        waitToast("认证审核中")
        // Changing the server-side user to state 3 is enough for the next tap to show the
        // completed toast.
        me.authState = 3
        my.findViewById<View>(R.id.vRealNameAuth).tap()
        waitToast("已完成认证")
    }

    @Test
    fun moneyInputKeepsTwoDecimalsAndOneLeadingZero() {
        val money = EditMoneyText(RuntimeEnvironment.getApplication())
        assertEquals(InputType.TYPE_NUMBER_FLAG_DECIMAL, money.inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // The key listener must accept digits and a decimal point.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, money.keyListener.inputType)
        money.setText("12.345")
        // Extra decimals are cut, not rounded: 12.345 becomes 12.34, not 12.35.
        assertEquals("12.34", money.text.toString())
        money.setText(".")
        // A bare point gets a leading zero.
        assertEquals("0.", money.text.toString())
        money.setText("07")
        // A leading zero followed by a digit is cut back to the zero: 07 becomes 0.
        assertEquals("0", money.text.toString())
    }
}
