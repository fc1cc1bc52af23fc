/*
 * Lets the user pick a local video no longer than one minute and returns its path as the activity
 * result. initView starts a background thread that runs getVideo. getVideo queries MediaStore for
 * videos, newest first, keeps existing files within the duration limit and collects their folder
 * names. On the UI thread it then hides the progress bar, fills the folder spinner and shows all
 * kept videos in a three-column grid. Choosing a spinner entry filters the grid by folder. Tapping
 * a video returns its path in the "videoPath" extra with RESULT_OK, sets the static isSelectVideo
 * flag and finishes.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevio.mvbitmaster.video.downloader.Adapter.Spinner_Adapter;
import com.teldevio.mvbitmaster.video.downloader.Adapter.Videos_Adapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.Media_Data;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoListActivity extends AppCompatActivity {

    private RecyclerView local_video_recycler;
    /**
     * Holds the full result of the last scan. getVideo writes it on the background thread; the
     * spinner filter and initAdapter read it on the UI thread.
     */
    ArrayList<Media_Data> media_datas = new ArrayList<>();
    ArrayList<Media_Data> folder_media_datas = new ArrayList<>();
    private Videos_Adapter videos_adapter;
    private Toolbar video_toolbar;
    private Spinner navigationSpinner;
    /**
     * Spinner entries. Index 0 is always "All Videos"; later entries are distinct folder names in
     * the order first seen, so spinner position i matches folder.get(i).
     */
    ArrayList<String> folder = new ArrayList<>();
    private ProgressBar progress;
    private LinearLayout no_video_folder;
    public static ArrayList<Media_Data> select_video_datas = new ArrayList<>();
    public static boolean isSelectVideo = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        initView();
        initListener();
    }

    private void initView() {
        video_toolbar = findViewById(R.id.video_toolbar);
        navigationSpinner = video_toolbar.findViewById(R.id.navigationSpinner);
        local_video_recycler = findViewById(R.id.local_video_recycler);
        no_video_folder = findViewById(R.id.no_video_folder);
        progress=findViewById(R.id.progress);

        setSupportActionBar(video_toolbar);
        video_toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        progress.setVisibility(View.VISIBLE);
        // The MediaStore query runs off the main thread. The UI is updated only through
        // runOnUiThread at the end of getVideo.
        new Thread(this::getVideo).start();
    }

    private void initListener() {

        navigationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 shows every kept video. Any other position rebuilds
                // folder_media_datas from the items whose folder equals the chosen name; items
                // with a null folder never match.
                if (position != 0) {
                    folder_media_datas.clear();
                    for (int i = 0; i < media_datas.size(); i++) {
                        if (media_datas.get(i).getFolder() != null) {
                            if (media_datas.get(i).getFolder().equals(folder.get(position))) {
                                folder_media_datas.add(media_datas.get(i));
                            }
                        }
                    }
                    initAdapter(folder_media_datas);
                } else {
                    initAdapter(media_datas);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is ignored while the scan is still running. The method always returns
        // false.
        if (progress.getVisibility() != View.VISIBLE) {
            switch (item.getItemId()) {
                case android.R.id.home:

                    onBackPressed();
                    break;
            }
        }
        return false;
    }

    public void getVideo() {
        // Clearing first keeps a repeated scan from duplicating videos or folder entries.
        media_datas.clear();
        folder.clear();
        folder.add("All Videos");

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};
        // Rows are sorted by date taken, newest first. If the query returns null, both the scan
        // and the UI update below are skipped.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            File file = null;
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                if (name == null) {
                    name = "";
                }
                String dateModified = cursor.getString(cursor.getColumnIndex(projection[2]));
                String folder_name = cursor.getString(cursor.getColumnIndex(projection[3]));
                // Column 4 is read by fixed position; in this projection that is SIZE, so
                // reordering the projection would change which value lands here.
                long length = cursor.getLong(4);
                String date = cursor.getString(cursor.getColumnIndex(projection[5]));
                int duration = cursor.getInt(cursor.getColumnIndex(projection[6]));
                Log.e("video", "duration: " + duration);

                // Only videos of at most one whole minute are listed
                boolean isLess_1Min;
                // Worked examples: 45000 ms gives 0 minutes and is kept. 60000 ms gives 1 minute
                // with 0 seconds left over and is kept, and so is 60500 ms, because toSeconds
                // gives 60. 61000 ms leaves 1 second over and is dropped. 120000 ms gives 2
                // minutes and is dropped.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                if (minutes < 1) {
                    isLess_1Min = true;
                } else isLess_1Min = minutes == 1 && (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)) == 0);

                if (isLess_1Min) {
                    try {
                        // A null path makes the File constructor throw NullPointerException, which
                        // leaves file null and skips the row.
                        file = new File(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        file = null;
                    }

                    // Folder names are added before the file check, so a folder can appear in the
                    // spinner even if all its videos are missing from disk. Null names are never
                    // added.
                    if (!folder.contains(folder_name) && folder_name != null) {
                        folder.add(folder_name);
                    }

                    if (file != null) {
                        // Only rows whose file still exists on disk become list items.
                        if (file.exists()) {
                            Media_Data media_data = new Media_Data();
                            media_data.setName(name);
                            media_data.setPath(path);
                            media_data.setFolder(folder_name);
                            media_data.setLength(String.valueOf(length));
                            media_data.setAddeddate(date);
                            media_data.setModifieddate(dateModified);
                            media_datas.add(media_data);
                        }
                    }
                }
            }
            cursor.close();


            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                initSpinner();
                initAdapter(media_datas);
            });
        }
    }

    /**
     * The parameter shadows the field, so the grid shows whichever list is passed in, either the
     * full list or the folder subset. Each call builds a new adapter and layout manager.
     */
    private void initAdapter(ArrayList<Media_Data> media_datas) {
        videos_adapter = new Videos_Adapter(this,
                media_datas);
        local_video_recycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        local_video_recycler.setAdapter(videos_adapter);
        // The view cache is sized to the list, so every item view is kept once it has been
        // created.
        local_video_recycler.setItemViewCacheSize(media_datas.size());
        local_video_recycler.setHasFixedSize(true);
        local_video_recycler.setDrawingCacheEnabled(true);
        local_video_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        videos_adapter.setOnItemClickListener(new Videos_Adapter.ClickListener() {
            @Override
            public void onItemClick(int position, View view, String path) {

                // The caller reads the chosen path from the "videoPath" extra. isSelectVideo is
                // static, so the flag stays set after this activity finishes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("videoPath",path);
                setResult(RESULT_OK,returnIntent);
                isSelectVideo = true;
                finish();
            }
        });


    }

    private void initSpinner() {
        // The spinner appears only when at least one video was kept; otherwise the empty-folder
        // layout is shown instead.
        if (media_datas.size() > 0) {
            no_video_folder.setVisibility(View.GONE);
            navigationSpinner.setVisibility(View.VISIBLE);
            Spinner_Adapter dataAdapter = new Spinner_Adapter(this, folder);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            navigationSpinner.setAdapter(dataAdapter);

        } else {
            navigationSpinner.setVisibility(View.GONE);
            no_video_folder.setVisibility(View.VISIBLE);
        }
    }
}
