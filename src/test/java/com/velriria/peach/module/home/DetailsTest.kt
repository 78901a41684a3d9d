/*
 * Robolectric tests drive the user details, report and album screens against the `server` fixture,
 * checking both what the views show and what the server records. `setUp` resets to a guest,
 * creates a male viewer and a female target, and signs the viewer in, so every test starts from
 * the same two users. Most steps first run an action inside `serverFails` and expect the
 * `REQ_FAIL` toast, then repeat it normally, so each request is checked on both its failure and
 * success paths. The `details` helper blocks until the nickname is bound, and later assertions on
 * other views rely on that wait.
 */
package com.velriria.peach.module.home

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.all
import com.velriria.peach.buyVipSheet
import com.velriria.peach.common.App
import com.velriria.peach.click
import com.velriria.peach.deviceFile
import com.velriria.peach.guest
import com.velriria.peach.loadsMore
import com.velriria.peach.module.home.bean.FollowEvent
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
import com.velriria.peach.topDialog
import com.velriria.peach.waitFor
import com.velriria.peach.waitToast
import com.velriria.peach.withText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Album
import stubs.server.User

/** User details, report and albums. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private lateinit var me: User
    private lateinit var other: User

    @Before
    fun setUp() {
        guest()
        me = newUser("13200000001", sex = 1)
        // The target's `lat` of 40.0 and `height` of 162 feed the distance and height parts of the
        // `vInfo` text asserted in the first test.
        other = newUser("13200000002", sex = 2, nick = "对方", lat = 40.0, height = 162)
        signIn(me)
    }

    /**
     * Collects every `FollowEvent` posted on the default `EventBus` while registered; it is
     * registered only around the follow taps, so exactly one event is expected there.
     */
    class Followed {
        val events = arrayListOf<FollowEvent>()
        @Subscribe fun on(e: FollowEvent) { events.add(e) }
    }

    /**
     * Opens the details screen with the id and cover extras, then waits until `vNickName` equals
     * the user's nickname, so callers can read the other bound fields right away.
     */
    private fun details(u: User) = open<UserDetailsActivity>(Intent().putExtra("id", u.uid).putExtra("coverUrl", u.avatarUrl))
        .also { d -> waitFor("details") { d.findViewById<TextView>(R.id.vNickName).text == u.nickname } }

    @Test
    fun detailsShowPhotosFollowChatGateMenuAndRecordTheVisit() {
        // Seeds four album images through the request client so the photo pager has four pages;
        // the tap on `vPhoto2` below then maps to index 1.
        App.req.uploadImgUrlToAlbum(other.uid, "p/1.png,p/2.png,p/3.png,p/4.png").execute()
        // The viewer position is set before the screen opens, so the distance in `vInfo` is taken
        // against the target's `lat` of 40.0 and must read `<11km`.
        App.lat = 39.9
        App.lng = 116.4
        // Opening without `coverUrl` while `userDetail` fails must end in `REQ_FAIL`; that
        // activity is not used again.
        serverFails("api/userDetail") { open<UserDetailsActivity>(Intent().putExtra("id", other.uid)) }
        assertEquals(REQ_FAIL, toast())
        val d = details(other)
        // The age part is matched loosely with `\d+` and one field with `.+`, so only the
        // distance, sex, height and last field are pinned.
        assertTrue(d.findViewById<TextView>(R.id.vInfo).text.matches(Regex("<11km/女/\\d+岁/162CM/.+/工程师")))
        assertEquals(4, d.findViewById<ViewPager>(R.id.vViewPager).adapter!!.count)
        d.click(R.id.vPhoto2)
        // Tapping the second thumbnail opens a dialog whose pager starts at item 1, the zero-based
        // index of that photo.
        assertEquals(1, topDialog().window!!.decorView.all(ViewPager::class.java).single().currentItem)
        topDialog().dismiss()

        val followed = Followed().also { EventBus.getDefault().register(it) }
        serverFails("api/follow") { d.click(R.id.vFollow) }
        assertEquals(REQ_FAIL, toast())
        d.click(R.id.vFollow)
        waitToast("关注成功")
        // The failed follow above must not post an event, so `single()` would throw if it had.
        assertEquals(FollowEvent(other.uid, true), followed.events.single())
        EventBus.getDefault().unregister(followed)

        // The viewer was never made VIP, so chatting is expected to show the buy-VIP sheet.
        d.click(R.id.vChatNow)
        assertNotNull(buyVipSheet(d))
        d.click(R.id.vGoToAlbum)
        val album = d.nextStarted()!!
        assertEquals(listOf(AlbumActivity::class.java.name, other.uid, "对方"),
            listOf(album.component!!.className, album.getLongExtra("id", 0), album.getStringExtra("nickName")))
        // Menu item 0 leads to a confirmation whose confirm tap calls `api/follow`; with that call
        // failing, nothing may reach `server.blocks`.
        d.click(R.id.vMenu)
        topDialog().window!!.decorView.all(ListView::class.java).single().performItemClick(null, 0, 0)
        serverFails("api/follow") { topDialog().window!!.decorView.withText("确定").tap() }
        assertEquals(REQ_FAIL, toast())
        assertTrue(server.blocks.isEmpty())
        d.click(R.id.vMenu)
        // Menu item 1 starts `ReportActivity` carrying the target id.
        topDialog().window!!.decorView.all(ListView::class.java).single().performItemClick(null, 1, 1)
        val report = d.nextStarted()!!
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        assertEquals(other.uid, report.getLongExtra("id", 0))
        // Opening the details screen is expected to leave a visit pair, viewer uid then target
        // uid, on the server.
        assertTrue(server.visits.any { it.first == me.uid && it.second == other.uid })
    }

    @Test
    fun aCheckedVideoPlaysInsteadOfThePhotos() {
        // `authState` 3 with an `authVideo` path is expected to swap the photo pager for the video
        // container.
        other.authVideo = "uploads/v.mp4"
        other.authState = 3
        val d = details(other)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.vVideoPlayerContainer).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.vViewPager).visibility)
        d.click(R.id.vPlayBtn)
        assertEquals(View.GONE, d.findViewById<View>(R.id.vPlayBtn).visibility)
        val player = shadowOf(d.findViewById<ViewGroup>(R.id.vVideoPlayer).getChildAt(0) as VideoView)
        // Invoking the completion listener by hand simulates playback ending, after which the play
        // button must be visible again.
        player.onCompletionListener.onCompletion(MediaPlayer())
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.vPlayBtn).visibility)
        // The relative `authVideo` path is prefixed with the server base URL before it is played.
        assertEquals("http://app.server.example/uploads/v.mp4", player.videoPath)
    }

    @Test
    fun reportNeedsAReasonAndAnImageThenUploadsAndSends() {
        val r = open<ReportActivity>(Intent().putExtra("id", other.uid).putExtra("nickName", "对方"))
        assertEquals("举报：对方", r.findViewById<TextView>(R.id.vNickName).text.toString())
        // The reason is checked before the evidence image, so a commit with nothing chosen shows
        // the reason toast first.
        r.click(R.id.vCommit)
        assertEquals("请选择举报原因", toast())
        // Two reasons are chosen; they reach the server as one comma-joined string, as asserted on
        // `sent["reason"]` below.
        r.click(R.id.vReson1)
        r.click(R.id.vReson3)
        r.click(R.id.vCommit)
        assertEquals("请上传相关资料", toast())
        r.click(R.id.vImgClick)
        r.pickFiles(deviceFile("proof.png", byteArrayOf(5)))
        // Commit uploads the image first and then calls `api/tipoff`; a failure at either step
        // must leave no report and keep the screen open.
        serverFails("index/upload") { r.click(R.id.vCommit) }
        assertEquals(REQ_FAIL, toast())
        serverFails("api/tipoff") { r.click(R.id.vCommit) }
        assertEquals(REQ_FAIL, toast())
        assertTrue(server.reports.isEmpty() && !r.isFinishing)
        r.click(R.id.vCommit)
        waitFor("reported") { r.isFinishing }
        assertEquals("举报成功", toast())
        val sent = server.reports.single()
        assertEquals("色情低俗,广告骚扰", sent["reason"])
        // The evidence field holds the key of the uploaded file, so looking it up in
        // `server.files` must give back the single picked byte.
        assertEquals(listOf<Byte>(5), server.files[sent["evidence"]]!!.toList())
    }

    @Test
    fun anotherUsersAlbumsPageAndOnlyApprovedOnesOpen() {
        // 31 albums with the default state plus one with `state = 1` make 32 rows: a first page of
        // 30 and a second page of 2, after which load-more is switched off.
        repeat(31) { server.albums.add(Album(1000L + it, other.uid, listOf("p/$it.png"), 1700000000L + it)) }
        server.albums.add(Album(2000L, other.uid, listOf("p/new.png"), 1800000000L, state = 1))
        val intent = Intent().putExtra("id", other.uid).putExtra("nickName", "对方")
        serverFails("api/userShows") { open<AlbumActivity>(intent) }
        val a = open<AlbumActivity>(intent)
        assertEquals("对方的相册", a.findViewById<TextView>(R.id.vTitle).text.toString())
        // Someone else's albums hide the upload button; the own-album test expects it visible.
        assertEquals(View.GONE, a.findViewById<View>(R.id.vUpload).visibility)
        val list = a.findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("first page") { list.adapter!!.itemCount == 30 }
        assertEquals("(30)", a.findViewById<TextView>(R.id.vCount).text.toString())
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.vRefresh)
        // `onLoadMore` is called directly instead of dragging the layout, and the second request
        // brings the count from 30 to 32.
        a.onLoadMore(refresh)
        waitFor("last page") { list.adapter!!.itemCount == 32 }
        assertTrue(!refresh.loadsMore)

        // Clearing earlier dialogs means the emptiness check below sees only what this tap opened.
        ShadowDialog.reset()
        list.row(0).findViewById<RecyclerView>(R.id.vImgLst).row(0).findViewById<View>(R.id.vImg).tap()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // The second row opens a preview pager with one page, matching the single image each
        // seeded album has.
        list.row(1).findViewById<RecyclerView>(R.id.vImgLst).row(0).findViewById<View>(R.id.vImg).tap()
        assertEquals(1, topDialog().window!!.decorView.all(ViewPager::class.java).single().adapter!!.count)
    }

    @Test
    fun myOwnAlbumUploadsEachPickedImageThenPublishes() {
        // Opening with the signed-in user's own id shows the upload button.
        val a = open<AlbumActivity>(Intent().putExtra("id", me.uid))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.vUpload).visibility)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.vRefresh)
        // The test waits for both the `(0)` count and an idle refresh state, so the upload starts
        // only after the first load has settled.
        waitFor("first load") { a.findViewById<TextView>(R.id.vCount).text == "(0)" && refresh.state == RefreshState.None }
        a.click(R.id.vUpload)
        // The failed single-file upload must publish nothing, since `server.albums` is later
        // expected to hold exactly one album.
        serverFails("index/upload") { a.pickFiles(deviceFile("a.png", byteArrayOf(1))) }
        assertEquals(REQ_FAIL, toast())
        a.click(R.id.vUpload)
        // Both files are uploaded and then published as one album whose images keep the pick
        // order, bytes 1 then 2.
        a.pickFiles(deviceFile("a.png", byteArrayOf(1)), deviceFile("b.png", byteArrayOf(2)))
        waitToast("上传成功")
        val album = server.albums.single()
        assertEquals(listOf(listOf<Byte>(1), listOf<Byte>(2)), album.images.map { server.files[it]!!.toList() })
        waitFor("refreshed") { a.findViewById<TextView>(R.id.vCount).text == "(2)" }
    }
}
