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
import androidx.recyclerview.widget.RecyclerView;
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

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "msg";
    private static final int RC_SIGN_IN = 7;
    private SwipeRefreshLayout swipe_refresh_layout;
    TextView no_internet;
    private ArrayList<Infodata> infodataArrayList = new ArrayList<>();
    int []name={1,2,3};
    int []color={R.color.colorAccent,R.color.colorPrimary,R.color.colorPrimaryDark};
    String main_url;
    boolean refresh =true;
    public static ProgressBar progressBar;
    public static EditText searchView;
    private FrameLayout frameLayout;
    private ImageView back,more;
    private TextView gether,searchtxt,usetxt,home_txt,uploadtxt;
    private VerticalViewPager mViewPager;
    LinearLayout home,search,upload,profile;
    ImageView home1,upload1,search1,profile1;
    public static boolean isfragment;
    public static boolean userfeed;
    VerticalViewPager mPager;
    private Infodata infodata;
    private Handler handler;
    private String url,response;
    private File file;
    private LottieAnimationView icon_like;
    public static GoogleSignInAccount alreadyloggedAccount;
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;
    public static boolean isVisible = false;
    private MyPreference myPreference;
    Fragment activeFragment;
    TabLayout.Tab tab;
    Dialog dialog;
    GoogleSignInClient mGoogleSignInClient;
    private TabLayout tabLayout;
    public static String personName;
    public static String personEmail;
    private LinearLayout botttom_layout;
    public static  boolean homepage =true;
    private MyAdapter fragmentStatePagerAdapter;
    private List<DataUpdateListener> mListeners;
    SpinKitView spinKitView;
    public static boolean detach;
    LoadAds1 loadAds;
    OnNewsItemSelectedListener item;

    String ts;
    private CallbackManager callbackManager;
    private TextView check_internet;
    private boolean next=false;
    private LinearLayoutManager mlayout;
    private boolean isLastPageSwiped, isnextbound;
    private int adapters;
    private boolean mIsLoading;
    private ItemsPositionGetter mItemsPositionGetter;
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    ApiService apiService;
    /*Animation*/
    Animation aniRotate;
    public static boolean frag;
    int pos;
    boolean isLoadData = false;
    int pageNo=1;
    ViewPager viewPager;
    static final int NUMBER_OF_PAGES = 3;
    CryptLib cryptLib=null;
    private int pStatus = 0;
    public boolean isback = false;
    ArrayList<Infodata> newlist = new ArrayList<>();
    String packageName = null;
    String appname = null;
    String appIcon = null;
    String appBanner = null;
    String description = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.ThreadPolicy policy = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.activity_main);
        check_internet =findViewById(R.id.check_internet);
        Intent intent = getIntent();
        loadAds=LoadAds1.getInstance(this);
        infodataArrayList =Constant.infoDataArrayList;
        position = getIntent().getIntExtra("path",0);
        pageNo= getIntent().getIntExtra("Page",1);
        Log.d("Constraints", "onCreate: "+infodataArrayList.size() + "///"+ position);
        init();
        if(isNetworkAvailable(this)){
            refresh=false;
        }

    }

    private void init() {
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        back = findViewById(R.id.back);
        more= findViewById(R.id.more);
        no_internet =findViewById(R.id.no_internet);
        viewPager=findViewById(R.id.viewpager);
        progressBar =findViewById(R.id.progressBar);
        handler = new Handler();
        gether= findViewById(R.id.gether);
        mListeners = new ArrayList<>();
        myPreference = new MyPreference(this);
        mPager =findViewById(R.id.viewpager);
        icon_like = findViewById(R.id.icon_like);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        botttom_layout =findViewById(R.id.botttom_layout);
        frameLayout=findViewById(R.id.framlayout);
        /*bottombar Fiew*/
        home =findViewById(R.id.home);
        search=findViewById(R.id.search);
        upload =findViewById(R.id.upload);
        profile =findViewById(R.id.profile);
        /*imageview*/
        home1=findViewById(R.id.home1);
        search1=findViewById(R.id.search1);
        upload1=findViewById(R.id.upload1);
        profile1 =findViewById(R.id.profile1);
        /*textview*/
        home_txt =findViewById(R.id.home_txt);
        searchtxt =findViewById(R.id.searchtxt);
        uploadtxt =findViewById(R.id.uploadtxt);
        usetxt =findViewById(R.id.usetxt);

        home.setOnClickListener(this);
        search.setOnClickListener(this);
        upload.setOnClickListener(this);
        profile.setOnClickListener(this);
        callbackManager =  CallbackManager.Factory.create();
        mViewPager =findViewById(R.id.viewpager);
        mlayout =new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fragmentStatePagerAdapter =new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentStatePagerAdapter);
        mViewPager.setOnItemClickListener(new VerticalViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if(fragmentStatePagerAdapter!=null&&
                        fragmentStatePagerAdapter.fragmentOneList.size()!=0&&
                        fragmentStatePagerAdapter.count.contains(itemPosition)){
                    int posc = 0;
                    for(int i=0;i<fragmentStatePagerAdapter.count.size();i++){
                        if(fragmentStatePagerAdapter.count.get(i).equals(itemPosition)){
                            posc = i;
                            break;
                        }
                    }
                    fragmentStatePagerAdapter.fragmentOneList.get(posc).pausePlyer();
                }

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                int visibleItemCount = mlayout.getChildCount();
                int totalItemCount = mlayout.getItemCount();
                int pastVisibleItems = mlayout.findFirstVisibleItemPosition();
                Log.e("", "totalItemCount: " + totalItemCount + " visibleItemCount: " + visibleItemCount + " pastVisibleItems: " + pastVisibleItems);

                // Load the next page when the user gets close to the end of the list
                if(position>=infodataArrayList.size()-3&&!isLoadData){
                    if(!isLastPageSwiped) {
                        isLastPageSwiped = true;
                        isnextbound=true;
                        next=true;
                        pageNo++;
                        loadData();
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(position, true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public synchronized void registerDataUpdateListener(DataUpdateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterDataUpdateListener(DataUpdateListener listener) {
        mListeners.remove(listener);
    }
    public interface  DataUpdateListener{
        public void onDataUpdate();
    }
    public interface OnNewsItemSelectedListener {
        void onNewsItemPicked();
    }
    public synchronized void dataUpdated() {
        for (DataUpdateListener listener : mListeners) {
            listener.onDataUpdate();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home:
                homepage =true;
                if(oneclick){
                    oneclick=false;
                }else{
                    home1.setImageResource(R.drawable.ic_reset);
                    home1.setColorFilter(Color.WHITE);
                    aniRotate= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
                    home1.startAnimation(aniRotate);
                    infodataArrayList =new ArrayList<>();
                    fragmentStatePagerAdapter.notifyDataSetChanged();
                    // A fresh adapter takes the new list, not the fragments cached for the old one.
                    isnextbound = false;
                    intializeAdData();
                    oneclick=true;
                }
                frag=false;
                uodateUifalse();
                dataUpdated();
               break;
            case R.id.profile:
                homepage =false;
                oneclick=true;
                search1.setColorFilter(getResources().getColor(R.color.dark_grey));
                searchtxt.setTextColor(getResources().getColor(R.color.dark_grey));
                profile1.setColorFilter(Color.BLACK);
                usetxt.setTextColor(Color.BLACK);
                FragmentOne.nextfrag=false;
                frag=true;
                dataUpdated();
                if(!myPreference.isLoggedIn()){

                    showVideoOption();

                }else{
                    replaceFragment(new ProfileFragment(),"Profile");
                }
                uodateUiprofile();
                break;

            case R.id.search:
                homepage =false;
                oneclick=true;
                profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
                usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
                search1.setColorFilter(Color.BLACK);
                searchtxt.setTextColor(Color.BLACK);
                FragmentOne.nextfrag=false;
                frag=true;
                dataUpdated();
                replaceFragment(new Searchfragment(),"search");
                uodateUisearch();
                break;
            case R.id.upload:
                oneclick=true;
                if(!homepage){
                    profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
                    usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
                    search1.setColorFilter(getResources().getColor(R.color.dark_grey));
                    searchtxt.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                FragmentOne.nextfrag=false;
                frag=true;
                dataUpdated();
                if(!myPreference.isLoggedIn()){

                    showVideoOption();

                }else{
                    Intent upload = new Intent(this,VideoUploadActivity.class);
                    startActivityForResult(upload, 3,ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_top, R.anim.slide_in_bottom).toBundle());

                }

                break;

        }
    }



    /** A page that failed to load is asked for again on the next swipe. */
    private void pageFailed() {
        if (isLastPageSwiped) {
            isLastPageSwiped = false;
            pageNo--;
        }
    }

    /*Loding video data from server */
    private void loadData() {
        if(!isLoadData) {
            isLoadData = true;
            icon_like.setVisibility(View.VISIBLE);
            String user_id= MyPreference.getUserId(MainActivity.this);
            String user_token= MyPreference.getUserToken(MainActivity.this);
            String requestTosend=null;
            if (cryptLib != null) {
                if (user_id != null && !user_id.equalsIgnoreCase("") && user_token != null && !user_token.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        jsonObject.put("user_id", user_id);
                        jsonObject.put("user_token", user_token);
                        requestTosend = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        requestTosend = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String encrstr = null;
                if (requestTosend != null) {
                    try {
                        encrstr = cryptLib.encryptPlainTextWithRandomIV(requestTosend, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encrstr != null) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encrstr);
                        apiService.getHomeListVideo(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String bodyStr = null;
                                try {
                                    bodyStr = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isLoadData = false;
                                    pageFailed();
                                }
                                Log.e("onResponse", "body string: " + bodyStr);
                                if (bodyStr != null) {
                                    try {
                                        String decryptedString = cryptLib.decryptCipherTextWithRandomIV(bodyStr, "YOUR_ENCRYPTION_KEY");
                                        Log.e("", "data:" + decryptedString);
                                        JSONObject jsonObject = new JSONObject(decryptedString);
                                        String messageText = jsonObject.getString("msg");
                                        int statusCode = jsonObject.getInt("status_code");
                                        if (statusCode == 1) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("info");
                                            if (jsonArray != null && jsonArray.length() != 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {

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

                                                    String video_hashtag = "";
                                                    try {
                                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                        video_hashtag = jsonObject1.getString("video_hashtag");

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (!profile_pic.contains("https:")) {
                                                        profile_pic = "https:" + profile_pic;
                                                    }
                                                    Infodata infodata = new Infodata();
                                                    infodata.setThumnail(video_thumb_url);
                                                    infodata.setPath(video_url);
                                                    infodata.setUserImage(profile_pic);
                                                    infodata.setNickname(display_name);
                                                    infodata.setUid(video_upload_by);
                                                    infodata.setUniqid(display_name);
                                                    infodata.setVideo_id(video_auto_id);
                                                    infodata.setLikeUnlike(like_by_me);
                                                    infodata.setTotal_downloads(video_total_downloads);
                                                    infodata.setTotal_views(video_total_views);
                                                    infodata.setMusictitle(video_title);
                                                    infodata.setHashtag(video_hashtag);

                                                    infodataArrayList.add(infodata);
                                                }
                                                if (fragmentStatePagerAdapter != null)
                                                    fragmentStatePagerAdapter.notifyDataSetChanged();

                                                icon_like.setVisibility(View.GONE);

                                            } else {
                                                icon_like.setVisibility(View.GONE);
                                            }
                                            isLastPageSwiped = false;
                                            isLoadData = false;
                                        } else {
                                            if (messageText != null) {
                                                Toast.makeText(MainActivity.this, messageText, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(MainActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                            }
                                            icon_like.setVisibility(View.GONE);
                                            isLoadData = false;
                                            pageFailed();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        icon_like.setVisibility(View.GONE);
                                        isLoadData = false;
                                        pageFailed();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                icon_like.setVisibility(View.GONE);
                                Log.e("onFailure", "" + t.getMessage());
                                isLoadData = false;
                                pageFailed();
                                Toast.makeText(MainActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    icon_like.setVisibility(View.GONE);
                    Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
                    isLoadData = false;
                    pageFailed();
                }
            }
        }
    }

    private int position;
    public void setdata(ArrayList<Infodata> infodataArrayList, int position) {
        this.infodataArrayList=infodataArrayList;
        this.position=position;
        Log.d(TAG, "setdata: "+this.infodataArrayList.size());
    }

    public static boolean isNetworkAvailable(Activity mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] cn = connectivityManager.getAllNetworkInfo();
            if (cn != null) {
                for (int i = 0; i < cn.length; i++) {
                    if (cn[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void intializeAdData() {

        String timezone = Calendar.getInstance().getTimeZone().getID();
        timezone = timezone.replace("/", "%2F");
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryIso = tm.getSimCountryIso();
        String refcountry = "";
        refcountry = networkCountryIso.toUpperCase();
        Long tsLong = System.currentTimeMillis() / 1000;
        ts = tsLong.toString();
        Log.d("Timezone", "=" + ts);
        Log.d("msg", "intializeAdData: " + ts + "////" + refcountry + "///" + timezone);

        if (!networkCountryIso.equalsIgnoreCase("")) {
            url = Constant.FEED_HOST + "/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + ts + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=" + refcountry + "&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=8086629152608319160&sys_region=US&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=en";

        } else {
            url = Constant.FEED_HOST + "/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + ts + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=8086629152608319160&sys_region=US&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=en";
            Log.d(TAG, "generateRandom: " + url);
        }
        AsyncHttpClient client =new AsyncHttpClient();
        client.addHeader("Accept-Encoding","gzip");
        client.addHeader("sdk-version","1");
        client.addHeader("X-SS-TC","0");
        client.addHeader("User-Agent","com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        client.setTimeout(60000);
        client.get(url,new MainActivity.GenerateResponse());
        if (refresh) {
            icon_like.setVisibility(View.VISIBLE);
        }

    }




    @Override
    public void onRefresh() {
        if(isNetworkAvailable(this)){
            check_internet.setVisibility(View.GONE);
        }else{
            check_internet.setVisibility(View.VISIBLE);
        }

    }

    public class GenerateResponse extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            response = new String(responseBody);
            Log.d(TAG, "onSuccess: "+response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            Log.e("onFailure: ",statusCode+" <<====");
            icon_like.setVisibility(View.GONE);
            gether.setVisibility(View.GONE);
        }
    }

    private void setData() {
        if (!response.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("aweme_list");
                for(int i=0;i<jsonArray.length();i++){
                    infodata =new Infodata();
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    JSONObject videoObject = jsonObject1.getJSONObject("video");
                    JSONObject authdetails = jsonObject1.getJSONObject("author");
                    JSONObject musicObject = jsonObject1.getJSONObject("music");
                    String title =musicObject.getString("title");
                    String bio =authdetails.getString("signature");
                    String id=authdetails.getString("uid");
                    infodata.setUid(id);
                    if(jsonObject1.has("desc")) {
                        String hashtag = jsonObject1.getString("desc");
                        infodata.setHashtag(hashtag);
                    }
                    if(videoObject.has("cover")){
                        JSONArray jsonArray1 =videoObject.getJSONObject("cover").getJSONArray("url_list");
                        for (int q=0;q<jsonArray1.length();q++){
                            String vidthumb=jsonArray1.getString(0);
                            infodata.setVidthumb(vidthumb);
                        }

                    }
                    if(authdetails.has("avatar_medium")){
                        JSONArray jsonArray1 =authdetails.getJSONObject("avatar_medium").getJSONArray("url_list");
                        for (int q=0;q<jsonArray1.length();q++){
                            String imgur=jsonArray1.getString(0);
                            infodata.setUserImage(imgur);
                        }
                    }
                    if(videoObject.has("play_addr")) {
                        JSONArray jsonArray1 = videoObject.getJSONObject("play_addr").getJSONArray("url_list");
                        for (int q = 0; q < jsonArray1.length(); q++) {
                            String path = jsonArray1.getString(0);
                            infodata.setPath(path);
                            Log.d(TAG, "setData: " + jsonArray .getString(0));

                        }
                    }
                    if(videoObject.has("play_addr_264")){
                        JSONArray jsonArray1 =videoObject.getJSONObject("play_addr_264").getJSONArray("url_list");
                        for (int q=0;q<jsonArray1.length();q++){
                            String path=jsonArray1.getString(q);
                            infodata.setPath(path);
                            Log.d(TAG, "path: "+infodata.getPath());
                        }

                    }
                    if(videoObject.has("cover")){
                        JSONArray jsonArray1 =videoObject.getJSONObject("cover").getJSONArray("url_list");
                            String vidthumb=jsonArray1.getString(0);
                            infodata.setThumnail(vidthumb);

                    }
                    infodata.setUniqid(authdetails.getString("unique_id"));
                    infodata.setMusictitle(title);
                    infodata.setBio(bio);
                    if(musicObject.has("owner_nickname")){
                        String owner_nickname = musicObject.getString("owner_nickname");
                        infodata.setNickname(owner_nickname);
                    }
                if(next){
                    isLastPageSwiped=false;
                    infodataArrayList.add(infodata);
                }else{
                    infodataArrayList.add(infodata);
                    Log.d("msg", "msgggdata: "+infodataArrayList.size() );
                }

                }


                if(aniRotate!=null){
                    aniRotate.cancel();
                    home1.setImageResource(R.drawable.ic_home);
                }
                icon_like.setVisibility(View.GONE);
                gether.setVisibility(View.GONE);
                if(isnextbound){
                fragmentStatePagerAdapter.notifyDataSetChanged();
                }else{

                    fragmentStatePagerAdapter =new MyAdapter(getSupportFragmentManager());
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
                Log.d(TAG, "setData: " + e.getMessage());
            }
        }
    }




    public  void showVideoOption(){
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.bottomsheet_video_option, null);
        dialog= new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(v);
        final Button button =dialog.findViewById(R.id.signemail);
        TextInputEditText textInputEditTextEmail =dialog.findViewById(R.id.textInputEditTextEmail);
        TextInputEditText textInputEditTextPassword =dialog.findViewById(R.id.textInputEditTextPassword);
        LoginButton login_facebook =dialog.findViewById(R.id.fblogin);
        View gmlogin = dialog.findViewById(R.id.gmlogin);
        ImageView cross =dialog.findViewById(R.id.close);
        View fblogin = dialog.findViewById(R.id.fblogin1);
        TextView login =dialog.findViewById(R.id.login);
        login_facebook.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personName =textInputEditTextEmail.getText().toString();
                personEmail =textInputEditTextEmail.getText().toString();
                if(!MyPreference.getname(MainActivity.this).equalsIgnoreCase(personName)){
                    textInputEditTextEmail.setError("Incorrect username");
                }else if(!MyPreference.getpassword(MainActivity.this).equalsIgnoreCase(textInputEditTextPassword.getText().toString())){

                    textInputEditTextPassword.setError("Incorrect password");

                }else if(personName.equalsIgnoreCase("")||personEmail.equalsIgnoreCase("")){

                    textInputEditTextEmail.setError("username can't be null");

                }else {


                    myPreference.setsign(true);
                    myPreference.setLoggedIn(true);
                    MainActivity.this.dialog.dismiss();
                    uploadtxt.setTextColor(getResources().getColor(R.color.white));
                }

                Log.d(TAG, "onClick: "+MyPreference.getname(MainActivity.this) );
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        login_facebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbstatus();
                AccessToken accessToken = loginResult.getAccessToken();
                Profile profile = Profile.getCurrentProfile();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity Response ", response.toString());
                                String name = object.optString("name");
                                String email = object.optString("email");
                                personName = name;
                                personEmail = email;

                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
                myPreference.setsign(true);
                myPreference.setLoggedIn(true);
                accessToken = AccessToken.getCurrentAccessToken();
                uodateUifalse();
                MainActivity.this.dialog.dismiss();
                uploadtxt.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                MainActivity.this.dialog.dismiss();
            }
        });
        fblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_facebook.performClick();
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uodateUifalse();
                FragmentOne.nextfrag=false;
                frag=false;
                dataUpdated();
                MainActivity.this.dialog.dismiss();
            }
        });

        gmlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        dialog.show();
    }
    @Override
    public void onStart() {
        super.onStart();

        applicationWillEnterForeground();
        String name = MyPreference.getname(this);
        Log.d(TAG, "onStart: " + name + "//" + !name.equalsIgnoreCase(""));
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogedInFB = accessToken != null && !accessToken.isExpired();
        alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (alreadyloggedAccount != null || isLogedInFB || !name.equalsIgnoreCase("")) {
            myPreference.setLoggedIn(true);
        } else {
            myPreference.setLoggedIn(false);
            Log.d(TAG, "Not logged in");
        }
    }

    private void onLoggedIn(GoogleSignInAccount alreadyloggedAccount) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public  void fbstatus(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogedInFB = accessToken != null && !accessToken.isExpired();
        if(isLogedInFB){
            myPreference.setLoggedIn(true);
        }
        Log.d(TAG, "fbstatus: "+isLogedInFB);

    }
    /*Login with google*/
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }else{
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: "+resultCode);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        dialog.dismiss();

        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if(account!=null) {
                personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                personEmail = account.getEmail();
                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();
            }
            myPreference.setsign(true);
            myPreference.setLoggedIn(true);

        } catch (ApiException e) {
            myPreference.setLoggedIn(false);
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        public ArrayList<FragmentOne> fragmentOneList = new ArrayList<>();
        public ArrayList<Integer> count = new ArrayList<>();
        public MyAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /** Each adapter names its pages apart, so a fresh adapter makes new pages and attaches none of the old ones. */
        private final long firstId = (long) ++adapters << 32;

        @Override
        public long getItemId(int position) {
            return firstId + position;
        }

        /**
         * Return the Fragment associated with a specified position,
         * reusing a fragment already created for that position.
         */
        @Override
        public Fragment getItem(int position) {
            if(fragmentStatePagerAdapter!=null&&fragmentStatePagerAdapter.fragmentOneList.size()!=0&&fragmentStatePagerAdapter.count.contains(position)){
                int posc = 0;
                for(int i=0;i<fragmentStatePagerAdapter.count.size();i++){
                    if(fragmentStatePagerAdapter.count.get(i).equals(position)){
                        posc = i;
                        break;
                    }
                }
                return fragmentStatePagerAdapter.fragmentOneList.get(posc);
            }
            FragmentOne fragmentOne =new FragmentOne(infodataArrayList.get(position),position);
            fragmentOneList.add(fragmentOne);
            count.add(position);
            fragmentOne.FragmentOne(MainActivity.this);
            return  fragmentOne;
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return infodataArrayList.size();
        }
    }
    private  void replaceFragment(Fragment fragment,String title){
        Bundle bundle =new Bundle();
        bundle.putString("name",title);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framlayout,fragment);
        fragmentTransaction.commit();
    }

    public  void uodateUisearch(){
        frameLayout.setVisibility(View.VISIBLE);
        botttom_layout.setBackgroundColor(Color.WHITE);
        home1.setColorFilter(getResources().getColor(R.color.dark_grey));
        profile1.setColorFilter(getResources().getColor(R.color.dark_grey));
        home_txt.setTextColor(getResources().getColor(R.color.dark_grey));
        usetxt.setTextColor(getResources().getColor(R.color.dark_grey));
        uploadtxt.setTextColor(getResources().getColor(R.color.dark_grey));

    }

    public  void uodateUiprofile(){
        frameLayout.setVisibility(View.VISIBLE);
        botttom_layout.setBackgroundColor(Color.WHITE);
        home1.setColorFilter(getResources().getColor(R.color.dark_grey));
        home_txt.setTextColor(getResources().getColor(R.color.dark_grey));
        uploadtxt.setTextColor(getResources().getColor(R.color.dark_grey));
    }

    public  void  uodateUifalse(){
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
    private boolean oneclick=false;
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isVisible = true;
    }

    public void applicationdidenterbackground() {
        if(!isWindowFocused) {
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
        isWindowFocused = hasFocus;

        if(isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void applicationWillEnterForeground() {
        if(isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    @Override
    public void onBackPressed() {
        loadAds.showFullAd(3);
        super.onBackPressed();
        uodateUifalse();
        FragmentOne.nextfrag=false;
        frag=false;
        dataUpdated();
    }
}
