/*
 * Shows a two-column grid of videos for one hashtag, taken from the launching intent, and loads
 * them from the server one page at a time. loadData builds a JSON request, encrypts it with
 * CryptLib, posts it through ApiService, then decrypts and parses the reply into Infodata items
 * appended to infodataArrayList. A scroll listener asks for the next page when the user scrolls
 * down to the end of the grid, and isLoadData keeps only one request in flight. Every failure path
 * calls pageFailed so the same page is requested again on the next scroll. Tapping an item hands
 * the list, position and page number to HashTagActivity.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.teldevio.mvbitmaster.video.downloader.Adapter.HashTagListAdapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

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

public class HashTagListActivity extends AppCompatActivity {

    ImageView iv_backpress;
    /**
     * Stays null if the cipher cannot be created; loadData then sends no request.
     */
    CryptLib cryptLib = null;
    ApiService apiService;
    TextView tv_hash_tag_name;
    RecyclerView recyclerview;
    /**
     * Null until the first non-empty page arrives; later pages reuse it and only notify
     * insertions.
     */
    HashTagListAdapter mAdapter;
    LottieAnimationView icon_like;
    LinearLayout lout_no_data;
    GridLayoutManager mLayoutManager;
    String strHashtag;
    /**
     * One-based number of the page last requested; raised by the scroll listener and lowered again
     * by pageFailed when that page fails.
     */
    int pageNo = 1;
    /**
     * True while a request is in flight; both loadData and the scroll listener check it so pages
     * are not requested twice at once.
     */
    Boolean isLoadData = false;
    private boolean isLastPageSwiped = false;
    /**
     * The same list object is passed to the adapter, so appending here and notifying the adapter
     * is what makes new rows appear.
     */
    ArrayList<Infodata> infodataArrayList = new ArrayList<>();
    /**
     * Set once the server returns an empty "info" array; after that the scroll listener stops
     * asking for pages.
     */
    boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_list);


        intView();
    }

    /**
     * Binds views, reads the hashtag, creates the API client and cipher, then requests page 1 and
     * starts listening for scrolls.
     */
    private void intView() {
        iv_backpress = findViewById(R.id.iv_backpress);
        tv_hash_tag_name = findViewById(R.id.tv_hash_tag_name);
        recyclerview = findViewById(R.id.recyclerview);
        icon_like = findViewById(R.id.icon_like);
        lout_no_data = findViewById(R.id.lout_no_data);

        // The hashtag is both the title shown at the top and the "video_hashtag" value sent with
        // every page request.
        strHashtag = getIntent().getStringExtra("Hashtag");
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        tv_hash_tag_name.setText(strHashtag);

        // Two columns, so each row holds two videos and getChildCount counts the visible cells,
        // not rows.
        mLayoutManager = new GridLayoutManager(this, 2);
        recyclerview.setLayoutManager(mLayoutManager);


        iv_backpress.setOnClickListener(v -> finish());
        // The first page is requested here, before the scroll listener is attached, so page 1
        // never depends on a scroll.
        loadData();

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load; upward scrolls and layout passes with
                // dy of zero are ignored.
                if (dy > 0) {//check for scroll down
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    Log.d("ContentValues", "onScrolled: " + firstVisibleItemPosition);

                    // The end is reached when the visible cells plus the first visible position
                    // cover every item, e.g. 6 visible cells starting at position 14 with 20 items
                    // gives 6 + 14 = 20, which is at least 20, so a load starts unless one is
                    // already running.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && !isLoadData) {
                        if (!isLastPage) {
                            isLastPageSwiped = true;
                            // The page number is raised before the request; if that request fails,
                            // pageFailed lowers it again.
                            pageNo = (pageNo + 1);
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Opens HashTagActivity for the tapped item, passing its position as "path", the current page
     * number and the hashtag, and publishes the adapter's list through Constant.hashTagArrayList.
     */
    public void nextuseractivity(int index) {
        int pgno = pageNo;
        Intent intent = new Intent(HashTagListActivity.this, HashTagActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Infodata> arrayList = mAdapter.getArrylist();
        new MainActivity().setdata(arrayList, index);
        intent.putExtra("path", index);
        intent.putExtra("Page", pgno);
        intent.putExtra("Hashtag", strHashtag);
        Constant.hashTagArrayList = new ArrayList<>();
        Constant.hashTagArrayList = mAdapter.getArrylist();
        // Request code 2 identifies the result of this screen.
        startActivityForResult(intent, 2);

    }


    /** A page that failed to load is asked for again on the next scroll. */
    private void pageFailed() {
        // Page 1 is never lowered; e.g. a failed page 3 drops pageNo to 2, and the next scroll
        // raises it back to 3 and retries it.
        if (pageNo > 1) {
            pageNo--;
        }
    }

    /**
     * Sends one encrypted page request for the current pageNo and appends the decoded videos.
     * Results and errors arrive in the Retrofit callbacks, which update the views on the main
     * thread.
     */
    private void loadData() {
        final String userId = MyPreference.getUserId(HashTagListActivity.this);
        final String userToken = MyPreference.getUserToken(HashTagListActivity.this);

        // A call made while a request is already running does nothing.
        if (!isLoadData) {
            isLoadData = true;
            if (cryptLib != null) {

                String stringData = null;
                // The user id and token are sent only when both are non-empty; otherwise the
                // request carries only the hashtag and page number.
                if ((userId != null && !userId.equalsIgnoreCase("")) && (userToken != null && !userToken.equalsIgnoreCase(""))) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("video_hashtag", strHashtag);
                        // The page number is sent as a string, e.g. "2", not as a JSON number.
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        jsonObject.put("user_id", userId);
                        jsonObject.put("user_token", userToken);

                        stringData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("video_hashtag", strHashtag);
                        jsonObject.put("page_no", String.valueOf(pageNo));
                        stringData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                String data = null;

                if (stringData != null) {
                    try {
                        // The JSON payload is encrypted with a random IV. The response is
                        // decrypted below with the same key string.
                        data = cryptLib.encryptPlainTextWithRandomIV(stringData, "ENCRYPTION_KEY_PLACEHOLDER");
                        Log.e("", "" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data != null) {

                        // The encrypted text is sent as a plain-text body rather than as JSON.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), data);

                        apiService.getListHashTagVideo(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                String finaldata = null;
                                try {
                                    // A null body or a read error leaves finaldata null, which is
                                    // handled by the "fail" branch below.
                                    if (response.body() != null)
                                        finaldata = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // isLoadData is cleared here, but finaldata stays null, so the
                                    // null-data branch below still shows the error and rolls back
                                    // the page.
                                    isLoadData = false;

                                }
                                if (finaldata != null) {
                                    try {
                                        // The reply body is ciphertext and is decrypted with the
                                        // same key string used for the request before any JSON
                                        // parsing.
                                        String data = cryptLib.decryptCipherTextWithRandomIV(finaldata, "ENCRYPTION_KEY_PLACEHOLDER");

                                        Log.e("", "data:" + data);

                                        JSONObject jObj = new JSONObject(data);
                                        // getString throws if "msg" is absent, which sends a reply
                                        // without it into the catch below.
                                        String msg = jObj.getString("msg");
                                        // A status_code of 1 means success; any other value shows
                                        // the server's "msg" if it is non-empty, or "fail"
                                        // otherwise.
                                        if (jObj.getInt("status_code") == 1) {

                                            JSONArray jsonArray = jObj.getJSONArray("info");
                                            // An empty "info" array on a successful reply is taken
                                            // as the end of the results rather than as an error.
                                            if (jsonArray.length() != 0) {
                                                for (int loop = 0; loop < jsonArray.length(); loop++) {

                                                    String video_auto_id = jsonArray.getJSONObject(loop).getString("video_auto_id");
                                                    String video_upload_by = jsonArray.getJSONObject(loop).getString("video_upload_by");
                                                    String video_title = jsonArray.getJSONObject(loop).getString("video_title");
                                                    String video_thumb_url = jsonArray.getJSONObject(loop).getString("video_thumb_url");
                                                    String video_url = jsonArray.getJSONObject(loop).getString("video_url");
                                                    String video_total_downloads = jsonArray.getJSONObject(loop).getString("video_total_downloads");
                                                    String video_total_views = jsonArray.getJSONObject(loop).getString("video_total_views");
                                                    String video_is_active = jsonArray.getJSONObject(loop).getString("video_is_active");
                                                    String video_created_date = jsonArray.getJSONObject(loop).getString("video_created_date");
                                                    String video_updated_date = jsonArray.getJSONObject(loop).getString("video_updated_date");
                                                    String display_name = jsonArray.getJSONObject(loop).getString("display_name");
                                                    String profile_pic = jsonArray.getJSONObject(loop).getString("profile_pic");
                                                    String like_by_me = jsonArray.getJSONObject(loop).getString("like_by_me");
                                                    String video_hashtag = jsonArray.getJSONObject(loop).getString("video_hashtag");


                                                    if (!profile_pic.contains("https:")) {
                                                        profile_pic = "https:" + profile_pic;
                                                    }


                                                    Infodata infodata = new Infodata();
                                                    infodata.setThumnail(video_thumb_url);
                                                    infodata.setPath(video_url);
                                                    infodata.setUserImage(profile_pic);
                                                    infodata.setNickname(display_name);
                                                    infodata.setUid(video_upload_by);
                                                    // display_name is stored both as the nickname and as
                                                    // the uniqid.
                                                    infodata.setUniqid(display_name);
                                                    infodata.setVideo_id(video_auto_id); //video_id
                                                    infodata.setLikeUnlike(like_by_me); //like_unlike
                                                    infodata.setTotal_downloads(video_total_downloads); //video_total_downloads
                                                    infodata.setTotal_views(video_total_views); //video_total_views


                                                    infodata.setMusictitle(video_title);
                                                    infodata.setHashtag(video_hashtag);


                                                    infodataArrayList.add(infodata);
                                                    if (mAdapter != null) {
                                                        // Before the adapter exists nothing is notified; the
                                                        // adapter is created after the loop with the whole
                                                        // list.
                                                        mAdapter.notifyItemInserted(infodataArrayList.size() - 1);
                                                    }

                                                }

                                                if (mAdapter == null) {
                                                    mAdapter = new HashTagListAdapter(HashTagListActivity.this, infodataArrayList, HashTagListActivity.this, recyclerview);
                                                    recyclerview.setAdapter(mAdapter);
                                                    // The view cache is resized to the full list size
                                                    // after every page, so every item view that has been
                                                    // created stays cached.
                                                    recyclerview.setItemViewCacheSize(infodataArrayList.size());
                                                } else {
                                                    recyclerview.setItemViewCacheSize(infodataArrayList.size());
                                                }

                                                icon_like.setVisibility(View.GONE);
                                            } else {
                                                isLastPageSwiped = false;
                                                // Marks the end of the results so the scroll
                                                // listener stops raising pageNo; the page number
                                                // itself is left as it is.
                                                isLastPage = true;
                                                icon_like.setVisibility(View.GONE);
                                            }
                                            // Cleared only after the new items are in place, so a
                                            // scroll during parsing cannot start another request.
                                            isLoadData = false;

                                        } else {
                                            if (msg != null && !msg.equalsIgnoreCase("")) {
                                                Toast.makeText(HashTagListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(HashTagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                            }
                                            icon_like.setVisibility(View.GONE);
                                            isLoadData = false;
                                            pageFailed();
                                        }
                                        // Shows the grid whenever any items have loaded, even
                                        // after an error, and the empty-state layout only when the
                                        // list is still empty.
                                        if (infodataArrayList != null && infodataArrayList.size() != 0) {
                                            recyclerview.setVisibility(View.VISIBLE);
                                            lout_no_data.setVisibility(View.GONE);
                                        } else {
                                            recyclerview.setVisibility(View.GONE);
                                            lout_no_data.setVisibility(View.VISIBLE);

                                        }
                                    } catch (Exception e) {
                                        // A decryption error, malformed JSON or a missing field
                                        // lands here and is handled like a failed page.
                                        e.printStackTrace();
                                        icon_like.setVisibility(View.GONE);
                                        Toast.makeText(HashTagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                        isLoadData = false;
                                        pageFailed();
                                        if (infodataArrayList != null && infodataArrayList.size() != 0) {
                                            recyclerview.setVisibility(View.VISIBLE);
                                            lout_no_data.setVisibility(View.GONE);
                                        } else {
                                            recyclerview.setVisibility(View.GONE);
                                            lout_no_data.setVisibility(View.VISIBLE);

                                        }
                                    }
                                } else {
                                    // Reached for a null reply body or a read error on it.
                                    icon_like.setVisibility(View.GONE);
                                    Toast.makeText(HashTagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                    isLoadData = false;
                                    pageFailed();

                                    if (infodataArrayList != null && infodataArrayList.size() != 0) {
                                        recyclerview.setVisibility(View.VISIBLE);
                                        lout_no_data.setVisibility(View.GONE);
                                    } else {
                                        recyclerview.setVisibility(View.GONE);
                                        lout_no_data.setVisibility(View.VISIBLE);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                // Network or transport errors are handled like any other failed
                                // page: hide the icon_like animation, show "fail", clear the
                                // loading flag and roll back the page.
                                icon_like.setVisibility(View.GONE);
                                Toast.makeText(HashTagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                isLoadData = false;
                                pageFailed();
                                if (infodataArrayList != null && infodataArrayList.size() != 0) {
                                    recyclerview.setVisibility(View.VISIBLE);
                                    lout_no_data.setVisibility(View.GONE);
                                } else {
                                    recyclerview.setVisibility(View.GONE);
                                    lout_no_data.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                    }
                } else {

                    // Reached only when the request JSON could not be built; no request is sent
                    // and the page is rolled back.
                    icon_like.setVisibility(View.GONE);
                    Toast.makeText(HashTagListActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    isLoadData = false;
                    pageFailed();

                    if (infodataArrayList != null && infodataArrayList.size() != 0) {
                        recyclerview.setVisibility(View.VISIBLE);
                        lout_no_data.setVisibility(View.GONE);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        lout_no_data.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }
}
