/*
 * Shows a one-to-one JMessage chat and sends text, voice and image messages into it. initData
 * resolves the target id, opens the conversation, loads its history into mMsgList and asks for
 * microphone access, which sets up the shared MediaRecorder. initView wires the Enter key, the
 * hold-to-talk button and the adapter that draws each message on the left or the right. Every send
 * path creates a message from mConversation, sends it, appends it to mMsgList and scrolls to the
 * end, while onEvent reloads the whole list from the conversation. mConversation is lateinit, so
 * no send path works before initData has run; onDestroy unregisters the event receiver and
 * releases the recorder and player.
 */
package com.velriria.peach.module.msg

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.util.PicassoEngine
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.File
import java.util.Date
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : BaseMVCActivity(R.layout.activity_chat) {
    // Opened in initData and read by every send path and by onEvent.
    private lateinit var mConversation: Conversation
    // Holds the raw id from the intent, then, after initData, the possibly prefixed id the
    // conversation is opened with.
    private var mTargetId: String = ""
    private var mTargetNickName: String = ""
    // In initData, 1 selects the "real" prefix and any other value selects "fictitious".
    private var mTargetType: Int = 1
    // This same list instance is handed to the adapter, so the code only clears, refills and
    // appends to it; assigning a new list would leave the adapter drawing the old one.
    private var mMsgList = ArrayList<Message>()
    private var mAdapter: CommonAdapter<Message>? = null
    // One recorder reused for every clip: configured when microphone access is granted, then reset
    // and configured again after each gesture, and released in onDestroy.
    private var mMediaRecorder: MediaRecorder = MediaRecorder()
    // The cache directory; each clip is written to a file in it named by its start timestamp plus
    // ".cache".
    private var mRecordFilePath: String = PathUtils.getInternalAppCachePath()
    // Set on each ACTION_DOWN; it names the clip's file and is the start point for the clip's
    // length in seconds.
    private var mRecordStartTime: Long = System.currentTimeMillis()

    override fun initView() {
        // Lets onEvent receive MessageEvents; paired with the unregister call in onDestroy.
        JMessageClient.registerEventReceiver(this)
        // The listener fires for both key down and key up, so checking ACTION_UP sends once per
        // Enter press; returning false for other keys lets typing go on normally.
        vInput.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                //发送消息
                val msg = mConversation.createSendTextMessage(vInput.text.toString())
                JMessageClient.sendMessage(msg)
                vInput.text.clear()
                // The sent message is shown at once rather than waiting for onEvent to reload the
                // list.
                mMsgList.add(msg)
                mAdapter?.notifyDataSetChanged()
                vList.scrollToPosition(mMsgList.size - 1)
                true
            } else {
                false
            }
        }

        // Binds one row per message; rows are recycled, so each branch below sets the visibility
        // of every view it shares with the others.
        mAdapter =
            object : CommonAdapter<Message>(thisActivity, R.layout.item_message, mMsgList) {
                override fun convert(holder: ViewHolder, msg: Message, position: Int) {
                    val vTime = holder.itemView.findViewById<TextView>(R.id.vTime)
                    val vLeft = holder.itemView.findViewById<LinearLayout>(R.id.vLeft)
                    val vRight = holder.itemView.findViewById<LinearLayout>(R.id.vRight)

                    // A time label appears on the first row and after a gap of more than 5 * 60 *
                    // 1000 = 300,000 ms since the message before it in the list.
                    val preMsg = mMsgList.getOrNull(position - 1)
                    // Example: if the previous message was at 10:00:00, one at 10:04:59 shows no
                    // label, while one at 10:05:01 does.
                    if (preMsg == null || msg.createTime > preMsg.createTime + 5 * 60 * 1000) {
                        vTime.visibility = View.VISIBLE
                        vTime.text = TimeUtils.date2String(Date(msg.createTime), "MM-dd HH:mm:ss")
                    } else {
                        vTime.visibility = View.GONE
                    }
                    val userInfo = msg.fromUser
                    // A message with no sender name, or sent by this user's IM account "real" +
                    // App.userId, counts as the user's own and is drawn on the right.
                    if (userInfo.userName == null || userInfo.userName == "real${App.userId}") {
                        vLeft.visibility = View.GONE
                        vRight.visibility = View.VISIBLE
                        Picasso.get().load(userInfo.avatarFile)
                            .transform(CropCircleTransformation())
                            .into(holder.itemView.findViewById<ImageView>(R.id.vRightAvatar))
                        // Exactly one of the text, image and voice views is shown per row; each
                        // branch sets all three because a recycled row keeps whatever visibility
                        // an earlier message left.
                        val content = msg.content
                        when (content) {
                            is TextContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vRightContent).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<ImageView>(R.id.vRightImage).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vRightVoice).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vRightContent).text =
                                    content.text.trim()
                            }
                            is ImageContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vRightContent).visibility =
                                    View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.vRightImage).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.vRightVoice).visibility =
                                    View.GONE
                                // The thumbnail is read from its local path as a file URI.
                                Picasso.get().load(Uri.parse("file://" + content.localThumbnailPath))
                                    .into(holder.itemView.findViewById<ImageView>(R.id.vRightImage))
                            }
                            is VoiceContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vRightContent).visibility =
                                    View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.vRightImage).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vRightVoice).visibility =
                                    View.VISIBLE
                                // The duration is shown with a trailing apostrophe, so 3 becomes
                                // "3'".
                                holder.itemView.findViewById<TextView>(R.id.vRightVoice).text =
                                    content.duration.toString() + "'"
                            }
                        }
                    } else {
                        // Messages from the other side use the left-hand views, mirroring the
                        // branch above.
                        vLeft.visibility = View.VISIBLE
                        vRight.visibility = View.GONE
                        Picasso.get().load(userInfo.avatarFile)
                            .transform(CropCircleTransformation())
                            .into(holder.itemView.findViewById<ImageView>(R.id.vLeftAvatar))
                        val content = msg.content
                        when (content) {
                            is TextContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vLeftContent).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<ImageView>(R.id.vLeftImage).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vLeftVoice).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vLeftContent).text =
                                    content.text.trim()
                            }
                            is ImageContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vLeftContent).visibility =
                                    View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.vLeftImage).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.vLeftVoice).visibility =
                                    View.GONE
                                Picasso.get().load(Uri.parse("file://" + content.localThumbnailPath))
                                    .into(holder.itemView.findViewById<ImageView>(R.id.vLeftImage))
                            }
                            is VoiceContent -> {
                                holder.itemView.findViewById<TextView>(R.id.vLeftContent).visibility =
                                    View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.vLeftImage).visibility =
                                    View.GONE
                                holder.itemView.findViewById<TextView>(R.id.vLeftVoice).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.vLeftVoice).text =
                                    content.duration.toString() + "'"
                            }
                        }
                    }

                    // Tapping a text or image row does nothing; tapping a voice row plays it
                    // through the shared mPlayer.
                    holder.itemView.setOnClickListener {
                        val content = msg.content
                        when (content) {
                            is TextContent -> {
                            }
                            is ImageContent -> {
                            }
                            is VoiceContent -> {
                                if (content.localPath != null) {
                                    // reset returns the player to the idle state, the only state
                                    // in which setDataSource is accepted, and stops any clip
                                    // already playing.
                                    mPlayer.reset()
                                    mPlayer.setDataSource("file://" + content.localPath)
                                    // prepare runs synchronously, so start follows only once the
                                    // file is ready.
                                    mPlayer.prepare()
                                    mPlayer.start()
                                } else {
                                    // Without a local file the voice is downloaded first, and the
                                    // callback plays the file it receives.
                                    content.downloadVoiceFile(msg,
                                        object : DownloadCompletionCallback() {
                                            override fun onComplete(
                                                responseCode: Int,
                                                responseMessage: String,
                                                file: File
                                            ) {
                                                mPlayer.reset()
                                                mPlayer.setDataSource("file://" + file.path)
                                                mPlayer.prepare()
                                                mPlayer.start()
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            }

        val layoutManager = LinearLayoutManager(thisActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        vList.layoutManager = layoutManager
        vList.adapter = mAdapter
        // Hold-to-talk: pressing starts a clip, moving updates the hint, and lifting sends or
        // discards it.
        vSendVoice.setOnTouchListener { view, motionEvent ->
            // Without the microphone the recorder was never set up, so nothing is recorded.
            if (!PermissionUtils.isGranted(PermissionConstants.MICROPHONE)) return@setOnTouchListener false
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    vTips.visibility = View.VISIBLE
                    vTipsText.text = "手指上划，取消发送"
                    mRecordStartTime = System.currentTimeMillis()
                    // Removes any file already at this path so the recording starts from an empty
                    // file.
                    File(mRecordFilePath + File.separator + mRecordStartTime + ".cache").delete()
                    mMediaRecorder.setOutputFile(mRecordFilePath + File.separator + mRecordStartTime + ".cache")
                    // The output file has to be set before prepare, and prepare has to come before
                    // start.
                    mMediaRecorder.prepare()
                    mMediaRecorder.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    vTips.visibility = View.INVISIBLE
                    vTipsText.text = "手指上划，取消发送"
                    // Receives the button's top-left corner in screen coordinates; loc[1] is its
                    // top edge, compared with rawY below.
                    val loc = intArrayOf(0, 0)
                    view.getLocationOnScreen(loc)
                    // The recorder must be stopped before reset to finish writing the file that is
                    // sent below. Stop fails when nothing was recorded yet, as after a short tap.
                    val recorded = try { mMediaRecorder.stop(); true } catch (e: RuntimeException) { false }
                    mMediaRecorder.reset()
                    // reset() clears the recorder setup, so configure it again for the next recording
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                    // Screen y grows downward, so releasing at or below the top edge of the hold
                    // button sends the clip, and releasing above it, or a cancelled gesture, discards
                    // it. The file stays in the cache folder either way.
                    if (recorded && motionEvent.action == MotionEvent.ACTION_UP && motionEvent.rawY >= loc[1]) {
                        val msg = mConversation.createSendVoiceMessage(File(
                            mRecordFilePath + File.separator + mRecordStartTime + ".cache"
                        ),
                            ((System.currentTimeMillis() - mRecordStartTime) / 1000).toInt()
                        )
                        JMessageClient.sendMessage(msg)
                        mMsgList.add(msg)
                        mAdapter?.notifyDataSetChanged()
                        vList.scrollToPosition(mMsgList.size - 1)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val loc = intArrayOf(0, 0)
                    view.getLocationOnScreen(loc)
                    // The same top-edge test as in ACTION_UP, so the hint always matches what
                    // lifting the finger would do.
                    if (motionEvent.rawY < loc[1]) {
                        vTipsText.text = "松开手指，取消发送"
                    } else {
                        vTipsText.text = "手指上划，取消发送"
                    }
                }
            }
            // Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture reach
            // this listener.
            true
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing extras fall back to an empty id, an empty nickname and target type 1.
        mTargetId = intent.getStringExtra("targetId") ?: ""
        mTargetNickName = intent.getStringExtra("nickName") ?: ""
        mTargetType = intent.getIntExtra("targetType", 1)

        // The ids "kefu" and "messages" are used as they are, and the bottom bar is hidden so
        // nothing can be typed or sent there.
        if (mTargetId != "kefu" && mTargetId != "messages") {
            if (!(mTargetId.startsWith("real") || mTargetId.startsWith("fictitious"))) {
                // Example: id "42" with type 1 becomes "real42", with type 2 "fictitious42"; an id
                // that already starts with either prefix stays unchanged.
                mTargetId = if (mTargetType == 1) "real$mTargetId" else "fictitious$mTargetId"
            }
        } else {
            vBottomBar.visibility = View.GONE
        }
        vNickName.text = mTargetNickName
        mConversation = Conversation.createSingleConversation(mTargetId, App.JPUSH_KEY)
        // Opening the chat marks its messages as read.
        mConversation.resetUnreadCount()
        mMsgList.clear()
        // Loads the stored history into the list the adapter already holds.
        mMsgList.addAll(mConversation.allMessage)
        mAdapter?.notifyDataSetChanged()
        // Scrolls to the newest message after 500 ms, once the list has had time to lay out its
        // rows.
        vList.postDelayed({
            vList.scrollToPosition(mMsgList.size - 1)
        }, 500)

        // If access is denied the recorder is never configured, which is why the touch listener
        // checks the permission before recording.
        PermissionUtils.permission(PermissionConstants.MICROPHONE).callback(object :
            PermissionUtils.SimpleCallback {
            override fun onGranted() {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                // This points at the cache directory; each ACTION_DOWN sets a per-clip file before
                // prepare is called.
                mMediaRecorder.setOutputFile(mRecordFilePath)
            }

            override fun onDenied() {
            }
        }).request()
    }

    // ButterKnife routes clicks on these three views here.
    @OnClick(R.id.vBack, R.id.vVoice, R.id.vImagePicker)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> finish()
            // Switches between the text field and the hold-to-talk button; the icon shows the mode
            // a tap would switch to, and the keyboard is hidden or shown to match.
            R.id.vVoice -> {
                if (vSendVoice.visibility == View.GONE) {
                    vSendVoice.visibility = View.VISIBLE
                    vVoice.setImageResource(R.drawable.ic_keyboard)
                    vInput.visibility = View.GONE
                    KeyboardUtils.hideSoftInput(vInput)
                } else {
                    vSendVoice.visibility = View.GONE
                    vVoice.setImageResource(R.drawable.ic_voice)
                    vInput.visibility = View.VISIBLE
                    KeyboardUtils.showSoftInput(vInput)
                }
            }
            R.id.vImagePicker -> {
                // Opens the gallery for up to 9 images, compressed; the picks come back to
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(thisActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(PicassoEngine.createPicassoEngine())
                    .maxSelectNum(9)
                    .isCompress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A null or empty selection sends nothing.
                    val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                    //选择器回调 LocalMedia包含图片信息，压缩，裁剪的实体
                    selectList?.forEach {
                        // Each picked image becomes its own message, built from the file at its
                        // realPath.
                        val msg = mConversation.createSendImageMessage(File(it.realPath))
                        JMessageClient.sendMessage(msg)
                        mMsgList.add(msg)
                        mAdapter?.notifyDataSetChanged()
                        vList.scrollToPosition(mMsgList.size - 1)
                    }
                }
            }
        }
    }

    // Posting to vList runs the refresh on the main thread, where views must be updated.
    // Rebuilding from allMessage, instead of appending the event's message, keeps messages already
    // added locally from showing twice.
    fun onEvent(event: MessageEvent) {
        vList.post {
            mMsgList.clear()
            mMsgList.addAll(mConversation.allMessage)
            mAdapter?.notifyDataSetChanged()
            vList.scrollToPosition(mMsgList.size - 1)
        }
    }

    override fun onDestroy() {
        // Unregistering first means no further events arrive for a finishing activity; after
        // release the recorder and player cannot be used again.
        JMessageClient.unRegisterEventReceiver(this)
        mMediaRecorder.release()
        mPlayer.release()
        super.onDestroy()
    }

    // One player shared by all voice rows, so starting a clip stops the one before; it is created
    // with the activity, before any row can be tapped.
    private var mPlayer = MediaPlayer()
}
