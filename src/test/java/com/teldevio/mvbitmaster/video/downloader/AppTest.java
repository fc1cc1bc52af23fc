package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;

import server.ApiServer;

/**
 * The host as the tests need it: the replacement servers on this machine with the app pointed
 * at them, and the default FirebaseApp that FirebaseInitProvider makes on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = new ApiServer();
        System.setProperty("api.base.url", server.apiUrl());
        System.setProperty("feed.host", server.hostUrl());
        System.setProperty("challenge.host", server.hostUrl());
        // Constant reads those two once per class load, and each test's server has a new port.
        Constant.FEED_HOST = server.hostUrl();
        Constant.CHALLENGE_HOST = server.hostUrl();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    @After
    public void stopHost() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Points the app's API at a path that the replacement server doesn't serve, so each call gets HTTP 404. */
    protected void answerNotFound() {
        System.setProperty("api.base.url", server.hostUrl() + "/missing/");
    }

    /** Runs the main looper (and its clock) until done holds, as replies arrive from the server. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    /** The grid of a profile tab (MyUploadFragment, DownloadFragment, StorageDownloadFragement), once it holds count items. */
    protected static RecyclerView grid(HomeActivity home, Class<? extends Fragment> tab, int count) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(idleUntil(() -> {
            for (Fragment page : home.getSupportFragmentManager().getFragments())
                for (Fragment f : page.getChildFragmentManager().getFragments())
                    if (tab.isInstance(f) && f.getView() != null)
                        grid[0] = f.getView().findViewById(R.id.album_recyclerview);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count;
        }));
        return grid[0];
    }
}
