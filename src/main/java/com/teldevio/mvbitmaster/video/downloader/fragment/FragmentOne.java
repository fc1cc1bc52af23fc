/*
 * Shows one video per fragment instance in a looping AndExoPlayerView, with like, share, download,
 * hashtag, report and block controls; the video comes from either an Infodata feed item or an
 * UploaData upload. onCreate subscribes to three RxBus events whose handlers pause playback or
 * repaint the like icon, and onCreateView runs init, which assigns the views those handlers and
 * every click path use. Like, report and block each send an encrypted JSON request through
 * ApiService and decrypt the reply. A successful like updates the shared lists in Constant and
 * posts UpdateEvent and UpdateHomeVideoEvent so other fragments showing the same video repaint.
 * Sharing runs the DownloadFile task when the file is not yet in the app folder and opens the
 * share chooser when it finishes, and onResume reads several public static flags to decide whether
 * playback resumes.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;
import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagListActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginNewActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.MainActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.UserProfileActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.VideoListActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.interfaces.PlayPasueEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateHomeVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateHomeVideoLikeEvent;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.potyvideo.library.AndExoPlayerView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each instance is built around one model: the first constructor sets infodata and the second sets
 * uploadedVideo. Nearly every method tests infodata first and falls back to uploadedVideo, so when
 * both are null most actions quietly do nothing.
 */
public class FragmentOne extends Fragment implements View.OnClickListener, MainActivity.DataUpdateListener, OnLikeListener, OnAnimationEndListener {

    private String response;
    private RelativeLayout layout;
    private NumberProgressBar progressBar;
    private TextView txt_download;
    private ImageView image;
    private String title;
    /**
     * Static, so shared by every instance. setBlock sets it to true after the server confirms a
     * block, and other screens can read it.
     */
    public static boolean blockVideo = false;
    public static boolean nextplayback = false;
    private ImageView share;
    private ImageView play;
    private ImageView like;
    private LinearLayout download;
    private ImageView user_profile;
    private TextView song_name;
    /**
     * Set by shareFile and read by DownloadFile.onPostExecute. The download button leaves it as it
     * is, so a download started after a share on the same instance also opens the share chooser.
     */
    private boolean shareAfterDownload = false;
    /**
     * Holds the playback state this fragment last set, not a value read from the player. Every
     * pause path sets it to false and shows the play overlay, and the play paths set it to true
     * and hide the overlay. init starts the player with playWhenReady false while this field
     * starts as true, and onResume settles both.
     */
    private boolean isPlaying = true;
    private Handler handler;
    private SpinKitView spin_kit;
    private Runnable runnable;
    private String weburl;
    private TextView hashtag;
    private String thumbnail;
    private TextView videoName;
    private TextView username;
    private TextView user_name;
    TextView txt_total_view;
    /**
     * The file handed to the share chooser by shareMultiplePhotos. It is set either by shareFile,
     * when the video already exists in the app folder, or by DownloadFile.doInBackground after
     * writing it.
     */
    private File file;
    Activity activity;
    /**
     * Static flag, set to true when the user profile screen is opened and reset in
     * onActivityResult for request code 101.
     */
    public static boolean nextfrag = false;
    private MyPreference myPreference;
    /**
     * Liked state of the shown video: 0 means not liked and any other value means liked. init
     * parses it from the model, setLikeApi sets it to 1 or 0 from the requested action, and the
     * RxBus handlers overwrite it.
     */
    int like_num = 0;
    private ProgressDialog progressDialog;
    /**
     * Horizontal progress dialog for downloads with a maximum of 100. It can't be cancelled by the
     * user, so it stays until DownloadFile.onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    ApiService apiService;
    /**
     * Stays null if the CryptLib constructor throws in init. setLikeApi, setReportVideo and
     * setBlock all check it, and send nothing when it is null.
     */
    CryptLib cryptLib = null;
    /**
     * List position passed to UpdateEvent after a successful like, so the listener can find the
     * row. It stays 0 for the UploaData constructor.
     */
    int currentPos = 0;
    ProgressBar custom_progress;
    ImageView ic_info;

    private int pStatus = 0;
    AnimatorSet mAnimationSet;

    ObjectAnimator fadeIn;
    ObjectAnimator fadeOut;

    private int mNum;
    private int mColor;
    private static final String MY_NUM_KEY = "num";
    private static final String MY_COLOR_KEY = "color";
    private static final String URl = "url";
    protected Activity activity1;
    ImageView iv_like;
    AndExoPlayerView mVideoPlayer_1;
    LikeButton likeButton;
    private String path;
    private String url;
    private Infodata infodata;
    private UploaData uploadedVideo;

    private String imgPath;

    private String counterlimit = "0";
    private String hashmore;


    /**
     * Feed form of the fragment. currentPos is reported back in UpdateEvent after a successful
     * like.
     */
    public FragmentOne(Infodata infodata, int currentPos) {
        this.infodata = infodata;
        this.currentPos = currentPos;
    }

    /**
     * Uploaded-video form of the fragment. currentPos keeps its default of 0 and infodata stays
     * null, so the uploadedVideo branches are taken throughout.
     */
    public FragmentOne(UploaData uploadedVideo) {
        this.uploadedVideo = uploadedVideo;
    }


    /**
     * A void method that shares the class name, so it is not a constructor and only runs when
     * called explicitly. It is the only assignment of the activity field, which openDialog and
     * dialogReportVideo pass to new Dialog.
     */
    public void FragmentOne(Activity activity) {
        this.activity = activity;

    }

    public void FragmentOne() {
    }


