/*
 * Fills a hashtag's video list from batches of Infodata, showing video cards for items of type 1
 * and a spinner row for any other type. addAll appends each batch, slipping a type-3 marker in at
 * fixed offsets, and getItemViewType feeds each item's type to onCreateViewHolder, which picks the
 * holder class that onBindViewHolder then checks. A card click passes its adapter position to the
 * hosting activity. ProgressBack runs DownloadFile on a worker thread behind a progress dialog and
 * reports failure with a toast.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagListActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class HashTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the caller's list by reference, so addAll also grows the list the activity passed in,
     * and getArrylist returns that same object.
     */
    public ArrayList<Infodata> VideoList = new ArrayList<>();
    private String path;
    private Activity context;
    HashTagListActivity hashTagListActivity;
    int count;
    ArrayList<String> progress = new ArrayList<String>();

    private boolean loading;
    private int visibleThreshold = 2;
    private int selectedIndex;
    private int like_total;
    private boolean visible;
    boolean play = false;


    /*

    type=1 is a video item
    any other type shows the progress item
     */


    public HashTagListAdapter(Activity context, ArrayList<Infodata> VideoList
            , HashTagListActivity hashTagListActivity, RecyclerView rvVideoList) {

        this.VideoList = VideoList;
        this.context = context;
        this.hashTagListActivity = hashTagListActivity;
        HashTagListAdapter.this.notifyDataSetChanged();
        isLoading = false;
    }

    private boolean isLoading;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 gets the video card; every other type, including the 3 set by addAll, gets the
        // spinner layout.
        if (viewType == 1) {

            itemView = inflater.inflate(R.layout.home_item, parent, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(itemView);
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Checks the holder class rather than the position; this matches because
        // onCreateViewHolder chose the class from the same item type.
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (HashTagListAdapter.ProgressViewHolder) holder;

            // Marker rows carry no data; binding only shows the spinner and starts its animation.
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            progressViewHolder.progressBar.show();
        } else if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (HashTagListAdapter.ViewHolder) holder;
            Infodata infodata = VideoList.get(position);

            // The name label is written only for a non-empty nickname, prefixed with "@" and given
            // a black shadow of radius 2 offset by 1,1.
            if (!infodata.getNickname().equalsIgnoreCase("")) {

                viewHolder.name.setShadowLayer(2, 1, 1, context.getResources().getColor(R.color.black));
                viewHolder.name.setText("@" + infodata.getNickname());
            }

            // These RequestOptions carry no settings, so Glide uses its defaults.
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(context)
                    .load(infodata.getThumnail())
                    .apply(requestOptions).into(viewHolder.tvVideoListingThumbnail);

            viewHolder.txt_total_view.setText(infodata.getTotal_views());
            viewHolder.txt_total_download.setText(infodata.getTotal_downloads());

        }

    }




    /**
     * Blocking network and file I/O, so it must run off the main thread, as
     * ProgressBack.doInBackground does. Only spaces are percent-encoded. The file goes into
     * Video_player on external storage and replaces any file with the same name. An IOException is
     * printed, and the result tells whether the file was saved.
     */
    public boolean DownloadFile(String DownloadUrl, String fileName) {
        boolean saved = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            DownloadUrl = DownloadUrl.replace(" ", "%20");
            File myDir = new File(Environment.getExternalStorageDirectory() + "/Video_player");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            URL url = new URL(DownloadUrl);
            File file = new File(myDir, fileName);

            URLConnection ucon = url.openConnection();
            inputStream = ucon.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // The whole response is held in memory before the file is opened, so a read failure
            // leaves the target file untouched; 20000 is only the starting capacity.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(20000);

            int current = 0;
            // Reads one byte per call; the BufferedInputStream fills from the connection in
            // blocks.
            while ((current = bufferedInputStream.read()) != -1) {
                byteArrayBuffer.append((byte) current);
            }

            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayBuffer.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            // Set only after write, flush and close have all returned.
            saved = true;

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Runs on success and failure alike, so the connection stream is closed even when
            // reading throws; errors from close are dropped.
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException ignored) {
            }
        }
        Log.d("TAG", "DownloadFile: " + DownloadUrl);
        return saved;
    }


    public void setLoaded() {
        loading = false;
    }

    /**
     * Inserts a type-3 marker before the batch items at indices 2, 12, 22 and so on, counted
     * within this batch because countadd restarts at 2 on each call. For a batch of 15, markers go
     * before items 2 and 12, so the list grows by 17.
     */
    public void addAll(List<Infodata> infodataList) {
        Log.d("TAG", "addAll12346: " + VideoList.size());
        int countadd = 2;
        for (int j = 0; j < infodataList.size(); j++) {

            if (j == countadd) {

                countadd = countadd + 10;

                Infodata infodata = new Infodata();
                infodata.setType(3);
                VideoList.add(infodata);
                VideoList.add(infodataList.get(j));

            } else {
                VideoList.add(infodataList.get(j));

            }


        }
        // A full refresh rather than a range insert, so every visible row is rebound.
        notifyDataSetChanged();
        Log.d(Utility.TAG, "addAll: " + VideoList.size());


    }

    /**
     * Returns the live list, marker items included.
     */
    public ArrayList<Infodata> getArrylist() {
        return VideoList;
    }


    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + VideoList.size());
        return VideoList.size();
    }


    /**
     * The item's own type becomes the view type, so the values onCreateViewHolder checks must
     * match what Infodata carries.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d(Utility.TAG, "getItemViewType: " + VideoList.get(position).getType());
        return VideoList.get(position).getType();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView tvVideoListingThumbnail;
        public TextView tvVideoListingName;
        public TextView tvVideoListingDuration;
        public TextView tvVideoListingSize;
        public RelativeLayout llVideoList;
        public TextView tvtitle;
        public TextView tvlike;
        public ImageView icon_like_main;
        public TextView name;
        TextView txt_total_view, txt_total_download;
        LottieAnimationView icon_like;
        boolean islike = true;

        public ViewHolder(View itemView) {

            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon_like_main = itemView.findViewById(R.id.like_btn);
            icon_like = itemView.findViewById(R.id.icon_like);
            txt_total_download = itemView.findViewById(R.id.txt_total_download);
            txt_total_view = itemView.findViewById(R.id.txt_total_view);
            // Like controls are hidden when the holder is made, and bind never shows them again.
            icon_like_main.setVisibility(View.GONE);
            icon_like.setVisibility(View.GONE);
            tvVideoListingThumbnail = itemView.findViewById(R.id.tvVideoListingThumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it follows later inserts, and
                    // it counts marker rows.
                    hashTagListActivity.nextuseractivity(getAdapterPosition());
                }
            });


        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Shows a progress dialog while DownloadFile runs on a worker thread; execute needs the URL
     * first and the base file name second.
     */
    class ProgressBack extends AsyncTask<String, String, String> {

        ProgressDialog PD;

        @Override
        protected void onPreExecute() {
            PD = ProgressDialog.show(context, null, "Please Wait ...", true);
            // Back dismisses the dialog; nothing cancels the task, so the download goes on.
            PD.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... url) {
            // ".mp4" is appended to the name; null means success, and "fail" is the text shown on
            // failure.
            return DownloadFile(url[0], url[1] + ".mp4") ? null : "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so the dialog closes and the toast
            // shows there whatever the outcome.
            PD.dismiss();
            if (result != null) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
