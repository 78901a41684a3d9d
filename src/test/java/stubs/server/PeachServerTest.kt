package stubs.server

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import com.velriria.peach.guest
import com.velriria.peach.server
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the backend replacement that the app's screens never reach (in the sandbox, with the app's server). */
@RunWith(RobolectricTestRunner::class)
class PeachServerTest {
    private val http = OkHttpClient()

    @Before
    fun setUp() = guest()

    private fun call(path: String, vararg fields: Pair<String, Any>): JSONObject {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        return JSONObject(http.newCall(Request.Builder().url("http://localhost:18080/$path").post(form).build()).execute().body!!.string())
    }

    private fun user(phone: String, sex: Int): Long {
        call("index/send_code", "phone" to phone, "type" to 1)
        val uid = call("index/user_reg", "type" to 1, "phone" to phone, "code" to server.codes["$phone#1"]!!, "pwd" to "pw",
            "user_lon" to 116.4, "user_lat" to 39.9).getJSONObject("result").getLong("uid")
        call("index/perfect_info", "uid" to uid, "sex" to sex, "nickname" to "n$uid", "avatarUrl" to "a", "birthday" to 0,
            "height" to 170, "city_id" to 101, "self_info" to "", "occupation" to "")
        return uid
    }

    @Test
    fun codesAreCheckedPerPhoneAndPurpose() {
        call("index/send_code", "phone" to "100", "type" to 1)
        assertEquals("验证码错误", call("index/user_reg", "type" to 1, "phone" to "100", "code" to "wrong", "pwd" to "p").getString("msg"))
        assertEquals("手机号未注册", call("index/send_code", "phone" to "100", "type" to 2).getString("msg"))
        user("101", 1)
        assertEquals("手机号已注册", call("index/send_code", "phone" to "101", "type" to 1).getString("msg"))
        assertEquals("手机号已注册", call("index/send_code", "phone" to "101", "type" to 3).getString("msg"))
        call("index/send_code", "phone" to "101", "type" to 2)
        val code = server.codes["101#2"]!!
        assertEquals("验证码错误", call("index/forget_pwd", "phone" to "101", "code" to "x", "pwd" to "a", "repwd" to "a").getString("msg"))
        assertEquals(200, call("index/forget_pwd", "phone" to "101", "code" to code, "pwd" to "a", "repwd" to "a").getInt("code"))
        assertEquals("验证码错误", call("index/forget_pwd", "phone" to "101", "code" to code, "pwd" to "b", "repwd" to "b").getString("msg"))
    }

    @Test
    fun cardsAreOfTheOtherSexAndNeverBlockedEitherWay() {
        val man = user("200", 1)
        val (w1, w2, w3) = listOf(user("201", 2), user("202", 2), user("203", 2))
        user("204", 1)
        call("api/follow", "uid" to man, "user_id" to w1, "type" to 2)
        call("api/follow", "uid" to w2, "user_id" to man, "type" to 2)
        val cards = call("api/index", "uid" to man, "sex" to 1).getJSONArray("result")
        assertEquals(listOf(w3), (0 until cards.length()).map { cards.getJSONObject(it).getLong("user_id") })
        assertEquals("取消拉黑成功", call("api/follow", "uid" to man, "user_id" to w1, "type" to 2).getString("msg"))
        assertEquals(2, call("api/index", "uid" to man, "sex" to 1).getJSONArray("result").length())
    }

    @Test
    fun ordersMustPayTheOptionsPrice() {
        val uid = user("300", 1)
        assertEquals("金额错误", call("api/createorder", "uid" to uid, "type" to 3, "money" to "30", "payment_type" to 2).getString("msg"))
        assertEquals("套餐不存在", call("api/createorder", "uid" to uid, "type" to 4, "money" to "30", "payment_type" to 2).getString("msg"))
        val pay = call("api/createorder", "uid" to uid, "type" to 3, "money" to "198.00", "payment_type" to 1).getJSONObject("result")
        assertEquals("order${server.orders.single().id}", pay.getJSONObject("weixin_pay").getString("prepayid"))
        assertEquals(1, call("index/user_info", "uid" to uid).getJSONObject("result").getJSONObject("info").getInt("vip"))
    }
}
