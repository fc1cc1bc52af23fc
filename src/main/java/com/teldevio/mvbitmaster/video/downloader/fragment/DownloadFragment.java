/*
 * Fetches the liked videos page by page from the API and shows them in a three-column grid. Each
 * request is a JSON object encrypted by CryptLib and sent through ApiService.getLikeVideo. The
 * decrypted reply's items are appended to likeData, the list that both the adapter and
 * OfflineVideoActivity are given. init must create cryptLib before getVideos can send anything,
 * and the first page with status 1 builds the adapter and installs the scroll listener that asks
 * for later pages. Other screens steer this one through static fields: isUpdateLike forces a
 * reload in onResume, and mUnlikedPositions names rows to drop when the player returns.
 */
package com.teldevio.mvbitmaster.video.downloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.teldevio.mvbitmaster.video.downloader.Activity.OfflineVideoActivity;
import com.teldevio.mvbitmaster.video.downloader.Adapter.DownloadAdapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile's second tab: the videos the signed-in user has liked, a page at a time, in a grid.
 * A tap opens them in OfflineVideoActivity's liked-list mode.
 */
public class DownloadFragment extends Fragment {
    ApiService apiService;
    ImageView iv_no_data;
    private DownloadAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private NestedScrollView nestedScrollView;
    private TextView no_video;
    private RecyclerView recyclerView;
    private LottieAnimationView icon_like;
    /**
     * The list object is passed as is to DownloadAdapter and to
     * OfflineVideoActivity.setdownloadData. This class only clears it, appends to it or removes
     * from it, then notifies the adapter.
     */
    private ArrayList<DownloadData> likeData = new ArrayList<>();
    /**
     * Set only by an empty page and cleared only by the reload in onResume, so the scroll listener
     * stops asking for pages in between.
     */
    private boolean isLastPage = false;
    /**
     * Stays null when the cipher cannot be created; getVideos then returns at once, so no request
     * is made and neither the grid nor the empty state is shown.
     */
    CryptLib cryptLib = null;
    /**
     * The page the next request asks for, starting at 1; it is sent as the string page_no and
     * handed to the player as the Page extra.
     */
    int pageNo = 1;
    boolean isLoadData = false;
    /**
     * Set wherever a like changes or the user signs in. onResume clears it and reloads from page 1.
     */
    public static boolean isUpdateLike = false;
    /**
     * The last position, and all positions, that OfflineFragment liked or unliked from this list.
     * The positions are dropped from the list when OfflineVideoActivity returns.
     */
    public static int mUnlikePositions;
    public static ArrayList<Integer> mUnlikedPositions = new ArrayList<>();

