/*
 * Plays a course's episodes on a TV screen through a chain of presenter requests whose replies all
 * arrive in onSuccess, keyed by API name. The course info yields a resource id, which yields the
 * episode list; each episode id yields its video info, and that video's HD entry yields the play
 * URL that is built into the player. The episode list, held in mResourceInfoList and indexed by
 * mPlayingPosition, feeds both the paged group row and the content row of up to ten items in the
 * bottom menu, and every way of changing episode goes through getVideoInfo. Remote keys toggle the
 * menu, pause or resume, and seek in 8-second steps, while a countdown and an Rx delay hide the
 * overlays again.
 */
package com.mitario.libplayer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.blankj.utilcode.util.LogUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.childMode.ChildModeConfig;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.event.EventBusMsg;
import com.mitario.commonlib.focus.MyItemBridgeAdapter;
import com.mitario.commonlib.urlconfig.UrlConfig;
import com.mitario.commonlib.utils.FontDisplayUtil;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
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

public class PlayerActivity extends BaseActivity implements BaseContract.View, VideoAllCallBack, GSYVideoProgressListener {

    /**
     * Delay in seconds before timeLoop hides the top view and the progress overlay.
     */
    private static final int PERIOD = 5;   //默认5秒轮询一次
    /**
     * Tag passed to the log call in onEventBusMsg.
     */
    private final String TAG = "duration";

    private ProgressBar progressBar;
    private TextView tvLocalTime, tvMaxTime, tvCurriculumTitle, tvVideoTitle;
    //课程图片json
    private String imageJson;
    /**
     * Labels of the group row: index 0 is the next-episode entry, and each later index N stands
     * for episodes N*10-9 to N*10.
     */
    private ArrayList<String> mGroupList;
    /**
     * Episodes of the page now shown in the content row, at most ten, all taken from
     * mResourceInfoList so a row position can be mapped back to it with indexOf.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mContentList;
    /**
     * Full episode list from the resourceInfoId reply; mPlayingPosition indexes into it.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mResourceInfoList;
    private EmptyControlVideo player;
    private HorizontalGridView hgEpisodeGroup, hgEpisodeContent;
    private ArrayObjectAdapter mEpisodeGroupAdapter;
    private ArrayObjectAdapter mEpisodeContentAdapter;
    private ConstraintLayout clPlayingLayout;
    private ConstraintLayout layoutBottomList;
    private ConstraintLayout layoutTopView;
    private String mPlayURL;
    /**
     * Set true when playback starts and flipped by Enter or center; it decides whether that key
     * pauses or resumes.
     */
    private boolean isPlaying;
    /**
     * True while the bottom episode menu is visible; while set, back only hides the menu and the
     * play, seek and menu keys are ignored.
     */
    private boolean isShowMenuList;

