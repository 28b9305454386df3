package com.mitario.libplayer.presenter;

/**
 * 详情页的剧集列表，与全屏播放的剧集项相同
 */
public class SeriesListPresenter extends EpisodeContentPresenter {
}
