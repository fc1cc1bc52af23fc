/*
 * Shows a three-column grid of one profile's uploaded videos, loaded page by page from an
 * encrypted API and extended when the user scrolls to the bottom. getVideos builds a JSON request
 * for the current pageNo, encrypts it, posts it through Retrofit, then decrypts the reply, appends
 * the items to the shared uploaData list and refreshes mAdapter. isLoadData acts as a lock so one
 * request runs at a time, and pageFailed rolls pageNo back when a page fails. Two RxBus
 * subscriptions made in onCreate patch the like state of single items when other screens report a
 * change. A second path, GenerateResponse feeding setData, parses a different JSON feed into
 * userAdapter.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldevio.mvbitmaster.video.downloader.Activity.OfflineVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.UserVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Adapter.DownloadAdapter;
import com.teldevio.mvbitmaster.video.downloader.Adapter.UserAdapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateUserVideoEvent;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;
import com.teldevio.mvbitmaster.video.downloader.model.UserData;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyUploadFragment extends Fragment {
    private static final String MY_COLOR_KEY = "color";
    private static final String MY_NUM_KEY = "num";
    /**
     * Retrofit service built in init; getVideos uses it for every page request.
     */
    ApiService apiService;
    ImageView iv_no_data;
    /**
     * Created on the first page that returns items, then only notified for later pages and like
     * updates.
     */
    private DownloadAdapter mAdapter;
    private int mColor;
    private GridLayoutManager mLayoutManager;
    private int mNum;
    private NestedScrollView nestedScrollView;
    private TextView no_video;
    private RecyclerView recyclerView;
    private TextView song_name;
    private UserData userData;
    private String response;
    private UserAdapter userAdapter;
    /**
     * Filled by setData with the items of one parsed batch before they are handed to userAdapter.
     */
    private ArrayList<UserData> userDataArrayList = new ArrayList<>();

    private LottieAnimationView icon_like;

    Gson gson = new Gson();
    /**
     * Gson needs this TypeToken to rebuild the generic ArrayList<UploaData> in getArrayList, since
     * a plain class literal loses the element type.
     */
    Type type = new TypeToken<ArrayList<UploaData>>() {
    }.getType();
    /**
     * Every loaded page is appended here and the grid shows it; onResume clears it in place before
     * reloading from page one, and offlineactivity passes it on to OfflineVideoActivity.
     */
    private ArrayList<UploaData> uploaData = new ArrayList<>();
    private int totalCount = 1;
    /**
     * Set when the server returns an empty info array; the scroll listener stops asking for pages
     * until onResume resets it.
     */
    private boolean isLastPage = false;
    private boolean isfirst = true;
    private boolean loading = true;
    /**
     * Stays null if the cipher cannot be created in init, in which case getVideos returns before
     * building a request.
     */
    CryptLib cryptLib = null;
    /**
     * One-based page to request next. The scroll listener adds one before calling getVideos and
     * pageFailed takes it back on failure; for example with pages 1 and 2 loaded, a scroll asks
     * for 3, a failure sets it back to 2, and the next scroll asks for 3 again.
     */
    int pageNo = 1;
    /**
     * True while a page request is in flight; getVideos returns at once while it is set, and the
     * scroll listener also checks it before bumping pageNo.
     */
    boolean isLoadData = false;
    /**
     * Static, so one flag is shared by every instance; onResume consumes it by resetting it to
     * false and reloads the grid from page one.
     */
    public static boolean isUpdateUpload = false;
    /**
     * True only when built with a profile id; updateEvent ignores its events unless this is set.
     */
    boolean isOtherProfile = false;

    /**
     * Filled from max_cursor and has_more in setData, kept as the strings the feed sent; a
     * counterlimit other than "0" sets loading back to true.
     */
    String counterlimit = "0";
    String hashmore = "0";
    /**
     * Profile whose uploads are shown; when empty or null, getVideos and offlineactivity fall back
     * to the signed-in user's id from MyPreference.
     */
    String id;

    public MyUploadFragment() {
    }

    /**
     * Used to show another user's uploads: the id goes out as profile_user_id and enables the like
     * updates handled in updateEvent.
     */
    public MyUploadFragment(String id) {
        this.id = id;
        isOtherProfile = true;
    }

    /** A page that failed to load is asked for again on the next scroll. */
    private void pageFailed() {
        // Keeps pageNo at one or above, so a failure on the first page leaves it at 1 rather than
        // 0.
        if (pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when offline, so without a connection no reload happens until
        // it is set again.
        if (isUpdateUpload) {
            isUpdateUpload = false;
            if (Utility.isNetworkConnected(getActivity())) {
                // The list is emptied and the adapter told before pageNo is reset, so the grid
                // does not keep showing the old items while page one loads.
                uploaData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                pageNo = 1;
                // Without this reset a profile that had reached its last page would never page
                // again after the reload.
                isLastPage=false;
                getVideos();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscriptions are made before any view or data exists, which is why both handlers
        // return early on an empty list and check mAdapter for null.
        super.onCreate(savedInstanceState);
        updateEvent();
        updateVideoEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_fragment, container, false);
        init(view);
        return view;
    }

    public ArrayList<UploaData> getArrayList() {
        // Replaces uploaData with the list stored as JSON in MyPreference; when the stored string
        // is empty the current list is returned unchanged.
        if (!MyPreference.getVideoData(getActivity()).equals("")) {
            uploaData = gson.fromJson(MyPreference.getVideoData(getActivity()), type);
        }
        Log.d("ContentValues", "getArrayList: " + uploaData.size());
        return uploaData;
    }

    private void init(View view) {
        // The API client and the cipher must exist before the first getVideos call below, which
        // needs both.
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        no_video = view.findViewById(R.id.no_video);
        icon_like = view.findViewById(R.id.icon_like);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        recyclerView = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);

        // The scroll listener is attached only after the first page arrives, so when offline here
        // no paging starts and only the toast is shown.
        if (Utility.isNetworkConnected(getActivity()))
            getVideos();
        else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    private void getVideos() {
        // Lock taken before any work, so a second scroll event during a request returns here
        // instead of sending the same page twice.
        if (isLoadData)
            return;
        isLoadData = true;
        if (cryptLib == null)
            return;
        // Loader animation, hidden again in every success and failure branch of the callback.
        icon_like.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        String plainText = null;
        try {
            // user_id and user_token identify the caller, profile_user_id names the profile whose
            // uploads are listed, and page_no is sent as a string.
            jsonObject.put("user_id", MyPreference.getUserId(getActivity()));
            jsonObject.put("user_token", MyPreference.getUserToken(getActivity()));

            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("profile_user_id", id);
            } else {
                jsonObject.put("profile_user_id", MyPreference.getUserId(getActivity()));
            }

            jsonObject.put("page_no", String.valueOf(pageNo));
            plainText = jsonObject.toString();
        } catch (JSONException e) {
            // plainText stays null, so the method returns just below with the lock already
            // released.
            e.printStackTrace();
            isLoadData = false;
        }

        if (plainText == null)
            return;

        String encryptText = null;
        try {
            // A random IV is used for each request; the same key string is passed to decrypt the
            // reply in onResponse.
            encryptText = cryptLib.encryptPlainTextWithRandomIV(plainText, "YOUR_ENCRYPTION_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            isLoadData = false;
        }

        if (encryptText == null)
            return;

        // The encrypted text is the whole request body, sent as text/plain.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
        retrofit2.Call<ResponseBody> responseBodyCall = apiService.getListProfileVideo(body);
        // Retrofit on Android runs these callbacks on the main thread, which is why the views are
        // changed directly inside them.
        responseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A missing body is handed to onFailure, which shows the toast, releases the lock
                // and rolls back the page.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String data = null;
                try {
                    // If reading fails, data stays null and the return below ends the callback
                    // with the lock released and the page rolled back.
                    data = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    isLoadData = false;
                    pageFailed();
                }

                try {
                    Log.e("onResponse", "body string: " + response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                    isLoadData = false;
                }

                if (data == null)
                    return;

                String plainText = null;
                try {
                    // The decrypted reply is JSON with msg, status_code and an info array of
                    // videos; any decrypt or parse error goes to the catch block below.
                    plainText = cryptLib.decryptCipherTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                    Log.e("", "data:" + plainText);

                    JSONObject jsonObject = new JSONObject(plainText);
                    jsonObject.getString("msg");
                    int status_code = jsonObject.getInt("status_code");
                    // Only status_code 1 counts as success; any other value shows the empty or
                    // filled state, releases the lock and rolls back the page.
                    if (status_code == 1) {

                        JSONArray info_jarr = jsonObject.getJSONArray("info");
                        // An empty info array means there are no more pages. The empty state
                        // appears only if nothing was loaded before: for example after pages 1 and
                        // 2 gave 20 items, an empty page 3 keeps the grid and only stops paging.
                        if (info_jarr == null || info_jarr.length() == 0) {
                            isLastPage = true;
                            if (uploaData.size() == 0) {
                                no_video.setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                no_video.setVisibility(View.GONE);
                                iv_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            icon_like.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < info_jarr.length(); i++) {
                                // Each of these keys is required, since getString throws
                                // JSONException when one is missing and control jumps to the outer
                                // catch.
                                String video_auto_id = info_jarr.getJSONObject(i).getString("video_auto_id");
                                String video_upload_by = info_jarr.getJSONObject(i).getString("video_upload_by");
                                String video_title = info_jarr.getJSONObject(i).getString("video_title");
                                String video_thumb_url = info_jarr.getJSONObject(i).getString("video_thumb_url");
                                String video_url = info_jarr.getJSONObject(i).getString("video_url");
                                String video_total_downloads = info_jarr.getJSONObject(i).getString("video_total_downloads");
                                String video_total_views = info_jarr.getJSONObject(i).getString("video_total_views");
                                String video_is_active = info_jarr.getJSONObject(i).getString("video_is_active");
                                String video_created_date = info_jarr.getJSONObject(i).getString("video_created_date");
                                String video_updated_date = info_jarr.getJSONObject(i).getString("video_updated_date");
                                String display_name = info_jarr.getJSONObject(i).getString("display_name");
                                String profile_pic = info_jarr.getJSONObject(i).getString("profile_pic");
                                String like_by_me = info_jarr.getJSONObject(i).getString("like_by_me");
                                String video_hashtag = "";
                                // video_hashtag is optional: its own try keeps the empty string
                                // when the key is absent.
                                try {
                                    video_hashtag = info_jarr.getJSONObject(i).getString("video_hashtag");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                UploaData uploadedVideo = new UploaData();
                                // Path and video_url both take the same video URL.
                                uploadedVideo.setPath(video_url);
                                uploadedVideo.setVideo_auto_id(video_auto_id);
                                uploadedVideo.setVideo_title(video_title);
                                uploadedVideo.setThumb_url(video_thumb_url);
                                uploadedVideo.setVideo_url(video_url);
                                uploadedVideo.setVideo_total_downloads(video_total_downloads);
                                uploadedVideo.setVideo_total_views(video_total_views);
                                uploadedVideo.setDisplay_name(display_name);
                                uploadedVideo.setProfile_pic(profile_pic);
                                uploadedVideo.setLike_by_me(like_by_me);
                                uploadedVideo.setHashtag(video_hashtag);

                                uploaData.add(uploadedVideo);

                            }
                            // The first page with items creates the adapter over uploaData and
                            // attaches the scroll listener; later pages only notify, since the new
                            // items were appended to the same list.
                            if (mAdapter == null) {
                                mAdapter = new DownloadAdapter(getActivity(), MyUploadFragment.this, uploaData, true);
                                recyclerView.setAdapter(mAdapter);
                                setUpLoadMoreListener();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            if (uploaData.size() == 0) {
                                no_video.setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                no_video.setVisibility(View.GONE);
                                iv_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            icon_like.setVisibility(View.GONE);

                        }


                        // Reached for both the empty and non-empty info branches, so the lock is
                        // released only after the list and views are updated.
                        isLoadData = false;
                    } else {

                        if (uploaData.size() == 0) {
                            no_video.setVisibility(View.VISIBLE);
                            iv_no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            no_video.setVisibility(View.GONE);
                            iv_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        icon_like.setVisibility(View.GONE);
                        isLoadData = false;
                        pageFailed();
                    }


                } catch (Exception e) {
                    // Any decrypt or parse failure releases the lock and hides the loader, so a
                    // later scroll can ask for the same page again.
                    e.printStackTrace();
                    isLoadData = false;
                    pageFailed();
                    icon_like.setVisibility(View.GONE);
                    if (uploaData.size() == 0) {
                        no_video.setVisibility(View.VISIBLE);
                        iv_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        no_video.setVisibility(View.GONE);
                        iv_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Hides the loader, releases the lock and rolls back pageNo, so the next scroll to
                // the bottom asks for the same page again.
                Log.e("onFailure", "" + t.getMessage());
                Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                icon_like.setVisibility(View.GONE);
                isLoadData = false;
                pageFailed();
                if (uploaData.size() == 0) {
                    no_video.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    no_video.setVisibility(View.GONE);
                    iv_no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Parses the feed text stored in response into UserData items, one per element of aweme_list,
     * and appends the batch to userAdapter; an empty response returns at once.
     */
    private void setData() {
        if (response.equalsIgnoreCase("")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            // max_cursor and has_more are optional and, when present, overwrite the values from
            // the previous batch.
            if (jsonObject.has("max_cursor")) {
                counterlimit = jsonObject.getString("max_cursor");
            }

            if (jsonObject.has("has_more")) {
                hashmore = jsonObject.getString("has_more");
            }

            if (jsonObject.has("aweme_list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("aweme_list");
                // A fresh list for each call, so userAdapter.addAll receives only this batch.
                userDataArrayList = new ArrayList<>();
                if (jsonArray.length() != 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        userData = new UserData();
                        JSONObject object_aweme = jsonArray.getJSONObject(i);
                        JSONObject video_object = object_aweme.getJSONObject("video");
                        JSONObject play_addr = video_object.getJSONObject("play_addr");
                        JSONArray play_addr_url_list = play_addr.getJSONArray("url_list");

                        Log.d("Constraints", "setData: " + play_addr_url_list);


                        if (object_aweme.has("share_url")) {
                            userData.setShareurl(object_aweme.getString("share_url"));
                        }

                        if (video_object.has("play_addr") && play_addr.has("url_list")) {
                            // Each pass stores element 0, so the field ends up holding the first
                            // URL, and an empty url_list leaves it unset; the cover and avatar
                            // loops below work the same way.
                            for (int j = 0; j < play_addr_url_list.length(); j++) {
                                userData.setUservideo(play_addr_url_list.getString(0));

                            }
                        }
                        JSONObject origin_cover = video_object.getJSONObject("origin_cover");
                        JSONArray origin_cover_url_list = origin_cover.getJSONArray("url_list");
                        for (int j = 0; j < origin_cover_url_list.length(); j++) {
                            userData.setThumnail(origin_cover_url_list.getString(0));
                        }

                        if (object_aweme.has("desc")) {
                            userData.setCaption(object_aweme.getString("desc"));
                        }
                        // music, author and avatar_medium are required; a missing one throws into
                        // the catch and the whole batch is skipped, since addAll runs only after
                        // the loop.
                        JSONObject music_object = object_aweme.getJSONObject("music");
                        userData.setMusictitlte(music_object.getString("title"));

                        JSONObject author_object = object_aweme.getJSONObject("author");
                        JSONObject avatar_medium_object = author_object.getJSONObject("avatar_medium");
                        JSONArray url_list = avatar_medium_object.getJSONArray("url_list");
                        for (int j = 0; j < url_list.length(); j++) {
                            userData.setUserimage(url_list.getString(0));
                        }
                        userDataArrayList.add(userData);
                    }

                    if (!counterlimit.equalsIgnoreCase("0")) {
                        loading = true;

                    }
                    userAdapter.addAll(userDataArrayList);
                    Log.d("Constraints", "size: " + userDataArrayList.size());
                    icon_like.setVisibility(View.GONE);
                }

            }
            // View type 1 fills one of the three grid columns and view type 2 spans all three.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (userAdapter.getItemViewType(position)) {
                        case 1:
                            return 1;
                        case 2:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            // setOnScrollChangeListener keeps a single listener, so calling this again replaces
            // the earlier one.
            setUpLoadMoreListener();
            Log.d("Constraints", "size: " + userDataArrayList.size());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Constraints", "setData: " + e.getMessage());
        }

    }

    private void updateVideoEvent() {
        // subscribeOn moves the subscription to the io scheduler and observeOn delivers each event
        // on the main thread; distinctUntilChanged drops an event equal to the one before it.
        Subscription subscription = RxBus.getInstance().toObservable(UpdateProfileVideoEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<UpdateProfileVideoEvent>() {
                    @Override
                    public void call(UpdateProfileVideoEvent event) {
                        // Events that arrive before any page has loaded are ignored.
                        if (uploaData == null || uploaData.size() == 0)
                            return;
                        try {
                            UploaData updateUplodaData = event.getUploaData();

                            // The item is found by the event's position alone; a position outside
                            // the list throws IndexOutOfBoundsException, which the catch below
                            // swallows.
                            uploaData.get(event.getPosition()).setLike_by_me(String.valueOf(event.getLike_num()));
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(event.getPosition());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, e -> {
                });
        // The subscription is registered with RxBus under this fragment.
        RxBus.getInstance().addSubscription(this, subscription);
    }

    private void updateEvent() {
        Subscription subscription = RxBus.getInstance().toObservable(UpdateUserVideoEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<UpdateUserVideoEvent>() {
                    @Override
                    public void call(UpdateUserVideoEvent event) {
                        // Only another user's profile applies these events; for the signed-in
                        // user's own uploads they are ignored.
                        if (!isOtherProfile)
                            return;
                        if (uploaData == null || uploaData.size() == 0)
                            return;
                        try {
                            UploaData updateUplodaData = event.getUploaData();
                            for (int i = 0; i < uploaData.size(); i++) {
                                // An item matches only when both its video_auto_id and video_url
                                // equal the event's, ignoring case; the first match is updated and
                                // the loop returns.
                                if (updateUplodaData.getVideo_auto_id().equalsIgnoreCase(uploaData.get(i).getVideo_auto_id()) && updateUplodaData.getVideo_url().equalsIgnoreCase(uploaData.get(i).getVideo_url())) {
                                    try {
                                        // The like number is stored as its string form, as the
                                        // server's like_by_me field is.
                                        uploaData.get(i).setLike_by_me(String.valueOf(event.getLike_num()));
                                        if (mAdapter != null) {
                                            mAdapter.notifyItemChanged(i);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return;
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, e -> {
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    private void setUpLoadMoreListener() {
        // Paging is driven by the NestedScrollView, not by the RecyclerView, because the grid lies
        // inside the scroll view.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // scrollY is the new vertical scroll offset and oldScrollY the previous one, so
            // scrollY > oldScrollY means scrolling down. With a child 2000 px tall in an 800 px
            // view, this fires once scrollY reaches 1200.
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Guards against a scroll view with no children before the height check.
                if (v.getChildAt(v.getChildCount() - 1) != null)
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        //code to fetch more data for endless scrolling
                        int visibleItemCount = mLayoutManager.getChildCount();
                        int totalItemCount = mLayoutManager.getItemCount();
                        int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (!isLastPage) {
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount && !isLoadData) {

                                loading = false;
                                // pageNo is raised before getVideos so the request carries the
                                // next page; pageFailed lowers it again if that page fails.
                                pageNo += 1;
                                getVideos();
                            }
                        }
                    }

            }

        });

    }


    /**
     * Opens UserVideoActivity with the tapped position in the path extra; request code 2 is the
     * one onActivityResult uses to skip refreshing userAdapter.
     */
    public void nextuseractivity(int position) {
        Intent intent = new Intent(getActivity(), UserVideoActivity.class);
        Bundle b = new Bundle();
        new UserVideoActivity().setdata(userAdapter.getArrylist());

        intent.putExtra("BUNDLE", b);
        intent.putExtra("path", position);
        startActivityForResult(intent, 2);
        Log.d("Constraints", "onClick1: " + userAdapter.getArrylist());

    }

    public void offlineactivity(int position) {
        // Set before the launch and cleared in onActivityResult 400 ms after the result with
        // request code 23 comes back.
        ProfileFragment.isOpenProfile = true;
        String user_id = "";

        if (!TextUtils.isEmpty(id)) {
            user_id = id;
        } else {
            user_id = MyPreference.getUserId(getActivity());
        }


        Intent intent = new Intent(getActivity(), OfflineVideoActivity.class);

        Bundle b = new Bundle();
        // The shown list, the fallback-resolved user id and the current pageNo go to
        // OfflineVideoActivity along with the tapped position.
        new OfflineVideoActivity().setdata(uploaData, true, user_id);
        intent.putExtra("BUNDLE", b);
        intent.putExtra("path", position);

        intent.putExtra("Page", pageNo);

        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than request code 2 refreshes userAdapter when one exists.
        if (requestCode != 2) {
            if (userAdapter != null) {
                userAdapter.notifyDataSetChanged();
            }
        }

        // new Handler binds to the looper of the thread it is made on, which here is the main
        // thread, so the reset runs there after the 400 ms delay.
        if (requestCode == 23)
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ProfileFragment.isOpenProfile = false;
                }
            }, 400);
    }


    /**
     * Response handler for the feed parsed by setData: on success the raw bytes become the
     * response string in the platform's default charset and setData parses it; on failure only the
     * loader is hidden and the status logged.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            response = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + response);
            setData();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            icon_like.setVisibility(View.GONE);
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }
}
