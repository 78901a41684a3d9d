/*
 * Lists the user's blacklisted accounts and lets each one be restored after a confirmation dialog.
 * A pull-to-refresh drives loading: onRefresh clears the list and calls onLoadMore, which fetches
 * the whole blacklist in one request and appends it. Restoring an entry sends a request, removes
 * the row locally on success and then triggers another full refresh. mList is shared between the
 * adapter and both network callbacks, so every change to it is followed by notifyDataSetChanged.
 */
package com.velriria.peach.module.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.my.bean.BlackListItem
import com.velriria.peach.module.my.bean.BlackListOutParam
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class BlackListActivity : BaseMVCActivity(R.layout.activity_black_list), OnRefreshListener,
    OnLoadMoreListener {

    /**
     * This is the adapter's backing list, passed by reference in initData, so it must be mutated
     * in place rather than replaced.
     */
    private var mList = ArrayList<BlackListItem>()
    private var mAdapter: CommonAdapter<BlackListItem>? = null
    private val mPageSize = 15
    private var mPage = 1

    @OnClick(R.id.vBack)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vBack -> finish()
        }
    }

    override fun initView() {
        // This activity handles both refresh and load-more events, and both routes end in
        // onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.vRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.vRefresh).setOnLoadMoreListener(this)
    }

    override fun initData(saveInstanceState: Bundle?) {
        // The adapter is built here, not in initView, and binds avatar, nickname and the restore
        // button for each row. vTime is looked up but never filled.
        mAdapter = object :
            CommonAdapter<BlackListItem>(thisActivity, R.layout.item_black_list, mList) {
            override fun convert(holder: ViewHolder?, t: BlackListItem?, position: Int) {
                val vAvatar = holder?.getView<ImageView>(R.id.vAvatar)
                val vNickName = holder?.getView<TextView>(R.id.vNickName)
                val vTime = holder?.getView<TextView>(R.id.vTime)
                val vDel = holder?.getView<ImageView>(R.id.vDel)
                // The avatar URL is the fixed host followed by the item's avatarUrl path, and it
                // is drawn with 8dp rounded corners.
                Picasso.get().load("http://app.appserver.example/${t?.avatarUrl}")
                    .transform(RoundedCornersTransformation(SizeUtils.dp2px(8f), 8)).into(vAvatar)
                vNickName?.text = t?.nickname
                // Each bind sets a fresh listener that captures this row's item t. The dialog's
                // first button only closes it, and the second sends the restore request.
                vDel?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = NormalDialog(thisActivity)
                        dialog.style(1)
                        dialog.title("")
                        dialog.content("确定恢复该用户吗？")
                        dialog.setOnBtnClickL(object : OnBtnClickL {
                            override fun onBtnClick() {
                                dialog.dismiss()
                            }

                        },
                            object : OnBtnClickL {
                                override fun onBtnClick() {
                                    dialog.dismiss()
                                    vHud.show()
                                    // The request uses the current user, the listed user's
                                    // fuser_id and the action value 2.
                                    App.req.follow(App.userId, t!!.fuser_id, 2).enqueue(object :
                                        Callback<BaseOutParam> {
                                        override fun onResponse(
                                            call: Call<BaseOutParam>,
                                            response: Response<BaseOutParam>
                                        ) {
                                            vHud.dismiss()
                                            // A missing body, such as from a non-2xx response, is
                                            // routed to onFailure so the HUD is dismissed and a
                                            // failure toast is shown.
                                            val param = response.body() ?: return onFailure(call, HttpException(response))
                                            if (param.code == 200) {
                                                ToastUtils.showShort("取消拉黑成功")
                                                // The row is dropped at once for visible feedback,
                                                // then autoRefresh reloads the list from the server.
                                                mList.remove(t!!)
                                                mAdapter?.notifyDataSetChanged()
                                                findViewById<SmartRefreshLayout>(R.id.vRefresh).autoRefresh()
                                            } else {
                                                ToastUtils.showShort(param.msg)
                                            }
                                        }

                                        override fun onFailure(call: Call<BaseOutParam>, t: Throwable) {
                                            vHud.dismiss()
                                            ToastUtils.showShort(R.string.reqFail)
                                        }

                                    })
                                }
                            })
                        dialog.show()
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.vRecycler).adapter = mAdapter
        val manager = LinearLayoutManager(thisActivity)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.vRecycler).layoutManager = manager

        // autoRefresh fires onRefresh, which performs the first load.
        findViewById<SmartRefreshLayout>(R.id.vRefresh).autoRefresh()
        // Load-more is disabled because onLoadMore always fetches the full list and takes no page
        // argument. Paging would append duplicates.
        findViewById<SmartRefreshLayout>(R.id.vRefresh).setEnableLoadMore(false)
    }

    /**
     * The page is reset and the list cleared before loading, so the appended result replaces the
     * old contents rather than adding to them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 1
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        onLoadMore(refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        App.req.getBlackList(App.userId).enqueue(object : Callback<BlackListOutParam> {
            override fun onResponse(
                call: Call<BlackListOutParam>,
                response: Response<BlackListOutParam>
            ) {
                // Both indicators are stopped before the body is checked, so the spinner ends even
                // on the early returns below.
                findViewById<SmartRefreshLayout>(R.id.vRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.vRefresh).finishLoadMore()
                val param = response.body() ?: return onFailure(call, HttpException(response))
                if (param.code == 200) {
                    // A null result counts as an empty blacklist. A toast is shown and the list
                    // stays cleared.
                    if (param.result == null) {
                        ToastUtils.showShort("暂无数据")
                        return
                    }
                    mList?.let {
                        it.addAll(param.result)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    ToastUtils.showShort(param.msg)
                }
            }

            // A network failure only stops the indicators and shows no toast, so the list simply
            // stays empty.
            override fun onFailure(call: Call<BlackListOutParam>, t: Throwable) {
                findViewById<SmartRefreshLayout>(R.id.vRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.vRefresh).finishLoadMore()
            }

        })
    }

}
