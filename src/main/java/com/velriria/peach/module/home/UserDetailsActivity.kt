/*
 * Shows one user's profile. It reads the user id and a cover path from the launching intent, asks
 * the server for that user's details and fills in either a video player or an image pager, then
 * the text fields and up to three photo thumbnails. Every button click goes through one onClick
 * handler, which opens a block/report sheet, toggles playback, follows or unfollows, or opens chat
 * or the album. mUser stays null until the details response succeeds, and the follow and chat
 * handlers do nothing until then. The player is paused in onPause and released in onDestroy.
 */
package com.velriria.peach.module.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.flyco.dialog.widget.NormalDialog
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.home.adapter.UserDetailsViewPager
import com.velriria.peach.module.home.bean.FollowEvent
import com.velriria.peach.module.home.bean.UserDetailsOutParam
import com.velriria.peach.module.home.bean.Users
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.util.ImageViewerPicassoEngine

import kotlinx.android.synthetic.main.activity_user_details.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class UserDetailsActivity : BaseMVCActivity(R.layout.activity_user_details) {
    private var mPager: UserDetailsViewPager? = null
    private var mUserId = 0L
    private var mCoverUrl = ""
    private var mNickName = ""
    /**
     * Null until a details response with code 200 arrives. The follow and chat handlers return
     * early while it is null, and the report screen then gets a null nickname.
     */
    private var mUser: Users? = null
    /** The proxied video address the player was given, set again after playback ends. */
    private var mVideoPath = ""
    override fun initView() {
        BarUtils.transparentStatusBar(thisActivity)
    }

    override fun initData(saveInstanceState: Bundle?) {
        // A missing extra gives -1, and the details request is still sent with that id.
        mUserId = intent.getLongExtra("id", -1L)
        mCoverUrl = intent.getStringExtra("coverUrl") ?: ""
        mPager = UserDetailsViewPager(thisActivity)
        vViewPager.adapter = mPager
        // After stopPlayback the VideoView has no source left, so the same proxied path is set
        // again. This lets the next tap on the play button start playback without a new request.
        vVideoPlayer.setOnCompletionListener {
            vPlayBtn.visibility = View.VISIBLE
            vVideoPlayer.stopPlayback()
            vVideoPlayer.setVideoPath(mVideoPath)
        }
        // The HUD is dismissed in both onResponse and onFailure, so every outcome of the request
        // hides it.
        vHud.show()
        App.req.getUserInfoDetails(App.userId, mUserId, App.lat, App.lng)
            .enqueue(object : Callback<UserDetailsOutParam> {
                override fun onResponse(
                    call: Call<UserDetailsOutParam>,
                    response: Response<UserDetailsOutParam>
                ) {
                    vHud.dismiss()
                    // A missing body, which Retrofit returns for any non-2xx status, is handled as
                    // a failed request.
                    val p = response.body() ?: return onFailure(call, HttpException(response))
                    // The body carries its own status code, separate from the HTTP status. Any
                    // code other than 200 falls through to the toast of p.msg at the end of this
                    // branch.
                    if (p.code == 200) {
                        // A code of 200 with a null result throws here.
                        val d = p.result!!
                        val u = d.users
                        mUser = u
                        // The video layout is chosen only when the video path is non-empty and
                        // video_state is exactly 3. Every other case shows the image pager.
                        if (u.video != null && u.video.isNotEmpty() && u.video_state == 3) {
                            // The cover comes from the intent extra, not from the response, and is
                            // prefixed with the server host.
                            Picasso.get().load("http://app.server.example/$mCoverUrl").into(vCover)
                            vVideoPlayerContainer.visibility = View.VISIBLE
                            vViewPager.visibility = View.GONE
                            mVideoPath = App.mHttpProxyCacheServer.getProxyUrl(
                                if (u.video.startsWith("http")) u.video else "http://app.server.example/${u.video}")
                            vVideoPlayer.setVideoPath(mVideoPath)
                        } else {
                            vVideoPlayerContainer.visibility = View.GONE
                            vViewPager.visibility = View.VISIBLE
                            // The pager gets a copy of the first show's images, taken before the
                            // paths are prefixed further down, or else a single-item list holding
                            // the avatar.
                            val shows = d.shows
                            if (shows != null && shows.isNotEmpty()) {
                                val show_img = shows[0].show_img
                                mPager?.addAll(show_img!!.toMutableList())
                            } else {
                                mPager?.addAll(arrayOf(u.avatarUrl).toMutableList())
                            }
                        }
                        vNickName.text = u.nickname
                        mNickName = u.nickname
                        val sb = StringBuilder()
                        // With distance 3, sex 1, age 25 and height 170, the line starts
                        // "<3km/男/25岁/170CM/". Sex 1 picks the first label and any other value
                        // picks the second.
                        sb.append("<${u.distance}km/")
                            .append(if (u.sex == 1) "男" else "女").append("/").append("${u.age}岁/")
                            .append("${u.height}CM/").append("${u.constellation}/")
                            .append(u.occupation.toString())
                        vInfo.text = sb.toString()
                        vIntro.text = u.self_info
                        // Only follow == 1 counts as followed. Every other value shows the
                        // unfollowed icon.
                        setFollowIcon(u.follow == 1)
                        val shows = d.shows
                        if (shows != null && shows.isNotEmpty()) {
                            // Returning here skips only the thumbnails, because the text fields
                            // above are already filled.
                            val show_img = shows[0].show_img ?: return
                            // turn relative image paths into full server urls
                            var i = 0
                            show_img.forEach {
                                show_img[i] = "http://app.server.example/$it"
                                i += 1
                            }
                            // At most three thumbnails are filled. Each one opens the browser on
                            // the whole list at its own index, so images past the third can be
                            // reached only by swiping inside the browser.
                            if (show_img.size >= 1) {
                                Picasso.get().load(show_img[0]).into(vPhoto1)
                                vPhoto1.setOnClickListener {
                                    MNImageBrowser.with(thisActivity).setCurrentPosition(0)
                                        .setImageEngine(ImageViewerPicassoEngine())
                                        .setImageList(show_img).show(vPhoto1)
                                }
                            }
                            if (show_img.size >= 2) {
                                Picasso.get().load(show_img[1]).into(vPhoto2)
                                vPhoto2.setOnClickListener {
                                    MNImageBrowser.with(thisActivity).setCurrentPosition(1)
                                        .setImageEngine(ImageViewerPicassoEngine())
                                        .setImageList(show_img).show(vPhoto2)
                                }
                            }
                            if (show_img.size >= 3) {
                                Picasso.get().load(show_img[2]).into(vPhoto3)
                                vPhoto3.setOnClickListener {
                                    MNImageBrowser.with(thisActivity).setCurrentPosition(2)
                                        .setImageEngine(ImageViewerPicassoEngine())
                                        .setImageList(show_img).show(vPhoto3)
                                }
                            }
                        }
                    } else ToastUtils.showShort(p.msg)
                }

                // Besides network errors, onResponse calls this for any response without a body.
                // The user sees the same generic failure toast either way.
                override fun onFailure(call: Call<UserDetailsOutParam>, t: Throwable) {
                    vHud.dismiss()
                    ToastUtils.showShort(R.string.reqFail)
                }
            })
    }

    /**
     * ButterKnife sends clicks on these six views to the onClick below. A view missing from this
     * list never reaches the handler.
     */
    @OnClick(
        R.id.vBack,
        R.id.vMenu,
        R.id.vPlayBtn,
        R.id.vChatNow,
        R.id.vFollow,
        R.id.vGoToAlbum
    )
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vMenu -> {
                // The sheet has two items. Position 0 opens the block confirmation and position 1
                // opens the report screen.
                val dialog = ActionSheetDialog(
                    this, arrayOf("拉黑", "举报"), null
                )
                dialog.isTitleShow(false)
                dialog.itemTextColor(Color.parseColor("#333333"))
                dialog.setOnOperItemClickL { parent, view, position, id ->
                    dialog.dismiss()
                    when (position) {
                        0 -> {
                            val confirmDialog = NormalDialog(thisActivity).content("\n确定拉黑该用户吗？")
                            confirmDialog.isTitleShow(false)
                            confirmDialog.style(1)
                            confirmDialog.setOnBtnClickL(OnBtnClickL {

                            }, OnBtnClickL {
                                // Confirming sends the follow request with 2 as the third
                                // argument, where the follow button sends 1. A toast reports the
                                // outcome, and the icon and EventBus are left alone.
                                confirmDialog.dismiss()
                                vHud.show()
                                App.req.follow(App.userId, mUserId, 2)
                                    .enqueue(object : Callback<BaseOutParam> {
                                        override fun onResponse(
                                            call: Call<BaseOutParam>,
                                            response: Response<BaseOutParam>
                                        ) {
                                            vHud.dismiss()
                                            val p = response.body() ?: return onFailure(call, HttpException(response))
                                            if (p.code == 200) ToastUtils.showShort("拉黑成功")
                                            else ToastUtils.showShort(p.msg)
                                        }

                                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable
                                        ) {
                                            vHud.dismiss()
                                            ToastUtils.showShort(R.string.reqFail)
                                        }
                                    })
                            })
                            confirmDialog.show()
                        }
                        1 -> {
                            startActivity(
                                Intent(thisActivity, ReportActivity::class.java)
                                    .putExtra("id", mUserId).putExtra("nickName", mUser?.nickname)
                            )
                        }
                    }
                }
                dialog.show()
            }
            R.id.vPlayBtn -> {
                // Pausing shows the play button again but leaves the cover hidden. The cover is
                // hidden the first time playback starts.
                if (vVideoPlayer.isPlaying) {
                    vVideoPlayer.pause()
                    vPlayBtn.visibility = View.VISIBLE
                } else {
                    vVideoPlayer.start()
                    vPlayBtn.visibility = View.GONE
                    vCover.visibility = View.GONE
                }
            }
            R.id.vFollow -> {
                // A userId of 0 is treated as not logged in, and the user is sent to the login
                // screen instead.
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                } else {
                    mUser ?: return
                    // Follow and unfollow send the same request, and the server decides which one
                    // happens. The UI changes only when p.msg matches one of the two exact
                    // strings, so any other message with code 200 leaves the icon unchanged and
                    // posts no event. No HUD is shown for this request.
                    App.req.follow(App.userId, mUserId, 1)
                        .enqueue(object : Callback<BaseOutParam> {
                            override fun onResponse(
                                call: Call<BaseOutParam>,
                                response: Response<BaseOutParam>
                            ) {
                                val p = response.body() ?: return onFailure(call, HttpException(response))
                                if (p.code == 200) {
                                    if (p.msg == "关注成功") {
                                        ToastUtils.showShort("关注成功")
                                        setFollowIcon(true)
                                        // The FollowEvent on the default EventBus tells any
                                        // subscribers about the new follow state for this user id.
                                        EventBus.getDefault().post(FollowEvent(mUserId, true))
                                    } else if (p.msg == "取关成功") {
                                        ToastUtils.showShort("取关成功")
                                        setFollowIcon(false)
                                        EventBus.getDefault().post(FollowEvent(mUserId, false))
                                    }
                                } else ToastUtils.showShort(p.msg)
                            }

                            override fun onFailure(call: Call<BaseOutParam>, t: Throwable
                            ) {
                                ToastUtils.showShort(R.string.reqFail)
                            }
                        })
                }
            }
            R.id.vChatNow -> {
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                } else {
                    val u = mUser ?: return
                    // A vip level of 1 or lower opens the buy-VIP prompt instead of the chat
                    // screen.
                    if (App.vip <= 1) {
                        App.mainChatShowBuyVip(supportFragmentManager)
                    } else {
                        startActivity(
                            Intent(thisActivity, ChatActivity::class.java)
                                .putExtra("targetId", u.user_id.toString())
                                .putExtra("nickName", u.nickname)
                                .putExtra("targetType", u.type)
                        )
                    }
                }
            }
            R.id.vGoToAlbum -> {
                // mNickName is empty until the details response has been handled, so an early tap
                // passes an empty name.
                startActivity(
                    Intent(thisActivity, AlbumActivity::class.java)
                        .putExtra("id", mUserId).putExtra("nickName", mNickName)
                )
            }
        }
    }

    /**
     * The drawable is placed above the text. setCompoundDrawables draws it with its current
     * bounds, so the bounds must be set to the minimum size first, or the icon would not be
     * visible.
     */
    private fun setFollowIcon(followed: Boolean) {
        if (followed) {
            var img = resources.getDrawable(R.drawable.ic_followed)
            img.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
            vFollow.setCompoundDrawables(null, img, null, null)
        } else {
            var img = resources.getDrawable(R.drawable.ic_home_follow)
            img.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
            vFollow.setCompoundDrawables(null, img, null, null)
        }
    }

    override fun onPause() {
        // The player is paused before super.onPause, while the view still exists.
        vVideoPlayer.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // stopPlayback releases the player before the activity is torn down, which is also why the
        // completion listener can set the path again.
        vVideoPlayer.stopPlayback()
        super.onDestroy()
    }
}
