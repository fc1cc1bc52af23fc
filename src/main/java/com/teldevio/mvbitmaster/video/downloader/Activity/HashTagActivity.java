/*
 * Shows a full-screen vertical pager of videos for one hashtag and pages more in from a server as
 * the user nears the end. onCreate reads the starting list, position, page number and hashtag,
 * then init wires the pager, whose onPageSelected calls loadData to post an encrypted page request
 * and append the parsed videos before notifying MyAdapter. A home-tab tap instead clears the list
 * and fetches a feed through intializeAdData, whose handler GenerateResponse passes the body to
 * setData, which fills the list and rebuilds the adapter. The bottom bar swaps search or profile
 * fragments into an overlay, sends users who are not logged in to a dialog offering email,
 * Facebook or Google sign-in, and tells registered DataUpdateListener objects whenever the overlay
 * state changes. Much of this state sits in public static flags such as homepage, frag and the
 * signed-in name and email.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.ads.LoadAds1;
import com.teldevio.mvbitmaster.video.downloader.fragment.FragmentOne;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.Searchfragment;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.view.VerticalViewPager;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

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

/**
 * infodataArrayList is the one list that the pager, MyAdapter and both loaders read and append to,
 * so any replacement of it must be followed by notifying or rebuilding the adapter.
 */
