/*
 * Checks the three password fields, then builds a JSON request from the stored user id and token
 * and the two passwords. It encrypts the request, posts it to the update-password endpoint and
 * decrypts the reply. On status_code 1 the locally saved password is replaced and the screen
 * closes. Any other outcome leaves the screen open for another try.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password from the settings screen. The request is the one
 * HomeActivity's change-password dialog sends after a temporary-password login, with the
 * current password the user types in place of the temporary one.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_backpress;
    Button change;
    TextInputEditText textCurrentPassword, texNewPassword, textReEnterPassword;
    ApiService apiService;
    /**
     * Stays null if the cipher cannot be created. changePassword then returns without sending
     * anything or telling the user.
     */
    CryptLib cryptLib = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        intView();
    }

    private void intView() {
        iv_backpress = findViewById(R.id.iv_backpress);
        change = findViewById(R.id.change);
        textCurrentPassword = findViewById(R.id.textCurrentPassword);
        texNewPassword = findViewById(R.id.texNewPassword);
        textReEnterPassword = findViewById(R.id.retextInputEditTextPassword);
        iv_backpress.setOnClickListener(this);
        change.setOnClickListener(this);
        // The client and the cipher are built once here and reused for every submit.
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.change:
                check();
                break;
        }
    }

    /**
     * The new password follows the rules of HomeActivity's dialog: at least 8 characters and
     * matching isValidPassword, typed the same twice.
     */
    private void check() {
        String currentPassword = textCurrentPassword.getText().toString();
        String newPassword = texNewPassword.getText().toString();
        String reEnterPassword = textReEnterPassword.getText().toString();
        // The fields are checked in order, and only the first failing field gets an error. For
        // example, an empty current password hides a mismatch in the new ones.
        if (currentPassword.isEmpty()) {
            textCurrentPassword.setError("Enter your current password");
        } else if (newPassword.length() < 8 || !HomeActivity.isValidPassword(newPassword)) {
            texNewPassword.setError("Password should be 8 character long,one digit,one letter compulsory");
        } else if (!newPassword.equals(reEnterPassword)) {
            textReEnterPassword.setError("Password not match");
        } else {
            changePassword(currentPassword, newPassword);
        }
    }

    private void changePassword(String currentPassword, String newPassword) {
        // The toast here is the only feedback among the early returns. The null returns below end
        // silently.
        if (!Utility.isNetworkConnected(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cryptLib == null)
            return;

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyPreference.getUserId(this));
            jsonObject.put("user_token", MyPreference.getUserToken(this));
            jsonObject.put("temp_password", currentPassword);
            jsonObject.put("new_password", newPassword);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error leaves json null, so nothing is sent.
        if (json == null)
            return;

        String eMessage = null;
        try {
            eMessage = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An encryption failure is dropped the same way, without a message.
        if (eMessage == null)
            return;

        // Like the login request, the cipher text goes as a plain-text body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), eMessage);
        apiService.getUpdatePassword(requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = null;
                try {
                    // Retrofit gives a null body for a non-2xx status, so such a reply shows
                    // "fail".
                    if (response.body() != null)
                        str = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (str == null) {
                    Toast.makeText(ChangePasswordActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A decrypt error, unparsable JSON or a missing msg or status_code key all
                    // fall into the catch below and show "fail".
                    String data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_ENCRYPTION_KEY");
                    Log.e("", "data:" + data);
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    int status_code = object.getInt("status_code");
                    // The server's msg is shown whatever the status code.
                    Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Only status 1 counts as success. Any other code keeps the screen open so the
                    // user can try again.
                    if (status_code == 1) {
                        Context context = ChangePasswordActivity.this;
                        // Rewrites the stored name, email and picture with their current values,
                        // so only the saved password changes to the new one.
                        MyPreference.setTagAns(context, MyPreference.getname(context), MyPreference.getemail(context), newPassword, MyPreference.getpic(context));
                        // The screen closes only after the local password has been updated.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, "fail", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no response arrived at all, such as a network error.
                Toast.makeText(ChangePasswordActivity.this, "fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
