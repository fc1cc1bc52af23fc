/*
 * Covers the path from the home screen's pick buttons to VideoUploadActivity, through either
 * VideoListActivity or the system picker, and on to UploadVideoService and the server. Before each
 * test, MediaStoreProvider is registered under MediaStore's authority as the device's media table.
 * The video helper writes real bytes to external storage and registers decoder metadata and a
 * frame for that path. The upload screen only starts the service; runStartedService takes that
 * start from the application shadow and runs the service by hand. Outcomes are read from toasts,
 * from the server's feed JSON and from the profile tab's grid.
 */
package com.teldevio.mvbitmaster.video.downloader.notification;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.VideoListActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.VideoUploadActivity;
import com.teldevio.mvbitmaster.video.downloader.AppTest;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.ApiServer;

/** Picking a video and uploading it, with the size limit and a refused upload. */
public class UploadTest extends AppTest {
    private ApiServer.User signIn() {
        ApiServer.User u = server.addUser("ann@example.com", "secret1", "Ann");
        // Stores the session with an empty picture. Unlike the profile tests, it does not set the
        // login type or the logged-in flag.
        MyPreference.setSignUpData(app, u.displayName, u.email, u.password, "", u.id, "", u.token);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return u;
    }

    /** The device's media store: rows inserted into a table come back from a query on it or on a row's URI. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A row's id is its index plus one, so the first insert gets id 1; ids are never reused
         * because nothing is removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri table, ContentValues values) {
            rows.add(values);
            // All rows go into one list whatever table is named. The returned URI carries the new
            // size as id, so the third insert returns the table URI ending in 3.
            return ContentUris.withAppendedId(table, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // The external video table returns every row. Any other URI is read as a row URI,
                // and only the row whose id matches its number is returned.
                if (!uri.equals(Media.EXTERNAL_CONTENT_URI) && ContentUris.parseId(uri) != i + 1)
                    continue;
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++)
                    row[j] = rows.get(i).get(projection[j]);
                found.addRow(row);
            }
            return found;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // The provider is set up again for each test, so rows start empty every time.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Inserts a media row for a file: dates are lastModified milliseconds divided by 1000, while
     * the duration is passed in milliseconds. Returns the row's content URI, which can stand as a
     * picked result.
     */
    private Uri row(File video, String folder, int durationMs) {
        ContentValues v = new ContentValues();
        v.put(Media.DATA, video.getPath());
        v.put(Media.TITLE, video.getName());
        v.put(Media.BUCKET_DISPLAY_NAME, folder);
        v.put(Media.SIZE, video.length());
        v.put(Media.DATE_ADDED, video.lastModified() / 1000);
        v.put(Media.DATE_MODIFIED, video.lastModified() / 1000);
        v.put(Media.DURATION, durationMs);
        return app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A video file on the device, with what the device's decoder reads from it for a thumbnail. */
    private static File video(String folder, String name, int bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        // Seeding the generator with the byte count makes same-sized files identical in content
        // from run to run.
        new Random(bytes).nextBytes(data);
        Files.write(f.toPath(), data);
        // The decoder reports a 64 by 48 video lasting 2000 ms for this path, and the registered
        // frame sits at 1,000,000 microseconds, one second in.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return f;
    }

    /** Fills in and sends the upload screen, then runs the service the screen started. */
    private UploadVideoService upload(Intent screenIntent, String title, String hashtag) {
        // Returns the service instance it ran, so a test can read its fields afterwards.
        send(screenIntent, title, hashtag);
        return runStartedService();
    }

    private static void send(Intent screenIntent, String title, String hashtag) {
        VideoUploadActivity screen = Robolectric.buildActivity(VideoUploadActivity.class, screenIntent).setup().get();
        ((EditText) screen.findViewById(R.id.textTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.textHashtag)).setText(hashtag);
        screen.findViewById(R.id.upload).performClick();
        // The screen finishing shows it accepted the title and hashtag and handed the work off.
        assertTrue(screen.isFinishing());
    }

    /** Runs the upload service that the app started last, skipping other services it started. */
    private UploadVideoService runStartedService() {
        Intent start;
        // Takes queued service starts one by one, dropping any that are not UploadVideoService. A
        // null means the queue ran out, which the assertion reports.
        do start = shadowOf(app).getNextStartedService();
        while (start != null && !new ComponentName(app, UploadVideoService.class).equals(start.getComponent()));
        assertNotNull(start);
        // startCommand is given flags 0 and start id 1.
        return Robolectric.buildService(UploadVideoService.class, start).create().startCommand(0, 1).get();
    }

    private String nextToast() throws InterruptedException {
        // The count is taken before waiting, so an earlier toast with the same text is not
        // mistaken for the new one.
        int shown = ShadowToast.shownToastCount();
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > shown));
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONArray feed() throws Exception {
        // The feed's aweme_list puts the newest upload first, as the two-upload test reads index 0
        // for each new clip.
        return new JSONObject(new String(fetch(server.hostUrl() + "/aweme/v1/feed/"))).getJSONArray("aweme_list");
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static int myUploadsShown(HomeActivity home) {
        // Looks in the ProfileFragment's child fragments and returns the item count of the first
        // tab whose grid has an adapter. It returns 0 when there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ProfileFragment)
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    RecyclerView grid = tab.getView().findViewById(R.id.album_recyclerview);
                    if (grid.getAdapter() != null)
                        return grid.getAdapter().getItemCount();
                }
        return 0;
    }

