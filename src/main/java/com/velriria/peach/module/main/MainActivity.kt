/*
 * Hosts the five main tabs as fragments in a single container and switches between them by hiding
 * one and showing another. The bottom-bar tab views and mFragments are matched by position: a
 * tab's index among vNavBar's children picks its fragment. vPreClick holds the tab shown now, and
 * onClick uses it to deselect that tab before selecting the tapped one. When a user id is set, the
 * screen fetches the profile and either opens InitInfoActivity or stores the nickname and avatar
 * URL. Pressing Back twice within two seconds exits the app.
 */
package com.velriria.peach.module.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.OnClick
import com.blankj.utilcode.util.AppUtils
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.discover.DiscoverFragment
import com.velriria.peach.module.home.HomeFragment
import com.velriria.peach.module.msg.MsgFragment
import com.velriria.peach.module.my.MyFragment
import com.velriria.peach.module.my.bean.MyInfoOutParam
import com.velriria.peach.module.video.VideoFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MainActivity : BaseMVCActivity(R.layout.activity_main) {
    override fun initData(saveInstanceState: Bundle?) {
        // The order here must match the order of the tab views inside vNavBar, because switchTab
        // uses the child index to pick the fragment.
        mFragments.add(HomeFragment())
        mFragments.add(VideoFragment())
        mFragments.add(DiscoverFragment())
        mFragments.add(MsgFragment())
        mFragments.add(MyFragment())
        // Shows the Home tab at start by selecting it and adding its fragment.
        switchTab(findViewById<LinearLayout>(R.id.vHome), true)
    }

    var mFragments = arrayListOf<Fragment>()

    override fun initView() {
        transparentStatusBar()
        vPreClick = findViewById<LinearLayout>(R.id.vHome)
        // A user id of 0 means no one is logged in, so the profile request is skipped.
        if (App.userId != 0L) {
            App.req.getMyInfo(App.userId).enqueue(object : Callback<MyInfoOutParam> {
                // Request failures are ignored; the screen stays as it is and shows no message.
                override fun onFailure(call: Call<MyInfoOutParam>, t: Throwable) {}
                override fun onResponse(
                    call: Call<MyInfoOutParam>,
                    response: Response<MyInfoOutParam>
                ) {
                    val m = response.body() ?: return onFailure(call, HttpException(response))
                    if (m.code == 200) {
                        // Incomplete profile: ask the user to fill it in
                        if (m.result!!.info!!.avatarUrl == null
                            || m.result!!.info!!.nickname == null){
                            startActivity(InitInfoActivity::class.java)
                        } else{
                            App.nickName = m.result!!.info!!.nickname ?: ""
                            // The server returns only the avatar's name, which is joined to a
                            // fixed image host path to make the full URL.
                            App.avatarUrl = "http://images.example/${m.result!!.info!!.avatarUrl}"
                        }
                    }
                }
            })
        }
    }


    /**
     * Must be set before onClick runs, because onClick force-unwraps it; initView sets it to the
     * Home tab.
     */
    var vPreClick: View? = null

    @OnClick(R.id.vHome, R.id.vVideo, R.id.vDiscover, R.id.vMsg, R.id.vMy)
    override fun onClick(v: View) {
        when (v.id) {
            // Discover, Messages and My need a logged-in user; without one the user is sent to
            // LoginActivity and the tab does not change. Home and Video open freely.
            R.id.vDiscover, R.id.vMsg, R.id.vMy -> {
                if (App.userId == 0L) {
                    startActivity(LoginActivity::class.java)
                    return
                }
            }
        }
        // The previous tab is hidden first and the new one shown after. Tapping the current tab
        // again hides and then re-shows it, so it stays visible.
        switchTab(vPreClick!!, false)
        switchTab(v, true)
        vPreClick = v
    }

    /**
     * Sets the selected state on the tab's icon (child 0) and label (child 1), then shows or hides
     * the matching fragment. For example, a tab that is vNavBar's fourth child has index 3, which
     * picks MsgFragment.
     */
    fun switchTab(v: View, selected: Boolean) {
        val vTab = v as LinearLayout
        val vIcon = vTab.getChildAt(0)
        val vText = vTab.getChildAt(1)
        vIcon.isSelected = selected
        vText.isSelected = selected

        val index = findViewById<LinearLayout>(R.id.vNavBar).indexOfChild(v)
        var ft = supportFragmentManager.beginTransaction()
        val fragment = mFragments[index]
        // Fragments are tagged with their class's simple name, so each is added to the container
        // only the first time its tab is used.
        if (supportFragmentManager.findFragmentByTag(fragment.javaClass.simpleName) == null) {
            ft.add(R.id.vMainContainer, fragment, fragment.javaClass.simpleName)
        }
        if (selected) ft.show(fragment) else ft.hide(fragment)
        // The commit runs at once rather than being queued, so the next switchTab call's tag
        // lookup already finds a fragment that was just added.
        ft.commitNowAllowingStateLoss()
    }

    private var exitTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first Back press always shows the toast. A second press
            // within 2000 ms exits the app, and a later one shows the toast again. In both cases
            // the event is consumed.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                AppUtils.exitApp()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
