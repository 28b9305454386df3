/*
 * Implements the contract by turning each presenter call into one network request and routing
 * every reply to the attached view. Each request method builds a fresh ActivitiesApi for activity
 * hosts, or a FragmentApi for fragment hosts, and passes this object as its HttpOnNextListener. It
 * stores that helper in api or fApi and starts the matching call, so replies can return through
 * onNext, with the raw body and a method tag, or through onError. onNext reads the envelope code
 * and chooses between mView.onSuccess, a re-login event or mView.onError. mView comes from
 * BasePresenter and is used without a null check, so a view must be in place before any reply is
 * handled.
 */
package com.mitario.lib_network.mvp.present;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.belbera.lib.log.AppLog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.mitario.commonlib.ReLoginEvent;
import com.mitario.commonlib.application.BaseApplication;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.lib_network.entity.BaseEntity;
import com.mitario.lib_network.mvp.api.ActivitiesApi;
import com.mitario.lib_network.mvp.api.FragmentApi;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.presenter.BasePresenter;
import com.mitario.lib_network.retrofit.exception.ApiException;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;
import com.mitario.lib_network.retrofit.utils.AppUtil;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * BasePresenter supplies mView, BaseContract.Presenter supplies the list of requests, and
 * HttpOnNextListener supplies the two reply callbacks.
 */
public class BasePresent extends BasePresenter<BaseContract.View> implements BaseContract.Presenter, HttpOnNextListener {
    /**
     * Holds the most recent activity-side helper. Every activity request overwrites it, so after a
     * new request starts, no earlier helper is referenced from here.
     */
    ActivitiesApi api;
    /**
     * Serves the same role for fragment hosts; activity and fragment requests each replace only
     * their own field.
     */
    FragmentApi fApi;

    /**
     * 请求成功回调
     *
     * @param resulte 返回结果
     * @param method  方法
     */
    @Override
    public void onNext(String resulte, String method) {
        // Parses only the shared BaseEntity envelope to read code and msg; the payload stays in
        // resulte and is handed on unparsed.
        BaseEntity entity = GsonTools.changeGsonToBean(resulte, BaseEntity.class);
        // Codes are compared as strings, with "200" and "0" both counting as success. A null code
        // fails every equals test here and ends in the last branch, which reports entity.getMsg().
        if (entity != null && ("200".equals(entity.getCode()) || "0".equals(entity.getCode()))) {
            mView.onSuccess(method, resulte);
        } else if (entity != null && "401".equals(entity.getCode())) {
            // The re-login event is posted before the view hears of the error, so a ReLoginEvent
            // subscriber can react while the screen only gets a message. For example, a body with
            // code "401" posts ReLoginEvent(true) and then calls onError with its msg.
            EventBus.getDefault().post(new ReLoginEvent(true));
            mView.onError(entity.getMsg());
        } else if (entity != null && "-401".equals(entity.getCode())) {
            // "-401" goes to onSuccess, not onError, so the screen receives the body under its
            // method tag and must inspect the code itself; unlike "401", no re-login event is
            // posted.
            mView.onSuccess(method, resulte);
        } else {
            // A body that is no JSON envelope reports as a parse error.
            mView.onError(entity == null ? "解析错误" : entity.getMsg());
        }
    }

