/*
 * Declares the app's HTTP endpoints as Retrofit methods, and each one returns an Observable of
 * String, so callers get text rather than typed models. No request is sent until something
 * subscribes to the Observable. Most paths are relative and resolve against the base URL set in
 * Api. The first two entries start with a slash and carry a domain header. Some pairs share a
 * path: curriculumList is overloaded to take either one tag id or an array of ids, homePage and
 * homePageItem use the same endpoint, and so do getAppVersion and getVistionCode. Array query
 * parameters are sent by Retrofit as repeated keys.
 */
package com.mitario.lib_network.apiservice;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 所有API封装
 */
public interface ApiService{


    /**
     * The path starts with a slash, so Retrofit keeps only the scheme and host of the base URL and
     * drops its path. The fixed query values stay in the URL, and Retrofit appends opaque after
     * them, for example ...&level=0&opaque=abc, leaving opaque out if it is null. The domain line
     * is an ordinary request header. Retrofit does not change the host because of it, so any
     * switch of host depends on the OkHttp interceptor added in Api.
     */
    @GET("/fl/in/4224?partner_id=15&ptf=13314&level=0")
    @Headers({"domain:http://buring.tv.mi.com"})
    Observable<String> getXmChildrenData(@Query("opaque") String opaque);

    /**
     * 小米搜索
     */
    @GET("/movie/search?partner_id=15&&pageno=1&ptf=13315")
    @Headers({"domain:http://buring.tv.mi.com"})
    Observable<String> getXmSearchData(@Query("timestamp")long  timestamp,
                                       @Query("q") String q,
                                       @Query("searchtype") int searchtype,
                                       @Query("opaque") String opaque);


    /**
     * 问答内容
     */
    @GET("yuedaocms/app/question/info/{id}")
    Observable<String> getQuestionInfo(@Path("id") String id);

    /**
     * 词条听力内容
     */
    @GET("yuedaocms/app/threemodel/info/{id}")
    Observable<String> getThreeModelInfo(@Path("id") String id);

    /**
     * 答对积分
     * @param num
     */
    @POST("yuedaocms/app/question/answerPoints/{num}")
    Observable<String> answerPoints(@Path("num") int num);


    /**
     * 获取二维码
     * @param wxApps
     */
    @GET("yuedaocms/app/getQrCode")
    Observable<String> getQrCode(@Query("wxApps") String wxApps);


    /**
     * 订阅信息
     * @param userCode
     */
    @GET("yuedaocms/app/subscribeInfo")
    Observable<String> subscribeInfo(@Query("userCode") String userCode);


    @Multipart
    @POST("yuedaocms/app/utils/uploadLog")
    Observable<String> upLoadLog(@Part MultipartBody.Part body);


    /**
     * 领取接口
     */
    @GET("yuedaocms/app/member/receive")
    Observable<String> receive();

    /**
     * 获取后台界面是哪个版块的
     * @param pageId
     */
    @GET("yuedaocms/app/home/page")
    Observable<String> homePage(@Query("pageId") String pageId);

    /**
     * 删除全部app记录
     * @param groupType
     */
    @DELETE("yuedaocms/app/activity/deleteAllAppsHistory/{groupType}")
    Observable<String> deleteAllAppsHistory(@Path("groupType") int groupType);

    /**
     * 分页获取app记录
     * @param groupType
     * @param curPage
     * @param pageSize
     */
    @GET("yuedaocms/app/activity/getAppsHistoryPage/{groupType}")
    Observable<String> getAppsHistoryPage(@Path("groupType") int groupType,
                                    @Query("curPage") int curPage,
                                    @Query("pageSize") int pageSize);


    /**
     * 获取app记录
     * @param groupType
     */
    @GET("yuedaocms/app/activity/getAppsHistoryList/{groupType}")
    Observable<String> getAppsHistoryList(@Path("groupType") int groupType);

    /**
     * 上传app记录
     * @param groupType
     * @param body
     */
    @POST("yuedaocms/app/activity/setAppsHistoryData/{groupType}")
    Observable<String> setAppsHistoryData(@Path("groupType") int groupType,@Body RequestBody body);


    /**
     * 上传IP
     * @param body
     */
    @POST("yuedaocms/app/utils/saveUserIp")
    Observable<String> saveUserIp(@Body RequestBody body);