    /**
     * Registers the RxBus subscriptions before any view exists. Their handlers touch views that
     * init assigns later, and each subscription is stored against this fragment through
     * addSubscription.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateVideoEvent();
        updateEvent();
        updateVideoLikeEvent();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // init must run here, before the view is returned, because the lifecycle methods, click
        // handlers and RxBus handlers all dereference the fields it assigns.
        this.init(view);

        return view;

    }

    /**
     * Pauses this fragment's player on any PlayPasueEvent. The event's contents are not read.
     * distinctUntilChanged drops an event that equals the one before it, so repeated equal events
     * reach this handler only once in a row.
     */
    private void updateEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(PlayPasueEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<PlayPasueEvent>() {
                    @Override
                    public void call(PlayPasueEvent event) {
                        // The try keeps an exception from the player or the views, for example one
                        // thrown before init has assigned them, inside the handler.
                        try {
                            isPlaying = false;
                            mVideoPlayer_1.pausePlayer();
                            play.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Action1<Throwable>() {
                    // An error ends an RxJava subscription, and this empty handler means that
                    // happens without any log.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /**
     * Resets the like state to not liked whenever an UpdateHomeVideoLikeEvent arrives. The event's
     * fields are not read, so every subscribed instance resets, whatever video it shows.
     */
    private void updateVideoLikeEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(UpdateHomeVideoLikeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<UpdateHomeVideoLikeEvent>() {
                    @Override
                    public void call(UpdateHomeVideoLikeEvent event) {
                        if (infodata != null) {
                            like_num = 0;
                            // Writes "0" back into the model, so a later init or onResume that
                            // reads getLikeUnlike sees the reset value.
                            infodata.setLikeUnlike(String.valueOf(0));
                            if (like_num == 0) {
                                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                                likeButton.setLiked(false);
                            } else {
                                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                                likeButton.setLiked(true);
                            }
                        } else if (uploadedVideo != null) {
                            like_num = 0;
                            uploadedVideo.setLike_by_me(String.valueOf(0));
                            if (like_num == 0) {

                                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                                likeButton.setLiked(false);
                            } else {
                                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                                likeButton.setLiked(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /**
     * Public pause hook for the hosting screen. It does nothing when isPlaying is already false,
     * so calling it twice is harmless.
     */
    public void onVideoPause() {
        if (isPlaying) {
            isPlaying = false;
            mVideoPlayer_1.pausePlayer();
            play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Starts playback whenever a child fragment attaches to this one. It dereferences the player,
     * which exists only after onCreateView has run init.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        mVideoPlayer_1.setPlayWhenReady(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops playback once the fragment leaves its activity, so a detached player does not keep
        // running.
        mVideoPlayer_1.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // handler is only read here and in no other place in this class, so this guard covers the
        // case where it was never set.
        if (handler != null)
            handler.removeCallbacks(runnable);

        try {
            // Stops the 100 ms progress loop. Without this, mUpdateTimeTask keeps reposting itself
            // on the main looper after the fragment is destroyed, for as long as the player field
            // is non-null.
            mHandler.removeCallbacks(mUpdateTimeTask);

        } catch (Exception e) {
        }
    }


    /**
     * Binds every view, wires the listeners, loads the video into the player and fills in the
     * texts and icons from whichever model is present. Order matters: the player must be found and
     * given a source before its duration is read for the progress bar.
     */
    private void init(View view) {
        // Each fragment builds its own ApiService from the shared RestApi client, and the three
        // network actions use it.
        apiService = RestApi.getClient().create(ApiService.class);


        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        myPreference = new MyPreference(getActivity());
        // The download dialog is created here but shown only when a download starts. It is set
        // non-cancelable so the user can't dismiss it while the file is being written.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Downloading video");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        user_name = view.findViewById(R.id.user_name);
        iv_like = view.findViewById(R.id.iv_like);


        layout = view.findViewById(R.id.layout);
        txt_total_view = view.findViewById(R.id.txt_total_view);

        progressBar = view.findViewById(R.id.progress_bar);
        image = view.findViewById(R.id.image);
        txt_download = view.findViewById(R.id.txt_download);
        ic_info = view.findViewById(R.id.ic_info);

        image.setVisibility(View.GONE);
        custom_progress = view.findViewById(R.id.custom_progress_new);

        likeButton = view.findViewById(R.id.heart_button);
        likeButton.setOnLikeListener(this);
        likeButton.setOnAnimationEndListener(this);
        mVideoPlayer_1 = view.findViewById(R.id.video_player_1);
        if (this.infodata != null) {
            if (this.infodata.getNickname().equalsIgnoreCase("")) {
                user_name.setVisibility(View.GONE);
            }
        } else {
            if (this.uploadedVideo != null) {
                this.uploadedVideo.getDisplay_name().equalsIgnoreCase("");
            }
        }
        // user_name ends up hidden here and again at the end of init, whatever the nickname checks
        // above found, even though the uploadedVideo branch below makes it visible in between.
        user_name.setVisibility(View.GONE);


        mVideoPlayer_1.setVisibility(View.VISIBLE);

        // REPEAT_MODE_ONE loops the single video. playWhenReady false keeps fragments that are
        // created off-screen, for example in a pager, from starting; onResume or playPlyerChange
        // starts playback later.
        if (this.infodata != null) {
            mVideoPlayer_1.setSource(this.infodata.getPath(), this.infodata.getThumnail());
            mVideoPlayer_1.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
            mVideoPlayer_1.setPlayWhenReady(false);
        } else {
            if (this.uploadedVideo != null) {
                mVideoPlayer_1.setSource(this.uploadedVideo.getPath(), this.uploadedVideo.getThumb_url());
                mVideoPlayer_1.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
                mVideoPlayer_1.setPlayWhenReady(false);
            }
        }


        // The duration and position read here may not be known yet, because the source was only
        // just set. mUpdateTimeTask, started by the next call, refreshes both every 100 ms.
        custom_progress.setMax((int) mVideoPlayer_1.getPlayer().getDuration());
        custom_progress.setProgress((int) mVideoPlayer_1.getPlayer().getCurrentPosition());
        updateProgressBar();

        play = view.findViewById(R.id.play);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading");
        user_profile = view.findViewById(R.id.user_profile);
        // The profile picture goes through Glide with ic_default as both placeholder and error
        // image. When neither model has a picture, the default resource is set directly.
        if (this.infodata != null && this.infodata.getUserImage() != null) {
            Glide.with(getActivity())
                    .load(this.infodata.getUserImage())
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(user_profile);
        } else if (this.uploadedVideo != null && this.uploadedVideo.getProfile_pic() != null) {
            Glide.with(getActivity())
                    .load(this.uploadedVideo.getProfile_pic())
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(user_profile);
        } else
            user_profile.setImageResource(R.drawable.ic_default);
        like = view.findViewById(R.id.like);
        share = view.findViewById(R.id.share);
        download = view.findViewById(R.id.download);
        // The download button stays hidden, although its click listener is still registered for
        // onClick.
        download.setVisibility(View.GONE);
        user_profile.setOnClickListener(this);
        like.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        song_name = view.findViewById(R.id.song_name);
        song_name.setVisibility(View.GONE);
        username = view.findViewById(R.id.username);
        videoName = view.findViewById(R.id.videoName);

        username.setShadowLayer(2, 1, 1, getContext().getResources().getColor(R.color.black));
        // The handle shows the feed item's unique id, or the uploader's display name for an
        // uploaded video, with "@" in front in both cases.
        if (this.infodata != null) {
            username.setText("@" + this.infodata.getUniqid());
        } else if (this.uploadedVideo != null) {
            username.setText("@" + this.uploadedVideo.getDisplay_name());
            user_name.setVisibility(View.VISIBLE);
        }

        videoName.setShadowLayer(2, 1, 1, getContext().getResources().getColor(R.color.black));
        if (this.infodata != null) {
            videoName.setText(this.infodata.getMusictitle());
        } else if (this.uploadedVideo != null) {
            videoName.setText("@" + this.uploadedVideo.getDisplay_name());
            videoName.setVisibility(View.VISIBLE);
        }

        spin_kit = view.findViewById(R.id.spin_kit);

        hashtag = view.findViewById(R.id.hashtag);
        hashtag.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));

        // Hashtags are shown only for feed items with a non-empty tag string. Uploaded videos
        // always hide this view.
        if (this.infodata == null || this.infodata.getHashtag() == null || this.infodata.getHashtag().equalsIgnoreCase("")) {
            hashtag.setVisibility(View.GONE);
        } else {
            hashtag.setVisibility(View.VISIBLE);
            String spannablestring = "";
            ArrayList<String> hashTaglist = new ArrayList<>();
            // Splitting on "#" gives an empty first entry when the string starts with "#". The
            // loop skips empty parts and puts "#" back on each one. Example: "#dance#fun" splits
            // into "", "dance" and "fun", which gives the list "#dance", "#fun" and the text
            // "#dance#fun".
            String arr[] = this.infodata.getHashtag().split("#");
            for (int a = 0; a < arr.length; a++) {
                if (arr[a] != null && !arr[a].equalsIgnoreCase("")) {
                    Log.e("spannableString", " pos " + a + " string" + arr[a]);
                    hashTaglist.add("#" + arr[a]);
                    spannablestring = spannablestring + "#" + arr[a];
                }
            }

            if (hashTaglist.size() != 0) {
                SpannableString ss = new SpannableString(spannablestring);
                // Text covered by the spans set so far, used as the start offset of the next span
                String spannedSoFar = "";
                for (int b = 0; b < hashTaglist.size(); b++) {
                    String clickString = hashTaglist.get(b);
                    // A per-iteration copy of b, needed because the anonymous ClickableSpan can
                    // only capture an effectively final local.
                    int tagIndex = b;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Commas are stripped before the tag is passed on. Example: the source
                            // "#a, #b" yields the tags "#a, " and "#b", and tapping the first
                            // opens HashTagListActivity with "#a " (the space remains).
                            String hashtag = hashTaglist.get(tagIndex).replace(",", "");
                            Intent intent = new Intent(getActivity(), HashTagListActivity.class);
                            intent.putExtra("Hashtag", hashtag);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(getActivity().getResources().getColor(R.color.white));
                        }
                    };

                    // Spans are laid end to end, because spannablestring is the list items joined
                    // in the same order. Example: with "#dance#fun", the first span covers 0 to 6
                    // and the second covers 6 to 10.
                    ss.setSpan(clickableSpan, spannedSoFar.length(), spannedSoFar.length() + clickString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannedSoFar = spannedSoFar + hashTaglist.get(b);
                }
                hashtag.setText(ss);
                // Without LinkMovementMethod the TextView would not pass touches to the
                // ClickableSpans, so the tags could not be tapped.
                hashtag.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }


        if (this.infodata != null) {
            // getLikeUnlike and getLike_by_me must hold an integer string such as "0" or "1".
            // parseInt throws on anything else, and init does not catch it.
            like_num = Integer.parseInt(this.infodata.getLikeUnlike());
            txt_total_view.setText(this.infodata.getTotal_views());
            txt_download.setText(this.infodata.getTotal_downloads());
        } else {
            if (this.uploadedVideo != null) {
                like_num = Integer.parseInt(this.uploadedVideo.getLike_by_me());
                txt_total_view.setText(this.uploadedVideo.getVideo_total_views());
                txt_download.setText(this.uploadedVideo.getVideo_total_downloads());
            }
        }

        // Liked uses ic_like_fill here and in the iv_like click handler, while the RxBus handlers
        // use heart_on for the liked state.
        if (like_num == 0) {
            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
            likeButton.setLiked(false);
        } else {
            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like_fill));
            likeButton.setLiked(true);
        }


        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myPreference.isLoggedIn() is the login gate for liking; when it is false,
                // only a toast is shown.
                if (myPreference.isLoggedIn()) {
                    // The icon is changed before the request is sent, based on the current
                    // like_num. Action 1 asks to like and action 2 asks to unlike, and setLikeApi
                    // sets like_num itself once a response arrives.
                    if (Utility.isNetworkConnected(getContext())) {
                        if (like_num == 0) {
                            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like_fill));
                            setLikeApi(1);
                        } else {
                            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
                            setLikeApi(2);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please login", Toast.LENGTH_SHORT).show();

                }
            }
        });

        ic_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the options dialog opens, so the video does not keep
                // playing behind it.
                if (isPlaying) {
                    isPlaying = false;
                    mVideoPlayer_1.pausePlayer();
                    play.setVisibility(View.VISIBLE);
                }
                openDialog();
            }
        });
        if (this.uploadedVideo != null) {
            // Uploaded videos hide the profile avatar, so the user_profile click path is reachable
            // only for feed items.
            user_profile.setVisibility(View.GONE);

        }
        user_name.setVisibility(View.GONE);

    }

    private void updateProgressBar() {
        // The first tick runs after 100 ms. From then on mUpdateTimeTask reschedules itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    // Handler to update the playback progress bar
    Handler mHandler = new Handler();
    /**
     * Copies the player's duration and position into custom_progress every 100 ms. An exception
     * thrown before postDelayed is reached stops the loop for good, because only a successful tick
     * schedules the next one.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mVideoPlayer_1 != null) {

                    custom_progress.setMax((int) mVideoPlayer_1.getPlayer()
                            .getDuration());
                    custom_progress
                            .setProgress((int) mVideoPlayer_1.getPlayer()
                                    .getCurrentPosition());

                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Keeps the like icon in step when any fragment posts UpdateHomeVideoEvent, this one included,
     * since setLikeApi posts it after its own success. Only a fragment whose video matches the
     * event's id and URL applies the event's like_num; all others ignore it.
     */
    private void updateVideoEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(UpdateHomeVideoEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<UpdateHomeVideoEvent>() {
                    @Override
                    public void call(UpdateHomeVideoEvent event) {
                        UploaData uploaData = event.getUploaData();
                        try {

                            if (infodata != null) {
                                // For feed items the event's auto id is compared with getVideo_id
                                // and its URL with getPath, both ignoring case. setLikeApi fills
                                // the event's UploaData from exactly those two getters, so a match
                                // is found.
                                if (uploaData.getVideo_auto_id().equalsIgnoreCase(infodata.getVideo_id()) && uploaData.getVideo_url().equalsIgnoreCase(infodata.getPath())) {
                                    like_num = event.getLike_num();
                                    infodata.setLikeUnlike(String.valueOf(event.getLike_num()));
                                    if (like_num == 0) {
                                        iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                                        likeButton.setLiked(false);
                                    } else {
                                        iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                                        likeButton.setLiked(true);
                                    }
                                }
                            } else if (uploadedVideo != null) {
                                // For uploads both the auto id and the URL must match before
                                // like_num and the icon are updated.
                                if (uploaData.getVideo_auto_id().equalsIgnoreCase(uploadedVideo.getVideo_auto_id())) {
                                    if (uploaData.getVideo_url().equalsIgnoreCase(uploadedVideo.getPath())) {
                                        like_num = event.getLike_num();
                                        uploadedVideo.setLike_by_me(String.valueOf(event.getLike_num()));
                                        if (like_num == 0) {

                                            iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                                            likeButton.setLiked(false);
                                        } else {
                                            iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                                            likeButton.setLiked(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /**
     * Options sheet for the shown video. Both options dismiss the sheet before acting: block calls
     * setBlock directly and report opens dialogReportVideo. Tapping outside or the close icon just
     * dismisses it.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(activity, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_select_option);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout txt_report_video = dialog.findViewById(R.id.txt_report_video);
        LinearLayout txt_block_video = dialog.findViewById(R.id.txt_block_video);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_block_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setBlock();
            }
        });

        txt_report_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogReportVideo();
            }
        });
        dialog.show();
    }

    private void dialogReportVideo() {
        // The report dialog can't be cancelled by touch or back, so it closes only through the
        // close icon or a valid submit.
        final Dialog dialog = new Dialog(activity, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_report_video);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        EditText edt_report_text = dialog.findViewById(R.id.edt_report_text);
        TextView txt_report = dialog.findViewById(R.id.txt_report);

        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text such as "   " is rejected by the trimmed-length check, and
                // the dialog stays open with a toast.
                if (edt_report_text.getText().toString().isEmpty() || edt_report_text.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Enter the report text", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    setReportVideo(edt_report_text.getText().toString());
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs a network connection and a CryptLib instance. It sends user_id, user_token,
     * video_auto_id and reporting_text as encrypted JSON to getReportVideo. When neither model is
     * set, video_auto_id is left out of the JSON.
     */
    private void setReportVideo(String text) {
        if (Utility.isNetworkConnected(getContext())) {

            if (cryptLib != null) {
                JSONObject jsonObject = new JSONObject();
                String jsonData = null;
                try {
                    jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                    jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                    if (infodata != null) {
                        jsonObject.put("video_auto_id", infodata.getVideo_id());
                    } else if (uploadedVideo != null) {
                        jsonObject.put("video_auto_id", uploadedVideo.getVideo_auto_id());
                    }
                    jsonObject.put("reporting_text", text);
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData != null) {
                    String encryptData = null;
                    try {
                        // The payload is encrypted with a random IV under a fixed key string. If
                        // encryption throws, encryptData stays null and only a "fail" toast is
                        // shown.
                        encryptData = cryptLib.encryptPlainTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encryptData != null) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encryptData);
                        apiService.getReportVideo(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit leaves body() null for a non-2xx response, so that case
                                // is routed into onFailure with the HTTP code as the message.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }

                                String cipherText = null;
                                try {
                                    // ResponseBody.string() reads and consumes the stream, so the
                                    // cipher text must be captured by this first read.
                                    cipherText = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (cipherText != null) {
                                    try {
                                        // The reply is decrypted with the same key. It must be
                                        // JSON with "msg" and "status_code"; a missing key throws,
                                        // which is caught and only logged, so the user sees no
                                        // toast.
                                        String data = cryptLib.decryptCipherTextWithRandomIV(cipherText, "YOUR_ENCRYPTION_KEY");
                                        Log.e("block", "data:" + data);
                                        JSONObject responseObject = new JSONObject(data);
                                        String msg = responseObject.getString("msg");
                                        int status_code = responseObject.getInt("status_code");
                                        if (status_code == 1) {
                                            Toast.makeText(getContext(), "Report video successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "Fail", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());

                                Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * num is the action: 1 likes and 2 unlikes. share, ic_info, likeButton and user_profile are
     * disabled while the request is in flight, and are enabled again at the end of a decoded reply
     * or in onFailure. Nothing is sent when cryptLib is null.
     */
    private void setLikeApi(int num) {
        if (cryptLib != null) {
            share.setEnabled(false);
            share.setClickable(false);
            ic_info.setEnabled(false);
            ic_info.setClickable(false);
            likeButton.setEnabled(false);
            likeButton.setClickable(false);
            user_profile.setEnabled(false);
            user_profile.setClickable(false);
            JSONObject jsonObject = new JSONObject();
            String jsonData = null;
            try {
                jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                if (infodata != null) {
                    jsonObject.put("video_auto_id", infodata.getVideo_id());
                } else if (uploadedVideo != null) {
                    jsonObject.put("video_auto_id", uploadedVideo.getVideo_auto_id());
                }
                jsonObject.put("action", String.valueOf(num));
                jsonData = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonData != null) {
                String encryptData = null;
                try {
                    encryptData = cryptLib.encryptPlainTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (encryptData != null) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encryptData);
                    apiService.getLikeDislikeVideo(requestBody).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.body() == null) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            String cipherText = null;
                            try {
                                cipherText = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // like_num is taken from the requested action before the status is
                                // checked: action 1 gives 1 and action 2 gives 0.
                                if (num == 1) {
                                    like_num = 1;
                                } else {
                                    like_num = 0;
                                }
                                Log.e("onResponse", "body string: " + response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (cipherText != null) {
                                try {
                                    String data = cryptLib.decryptCipherTextWithRandomIV(cipherText, "YOUR_ENCRYPTION_KEY");
                                    Log.e("", "data:" + data);
                                    JSONObject responseObject = new JSONObject(data);
                                    String msg = responseObject.getString("msg");
                                    int status_code = responseObject.getInt("status_code");
                                    // status_code 1 means the server applied the change.
                                    // DownloadFragment.isUpdateLike is raised, and for a feed item
                                    // the change is spread to the model, the shared Constant lists
                                    // and both RxBus events.
                                    if (status_code == 1) {
                                        DownloadFragment.isUpdateLike = true;
                                        if (infodata != null) {
                                            infodata.setLikeUnlike(String.valueOf(like_num));
                                            Log.e("Like:", "currentPos: " + currentPos);

                                            RxBus.getInstance().post(new UpdateEvent(currentPos, like_num));

                                            // The event's UploaData takes getVideo_id as its auto
                                            // id and getPath as its URL, because updateVideoEvent
                                            // in other instances matches on exactly those two
                                            // values.
                                            UploaData uploaData = new UploaData();
                                            uploaData.setVideo_auto_id(infodata.getVideo_id());
                                            uploaData.setPath(infodata.getPath());
                                            uploaData.setVideo_url(infodata.getPath());

                                            // Copies the id and path into the auto-id and URL
                                            // fields of the feed item itself, so that code reading
                                            // those fields from the Constant lists finds them
                                            // filled.
                                            infodata.setVideo_auto_id(infodata.getVideo_id());
                                            infodata.setPath(infodata.getPath());
                                            infodata.setVideo_url(infodata.getPath());

                                            // Makes both thumbnail fields agree. A non-empty
                                            // thumb_url wins; otherwise a non-empty thumnail is
                                            // copied into thumb_url.
                                            if (!TextUtils.isEmpty(infodata.getThumb_url())) {
                                                infodata.setThumnail(infodata.getThumb_url());
                                            } else if (!TextUtils.isEmpty(infodata.getThumnail())) {
                                                infodata.setThumb_url(infodata.getThumnail());
                                            }

                                            // On unlike, the item is added to dislikeVideoData and
                                            // the first likeVideoData entry with the same path
                                            // (ignoring case) is removed. Example: if
                                            // likeVideoData holds paths A, B, A and this video is
                                            // A, only the first A goes. On like, the item is added
                                            // to likeVideoData without a duplicate check.
                                            if (num != 1) {
                                                Constant.dislikeVideoData.add(infodata);

                                                for (int a = 0; a < Constant.likeVideoData.size(); a++) {
                                                    if (Constant.likeVideoData.get(a).getPath().equalsIgnoreCase(infodata.getPath())) {
                                                        Constant.likeVideoData.remove(a);
                                                        break;
                                                    }
                                                }

                                            } else {
                                                Constant.likeVideoData.add(infodata);
                                            }
                                            // Posted after the lists are updated, so subscribers
                                            // that react to it see the new list contents.
                                            RxBus.getInstance().post(new UpdateHomeVideoEvent(uploaData, like_num));

                                        } else {
                                            // For an uploaded video only the local field is
                                            // updated. No event is posted and the Constant lists
                                            // are left unchanged.
                                            if (uploadedVideo != null) {
                                                uploadedVideo.setLike_by_me(String.valueOf(like_num));
                                            }
                                        }
                                    } else {
                                        // Any status other than 1 shows the not-liked icon and
                                        // button state, whichever action was requested.
                                        iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
                                        likeButton.setLiked(false);
                                    }
                                    share.setEnabled(true);
                                    share.setClickable(true);
                                    ic_info.setEnabled(true);
                                    ic_info.setClickable(true);
                                    likeButton.setEnabled(true);
                                    likeButton.setClickable(true);
                                    user_profile.setEnabled(true);
                                    user_profile.setClickable(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A network or HTTP failure enables the controls again after a "fail"
                            // toast. like_num keeps the value it had before the tap.
                            Log.e("onFailure", "" + t.getMessage());
                            Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                            share.setEnabled(true);
                            share.setClickable(true);

                            ic_info.setEnabled(true);
                            ic_info.setClickable(true);
                            likeButton.setEnabled(true);
                            likeButton.setClickable(true);
                            user_profile.setEnabled(true);
                            user_profile.setClickable(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // Only hiding is handled: leaving the visible page pauses playback. Becoming visible again
        // does not start it, which is left to onResume or playPlyerChange.
        if (!isVisibleToUser) {
            if (isPlaying) {
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
                mVideoPlayer_1.pausePlayer();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the user profile with the feed item as the "list" extra and request code 101.
            // The static flags set here are reset in onActivityResult.
            case R.id.user_profile:
                nextfrag = true;
                MainActivity.frag = true;

                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("list", infodata);
                startActivityForResult(intent, 101);
                break;
            case R.id.share:
                // When permission is missing, isStoragePermissionGranted fires a request and
                // returns false, and onRequestPermissionsResult calls shareFile once it is
                // granted.
                if (isStoragePermissionGranted()) {
                    shareFile();
                }


                break;
            case R.id.download:
                if (infodata != null && infodata.getPath() != null) {
                    // Built the same way as DownloadFile's folder plus savedName, so the existence
                    // check looks at the exact path a download would write.
                    String filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + savedName(this.infodata.getMusictitle());
                    boolean isfileexist = new File(filePath).exists();
                    if (!isfileexist) {
                        try {
                            if (dialog != null) {
                                dialog.setMax(100);
                                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                dialog.show();
                            }
                            // DownloadFile resolves redirects (getFinalURL) off the main thread
                            // before the download starts.
                            String url = this.infodata.getPath();
                            new DownloadFile().execute(url, this.infodata.getMusictitle());
                            StorageDownloadFragement.isUpdateDownload = true;

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getContext(), "File already download", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (uploadedVideo != null) {
                        if (uploadedVideo.getPath() != null) {

                            String filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + savedName(this.uploadedVideo.getVideo_title());
                            boolean isfileexist = new File(filePath).exists();
                            if (!isfileexist) {
                                try {
                                    String url = uploadedVideo.getPath();
                                    new DownloadFile().execute(url, uploadedVideo.getVideo_title());
                                    StorageDownloadFragement.isUpdateDownload = true;

                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), "File already download", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 1 when it is not granted. Both branches
     * issue the same request; the loop runs its body once.
     */
    private void Get_CameraAndStorage_Permission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read Storage");
        }

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
                }
                return;
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is missing and no rationale is to be shown, and true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result whose first entry is a grant triggers shareFile. The request code and the
        // permission name are not checked.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareFile();
        }
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist from API 23; below that, the install-time grant is taken as
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int result = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (result == PackageManager.PERMISSION_GRANTED) {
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
     * Shares the video file, downloading it first when it isn't already in the app folder. shareAfterDownload
     * tells DownloadFile.onPostExecute to open the share sheet after the download. Controls stay
     * disabled until the existing file has been shared or onPostExecute runs.
     */
    private void shareFile() {
        share.setEnabled(false);
        share.setClickable(false);

        ic_info.setEnabled(false);
        ic_info.setClickable(false);
        likeButton.setEnabled(false);
        likeButton.setClickable(false);
        user_profile.setEnabled(false);
        user_profile.setClickable(false);
        shareAfterDownload = true;
        if (infodata != null && infodata.getPath() != null) {
            String filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + savedName(this.infodata.getMusictitle());
            // The app-folder check keeps a title that resolves outside the folder, such as one
            // containing "../", from counting as an existing file. Such a title falls through to
            // DownloadFile, which rejects it with the same check.
            boolean isfileexist = new File(filePath).exists() && isInAppFolder(filePath);
            if (!isfileexist) {
                try {
                    if (isPlaying) {
                        isPlaying = false;
                        mVideoPlayer_1.pausePlayer();
                        play.setVisibility(View.VISIBLE);
                    }
                    if (dialog != null) {
                        dialog.setMax(100);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.show();
                    }
                    String url = this.infodata.getPath();
                    new DownloadFile().execute(url, this.infodata.getMusictitle());
                    StorageDownloadFragement.isUpdateDownload = true;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                // The file already exists, so it is shared at once and the controls are enabled
                // again right away, since no download will do it.
                file = new File(filePath);
                shareMultiplePhotos();
                share.setEnabled(true);
                share.setClickable(true);
                ic_info.setEnabled(true);
                ic_info.setClickable(true);
                likeButton.setEnabled(true);
                likeButton.setClickable(true);
                user_profile.setEnabled(true);
                user_profile.setClickable(true);
            }
        } else {
            if (uploadedVideo != null) {
                if (uploadedVideo.getPath() != null) {
                    String filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + savedName(this.uploadedVideo.getVideo_title());
                    boolean isfileexist = new File(filePath).exists() && isInAppFolder(filePath);
                    if (!isfileexist) {
                        try {
                            if (isPlaying) {
                                isPlaying = false;
                                mVideoPlayer_1.pausePlayer();
                                play.setVisibility(View.VISIBLE);
                            }
                            if (dialog != null) {
                                dialog.setMax(100);
                                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                dialog.show();
                            }
                            String url = uploadedVideo.getPath();
                            new DownloadFile().execute(url, uploadedVideo.getVideo_title());
                            StorageDownloadFragement.isUpdateDownload = true;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        file = new File(filePath);
                        shareMultiplePhotos();
                        share.setEnabled(true);
                        share.setClickable(true);
                        ic_info.setEnabled(true);
                        ic_info.setClickable(true);
                        likeButton.setEnabled(true);
                        likeButton.setClickable(true);
                        user_profile.setEnabled(true);
                        user_profile.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." parts and symbolic links are resolved first. The
     * separator after the base keeps a sibling folder whose name merely starts with the app
     * folder's name from matching. An IOException during resolution counts as outside.
     */
    private boolean isInAppFolder(String path) {
        try {
            File base = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            // Example: with base B, "B/a.mp4" matches, "B/../a.mp4" resolves to B's parent and
            // does not match, and "BX/a.mp4" fails because the prefix is B followed by the
            // separator.
            return new File(path).getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Toggles between playing and paused, based on isPlaying.
     */
    public void pausePlyer() {
        if (isPlaying) {
            isPlaying = false;
            mVideoPlayer_1.pausePlayer();
            play.setVisibility(View.VISIBLE);
        } else {
            isPlaying = true;
            play.setVisibility(View.GONE);
            mVideoPlayer_1.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses whatever isPlaying says, for callers that need the player stopped.
     */
    public void pausePlyerChange() {
        isPlaying = false;
        mVideoPlayer_1.pausePlayer();
        play.setVisibility(View.VISIBLE);
    }

    /**
     * Starts playback only when this fragment thinks it is paused, so repeated calls do not
     * restart anything.
     */
    public void playPlyerChange() {
        if (!isPlaying) {
            isPlaying = true;
            play.setVisibility(View.GONE);
            mVideoPlayer_1.setPlayWhenReady(true);
        }
    }

    /**
     * Same request flow as setReportVideo, sent to getBlockVideo with only user_id, user_token and
     * video_auto_id. Success sets the static blockVideo flag before the toast.
     */
    private void setBlock() {
        if (Utility.isNetworkConnected(getContext())) {

            if (cryptLib != null) {
                JSONObject jsonObject = new JSONObject();
                String jsonData = null;
                try {
                    jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                    jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                    if (infodata != null) {
                        jsonObject.put("video_auto_id", infodata.getVideo_id());
                    } else if (uploadedVideo != null) {
                        jsonObject.put("video_auto_id", uploadedVideo.getVideo_auto_id());
                    }
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData != null) {
                    String encryptData = null;
                    try {
                        encryptData = cryptLib.encryptPlainTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encryptData != null) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encryptData);
                        apiService.getBlockVideo(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }

                                String cipherText = null;
                                try {
                                    cipherText = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (cipherText != null) {
                                    try {
                                        String data = cryptLib.decryptCipherTextWithRandomIV(cipherText, "YOUR_ENCRYPTION_KEY");
                                        Log.e("block", "data:" + data);
                                        JSONObject responseObject = new JSONObject(data);
                                        String msg = responseObject.getString("msg");
                                        int status_code = responseObject.getInt("status_code");
                                        if (status_code == 1) {
                                            blockVideo = true;
                                            Toast.makeText(getContext(), "Block video successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "Fail", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());

                                Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Sends file as a single video stream through ACTION_SEND in a chooser. The URI comes from
     * FileProvider under the package name plus ".provider", and the read-grant flag lets the
     * chosen app open it. file must already be set.
     */
    public void shareMultiplePhotos() {
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("video/*");
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        waIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        waIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file));
        startActivity(Intent.createChooser(waIntent, "Select"));



    }

    /**
     * Called when the LikeButton turns on. The action comes from like_num, not from the button: 0
     * sends a like and anything else an unlike. A logged-out user gets the button reset and is
     * sent to LoginNewActivity.
     */
    @Override
    public void liked(LikeButton likeButton) {
        if (myPreference.isLoggedIn()) {
            if (Utility.isNetworkConnected(getActivity())) {
                if (like_num == 0) {
                    setLikeApi(1);
                } else {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                    setLikeApi(2);
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            likeButton.setLiked(false);
            Intent in = new Intent(getActivity(), LoginNewActivity.class);
            startActivity(in);
        }
    }

    /**
     * Same body as liked, so whichever way the button toggles, the request follows like_num, and
     * the server state decides what is sent.
     */
    @Override
    public void unLiked(LikeButton likeButton) {
        if (myPreference.isLoggedIn()) {
            if (Utility.isNetworkConnected(getActivity())) {
                if (like_num == 0) {
                    setLikeApi(1);
                } else {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                    setLikeApi(2);
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            likeButton.setLiked(false);
            Intent in = new Intent(getActivity(), LoginNewActivity.class);
            startActivity(in);
        }

    }

    @Override
    public void onAnimationEnd(LikeButton likeButton) {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any pause of the host pauses the video and shows the overlay. The try covers calls
            // made before init has assigned the player.
            mVideoPlayer_1.pausePlayer();
            isPlaying = false;
            play.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onpause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Videos unliked elsewhere are queued in pendingDislikeVideoData. A matching entry is applied
        // here as "0" (not liked) and taken off the queue. The video's own id is compared first, and the auto
        // id only when the id is empty.
        if (infodata != null && Constant.pendingDislikeVideoData.size() != 0) {
            for (DownloadData data : Constant.pendingDislikeVideoData) {
                if (!TextUtils.isEmpty(infodata.getVideo_id())) {
                    if (data.getVideo_auto_id().equalsIgnoreCase(infodata.getVideo_id())) {
                        infodata.setLikeUnlike("0");
                        // The loop breaks right after remove, which is needed because removing
                        // from a list while a for-each goes on iterating it throws
                        // ConcurrentModificationException.
                        Constant.pendingDislikeVideoData.remove(data);
                        break;
                    }
                } else if (!TextUtils.isEmpty(infodata.getVideo_auto_id())) {
                    if (data.getVideo_auto_id().equalsIgnoreCase(infodata.getVideo_auto_id())) {
                        infodata.setLikeUnlike("0");
                        Constant.pendingDislikeVideoData.remove(data);
                        break;
                    }
                }
            }
        }

        // Checked in order, and the first true flag wins. Each flagged case keeps the video
        // paused, and only isSignUp is cleared here. The others stay set until their own screens
        // clear them, so playback resumes only when no flag is set.
        if (LoginActivity.isSignUp) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginActivity.isSignUp = false;
        } else if (VideoListActivity.isSelectVideo) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (HomeActivity.isThirdPartyLogin) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (HomeActivity.isLoginDialogOpen) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ProfileFragment.isOpenProfile) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ProfileFragment.isOpenSetting) {
            try {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mVideoPlayer_1 != null) {
                // This is the only path in onResume that starts playback.
                mVideoPlayer_1.setPlayWhenReady(true);
                isPlaying = true;
                play.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the user profile request, code 101, is handled. It shows the image view and clears
        // both profile-open flags.
        if (requestCode == 101) {
            image.setVisibility(View.VISIBLE);
            MainActivity.frag = false;
            nextfrag = false;
        }
    }


    /**
     * Downloads f_url[0] into the app folder under the title f_url[1], registers it with
     * MediaStore, and shares it afterwards when shareAfterDownload is set. It returns a message string, which
     * is "Something went wrong" on any failure, including a name that resolves outside the folder.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * fileName and folder are set in doInBackground. isDownloaded is not read in this class.
         */
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The download button path shows the dialog only for feed items, so for uploaded
            // videos this call is what shows it.
            if (dialog != null && !dialog.isShowing())

                dialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            Log.d(TAG, "doInBackground: " + f_url[0]);
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // getFinalURL follows 301 and 302 redirects here, off the main thread, because it
                // opens network connections.
                URL url = new URL(getFinalURL(f_url[0]));


                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);


                // The same savedName mapping as the existence checks in onClick and shareFile, so
                // a later check finds this file.
                fileName = savedName(f_url[1]);

                folder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
                //creating new folder to store videos
                File directory = new File(folder);
                // mkdir creates only the last level, which is enough because the parent is the
                // external storage root.
                if (!directory.exists()) {
                    directory.mkdir();
                }

                // The containment check runs before any output is opened. A name that resolves
                // outside the folder closes the input and returns the failure message without
                // writing anything.
                if (!isInAppFolder(folder + fileName)) {
                    input.close();
                    return "Something went wrong";
                }
                Log.d(TAG, "doInBackground: " + folder + fileName);
                // Output stream to write file
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;
                // Progress is a whole percent of the announced length. Example: 1,250,000 of
                // 5,000,000 bytes publishes "25". getContentLength returns -1 when the length is
                // not announced, and a length of 0 makes the division throw, which ends in the
                // catch below.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d(TAG, "Progress: " + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Streams are closed here on success; the catch closes them on failure.
                input.close();
                // Stored in the fragment so shareMultiplePhotos, called from onPostExecute, can
                // hand this file to the chooser.
                file = new File(folder + fileName);
                Log.d(TAG, "doInBackground: " + file);

                // Posted to the view because doInBackground runs off the main thread, where views
                // must not be touched.
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
                // Registers the file with MediaStore by title, MIME type and absolute path, so
                // gallery apps can list it.
                ContentValues values = new ContentValues(3);

                values.put(MediaStore.Video.Media.TITLE, fileName);

                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());

                getActivity().getContentResolver().insert(

                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // Any failure closes whichever streams were opened, ignoring errors while closing,
                // and returns the generic failure message.
                Log.e("Error: ", "" + e.getMessage());
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                return "Something went wrong";
            }
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            getActivity().runOnUiThread(() -> {
                // The dialog maximum is 100, so the published percent maps directly onto it.
                if (dialog != null) {
                    dialog.setProgress(Integer.parseInt(progress[0]));
                }
            });
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the main thread after either outcome. It dismisses the dialog and enables
            // the controls that shareFile disabled, then broadcasts a media scan of the whole
            // external storage root.
            HomeActivity.onactivity = true;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            share.setEnabled(true);
            share.setClickable(true);

            ic_info.setEnabled(true);
            ic_info.setClickable(true);
            likeButton.setEnabled(true);
            likeButton.setClickable(true);
            user_profile.setEnabled(true);
            user_profile.setClickable(true);

            try {
                // Broadcast it to the system so the media scanner picks it up
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // The scan request names the storage root, not the downloaded file, so a
                    // scanner may go over the whole tree.
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = Environment.getExternalStorageDirectory();
                    Uri contentUri = Uri.parse("file://" + f);
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);

                } else {
                    getActivity().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://" + Environment.getExternalStorageDirectory())));
                    // The result message is logged only on this pre-KitKat branch; the other
                    // branch does not use it.
                    Log.d(TAG, "onPostExecute: " + message);

                }
                // shareAfterDownload is set by shareFile and is not cleared here.
                if (shareAfterDownload == true) {
                    shareMultiplePhotos();
                }
            } catch (Exception e) {
                // An exception during the broadcast or share only hides progressBar; nothing else
                // is shown to the user.
                progressBar.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The name DownloadFile saves a video under: "原聲" in the title becomes "original sound", and
     * ".mp4" is added only when missing ("clip" is saved as "clip.mp4", "clip.mp4" stays as it is).
     */
    static String savedName(String title) {
        String name = title.replace("原聲", "original sound");
        return name.endsWith(".mp4") ? name : name + ".mp4";
    }

    /**
     * Resolves redirects by hand: with automatic following turned off, each 301 or 302 leads to a
     * recursive call on its Location header. Example: A answers 302 to B and B answers 200, so B
     * is returned. Other codes return the URL as given, and HttpURLConnection.getInputStream
     * throws IOException for a 4xx or 5xx reply.
     */
    public static String getFinalURL(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url)
                .openConnection();
        con.setInstanceFollowRedirects(false);
        con.connect();
        con.getInputStream();

        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = con.getHeaderField("Location");
            return getFinalURL(redirectUrl);
        }
        return url;
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Required by MainActivity.DataUpdateListener; this fragment does nothing when notified.
     */
    @Override
    public void onDataUpdate() {

    }

}
