/*
 * Shows thumbnails of videos in one of three modes chosen by the constructor: files in storage,
 * uploaded items, or downloaded items. Every row uses the same download_layout holder.
 * onBindViewHolder picks the image source by mode, and a row click hands the bound position back
 * to the fragment that built the adapter, if the item has a video URL. getItemCount reads
 * uploaData in upload mode and VideoList otherwise, so the list a mode binds from matches the one
 * counted.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.DownloadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced by the caller's list in the first two constructors, so later changes to that list
     * show up here after a notify; the upload constructor leaves it as this empty default.
     */
    public List<DownloadData> VideoList = new ArrayList<>();
    private String path;
    private Activity context;
    SharedPreferences prefs;
    private Handler handler = new Handler();
    DownloadFragment downloadFragment;
    String[] fileList = null;
    private String[] VideoValues;
    /**
     * Items for upload mode; read only when upload is true.
     */
    private ArrayList<UploaData> uploaData = new ArrayList<>();
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<String>>() {
    }.getType();
    private boolean loading;
    /**
     * Set only by the storage constructor and checked before upload in both bind and click, so it
     * wins if both flags were true.
     */
    boolean isDownload = false;
    private MyUploadFragment myUploadFragment;
    private boolean isLoading;
    StorageDownloadFragement storageDownloadFragement;
    private boolean upload;


    /**
     * Download mode: neither flag is set, so rows load each item's thumb_url and clicks go to
     * downloadFragment.
     */
    public DownloadAdapter(Activity context, ArrayList<DownloadData> VideoList
            , DownloadFragment downloadFragment) {
        this.VideoList = VideoList;
        this.context = context;
        this.downloadFragment = downloadFragment;
        DownloadAdapter.this.notifyDataSetChanged();
    }

    /**
     * Storage mode: rows load the thumbnail from each item's file path and clicks go to
     * storageDownloadFragement.
     */
    public DownloadAdapter(Activity context, ArrayList<DownloadData> VideoList, StorageDownloadFragement storageDownloadFragement) {
        this.VideoList = VideoList;
        this.context = context;
        this.isDownload = true;
        this.storageDownloadFragement = storageDownloadFragement;
        DownloadAdapter.this.notifyDataSetChanged();
    }


    /**
     * With upload false this leaves both flags off and VideoList empty, so the adapter shows no
     * rows.
     */
    public DownloadAdapter(FragmentActivity context, MyUploadFragment myUploadFragment, ArrayList<UploaData> uploaData, boolean upload) {
        this.context = context;
        this.uploaData = uploaData;
        this.upload = upload;
        this.myUploadFragment = myUploadFragment;
        DownloadAdapter.this.notifyDataSetChanged();
        Log.d(Utility.TAG, "DownloadAdapter: " + uploaData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        // All modes share this layout; viewType is not consulted.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_layout, parent, false);

        return new DownloadAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder myHolder = (ViewHolder) holder;


        if (isDownload) {

            DownloadData video = VideoList.get(position);
            // Glide is handed the file path itself rather than a thumbnail URL.
            Glide.with(context).load(VideoList.get(position).getPath()).into(myHolder.vid_thumb);

            File file = new File(video.getPath());

            if (VideoList.size() != 0) {
                String s = Utility.getFileSize(file.length());

                if (s.equalsIgnoreCase("0")) {


                }

            }

        } else if (upload) {
            if (uploaData.size() != 0) {

                Glide.with(context).load(uploaData.get(position).getThumb_url()).into(myHolder.vid_thumb);
            }

        } else {

            DownloadData video = VideoList.get(position);
            Glide.with(context).load(VideoList.get(position).getThumb_url()).into(myHolder.vid_thumb);

            File file = new File(video.getPath());

            if (VideoList.size() != 0) {
                String s = Utility.getFileSize(file.length());

                if (s.equalsIgnoreCase("0")) {


                }

            }


        }
        (myHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode checks run in the same order as in bind. The position used is the one
                // passed to this bind, so the fragment receives the index the row had when it was
                // last bound.
                if (isDownload) {
                    if (VideoList.get(position).getVideo_url() != null) {
                        storageDownloadFragement.offlineactivity(position);
                    }

                } else {
                    if (upload) {
                        if (uploaData.get(position).getVideo_url() != null) {
                            myUploadFragment.offlineactivity(position);
                        }
                    } else {
                        if (VideoList.get(position).getVideo_url() != null) {
                            downloadFragment.offlineactivity(position);
                        }
                    }
                }
                Log.d(Utility.TAG, "onClick: " + position);

            }
        });


    }

    @Override
    public int getItemCount() {

        // Keeps the count on the same list that bind reads in each mode; storage and download
        // modes both use VideoList.
        if (upload) {
            Log.d(Utility.TAG, "getItemCount: " + uploaData.size());
            return uploaData.size();
        } else {
            return VideoList.size();
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public VideoPlayerView tvVideoListingThumbnail;
        private VideoPlayerManager<MetaData> mVideoPlayerManager;
        public ImageView vid_thumb;

        public ViewHolder(View itemView) {
            super(itemView);

            tvVideoListingThumbnail = itemView.findViewById(R.id.video_view);
            vid_thumb = itemView.findViewById(R.id.vid_thumb);

        }
    }


}
