/*
 * Shows a course's detail screen on a TV: it loads the course, its episode list and a stream,
 * plays it inline, and lets the remote pick episodes, collect the course, buy it, open VIP or go
 * full screen. Loading is a chain of presenter requests in which each response tag in onSuccess
 * starts the next one: bindData2View, then curriculumInfo, resourceInfoId, videoInfo and
 * getPlayInfo. mList holds every episode and mContentList the page of up to ten shown in rvList;
 * mPage and mVideoPosition hold the page and absolute episode index used by clicks, auto-advance
 * and resume. Items whose isIsEpisodes is false are gated by login, charge type, purchase and VIP
 * state. Full-screen playback returns a position through onActivityResult, and onResume applies
 * it.
 */
package com.mitario.libplayer.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.GridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.childMode.ChildModeConfig;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.event.HistoryRefreshEvent;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.libplayer.R;
import com.mitario.libplayer.adapter.CurriculumListAdapter;
import com.mitario.libplayer.adapter.CurriculumListNumAdapter;
import com.mitario.libplayer.entity.CurriculumInfoEntity;
import com.mitario.libplayer.entity.PlayInfoEntity;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;
import com.mitario.libplayer.entity.VideoInfoEntity;
import com.mitario.libplayer.view.EmptyControlVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放详情界面
 */
@Route(path = "/lib_player/PlayerDetailsActivity")
public class PlayerDetailsActivity extends BaseActivity implements BaseContract.View, ViewTreeObserver.OnGlobalFocusChangeListener, GSYVideoProgressListener, VideoAllCallBack {

    /**
     * Filled by the ARouter injector from the Intent's "bundle" extra; stays null when the caller
     * passed none, and initData then keeps the defaults.
     */
    @Autowired
    Bundle bundle;

    private EmptyControlVideo videoPlayer;
    private ImageView ivCurriculumCollect, ivFullScreen;
    private TextView tvTitle, tvCurriculumDetails, tvCurriculumOrder, tvCurriculumPrice;
    private TvRecyclerView rvList;
    private TvRecyclerView rvNum;
    /**
     * Key sent with the course and video requests and passed on to full screen and the play
     * history.
     */
    private String mElementValue;
    private BasePresent basePresent;
    private boolean isCollection;
    /**
     * Lets the first setCollectionState call, which shows the state loaded from the server, pass
     * without a toast; later calls follow a user toggle.
     */
    private boolean isFirstCollection = true;
    private GridLayoutManager listLayoutManager;
    private String mResourceInfoId;
    private GSYVideoOptionBuilder mGsyVideoOptionBuilder;
    private CurriculumListAdapter curriculumListAdapter;
    private CurriculumListNumAdapter curriculumListNumAdapter;

    private double originalPrice;
    private double discountPrice;
    private double singleMonth;
    private double singleSeason;
    private double singleYear;
    private String curriculumId;
    private String videoId;

    private String authorizationEndTime;
    private int chargeType;

