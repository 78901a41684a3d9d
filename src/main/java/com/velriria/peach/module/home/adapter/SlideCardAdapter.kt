/*
 * Feeds user cards to a swipe-card view from the card library. Each card shows an avatar,
 * nickname, city and a video marker. The list changes only through addAll and clear, and both
 * notify the view. Tapping an avatar opens login when App.userId is 0, or otherwise the details
 * screen for that card's user.
 */
package com.velriria.peach.module.home.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.stone.card.library.CardAdapter
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.module.home.UserDetailsActivity
import com.velriria.peach.module.home.bean.SlideCardItem
import com.velriria.peach.module.main.LoginActivity

class SlideCardAdapter(var context: Context) :
    CardAdapter() {

    /**
     * Backing list, indexed directly by bindView and getItem, so an index must be below getCount.
     */
    private var cardList: ArrayList<SlideCardItem> = arrayListOf()

    override fun bindView(view: View?, index: Int) {
        view?.apply {
            val avatarIv: ImageView = findViewById(R.id.icon)
            val nicknameTv: TextView = findViewById(R.id.nick_name)
            val locationTv: TextView = findViewById(R.id.location)
            val videoIv: ImageView = findViewById(R.id.video)

            val item = cardList.get(index)
            // avatarUrl is a relative path appended to a fixed media host.
            Picasso.get().load("http://media.example/" + item.avatarUrl).into(avatarIv)
            nicknameTv.text = item.nickname
            locationTv.text = item.city
            // INVISIBLE keeps the marker's space, so cards with and without video keep the same
            // layout.
            videoIv.visibility = if (item.video != null) View.VISIBLE else View.INVISIBLE
            // The click handler reads the bound item back from this tag instead of capturing the
            // index.
            avatarIv.tag = item
            avatarIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A user id of 0 is treated as not logged in.
                    if (App.userId == 0L) {
                        this@SlideCardAdapter.context.startActivity(Intent(this@SlideCardAdapter.context, LoginActivity::class.java))
                    } else {
                        // Passes user_id as "id" and the relative avatar path as "coverUrl" to the
                        // details screen.
                        val item: SlideCardItem = v.tag as SlideCardItem
                        // 去往用户详情页面
                        this@SlideCardAdapter.context.startActivity(
                            Intent(this@SlideCardAdapter.context, UserDetailsActivity::class.java)
                                .putExtra("id", item.user_id)
                                .putExtra("coverUrl", item.avatarUrl))
                    }
                }
            })
        }
    }

    override fun getItem(index: Int): SlideCardItem {
        return cardList.get(index)
    }

    override fun getCount(): Int {
        return cardList.size
    }

    fun addAll(cards: List<SlideCardItem>){
        cardList.addAll(cards)
        notifyDataSetChanged()
    }

    fun clear(){
        cardList.clear()
        notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.item_card
    }

}
