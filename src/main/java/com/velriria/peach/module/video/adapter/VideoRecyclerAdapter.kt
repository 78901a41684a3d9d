/*
 * Feeds a paged list of short videos into a VideoPlayAdapter, binding each ShortVideo to a
 * VideoItemHolder inflated from item_video with the shared FragmentManager. Each holder is
 * recorded by position when bound, so a page selection can stop the other recorded holders and
 * start the selected one. Selecting the last item asks the listener for more, and addAll appends
 * that page and refreshes the whole list.
 */
package com.velriria.peach.module.video.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.valueIterator
import androidx.fragment.app.FragmentManager
import com.lmx.library.media.VideoPlayAdapter
import com.velriria.peach.R
import com.velriria.peach.module.video.bean.ShortVideo

class VideoRecyclerAdapter(var context: Context, var fragmentManager: FragmentManager) :
    VideoPlayAdapter<VideoItemHolder>() {


    private val mList = ArrayList<ShortVideo>()
    /**
     * Keyed by the position a holder was last bound to; a recycled holder keeps its old key as
     * well, so one holder can appear under several keys.
     */
    private val mHolderList = SparseArray<VideoItemHolder>()
    var mNextPageListener: OnLoadNextPageListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_video,parent,false)
        return VideoItemHolder(fragmentManager, itemView)
    }

    override fun onBindViewHolder(holder: VideoItemHolder, position: Int) {
        mHolderList.put(position, holder)
        holder.setItem(mList[position])
    }



    override fun onPageSelected(itemPosition: Int, itemView: View?) {
        mHolderList.valueIterator().withIndex().forEach {
            // Compared by identity, so a holder also stored under another key is never stopped by
            // this loop.
            if(it.value !== mHolderList[itemPosition]) it.value.stopPlay()
        }
        mHolderList[itemPosition].startPlay()
        // With 10 items, selecting position 9 requests the next page.
        if(itemPosition == mList.size - 1){
            mNextPageListener?.onLoadNextPage()
        }
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    fun addAll(list: List<ShortVideo>) {
        this.mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only pauses holders that report playing, rather than stopping every recorded holder as page
     * selection does.
     */
    fun stopPlay() {
        mHolderList.valueIterator().withIndex().forEach {
            if(it.value.isPlaying()){
                it.value.pause()
            }
        }
    }

    interface OnLoadNextPageListener {
        //加载下一页数据监听
        fun onLoadNextPage()
    }

}