    public DownloadFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the network check, so a resume while offline drops the
        // pending reload.
        if (isUpdateLike) {
            isUpdateLike = false;
            if (Utility.isNetworkConnected(getActivity())) {
                // Cleared in place so the adapter keeps the same list; page 1 then replaces
                // everything that was shown.
                likeData.clear();
                pageNo = 1;
                isLastPage = false;
                getVideos();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_fragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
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

        // Only page 1 is requested here; when offline, nothing is fetched until isUpdateLike is
        // set and the fragment resumes with a connection.
        if (Utility.isNetworkConnected(getActivity()))
            getVideos();
        else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one page of liked videos. isLoadData keeps a single request in flight.
     */
    private void getVideos() {
        if (isLoadData)
            return;
        if (cryptLib == null)
            return;
        // Set before the body is built and cleared on every way out: failed encryption, a response
        // or a failure.
        isLoadData = true;
        icon_like.setVisibility(View.VISIBLE);
        String plainText = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyPreference.getUserId(getActivity()));
            jsonObject.put("user_token", MyPreference.getUserToken(getActivity()));
            // For page 2 the plain body holds user_id, user_token and page_no "2", with the number
            // sent as a string.
            jsonObject.put("page_no", String.valueOf(pageNo));
            plainText = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encryptText = null;
        if (plainText != null) {
            try {
                // The key text must match the server's, since CryptLib derives the AES key from
                // it; the random IV makes each request's ciphertext differ even for the same page.
                encryptText = cryptLib.encryptPlainTextWithRandomIV(plainText, "YOUR_ENCRYPTION_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A JSON or encryption failure hides the loader and frees the guard without calling
        // showList, so the views stay as they were.
        if (encryptText == null) {
            isLoadData = false;
            icon_like.setVisibility(View.GONE);
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
        // Retrofit on Android delivers these callbacks on the main thread, which lets them touch
        // the views directly.
        apiService.getLikeVideo(body).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String data = response.body().string();
                    String plainText = cryptLib.decryptCipherTextWithRandomIV(data, "YOUR_ENCRYPTION_KEY");
                    Log.e("", "data:" + plainText);
                    JSONObject jsonObject = new JSONObject(plainText);
                    // Any other status code adds nothing, but showList still runs, so an empty
                    // list shows the empty state.
                    if (jsonObject.getInt("status_code") == 1) {
                        JSONArray info_jarr = jsonObject.getJSONArray("info");
                        // An empty page ends paging until the list is reloaded.
                        if (info_jarr.length() == 0) {
                            isLastPage = true;
                        }
                        // Items are appended in reply order, so page positions continue the list:
                        // if page 1 held 12 videos, page 2's first video sits at position 12.
                        for (int i = 0; i < info_jarr.length(); i++) {
                            JSONObject info = info_jarr.getJSONObject(i);
                            DownloadData downloadData = new DownloadData();
                            // Both path and video_url take the same video_url value.
                            downloadData.setPath(info.getString("video_url"));
                            downloadData.setVideo_url(info.getString("video_url"));
                            downloadData.setVideo_auto_id(info.getString("video_auto_id"));
                            downloadData.setVideo_title(info.getString("video_title"));
                            downloadData.setThumb_url(info.getString("video_thumb_url"));
                            downloadData.setVideo_total_downloads(info.getString("video_total_downloads"));
                            downloadData.setVideo_total_views(info.getString("video_total_views"));
                            downloadData.setDisplay_name(info.getString("display_name"));
                            downloadData.setProfile_pic(info.getString("profile_pic"));
                            downloadData.setLike_by_me(info.getString("like_by_me"));
                            // optString gives an empty string for a missing hashtag. Every other
                            // field uses getString, which throws on a missing key and abandons the
                            // rest of the page; items already added stay.
                            downloadData.setHashtag(info.optString("video_hashtag"));
                            likeData.add(downloadData);
                        }
                        // The adapter is built once over likeData; later pages only notify it.
                        if (mAdapter == null) {
                            mAdapter = new DownloadAdapter(getActivity(), likeData, DownloadFragment.this);
                            recyclerView.setAdapter(mAdapter);
                            // The scroll listener is installed only here, so paging starts once a
                            // page with status 1 has arrived.
                            setUpLoadMoreListener();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // No body, a body that does not decrypt, or a malformed item: the list keeps
                    // what it had.
                    e.printStackTrace();
                }
                isLoadData = false;
                showList();
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                isLoadData = false;
                showList();
            }
        });
    }

    /**
     * Shows the grid, or the empty state when there is nothing in it, and hides the loader.
     */
    private void showList() {
        icon_like.setVisibility(View.GONE);
        boolean empty = likeData.size() == 0;
        no_video.setVisibility(empty ? View.VISIBLE : View.GONE);
        iv_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the next page when the scroll view reaches its bottom, unless isLastPage is set or a
     * page is already loading.
     */
    private void setUpLoadMoreListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY reaches the child's height minus the view's:
                // a 3000 px child in a 1200 px view is at the bottom from scrollY 1800. The check
                // scrollY > oldScrollY limits this to downward scrolls.
                if (v.getChildAt(v.getChildCount() - 1) != null)
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        int visibleItemCount = mLayoutManager.getChildCount();
                        int totalItemCount = mLayoutManager.getItemCount();
                        int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                        // Example: 24 items, the first visible at 18 and 6 laid out gives 18 + 6 =
                        // 24 >= 24, so the next page is asked for.
                        if (!isLastPage && (visibleItemCount + pastVisibleItems) >= totalItemCount && !isLoadData) {
                            pageNo += 1;
                            getVideos();
                        }
                    }
            }
        });
    }

    /**
     * Opens the tapped video in OfflineVideoActivity's liked-list mode, with the whole list, the
     * position and the current page number.
     */
    public void offlineactivity(int position) {
        // Keeps the home feed paused behind the player, as MyUploadFragment does.
        ProfileFragment.isOpenProfile = true;
        // Cleared before the player opens so only rows changed during this visit are removed on
        // return.
        mUnlikedPositions.clear();
        Intent intent = new Intent(getActivity(), OfflineVideoActivity.class);
        // The list itself goes through a static setter rather than the intent; the intent carries
        // only the position and page.
        OfflineVideoActivity.setdownloadData(likeData);
        intent.putExtra("path", position);
        intent.putExtra("Page", pageNo);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the player is handled.
        if (requestCode == 23) {
            // A video unliked in the player leaves this list. Positions are removed from the
            // highest down so the lower ones stay valid.
            if (!mUnlikedPositions.isEmpty()) {
                ArrayList<Integer> positions = new ArrayList<>(mUnlikedPositions);
                mUnlikedPositions.clear();
                Collections.sort(positions, Collections.reverseOrder());
                // With the positions sorted high to low, repeats sit together and last skips them:
                // [2, 5, 2] becomes [5, 2, 2] and removes 5 and then 2 once. Positions past the
                // end of the list are skipped.
                int last = -1;
                for (int position : positions) {
                    if (position != last && position < likeData.size()) {
                        // position is an int, so this calls remove(int) and drops the row at that
                        // index, not an element equal to it.
                        likeData.remove(position);
                    }
                    last = position;
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                showList();
            }
            // ProfileFragment.isOpenProfile is cleared 400 ms after the return, on the looper of
            // the thread that made the Handler, the main thread here.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ProfileFragment.isOpenProfile = false;
                }
            }, 400);
        }
    }
}
