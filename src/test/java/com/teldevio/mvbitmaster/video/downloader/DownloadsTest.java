/*
 * Writes small files into the app-named folder under external storage and checks how the downloads
 * screens show and play them. The first test signs a user in, opens the profile with lout_five and
 * picks the third tab, where the grid must list just the two .mp4 files. Tapping the second file
 * starts DownloadvideoActivity, whose pager opens at that item and plays only that file. The
 * second test passes one path to VideoPlayActivity in the "File" extra. It checks that playback
 * starts at once, and that a tap pauses it and shows the play button.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.potyvideo.library.AndExoPlayerView;
import com.teldevio.mvbitmaster.video.downloader.Activity.DownloadvideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.VideoPlayActivity;
import com.teldevio.mvbitmaster.video.downloader.Adapter.DownloadAdapter;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ApiServer;

/** The downloaded videos in the app folder, from the profile's third tab, paged and played; one file played on its own. */
public class DownloadsTest extends AppTest {
    /**
     * Builds the path from the app_name string, which names the folder the downloads screens list.
     * The parent folders are made first because Files.write fails when they are missing. Three
     * bytes are enough, since only names and paths are checked.
     */
    private File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Returns the URI of the player's current media item; for a local file it matches the path
     * that was passed in.
     */
    private static String source(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** On a phone-sized screen, where the profile's pager has room below its header. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void downloadedVideosListAndPlay() throws Exception {
        File first = file("first.mp4");
        file("second.mp4");
        // A non-video file and a hidden folder sit beside the two clips, so a grid count of 2
        // proves that both are filtered out.
        file("notes.txt");
        new File(first.getParentFile(), ".Image").mkdirs(); // upload thumbnails: not listed

        ApiServer.User bob = server.addUser("bob@example.com", "Secret#12", "Bob");
        MyPreference.setSignUpData(app, bob.displayName, bob.email, bob.password, "", bob.id, "", bob.token);
        new MyPreference(app).setLoggedIn(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().visible().get();
        home.findViewById(R.id.lout_five).performClick();
        // Lets the main looper run once so the tab switch settles before the tabs are read.
        idleUntil(() -> true);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        RecyclerView grid = grid(home, StorageDownloadFragement.class, 2);
        assertTrue(idleUntil(() -> grid.getChildCount() == 2));
        // Reads the path from the adapter's own list, so the check below compares against the item
        // actually shown at position 1 rather than assuming the order of the files on disk.
        String second = ((DownloadAdapter) grid.getAdapter()).VideoList.get(1).getPath();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadvideoActivity.class.getName(), open.getComponent().getClassName());
        DownloadvideoActivity player = Robolectric.buildActivity(DownloadvideoActivity.class, open).setup().visible().get();
        ViewPager pages = player.findViewById(R.id.viewpager1);
        assertTrue(idleUntil(() -> pages.getChildCount() == 2));
        assertEquals(1, pages.getCurrentItem());
        List<String> playing = new ArrayList<>();
        // Each page the pager has built holds its own player. Exactly one may have play-when-ready
        // set, and it must be the tapped file, so the neighbouring pages stay paused.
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
