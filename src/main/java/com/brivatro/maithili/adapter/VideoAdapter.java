/*
 * Shows the list it was given, not a copy, as one platform simple_list_item_1 row per video with
 * the title as its text.
 */
package com.brivatro.maithili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatro.maithili.model.Video;

import java.util.ArrayList;

/**
 * One row a video, showing its title. add appends to the list the adapter was given.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        // The caller's own list: changes made to it elsewhere reach the adapter without any
        // notify.
        this.videos = videos;
    }

    public void add(ArrayList<Video> more) {
        // Taken before addAll: with 20 rows and 5 more, rows 20 to 24 are announced as inserted.
        int start = videos.size();
        videos.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        // ViewHolder is abstract, hence the empty subclass; the row view is all it needs.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The cast holds because the root view of simple_list_item_1 is a TextView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(videos.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
