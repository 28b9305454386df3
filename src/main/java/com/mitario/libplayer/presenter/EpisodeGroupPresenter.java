/*
 * Leanback presenter for the episode group labels, reusing the item_episode layout. Any item is
 * shown through String.valueOf: a string appears as it is, another object through its toString,
 * and a null item as "null".
 */
package com.mitario.libplayer.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.mitario.libplayer.R;

/**
 * 选集分组：“下一集”、“1-10”、“11-20”……
 */
public class EpisodeGroupPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view.findViewById(R.id.tv_episode_name)).setText(String.valueOf(item));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
