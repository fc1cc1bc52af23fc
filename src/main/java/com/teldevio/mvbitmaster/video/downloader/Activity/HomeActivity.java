/*
 * Runs the app's main screen: a two-page pager (home feed and profile) with bottom tab rows, an ad
 * banner chosen by a stored platform key, and a login dialog offering email, Facebook and Google
 * sign-in. Every sign-in path ends the same way: it stores the server's user record through
 * MyPreference, sets the static isUpdate flags on the fragments so they reload, sets the logged-in
 * preference and then moves the pager to page 1. Page 1 is guarded in onPageSelected by
 * MyPreference.isLoggedIn(), which onStart recomputes from the Facebook token, the last Google
 * account and the stored name. The Facebook and Google paths post encrypted JSON through
 * ApiService and decrypt the reply with the shared cryptLib. onActivityResult routes the results
 * of the Google intent, the login screen, the video pickers, the upload and search screens and
 * settings by request code. init must run before onStart, because onStart and the tab handlers use
 * the myPreference instance that init creates.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.appnext.banners.BannerView;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.ads.LoadAds1;
import com.teldevio.mvbitmaster.video.downloader.fragment.DownloadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.HomeFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;
import com.teldevio.mvbitmaster.video.downloader.interfaces.LoginApiListner;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileEvent;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.notification.UploadVideoService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The View.OnClickListener role serves the tab rows and the upload icon, the connection-failure
 * role serves the auto-managed GoogleApiClient, and the LoginApiListner role receives the
 * email-login outcome after init registers this activity through setApiLoginApiListner.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, LoginApiListner {
    public static final String OBJECT = "object";
    /**
     * Action string for the local broadcast that carries the outcome of a video upload.
     * registerReceiver filters on it and mBroadcastReceiver compares against it.
     */
    public static String PROGRESS_UPDATE = "progress_update";
    /**
     * Request code for the Google sign-in intent. onActivityResult checks it before any other code
     * and hands every other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 7;
    private static final String TAG = "msg";
    public static GoogleSignInAccount alreadyloggedAccount;
    public static boolean fblogin;
    /**
     * True while the login dialog is shown. Each dismissal path sets it to false, and onResume
     * recomputes it from dialog.isShowing().
     */
    public static boolean isLoginDialogOpen;
    /**
     * Set to true when a Facebook or Google sign-in starts. It is cleared when that flow ends,
     * often through a Handler 400 ms later rather than at once, and also whenever page 0 is
     * selected.
     */
    public static boolean isThirdPartyLogin;
    public static boolean islogin;
    public static GoogleApiClient mGoogleApiClient;
    public static GoogleSignInClient mGoogleSignInClient;
    public static boolean onactivity;
    public static String personEmail;
    public static String personName;
    public static String profilepic;
    /**
     * Messaging token filled in asynchronously by the FirebaseInstanceId listener in onCreate. A
     * login sent before that listener runs puts null here, and JSONObject.put with a null value
     * leaves the device_token key out of the request.
     */
    public static String token;
    FrameLayout ad_view_container;
    HomeActivity.SimpleFragmentPagerAdapter adapter;
    AlertDialog alert;
    ApiService apiService;
    private AdView bannerAdView;
    private AlertDialog.Builder builder;
    private CallbackManager callbackManager;
    Dialog dialog;
    AlertDialog adProgressDialog;
    FirebaseAuth firebaseAuth;
    TextView gether;
    HomeFragment homeFragment;
    ImageView imageView;
    private LottieAnimationView icon_like;
    private Infodata infodata;
    ImageView iv_tab_five;
    ImageView iv_tab_four;
    ImageView iv_tab_one;
    ImageView iv_tab_three;
    ImageView iv_tab_two;
    LoadAds1 loadAds;
    LinearLayout lout_five;
    LinearLayout lout_four;
    RelativeLayout lout_loader;
    LinearLayout lout_one;
    LinearLayout lout_three;
    LinearLayout lout_two;
    String main_url;
    private ImageView more;
    private MyPreference myPreference;
    TextView no_internet;
    public String password;

    ProfileFragment profileFragment;
    private ImageView search;
    protected LinearLayout search_layout;
    SpinKitView spinKitView;
    TextView textView;
    TabLayout.Tab tab;
    private TabLayout tabLayout;
    String ts;
    TextView txt_tab_five;
    TextView txt_tab_four;
    TextView txt_tab_one;
    TextView txt_tab_three;
    TextView txt_tab_two;
    ViewPager viewPager;
    private ImageView upload;
    private String url;

    /**
     * Set by onBackPressed just before the rating dialog opens, so that pressing "no thanks"
     * finishes the activity instead of only closing the dialog.
     */
    public boolean isback = false;
    ArrayList<Infodata> newlist = new ArrayList<>();
    String response = "";
    String packageName = null;
    String appname = null;
    String appIcon = null;
    String appBanner = null;
    String description = null;
    private ArrayList<Infodata> infodataArrayList = new ArrayList<>();
    private boolean next = false;
    boolean refresh = true;
    CryptLib cryptLib = null;


    /**
     * One-shot guard for loadBanner. It turns false once a banner load has been dispatched for a
     * known platform key, so the retries from onResume can only load a banner if no earlier call
     * got that far.
     */
    boolean loadads = true;
    /**
     * Starts as the AppNext key and is replaced from Prefrancemanager in onCreate and again in
     * every onResume. loadBanner and onResume compare it case-insensitively against the three
     * platform keys.
     */
    public String showPlateformAd = Constant.APP_NEXT_AD_KEY;

    /**
     * Receives the upload outcome from UploadVideoService over LocalBroadcastManager. Both
     * outcomes stop the service, and the toasts and page change are run on the UI thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(HomeActivity.PROGRESS_UPDATE)) {
                // The downloadComplete extra set to true marks a successful upload. A missing
                // extra counts as failure.
                if (intent.getBooleanExtra("downloadComplete", false)) {
                    HomeActivity.this.stopService(new Intent(HomeActivity.this, UploadVideoService.class));
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Video upload successfully", Toast.LENGTH_SHORT).show();
                            // Reloads the profile page's video list and then selects page 1, which
                            // stays open only if isLoggedIn() is true when onPageSelected runs.
                            HomeActivity.this.profileFragment.setProfileVideo();
                            HomeActivity.this.viewPager.setCurrentItem(1);

                        }
                    });
                } else {
                    HomeActivity.this.stopService(new Intent(HomeActivity.this, UploadVideoService.class));
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The service's static size flag separates a rejected oversized video
                            // from any other failure, so the user sees the specific message.
                            if (UploadVideoService.isVideoSizeLarge) {
                                Toast.makeText(context, "Video should be less than 8MB", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Video uploading fail", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Records that a storage-permission request came from the upload tab, so
     * onRequestPermissionsResult can open the video list once the permission is granted. Only a
     * granted result resets it.
     */
    boolean isForUpload = false;
    /**
     * Last value reported by the rating bar. displayRatingDialogue resets it to 0, and rate_us
     * treats 0 as "nothing chosen".
     */
    float rating_count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The platform key must be read before loadBanner runs below, or the field would keep its
        // AppNext default.
        showPlateformAd = Prefrancemanager.getShowPlateformAd(HomeActivity.this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // A thread policy built with permitAll lifts every StrictMode detection for the main
            // thread. The SDK check passes on every version above GINGERBREAD.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

        }

        setContentView(R.layout.home_activity);
        loadAds = LoadAds1.getInstance(HomeActivity.this);

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();


        // The banner is requested here only when a network is active. When it is not, the
        // container stays empty and onResume calls loadBanner again later.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            loadBanner();

        }

        // Paired with the unregister call in onDestroy, so upload results only reach this activity
        // between creation and destruction.
        registerReceiver();
        // The boolean result is ignored here. The call only prompts for storage permission early
        // when it has not been granted.
        isStoragePermissionGranted();

        ad_view_container = findViewById(R.id.adContainer);


        apiService = RestApi.getClient().create(ApiService.class);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure, token keeps whatever value it had before, which is null on a
                        // fresh process.
                        if (!task.isSuccessful()) {
                            Log.e("Data", "getInstanceId failed", task.getException());
                            return;
                        }
                        token = task.getResult().getToken();
                        Log.e("Data", "onComplete: ====>" + token);


                    }
                });


        try {
            // cryptLib stays null if the constructor throws. showChangeDialog checks it for null
            // before encrypting anything.
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init runs last because it creates myPreference, which onStart reads right after onCreate
        // returns.
        init();
    }

    public void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(this.PROGRESS_UPDATE);
        localBroadcastManager.registerReceiver(this.mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Returns true when the storage permission is already held or the device is below API 23.
     * Otherwise it starts the permission request and returns false, and the caller continues in
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                Get_CameraAndStorage_Permission();

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, both branches send the same
     * request with code 1: the loop body runs exactly once, and the second call is reached only
     * when a rationale should be shown.
     */
    private void Get_CameraAndStorage_Permission() {

        List<String> permissionNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionNeeded.add("Read Storage");

        if (permissionsList.size() > 0) {
            if (permissionNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {

                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);


                }
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            return;
        }

    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is not
     * granted and no rationale should be shown, and returns true when it is granted or a rationale
     * applies.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, and the request code is not compared, so any
        // permission result is read as the storage answer.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            //resume tasks needing this permission
            if (isForUpload) {
                SelectVideoScreen();
            }
            isForUpload = false;

        } else {
            Toast.makeText(this, "Storage Permission required for uploading videos!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Request code 20 returns to onActivityResult, which reads the chosen file path from the
     * "videoPath" extra.
     */
    private void SelectVideoScreen() {

        Intent intent = new Intent(HomeActivity.this, VideoListActivity.class);
        startActivityForResult(intent, 20);
    }

    /**
     * Picks the banner container that matches the platform key and hands it to LoadAds1. A key
     * matching none of the three leaves loadads true, so a later call can try again.
     */
    public void loadBanner() {

        if (loadads) {
            if (showPlateformAd.equalsIgnoreCase(Constant.ADMOB_AD_KEY)) {
                FrameLayout banner_ad_container = findViewById(R.id.adContainer);
                loadAds.loadAdaptiveBanner(HomeActivity.this, banner_ad_container);
                loadads = false;
            } else if (showPlateformAd.equalsIgnoreCase(Constant.FACEBOOK_AD_KEY)) {
                LinearLayout banner_fb = findViewById(R.id.banner_container);
                loadAds.loadFacebookBannerAd(banner_fb);
                loadads = false;
            } else if (showPlateformAd.equalsIgnoreCase(Constant.APP_NEXT_AD_KEY)) {
                BannerView banner_app_next = findViewById(R.id.app_next_banner);
                loadAds.loadAppNextBannerAd(banner_app_next);
                loadads = false;
            }
        }
    }

    /**
     * Polls every 3000 ms on the main thread, asking LoadAds1 for a fresh interstitial each time,
     * until one reports loaded and ShowPrelodedAd runs. Each round posts a new Runnable rather
     * than recursing on the stack. For example, an ad that finishes loading at 7 s is found at the
     * 9 s check.
     */
    public void setAdLoad(final InterstitialAd ad) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ad == null) {
                    loadAds = LoadAds1.getInstance(HomeActivity.this);
                    setAdLoad(loadAds.getIntersialAd());

                } else if (!ad.isLoaded()) {
                    loadAds = LoadAds1.getInstance(HomeActivity.this);
                    setAdLoad(loadAds.getIntersialAd());
                } else {
                    ShowPrelodedAd();
                }
            }
        }, 3000);
    }

    /**
     * Precondition: adProgressDialog must already exist, because showAdDailog creates it. Every
     * branch here dereferences it without a null check.
     */
    public void ShowPrelodedAd() {
        // The callback is registered with LoadAds1 first, so a load that finishes later can still
        // show the ad and close the dialog. The checks below then handle the ad as it stands now.
        InterstitialAd interstitialAd = loadAds.getIntersialAd();

        loadAds.set_Sucess(new LoadAds1.onSuccess() {
            @Override
            public void OnSucess() {
                InterstitialAd interstitialAd = loadAds.getIntersialAd();
                if (interstitialAd != null) {
                    interstitialAd.show();
                }

                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }

                Log.e("ONSUCESSS", "ONSUCESS");
            }

            @Override
            public void OnFail() {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }
                Log.e("ONSUCESSS", "ONSUCESS");
            }
        });


        // A loaded ad is shown at once. An ad that is neither loaded nor loading will not arrive,
        // so the dialog is closed. An ad still loading leaves the dialog up for the registered
        // callback to close.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {


                interstitialAd.show();
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }

            } else if (!interstitialAd.isLoading()) {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }

            }
        } else {

            if (adProgressDialog.isShowing()) {
                adProgressDialog.dismiss();
            }

        }

        loadAds = LoadAds1.getInstance(HomeActivity.this);
    }


    /**
     * Checks only the active network. isNetworkAvailable, in contrast, accepts any network in the
     * CONNECTED state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows a non-cancelable progress dialog right away. After 2000 ms it shows the interstitial
     * captured at entry if that ad has loaded. Otherwise it waits another 3000 ms and, if that
     * same captured ad is still unloaded, calls ShowPrelodedAd, which re-reads the ad from
     * LoadAds1. Example: an ad that loads at 1 s is shown at 2 s.
     */
    public void showAdDailog() {
        final InterstitialAd ad = loadAds.getIntersialAd();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);

        // Creating adProgressDialog here is what makes ShowPrelodedAd usable, since that method
        // dismisses this instance.
        adProgressDialog = builder.create();


        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                if (adProgressDialog != null && HomeActivity.this.getApplicationContext() != null) {
                    if (ad != null && ad.isLoaded()) {
                        ad.show();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                adProgressDialog.dismiss();
                            }
                        });
                    } else {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (ad == null || !ad.isLoaded()) {
                                    ShowPrelodedAd();
                                }
                            }
                        }, 3000);


                    }
                }
            }
        }, 2000);

        // Showing the dialog after the Handler has been posted is fine, because the Runnable only
        // runs at least 2000 ms later on this same thread.
        if (adProgressDialog != null && HomeActivity.this.getApplicationContext() != null && !isFinishing()) {
            adProgressDialog.show();
        }


    }

    /**
     * The AdMob banner view stays hidden until onAdLoaded fires, so a failed load leaves no empty
     * space.
     */
    private void showBannerAd() {

        bannerAdView = findViewById(R.id.adView);
        bannerAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds a separate interstitial with the ad unit id from resources and shows it as soon as it
     * loads. It does not use LoadAds1 or the progress dialog.
     */
    public void ShowingAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(HomeActivity.this);
        String id = getResources().getString(R.string.ad_app_id);
        mInterstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty stored name is read as "no email login on record". It is one of the three
        // signals that must all be missing before the user counts as signed out.
        String getname = MyPreference.getname(HomeActivity.this);
        Log.d(TAG, "onStart: " + getname + "//" + !getname.equalsIgnoreCase(""));

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A Facebook session counts only when its token exists and has not expired.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        // The Google account from the last sign-in is also kept in the static field for other code
        // to read.
        alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);

        // This class reads isLoggedIn() == false as signed out. Every gate on upload and on
        // the profile page depends on this value.
        if (alreadyloggedAccount == null && isLoggedIn == false && getname.equalsIgnoreCase("")) {

            myPreference.setLoggedIn(false);
            Log.d(TAG, "Not logged in");
        } else {
            myPreference.setLoggedIn(true);
        }
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap and paints a top-to-bottom two-color linear
     * gradient over it with SRC_ATOP. That mode tints only pixels that are already opaque, so
     * transparent areas of the source stay transparent in the result.
     */
    public Bitmap setGradientBackground(Bitmap bm) {

        int picw = bm.getWidth();
        int pich = bm.getHeight();

        Bitmap bmOverlay = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bm, 0, 0, null);


        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, pich,
                0xfff701af,
                0xff4f00fc,
                Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0, 0, picw, pich, paint);
        return bmOverlay;
    }

    private void init() {
        // Registers this activity to receive the email-login outcome through onSuccessLogin and
        // onFailedLogin.
        setApiLoginApiListner(this);
        myPreference = new MyPreference(this);
        upload = findViewById(R.id.upload);
        upload.setOnClickListener(this);
        search_layout = findViewById(R.id.search_layout);
        search = findViewById(R.id.serachview);

        gether = findViewById(R.id.gether);
        no_internet = findViewById(R.id.no_internet);

        viewPager = findViewById(R.id.viewpager);
        icon_like = findViewById(R.id.icon_like);
        icon_like.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tabs);
        lout_one = findViewById(R.id.lout_one);
        lout_two = findViewById(R.id.lout_two);
        lout_three = findViewById(R.id.lout_three);
        lout_four = findViewById(R.id.lout_four);
        lout_five = findViewById(R.id.lout_five);

        txt_tab_one = findViewById(R.id.txt_tab_one);
        txt_tab_two = findViewById(R.id.txt_tab_two);
        txt_tab_three = findViewById(R.id.txt_tab_three);
        txt_tab_four = findViewById(R.id.txt_tab_four);
        txt_tab_five = findViewById(R.id.txt_tab_five);

        iv_tab_one = findViewById(R.id.iv_tab_one);
        iv_tab_two = findViewById(R.id.iv_tab_two);
        iv_tab_three = findViewById(R.id.iv_tab_three);
        iv_tab_four = findViewById(R.id.iv_tab_four);
        iv_tab_five = findViewById(R.id.iv_tab_five);

        lout_one.setOnClickListener(this);
        lout_two.setOnClickListener(this);
        lout_three.setOnClickListener(this);
        lout_four.setOnClickListener(this);
        lout_five.setOnClickListener(this);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()

                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The auto-managed client follows this activity's lifecycle and reports connection
        // failures to onConnectionFailed. signIn builds its intent from this client, not from
        // mGoogleSignInClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        firebaseAuth = FirebaseAuth.getInstance();
        // Facebook login results reach this manager through onActivityResult, which forwards every
        // request code except RC_SIGN_IN.
        callbackManager = CallbackManager.Factory.create();
        adapter = new HomeActivity.SimpleFragmentPagerAdapter(getSupportFragmentManager());

        // The tab colors are reset to white first, and then tab one is highlighted, because the
        // pager opens on page 0.
        setColorIconAndText();
        iv_tab_one.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txt_tab_one.setTextColor(getResources().getColor(R.color.tab_icon_color));
        viewPager.setAdapter(adapter);
        // The limit equals getCount(), which is 2, so both fragments stay alive and the
        // homeFragment and profileFragment fields set in getItem keep pointing at live pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        setupTabIcons1();

        // When any network is connected, the animation and the no-internet label are hidden.
        // Otherwise the label is shown and the animation stays visible.
        if (isNetworkAvailable(HomeActivity.this)) {
            icon_like.setVisibility(View.GONE);
            no_internet.setVisibility(View.GONE);
        } else {
            no_internet.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable(HomeActivity.this)) {
                    Intent intentrefresh = new Intent(HomeActivity.this, SearchActivity.class);

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(HomeActivity.this, R.anim.slide_in_top,
                            R.anim.slide_in_bottom);
                    // Request code 3 comes back to onActivityResult, which switches to page 1 on
                    // RESULT_OK.
                    startActivityForResult(intentrefresh, 3, options.toBundle());

                }

            }
        });
    }


    /**
     * Builds a new full-screen login dialog on every call and stores it in the dialog field, and
     * stores its loader overlay in lout_loader. The login callbacks that run later use these
     * fields, so they always act on the most recently built dialog.
     */
    public void showVideoOption() {


        View view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_video_option, null);
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        Button signin = dialog.findViewById(R.id.signemail);

        EditText textInputEditTextEmail = dialog.findViewById(R.id.textInputEditTextEmail);
        TextInputEditText textInputEditTextPassword = dialog.findViewById(R.id.textInputEditTextPassword);
        LoginButton loginButton = dialog.findViewById(R.id.fblogin);
        LinearLayout gmLoginLayout = dialog.findViewById(R.id.gmlogin);
        ImageView close = dialog.findViewById(R.id.close);
        LinearLayout fb_login = dialog.findViewById(R.id.fblogin1);
        TextView login = dialog.findViewById(R.id.login);
        TextView forgotpass = dialog.findViewById(R.id.txt_forgot_pass);


        // Asking for the email permission lets the Graph "me" request below return an email field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));


        lout_loader = dialog.findViewById(R.id.lout_loader);
        lout_loader.setVisibility(View.GONE);
        // The empty listener makes the loader overlay swallow taps, so controls underneath cannot
        // be used while a request is running.
        lout_loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both personName and personEmail come from the email field, so the empty check
                // below really tests one input.
                personName = textInputEditTextEmail.getText().toString();
                personEmail = textInputEditTextEmail.getText().toString();
                password = textInputEditTextPassword.getText().toString();
                if (personName.equalsIgnoreCase("") || personEmail.equalsIgnoreCase("")) {
                    textInputEditTextEmail.setError("username can't be null");

                } else {
                    // The request goes through callApiForLogin, and its outcome comes back through
                    // onSuccessLogin or onFailedLogin.
                    if (Utility.isNetworkConnected(HomeActivity.this)) {
                        lout_loader.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject();
                        String json = null;
                        try {
                            jsonObject.put("email", personEmail);
                            jsonObject.put("password", textInputEditTextPassword.getText().toString());
                            jsonObject.put("device_token", token);
                            jsonObject.put("device_type", "2");

                            json = jsonObject.toString();
                            lout_loader.setVisibility(View.VISIBLE);

                            callApiForLogin(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // json stays null only if building the JSON threw. In that case
                        // callApiForLogin was never reached.
                        if (json == null) {
                            lout_loader.setVisibility(View.GONE);
                            Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        lout_loader.setVisibility(View.GONE);
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                Log.d(TAG, "onClick: " + MyPreference.getname(HomeActivity.this));
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The home video is paused before LoginActivity opens. Request code 500 returns to
                // onActivityResult, which moves to page 1 on success.
                if (homeFragment != null) {
                    homeFragment.setPauseVideo();
                }
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivityForResult(intent, 500);

            }
        });


        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {

                // Marks the user as logged in as soon as a valid Facebook token exists, before the
                // server has accepted the account.
                fbstatus();

                final AccessToken accessToken = loginResult.getAccessToken();

                Profile profile = Profile.getCurrentProfile();
                isThirdPartyLogin = true;
                // The Graph "me" request runs asynchronously. The server call is only made from
                // its callback, once the name, email and id are known.
                GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            public void onCompleted(JSONObject response, GraphResponse graphResponse) {

                                Log.v("LoginActivity Response ", graphResponse.toString());
                                lout_loader.setVisibility(View.VISIBLE);

                                Log.e("", "" + accessToken.getUserId());

                                // optString gives an empty string for a missing field, so a
                                // profile without an email sends "" instead of failing.
                                personName = response.optString("name");
                                personEmail = response.optString("email");

                                String thirdparty_id = response.optString("id");
                                // profilepic holds the Graph user id. That id is placed into the
                                // picture URL sent as profile_pic.
                                profilepic = response.optString("id");

                                if (Utility.isNetworkConnected(HomeActivity.this)) {

                                    String json = null;
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("thirdparty_id", thirdparty_id);
                                        jsonObject.put("display_name", personName);
                                        // This path sends login_through "3" and the Google path
                                        // sends "2". onSuccessLogin gives "1" its own
                                        // temporary-password handling.
                                        jsonObject.put("login_through", "3");
                                        jsonObject.put("profile_pic", "https://graph.facebook.com/" + profilepic + "/picture?type=large");
                                        jsonObject.put("device_token", token);
                                        jsonObject.put("email", personEmail);
                                        jsonObject.put("device_type", "2");

                                        json = jsonObject.toString();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String encryptText = null;
                                    if (json != null) {
                                        try {
                                            // The request JSON is encrypted with a random IV, and
                                            // the reply is decrypted with the same cryptLib and
                                            // the same key string.
                                            encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("text/plain"), encryptText);
                                        apiService.getThirdparty(requestBody).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                // An empty body is routed into onFailure with the
                                                // HTTP status, so the loader and the flag reset run
                                                // in one place.
                                                if (response.body() == null) {
                                                    onFailure(call, new IOException("HTTP " + response.code()));
                                                    return;
                                                }
                                                String str = null;
                                                try {
                                                    str = response.body().string();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    Log.e("onResponse", "body string: " + response.body().string());
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                // This toast appears for every non-empty reply,
                                                // before the status code has been checked.
                                                Toast.makeText(HomeActivity.this, "successfully", Toast.LENGTH_SHORT).show();
                                                if (str != null) {
                                                    try {
                                                        String data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_ENCRYPTION_KEY");
                                                        JSONObject object = new JSONObject(data);
                                                        String msg = object.getString("msg");
                                                        int status_code = object.getInt("status_code");

                                                        // Only status_code 1 counts as success. Any other
                                                        // value shows the server's msg and closes the dialog
                                                        // without storing anything.
                                                        if (status_code == 1) {
                                                            JSONObject infoObject = object.getJSONObject("info");

                                                            String user_id = infoObject.getString("user_id");
                                                            String user_token = infoObject.getString("user_token");
                                                            String user_role = infoObject.getString("user_role");
                                                            String login_through = infoObject.getString("login_through");
                                                            String display_name = infoObject.getString("display_name");
                                                            String email = infoObject.getString("email");
                                                            String password = infoObject.getString("password");
                                                            String thirdparty_id = infoObject.getString("thirdparty_id");
                                                            String profile_pic = infoObject.getString("profile_pic");
                                                            String device_type = infoObject.getString("device_type");
                                                            String device_token = infoObject.getString("device_token");

                                                            // The user record must be stored and the logged-in
                                                            // flag set before the page change below, or
                                                            // onPageSelected would reopen the login dialog.
                                                            MyPreference.setfb(HomeActivity.this, true);
                                                            MyPreference.setSignUpData(HomeActivity.this, display_name, email, password, profilepic, user_id, thirdparty_id, user_token);
                                                            MyPreference.setLoginType(HomeActivity.this, login_through);

                                                            myPreference.setsign(true);
                                                            myPreference.setLoggedIn(true);

                                                            // Each static flag tells its fragment to reload when
                                                            // next shown, so the newly logged-in user's data
                                                            // replaces what was on screen before.
                                                            HomeFragment.isUpdateHome = true;
                                                            DownloadFragment.isUpdateLike = true;
                                                            StorageDownloadFragement.isUpdateDownload = true;
                                                            ProfileFragment.isUpdateProfile = true;
                                                            MyUploadFragment.isUpdateUpload = true;

                                                            isThirdPartyLogin = false;
                                                            viewPager.setCurrentItem(1);

                                                            // The position is read after setCurrentItem(1), so
                                                            // it is 1 whenever the gate let the change through,
                                                            // and the profile refresh event is then posted
                                                            // whether or not the page actually changed.
                                                            int tab_posion = viewPager.getCurrentItem();

                                                            if (tab_posion == 1) {
                                                                RxBus.getInstance().post(new UpdateProfileEvent());
                                                            }

                                                            lout_loader.setVisibility(View.GONE);
                                                            isLoginDialogOpen = false;
                                                            dialog.dismiss();
                                                            // dialog() has an empty body, so this call has no
                                                            // effect.
                                                            dialog();
                                                        } else {
                                                            isThirdPartyLogin = false;
                                                            lout_loader.setVisibility(View.GONE);
                                                            if (msg != null) {
                                                                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(HomeActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                                            }
                                                            isLoginDialogOpen = false;
                                                            dialog.dismiss();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();


                                                        // A decrypt or parse error only clears the
                                                        // third-party flag, after 400 ms.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                isThirdPartyLogin = false;
                                                            }
                                                        }, 400);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                Log.e("onFailure", "" + t.getMessage());
                                                lout_loader.setVisibility(View.GONE);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isThirdPartyLogin = false;
                                                    }
                                                }, 400);

                                                Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                            }
                                        });


                                    } else {
                                        lout_loader.setVisibility(View.GONE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isThirdPartyLogin = false;
                                            }
                                        }, 400);
                                        Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    lout_loader.setVisibility(View.GONE);

                                    isThirdPartyLogin = false;
                                    Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).executeAsync();

            }

            // A cancelled Facebook login leaves the dialog open and only clears the flag after 400
            // ms.
            @Override
            public void onCancel() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isThirdPartyLogin = false;
                    }
                }, 400);
            }

            // A Facebook error closes the dialog and returns to page 0, so the guarded profile
            // page is not left selected.
            @Override
            public void onError(FacebookException error) {
                isLoginDialogOpen = false;
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isThirdPartyLogin = false;
                    }
                }, 400);
                viewPager.setCurrentItem(0);
            }
        });


        // The visible Facebook row forwards its tap to the LoginButton, which owns the Facebook
        // flow and the callback registered above.
        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isThirdPartyLogin = true;

                loginButton.performClick();

            }
        });

        // Closing the dialog resumes the home video that the opening path paused and returns to
        // page 0.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoginDialogOpen = false;
                Log.e("dialog dissmiss", "isLoginDialogOpen: " + isLoginDialogOpen);
                dialog.dismiss();
                homeFragment.setPlayVideo();
                viewPager.setCurrentItem(0);
            }
        });
        gmLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // The dialog is shown only after every listener has been attached, so no tap can reach a
        // view without one.
        dialog.show();
    }

    /**
     * Returns true when any network reported by getAllNetworkInfo is CONNECTED, and false when the
     * service or the list is missing or none qualifies.
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return false;
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) for (int i = 0; i < info.length; i++)
            if (info[i].getState() == NetworkInfo.State.CONNECTED) return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        // lout_two and lout_four have this listener, but no case handles them, so taps on them do
        // nothing.
        switch (v.getId()) {
            case R.id.lout_one:
                viewPager.setCurrentItem(0);

                break;
            case R.id.lout_five:
                // Selecting page 1 runs the login gate in onPageSelected.
                viewPager.setCurrentItem(1);

                break;

            case R.id.lout_three:

                if (homeFragment != null) {
                    homeFragment.setPauseVideo();
                }
                // A signed-out user gets the login dialog instead of the picker.
                if (!myPreference.isLoggedIn()) {
                    // Not signed in yet: ask for login first
                    showVideoOption();
                } else {
                    // The flag is set before the permission check, so a prompt started inside it
                    // can resume the upload in onRequestPermissionsResult. It is cleared at once
                    // when the permission is already held.
                    isForUpload = true;
                    if (isStoragePermissionGranted()) {
                        isForUpload = false;
                        SelectVideoScreen();
                    }


                }

                break;

            case R.id.upload: {


                // When no network is connected, the tap does nothing and shows no message.
                if (isNetworkAvailable(HomeActivity.this)) {

                    if (!myPreference.isLoggedIn()) {
                        showVideoOption();
                    } else {
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 5 returns the chosen content URI, which onActivityResult
                        // turns into a file path.
                        startActivityForResult(Intent.createChooser(intent, "Select Video"), 5);
                    }
                }
                break;
            }
        }
    }

    /**
     * A state-saving pager adapter in which only the current page is resumed. Returning
     * POSITION_NONE from getItemPosition makes the pager rebuild its pages whenever the data set
     * is reported as changed.
     */
    public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Context of the app
         */
        private Context mContext;

        public final int PAGE_COUNT = 4;

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * Every call builds a new fragment and overwrites the matching activity field, so
         * homeFragment and profileFragment always refer to the newest instances the pager has
         * created.
         */
        @Override
        public Fragment getItem(int position) {
            Log.d("TAG", "getItem: " + position);
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    homeFragment = new HomeFragment();
                    fragment = homeFragment;
                    break;
                case 1:
                    profileFragment = new ProfileFragment();
                    fragment = profileFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The pager shows two pages: 0 is home and 1 is profile.
            return 2;
        }

    }

    /**
     * Attaches the page listener that recolors the tab icons and enforces login for page 1. Only
     * onPageSelected has a body.
     */
    private void setupTabIcons1() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Returning to page 0 clears the third-party flag right away.
                        isThirdPartyLogin = false;
                        setColorIconAndText();
                        iv_tab_one.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.tab_icon_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        txt_tab_one.setTextColor(getResources().getColor(R.color.tab_icon_color));


                        break;

                    // Page 1 is gated here. Every route to it (the tab tap, the search and upload
                    // results, the login results and the sign-in success paths) lands in this
                    // case. isLoggedIn() must already be true whenever code calls
                    // setCurrentItem(1), otherwise the login dialog opens again and the pager is
                    // pushed back to page 0.
                    case 1:
                        // The home video is paused whenever page 1 is selected, even when the gate
                        // below sends the user back.
                        if (homeFragment != null) {
                            homeFragment.setPauseVideo();
                        }

                        setColorIconAndText();
                        iv_tab_five.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.tab_icon_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        txt_tab_five.setTextColor(getResources().getColor(R.color.tab_icon_color));

                        if (!myPreference.isLoggedIn()) {
                            // Not signed in yet: ask for login and stay on the home tab
                            showVideoOption();
                            viewPager.setCurrentItem(0);
                        }

                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets tabs one, two, four and five to white. Callers then highlight the selected tab on top
     * of this.
     */
    private void setColorIconAndText() {
        iv_tab_one.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txt_tab_one.setTextColor(getResources().getColor(R.color.white));
        iv_tab_two.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txt_tab_two.setTextColor(getResources().getColor(R.color.white));
        iv_tab_four.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txt_tab_four.setTextColor(getResources().getColor(R.color.white));
        iv_tab_five.setColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txt_tab_five.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Runs when the auto-managed GoogleApiClient cannot connect. It only shows a toast.
        Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles the email-login reply. A missing key in the JSON throws JSONException, which the
     * catch turns into a "Fail" toast with the loader hidden. status_code 1 stores the user
     * record, and any other value shows the server's msg.
     */
    @Override
    public void onSuccessLogin(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String msg = object.getString("msg");
            int status_code = object.getInt("status_code");

            lout_loader.setVisibility(View.GONE);

            if (status_code == 1) {
                JSONObject infoObject = object.getJSONObject("info");

                String user_id = infoObject.getString("user_id");
                String user_token = infoObject.getString("user_token");
                String user_role = infoObject.getString("user_role");
                String login_through = infoObject.getString("login_through");
                String display_name = infoObject.getString("display_name");
                String email = infoObject.getString("email");
                String passwordEncoded = infoObject.getString("password");
                String temp_password = infoObject.getString("temp_password");
                String thirdparty_id = infoObject.getString("thirdparty_id");
                String profile_pic = infoObject.getString("profile_pic");
                String device_type = infoObject.getString("device_type");
                String device_token = infoObject.getString("device_token");
                // The record is stored before the branch below, so showChangeDialog can read the
                // user id and token from MyPreference.
                MyPreference.setSignUpData(HomeActivity.this, display_name, email, passwordEncoded, profile_pic, user_id, thirdparty_id, user_token);
                MyPreference.setLoginType(HomeActivity.this, login_through);

                if (msg != null) {
                    Toast.makeText(HomeActivity.this, "Login successfully", Toast.LENGTH_SHORT).show();
                }

                // An email account (login_through "1") that comes back with a non-empty
                // temp_password must change it first. The logged-in flags are then set only after
                // the change succeeds.
                if (login_through != null && login_through.equalsIgnoreCase("1") && temp_password != null && !temp_password.equalsIgnoreCase("")) {
                    showChangeDialog(HomeActivity.this, temp_password);

                } else {
                    islogin = true;


                    // These flags must be set before setCurrentItem(1) further down, because the
                    // page 1 gate in onPageSelected reads isLoggedIn().
                    myPreference.setsign(true);
                    myPreference.setLoggedIn(true);
                    MyPreference.setfb(this, false);

                    isLoginDialogOpen = false;
                    // This is the login dialog from showVideoOption, the only place the email
                    // sign-in button exists.
                    dialog.dismiss();
                    viewPager.setCurrentItem(0);

                    HomeFragment.isUpdateHome = true;
                    DownloadFragment.isUpdateLike = true;
                    StorageDownloadFragement.isUpdateDownload = true;
                    ProfileFragment.isUpdateProfile = true;
                    MyUploadFragment.isUpdateUpload = true;

                    // Because page 0 was just selected, the position read here is normally 0. The
                    // switch to page 1 then fires onPageSelected, and the refresh event is posted
                    // only if the pager was already on page 1.
                    int tab_posion = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(1);
                    if (tab_posion == 1) {
                        RxBus.getInstance().post(new UpdateProfileEvent());
                    }


                    dialog();
                }

            } else {
                if (msg != null) {
                    Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HomeActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            lout_loader.setVisibility(View.GONE);
            Toast.makeText(HomeActivity.this, "Fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The local dialog here hides the login-dialog field. The success handler reaches the login
     * dialog explicitly through HomeActivity.this.dialog.
     */
    private void showChangeDialog(final Activity activity, final String temp_password) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_password);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView txt_go = dialog.findViewById(R.id.txt_go);
        final TextInputEditText texNewPassword = dialog.findViewById(R.id.texNewPassword);
        final TextInputEditText textReEnterPassword = dialog.findViewById(R.id.retextInputEditTextPassword);
        AppCompatCheckBox imageCheck = dialog.findViewById(R.id.checkbox1);
        AppCompatCheckBox imageCheckre = dialog.findViewById(R.id.checkbox2);
        imageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // An unchecked box shows the password as plain text, and a checked box masks it.
                if (!isChecked) {
                    texNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    texNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        imageCheckre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    textReEnterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    textReEnterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

            }
        });

        txt_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isValidate = true;
                String newPassword = texNewPassword.getText().toString();
                String reEnterPassword = textReEnterPassword.getText().toString();
                // The new password must be at least 8 characters and also match isValidPassword.
                // For example, "Abc12345" fails because it has no special character, while
                // "Abcdef1!" passes. The matching check runs only when the first rule passes.
                if (texNewPassword.getText().toString().length() < 8 || isValidPassword(texNewPassword.getText().toString()) == false) {
                    isValidate = false;
                    texNewPassword.setError("Password should be 8 character long,one digit,one letter compulsory");
                } else if (!newPassword.equals(reEnterPassword)) {
                    textReEnterPassword.setError("Password not match");
                    isValidate = false;
                }
                if (isValidate == true) {

                    if (Utility.isNetworkConnected(HomeActivity.this)) {

                        // When cryptLib failed to initialize, the click does nothing and shows no
                        // message.
                        if (cryptLib != null) {
                            JSONObject jsonObject = new JSONObject();
                            String json = null;
                            String eMessage = null;
                            try {

                                // The user id and token come from the record onSuccessLogin stored
                                // just before it opened this dialog.
                                jsonObject.put("user_id", MyPreference.getUserId(HomeActivity.this));
                                jsonObject.put("user_token", MyPreference.getUserToken(HomeActivity.this));
                                jsonObject.put("temp_password", temp_password);
                                jsonObject.put("new_password", newPassword);

                                json = jsonObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (json != null) {
                                try {
                                    eMessage = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
                                    if (eMessage != null) {
                                        Log.e("login", "enctParam: " + eMessage);

                                        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("text/plain"), eMessage);
                                        apiService.getUpdatePassword(requestBody).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                if (response.body() == null) {
                                                    onFailure(call, new IOException("HTTP " + response.code()));
                                                    return;
                                                }
                                                String str = null;
                                                try {
                                                    str = response.body().string();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    Log.e("onResponse", "body string: " + response.body().string());
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                if (str != null) {
                                                    try {
                                                        String data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_ENCRYPTION_KEY");
                                                        Log.e("", "data:" + data);
                                                        JSONObject object = new JSONObject(data);
                                                        String msg = object.getString("msg");
                                                        int status_code = object.getInt("status_code");

                                                        // On success, both dialogs close and the same login
                                                        // state as the normal email path is set. The pager
                                                        // goes to page 0, and MyUploadFragment's flag is not
                                                        // set here.
                                                        if (status_code == 1) {
                                                            Toast.makeText(HomeActivity.this, "Password change successfully", Toast.LENGTH_SHORT).show();
                                                            dialog.dismiss();
                                                            islogin = true;

                                                            HomeFragment.isUpdateHome = true;
                                                            DownloadFragment.isUpdateLike = true;
                                                            StorageDownloadFragement.isUpdateDownload = true;
                                                            ProfileFragment.isUpdateProfile = true;


                                                            myPreference.setsign(true);
                                                            myPreference.setLoggedIn(true);
                                                            MyPreference.setfb(HomeActivity.this, false);

                                                            isLoginDialogOpen = false;
                                                            HomeActivity.this.dialog.dismiss();
                                                            viewPager.setCurrentItem(0);
                                                            dialog();

                                                        } else {
                                                            Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                                    }

                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } else {
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * Requires at least one digit, one uppercase letter, one of @#$%^&+=!, no whitespace and at
     * least 4 characters. For example, "Ab1!" matches and "ab1!" does not.
     */
    public static boolean isValidPassword(String target) {
        return Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$").matcher(target).matches();
    }

    @Override
    public void onFailedLogin() {

        // Hides the loader that the sign-in click showed and reports a failure. The dialog stays
        // open so the user can try again.
        lout_loader.setVisibility(View.GONE);
        Toast.makeText(HomeActivity.this, "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only ever sets the flag to true. An expired or missing token leaves the stored value as it
     * was.
     */
    public void fbstatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            myPreference.setLoggedIn(true);
        }
        Log.d(TAG, "fbstatus: " + isLoggedIn);
    }

    private void signIn() {
        // The flag is set before the Google sign-in screen opens. handleSignInResult clears it on
        // every outcome.
        isThirdPartyLogin = true;

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The loader is shown right away, and handleSignInResult hides it when the server call
        // finishes or fails.
        if (requestCode == RC_SIGN_IN) {

            lout_loader.setVisibility(View.VISIBLE);
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // Every other request code is fed to the Facebook callback manager. It reacts only to
            // Facebook login results.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: " + resultCode);
        }

        // Code 3 comes back from both SearchActivity and VideoUploadActivity, and both switch to
        // the profile page on success.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                viewPager.setCurrentItem(1);

            }
        } else if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                viewPager.setCurrentItem(1);


                if (dialog != null) {
                    if (dialog.isShowing()) {
                        isLoginDialogOpen = false;
                        dialog.dismiss();
                    }
                }
                if (homeFragment != null) {
                    homeFragment.setPauseVideo();
                }
            }
        }


        // Runs whatever the result code is. If data is null, the NullPointerException from
        // data.getData() is caught below and nothing starts.
        if (requestCode == 5) {
            viewPager.setCurrentItem(0);
            Intent intent = new Intent(this, VideoUploadActivity.class);
            VideoUploadActivity videoUploadActivity = new VideoUploadActivity();
            try {
                if (data.getData() != null) {
                    String path = generatePath(data.getData(), HomeActivity.this);
                    // The path is handed over through a static setter rather than an intent extra.
                    // The upload screen then reports back with request code 3.
                    VideoUploadActivity.setpath(path);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(HomeActivity.this, R.anim.slide_in_top,
                            R.anim.slide_in_bottom);
                    startActivityForResult(intent, 3, options.toBundle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Result of the in-app video list. The path arrives in the "videoPath" extra and is passed
        // on the same way as the request code 5 path.
        if (requestCode == 20) {
            viewPager.setCurrentItem(0);
            if (resultCode == Activity.RESULT_OK && data != null) {


                Intent intent = new Intent(this, VideoUploadActivity.class);
                VideoUploadActivity videoUploadActivity = new VideoUploadActivity();
                try {

                    if (data != null) {
                        String path = data.getStringExtra("videoPath");

                        VideoUploadActivity.setpath(path);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(HomeActivity.this, R.anim.slide_in_top,
                                R.anim.slide_in_bottom);
                        startActivityForResult(intent, 3, options.toBundle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Result of the settings screen. When the profile was changed, the profile page reloads
        // and opens. In every case, ProfileFragment.isOpenSetting is cleared 400 ms later.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                if (SettingActivity.isChangeProfile) {
                    ProfileFragment.isUpdateProfile = true;
                    viewPager.setCurrentItem(1);

                } else {
                    viewPager.setCurrentItem(0);
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment.isOpenSetting = false;
                }
            }, 400);

        }

    }

    /**
     * getResult throws ApiException when Google sign-in failed, and the catch at the end marks the
     * user as signed out. On success, the Firebase sign-in and the server call run side by side,
     * and only the server reply changes the login state.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {


                personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                personEmail = account.getEmail();

                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();

                Log.d(TAG, "handleSignInResult: ");

                //Get idToken of user
                String idToken = account.getIdToken();

                // For Firebase Authentication
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

                if (firebaseAuth == null) {
                    firebaseAuth = FirebaseAuth.getInstance();
                }

                if (firebaseAuth != null) {

                    // The Firebase result is not used beyond reading the current user, so the
                    // login flow goes on whether or not it succeeds.
                    firebaseAuth.signInWithCredential(credential)
                            .addOnCompleteListener(HomeActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        firebaseAuth.getCurrentUser();
                                    }
                                }
                            });
                }

                if (Utility.isNetworkConnected(this)) {

                    String json = null;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("thirdparty_id", personId);
                        jsonObject.put("display_name", personName);
                        jsonObject.put("login_through", "2");
                        jsonObject.put("profile_pic", personPhoto);
                        jsonObject.put("device_token", token);
                        jsonObject.put("email", personEmail);
                        jsonObject.put("device_type", "2");

                        json = jsonObject.toString();


                    } catch (JSONException e) {
                        e.printStackTrace();

                        lout_loader.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isThirdPartyLogin = false;
                            }
                        }, 400);
                    }

                    String encryptText = null;
                    // When building the JSON failed, the else branch below hides the loader and
                    // shows "fail".
                    if (json != null) {
                        try {
                            encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("text/plain"), encryptText);
                        apiService.getThirdparty(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String str = null;
                                try {
                                    str = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();

                                    // A failed body read hides the loader and clears the flag at
                                    // once, with no 400 ms delay.
                                    lout_loader.setVisibility(View.GONE);
                                    isThirdPartyLogin = false;
                                }

                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();

                                    lout_loader.setVisibility(View.GONE);
                                    isThirdPartyLogin = false;
                                }

                                Toast.makeText(HomeActivity.this, "successfully", Toast.LENGTH_SHORT).show();
                                if (str != null) {
                                    try {
                                        String data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_ENCRYPTION_KEY");
                                        JSONObject object = new JSONObject(data);
                                        String msg = object.getString("msg");
                                        int status_code = object.getInt("status_code");

                                        if (status_code == 1) {
                                            JSONObject infoObject = object.getJSONObject("info");

                                            String user_id = infoObject.getString("user_id");
                                            String user_token = infoObject.getString("user_token");
                                            String user_role = infoObject.getString("user_role");
                                            String login_through = infoObject.getString("login_through");
                                            String display_name = infoObject.getString("display_name");
                                            String email = infoObject.getString("email");
                                            String password = infoObject.getString("password");
                                            String thirdparty_id = infoObject.getString("thirdparty_id");
                                            String profile_pic = infoObject.getString("profile_pic");
                                            String device_type = infoObject.getString("device_type");
                                            String device_token = infoObject.getString("device_token");
                                            MyPreference.setSignUpData(HomeActivity.this, display_name, email, password, profile_pic, user_id, thirdparty_id, user_token);
                                            MyPreference.setLoginType(HomeActivity.this, login_through);

                                            myPreference.setsign(true);
                                            // Must run before setCurrentItem(1) below.
                                            // onPageSelected treats isLoggedIn() == false
                                            // as signed out and would reopen the login dialog and
                                            // bounce back to page 0.
                                            myPreference.setLoggedIn(true);

                                            HomeFragment.isUpdateHome = true;
                                            DownloadFragment.isUpdateLike = true;
                                            StorageDownloadFragement.isUpdateDownload = true;
                                            ProfileFragment.isUpdateProfile = true;
                                            MyUploadFragment.isUpdateUpload = true;

                                            isLoginDialogOpen = false;
                                            dialog.dismiss();
                                            // The position is read before the switch. If the user
                                            // was already on page 1, setCurrentItem(1) fires no
                                            // onPageSelected, so the refresh event is posted
                                            // instead.
                                            int tab_posion = viewPager.getCurrentItem();
                                            isThirdPartyLogin = false;
                                            viewPager.setCurrentItem(1);


                                            lout_loader.setVisibility(View.GONE);
                                            if (tab_posion == 1) {
                                                RxBus.getInstance().post(new UpdateProfileEvent());
                                            }

                                            // dialog() has an empty body, so this call has no
                                            // effect.
                                            dialog();
                                        } else {
                                            isThirdPartyLogin = false;
                                            lout_loader.setVisibility(View.GONE);
                                            if (msg != null) {
                                                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(HomeActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                            }
                                            isLoginDialogOpen = false;
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                        // A decrypt or parse error clears the flag and hides the
                                        // loader, but leaves the login dialog open.
                                        isThirdPartyLogin = false;
                                        lout_loader.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());
                                lout_loader.setVisibility(View.GONE);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isThirdPartyLogin = false;
                                    }
                                }, 400);

                                Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        lout_loader.setVisibility(View.GONE);
                        Toast.makeText(HomeActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    lout_loader.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isThirdPartyLogin = false;
                        }
                    }, 400);
                    Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            myPreference.setLoggedIn(false);
            lout_loader.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isThirdPartyLogin = false;
                }
            }, 400);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @Override
    public void onBackPressed() {

        // Back on page 1 returns to page 0. On page 0 it asks for a rating until one has been
        // given, and only after that leaves the activity.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            isback = true;
            if (homeFragment != null) {
                homeFragment.setPauseVideo();

            }
            if (!Prefrancemanager.getRate(HomeActivity.this)) {
                displayRatingDialogue(HomeActivity.this);
            } else {
                super.onBackPressed();
            }

        }

    }

    /**
     * Rating 4 or more opens the store listing, and a lower nonzero rating opens an email chooser
     * addressed to the feedback address. For example, 3.5 stars leads to email. Only rate_us
     * stores the rated flag, so "no thanks" brings the dialog back on the next back press.
     */
    public void displayRatingDialogue(final Activity activity) {

        rating_count = 0;
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rating_dialog);

        ScaleRatingBar simpleRatingBar = dialog.findViewById(R.id.simpleRatingBar); // initiate a rating bar
        TextView no_thanks = dialog.findViewById(R.id.no_thanks);
        TextView rate_us = dialog.findViewById(R.id.rate_us);


        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (isback) {
                    activity.finish();
                }
            }
        });

        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 0 means the user never touched the bar, since the reset at the top of this
                // method.
                if (rating_count == 0) {
                    Toast.makeText(activity, "please click on " + 5 + " Star to give us rating on playstore.", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();

                    Prefrancemanager.putRate(HomeActivity.this, true);

                    if (rating_count >= 4) {
                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        i.setData(uri);
                        startActivity(i);
                    } else {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                                + Uri.encode(getResources().getString(R.string.feedback_email))));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send email via..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(HomeActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }


            }
        });


        simpleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {

                Log.e(TAG, "onRatingChange: " + rating);
                rating_count = rating;

            }
        });


        dialog.show();


    }




    /**
     * Recomputes isLoginDialogOpen from the current dialog. It retries the banner when the chosen
     * container is empty, but loadBanner acts only while loadads is still true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (dialog != null) {
            if (dialog.isShowing()) {
                isLoginDialogOpen = true;
            } else {
                isLoginDialogOpen = false;
            }
        } else {
            isLoginDialogOpen = false;
        }
        Log.e("onResume call", "isLoginDialogOpen: " + isLoginDialogOpen);


        showPlateformAd = Prefrancemanager.getShowPlateformAd(HomeActivity.this);

        if (showPlateformAd.equalsIgnoreCase(Constant.ADMOB_AD_KEY)) {
            FrameLayout banner_ad_container = findViewById(R.id.adContainer);

            if (banner_ad_container.getChildCount() == 0) {
                loadBanner();
            }

        } else if (showPlateformAd.equalsIgnoreCase(Constant.FACEBOOK_AD_KEY)) {
            LinearLayout banner_fb = findViewById(R.id.banner_container);
            if (banner_fb.getChildCount() == 0) {

                loadBanner();
            }
        } else if (showPlateformAd.equalsIgnoreCase(Constant.APP_NEXT_AD_KEY)) {
            BannerView banner_app_next = findViewById(R.id.app_next_banner);

            if (banner_app_next.getChildCount() == 0) {

                loadBanner();
            }
        }

    }


    /**
     * Empty hook called after each successful login and password change.
     */
    public void dialog() {
    }

    /**
     * Handler for the async-http client. It decrypts and logs the reply, then closes the login
     * dialog, and it closes the dialog on failure as well.
     */
    public class GenerateThirdpartyResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The bytes are decoded with the platform default charset before decryption.
            String response = new String(responseBody);
            Log.e("", "onSuccess: " + response);


            try {

                String data = cryptLib.decryptCipherTextWithRandomIV(response, "YOUR_ENCRYPTION_KEY");

                Log.e("", "data:" + data);

                isLoginDialogOpen = false;
                dialog.dismiss();
                dialog();

            } catch (Exception e) {
                e.printStackTrace();
                isLoginDialogOpen = false;
                dialog.dismiss();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            isLoginDialogOpen = false;
            dialog.dismiss();
            Log.e("onFailure: ", statusCode + " <<====");
            Log.e("", "onFailure: " + new String(responseBody));
            Log.e("", "error: " + error.getMessage());

        }
    }

    /**
     * Tries the document lookup first (API 19 and up), then the DATA column of the URI itself, and
     * finally falls back to uri.getPath().
     */
    public String generatePath(Uri uri, Context context) {
        String filePath = null;

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            filePath = generateFromKitkat(uri, context);
        }

        if (filePath != null) {
            return filePath;
        }

        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }

        return filePath == null ? uri.getPath() : filePath;
    }


    private String generateFromKitkat(Uri uri, Context context) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Takes the part of the document id after the first colon as the video's MediaStore
            // _ID. For example, an id of "video:42" gives "42". An id without a colon throws
            // ArrayIndexOutOfBoundsException, which the catch around the caller in
            // onActivityResult absorbs.
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            int columnIndex = cursor.getColumnIndex(column[0]);

            // A media row that no longer exists leaves filePath null, so generatePath moves on to
            // its next lookup.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }

}
