/*
 * Shows one of four relation lists in a pull-to-refresh RecyclerView, chosen by the "type" intent
 * extra. The type picks both the screen title and the request that onLoadMore sends. Each
 * successful response replaces the shared mList, which the adapter renders. Refresh clears the
 * list and then calls onLoadMore, and load-more is switched off, so every fetch reloads the whole
 * list. On visitor and follower rows, tapping the follow icon sends a follow request and flips the
 * icon's selected state once the server answers with code 200.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCActivity
import com.velriria.peach.module.home.bean.RelationItem
import com.velriria.peach.module.home.bean.RelationOutParam
import com.velriria.peach.module.main.bean.BaseOutParam
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_relation.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Acts as its own refresh and load-more listener; initView wires both callbacks to vRefresh.
 */
class RelationActivity : BaseMVCActivity(R.layout.activity_relation), OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Built in initData over mList; while it is still null, the ?. notify calls in the refresh
     * paths do nothing.
     */
    private var mAdapter: CommonAdapter<RelationItem>? = null

    /**
     * Expected to be one of the TYPE_ constants, 0 to 3. A value that matches none of them makes
     * onLoadMore send no request and leaves the follow icon without a handler.
     */
    var mType = 0

    private var mPage = 1
    private val mPageSize = 15

    /**
     * Shared with the adapter by reference, so it is only changed in place with clear and addAll
     * and never reassigned.
     */
    private var mList = arrayListOf<RelationItem>()


    /**
     * Sets up a vertical list and registers this activity for refresh and load-more. Load-more is
     * then disabled, so only pull-down fetches, and autoRefresh starts the first load through
     * onRefresh.
     */
    override fun initView() {
        val manager = LinearLayoutManager(thisActivity)
        manager.orientation = RecyclerView.VERTICAL
        vRecycler.layoutManager = manager
        vRefresh.setOnRefreshListener(this)
        vRefresh.setOnLoadMoreListener(this)
        vRefresh.setEnableLoadMore(false)
        vRefresh.autoRefresh()
    }

    override fun initData(saveInstanceState: Bundle?) {
        // Falls back to 0, which is TYPE_VISITOR, when the intent carries no "type" extra.
        mType = intent.getIntExtra("type", 0)
        // mType indexes the title array directly, so it must lie within that array's bounds.
        vTitle.text = resources.getStringArray(R.array.relationTitleArray)[mType]
        mAdapter =
            object : CommonAdapter<RelationItem>(thisActivity, R.layout.item_relation, mList) {
                // Runs on every bind, including recycled holders, so each view's state is set
                // again from the current item.
                override fun convert(holder: ViewHolder, t: RelationItem, position: Int) {
                    val vAvatar = holder.getView<ImageView>(R.id.vAvatar)
                    val vName = holder.getView<TextView>(R.id.vName)
                    val vInfo = holder.getView<TextView>(R.id.vInfo)
                    val vFollow = holder.getView<ImageView>(R.id.vFollow)
                    // Rounds all four corners with an 8dp radius and no margin.
                    val rc = RoundedCornersTransformation(
                        SizeUtils.dp2px(8f), 0, RoundedCornersTransformation.CornerType.ALL
                    )
                    Picasso.get().load("http://app.example/${t.avatarUrl}")
                        .transform(rc).into(vAvatar)
                    vName.text = t.nickname
                    // Joins the fields that are present with '/'. For example, sex 1, age 25,
                    // height 170 and occupation "x" give 男/25岁/170CM/x. Any sex other than 1 shows
                    // 女, and when occupation is null the text ends with a trailing '/', as in
                    // 女/30岁/.
                    val infoBuf = StringBuilder()
                    if (t.sex != null) {
                        infoBuf.append(if (t.sex == 1) "男" else "女").append("/")
                    }
                    if (t.age != null) {
                        infoBuf.append("${t.age}岁/")
                    }
                    if (t.height != null) {
                        infoBuf.append("${t.height}CM/")
                    }
                    if (t.constellation != null) {
                        infoBuf.append("${t.constellation}/")
                    }
                    if (t.occupation != null) {
                        infoBuf.append("${t.occupation}")
                    }
                    vInfo.text = infoBuf.toString()
                    // The icon is selected only when follow is exactly 1; null or any other value
                    // shows it unselected.
                    vFollow.isSelected = t.follow != null && t.follow == 1
                    when (mType) {
                        TYPE_VISITOR, TYPE_FOLLOW_ME -> {
                            // The listener captures the item t of this binding. It sends
                            // visuser_id for visitors and user_id for followers, and a null id
                            // throws when the icon is tapped.
                            vFollow.setOnClickListener {
                                vHud.show()
                                App.req.follow(
                                    App.userId,
                                    if (mType == TYPE_VISITOR) t.visuser_id!!
                                    else if (mType == TYPE_FOLLOW_ME) t.user_id!!
                                    else t.fuser_id!!,
                                    1
                                ).enqueue(object : Callback<BaseOutParam> {
                                    override fun onResponse(
                                        call: Call<BaseOutParam>,
                                        response: Response<BaseOutParam>
                                    ) {
                                        vHud.dismiss()
                                        // A missing body is passed to onFailure with an
                                        // HttpException, so the HUD is still dismissed.
                                        val outParam = response.body() ?: return onFailure(call, HttpException(response))
                                        if (outParam.code == 200) {
                                            // On code 200 the icon toggles, and the new state is
                                            // written back to the item so a later rebind shows the
                                            // same state.
                                            vFollow.isSelected =
                                                vFollow.isSelected.not()
                                            t.follow = if (vFollow.isSelected) 1 else 0
                                        } else {
                                            ToastUtils.showShort(outParam.msg)
                                        }
                                    }

                                    // Here t shadows the row item and holds the error; the only
                                    // action taken is hiding the HUD.
                                    override fun onFailure(
                                        call: Call<BaseOutParam>,
                                        t: Throwable
                                    ) {
                                        vHud.dismiss()
                                    }

                                })
                            }
                        }
                        // Hides the follow icon but keeps its layout space, so the row layout does
                        // not shift.
                        TYPE_MY_FOLLOWED -> {
                            vFollow.visibility = View.INVISIBLE
                        }
                        TYPE_FRIEND -> {
                            vFollow.setImageResource(R.drawable.ic_friend_red)
                        }
                    }
                }
            }
        vRecycler.adapter = mAdapter
    }

    @OnClick(R.id.vBack)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vBack -> finish()
        }
    }

    /**
     * Resets the page and empties the list before fetching, so old rows disappear at once. The
     * fetch itself is the same onLoadMore call.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 1
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        onLoadMore(refreshLayout)
    }

    /**
     * Chooses the endpoint by mType. All three branches handle the reply the same way: end both
     * indicators, then on code 200 replace mList with result.list. A null result shows a no-data
     * toast and leaves the list as it was, which is empty when reached through onRefresh.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        when (mType) {
            TYPE_VISITOR -> {
                App.req.getVisitorList(
                    App.userId,
                    App.gender,
                    App.lat,
                    App.lng,
                    App.cityId
                ).enqueue(object : Callback<RelationOutParam> {
                    override fun onResponse(
                        call: Call<RelationOutParam>,
                        response: Response<RelationOutParam>
                    ) {
                        // Both indicators are ended because this callback serves pull-to-refresh
                        // and load-more alike.
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                        val outParam = response.body() ?: return onFailure(call, HttpException(response))
                        if (outParam.code == 200) {
                            if (outParam.result == null) {
                                ToastUtils.showShort("暂无数据")
                                return
                            }
                            mList.clear()
                            // result.list is asserted non-null, so a non-null result whose list is
                            // null throws here.
                            mList.addAll(outParam.result!!.list!!)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showShort(outParam.msg)
                        }
                    }

                    override fun onFailure(call: Call<RelationOutParam>, t: Throwable) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                    }
                })
            }
            TYPE_FOLLOW_ME, TYPE_MY_FOLLOWED -> {
                // list kind: 1 for users I follow, 2 for users following me
                App.req.getFollowList(
                    App.userId,
                    if (TYPE_MY_FOLLOWED == mType) 1 else 2,
                    App.gender,
                    App.lat,
                    App.lng,
                    App.cityId
                ).enqueue(object : Callback<RelationOutParam> {
                    override fun onResponse(
                        call: Call<RelationOutParam>,
                        response: Response<RelationOutParam>
                    ) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                        val outParam = response.body() ?: return onFailure(call, HttpException(response))
                        if (outParam.code == 200) {
                            if (outParam.result == null) {
                                ToastUtils.showShort("暂无数据")
                                return
                            }
                            mList.clear()
                            mList.addAll(outParam.result!!.list!!)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showShort(outParam.msg)
                        }
                    }

                    override fun onFailure(call: Call<RelationOutParam>, t: Throwable) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                    }
                })
            }
            TYPE_FRIEND -> {
                App.req.getFriendList(
                    App.userId,
                    App.gender,
                    App.lat,
                    App.lng,
                    App.cityId
                ).enqueue(object : Callback<RelationOutParam> {
                    override fun onResponse(
                        call: Call<RelationOutParam>,
                        response: Response<RelationOutParam>
                    ) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                        val outParam = response.body() ?: return onFailure(call, HttpException(response))
                        if (outParam.code == 200) {
                            if (outParam.result == null) {
                                ToastUtils.showShort("暂无数据")
                                return
                            }
                            mList.clear()
                            mList.addAll(outParam.result!!.list!!)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showShort(outParam.msg)
                        }
                    }

                    override fun onFailure(call: Call<RelationOutParam>, t: Throwable) {
                        vRefresh.finishRefresh()
                        vRefresh.finishLoadMore()
                    }
                })
            }
        }
    }

    /**
     * Consecutive values from 0 to 3; they double as indices into relationTitleArray and as values
     * of the "type" extra.
     */
    companion object {
        const val TYPE_VISITOR = 0
        const val TYPE_FOLLOW_ME = TYPE_VISITOR + 1
        const val TYPE_MY_FOLLOWED = TYPE_FOLLOW_ME + 1
        const val TYPE_FRIEND = TYPE_MY_FOLLOWED + 1
    }
}
