/*
 * Lets the user pick WeChat Pay or Alipay for a VIP purchase whose tier and amount arrive as
 * intent extras, then creates an order on the server and hands the returned payment data to the
 * chosen SDK. Alipay's blocking payV2 runs on a worker thread and posts its result map to mHandler
 * on the main thread. WeChat results arrive later as a BaseResp over EventBus, so the activity
 * registers in initView and unregisters in onDestroy. Both success paths show a toast, finish the
 * screen and re-fetch the profile into App's shared fields.
 */
package com.velriria.peach.module.home

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.alipay.sdk.app.PayTask
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.home.bean.AliPayResult
import com.velriria.peach.module.home.bean.CreateOrderOutParam
import com.velriria.peach.module.my.bean.Info
import com.velriria.peach.module.my.bean.MyInfoOutParam

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_pay_channel_choose.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class PayChannelChooseActivity : BaseMVCActivity(R.layout.activity_pay_channel_choose) {

    /**
     * 充值类型：微信
     */
    private var mPayType: Int = PAY_TYPE_WECHAT
    /**
     * Starts as the quarterly tier and is overwritten by the "vipType" extra in initData.
     */
    private var mVipType: Int = VIP_TYPE_QURTER
    /**
     * Stays empty if the "payAmount" extra is absent; it is turned into a BigDecimal only when the
     * order is created.
     */
    private  var mPayAmount: String = ""
    /**
     * Created in initData, so initData must run before the WeChat branch of onClick uses it.
     */
    private lateinit var msgApi: IWXAPI

    /**
     * 支付宝支付
     */
    private val mHandler: Handler = object: Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // this runs on the main thread and may touch the UI.
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                // 2 is the only code used; it is set by the Alipay worker before sending.
                2 -> {
                    // The result map is serialized and re-parsed so fastjson can bind it into
                    // AliPayResult; map keys must match the bean's property names.
                    val payResult = JSON.parseObject(JSON.toJSONString(msg.obj), AliPayResult::class.java)
                    Logger.json(JSON.toJSONString(msg.obj))
                    // Any status other than these two shows nothing and leaves the screen open.
                    when(payResult.resultStatus) {
                        "9000" -> {
                            // 成功
                            ToastUtils.showShort("支付成功")
                            finish()
                            // finish() only schedules teardown, so the profile request is still
                            // sent.
                            refreshMyInfo()
                        }
                        "6001" -> {
                            // 取消
                            ToastUtils.showShort("已取消支付")
                        }
                    }
                }
            }

        }
    }

    override fun initView() {
        // Registering here means the WeChat result event can reach onBusEvent while this screen
        // exists.
        EventBus.getDefault().register(this)
        mPayType = PAY_TYPE_WECHAT
        vWechatPayRadio.isSelected = true
        vAliPayRadio.isSelected = false

    }

    override fun initData(saveInstanceState: Bundle?) {
        // 充值类型
        mVipType = intent.getIntExtra("vipType", VIP_TYPE_QURTER)
        // 充值金额
        mPayAmount = intent.getStringExtra("payAmount") ?: ""

        msgApi = WXAPIFactory.createWXAPI(thisActivity, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Butter Knife routes taps on these four views to onClick.
     */
    @OnClick(R.id.vWechatPay, R.id.vAliPay, R.id.vBack, R.id.vNextBtn)
    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when(v?.id) {
            R.id.vBack -> {
                finish()
            }
            R.id.vWechatPay -> {
                mPayType = PAY_TYPE_WECHAT
                vWechatPayRadio.isSelected = true
                vAliPayRadio.isSelected = false
            }
            R.id.vAliPay -> {
                mPayType = PAY_TYPE_ALIPAY
                vWechatPayRadio.isSelected = false
                vAliPayRadio.isSelected = true
            }
            R.id.vNextBtn -> {
                // The progress HUD is dismissed in both callbacks below.
                vHud.show()
                // mPayType tells the server which channel to prepare; for example, "68.00" becomes
                // a BigDecimal that keeps its two-decimal scale.
                App.req.createOrder(App.userId, mVipType, BigDecimal(mPayAmount), mPayType).enqueue(object : Callback<CreateOrderOutParam> {
                    override fun onFailure(call: Call<CreateOrderOutParam>, t: Throwable) {
                        vHud.dismiss()
                        ToastUtils.showShort(R.string.reqFail)
                    }

                    override fun onResponse(call: Call<CreateOrderOutParam>, response: Response<CreateOrderOutParam>) {
                        vHud.dismiss()
                        // A null body, as with a non-2xx response, is handed to onFailure wrapped
                        // in HttpException, so both failure kinds show the same toast.
                        val out = response.body() ?: return onFailure(call, HttpException(response))
                        // Success is judged by the body's own code field, not only by the HTTP
                        // status.
                        if (out.code == 200) {
                            if (mPayType == PAY_TYPE_ALIPAY) {
                                // 支付宝
                                val runnable = Runnable {
                                   val alipay = PayTask(thisActivity)
                                    val result: Map<String, String> = alipay.payV2(out.result!!.alipay_pay, true)
                                    val msg = Message()
                                    msg.what = 2
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }
                                Thread(runnable).start()
                            } else {
                                // 微信支付
                                val weixinPay = out.result!!.weixin_pay
                                // All fields except packageValue come from the server's weixin_pay
                                // block; packageValue is a fixed literal.
                                val payReq = PayReq()
                                payReq.appId = weixinPay?.appid
                                payReq.partnerId = weixinPay?.partnerid
                                payReq.prepayId = weixinPay?.prepayid
                                payReq.packageValue = "Sign=WXPay"
                                payReq.nonceStr = weixinPay?.noncestr
                                // PayReq takes the timestamp as a String, so it is converted here.
                                payReq.timeStamp = weixinPay?.timestamp.toString()
                                payReq.sign = weixinPay?.sign
                                // sendReq only opens WeChat; the outcome arrives later through
                                // onBusEvent.
                                msgApi.sendReq(payReq)
                            }
                        } else {
                            ToastUtils.showShort(out.msg)
                        }
                    }
                })
            }
        }
    }

    /**
     * 微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(resp: BaseResp) {
        // Only ERR_OK counts as paid; every other code shows the cancelled message.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Mirrors the Alipay success path: toast, close, refresh profile.
            ToastUtils.showShort("支付成功")
            finish()
            refreshMyInfo()
        } else {
            ToastUtils.showShort("已取消支付")
        }
    }

    /**
     * 刷新我的信息
     */
    private fun refreshMyInfo() {
        // The response only updates App fields; nothing on this screen waits for it.
        App.req.getMyInfo(App.userId).enqueue(object : Callback<MyInfoOutParam> {
            override fun onResponse(call: Call<MyInfoOutParam>, response: Response<MyInfoOutParam>) {
                val out = response.body() ?: return onFailure(call, HttpException(response))
                if (out.code == 200) {
                    // These App fields are shared state that other screens read.
                    val info: Info = out.result!!.info!!
                    App.nickName = info.nickname ?: ""
                    // The server returns a relative avatar path, which is joined to a fixed base
                    // URL.
                    App.avatarUrl = "http://avatar.example/" + info.avatarUrl
                    // A missing vip or sex value falls back to 1.
                    App.vip = info.vip ?: 1
                    App.gender = info.sex ?: 1
                }
            }

            override fun onFailure(call: Call<MyInfoOutParam>, t: Throwable) {
                ToastUtils.showShort(R.string.reqFail)
            }
        })
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * VIP types 1–3 go to createOrder as the tier; pay types 1–2 are both sent to the server and
     * compared in onResponse to choose the SDK.
     */
    companion object {
        /**
         * 按月开通
         */
        const val VIP_TYPE_MONTH: Int = 1
        /**
         * 按季度开通
         */
        const val VIP_TYPE_QURTER: Int = 2
        /**
         * 按年开通
         */
        const val VIP_TYPE_YEAR: Int = 3

        /**
         * 微信
         * wx支付方式
         */
        const val PAY_TYPE_WECHAT: Int = 1
        /**
         * 支付宝
         */
        const val PAY_TYPE_ALIPAY: Int = 2
    }
}
