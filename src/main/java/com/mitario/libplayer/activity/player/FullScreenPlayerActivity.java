/*
 * Plays a course's episodes full screen with remote-key control. After the intent extras give the
 * element value and starting index, bindData2View starts a chain of presenter requests whose
 * replies all arrive in onSuccess: course info, then the episode list, then video info, then the
 * play address, which is loaded into the player. Remote keys pause, resume, seek in 8-second steps
 * and toggle an episode strip. Picking an episode, finishing one, or bus events for login, VIP and
 * the AI question page move playingPosition and rerun part of that chain. Each index change is
 * written back with setResult, and a 5-second countdown hides the bottom progress bar.
 */
package com.mitario.libplayer.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.childMode.ChildModeConfig;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.event.LoginSuccessEvent;
import com.mitario.commonlib.event.VipSuccessEvent;
import com.mitario.commonlib.focus.MyItemBridgeAdapter;
import com.mitario.commonlib.utils.ARouterUtils;
import com.mitario.commonlib.utils.FontDisplayUtil;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.LoginManager;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.libplayer.R;
import com.mitario.libplayer.entity.CurriculumInfoEntity;
import com.mitario.libplayer.entity.PlayInfoEntity;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;
import com.mitario.libplayer.entity.VideoInfoEntity;
import com.mitario.libplayer.presenter.EpisodeContentPresenter;
import com.mitario.libplayer.utils.TimingConversionUtil;
import com.mitario.libplayer.view.EmptyControlVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 介绍：全屏播放
 */
