/*
 * Wraps ApiService endpoints for callers that run in an activity. Each public method sets a method
 * name on this instance through setMethod, then passes the endpoint's Observable to an
 * HttpManagerApi helper, either doHttpDealA or doHttpDealActivity. The ApiService proxy is static:
 * it is built once from the first instance's Retrofit, and every later instance shares it. Every
 * constructor turns caching off. Several methods call the same endpoint and differ only in the
 * name they set or the helper they use.
 */
package com.mitario.lib_network.mvp.api;

import android.app.Activity;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.mitario.lib_network.apiservice.ApiService;
import com.mitario.lib_network.retrofit.Api.HttpManagerApi;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ActivitiesApi extends HttpManagerApi {
    /**
     * Shared by all ActivitiesApi instances and kept apart from FragmentApi's own static proxy. It
     * stays null until the first constructor runs.
     */
    static ApiService service;

    public ActivitiesApi(HttpOnNextListener listener, RxAppCompatActivity context) {
        super(listener, context);
            // Both constructors turn caching off right after the base setup, so no instance of
            // this class keeps the base class's cache option.
            setCache(false);//不使用缓存
        // The first check skips the lock once the proxy exists. The second check, inside the lock,
        // makes sure two constructors racing here build only one proxy.
        if (ActivitiesApi.service == null) {
            synchronized (ActivitiesApi.class) {
                if (ActivitiesApi.service == null) {
                    ActivitiesApi.service = this.getRetrofit().create(ApiService.class);
                }
            }
        }
    }

    /**
     * Same setup for a plain Activity; the two constructors differ only in the context type they
     * hand to the base class.
     */
    public ActivitiesApi(HttpOnNextListener listener, Activity context) {
        super(listener, context);
        setCache(false);//不使用缓存
        if (ActivitiesApi.service == null) {
            synchronized (ActivitiesApi.class) {
                if (ActivitiesApi.service == null) {
                    ActivitiesApi.service = this.getRetrofit().create(ApiService.class);
                }
            }
        }
    }


    public void homePage(String id) {

        setMethod("homePage");
        doHttpDealA(service.homePage(id));
    }

    public void homePages(String[] id) {

        setMethod("homePages");
        // Retrofit sends each array element as a separate pageIds parameter, so {"a","b"} becomes
        // pageIds=a&pageIds=b.
        doHttpDealA(service.homePages(id));
    }
    public void homePagesAct(String[] id) {

        setMethod("homePages");
        // Same request and the same name as homePages, but dispatched through doHttpDealActivity.
        doHttpDealActivity(service.homePages(id));
    }




    public void getMenu() {

        setMethod("getMenu");
        doHttpDealActivity(service.getMenu());
    }

    public void getTagList(long tagId) {

        setMethod("getTagList");
        doHttpDealActivity(service.getTagList(tagId));
    }



    public void homePageActsSeconds(String[] id) {

        setMethod("homePageActsSeconds");
        // Calls the homePages endpoint again, but under its own name, separate from homePages and
        // homePagesAct.
        doHttpDealActivity(service.homePages(id));
    }

    public void login(RequestBody body) {

        setMethod("login");
        doHttpDealA(service.login(body));
    }

    public void logout() {

        setMethod("logout");
        doHttpDealA(service.logout());
    }


    public void homePageItem(String ids) {

        setMethod("homePageItem");
        doHttpDealA(service.homePageItem(ids));
    }

    public void curriculumList(int curPage, int pageSize, String[] curriculumIds) {

        setMethod("curriculumList");
        // In this overload each id becomes its own curriculumIds parameter. The long overload
        // below sends a single tagIds value to the same path instead.
        doHttpDealA(service.curriculumList(curPage, pageSize, curriculumIds));
    }

    public void curriculumList(int curPage, int pageSize, long tagIds) {

        setMethod("curriculumList");
        doHttpDealA(service.curriculumList(curPage, pageSize, tagIds));
    }

    public void curriculumInfo(String curriculumId,int groupType) {

        setMethod("curriculumInfo");
        doHttpDealA(service.curriculumInfo(curriculumId,groupType));
    }

    public void curriculumInfoFromVip(String curriculumId,int groupType) {

        setMethod("curriculumInfoFromVip");
        // Same request as curriculumInfo; only the name set here differs.
        doHttpDealA(service.curriculumInfo(curriculumId,groupType));
    }



    public void resourceInfoId(String id) {

        setMethod("resourceInfoId");
        doHttpDealA(service.resourceInfoId(id));
    }

    public void resourceInfoIdFromVip(String id) {

        setMethod("resourceInfoIdFromVip");
        // Same request as resourceInfoId, under a different name.
        doHttpDealA(service.resourceInfoId(id));
    }


    public void purchaseCoursePackage(int placeOrderEntry,String packageType,String curriculumId) {

        setMethod("purchaseCoursePackage");
        doHttpDealA(service.purchaseCoursePackage(placeOrderEntry,packageType,curriculumId));
    }

    public void purchaseCourse(int placeOrderEntry,String curriculumId) {

        setMethod("purchaseCourse");
        doHttpDealA(service.purchaseCourse(placeOrderEntry,curriculumId));
    }

    public void powerList() {

        setMethod("powerList");
        doHttpDealA(service.powerList());
    }


    public void videoInfo(String curriculumId, long videoId) {

        setMethod("videoInfo");
        doHttpDealA(service.videoInfo(curriculumId, videoId));
    }

    public void getPlayInfo(RequestBody body) {

        setMethod("getPlayInfo");
        doHttpDealA(service.getPlayInfo(body));
    }

    public void collectionOrCancel(String curriculumId,int groupType) {

        setMethod("collectionOrCancel");
        doHttpDealA(service.collectionOrCancel(curriculumId,groupType));
    }

    public void collectionOrCancel() {

        setMethod("getMenu");
        doHttpDealA(service.getMenu());
    }



    public void curriculumRecords(int groupType) {

        setMethod("curriculumRecords");
        doHttpDealA(service.curriculumRecords(groupType));
    }

    public void priceList() {

        setMethod("priceList");
        doHttpDealA(service.priceList());
    }

    public void confirm(String product,
                        int placeOrderEntry,String entryCurriculumId,
                        String productPriceListId) {

        setMethod("confirm");
        doHttpDealA(service.confirm(product,placeOrderEntry,entryCurriculumId,productPriceListId));
    }

    public void userCollectionList(long curPage,long pageSize,int groupType) {

        setMethod("userCollectionList");
        doHttpDealA(service.userCollectionList(curPage, pageSize,groupType));
    }

    public void prepay(String channel,
                       String orderCode,
                       String productDescription) {

        setMethod("prepay");
        doHttpDealA(service.prepay(channel,orderCode,productDescription));
    }

    public void orderPayQuery(String channel,
                              String orderCode){
        setMethod("orderPayQuery");
        doHttpDealA(service.orderPayQuery(channel,orderCode));
    }

    public void getUserInfo(){

        setMethod("getUserInfo");
        doHttpDealA(service.getUserInfo());
    }

    public void power() {

        setMethod("power");
        doHttpDealA(service.power());
    }
    public void powerAct() {

        setMethod("power");
        // Sets the same name as power but dispatches through doHttpDealActivity.
        doHttpDealActivity(service.power());
    }


    public void collectionList(long curPage, long pageSize, int groupType) {

        setMethod("collectionList");
        // Same endpoint and arguments as userCollectionList, under the name collectionList.
        doHttpDealA(service.userCollectionList(curPage, pageSize, groupType));
    }

        public void curriculumRecordsAct(long curPage,long pageSize,int groupType) {

        setMethod("curriculumRecordsAct");
        // Sends curPage, pageSize and groupType to the records endpoint. curriculumRecords sends
        // only groupType to the same path.
        doHttpDealA(service.curriculumRecordsWithPageSize(curPage, pageSize,groupType));
    }


    public void updateUserinfo(RequestBody body){

        setMethod("updateUserinfo");
        doHttpDealA(service.updateUserinfo(body));
    }

    public void getPictureBookInfo(long curPage, long pageSize, String curriculumId){
        setMethod("getPictureBookInfo");
        doHttpDealA(service.getPictureBookInfo(curPage, pageSize,curriculumId));
    }

    public void getPictureBookUrl(String srcUrl){
        setMethod("getPictureBookUrl");
        doHttpDealA(service.getPictureBookUrl(srcUrl));
    }

    public void videoLookTime(RequestBody body) {
        setMethod("videoLookTime");
        doHttpDealA(service.videoLookTime(body));
    }

    public void getVisitorId(){
        setMethod("getVisitorId");
        doHttpDealA(service.getVisitorId());
    }


    /**
     * 问答内容
     */
    public void getQuestionInfo(String id) {
        setMethod("getQuestionInfo");
        doHttpDealA(service.getQuestionInfo(id));
    }
    /**
     * 词条听力内容
     */
    public void getThreeModelInfo(String id) {
        setMethod("getThreeModelInfo");
        doHttpDealA(service.getThreeModelInfo(id));
    }

    /**
     * 记录启动次数
     */
    public void entranceCount(RequestBody body) {
        setMethod("entranceCount");
        doHttpDealA(service.entranceCount(body));
    }

    public void uploadHsData(int type, RequestBody body) {

        setMethod("uploadHsData");
        doHttpDealA(service.uploadHsData(type,body));
    }

     /**
     * 获取版本信息
     */
    public void getAppVersion(String typeId) {
        // The name set here is appVersion, which is not the method's own name.
        setMethod("appVersion");
        doHttpDealA(service.getAppVersion(typeId));
    }

    /**
     * 上传IP
     */
    public void saveUserIp(RequestBody body) {
        setMethod("saveUserIp");
        doHttpDealA(service.saveUserIp(body));
    }


    /**
     * 上传app记录
     * @param groupType
     */
    public void setAppsHistoryData(int groupType,RequestBody body) {
        setMethod("setAppsHistoryData");
        doHttpDealA(service.setAppsHistoryData(groupType,body));
    }


    /**
     * 获取app记录
     * @param groupType
     */
    public void getAppsHistoryList(int groupType) {
        setMethod("getAppsHistoryList");
        doHttpDealA(service.getAppsHistoryList(groupType));
    }

    /**
     * 分页获取app记录
     * @param groupType
     */
    public void getAppsHistoryPage(int groupType,int curPage,int pageSize) {
        setMethod("getAppsHistoryPage");
        doHttpDealA(service.getAppsHistoryPage(groupType,curPage,pageSize));
    }

    /**
     * 删除全部app记录
     * @param groupType
     */
    public void deleteAllAppsHistory(int groupType) {
        setMethod("deleteAllAppsHistory");
        doHttpDealA(service.deleteAllAppsHistory(groupType));
    }

    public void screensaverInfo(String id,String method) {

        // The caller supplies the name, so one screensaver request type can go out under several
        // caller-chosen names.
        setMethod(method);
        doHttpDealA(service.screensaverInfo(id));
    }


    public void screensaverInfoList(String ids,String method) {

        setMethod(method);
        // As with screensaverInfo, the caller chooses the name. ids travels as a single query
        // value.
        doHttpDealA(service.screensaverInfoList(ids));
    }

    public void getXmSearchData(long  timestamp, String q , int searchtype , String opaque) {

        setMethod("xmSearch");
        // Goes to the search endpoint that has its own slash-leading path and domain header, under
        // the name xmSearch.
        doHttpDealA(service.getXmSearchData(timestamp, q ,searchtype, opaque));
    }


    public void homeTabPage(String id) {

        setMethod("homeTabPage");
        // Same endpoint as homePage and homePageItem, under the name homeTabPage.
        doHttpDealA(service.homePage(id));
    }
    public void uploadLog(MultipartBody.Part mp) {

        setMethod("uploadLog");
        // The Part is sent as given, so it must already hold the field name and the file body.
        doHttpDealA(service.upLoadLog(mp));
    }

    public void receive() {

        setMethod("receive");
        doHttpDealA(service.receive());
    }
    public void getQrCode(String wxApps) {

        setMethod("getQrCode");
        doHttpDealA(service.getQrCode(wxApps));
    }


    public void subscribeInfo(String userCode) {

        setMethod("subscribeInfo");
        doHttpDealA(service.subscribeInfo(userCode));
    }

    /**
     * 答对积分
     */

    public void answerPoints(int num) {
        setMethod("answerPoints");
        doHttpDealA(service.answerPoints(num));
    }

    /**
     * 获取版本信息
     * @param id
     */
    public void getVistionCode(String id) {
        setMethod("getVistionCode");
        // Calls the same version endpoint as getAppVersion, under the name getVistionCode.
        doHttpDealA(service.getVistionCode(id));
    }

    public void deleteCurriculumRecord(String id,int groupType) {
        setMethod("deleteCurriculumRecord");
        doHttpDealA(service.deleteCurriculumRecord(id,groupType));
    }

    public void deleteAllCurriculumRecord(int groupType) {
        setMethod("deleteAllCurriculumRecord");
        doHttpDealA(service.deleteAllCurriculumRecord(groupType));
    }
}