public class HashTagActivity extends AppCompatActivity implements View.OnClickListener ,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Public static so other classes can reach the bar; init rebinds it to this activity's view,
     * so the most recently created instance wins.
     */
    public static  ProgressBar progressBar;
    private  LinearLayoutManager mlayout;
    public  static boolean userfeed=false;
    public static EditText searchView;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends only this code to
     * handleSignInResult and every other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Starts true and is cleared in onCreate when a network is up; intializeAdData shows the
     * loading animation only while it is still true.
     */
    boolean refresh = true;
    /**
     * Toggle for the home tab: a tap while it is false reloads the feed and sets it, a tap while
     * it is true only clears it. The search, upload and profile taps set it, so the next home tap
     * just returns to the feed without reloading.
     */
    private boolean oneclick = false;
    private ItemsPositionGetter mItemsPositionGetter;

    private int pStatus = 0;
    private MyPreference myPreference;
    TabLayout.Tab tab;
    Animation aniRotate;
    public boolean isback = false;
    /**
     * Chooses how setData refreshes the pager: true keeps the current adapter and notifies it,
     * false builds a new adapter so every page is recreated from the replaced list.
     */
    private boolean isnextbound;
    /**
     * Counts adapters created so far; each MyAdapter takes the next value as the high half of its
     * item ids.
     */
    private int adapters;
    /**
     * Set once a near-end swipe has asked for the next page, so further swipes do not ask again;
     * cleared when a page arrives, and by pageFailed, which also undoes the page increment.
     */
    private boolean isLastPageSwiped;
    public static boolean isBackPressed=false;
    /**
     * onStop marks the app as backgrounded only when the window had already lost focus, and
     * onStart clears that mark again.
     */
    public static boolean isWindowFocused = false;
    public static boolean isAppWentToBg = false;
    public static boolean isVisible = false;
    private static final String TAG = "msg";
    public static boolean detach = false;
    /**
     * Filled by whichever sign-in path ran last: the email form, the Facebook profile request or
     * the Google account.
     */
    public static String personName, personEmail;
    public static GoogleSignInAccount alreadyloggedAccount;
    GoogleSignInClient mGoogleSignInClient;
    ArrayList<Infodata> newlist = new ArrayList<>();
    /**
     * frag is true while a search, upload or profile action covers the feed and false once the
     * feed shows again; homepage turns false after the search or profile tab.
     */
    public static boolean isfragment = false, frag = false;
    String packageName = null;
    String appname = null;
    String appIcon = null;
    String appBanner = null;
    public static boolean homepage = true;
    ApiService apiService;
    Fragment activeFragment;
    LoadAds1 loadAds;
    int[] name = {1, 2, 3};
    int[] color = {R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark};
    String description = null;
    LinearLayout home, search, upload, profile;
    private LinearLayout botttom_layout;
    ImageView home1, search1, upload1, profile1;
    private ImageView back, more;
    private TextView home_txt, searchtxt, uploadtxt, usetxt, check_internet, gether;
    private FrameLayout frameLayout;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LottieAnimationView icon_like;
    private CallbackManager callbackManager;
    TextView no_internet;
    private File file;
    private int position;
    private VerticalViewPager mViewPager;
    /**
     * onCreate makes this the same list object as Constant.hashTagArrayList, so pages appended by
     * loadData also appear there until a home tap or setdata puts another list in place.
     */
    private ArrayList<Infodata> infodataArrayList = new ArrayList<Infodata>();
    private Infodata infodata;
    /**
     * Listeners that dataUpdated calls whenever the feed is covered or uncovered; the list is
     * created in init, so registering has to wait until onCreate has run.
     */
    private List<DataUpdateListener> mListeners;
    /**
     * Raw body of the last feed response stored by GenerateResponse and parsed by setData.
     */
    private String response;
    /**
     * Keeps loadData to one page request at a time; every completion or failure path of a sent
     * request resets it.
     */
    boolean isLoadData = false;
    /**
     * Set once a near-end swipe has requested more; setData then clears isLastPageSwiped as it
     * appends.
     */
    private boolean next = false;
    /**
     * Page number sent as page_no; the intent may start it above 1, onPageSelected raises it
     * before each load and pageFailed lowers it again.
     */
    int pageNo = 1;
    int adsCount = 0;
    /**
     * Hashtag from the launching intent, sent as video_hashtag with every page request.
     */
    String strHashtag;
    String main_url;
    private String url;
    private MyAdapter fragmentStatePagerAdapter;
    private Handler handler;
    String ts;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Stays null if its constructor throws, in which case loadData sends nothing.
     */
    CryptLib cryptLib = null;
    static final int NUMBER_OF_PAGES = 3;
    /**
     * mPager, viewPager and mViewPager are all bound to the same R.id.viewpager view in init.
     */
    VerticalViewPager mPager;
    ViewPager viewPager;
    SpinKitView spinKitView;
    Dialog dialog;
    int pos;
    /**
     * Reports a connection when any network that ConnectivityManager lists is CONNECTED, so mobile
     * data alone counts; a missing service or a null array gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so the title
        // removal and full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Permits every operation on the main thread, network and disk access included.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.activity_main);
        loadAds = LoadAds1.getInstance(this);
        check_internet = findViewById(R.id.check_internet);

        getIntent();

        // The intent extras are read before init because init sizes the pager from this list and
        // scrolls to position; for example path 4 opens on the fifth video.
        infodataArrayList = Constant.hashTagArrayList;
        position = getIntent().getIntExtra("path", 0);
        pageNo = getIntent().getIntExtra("Page", 1);
        strHashtag = getIntent().getStringExtra("Hashtag");
        init();

        // With a network present refresh is cleared, which keeps intializeAdData from showing the
        // loading animation itself.
        if (HashTagActivity.isNetworkAvailable(this)) {
            refresh = false;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void init() {
        // Retrofit service that loadData uses for its encrypted page requests.
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        back = findViewById(R.id.back);
        more = findViewById(R.id.more);
        no_internet = findViewById(R.id.no_internet);
        viewPager = findViewById(R.id.viewpager);
        progressBar = findViewById(R.id.progressBar);
        handler = new Handler();
        gether = findViewById(R.id.gether);
        mListeners = new ArrayList<>();
        myPreference = new MyPreference(this);
        mPager = findViewById(R.id.viewpager);
        icon_like = findViewById(R.id.icon_like);
        // Google client asking for the email scope; signIn launches its intent.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        botttom_layout = findViewById(R.id.botttom_layout);
        frameLayout = findViewById(R.id.framlayout);
        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        upload = findViewById(R.id.upload);
        profile = findViewById(R.id.profile);
        home1 = findViewById(R.id.home1);
        search1 = findViewById(R.id.search1);
        upload1 = findViewById(R.id.upload1);
        profile1 = findViewById(R.id.profile1);
        home_txt = findViewById(R.id.home_txt);
        searchtxt = findViewById(R.id.searchtxt);
        uploadtxt = findViewById(R.id.uploadtxt);
        usetxt = findViewById(R.id.usetxt);

        home.setOnClickListener(this);
        search.setOnClickListener(this);
        upload.setOnClickListener(this);
        profile.setOnClickListener(this);
        // Has to exist before showVideoOption registers the Facebook button, and onActivityResult
        // forwards non-Google results to it.
        callbackManager = CallbackManager.Factory.create();
        mViewPager = findViewById(R.id.viewpager);
        mlayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // First adapter: it takes the list from the intent and its item ids start at 1 << 32.
        fragmentStatePagerAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentStatePagerAdapter);

        // Pauses the player of the page that was tapped
        mViewPager.setOnItemClickListener(pageIndex -> {
            // The tapped page index is looked up in count, whose slots line up with
            // fragmentOneList; for example count [3, 4, 5] and a tap on page 4 gives slot 1. Pages
            // this adapter never built are ignored.
            if (fragmentStatePagerAdapter != null && fragmentStatePagerAdapter.fragmentOneList.size() != 0 && fragmentStatePagerAdapter.count.contains(pageIndex)) {
                int pos = 0;
                for (int i = 0; i < fragmentStatePagerAdapter.count.size(); i++) {
                    if (fragmentStatePagerAdapter.count.get(i).equals(pageIndex)) {
                        pos = i;
                        break;
                    }
                }
                FragmentOne one = fragmentStatePagerAdapter.fragmentOneList.get(pos);
                one.pausePlyer();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adsCount++;
                int visibleItemCount = mlayout.getChildCount();
                Log.e("", "totalItemCount: " + mlayout.getItemCount() + " visibleItemCount: " + visibleItemCount + " pastVisibleItems: " + mlayout.findFirstVisibleItemPosition());
                // Load the next page when close to the end of the list
                if (position >= infodataArrayList.size() - 3 && !isLoadData && !isLastPageSwiped) {
                    // Example: with 10 videos, selecting page 7 (10 - 3) raises pageNo from 1 to 2
                    // and requests it, and the flags keep pages 8 and 9 from asking again until
                    // that request ends.
                    isLastPageSwiped = true;
                    // isnextbound makes the next setData notify the current adapter instead of
                    // rebuilding it, and next tells setData a paged load is under way.
                    isnextbound = true;
                    next = true;
                    pageNo++;
                    loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter so the pager has a count; ViewPager clamps an index beyond the
        // last page.
        mViewPager.setCurrentItem(position, true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Adds a listener for dataUpdated to call; the same listener added twice is called twice.
     */
    public synchronized void registerDataUpdateListener(DataUpdateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener, matched with equals.
     */
    public synchronized void unregisterDataUpdateListener(DataUpdateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Calls each registered listener in registration order; all three methods lock on the
     * activity, so another thread cannot change the list while it is walked.
     */
    public synchronized void dataUpdated() {
        for (DataUpdateListener listener : mListeners) {
            listener.onDataUpdate();
        }
    }

    @Override
    public void onClick(View view) {

        // Each tab sets homepage, oneclick and frag before calling dataUpdated, so listeners see
        // the new state.
        switch (view.getId()) {

            case R.id.home:
                homepage = true;
                if (oneclick) {
                    oneclick = false;
                } else {

                    // Reload path: the home icon becomes a spinning reset icon, which setData
                    // stops and restores once the feed arrives.
                    home1.setImageResource(R.drawable.ic_reset);
                    home1.setColorFilter(Color.WHITE);
                    aniRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);

                    home1.startAnimation(aniRotate);
                    // A new empty list takes the old one's place, so the pager shows no pages
                    // until setData fills it, and the link to Constant.hashTagArrayList is
                    // dropped.
                    infodataArrayList = new ArrayList<>();
                    fragmentStatePagerAdapter.notifyDataSetChanged();
                    // A fresh adapter takes the new list, not the fragments cached for the old one.
                    isnextbound = false;
                    // Fetches the feed through GenerateResponse, whose result goes to setData.
                    intializeAdData();
                    oneclick = true;

                }
                frag = false;
                // Both home paths return the bar and the overlay to the feed look.
                uodateUifalse();
                dataUpdated();


                break;
            case R.id.search:
                homepage = false;
                oneclick = true;
                // Highlights search in black and greys profile; uodateUisearch greys the remaining
                // items.
                profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
                usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
                search1.setColorFilter(Color.BLACK);
                searchtxt.setTextColor(Color.BLACK);
                FragmentOne.nextfrag = false;
                frag = true;
                dataUpdated();

                // The overlay fragment goes in before the bar is recoloured; the tag travels as
                // its name argument.
                replaceFragment(new Searchfragment(), "search");
                uodateUisearch();

                break;
            case R.id.upload:
                oneclick = true;
                // While the search or profile overlay is showing, their highlights are greyed out.
                if (!homepage) {
                    profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
                    usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
                    search1.setColorFilter(getResources().getColor(R.color.dark_grey));
                    searchtxt.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                FragmentOne.nextfrag = false;
                frag = true;
                dataUpdated();
                // A user who is not logged in gets the login dialog; a logged-in user opens
                // VideoUploadActivity with request code 3, whose result onActivityResult passes to
                // the Facebook callback manager.
                if (!myPreference.isLoggedIn()) {
                    showVideoOption();
                } else {
                    startActivityForResult(new Intent(this, VideoUploadActivity.class), 3, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top, R.anim.slide_in_bottom).toBundle());
                }

                break;
            case R.id.profile:
                homepage = false;
                oneclick = true;
                search1.setColorFilter(getResources().getColor(R.color.dark_grey));
                searchtxt.setTextColor(getResources().getColor(R.color.dark_grey));
                profile1.setColorFilter(Color.BLACK);
                usetxt.setTextColor(Color.BLACK);
                FragmentOne.nextfrag = false;
                frag = true;
                dataUpdated();
                // uodateUiprofile still recolours the bar when the login dialog opens instead of
                // the fragment.
                if (!myPreference.isLoggedIn()) {
                    showVideoOption();
                } else {
                    replaceFragment(new ProfileFragment(), "Profile");
                }

                uodateUiprofile();

                break;
        }
    }

    /** A page that failed to load is asked for again on the next swipe. */
    private void pageFailed() {
        // Only a request started by a near-end swipe moved pageNo, so only then is it rolled back.
        // Example: page 2 is requested and fails; pageNo returns to 1 and the flag clears, so the
        // next near-end swipe asks for page 2 again.
        if (isLastPageSwiped) {
            isLastPageSwiped = false;
            pageNo--;
        }
    }

    /**
     * Builds a JSON request for the next hashtag page, encrypts it with CryptLib, posts it through
     * apiService and appends the parsed videos to infodataArrayList. Callers set pageNo first; a
     * call while isLoadData is set does nothing.
     */
    private void loadData() {
        if (!isLoadData) {
            isLoadData = true;
            icon_like.setVisibility(View.VISIBLE);
            String userId = MyPreference.getUserId(HashTagActivity.this);
            String userToken = MyPreference.getUserToken(HashTagActivity.this);

            if (cryptLib != null) {
                String data = null;
                JSONObject jsonObject = null;
                String request = null;
                // user_id and user_token go out only when both are stored and non-empty; otherwise
                // the request carries just the hashtag and the page.
                if (userId != null && !userId.equalsIgnoreCase("") && userToken != null && !userToken.equalsIgnoreCase("")) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("video_hashtag", strHashtag);
                        // page_no is sent as a string, for example "2", not as a number.
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        jsonObject.put("user_id", userId);
                        jsonObject.put("user_token", userToken);
                        request = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("video_hashtag", strHashtag);
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        request = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (request != null) {

                    try {
                        // Each call uses a fresh random IV, so the same request encrypts to
                        // different text; the response is decrypted with the same key.
                        data = cryptLib.encryptPlainTextWithRandomIV(request, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        // The ciphertext is posted as a text/plain body rather than as JSON.
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
                        apiService.getListHashTagVideo(body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A response without a body, such as an error status, is routed to
                                // onFailure with its HTTP code, so the flags are reset in one
                                // place.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String data = null;
                                try {
                                    // The body can be read only once, so it is kept in data for
                                    // both the log and the decryption.
                                    data = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isLoadData = false;
                                    pageFailed();
                                }

                                Log.e("onResponse", "body string: " + data);


                                if (data != null) {
                                    try {
                                        String dData = cryptLib.decryptCipherTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                                        Log.e("", "data:" + dData);
                                        JSONObject jsonObject = new JSONObject(dData);
                                        String msg = jsonObject.getString("msg");
                                        // status_code 1 means success; any other value shows msg
                                        // as a toast and rolls the page back.
                                        int status_code = jsonObject.getInt("status_code");

                                        if (status_code == 1) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("info");

                                            // An empty info array ends the load without touching
                                            // the adapter, and pageNo keeps its new value.
                                            if (jsonArray != null && jsonArray.length() != 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    // Every key read below is required: a missing one
                                                    // throws JSONException, which the catch turns into a
                                                    // failed page while the items already appended stay
                                                    // in the list.
                                                    String video_auto_id = jsonArray.getJSONObject(i).getString("video_auto_id");
                                                    String video_upload_by = jsonArray.getJSONObject(i).getString("video_upload_by");
                                                    String video_title = jsonArray.getJSONObject(i).getString("video_title");
                                                    String video_thumb_url = jsonArray.getJSONObject(i).getString("video_thumb_url");
                                                    String video_url = jsonArray.getJSONObject(i).getString("video_url");
                                                    String video_total_downloads = jsonArray.getJSONObject(i).getString("video_total_downloads");
                                                    String video_total_views = jsonArray.getJSONObject(i).getString("video_total_views");
                                                    String video_is_active = jsonArray.getJSONObject(i).getString("video_is_active");
                                                    String video_created_date = jsonArray.getJSONObject(i).getString("video_created_date");
                                                    String video_updated_date = jsonArray.getJSONObject(i).getString("video_updated_date");
                                                    String display_name = jsonArray.getJSONObject(i).getString("display_name");
                                                    String profile_pic = jsonArray.getJSONObject(i).getString("profile_pic");
                                                    String like_by_me = jsonArray.getJSONObject(i).getString("like_by_me");
                                                    String video_hashtag = jsonArray.getJSONObject(i).getString("video_hashtag");

                                                    if (!profile_pic.contains("https:")) {
                                                        profile_pic = "https:" + profile_pic;
                                                    }


                                                    Infodata infodata = new Infodata();
                                                    infodata.setThumnail(video_thumb_url);
                                                    infodata.setPath(video_url);
                                                    infodata.setUserImage(profile_pic);
                                                    infodata.setNickname(display_name);
                                                    infodata.setUid(video_upload_by);
                                                    // Both the nickname and uniqid are filled from
                                                    // display_name.
                                                    infodata.setUniqid(display_name);
                                                    infodata.setVideo_id(video_auto_id);
                                                    infodata.setLikeUnlike(like_by_me);
                                                    infodata.setTotal_downloads(video_total_downloads);
                                                    infodata.setTotal_views(video_total_views);
                                                    infodata.setMusictitle(video_title);
                                                    infodata.setHashtag(video_hashtag);


                                                    infodataArrayList.add(infodata);

                                                }

                                                // Only the new items need pages, so the existing
                                                // adapter is notified rather than rebuilt.
                                                if (fragmentStatePagerAdapter != null) {
                                                    fragmentStatePagerAdapter.notifyDataSetChanged();
                                                }
                                                icon_like.setVisibility(View.GONE);
                                                isLoadData = false;
                                            } else {
                                                icon_like.setVisibility(View.GONE);
                                                isLoadData = false;
                                            }
                                            // Clearing the flag lets the next near-end swipe
                                            // request pageNo + 1.
                                            isLastPageSwiped = false;
                                        } else {
                                            if (msg != null) {
                                                Toast.makeText(HashTagActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(HashTagActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                            }
                                            isLoadData = false;
                                            pageFailed();
                                            icon_like.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Decryption and parse errors land here, and the page is
                                        // undone so it can be retried.
                                        isLoadData = false;
                                        pageFailed();
                                        icon_like.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Reached for transport errors and, through onResponse, for empty
                                // bodies; it always clears the loading state and undoes the page
                                // step.
                                icon_like.setVisibility(View.GONE);
                                if (t.getMessage() != null && !TextUtils.isEmpty(t.getMessage())) {
                                    Log.e("onFailure", t.getMessage());
                                }
                                isLoadData = false;
                                pageFailed();
                                Toast.makeText(HashTagActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Reached when the JSON request could not be built.
                    icon_like.setVisibility(View.GONE);
                    isLoadData = false;
                    pageFailed();
                    Toast.makeText(HashTagActivity.this, "fail", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Replaces the pager list and target position without notifying the adapter or moving the
     * pager, so the change shows only once the adapter is notified or rebuilt.
     */
    public void setdata(ArrayList<Infodata> arrayList, int pos) {
        infodataArrayList = arrayList;
        position = pos;
        Log.d(TAG, "setdata: " + infodataArrayList.size());
    }

    /**
     * Fetches a feed from Constant.FEED_HOST with AsyncHttpClient and hands the body to setData
     * through GenerateResponse. The request time is in whole seconds, for example 12345678 ms
     * gives ts "12345".
     */
    public void intializeAdData() {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        String mTimeZoneId = mTimeZone.getID();
        // The time zone id is URL-escaped, for example "Europe/Paris" becomes "Europe%2FParis",
        // and is only logged.
        mTimeZoneId = mTimeZoneId.replace("/", "%2F");
        TelephonyManager mTelephonyManager = (TelephonyManager) HashTagActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM country code, upper-cased for carrier_region; an empty code selects the second URL
        // with its fixed region.
        String mSimCountryIso = mTelephonyManager.getSimCountryIso();
        String strcountry = mSimCountryIso.toUpperCase();


        long tsLong = System.currentTimeMillis() / 1000;
        ts = Long.valueOf(tsLong).toString();
        Log.d("Timezone", "=" + ts);
        Log.d(TAG, "intializeAdData: " + ts + "////" + strcountry + "///" + mTimeZoneId);
        if (!mSimCountryIso.equalsIgnoreCase("")) {
            url = Constant.FEED_HOST + "/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + ts + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=" + strcountry + "&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=8086629152608319160&sys_region=US&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=en";
        } else {
            url = Constant.FEED_HOST + "/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + ts + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=8086629152608319160&sys_region=US&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=en";
            Log.d(TAG, "generateRandom: " + url);
        }

        // A new client for each call, asking for gzip with fixed headers and a 60-second timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        client.setTimeout(60000);
        client.get(url, new HashTagActivity.GenerateResponse());
        // The loading animation is shown here only while refresh is still true, that is when
        // onCreate found no network.
        if (refresh) {
            icon_like.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {

        if (HashTagActivity.isNetworkAvailable(this)) {
            check_internet.setVisibility(View.GONE);

        } else {

            check_internet.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Response handler for intializeAdData, created afresh for each request.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        /**
         * On success the body is decoded with the platform default charset into response before
         * setData parses it.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // called when response HTTP status is "200 OK"
            response = new String(responseBody);
            Log.d(TAG, "onSuccess: " + response);
            setData();
        }

        /**
         * A failure leaves infodataArrayList as it was and only hides the loading views.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
            icon_like.setVisibility(View.GONE);
            gether.setVisibility(View.GONE);
        }
    }

    /**
     * Parses aweme_list from response into Infodata items appended to infodataArrayList, then
     * refreshes the pager. An empty response does nothing; a missing required key (video, author,
     * music, uid, unique_id, music title or signature) stops the parse, and the earlier items stay
     * in the list.
     */
    private void setData() {

        if (!response.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("aweme_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    infodata = new Infodata();
                    JSONObject item = jsonArray.getJSONObject(i);
                    JSONObject video = item.getJSONObject("video");
                    JSONObject author = item.getJSONObject("author");
                    JSONObject music = item.getJSONObject("music");
                    String title = music.getString("title");
                    String signature = author.getString("signature");

                    infodata.setUid(author.getString("uid"));
                    // The description is stored as the hashtag text when present.
                    if (item.has("desc")) {
                        infodata.setHashtag(item.getString("desc"));
                    }
                    if (video.has("cover")) {
                        JSONArray jsonArray2 = video.getJSONObject("cover").getJSONArray("url_list");
                        // Each pass stores the first cover URL, so the loop leaves the first entry
                        // whatever the list length.
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            infodata.setVidthumb(jsonArray2.getString(0));
                        }
                    }
                    if (author.has("avatar_medium")) {
                        JSONArray jsonArray3 = author.getJSONObject("avatar_medium").getJSONArray("url_list");
                        for (int j = 0; j < jsonArray3.length(); j++) {
                            infodata.setUserImage(jsonArray3.getString(0));
                        }
                    }
                    // play_addr supplies the first playback URL.
                    if (video.has("play_addr")) {
                        JSONArray jsonArray3 = video.getJSONObject("play_addr").getJSONArray("url_list");
                        for (int j = 0; j < jsonArray3.length(); j++) {
                            infodata.setPath(jsonArray3.getString(0));
                            Log.d(TAG, "setData: " + jsonArray.getString(0));
                        }
                    }
                    // When play_addr_264 exists it overrides play_addr, and since each pass stores
                    // entry j the path ends as its last URL; for example [a, b] leaves b.
                    if (video.has("play_addr_264")) {
                        JSONArray jsonArray3 = video.getJSONObject("play_addr_264").getJSONArray("url_list");
                        for (int j = 0; j < jsonArray3.length(); j++) {
                            infodata.setPath(jsonArray3.getString(j));
                            Log.d(TAG, "path: " + infodata.getPath());
                        }
                    }
                    // The thumbnail also takes the first cover URL.
                    if (video.has("cover")) {
                        JSONArray jsonArray2 = video.getJSONObject("cover").getJSONArray("url_list");
                        infodata.setThumnail(jsonArray2.getString(0));

                    }
                    String uniqid = author.getString("unique_id");
                    infodata.setUniqid(uniqid);
                    infodata.setMusictitle(title);
                    infodata.setBio(signature);
                    if (music.has("owner_nickname")) {
                        infodata.setNickname(music.getString("owner_nickname"));
                    }
                    // Both branches append; a paged load also clears isLastPageSwiped so the next
                    // near-end swipe can request again.
                    if (next) {
                        isLastPageSwiped = false;
                        infodataArrayList.add(infodata);

                    } else {
                        infodataArrayList.add(infodata);
                        Log.d(TAG, "msgggdata: " + infodataArrayList.size());
                    }
                }
                // Stops the reset spin started by a home tap and restores the home icon.
                if (aniRotate != null) {
                    aniRotate.cancel();
                    home1.setImageResource(R.drawable.ic_home);
                }
                icon_like.setVisibility(View.GONE);
                gether.setVisibility(View.GONE);
                // A paged load keeps the adapter and only notifies it. Otherwise a new MyAdapter
                // with fresh item ids is assigned to the field before setAdapter, so its getItem
                // finds empty caches and builds new pages for the new list, and the pager then
                // jumps to position.
                if (isnextbound) {
                    fragmentStatePagerAdapter.notifyDataSetChanged();
                } else {
                    fragmentStatePagerAdapter = new MyAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(fragmentStatePagerAdapter);
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    mViewPager.setCurrentItem(position);
                }
                mViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "setData: "+e.getMessage());
            }
        }
    }


    /**
     * Opens a full-screen login dialog with email, Facebook and Google options; each success marks
     * the user logged in through MyPreference and closes it. dialog is kept in a field because
     * handleSignInResult dismisses it once the Google flow returns.
     */
    public void showVideoOption() {

        View root = LayoutInflater.from(this).inflate(R.layout.bottomsheet_video_option, null);
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);


        final Button signemail = dialog.findViewById(R.id.signemail);
        final TextInputEditText textInputEditTextEmail = dialog.findViewById(R.id.textInputEditTextEmail);
        final TextInputEditText textInputEditTextPassword = dialog.findViewById(R.id.textInputEditTextPassword);
        LoginButton fblogin = dialog.findViewById(R.id.fblogin);
        View gmlogin = dialog.findViewById(R.id.gmlogin);
        ImageView close = dialog.findViewById(R.id.close);
        View fblogin1 = dialog.findViewById(R.id.fblogin1);
        TextView login = dialog.findViewById(R.id.login);

        // Facebook permissions requested; the Graph request below asks for the matching fields.
        fblogin.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        signemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and email are both taken from the same email field.
                personName = textInputEditTextEmail.getText().toString();
                personEmail = textInputEditTextEmail.getText().toString();
                // The username must match the stored name ignoring case and the password must
                // match exactly, and only then is emptiness checked. Example: with no name or
                // password stored and both fields empty, the first two checks pass and the error
                // says the username can't be null.
                if (!MyPreference.getname(HashTagActivity.this).equalsIgnoreCase(personName)) {
                    textInputEditTextEmail.setError("Incorrect username");
                } else if (!MyPreference.getpassword(HashTagActivity.this).equals(textInputEditTextPassword.getText().toString())) {
                    textInputEditTextPassword.setError("Incorrect password");
                } else if (!personName.equalsIgnoreCase("") && !personEmail.equalsIgnoreCase("")) {
                    myPreference.setsign(true);
                    myPreference.setLoggedIn(true);
                    dialog.dismiss();
                    uploadtxt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textInputEditTextEmail.setError("username can't be null");
                }
                Log.d("msg", "onClick: " + MyPreference.getname(HashTagActivity.this));

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity over this screen, with the dialog still open behind it.
                Intent intent = new Intent(HashTagActivity.this, LoginActivity.class);
                HashTagActivity.this.startActivity(intent);
            }
        });


        // Facebook results arrive through onActivityResult, which passes them to callbackManager.
        fblogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbstatus();
                AccessToken accessToken = loginResult.getAccessToken();
                Profile profile = Profile.getCurrentProfile();
                // The profile request runs asynchronously, so personName and personEmail are set
                // only later in onCompleted, after the user has already been marked logged in
                // below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity Response ", response.toString());

                        personName = object.optString("name");
                        personEmail = object.optString("email");
                    }
                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");

                request.setParameters(parameters);
                request.executeAsync();
                myPreference.setsign(true);
                myPreference.setLoggedIn(true);
                AccessToken fbAccesToken = AccessToken.getCurrentAccessToken();
                uodateUifalse();
                dialog.dismiss();
                uploadtxt.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                dialog.dismiss();
            }
        });
        // The custom Facebook view forwards its click to the LoginButton, which starts the login.
        fblogin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fblogin.performClick();
            }
        });
        // Closing the dialog returns to the feed look and tells listeners the overlay is gone,
        // just as back does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uodateUifalse();
                FragmentOne.nextfrag = false;
                frag = false;
                dataUpdated();
                dialog.dismiss();
            }
        });
        gmlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });


        dialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        applicationWillEnterForeground();

        String uname=MyPreference.getname(this);
        Log.d("msg", "onStart: "+uname+"//"+!uname.equalsIgnoreCase(""));
        AccessToken fbAccesToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = fbAccesToken != null && !fbAccesToken.isExpired();
        alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (alreadyloggedAccount == null && !isLoggedIn&&uname.equalsIgnoreCase("")) {
            // Not logged in
            myPreference.setLoggedIn(false);
            Log.d(TAG, "Not logged in");
        } else {
            myPreference.setLoggedIn(true);
        }
    }

    /**
     * Restarts this activity with a bare intent, so the new instance gets no extras and falls back
     * to position 0, page 1 and a null hashtag.
     */
    private void onLoggedIn(GoogleSignInAccount account) {
        Intent intent = new Intent(HashTagActivity.this, HashTagActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the login flag only when a current unexpired Facebook token exists; it never clears the
     * flag.
     */
    public void fbstatus() {
        AccessToken fbAccesToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = fbAccesToken != null && !fbAccesToken.isExpired();
        if (isLoggedIn) {
            myPreference.setLoggedIn(true);

        }
        Log.d(TAG, "fbstatus: " + isLoggedIn);
    }

    /**
     * The result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: " + resultCode);
        }
    }

    /**
     * Dismisses the login dialog first, relying on showVideoOption having set dialog. getResult
     * throws ApiException for a failed sign-in, which logs the user out, while a null account
     * still counts as a success.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        dialog.dismiss();
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                // Only the display name and email are kept; the other account details are read
                // into locals.
                personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                personEmail = account.getEmail();
                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();
            }


            // Signed in successfully
            myPreference.setsign(true);
            myPreference.setLoggedIn(true);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            myPreference.setLoggedIn(false);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Puts the tag into the fragment's arguments as name and replaces whatever fills framlayout;
     * no back-stack entry is added, so the fragment manager has nothing to pop on back.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        Bundle args = new Bundle();
        args.putString("name", tag);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framlayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the overlay on a white bar and greys home, profile and upload; the caller sets
     * search's own colours.
     */
    public void uodateUisearch() {
        frameLayout.setVisibility(View.VISIBLE);
        botttom_layout.setBackgroundColor(Color.WHITE);
        home1.setColorFilter(getResources().getColor(R.color.dark_grey));
        profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
        home_txt.setTextColor(getResources().getColor(R.color.dark_grey));
        usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
        uploadtxt.setTextColor(getResources().getColor(R.color.dark_grey));

    }

    /**
     * Like uodateUisearch, but leaves the search and profile colours as onClick set them.
     */
    public void uodateUiprofile() {
        frameLayout.setVisibility(View.VISIBLE);
        botttom_layout.setBackgroundColor(Color.WHITE);
        home1.setColorFilter(getResources().getColor(R.color.dark_grey));
        home_txt.setTextColor(getResources().getColor(R.color.dark_grey));
        uploadtxt.setTextColor(getResources().getColor(R.color.dark_grey));

    }

    /**
     * Restores the feed look: overlay hidden, transparent bar and every icon and label white.
     */
    public void uodateUifalse() {
        frameLayout.setVisibility(View.GONE);
        botttom_layout.setBackgroundColor(Color.TRANSPARENT);
        home1.setColorFilter(getResources().getColor(R.color.white));
        search1.setColorFilter(getResources().getColor(R.color.white));
        profile1.setColorFilter(getResources().getColor(R.color.white));
        home_txt.setTextColor(getResources().getColor(R.color.white));
        searchtxt.setTextColor(getResources().getColor(R.color.white));
        usetxt.setTextColor(getResources().getColor(R.color.white));
        uploadtxt.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks the activity as visible again after it was stopped.
        isVisible = true;

    }

    /**
     * Marks the app as backgrounded only if the window had already lost focus when onStop ran.
     */
    public void applicationdidenterbackground() {
        if (!HashTagActivity.isWindowFocused) {
            isAppWentToBg = true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");
        applicationdidenterbackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // While isBackPressed is set, a focus loss counts as still focused and the flag is
        // consumed, so the next onStop does not count as going to the background.
        HashTagActivity.isWindowFocused = hasFocus;

        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            HashTagActivity.isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called from onStart to clear the background mark.
     */
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;

        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the bar is then reset and listeners are told the
        // feed is uncovered.
        super.onBackPressed();
        uodateUifalse();
        FragmentOne.nextfrag = false;
        frag = false;
        dataUpdated();

    }

    public interface OnNewsItemSelectedListener {
        void onNewsItemPicked();
    }

    /**
     * Pager adapter over the live infodataArrayList that caches one FragmentOne per position:
     * fragmentOneList and count are parallel lists, slot k holding the page for position count[k].
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public ArrayList<FragmentOne> fragmentOneList = new ArrayList<>();
        public ArrayList<Integer> count = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            // With this behaviour only the current page's fragment is resumed; the others go no
            // further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /** Each adapter names its pages apart, so a fresh adapter makes new pages and attaches none of the old ones. */
        private final long firstId = (long) ++adapters << 32;

        /**
         * Ids are this adapter's base plus the position: the first adapter gives 4294967296 +
         * position, the second 8589934592 + position. FragmentPagerAdapter tags fragments by id,
         * so pages from an older adapter are not found and reused.
         */
        @Override
        public long getItemId(int position) {
            return firstId + position;
        }

        /**
         * Reads the current list size every time, so appends show after notifyDataSetChanged and a
         * replaced list counts as soon as the field changes.
         */
        @Override
        public int getCount() {

            return infodataArrayList.size();
        }

        @Override
        public Fragment getItem(int i) {

            // Reuse the fragment already created for this position
            if (fragmentStatePagerAdapter != null && fragmentStatePagerAdapter.fragmentOneList.size() != 0 && fragmentStatePagerAdapter.count.contains(i)) {
                // The cache consulted is the activity's current adapter, not necessarily this one;
                // after setData replaces the field, the new adapter's empty lists force fresh
                // pages.
                int pos = 0;
                for (int j = 0; j < fragmentStatePagerAdapter.count.size(); j++) {
                    if (fragmentStatePagerAdapter.count.get(j).equals(i)) {
                        pos = j;
                        break;
                    }
                }
                FragmentOne fragmentOne = fragmentStatePagerAdapter.fragmentOneList.get(pos);
                return fragmentOne;
            } else {
                // A new page is built from the item at i, recorded in both lists at matching
                // slots, then handed this activity.
                FragmentOne fragmentOne = new FragmentOne(infodataArrayList.get(i), i);
                fragmentOneList.add(fragmentOne);
                count.add(i);
                fragmentOne.FragmentOne(HashTagActivity.this);
                return fragmentOne;
            }

        }
    }

    /**
     * Implemented by parties that registered through registerDataUpdateListener; onDataUpdate
     * fires whenever a bottom-bar tab, the dialog's close or back changes whether the feed is
     * covered.
     */
    public interface DataUpdateListener {
        void onDataUpdate();
    }
}
