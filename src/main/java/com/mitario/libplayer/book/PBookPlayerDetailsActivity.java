/*
 * Plays the episodes of one book-style curriculum in a full-screen TV player and lets the remote
 * drive playback and episode choice. Loading is a chain of presenter calls: initView asks for
 * curriculum info, and each reply handled in onSuccess starts the next request (episode list, then
 * video details, then play info) until the player gets a URL and starts. The episode list is held
 * in mResourceInfoList, and mPlayingPosition indexes into it. Auto-advance, the group grid and the
 * content grid all go through getVideoInfo. Key handlers, RxJava and EventBus messages toggle the
 * bottom menu, the top/status overlays and pause or resume.
 */
package com.mitario.libplayer.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.childMode.ChildModeConfig;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.event.EventBusMsg;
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
import com.mitario.libplayer.presenter.EpisodeGroupPresenter;
import com.mitario.libplayer.utils.TimingConversionUtil;
import com.mitario.libplayer.view.EmptyControlVideo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the presenter's view (onSuccess/onError), as the GSY player's full callback set (only
 * onPrepared and onAutoComplete do anything), and as its progress listener.
 */
public class PBookPlayerDetailsActivity extends BaseActivity implements BaseContract.View, VideoAllCallBack, GSYVideoProgressListener {

    /**
     * Used only as the log tag in onEventBusMsg.
     */
    private final String TAG = "duration";
    private EmptyControlVideo player;

    private ConstraintLayout layoutBottomList;

    private HorizontalGridView hgEpisodeGroup;

    private HorizontalGridView hgEpisodeContent;
    private BasePresent basePresent;
    /**
     * Comes from the launching extras and is sent with the curriculumInfo and videoInfo requests
     * and with the play-history report.
     */
    private String mElementValue;
    /**
     * Replaced by the curriculum id from the curriculumInfo reply before the episode list is
     * requested.
     */
    private String mResourceInfoId;
    private String curriculumName;

    private ConstraintLayout layoutTopView;
    private TextView tvCurriculumTitle;
    private TextView tvVideoTitle;
    private ProgressBar progressBar;
    private TextView tvLocalTime;
    private TextView tvMaxTime;
    private ConstraintLayout clPlayingLayout;
    private ImageView ivPlaying;
    private String imageJson;

    @Override
    public int getLayoutId() {
        return R.layout.act_player;
    }

    /**
     * Full ordered episode list from the resourceInfoId reply; mPlayingPosition and the group
     * ranges index into it.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mResourceInfoList;
    /**
     * Labels of the group grid: the fixed next-episode entry at index 0, then one "start-end"
     * range per block of ten episodes.
     */
    private ArrayList<String> mGroupList;
    /**
     * Episodes of the currently selected group, holding the same element objects as
     * mResourceInfoList so indexOf can map them back.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mContentList;
    private ArrayObjectAdapter mEpisodeContentAdapter, mEpisodeGroupAdapter;
    /**
     * True while the bottom episode menu is visible; the key handlers branch on it.
     */
    private boolean isShowMenuList = false;
    /**
     * Id of the video now being requested or played, later reported in the play history.
     */
    private String mVideoId;
    private String mPlayURL;
    private GSYVideoOptionBuilder mGsyVideoOptionBuilder;
    /**
     * Index in mResourceInfoList of the playing episode; it is advanced by auto-complete and by
     * the next-episode entry, and set by a content click.
     */
    private int mPlayingPosition;
    private TimeCount timeCount;

    /**
     * Runs before initView, so the lists and presenter exist when the request chain starts there.
     */
    @Override
    public void initData() {
        // With no extras, the string fields stay null and mPlayingPosition stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mElementValue = extras.getString("elementValue");
            mResourceInfoId = extras.getString("resourceInfoId");
            mPlayingPosition = extras.getInt("playingPosition");
            curriculumName = extras.getString("curriculumName");
        }
        // Registration is paired with the unregister in onDestroy; onEventBusMsg receives the
        // messages.
        EventBus.getDefault().register(this);
        basePresent = new BasePresent();
        basePresent.attachView(this);
        mResourceInfoList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mContentList = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        player = findViewById(R.id.player);
        player.hasPlayButton(false);//没有播放按钮
        hgEpisodeGroup = findViewById(R.id.hg_episode_group);
        hgEpisodeContent = findViewById(R.id.hg_episode_content);
        layoutBottomList = findViewById(R.id.layout_bottom_list);
        layoutTopView = findViewById(R.id.layout_top_view);
        tvCurriculumTitle = findViewById(R.id.tv_curriculum_title);
        tvVideoTitle = findViewById(R.id.tv_video_title);
        progressBar = findViewById(R.id.pb_play);
        tvLocalTime = findViewById(R.id.tv_localTime);
        tvMaxTime = findViewById(R.id.tv_maxTime);
        clPlayingLayout = findViewById(R.id.cl_playing_layout);
        ivPlaying = findViewById(R.id.iv_playing);
        // initPlayer must run before the request chain, because the "getPlayInfo" reply uses
        // mGsyVideoOptionBuilder.
        initPlayer();
        initEpisodeGroup();
        initEpisodeContent();


