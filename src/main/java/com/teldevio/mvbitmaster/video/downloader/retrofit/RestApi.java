package com.teldevio.mvbitmaster.video.downloader.retrofit;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client for ApiService. Every call sends and receives a plain RequestBody or
 * ResponseBody, so no converter is added.
 */
public class RestApi {

    /**
     * System property that points the app at another server (a test or local replacement). Its
     * value must end in "/".
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String BASE_URL = "https://teldevio.in/api/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * The client is kept while the base URL setting is unchanged and rebuilt when it changes.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, BASE_URL);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
