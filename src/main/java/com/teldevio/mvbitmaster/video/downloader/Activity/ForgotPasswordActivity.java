/*
 * Posts an email address to the server's forgot-password call. A tap on signemail runs check,
 * which validates the trimmed field; forgotPassword then checks the network, encrypts a JSON
 * object holding the email with cryptLib and sends it through apiService.getForgotPassword. The
 * reply is decrypted and parsed, where status_code 1 closes the screen and any other code shows
 * "fail". intView, called from onCreate, creates apiService and cryptLib before any tap can use
 * them.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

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

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_backpress;
    Button signemail;
    TextInputEditText textInputEditTextEmail;
    ApiService apiService;
    /**
     * Stays null if construction throws; forgotPassword then sends nothing and shows nothing.
     */
    CryptLib cryptLib=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        intView();
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout.
     */
    private void intView() {
        iv_backpress=findViewById(R.id.iv_backpress);
        signemail=findViewById(R.id.signemail);
        textInputEditTextEmail=findViewById(R.id.textInputEditTextEmail);
        iv_backpress.setOnClickListener(this);
        signemail.setOnClickListener(this);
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
        switch (v.getId())
        {
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.signemail:
                check();
                break;
        }
    }

    private void check() {
        boolean flag = true;
        String email = textInputEditTextEmail.getText().toString().trim();

        if (email.isEmpty()) {
            textInputEditTextEmail.setError("email can't be null");
            flag=false;
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            textInputEditTextEmail.setError("Enter Valid Email");
            flag = false;
        } else if(flag){
            forgotPassword();
        }
    }

    private void forgotPassword() {
        // Without a connection only a toast is shown and no request is built.
        if (Utility.isNetworkConnected(this)) {
            // The field is read again without trim, so spaces that check ignored are part of the
            // request.
            String email = textInputEditTextEmail.getText().toString();
            if (cryptLib!=null)
            {
                String json = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email",email);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (json != null)
                {
                    String encryptText = null;
                    try {
                        encryptText = cryptLib.encryptPlainTextWithRandomIV(json,"YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encryptText != null)
                    {
                        final RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
                        Call<ResponseBody> call = apiService.getForgotPassword(body);
                        call.enqueue(new Callback<ResponseBody>() {
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A null body is routed to onFailure with the HTTP code; that
                                // callback does nothing, so the user sees no message.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                // s keeps the body text for decoding; the logging read below has
                                // its own try, so its errors leave s unchanged.
                                String s = null;
                                try {
                                    s = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String str = response.body().string();
                                    Log.e("onResponse", "body string: " + str);

                                } catch (IOException e) {
                                    e.printStackTrace();

                                }

                                if (s != null)
                                {
                                    try {
                                        // The decrypted text must be JSON with msg and
                                        // status_code; bad text or a missing key is only logged.
                                        String data = cryptLib.decryptCipherTextWithRandomIV(s, "YOUR_ENCRYPTION_KEY");
                                        Log.e("", "data:" + data);
                                        JSONObject jsonObject = new JSONObject(data);
                                        String msg = jsonObject.getString("msg");
                                        int Status = jsonObject.getInt("status_code");
                                        // Only status_code 1 closes the screen; msg is read but
                                        // never shown.
                                        if (Status == 1)
                                        {
                                             finish();
                                        }
                                        else
                                        {
                                            Toast.makeText(ForgotPasswordActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            // Network failures are ignored, leaving the screen open without a
                            // message.
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }

                        });

                    }
                }
            }

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
