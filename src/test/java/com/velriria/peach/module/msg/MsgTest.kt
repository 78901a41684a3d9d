/*
 * Exercises the Messages tab and ChatActivity against the server stub, with her side played by
 * relay calls to im/send. setUp creates her and me, signs in as me and logs me into IM before each
 * test. The first test checks conversation rows, unread counts, tab filters and the VIP gate on
 * opening a chat. The second covers history, read state, voice playback, sending text, images and
 * voice, the slide-to-cancel and cancel gestures, a staff account and a denied microphone. The
 * third checks that assistant chats hide the input bar.
 */
package com.velriria.peach.module.msg

import android.Manifest
import android.content.Intent
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velriria.peach.R
import com.velriria.peach.buyVipSheet
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.denyPermissionRequest
import com.velriria.peach.deviceFile
import com.velriria.peach.guest
import com.velriria.peach.imLogin
import com.velriria.peach.makeVip
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.pickFiles
import com.velriria.peach.relay
import com.velriria.peach.relayUpload
import com.velriria.peach.row
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.User

/** The Messages tab and chat, with the other side played through the IM relay. */
@RunWith(RobolectricTestRunner::class)
class MsgTest {
    /**
     * her is the other side of each chat and me the signed-in user; setUp sets both again before
     * every test.
     */
    private lateinit var her: User
    private lateinit var me: User

    @Before
    fun setUp() {
        guest()
        her = newUser("12700000001", sex = 2, nick = "她")
        me = newUser("12700000002", sex = 1)
        signIn(me)
        imLogin(me)
    }

    /**
     * Relays one message from her to me; IM ids are the uid with the real prefix, and duration
     * goes as a string, 0 unless given, and for voice it becomes the label, 2 showing as 2'.
     */
    private fun fromHer(kind: String, body: String, duration: Int = 0) = relay("im/send", "from" to "real${her.uid}",
        "to" to "real${me.uid}", "kind" to kind, "body" to body, "duration" to duration.toString())

    @Test
    fun messagesTabListsConversationsByTabWithUnreadCounts() {
        relay("im/profile", "user" to "real${her.uid}", "nickname" to "她")
        fromHer("text", "你好")
        fromHer("text", "在吗")
        // A message from kefu opens a second conversation; later it is the only row in tab 2, and
        // it opens without the VIP sheet.
        relay("im/send", "from" to "kefu", "to" to "real${me.uid}", "kind" to "text", "body" to "欢迎")
        App.req.follow(me.uid, her.uid, 1).execute()
        // This first MainActivity opens the tab while follow_list fails and is then left alone;
        // the checks use a second MainActivity opened next.
        serverFails("index/follow_list") { open<MainActivity>().click(R.id.vMsg) }
        val main = open<MainActivity>()
        main.click(R.id.vMsg)
        val msg = main.supportFragmentManager.findFragmentByTag("MsgFragment")!!.requireView()
        val list = msg.findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("conversations") { list.adapter!!.itemCount == 2 }
        fun rows() = (0 until list.adapter!!.itemCount).map { list.row(it) }
        fun texts(row: View) = listOf(R.id.vNickName, R.id.vContent, R.id.vUnread).map { row.findViewById<TextView>(it).text.toString() }
        // Newest first: kefu's message was sent last, so its row, with unread 1, sits above her
        // two.
        assertEquals(listOf(listOf("kefu", "欢迎", "1"), listOf("她", "在吗", "2")), rows().map(::texts))

        fromHer("image", relayUpload(byteArrayOf(1)))
        // Her image moves her row back to the top, shown as [图片], and her unread count goes from 2
        // to 3.
        waitFor("image arrives") { texts(rows().first()) == listOf("她", "[图片]", "3") }
        fromHer("voice", relayUpload(byteArrayOf(2)), 3)
        waitFor("voice arrives") { texts(rows().first())[1] == "[语音]" }

        // Tab 2 must hold only kefu, tab 3 only her, and tab 4 nothing, which shows the empty
        // tips.
        msg.findViewById<View>(R.id.vTab2).tap()
        assertEquals(listOf("kefu"), rows().map { texts(it)[0] })
        msg.findViewById<View>(R.id.vTab3).tap()
        assertEquals(listOf("她"), rows().map { texts(it)[0] })
        msg.findViewById<View>(R.id.vTab4).tap()
        assertEquals(View.VISIBLE, msg.findViewById<View>(R.id.vEmptyTips).visibility)

        msg.findViewById<View>(R.id.vTab1).tap()
        // While me is not VIP, tapping her row shows the buy-VIP sheet; the kefu row starts a chat
        // at once; after makeVip her row starts ChatActivity with her IM id and nickname.
        rows().first().tap()
        assertNotNull(buyVipSheet(main))
        rows().last().tap()
        assertEquals("kefu", main.nextStarted()!!.getStringExtra("targetId"))
        makeVip(me)
        rows().first().tap()
        val chat = main.nextStarted()!!
        assertEquals(listOf(ChatActivity::class.java.name, "real${her.uid}", "她"),
            listOf(chat.component!!.className, chat.getStringExtra("targetId"), chat.getStringExtra("nickName")))
    }

