/*
 * Shows one fragment_one row for each entry of a caller-owned Infodata list, with no per-item data
 * bound. addItem and removeItem change that list and send a matching single-row notification, so
 * the RecyclerView animates only that row.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;

import java.util.ArrayList;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final ArrayList<Infodata> playlist;
    private int mCurrentItemId = 0;

    public LayoutAdapter(Context context, RecyclerView recyclerView, ArrayList<Infodata> items) {
        mContext = context;
        this.playlist = items;
        mRecyclerView = recyclerView;
    }

    public void addItem(int position) {
        // Inserts a second reference to the item already at position and shifts the original down
        // by one. Position must be within 0 to size-1.
        playlist.add(position, playlist.get(position));
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        // The list change comes before the notification so the RecyclerView sees the new size.
        playlist.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_one, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout title;

        public SimpleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.framlayout);
        }
    }
}
