// Replacement for the app's backend (the real server can't be had here): every PeachService call, the
// IM relay of the JMessage replacement (im/*) and the uploaded files, on the JDK's HTTP server, with its
// state in memory. Start: see README (main below); tests start it in-process.
package stubs.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class User(val uid: Long, var phone: String, var pwd: String, var lat: Double?, var lon: Double?) {
    var nickname: String? = null
    var avatarUrl: String? = null
    var birthday: Long? = null
    var height: Int? = null
    var sex: Int? = null
    var cityId = 0L
    var selfInfo = ""
    var occupation = ""
    var perfect = 0
    var authVideo: String? = null
    var authState = 1
}

class Album(val id: Long, val uid: Long, val images: List<String>, val time: Long, var state: Int = 2)
class Video(val id: Long, val uid: Long, val path: String, val content: String, val time: Long, var state: Int = 2)
class Order(val id: Long, val uid: Long, val type: Int, val money: BigDecimal, val paymentType: Int, var paid: Boolean = false)
class ImMessage(val id: Long, val from: String, val to: String, val kind: String, val body: String, val duration: Int, val time: Long)
class Province(val id: Long, val name: String, val cities: List<City>)
class City(val id: Long, val name: String)
class Refused(val msg: String, val code: Int = 400) : Exception(msg)

class PeachServer {
    private val gson = Gson()
    val users = linkedMapOf<Long, User>()
    val codes = hashMapOf<String, String>()
    val follows = linkedSetOf<Pair<Long, Long>>()
    val blocks = linkedMapOf<Pair<Long, Long>, Long>()
    val visits = arrayListOf<Triple<Long, Long, Long>>()
    val albums = arrayListOf<Album>()
    val videos = arrayListOf<Video>()
    val orders = arrayListOf<Order>()
    val feedbacks = arrayListOf<Pair<Long, String>>()
    val reports = arrayListOf<Map<String, String>>()
    val files = hashMapOf<String, ByteArray>()
    val profiles = hashMapOf<String, MutableMap<String, String>>()
    val messages = arrayListOf<ImMessage>()
    /** Paths answered with HTTP 500, as a backend with a fault answers; set by tests. */
    val failing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    @Volatile var failures = 0
    private var nextId = 1L
    private var http: HttpServer? = null

    private fun <T> data(name: String, type: TypeToken<T>): T =
        gson.fromJson(javaClass.getResourceAsStream("/server/$name")!!.reader(Charsets.UTF_8), type.type)

    val provinces: List<Province> = data("cities.json", object : TypeToken<List<Province>>() {})
    val vipOptions: List<Map<String, Any>> = data("vip_options.json", object : TypeToken<List<Map<String, Any>>>() {})
    private val agreements: Map<String, String> = data("agreements.json", object : TypeToken<Map<String, String>>() {})

