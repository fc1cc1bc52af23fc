/*
 * Shows one video in a looping player with like, share, download, report and block controls,
 * driven by either a DownloadData or an UploaData chosen through the constructor flag
 * downloadvalue. init wires the views for the chosen model, starts a Handler task that redraws the
 * progress bar every 100 ms, and turns the hashtag text into clickable spans. Share and download
 * both lead to the DownloadFile task, which resolves redirects, writes the video under external
 * storage, registers it with MediaStore and can then hand it to a share chooser through
 * FileProvider. Like, report and block requests build a JSON object, encrypt it with CryptLib and
 * post it through Retrofit, then decrypt the reply and check status_code. Like results go out on
 * RxBus, and the fragment also listens for UpdateHomeVideoEvent so that its like icon stays in
 * step with other screens.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.google.android.exoplayer2.ExoPlayer;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;
import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagListActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginNewActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.UserProfileActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateHomeVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateUserVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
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

import static android.content.ContentValues.TAG;

/**
 * The fragment is the click listener for its own views and the like and animation listener for the
 * LikeButton, so every callback below runs on the main thread with the fields set up by init.
 */
public class OfflineFragment extends Fragment implements View.OnClickListener, OnLikeListener, OnAnimationEndListener {
    ApiService apiService;
    ProgressBar custom_progress;
    ImageView image, ic_info, iv_like;
    AndExoPlayerView mVideoPlayer_1;
    LikeButton likeButton;
    TextView txt_download, txt_total_view;
    private ImageView share, user_profile, like, play;
    private TextView username, videoName;
    private RelativeLayout layout;
    /**
     * Starts as an empty object so that the upload branch of init always has a model to read, even
     * when the no-argument constructor is used.
     */
    private UploaData uploaData = new UploaData();
    private DownloadData downloadData = new DownloadData();
    /**
     * Set by shareFile and read in onPostExecute to decide whether a finished download is passed
     * straight to the share chooser.
     */
    private boolean shareAfterDownload = false;
    /**
     * Picks which model drives the screen: true reads downloadData, false reads uploaData. Only
     * the three-argument constructor sets it to true.
     */
    boolean downloadvalue = false;
    /**
     * Tracks whether the player is meant to be running. pausePlyer, onPause and onResume change
     * it, and so do the info, share and like paths before they pause playback.
     */
    private boolean isPlaying = true;
    /**
     * Like state of the current video: 0 means not liked and any other value means liked. It is
     * set from the model in init, from RxBus events, and from a successful server reply in
     * setLikeApi.
     */
    int like_num = 0;
    /**
     * Stays null if the CryptLib constructor throws in init, and each network method checks for
     * that and does nothing.
     */
    CryptLib cryptLib = null;
    /**
     * Created when the fragment object is constructed, so the progress task it runs posts to that
     * thread's looper.
     */
    Handler mHandler = new Handler();
    private String url;
    private int mNum, mColor;
    private SpinKitView spin_kit;
    private static final String URl = "url";
    private static final String MY_NUM_KEY = "num";
    private static final String MY_COLOR_KEY = "color";
    private NumberProgressBar progressBar;
    private TextView currpt;
    private LinearLayout download, like_layout;
    private ProgressDialog progressDialog;
    /**
     * The horizontal 0-100 dialog shown while DownloadFile runs. It is not cancellable, so the
     * user waits until onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * The file handed to shareMultiplePhotos. shareFile sets it when the video already exists on
     * disk, and DownloadFile sets it after writing a new copy.
     */
    private File file;
    private String thumbnail;
    private TextView song_name, hashtag;
    private String path;
    private MyPreference myPreference;
    private String title;
    /**
     * The caller's list position for this video. It is carried in UpdateProfileVideoEvent and
     * recorded in DownloadFragment's unlike positions after a like request.
     */
    int mPosition;
    private String imgPath;

    /**
     * Leaves downloadvalue false, so init takes the upload branch with the default uploaData.
     */
    public OfflineFragment() {

    }

    /**
     * Download mode: the screen reads downloadData, and init shows the like layout, profile image
     * and hashtags from it.
     */
    public OfflineFragment(DownloadData downloadData, boolean downloadvalue, int mPosition) {
        this.downloadData = downloadData;
        this.downloadvalue = downloadvalue;
        this.mPosition = mPosition;
    }

    /**
     * Upload mode: downloadvalue keeps its default of false, so every branch reads uploaData.
     */
    public OfflineFragment(UploaData uploaData, int mPosition) {
        this.uploaData = uploaData;
        this.mPosition = mPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The RxBus subscription is made here rather than in onCreateView, so it exists before the
        // views do. Its handler dereferences iv_like and likeButton, which init assigns later.
        super.onCreate(savedInstanceState);
        updateVideoEvent();
    }

