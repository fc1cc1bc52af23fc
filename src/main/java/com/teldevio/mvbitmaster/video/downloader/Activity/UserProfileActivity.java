package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The profile of a video's author, opened from the feed with the video's Infodata under "list":
 * the author's name and picture over the grid of their videos, which MyUploadFragment loads for
 * the author's id. The profile layout is shared with ProfileFragment; the parts that belong to
 * the user's own profile are hidden.
 */
public class UserProfileActivity extends AppCompatActivity {
    /**
     * True while this screen exists. OfflineFragment reads it to choose which like event to post.
     */
    public static boolean isUserOpenProfile = false;
    private Infodata infodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_fragment);
        isUserOpenProfile = true;
        infodata = (Infodata) getIntent().getSerializableExtra("list");
        init();
    }

    private void init() {
        ImageView iv_backpress = findViewById(R.id.iv_backpress);
        iv_backpress.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.more).setVisibility(View.GONE);
        findViewById(R.id.follow_layout).setVisibility(View.GONE);
        findViewById(R.id.follow_btn).setVisibility(View.GONE);
        findViewById(R.id.tabs).setVisibility(View.GONE);
        findViewById(R.id.view2).setVisibility(View.GONE);

        TextView nickname = findViewById(R.id.username);
        TextView txt_user = findViewById(R.id.txt_user);
        TextView bio = findViewById(R.id.bio);
        CircleImageView user_profile = findViewById(R.id.user_profile);
        nickname.setText(infodata.getNickname());
        if (!TextUtils.isEmpty(infodata.getUniqid())) {
            txt_user.setText("@" + infodata.getUniqid());
        }
        bio.setText(infodata.getBio());
        Glide.with(this)
                .load(infodata.getUserImage())
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default)
                .into(user_profile);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new MyUploadFragment(infodata.getUid());
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    protected void onDestroy() {
        isUserOpenProfile = false;
        super.onDestroy();
    }
}
