/*
 * Shows one user's video with its music title and profile image, and lets the viewer save or share
 * it. The UserData passed in is stored as JSON in the fragment arguments and parsed back in
 * onCreate. After that, onCreateView loads the thumbnail, and init binds the views, routes clicks
 * to onClick and starts playback. A download or share click runs a DownloadFile task, which
 * streams the video into a folder named after the app on external storage, publishes percent
 * progress to the bar and registers the result in MediaStore. Back on the main thread,
 * onPostExecute asks for a media scan and, if the share button set istrue, hands the file field
 * written by the background step to shareMultiplePhotos.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.boredream.bdvideoplayer.BDVideoView;
import com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener;
import com.boredream.bdvideoplayer.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;
import com.teldevio.mvbitmaster.video.downloader.model.UserData;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserVideoFragment extends Fragment implements View.OnClickListener {

    private static final String URl = "url";
    private static final String MY_COLOR_KEY = "color";
    private static final String MY_NUM_KEY = "num";
    private String url;
    private String title;
    private String imgPath;
    private String path;
    private BDVideoView mVideoPlayer_1;
    private LinearLayout download;
    private ImageView share;
    /**
     * Written by DownloadFile.doInBackground only after a file is fully copied, and read on the
     * main thread by onPostExecute and shareMultiplePhotos; AsyncTask makes that write visible to
     * onPostExecute.
     */
    private File file;
    private int mColor;
    private int mNum;
    private TextView song_name;
    private TextView username;
    private ImageView like;
    private ImageView user_profile;


    private Handler handler;
    private Runnable runnable;
    ImageView image;
    private NumberProgressBar progressBar;
    private SpinKitView spin_kit;
    private String thumbnail1;
    AnimatorSet mAnimationSet;
    /**
     * Starts as an empty UserData, is replaced by the constructor argument, and is replaced again
     * by the copy parsed in onCreate.
     */
    private UserData infodata = new UserData();
    private UploaData uploaData = new UploaData();
    private DownloadData downloadData = new DownloadData();
    private SingleVideoPlayerManager mVideoPlayerManager;


    /**
     * Set by the share click; onPostExecute of each later download checks it to decide whether to
     * open the share chooser.
     */
    private boolean istrue = false;

    /**
     * Stores userData as JSON under the key userData so onCreate can rebuild it when the fragment
     * is recreated without this constructor.
     */
    public UserVideoFragment(UserData userData) {
        infodata = userData;
        Bundle arguments = new Bundle();
        arguments.putString("userData", new Gson().toJson(userData));
        setArguments(arguments);
    }

    /** For the fragment manager, which recreates a fragment by this constructor with its arguments. */
    public UserVideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces infodata with the parsed copy; Gson returns null for a null string, so
            // arguments without the userData key would leave infodata null.
            infodata = new Gson().fromJson(getArguments().getString("userData"), UserData.class);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        spin_kit = view.findViewById(R.id.spin_kit);

        image = view.findViewById(R.id.image);

        // Caches both the fetched and the resized image on disk and scales the thumbnail to 400 by
        // 400 pixels.
        Glide.with(getActivity())
                .load(infodata.getThumnail())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400))
                .into(image);
        image.setVisibility(View.VISIBLE);

        mVideoPlayer_1 = view.findViewById(R.id.video_player_1);
        // Hidden here and shown again in init just before playback starts; init must run after
        // this lookup because it uses mVideoPlayer_1.
        mVideoPlayer_1.setVisibility(View.GONE);

        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void init(View view) {
        song_name = view.findViewById(R.id.song_name);
        song_name.setText(infodata.getMusictitlte());
        song_name.setSelected(true);
        username = view.findViewById(R.id.username);
        username.setText(infodata.getCaption());
        username.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progress_bar);

        user_profile = view.findViewById(R.id.user_profile);
        // Without a profile image URL, a bundled default drawable is shown instead of a Glide
        // load.
        if (infodata.getUserimage() != null) {
            Glide.with(getActivity()).load(infodata.getUserimage()).into(user_profile);
        } else {
            user_profile.setImageResource(R.drawable.ic_default);
        }
        like = view.findViewById(R.id.like);
        share = view.findViewById(R.id.share);
        download = view.findViewById(R.id.download);
        user_profile.setOnClickListener(this);
        like.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);

        mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
            @Override
            public void onPlayerItemChanged(MetaData metaData) {

            }
        });
        // Full-screen toggles the activity's orientation; back and retry are left as no-ops.
        mVideoPlayer_1.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onFullScreen() {
                DisplayUtils.toggleScreenOrientation(getActivity());
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onRetry(int position) {

            }
        });
        mVideoPlayer_1.setVisibility(View.VISIBLE);

        mVideoPlayer_1.startPlayVideo(infodata.getUservideo(),
                infodata.getThumnail());
    }


    /**
     * Only download and share act; profile and like clicks reach this switch but match no case.
     * Both actions pass the video URL and the music title as the task's two parameters, and the
     * title becomes the file name. Each click builds a fresh task because an AsyncTask instance
     * can run only once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                try {
                    DownloadFile downloadFile = new DownloadFile();
                    downloadFile.execute(infodata.getUservideo(), infodata.getMusictitlte());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share:
                // The video is downloaded first and shared once the download finishes
                istrue = true;
                try {
                    DownloadFile downloadFile = new DownloadFile();
                    downloadFile.execute(infodata.getUservideo(), infodata.getMusictitlte());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Wraps the downloaded file in a FileProvider content URI under the authority package name
     * plus .provider, and grants the chosen app read access to it. getUriForFile throws
     * IllegalArgumentException if that provider's paths do not cover the file, and callers must
     * check that file is non-null first.
     */
    public void shareMultiplePhotos() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, "Share");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider", file));
        startActivity(Intent.createChooser(share, "Select"));
    }

    @Override
    public void onPause() {
        try {
            // Tears down playback whenever the fragment pauses, ignoring any exception from the
            // player.
            mVideoPlayer_1.onDestroy();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Parameters are the video URL and the base file name; progress values are percent strings;
     * the result is a status message.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... fileUrl) {
            int count;
            Log.d(Utility.TAG, "doInBackground: " + fileUrl[0]);
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL goes through FragmentOne.getFinalURL before use. The length is read from
                // this connection, while the bytes come from url.openStream(), which opens a
                // second connection.
                URL url = new URL(FragmentOne.getFinalURL(fileUrl[0]));
                URLConnection connection = url.openConnection();
                connection.connect();
                // Detect the file length
                int fileLength = connection.getContentLength();
                // Download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // The name is the title plus .mp4, so a later download with the same title
                // overwrites the earlier file because FileOutputStream truncates it.
                fileName = fileUrl[1] + ".mp4";


                // The trailing slash lets folder and fileName be joined by plain concatenation
                // below; getResources needs the fragment to still be attached.
                folder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
                //create directory if not exist
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdir();
                }
                File target = new File(directory, fileName);
                // Rejects titles that resolve outside the folder. For example, a title of ../x
                // resolves to x.mp4 in the storage root, so the check fails and the IOException
                // ends in the catch below with the failure message.
                if (!target.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                Log.d(Utility.TAG, "doInBackground: " + folder + fileName);

                // Save the downloaded file
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Publish the progress
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    Log.d(Utility.TAG, "Progress: " + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                // Close connection
                output.flush();
                output.close();
                input.close();
                file = new File(folder + fileName);
                Log.d(Utility.TAG, "doInBackground: " + file);

                // Registers the file with MediaStore by title, MIME type and absolute path.
                // getActivity() is called from the background thread here and returns null if the
                // fragment was detached, which sends control to the catch.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());

                ContentResolver contentResolver = getActivity().getContentResolver();
                Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Uri mUri = contentResolver.insert(baseUri, values);

                return "Downloaded at: " + folder + fileName;
            } catch (Exception e) {
                // This catch runs on the background thread, so hiding the bar is posted to the UI
                // thread; the streams are closed here because an exception can leave them open.
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
                Log.e("Error: ", "" + e.getMessage());
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
            }

            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the percent string published by doInBackground back into the bar's value.
            progressBar.setProgress(Integer.parseInt(progress[0]));

        }


        @Override
        protected void onPostExecute(String message) {
            // Done before the activity check so the bar is hidden on every path.
            progressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return; // the screen was left while the download ran
            }

            // Both branches broadcast for the external storage root rather than the single file: a
            // scan-file intent on KitKat and later, a media-mounted intent before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                Log.d(Utility.TAG, "onPostExecute: " + message);
            }
            // file holds the last fully written download, so it is null until one succeeds and,
            // after a failed download, still names the previous file.
            if (istrue == true) {
                if (file != null) {
                    shareMultiplePhotos();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
