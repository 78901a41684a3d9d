/*
 * Pages through a user's images in a ViewPager, showing one center-cropped ImageView per URL
 * loaded with Picasso. Views are created lazily and cached in imgViews. As a result, destroyItem
 * only detaches a view, and instantiateItem re-attaches the cached view without reloading the
 * image.
 */
package com.velriria.peach.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

public class UserDetailsViewPager(private val context: Context) : PagerAdapter() {

    private val imgUrls = mutableListOf<String>()
    /**
     * Cached page views. New views are appended, and lookups use the page position as the index.
     */
    private val imgViews = mutableListOf<ImageView>()

    public override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if(imgViews.size > position) {
            container.addView(imgViews[position])
            return imgViews[position];
        }
        val view = ImageView(context)
        view .scaleType = ImageView.ScaleType.CENTER_CROP
        imgViews.add(view)
        Picasso.get().load("http://media.example/" + imgUrls[position]).into(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Detaches only. The view stays cached for a later instantiateItem.
        container.removeView(imgViews[position])
    }

    override fun getCount(): Int {
        return imgUrls.size
    }

    public fun addAll(list: List<String>){
        imgUrls.addAll(list)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by the ImageView itself, so identity comparison is enough.
        return view === obj
    }
}
