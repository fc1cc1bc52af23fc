/*
 * Full-screen activity that pages vertically through a list of videos, one fragment per page, and
 * fetches further pages from the server as the user nears the end. Callers first fill a static
 * list through setdata or setdownloadData, and the static upload flag then picks the list, the
 * fetch method and the fragment constructor used. Each fetch builds a JSON request with the stored
 * user id, token and page number, encrypts it with CryptLib, and posts it as text/plain. The reply
 * is decrypted and parsed into model objects, which are appended to the list before the pager
 * adapter is notified. isLoadData keeps only one request in flight, and isLastPage stops paging
 * once a page comes back empty.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.ads.LoadAds1;
import com.teldevio.mvbitmaster.video.downloader.fragment.OfflineFragment;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.view.VerticalViewPager;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineVideoActivity extends AppCompatActivity {


    private static final String TAG = "";
    /**
     * Upload-mode items. setdata replaces the contents and getUserVideos appends to them. Being
     * static, the list can be filled before the activity is created and is shared by every
     * instance.
     */
    private static ArrayList<UploaData> uploaDataArrayList = new ArrayList<>();
    /**
     * Download-mode items. setdownloadData replaces the contents, and getLikeVideos appends to
     * them or clears them on page 1.
     */
    private static ArrayList<DownloadData> downloadDataArrayList=new ArrayList<>();
    /**
     * Last page number requested. onCreate sets it from the "Page" extra, and onPageSelected
     * increments it before each fetch, so each request asks for the page after the previous one.
     */
    public static int pageNo = 0;
    /**
     * Mode switch read by onPageSelected, onBackPressed, getItem and getCount. setdata copies it
     * from its argument, and setdownloadData always sets it to false.
     */
    public static boolean upload = true;

    /**
     * Sent as profile_user_id by getUserVideos only.
     */
    public static String userId;
    ApiService apiService;
    private ImageView back;
    private LinearLayoutManager mlayout;
    private UploaData userData;
    LoadAds1 loadAds;

    /**
     * Set in onStop only when the window has no focus, and cleared again in onStart.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    /**
     * Read and cleared in onWindowFocusChanged. This class never sets it to true.
     */
    public static boolean isBackPressed = false;
    /**
     * True while a fetch is in flight. Both fetch methods and onPageSelected check it, so repeated
     * page changes near the end do not start a second request. The callback clears it again on its
     * success, failure and empty outcomes.
     */
    boolean isLoadData = false;
    private LinearLayout botttom_layout;
   private VerticalViewPager mViewPager;
   private MyAdapter fragmentStatePagerAdapter;
    private boolean loading = true;
    /**
     * Stays null if its constructor throws in init. Both fetch methods then skip the network call
     * entirely.
     */
    CryptLib cryptLib = null;
    /**
     * Set once a reply carries an empty info array, after which onPageSelected stops requesting
     * pages. getLikeVideos resets it when it receives page 1.
     */
    private boolean isLastPage = false;
    /**
     * Replaces the upload list with deep copies: each item is serialized to JSON with Gson and
     * parsed back into a new object, so the pager works on its own objects rather than the
     * caller's. The list is cleared first, so a second call replaces the contents instead of
     * appending to them.
     */
    public static void setdata(ArrayList<UploaData> data, boolean isUploadData, String profileUserId) {
        uploaDataArrayList.clear();
        for (UploaData user : data) {
            String jsonText = new Gson().toJson(user);
            UploaData copy = new Gson().fromJson(jsonText, UploaData.class);
            uploaDataArrayList.add(copy);
        }
        upload = isUploadData;
        userId = profileUserId;
        Log.d(TAG, "getdata: " + uploaDataArrayList.size());
    }

    /**
     * Same Gson round-trip copy as setdata, but into the download list. It forces download mode
     * and leaves userId as it was.
     */
    public static void setdownloadData(ArrayList<DownloadData> data) {
        downloadDataArrayList.clear();
        for (DownloadData user : data) {
            String jsonText = new Gson().toJson(user);
            DownloadData copy = new Gson().fromJson(jsonText, DownloadData.class);
            downloadDataArrayList.add(copy);
        }
        upload = false;

    }

    /**
     * Index of the page to show first, taken from the "path" extra (default 0) and applied in init
     * through setCurrentItem.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, so these two calls must
        // stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_video);
        position = getIntent().getIntExtra("path", 0);
        pageNo = getIntent().getIntExtra("Page", 0);
        loadAds = LoadAds1.getInstance(OfflineVideoActivity.this);
        Log.d(TAG, "position: " + position);
        init();

    }
    /**
     * Creates the API client and the cipher, attaches the adapter and both listeners, then jumps
     * to the starting page. setCurrentItem runs after setAdapter, so the adapter's count bounds
     * the requested position.
     */
    private void init() {
        apiService = RestApi.getClient().create(ApiService.class);

        // Both checked exceptions only print a stack trace here, which leaves cryptLib null.
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        back = findViewById(R.id.back);

        mViewPager = findViewById(R.id.viewpager1);
        mlayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        fragmentStatePagerAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentStatePagerAdapter);
        // A tap pauses the player of the fragment created for the tapped position. count and
        // fragmentOneList are parallel lists: count.get(i) is the position whose fragment is
        // fragmentOneList.get(i). For example, with count [0, 1, 2], tapping page 2 gives
        // tempIndex 2.
        mViewPager.setOnItemClickListener(new VerticalViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Nothing happens when no fragment has been created yet or none exists for this
                // position.
                if (fragmentStatePagerAdapter!=null) {
                    if(fragmentStatePagerAdapter.fragmentOneList.size()!=0) {
                        if (fragmentStatePagerAdapter.count.contains(position)) {
                            int tempIndex = 0;
                            for (int i = 0; i < fragmentStatePagerAdapter.count.size(); i++) {
                                if (fragmentStatePagerAdapter.count.get(i).equals(position)) {
                                    tempIndex = i;
                                    break;
                                }
                            }

                            fragmentStatePagerAdapter.fragmentOneList.get(tempIndex).pausePlyer();

                        }
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int pos) {
                // Load the next page when the user nears the end of the list
                if (upload) {
                    // A fetch starts once the selected page is within the last three. With 10
                    // items, selecting page 7, 8 or 9 qualifies but page 6 does not. With fewer
                    // than three items the threshold is negative, so every selection qualifies.
                    if (pos >= uploaDataArrayList.size() - 3)
                        if (!isLastPage)
                        if (!isLoadData) {
                            // pageNo is incremented before the call, so the request body carries
                            // the new page number.
                            loading = false;
                            pageNo++;
                            getUserVideos();
                        }
                } else {
                    // Same three-from-the-end rule as above, applied to the download list and to
                    // getLikeVideos.
                    if (pos >= downloadDataArrayList.size() - 3)
                        if (!isLastPage)
                        if (!isLoadData) {
                            loading = false;
                            pageNo++;
                            getLikeVideos();
                        }
                }
             }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setCurrentItem(position);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applicationWillEnterForeground();
    }

    @Override
    public void onBackPressed() {
        // Download mode asks LoadAds1 for a full-screen ad before the activity finishes; upload
        // mode goes straight back.
        if (!upload) {
            loadAds.showFullAd(1);
        }
        super.onBackPressed();
    }

    /**
     * Called from onStop. A window that still has focus at this point does not count as going to
     * the background.
     */
    public void applicationdidenterbackground() {
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationdidenterbackground();

    }

    /**
     * Records focus for applicationdidenterbackground. A focus loss after isBackPressed was set
     * clears that flag and keeps the window marked as focused, so the following onStop does not
     * set isAppWentToBg.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;

        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called from onStart to clear the background flag.
     */
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    /**
     * Fetches one page of a profile's videos into the upload list. The flag is raised before
     * anything else, so a second call during the request returns at once. Retrofit delivers the
     * enqueued callbacks on the main thread, where the list and the adapter are changed.
     */
    private void getUserVideos() {

        if (!isLoadData) {
            isLoadData = true;

            if (cryptLib != null) {

                String dataa = null;
                JSONObject object = new JSONObject();

                try {
                    object.put("user_id", MyPreference.getUserId(OfflineVideoActivity.this));
                    object.put("user_token", MyPreference.getUserToken(OfflineVideoActivity.this));
                    object.put("profile_user_id",userId);

                    // The page number goes out as a string, not a number.
                    object.put("page_no", String.valueOf(pageNo));

                    dataa = object.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String encrypted = null;

                if (dataa != null) {
                    try {
                        // The same fixed key string is used to encrypt here and to decrypt the
                        // reply below.
                        encrypted = cryptLib.encryptPlainTextWithRandomIV(dataa, "YOUR_CRYPT_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encrypted != null) {
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encrypted);
                        apiService.getListProfileVideo(body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit gives a null body for unsuccessful HTTP replies. That
                                // case is sent to onFailure with the status code, which shows the
                                // toast and clears isLoadData.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String responsData = null;
                                try {
                                    // The body can be read only once, so the string is kept for
                                    // both the log and the decryption.
                                    responsData = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.e("onResponse", "body string: " + responsData);
                                if (responsData != null) {
                                    try {
                                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(responsData, "YOUR_CRYPT_KEY");
                                        Log.e(TAG, "data:" + decryptedText);
                                        // Any decryption or JSON error is handled by the outer
                                        // catch, which only clears isLoadData. Items already added
                                        // in the loop stay in the list.
                                        JSONObject json = new JSONObject(decryptedText);
                                        String msg = json.getString("msg");
                                        int status_code = json.getInt("status_code");
                                        // Only status_code 1 is parsed. Any other value just
                                        // clears isLoadData and leaves isLastPage alone, so the
                                        // next near-end page change retries the same pageNo + 1.
                                        if (status_code == 1) {
                                            JSONArray info = json.getJSONArray("info");

                                            if (info != null && info.length() != 0) {
                                                for (int i = 0; i < info.length(); i++) {
                                                    String video_auto_id, video_upload_by, video_title, video_thumb_url, video_url,
                                                            video_total_downloads, video_total_views, video_is_active, video_created_date,
                                                            video_updated_date, profile_pic, display_name, like_by_me;

                                                    // getString throws when a key is absent, so a single
                                                    // incomplete item ends the loop through the outer
                                                    // catch.
                                                    video_auto_id = info.getJSONObject(i).getString("video_auto_id");
                                                    video_upload_by = info.getJSONObject(i).getString("video_upload_by");
                                                    video_title = info.getJSONObject(i).getString("video_title");
                                                    video_thumb_url = info.getJSONObject(i).getString("video_thumb_url");
                                                    video_url = info.getJSONObject(i).getString("video_url");

                                                    video_total_downloads = info.getJSONObject(i).getString("video_total_downloads");
                                                    video_total_views = info.getJSONObject(i).getString("video_total_views");
                                                    video_is_active = info.getJSONObject(i).getString("video_is_active");
                                                    video_created_date = info.getJSONObject(i).getString("video_created_date");
                                                    video_updated_date = info.getJSONObject(i).getString("video_updated_date");
                                                    display_name = info.getJSONObject(i).getString("display_name");
                                                    profile_pic = info.getJSONObject(i).getString("profile_pic");
                                                    like_by_me = info.getJSONObject(i).getString("like_by_me");
                                                    // The hashtag is optional and defaults to a single
                                                    // space when the key is missing.
                                                    String video_hashtag=" ";
                                                    try {
                                                        video_hashtag=info.getJSONObject(i).getString("video_hashtag");
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                    // path and video_url are both set from the reply's
                                                    // video_url.
                                                    UploaData hdVideo = new UploaData();
                                                    hdVideo.setPath(video_url);
                                                    hdVideo.setVideo_auto_id(video_auto_id);

                                                    hdVideo.setVideo_title(video_title);
                                                    hdVideo.setThumb_url(video_thumb_url);
                                                    hdVideo.setVideo_url(video_url);
                                                    hdVideo.setVideo_total_downloads(video_total_downloads);
                                                    hdVideo.setVideo_total_views(video_total_views);
                                                    hdVideo.setDisplay_name(display_name);
                                                    hdVideo.setProfile_pic(profile_pic);
                                                    hdVideo.setLike_by_me(like_by_me);
                                                    hdVideo.setHashtag(video_hashtag);

                                                  uploaDataArrayList.add(hdVideo);
                                                                                                        // The adapter is notified after every item, so
                                                                                                        // getCount grows one entry at a time during the
                                                                                                        // loop.
                                                                                                        if (fragmentStatePagerAdapter != null) {

                                                        fragmentStatePagerAdapter.notifyDataSetChanged();

                                                                                                        }
                                                }

                                                isLoadData = false;
                                            } else {
                                                // An empty or missing-item page marks the end, so
                                                // onPageSelected stops requesting more.
                                                isLastPage = true;
                                                isLoadData = false;
                                            }


                                        } else {
                                            isLoadData = false;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isLoadData = false;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // The failure is logged only when it has a non-empty message. The
                                // toast and the flag reset always happen.
                                if (t.getMessage() != null && !TextUtils.isEmpty(t.getMessage())) {
                                    Log.e("onFailure", t.getMessage());
                                }
                                Toast.makeText(OfflineVideoActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                isLoadData = false;
                            }
                        });

                    }
                }

            }
        }

    }


    /**
     * Pager adapter that keeps its own cache of created fragments.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page's fragment is moved to the
     * resumed state.
     */
    public class MyAdapter extends FragmentStatePagerAdapter{
        /**
         * Fragments in creation order. Entries are never removed, so the lists grow with each new
         * position shown.
         */
        public ArrayList<OfflineFragment> fragmentOneList=new ArrayList<>();
        /**
         * Position of each cached fragment, at the same index as in fragmentOneList.
         */
        public ArrayList<Integer> count=new ArrayList<>();

        public MyAdapter(FragmentManager manager) {
            super(manager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Returns the cached fragment when one exists for the position; otherwise it builds one
         * from the current mode's list and caches it. The lookup goes through the outer
         * fragmentStatePagerAdapter field, which init assigns before setAdapter, so during paging
         * it refers to this same adapter.
         */
        @Override
        public Fragment getItem(int position) {
            // Reuse an already created fragment for this position if there is one
            if (upload) {
                if (fragmentStatePagerAdapter!=null) {
                    if(fragmentStatePagerAdapter.fragmentOneList.size()!=0) {
                        if (fragmentStatePagerAdapter.count.contains(position)) {
                            int tempIndex = 0;
                            for (int i = 0; i < fragmentStatePagerAdapter.count.size(); i++) {
                                if (fragmentStatePagerAdapter.count.get(i).equals(position)) {
                                    tempIndex = i;
                                    break;
                                }
                            }
                            return fragmentStatePagerAdapter.fragmentOneList.get(tempIndex);
                        }
                    }
                }

                // The upload-mode fragment gets the item and its position, and the pair is
                // recorded in both cache lists.
                OfflineFragment fragmentOne = new OfflineFragment(uploaDataArrayList.get(position), position);
                fragmentOneList.add(fragmentOne);
                count.add(position);
                return fragmentOne;
            } else {
                Log.d(TAG, "getItem: "+downloadDataArrayList.get(position));
                if (fragmentStatePagerAdapter!=null) {
                    if(fragmentStatePagerAdapter.fragmentOneList.size()!=0) {
                        if (fragmentStatePagerAdapter.count.contains(position)) {
                            int tempIndex = 0;
                            for (int i = 0; i < fragmentStatePagerAdapter.count.size(); i++) {
                                if (fragmentStatePagerAdapter.count.get(i).equals(position)) {
                                    tempIndex = i;
                                    break;
                                }
                            }
                            return fragmentStatePagerAdapter.fragmentOneList.get(tempIndex);
                        }
                    }
                }

                // The download-mode fragment is built with the extra true argument, which the
                // upload branch does not pass.
                OfflineFragment fragmentOne = new OfflineFragment(downloadDataArrayList.get(position),true, position);
                fragmentOneList.add(fragmentOne);
                count.add(position);
                return fragmentOne;
            }
        }

        /**
         * The count follows the active mode's list, so items appended by a fetch become pages once
         * notifyDataSetChanged runs.
         */
        @Override
        public int getCount(){
            if (upload)
                return uploaDataArrayList.size();
            else return downloadDataArrayList.size();
        }
    }

    /**
     * Counterpart of getUserVideos for the download list. It calls getLikeVideo without
     * profile_user_id, and it clears isLoadData itself when building or encrypting the request
     * fails.
     */
    private void getLikeVideos() {


        if (!isLoadData) {
            isLoadData = true;

            if (cryptLib != null) {

                String dataa = null;
                JSONObject object = new JSONObject();

                try {
                    object.put("user_id", MyPreference.getUserId(OfflineVideoActivity.this));
                    object.put("user_token", MyPreference.getUserToken(OfflineVideoActivity.this));
                    object.put("page_no", String.valueOf(pageNo));

                    dataa = object.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                    isLoadData = false;
                }

                String encrypted = null;

                if (dataa != null) {
                    try {
                        encrypted = cryptLib.encryptPlainTextWithRandomIV(dataa, "YOUR_CRYPT_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoadData = false;
                    }
                    if (encrypted != null) {
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encrypted);
                        apiService.getLikeVideo(body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String responsData = null;
                                // A reply received while pageNo is 1 first empties the download
                                // list and resets isLastPage, so that page replaces the contents.
                                // For example, opening with Page 0 and nearing the end makes
                                // pageNo 1, and the reply then rebuilds the list from scratch.
                                if (pageNo == 1) {
                                    isLastPage = false;
                                    downloadDataArrayList.clear();
                                }

                                // A null body leaves responsData null, which reaches the else
                                // branch below and is reported through onFailure.
                                try {
                                    if (response.body() != null)
                                        responsData = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isLoadData = false;
                                }
                                if (responsData != null) {
                                    try {
                                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(responsData, "YOUR_CRYPT_KEY");
                                        Log.e(TAG, "data:" + decryptedText);
                                        JSONObject json = new JSONObject(decryptedText);
                                        String msg = json.getString("msg");
                                        int status_code = json.getInt("status_code");
                                        // As in getUserVideos, a status other than 1 only clears
                                        // the flag, and parse errors end in the outer catch.
                                        if (status_code == 1) {
                                            JSONArray info = json.getJSONArray("info");

                                            if (info != null && info.length() != 0) {
                                                for (int i = 0; i < info.length(); i++) {
                                                    String video_auto_id, video_upload_by, video_title, video_thumb_url, video_url,
                                                            video_total_downloads, video_total_views, video_is_active, video_created_date,
                                                            video_updated_date, profile_pic, display_name, like_by_me;

                                                    video_auto_id = info.getJSONObject(i).getString("video_auto_id");
                                                    video_upload_by = info.getJSONObject(i).getString("video_upload_by");
                                                    video_title = info.getJSONObject(i).getString("video_title");
                                                    video_thumb_url = info.getJSONObject(i).getString("video_thumb_url");
                                                    video_url = info.getJSONObject(i).getString("video_url");

                                                    video_total_downloads = info.getJSONObject(i).getString("video_total_downloads");
                                                    video_total_views = info.getJSONObject(i).getString("video_total_views");
                                                    video_is_active = info.getJSONObject(i).getString("video_is_active");
                                                    video_created_date = info.getJSONObject(i).getString("video_created_date");
                                                    video_updated_date = info.getJSONObject(i).getString("video_updated_date");
                                                    display_name = info.getJSONObject(i).getString("display_name");
                                                    profile_pic = info.getJSONObject(i).getString("profile_pic");
                                                    like_by_me = info.getJSONObject(i).getString("like_by_me");
                                                    // Here a missing hashtag becomes an empty string,
                                                    // unlike the single space used in getUserVideos.
                                                    String video_hashtag ;
                                                    try {
                                                        video_hashtag=info.getJSONObject(i).getString("video_hashtag");
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        video_hashtag="";
                                                        e.printStackTrace();
                                                    }

                                                    DownloadData hdVideo = new DownloadData();
                                                    hdVideo.setPath(video_url);
                                                    hdVideo.setVideo_auto_id(video_auto_id);

                                                    hdVideo.setVideo_title(video_title);
                                                    hdVideo.setThumb_url(video_thumb_url);
                                                    hdVideo.setVideo_url(video_url);
                                                    hdVideo.setVideo_total_downloads(video_total_downloads);
                                                    hdVideo.setVideo_total_views(video_total_views);
                                                    hdVideo.setDisplay_name(display_name);
                                                    hdVideo.setProfile_pic(profile_pic);
                                                    hdVideo.setLike_by_me(like_by_me);
                                                    hdVideo.setHashtag(video_hashtag);

                                                    downloadDataArrayList.add(hdVideo);
                                                    // The adapter is notified once per appended item, as
                                                    // in the upload fetch.
                                                    if (fragmentStatePagerAdapter != null) {


                                                        fragmentStatePagerAdapter.notifyDataSetChanged();

                                                    }
                                                }

                                                isLoadData = false;
                                            } else {
                                                // An empty info array ends paging until a page-1
                                                // reply resets isLastPage.
                                                isLastPage = true;
                                                isLoadData = false;
                                            }


                                        } else {
                                            isLoadData = false;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isLoadData = false;
                                    }
                                } else {
                                    // Covers a null or unreadable body and shows the status code
                                    // through the failure path.
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Unlike the upload fetch, this failure path logs nothing; it
                                // shows the toast and clears isLoadData.
                                Toast.makeText(OfflineVideoActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                isLoadData = false;
                            }
                        });

                    }
                }

            }
        }
    }
}
