/*
 * Binds one ShortVideo to a list row. The row's IjkVideoView plays the clip through the proxy
 * cache URL and loops it, and the text views show the uploader's profile. Taps on the play area
 * toggle play and pause. Chat and follow first send logged-out users to LoginActivity. Chat then
 * either opens ChatActivity or shows the VIP purchase prompt. Follow calls App.req.follow, and the
 * server's reply message decides the new state. That state is written back to the ShortVideo and
 * posted as a FollowEvent on EventBus. stopPlay, startPlay, pause and isPlaying let the owner of
 * the row control playback from outside.
 */
package com.velriria.peach.module.video.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.module.home.bean.FollowEvent
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.module.video.bean.ShortVideo

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

import ttt.ijk.media.exo.widget.media.IjkVideoView
import ttt.ijk.media.player.IMediaPlayer

/**
 * fragmentManager is needed only to show the VIP purchase dialog from the chat button.
 */
class VideoItemHolder(var fragmentManager:FragmentManager,itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

    /**
     * Set by setItem and read by the click handlers; the follow branch dereferences it with !!, so
     * setItem must run before a follow tap.
     */
    var mShortVideo: ShortVideo? = null
    init {
        itemView.findViewById<ImageView>(R.id.vPlayBtn).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.vChat).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.vFollow).setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.vPlayBtnContainer).setOnClickListener(this)
    }

    fun setItem(shortVideo: ShortVideo) {
        mShortVideo = shortVideo
        // The path goes through App.mHttpProxyCacheServer, so the player reads from the local
        // proxy rather than the raw URL.
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer)
            .setVideoPath(App.mHttpProxyCacheServer.getProxyUrl(shortVideo.path))
        // 循环播放
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).setOnPreparedListener(object :
            IMediaPlayer.OnPreparedListener {
            // Looping is turned on each time the player prepares, so every rebinding of the row
            // loops again.
            override fun onPrepared(iMediaPlayer: IMediaPlayer) {
                iMediaPlayer.setLooping(true)
            }
        })

        itemView.findViewById<TextView>(R.id.vNickName).text = shortVideo.nickname
        itemView.findViewById<TextView>(R.id.vLocation).text = shortVideo.city
        // Distance is shown with a leading "<", e.g. distance 3 displays "<3".
        itemView.findViewById<TextView>(R.id.vDistance).text = "<${shortVideo.distance}"

        // Example: sex 1, age 25, height 180 gives "男/25岁/180CM/…"; any sex value other than 1
        // shows "女".
        val info = "${if(shortVideo.sex == 1) "男" else "女"}/${shortVideo.age}岁/" +
                "${shortVideo.height}CM/${shortVideo.constellation}/${shortVideo.occupation}"


        itemView.findViewById<TextView>(R.id.vInfo).text = info
        itemView.findViewById<TextView>(R.id.vIntro).text = shortVideo.self_info

        setFollowIcon(shortVideo.follow == 1)

    }

    override fun onClick(v: View) {
        when (v.id) {
            // The button and its container both toggle, and the button is visible exactly while
            // the video is paused.
            R.id.vPlayBtn,R.id.vPlayBtnContainer -> {
                if(itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying){
                    itemView.findViewById<ImageView>(R.id.vPlayBtn).visibility = View.VISIBLE
                    itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).pause()
                }else{
                    itemView.findViewById<ImageView>(R.id.vPlayBtn).visibility = View.INVISIBLE
                    itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).start()
                }
            }
            R.id.vChat -> {

                // A userId of 0 is treated as logged out, so the user is sent to LoginActivity
                // instead.
                if (App.userId == 0L) {
                    itemView.context.startActivity(Intent(itemView.context, LoginActivity::class.java))
                } else {
                    // Playback is paused before the prompt or chat screen opens, and the play
                    // button is shown so the row looks paused.
                    itemView.findViewById<ImageView>(R.id.vPlayBtn).visibility = View.VISIBLE
                    itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).pause()

                    // Only vip above 1 may open a chat; everyone else gets the purchase prompt.
                    if (App.vip <= 1) {
                        App.mainChatShowBuyVip(fragmentManager)
                    } else {
                        itemView.context.startActivity(
                            Intent(itemView.context, ChatActivity::class.java)
                                .putExtra("targetId", "${mShortVideo?.user_id}")
                                .putExtra("nickName", mShortVideo?.nickname)
                                .putExtra("targetType", mShortVideo?.type)
                        )
                    }
                }
            }
            R.id.vFollow -> {

                if (App.userId == 0L) {
                    itemView.context.startActivity(Intent(itemView.context, LoginActivity::class.java))
                } else {
                    // The same request is sent whether the user follows or unfollows. The reply's
                    // msg text tells which one happened.
                    App.req.follow(App.userId, mShortVideo!!.user_id, 1)
                        .enqueue(object : Callback<BaseOutParam> {
                            override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                                ToastUtils.showShort(R.string.reqFail)
                            }

                            override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                                val param = response.body() ?: return onFailure(call, HttpException(response))
                                if (param.code == 200) {
                                    // A code 200 whose msg is neither of the two expected texts
                                    // changes nothing on screen.
                                    if ("关注成功" == param.msg) {
                                        ToastUtils.showShort("关注成功")
                                        setFollowIcon(true)

                                        // The model is updated too, so rebinding this row later
                                        // shows the new state. The event lets subscribers
                                        // elsewhere update their own state.
                                        mShortVideo?.follow = 1
                                        EventBus.getDefault().post(FollowEvent(mShortVideo!!.user_id,true))
                                    } else if ("取关成功" == param.msg) {
                                        ToastUtils.showShort("取关成功")
                                        setFollowIcon(false)
                                        mShortVideo?.follow = 0
                                        EventBus.getDefault().post(FollowEvent(mShortVideo!!.user_id,false))
                                    }
                                } else {
                                    ToastUtils.showShort(param.msg)
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Used when the row should fully release its player; pause runs first, then stopPlayback.
     */
    fun stopPlay(){
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).pause()
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).stopPlayback()
    }

    fun startPlay(){
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).start()
        // The play button is hidden to match the toggle in onClick.
        itemView.findViewById<ImageView>(R.id.vPlayBtn).visibility = View.INVISIBLE
    }

    fun pause(){
        itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).pause()
    }

    fun isPlaying(): Boolean {
        return itemView.findViewById<IjkVideoView>(R.id.vVideoPlayer).isPlaying
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so bounds are set explicitly. The
     * followed icon takes the size of the normal follow icon, so the button keeps the same size in
     * both states.
     */
    private fun setFollowIcon(followed: Boolean) {
        if (followed) {
            val drawable = itemView.context.resources.getDrawable(R.drawable.ic_home_follow,itemView.context.theme)
            val followedDrawable =
                itemView.context.resources.getDrawable(R.drawable.ic_followed_solid,itemView.context.theme)

            followedDrawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            itemView.findViewById<TextView>(R.id.vFollow).setCompoundDrawables(null, followedDrawable, null, null)
            itemView.findViewById<TextView>(R.id.vFollow).text = "已关注"
        } else {
            val drawable = itemView.context.resources.getDrawable(R.drawable.ic_home_follow,itemView.context.theme)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            itemView.findViewById<TextView>(R.id.vFollow).setCompoundDrawables(null, drawable, null, null)
            itemView.findViewById<TextView>(R.id.vFollow).text = " 关注 "
        }
    }


}
