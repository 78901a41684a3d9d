/*
 * Shows a paged list of short videos in a VideoPlayRecyclerView and fetches each page from
 * App.req.getShortVideoList using the app's user, location and gender. The adapter calls
 * onLoadNextPage through OnLoadNextPageListener when more items are needed, and the same method
 * makes the first request from initData. Results are appended to the adapter, and playback is
 * stopped when the fragment is hidden.
 */
package com.velriria.peach.module.video

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.lmx.library.media.VideoPlayRecyclerView
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCFragment
import com.velriria.peach.module.video.adapter.VideoRecyclerAdapter
import com.velriria.peach.module.video.bean.ShortVideoOutParam

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 短视频列表
 */
class VideoFragment
    : BaseMVCFragment(R.layout.fragment_video), VideoRecyclerAdapter.OnLoadNextPageListener {

    var mAdapter : VideoRecyclerAdapter? = null

    // Next page to request. It starts at 1 and advances only after a non-empty page arrives, so a
    // failed or empty request retries the same page next time.
    var mPage = 1
    val mPageSize = 15
    // Set while a page request is out, so reselecting the last item doesn't ask for the same page twice.
    private var mLoading = false

    override fun initView(contentView: View) {

    }

    override fun initData(saveInstanceState:Bundle?) {

        mAdapter = VideoRecyclerAdapter(thisActivity,childFragmentManager)
        view!!.findViewById<VideoPlayRecyclerView>(R.id.vRecycler).setAdapter(mAdapter)
        // The listener is set before the first load so the adapter can ask for page 2 once page 1
        // is shown.
        mAdapter?.mNextPageListener = this

        onLoadNextPage()
    }

    override fun onLoadNextPage() {
        if (mLoading) return
        mLoading = true
        // Only the first page shows the HUD; later pages load quietly while the user scrolls.
        if(mPage == 1){
            vHud.show()
        }

        App.req.getShortVideoList(App.userId,App.lat,App.lng,App.gender,mPage,mPageSize)
            .enqueue(object : Callback<ShortVideoOutParam>{
                override fun onFailure(call: Call<ShortVideoOutParam>, t: Throwable) {
                    mLoading = false
                    if(mPage == 1){
                        vHud.dismiss()
                    }
                    ToastUtils.showShort(R.string.reqFail)
                }

                override fun onResponse(call: Call<ShortVideoOutParam>, response: Response<ShortVideoOutParam>) {
                    mLoading = false
                    if(mPage == 1){
                        vHud.dismiss()
                    }
                    // A missing body goes through onFailure, so it gets the same request-failed
                    // toast as a network error.
                    val param = response.body() ?: return onFailure(call, HttpException(response))
                    if(param.code == 200){
                        if(param.result == null){
                            ToastUtils.showShort("暂无数据")
                            return
                        }
                        // Example: page 1 returns 15 videos, they are appended and mPage becomes
                        // 2; page 2 returns an empty list, "没有更多了" shows and mPage stays 2.
                        if(param.result.isNotEmpty()){
                            mAdapter?.addAll(param.result!!)
                            mPage ++
                        }else{
                            ToastUtils.showShort("没有更多了")
                        }
                    }else{
                        ToastUtils.showShort(param.msg)
                    }
                }
            })
    }

    override fun onClick(v: View) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the screen with a video still running would keep its sound playing, so the
        // adapter stops it.
        if(hidden){
            mAdapter?.stopPlay()
        }
    }



}
