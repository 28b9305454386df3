/*
 * Builds one home-page tab. It fetches the tab's content, fills a vertical leanback grid with rows
 * and reports focus movement to the hosting MainActivity. Loading starts from lazyLoad for three
 * listed element values, or when the tab first becomes visible. On wifi a homePage request runs
 * after 500 ms, and otherwise the JSON last saved under "selected_data" is used. The homePage
 * reply posts the background image JSON on EventBus and sends a homePages request for every tiled
 * element value. That second reply is cached and turned into grid rows by setAdapterData.
 */
package com.mitario.pbook.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitario.commonlib.application.BaseApplication;
import com.mitario.commonlib.base.LazyFragment;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.NetUtils;
import com.mitario.commonlib.utils.SPUtils;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.HomePageEntity;
import com.mitario.pbook.entity.HomePagesEntity;
import com.mitario.pbook.selector.SelectPresenterSelector;
import com.mitario.pbook.ui.activity.MainActivity;
import com.mitario.pbook.ui.view.TabVerticalGridView;
import com.mitario.pbook.utils.SetItemTypeDataUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页的切换的可复用fragment
 */


public class CommonFragment extends LazyFragment implements BaseContract.View {

    private static final String TAG = "CommonFragment";
    /**
     * Holds the tab's id from the "elementValue" argument, which is sent with the homePage
     * request.
     */
    private String elementValue;
    /**
     * Holds the background JSON from the last homePage reply, which is posted again whenever this
     * tab becomes visible.
     */
    private String imageJson;
    private OnFragmentInteractionListener mListener;
    private ImageView ivBg;
    private MainActivity mActivity;
    private DelayHandler delayHandler;
    private View layoutLoad;
    private boolean isLoadData = false;
    /**
     * Stays true until setAdapterData finds a data list. While it is true, becoming visible runs
     * loadData and becoming hidden cancels the pending request.
     */
    private boolean isFirstLoadUI = true;


    /**
     * Holds the raw JSON of the last homePages reply or of the offline copy. When it is non-empty,
     * loadData builds rows without touching the network.
     */
    private String requestData;

    /**
     * A homePages reply only builds rows while this is true.
     */
    private boolean mIsVisibleToUser;

