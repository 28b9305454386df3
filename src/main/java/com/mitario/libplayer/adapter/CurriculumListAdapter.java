/*
 * Binds each DataBean in a list owned by the caller to one inflated row, with a name and an
 * optional tag. The tag is decided at bind time from the episode's trial flag and the global
 * Constant.isVip.
 */
package com.mitario.libplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.commonlib.constant.Constant;
import com.mitario.libplayer.R;
import com.mitario.libplayer.entity.ResourceInfoIdEntity;

import java.util.List;

/**
 * 详情页当前页的剧集（最多10个）。试看集标“试看”，非会员的正片标“VIP”；点击由 TvRecyclerView 的监听处理。
 */
public class CurriculumListAdapter extends RecyclerView.Adapter<CurriculumListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, not copied, so after changing it the caller must call the
     * adapter's notify methods.
     */
    private final List<ResourceInfoIdEntity.DataBean> list;

    public CurriculumListAdapter(Context context, List<ResourceInfoIdEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_curriculum_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResourceInfoIdEntity.DataBean bean = list.get(position);
        holder.name.setText(bean.getVideoName());
        // The trial check comes first, so a trial episode shows the trial label even to a VIP.
        if (bean.isIsEpisodes()) {
            holder.tag.setText(R.string.player_trial);
            holder.tag.setVisibility(View.VISIBLE);
        } else if (!Constant.isVip) {
            holder.tag.setText(R.string.player_vip);
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly because a recycled holder may still show the tag of an
            // earlier row.
            holder.tag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView tag;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_curriculum_name);
            tag = itemView.findViewById(R.id.tv_curriculum_tag);
        }
    }
}
