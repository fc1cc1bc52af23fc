package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.notification.UploadVideoService;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

import java.io.File;

/**
 * Takes a title and hashtags for the chosen video and hands the upload to UploadVideoService,
 * then returns RESULT_OK. HomeActivity sets the video with setpath before starting this screen;
 * MainActivity and HashTagActivity start it without one, and then the video is picked here with
 * VideoListActivity first.
 */
public class VideoUploadActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_VIDEO = 20;
    /**
     * Static, so it is set before the activity exists. It is cleared when this screen finishes,
     * so a later start without setpath does not take up an old video.
     */
    private static String path;
    ImageView iv_backpress;
    Button upload;
    TextInputEditText textTitle, textHashtag;

    public static void setpath(String videoPath) {
        path = videoPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        intView();
        if (savedInstanceState == null && TextUtils.isEmpty(path)) {
            startActivityForResult(new Intent(this, VideoListActivity.class), PICK_VIDEO);
        }
    }

    private void intView() {
        iv_backpress = findViewById(R.id.iv_backpress);
        upload = findViewById(R.id.upload);
        textTitle = findViewById(R.id.textTitle);
        textHashtag = findViewById(R.id.textHashtag);
        iv_backpress.setOnClickListener(this);
        upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.upload:
                uploadVideo();
                break;
        }
    }

    /**
     * A video over the service's 8 MB upload limit is sent through compression first.
     */
    private void uploadVideo() {
        String title = textTitle.getText().toString().trim();
        if (title.isEmpty()) {
            textTitle.setError("Enter a title");
            return;
        }
        String hashtag = textHashtag.getText().toString().trim();
        boolean isCompress = new File(path).length() / 1024 >= 8 * 1024;
        UploadVideoService.addUploadTask(this, path, MyPreference.getUserId(this),
                MyPreference.getUserToken(this), title, hashtag, isCompress);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a video leaves nothing to upload.
        if (requestCode == PICK_VIDEO) {
            if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("videoPath"))) {
                path = data.getStringExtra("videoPath");
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            path = null;
        }
        super.onDestroy();
    }
}
