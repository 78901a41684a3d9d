/*
 * Shows one user's photo album as a paged vertical list of dated entries, each holding a
 * three-column image grid, and lets the signed-in owner add photos. initData reads the viewed user
 * id from the intent and decides ownership; initView binds the adapter and calls autoRefresh,
 * whose onRefresh resets paging and reuses onLoadMore to fetch page 1. Uploading is a chain: the
 * picker result fills a queue, uploadNextImg sends the files one by one while collecting the
 * returned urls, then posts them joined by commas and refreshes the list. mList, mPage and the two
 * upload lists are state shared by these callbacks.
 */
package com.velriria.peach.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.home.bean.Album
import com.velriria.peach.module.home.bean.AlbumOutParam
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.util.ImageViewerPicassoEngine
import com.velriria.peach.util.PicassoEngine
import com.velriria.peach.util.RetrofitUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.Date

import kotlinx.android.synthetic.main.activity_album.*
import kotlinx.android.synthetic.main.item_album.view.*
import kotlinx.android.synthetic.main.item_image.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 相册
 */
class AlbumActivity : BaseMVCActivity(R.layout.activity_album), OnRefreshListener, OnLoadMoreListener {
    /**
     * True only when the viewed user id equals App.userId; otherwise the upload button is hidden
     * and the title names the other user.
     */
    private var isSelf: Boolean = false
    private var mAdapter: CommonAdapter<Album>? = null
    private var mUserId: Long = 0
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a page with a non-null
     * result arrives.
     */
    private var mPage: Int = 1
    /**
     * A page shorter than this size is taken as the last one and turns load-more off.
     */
    private var mPageSize = 30
    /**
     * Backing list handed to mAdapter, so it is cleared and appended in place rather than
     * replaced.
     */
    private var mList: ArrayList<Album> = ArrayList()
    /**
     * Queue of picked images still waiting to upload, consumed from the front.
     */
    private var mImageList = arrayListOf<LocalMedia>()
    /**
     * Server urls of the uploaded images, in upload order.
     */
    private var mImgUrlList = arrayListOf<String>()