    fun start(port: Int): PeachServer {
        http = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange -> serve(exchange) }
            start()
        }
        return this
    }

    fun stop() = http?.stop(0)

    private fun now() = System.currentTimeMillis() / 1000

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val body = ex.requestBody.readBytes()
        if (path in failing) {
            failures++
            ex.sendResponseHeaders(500, -1)
            ex.close()
            return
        }
        if (ex.requestMethod == "GET") {
            val bytes = synchronized(this) { files[path] }
            ex.sendResponseHeaders(if (bytes == null) 404 else 200, if (bytes == null) -1 else bytes.size.toLong())
            bytes?.let { ex.responseBody.write(it) }
            ex.close()
            return
        }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val answer = try {
            val result = synchronized(this) {
                if (type.startsWith("multipart/")) upload(type, body) else handle(path, form(String(body, Charsets.UTF_8)))
            }
            mapOf("code" to 200, "msg" to (result as? Msg)?.text.orEmpty().ifEmpty { "成功" },
                "result" to (if (result is Msg) null else result))
        } catch (e: Refused) {
            mapOf("code" to e.code, "msg" to e.msg)
        }
        val out = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.write(out)
        ex.close()
    }

    /** An answer with a message and no result. */
    class Msg(val text: String)

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
        val (k, v) = it.split('=', limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun upload(type: String, body: ByteArray): Map<String, String> {
        val boundary = ("--" + type.substringAfter("boundary=").trim('"')).toByteArray(Charsets.ISO_8859_1)
        val text = String(body, Charsets.ISO_8859_1)
        val b = String(boundary, Charsets.ISO_8859_1)
        val part = text.split(b).firstOrNull { it.contains("name=\"file\"") } ?: throw Refused("请选择文件")
        val head = part.substringBefore("\r\n\r\n")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
        val url = "uploads/${nextId++}.${name.substringAfterLast('.', "bin")}"
        files[url] = content.toByteArray(Charsets.ISO_8859_1)
        return mapOf("url" to url)
    }

    private fun Map<String, String>.long(k: String) = this[k]?.toDoubleOrNull()?.toLong() ?: throw Refused("缺少参数$k")
    private fun Map<String, String>.int(k: String) = long(k).toInt()
    private fun Map<String, String>.str(k: String) = this[k] ?: throw Refused("缺少参数$k")
    private fun Map<String, String>.dbl(k: String) = this[k]?.toDoubleOrNull()

    private fun user(uid: Long) = users[uid] ?: throw Refused("用户不存在")

    private fun checkCode(phone: String, type: Int, code: String) {
        if (codes["$phone#$type"] != code) throw Refused("验证码错误")
        codes.remove("$phone#$type")
    }

    /**
     * Only a paid order gives 2, yet no route of this server sets paid, since no WeChat Pay or
     * Alipay payment notice ever reaches it, so everyone stays at 1 unless code in the same
     * process marks an order paid.
     */
    fun vip(u: User) = if (orders.any { it.uid == u.uid && it.paid }) 2 else 1

    private fun city(id: Long): Pair<Province, City>? =
        provinces.firstNotNullOfOrNull { p -> p.cities.firstOrNull { it.id == id }?.let { p to it } }

    private fun birth(u: User): Calendar? = u.birthday?.let {
        Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply { timeInMillis = it * 1000 }
    }

    fun age(u: User): Int? = birth(u)?.let { b ->
        val now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        var age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--
        age
    }

    fun constellation(u: User): String? = birth(u)?.let { b ->
        val names = listOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座")
        val starts = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
        val month = b.get(Calendar.MONTH)
        names[if (b.get(Calendar.DAY_OF_MONTH) < starts[month]) month else (month + 1) % 12]
    }

    /** Whole kilometres between two points; 0 when either is unknown. */
    fun distance(lat1: Double?, lon1: Double?, lat2: Double?, lon2: Double?): Int {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) return 0
        val r = Math.toRadians(1.0)
        val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
        return (2 * 6371 * asin(sqrt(h))).toInt()
    }

    private fun blocked(a: Long, b: Long) = (a to b) in blocks || (b to a) in blocks

    /** A user as the cards, details and video feed describe them, seen by `viewer` from a location. */
    private fun card(u: User, viewer: Long, lat: Double?, lon: Double?): MutableMap<String, Any?> {
        val place = city(u.cityId)
        return mutableMapOf(
            "user_id" to u.uid, "nickname" to u.nickname, "avatarUrl" to u.avatarUrl, "sex" to u.sex,
            "age" to age(u), "height" to u.height, "constellation" to constellation(u), "occupation" to u.occupation,
            "self_info" to u.selfInfo, "city" to place?.second?.name, "province" to place?.first?.name,
            "distance" to distance(lat, lon, u.lat, u.lon), "follow" to if ((viewer to u.uid) in follows) 1 else 0,
            "video" to u.authVideo, "video_state" to u.authState, "vip" to vip(u), "state" to 1, "type" to 1
        )
    }

    private fun relation(u: User, viewer: Long, extra: Map<String, Any?>) = mapOf(
        "user_id" to u.uid, "nickname" to u.nickname, "avatarUrl" to u.avatarUrl, "sex" to u.sex, "age" to age(u),
        "height" to u.height, "constellation" to constellation(u), "occupation" to u.occupation, "type" to 1,
        "follow" to if ((viewer to u.uid) in follows) 1 else 0
    ) + extra

    /** Other users with a filled profile, of the other sex than `sex` (any for 0), not blocked either way. */
    private fun candidates(viewer: Long, sex: Int) = users.values.filter {
        it.uid != viewer && it.perfect == 1 && (sex == 0 || it.sex != sex) && !blocked(viewer, it.uid)
    }

    private fun handle(path: String, f: Map<String, String>): Any? = when (path) {
        "index/send_code" -> {
            val phone = f.str("phone")
            val type = f.int("type")
            val exists = users.values.any { it.phone == phone }
            if (type == 2 && !exists) throw Refused("手机号未注册")
            if (type != 2 && exists) throw Refused("手机号已注册")
            val code = Random.nextInt(1000, 10000).toString()
            codes["$phone#$type"] = code
            println("verification code for $phone (type $type): $code")
            mapOf("code" to code.toInt())
        }
        "index/user_reg" -> {
            val phone = f.str("phone")
            if (users.values.any { it.phone == phone }) throw Refused("手机号已注册")
            checkCode(phone, 1, f.str("code"))
            val u = User(nextId++, phone, f.str("pwd"), f.dbl("user_lat"), f.dbl("user_lon"))
            users[u.uid] = u
            mapOf("uid" to u.uid)
        }
        "index/login" -> {
            val u = users.values.firstOrNull { it.phone == f["phone"] && it.pwd == f["pwd"] }
                ?: throw Refused("手机号或密码错误")
            mapOf("info" to mapOf("uid" to u.uid, "vip" to vip(u), "city_id" to u.cityId, "is_perfect" to u.perfect))
        }
        "index/forget_pwd" -> {
            val u = users.values.firstOrNull { it.phone == f["phone"] } ?: throw Refused("手机号未注册")
            if (f["pwd"].isNullOrEmpty() || f["pwd"] != f["repwd"]) throw Refused("两次输入的密码不一致")
            checkCode(u.phone, 2, f.str("code"))
            u.pwd = f.str("pwd")
            Msg("修改成功")
        }
        "index/replacePhone" -> {
            val u = user(f.long("user_id"))
            val phone = f.str("phone")
            if (users.values.any { it.phone == phone }) throw Refused("手机号已注册")
            checkCode(phone, 3, f.str("code"))
            u.phone = phone
            Msg("修改成功")
        }
        "index/city_list" -> {
            val id = f.long("city_id")
            val list = if (id == 0L) provinces.map { mapOf("id" to it.id, "name" to it.name) }
            else provinces.firstOrNull { it.id == id }?.cities ?: throw Refused("城市不存在")
            mapOf("list" to list)
        }
        "index/perfect_info", "index/edit_info" -> {
            val u = user(f.long("uid"))
            f["nickname"]?.let { u.nickname = it }
            f["avatarUrl"]?.let { u.avatarUrl = it }
            f.dbl("birthday")?.let { u.birthday = it.toLong() }
            f.dbl("height")?.let { u.height = it.toInt() }
            f.dbl("sex")?.let { u.sex = it.toInt() }
            f.dbl("city_id")?.let { u.cityId = it.toLong() }
            f["self_info"]?.let { u.selfInfo = it }
            f["occupation"]?.let { u.occupation = it }
            if (path == "index/perfect_info") u.perfect = 1
            Msg("保存成功")
        }
        "index/user_info" -> {
            val u = user(f.long("uid"))
            val place = city(u.cityId)
            mapOf("info" to mapOf(
                "address" to place?.let { "${it.first.name} ${it.second.name}" }, "age" to age(u),
                "avatarUrl" to u.avatarUrl, "birthday" to u.birthday, "city" to place?.second?.name,
                "constellation" to constellation(u), "height" to u.height, "nickname" to u.nickname,
                "self_info" to u.selfInfo, "occupation" to u.occupation, "sex" to u.sex, "vip" to vip(u)
            ))
        }
        "index/agreement" -> mapOf("content" to (agreements[f["type"]] ?: throw Refused("页面不存在")))
        "index/add_feedback" -> {
            feedbacks.add(user(f.long("uid")).uid to f.str("content"))
            Msg("提交成功")
        }
        "api/tipoff" -> {
            user(f.long("uid"))
            reports.add(f)
            Msg("举报成功")
        }
        "index/deluser" -> {
            val uid = user(f.long("uid")).uid
            users.remove(uid)
            follows.removeAll { it.first == uid || it.second == uid }
            Msg("注销成功")
        }
        "api/follow" -> {
            val pair = user(f.long("uid")).uid to user(f.long("user_id")).uid
            if (f.int("type") == 2) {
                if (blocks.remove(pair) != null) Msg("取消拉黑成功") else Msg("拉黑成功").also { blocks[pair] = now() }
            } else {
                if (follows.remove(pair)) Msg("取关成功") else Msg("关注成功").also { follows.add(pair) }
            }
        }
        "index/follow_list" -> {
            val uid = f.long("uid")
            val list = if (f.int("type") == 1) follows.filter { it.first == uid }.map { user(it.second) }
                .map { relation(it, uid, mapOf("fuser_id" to it.uid)) }
            else follows.filter { it.second == uid }.map { user(it.first) }.map { relation(it, uid, mapOf("fuser_id" to uid)) }
            mapOf("list" to list)
        }
        "index/follow_hx" -> {
            val uid = f.long("uid")
            mapOf("list" to follows.filter { it.first == uid && (it.second to uid) in follows }
                .map { relation(user(it.second), uid, mapOf("fuser_id" to it.second)) })
        }
        "index/vistor_list" -> {
            val uid = f.long("uid")
            mapOf("list" to visits.filter { it.second == uid && users.containsKey(it.first) }.sortedByDescending { it.third }
                .distinctBy { it.first }.map { relation(user(it.first), uid, mapOf("visuser_id" to it.first, "add_time" to it.third)) })
        }
        "api/blacklist" -> {
            val uid = f.long("uid")
            blocks.filter { it.key.first == uid && users.containsKey(it.key.second) }.map { (pair, time) ->
                val b = user(pair.second)
                mapOf("user_id" to uid, "fuser_id" to b.uid, "nickname" to b.nickname, "avatarUrl" to b.avatarUrl,
                    "add_time" to time, "follow_id" to 0, "type" to 1, "u_type" to 1)
            }
        }
        "api/index" -> {
            val uid = f.dbl("uid")?.toLong() ?: 0L
            candidates(uid, f.int("sex")).take(10).map { card(it, uid, f.dbl("user_lat"), f.dbl("user_lon")) }
        }
        "api/refresh" -> {
            val sent: List<Map<String, Any?>> = gson.fromJson(f.str("arr"), object : TypeToken<List<Map<String, Any?>>>() {}.type)
            val ids = sent.map { (it["user_id"] as Number).toLong() }.toSet()
            val sexes = sent.mapNotNull { (it["sex"] as? Number)?.toInt() }.toSet()
            users.values.filter { it.perfect == 1 && it.uid !in ids && (sexes.isEmpty() || it.sex in sexes) }
                .take(10).map { card(it, 0, null, null) }
        }
        "api/userDetail" -> {
            val uid = f.dbl("uid")?.toLong() ?: 0L
            val seen = user(f.long("see_uid"))
            if (users.containsKey(uid) && uid != seen.uid) visits.add(Triple(uid, seen.uid, now()))
            mapOf("users" to card(seen, uid, f.dbl("user_lat"), f.dbl("user_lon")),
                "shows" to albums.filter { it.uid == seen.uid }.sortedByDescending { it.id }
                    .map { mapOf("show_id" to it.id, "show_img" to it.images) })
        }
        "api/soul" -> {
            val uid = f.dbl("uid")?.toLong() ?: 0L
            candidates(uid, users[uid]?.sex ?: 0).shuffled().take(3).map {
                mapOf("user_id" to it.uid, "nickname" to it.nickname, "avatarUrl" to it.avatarUrl, "type" to 1)
            }
        }
        "api/userShows" -> {
            val see = f.long("see_uid")
            val number = f.int("number")
            albums.filter { it.uid == see }.sortedByDescending { it.id }.drop((f.int("page") - 1) * number).take(number).map {
                mapOf("show_id" to it.id, "user_id" to it.uid, "show_img" to it.images, "add_time" to it.time,
                    "edit_time" to null, "state" to it.state, "like" to 0, "like_num" to 0, "com_num" to 0, "times" to 0)
            }
        }
        "api/sendShow" -> {
            val u = user(f.long("uid"))
            albums.add(Album(nextId++, u.uid, f.str("show_img").split(',').filter { it.isNotEmpty() }, now()))
            Msg("发布成功")
        }
        "api/myvideo" -> {
            val uid = f.long("uid")
            val number = f.int("number")
            videos.filter { it.uid == uid }.sortedByDescending { it.id }.drop((f.int("page") - 1) * number).take(number).map {
                mapOf("video_id" to it.id, "user_id" to it.uid, "path" to it.path, "content" to it.content,
                    "state" to it.state, "create_time" to it.time, "update_time" to null)
            }
        }
        "api/openVideo" -> {
            val u = user(f.long("uid"))
            videos.add(Video(nextId++, u.uid, f.str("path"), f["content"] ?: "", now()))
            Msg("发布成功")
        }
        "api/video" -> {
            val uid = f.dbl("uid")?.toLong() ?: 0L
            val number = f.dbl("number")?.toInt() ?: 15
            val page = f.dbl("page")?.toInt() ?: 1
            val lat = f.dbl("user_lat")
            val lon = f.dbl("user_lon")
            val mine = candidates(uid, f.int("sex")).map { it.uid }.toSet()
            videos.filter { it.uid in mine && it.state == 2 }.sortedByDescending { it.id }.drop((page - 1) * number).take(number).map {
                val u = user(it.uid)
                card(u, uid, lat, lon).apply {
                    put("distance", get("distance").toString())
                    putAll(mapOf("video_id" to it.id, "path" to "http://localhost:${http!!.address.port}/${it.path}",
                        "content" to it.content, "create_time" to it.time, "update_time" to it.time, "top" to 0,
                        "user_lat" to u.lat?.toString(), "user_lon" to u.lon?.toString()))
                }
            }
        }
        "api/authVideo" -> {
            val u = user(f.long("uid"))
            u.authVideo = f.str("video")
            u.authState = 2
            Msg("提交成功")
        }
        "api/checkAuth" -> {
            val u = user(f.long("uid"))
            mapOf("card" to mapOf("idcardimg" to "", "state" to 1, "unidcardimg" to ""),
                "video" to mapOf("video_state" to u.authState, "videopath" to (u.authVideo ?: "")))
        }
        "api/getVip" -> vipOptions
        "api/createorder" -> {
            val u = user(f.long("uid"))
            val type = f.int("type")
            val option = vipOptions.getOrNull(type - 1) ?: throw Refused("套餐不存在")
            val money = f.str("money").toBigDecimal()
            if (money.compareTo(BigDecimal(option["money"].toString())) != 0) throw Refused("金额错误")
            val order = Order(nextId++, u.uid, type, money, f.int("payment_type"))
            orders.add(order)
            when (order.paymentType) {
                // The WeChat Pay fields are fixed placeholders with no computed signature, unlike
                // a real WeChat Pay request, which carries a signature made with the merchant key,
                // so no real payment can be opened from them.
                1 -> mapOf("weixin_pay" to mapOf("appid" to "wx-replacement", "partnerid" to "replacement",
                    "prepayid" to "order${order.id}", "noncestr" to Random.nextLong().toString(16),
                    "timestamp" to now(), "sign" to "unsigned"))
                // Unlike a real Alipay order string, this one carries no app id or signature, so
                // it only names the order and amount and cannot be paid through Alipay.
                2 -> mapOf("alipay_pay" to "out_trade_no=order${order.id}&total_amount=$money&subject=${option["vip_name"]}")
                else -> throw Refused("支付方式错误")
            }
        }
        "im/profile" -> {
            val profile = profiles.getOrPut(f.str("user")) { mutableMapOf() }
            f["nickname"]?.let { profile["nickname"] = it }
            f["avatar"]?.let { profile["avatar"] = it }
            // A user of the app (real<uid>) has its app nickname until the IM one is set.
            val uid = f.str("user").removePrefix("real").toLongOrNull()
            mapOf("user" to f["user"], "nickname" to (profile["nickname"] ?: uid?.let { users[it]?.nickname }),
                "avatar" to profile["avatar"])
        }
        "im/send" -> {
            val m = ImMessage(nextId++, f.str("from"), f.str("to"), f.str("kind"), f["body"] ?: "",
                f.dbl("duration")?.toInt() ?: 0, System.currentTimeMillis())
            messages.add(m)
            mapOf("id" to m.id, "time" to m.time)
        }
        "im/fetch" -> {
            val user = f.str("user")
            val after = f.long("after")
            messages.filter { it.id > after && (it.from == user || it.to == user) }.map {
                mapOf("id" to it.id, "from" to it.from, "to" to it.to, "kind" to it.kind, "body" to it.body,
                    "duration" to it.duration, "time" to it.time,
                    "from_nick" to profiles[it.from]?.get("nickname"), "from_avatar" to profiles[it.from]?.get("avatar"),
                    "to_nick" to profiles[it.to]?.get("nickname"), "to_avatar" to profiles[it.to]?.get("avatar"))
            }
        }
        else -> throw Refused("接口不存在", 404)
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 18080
    PeachServer().start(port)
    println("backend replacement listening on http://localhost:$port/")
}