    /**
     * Listens for UpdateHomeVideoEvent on the main thread and copies the event's like count into
     * this screen when the event names the same video. distinctUntilChanged drops an event equal
     * to the one just before it, so a repeated identical post is handled only once.
     */
    private void updateVideoEvent() {
        Subscription subscription = RxBus.getInstance()
                .toObservable(UpdateHomeVideoEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<UpdateHomeVideoEvent>() {
                               @Override
                               public void call(UpdateHomeVideoEvent updateHomeVideoEvent) {

                                   // This local shadows the field of the same name, which is why
                                   // the field is reached as OfflineFragment.this.uploaData
                                   // further down.
                                   UploaData uploaData = updateHomeVideoEvent.getUploaData();

                                   if (downloadvalue) {
                                           // A match needs both the auto id and the event's
                                           // video_url equal, case-insensitively, to the model's
                                           // path. setLikeApi builds its events with video_url
                                           // copied from the path, so an event it posted matches
                                           // here. For example, an event with id 42 and url
                                           // v/a.mp4 matches a model with id 42 and path V/A.MP4.
                                           if (downloadData != null && uploaData.getVideo_auto_id().equalsIgnoreCase(downloadData.getVideo_auto_id()) &&
                                                   uploaData.getVideo_url().equalsIgnoreCase(downloadData.getPath())) {
                                               like_num = updateHomeVideoEvent.getLike_num();
                                               // Stored back as a string so that the model holds
                                               // the same form init parses with Integer.parseInt.
                                               downloadData.setLike_by_me(String.valueOf(updateHomeVideoEvent.getLike_num()));

                                               // A count of 0 shows the empty heart and clears the
                                               // LikeButton, and any other count shows the filled
                                               // heart.
                                               if (like_num == 0) {
                                                   iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                                                   likeButton.setLiked(false);
                                               } else {
                                                   iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                                                   likeButton.setLiked(true);
                                               }
                                           }

                                   } else {
                                       // Upload mode applies the same id and url-against-path
                                       // test, this time against the uploaData field.
                                       if (OfflineFragment.this.uploaData != null && uploaData.getVideo_auto_id().equalsIgnoreCase(OfflineFragment.this.uploaData.getVideo_auto_id()) &&
                                               uploaData.getVideo_url().equalsIgnoreCase(OfflineFragment.this.uploaData.getPath())) {
                                           like_num = updateHomeVideoEvent.getLike_num();
                                           OfflineFragment.this.uploaData.setLike_by_me(String.valueOf(updateHomeVideoEvent.getLike_num()));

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
                           },

                        e -> {

                        });

        // Hands the subscription to RxBus under this fragment.
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /**
     * Toggles playback. Pausing shows the play overlay, and resuming hides it and restarts through
     * setPlayWhenReady(true).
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates fragment_one, and init binds every view the other methods use, so none of them
        // can run before this.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        init(view);
        return view;

    }

    /**
     * Binds the views, hides the optional ones, builds the download dialog and API client, and
     * then fills the screen from whichever model downloadvalue selects. When downloadvalue is
     * false and uploaData has no video url, the optional views stay hidden and no click handlers
     * are set on iv_like or ic_info.
     */
    private void init(View view) {
        play = view.findViewById(R.id.play);
        layout = view.findViewById(R.id.main_layout);
        like_layout = view.findViewById(R.id.like_layout);
        // Hidden until a branch below finds data to show.
        like_layout.setVisibility(View.GONE);
        hashtag = view.findViewById(R.id.hashtag);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading");
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Downloading video");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMax(100);
        // Uses the horizontal style with a maximum of 100, so the percentages that
        // onProgressUpdate parses map directly onto the bar.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        myPreference = new MyPreference(getActivity());
        user_profile = view.findViewById(R.id.user_profile);
        custom_progress = view.findViewById(R.id.custom_progress_new);
        user_profile.setVisibility(View.GONE);
        ic_info = view.findViewById(R.id.ic_info);
        like = view.findViewById(R.id.like);
        share = view.findViewById(R.id.share);
        download = view.findViewById(R.id.download);
        user_profile.setOnClickListener(this);
        like.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);

        share.setVisibility(View.GONE);
        // init keeps download hidden in both branches and makes share visible only when a model is
        // shown.
        download.setVisibility(View.GONE);
        song_name = view.findViewById(R.id.song_name);
        song_name.setVisibility(View.GONE);
        currpt = view.findViewById(R.id.currpt);

        username = view.findViewById(R.id.username);
        videoName = view.findViewById(R.id.videoName);
        image = view.findViewById(R.id.image);
        likeButton = view.findViewById(R.id.heart_button);
        likeButton.setOnLikeListener(this);
        likeButton.setOnAnimationEndListener(this);
        spin_kit = view.findViewById(R.id.spin_kit);
        mVideoPlayer_1 = view.findViewById(R.id.video_player_1);
        image.setVisibility(View.GONE);
        custom_progress.setVisibility(View.GONE);
        // Builds the Retrofit service used by the report, block and like requests.
        apiService = RestApi.getClient().create(ApiService.class);
        // If CryptLib cannot be created, cryptLib stays null and setReportVideo, setBlock and
        // setLikeApi do nothing.
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        txt_total_view = view.findViewById(R.id.txt_total_view);
        txt_download = view.findViewById(R.id.txt_download);
        progressBar = view.findViewById(R.id.progress_bar);
        iv_like = view.findViewById(R.id.iv_like);


        if (downloadvalue) {
            like_layout.setVisibility(View.VISIBLE);
            // Glide shows ic_default as placeholder and on error, and a null picture url sets
            // ic_default directly.
            if (downloadData.getProfile_pic() != null) {
                Glide.with(getActivity()).load(downloadData.getProfile_pic())
                        .placeholder(R.drawable.ic_default)
                        .error(R.drawable.ic_default)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(user_profile);
            } else {
                user_profile.setImageResource(R.drawable.ic_default);
            }
            user_profile.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
            // Draws a black shadow (radius 2, offset 1,1) under the username so it stays visible
            // over the video.
            username.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
            username.setText("@" + downloadData.getDisplay_name());
            username.setVisibility(View.VISIBLE);

            videoName.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
            videoName.setText(downloadData.getVideo_title());
            videoName.setVisibility(View.VISIBLE);

            //add hashtag from the video name
            hashtag.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
            // Splits the hashtag string on '#' and rebuilds each non-empty piece with its '#'. For
            // example "#dance#fun" splits into "", "dance", "fun", giving the tags "#dance" and
            // "#fun" and the text "#dance#fun". A string with no '#', such as "music", becomes
            // "#music".
            if (downloadData.getHashtag() != null && !downloadData.getHashtag().equalsIgnoreCase("")) {
                hashtag.setVisibility(View.VISIBLE);

                final ArrayList<String> hashTagList = new ArrayList<>();
                final String[] split = downloadData.getHashtag().split("#");
                String spannableString = "";
                for (int i = 0; i < split.length; i++) {
                    if (split[i] != null && !split[i].equalsIgnoreCase("")) {
                        Log.e("spannableString", " pos " + i + " string" + split[i]);
                        hashTagList.add("#" + split[i]);
                        spannableString += "#" + split[i];
                    }
                }

                // Empty only when every piece is empty, as with "##". In that case no text or
                // spans are set.
                if (hashTagList.size() == 0) {

                } else {
                    ClickableSpan clickableSpan = null;
                    SpannableString clickableTags = new SpannableString(spannableString);
                    int j = 0;
                    // The displayed text is the tags joined in list order, so each span starts
                    // where the previous tag ended. With "#dance" and "#fun", the spans cover 0-6
                    // and 6-10.
                    for (int i = 0; i < hashTagList.size(); i++) {
                        final String charSequence = hashTagList.get(i);
                        // A per-iteration copy of the index for the anonymous span to capture.
                        int tagIndex = i;
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Commas are removed before the tag is sent as the "Hashtag"
                                // extra. For example, "#a, " from "#a, #b" becomes "#a " (the
                                // space is kept).
                                String replacedString = hashTagList.get(tagIndex).replace(",", "");
                                Intent intent = new Intent(getActivity(), HashTagListActivity.class);
                                intent.putExtra("Hashtag", replacedString);
                                startActivity(intent);

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(getActivity().getResources().getColor(R.color.white));
                            }
                        };
                        // INCLUSIVE_EXCLUSIVE sets where text typed at a span edge would belong.
                        // The range end j plus the tag length stays within the string because the
                        // string was built from these same tags.
                        clickableTags.setSpan(clickableSpan, j, j + charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        j += hashTagList.get(i).length();


                    }
                    hashtag.setText(clickableTags);
                    // Without LinkMovementMethod the TextView would not pass taps to the
                    // ClickableSpans.
                    hashtag.setMovementMethod(LinkMovementMethod.getInstance());

                }
            } else {
                hashtag.setVisibility(View.GONE);
            }


            // Loads the video with its thumbnail, loops the single item, and keeps it paused here.
            // onResume is what starts playback.
            mVideoPlayer_1.setSource(downloadData.getVideo_url(), downloadData.getThumb_url());
            mVideoPlayer_1.getPlayer().setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
            mVideoPlayer_1.setPlayWhenReady(false);
            custom_progress.setVisibility(View.VISIBLE);
            // The duration and position read now are only a starting point. updateProgressBar
            // starts mUpdateTimeTask, which reads them again every 100 ms.
            custom_progress.setMax((int) mVideoPlayer_1.getPlayer().getDuration());
            custom_progress.setProgress((int) mVideoPlayer_1.getPlayer().getCurrentPosition());
            updateProgressBar();
            txt_total_view.setText(downloadData.getVideo_total_views());
            txt_download.setText(downloadData.getVideo_total_downloads());

            // An empty or null like_by_me counts as liked (1) and is written back to downloadData,
            // while any other value must parse as an integer.
            if (!TextUtils.isEmpty(downloadData.getLike_by_me())){
                like_num = Integer.parseInt(downloadData.getLike_by_me());
            }else {
                like_num = 1;
                downloadData.setLike_by_me("1");
            }


            if (like_num == 0) {
                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                likeButton.setLiked(false);
            } else {
                iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                likeButton.setLiked(true);
            }

            // Taps on the heart image send action 1 when like_num is 0 and action 2 otherwise. The
            // icon changes right away, but like_num itself changes only when the server replies
            // with status_code 1 in setLikeApi.
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.isNetworkConnected(getContext())) {
                        if (like_num == 0) {
                            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like_fill));
                            setLikeApi(1);
                        } else {
                            iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
                            setLikeApi(2);
                        }
                    } else {
                        Toast.makeText(getContext(), "" + "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Pauses playback, if it is running, before the options dialog opens. Reporting or
            // blocking does not resume it.
            ic_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying) {
                        isPlaying = false;
                        mVideoPlayer_1.pausePlayer();
                        play.setVisibility(View.VISIBLE);
                    }
                    openDialog();
                }
            });
        } else {
            // With no video url nothing is set up, so the optional views stay hidden and iv_like
            // and ic_info keep no click handlers.
            if (uploaData.getVideo_url() != null) {
                like_layout.setVisibility(View.VISIBLE);
                if (uploaData.getProfile_pic() != null) {
                    Glide.with(getActivity()).load(uploaData.getProfile_pic())
                            .placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(user_profile);
                } else {
                    user_profile.setImageResource(R.drawable.ic_default);
                }
                user_profile.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                share.setVisibility(View.VISIBLE);
                // Uses the same player setup as the download branch: the video loops, starts
                // paused, and the progress polling starts.
                mVideoPlayer_1.setSource(uploaData.getVideo_url(), uploaData.getThumb_url());
                mVideoPlayer_1.getPlayer().setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
                mVideoPlayer_1.setPlayWhenReady(false);
                custom_progress.setVisibility(View.VISIBLE);
                custom_progress.setMax((int) mVideoPlayer_1.getPlayer().getDuration());
                custom_progress.setProgress((int) mVideoPlayer_1.getPlayer().getCurrentPosition());
                updateProgressBar();
                username.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
                username.setText("@" + uploaData.getDisplay_name());
                username.setVisibility(View.VISIBLE);

                videoName.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
                videoName.setText(uploaData.getVideo_title());
                videoName.setVisibility(View.VISIBLE);

                //add hashtag from the video name
                hashtag.setShadowLayer(2, 1, 1, getActivity().getResources().getColor(R.color.black));
                if (uploaData.getHashtag() != null && !uploaData.getHashtag().equalsIgnoreCase("")) {
                    hashtag.setVisibility(View.VISIBLE);

                    final ArrayList<String> hashTagList = new ArrayList<>();
                    final String[] split = uploaData.getHashtag().split("#");
                    String spannableString = "";
                    for (int i = 0; i < split.length; i++) {
                        if (split[i] != null && !split[i].equalsIgnoreCase("")) {
                            Log.e("spannableString", " pos " + i + " string" + split[i]);
                            hashTagList.add("#" + split[i]);
                            spannableString += "#" + split[i];
                        }
                    }

                    if (hashTagList.size() == 0) {

                    } else {
                        ClickableSpan clickableSpan = null;
                        SpannableString clickableTags = new SpannableString(spannableString);
                        int j = 0;
                        for (int i = 0; i < hashTagList.size(); i++) {
                            final String charSequence = hashTagList.get(i);
                            int tagIndex = i;
                            clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    String replacedString = hashTagList.get(tagIndex).replace(",", "");
                                    Intent intent = new Intent(getActivity(), HashTagListActivity.class);
                                    intent.putExtra("Hashtag", replacedString);
                                    startActivity(intent);

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(getActivity().getResources().getColor(R.color.white));
                                }
                            };
                            clickableTags.setSpan(clickableSpan, j, j + charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            j += hashTagList.get(i).length();


                        }
                        hashtag.setText(clickableTags);
                        hashtag.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                } else {
                    hashtag.setVisibility(View.GONE);
                }


                txt_total_view.setText(uploaData.getVideo_total_views());
                txt_download.setText(uploaData.getVideo_total_downloads());
                // Unlike the download branch, this parses like_by_me with no empty fallback, so
                // the value must hold an integer string.
                like_num = Integer.parseInt(uploaData.getLike_by_me());

                if (like_num == 0) {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                    likeButton.setLiked(false);
                } else {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                    likeButton.setLiked(true);
                }


                // Same like toggle as in the download branch. The action sent depends on like_num,
                // not on the icon shown.
                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isNetworkConnected(getContext())) {
                            if (like_num == 0) {
                                iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like_fill));
                                setLikeApi(1);
                            } else {
                                iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
                                setLikeApi(2);
                            }
                        } else {
                            Toast.makeText(getContext(), "" + "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                // Pauses playback if it is running, then opens the report/block options.
                ic_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlaying) {
                            isPlaying = false;
                            mVideoPlayer_1.pausePlayer();
                            play.setVisibility(View.VISIBLE);
                        }
                        openDialog();
                    }
                });
                Log.d(TAG, "onCreateView: " + uploaData.getPath());

            }
        }
    }


    @Override
    public void onDestroy() {
        // Removing the pending callback stops mUpdateTimeTask from posting itself again after the
        // fragment is destroyed.
        super.onDestroy();
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the player's duration and position into custom_progress, then posts itself again after
     * 100 ms, so it keeps running until onDestroy removes it. If the reads throw, the catch skips
     * the repost and the loop stops.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mVideoPlayer_1 != null) {
                    custom_progress.setMax((int) mVideoPlayer_1.getPlayer().getDuration());
                    custom_progress.setProgress((int) mVideoPlayer_1.getPlayer().getCurrentPosition());
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Starts the 100 ms polling loop. Each branch of init calls it once.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 1 whenever addPermission reports it
     * missing. Both paths inside the size check issue the same request, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void Get_CameraAndStorage_Permission() {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read Storage");
        }

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            1);
                }
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    1);
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result whose first entry is granted starts shareFile, whatever the request code. A
        // denial or an empty result does nothing.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareFile();
        }


    }

    /**
     * On API 23 and above, a missing permission starts a request and returns false, so the caller
     * waits for onRequestPermissionsResult. Below API 23 it returns true, because install-time
     * permissions are already granted.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                Get_CameraAndStorage_Permission();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Share checks storage permission first. If the permission is missing, shareFile runs
            // later from onRequestPermissionsResult instead.
            case R.id.share:

                if (isStoragePermissionGranted()) {
                    shareFile();
                }
                break;

            case R.id.download:
                if (downloadvalue) {
                    if (downloadData.getPath() != null) {
                        // The path is the one DownloadFile writes to (storage root, app name
                        // folder, FragmentOne.savedName of the title), so an existing file means
                        // the video was already saved.
                        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + FragmentOne.savedName(downloadData.getVideo_title());
                        File file = new File(path);
                        if (!file.exists()) {
                            try {
                                new DownloadFile().execute(downloadData.getPath(), downloadData.getVideo_title());
                                // Flags StorageDownloadFragement to refresh its download list once
                                // the download has been started.
                                StorageDownloadFragement.isUpdateDownload = true;
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), "File already download", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (uploaData.getPath() != null) {
                        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + FragmentOne.savedName(uploaData.getVideo_title());
                        File file = new File(path);
                        if (!file.exists()) {
                            try {
                                new DownloadFile().execute(uploaData.getPath(), uploaData.getVideo_title());
                                StorageDownloadFragement.isUpdateDownload = true;
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), "File already download", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Disables share, info, like and profile so no second action can start while a download or
     * share is in progress. The views come back on right away when the file already exists, or in
     * onPostExecute after a download.
     */
    private void shareFile() {
        shareAfterDownload = true;
        share.setEnabled(false);
        share.setClickable(false);
        ic_info.setEnabled(false);
        ic_info.setClickable(false);
        likeButton.setEnabled(false);
        likeButton.setClickable(false);
        user_profile.setEnabled(false);
        user_profile.setClickable(false);


        if (downloadvalue) {
            if (downloadData.getPath() != null) {
                String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + FragmentOne.savedName(downloadData.getVideo_title());
                File file = new File(path);
                // With no local copy, playback is paused, the progress dialog is shown, and the
                // file is downloaded. The share happens in onPostExecute because
                // shareAfterDownload is now true.
                if (!file.exists()) {
                    try {
                        if (isPlaying) {
                            isPlaying = false;
                            mVideoPlayer_1.pausePlayer();
                            play.setVisibility(View.VISIBLE);
                        }

                        if (dialog != null) {
                            dialog.show();
                        }
                        new DownloadFile().execute(downloadData.getPath(), downloadData.getVideo_title());
                        StorageDownloadFragement.isUpdateDownload = true;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {

                    // With a local copy, it is shared at once and the controls are re-enabled
                    // here.
                    this.file = new File(path);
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
        } else {
            if (uploaData.getPath() != null) {
                String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + FragmentOne.savedName(uploaData.getVideo_title());
                File file = new File(path);
                if (!file.exists()) {
                    try {
                        if (isPlaying) {
                            isPlaying = false;
                            mVideoPlayer_1.pausePlayer();
                            play.setVisibility(View.VISIBLE);
                        }

                        if (dialog != null) {
                            dialog.show();
                        }
                        new DownloadFile().execute(uploaData.getPath(), uploaData.getVideo_title());
                        StorageDownloadFragement.isUpdateDownload = true;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same direct share for upload mode when the file is already saved.
                    this.file = new File(path);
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

    /**
     * Empty override, so activity results delivered to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * Downloads the video file with params[0] as the source url and params[1] as the video title.
     * It writes to external storage with progress reported to dialog, registers the file with
     * MediaStore, then re-enables the controls and shares if shareAfterDownload is set.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // shareFile may already have shown the dialog, so it is shown only if not yet visible.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... Params) {
            Log.d(TAG, "doInBackground: " + Params[0]);
            InputStream input = null;
            OutputStream output = null;
            try {
                // Redirects are resolved first, on this worker thread, so the download starts at
                // the final location.
                URL url = new URL(getFinalURL(Params[0]));
                // This connection is opened only to read the content length. The data itself comes
                // from url.openStream below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                fileName = FragmentOne.savedName(Params[1]);

                folder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";

                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdir creates only the last folder level, which is enough because its parent
                    // is the storage root.
                    directory.mkdir();
                }
                Log.d(TAG, "doInBackground: " + folder + fileName);
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count = 0;
                // Each chunk adds to total and publishes the percentage. For example, with
                // lengthOfFile 2,000,000 and total 500,000, the progress is 500,000*100/2,000,000
                // = 25. total is a long, so total*100 does not overflow for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    Log.d(TAG, "Progress: " + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // Assigns the file field that shareMultiplePhotos reads once onPostExecute runs.
                file = new File(folder + fileName);
                Log.d(TAG, "doInBackground: " + file);
                // doInBackground is off the main thread, so the view change is posted to
                // progressBar's thread.
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
                // Inserting TITLE, MIME_TYPE and DATA with the absolute path adds the new file to
                // the MediaStore video table.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // The success message is logged by onPostExecute only on the pre-KitKat branch.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // Closes whatever streams were opened before the failure and ignores errors while
                // closing.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
            }

            // Reached only through the catch block. onPostExecute receives this string but does
            // not branch on it.
            return "Something went wrong";
        }

        protected void onProgressUpdate(String... progress) {
            // Parses the string published in doInBackground back into an int for the 0-100 dialog.
            getActivity().runOnUiThread(() -> {
                if (dialog != null) {
                    dialog.setProgress(Integer.parseInt(progress[0]));
                }

            });

        }


        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            if (dialog != null && dialog.isShowing()) {
                // Dismisses the dialog and re-enables the four views that shareFile disabled.
                dialog.dismiss();
            }
            share.setEnabled(true);
            share.setClickable(true);
            ic_info.setEnabled(true);
            ic_info.setClickable(true);
            likeButton.setEnabled(true);
            likeButton.setClickable(true);
            user_profile.setEnabled(true);
            user_profile.setClickable(true);
            //added broadcast for refresh gallary..................
            try {
                // From KitKat on, a media-scanner scan broadcast on the storage root is sent.
                // Older versions get ACTION_MEDIA_MOUNTED on the same root.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    getActivity().sendBroadcast(intent);
                } else {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    Log.d(TAG, "onPostExecute: " + message);
                }
                // Shares the file set in doInBackground when this download was started by
                // shareFile.
                if (shareAfterDownload) {

                    shareMultiplePhotos();
                }
            } catch (Exception e) {
                // Any exception from the broadcasts or the share hides progressBar and is
                // otherwise dropped.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Options dialog with close, block and report actions. Each action dismisses the dialog before
     * running, and report opens the text dialog.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_select_option);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout txt_report = dialog.findViewById(R.id.txt_report_video);
        LinearLayout txt_block = dialog.findViewById(R.id.txt_block_video);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setBlock();
            }
        });
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogReportVideo();
            }
        });
        dialog.show();
    }

    /**
     * The report dialog cannot be cancelled by back or an outside tap, so only the close icon or a
     * valid submit dismisses it.
     */
    private void dialogReportVideo() {
        final Dialog dialog = new Dialog(getContext(), R.style.WideDialog);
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
            public void onClick(View v) {
                // The text must contain something other than whitespace. For example "   " trims
                // to length 0, so a toast is shown and the dialog stays open.
                if (!edt_report_text.getText().toString().isEmpty() && edt_report_text.getText().toString().trim().length() != 0) {
                    dialog.dismiss();
                    setReportVideo(edt_report_text.getText().toString());
                } else {
                    Toast.makeText(getContext(), "Enter the report text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends user_id, user_token, the current model's video_auto_id and the report text, encrypted
     * with CryptLib, to getReportVideo. It then decrypts the reply and shows success only for
     * status_code 1.
     */
    private void setReportVideo(String report_data) {
        if (Utility.isNetworkConnected(getContext())) {


            // With no CryptLib instance nothing is sent and nothing is shown.
            if (cryptLib != null) {
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                    jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                    if (downloadvalue) {
                        if (downloadData != null) {
                            jsonObject.put("video_auto_id", downloadData.getVideo_auto_id());
                        }
                    } else {
                        if (uploaData != null) {
                            jsonObject.put("video_auto_id", uploaData.getVideo_auto_id());
                        }
                    }

                    jsonObject.put("reporting_text", report_data);
                    data = jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String finalData = null;
                // If the JSON could not be built, data stays null and no request or toast follows.
                if (data != null) {
                    try {
                        // Encrypts with a random IV using the same key string that
                        // decryptCipherTextWithRandomIV uses on the reply below.
                        finalData = cryptLib.encryptPlainTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (finalData != null) {
                        // The encrypted text is sent as a text/plain body rather than as JSON.
                        RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), finalData);
                        apiService.getReportVideo(postData).enqueue(new Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit gives a null body for non-2xx responses, so those are
                                // routed to onFailure with the HTTP code in the message.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String jsonData = null;
                                try {
                                    // OkHttp's string() reads the whole body, and this read is the
                                    // one used for decryption.
                                    jsonData = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (jsonData != null) {
                                    try {
                                        String data = cryptLib.decryptCipherTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                                        Log.e("block", "data:" + data);
                                        JSONObject jsonObject = new JSONObject(data);
                                        // getString throws if "msg" is missing, and that exception
                                        // lands in the catch below, so no toast is shown.
                                        String msg = jsonObject.getString("msg");
                                        if (jsonObject.getInt("status_code") == 1) {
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
            // No network connection gives the same "fail" toast as a failed request.
            Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Follows the same steps as setReportVideo, but the payload has no reporting_text and the
     * request goes to getBlockVideo.
     */
    private void setBlock() {
        if (Utility.isNetworkConnected(getContext())) {
            if (cryptLib != null) {
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                    jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                    if (downloadvalue) {
                        if (downloadData != null) {
                            jsonObject.put("video_auto_id", downloadData.getVideo_auto_id());
                        }
                    } else {
                        if (uploaData != null) {
                            jsonObject.put("video_auto_id", uploaData.getVideo_auto_id());
                        }
                    }

                    data = jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String finalData = null;
                if (data != null) {
                    try {
                        // Uses the same key string and random-IV encryption as the report and like
                        // requests.
                        finalData = cryptLib.encryptPlainTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (finalData != null) {
                        RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), finalData);
                        apiService.getBlockVideo(postData).enqueue(new Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Non-2xx responses have a null body and are reported through
                                // onFailure.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String jsonData = null;
                                try {
                                    jsonData = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (jsonData != null) {
                                    try {
                                        // Decrypts the reply with the same key and reads
                                        // status_code, where 1 means blocked.
                                        String data = cryptLib.decryptCipherTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                                        Log.e("block", "data:" + data);
                                        JSONObject jsonObject = new JSONObject(data);
                                        String msg = jsonObject.getString("msg");

                                        if (jsonObject.getInt("status_code") == 1) {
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

    public void shareMultiplePhotos() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                getActivity(), getActivity().getApplicationContext()
                        .getPackageName() + ".provider", file));
        startActivity(Intent.createChooser(intent, "Select"));

    }

    /**
     * Follows only 301 and 302 redirects, recursing through each Location header, and returns the
     * first url that answers with any other code. For example, a url that answers 302 with
     * Location b, where b answers 200, returns b. getInputStream throws an IOException for error
     * status codes, and that exception reaches the caller.
     */
    public static String getFinalURL(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Automatic redirect following is turned off so the 301/302 code and its Location header
        // can be seen here.
        con.setInstanceFollowRedirects(false);
        con.connect();
        con.getInputStream();

        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = con.getHeaderField("Location");
            return getFinalURL(redirectUrl);
        }
        return url;
    }

    @Override
    public void liked(LikeButton likeButton) {
        // Logged-out users get the LikeButton reset and are sent to LoginNewActivity. Logged-in
        // users with a connection send action 1 or 2, chosen by like_num rather than by which
        // callback fired.
        if (myPreference.isLoggedIn()) {
            if (Utility.isNetworkConnected(getActivity())) {
                if (like_num == 0) {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                    setLikeApi(1);

                } else {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                    setLikeApi(2);
                }
            } else {
                Toast.makeText(getActivity(), "" + "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            likeButton.setLiked(false);
            startActivity(new Intent(getActivity(), LoginNewActivity.class));
        }
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        // Does the same as liked. The action sent depends only on like_num, so both callbacks
        // toggle the current state.
        if (myPreference.isLoggedIn()) {
            if (Utility.isNetworkConnected(getActivity())) {
                if (like_num == 0) {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.heart_on));
                    setLikeApi(1);
                } else {
                    iv_like.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like));
                    setLikeApi(2);
                }
            } else {
                Toast.makeText(getActivity(), "" + "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            likeButton.setLiked(false);
            startActivity(new Intent(getActivity(), LoginNewActivity.class));

        }
    }

    @Override
    public void onAnimationEnd(LikeButton likeButton) {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mVideoPlayer_1 != null) {
                mVideoPlayer_1.pausePlayer();
                isPlaying = false;
                play.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        // Every resume starts playback and hides the overlay. This is what plays the video that
        // init loaded paused.
        if (mVideoPlayer_1 != null) {
            mVideoPlayer_1.setPlayWhenReady(true);
            isPlaying = true;
            play.setVisibility(View.GONE);
        }
        super.onResume();

    }


    /**
     * Sends a like (action 1) or unlike (action 2) for the current model's video_auto_id and
     * disables the interactive views until the reply arrives. On status_code 1 it updates
     * like_num, the shared Constant lists and RxBus listeners. In download mode it then finishes
     * the activity, and in upload mode it re-enables the views.
     */
    private void setLikeApi(int like_dislike) {
        if (cryptLib != null) {
            share.setEnabled(false);
            share.setClickable(false);
            ic_info.setEnabled(false);
            ic_info.setClickable(false);
            likeButton.setEnabled(false);
            likeButton.setClickable(false);
            user_profile.setEnabled(false);
            user_profile.setClickable(false);

            String data = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", MyPreference.getUserId(getContext()));
                jsonObject.put("user_token", MyPreference.getUserToken(getContext()));
                if (downloadvalue) {
                    jsonObject.put("video_auto_id", downloadData.getVideo_auto_id());
                } else {
                    jsonObject.put("video_auto_id", uploaData.getVideo_auto_id());
                }
                // The action goes out as a string, "1" or "2", not as a number.
                jsonObject.put("action", String.valueOf(like_dislike));
                data = jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String finalData = null;


            // This if has no braces, so it covers only the try. finalData stays null and nothing
            // is sent when data is null.
            if (data != null)
                try {
                    finalData = cryptLib.encryptPlainTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (finalData != null) {
                RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), finalData);
                apiService.getLikeDislikeVideo(postData).enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx response has a null body and goes through onFailure, which
                        // re-enables the controls.
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String jsonData = null;
                        try {
                            jsonData = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Log.e("onResponse", "body string: " + response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jsonData != null) {
                            try {
                                // Decrypts the reply with the same key used for the request.
                                String data = cryptLib.decryptCipherTextWithRandomIV(jsonData, "YOUR_ENCRYPTION_KEY");
                                Log.e("", "data:" + data);
                                JSONObject jsonObject = new JSONObject(data);
                                String msg = jsonObject.getString("msg");

                                if (jsonObject.getInt("status_code") == 1) {
                                    // Only a like the server took changes the count and the shared
                                    // lists, and only an uploaded video (not a downloaded one) joins them.
                                    uploaData.setVideo_auto_id(uploaData.getVideo_auto_id());
                                    uploaData.setPath(uploaData.getPath());
                                    // Copying the path into video_url makes the posted events pass
                                    // the url-against-path test in updateVideoEvent.
                                    uploaData.setVideo_url(uploaData.getPath());

                                    // Unlike: the video is added to dislikeVideoData, and only the
                                    // first likeVideoData entry with a matching path is removed.
                                    // For example, if likeVideoData holds paths a, b, b and the
                                    // path is b, only the first b is removed.
                                    if (like_dislike != 1) {
                                        if (!downloadvalue) {
                                            Constant.dislikeVideoData.add(uploaData);
                                            for (int i = 0; i < Constant.likeVideoData.size(); i++) {
                                                if (Constant.likeVideoData.get(i).getPath().equalsIgnoreCase(uploaData.getPath())) {
                                                    Constant.likeVideoData.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        like_num = 0;
                                    } else {
                                        if (!downloadvalue) {
                                            Constant.likeVideoData.add(uploaData);
                                        }
                                        like_num = 1;
                                    }

                                    // Tells DownloadFragment to refresh likes. When
                                    // UserProfileActivity.isUserOpenProfile is set, listeners get
                                    // a home event; otherwise they get a user event plus a profile
                                    // event that carries mPosition.
                                    if (!downloadvalue) {
                                        DownloadFragment.isUpdateLike = true;
                                        if (UserProfileActivity.isUserOpenProfile) {
                                            RxBus.getInstance().post(new UpdateHomeVideoEvent(uploaData, like_num));
                                        } else {
                                            RxBus.getInstance().post(new UpdateUserVideoEvent(uploaData, like_num));
                                            RxBus.getInstance().post(new UpdateProfileVideoEvent(uploaData, like_num, mPosition));
                                        }
                                    }


                                } else {
                                    // A status other than 1 resets the icon and button to not
                                    // liked and leaves like_num as it was.
                                    iv_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_like));
                                    likeButton.setLiked(false);
                                }
                                // The position is recorded whatever the status, as long as the
                                // reply decrypted and parsed.
                                DownloadFragment.mUnlikePositions = mPosition;
                                DownloadFragment.mUnlikedPositions.add(mPosition);

                                // Download mode posts a home event built from downloadData's id
                                // and path, pauses playback, and closes the activity. This
                                // fragment's own subscription also receives the event, because the
                                // id and url match downloadData.
                                if (downloadvalue) {
                                    UploaData homeVideoData = new UploaData();
                                    homeVideoData.setVideo_auto_id(downloadData.getVideo_auto_id());
                                    homeVideoData.setPath(downloadData.getPath());
                                    homeVideoData.setVideo_url(downloadData.getPath());
                                    RxBus.getInstance().post(new UpdateHomeVideoEvent(homeVideoData, like_num));

                                    if (isPlaying) {
                                        isPlaying = false;
                                        mVideoPlayer_1.pausePlayer();
                                        play.setVisibility(View.VISIBLE);
                                    }

                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                } else {
                                    // Upload mode stays open, so the views disabled at the start
                                    // of setLikeApi are re-enabled here.
                                    share.setEnabled(true);
                                    share.setClickable(true);
                                    ic_info.setEnabled(true);
                                    ic_info.setClickable(true);
                                    likeButton.setEnabled(true);
                                    likeButton.setClickable(true);
                                    user_profile.setEnabled(true);
                                    user_profile.setClickable(true);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure, or a null body passed on from onResponse, hides
                        // progressBar, shows "fail" and re-enables the controls.
                        progressBar.setVisibility(View.GONE);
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
