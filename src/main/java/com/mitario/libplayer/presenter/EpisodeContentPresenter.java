/*
 * Leanback presenter that turns a ResourceInfoIdEntity.DataBean into one item_episode row. Each
 * holder's view is inflated once and bound again whenever the row is reused. Binding sets the text
 * to the episode name plus, for trial episodes, a space and the player_trial string.
 * SeriesListPresenter extends it unchanged.
 */
package com.mitario.libplayer.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.mitario.libplayer.R;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;

/**
 * 剧集：名称，试看集带“试看”标记
 */
public class EpisodeContentPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The cast throws ClassCastException for any other item type, so the adapter must hold
        // only DataBean objects.
        ResourceInfoIdEntity.DataBean bean = (ResourceInfoIdEntity.DataBean) item;
        TextView name = viewHolder.view.findViewById(R.id.tv_episode_name);
        // Example: a name "Ep 1" with the flag true shows "Ep 1" followed by a space and the trial
        // text; with the flag false nothing is appended.
        String trial = bean.isIsEpisodes() ? " " + name.getContext().getString(R.string.player_trial) : "";
        // String concatenation turns a null video name into the text "null".
        name.setText(bean.getVideoName() + trial);
    }

    /**
     * Nothing to release, because binding only sets text.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