    @Test
    fun chatShowsHistorySendsTextImagesAndVoiceAndReceivesWhileOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Every media file reports a duration of 3000 ms and no preparation delay, so tapping a
        // voice row can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        makeVip(me)
        fromHer("text", "在吗")
        fromHer("voice", relayUpload(byteArrayOf(4)), 2)
        val conversations = cn.jpush.im.android.api.JMessageClient.getConversationList()!!
        // Both of her messages sit in one conversation with 2 unread before the chat opens.
        assertEquals(2, conversations.single().unReadMsgCnt)
        val chat = open<ChatActivity>(Intent().putExtra("targetId", her.uid.toString()).putExtra("nickName", "她").putExtra("targetType", 1))
        val list = chat.findViewById<RecyclerView>(R.id.vList)
        assertEquals(2, list.adapter!!.itemCount)
        // Opening the chat must load both messages and bring the unread count down to 0.
        assertEquals(0, conversations.single().unReadMsgCnt)
        assertEquals("在吗", list.row(0).findViewById<TextView>(R.id.vLeftContent).text.toString())
        val voice = list.row(1)
        assertEquals("2'", voice.findViewById<TextView>(R.id.vLeftVoice).text.toString())
        voice.tap()
        // mPlayer is private, so it is read by reflection to see that the tap started playback.
        val player = ChatActivity::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }.get(chat) as android.media.MediaPlayer
        waitFor("voice plays") { player.isPlaying }

        val input = chat.findViewById<EditText>(R.id.vInput)
        input.setText("你好")
        // A key-up for Enter sends the text: the input is cleared and the message becomes row 2,
        // on the right.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("", input.text.toString())
        assertEquals("你好", list.row(2).findViewById<TextView>(R.id.vRightContent).text.toString())
        // Only the first of the three rows shows its time label.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { list.row(it).findViewById<View>(R.id.vTime).visibility })
        waitFor("text relayed") { server.messages.any { it.from == "real${me.uid}" && it.body == "你好" } }

        chat.click(R.id.vImagePicker)
        chat.pickFiles(deviceFile("pic.png", byteArrayOf(6)))
        waitFor("image relayed") { server.messages.any { it.kind == "image" && server.files[it.body]?.toList() == listOf<Byte>(6) } }

        chat.click(R.id.vVoice)
        val hold = chat.findViewById<View>(R.id.vSendVoice)
        assertEquals(View.VISIBLE, hold.visibility)
        val recorder = ChatActivity::class.java.getDeclaredField("mMediaRecorder").apply { isAccessible = true }.get(chat) as MediaRecorder
        fun press(action: Int, rawY: Float, on: View = hold) {
            val t = SystemClock.uptimeMillis()
            on.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, rawY, 0))
        }
        // Touches carry a raw Y relative to the top of the hold button on screen: top + 5 is
        // inside it, top - 100 is above it.
        val top = IntArray(2).also { hold.getLocationOnScreen(it) }[1].toFloat()
        press(MotionEvent.ACTION_DOWN, top + 5)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.vTips).visibility)
        // The shadow recorder writes nothing, so the test puts byte 8 in its output file and then
        // looks for exactly that file among the relayed voice messages.
        java.io.File(shadowOf(recorder).outputPath).writeBytes(byteArrayOf(8))
        press(MotionEvent.ACTION_UP, top + 5)
        waitFor("voice relayed") { server.messages.any { it.kind == "voice" && server.files[it.body]?.toList() == listOf<Byte>(8) } }
        val sent = list.adapter!!.itemCount
        press(MotionEvent.ACTION_DOWN, top + 5)
        // Moving 100 px above the button changes the tip to 松开手指，取消发送, and releasing there adds no
        // row.
        press(MotionEvent.ACTION_MOVE, top - 100)
        assertEquals("松开手指，取消发送", chat.findViewById<TextView>(R.id.vTipsText).text.toString())
        press(MotionEvent.ACTION_UP, top - 100)
        assertEquals(sent, list.adapter!!.itemCount)
        press(MotionEvent.ACTION_DOWN, top + 5)
        // ACTION_CANCEL must hide the tips and add no row.
        press(MotionEvent.ACTION_CANCEL, top + 5)
        assertEquals(View.INVISIBLE, chat.findViewById<View>(R.id.vTips).visibility)
        assertEquals(sent, list.adapter!!.itemCount)

        fromHer("text", "收到")
        waitFor("received while open") { list.adapter!!.itemCount == sent + 1 }

        // A staff account shares my number: its messages are still the other side's.
        relay("im/send", "from" to "fictitious${me.uid}", "to" to "real${me.uid}", "kind" to "text", "body" to "客服")
        cn.jpush.im.android.api.JMessageClient.getConversationList()
        val staff = open<ChatActivity>(Intent().putExtra("targetId", me.uid.toString()).putExtra("targetType", 2))
        // The staff message's IM id holds my uid, yet it is drawn on the left, the side of the
        // other party.
        assertEquals(View.VISIBLE, staff.findViewById<RecyclerView>(R.id.vList).row(0).findViewById<View>(R.id.vLeft).visibility)

        // Without the microphone, holding the button records nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val mute = open<ChatActivity>(Intent().putExtra("targetId", her.uid.toString()).putExtra("targetType", 1))
        // The chat's permission request is answered with a denial, so the hold and release below
        // must leave the item count unchanged.
        denyPermissionRequest()
        mute.click(R.id.vVoice)
        val count = mute.findViewById<RecyclerView>(R.id.vList).adapter!!.itemCount
        press(MotionEvent.ACTION_DOWN, top + 5, mute.findViewById(R.id.vSendVoice))
        press(MotionEvent.ACTION_UP, top + 5, mute.findViewById(R.id.vSendVoice))
        assertEquals(count, mute.findViewById<RecyclerView>(R.id.vList).adapter!!.itemCount)
    }

    @Test
    fun assistantsAreReadOnly() {
        val chat = open<ChatActivity>(Intent().putExtra("targetId", "kefu").putExtra("nickName", "kefu"))
        // A kefu chat hides the whole bottom bar, so nothing can be typed or sent.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.vBottomBar).visibility)
        assertTrue(chat.findViewById<TextView>(R.id.vNickName).text == "kefu")
    }
}
