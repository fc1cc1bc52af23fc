/*
 * Encrypts a login request with CryptLib, posts it through the Retrofit ApiService and decrypts
 * the reply for the registered listener. A screen calls setApiLoginApiListner before
 * callApiForLogin, or no outcome reaches it. Every failure path goes through reportFailedLogin.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.teldevio.mvbitmaster.video.downloader.interfaces.LoginApiListner;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The email login shared by the screens that offer it. The listener receives the decrypted
 * response JSON, whatever its status_code, or onFailedLogin when no readable answer came.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until set; while it is null both success and failure reports are dropped.
     */
    private LoginApiListner loginApiListner;

    public void setApiLoginApiListner(LoginApiListner loginApiListner) {
        this.loginApiListner = loginApiListner;
    }

    /**
     * Encrypts the request JSON (email, password, device_token, device_type) and posts it to
     * login.
     */
    public void callApiForLogin(String json) {
        final CryptLib cryptLib;
        String encryptText;
        try {
            cryptLib = new CryptLib();
            // If encryption throws, the attempt ends before any request is made and counts as a
            // failed login.
            encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            reportFailedLogin();
            return;
        }

        ApiService apiService = RestApi.getClient().create(ApiService.class);
        // The encrypted text is sent as a plain-text body.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
        apiService.getLogin(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data = null;
                try {
                    // Retrofit gives a null body for a non-2xx status, so such a reply leaves data
                    // null and counts as a failed login.
                    if (response.body() != null) {
                        // A reply that cannot be decrypted also leaves data null.
                        data = cryptLib.decryptCipherTextWithRandomIV(response.body().string(), "YOUR_ENCRYPTION_KEY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    Log.e("login", "code: " + response.code());
                    reportFailedLogin();
                } else if (loginApiListner != null) {
                    loginApiListner.onSuccessLogin(data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no response arrived at all, such as a network error.
                Log.e("login", "onFailure: " + t.getMessage());
                reportFailedLogin();
            }
        });
    }

    private void reportFailedLogin() {
        if (loginApiListner != null) {
            loginApiListner.onFailedLogin();
        }
    }
}
