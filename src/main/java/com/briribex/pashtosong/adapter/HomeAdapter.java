/*
 * RecyclerView adapter over a list of Video that it keeps by reference, not as a copy. Each row is
 * the platform's simple_list_item_1 TextView showing one title. Tapping a row starts
 * VideoPlayActivity with that Video as a Serializable extra.
 */
package com.briribex.pashtosong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briribex.pashtosong.R;
import com.briribex.pashtosong.VideoPlayActivity;
import com.briribex.pashtosong.model.Video;

import java.util.ArrayList;

/**
 * One row a video, showing its title; tapping a row plays that video.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public HomeAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Appends into the shared list but sends no change notification, so the caller must notify the
     * adapter afterwards for the new rows to appear.
     */
    public void add(ArrayList<Video> more) {
        videos.addAll(more);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast holds because simple_list_item_1's root is a TextView. attachToRoot is false
        // because RecyclerView attaches rows itself.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        // Each bind sets a new listener that captures this position's Video, so a recycled holder
        // opens its current item.
        holder.title.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra(context.getString(R.string.video), video)));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
