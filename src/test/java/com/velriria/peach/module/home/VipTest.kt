/*
 * Robolectric tests follow buying VIP from three entry points through the pay channel screen to
 * the payment result, using a plain signed-in user from `setUp`. Each entry point lists three
 * options in order, vipType 1 to 3 priced 30, 68 and 198, and preselects the middle one.
 * Submitting starts `PayChannelChooseActivity` with the chosen `vipType` and `payAmount`, which
 * the `order` helper reads back. The pay screen places an order on the server. The WeChat entry
 * activity or the Alipay handler message then reports the outcome, and only a success finishes the
 * pay screen.
 */
package com.velriria.peach.module.home

import android.content.Intent
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.mm.opensdk.modelpay.PayResp
import com.velriria.peach.R
import com.velriria.peach.REQ_FAIL
import com.velriria.peach.buyVipSheet
import com.velriria.peach.click
import com.velriria.peach.common.App
import com.velriria.peach.dialogWith
import com.velriria.peach.guest
import com.velriria.peach.module.main.MainActivity
import com.velriria.peach.module.my.MyFragment
import com.velriria.peach.module.my.MyVipActivity
import com.velriria.peach.newUser
import com.velriria.peach.nextStarted
import com.velriria.peach.open
import com.velriria.peach.repliesAfter
import com.velriria.peach.server
import com.velriria.peach.serverFails
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.toast
import com.velriria.peach.waitFor
import com.velriria.peach.wxapi.WXPayEntryActivity
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.User

/** Buying VIP and paying for it. */
@RunWith(RobolectricTestRunner::class)
class VipTest {
    private lateinit var me: User

    @Before
    fun setUp() {
        guest()
        me = newUser("12900000001")
        signIn(me)
    }

