/*
 * Shows the video files stored in the app's download folder as a three-column grid. Each onResume
 * starts VideoTask: onPreExecute shows the loader, doInBackground scans the folder into found, and
 * onPostExecute copies found into videoData on the main thread. It then creates the
 * DownloadAdapter once or refreshes it, and switches the empty-state views. Tapping an item leads
 * to offlineactivity, which passes videoData statically to DownloadvideoActivity along with the
 * tapped position.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.teldevio.mvbitmaster.video.downloader.Activity.DownloadvideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Adapter.DownloadAdapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.ads.LoadAds1;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;

import java.io.File;
import java.util.ArrayList;

public class StorageDownloadFragement extends Fragment {
    RecyclerView album_recyclerview;
    /**
     * The same list instance is cleared and refilled on every scan, so the adapter holding it
     * never needs a new reference.
     */
    ArrayList<DownloadData> videoData = new ArrayList<>();
    /** Filled by VideoTask off the main thread, then handed to videoData, the adapter's list, on it. */
    private final ArrayList<DownloadData> found = new ArrayList<>();

    DownloadAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    private LinearLayoutManager mlayout;
    private TextView header_name;
    String path;
    private TextView no_video;
    private FragmentStatePagerAdapter fragmentStatePagerAdapter;
    private RecyclerViewPager mRecyclerView;
    public static boolean isUpdateDownload = false;
    LottieAnimationView icon_like;
    ImageView iv_no_data;
    LoadAds1 loadAds;

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.downloaded_fragment, viewGroup, false);
        loadAds = LoadAds1.getInstance(getActivity());
        // The folder is the external storage root plus "/" and the app_name string resource.
        path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        no_video = view.findViewById(R.id.no_video);
        header_name = view.findViewById(R.id.header_name);
        icon_like = view.findViewById(R.id.icon_like);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        mRecyclerView = view.findViewById(R.id.viewpager1);
        // The pager view is hidden; only the grid is used.
        mRecyclerView.setVisibility(View.GONE);
        header_name.setText("Downloaded  Videos");
        no_video.setText("No Downloaded Videos");
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        album_recyclerview.setLayoutManager(mLayoutManager);
        album_recyclerview.setVisibility(View.VISIBLE);
    }
    /**
     * DownloadvideoActivity gets the full list through its static setter before it starts, and the
     * int extra "path" is the index into that list.
     */
    public void offlineactivity(int position) {
        Intent intent = new Intent(getActivity(), DownloadvideoActivity.class);
        new DownloadvideoActivity();
        DownloadvideoActivity.setdownloadData(videoData);
        intent.putExtra("path", position);
        startActivity(intent);
        loadAds.showFullAd(4);
    }
    // Collects the video files directly inside the app's download folder.
    private void getVideos() {
        // Clearing first keeps repeated resumes from listing the same files twice.
        found.clear();
        File downloadFolder = new File(path);
        if (downloadFolder.exists()) {
            java.io.File[] filesAndDirs = downloadFolder.listFiles();
            // listFiles returns null when the folder cannot be read, which leaves found empty.
            if (filesAndDirs != null) {
                for (int i = 0; i < filesAndDirs.length; i++) {
                    // Only files directly in the folder count; subfolders are skipped, not
                    // searched.
                    if (!new File(filesAndDirs[i].getPath()).isDirectory()) {
                        File file = new File(filesAndDirs[i].getPath());
                        String type = getMimeTypeFromFilePath(file.getPath());
                        // Only the part before "/" is compared, e.g. "clip.mp4" gives "video/mp4"
                        // and is kept, while "a.jpg" gives "image/jpeg" and is dropped.
                        if (type != null && !type.equalsIgnoreCase("") && type.split("/")[0].equalsIgnoreCase("video")) {
                            DownloadData downloadData = new DownloadData();

                            downloadData.setVideo_url(file.getPath());
                            downloadData.setPath(file.getPath());
                            found.add(downloadData);
                        }
                    }
                }
            }

        }


    }

    /**
     * Returns null when MimeTypeMap knows no type for the extension.
     */
    public static String getMimeTypeFromFilePath(String filePath) {

        String extension = getFilenameExtension(filePath);
        String mimeType = null;
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return null;
        }
        return mimeType;
    }

    public static String getFilenameExtension(String filePath) {
        // Without a dot, lastIndexOf gives -1 and the whole path comes back, e.g. "/x/clip" stays
        // "/x/clip"; a dot only in a folder name, as in "/a.b/clip", yields "b/clip".
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning on every resume makes newly downloaded files appear when the user returns.
        new VideoTask().execute();
    }


    class VideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (icon_like != null) {
                icon_like.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs on a worker thread and writes only found, so the list the adapter reads is
            // never changed off the main thread.
            getVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, and runOnUiThread called from that thread
            // runs its block immediately.
            videoData.clear();
            videoData.addAll(found);
            icon_like.setVisibility(View.GONE);
             // Without an attached activity no adapter is created or refreshed.
             if (getActivity()!=null) {
                getActivity().runOnUiThread(() -> {
                    if (mAdapter == null) {
                        mAdapter = new DownloadAdapter(getActivity(), videoData, StorageDownloadFragement.this);
                        album_recyclerview.setAdapter(mAdapter);

                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                });
            }
            // An empty scan shows the "No Downloaded Videos" text and image; any result hides
            // them.
            if (videoData.size() == 0) {
                no_video.setVisibility(View.VISIBLE);
                iv_no_data.setVisibility(View.VISIBLE);
            } else {
                no_video.setVisibility(View.GONE);
                iv_no_data.setVisibility(View.GONE);
            }
        }
    }

}