    @Test
    public void pickVideoFromFolderList() throws Exception {
        signIn();
        File camera = video("DCIM/Camera", "a.mp4", 1000), chat = video("WhatsApp", "b.mp4", 1000);
        File film = video("Movies", "c.mp4", 1000);
        row(camera, "Camera", 30000);
        ContentValues lost = new ContentValues(); // a row whose file path the store doesn't know
        lost.put(Media.DURATION, 1000);
        // This row has a duration but no file path.
        app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, lost);
        row(chat, "WhatsApp", 60000);
        row(film, "Movies", 61000);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lout_three).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, pick.intent).setup().visible().get();
        RecyclerView grid = list.findViewById(R.id.local_video_recycler);
        Spinner folders = list.findViewById(R.id.navigationSpinner);
        assertTrue(idleUntil(() -> folders.getAdapter() != null && grid.getChildCount() > 0));
        // The grid shows 2 items: the row without a path is left out, and the film at 61000 ms is
        // dropped. The chat clip at exactly 60000 ms is kept.
        assertEquals(2, grid.getAdapter().getItemCount()); // the film runs over a minute
        assertEquals(3, folders.getCount()); // All Videos, Camera, WhatsApp

        folders.setSelection(2);
        // Selection 2 is the WhatsApp folder, which holds only the chat clip.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imaegs).performClick();
        assertTrue(list.isFinishing());
        // The picked file's path comes back in the "videoPath" extra.
        assertEquals(chat.getPath(), shadowOf(list).getResultIntent().getStringExtra("videoPath"));

        // Feeding the list's result to the home screen makes it start the upload screen.
        shadowOf(home).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(VideoUploadActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void uploadPickedVideoRefreshesProfile() throws Exception {
        signIn();
        File clip = video("DCIM/Camera", "clip.mp4", 300_000);
        Uri picked = row(clip, "Camera", 2000);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.upload).performClick();
        IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The result's data is the provider row URI, which the home screen resolves to the file
        // before opening the upload screen.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        send(shadowOf(home).getNextStartedActivityForResult().intent, "My clip", "#fun");
        // setpath sets the file for the next upload screen, which is built from a plain intent
        // carrying no path.
        VideoUploadActivity.setpath(video("DCIM/Camera", "next.mp4", 2000).getPath());
        send(new Intent(home, VideoUploadActivity.class), "Next clip", "#more"); // queued behind the first
        // Only the first upload's service is started at this point; the second is still queued.
        UploadVideoService service = runStartedService();
        assertEquals("Video upload successfully", nextToast());
        // Progress ends at 100 after a successful upload.
        assertEquals(100, service.videoUploadProgress);
        JSONObject uploaded = feed().getJSONObject(0);
        // The title is stored under music.title and the hashtag under desc.
        assertEquals("My clip", uploaded.getJSONObject("music").getString("title"));
        assertEquals("#fun", uploaded.getString("desc"));
        String url = uploaded.getJSONObject("video").getJSONObject("play_addr").getJSONArray("url_list").getString(0);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(url));
        // After the upload the home screen is on the profile tab, item 1 of its pager.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(idleUntil(() -> myUploadsShown(home) == 1));

        runStartedService(); // the queued upload starts once the first has ended
        assertEquals("Video upload successfully", nextToast());
        assertEquals("Next clip", feed().getJSONObject(0).getJSONObject("music").getString("title"));
    }

    @Test
    public void oversizedVideoAndRefusedUploadFail() throws Exception {
        ApiServer.User u = signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 8 * 1024 * 1024 is 8,388,608 bytes, exactly 8 MiB, and it is refused, so the size limit
        // is strictly below that.
        VideoUploadActivity.setpath(video("DCIM/Camera", "big.mp4", 8 * 1024 * 1024).getPath());
        int shown = ShadowToast.shownToastCount();
        upload(new Intent(home, VideoUploadActivity.class), "Big", "#big");
        assertEquals("Video should be less than 8MB", nextToast());
        // Records how many toasts one failure shows while one home screen is alive.
        int each = ShadowToast.shownToastCount() - shown; // one a home screen still registered

        // A second home screen is built and destroyed. The later equal toast count shows a
        // destroyed screen adds no toast.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy(); // a home screen closed since
        // A token the server does not know makes it refuse the upload; the feed stays empty.
        MyPreference.setSignUpData(app, u.displayName, u.email, u.password, "", u.id, "", "stale-token");
        VideoUploadActivity.setpath(video("DCIM/Camera", "clip.mp4", 2000).getPath());
        shown = ShadowToast.shownToastCount();
        upload(new Intent(home, VideoUploadActivity.class), "Clip", "#fun");
        assertEquals("Video uploading fail", nextToast());
        assertEquals(each, ShadowToast.shownToastCount() - shown);
        assertEquals(0, feed().length());

        File noFrame = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/noframe.mp4");
        // No metadata or frame is registered for this file, so no thumbnail can be made and the
        // upload fails.
        Files.write(noFrame.toPath(), new byte[2000]); // no frame to make a thumbnail of
        VideoUploadActivity.setpath(noFrame.getPath());
        upload(new Intent(home, VideoUploadActivity.class), "No frame", "#none");
        assertEquals("Video uploading fail", nextToast());
    }
}