    /**
     * 请求错误回调
     *
     * @param e      错误
     * @param method 方法
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onError(ApiException e, String method) {
        // Without network the failure is only logged, and the screen receives nothing for that
        // request.
        if (AppUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            // Joins the tag and the exception's display message; for example, method "login"
            // yields "method:login,,,," followed by that message.
            mView.onError("method:" + method + ",,,," + e.getDisplayMessage());
        } else {
            AppLog.logMsg("info", "当前网络不可用");
        }
    }

    @Override
    public void homePage(RxAppCompatActivity activity, String id) {
        // The pattern every request method follows: build a new helper around this listener and
        // the host, keep it in api, then start the call. A helper is never reused across calls.
        api = new ActivitiesApi(this, activity);
        api.homePage(id);
    }

    @Override
    public void homePage(RxFragment fragment, String id) {
        // Fragment hosts go through FragmentApi and the fApi field instead.
        fApi = new FragmentApi(this, fragment);
        fApi.homePage(id);
    }

    @Override
    public void homePages(RxAppCompatActivity activity, String[] ppageId) {
        api = new ActivitiesApi(this, activity);
        api.homePages(ppageId);
    }

    @Override
    public void homePageActs(Activity activity, String[] ppageId) {
        api = new ActivitiesApi(this, activity);
        // The plain-Activity overload calls homePagesAct on the helper rather than homePages.
        api.homePagesAct(ppageId);
    }

    @Override
    public void getMenu(Activity activity) {
        api = new ActivitiesApi(this, activity);
        api.getMenu();
    }

    @Override
    public void getTagList(Activity activity, long id) {
        api = new ActivitiesApi(this, activity);
        api.getTagList(id);
    }

    @Override
    public void homePageActsSeconds(Activity activity, String[] ppageId) {
        api = new ActivitiesApi(this, activity);
        api.homePageActsSeconds(ppageId);
    }

    @Override
    public void homePages(RxFragment fragment, String[] ppageId) {
        fApi = new FragmentApi(this, fragment);
        fApi.homePages(ppageId);
    }

    @Override
    public void login(RxAppCompatActivity activity, RequestBody requestBody) {
        // requestBody is forwarded untouched; no fields are added or checked here.
        api = new ActivitiesApi(this, activity);
        api.login(requestBody);
    }

    @Override
    public void homePageItem(RxAppCompatActivity activity, String showIds) {
        api = new ActivitiesApi(this, activity);
        api.homePageItem(showIds);
    }

    @Override
    public void homePageItem(RxFragment fragment, String showIds) {
        fApi = new FragmentApi(this, fragment);
        fApi.homePageItem(showIds);
    }

    @Override
    public void curriculumInfo(RxAppCompatActivity activity, String id, int forVip) {
        api = new ActivitiesApi(this, activity);
        api.curriculumInfo(id, forVip);

    }

    /**
     * Issues the same curriculumInfo request as curriculumInfo, with forVip passed through, tagged
     * curriculumInfoFromVip.
     */
    @Override
    public void curriculumInfoFromVip(RxAppCompatActivity activity, String id, int forVip) {
        api = new ActivitiesApi(this, activity);
        api.curriculumInfoFromVip(id, forVip);
    }

    @Override
    public void curriculumList(RxAppCompatActivity activity, int page, int size, String[] labelId) {
        api = new ActivitiesApi(this, activity);
        api.curriculumList(page, size, labelId);
    }

    public void curriculumList(RxAppCompatActivity activity, int page, int size, long labelId) {
        api = new ActivitiesApi(this, activity);
        api.curriculumList(page, size, labelId);
    }

    @Override
    public void resourceInfoId(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.resourceInfoId(id);
    }

    @Override
    public void resourceInfoIdFromVip(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.resourceInfoIdFromVip(id);
    }

    @Override
    public void videoInfo(RxAppCompatActivity activity, String id, long userId) {
        api = new ActivitiesApi(this, activity);
        api.videoInfo(id, userId);
    }

    @Override
    public void getPlayInfo(RxAppCompatActivity activity, RequestBody body) {
        api = new ActivitiesApi(this, activity);
        api.getPlayInfo(body);
    }

    @Override
    public void collectionOrCancel(RxAppCompatActivity activity, String applicationId, int applicationType) {
        api = new ActivitiesApi(this, activity);
        api.collectionOrCancel(applicationId, applicationType);
    }

    @Override
    public void curriculumRecords(RxFragment fragment, int forVip) {
        fApi = new FragmentApi(this, fragment);
        fApi.curriculumRecords(forVip);
    }

    @Override
    public void purchaseCoursePackage(RxAppCompatActivity activity, int type, String code, String password) {
        api = new ActivitiesApi(this, activity);
        api.purchaseCoursePackage(type, code, password);
    }

    @Override
    public void purchaseCourse(RxAppCompatActivity activity, int type, String code) {
        api = new ActivitiesApi(this, activity);
        api.purchaseCourse(type, code);
    }

    @Override
    public void powerList(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.powerList();
    }

