/*
 * Drives the profile tab of the home screen under Robolectric as a signed-in user. Each test seeds
 * users and videos on the shared server object and writes a session into MyPreference through
 * signIn or store. It then builds HomeActivity and switches to the profile tab with profilePage.
 * Screens the page opens (player, edit profile, settings) are followed by taking the next started
 * intent from the activity's shadow and building that screen from it. Results are handed back with
 * receiveResult. Setting the server's failOnce field to a request name makes one request fail, so
 * the retry paths can be checked.
 */
package com.teldevio.mvbitmaster.video.downloader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teldevio.mvbitmaster.video.downloader.Activity.EditProfileActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.OfflineVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SettingActivity;
import com.teldevio.mvbitmaster.video.downloader.AppTest;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.DownloadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

import server.ApiServer;

/** What a signed-in user does from the profile page, against the replacement server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** A user signed in the way the app's email login stores one. */
    private ApiServer.User signIn(String pic) {
        // The server user and the stored session use the same email, password and name. The stored
        // picture comes only from the pic argument, so the avatar the page shows is whatever the
        // caller passes in.
        return store(server.addUser("bob@example.com", "Secret#12", "Bob"), pic);
    }

    private ApiServer.User store(ApiServer.User user, String pic) {
        // Arguments follow setSignUpData's order: name, email, password, picture, id, an empty
        // value, then token. The later logout test calls store again to sign the same user back in
        // after a logout has emptied the id and token.
        MyPreference.setSignUpData(app, user.displayName, user.email, user.password, pic, user.id, "", user.token);
        MyPreference.setLoginType(app, "1");
        new MyPreference(app).setLoggedIn(true);
        return user;
    }

    /** HomeActivity with the profile tab tapped. */
    private HomeActivity profilePage() throws Exception {
        // The activity is made visible so that clicks reach the tab views and the pager can lay
        // out its pages.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().visible().get();
        home.findViewById(R.id.lout_five).performClick();
        idleUntil(() -> true);
        // The profile tab is item 1 of the home pager; the check fails early if the tap on
        // lout_five did not switch pages.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        return home;
    }

    /**
     * Every pixel has one colour, so a later centre-pixel check holds at any scale the image is
     * drawn at. PNG is lossless, so the quality value of 100 has no effect on the bytes.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void ownProfileShowsNameEmailAvatarAndTabs() throws Exception {
        // A second user uploads a video whose thumbnail is a blue PNG. That gives a URL the server
        // serves, which is then stored as the signed-in user's picture.
        ApiServer.User bob = server.addUser("pic@example.com", "x", "Pic");
        String avatar = server.addVideo(bob.id, "a", "#a", new byte[]{1}, png(Color.BLUE)).thumbUrl;
        signIn(avatar);
        HomeActivity home = profilePage();
        assertEquals("Bob", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("bob@example.com", ((TextView) home.findViewById(R.id.txt_user)).getText().toString());
        // The login button is hidden once a session is stored.
        assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
        ImageView picture = home.findViewById(R.id.user_profile);
        // The progress overlay going to GONE marks the end of the picture load; only after that is
        // the image view's drawable read.
        assertTrue(idleUntil(() -> home.findViewById(R.id.lout_progress).getVisibility() == View.GONE));
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Reading a real pixel colour relies on the class's native graphics mode.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** Taps a grid item and starts the screen it asks for, as the system would. */
    private static <T extends Activity> T open(HomeActivity home, RecyclerView grid, int position, Class<T> screen) {
        // findViewHolderForAdapterPosition returns null for an item the grid has not laid out, so
        // the position must already be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Each call takes the next queued start from the shadow, so the intent checked here is the
        // one caused by this click.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().visible().get();
    }

    private static int pages(OfflineVideoActivity player) {
        // Counts the pages the player's pager holds, which grows as the player loads more videos.
        return ((ViewPager) player.findViewById(R.id.viewpager1)).getAdapter().getCount();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myUploadsOpenInPlayerThatPagesOn() throws Exception {
        ApiServer.User bob = signIn("");
        // Twelve uploads is more than the first page the grid shows, as the assertion that the
        // player starts with PAGE_SIZE pages shows.
        for (int i = 1; i <= 12; i++)
            server.addVideo(bob.id, "clip " + i, "#mine", new byte[]{1}, png(Color.RED));
        HomeActivity home = profilePage();
        // The grid helper is given the count expected after the first page loads.
        RecyclerView grid = grid(home, MyUploadFragment.class, ApiServer.PAGE_SIZE);
        OfflineVideoActivity player = open(home, grid, 0, OfflineVideoActivity.class);
        assertEquals(ApiServer.PAGE_SIZE, pages(player));
        ((ViewPager) player.findViewById(R.id.viewpager1)).setCurrentItem(ApiServer.PAGE_SIZE - 3);
        assertTrue(idleUntil(() -> pages(player) == 12));

        View scroll = grid; // the grid pages on as it is scrolled to its end
        while (!(scroll instanceof NestedScrollView)) scroll = (View) scroll.getParent();
        // Only the next list_profile_video request fails; later ones succeed.
        server.failOnce = "list_profile_video";
        // Scrolling far past the content puts the view at its bottom edge, which triggers the next
        // page request.
        scroll.scrollTo(0, 100000);
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        scroll.scrollTo(0, 0);
        // The grid ending at exactly 12 items shows that the failed page was neither counted as
        // loaded nor added twice.
        scroll.scrollTo(0, 100000); // the failed page is asked for again
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 12));
    }

    @Test
    public void likedVideosOpenInPlayer() throws Exception {
        ApiServer.User bob = signIn("");
        ApiServer.User carl = server.addUser("carl@example.com", "Secret#12", "Carl");
        for (int i = 1; i <= 3; i++) {
            // Only clips 1 and 3 are liked, so the liked tab holds two items.
            ApiServer.Video v = server.addVideo(carl.id, "clip " + i, "#fun", new byte[]{1}, png(Color.RED));
            if (i != 2)
                bob.liked.add(v.id);
        }
        HomeActivity home = profilePage();
        // The DownloadFragment tab lists the liked videos; the grid is expected to hold 2.
        RecyclerView grid = grid(home, DownloadFragment.class, 2);
        server.failOnce = "list_my_like_video"; // the player's first request for more fails
        // Opening position 1 puts the player on its last page, so it asks for more at once;
        // failOnce makes that first request fail.
        OfflineVideoActivity player = open(home, grid, 1, OfflineVideoActivity.class);
        assertEquals(2, pages(player));
        // The player opens on the tapped item, not on the first page.
        assertEquals(1, ((ViewPager) player.findViewById(R.id.viewpager1)).getCurrentItem());
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        ((ViewPager) player.findViewById(R.id.viewpager1)).setCurrentItem(0); // asks again
        assertTrue(idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("No more videos"))));
    }

    @Test
    public void editProfileFromProfilePage() throws Exception {
        ApiServer.User bob = signIn("");
        HomeActivity home = profilePage();
        // On the user's own profile, follow_btn_txt opens the edit screen.
        home.findViewById(R.id.follow_btn_txt).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, started).setup().get();
        EditText name = edit.findViewById(R.id.name_);
        assertEquals("Bob", name.getText().toString());
        name.setText("Bob Brown");
        edit.findViewById(R.id.save).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        // The server's user object is the same one held here, so the rename shows in it directly.
        assertEquals("Bob Brown", bob.displayName);
        assertEquals("Bob Brown", MyPreference.getname(app));
        // The edit screen's result code is passed to the home screen by hand. The home screen then
        // shows the new name from preferences.
        shadowOf(home).receiveResult(started, shadowOf(edit).getResultCode(), null);
        assertEquals("Bob Brown", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void editProfileRefusesEmptyNameBadEmailAndTakenEmail() throws Exception {
        ApiServer.User bob = signIn("");
        server.addUser("carl@example.com", "Secret#12", "Carl");
        // Built without extras, the screen fills its fields from the stored session.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.name_);
        EditText email = edit.findViewById(R.id.email);
        name.setText("");
        edit.findViewById(R.id.save).performClick();
        // An empty name is refused with a field error on the name field.
        assertEquals("Enter Name", name.getError().toString());
        name.setText("Bob");
        // An address with no dot after the @ part is refused with a field error.
        email.setText("bob@example");
        edit.findViewById(R.id.save).performClick();
        assertEquals("Enter Valid Email", email.getError().toString());
        email.setText("carl@example.com");
        edit.findViewById(R.id.save).performClick();
        // A well-formed address already held by another user is refused by the server and shown as
        // a toast. The screen stays open, and neither the server nor the preferences change.
        assertTrue(idleUntil(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        assertEquals("bob@example.com", bob.email);
        assertEquals("bob@example.com", MyPreference.getemail(app));

        answerNotFound();
        // After answerNotFound, a well-formed unused address still ends in the "fail" toast and
        // the screen stays open.
        edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.email)).setText("bob@mail.example.com");
        edit.findViewById(R.id.save).performClick();
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeProfilePicture() throws Exception {
        ApiServer.User bob = signIn("");
        // The picked image is a real file, so the app can read the bytes back from the file Uri it
        // receives.
        File picked = new File(app.getExternalFilesDir(null), "me.png");
        byte[] image = png(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(image);
        }
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.user_profile).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(idleUntil(() -> edit.findViewById(R.id.lout_progress).getVisibility() == View.GONE));
        assertEquals("Profile update successfully", ShadowToast.getTextOfLatestToast());
        // Preferences keep the local path of the picked file.
        assertEquals(picked.getPath(), MyPreference.getpic(app));
        // The server, by contrast, holds the uploaded copy: its URL must serve exactly the bytes
        // that were picked.
        try (InputStream in = new URL(bob.profilePic).openStream()) {
            assertTrue(Arrays.equals(image, in.readAllBytes()));
        }
    }

    /** Taps logout, then the confirm dialog's button. */
    private static void logOut(Activity screen, int button) {
        // The dialog checked is whichever AlertDialog was shown last, so this must run right after
        // the logout tap.
        screen.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Settings' logout signs the user out and returns RESULT_OK; Edit Profile's restarts the home screen. */
    @Test
    public void logOutFromSettingsAndFromEditProfile() throws Exception {
        ApiServer.User bob = signIn("");
        HomeActivity home = profilePage();
        home.findViewById(R.id.more).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        // The negative button dismisses the dialog and leaves the session in place.
        logOut(settings, DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> true);
        assertTrue(new MyPreference(app).isLoggedIn());
        logOut(settings, DialogInterface.BUTTON_POSITIVE);
        // Running the main looper lets the logout work that follows the positive button finish
        // before preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new MyPreference(app).isLoggedIn());
        // Logout clears the id and token to empty strings.
        assertEquals("", MyPreference.getUserId(app));
        assertEquals("", MyPreference.getUserToken(app));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        // Restores the same session so the edit screen's logout starts from a signed-in state.
        store(bob, "");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        logOut(edit, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new MyPreference(app).isLoggedIn());
        assertEquals("", MyPreference.getUserToken(app));
        // The edit screen starts the home screen as a plain start, not for a result, so it is read
        // from the other shadow queue.
        Intent restarted = shadowOf(edit).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restarted.getComponent().getClassName());
        // Masking the flags checks only that the CLEAR_TASK bit is set, whatever other flags are
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(edit.isFinishing());
    }
}
