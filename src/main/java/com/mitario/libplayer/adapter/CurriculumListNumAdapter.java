/*
 * Builds page labels over an episode list from its size alone; the entries themselves are never
 * read. No click handling is set here.
 */
package com.mitario.libplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitario.libplayer.entity.ResourceInfoIdEntity;
import com.mitario.libplayer.R;

import java.util.List;

/**
 * 选集页码：每10集一页，如23集为“1-10”、“11-20”、“21-23”；第 p 项选第 p 页。
 */
public class CurriculumListNumAdapter extends RecyclerView.Adapter<CurriculumListNumAdapter.ViewHolder> {
    private static final int PAGE_SIZE = 10;
    private final Context context;
    private final List<ResourceInfoIdEntity.DataBean> list;

    public CurriculumListNumAdapter(Context context, List<ResourceInfoIdEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_curriculum_num, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position p starts at episode p * 10 + 1, so position 2 starts at 21.
        int start = position * PAGE_SIZE + 1;
        // The last page is cut at the list size: with 23 episodes, position 2 ends at min(30, 23)
        // = 23.
        int end = Math.min(start + PAGE_SIZE - 1, list.size());
        holder.num.setText(start + "-" + end);
    }

    @Override
    public int getItemCount() {
        // Ceiling division: (23 + 9) / 10 = 3 pages, while an empty or null list gives 0.
        return list == null ? 0 : (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView num;

        ViewHolder(View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.tv_curriculum_num);
        }
    }
}