    /**
     * Holds the entries from the last homePage reply, and is cleared and refilled on each reply.
     */
    private ArrayList<HomePageEntity.DataBean.TiledListBean> mTiledList;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, and it must also be a
        // MainActivity because the next lines cast it to one.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
        mActivity = (MainActivity) context;
    }


    private TabVerticalGridView gv;
    private ArrayObjectAdapter arrayObjectAdapter;
    private BasePresent basePresent;


    @Override
    public void onError(String message) {

    }

    @Override
    public void showLoading(boolean isShow, String message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_common;
    }

    @Override
    protected void initViews() {
        // The presenter must exist before initGridView, because the presenter selector built there
        // is given it.
        basePresent = new BasePresent();
        basePresent.attachView(this);
        layoutLoad = findViewById(R.id.layout_load);
        ivBg = findViewById(R.id.iv_bg);
        initGridView();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setEvents() {

    }

    @Override
    protected void lazyLoad() {
        // Reads the tab id, attaches the grid listeners and resets mTiledList. Only the three
        // listed element values load at once, and other tabs wait for setUserVisibleHint.
        Bundle arguments = getArguments();
        initListener();
        if (arguments != null) {
            elementValue = arguments.getString("elementValue");
        }
        mTiledList=new ArrayList<>();
        if (elementValue.equals("1566012595352113153")
                || elementValue.equals("1579772578606616578")
                || elementValue.equals("1580522717084389377")) {
            loadData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint mCurrentTabPosition:  isVisibleToUser:" + isVisibleToUser);
        // On show, the stored background is posted again and loading repeats until rows are first
        // built. On hide before that first build, the delayed request is cancelled and the loading
        // view is hidden.
        if (isVisibleToUser) {
            mIsVisibleToUser = isVisibleToUser;
            if (imageJson != null) {
                EventBus.getDefault().post(new EventBusMsg(imageJson, "set_home_background"));
            }
            if (isFirstLoadUI) {
                loadData();
            }
        } else {
            mIsVisibleToUser = false;
            if (isFirstLoadUI) {
                removeCallback();
            }
        }

    }

    private void initListener() {
        gv.addOnScrollListener(onScrollListener);
        gv.addOnChildViewHolderSelectedListener(onSelectedListener);
        // Going back to the top scrolls the grid to its first row and hands focus to the
        // activity's horizontal tab grid.
        gv.setToTopCallBack(() -> {
            gv.scrollToPosition(0);
            mActivity.getHorizontalGridView().requestFocus();
        });
    }

    private void requestNet() {
        basePresent.homePage(this, elementValue);
    }

    /**
     * loadData posts this runnable and removeCallback removes it, so both must use this same
     * instance.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requestNet();
        }
    };

    private void initGridView() {
        gv = findViewById(R.id.gv);
        // Links the grid to the activity's tab row and group so focus can move between them. Rows
        // are added to arrayObjectAdapter, which the ItemBridgeAdapter exposes to the grid, and
        // the selector supplies a presenter per item.
        gv.setTabView(mActivity.getHorizontalGridView());
        gv.setGroup(mActivity.getGroup());
        gv.setFragment(this);
        gv.setVerticalSpacing(24);
        gv.setRequestFocus(true);
        SelectPresenterSelector selector = new SelectPresenterSelector(getActivity(), basePresent);
        arrayObjectAdapter = new ArrayObjectAdapter(selector);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(arrayObjectAdapter);
        gv.setAdapter(adapter);
       
    }

    /**
     * Holds the fragment only through a WeakReference. It is used just to post and remove runnable
     * and handles no messages itself.
     */
    private static class DelayHandler extends Handler {
        private WeakReference<CommonFragment> mWeakReference;

        public DelayHandler(CommonFragment commonFragment) {
            this.mWeakReference = new WeakReference<>(commonFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

        }
    }

    private void loadData() {
        // There are three paths. Cached requestData builds rows at once. With wifi and no cache,
        // the loading view shows and the homePage request is posted 500 ms later. Without wifi,
        // the first build reads the saved "selected_data" JSON. The mContext checks stop work
        // while the fragment has no context.
        if (TextUtils.isEmpty(requestData)) {
            if (NetUtils.isWifiConnected(BaseApplication.getApplication())) {
                if (mContext == null) return;
                layoutLoad.setVisibility(View.VISIBLE);
                if (delayHandler == null) {
                    delayHandler = new DelayHandler(this);
                }
                // request after a 500 ms delay
                delayHandler.postDelayed(runnable, 500);
            } else {
                if (mContext == null) return;
                if (isFirstLoadUI) {
                    // Reads the JSON that the last homePages reply saved, which serves as the
                    // offline fallback.
                    requestData = SPUtils.getBigString("selected_data");
                    setAdapterData();
                }
            }
        } else {
            layoutLoad.setVisibility(View.VISIBLE);
            setAdapterData();
        }
    }

    /**
     * 设置数据源
     */
    private void setAdapterData() {
        HomePagesEntity homePagesEntity = GsonTools.changeGsonToBean(requestData, HomePagesEntity.class);
        // Rows are built only when the JSON parses and has a data list. Only then does
        // isFirstLoadUI turn false, so an unusable reply leaves the tab eligible for another load.
        if (homePagesEntity == null) return;
        List<HomePagesEntity.DataBean> dataBeans = homePagesEntity.getData();
        if (dataBeans != null) {
            isFirstLoadUI = false;
            layoutLoad.setVisibility(View.GONE);
            // Each index is handed to SetItemTypeDataUtil along with the whole list, the grid and
            // the adapter. With 3 entries, indices 0, 1 and 2 are passed in order.
            for (int i = 0; i < dataBeans.size(); i++) {
                SetItemTypeDataUtil.addSelectItem(
                        i,
                        dataBeans,
                        gv,
                        arrayObjectAdapter,
                        mContext);
            }
        }

    }


    @Override
    public void onSuccess(String method, String requestData) {
        // Runs a two-step chain: the homePage reply gives the background and the tiled element
        // values, and the homePages reply gives the row data.
        switch (method) {
            case "homePage":
                HomePageEntity homePageEntity = GsonTools.changeGsonToBean(requestData, HomePageEntity.class);
                if (homePageEntity == null) return;
                HomePageEntity.DataBean data = homePageEntity.getData();
                if (data == null) return;
                imageJson = data.getImageJson();
                // The background is posted now for the screen and also kept in imageJson for later
                // visibility changes.
                EventBus.getDefault().post(new EventBusMsg(imageJson, "set_home_background"));

                List<HomePageEntity.DataBean.TiledListBean> tiledList = data.getTiledList();
                if (tiledList != null) {
                    mTiledList.clear();
                    mTiledList.addAll(tiledList);
                    // Collects every tiled entry's element value in order, so a 4-entry list sends
                    // 4 values in one homePages request.
                    String[] strings = new String[mTiledList.size()];
                    for (int i = 0; i < mTiledList.size(); i++) {
                        strings[i] = mTiledList.get(i).getElementValue();
                    }
                    basePresent.homePages(this, strings);
                }
                break;
            case "homePages":
                layoutLoad.setVisibility(View.GONE);
                // Stored so a later loadData can reuse it, and saved through SPUtils as the
                // offline fallback.
                this.requestData = requestData;
                SPUtils.saveBigString("selected_data", requestData);
                // If the tab is hidden when this reply arrives, loadData builds the rows from
                // requestData once it becomes visible, because isFirstLoadUI is still true.
                if (mIsVisibleToUser) {
                    setAdapterData();
                }
                isLoadData = true;
                break;
        }
    }


    /**
     * Clears every pending post on the handler, including the delayed request, and hides the
     * loading view. Views or a handler that do not exist yet are skipped.
     */
    public void removeCallback() {
        Log.d("removeCallback", "CommonFragment");
        if (layoutLoad != null) layoutLoad.setVisibility(View.GONE);
        if (null != delayHandler) {
            delayHandler.removeCallbacks(runnable);
            delayHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * The host activity implements this and receives the URIs "uriShowTitle" and "uriHideTitle".
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    private final RecyclerView.OnScrollListener onScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Glide loads are paused while the grid drags or settles and resumed once it
                    // is idle.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //停止滚动
                            Glide.with(mActivity).resumeRequests();
                            break;
                        // DRAGGING has no break, so it falls through to the SETTLING pause.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            //拖动
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //离开
                            Glide.with(mActivity).pauseRequests();
                            break;
                        default:
                            break;
                    }
                }


            };

    /**
     * Shows or hides the title depending on the key direction and the selected row
     */
    private final OnChildViewHolderSelectedListener onSelectedListener =
            new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(
                        RecyclerView parent,
                        RecyclerView.ViewHolder child,
                        int position,
                        int subpostion) {
                    super.onChildViewHolderSelected(parent, child, position, subpostion);
                    Log.e(TAG, "onChildViewHolderSelected: " + position);
                    Log.e(TAG, "onChildViewHolderSelected2-: " + subpostion);
                    if (gv == null) return;
                    Log.e(TAG, "onChildViewHolderSelected: " + "\u3000isPressUp:" + gv.isPressUp()+" isPressDown:"+gv.isPressDown());
                    // Pressing up onto row 0 asks the host to show the title, and pressing down
                    // onto row 1 asks it to hide it. Any other selection sends nothing.
                    if (gv.isPressUp() && position == 0) {
                        mListener.onFragmentInteraction(Uri.parse("uriShowTitle"));
                    } else if (gv.isPressDown() && position == 1) {
                        mListener.onFragmentInteraction(Uri.parse("uriHideTitle"));
                    }
                }
            };

}