    /**
     * 获取版本信息
     * @param typeId
     */
    @GET("yuedaocms/app/version/info/{typeId}")
    Observable<String> getAppVersion(@Path("typeId") String typeId);

    /**
     * 获取屏保信息
     * @param id
     */
    @GET("yuedaocms/app/home/screensaverInfo")
    Observable<String> screensaverInfo(@Query("screensaverId") String id);

    /**
     * 获取版本信息
     * @param id
     */
    @GET("yuedaocms/app/version/info/{id}")
    Observable<String> getVistionCode(@Path("id") String id);

    /**
     * 删除记录
     * @param id
     * @param groupType
     */
    @DELETE("yuedaocms/app/curriculum/deleteCurriculumRecord/{id}")
    Observable<String> deleteCurriculumRecord(@Path("id") String id,@Query("groupType") int groupType);

    /**
     * 删除全部记录
     * @param groupType
     */
    @DELETE("yuedaocms/app/curriculum/deleteAllCurriculumRecord")
    Observable<String> deleteAllCurriculumRecord(@Query("groupType") int groupType);

    /**
     * 获取屏保信息列表
     * @param ids
     */
    @GET("yuedaocms/app/home/screensaverInfoList")
    Observable<String> screensaverInfoList(@Query("screensaverIds") String ids);

    /**
     * 记录启动次数
     * @param body
     */
    @POST("yuedaocms/app/utils/entranceCount")
    Observable<String> entranceCount(@Body RequestBody body);


    /**
     * 上传临时数据
     * @param body
     */
    @POST("yuedaocms/resourcesMgt/embeddedapps/setTempData/{type}")
    Observable<String> uploadHsData(@Path("type") int type,@Body RequestBody body);

    /**
     * 获取访客id
     */
    @GET("yuedaocms/app/getVisitorId")
    Observable<String> getVisitorId();