    /**
     * Option rows hold the name in child 0 and the price as child 1 inside child 1; these helpers
     * depend on that layout.
     */
    private fun ViewGroup.name() = (getChildAt(0) as TextView).text.toString()
    private fun ViewGroup.price() = ((getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text.toString()
    /**
     * Reduces a started intent to target class, `vipType` and `payAmount`, so one `assertEquals`
     * checks the whole order.
     */
    private fun Intent.order() = listOf(component!!.className, getIntExtra("vipType", 0), getStringExtra("payAmount"))

    @Test
    fun buyVipSheetPreselectsTheSecondOptionAndPassesTheChosenOne() {
        val main = open<MainActivity>()
        // The call inside `repliesAfter` shows and dismisses a first sheet; the call after it must
        // return true and leave a sheet to inspect.
        repliesAfter { App.mainChatShowBuyVip(main.supportFragmentManager); buyVipSheet(main)!!.dismiss() }
        assertTrue(App.mainChatShowBuyVip(main.supportFragmentManager))
        val sheet = buyVipSheet(main)!!.requireView()
        val options = listOf(R.id.vOption1, R.id.vOption2, R.id.vOption3).map { sheet.findViewById<ViewGroup>(it) }
        // Option texts come from the server, so the test waits until the third row reads `年度会员`.
        waitFor("options") { options[2].name() == "年度会员" }
        assertEquals(listOf("30", "68", "198"), options.map { it.price() })
        // The middle option starts selected; tapping the third moves the selection, and submit
        // sends vipType 3 with `"198"`.
        assertEquals(listOf(false, true, false), options.map { it.getChildAt(0).isSelected })
        options[2].tap()
        assertEquals(listOf(false, false, true), options.map { it.getChildAt(0).isSelected })
        sheet.findViewById<View>(R.id.vSubmit).tap()
        assertEquals(listOf(PayChannelChooseActivity::class.java.name, 3, "198"), main.nextStarted()!!.order())
    }

    @Test
    fun myVipPageShowsMeAndTheOptions() {
        App.nickName = "阿桃"
        App.avatarUrl = "http://app.server.example/${me.avatarUrl}"
        lateinit var failed: MyVipActivity
        // With `getVip` failing the page still opens, but its `vDone` button then starts nothing.
        serverFails("api/getVip") { failed = open() }
        assertEquals(REQ_FAIL, toast())
        failed.click(R.id.vDone)
        assertNull(failed.nextStarted())
        val vip = open<MyVipActivity>()
        assertEquals("阿桃", vip.findViewById<TextView>(R.id.vNickName).text.toString())
        // The id label is `ID:` followed by the uid, and the nickname comes from the
        // `App.nickName` set above.
        assertEquals("ID:${me.uid}", vip.findViewById<TextView>(R.id.vId).text.toString())
        val options = listOf(R.id.vOption1, R.id.vOption2, R.id.vOption3).map { vip.findViewById<ViewGroup>(it) }
        waitFor("options") { options[0].name() == "月度会员" }
        assertTrue(options[1].getChildAt(0).isSelected)
        vip.click(R.id.vOption1)
        assertEquals(listOf(true, false, false), options.map { it.getChildAt(0).isSelected })
        vip.click(R.id.vDone)
        // Option 1 gives vipType 1 and `"30"`, and the page finishes after starting payment.
        assertEquals(listOf(PayChannelChooseActivity::class.java.name, 1, "30"), vip.nextStarted()!!.order())
        assertTrue(vip.isFinishing)
    }

    @Test
    fun needVipDialogOnMyPreselectsTheMiddleOptionAndBuysTheTappedOne() {
        lateinit var failed: MainActivity
        // With `getVip` failing while the My tab opens, the visitor tap still shows the dialog,
        // but its buy button leaves it open.
        serverFails("api/getVip") { failed = open(); failed.click(R.id.vMy) }
        (failed.supportFragmentManager.findFragmentByTag("MyFragment") as MyFragment).requireView().findViewById<View>(R.id.vVisitor).tap()
        dialogWith(R.id.vBuyNow).let { it.findViewById<View>(R.id.vBuyNow).tap(); assertTrue(it.isShowing); it.dismiss() }

        val main = open<MainActivity>()
        main.click(R.id.vMy)
        val my = main.supportFragmentManager.findFragmentByTag("MyFragment") as MyFragment
        // `mOptions` is non-null once `getVip` has answered, so the visitor tap below sees loaded
        // options.
        waitFor("options") { my.mOptions != null }
        my.requireView().findViewById<View>(R.id.vVisitor).tap()
        val dialog = dialogWith(R.id.vBuyNow)
        val options = listOf(R.id.vOption1, R.id.vOption2, R.id.vOption3).map { dialog.findViewById<ViewGroup>(it) }
        assertEquals(listOf("月度会员", "季度会员", "年度会员"), options.map { it.name() })
        // The buy button's tag holds the selected index, 1 for the preselected middle option.
        assertEquals(1, dialog.findViewById<View>(R.id.vBuyNow).tag)
        options[2].tap()
        assertEquals(listOf(false, false, true), options.map { it.getChildAt(0).isSelected })
        dialog.findViewById<View>(R.id.vBuyNow).tap()
        assertEquals(listOf(PayChannelChooseActivity::class.java.name, 3, "198"), main.nextStarted()!!.order())
    }

    /**
     * Opens the pay screen as if the middle option, vipType 2 at 68, had been chosen.
     */
    private fun payChannel() = open<PayChannelChooseActivity>(Intent().putExtra("vipType", 2).putExtra("payAmount", "68"))

    @Test
    fun payChannelOrdersWithWeChatAndAWeChatResultIsShown() {
        val pay = payChannel()
        // WeChat is the default channel, and selecting either channel deselects the other.
        assertTrue(pay.findViewById<View>(R.id.vWechatPayRadio).isSelected)
        pay.click(R.id.vAliPay)
        assertEquals(listOf(false, true), listOf(R.id.vWechatPayRadio, R.id.vAliPayRadio).map { pay.findViewById<View>(it).isSelected })
        pay.click(R.id.vWechatPay)
        assertEquals(listOf(true, false), listOf(R.id.vWechatPayRadio, R.id.vAliPayRadio).map { pay.findViewById<View>(it).isSelected })
        pay.click(R.id.vNextBtn)
        waitFor("order") { server.orders.isNotEmpty() }
        val order = server.orders.single()
        // The stored order has the user's uid, type 2, a `BigDecimal` of 68, `paymentType` 1 for
        // WeChat and `paid` false.
        assertEquals(listOf(me.uid, 2, BigDecimal(68), 1, false), listOf(order.uid, order.type, order.money, order.paymentType, order.paid))

        val entry = open<WXPayEntryActivity>()
        // `errCode` -2 is the WeChat SDK's user-cancel code; it shows a toast and leaves the pay
        // screen open.
        entry.onResp(PayResp().apply { errCode = -2 })
        assertEquals("已取消支付", toast())
        assertFalse(pay.isFinishing)
        // The order is marked paid on the server before the success callback; afterwards `App.vip`
        // becomes 2 and the buy sheet is no longer shown.
        order.paid = true
        open<WXPayEntryActivity>().onResp(PayResp().apply { errCode = 0 })
        assertEquals("支付成功", toast())
        assertTrue(pay.isFinishing)
        waitFor("VIP") { App.vip == 2 }
        assertFalse(App.mainChatShowBuyVip(pay.supportFragmentManager))
    }

    @Test
    fun alipayOrderGoesToPayTaskAndItsResultIsShown() {
        val pay = payChannel()
        pay.click(R.id.vAliPay)
        pay.click(R.id.vNextBtn)
        waitFor("order") { server.orders.isNotEmpty() }
        // Choosing Alipay stores `paymentType` 2.
        assertEquals(2, server.orders.single().paymentType)
        // `mHandler` is private and is read by reflection; a message with `what = 2` carries an
        // Alipay result map.
        val handler = PayChannelChooseActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(pay) as android.os.Handler
        // `resultStatus` 6001 is Alipay's user cancel and 9000 its success; only the success
        // finishes the screen.
        handler.handleMessage(Message().apply { what = 2; obj = mapOf("resultStatus" to "6001", "memo" to "", "result" to "") })
        assertEquals("已取消支付", toast())
        handler.handleMessage(Message().apply { what = 2; obj = mapOf("resultStatus" to "9000", "memo" to "", "result" to "") })
        assertEquals("支付成功", toast())
        assertTrue(pay.isFinishing)
    }
}
