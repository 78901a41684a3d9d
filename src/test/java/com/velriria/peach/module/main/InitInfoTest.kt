/*
 * Drives profile completion for a freshly registered account from first open to the final submit.
 * The test registers through App.req with the code kept in server.codes, signs in and logs into
 * the IM client, then opens InitInfoActivity inside serverFails for the city list, so
 * mProvinceList starts null. Submit is pressed after each field is filled, and its toast must name
 * the next missing field in a fixed order. Upload and perfect_info are each tried once inside
 * serverFails before the submit that stores the profile and starts MainActivity.
 */
package com.velriria.peach.module.main

import android.widget.EditText
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import com.luck.picture.lib.entity.LocalMedia
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.deviceFile
import com.velriria.peach.guest
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.pickDate
import com.velriria.peach.pickMedia
import com.velriria.peach.pickOption
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new user fills in the profile. */
@RunWith(RobolectricTestRunner::class)
class InitInfoTest {
    @Test
    fun eachFieldIsAskedForThenTheProfileIsSubmitted() {
        guest()
        App.req.sendVerifyCode("13700000001", 1).execute()
        // The code is looked up by the phone number joined with '#' and the code type 1, the same
        // 1 passed to sendVerifyCode.
        val uid = App.req.register(1, "13700000001", server.codes["13700000001#1"]!!, "pw", 116.4, 39.9).execute().body()!!.result!!.uid
        signIn(server.users[uid]!!)
        JMessageClient.login("real$uid", "123456", null)
        lateinit var init: InitInfoActivity
        // open runs in a lambda so its result can be assigned to the lateinit var while city_list
        // is inside serverFails.
        serverFails("index/city_list") { init = open() }
        assertEquals(REQ_FAIL, toast())
        assertNull(init.mProvinceList)
        waitFor("IM login") { JMessageClient.getMyInfo() != null }

        // Each call expects submit to be refused with the toast for the next missing field, so
        // these calls follow the order in which the screen checks its fields.
        fun submitSays(text: String) { init.click(R.id.vSubmit); assertEquals(text, toast()) }
        submitSays("请选择头像")
        init.click(R.id.vChooseAvatar)
        // Only the compressed file holds 9, 8, 7, which is what the last byte check finds on the
        // server, so the upload must use compressPath and not the original or cropped path.
        init.pickMedia(LocalMedia().apply {
            realPath = deviceFile("photo.png", byteArrayOf(1)).path; path = realPath
            isCut = true; cutPath = deviceFile("cropped.png", byteArrayOf(2)).path
            isCompressed = true; compressPath = deviceFile("avatar.png", byteArrayOf(9, 8, 7)).path
        })
        submitSays("请选择性别")
        init.click(R.id.vManLayout)
        assertTrue(init.findViewById<android.view.ViewGroup>(R.id.vMan).getChildAt(0).isSelected)
        submitSays("请输入昵称")
        init.findViewById<EditText>(R.id.vNickName).setText("小桃")
        submitSays("请选择生日")
        init.click(R.id.vBirthday)
        pickDate(1995, 6, 15)
        assertEquals("1995", init.findViewById<TextView>(R.id.vYear).text.toString())
        submitSays("请选择城市")
        init.click(R.id.vCitySelector)
        // The first tap is followed by a wait until mProvinceList, left null by the failed request
        // at open, is filled; the second tap then opens the picker.
        waitFor("provinces") { init.mProvinceList != null }
        init.click(R.id.vCitySelector)
        // Picking province index 2 requests its cities; that request is first run inside
        // serverFails and gives REQ_FAIL, so the pick is repeated.
        serverFails("index/city_list") { pickOption(2) }
        assertEquals(REQ_FAIL, toast())
        init.click(R.id.vCitySelector)
        pickOption(2)
        waitFor("cities") { init.mCityList != null }
        pickOption(1)
        assertEquals("深圳", init.findViewById<TextView>(R.id.vCity).text.toString())

        serverFails("index/upload") { init.click(R.id.vSubmit) }
        assertEquals(REQ_FAIL, toast())
        serverFails("index/perfect_info") { init.click(R.id.vSubmit) }
        assertEquals(REQ_FAIL, toast())
        assertFalse(init.isFinishing)
        init.click(R.id.vSubmit)
        waitFor("submitted") { init.isFinishing }
        val u = server.users[uid]!!
        // Expected: the nickname typed above, sex 1 from the man choice, city id 302 for option 1
        // of province 2 (shown as 深圳), and perfect 1.
        assertEquals(listOf("小桃", 1, 302L, 1), listOf(u.nickname, u.sex, u.cityId, u.perfect))
        assertEquals(listOf<Byte>(9, 8, 7), server.files[u.avatarUrl]!!.toList())
        assertEquals(MainActivity::class.java.name, init.nextStarted()!!.component!!.className)
        waitFor("IM nickname") { server.profiles["real$uid"]?.get("nickname") == "小桃" }
    }
}