    @Override
    public void userCollectionList(RxFragment fragment, long start, long end, int type) {
        fApi = new FragmentApi(this, fragment);
        fApi.userCollectionList(start, end, type);
    }

    @Override
    public void userCollectionList(RxAppCompatActivity activity, long start, long end, int type) {
        api = new ActivitiesApi(this, activity);
        api.userCollectionList(start, end, type);
    }

    @Override
    public void priceList(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.priceList();
    }

    @Override
    public void confirm(RxAppCompatActivity activity, String recordId, int isOfflineOrder, String realName, String mobile) {
        api = new ActivitiesApi(this, activity);
        api.confirm(recordId, isOfflineOrder, realName, mobile);
    }

    @Override
    public void prepay(RxAppCompatActivity activity, String orderNo, String payType, String channel) {
        api = new ActivitiesApi(this, activity);
        // The three strings pass through as given, and the outcome reaches the view tagged by the
        // helper's method name like any other request.
        api.prepay(orderNo, payType, channel);
    }

    @Override
    public void orderPayQuery(RxAppCompatActivity activity, String orderId, String payType) {
        api = new ActivitiesApi(this, activity);
        api.orderPayQuery(orderId, payType);
    }

    @Override
    public void getUserInfo(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.getUserInfo();
    }

    @Override
    public void power(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.power();
    }

    @Override
    public void power(Activity activity) {
        api = new ActivitiesApi(this, activity);
        // This plain-Activity form calls powerAct, while the RxAppCompatActivity and RxFragment
        // forms call power.
        api.powerAct();
    }

    @Override
    public void power(RxFragment fragment) {
        fApi = new FragmentApi(this, fragment);
        fApi.power();
    }

    @Override
    public void logout(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.logout();
    }

    @Override
    public void collectionList(RxAppCompatActivity activity, long start, long end, int type) {
        api = new ActivitiesApi(this, activity);
        api.collectionList(start, end, type);
    }

    @Override
    public void curriculumRecordsAct(RxAppCompatActivity activity, long start, long end, int type) {
        api = new ActivitiesApi(this, activity);
        api.curriculumRecordsAct(start, end, type);
    }

    @Override
    public void updateUserinfo(RxAppCompatActivity activity, RequestBody body) {
        api = new ActivitiesApi(this, activity);
        api.updateUserinfo(body);
    }

    @Override
    public void getPictureBookInfo(RxAppCompatActivity activity, long start, long end, String bookOrderNo) {
        api = new ActivitiesApi(this, activity);
        api.getPictureBookInfo(start, end, bookOrderNo);
    }

    @Override
    public void getPictureBookUrl(RxAppCompatActivity activity, String bookOrderNo) {
        api = new ActivitiesApi(this, activity);
        api.getPictureBookUrl(bookOrderNo);
    }

    @Override
    public void videoLookTime(RxAppCompatActivity activity, RequestBody body) {
        api = new ActivitiesApi(this, activity);
        api.videoLookTime(body);
    }

    @Override
    public void priceListF(RxFragment fragment) {
        fApi = new FragmentApi(this, fragment);
        // The contract's priceListF maps onto the helper's plain priceList.
        fApi.priceList();
    }

    @Override
    public void getVisitorId(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.getVisitorId();
    }

    @Override
    public void getQuestionsInfo(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.getQuestionInfo(id);
    }

    @Override
    public void getThreeModel(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.getThreeModelInfo(id);
    }

    @Override
    public void entranceCount(RxAppCompatActivity activity, RxFragment fragment, int entranceSort, String pageName, String plateName, String resourcesName) {
        // Unlike most methods, this one builds its JSON body here. It holds four keys, with
        // entranceSort stored as a number and the three names as strings; a null name is stored in
        // the map as it is.
        HashMap<String, Object> map = new HashMap<>();
        map.put("entranceSort", entranceSort);
        map.put("pageName", pageName);
        map.put("plateName", plateName);
        map.put("resourcesName", resourcesName);

        RequestBody body = MapToJsonUtil.MapToJSon(map);
        // activity wins when both hosts are given; only when activity is null is the fragment path
        // taken.
        if (activity != null) {
            api = new ActivitiesApi(this, activity);
            api.entranceCount(body);
        } else {
            fApi = new FragmentApi(this, fragment);
            fApi.entranceCount(body);
        }
    }

