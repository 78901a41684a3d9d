/*
 * Receives WeChat SDK payment callbacks. initData creates the SDK API and hands it the launching
 * intent, and onNewIntent passes later intents to it the same way. Each response is posted on the
 * default EventBus for its subscribers, and then the activity finishes.
 */
package com.velriria.peach.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velriria.peach.R
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseMVCActivity(R.layout.activity_main), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun initView() {
    }

    override fun initData(saveInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api!!.handleIntent(intent, this)
    }

    override fun onClick(v: View?) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Relies on the api created in initData; the !! throws if it was never set.
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        EventBus.getDefault().post(resp)
        finish()
    }
}
