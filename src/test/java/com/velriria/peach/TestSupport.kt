package com.velriria.peach

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import cn.jpush.im.android.api.JMessageClient
import com.velriria.peach.common.App
import com.velriria.peach.common.SPK
import com.blankj.utilcode.util.SPUtils
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.PeachServer
import stubs.server.User

/** The backend replacement, one per test JVM, on the port of the app's base-URL setting. */
val server: PeachServer by lazy { PeachServer().start(18080) }

/** Runs the main looper until [done] holds (Retrofit answers arrive from another thread). */
fun waitFor(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Time moves on too, for animations (pull-to-refresh) and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The latest toast's text; ToastUtils shows it in a view of its own. */
fun toast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
    fun find(v: View?): TextView? = v as? TextView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(ShadowToast.getLatestToast()?.view)?.text?.toString()
}

fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

/** A guest, as after a fresh install; the App object outlives each test's Application. */
fun guest() {
    server
    // Robolectric doesn't create the manifest's providers; Picasso takes its context from its own.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    App.userId = 0L; App.vip = 1; App.gender = 0; App.isFillInfo = 0; App.cityId = 0L
    App.lat = null; App.lng = null; App.nickName = ""; App.avatarUrl = ""; App.phoneNum = ""
    JMessageClient.logout()
    // ButterKnife re-enables clicks from a main-looper post, which a previous test's looper reset drops.
    DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
}

/** A user's tap: ButterKnife ignores a second tap until the main looper has run. */
fun Activity.click(id: Int) = findViewById<View>(id).tap()

fun View.tap() {
    shadowOf(Looper.getMainLooper()).idle()
    check(performClick()) { "nothing handles a click on $this" }
    shadowOf(Looper.getMainLooper()).idle()
}

/** A registered user with a filled profile, made through the server's own endpoints. */
fun newUser(phone: String, sex: Int = 1, nick: String = "u$phone", lat: Double = 39.9, lon: Double = 116.4,
            birthday: Long = 631152000L, height: Int = 170, cityId: Int = 102, pwd: String = "secret"): User {
    val req = App.req
    req.sendVerifyCode(phone, 1).execute()
    val uid = req.register(1, phone, server.codes["$phone#1"]!!, pwd, lon, lat).execute().body()!!.result!!.uid
    req.fillInfo(uid, "uploads/a$uid.png", nick, birthday, height, sex, cityId, "hi from $nick", "工程师").execute()
    return server.users[uid]!!
}

/** Signs [u] in as the login screen would leave the session. */
fun signIn(u: User) {
    App.userId = u.uid; App.vip = server.vip(u); App.gender = u.sex ?: 0; App.cityId = u.cityId; App.phoneNum = u.phone
    SPUtils.getInstance().put(SPK.USER_ID, u.uid)
    SPUtils.getInstance().put(SPK.PHONE_NUM, u.phone)
}

inline fun <reified T : Activity> open(intent: Intent? = null): T =
    (if (intent == null) Robolectric.buildActivity(T::class.java) else Robolectric.buildActivity(T::class.java, intent))
        .setup().get()

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun <T : View> View.all(cls: Class<T>): List<T> = (if (cls.isInstance(this)) listOf(cls.cast(this)) else emptyList()) +
    ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList())

fun View.withText(text: String): View = all(TextView::class.java).first { it.text.toString() == text }

/** The dialog on top, as the user sees it. */
fun topDialog(): android.app.Dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.isShowing }

/** Picks option [index] in the picker on top and confirms. */
fun pickOption(index: Int) {
    val picker = topDialog().window!!.decorView
    picker.all(android.widget.NumberPicker::class.java).single().value = index
    picker.withText("确定").tap()
}

/** Picks a date in the date picker on top and confirms. */
fun pickDate(year: Int, month: Int, day: Int) {
    val picker = topDialog().window!!.decorView
    picker.all(android.widget.DatePicker::class.java).single().updateDate(year, month - 1, day)
    picker.withText("确定").tap()
}

/** A file on the device, as the picker would hand it over. */
fun deviceFile(name: String, bytes: ByteArray = byteArrayOf(1, 2, 3)): java.io.File =
    java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }

/** Answers the picker the activity opened last with these files. */
fun Activity.pickFiles(vararg files: java.io.File) {
    val started = shadowOf(this).nextStartedActivityForResult
    val media = ArrayList(files.map { f -> com.luck.picture.lib.entity.LocalMedia().apply { path = f.path; realPath = f.path } })
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, media))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Hands the result an activity finished with back to the one that started it. */
fun Activity.answer(child: Activity) {
    val started = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}
