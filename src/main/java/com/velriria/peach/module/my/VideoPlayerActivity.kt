/*
 * Plays the video whose address arrives in the "url" intent extra in a JzvdStd view. Setup,
 * preloading and start all happen as soon as the screen loads. The static Jzvd helpers take back
 * presses first and release every player when the screen pauses.
 */
package com.velriria.peach.module.my

import android.os.Bundle
import android.view.View
import butterknife.OnClick
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.velriria.peach.R
import com.velriria.peach.common.base.mvc.BaseMVCActivity

class VideoPlayerActivity : BaseMVCActivity(R.layout.activity_video_player) {
    override fun initData(saveInstanceState: Bundle?) {
        val url = intent.getStringExtra("url")
        // The title argument is left empty.
        findViewById<JzvdStd>(R.id.vVideoPlayer).setUp(url, "")
        findViewById<JzvdStd>(R.id.vVideoPlayer).startPreloading()
        findViewById<JzvdStd>(R.id.vVideoPlayer).startVideoAfterPreloading()
    }

    override fun initView() {

    }

    @OnClick(R.id.vBack)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Jzvd sees the back press first. When it returns true it has consumed the press, and the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing all Jzvd players on pause stops playback once the screen is left or
        // backgrounded.
        Jzvd.releaseAllVideos()
    }
}
