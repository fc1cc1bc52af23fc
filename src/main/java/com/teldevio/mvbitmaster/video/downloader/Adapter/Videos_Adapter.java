/*
 * Shows a grid of local video files from a Media_Data list. Each cell is a thumbnail loaded by
 * Glide from the file path, plus a duration label read from the file's metadata on every bind.
 * Cell height is set to a third of the screen width less a margin. Taps go to one ClickListener
 * held in a static field, so setting it on one adapter sets it for every instance.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.Media_Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class Videos_Adapter extends RecyclerView.Adapter<Videos_Adapter.ViewHolder> {

    ArrayList<Media_Data> media_datas;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Static, so the latest setOnItemClickListener call on any instance replaces the listener for
     * all of them.
     */
    private static ClickListener listener;
    boolean IsLongClick = false;
    private String formatted;

    public Videos_Adapter(Activity activity, ArrayList<Media_Data> media_datas) {
        this.activity = activity;
        this.media_datas = media_datas;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public Videos_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_video, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        Videos_Adapter.listener = clickListener;
    }


    @Override
    public void onBindViewHolder(final Videos_Adapter.ViewHolder holder, final int position) {


        int dimension_size = activity.getResources().getDimensionPixelSize(R.dimen._8sdp);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height is one third of the screen width minus the _8sdp margin. For example, with a
        // 1080-pixel screen and a 24-pixel margin, (1080 - 24) / 3 = 352.
        int width = (metrics.widthPixels - dimension_size) / 3;

        ViewGroup.LayoutParams params = holder.images_set.getLayoutParams();
        params.height = width;

        // DiskCacheStrategy.ALL lets Glide reuse cached results for a path it has already loaded.
        Glide.with(activity).load(media_datas.get(position).getPath()).
                apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.images_set);

        // The selection marker is hidden on every bind.
        holder.selected.setVisibility(View.GONE);


        holder.images_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, and passes the file path as the third
                // argument.
                listener.onItemClick(position, v, media_datas.get(position).getPath());
            }
        });


        // Cleared first so a recycled cell does not keep an older duration when the file is
        // missing or reading fails.
        holder.duration.setText("");
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        FileInputStream inputStream = null;
        try {

            int millSecond = 0;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            // The stream is opened before the exists check, so a missing file throws
            // FileNotFoundException, which is caught below and leaves the label empty.
            inputStream = new FileInputStream(media_datas.get(position).getPath());
            File file = new File(media_datas.get(position).getPath());
            if (file.exists()) {
                metaRetriever.setDataSource(inputStream.getFD());

                String time = metaRetriever.
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // A missing or non-numeric duration shows as "00:00".
                if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time))
                    formatted = String.format("%02d:%02d",
                            0,
                            0);
                else {
                    millSecond = Integer.parseInt(time);

                    // For example, 3,725,000 ms gives 3725 s, so hours = 1, minutes = 62 - 60 = 2
                    // and seconds = 3725 - 3600 - 120 = 5, shown as "01:02:05".
                    int totalSecond = millSecond / 1000;
                    hours = totalSecond / 3600;
                    minutes = (totalSecond / 60) - hours * 60;
                    seconds = totalSecond - hours * 3600 - minutes * 60;


                    // Hours appear only when nonzero, so 125,000 ms shows as "02:05".
                    if (hours == 0)
                        formatted = String.format("%02d:%02d",
                                minutes,
                                seconds);
                    else
                        formatted = String.format("%02d:%02d:%02d",
                                hours,
                                minutes,
                                seconds);
                }


                // Set only when the file exists. Otherwise the row shows no duration.
                holder.duration.setText(formatted);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, so the retriever is released and the stream closed even
                // after an exception.
                metaRetriever.release();
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }


    }

    @Override
    public int getItemCount() {
        return media_datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView images_set, selected;
        TextView duration;

        public ViewHolder(View itemView) {

            super(itemView);
            images_set = itemView.findViewById(R.id.imaegs);
            selected = itemView.findViewById(R.id.selected);
            duration = itemView.findViewById(R.id.duration);
        }

    }

    public interface ClickListener {
        /**
         * filename receives the media file path, not a bare name.
         */
        void onItemClick(int position, View v, String filename);
    }


}
