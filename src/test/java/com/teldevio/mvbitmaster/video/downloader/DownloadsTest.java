package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.potyvideo.library.AndExoPlayerView;
import com.teldevio.mvbitmaster.video.downloader.Activity.DownloadvideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.VideoPlayActivity;
import com.teldevio.mvbitmaster.video.downloader.Adapter.DownloadAdapter;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J28: the downloaded videos in the app folder, paged and played; one file played on its own. */
public class DownloadsTest extends AppTest {
    private File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    private static String source(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void downloadedVideosListAndPlay() throws Exception {
        File first = file("first.mp4");
        file("second.mp4");
        file("notes.txt");
        new File(first.getParentFile(), ".Image").mkdirs(); // upload thumbnails: not listed

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        StorageDownloadFragement downloads = new StorageDownloadFragement();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, downloads).commitNow();
        RecyclerView grid = downloads.getView().findViewById(R.id.album_recyclerview);
        assertTrue(idleUntil(() -> grid.getChildCount() == 2));
        String second = ((DownloadAdapter) grid.getAdapter()).VideoList.get(1).getPath();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DownloadvideoActivity.class.getName(), open.getComponent().getClassName());
        DownloadvideoActivity player = Robolectric.buildActivity(DownloadvideoActivity.class, open).setup().visible().get();
        ViewPager pages = player.findViewById(R.id.viewpager1);
        assertTrue(idleUntil(() -> pages.getChildCount() == 2));
        assertEquals(1, pages.getCurrentItem());
        List<String> playing = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Player p = ((AndExoPlayerView) pages.getChildAt(i).findViewById(R.id.video_player_1)).getPlayer();
            if (p.getPlayWhenReady())
                playing.add(source(p));
        }
        assertEquals(Collections.singletonList(second), playing);
    }

    @Test
    public void videoPlayActivityPlaysFileAndTapPauses() throws Exception {
        String clip = file("clip.mp4").getPath();
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("File", clip)).setup().get();
        AndExoPlayerView video = screen.findViewById(R.id.video_player_1);
        assertEquals(clip, source(video.getPlayer()));
        assertTrue(video.getPlayer().getPlayWhenReady());
        video.performClick();
        assertFalse(video.getPlayer().getPlayWhenReady());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }
}
