/*
 * Fragment-side counterpart of ActivitiesApi. It keeps its own static ApiService proxy, built once
 * from the first instance's Retrofit, and turns caching off in its constructor. Every method sets
 * a method name and then dispatches through doHttpDealF. It covers a subset of the same endpoints,
 * plus getXmChildrenData.
 */
package com.mitario.lib_network.mvp.api;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.mitario.lib_network.apiservice.ApiService;
import com.mitario.lib_network.retrofit.Api.HttpManagerApi;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;

import okhttp3.RequestBody;

/**
 * 这里全是fragment的 api
 */
public class FragmentApi extends HttpManagerApi {
    /**
     * Separate from ActivitiesApi.service, so each class builds its own proxy on first use.
     */
    static ApiService service;

    public FragmentApi(HttpOnNextListener listener, RxFragment context) {
        super(listener,context);
        setCache(false);//不使用缓存
        // The outer check skips locking once the proxy is built. The inner check keeps racing
        // constructors from building two proxies.
        if (FragmentApi.service == null) {
            synchronized (FragmentApi.class) {
                if (FragmentApi.service == null) {
                    FragmentApi.service = this.getRetrofit().create(ApiService.class);
                }
            }
        }
    }

    public void homePage(String id) {

        setMethod("homePage");
        doHttpDealF(service.homePage(id));
    }

    public void homePages(String[] id) {

        setMethod("homePages");
        doHttpDealF(service.homePages(id));
    }

    public void curriculumRecords(int groupType) {

        setMethod("curriculumRecords");
        doHttpDealF(service.curriculumRecords(groupType));
    }

    public void userCollectionList(long curPage,long pageSize,int groupType) {

        setMethod("userCollectionList");
        doHttpDealF(service.userCollectionList(curPage, pageSize,groupType));
    }

    public void priceList() {

        setMethod("priceList");
        doHttpDealF(service.priceList());
    }

    public void power() {

        setMethod("power");
        doHttpDealF(service.power());
    }

    public void logout() {

        setMethod("logout");
        doHttpDealF(service.logout());
    }


    public void  homePageItem(String ids) {

        setMethod("homePageItem");
        doHttpDealF(service.homePageItem(ids));
    }

    public void entranceCount(RequestBody body) {
        setMethod("entranceCount");
        doHttpDealF(service.entranceCount(body));
    }

    public void getXmChildrenData(String opaque){
        setMethod("xmChildren");
        // Uses the children-list endpoint, whose slash-leading path and domain header set it apart
        // from the relative paths, under the name xmChildren.
        doHttpDealF(service.getXmChildrenData(opaque));
    }


}