    /**
     * Eight-second countdown started by the seek keys; when it finishes it hides the progress
     * overlay.
     */
    private TimeCount timeCount;
    /**
     * Index of the playing episode in mResourceInfoList, from the extras (0 when absent), advanced
     * by the next-episode entry, content clicks and auto-completion; it must be below the list
     * size when the list arrives.
     */
    private int mPlayingPosition;
    /**
     * Last reported playback position in milliseconds, the base that the left and right keys step
     * from.
     */
    private int mPlayingSeek = 0;
    /**
     * Passed unchanged to both the curriculumInfo and the videoInfo requests.
     */
    private String mElementValue;
    /**
     * Starts from the extras but is replaced by the id in the curriculum reply before the episode
     * list is requested.
     */
    private String mResourceInfoId;
    private String mVideoId;
    private BasePresent basePresent;
    private String curriculumName;
    /**
     * Kept and reused: each play URL from onSuccess is set on it and built into the player,
     * carrying this activity as progress listener.
     */
    private GSYVideoOptionBuilder mGsyVideoOptionBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.act_player;
    }

    @Override
    public void initData() {
        Bundle extras = this.getIntent().getExtras();
        // Without extras every value stays null and the playing position stays 0.
        if (extras != null) {
            mElementValue = extras.getString("elementValue");
            mResourceInfoId = extras.getString("resourceInfoId");
            mPlayingPosition = extras.getInt("playingPosition");
            curriculumName = extras.getString("curriculumName");
        }
        // Registered here for onEventBusMsg and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Replies reach onSuccess or onError because this view is attached here; the first request
        // in initView needs this to have run before it.
        basePresent = new BasePresent();
        //双向绑定
        basePresent.attachView(this);
        mResourceInfoList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mContentList = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        player = findViewById(R.id.player);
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
        initPlayer();
        initEpisodeGroup();
        initEpisodeContent();
        getResourcesListData();
        timeCount = new TimeCount(8000, 1000);
    }

    /**
     * 获取资源列表
     */
    private void getResourcesListData() {
        // The wait dialog shown here is dismissed in onPrepared once the first video is ready, or
        // in onError.
        showWaitDialog();
        // First step of the request chain; the reply is handled under "curriculumInfo" in
        // onSuccess.
        basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_HOME);
    }

    /**
     * 加载剧集分组列表
     */
    private void initEpisodeGroup() {
        hgEpisodeGroup.setItemAnimator(null);
        hgEpisodeGroup.setHorizontalSpacing(FontDisplayUtil.dip2px(this, 24));
        // Items are the label strings added by setEpisodeGroupData.
        mEpisodeGroupAdapter = new ArrayObjectAdapter(new EpisodeGroupPresenter());
        MyItemBridgeAdapter episodeGroupBridgeAdapter = new MyItemBridgeAdapter(mEpisodeGroupAdapter) {
            @Override
            public OnItemViewClickedListener getOnItemViewClickedListener() {
                return new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View view, Presenter.ViewHolder holder, Object item, int position) {
                        // Index 0 is the next-episode entry; any other index is a page of ten,
                        // handed to selectEpisodeContentData.
                        if (position == 0) {
                            // Example: with 12 episodes and index 11 playing, 12 >= 12 shows the
                            // last-episode toast and nothing else changes.
                            if (mPlayingPosition + 1 >= mResourceInfoList.size()) {
                                ToastUtil.showShortToast("已经是最后一集了");
                                return;
                            }
                            mPlayingPosition += 1;
                            String videoId = mResourceInfoList.get(mPlayingPosition).getId();
                            getVideoInfo(videoId);

                        } else {
                            selectEpisodeContentData(position);
                        }
                    }
                };
            }
        };
        hgEpisodeGroup.setAdapter(episodeGroupBridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeGroupBridgeAdapter, FocusHighlight.ZOOM_FACTOR_NONE, false);
    }

    /**
     * 加载剧集内容列表
     */
    private void initEpisodeContent() {
        hgEpisodeContent.setItemAnimator(null);
        hgEpisodeContent.setHorizontalSpacing(FontDisplayUtil.dip2px(this, 24));
        mEpisodeContentAdapter = new ArrayObjectAdapter(new EpisodeContentPresenter());
        MyItemBridgeAdapter episodeContentBridgeAdapter = new MyItemBridgeAdapter(mEpisodeContentAdapter) {
            @Override
            public OnItemViewClickedListener getOnItemViewClickedListener() {
                return new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View view, Presenter.ViewHolder holder, Object item, int position) {
                        // The position is within the current page only, so the list index is
                        // recovered with indexOf rather than computed from the page.
                        String videoId = mContentList.get(position).getId();
                        mPlayingPosition = mResourceInfoList.indexOf(mContentList.get(position));
                        getVideoInfo(videoId);
                    }
                };
            }
        };
        hgEpisodeContent.setAdapter(episodeContentBridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeContentBridgeAdapter, FocusHighlight.ZOOM_FACTOR_NONE, false);
    }


    /**
     * 初始化播放器
     */
    private void initPlayer() {
        player = findViewById(R.id.player);
        // Silences the IJK player's native logging.
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        mGsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        //设置播放中的监听参数
        mGsyVideoOptionBuilder.setGSYVideoProgressListener(this);
    }

    /**
     * 选择剧集分组
     */
    private void selectEpisodeContentData(int position) {
        // Page positions count from 1 because 0 is the next-episode entry; a full page copies ten
        // episodes from (position-1)*10, and the page past the full ones copies the remainder.
        // Example with 23 episodes: m=2, n=3, so position 2 copies indices 10-19 and position 3
        // copies 20-22.
        int retainedLength = mResourceInfoList.size();
        int m = retainedLength / 10;//一共多少个10
        int n = retainedLength % 10;//非10的余数
        int i = (position - 1) * 10;
        // Both the backing list and the adapter are cleared so the row shows only the chosen page.
        mContentList.clear();
        mEpisodeContentAdapter.clear();
        if (position <= m) {
            for (int j = i; j < (i + 10); j++) {
                mContentList.add(mResourceInfoList.get(j));
            }
            mEpisodeContentAdapter.addAll(0, mContentList);
        } else {
            for (int k = i; k < i + n; k++) {
                mContentList.add(mResourceInfoList.get(k));
            }
            mEpisodeContentAdapter.addAll(0, mContentList);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // With the menu shown, back is consumed here, so it only hides the menu and never reaches
        // the finish() in onKeyDown.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowMenuList) {
                layoutBottomList.setVisibility(View.GONE);
                isShowMenuList = false;
                return true;
            } else {
                return super.dispatchKeyEvent(keyEvent);
            }
        } else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) ||
                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            //控制播放
            if (!isShowMenuList) {
                // Toggles only while the menu is hidden; the event still goes on to super
                // afterwards, and with the menu shown Enter reaches the focused grid item instead.
                if (isPlaying) {
                    player.getCurrentPlayer().onVideoPause();
                    isPlaying = false;
                } else {
                    player.getCurrentPlayer().onVideoResume();
                    isPlaying = true;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back with the menu hidden finishes the activity already on key down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowMenuList) {
                layoutBottomList.setVisibility(View.GONE);
                isShowMenuList = false;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            //快退
            if (!isShowMenuList) {
                clPlayingLayout.setVisibility(View.VISIBLE);
                // Example: at 30000 ms the left key seeks to 22000 and the right key to 38000; the
                // next progress report then replaces this base with the real position.
                mPlayingSeek -= 8000;//快进/快退8秒
                player.seekTo(mPlayingSeek);
                // The overlay made visible above is hidden again when the eight-second countdown
                // finishes.
                timeCount.start();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //快进
            if (!isShowMenuList) {
                clPlayingLayout.setVisibility(View.VISIBLE);
                mPlayingSeek += 8000;//快进/快退8秒
                player.seekTo(mPlayingSeek);
                timeCount.start();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !isShowMenuList) {
            layoutBottomList.setVisibility(View.VISIBLE);
            isShowMenuList = true;
            // Focus moves to the group row so the remote can pick a page or the next episode;
            // returning true stops further handling.
            hgEpisodeGroup.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void bindData2View() {

    }

    @Override
    public void bindListener() {
        // Only updates the seek base; the progress labels and bar are driven by this activity's
        // own onProgress.
        player.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                mPlayingSeek = currentPosition;
            }
        });
        // Registers this activity for the player's callbacks, of which onPrepared and
        // onAutoComplete do work.
        player.setVideoAllCallBack(this);
    }

    @Override
    public void onError(String error) {
        // Any failed request in the chain ends here: the wait dialog closes and the error text is
        // shown.
        dismissWaitDialog();
        ToastUtil.showShortToast(error);
    }

    @Override
    public void onSuccess(String apiName, String json) {
        switch (apiName) {
            case "curriculumInfo":
                // The reply's id replaces mResourceInfoId and starts the episode-list request, and
                // its name and main image URL are kept; with no data the chain stops here.
                CurriculumInfoEntity curriculumInfoEntity = GsonTools.changeGsonToBean(json, CurriculumInfoEntity.class);
                CurriculumInfoEntity.DataBean dataBean = curriculumInfoEntity.getData();
                if (dataBean != null) {
                    mResourceInfoId = dataBean.getId();
                    basePresent.resourceInfoId(this, mResourceInfoId);
                    this.curriculumName = dataBean.getName();
                    this.imageJson = dataBean.getImageJson();
                    imageJson = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(imageJson));
                }
                break;
            case "resourceInfoId":
                ResourceInfoIdEntity resourceInfoIdEntity = GsonTools.changeGsonToBean(json, ResourceInfoIdEntity.class);
                List<ResourceInfoIdEntity.DataBean> data = resourceInfoIdEntity.getData();
                // A missing or empty list leaves the previous list and both rows untouched.
                if (data != null && !data.isEmpty()) {
                    mResourceInfoList.clear();
                    mResourceInfoList.addAll(data);
                    tvCurriculumTitle.setText(curriculumName);
                    // The episode at the passed position (the first by default) is requested here,
                    // and page 1 is shown.
                    mVideoId = mResourceInfoList.get(mPlayingPosition).getId();
                    setEpisodeGroupData();//设置分集分组信息
                    getVideoInfo(mVideoId);
                    selectEpisodeContentData(1);
                }
                break;
            case "videoInfo":
                // playbackAddress holds a JSON object whose "HD" value is the id passed to
                // getPlayInfo; a malformed address or a missing HD key is only printed, so no play
                // request follows.
                VideoInfoEntity videoInfoEntity = GsonTools.changeGsonToBean(json, VideoInfoEntity.class);
                VideoInfoEntity.DataBean videoInfoDataBean = videoInfoEntity.getData();
                if (videoInfoDataBean != null) {
                    VideoInfoEntity.DataBean.MgtEntityBean mgtEntity = videoInfoDataBean.getMgtEntity();
                    // Appending an empty string always gives setText a String, even for a null
                    // name.
                    tvVideoTitle.setText(videoInfoDataBean.getVideoName() + "");
                    if (mgtEntity != null) {
                        String playbackAddress = mgtEntity.getPlaybackAddress();
                        try {
                            JSONObject obj = new JSONObject(playbackAddress);
                            String hd = obj.getString("HD");
                            getPlayInfo(hd);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "getPlayInfo":
                PlayInfoEntity playInfoEntity = GsonTools.changeGsonToBean(json, PlayInfoEntity.class);
                PlayInfoEntity.DataBean playInfoDataBean = playInfoEntity.getData();
                if (playInfoDataBean != null) {
                    PlayInfoEntity.DataBean.PlayInfoListBean playInfoListBean = playInfoDataBean.getPlayInfoList();
                    // Only the first entry of the play info list is used.
                    mPlayURL = playInfoListBean.getPlayInfo().get(0).getPlayURL();
                    // Building with the new URL replaces the previous video and installs this
                    // activity's onProgress on the player.
                    mGsyVideoOptionBuilder.setUrl(mPlayURL).build(player);
                    player.getCurrentPlayer().startPlayLogic();
                    isPlaying = true;
                    layoutTopView.setVisibility(View.VISIBLE);
                    // Reports the start of playback as "resume"; onPause reports "pause".
                    ChildModeConfig.sendPlayTime(PlayerActivity.this,"resume");
                    // Starts the five-second delay that hides the top view made visible just
                    // above.
                    timeLoop();
                    ToastUtil.showAutoToast("无需点击翻页，自动播放");
                }
                break;
        }
    }

    private void setEpisodeGroupData() {
        // Page count is the episode count divided by ten, rounded up: 23 episodes give 2 + 1 = 3
        // pages, labelled "1-10", "11-20", "21-30" after the next-episode entry, so the last label
        // spans ten even when the page is shorter.
        int pageCount = mResourceInfoList.size() / 10;
        if (mResourceInfoList.size() % 10 > 0) {
            pageCount = pageCount + 1;
        }
        int first = 1;//每一组的开始: 1 11 21
        int last = 10;//每一组的结束:10 20 30
        mGroupList.add("下一集");
        mGroupList.add(1 + "-" + 10);
        // Starts at 1 because the first page label is added above; each pass moves both ends by
        // ten before building the label.
        for (int i = 1; i < pageCount; i++) {
            mGroupList.add((first = first + 10) + "-" + (last = last + 10));
        }
        mEpisodeGroupAdapter.addAll(0, mGroupList);//添加数据到分组信息中
    }

    /**
     * 获取视频地址
     */
    private void getPlayInfo(String videoId) {
        // videoId here is the HD value from the video info reply, sent together with the play
        // config as a JSON body.
        HashMap<String, Object> map = new HashMap<>();
        map.put("playConfig", Constant.getPlayConfig());
        map.put("videoId", videoId);
        RequestBody requestParams = MapToJsonUtil.MapToJSon(map);
        basePresent.getPlayInfo(this, requestParams);
    }

    /**
     * 获取视频信息
     */
    private void getVideoInfo(String id) {
        // "-401" in place of an id ends the activity after the VIP toast instead of requesting;
        // any other id must parse as a long.
        if (!id.equals("-401")) {
            basePresent.videoInfo(this, mElementValue, Long.parseLong(id));
        }else {
            ToastUtil.showAutoToast("请开通vip后\n再进行观看");
            finish();
        }
    }

    /**
     * 准备播放
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String s, Object... objects) {
        // Duration is read once the player is prepared and sets both the max label and the bar
        // range, so positions from onProgress fill the bar in proportion.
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
        // Example: with 5 episodes, finishing index 4 shows the all-played toast; finishing index
        // 2 requests index 3 through the full chain again.
        if ((mResourceInfoList.size() - 1) == mPlayingPosition) {
            ToastUtil.showShortToast("剧集全部播放完毕");
        } else {
            mPlayingPosition++;
            getVideoInfo(mResourceInfoList.get(mPlayingPosition).getId());
        }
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
    public void showLoading(boolean isShow, String message) {

    }

    // 5秒后隐藏顶部组件和播放进度栏，然后停止计时
    @SuppressLint("AutoDispose")
    private void timeLoop() {
        // interval emits first after PERIOD seconds, and that first emission disposes the
        // subscription. In effect this is a single 5-second delay that hides the top view and
        // overlay; a new episode's delay replaces the previous one. The mapped count is unused.
        stopTimer();
        mDisposable = Observable.interval(PERIOD, TimeUnit.SECONDS)
                .map(aLong -> aLong + 1)
                .subscribeOn(Schedulers.io())//子线程进行轮询操作
                .observeOn(AndroidSchedulers.mainThread())//在主线程进行轮询回调
                .subscribe(aLong -> {
                    hideOverlays();
                });
    }

    /**
     * Called from the delay in timeLoop; disposing the subscription here makes that delay fire
     * once per timeLoop call.
     */
    private void hideOverlays() {
        layoutTopView.setVisibility(View.GONE);
        clPlayingLayout.setVisibility(View.GONE);
        stopTimer();
    }

    private Disposable mDisposable;

    /**
     * Nulling after dispose makes later calls do nothing; timeLoop, hideOverlays and onDestroy all
     * call it.
     */
    protected void stopTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void onPause() {
        // Pauses the player and reports "pause"; onResume resumes the player but sends no report.
        player.getCurrentPlayer().onVideoPause();
        ChildModeConfig.sendPlayTime(PlayerActivity.this,"pause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending hide delay before the player is released; the unregister below
        // balances the register in initData.
        stopTimer();
        player.getCurrentPlayer().release();
        // Calling onFinish directly hides the progress overlay.
        timeCount.onFinish();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives progress through the option builder's listener, which replaces the one set in
     * bindListener. Position and duration are written to both labels and the bar, and the
     * position is the base of the seek keys.
     */
    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        mPlayingSeek = currentPosition;
        //滚动条当前时间
        TimingConversionUtil.updateTime(tvLocalTime, currentPosition);
        //滚动条最大时长
        TimingConversionUtil.updateTime(tvMaxTime, duration);
        // The bar's maximum comes from the duration set in onPrepared, so the millisecond position
        // fills it in proportion.
        progressBar.setProgress(currentPosition);
    }

    /**
     * Countdown whose only effect is hiding the progress overlay when it finishes; onTick does
     * nothing.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            // 第一个参数表示总时间，第二个参数表示间隔时间
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            clPlayingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMsg(EventBusMsg msg) {
        LogUtils.i(TAG,"onChildeModeEvent: ");
        // Only the exact resume action string resumes; every other message pauses the player.
        if (msg.getMessage().equals("com.mitario.yylauncher.PLAY_RESUME")) {
            player.getCurrentPlayer().onVideoResume(false);
        } else {
            player.getCurrentPlayer().onVideoPause();
        }
    }
}
