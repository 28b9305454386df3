/*
 * Shows a course detail screen on a TV with a live preview player and a horizontal episode list,
 * and plays the episodes in order. Loading is a chain of presenter requests whose results all
 * arrive in onSuccess, keyed by request name: course info gives the resource id, that gives the
 * episode list, the first episode's id gives a video record, that gives a play id, and the play
 * info gives the URL that the embedded player starts. The episode index mVideoPosition is shared
 * by grid clicks, auto-advance on completion and the full-screen hand-off to PlayerActivity.
 */
package com.mitario.libplayer.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.mitario.commonlib.base.BaseActivity;
import com.mitario.commonlib.childMode.ChildModeConfig;
import com.mitario.commonlib.constant.Constant;
import com.mitario.commonlib.focus.MyItemBridgeAdapter;
import com.mitario.commonlib.utils.GsonTools;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.commonlib.utils.MapToJsonUtil;
import com.mitario.commonlib.utils.ToastUtil;
import com.mitario.lib_network.mvp.contract.BaseContract;
import com.mitario.lib_network.mvp.present.BasePresent;
import com.mitario.libplayer.R;
import com.mitario.libplayer.entity.CurriculumInfoEntity;
import com.mitario.libplayer.entity.PlayInfoEntity;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;
import com.mitario.libplayer.entity.VideoInfoEntity;
import com.mitario.libplayer.presenter.SeriesListPresenter;
import com.mitario.libplayer.view.EmptyControlVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the player's focus listener and its full callback set, so all
 * network results and player events land on this one instance.
 */
public class PlayerDetailsActivity extends BaseActivity implements BaseContract.View, View.OnFocusChangeListener, VideoAllCallBack {

    private EmptyControlVideo standardGSYVideoPlayer;
    private GSYVideoOptionBuilder mGsyVideoOptionBuilder;
    private BasePresent basePresent;
    private HorizontalGridView mHgSeriesList;
    private ArrayObjectAdapter arrayObjectAdapter;
    /**
     * Mirrors the items shown in the episode grid, so an episode index means the same entry in
     * both.
     */
    private ArrayList<ResourceInfoIdEntity.DataBean> mResourceInfoList;

    /**
     * Course key read from the launch extras and sent with the course, video and play-history
     * requests.
     */
    private String mElementValue;
    /**
     * Id of the course's resource, taken from the course response and used to fetch the episode
     * list.
     */
    private String mResourceInfoId;
    //影片id
    private String mVideoId;
    //播放地址
    private String mPlayURL;
    //当前播放进度
    private int mPlayingSeek = 0;
    //当前正在播放第几集
    private int mVideoPosition = 0;
    /**
     * The two header buttons; only the full-screen one gets a listener.
     */
    private ImageView ivPlayerFullScreen, ivPlayerOpenVip;
    private TextView tvDetailsTitle, tvDetailsDesc, tvSeriesTitle;
    /**
     * imageJson holds the cover data and curriculumName the course title, both kept for the play
     * history and the full-screen screen.
     */
    private String imageJson, curriculumName;

    @Override
    public int getLayoutId() {
        return R.layout.act_details;
    }

    @Override
    public void initData() {
        basePresent = new BasePresent();
        basePresent.attachView(this);
        // Requires the launch intent to carry extras with elementValue; initView's first request
        // depends on this value and on basePresent being attached here.
        mElementValue = getIntent().getExtras().getString("elementValue");
        mResourceInfoList = new ArrayList<>();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Performs ARouter injection on this activity before any views are looked up.
        ARouter.getInstance().inject(this);
        initPlayer();
        mHgSeriesList = findViewById(R.id.hg_series_list);
        ivPlayerFullScreen = findViewById(R.id.iv_player_full_screen);
        ivPlayerOpenVip = findViewById(R.id.iv_player_open_vip);
        tvDetailsTitle = findViewById(R.id.tv_details_title);
        tvDetailsDesc = findViewById(R.id.tv_details_desc);
        tvSeriesTitle = findViewById(R.id.tv_series_title);
        initGridView();
        // Starts the load chain only after the grid adapter exists, because the episode response
        // writes straight into arrayObjectAdapter.
        geturriculumDetailsData();


    }


    private void initPlayer() {
        standardGSYVideoPlayer = findViewById(R.id.player);
        mGsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Gives the player the initial focus, so onFocusChange enlarges it as soon as the screen
        // opens.
        standardGSYVideoPlayer.requestFocus();
        standardGSYVideoPlayer.setOnFocusChangeListener(this);
    }