    /**
     * 登录
     * @param body
     */
    @POST("yuedaocms/app/login")
    Observable<String> login(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @GET("yuedaocms/app/getUserInfo")
    Observable<String> getUserInfo();

    /**
     * 获取菜单
     */
    @GET("yuedaocms/app/home/getMenu")
    Observable<String> getMenu();

    /**
     * 通过标签id或者内容id数组获取播放内容
     */
    @GET("yuedaocms/app/curriculum/list")
    Observable<String> curriculumList(@Query("curPage") int curPage, @Query("pageSize") int pageSize, @Query("tagIds")long tagIds);

    /**
     * 通过标签id或者内容id数组获取播放内容
     */
    @GET("yuedaocms/app/curriculum/list")
    Observable<String> curriculumList(@Query("curPage") int curPage, @Query("pageSize") int pageSize, @Query("curriculumIds")String[] curriculumIds);


    /**
     * 专辑信息查询
     * @param curriculumId
     * @param groupType
     */
    @GET("yuedaocms/app/curriculum/info/{curriculumId}")
    Observable<String> curriculumInfo(@Path("curriculumId")String curriculumId,@Query("groupType") int groupType);

    /**
     * 获取标签列表
     */
    @GET("yuedaocms/app/home/getTagList")
    Observable<String> getTagList(@Query("tagTypeId")long  tagTypeId);

    /**
     * 退出登录
     */
    @POST("yuedaocms/app/logout")
    Observable<String> logout();

    /**
     * 获取多个页面内容
     * @param ids
     */
    @GET("yuedaocms/app/home/pages")
    Observable<String> homePages(@Query("pageIds") String[] ids);

    /**
     * 获取页面内容
     * @param id
     */
    @GET("yuedaocms/app/home/page")
    Observable<String> homePageItem(@Query("pageId")String id);


    /**
     * 绘本信息查询
     * @param curPage
     * @param pageSize
     * @param curriculumId
     */
    @GET("yuedaocms/app/curriculum/getPictureBookInfo")
    Observable<String> getPictureBookInfo(@Query("curPage")long  curPage,
                                          @Query("pageSize")long  pageSize,
                                          @Query("curriculumId")String  curriculumId);

    /**
     * 获取绘本照片
     * @param srcUrl
     */
    @GET("yuedaocms/app/curriculum/getPictureBookUrl")
    Observable<String> getPictureBookUrl(@Query("srcUrl")String srcUrl);


    /**
     * 获取播放信息
     */
    @POST("yuedaocms/app/video/getPlayInfo")
    Observable<String> getPlayInfo(@Body RequestBody body);


    /**
     * 购买课程包
     */
    @POST("yuedaocms/app/order/purchaseCoursePackage")
    Observable<String> purchaseCoursePackage(@Query("placeOrderEntry") int placeOrderEntry,
                                             @Query("packageType")String packageType,
                                             @Query("curriculumId")String curriculumId);

    /**
     * 购买课程
     */
    @POST("yuedaocms/app/order/purchaseCourse")
    Observable<String> purchaseCourse(@Query("placeOrderEntry") int placeOrderEntry,
                                      @Query("curriculumId")String curriculumId);

    /**
     * 会员权益列表
     */
    @GET("yuedaocms/app/member/powerList")
    Observable<String> powerList();

    /**
     * 视频信息
     */
    @GET("yuedaocms/app/video/info/{curriculumId}/{videoId}")
    Observable<String> videoInfo(@Path("curriculumId") String curriculumId, @Path("videoId") long  videoId);

    /**
     * 资源信息
     */
    @GET("yuedaocms/app/video/resourceInfo/{id}")
    Observable<String> resourceInfoId(@Path("id") String id);

    /**
     * 上传观看时长
     */
    @POST("yuedaocms/app/video/videoLookTime")
    Observable<String> videoLookTime(@Body RequestBody body);


    /**
     * 收藏或取消收藏
     */
    @POST("yuedaocms/app/curriculum/collectionOrCancel")
    Observable<String> collectionOrCancel(@Query("curriculumId") String curriculumId,@Query("groupType") int groupType);

    /**
     * 分页获取播放记录
     */
    @GET("yuedaocms/app/curriculum/curriculumRecords")
    Observable<String> curriculumRecordsWithPageSize(@Query("curPage") long  curPage,@Query("pageSize") long  pageSize,@Query("groupType") int groupType);

    /**
     * 获取播放记录
     */
    @GET("yuedaocms/app/curriculum/curriculumRecords")
    Observable<String> curriculumRecords(@Query("groupType") int groupType);

    /**
     * 获取收藏列表
     */
    @GET("yuedaocms/app/curriculum/userCollectionList")
    Observable<String> userCollectionList(@Query("curPage") long  curPage,@Query("pageSize") long  pageSize,@Query("groupType") int groupType);


    /**
     * A bare GET with no arguments, so the request carries only the relative path plus whatever
     * headers the client adds. ActivitiesApi and FragmentApi both wrap it, and each sets the name
     * priceList.
     */
    @GET("yuedaocms/app/member/priceList")
    Observable<String> priceList();

    /**
     * Same shape as priceList. ActivitiesApi exposes it twice, as power and powerAct, which set
     * the same name but dispatch through different helpers; FragmentApi exposes it as power.
     */
    @GET("yuedaocms/app/member/power")
    Observable<String> power();
    /**
     * 确认订单
     */
    @POST("yuedaocms/app/order/confirm")
    Observable<String> confirm(@Query("product")String product,
                               @Query("placeOrderEntry")int placeOrderEntry,
                               @Query("entryCurriculumId")String entryCurriculumId,
                               @Query("productPriceListId")String productPriceListId);



    /**
     * 支付预下单
     */
    @POST("yuedaocms/app/pay/prepay")
    Observable<String> prepay(@Query("channel") String channel,
                              @Query("orderCode")String orderCode,
                              @Query("productDescription")String productDescription);

    /**
     * A POST with no body: channel and orderCode both go in the query string, for example
     * ...?channel=c&orderCode=o, and Retrofit leaves out any argument that is null. Each
     * subscription sends exactly one request and gets one response; nothing here repeats it.
     */
    @POST("yuedaocms/app/pay/orderPayQueryPolling")
    Observable<String> orderPayQuery(@Query("channel")String channel,
                                     @Query("orderCode")String orderCode);
    /**
     * 更新用户信息
     */
    @PUT("yuedaocms/app/updateUserInfo")
    Observable<String> updateUserinfo(@Body RequestBody body);

}
