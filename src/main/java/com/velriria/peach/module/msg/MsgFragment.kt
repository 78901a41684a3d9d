package com.velriria.peach.module.msg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.common.base.mvc.BaseMVCFragment
import com.velriria.peach.module.home.bean.RelationItem
import com.velriria.peach.module.home.bean.RelationOutParam
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.Date

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class MsgFragment : BaseMVCFragment(R.layout.fragment_msg) {
    /**
     * Built in initView; refreshList calls notifyDataSetChanged on it after rewriting
     * mConversationList.
     */
    private var mAdapter: CommonAdapter<Conversation>? = null
    private var mIndex = 0          // 当前选中的tab下标
    /**
     * Starts as vTab1 to match mIndex 0; onEvent also uses it as the view that posts work to the
     * UI thread.
     */
    private var vPreTab: LinearLayout? = null

    /**
     * Filled in initData in tab order, so a tab's position here is the value refreshList switches
     * on: vTab1 is 0 and vTab4 is 3.
     */
    private var mTabArray = ArrayList<LinearLayout>()
    /**
     * The adapter holds this same instance, so refreshList edits it in place and never replaces
     * it.
     */
    private val mConversationList = ArrayList<Conversation>()

    private var mFollowMeMap = hashMapOf<String, RelationItem>() // 关注过我的
    private var mMyFollowedMap = hashMapOf<String, RelationItem>() // 我关注过的

    override fun initView(contentView: View) {
        // Paired with unRegisterEventReceiver in onDestroyView, so onEvent is delivered only while
        // the view exists.
        JMessageClient.registerEventReceiver(this)
        view!!.findViewById<LinearLayout>(R.id.vTitleBar).apply {
            BarUtils.addMarginTopEqualStatusBarHeight(this)
        }
        vPreTab = view!!.findViewById(R.id.vTab1)

        mAdapter = object :
            CommonAdapter<Conversation>(thisActivity, R.layout.item_conversation, mConversationList) {
            override fun convert(holder: ViewHolder, t: Conversation, position: Int) {
                val vAvatar: ImageView = holder.itemView.findViewById(R.id.vAvatar)
                val vNickName: TextView = holder.itemView.findViewById(R.id.vNickName)
                val vTime: TextView = holder.itemView.findViewById(R.id.vTime)
                val vContent: TextView = holder.itemView.findViewById(R.id.vContent)
                val vUnread: TextView = holder.itemView.findViewById(R.id.vUnread)
                // Every conversation target is cast to UserInfo; a target of any other type would
                // throw here and in the refreshList filters.
                val info = t.targetInfo as UserInfo
                // With no avatar file the default drawable is shown; otherwise Picasso loads the
                // file and crops it to a circle.
                if (info.avatarFile == null) {
                    vAvatar.setImageResource(R.drawable.ic_man_normal)
                } else {
                    Picasso.get()
                        .load(info.avatarFile)
                        .transform(CropCircleTransformation())
                        .into(vAvatar)
                }
                // Falls back to the user name when the nickname is empty; the click handler below
                // repeats the same rule for the chat title.
                vNickName.text = if (!StringUtils.isEmpty(info.nickname)) info.nickname else info.userName.toString()
                val latestMessage = t.latestMessage
                // INVISIBLE rather than GONE, so the row keeps its height when there is no message
                // yet.
                if (latestMessage == null) {
                    vTime.visibility = View.INVISIBLE
                    vContent.visibility = View.INVISIBLE
                } else {
                    vTime.visibility = View.VISIBLE
                    vContent.visibility = View.VISIBLE
                    vTime.text = TimeUtils.date2String(Date(latestMessage.createTime))
                    val messageContent = latestMessage.content
                    if (messageContent is TextContent) {
                        vContent.text = messageContent.text
                    } else if (messageContent is ImageContent) {
                        // Only text, image and voice are covered; other content types show no
                        // text.
                        vContent.text = "[图片]"
                    } else if (messageContent is VoiceContent) {
                        vContent.text = "[语音]"
                    } else {
                        vContent.text = ""
                    }
                }
                // The badge shows the raw count, for example "3", and hides at zero.
                if (t.unReadMsgCnt > 0) {
                    vUnread.visibility = View.VISIBLE
                    vUnread.text = t.unReadMsgCnt.toString()
                } else {
                    vUnread.visibility = View.INVISIBLE
                }

                holder.itemView.setOnClickListener {
                    // Only these three conditions open the chat; every other tap falls through to
                    // the VIP purchase prompt.
                    if (App.vip > 1 || info.userName == "kefu" || info.userName == "messages") {
                        startActivity(
                            Intent(
                                thisActivity,
                                ChatActivity::class.java
                            ).putExtra("targetId", info.userName)
                                .putExtra(
                                    "nickName",
                                    if (!StringUtils.isEmpty(info.nickname)) info.nickname else info.userName.toString()
                                )
                        )
                    } else {
                        App.mainChatShowBuyVip(childFragmentManager)
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.vRecycler).apply {
            val layoutManager = LinearLayoutManager(thisActivity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            this.layoutManager = layoutManager
            adapter = mAdapter
        }
    }

    override fun initData(saveInstanceState: Bundle?) {
        mTabArray = arrayListOf(
            view!!.findViewById(R.id.vTab1),
            view!!.findViewById(R.id.vTab2),
            view!!.findViewById(R.id.vTab3),
            view!!.findViewById(R.id.vTab4)
        )
        // 先查找下关注、被关注列表，进行分类
        App.req.getFollowList(App.userId, 1, App.gender, App.lat, App.lng, App.cityId)
            .enqueue(object : Callback<RelationOutParam> {
                override fun onFailure(call: Call<RelationOutParam>, t: Throwable) {
                }

                override fun onResponse(call: Call<RelationOutParam>, response: Response<RelationOutParam>) {
                    // A response without a body is passed to onFailure, which does nothing, so the
                    // map simply stays empty.
                    val relationOutParam = response.body() ?: return onFailure(call, HttpException(response))
                    if (relationOutParam.code == 200) {
                        if (relationOutParam.result == null) {
                            return
                        }
                        relationOutParam.result!!.list!!.forEach {
                            // Keys join a prefix and the id: a type 1 item with user_id 42 is
                            // stored as "real42", any other type with that id as "fictitious42".
                            // refreshList looks these keys up with the conversation's userName.
                            mMyFollowedMap["${if (it.type == 1) "real" else "fictitious"}${it.user_id}"] = it
                        }
                    } else {
                        ToastUtils.showShort(relationOutParam.msg)
                    }
                }
            })
        // Type 2 fills mFollowMeMap. Neither response calls refreshList, so tabs 3 and 4 show the
        // new map contents only at the next refresh.
        App.req.getFollowList(App.userId, 2, App.gender, App.lat, App.lng, App.cityId)
            .enqueue(object : Callback<RelationOutParam> {
                override fun onFailure(call: Call<RelationOutParam>, t: Throwable) {
                }

                override fun onResponse(call: Call<RelationOutParam>, response: Response<RelationOutParam>) {
                    val relationOutParam = response.body() ?: return onFailure(call, HttpException(response))
                    if (relationOutParam.code == 200) {
                        if (relationOutParam.result == null) {
                            return
                        }
                        relationOutParam.result!!.list!!.forEach {
                            mFollowMeMap["${if (it.type == 1) "real" else "fictitious"}${it.user_id}"] = it
                        }
                    } else {
                        ToastUtils.showShort(relationOutParam.msg)
                    }
                }
            })
    }

    @OnClick(R.id.vTab1, R.id.vTab2, R.id.vTab3, R.id.vTab4)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vTab1, R.id.vTab2, R.id.vTab3, R.id.vTab4 -> {
                // Clears the old tab's highlight first. Clicking the already selected tab clears
                // it and then sets it again, so it stays selected.
                switchTabStyle(vPreTab, false)
                switchTabStyle(v as LinearLayout, true)
                vPreTab = v
                // Gives 0 to 3 for the four tabs because mTabArray holds them in that order.
                mIndex = mTabArray.indexOf(v)
                refreshList()
            }
        }
    }

    /**
     * 切换tab样式
     * @param tab           tab
     * @param isSelected    是否选中
     */
    private fun switchTabStyle(tab: LinearLayout?, isSelected: Boolean) {
        if (tab != null) {
            // Expects child 0 to be the label and child 1 the dot indicator.
            val text = tab.getChildAt(0)
            val dot = tab.getChildAt(1)
            if (isSelected) {
                text.isSelected = true
                dot.visibility = View.VISIBLE
            } else {
                text.isSelected = false
                dot.visibility = View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that messages received while away are shown.
        refreshList()
    }

    /**
     * Showing a hidden fragment does not call onResume, so the list is reloaded here when it
     * becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshList()
        }
    }

    fun onEvent(event: MessageEvent) {
        // Posted through a view so that the list and adapter are changed on the UI thread.
        vPreTab?.post { refreshList() }
    }

    private fun refreshList() {
        // Clears first and rebuilds from the SDK each time, so the tab filters never build on an
        // earlier result.
        mConversationList.clear()
        val conversationList = JMessageClient.getConversationList()
        if (conversationList != null) {
            when (mIndex) {
                // Case numbers follow mIndex: 0 all, 1 helpers, 2 my followed, 3 following me.
                0 -> mConversationList.addAll(conversationList)
                1 -> // 小助手
                    mConversationList.addAll(conversationList.filter {
                        val info = it.targetInfo as UserInfo
                        info.userName == "kefu" || info.userName == "messages"
                    })
                2 ->
                    mConversationList.addAll(conversationList.filter {
                        val info = it.targetInfo as UserInfo
                        // A conversation matches only when its userName equals a key built in
                        // initData, for example "real42".
                        mMyFollowedMap[info.userName] != null
                    })
                3 ->
                    mConversationList.addAll(conversationList.filter {
                        val info = it.targetInfo as UserInfo
                        mFollowMeMap[info.userName] != null
                    })
            }
            // With a null conversation list, mConversationList stays empty and the empty-tips view
            // keeps its previous visibility.
            mAdapter?.notifyDataSetChanged()

            // The empty hint is toggled only after a non-null SDK list has been filtered.
            if(mConversationList.isEmpty()){
                view!!.findViewById<LinearLayout>(R.id.vEmptyTips).visibility = View.VISIBLE
            }else{
                view!!.findViewById<LinearLayout>(R.id.vEmptyTips).visibility = View.INVISIBLE
            }
        } else mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Unregisters before super so no event posts a refresh against a view being torn down.
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroyView()
    }
}