    @Override
    public void getAppVersion(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.getAppVersion(id);
    }

    @Override
    public void saveUserIp(RxAppCompatActivity activity, RequestBody body) {
        api = new ActivitiesApi(this, activity);
        api.saveUserIp(body);
    }

    @Override
    public void setAppsHistoryData(RxAppCompatActivity activity, int i, int openType, String imgUrl, Object date) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys come from differently named parameters: openType is stored under "appType", imgUrl
        // under "id" and date under "openData".
        map.put("appType", openType);
        map.put("id", imgUrl);
        map.put("openData", date);

        RequestBody body = MapToJsonUtil.MapToJSon(map);
        api = new ActivitiesApi(this, activity);
        // i is not part of the body and reaches the helper as its own first argument.
        api.setAppsHistoryData(i, body);
    }

    @Override
    public void getAppsHistoryList(RxAppCompatActivity activity, int appType) {
        api = new ActivitiesApi(this, activity);
        api.getAppsHistoryList(appType);
    }

    @Override
    public void getAppsHistoryPage(RxAppCompatActivity activity, int appType, int start, int size) {
        api = new ActivitiesApi(this, activity);
        api.getAppsHistoryPage(appType, start, size);
    }

    @Override
    public void deleteAllAppsHistory(RxAppCompatActivity activity, int type) {
        api = new ActivitiesApi(this, activity);
        api.deleteAllAppsHistory(type);
    }

    @Override
    public void screensaverInfo(RxAppCompatActivity activity, String id, String applicationId) {
        api = new ActivitiesApi(this, activity);
        api.screensaverInfo(id, applicationId);
    }

    @Override
    public void screensaverInfoList(RxAppCompatActivity activity, String id, String applicationId) {
        api = new ActivitiesApi(this, activity);
        api.screensaverInfoList(id, applicationId);
    }

    @Override
    public void getXmSearchData(RxAppCompatActivity activity, long start, String end, int worlds, String sort) {
        api = new ActivitiesApi(this, activity);
        api.getXmSearchData(start, end, worlds, sort);
    }

    @Override
    public void homeTabPage(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.homeTabPage(id);
    }

    @Override
    public void getXmChildrenData(RxFragment fragment, String id) {
        fApi = new FragmentApi(this, fragment);
        fApi.getXmChildrenData(id);
    }

    @Override
    public void uploadLog(RxAppCompatActivity activity, MultipartBody.Part file) {
        api = new ActivitiesApi(this, activity);
        // The multipart part is passed straight through, so its form name and media type are
        // whatever its builder set.
        api.uploadLog(file);
    }

    @Override
    public void receive(RxAppCompatActivity activity) {
        api = new ActivitiesApi(this, activity);
        api.receive();
    }

    @Override
    public void getQrCode(RxAppCompatActivity activity, String up) {
        api = new ActivitiesApi(this, activity);
        api.getQrCode(up);
    }

    @Override
    public void subscribeInfo(RxAppCompatActivity activity, String productId) {
        api = new ActivitiesApi(this, activity);
        api.subscribeInfo(productId);
    }

    @Override
    public void answerPoints(RxAppCompatActivity activity, int points) {
        api = new ActivitiesApi(this, activity);
        api.answerPoints(points);
    }

    @Override
    public void getVistionCode(RxAppCompatActivity activity, String id) {
        api = new ActivitiesApi(this, activity);
        api.getVistionCode(id);
    }

    @Override
    public void deleteCurriculumRecord(RxAppCompatActivity activity, String id, int forVip) {
        api = new ActivitiesApi(this, activity);
        // id and forVip are forwarded together, while deleteAllCurriculumRecord below takes only a
        // type.
        api.deleteCurriculumRecord(id, forVip);
    }

    @Override
    public void deleteAllCurriculumRecord(RxAppCompatActivity activity, int type) {
        api = new ActivitiesApi(this, activity);
        api.deleteAllCurriculumRecord(type);
    }


}
