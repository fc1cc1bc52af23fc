/*
 * A Retrofit service in which every method POSTs to a path relative to the Retrofit base URL and
 * returns a raw ResponseBody for the caller to parse. Most endpoints take one prebuilt request
 * body sent with a text/plain content type. The profile picture and video upload endpoints are
 * multipart. Every request carries the same fixed id header.
 */
package com.teldevio.mvbitmaster.video.downloader.retrofit;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {
    /**
     * Matches the path used by getSignUp. Fields in an interface are implicitly public, static and
     * final.
     */
    public static final String signup_api = "signup";


    /**
     * The caller serializes the whole body before the call. This header pair repeats on every
     * endpoint that takes one body.
     */
    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("signup")
    Call<ResponseBody> getSignUp(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("login")
    Call<ResponseBody> getLogin(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("forgot_password")
    Call<ResponseBody> getForgotPassword(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("block_video")
    Call<ResponseBody> getBlockVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("report_video")
    Call<ResponseBody> getReportVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("report_bug")
    Call<ResponseBody> getReportBug(@Body RequestBody json);

    /**
     * Sign-in through another account provider, sent with the same single-body contract as the
     * other login calls.
     */
    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("login_by_thirdparty")
    Call<ResponseBody> getThirdparty(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("update_profile")
    Call<ResponseBody> getUpdateProfile(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("update_password")
    Call<ResponseBody> getUpdatePassword(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("list_my_like_video")
    Call<ResponseBody> getLikeVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("list_video")
    Call<ResponseBody> getHomeListVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("like_dislike")
    Call<ResponseBody> getLikeDislikeVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("list_hashtag_video")
    Call<ResponseBody> getListHashTagVideo(@Body RequestBody json);

    @Headers({
            "id:teldevio.in",
            "Content-Type:text/plain"
    })
    @POST("list_profile_video")
    Call<ResponseBody> getListProfileVideo(@Body RequestBody json);

    @Multipart
    @Headers({"id:teldevio.in"})
    @POST("update_profile_pic")
    Call<ResponseBody> updateProfilePic(@Part("user_id") RequestBody userId,@Part("user_token") RequestBody userToken,@Part MultipartBody.Part img);

    /**
     * Same endpoint as the overload above, but the map keys become the part names, so the caller
     * chooses the field names and how many there are.
     */
    @Multipart
    @Headers({"id:teldevio.in"})
    @POST("update_profile_pic")
    Call<ResponseBody> updateProfilePic(@PartMap HashMap<String,RequestBody> upload,@Part MultipartBody.Part img);

    /**
     * Title and hashtag go as named text parts. The video and image parts carry their own form
     * names and filenames inside MultipartBody.Part.
     */
    @Multipart
    @Headers({"id:teldevio.in"})
    @POST("upload_video")
    Call<ResponseBody> uploadVideo(@Part("user_id") RequestBody userId,@Part("user_token") RequestBody userToken
            ,@Part("video_title") RequestBody title,@Part MultipartBody.Part video,@Part MultipartBody.Part image,@Part("video_hashtag") RequestBody hashtag);
}