    /**
     * The current page of episodes backing rvList, at most ten items copied from mList by
     * selectEpisodeContentData.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mContentList;
    /**
     * Every episode of the course in server order; indexes such as mVideoPosition and
     * resultPosition point into this list.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mList;
    /**
     * Absolute index into mList, not into the page: page 2, item 3 gives 2 * 10 + 3 = 23.
     */
    private int mVideoPosition = 0; //当前播放的集数位置
    /**
     * True until the first page is shown, so the first fill of rvList skips the smooth scroll to a
     * selected item.
     */
    private Boolean isFirstInitRv = true;
    private int mPage = 0;
    private String imageJson;
    private String name;
    /**
     * Sent with the full-screen launch and checked again in onActivityResult, so only that
     * activity's result is read.
     */
    private final int REQUEST_CODE = 105;  //全屏播放的请求码
    /**
     * False when the caller says no main screen sits below this one; the back key then opens the
     * main activity instead of just closing.
     */
    private boolean hasMain = true;
    /**
     * Set by onActivityResult and read and cleared in onResume, which the system calls after the
     * result is delivered.
     */
    private boolean isActivityResult = false;
    private int resultPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_player_details;
    }

    @Override
    public void initData() {
        // Injection must run before the bundle is read, or bundle is still null here.
        ARouter.getInstance().inject(this);
        if (bundle != null) {
            mElementValue = bundle.getString("elementValue");
            // A missing "hasMain" key falls back to true, the same as the field's default.
            hasMain = bundle.getBoolean("hasMain", true);
        }
        basePresent = new BasePresent();
        basePresent.attachView(this);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        videoPlayer = findViewById(R.id.empty_player);
        tvTitle = findViewById(R.id.tv_title);
        tvCurriculumDetails = findViewById(R.id.tv_curriculum_details);
        tvCurriculumPrice = findViewById(R.id.tv_curriculum_price);
        ivFullScreen = findViewById(R.id.iv_full_screen);
        ivCurriculumCollect = findViewById(R.id.iv_curriculum_collect);
        tvCurriculumOrder = findViewById(R.id.tv_curriculum_order);
        rvList = findViewById(R.id.rv_list);
        rvNum = findViewById(R.id.rv_num);
        initPlayer();
        // initAdapter creates mList, and initNumAdapter hands that same list to its adapter, so
        // this order is required; swapped, the number adapter would receive null.
        initAdapter();
        initNumAdapter();
    }

    //布局格式为横向,条数为横向滚动
    private void initNumAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL);
        layoutManager.setNumRows(1);
        // The adapter shares mList itself, so the episodes added later in onSuccess appear once
        // notifyDataSetChanged is called.
        curriculumListNumAdapter = new CurriculumListNumAdapter(this, mList);
        rvNum.setLayoutManager(layoutManager);
        rvNum.setSpacingWithMargins(0, 30);
        rvNum.setAdapter(curriculumListNumAdapter);
    }

    private void initPlayer() {
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        mGsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        mGsyVideoOptionBuilder.setGSYVideoProgressListener(this);
        videoPlayer.hasPlayButton(false);

    }

    private void initAdapter() {
        mContentList = new ArrayList<>();
        mList = new ArrayList<>();
        listLayoutManager = new GridLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL);
        listLayoutManager.setNumRows(1);
        curriculumListAdapter = new CurriculumListAdapter(PlayerDetailsActivity.this, mContentList);
        rvList.setLayoutManager(listLayoutManager);
        rvList.setSpacingWithMargins(0, 30);
        rvList.setAdapter(curriculumListAdapter);
    }

    @Override
    public void bindData2View() {
        // Starts the loading chain; the "curriculumInfo" reply in onSuccess sends the next
        // request.
        basePresent.curriculumInfo(PlayerDetailsActivity.this, mElementValue, Constant.GROUP_TYPE_HOME);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, so each press is acted on once and key-up passes
        // through unchanged.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                View focusView = getCurrentFocus();
                // Pressing up on an episode item jumps focus to the full-screen button and
                // consumes the event; any other focus falls through to the default handling.
                if (focusView != null && focusView.getId() == R.id.itemCurriculumListLayout) {
                    ivFullScreen.requestFocus();
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置recyclerview的监听器
     */
    private void setRecylerViewLinsener() {
        rvList.setKeyEventMoveCallBack(new TvRecyclerView.KeyEventMoveCallBack() {
            @Override
            public void getId(KeyEvent keyEvent, int Id) {
            }
        }, null);

        rvNum.setKeyEventMoveCallBack(new TvRecyclerView.KeyEventMoveCallBack() {
            @Override
            public void getId(KeyEvent keyEvent, int Id) {
            }
        }, null);

        //横向剧集列表
        rvList.setOnItemListener(new TvRecyclerView.OnItemListener() {

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position is relative to the page shown in rvList, so it indexes mContentList,
                // not mList.
                String resourceInfoId = mContentList.get(position).getId();
                //判断当前资源的类型
                boolean episodes = mContentList.get(position).isIsEpisodes();
                // Items with isIsEpisodes true play without any check; the rest need login and
                // then a purchase for paid courses (chargeType 1) or VIP for the others.
                if (episodes) { //是剧集播放
                    // Turns the page-relative position into the absolute index
                    // FullScreenPlayerActivity gets as "playingPosition".
                    mVideoPosition = mPage * 10 + position;
                    mResourceInfoId = resourceInfoId;
                    entryFullScreen();
                } else { //是正片
                    if (!LoginManager.Companion.isLogin()) { //是否登录
                        LoginManager.Companion.toLoginPage();
                        return;
                    }
                    //是否收费的课程
                    if (chargeType == 1) { //收费
                        if (Constant.hasBuyElement(curriculumId)) { // 是否购买该课程
                            mVideoPosition = mPage * 10 + position;
                            mResourceInfoId = resourceInfoId;
                            entryFullScreen();
                        } else {
                            toOrderActivity();
                        }
                    } else { //免费
                        if (Constant.isVip) {
                            mVideoPosition = mPage * 10 + position;
                            mResourceInfoId = resourceInfoId;
                            entryFullScreen();
                        } else {
                            ARouterUtils.toVipActivity(2);
                        }
                    }
                }
            }
        });
        //横向选集页码列表
        rvNum.setOnItemListener(new TvRecyclerView.OnItemListener() {

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The page is filled before mPage is stored; selectEpisodeContentData does not
                // read mPage, so both orders give the same result.
                selectEpisodeContentData(position);
                mPage = position;
            }
        });
    }


    @Override
    public void bindListener() {

        tvCurriculumOrder.setOnClickListener(v -> {
            // Unlike an episode click, a free course opens the VIP page here even for members, and
            // a paid course that was already bought also opens it.
            enterVipActivity();
        });
        ivFullScreen.setOnClickListener(v -> {
            entryFullScreen();
        });

        //设置收藏
        ivCurriculumCollect.setOnClickListener(v -> {
            // The reply only flips the local flag in onSuccess, so the server is assumed to have
            // toggled the same state this screen shows.
            basePresent.collectionOrCancel(PlayerDetailsActivity.this, mElementValue, Constant.GROUP_TYPE_HOME);

        });


        // Focus changes anywhere in the window reach onGlobalFocusChanged, which redirects focus
        // that lands on the player's progress bar.
        PlayerDetailsActivity.this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        setRecylerViewLinsener();

        // Player callbacks come back to this activity; onAutoComplete is the one that moves to the
        // next episode.
        videoPlayer.setVideoAllCallBack(this);

    }

    private void enterVipActivity() {
        if (LoginManager.Companion.isLogin()) { //是否登录
            //是否收费的课程
            if (chargeType == 1) { //收费
                if (Constant.hasBuyElement(curriculumId)) { // 是否购买该课程
                    ARouterUtils.toVipActivity(2);
                } else {
                    toOrderActivity();
                }
            } else { //免费
                ARouterUtils.toVipActivity(2);
            }
        } else {
            LoginManager.Companion.toLoginPage();
        }
    }

    /**
     * 选集显示
     */
    private void selectEpisodeContentData(int position) {
        selectEpisodeContentData(position, 0);
    }

    private void selectEpisodeContentData(int position, int originPosition) {
        //条数
        int size = mList.size();
        // Splits mList into pages of ten: with 25 items, num = 2 full pages and additionalNum = 5
        // left for page 2.
        int num = size / 10;
        int additionalNum = size % 10;
        // Full pages copy exactly ten items; page 0 and the others give the same result, since
        // start is 0 for page 0.
        if (position < num) {
            // 整除的页数
            if (position == 0) { //判断第一页
                mContentList.clear();
                for (int i = 0; i < 10; i++) {
                    mContentList.add(mList.get(i));
                }
            } else {
                int start = position * 10;
                mContentList.clear();
                for (int i = start; i < start + 10; i++) {
                    mContentList.add(mList.get(i));
                }
            }
        } else {
            // 加了一点的页数
            mContentList.clear();
            // The last, partial page: for 25 items, position 2 copies indexes 20 to 24. The caller
            // must pass a position no greater than num, or the indexes run past mList.
            int start = position * 10;
            for (int i = start; i < start + additionalNum; i++) {
                mContentList.add(mList.get(i));
            }
        }
        curriculumListAdapter.notifyDataSetChanged();
        // The first fill happens before the user has moved in the list, so no selection is
        // applied.
        if (isFirstInitRv) { //第一次进入不进行
            isFirstInitRv = false;
            return;
        }
        // originPosition is the item within the page to focus, for example mVideoPosition % 10
        // when resuming.
        rvList.setSelectionWithSmooth(originPosition);
    }


    @Override
    public void onError(String data) {
        LogUtil.e("错误：" + data);
    }

    @Override
    public void onSuccess(String tag, String data) {
        // Tags come from the presenter and must match these strings; a tag with no case is
        // ignored.
        switch (tag) {
            case "curriculumInfo": //课程详细
                CurriculumInfoEntity curriculumInfoEntity = GsonTools.changeGsonToBean(data, CurriculumInfoEntity.class);
                if (curriculumInfoEntity == null) {
                    ToastUtil.showAutoToast("视频信息异常");
                    break;
                }
                CurriculumInfoEntity.DataBean curriculumInfoEntityData = curriculumInfoEntity.getData();
                if (curriculumInfoEntityData == null) {
                    ToastUtil.showAutoToast("视频信息异常");
                    break;
                }
                String curriculumDesc = curriculumInfoEntityData.getCurriculumDesc();
                chargeType = curriculumInfoEntityData.getChargingType();
                name = curriculumInfoEntityData.getName();
                // The server sends 1 for collected; any other value counts as not collected.
                isCollection = curriculumInfoEntityData.getIsCollection() == 1;
                setCollectionState();
                discountPrice = curriculumInfoEntityData.getDiscountPrice();
                originalPrice = curriculumInfoEntityData.getOriginalPrice();
                singleMonth = curriculumInfoEntityData.getMonthPrice();
                singleSeason = curriculumInfoEntityData.getSeasonPrice();
                singleYear = curriculumInfoEntityData.getYearPrice();
                authorizationEndTime = curriculumInfoEntityData.getAuthorizationEndTime();
                curriculumId = curriculumInfoEntityData.getId();
                imageJson = curriculumInfoEntityData.getImageJson();
                tvTitle.setText(name + "");
                tvCurriculumDetails.setText(curriculumDesc);
                // Needs curriculumId from this reply, which is why the episode request waits for
                // the course details.
                basePresent.resourceInfoId(PlayerDetailsActivity.this, curriculumId);
                // The button background depends on chargeType and curriculumId, which are only
                // known from this point on.
                setTvCurriculumOrder();
                // Tells other screens to reload their history now that this course has been
                // opened.
                EventBus.getDefault().post(new HistoryRefreshEvent());
                break;
            case "resourceInfoId": //资源信息
                ResourceInfoIdEntity resourceInfoIdEntity = GsonTools.changeGsonToBean(data, ResourceInfoIdEntity.class);
                // An empty or missing list closes the screen, since there is nothing to show or
                // play.
                List<ResourceInfoIdEntity.DataBean> list = resourceInfoIdEntity.getData();
                if (list == null || list.size() == 0) {
                    ToastUtil.showShortToast("没有视频资源");
                    finish();
                    return;
                }
                // Appends rather than replaces, so a second reply for the same course would add
                // its episodes twice.
                mList.addAll(list);
                // Shows page 0; isFirstInitRv is still true here, so no scroll follows.
                selectEpisodeContentData(0);
                curriculumListAdapter.notifyDataSetChanged();
                curriculumListNumAdapter.notifyDataSetChanged();
                // videoId is the episode that plays; the play history sent later reports it.
                videoId = mList.get(0).getId(); //默认把展示的第一集
                mResourceInfoId = videoId;
                //开始播放第一首
                getVideoInfo(mResourceInfoId);
                break;
            case "videoInfo": //视频详细信息
                VideoInfoEntity videoInfoEntity = GsonTools.changeGsonToBean(data, VideoInfoEntity.class);
                VideoInfoEntity.DataBean dataBean = videoInfoEntity.getData();
                if (dataBean == null) break;
                VideoInfoEntity.DataBean.MgtEntityBean mgtEntityBean = dataBean.getMgtEntity();
                if (mgtEntityBean == null) break;
                String playbackAddress = mgtEntityBean.getPlaybackAddress();
                try {
                    // playbackAddress holds a JSON object; only its "HD" value is used, as the
                    // video id for the play-link request. A bad or missing value is logged and
                    // nothing plays.
                    JSONObject jsonObject = new JSONObject(playbackAddress);
                    String HD = jsonObject.getString("HD");
                    //播放接口拿地址
                    getPlayInfo(HD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getPlayInfo": //获取播放链接
                PlayInfoEntity playInfoEntity = GsonTools.changeGsonToBean(data, PlayInfoEntity.class);
                PlayInfoEntity.DataBean playInfoEntityData = playInfoEntity.getData();
                if (playInfoEntityData == null) break;
                PlayInfoEntity.DataBean.PlayInfoListBean playInfoList = playInfoEntityData.getPlayInfoList();
                if (playInfoList == null) break;
                List<PlayInfoEntity.DataBean.PlayInfoListBean.PlayInfoBean> playInfo = playInfoList.getPlayInfo();
                if (playInfo == null || playInfo.isEmpty()) break;
                String playURL = playInfo.get(0).getPlayURL();
                // The builder keeps the progress listener set in initPlayer and gets a new URL for
                // each episode; only the first play entry's URL is used.
                mGsyVideoOptionBuilder
                        .setUrl(playURL)
                        .build(videoPlayer);
                videoPlayer.getCurrentPlayer().startPlayLogic();

                // Reports that play time resumed and records the history entry; videoId is the
                // episode last set by getVideoInfo, and the duration comes from the first play
                // entry.
                ChildModeConfig.sendPlayTime(this, "resume");
                ChildModeConfig.sendPlayHistory(this, mElementValue, videoId,
                        name, imageJson, "0", "0", playInfo.get(0).getDuration());
                break;
            case "collectionOrCancel": //收藏
                // The reply body is not read: the flag is flipped on any success and the icon and
                // toast follow it.
                isCollection = !isCollection;
                setCollectionState();
                break;
        }
    }

    /**
     * 设置购买按钮的背景
     */
    private void setTvCurriculumOrder() {
        // May run from onResume before the course has loaded; chargeType is then 0 and the
        // free-course branch picks the background.
        if (tvCurriculumOrder != null) {
            if (chargeType == 1) {
                if (Constant.hasBuyElement(curriculumId)) {
                    tvCurriculumOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn_order_single_already));
                } else {
                    tvCurriculumOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn_order_single));
                }
            } else {
                if (Constant.isVip) {
                    tvCurriculumOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn_order_again));
                } else {
                    tvCurriculumOrder.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn_order));
                }
            }
        }
    }

    /**
     * 收藏状态设置
     */
    private void setCollectionState() {
        if (isCollection) {
            ivCurriculumCollect.setImageResource(R.drawable.selector_btn_collected);
        } else {
            ivCurriculumCollect.setImageResource(R.drawable.selector_btn_collect);
        }
        // Only a change after the initial load shows a toast; the first call just sets the icon.
        if (isFirstCollection) {
            isFirstCollection = false;
        } else {
            if (isCollection) {
                ToastUtil.showShortToast("收藏成功");
            } else {
                ToastUtil.showShortToast("取消收藏成功");
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus entering or leaving the window gives a null view on one side and is ignored.
        if (newFocus == null || oldFocus == null) return;
        int videoId = videoPlayer.getId();
        System.out.println("videoPlayer--id" + videoId);
        System.out.println(newFocus.getId());
        // When focus moves onto the player's progress bar, it is sent to the full-screen button
        // 100 ms later, once the player's own focus handling has run.
        if (newFocus.getId() == com.brivetor.kxxq.R.id.progressBar1) { //控制栏右移
            ivFullScreen.postDelayed(() -> {
                ivFullScreen.requestFocus();
                ivFullScreen.requestFocusFromTouch();
            }, 100);
        }
    }

    /**
     * 获取要播放的资源,并播放
     */
    private void getVideoInfo(String resourceInfoId) {
        // "-401" is a marker id that never starts a request; any other id must parse as a long, or
        // parseLong throws NumberFormatException.
        if (resourceInfoId.equals("-401")) {
            return;
        }
        // Recorded before the request, so the play history sent on "getPlayInfo" names this
        // episode.
        videoId = resourceInfoId;
        basePresent.videoInfo(PlayerDetailsActivity.this, mElementValue, Long.parseLong(resourceInfoId));
    }

    private void getPlayInfo(String vid) {
        // The request body is JSON with the player config from Constant and the HD id taken from
        // the video details.
        HashMap<String, Object> mapParames = new HashMap<>();
        mapParames.put("playConfig", Constant.getPlayConfig());
        mapParames.put("videoId", vid);
        RequestBody requestBody = MapToJsonUtil.MapToJSon(mapParames);
        basePresent.getPlayInfo(PlayerDetailsActivity.this, requestBody);
    }

    private void entryFullScreen() {
        // Full screen gets the course key, the selected resource and its absolute index, and
        // replies with the index it ended on.
        Bundle bundle = new Bundle();
        bundle.putString("elementValue", mElementValue);
        bundle.putString("resourceInfoId", mResourceInfoId);
        bundle.putInt("playingPosition", mVideoPosition);
        openActivityWithResult(FullScreenPlayerActivity.class, REQUEST_CODE, bundle);
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        LogUtil.e("播放完成");
        ChildModeConfig.sendPlayTime(this, "pause");
        // At the last index the run stops with a toast; for 12 episodes that is mVideoPosition 11.
        if (mList.size() - 1 == mVideoPosition) {
            ToastUtil.showShortToast("剧集全部播放完毕");
        } else {
            // The index moves on before the checks, so if login, purchase or VIP is missing, it
            // already points to the next episode while another screen opens.
            mVideoPosition++;
            String resourceInfoId = mList.get(mVideoPosition).getId();
            boolean episodes = mList.get(mVideoPosition).isIsEpisodes();
            // The same access rule as an episode click, but the next item plays inline through
            // getVideoInfo instead of going full screen.
            if (episodes) { //是否直接播放
                getVideoInfo(resourceInfoId);
            } else {
                if (LoginManager.Companion.isLogin()) {
                    if (chargeType == 1) { //是否收费课程
                        if (Constant.hasBuyElement(curriculumId)) //是否购买课程
                            getVideoInfo(resourceInfoId);
                        else {
                            toOrderActivity();
                        }
                    } else {
                        if (Constant.isVip)
                            getVideoInfo(resourceInfoId);
                        else
                            ARouterUtils.toVipActivity(2);
                    }
                } else {
                    LoginManager.Companion.toLoginPage();
                }
            }
        }

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {

    }

    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

    }

    @Override
    public void showLoading(boolean isLoading, String message) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video, so onResume can tell a paused player apart from one that
        // never started.
        if (videoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
        // Pause time is reported on every pause, whether or not a video was playing.
        ChildModeConfig.sendPlayTime(PlayerDetailsActivity.this, "pause");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Purchase or VIP state may have changed on the order or VIP screens, so the button
        // background is refreshed.
        setTvCurriculumOrder();

        LogUtil.e("当前播放状态：" +videoPlayer.getCurrentPlayer().getCurrentState());
        // After full screen returns, playback resumes at the episode it reported instead of
        // resuming the old inline stream.
        if (isActivityResult){
            setResumePlayer(resultPosition);
        }else {
            // A paused player resumes where it stopped; any other state restarts at episode 0.
            // Before the episode list loads, mList is empty and setResumePlayer does nothing.
            if (videoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                videoPlayer.getCurrentPlayer().onVideoResume();
                ChildModeConfig.sendPlayTime(PlayerDetailsActivity.this, "resume");
            } else {
                setResumePlayer(0);
            }
            // Refreshes the visible items, whose look may depend on login, purchase or VIP state
            // changed elsewhere.
            if (mContentList != null && mContentList.size() > 0) {
                curriculumListAdapter.notifyItemRangeChanged(0, mContentList.size());
            }
        }

        // Cleared on every resume, so only the first resume after a full-screen result uses
        // resultPosition.
        isActivityResult = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the flags as they were, and onResume takes
        // the normal path.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Defaults to -1 when the extra is missing; setResumePlayer indexes mList directly
            // with this value, so it has to be a valid index whenever isActivityResult is true.
            resultPosition = data.getIntExtra("position", -1);
            isActivityResult = data.getBooleanExtra("isActivityResult",false);
        }
    }
    private void setResumePlayer(int position) {
        // Does nothing until the episode list has loaded.
        if (mList != null && mList.size() > 0) {
            ResourceInfoIdEntity.DataBean dataBean = mList.get(position);
            // The condition reduces to "not an episode and not VIP": such a user goes back to
            // index 0 and page 0 and plays the first item.
            if (!dataBean.isIsEpisodes() && (dataBean.isIsEpisodes() || !Constant.isVip)) { //正片且非会员时从第一集开始播放
                mPage = 0;
                mVideoPosition = 0;
                selectEpisodeContentData(0);
                getVideoInfo(mList.get(0).getId());
            } else {
                // Works out the page of an absolute index: 9 gives 10 / 10 = 1, remainder 0, so
                // page 0; 23 gives 24 / 10 = 2. Both match position / 10.
                mPage = (position+1) / 10;
                int i = (position+1) % 10;
                if (i == 0) mPage--;
                mVideoPosition = position;
                // Shows that page and focuses the item's place within it, for example index 23 on
                // page 2, item 3.
                selectEpisodeContentData(mPage, mVideoPosition % 10);
                getVideoInfo(mList.get(position).getId());
            }


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no main screen below, back opens the main activity and finishes this one instead of
        // leaving the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && !hasMain) {
            ARouterUtils.goActivity("/app/MainActivity");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy tears down the views; releaseAllVideos
        // also frees the shared player manager.
        videoPlayer.getCurrentPlayer().release();
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    private void toOrderActivity() {
        // Passes the course name, id, every price, the image JSON and the authorization end time
        // loaded in onSuccess; before that reply they are still defaults.
        ARouterUtils.toOrderActivity(name, curriculumId, discountPrice, originalPrice, singleMonth, singleSeason, singleYear, imageJson, 2, authorizationEndTime);
    }
}
