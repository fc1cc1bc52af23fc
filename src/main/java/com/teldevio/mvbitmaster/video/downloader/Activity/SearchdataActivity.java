/*
 * Shows a three-column grid of videos for one hashtag challenge, using the "id" and "hashtag"
 * extras the activity was started with. `onCreate` wires the views, then `intializeAdData` sends
 * an async GET that passes the id as `ch_id`. `GenerateResponse` stores the body in `response` and
 * calls `setData`, which parses it into `UserData` items and installs a `UserAdapter`. The Lottie
 * view `icon_like` acts as a loading indicator: it is shown when the request starts and hidden on
 * HTTP failure, on a parse error, or once the adapter is set. `nextuseractivity` opens
 * `UserVideoActivity` at a given position.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldevio.mvbitmaster.video.downloader.Adapter.UserAdapter;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.UserData;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchdataActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;
    private TextView fav;
    private ImageView save;
    private TextView nodata;
    private LottieAnimationView icon_like;
    /**
     * Both come from intent extras and are null if the extra is absent; a null `hashtag` makes the
     * title read "#null" through string concatenation.
     */
    String id,hashtag;
    /**
     * Raw response body, written by `GenerateResponse.onSuccess` and read by `setData`.
     */
    private String response;
    private ArrayList<UserData> userDataArrayList;
    private UserData userData;
    private UserAdapter mAdapter;
    /**
     * Local UI toggle only, never saved: true means the button currently offers "Add to
     * Favorites".
     */
    boolean isfav = true;
    private TextView tag;
    private ImageView iv_backpress;
    private AdView bannerAdView;
    private LinearLayout fav_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdata);
        id = getIntent().getStringExtra("id");
        hashtag = getIntent().getStringExtra("hashtag");
        init();
        // Must follow `init()`, because it makes `icon_like` visible and the response callbacks
        // use `nodata` and `recyclerView`.
        intializeAdData(id);
        showBannerAd();
    }

    private void showBannerAd() {
        bannerAdView = findViewById(R.id.adView);
        // Kept hidden until `onAdLoaded`, so a failed ad load takes no space in the layout.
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

    private void init() {
        nodata = findViewById(R.id.nodata);
        icon_like = findViewById(R.id.icon_like);
        fav = findViewById(R.id.fav);
        save = findViewById(R.id.save);
        fav_layout = findViewById(R.id.fav_layout);
        iv_backpress = findViewById(R.id.iv_backpress);
        tag = findViewById(R.id.tag);
        // Always prefixes "#", so a hashtag of "dance" shows as "#dance".
        tag.setText("#"+hashtag);
        recyclerView =  findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(mLayoutManager);




        iv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips `isfav`; only the switch back to "Add to Favorites" clears the
                // icon's color filter.
                if (isfav){
                    fav.setText("Favorite");
                    save.setImageResource(R.drawable.ic_saved);
                    isfav = false;
                }else{
                    save.setImageResource(R.drawable.save);
                    fav.setText("Add to Favorites");
                    save.setColorFilter(null);
                    isfav = true;
                }
            }
        });
    }

    public void intializeAdData(String id) {
        // The id is concatenated into the query unencoded as `ch_id`; `cursor=0&count=20` asks for
        // only the first page of up to 20 items.
        String url = Constant.CHALLENGE_HOST + "/aweme/v1/challenge/aweme/?cursor=0&count=20&type=5&ts=1552384841&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&timezone_offset=19800&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&update_version_code=2019011531&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&account_region=IN&device_id=8086629152608319160&sys_region=US&app_language=en&resolution=480*854&os_version=5.1&device_brand=OPPO&language=en&aid=1233&ch_id="+id+"&query_type=0&retry_type=no_retry";
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // `setTimeout` takes milliseconds, so 60 * 1000 is 60 seconds.
        client.setTimeout(60 * 1000);
        client.get(url, new SearchdataActivity.GenerateResponse());
        // Shown only after the request is queued; each completion path through `GenerateResponse`
        // and `setData` hides it again, except an empty body.
        icon_like.setVisibility(View.VISIBLE);
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            response = new String(responseBody);
            Log.d("Constraints", "onSuccess: "+response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
            icon_like.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one UserData per entry in "aweme_list". If any required key (video, play_addr,
     * url_list, origin_cover, music, author, avatar_medium) is missing, a JSONException drops the
     * whole list. In that case no adapter is set and the spinner is hidden.
     */
    private void setData() {
        // An empty body skips parsing entirely: no adapter is set, `nodata` is untouched and the
        // loading animation stays visible.
        if (!response.equalsIgnoreCase("")){
            try {
                JSONObject resposenobject = new JSONObject(response);
                JSONArray jsonArray = resposenobject.getJSONArray("aweme_list");
                // A fresh list on each call, so repeated responses replace the grid rather than
                // append to it.
                userDataArrayList = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++){
                    userData = new UserData();
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject video = object.getJSONObject("video");
                    JSONObject videoplay = video.getJSONObject("play_addr");
                    JSONArray postarray = videoplay.getJSONArray("url_list");

                    Log.d("Constraints", "setData: "+postarray);
                    // `share_url` and `desc` are optional; when absent, those `UserData` fields
                    // stay unset.
                    if (object.has("share_url")){
                        userData.setShareurl(object.getString("share_url"));
                    }
                    // The video URL is always element 0 of `url_list`; an empty list leaves it
                    // unset.
                    if (video.has("play_addr")){
                        if (videoplay.has("url_list")){
                            for (int p=0; p<postarray.length(); p++) {
                                userData.setUservideo(postarray.getString(0));
                            }
                        }
                    }
                    JSONObject thumnail = video.getJSONObject("origin_cover");
                    JSONArray thumnailarray = thumnail.getJSONArray("url_list");
                    // Each pass overwrites the thumbnail, so the last URL wins: with three
                    // entries, index 2 is kept. The avatar loop below works the same way.
                    for (int t=0; t<thumnailarray.length(); t++){
                        userData.setThumnail(thumnailarray.getString(t));
                    }

                    if (object.has("desc")){
                        userData.setCaption(object.getString("desc"));
                    }

                    JSONObject music = object.getJSONObject("music");
                    userData.setMusictitlte(music.getString("title"));

                    JSONObject author = object.getJSONObject("author");
                    userData.setUid(author.getString("uid"));

                    JSONObject userimage = author.getJSONObject("avatar_medium");
                    JSONArray userimagearray = userimage.getJSONArray("url_list");
                    for (int m=0; m<userimagearray.length(); m++){
                        userData.setUserimage(userimagearray.getString(m));
                    }
                    userDataArrayList.add(userData);
                }

                // An empty `aweme_list` shows the "no data" view but still installs an empty
                // adapter.
                if (userDataArrayList.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                }else{
                    nodata.setVisibility(View.GONE);
                }


                icon_like.setVisibility(View.GONE);
                mAdapter = new UserAdapter(this,userDataArrayList,SearchdataActivity.this,true);
                recyclerView.setAdapter(mAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
                icon_like.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs `setData` to have run, since `mAdapter` is null until then. The list reaches
     * `UserVideoActivity` twice: through the static `setdata` call, and serialized in a Bundle
     * under "ARRAYLIST". The tapped position travels as "path".
     */
    public void nextuseractivity(int position) {
        Intent intent = new Intent(SearchdataActivity.this, UserVideoActivity.class);

        Bundle args = new Bundle();
        new UserVideoActivity();
        UserVideoActivity.setdata(mAdapter.getArrylist());
        args.putSerializable("ARRAYLIST", userDataArrayList);
        intent.putExtra("BUNDLE", args);
        intent.putExtra("path",position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the activity is finishing, so the flag `MainActivity.userfeed` is true by the
        // time that screen resumes.
        MainActivity.userfeed = true;
    }
}
