/*
 * Shows either a login prompt or the signed-in user's profile header with a three-tab pager of
 * child fragments, based on the logged-in flag in MyPreference. setData does the rendering. It
 * runs from init when the view is built, from onResume or the UpdateProfileEvent handler when the
 * static isUpdateProfile flag is set, and after each successful login. Logging in happens in a
 * full-screen dialog that offers three routes: a local username and password check against stored
 * preferences, Facebook login, or Google sign-in. The Facebook and Google results come back
 * through onActivityResult. Name, email and picture pass through MyPreference and the public
 * static person fields.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.teldevio.mvbitmaster.video.downloader.Activity.EditProfileActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SettingActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.interfaces.PlayPasueEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileEvent;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public static boolean isOpenProfile = false;
    /**
     * When true, the next onResume or UpdateProfileEvent clears it and re-runs setData. The
     * profile therefore refreshes once for each time the flag is set.
     */
    public static boolean isUpdateProfile = false;
    /**
     * Set to true when the settings screen is opened from the more button.
     */
    public static boolean isOpenSetting = false;
    Dialog dialog;
    public static GoogleSignInAccount alreadyloggedAccount;
    /**
     * Written by the local, Facebook and Google login handlers in showVideoOption and
     * handleSignInResult.
     */
    public static String personName;
    public static String personEmail;
    public static String profilepic;
    TextView login;
    HomeActivity homeActivity;
    private ImageView iv_backpress;
    private LinearLayout follow_btn;
    private LinearLayout follow_layout;
    private TextView following;
    private TextView fans;
    private TextView like;
    private TextView nickname;
    private ImageView more;
    private TextView bio;
    private RelativeLayout profile_layout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView txt_user;
    private TextView song_name;
    PagerAdapter adapter;
    private Infodata infodata;
    private MyPreference myPreference;
    private TextView follow_btn_txt;
    private CircleImageView user_profile;
    View dividerAboveTabs;
    View dividerBelowTabs;
    ProfilePictureView profilePictureView;
    /**
     * Created in init. It receives every activity result whose code is not RC_SIGN_IN, which lets
     * the Facebook LoginButton callback registered in showVideoOption fire.
     */
    private CallbackManager callbackManager;

    private static final String MY_NUM_KEY = "num";
    private static final String MY_COLOR_KEY = "color";
    CardView lout_progress;
    private int mNum;
    private int mColor;

    /**
     * Request code 7 separates the Google sign-in result from request code 3 (edit profile) in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 7;
    GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Listens for UpdateProfileEvent on the RxBus. Subscription work runs on the io scheduler and
     * results are delivered on the main thread, so setData touches views on the UI thread.
     * distinctUntilChanged drops an event that equals the one just before it. Errors are handled
     * with no action.
     */
    private void updateEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(UpdateProfileEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(response -> {
                            // The event alone does nothing; a refresh needs isUpdateProfile to be
                            // true, and clearing it first stops onResume from repeating the same
                            // refresh.
                            if (isUpdateProfile) {
                                isUpdateProfile = false;
                                setData();
                            }
                        }
                        , throwable -> {
                        });
        // Registers the subscription with RxBus keyed to this fragment instance.
        RxBus.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateEvent();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // myPreference and the Google client must exist before init, because init ends in setData,
        // which reads myPreference, and the login dialog later uses mGoogleSignInClient.
        myPreference = new MyPreference(getActivity());
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        init(rootView);
        return rootView;
    }


    /**
     * Binds every view and hides the follow row, back button, progress card and tabs. It finishes
     * with setData, which decides what is finally visible.
     */
    private void init(View rootView) {
        login = rootView.findViewById(R.id.login);
        profile_layout = rootView.findViewById(R.id.profile_layout);
        profilePictureView = rootView.findViewById(R.id.friendProfilePicture);
        callbackManager = CallbackManager.Factory.create();
        homeActivity = new HomeActivity();
        follow_layout = rootView.findViewById(R.id.follow_layout);
        follow_layout.setVisibility(View.GONE);
        follow_btn_txt = rootView.findViewById(R.id.follow_btn_txt);
        // The follow button is relabelled as an edit-profile button; its click handler is attached
        // in setData.
        follow_btn_txt.setText("Edit Profile");
        follow_btn = rootView.findViewById(R.id.follow_btn);
        iv_backpress = rootView.findViewById(R.id.iv_backpress);
        iv_backpress.setVisibility(View.GONE);
        following = rootView.findViewById(R.id.following);
        fans = rootView.findViewById(R.id.fans);
        like = rootView.findViewById(R.id.like);
        dividerAboveTabs = rootView.findViewById(R.id.view);
        dividerBelowTabs = rootView.findViewById(R.id.view2);
        nickname = rootView.findViewById(R.id.username);
        lout_progress = rootView.findViewById(R.id.lout_progress);
        lout_progress.setVisibility(View.GONE);
        bio = rootView.findViewById(R.id.bio);
        txt_user = rootView.findViewById(R.id.txt_user);
        user_profile = rootView.findViewById(R.id.user_profile);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager = rootView.findViewById(R.id.viewpager);
        more = rootView.findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        setData();
    }


    /**
     * Moves the pager to the first tab, the uploads page. It does nothing until a logged-in
     * setData has created the adapter.
     */
    public void setProfileVideo() {
        if (adapter != null) {
            viewPager.setCurrentItem(0);
        }
    }

    private void setData() {
        // Logged-out branch: only the login view stays visible; the header, tabs, pager, dividers
        // and more button are hidden.
        if (!myPreference.isLoggedIn()) {

            profile_layout.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            dividerAboveTabs.setVisibility(View.GONE);
            dividerBelowTabs.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
        } else {


            profile_layout.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);

            // The adapter is built only once, so later calls to setData add no duplicate tabs,
            // fragments or listeners. After a logout and login the existing tabs are reused.
            if (adapter == null) {
                // Tab order must match the fragment order below: index 0 is MyUploadFragment, 1 is
                // DownloadFragment, 2 is StorageDownloadFragement.
                tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_menu));
                tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.home_like));
                tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_download));

                adapter = new PagerAdapter(getChildFragmentManager());
                adapter.addFragment(new MyUploadFragment());
                adapter.addFragment(new DownloadFragment());
                adapter.addFragment(new StorageDownloadFragement());

                // Starting tint: tab 0 shows the selected colour and tabs 1 and 2 are grey,
                // matching the pager's initial page 0.
                tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.tab_icon_color), PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);

                // With three pages, a limit of 2 keeps every page alive from any position. For
                // example, from page 0 the pages at 1 and 2 are both within two steps.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(adapter);
                // These two listeners link the pager and tabs in both directions.
                // setOnTabSelectedListener replaces any earlier set listener, while
                // addOnTabSelectedListener adds the tint listener below alongside it.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Re-tints the icon of the newly selected tab; onTabUnselected greys the
                        // tab being left, so only one tab is highlighted at a time.
                        tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(
                                ContextCompat.getColor(getActivity(), R.color.tab_icon_color), PorterDuff.Mode.SRC_IN);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(
                                ContextCompat.getColor(getActivity(), R.color.grey), PorterDuff.Mode.SRC_IN);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

            }
            viewPager.setVisibility(View.VISIBLE);
            dividerAboveTabs.setVisibility(View.VISIBLE);
            dividerBelowTabs.setVisibility(View.VISIBLE);
            more.setVisibility(View.VISIBLE);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Logs the username saved under LoginActivity.USERNAME in the default
            // SharedPreferences, or the fallback text when none is stored.
            Log.d(TAG, "init: " + pref.getString(LoginActivity.USERNAME, "Default Value if not found"));

            setupdata();

            // Name and email only overwrite the text views when non-empty, so an empty preference
            // leaves the current text in place.
            if (!MyPreference.getname(getActivity()).isEmpty()) {
                nickname.setText(MyPreference.getname(getActivity()));
            }
            if (!MyPreference.getemail(getActivity()).isEmpty()) {
                txt_user.setText(MyPreference.getemail(getActivity()));
            }

            // Re-attached on every setData call. The new listener replaces the old one instead of
            // adding to it.
            follow_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login state is checked again at click time. A logged-out user gets the
                    // login dialog; otherwise EditProfileActivity opens with request code 3, and
                    // its result refreshes name and email in onActivityResult.
                    if (!myPreference.isLoggedIn()) {
                        showVideoOption();
                    } else {
                        Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
                        startActivityForResult(editProfileIntent, 3);
                    }
                }
            });
        }
    }

    /**
     * Picks how to show the stored picture value. An empty value sets the default image and leaves
     * the visibility of both picture views unchanged.
     */
    private void setupdata() {
        Log.d(TAG, "setupdata123: " + MyPreference.getpic(getActivity()));
        if (MyPreference.getpic(getActivity()).equalsIgnoreCase("")) {
            user_profile.setImageResource(R.drawable.ic_default);
        } else {
            // When the Facebook flag is set, the value is used as a profile id for
            // ProfilePictureView; the Facebook callback stores the Graph "id" field as the
            // picture.
            if (MyPreference.getfb(getActivity())) {
                profilePictureView.setVisibility(View.VISIBLE);
                user_profile.setVisibility(View.GONE);
                profilePictureView.setProfileId(MyPreference.getpic(getActivity()));
            } else {
                profilePictureView.setVisibility(View.GONE);
                user_profile.setVisibility(View.VISIBLE);
                // The progress card stays up until Glide reports either failure or success. Both
                // listener methods hide it.
                lout_progress.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(MyPreference.getpic(getActivity()))
                        .placeholder(R.drawable.ic_default)
                        .error(R.drawable.ic_default)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                lout_progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on and set the error drawable, or
                                // in onResourceReady the loaded image, into user_profile.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                lout_progress.setVisibility(View.GONE);
                                return false;
                            }
                        }).
                        into(user_profile);
            }
        }
        Log.d(TAG, "setupdata: " + MyPreference.getpic(getActivity()) + "//" + MyPreference.getfb(getActivity()));
    }


    @Override
    public void onClick(View view) {
        // Only the more button is routed here. It sets isOpenSetting and starts SettingActivity
        // with request code 1 through the host activity.
        switch (view.getId()) {
            case R.id.more:
                isOpenSetting = true;
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivityForResult(settingIntent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google sign-in result is identified by RC_SIGN_IN. Every other code, including 3, is
        // passed to the Facebook callbackManager.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: " + resultCode);
        }

        // The edit-profile return is handled whatever resultCode is. It re-reads name and email
        // from preferences with the same non-empty rule as setData.
        if (requestCode == 3) {
            if (!MyPreference.getname(getActivity()).isEmpty()) {
                nickname.setText(MyPreference.getname(getActivity()));

            }
            if (!MyPreference.getemail(getActivity()).isEmpty()) {
                txt_user.setText(MyPreference.getemail(getActivity()));

            }
            MyPreference.getpic(getActivity());

            Log.d(TAG, "onActivityResult: " + MyPreference.getpic(getActivity()));
        } else if (requestCode == 1) {
            if (!myPreference.isLoggedIn()) {
            }
        }
    }

    /**
     * Builds a full-screen login dialog and stores it in the dialog field, so the Facebook and
     * Google handlers can dismiss it later. Each call creates a new dialog and replaces the stored
     * one.
     */
    public void showVideoOption() {
        View bottomSheetLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_video_option, null);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(bottomSheetLayout);

        Button button = dialog.findViewById(R.id.signemail);
        TextInputEditText textInputEditTextEmail = dialog.findViewById(R.id.textInputEditTextEmail);
        TextInputEditText textInputEditTextPassword = dialog.findViewById(R.id.textInputEditTextPassword);
        LoginButton loginButton = dialog.findViewById(R.id.fblogin);
        View imageView = dialog.findViewById(R.id.gmlogin);
        ImageView imageView1 = dialog.findViewById(R.id.close);
        View imageView2 = dialog.findViewById(R.id.fblogin1);
        TextView textView = dialog.findViewById(R.id.login);

        // Facebook login asks for public profile, email and birthday read permissions.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single text field supplies both the name and the email for the local check.
                personName = textInputEditTextEmail.getText().toString();
                personEmail = textInputEditTextEmail.getText().toString();
                // Checks run in order: name, password, then empty. The name is compared with the
                // stored name ignoring case, and the password with exact case. For example, stored
                // name "Ann" with entry "ann" passes, while stored password "pw" with entry "PW"
                // fails.
                if (!MyPreference.getname(getActivity()).equalsIgnoreCase(personName)) {
                    textInputEditTextEmail.setError("Incorrect username");
                } else {
                    if (!MyPreference.getpassword(getActivity()).equals(textInputEditTextPassword.getText().toString())) {
                        textInputEditTextPassword.setError("Incorrect password");
                    } else {
                        // An empty entry only reaches this check when the stored name is also
                        // empty. It is then rejected with an error on the name field.
                        if (personName.equalsIgnoreCase("") || personEmail.equalsIgnoreCase("")) {
                            textInputEditTextEmail.setError("username can't be null");
                        } else {
                            // On success both the sign and logged-in flags are set before setData,
                            // so setData takes the logged-in branch.
                            myPreference.setsign(true);
                            myPreference.setLoggedIn(true);
                            dialog.dismiss();
                            setData();
                        }
                    }
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the separate LoginActivity screen; this dialog stays open behind it.
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
            }
        });

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // fbstatus sets the logged-in flag when a valid current access token exists.
                fbstatus();
                final AccessToken accessToken = loginResult.getAccessToken();
                final Profile profile = Profile.getCurrentProfile();
                // The Graph "me" request runs asynchronously. The setData call at the end of
                // onSuccess therefore runs before this callback stores the new name, email and id.
                // The header can show earlier preference values until setData runs again.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity Response ", response.toString());
                        if (object == null) {
                            return; // the request failed: response.getError() tells why
                        }
                        personName = object.optString("name");
                        personEmail = object.optString("email");
                        profilepic = object.optString("id");
                        // Saves name, email and the Facebook id as the picture, with null as the
                        // fourth argument, in the same way as the Google path.
                        MyPreference.setTagAns(getActivity(), personName, personEmail, null, profilepic);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
                myPreference.setsign(true);
                myPreference.setLoggedIn(true);
                AccessToken accessToken1 = AccessToken.getCurrentAccessToken();
                dialog.dismiss();
                setData();
            }

            // Cancelling keeps the dialog open so the user can pick another login route.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // A Facebook error closes the dialog without changing the logged-in flags.
                dialog.dismiss();
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click to the LoginButton, so this view goes through the same
                // permissions and registered callback.
                loginButton.performClick();
            }
        });

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        dialog.show();
    }

    /**
     * Only ever sets the logged-in flag to true; an absent or expired token leaves the stored flag
     * unchanged.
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
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // The dialog is dismissed before the outcome is known, so it closes on both success and
        // failure.
        dialog.dismiss();
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips to
            // the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, store the account details.
            if (account != null) {
                personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                personEmail = account.getEmail();
                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();
                // A missing photo URL is stored as an empty string, which makes setupdata show the
                // default image.
                if (personPhoto != null)
                    MyPreference.setTagAns(getActivity(), personName, personEmail, null, personPhoto.toString());
                else
                    MyPreference.setTagAns(getActivity(), personName, personEmail, null, "");
            }
            // The flags and setData run even when account is null, as long as getResult did not
            // throw.
            myPreference.setsign(true);
            myPreference.setLoggedIn(true);
            setData();
        } catch (ApiException e) {
            // Failure clears the logged-in flag and logs the status code from the exception; the
            // view is not refreshed.
            myPreference.setLoggedIn(false);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Holds the child page fragments in insertion order. getItem returns the same stored instance
     * for a position each time it is asked. All fragments are added before setAdapter, so the
     * count is final when the pager first reads it.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a PlayPasueEvent on the RxBus each time the fragment resumes.
        RxBus.getInstance().post(new PlayPasueEvent());
        // Uses the same flag-guarded refresh as the bus handler. Whichever of the two runs first
        // clears the flag, so setData runs once for each time the flag is set.
        if (isUpdateProfile) {
            isUpdateProfile = false;
            setData();
        }
    }
}
