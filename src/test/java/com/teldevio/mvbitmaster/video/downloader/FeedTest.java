/*
 * Drives the app's video screens against the replacement ApiServer: it seeds users and videos,
 * then reads what the screens show and what reached the server. The helpers share the home
 * controller field, set by startHome or by a test, and started() drains that activity's queue of
 * started intents. page() finds the FragmentOne for the vertical pager's current item through the
 * adapter's parallel count and fragmentOneList lists. Several tests set server.failOnce to a call
 * name, expect a "fail" toast, and then expect a retry of the same page to succeed. A token the
 * server doesn't know, "stale", is used to check that refused likes and loads leave the screens
 * usable.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagListActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginNewActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.MainActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.OfflineVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SearchActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SearchdataActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.UserProfileActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.UserVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.fragment.FragmentOne;
import com.teldevio.mvbitmaster.video.downloader.fragment.HomeFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.OfflineFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.Searchfragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.UserVideoFragment;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.view.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/**
 * The home feed of FragmentOne pages, what a page does with its video, and the hashtag,
 * third-party feed, search and author screens it leads to.
 */
public class FeedTest extends AppTest {
    /**
     * Owner of the seeded videos; it is made again before each test because AppTest starts a new
     * server each time.
     */
    private ApiServer.User author;

    @Before
    public void seed() {
        author = server.addUser("author@example.com", "secret123", "Author");
    }

    /**
     * Adds clip1 to clipN in order, so clipN is the newest; the feed checks expect the newest
     * first, e.g. clip12 on the first page for 12 videos.
     */
    private void addVideos(int n) {
        for (int i = 1; i <= n; i++)
            addVideo(i);
    }

    /** The author's video "clip" + i, tagged #dance#fun. */
    private void addVideo(int i) {
        server.addVideo(author.id, "clip" + i, "#dance#fun", ("video" + i).getBytes(), ("thumb" + i).getBytes());
    }

    /**
     * Shared by startHome, the tests and the calls to started(). A test that builds HomeActivity
     * itself must assign it before using helpers that read it.
     */
    private ActivityController<HomeActivity> home;