public class FullScreenPlayerActivity extends BaseActivity implements BaseContract.View,
        GSYVideoProgressListener, VideoAllCallBack {

    //是否由此界面内部进行播放跳转
    private boolean isActivityResult;
    //是否为AI课程
    private boolean isEnterAi;
    /**
     * Index into mList of the episode being played; it is also returned to the caller through
     * setPositionData.
     */
    private int playingPosition;
    private EmptyControlVideo player;
    private BasePresent basePresent;
    private String resourceInfoId;
    private String mElementValue;
    private ProgressBar progressBar;
    private TextView tvLocalTime;
    private TextView tvMaxTime;
    /**
     * Last known playback position in milliseconds, updated by the progress callbacks and moved by
     * the left and right keys before seekTo.
     */
    private int mPlayingSeek = 0;
    private HorizontalGridView hgEpisodeContent;
    /**
     * Episode list from the resourceInfoId reply; every index check in this class compares
     * playingPosition against its size.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mList;
    private ArrayObjectAdapter mEpisodeContentAdapter;
    /**
     * Course fields cached from the curriculumInfo reply, later passed unchanged to the order page
     * by toOrderActivity.
     */
    private String imageJson;
    private String name;
    private String curriculumId;
    private String authorizationEndTime;
    private double discountPrice;
    private double originalPrice;
    private double singleMonth;
    private double singleSeason;
    private double singleYear;
    private String mPlayURL;
    private CurriculumInfoEntity.DataBean curriculumInfoEntityData;
    //收费类型 :收费1；
    private int chargeType;
    /**
     * Built once in initPlayer and reused for every episode; only its URL changes before each
     * build(player).
     */
    private GSYVideoOptionBuilder mGsyVideoOptionBuilder;
    /**
     * Countdown that hides clBottomLayout when it finishes; it is started on seeks, on prepare and
     * on each new episode.
     */
    private TimeCount timeCount;
    /**
     * Lets onResume skip its access checks on the first resume, which follows creation rather than
     * a return from another page.
     */
    private Boolean isFirstIn = true;
    private ConstraintLayout clBottomLayout;
    // 底部栏显示时长（秒）
    private long PERIOD = 5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_screen;
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the starting page must always supply these
        // extras.
        mElementValue = extras.getString("elementValue");
        resourceInfoId = extras.getString("resourceInfoId");
        playingPosition = extras.getInt("playingPosition");
        basePresent = new BasePresent();
        basePresent.attachView(this);
        // PERIOD is in seconds, so with PERIOD at 5 the timer runs 5000 ms with 1000 ms ticks.
        timeCount = new TimeCount(PERIOD * 1000, 1000);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        player = findViewById(R.id.player);
        progressBar = findViewById(R.id.pb_play);
        tvLocalTime = findViewById(R.id.tv_localTime);
        tvMaxTime = findViewById(R.id.tv_maxTime);
        clBottomLayout = findViewById(R.id.cl_bottom_layout);
        hgEpisodeContent = findViewById(R.id.hg_episode_content);
        //设置默认
        setPositionData();
        initPlayer();
        initEpisodeContent();
    }

    private void initEpisodeContent() {
        hgEpisodeContent.setItemAnimator(null);
        hgEpisodeContent.setHorizontalSpacing(FontDisplayUtil.dip2px(this, 24));
        mEpisodeContentAdapter = new ArrayObjectAdapter(new EpisodeContentPresenter());
        MyItemBridgeAdapter itemBridgeAdapter = new MyItemBridgeAdapter(mEpisodeContentAdapter) {
            @Override
            public OnItemViewClickedListener getOnItemViewClickedListener() {
                return new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View itemView, Presenter.ViewHolder viewHolder, Object item, int position) {
                        // Marks the result as coming from a choice made here, then records the new
                        // index before the video request starts.
                        isActivityResult = true;
                        // mList and the adapter hold the same items in the same order (both are
                        // filled in the resourceInfoId reply), so the clicked position indexes
                        // mList directly.
                        String id = mList.get(position).getId();
                        playingPosition = position;
                        setPositionData();
                        getVideoInfo(id);
                    }
                };
            }
        };
        hgEpisodeContent.setAdapter(itemBridgeAdapter);
        // ZOOM_FACTOR_NONE keeps focused episode cards at their normal size.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_NONE, false);
    }

    private void initPlayer() {
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        mGsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Routes progress reports from each built player to this activity's onProgress, which
        // drives the time labels and progress bar.
        mGsyVideoOptionBuilder.setGSYVideoProgressListener(this);
    }

    @Override
    public void bindData2View() {
        mList = new ArrayList<>();
        // Starts the request chain; its reply is handled under "curriculumInfo" in onSuccess.
        basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_HOME);
    }

    @Override
    public void bindListener() {
        // This listener only records the position; the activity-level onProgress, registered on
        // the option builder, also updates the views.
        player.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                mPlayingSeek = currentPosition;
            }
        });
        player.setVideoAllCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the checks below decide whether to leave or continue playback.
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            LogUtil.e("当前状态：" + player.getCurrentPlayer().getCurrentState());
            // mList.get(playingPosition) throws if the episode list has not arrived yet or the
            // index is past its end.
            LogUtil.e("position:" + playingPosition + ",,,isVip:" + Constant.isVip + ",,,isEpisodes:" + mList.get(playingPosition).isIsEpisodes());
            //播放结束后，返回时已经未登录直接离开， 并且要播放的不是试看集数时，离开
            if (!LoginManager.Companion.isLogin() && player.getCurrentPlayer().getCurrentState() == 6) {
                finish();
                //如果当前是会员就不用判断了
            } else if (!Constant.isVip && !mList.get(playingPosition).isIsEpisodes() ||
                    (chargeType == 1 && !Constant.hasBuyElement(curriculumId))) {
                //非vip,要播放的不是试看集数时,离开
                finish();
            } else {
                //要播放的视频为试看集数时，可以播放
                //如果当前状态为暂停则播放
                if (player.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                    // Only a paused player is resumed; other states are left as they are.
                    player.getCurrentPlayer().onVideoResume();
                    //开启同步与儿童模式同步进度
                    ChildModeConfig.sendPlayTime(this, "resume");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 获取视频地址
    private void getVideoInfo(String videoId) {
        // The id "-401" is never sent to the server; it sends the user to the order page for
        // charged courses and to the VIP page otherwise.
        if (videoId.equals("-401")) {
            //收费类型 :收费1；免费0
            if (chargeType == 1) {
                // 需要购买时，跳转到订单页面
                toOrderActivity();
            } else {
                //去vip界面
                ARouterUtils.toVipActivity(2);
            }
        } else {
            // Long.parseLong throws NumberFormatException for any id that is not a plain integer.
            basePresent.videoInfo(this,
                    mElementValue, Long.parseLong(videoId));
        }
    }

    /**
     * 获取视频播放地址
     */
    private void getPlayInfo(String outputId) {
        HashMap<String, Object> map = new HashMap<>();
        // The request body is a JSON object with the play config and the "HD" value taken from the
        // video info reply.
        map.put("playConfig", Constant.getPlayConfig());
        map.put("videoId", outputId);
        RequestBody requestBody = MapToJsonUtil.MapToJSon(map);
        basePresent.getPlayInfo(this, requestBody);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the episode strip and consumes the key; only a second press
                // finishes the activity.
                if (hgEpisodeContent.getVisibility() == View.VISIBLE) {
                    hgEpisodeContent.setVisibility(View.GONE);
                    return true;
                }
                // After finish() the case breaks and the key still goes on to super.onKeyDown.
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Seeking is disabled while the strip is shown, so left and right move focus
                // between episodes instead.
                if (hgEpisodeContent.getVisibility() != View.VISIBLE) {
                    clBottomLayout.setVisibility(View.VISIBLE);
                    // 快进8秒
                    mPlayingSeek += 1000 * 8;
                    player.seekTo(mPlayingSeek);
                    timeCount.start();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (hgEpisodeContent.getVisibility() != View.VISIBLE) {
                    clBottomLayout.setVisibility(View.VISIBLE);
                    // 快退
                    mPlayingSeek -= 1000 * 8;
                    player.seekTo(mPlayingSeek);
                    timeCount.start();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent runs before onKeyDown, so keys consumed here by returning true never
        // reach it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Key 6, Enter and D-pad center all act as play/pause, but only while the strip is
            // GONE; otherwise the focused episode card receives them.
            boolean isHasDeal = keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
            if (isHasDeal && hgEpisodeContent.getVisibility() == View.GONE) {
                int currentState = player.getCurrentPlayer().getCurrentState();
                // Only playing and paused states toggle; in any other state the key falls through
                // to normal dispatch.
                if (currentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                    player.changePlayIcon();
                    //暂停
                    player.getCurrentPlayer().onVideoPause();
                    return true;
                } else if (currentState == GSYVideoView.CURRENT_STATE_PAUSE) {
                    player.changePlayIcon();
                    //开始
                    player.getCurrentPlayer().onVideoResume(false);
                    return true;
                }
            }
            // D-pad down is always consumed: it hides the progress bar and toggles the strip,
            // giving it focus when shown.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                clBottomLayout.setVisibility(View.GONE);
                if (hgEpisodeContent.getVisibility() == View.VISIBLE) {
                    hgEpisodeContent.setVisibility(View.GONE);
                } else {
                    hgEpisodeContent.setVisibility(View.VISIBLE);
                    hgEpisodeContent.requestFocus();
                    hgEpisodeContent.requestFocusFromTouch();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSuccess(String dataType, String data) {
        switch (dataType) {
            // Both course replies store the same fields; the dataType only chooses which
            // episode-list request follows.
            case "curriculumInfo":
            case "curriculumInfoFromVip":
                CurriculumInfoEntity curriculumInfoEntity = GsonTools.changeGsonToBean(data, CurriculumInfoEntity.class);
                curriculumInfoEntityData = curriculumInfoEntity.getData();
                if (curriculumInfoEntityData != null) {
                    curriculumId = curriculumInfoEntityData.getId();
                    imageJson = curriculumInfoEntityData.getImageJson();
                    String curriculumDesc = curriculumInfoEntityData.getCurriculumDesc();
                    name = curriculumInfoEntityData.getName();
                    //收费类型 :收费1；免费0
                    chargeType = curriculumInfoEntityData.getChargingType();
                    discountPrice = curriculumInfoEntityData.getDiscountPrice();
                    originalPrice = curriculumInfoEntityData.getOriginalPrice();
                    singleMonth = curriculumInfoEntityData.getMonthPrice();
                    singleSeason = curriculumInfoEntityData.getSeasonPrice();
                    singleYear = curriculumInfoEntityData.getYearPrice();
                    authorizationEndTime = curriculumInfoEntityData.getAuthorizationEndTime();
                    //是否收藏 :已收藏1；未收藏0
                    int isCollection = curriculumInfoEntityData.getIsCollection();
                    //标记为ai课程
                    if (curriculumInfoEntityData.getCode().contains("AIK")) {
                        isEnterAi = true;
                    }
                    // The FromVip path reloads the list without restarting playback (see the
                    // resourceInfoIdFromVip case below).
                    if (dataType.equals("curriculumInfo")) {
                        basePresent.resourceInfoId(this, curriculumId);
                    } else {
                        basePresent.resourceInfoIdFromVip(this, curriculumId);
                    }
                }
                break;
            case "resourceInfoId":
            case "resourceInfoIdFromVip":
                ResourceInfoIdEntity infoIdEntity = GsonTools.changeGsonToBean(data, ResourceInfoIdEntity.class);
                List<ResourceInfoIdEntity.DataBean> dataList = infoIdEntity.getData();
                if (dataList != null) {
                    // The list is replaced, not appended, so a repeated reload leaves no
                    // duplicates.
                    mList.clear();
                    mList.addAll(dataList);
                    // Reads the id before checking the dataType; an empty list or an index past
                    // the end throws IndexOutOfBoundsException here in both cases.
                    String id = mList.get(playingPosition).getId();
                    // Only the plain reply starts playback of the item at playingPosition; the
                    // FromVip reply just refreshes the strip.
                    if (dataType.equals("resourceInfoId")) {
                        //根据videoId获取视频地址
                        getVideoInfo(id);
                    }
                    mEpisodeContentAdapter.clear();
                    mEpisodeContentAdapter.addAll(0, mList);
                }
                break;
            case "videoInfo":
                VideoInfoEntity videoInfoEntity = GsonTools.changeGsonToBean(data, VideoInfoEntity.class);
                VideoInfoEntity.DataBean dataBean = videoInfoEntity.getData();
                if (dataBean != null) {
                    VideoInfoEntity.DataBean.MgtEntityBean mgtEntity = dataBean.getMgtEntity();
                    if (mgtEntity != null) {
                        String playbackAddress = mgtEntity.getPlaybackAddress();
                        try {
                            // playbackAddress is itself a JSON string. Its "HD" value is the id
                            // sent to getPlayInfo, and a bad string or missing key only prints the
                            // stack trace, so nothing plays.
                            JSONObject jsonObject = new JSONObject(playbackAddress);
                            String hd = jsonObject.getString("HD");
                            getPlayInfo(hd);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "getPlayInfo":
                PlayInfoEntity playInfoEntity = GsonTools.changeGsonToBean(data, PlayInfoEntity.class);
                PlayInfoEntity.DataBean playInfoData = playInfoEntity.getData();
                if (playInfoData != null) {
                    PlayInfoEntity.DataBean.PlayInfoListBean playInfoList = playInfoData.getPlayInfoList();
                    if (playInfoList == null) break;
                    List<PlayInfoEntity.DataBean.PlayInfoListBean.PlayInfoBean> playInfo = playInfoList.getPlayInfo();
                    // Only the first play entry is used; a reply without one plays nothing.
                    if (playInfo == null || playInfo.isEmpty()) break;
                    PlayInfoEntity.DataBean.PlayInfoListBean.PlayInfoBean playInfoBean = playInfo.get(0);
                    mPlayURL = playInfoBean.getPlayURL();
                    // Rebuilding onto the same player view switches it to the new URL before
                    // startPlayLogic begins loading it.
                    mGsyVideoOptionBuilder.setUrl(mPlayURL)
                            .build(player);
                    player.getCurrentPlayer().startPlayLogic();
                    // Resets the seek base to the start of the new episode, so an early key press
                    // seeks from 0.
                    mPlayingSeek = 0;
                    timeCount.start();
                    //开启同步与儿童模式同步进度
                    ChildModeConfig.sendPlayTime(this, "resume");
                }
                break;
            default:
                break;
        }
    }

    private void setPositionData() {
        // Called after every index change, so whatever finally reaches the caller holds the latest
        // position and whether it was chosen inside this screen.
        Intent intent = new Intent();
        intent.putExtra("position", playingPosition);
        intent.putExtra("isActivityResult", isActivityResult);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        mPlayingSeek = currentPosition;
        TimingConversionUtil.updateTime(tvLocalTime, currentPosition);
        TimingConversionUtil.updateTime(tvMaxTime, duration);
        // Uses the same unit as duration, which onPrepared sets as the bar's maximum.
        progressBar.setProgress(currentPosition);

    }

    /**
     * Of the VideoAllCallBack methods, only onPrepared and onAutoComplete do any work; the others
     * are left empty.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // The duration is only known once the stream is prepared, so the max time label and the
        // progress bar range are set here.
        int duration = player.getCurrentPlayer().getDuration();
        TimingConversionUtil.updateTime(tvMaxTime, duration);
        progressBar.setMax(duration);
        timeCount.start();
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
        // With 5 episodes, finishing index 4 ends the series and closes the screen; finishing any
        // earlier index goes on to nextMovie.
        if (mList.size() - 1 == playingPosition) {
            ToastUtil.showShortToast("剧集全部播放完毕");
            finish();
        } else {
            nextMovie();
        }
    }

    private void nextMovie() {
        // A logged-out user is sent to the login page without advancing. The LoginSuccessEvent
        // handler later does the advance.
        if (LoginManager.Companion.isLogin()) {
            // For AI courses the index is not advanced here; the question page posts
            // "aiquestion_play_next" to continue.
            if (curriculumInfoEntityData.getCode().contains("AIK")) {
                toAiQuestion();
            } else {
                // Advances before reading the id; onAutoComplete has already made sure a next item
                // exists.
                playingPosition++;
                String id = mList.get(playingPosition).getId();
                isActivityResult = true;
                setPositionData();
                getVideoInfo(id);
            }
        } else {
            LoginManager.Companion.toLoginPage();
        }
    }

    /**
     * Passes the current index and element value to the question page so it can refer to the same
     * episode.
     */
    private void toAiQuestion() {
        Bundle extras = new Bundle();
        extras.putInt("position", playingPosition);
        extras.putString("elementValue", mElementValue);
        Log.d("nextMovie", "nextMovie: ---收费");
        ARouterUtils.goActivity("/app/ai/QuestionActivity", extras);
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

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
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    @Override
    protected void onPause() {
        // Pauses only a playing video, so a paused one is not touched and onResume can tell it was
        // paused.
        if (player.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            player.getCurrentPlayer().onVideoPause();
        }
        //开启同步与儿童模式同步进度
        ChildModeConfig.sendPlayTime(this, "pause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Calls the timer's onFinish directly, which just hides the bottom bar.
        timeCount.onFinish();
        EventBus.getDefault().unregister(this);
        // Releases the player's media resources; the player is not used after this.
        player.getCurrentPlayer().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMsg(EventBusMsg eventBusMsg) {
        // Sent after the AI question page; moves to the next episode, with the same last-episode
        // check as onAutoComplete but without finishing.
        if (eventBusMsg.getMessage().equals("aiquestion_play_next")) {
            if (mList.size() - 1 == playingPosition) {
                ToastUtil.showShortToast("剧集全部播放完毕");
            } else {
                playingPosition++;
                String id = mList.get(playingPosition).getId();
                // Trial episodes play with no login, purchase or VIP checks.
                boolean isSeeTrial = mList.get(playingPosition).isIsEpisodes();
                isActivityResult = true;
                setPositionData();
                if (isSeeTrial) {
                    getVideoInfo(id);
                } else {
                    //如果已登陆，可以跳转到购买页面
                    if (LoginManager.Companion.isLogin()) {
                        //收费类型 :收费1；免费0
                        if (chargeType == 1) {
                            // Charged courses play only if the course was bought, whatever the VIP
                            // state.
                            if (Constant.hasBuyElement(curriculumId)) {
                                getVideoInfo(id);
                            } else {
                                // 需要购买时，跳转到订单页面
                                toOrderActivity();
                            }
                        } else {
                            // Free courses still need VIP for non-trial episodes.
                            if (Constant.isVip) {
                                getVideoInfo(id);
                            } else {
                                //去vip界面
                                ARouterUtils.toVipActivity(2);
                            }
                        }
                    } else {
                        LoginManager.Companion.toLoginPage();
                    }
                }
            }
        }
    }

    private void toOrderActivity() {
        // The value 2 is passed as given along with the cached course fields.
        ARouterUtils.toOrderActivity(name, curriculumId, discountPrice, originalPrice, singleMonth, singleSeason, singleYear, imageJson, 2, authorizationEndTime);
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void showLoading(boolean show, String message) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Dereferences the course data, so a login event before the first course reply throws
        // NullPointerException.
        if (curriculumInfoEntityData.getCode().contains("AIK")) {
            toAiQuestion();
            //登录成功之後重新獲取狀態
            basePresent.curriculumInfoFromVip(this, mElementValue, Constant.GROUP_TYPE_HOME);
        } else {
            // A non-VIP user gets no action here; only VIP users advance past the finished episode
            // and reload. The plain chain then plays the new index.
            if (Constant.isVip) {
                playingPosition++;
                isActivityResult = true;
                setPositionData();
                basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_HOME);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(VipSuccessEvent eventBusMsg) {
        // Becoming VIP reloads, which starts the episode at the index through the same response
        // chain; the index already points at the item that sent the user to the VIP page.
        basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_HOME);

    }

    /**
     * Only onFinish does work; onTick is empty, so the one-second interval has no visible effect.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时结束后隐藏底部栏
            clBottomLayout.setVisibility(View.GONE);

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