    private void initGridView() {
        // Leaves 24 pixels between episode cards.
        mHgSeriesList.setHorizontalSpacing(24);
        arrayObjectAdapter = new ArrayObjectAdapter(new SeriesListPresenter());
        MyItemBridgeAdapter itemBridgeAdapter = new MyItemBridgeAdapter(arrayObjectAdapter) {
            @Override
            public OnItemViewClickedListener getOnItemViewClickedListener() {
                return new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View view, Presenter.ViewHolder viewHolder, Object item, int position) {
                        // Only episode entries react; the index is stored so auto-advance and full
                        // screen continue from the clicked episode.
                        if (item instanceof ResourceInfoIdEntity.DataBean) {
                            String resourceId = ((ResourceInfoIdEntity.DataBean) item).getId();
                            getVideoInfo(resourceId);
                            mVideoPosition = position;
                        }
                    }
                };
            }
        };
        mHgSeriesList.setAdapter(itemBridgeAdapter);
    }

    private void geturriculumDetailsData() {
        // Sends the course request; its result comes back to onSuccess under curriculumInfo.
        basePresent.curriculumInfo(this, mElementValue, Constant.GROUP_TYPE_HOME);
    }


    @Override
    public void bindListener() {
        standardGSYVideoPlayer.setVideoAllCallBack(this);
        // Tracks the latest playback position in milliseconds so the DPAD seek in onKeyDown can
        // step from it.
        standardGSYVideoPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            mPlayingSeek = currentPosition;
        });

        //全屏
        standardGSYVideoPlayer.setOnClickListener(v -> {
            entryFullScreen();
        });
        //全屏
        ivPlayerFullScreen.setOnClickListener(v -> {
            entryFullScreen();
        });
    }

    private void entryFullScreen() {
        // Passes the course key, resource id, episode index and title so PlayerActivity can
        // rebuild the same list and resume at the same episode.
        Bundle bundle = new Bundle();
        bundle.putString("elementValue", mElementValue);
        bundle.putString("resourceInfoId", mResourceInfoId);
        bundle.putInt("playingPosition", mVideoPosition);
        bundle.putString("curriculumName", curriculumName);
        openActivity(PlayerActivity.class, bundle);
    }


    @Override
    public void bindData2View() {
    }


    @Override
    public void onSuccess(String method, String data) {
        // Dispatches on the request name; each case fires the next request, so the cases run in
        // the order written, one per response.
        switch (method) {
            case "curriculumInfo":
                CurriculumInfoEntity detailsEntity = GsonTools.changeGsonToBean(data, CurriculumInfoEntity.class);
                CurriculumInfoEntity.DataBean dataBean = detailsEntity.getData();
                if (dataBean != null) {
                    mResourceInfoId = dataBean.getId();
                    // Asks for the episode list as soon as the resource id is known, before the
                    // labels are filled in.
                    basePresent.resourceInfoId(this, mResourceInfoId);
                    curriculumName = dataBean.getName();
                    tvDetailsTitle.setText("" + curriculumName);
                    //封面图数据
                    imageJson = dataBean.getImageJson();
                    tvDetailsDesc.setText("" + dataBean.getCurriculumDesc());
                }
                break;

            case "resourceInfoId":
                ResourceInfoIdEntity fullFilmEntity = GsonTools.changeGsonToBean(data, ResourceInfoIdEntity.class);
                List<ResourceInfoIdEntity.DataBean> dataBeans = fullFilmEntity.getData();
                if (dataBeans != null) {
                    mResourceInfoList.clear();
                    mResourceInfoList.addAll(dataBeans);
                    // Inserts the whole list at the front of the grid adapter.
                    arrayObjectAdapter.addAll(0, mResourceInfoList);
                    // Shows the episode count, for example 12 episodes gives 剧集列表 (12全).
                    tvSeriesTitle.setText("剧集列表 (" + mResourceInfoList.size() + "全)");
                    //播放第一集
                    if (!mResourceInfoList.isEmpty()) {
                        mVideoId = mResourceInfoList.get(0).getId();
                        getVideoInfo(mVideoId);
                    }
                }
                break;

            case "videoInfo":
                VideoInfoEntity videoInfoEntity = GsonTools.changeGsonToBean(data, VideoInfoEntity.class);
                VideoInfoEntity.DataBean videoInfoDataBean = videoInfoEntity.getData();
                if (videoInfoDataBean != null) {
                    VideoInfoEntity.DataBean.MgtEntityBean videoInfoMgtEntityBean = videoInfoDataBean.getMgtEntity();
                    if (videoInfoMgtEntityBean != null) {
                        String playbackAddress = videoInfoMgtEntityBean.getPlaybackAddress();
                        try {
                            // The playback address is itself a JSON string; only its HD entry is
                            // used, and it names the id for the play-info request. A missing HD
                            // key throws JSONException, which is printed and stops the chain for
                            // this episode.
                            JSONObject jsonObject = new JSONObject(playbackAddress);
                            //根据视频id获取具体资源的播放地址，再根据地址播放
                            getPlayInfo(jsonObject.getString("HD"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case "getPlayInfo":
                PlayInfoEntity playInfoEntity = GsonTools.changeGsonToBean(data, PlayInfoEntity.class);
                PlayInfoEntity.DataBean dataBeanX = playInfoEntity.getData();
                if (dataBeanX != null) {
                    PlayInfoEntity.DataBean.PlayInfoListBean playInfoList = dataBeanX.getPlayInfoList();
                    List<PlayInfoEntity.DataBean.PlayInfoListBean.PlayInfoBean> playInfo = playInfoList.getPlayInfo();
                    // Uses only the first play-info entry, for both the URL and the duration sent
                    // to the history.
                    mPlayURL = playInfo.get(0).getPlayURL();
                    // Records the episode in the play history before playback starts, with both
                    // position arguments set to 0.
                    ChildModeConfig.sendPlayHistory(this, mElementValue, mVideoId, curriculumName, imageJson, "0", "0", playInfo.get(0).getDuration());
                    // Applies the new URL to the embedded player and then starts it, so each
                    // episode change reuses the same view.
                    mGsyVideoOptionBuilder
                            .setUrl(mPlayURL)
                            .build(standardGSYVideoPlayer);
                    standardGSYVideoPlayer.getCurrentPlayer().startPlayLogic();
                }
                break;
        }

    }


    @Override
    public void showLoading(boolean isShow, String msg) {

    }

    private void getPlayInfo(String vid) {
        // Builds a JSON body from the shared play configuration and the id taken from the HD
        // entry.
        HashMap<String, Object> params = new HashMap<>();
        params.put("playConfig", Constant.getPlayConfig());
        params.put("videoId", vid);
        RequestBody body = MapToJsonUtil.MapToJSon(params);
        basePresent.getPlayInfo(this, body);
    }

    private void getVideoInfo(String videoId) {
        // "-401" marks a missing video. The id requested is the one the play history names.
        if (!videoId.equals("-401")) {
            mVideoId = videoId;
            // Ids other than -401 must be numeric, because Long.parseLong throws
            // NumberFormatException on any other text.
            basePresent.videoInfo(this, mElementValue, Long.parseLong(videoId));
        } else {
            ToastUtil.showShortToast("暂无视频");
        }

    }


    @Override
    public void onError(String message) {

    }


    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it has just left a window-level full-screen player,
        // and then the back press is consumed instead of closing the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        // Playback is paused before the activity pauses, and resumed in onResume; it is restarted
        // there only when there was nothing paused to resume.
        standardGSYVideoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        standardGSYVideoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        // After resuming, anything not in the playing state is started again from the current URL.
        if (standardGSYVideoPlayer.getCurrentPlayer().getCurrentState() != GSYVideoView.CURRENT_STATE_PLAYING) {
            standardGSYVideoPlayer.getCurrentPlayer().startPlayLogic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the activity's own teardown, freeing the media resources it
        // holds.
        standardGSYVideoPlayer.getCurrentPlayer().release();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the player view is scaled: it grows to 105 percent while focused and returns to 100
        // percent when focus leaves.
        if (v.getId() == R.id.player) {
            if (hasFocus) {
                v.setScaleX(1.05f);
                v.setScaleY(1.05f);
            } else {
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Seeking by key happens only while the player is full screen. Each press moves
                // 8000 ms from the last reported position; for example, LEFT at 30000 seeks to
                // 22000 and RIGHT seeks to 38000.
                if (standardGSYVideoPlayer.isIfCurrentIsFullscreen()) {
                    mPlayingSeek = mPlayingSeek - 8000;
                    standardGSYVideoPlayer.seekTo(mPlayingSeek);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (standardGSYVideoPlayer.isIfCurrentIsFullscreen()) {
                    mPlayingSeek = mPlayingSeek + 8000;
                    standardGSYVideoPlayer.seekTo(mPlayingSeek);
                }
                break;
        }
        // The key is always passed on to the default handling as well, so the DPAD still moves
        // focus or triggers other actions.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * VideoAllCallBack requires all of these player callbacks; every one is left empty except
     * onAutoComplete.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {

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
        // Stops at the last index; for example, with 3 episodes, finishing index 2 shows the
        // toast, while finishing index 1 moves to index 2 and requests its video.
        if (mResourceInfoList.size() - 1 == mVideoPosition) {
            ToastUtil.showShortToast("剧集全部播放完毕");
        } else {
            mVideoPosition++;
            // The position is incremented before the request, so a later full-screen hand-off
            // already carries the new episode.
            getVideoInfo(mResourceInfoList.get(mVideoPosition).getId());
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
}
