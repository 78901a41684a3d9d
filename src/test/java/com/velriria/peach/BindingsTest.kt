package com.velriria.peach

import android.app.Activity
import android.content.Intent
import com.velriria.peach.module.discover.RandomRecommendActivity
import com.velriria.peach.module.discover.RecommendTargetActivity
import com.velriria.peach.module.home.AlbumActivity
import com.velriria.peach.module.home.PayChannelChooseActivity
import com.velriria.peach.module.home.ReportActivity
import com.velriria.peach.module.home.UserDetailsActivity
import com.velriria.peach.module.main.AgreementActivity
import com.velriria.peach.module.main.ForgotPasswordActivity
import com.velriria.peach.module.main.InitInfoActivity
import com.velriria.peach.module.main.LoginActivity
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.module.main.RegisterActivity
import com.velriria.peach.module.msg.ChatActivity
import com.velriria.peach.module.my.AccountSafeActivity
import com.velriria.peach.module.my.BlackListActivity
import com.velriria.peach.module.my.ChangePhoneNumActivity
import com.velriria.peach.module.my.EditIntroActivity
import com.velriria.peach.module.my.EditNickNameActivity
import com.velriria.peach.module.my.FeedbackActivity
import com.velriria.peach.module.my.MyInfoActivity
import com.velriria.peach.module.my.MyVideoActivity
import com.velriria.peach.module.my.MyVipActivity
import com.velriria.peach.module.my.ProfessionActivity
import com.velriria.peach.module.my.RealNameAuthActivity
import com.velriria.peach.module.my.RelationActivity
import com.velriria.peach.module.my.SettingsActivity
import com.velriria.peach.module.my.ShowPhoneNumActivity
import com.velriria.peach.module.my.VideoPlayerActivity
import com.velriria.peach.common.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every screen whose clicks ButterKnife binds opens: each binding finds all of its views. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @Test
    fun everyBoundScreenOpens() {
        guest()
        val other = newUser("12600000001", sex = 2)
        signIn(newUser("12600000002"))
        App.avatarUrl = "http://app.server.example/a.png"
        val withUser = Intent().putExtra("id", other.uid).putExtra("targetId", "kefu").putExtra("payAmount", "30")
            .putExtra("url", "http://app.host.example/v.mp4")
        val screens = listOf(LoginActivity::class.java, RegisterActivity::class.java, ForgotPasswordActivity::class.java,
            AgreementActivity::class.java, InitInfoActivity::class.java, UserDetailsActivity::class.java,
            AlbumActivity::class.java, ReportActivity::class.java, PayChannelChooseActivity::class.java,
            RecommendTargetActivity::class.java, RandomRecommendActivity::class.java, ChatActivity::class.java,
            MyVipActivity::class.java, MyInfoActivity::class.java, EditNickNameActivity::class.java,
            EditIntroActivity::class.java, ProfessionActivity::class.java, RealNameAuthActivity::class.java,
            MyVideoActivity::class.java, RelationActivity::class.java, SettingsActivity::class.java,
            AccountSafeActivity::class.java, ShowPhoneNumActivity::class.java, ChangePhoneNumActivity::class.java,
            BlackListActivity::class.java, FeedbackActivity::class.java, VideoPlayerActivity::class.java)
        for (screen in screens) {
            val activity: Activity = Robolectric.buildActivity(screen, Intent(withUser)).setup().get()
            assertTrue(screen.simpleName, !activity.isFinishing)
        }
        val main = open<MainActivity>()
        for (tab in listOf(R.id.vVideo, R.id.vDiscover, R.id.vMsg, R.id.vMy, R.id.vHome)) {
            main.click(tab)
            assertTrue(main.findViewById<android.view.ViewGroup>(tab).getChildAt(0).isSelected)
        }
        assertTrue(main.supportFragmentManager.fragments.size == 5)
    }
}