        // Starts the chain curriculumInfo → resourceInfoId → videoInfo → getPlayInfo, each step
        // triggered in onSuccess.
        getResourcesListData();

        // An 8000 ms countdown ticking every 1000 ms. Its onFinish only hides the play/pause
        // indicator.
        timeCount = new TimeCount(8000, 1000);
    }

    /**
     * 获取课程信息，随后请求集数
     */
    private void getResourcesListData() {
        // The dialog is dismissed in onError or, once the video is ready, in onPrepared.
        showWaitDialog();
        basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_BOOK);
    }

    private void initEpisodeGroup() {
        hgEpisodeGroup.setItemAnimator(null);
        hgEpisodeGroup.setHorizontalSpacing(FontDisplayUtil.dip2px(this, 24));
        mEpisodeGroupAdapter = new ArrayObjectAdapter(new EpisodeGroupPresenter());
        MyItemBridgeAdapter adapter = new MyItemBridgeAdapter(mEpisodeGroupAdapter) {
            @Override
            public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View view, Presenter.ViewHolder itemViewHolder, Object item, int position) {
                        //position== 0 ,接着播放列表里的下一集
                        if (position == 0) {
                            mPlayingPosition += 1;
                            if (mPlayingPosition >= mResourceInfoList.size()) {
                                ToastUtil.showShortToast("已经是最后一集了");
                                finish();
                            } else {
                                String playingId = mResourceInfoList.get(mPlayingPosition).getId();
                                getVideoInfo(playingId);
                            }
                        } else {
                            //点击分组数据时，设置item显示的数据
                            selectEpisodeContentData(position);
                        }

                    }

                };
            }
        };
        hgEpisodeGroup.setAdapter(adapter);
        // Items get the focus highlight without zoom.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_NONE, false);

    }

    private void initEpisodeContent() {
        hgEpisodeContent.setItemAnimator(null);
        hgEpisodeContent.setHorizontalSpacing(FontDisplayUtil.dip2px(this, 24));
        mEpisodeContentAdapter = new ArrayObjectAdapter(new EpisodeContentPresenter());
        MyItemBridgeAdapter adapter = new MyItemBridgeAdapter(mEpisodeContentAdapter) {
            @Override
            public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View view, Presenter.ViewHolder itemViewHolder, Object item, int position) {
                        // position is an index into the visible group's mContentList. indexOf
                        // finds the same object in the full list, so later next-episode steps
                        // continue from the clicked episode.
                        String id = mContentList.get(position).getId();
                        mPlayingPosition = mResourceInfoList.indexOf(mContentList.get(position));
                        getVideoInfo(id);
                    }

                };
            }
        };
        hgEpisodeContent.setAdapter(adapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_NONE, false);

    }

    /**
     * 播放器设置
     */
    private void initPlayer() {
        player = findViewById(R.id.player);
        // Silences native ijkplayer logging for every player created afterwards.
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        mGsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        //设置监听
        mGsyVideoOptionBuilder.setGSYVideoProgressListener(this);
    }


    /**
     * 选择播放的数据
     *
     * @param position 分组位置，从1开始
     */
    private void selectEpisodeContentData(int position) {
        // Example with 23 episodes and group 3: integer=2, remainder=3, startIndex=20; 3 > 2, so
        // the else branch copies indices 20..22. Group 1 copies indices 0..9.
        int datasize = mResourceInfoList.size();
        int integer = datasize / 10;//要几组
        int remainder = datasize % 10;
        int startIndex = (position - 1) * 10;
        // Both the backing list and the adapter are cleared, so the grid shows only the chosen
        // group.
        mContentList.clear();
        mEpisodeContentAdapter.clear();
        // Groups up to the count of full tens hold ten items. The last partial group holds the
        // remainder.
        if (position <= integer) {
            int endIndex = startIndex + 10;
            for (int i = startIndex; i < endIndex; i++) {
                mContentList.add(mResourceInfoList.get(i));
            }
            mEpisodeContentAdapter.addAll(0, mContentList);
        } else {
            int endIndex = startIndex + remainder;
            for (int j = startIndex; j < endIndex; j++) {
                mContentList.add(mResourceInfoList.get(j));
            }
            mEpisodeContentAdapter.addAll(0, mContentList);
        }


    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BACK while the menu is open only closes it and is consumed here, so onKeyDown never sees
        // that press. Otherwise BACK goes on to onKeyDown, which finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowMenuList) {
                layoutBottomList.setVisibility(View.GONE);
                isShowMenuList = false;
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // OK/center toggles pause while the menu is hidden. With the menu open, the press
            // falls through to the grids as an item click.
            if (!isShowMenuList) {
                clPlayingLayout.setVisibility(View.VISIBLE);
                timeLoop();
                if (player.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                    player.getCurrentPlayer().onVideoPause();
                } else {
                    player.getCurrentPlayer().onVideoResume(false);
                }
                // Runs after the toggle, so the icon reflects the new player state.
                setPlayState();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     *设置播放状态
     */
    private void setPlayState() {
        if (player.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            ivPlaying.setImageResource(R.drawable.ic_pbook_stop);
        } else {
            ivPlaying.setImageResource(R.drawable.ic_pbook_start);
        }
    }

    /**
     * Last playback position in milliseconds, kept current by the progress listeners. LEFT/RIGHT
     * seeks are computed from it.
     */
    private int mPlayingSeek = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isShowMenuList) {
                    layoutBottomList.setVisibility(View.GONE);
                    isShowMenuList = false;
                } else {
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isShowMenuList) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    clPlayingLayout.setVisibility(View.VISIBLE);

                    // Steps back 8 seconds from the last reported position, e.g. 30000 ms becomes
                    // 22000 ms, and shows the indicator for another overlay period.
                    mPlayingSeek -= 8000;
                    player.seekTo(mPlayingSeek);
                    timeLoop();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isShowMenuList) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    clPlayingLayout.setVisibility(View.VISIBLE);
                    mPlayingSeek += 8000;
                    player.seekTo(mPlayingSeek);
                    timeLoop();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN opens the menu and moves focus to the group row. Once the menu is open,
                // later DOWN presses go to the framework.
                if (!isShowMenuList) {
                    layoutBottomList.setVisibility(View.VISIBLE);
                    isShowMenuList = true;
                    hgEpisodeGroup.requestFocus();
                    return true;
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {
        // This listener only records the live position, including after seeks. The activity's own
        // onProgress also updates the time labels and progress bar.
        player.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                LogUtil.e("当前进度：" + progress + ",,," +
                        "i1:" + secProgress + ",,,i2:" + currentPosition + ",,,i3:" + duration);
                //这个currentPosition是实时更新的，包括seek，设置给全局更新播放时间
                mPlayingSeek = currentPosition;
            }
        });

        player.setVideoAllCallBack(this);
    }

    @Override
    public void onError(String msg) {
        // Called for any failed request in the chain. The chain stops here and the message is
        // shown as a toast.
        dismissWaitDialog();
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onSuccess(String operation, String json) {
        // The presenter names the request that succeeded, and each case parses its JSON and issues
        // the next request.
        switch (operation) {
            case "curriculumInfo":
                CurriculumInfoEntity curriculumInfoEntity = GsonTools.changeGsonToBean(json, CurriculumInfoEntity.class);
                CurriculumInfoEntity.DataBean dataBean = curriculumInfoEntity.getData();
                if (dataBean != null) {
                    // The episode list request needs the curriculum id from this reply. Name and
                    // image JSON are kept for the title and play-history report.
                    mResourceInfoId = dataBean.getId();
                    //调集数
                    basePresent.resourceInfoId(this, mResourceInfoId);
                    curriculumName = dataBean.getName();
                    imageJson = dataBean.getImageJson();
                }
                break;
            case "resourceInfoId":
                ResourceInfoIdEntity resourceInfoIdEntity = GsonTools.changeGsonToBean(json, ResourceInfoIdEntity.class);
                List<ResourceInfoIdEntity.DataBean> data = resourceInfoIdEntity.getData();
                if (data != null) {
                    // Clearing first makes a repeated reply replace the list instead of appending
                    // to it.
                    mResourceInfoList.clear();
                    mResourceInfoList.addAll(data);


                    tvCurriculumTitle.setText(curriculumName);
                    // The first item is what plays first, whatever playingPosition the extras
                    // carried, and the position counter starts there.
                    mPlayingPosition = 0;
                    mVideoId = mResourceInfoList.get(0).getId();
                    // The group labels must exist before selectEpisodeContentData(1) fills the
                    // first group's items.
                    setEpisodeGroupData();
                    //获取视频详情
                    getVideoInfo(mVideoId);
                    selectEpisodeContentData(1);
                }
                break;

            case "videoInfo":
                VideoInfoEntity baseBean = GsonTools.changeGsonToBean(json, VideoInfoEntity.class);
                VideoInfoEntity.DataBean entityData = baseBean.getData();
                if (entityData != null) {
                    VideoInfoEntity.DataBean.MgtEntityBean mgtEntityData = entityData.getMgtEntity();
                    tvVideoTitle.setText(entityData.getVideoName() + "");
                    if (mgtEntityData != null) {
                        String playbackAddress = mgtEntityData.getPlaybackAddress();
                        try {
                            // playbackAddress is itself a JSON string. Its "HD" value is used as
                            // the video id for the play-info request. A parse failure only prints
                            // the stack trace, and no play-info request is sent.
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
                PlayInfoEntity bean = GsonTools.changeGsonToBean(json, PlayInfoEntity.class);
                PlayInfoEntity.DataBean playInfoData = bean.getData();
                if (playInfoData != null && playInfoData.getPlayInfoList() != null) {
                    List<PlayInfoEntity.DataBean.PlayInfoListBean.PlayInfoBean> playInfo = playInfoData.getPlayInfoList().getPlayInfo();
                    // An empty play-info list ends handling, and nothing starts playing.
                    if (playInfo == null || playInfo.isEmpty()) break;
                    mPlayURL = playInfo.get(0).getPlayURL();
                    // Builds the player with the first play URL and starts it. onPrepared then
                    // fills the duration and progress maximum.
                    mGsyVideoOptionBuilder.setUrl(mPlayURL)
                            .build(player);
                    player.getCurrentPlayer().startPlayLogic();
                    /**
                     * 拿到url之后发送给儿童模式，这个url，是真正播放的视频资源
                     */
                    layoutTopView.setVisibility(View.VISIBLE);
                    // Reports the playing episode with mElementValue, mVideoId, curriculum name,
                    // image JSON, two "0" values and the first entry's duration, then reports
                    // "resume".
                    ChildModeConfig.sendPlayHistory(this,mElementValue,mVideoId,curriculumName, imageJson,
                            "0","0",playInfo.get(0).getDuration());
                    ChildModeConfig.sendPlayTime(this,"resume");
                    // Shows the top bar and indicator; timeLoop hides them after five seconds.
                    timeLoop();
                }
                break;
        }
    }

    private void setEpisodeGroupData() {
        //有几个group
        int num = mResourceInfoList.size() / 10;
        int remainder = mResourceInfoList.size() % 10;
        if (remainder > 0) {
            num += 1;
        }
        mGroupList.add("下一集");
        mGroupList.add(1 + "-" + 10);
        int indexStart = 1;
        int indexEnd = 10;
        // The "1-10" label is already added, so the loop adds num-1 more, each shifted by ten.
        for (int i = 1; i < num; i++) {
            indexStart += 10;
            indexEnd += 10;
            mGroupList.add(indexStart + "-" + indexEnd);
        }
        mEpisodeGroupAdapter.addAll(0, mGroupList);
    }

    /**
     * 获取播放url
     */
    private void getPlayInfo(String videoId) {
        // Request body holds the shared playConfig and the HD id from the video details.
        HashMap<String, Object> map = new HashMap<>();
        map.put("playConfig", Constant.getPlayConfig());
        map.put("videoId", videoId);
        RequestBody requestBody = MapToJsonUtil.MapToJSon(map);
        basePresent.getPlayInfo(this, requestBody);
    }

    /**
     * 获取视频详情，"-401"时跳转会员或登录页
     */
    private void getVideoInfo(String element_value) {
        // "-401" is a special episode id. It sends the user to the VIP page if logged in, or to
        // login otherwise, and then closes the player.
        if (!element_value.equals("-401")) {
            mVideoId = element_value;
            // The id must parse as a long; the presenter sends it with mElementValue.
            basePresent.videoInfo(this, mElementValue, Long.parseLong(element_value));
        } else {
            if(LoginManager.Companion.isLogin()){
                ARouterUtils.toVipActivity(4);
            }else{
                LoginManager.Companion.toLoginPage();
            }

            finish();
        }
    }

    @Override
    public void showLoading(boolean status, String error) {

    }


    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Duration in milliseconds sets both the max-time label and the progress bar range that
        // onProgress fills with currentPosition.
        int duration = player.getCurrentPlayer().getDuration();
        TimingConversionUtil.updateTime(tvMaxTime, duration);
        progressBar.setMax(duration);
        dismissWaitDialog();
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
        // Reports "pause" before moving on; the next "getPlayInfo" reply reports "resume" again.
        ChildModeConfig.sendPlayTime(this,"pause");
        // Advances while the current index is below the last one, e.g. index 21 of 23 moves to 22;
        // at the last index it finishes with a toast.
        if ((mResourceInfoList.size() - 1) != mPlayingPosition) {
            mPlayingPosition += 1;
            String videoId = mResourceInfoList.get(mPlayingPosition).getId();
            getVideoInfo(videoId);
        } else {
            ToastUtil.showShortToast("剧集全部播放完毕");
            finish();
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
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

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
    /**
     * Seconds before timeLoop hides the overlays.
     */
    private static final int PERIOD = 5;
    private Disposable mDisposable;
    @SuppressLint("AutoDispose")
    private void timeLoop() {
        stopTimer();
        layoutTopView.setVisibility(View.VISIBLE);
        clPlayingLayout.setVisibility(View.VISIBLE);
        // interval first emits after PERIOD seconds. hideOverlays disposes the subscription, so
        // each call hides the overlays once. Calling again first disposes the pending one, which
        // restarts the five seconds.
        mDisposable = Observable.interval(PERIOD, TimeUnit.SECONDS)
                .map(l -> l + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    hideOverlays();
                });
    }
    /**
     * Hides the top bar and play/pause indicator together and ends the interval that called it.
     */
    private void hideOverlays() {
        layoutTopView.setVisibility(View.GONE);
        clPlayingLayout.setVisibility(View.GONE);
        stopTimer();
    }

    /**
     * Disposing and nulling makes repeated calls harmless.
     */
    protected void stopTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void onPause() {
        // Pauses playback and reports "pause" whenever the activity leaves the foreground.
        player.getCurrentPlayer().onVideoPause();
        ChildModeConfig.sendPlayTime(this,"pause");
        super.onPause();
    }
    private boolean isFirstIn = true;
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which follows creation before any video has loaded. Later
        // resumes restart playback that onPause paused.
        if(isFirstIn){
            isFirstIn = false;
            return;
        }
        // Only a paused player is resumed and reported. Other states are left as they are.
        if(player.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE){

            ChildModeConfig.sendPlayTime(this,"resume");
            player.getCurrentPlayer().onVideoResume(false);
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the hide timer, releases the player and unregisters from EventBus before the views
        // go away.
        stopTimer();
        player.getCurrentPlayer().release();
        // Calling onFinish directly only hides the play/pause indicator.
        timeCount.onFinish();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        // Keeps mPlayingSeek for the seek keys and updates both time labels and the bar, whose max
        // onPrepared set in the same millisecond units.
        mPlayingSeek = currentPosition;
        TimingConversionUtil.updateTime(tvLocalTime,currentPosition);
        TimingConversionUtil.updateTime(tvMaxTime,duration);
        progressBar.setProgress(currentPosition);

    }


    /**
     * Inner class so onFinish can reach clPlayingLayout. onTick is empty, so only the end of the
     * countdown does anything.
     */
    class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         */

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Hides only the play/pause indicator; the top bar is left as is.
            clPlayingLayout.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMsg(EventBusMsg event) {
        LogUtils.i(TAG, "onChildeModeEvent: ");
        // Only this exact action string resumes playback. Every other message pauses it.
        if(event.getMessage().equals("com.mitario.yylauncher.PLAY_RESUME")){
            player.getCurrentPlayer().onVideoResume(false);
        }else{
            //所有的事件，默认都是pause
            player.getCurrentPlayer().onVideoPause();
        }
    }
}
