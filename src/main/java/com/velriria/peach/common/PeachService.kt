/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one POST on a relative
 * path. Retrofit turns the arguments into form fields, or into one multipart part, and parses the
 * reply into the named result type. Calling a method sends nothing by itself: the returned Call
 * must be executed or enqueued, and each Call runs only once. Most requests carry the caller's
 * uid, and the location-aware lists take nullable latitude, longitude and city id, which Retrofit
 * leaves out of the form body when they are null.
 */
package com.velriria.peach.common

import com.velriria.peach.module.discover.bean.RecommendListOutParam
import com.velriria.peach.module.discover.bean.VideoAlbumOutParam
import com.velriria.peach.module.home.bean.AlbumOutParam
import com.velriria.peach.module.home.bean.CreateOrderOutParam
import com.velriria.peach.module.home.bean.RelationOutParam
import com.velriria.peach.module.home.bean.SlideCardOutParam
import com.velriria.peach.module.home.bean.UserDetailsOutParam
import com.velriria.peach.module.main.bean.AgreementOutParam
import com.velriria.peach.module.main.bean.BaseOutParam
import com.velriria.peach.module.main.bean.CityListOutParam
import com.velriria.peach.module.main.bean.LoginOutParam
import com.velriria.peach.module.main.bean.RegisterOutParam
import com.velriria.peach.module.main.bean.SendVerifyCodeOutParam
import com.velriria.peach.module.main.bean.UploadFileOutParam
import com.velriria.peach.module.my.bean.BlackListOutParam
import com.velriria.peach.module.my.bean.CheckAuthOutParam
import com.velriria.peach.module.my.bean.MyInfoOutParam
import com.velriria.peach.module.my.bean.VipOptionsOutParam
import com.velriria.peach.module.video.bean.ShortVideoOutParam
import java.math.BigDecimal
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PeachService {
    @POST("index/send_code")
    @FormUrlEncoded
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: Int): Call<SendVerifyCodeOutParam>

    @POST("index/login")
    @FormUrlEncoded
    fun login(
        @Field("type") type: Int, @Field("phone") phone: String,
        @Field("pwd") pwd: String
    ): Call<LoginOutParam>

    /**
     * Longitude is declared before latitude. Fields are matched by the names user_lon and
     * user_lat, so a caller passing (lat, lon) by position would swap them.
     */
    @POST("index/user_reg")
    @FormUrlEncoded
    fun register(
        @Field("type") type: Int,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("pwd") pwd: String,
        @Field("user_lon") lon: Double,
        @Field("user_lat") lat: Double
    ): Call<RegisterOutParam>

    /**
     * Both pwd and repwd are sent exactly as given; nothing here checks that they match.
     */
    @POST("index/forget_pwd")
    @FormUrlEncoded
    fun forgotPassword(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("pwd") pwd: String,
        @Field("repwd") repwd: String
    ): Call<BaseOutParam>

    @POST("index/city_list")
    @FormUrlEncoded
    fun getCityList(@Field("city_id") cityId: Int): Call<CityListOutParam>

    /**
     * Every parameter is non-null, so all nine fields are always sent, unlike editMyInfo, which
     * can omit some.
     */
    @POST("index/perfect_info")
    @FormUrlEncoded
    fun fillInfo(
        @Field("uid") uid: Long,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickname") nickname: String,
        @Field("birthday") birthday: Long,
        @Field("height") height: Int,
        @Field("sex") sex: Int,
        @Field("city_id") cityId: Int,
        @Field("self_info") selfInfo: String,
        @Field("occupation") occupation: String
    ): Call<BaseOutParam>

    @POST("index/agreement")
    @FormUrlEncoded
    fun agreement(@Field("type") type: String): Call<AgreementOutParam>

    @POST("api/checkAuth")
    @FormUrlEncoded
    fun checkAuth(@Field("uid") uid: Long): Call<CheckAuthOutParam>

    @POST("index/follow_list")
    @FormUrlEncoded
    fun getFollowList(
        @Field("uid") uid: Long,
        @Field("type") type: Int
    ): Call<SlideCardOutParam>

    /**
     * Uses the same path as the two-argument overload but returns RelationOutParam instead of
     * SlideCardOutParam, so the parser is chosen by which overload is called. A null lat, lon or
     * cityId is dropped from the body.
     */
    @POST("index/follow_list")
    @FormUrlEncoded
    fun getFollowList(
        @Field("uid") uid: Long,
        @Field("type") type: Int,
        @Field("sex") sex: Int,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?,
        @Field("city_id") cityId: Long?
    ): Call<RelationOutParam>

    @POST("index/follow_hx")
    @FormUrlEncoded
    fun getFriendList(
        @Field("uid") uid: Long,
        @Field("sex") sex: Int,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?,
        @Field("city_id") cityId: Long?
    ): Call<RelationOutParam>

    @POST("index/vistor_list")
    @FormUrlEncoded
    fun getVisitorList(
        @Field("uid") uid: Long,
        @Field("sex") sex: Int,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?,
        @Field("city_id") cityId: Long?
    ): Call<RelationOutParam>

    @POST("api/myvideo")
    @FormUrlEncoded
    fun getVideoAlbumList(
        @Field("uid") uid: Long,
        @Field("page") page: Int,
        @Field("number") number: Int
    ): Call<VideoAlbumOutParam>

    /**
     * uid, page and number are nullable and are left out when null, but sex is always sent.
     */
    @POST("api/video")
    @FormUrlEncoded
    fun getShortVideoList(
        @Field("uid") uid: Long?,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?,
        @Field("sex") sex: Int,
        @Field("page") page: Int?,
        @Field("number") number: Int?
    ): Call<ShortVideoOutParam>

    @POST("api/userShows")
    @FormUrlEncoded
    fun getAlbumList(
        @Field("uid") uid: Long,
        @Field("see_uid") seeUid: Long,
        @Field("page") page: Int,
        @Field("number") number: Int
    ): Call<AlbumOutParam>

    @POST("index/upload")
    @Multipart
    fun uploadFile(
        @Part file: MultipartBody.Part
    ): Call<UploadFileOutParam>

    @POST("api/authVideo")
    @FormUrlEncoded
    fun submitRealNameAuth(
        @Field("uid") uid: Long,
        @Field("video") video: String
    ): Call<BaseOutParam>

    @POST("api/sendShow")
    @FormUrlEncoded
    fun uploadImgUrlToAlbum(
        @Field("uid") uid: Long,
        @Field("show_img") showImg: String
    ): Call<BaseOutParam>


    /**
     * The video is sent as a path string already known to the caller, for example one returned by
     * uploadFile; the bytes are not uploaded here.
     */
    @POST("api/openVideo")
    @FormUrlEncoded
    fun uploadVideoUrlToAlbum(
        @Field("uid") uid: Long,
        @Field("path") path: String,
        @Field("content") content: String
    ): Call<BaseOutParam>

    @POST("index/user_info")
    @FormUrlEncoded
    fun getMyInfo(@Field("uid") uid: Long): Call<MyInfoOutParam>

    /**
     * The acting user goes in uid and the target user in user_id; the int type is passed through
     * unchanged.
     */
    @POST("api/follow")
    @FormUrlEncoded
    fun follow(
        @Field("uid") uid: Long,
        @Field("user_id") userId: Long,
        @Field("type") type: Int
    ): Call<BaseOutParam>

    @POST("index/add_feedback")
    @FormUrlEncoded
    fun feedback(@Field("uid") uid: Long, @Field("content") content: String): Call<BaseOutParam>

    @POST("index/deluser")
    @FormUrlEncoded
    fun unregister(@Field("uid") uid: Long): Call<BaseOutParam>

    /**
     * birthday, height and cityId are dropped from the body when null, while the string fields are
     * always sent. height is a Long here but an Int in fillInfo.
     */
    @POST("index/edit_info")
    @FormUrlEncoded
    fun editMyInfo(
        @Field("uid") uid: Long,
        @Field("nickname") nickname: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("birthday") birthday: Long?,
        @Field("height") height: Long?,
        @Field("city_id") cityId: Int?,
        @Field("self_info") selfInfo: String,
        @Field("occupation") occupation: String
    ): Call<BaseOutParam>

    @POST("api/blacklist")
    @FormUrlEncoded
    fun getBlackList(@Field("uid") uid: Long): Call<BlackListOutParam>

    @POST("api/soul")
    @FormUrlEncoded
    fun getRecommendList(@Field("uid") uid: Long): Call<RecommendListOutParam>

    @POST("api/tipoff")
    @FormUrlEncoded
    fun report(
        @Field("uid") uid: Long,
        @Field("user_id") userId: Long,
        @Field("reason") reason: String,
        @Field("evidence") evidence: String
    ): Call<BaseOutParam>

    @POST("api/getVip")
    fun getVipOptions(): Call<VipOptionsOutParam>

    /**
     * With Retrofit's default conversion the field is money.toString(), which keeps the scale; for
     * example, 30.00 is sent as "30.00".
     */
    @POST("api/createorder")
    @FormUrlEncoded
    fun createOrder(
        @Field("uid") uid: Long,
        @Field("type") type: Int,
        @Field("money") money: BigDecimal,
        @Field("payment_type") paymentType: Int
    ): Call<CreateOrderOutParam>

    @POST("api/index")
    @FormUrlEncoded
    fun getSlideCard(
        @Field("uid") uid: Long?,
        @Field("sex") sex: Int,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?,
        @Field("city_id") cityId: Long?
    ): Call<SlideCardOutParam>

    /**
     * Sends a single field whose whole format is built by the caller before this call.
     */
    @POST("api/refresh")
    @FormUrlEncoded
    fun refreshSlideCard(@Field("arr") refreshArr: String): Call<SlideCardOutParam>

    /**
     * The viewer's uid and the viewed see_uid are both required; the viewer's position is omitted
     * when null.
     */
    @POST("api/userDetail")
    @FormUrlEncoded
    fun getUserInfoDetails(
        @Field("uid") uid: Long,
        @Field("see_uid") seeUid: Long,
        @Field("user_lat") lat: Double?,
        @Field("user_lon") lon: Double?
    ): Call<UserDetailsOutParam>

    /**
     * The user is identified by the field user_id, not uid as in most other calls.
     */
    @POST("index/replacePhone")
    @FormUrlEncoded
    fun changePhoneNum(
        @Field("user_id") userId: Long, @Field("phone") phoneNum: String,
        @Field("code") verifyCode: String
    ): Call<BaseOutParam>
}
