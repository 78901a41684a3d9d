/*
 * Sets up relations through direct App.req calls, then opens RelationActivity once per list type
 * and checks its title, names and follow icon. me and friend follow each other, me follows
 * followed, visitor fetches me's details, and gone follows me both ways and then unregisters, so
 * gone must appear in no list. me is made VIP before any list opens.
 */
package com.velriria.peach.module.my

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velriria.peach.R
import com.velriria.peach.common.App
import com.velriria.peach.guest
import com.velriria.peach.makeVip
import com.velriria.peach.newUser
import com.velriria.peach.open
import com.velriria.peach.row
import com.velriria.peach.server
import com.velriria.peach.signIn
import com.velriria.peach.tap
import com.velriria.peach.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Visitors, followers, followed and friends; a friend who unregistered leaves every list. */
@RunWith(RobolectricTestRunner::class)
class RelationTest {
    @Test
    fun eachListShowsItsUsersAndVisitorsCanBeFollowed() {
        guest()
        val me = newUser("13000000000", sex = 1)
        val friend = newUser("13000000001", sex = 2, nick = "好友", height = 158)
        val visitor = newUser("13000000002", sex = 2, nick = "访客")
        val followed = newUser("13000000003", sex = 2, nick = "关注的")
        App.req.follow(me.uid, friend.uid, 1).execute()
        App.req.follow(friend.uid, me.uid, 1).execute()
        App.req.follow(me.uid, followed.uid, 1).execute()
        // Fetching me's details as visitor is what puts visitor in me's visitor list.
        App.req.getUserInfoDetails(visitor.uid, me.uid, null, null).execute()
        val gone = newUser("13000000004", sex = 2, nick = "已注销")
        App.req.follow(me.uid, gone.uid, 1).execute()
        App.req.follow(gone.uid, me.uid, 1).execute()
        App.req.unregister(gone.uid).execute()
        signIn(me)
        makeVip(me)

        fun list(type: Int): Pair<RelationActivity, RecyclerView> {
            val a = open<RelationActivity>(Intent().putExtra("type", type))
            // The title must be relationTitleArray indexed by the type constant.
            assertEquals(a.resources.getStringArray(R.array.relationTitleArray)[type], a.findViewById<TextView>(R.id.vTitle).text.toString())
            val rows = a.findViewById<RecyclerView>(R.id.vRecycler)
            // The wait needs at least one row, so each list opened here is expected to be
            // non-empty.
            waitFor("list $type") { rows.adapter!!.itemCount > 0 }
            return a to rows
        }
        fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.vName).text.toString() }

        val (_, visitors) = list(RelationActivity.TYPE_VISITOR)
        assertEquals(listOf("访客"), visitors.names())
        val follow = visitors.row(0).findViewById<ImageView>(R.id.vFollow)
        assertFalse(follow.isSelected)
        // Tapping follow selects the icon once the server has stored the pair (me, visitor).
        follow.tap()
        waitFor("followed") { follow.isSelected }
        assertTrue((me.uid to visitor.uid) in server.follows)

        val (_, followers) = list(RelationActivity.TYPE_FOLLOW_ME)
        assertEquals(listOf("好友"), followers.names())
        // The info line must be 女, an age, 158CM, any text and 工程师, joined by slashes; the mutual
        // follow shows a selected icon.
        assertTrue(followers.row(0).findViewById<TextView>(R.id.vInfo).text.matches(Regex("女/\\d+岁/158CM/.+/工程师")))
        assertTrue(followers.row(0).findViewById<View>(R.id.vFollow).isSelected)

        val (_, mine) = list(RelationActivity.TYPE_MY_FOLLOWED)
        // Order is not fixed, so the names compare as a set; visitor is here after the follow
        // above, and gone is absent.
        assertEquals(setOf("好友", "关注的", "访客"), mine.names().toSet())
        assertEquals(View.INVISIBLE, mine.row(0).findViewById<View>(R.id.vFollow).visibility)

        val (_, friends) = list(RelationActivity.TYPE_FRIEND)
        assertEquals(listOf("好友"), friends.names())
        val icon = friends.row(0).findViewById<ImageView>(R.id.vFollow).drawable
        // A friend row uses ic_friend_red, checked through the resource id the drawable shadow
        // records.
        assertEquals(R.drawable.ic_friend_red, shadowOf(icon).createdFromResId)
    }
}
