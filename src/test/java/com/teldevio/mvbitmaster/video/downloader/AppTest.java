package com.teldevio.mvbitmaster.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
}
