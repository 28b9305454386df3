/*
 * Declares the pair of interfaces that connect a network-backed screen to its presenter. A screen
 * implements View and receives each reply as a raw string, keyed by the name of the request that
 * produced it. A Presenter implementation turns each call below into one request. Most requests
 * are offered per host type: an RxAppCompatActivity, an RxFragment or a plain Activity. Every
 * Presenter method is void, so results come back only through the View callbacks and never as
 * return values.
 */
package com.mitario.lib_network.mvp.contract;

import android.app.Activity;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.mitario.commonlib.interf.IPresenter;
import com.mitario.commonlib.interf.IView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no state of its own; it only groups the two nested interfaces, so a screen and its
 * presenter refer to them as BaseContract.View and BaseContract.Presenter.
 */
public class BaseContract {
    public interface View extends IView {
        /**
         * method is the tag of the request that succeeded, and data is the whole response body as
         * received rather than a parsed object, so a screen that issues several requests branches
         * on method and parses data itself.
         */
        void onSuccess(String method, String data);

        /**
         * Only a displayable text arrives here, with no request tag, so a screen with several
         * requests in flight cannot tell from this call alone which one failed.
         */
        void onError(String message);

        /**
         * isShow switches the indicator on or off, and message is the text shown with it.
         */
        void showLoading(boolean isShow, String message);

        void openActivity(Class<?> cls);

        /**
         * The Bundle, named date, carries extras for the started screen; the one-argument form
         * above starts it without any.
         */
        void openActivity(Class<?> cls, Bundle date);
    }

    /**
     * Typed on this contract's View through IPresenter. Each method starts a request and returns
     * at once, and its outcome arrives later through View.onSuccess or View.onError.
     */
    public interface Presenter extends IPresenter<View> {
        void homePage(RxAppCompatActivity activity, String id);

        void homePage(RxFragment fragment, String id);

        /**
         * Takes a plain Activity rather than an RxAppCompatActivity, as do homePageActs, getMenu,
         * getTagList and power(Activity), so these can be called from hosts outside that class.
         */
        void homePageActsSeconds(Activity activity, String[] ppageId);

        void homePages(RxAppCompatActivity activity, String[] ppageId);

        void homePageActs(Activity activity, String[] ppageId);

        void getMenu(Activity activity);

        void getTagList(Activity activity, long id);

        void homePages(RxFragment fragment, String[] ppageId);

        /**
         * The credentials arrive already encoded as a RequestBody, so building that body is the
         * caller's job.
         */
        void login(RxAppCompatActivity activity, RequestBody requestBody);

        void homePageItem(RxAppCompatActivity activity, String showIds);

        void homePageItem(RxFragment fragment, String showIds);

        void curriculumInfo(RxAppCompatActivity activity, String id, int forVip);

        /**
         * 商品信息
         */
        void curriculumInfoFromVip(RxAppCompatActivity activity, String id, int forVip);

        void curriculumList(RxAppCompatActivity activity, int page, int size, String[] labelId);

        void resourceInfoId(RxAppCompatActivity activity, String id);

        void getThreeModel(RxAppCompatActivity activity, String id);

        /**
         * vip专区
         */
        void resourceInfoIdFromVip(RxAppCompatActivity activity, String i);

        void videoInfo(RxAppCompatActivity activity, String id, long time);

        void getPlayInfo(RxAppCompatActivity activity, RequestBody body);

        void collectionOrCancel(RxAppCompatActivity activity, String applicationId, int applicationType);

        void curriculumRecords(RxFragment fragment, int forVip);

        void purchaseCoursePackage(RxAppCompatActivity activity, int type, String code, String password);

        void purchaseCourse(RxAppCompatActivity activity, int type, String code);

        void powerList(RxAppCompatActivity activity);

        /**
         * Declared once per host type, like homePage, homePages, homePageItem and power, so the
         * same request can be started from either a fragment or an activity.
         */
        void userCollectionList(RxFragment fragment, long start, long end, int type);
        void userCollectionList(RxAppCompatActivity activity, long start, long end, int type);

        void priceList(RxAppCompatActivity activity);

        void confirm(RxAppCompatActivity activity, String recordId, int isOfflineOrder, String realName, String mobile);

        void prepay(RxAppCompatActivity activity, String orderNo, String payType, String channel);

        void orderPayQuery(RxAppCompatActivity activity, String orderId, String payType);

        void getUserInfo(RxAppCompatActivity activity);

        void power(RxAppCompatActivity activity);

        void power(Activity activity);

        void power(RxFragment fragment);

        void logout(RxAppCompatActivity activity);

        void collectionList(RxAppCompatActivity activity, long start, long end, int type);

        void curriculumRecordsAct(RxAppCompatActivity activity, long start, long end, int type);

        void updateUserinfo(RxAppCompatActivity activity, RequestBody body);

        void getPictureBookInfo(RxAppCompatActivity activity, long start, long end, String type);

        void getPictureBookUrl(RxAppCompatActivity activity, String type);

        void videoLookTime(RxAppCompatActivity activity, RequestBody body);

        /**
         * Fragment form of priceList, declared under its own name instead of as an overload.
         */
        void priceListF(RxFragment fragment);

        void getVisitorId(RxAppCompatActivity activity);

        void getQuestionsInfo(RxAppCompatActivity activity, String id);

        /**
         * Takes both hosts at once: the implementation uses activity when it is non-null and
         * otherwise uses fragment, so callers pass the host they have and null for the other.
         */
        void entranceCount(RxAppCompatActivity activity, RxFragment fragment, int entranceSort, String pageName, String plateName, String resourcesName);

        void getAppVersion(RxAppCompatActivity activity, String id);

        void receive(RxAppCompatActivity activity);

        void getQrCode(RxAppCompatActivity activity, String up);

        void subscribeInfo(RxAppCompatActivity activity, String productId);

        void answerPoints(RxAppCompatActivity activity, int points);

        void getVistionCode(RxAppCompatActivity activity, String id);

        void getXmSearchData(RxAppCompatActivity activity, long start, String end, int worlds, String sort);

        void screensaverInfo(RxAppCompatActivity activity, String id, String applicationId);

        void screensaverInfoList(RxAppCompatActivity activity, String id, String applicationId);

        /**
         * The implementation packs openType, imgUrl and date into one JSON body, while i is passed
         * to the request separately.
         */
        void setAppsHistoryData(RxAppCompatActivity activity, int i, int openType, String imgUrl, Object date);

        void getAppsHistoryList(RxAppCompatActivity activity, int appType);

        void getAppsHistoryPage(RxAppCompatActivity activity, int appType, int start, int end);

        void deleteCurriculumRecord(RxAppCompatActivity activity, String id, int forVip);

        void deleteAllCurriculumRecord(RxAppCompatActivity activity, int type);

        void deleteAllAppsHistory(RxAppCompatActivity activity, int type);

        void homeTabPage(RxAppCompatActivity activity, String homeModelNo);

        void getXmChildrenData(RxFragment fragment, String id);

        /**
         * The only method taking a multipart part; the other bodies are RequestBody values or
         * plain parameters.
         */
        void uploadLog(RxAppCompatActivity activity, MultipartBody.Part file);

        void saveUserIp(RxAppCompatActivity activity, RequestBody body);
    }
}
