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

/** Runs [action] while the server answers [path] with HTTP 500, until the app has taken that answer. */
fun serverFails(path: String, action: () -> Unit) {
    val before = server.failures
    server.failing += path
    ShadowToast.reset()
    try {
        action()
        waitFor("HTTP 500 on $path") { server.failures > before }
        settle()
    } finally {
        server.failing -= path
    }
}

/** Holds the server's replies (its handler takes the server's lock) while [action] runs, then lets them arrive. */
fun repliesAfter(action: () -> Unit) {
    synchronized(server) { action() }
    settle(500)
}

/** Runs the main looper for [ms] of real time, for replies that show nothing. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    waitFor { System.currentTimeMillis() > end }
}

const val REQ_FAIL = "网络请求失败"

/** A guest, as after a fresh install; the App object outlives each test's Application. */
fun guest() {
    with(server) {
        listOf(users, codes, blocks, files, profiles).forEach { it.clear() }
        listOf(follows, visits, albums, videos, orders, feedbacks, reports, messages).forEach { it.clear() }
    }
    // Robolectric doesn't create the manifest's providers; Picasso takes its context from its own.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    App.userId = 0L; App.vip = 1; App.gender = 0; App.isFillInfo = 0; App.cityId = 0L
    App.lat = null; App.lng = null; App.nickName = ""; App.avatarUrl = ""; App.phoneNum = ""
    JMessageClient.logout()
    // ButterKnife re-enables clicks from a main-looper post, which a previous test's looper reset drops.
    DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    pickerReady()
}

/** The picker ignores a second opening within 800 ms of real time, whichever screen or test made the first. */
fun pickerReady() =
    com.luck.picture.lib.tools.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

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
    App.userId = u.uid; App.vip = server.vip(u); App.cityId = u.cityId; App.phoneNum = u.phone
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

/** The showing dialog that holds view [id]. */
fun dialogWith(id: Int): android.app.Dialog =
    org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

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
fun Activity.pickFiles(vararg files: java.io.File) =
    pickMedia(*files.map { f -> com.luck.picture.lib.entity.LocalMedia().apply { path = f.path; realPath = f.path } }.toTypedArray())

/** Answers the picker the activity opened last with these picks. */
fun Activity.pickMedia(vararg picks: com.luck.picture.lib.entity.LocalMedia) {
    val started = shadowOf(this).nextStartedActivityForResult
    val media = ArrayList(picks.toList())
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, media))
    shadowOf(Looper.getMainLooper()).idle()
    pickerReady()
}

/** Hands the result an activity finished with back to the one that started it. */
fun Activity.answer(child: Activity) {
    val started = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Pays for VIP the only way this machine allows: a test marks the user's order paid in the server. */
fun makeVip(u: User) {
    App.req.createOrder(u.uid, 1, java.math.BigDecimal(30), 2).execute()
    server.orders.last { it.uid == u.uid }.paid = true
    if (App.userId == u.uid) App.vip = server.vip(u)
}

/** Row [i] of a list, laid out as on a phone screen. */
fun androidx.recyclerview.widget.RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    scrollToPosition(i)
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The location permission the way the screens ask for it, and a fix the platform reports. */
fun grantLocation(lat: Double, lon: Double) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }
    shadowOf(app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager).simulateLocation(fix)
}

/** The buy-VIP sheet, if one is showing over [activity]. */
fun buyVipSheet(activity: androidx.fragment.app.FragmentActivity): com.velriria.peach.module.main.BuyVipBottomDialog? {
    shadowOf(Looper.getMainLooper()).idle()
    fun search(fm: androidx.fragment.app.FragmentManager): com.velriria.peach.module.main.BuyVipBottomDialog? =
        fm.fragments.filterIsInstance<com.velriria.peach.module.main.BuyVipBottomDialog>().firstOrNull()
            ?: fm.fragments.firstNotNullOfOrNull { if (it.isAdded) search(it.childFragmentManager) else null }
    return search(activity.supportFragmentManager)
}

/** A horizontal fling across [this], right to left. */
fun View.swipeLeft() {
    waitFor("laid out") { width > 0 }
    val t = android.os.SystemClock.uptimeMillis()
    val y = height / 2f
    for ((action, x) in listOf(android.view.MotionEvent.ACTION_DOWN to width * 0.9f,
            android.view.MotionEvent.ACTION_MOVE to width * 0.5f, android.view.MotionEvent.ACTION_UP to width * 0.05f)) {
        dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The user answers "deny" on the permission screen that utilcode opened. */
fun denyPermissionRequest() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val request = generateSequence { shadowOf(app).nextStartedActivity }
        .first { it.component?.className == com.blankj.utilcode.util.UtilsTransActivity::class.java.name }
    val screen = Robolectric.buildActivity(com.blankj.utilcode.util.UtilsTransActivity::class.java, request).setup().get()
    val asked = shadowOf(screen).lastRequestedPermission
    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        IntArray(asked.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether pulling up still loads another page. */
val com.scwang.smart.refresh.layout.SmartRefreshLayout.loadsMore: Boolean
    get() = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore")
        .apply { isAccessible = true }.getBoolean(this)

private val http = okhttp3.OkHttpClient()

/** The other side of a chat: a call to the IM relay of the server replacement, as another device makes it. */
fun relay(path: String, vararg fields: Pair<String, String>): String {
    val form = okhttp3.FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
    return http.newCall(okhttp3.Request.Builder().url("http://localhost:18080/$path").post(form).build()).execute().body!!.string()
}

/** Another device uploads a file; answers its path on the server. */
fun relayUpload(bytes: ByteArray): String {
    val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
        .addFormDataPart("file", "f.bin", okhttp3.RequestBody.Companion.run { bytes.toRequestBody(null) }).build()
    val answer = http.newCall(okhttp3.Request.Builder().url("http://localhost:18080/index/upload").post(body).build()).execute().body!!.string()
    return org.json.JSONObject(answer).getJSONObject("result").getString("url")
}

/** Logs [u] into the IM replacement, as LoginActivity does. */
fun imLogin(u: User) {
    JMessageClient.login("real${u.uid}", "123456", null)
    waitFor("IM login") { JMessageClient.getMyInfo()?.userName == "real${u.uid}" }
}
