/*
 * Shows the signed-in user's uploaded videos in a paged three-column grid and lets them upload one
 * more from the gallery. Pull-to-refresh clears the list, resets the page counter and then calls
 * onLoadMore, so the first page and every later page go through the same request. Each successful
 * page is appended to mList, which the adapter reads directly. An upload is two chained requests:
 * the file is sent first, then the returned URL is added to the album, and a refresh then reloads
 * the grid.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.OnClick

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.discover.bean.VideoAlbumOutParam
import com.velriria.peach.module.discover.bean.VideoItem
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_my_video.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MyVideoActivity : BaseMVCActivity(R.layout.activity_my_video), OnRefreshListener, OnLoadMoreListener {
    private var mAdapter: CommonAdapter<VideoItem>? = null

    /**
     * The 1-based number of the next page to request. It only advances after a page arrives with
     * code 200 and a non-null result, so a failed request retries the same page.
     */
    private var mPage = 1
    /**
     * Also serves as the last-page test: a reply with fewer items than this turns off load-more.
     */
    private var mPageSize = 15
    /**
     * This same list object is given to the adapter. It is only changed in place (clear and
     * addAll), so notifyDataSetChanged is enough to show the changes.
     */
    private var mList = ArrayList<VideoItem>()

    override fun initView() {
        // Three columns, scrolling vertically.
        val manager = GridLayoutManager(thisActivity, 3)
        manager.setOrientation(GridLayoutManager.VERTICAL)
        vRecycler.setLayoutManager(manager)

        vRefresh.setOnRefreshListener(this)
        vRefresh.setOnLoadMoreListener(this)
        // Fires onRefresh, which loads the first page.
        vRefresh.autoRefresh()
    }

    override fun initData(saveInstanceState: Bundle?) {
        // The adapter is given mList itself, not a copy, so changes made in onResponse show up
        // after a notify.
        mAdapter = object : CommonAdapter<VideoItem>(thisActivity, R.layout.item_video_album, mList) {
            override fun convert(holder: ViewHolder, t: VideoItem, position: Int) {
                val vImg = holder.itemView.findViewById<ImageView>(R.id.vImg)
                // Thumbnails and playback both use the item's relative path with the fixed host in
                // front.
                Picasso.get().load("http://app.host.example/" + t.path).into(vImg)
                if (t.state == 1) {
                    // Video still under review: not playable yet
                    holder.itemView.findViewById<RelativeLayout>(R.id.vChecking).visibility = View.VISIBLE
                    // Views are recycled, so this empty listener replaces any playback listener
                    // that a previous item left on this view.
                    vImg.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })
                } else {
                    // Reset explicitly, because a recycled view may still show the overlay from an
                    // item under review.
                    holder.itemView.findViewById<RelativeLayout>(R.id.vChecking).visibility = View.INVISIBLE
                    vImg.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The player gets the same full URL that was used for the thumbnail.
                            startActivity(
                                Intent(thisActivity, VideoPlayerActivity::class.java)
                                    .putExtra("url", "http://app.host.example/" + t.path)
                            )
                        }
                    })
                }
            }
        }
        vRecycler.setAdapter(mAdapter)
    }

    @OnClick(R.id.vBack, R.id.vBtnUpload)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> finish()
            // maxSelectNum(1) is why onActivityResult only reads the first selected entry.
            R.id.vBtnUpload -> {
                // The request code CHOOSE_REQUEST must match the branch in onActivityResult.
                PictureSelector.create(thisActivity)
                    .openGallery(
                        PictureMimeType.ofVideo()
                    ) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(PicassoEngine.createPicassoEngine()) // //external第三方加载引擎
                    .maxSelectNum(1) // 最大图片选择数量 int
                    .isCompress(true)// 是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page and list are reset before the fetch. Load-more is turned back on because an earlier
        // last page may have turned it off.
        mPage = 1
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        vRefresh.setEnableLoadMore(true)
        onLoadMore(refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        App.req.getVideoAlbumList(
            uid = App.userId,
            page = mPage,
            number = mPageSize
        ).enqueue(object : Callback<VideoAlbumOutParam> {
            override fun onResponse(
                call: Call<VideoAlbumOutParam>,
                response: Response<VideoAlbumOutParam>
            ) {
                // Both indicators are stopped, since this callback serves both refresh and
                // load-more.
                vRefresh.finishRefresh()
                vRefresh.finishLoadMore()
                // A missing body is sent to onFailure as an HttpException, so it only stops the
                // indicators.
                val outParam = response.body() ?: return onFailure(call, HttpException(response))
                if (outParam.code == 200) {
                    // A null result returns here, before the last-page check below, so load-more
                    // stays on.
                    if (outParam.result == null) {
                        ToastUtils.showShort("暂无数据")
                        return
                    }

                    mList.addAll(outParam.result!!)
                    mAdapter?.notifyDataSetChanged()
                    // For example, a full first page of 15 items makes mList.size 15 and mPage 2.
                    mPage += 1
                    vCount.setText("(${mList.size})")
                } else {
                    ToastUtils.showShort(outParam.msg)
                }
                // Example: a page with 7 items is below 15, so it counts as the last page. A
                // non-200 reply with no result counts as 0 items and also turns off load-more.
                if ((outParam.result?.size ?: 0) < mPageSize) {
                    vRefresh.setEnableLoadMore(false)
                }
            }

            // mPage is unchanged, so the next pull or scroll asks for the same page again.
            override fun onFailure(call: Call<VideoAlbumOutParam>, t: Throwable) {
                vRefresh.finishRefresh()
                vRefresh.finishLoadMore()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a non-OK result and is ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Only one video can be chosen, so index 0 is the selection.
                    val videoList = PictureSelector.obtainMultipleResult(data)
                    if (videoList == null) return
                    vHud.show()
                    // The local realPath is sent as the multipart part named "file".
                    App.req.uploadFile(file = RetrofitUtils.createFilePart("file", videoList[0].realPath))
                        .enqueue(object :Callback<UploadFileOutParam> {
                            override fun onResponse(
                                call: Call<UploadFileOutParam>,
                                response: Response<UploadFileOutParam>
                            ) {
                                // The progress display is hidden after each step and shown again
                                // before the next request.
                                vHud.dismiss()
                                val outParam = response.body() ?: return onFailure(call, HttpException(response))
                                if (outParam.code == 200) {
                                    vHud.show()
                                    // The second step adds the uploaded file's URL to the user's
                                    // album, with empty content.
                                    App.req.uploadVideoUrlToAlbum(
                                        uid = App.userId,
                                        path = outParam.result!!.url,
                                        content = ""
                                    ).enqueue(object : Callback<BaseOutParam> {
                                        override fun onResponse(
                                            call: Call<BaseOutParam>,
                                            response: Response<BaseOutParam>
                                        ) {
                                            vHud.dismiss()
                                            val outParam = response.body() ?: return onFailure(call, HttpException(response))
                                            if (outParam.code == 200) {
                                                ToastUtils.showShort("上传成功")
                                                // Reloads from page 1, so the new entry appears in
                                                // the list.
                                                vRefresh.autoRefresh()
                                            } else {
                                                ToastUtils.showShort(outParam.msg)
                                            }
                                        }

                                        // A failed album update shows the generic request-failed
                                        // message and logs the error.
                                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                                            vHud.dismiss()
                                            ToastUtils.showShort(R.string.reqFail)
                                            t.printStackTrace()
                                        }
                                    })
                                } else {
                                    ToastUtils.showShort(outParam.msg)
                                }
                            }

                            // A failed or body-less file upload ends the chain here, so the album
                            // request is never sent.
                            override fun onFailure(call: Call<UploadFileOutParam>, t: Throwable) {
                                vHud.dismiss()
                                ToastUtils.showShort(R.string.reqFail)
                                t.printStackTrace()
                            }
                        })
                }
            }
        }
    }
}
