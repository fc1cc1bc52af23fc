/*
 * Feeds a RecyclerView of video entries from a list of Infodata. Type 1 entries are drawn as rows
 * with a thumbnail, nickname, view count and download count, and every other type is drawn as a
 * loading-indicator row. addAll appends each page to the shared list and slips in an extra type 3
 * entry at fixed intervals; onCreateViewHolder turns that entry into an indicator row, because
 * only type 1 gets the video layout. A row tap hands its adapter position to the HomeFragment, and
 * DownloadFile saves a URL to external storage on a background thread through the ProgressBack
 * task.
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
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.HomeFragment;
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

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's own list reference, so entries added by
     * addAll also appear in the caller's list.
     */
    public ArrayList<Infodata> VideoList = new ArrayList<>();
    int count;
    private boolean loading;
    private int visibleThreshold = 2;
    ArrayList<String> progress = new ArrayList<>();
    boolean play = false;
    private Activity context;
    HomeFragment catogoryFragment;
    private String path;
    private boolean isLoading;
    private boolean visible;
    private int selectedIndex;
    private int like_total = 0;



    /**
     * Stores the given list itself rather than a copy, so the adapter and the caller share one
     * list.
     */
    public HomeAdapter(Activity context, ArrayList<Infodata> VideoList, HomeFragment catogoryFragment, RecyclerView recyclerView) {
        this.VideoList = VideoList;
        this.context = context;
        this.catogoryFragment = catogoryFragment;
        notifyDataSetChanged();
        isLoading = false;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder item = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Only type 1 inflates home_item. Every other value, including the type 3 entries added by
        // addAll, gets progress_item.
        if (viewType == 1) {

            view = inflater.inflate(R.layout.home_item, parent, false);
            item = new ViewHolder(view);

        } else {
            view = inflater.inflate(R.layout.progress_item, parent, false);
            item = new HomeAdapter.ProgressViewHolder(view);
        }
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof HomeAdapter.ProgressViewHolder) {
            ((HomeAdapter.ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((HomeAdapter.ProgressViewHolder) holder).progressBar.show();

        } else if (holder instanceof HomeAdapter.ViewHolder) {

            final HomeAdapter.ViewHolder mHolder = (HomeAdapter.ViewHolder) holder;

            // Position indexes VideoList directly, placeholder entries included, because
            // getItemViewType reads the same list.
            final Infodata model = VideoList.get(position);

            // An empty nickname skips setting the name. Otherwise it gets an "@" prefix and a
            // black shadow, so "abc" shows as "@abc".
            if (!model.getNickname().equalsIgnoreCase("")) {
                mHolder.name.setShadowLayer(2, 1, 1, context.getResources().getColor(R.color.black));
                mHolder.name.setText("@" + model.getNickname());
            }

            RequestOptions options = new RequestOptions();
            Glide.with(context).load(model.getThumnail()).apply(options).into(mHolder.tvVideoListingThumbnail);
            // The view and download counts are shown exactly as the getters return them.
            mHolder.txt_total_view.setText(model.getTotal_views());
            mHolder.txt_total_download.setText(model.getTotal_downloads());

        }
    }

    /**
     * Blocking network and file work, so it is called from ProgressBack.doInBackground. The file
     * goes to Video_player under external storage, and the folder is created if absent. Only
     * spaces are encoded, so "a b.mp4" becomes "a%20b.mp4". An IOException is printed, and the
     * result tells whether the file was saved.
     */
    public boolean DownloadFile(String fileURL, String fileName) {
        // Becomes true only after the whole body has been written and the stream closed. Any
        // IOException before that point leaves it false.
        boolean saved = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            fileURL = fileURL.replace(" ", "%20");
            File root = new File(Environment.getExternalStorageDirectory() + "/Video_player");
            if (!root.exists()) {
                root.mkdirs();
            }
            //create url and connect

            URL url = new URL(fileURL);
            File file = new File(root, fileName);
            URLConnection ucon = url.openConnection();
            //this will be used in reading the data from the internet
            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            //collects the downloaded bytes in memory
            ByteArrayBuffer baf = new ByteArrayBuffer(20000);
            int current = 0;
            // Reads one byte at a time through the buffered stream. The 20000-byte starting
            // capacity grows as needed, so the whole download is held in memory.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            //write the downloaded bytes into the file
            fos = new FileOutputStream(file);
            // The output file is opened only after the read loop ends, so a failed read creates no
            // new file, and the whole body goes out in a single write.
            fos.write(baf.toByteArray());
            //clean up
            fos.flush();
            fos.close();
            saved = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes whichever streams were opened in case an exception skipped the close
                // inside the try.
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }

        // Logs the space-encoded URL whether or not the save succeeded.
        Log.d(Utility.TAG, "DownloadFile: " + fileURL);
        return saved;
    }


    public void setLoaded() {
        loading = false;
    }


    public void addAll(List<Infodata> homeItem) {
        Log.d("TAG", "addAll12346: " + VideoList.size());
        // m marks the batch index that gets a placeholder before it, and it restarts at 2 on every
        // call. For a batch of 25 items, placeholders go before indexes 2, 12 and 22, so the list
        // grows by 28 entries.
        int m = 2;
        for (int i = 0; i < homeItem.size(); i++) {

            if (m == i) {
                m = m + 10;
                Infodata infodata = new Infodata();
                infodata.setType(3);
                VideoList.add(infodata);
                VideoList.add(homeItem.get(i));
            } else {
                VideoList.add(homeItem.get(i));
            }
        }

        // Refreshes the whole list rather than only the appended range.
        notifyDataSetChanged();
        Log.d(Utility.TAG, "addAll: " + VideoList.size());
    }

    public ArrayList<Infodata> getArrylist() {
        return VideoList;
    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + VideoList.size());
        return VideoList.size();
    }


    @Override
    public int getItemViewType(int position) {
        Log.d(Utility.TAG, "getItemViewType: " + VideoList.get(position).getType());
        // The type stored on each entry drives which layout onCreateViewHolder inflates.
        return VideoList.get(position).getType();
    }

    /**
     * Holds one video row. Both like views are hidden as soon as the row is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvVideoListingName;
        public TextView name, txt_total_view, txt_total_download;
        public TextView tvVideoListingDuration;
        public TextView tvVideoListingSize;
        public ImageView tvVideoListingThumbnail;
        public RelativeLayout llVideoList;
        public TextView tvlike;
        public TextView tvtitle;
        public ImageView icon_like_main;
        boolean islike = true;
        LottieAnimationView icon_like;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon_like_main = itemView.findViewById(R.id.like_btn);
            icon_like = itemView.findViewById(R.id.icon_like);
            txt_total_download = itemView.findViewById(R.id.txt_total_download);
            txt_total_view = itemView.findViewById(R.id.txt_total_view);
            icon_like_main.setVisibility(View.GONE);
            icon_like.setVisibility(View.GONE);
            tvVideoListingThumbnail = itemView.findViewById(R.id.tvVideoListingThumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition counts placeholder entries, so the fragment receives an
                    // index into VideoList, not into the batch that was passed to addAll.
                    catogoryFragment.nextuseractivity(getAdapterPosition());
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
     * Runs DownloadFile off the UI thread with params[0] as the URL and params[1] as the base file
     * name. A null result means success.
     */
    class ProgressBack extends AsyncTask<String, String, String> {

        ProgressDialog PD;

        public ProgressBack() {
            super();
        }

        @Override
        protected void onPreExecute() {

            // The dialog is created here on the UI thread and dismissed in onPostExecute, so it
            // stays up for the whole download.
            PD = ProgressDialog.show(context, null, "Please Wait ...", true);
            PD.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // ".mp4" is appended, so a name "clip" is saved as "clip.mp4". A failed save maps to
            // "fail".
            return DownloadFile(params[0], params[1] + ".mp4") ? null : "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PD.dismiss();
            // A toast appears only on failure, showing the text "fail".
            if (result != null) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