    /** HomeActivity as the launcher opens it, once its feed shows the first page. */
    private HomeFragment startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeFragment hf = homeFragment(home.get());
        // Waits for both a non-empty adapter and the current page's view, because title(), text()
        // and click() read that view directly and would fail on null.
        assertTrue(idleUntil(() -> count(pager(hf)) > 0 && page(hf).getView() != null));
        return hf;
    }

    private static void click(FragmentOne one, int id) {
        one.getView().findViewById(id).performClick();
    }

    /** The next activity that a started, skipping others. */
    private static Intent started(Activity a, String className) {
        // Drains the started-activity queue, so any intents before the match are gone for later
        // calls. An intent without a component, such as a chooser, is matched by its action
        // instead.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (className.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()))
                return i;
        throw new AssertionError("not started: " + className);
    }

    /** The page of the given type that a pager screen shows (the only one resumed). */
    private static Fragment shown(FragmentActivity a, Class<?> type) {
        // Pager screens keep neighbouring pages created, so only the resumed page with a view
        // counts as shown. It returns null while there is none yet, which callers poll through
        // idleUntil.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) return f;
        return null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // Returns null until the adapter exists and the position is laid out, so it can be polled.
        return list.getAdapter() == null ? null : list.findViewHolderForAdapterPosition(position);
    }

    private void signIn(ApiServer.User u) {
        MyPreference.setSignUpData(app, u.displayName, u.email, u.password, "", u.id, "", u.token);
        new MyPreference(app).setLoggedIn(true);
    }

    private HomeFragment homeFragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no HomeFragment");
    }

    private static VerticalViewPager pager(HomeFragment f) {
        return f.getView().findViewById(R.id.viewpager_vertical);
    }

    private static int count(VerticalViewPager p) {
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    private static FragmentOne page(HomeFragment f) {
        HomeFragment.MyNewAdapter a = (HomeFragment.MyNewAdapter) pager(f).getAdapter();
        // The adapter keeps fragmentOneList alongside the count list. The index of the pager's
        // current item within count picks the fragment for that page.
        return a.fragmentOneList.get(a.count.indexOf(pager(f).getCurrentItem()));
    }

    private static String title(FragmentOne one) {
        return ((TextView) one.getView().findViewById(R.id.videoName)).getText().toString();
    }

    @Test
    public void homeFeedPagesOnNearTheEnd() throws Exception {
        addVideos(12);
        HomeFragment hf = startHome();
        VerticalViewPager p = pager(hf);
        // With 12 videos the first load holds 10 and opens at the newest, clip12. Moving to item 6
        // is near enough to the end for the remaining 2 to load.
        assertEquals(10, count(p));
        assertEquals("clip12", title(page(hf)));
        assertEquals("@Author", text(page(hf), R.id.username));
        p.setCurrentItem(6);
        assertTrue(idleUntil(() -> count(p) == 12));
    }

    @Test
    public void refusedFeedLeavesHomeUsableAndLoginReloadsIt() throws Exception {
        ApiServer.Video v = server.addVideo(author.id, "clip1", "#dance", "video".getBytes(), "thumb".getBytes());
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        viewer.liked.add(v.id);
        // The token "stale" is unknown to the server, so the first feed load is refused: it shows
        // the server's message as a toast, and no_data becomes visible.
        MyPreference.setSignUpData(app, viewer.displayName, viewer.email, viewer.password, "", viewer.id, "", "stale");
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeFragment hf = homeFragment(home.get());
        assertTrue(idleUntil(() -> "Invalid user or token".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, hf.getView().findViewById(R.id.no_data).getVisibility());

        // A login asks the feed to reload, now as the signed-in user who liked the video.
        signIn(viewer);
        // The first reload after the login is made to fail with the "fail" toast. isUpdateHome is
        // set again before the second resume, and that reload brings the one video.
        server.failOnce = "list_video";
        HomeFragment.isUpdateHome = true;
        home.pause().resume();
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        HomeFragment.isUpdateHome = true;
        home.pause().resume();
        assertTrue(idleUntil(() -> count(pager(hf)) == 1 && page(hf).getView() != null));
        ImageView like = page(hf).getView().findViewById(R.id.iv_like);
        // The filled heart shows that the reloaded feed carries the viewer's earlier like of v.
        assertEquals(R.drawable.ic_like_fill, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void likeThenUnlikeOnFeedPage() throws Exception {
        ApiServer.Video v = server.addVideo(author.id, "clip1", "#dance", "video".getBytes(), "thumb".getBytes());
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        signIn(viewer);
        FragmentOne one = page(startHome());
        // heart_button sends the like. The test waits for iv_like and share to be enabled again
        // before tapping iv_like, so the unlike goes out only after the like's reply, and it
        // empties the viewer's likes.
        click(one, R.id.heart_button);
        assertTrue(idleUntil(() -> viewer.liked.contains(v.id)));
        assertTrue(idleUntil(() -> one.getView().findViewById(R.id.iv_like).isEnabled()
                && one.getView().findViewById(R.id.share).isEnabled()));
        click(one, R.id.iv_like);
        assertTrue(idleUntil(viewer.liked::isEmpty));
    }

    @Test
    public void likeSignedOutOrRefusedLeavesVideoUnliked() throws Exception {
        server.addVideo(author.id, "clip1", "#dance", "video".getBytes(), "thumb".getBytes());
        FragmentOne one = page(startHome());
        // Signed out, heart_button starts LoginNewActivity, while iv_like only shows the "Please
        // login" toast.
        click(one, R.id.heart_button);
        assertNotNull(started(home.get(), LoginNewActivity.class.getName()));
        click(one, R.id.iv_like);
        assertEquals("Please login", ShadowToast.getTextOfLatestToast());

        // Signed in on a token the server no longer knows: the like is refused, the page stays usable.
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        signIn(viewer);
        // Overwrites the token that signIn just stored with one the server doesn't know, so the
        // like is sent but refused. The test waits for share to be enabled and then finds no like
        // recorded.
        MyPreference.setSignUpData(app, viewer.displayName, viewer.email, viewer.password, "", viewer.id, "", "stale");
        click(one, R.id.heart_button);
        assertTrue(idleUntil(() -> one.getView().findViewById(R.id.share).isEnabled()));
        assertTrue(viewer.liked.isEmpty());
    }

    @Test
    public void reportVideoNeedsText() throws Exception {
        ApiServer.Video v = server.addVideo(author.id, "clip1", "#dance", "video".getBytes(), "thumb".getBytes());
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        signIn(viewer);
        click(page(startHome()), R.id.ic_info);
        // ic_info opens a menu dialog, and its report entry opens a second dialog, which is the
        // latest one from here on.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_report_video).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.txt_report).performClick();
        // An empty report is rejected with a toast and the dialog stays open. The text sent next
        // must reach the server together with the video's id.
        assertEquals("Enter the report text", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.edt_report_text)).setText("spam");
        report.findViewById(R.id.txt_report).performClick();
        assertTrue(idleUntil(() -> server.reports().size() == 1));
        assertEquals("spam", server.reports().get(0).text);
        assertEquals(v.id, server.reports().get(0).videoId);
        assertTrue(idleUntil(() -> "Report video successfully".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void blockedVideoLeavesTheReloadedFeed() throws Exception {
        addVideos(3);
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        signIn(viewer);
        HomeFragment hf = startHome();
        assertEquals("clip3", title(page(hf)));
        click(page(hf), R.id.ic_info);
        // Blocking the shown page's clip3 is recorded on the viewer. The reload on resume leaves 2
        // pages, and the newest of them is clip2.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_block_video).performClick();
        assertTrue(idleUntil(() -> viewer.blocked.size() == 1));
        assertTrue(idleUntil(() -> "Block video successfully".equals(ShadowToast.getTextOfLatestToast())));
        home.pause().resume();
        assertTrue(idleUntil(() -> count(pager(hf)) == 2 && page(hf).getView() != null));
        assertEquals("clip2", title(page(hf)));
    }

    @Test
    public void shareDownloadsIntoAppFolderThenSends() throws Exception {
        server.addVideo(author.id, "clip1", "#dance", "video bytes".getBytes(), "thumb".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(page(startHome()), R.id.share);
        // The shared video is saved under "Video Downloader" in external storage, named after its
        // title clip1, and holds exactly the served bytes.
        File file = new File(Environment.getExternalStorageDirectory(), "Video Downloader/clip1.mp4");
        assertTrue(idleUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null));
        assertEquals("video bytes", new String(Files.readAllBytes(file.toPath())));
        Intent send = started(home.get(), Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertEquals(file.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.DATA));

        click(page(homeFragment(home.get())), R.id.share); // sent again from the saved file, not downloaded again
        assertTrue(idleUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null));
        // Still one MediaStore insert after the second share shows that the saved file was reused
        // and not recorded again.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    /** The author's profile opened from the home page's user_profile, its grid loaded. */
    private RecyclerView openAuthorProfile() throws Exception {
        click(page(startHome()), R.id.user_profile);
        Intent i = started(home.get(), UserProfileActivity.class.getName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, i).setup().visible().get();
        assertEquals("Author", ((TextView) profile.findViewById(R.id.username)).getText().toString());
        RecyclerView grid = profile.findViewById(R.id.album_recyclerview);
        // Waits until the first grid item is laid out, not just until the adapter exists, so that
        // play() can tap an item.
        assertTrue(idleUntil(() -> item(grid, 0) != null));
        return grid;
    }

    /** Taps a grid item and opens the player the way the profile starts it. */
    private static OfflineVideoActivity play(RecyclerView grid, int position) {
        item(grid, position).itemView.performClick();
        Intent i = started((Activity) grid.getContext(), OfflineVideoActivity.class.getName());
        return Robolectric.buildActivity(OfflineVideoActivity.class, i).setup().visible().get();
    }

    @Test
    public void authorProfileListsTheirVideosAndPlaysOne() throws Exception {
        ApiServer.User other = server.addUser("other@example.com", "secret123", "Other");
        // A video by another user must not appear, so the author's grid holds exactly the two
        // clips.
        server.addVideo(other.id, "not theirs", "#dance", "v".getBytes(), "t".getBytes());
        addVideos(2);
        ApiServer.User viewer = server.addUser("viewer@example.com", "secret123", "Viewer");
        signIn(viewer);
        RecyclerView grid = openAuthorProfile();
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping the older video opens the player at it; a like there reaches the server.
        OfflineVideoActivity player = play(grid, 1);
        // Grid position 1 is clip1, the older video, and the player opens at the same index.
        assertEquals(1, ((ViewPager) player.findViewById(R.id.viewpager1)).getCurrentItem());
        assertTrue(idleUntil(() -> shown(player, OfflineFragment.class) != null));
        Fragment of = shown(player, OfflineFragment.class);
        assertEquals("clip1", text(of, R.id.videoName));
        // Notes the size of the local like list before the refused like. The check after it shows
        // that a refusal adds nothing; the refusal itself is spotted through the server's message
        // in the log.
        int liked = Constant.likeVideoData.size();
        MyPreference.setSignUpData(app, viewer.displayName, viewer.email, viewer.password, "", viewer.id, "", "stale");
        of.getView().findViewById(R.id.heart_button).performClick(); // refused
        assertTrue(idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Invalid user or token"))));
        assertEquals(liked, Constant.likeVideoData.size());
        signIn(viewer);
        of.getView().findViewById(R.id.heart_button).performClick();
        assertTrue(idleUntil(() -> viewer.liked.size() == 1));
    }

    @Test
    public void playerPagingStopsOnEmptyPage() throws Exception {
        addVideos(12);
        RecyclerView grid = openAuthorProfile();
        // The profile grid first loads 10 of the 12 videos. Playing item 9 lets the player page on
        // to all 12, and moving to item 11 asks for a third page, which is empty and leaves pageNo
        // at 3.
        assertEquals(10, grid.getAdapter().getItemCount());
        OfflineVideoActivity player = play(grid, 9);
        ViewPager pages = player.findViewById(R.id.viewpager1);
        assertTrue(idleUntil(() -> pages.getAdapter().getCount() == 12));
        pages.setCurrentItem(11);
        // The empty third page arrives (the player logs each decrypted answer) and ends paging.
        assertTrue(idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("No more videos"))));
        assertEquals(3, OfflineVideoActivity.pageNo);
        pages.setCurrentItem(10);
        // Going back to item 10 after the empty page must leave pageNo at 3, so no further request
        // is made.
        assertEquals(3, OfflineVideoActivity.pageNo);
    }

    @Test
    public void hashtagOpensItsGridThenItsFeed() throws Exception {
        // A video with another tag makes sure the #dance lists count only the 22 clips.
        server.addVideo(author.id, "other tag", "#cook", "v".getBytes(), "t".getBytes());
        addVideos(22);
        TextView tags = page(startHome()).getView().findViewById(R.id.hashtag);
        assertEquals("#dance#fun", tags.getText().toString());
        ((Spanned) tags.getText()).getSpans(0, tags.length(), ClickableSpan.class)[0].onClick(tags);
        Intent i = started(home.get(), HashTagListActivity.class.getName());
        assertEquals("#dance", i.getStringExtra("Hashtag"));
        HashTagListActivity list = Robolectric.buildActivity(HashTagListActivity.class, i).setup().visible().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10));
        server.failOnce = "list_hashtag_video";
        // Scrolling to the bottom asks for the next page, which is made to fail. Scrolling away
        // and back asks for it again, and the grid grows from 10 to 20.
        grid.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000); // the failed page is asked for again
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 20));

        // In the newest-first order clip22 to clip1, grid position 11 is clip11, which the opened
        // feed must show.
        grid.scrollToPosition(11);
        assertTrue(idleUntil(() -> item(grid, 11) != null));
        item(grid, 11).itemView.performClick();
        HashTagActivity feed = Robolectric.buildActivity(HashTagActivity.class,
                started(list, HashTagActivity.class.getName())).setup().visible().get();
        assertTrue(idleUntil(() -> shown(feed, FragmentOne.class) != null));
        assertEquals("clip11", text(shown(feed, FragmentOne.class), R.id.videoName));
        ViewPager pages = feed.findViewById(R.id.viewpager);
        ShadowToast.reset();
        // Moving to item 17 asks for more and is made to fail. Moving on to 18 asks again and
        // brings the count to 22.
        server.failOnce = "list_hashtag_video";
        pages.setCurrentItem(17);
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        pages.setCurrentItem(18);
        assertTrue(idleUntil(() -> pages.getAdapter().getCount() == 22));
        pages.setCurrentItem(5);

        // After clip23 is added, the home reload gives 6 pages. The shown clip18 is item 5 in the
        // order clip23, clip22, clip21, clip20, clip19, clip18, matching the item selected before.
        addVideo(23);
        feed.findViewById(R.id.home).performClick(); // reloads the feed, newest first
        assertTrue(idleUntil(() -> pages.getAdapter().getCount() == 6 && shown(feed, FragmentOne.class) != null));
        assertEquals("clip18", text(shown(feed, FragmentOne.class), R.id.videoName));
    }

    @Test
    public void thirdPartyFeedOpensMainActivityAtTappedVideo() throws Exception {
        // The app's own feed is empty at the start, so the home pager holds no pages.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeFragment hf = homeFragment(home.get());
        assertTrue(idleUntil(() -> hf.getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
        addVideos(12);
        // The feed was empty when the home screen set up, so intializeAdData is called by hand
        // after adding the videos; the third-party grid then shows 6 of them.
        hf.intializeAdData();
        RecyclerView grid = hf.getView().findViewById(R.id.album_recyclerview);
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6));
        // Index 1 of that newest-first grid is clip11, which MainActivity opens at.
        hf.nextuseractivity(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started(home.get(), MainActivity.class.getName())).setup().visible().get();
        assertTrue(idleUntil(() -> shown(main, FragmentOne.class) != null));
        assertEquals("clip11", text(shown(main, FragmentOne.class), R.id.videoName));
        // Near the end it pages on with the app's own list, from the page after the home feed's.
        ViewPager feed = main.findViewById(R.id.viewpager);
        ShadowToast.reset();
        // Moving to item 3 asks the app's own list for more, and that request is made to fail.
        // Item 4 asks again, and the pager grows to 8.
        server.failOnce = "list_video";
        feed.setCurrentItem(3);
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        feed.setCurrentItem(4); // the failed page is asked for again
        assertTrue(idleUntil(() -> feed.getAdapter().getCount() == 8));
        addVideo(13);
        main.findViewById(R.id.home).performClick(); // reloads the third-party feed, newest first
        assertTrue(idleUntil(() -> feed.getAdapter().getCount() == 6 && shown(main, FragmentOne.class) != null));
        // After clip13 is added the reload gives 6 pages again. clip12 is index 1 in the order
        // clip13, clip12 and onward.
        assertEquals("clip12", text(shown(main, FragmentOne.class), R.id.videoName));

        main.findViewById(R.id.search).performClick();
        assertTrue(idleUntil(() -> shown(main, Searchfragment.class) != null));
    }

    /** Up to UserVideoActivity: search a challenge, open its videos, open one. */
    private UserVideoActivity searchAndOpenVideo() throws Exception {
        addVideos(2);
        startHome().getActivity().findViewById(R.id.serachview).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                started(home.get(), SearchActivity.class.getName())).setup().visible().get();
        EditText box = search.findViewById(R.id.editTextSearch);
        // The partial text "dan" must find the single #dance challenge.
        box.setText("dan");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.listview);
        assertTrue(idleUntil(() -> item(results, 0) != null));
        assertEquals(1, results.getAdapter().getItemCount());
        item(results, 0).itemView.performClick();
        SearchdataActivity data = Robolectric.buildActivity(SearchdataActivity.class,
                started(search, SearchdataActivity.class.getName())).setup().visible().get();
        assertEquals("#dance", ((TextView) data.findViewById(R.id.tag)).getText().toString());
        data.findViewById(R.id.fav_layout).performClick();
        assertEquals("Favorite", ((TextView) data.findViewById(R.id.fav)).getText().toString());
        RecyclerView grid = data.findViewById(R.id.album_recyclerview);
        assertTrue(idleUntil(() -> item(grid, 1) != null));
        // Index 1 of the challenge grid is clip1, the older of the two, whose title
        // UserVideoFragment shows in song_name.
        item(grid, 1).itemView.performClick();
        videos = Robolectric.buildActivity(UserVideoActivity.class, started(data, UserVideoActivity.class.getName())).setup().visible();
        assertTrue(idleUntil(() -> shown(videos.get(), UserVideoFragment.class) != null));
        return videos.get();
    }

    /**
     * Kept as a controller so the rotation test can recreate the activity through it.
     */
    private ActivityController<UserVideoActivity> videos;

    @Test
    public void searchLeadsToChallengeVideosAndTheirPages() throws Exception {
        UserVideoActivity videos = searchAndOpenVideo();
        assertEquals("clip1", text(shown(videos, UserVideoFragment.class), R.id.song_name));
        this.videos.recreate(); // as turning the device does
        // recreate replaces the activity, so the page is looked up again through this.videos.get()
        // and not through the old local reference.
        assertTrue(idleUntil(() -> shown(this.videos.get(), UserVideoFragment.class) != null));
        assertEquals("clip1", text(shown(this.videos.get(), UserVideoFragment.class), R.id.song_name));
    }

    @Test
    public void userVideoDownloadSavesIntoAppFolder() throws Exception {
        UserVideoActivity videos = searchAndOpenVideo();
        shown(videos, UserVideoFragment.class).getView().findViewById(R.id.download).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Video Downloader/clip1.mp4");
        // The download counts as done when the file is as long as the seeded bytes "video1", that
        // is 6 bytes; a MediaStore insert must follow.
        assertTrue(idleUntil(() -> file.length() == "video1".length()));
        assertTrue(idleUntil(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty()));
    }
}