    override fun initView() {
        val llm = LinearLayoutManager(thisActivity)
        llm.orientation = LinearLayoutManager.VERTICAL
        vRecycler.layoutManager = llm
        mAdapter = object : CommonAdapter<Album>(thisActivity, R.layout.item_album, mList) {
            override fun convert(holder: ViewHolder, album: Album, position: Int) {
                holder.itemView.apply {
                    // Hides the connector line above the first entry only.
                    vTopLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
                    // Prefers edit_time over add_time; both are seconds, hence the factor 1000,
                    // e.g. 1600000000 becomes 1600000000000 ms.
                    vDate.text = TimeUtils.date2String(Date((album.edit_time
                            ?: album.add_time.toLong()) * 1000L), "yyyy-MM-dd")
                    // State 1 marks an entry under review; the same state also disables the image
                    // viewer below.
                    if (album.state == 1) {
                        vChecking.visibility = View.VISIBLE
                    } else {
                        vChecking.visibility = View.INVISIBLE
                    }
                    // Layout manager and inner adapter are rebuilt on every bind because recycled
                    // rows are reused for other albums.
                    vImgLst.layoutManager = GridLayoutManager(thisActivity, 3)
                    vImgLst.adapter = object : CommonAdapter<String>(thisActivity, R.layout.item_image, album.show_img) {
                        override fun convert(holder: ViewHolder, t: String, position: Int) {
                            val img = holder.itemView.vImg
                            // Each stored path is relative and joined to the host prefix.
                            Picasso.get().load("http://app.photohost.example/" + t).into(img)
                            if (album.state == 1) {
                                // pictures still under review cannot be opened
                                img.setOnClickListener { }
                            } else {
                                // Full url list of this entry so the browser can swipe through all
                                // its images, opening at the tapped position.
                                val imgList = arrayListOf<String>()
                                album.show_img.forEach { imgList.add("http://app.photohost.example/" + it) }
                                img.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        MNImageBrowser.with(thisActivity)
                                                .setCurrentPosition(position)
                                                .setImageEngine(ImageViewerPicassoEngine())
                                                .setImageList(imgList)
                                                .show(img)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
        vRecycler.adapter = mAdapter
        vRefresh.setOnRefreshListener(this)
        vRefresh.setOnLoadMoreListener(this)
        // Triggers onRefresh, which loads the first page.
        vRefresh.autoRefresh()
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Falls back to -1 when the extra is absent.
        mUserId = intent.getLongExtra("id", -1)
        val nickName = intent.getStringExtra("nickName")
        isSelf = App.userId == mUserId
        if (!isSelf) {
            vTitle.text = "${nickName}的相册"
            vUpload.visibility = View.GONE
        }
    }

    /**
     * vUpload is only visible to the owner, so only the owner reaches the picker.
     */
    @OnClick(R.id.vBack, R.id.vUpload)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
            R.id.vUpload -> {
                // Up to 9 compressed images; the selection comes back through onActivityResult
                // with CHOOSE_REQUEST.
                PictureSelector.create(thisActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(PicassoEngine.createPicassoEngine())
                        .maxSelectNum(9)
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets paging and empties the list before reloading, and re-enables load-more that a
        // short page may have turned off.
        mPage = 1
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        vRefresh.setEnableLoadMore(true)
        // Reuses the load path to fetch page 1 into the now empty list.
        onLoadMore(vRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Sends both the signed-in user id and the viewed user id with the current page and size.
        App.req.getAlbumList(App.userId, mUserId, mPage, mPageSize)
                .enqueue(object : Callback<AlbumOutParam> {
                    override fun onResponse(call: Call<AlbumOutParam>, response: Response<AlbumOutParam>) {
                        // Both finish calls run whichever gesture started the request.
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                        // A missing body is sent to onFailure wrapped in an HttpException.
                        val result = response.body() ?: return onFailure(call, HttpException(response))
                        if (result.code == 200) {
                            // A null result ends here without advancing the page.
                            result.result ?: return
                            mPage++
                            mList.addAll(result.result!!)
                            mAdapter?.notifyDataSetChanged()
                            // Count is recomputed over every loaded entry, so it reflects loaded
                            // images, not a server total.
                            var count = 0
                            mList.forEach { count += it.show_img.size }
                            vCount.text = "($count)"
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                        // E.g. with page size 30, a reply of 12 entries disables further loading.
                        result.result?.let {
                            if (it.size < mPageSize) {
                                vRefresh.setEnableLoadMore(false)
                            }
                        }
                    }

                    override fun onFailure(call: Call<AlbumOutParam>, t: Throwable) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST matches the request code passed to forResult in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择
            val selectList = PictureSelector.obtainMultipleResult(data)
            // A new selection discards any queue and urls left from an earlier pick.
            if (selectList != null) {
                mImageList.clear()
                mImgUrlList.clear()
                mImageList.addAll(selectList)
                uploadNextImg()
            }
        }
    }

    /**
     * Uploads one queued image per call and recurses from the success callback, so uploads run
     * strictly one after another; once the queue is empty it posts the collected urls.
     */
    private fun uploadNextImg() {
        if (mImageList.isNotEmpty()) {
            vHud.show()
            // removeAt(0) both takes the next file and shrinks the queue toward the final branch.
            App.req.uploadFile(RetrofitUtils.createFilePart("file", mImageList.removeAt(0).realPath))
                    .enqueue(object : Callback<UploadFileOutParam> {
                        override fun onResponse(call: Call<UploadFileOutParam>, response: Response<UploadFileOutParam>) {
                            vHud.dismiss()
                            val result = response.body() ?: return onFailure(call, HttpException(response))
                            // A non-200 reply shows the message and stops the chain, so the urls
                            // gathered so far are not posted.
                            if (result.code == 200) {
                                mImgUrlList.add(result.result!!.url)
                                // The next upload starts only after this one's url is stored.
                                uploadNextImg()
                            } else {
                                ToastUtils.showShort(result.msg)
                            }
                        }

                        override fun onFailure(call: Call<UploadFileOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                        }
                    })
        } else {
            vHud.show()
            val builder = StringBuilder()
            // Each url is followed by a comma and the substring drops the last one, e.g. "a,b,"
            // becomes "a,b".
            mImgUrlList.forEach { builder.append(it).append(",") }
            App.req.uploadImgUrlToAlbum(App.userId, builder.substring(0, builder.length - 1))
                    .enqueue(object : Callback<BaseOutParam> {
                        override fun onResponse(call: Call<BaseOutParam>, response: Response<BaseOutParam>) {
                            vHud.dismiss()
                            val result = response.body() ?: return onFailure(call, HttpException(response))
                            if (result.code == 200) {
                                ToastUtils.showShort("上传成功")
                                // Reloads from page 1 so the new entry appears.
                                vRefresh.autoRefresh()
                            } else {
                                ToastUtils.showShort(result.msg)
                            }
                        }

                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                            vHud.dismiss()
                            ToastUtils.showShort(R.string.reqFail)
                            // Only the transport failure path logs the stack trace; the user sees
                            // the generic failure text.
                            t.printStackTrace()
                        }
                    })
        }
    }
}
