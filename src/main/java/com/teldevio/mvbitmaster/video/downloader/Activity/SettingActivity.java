/*
 * Settings screen that dispatches row taps from a single `onClick` to edit profile, change
 * password, bug report, share, policy and logout. Bug reports go through `setReportBug`: the text
 * is wrapped as JSON, encrypted with `CryptLib` using a random IV and posted via Retrofit. The
 * reply is then decrypted and its `status_code` turned into a toast. Logout clears the Google,
 * Facebook and local preference state, then finishes with `RESULT_OK`. A successful edit-profile
 * result also sets `RESULT_OK`, so the caller sees a change when this screen closes.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateHomeVideoLikeEvent;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;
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

public class SettingActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static flag set true when `EditProfileActivity` returns `RESULT_OK`; nothing in this class
     * resets it.
     */
    public static boolean isChangeProfile ;
    ApiService apiService;
    /**
     * Stays null if the constructor throws; `setReportBug` then sends nothing and shows no
     * message.
     */
    CryptLib cryptLib = null;
    private GoogleApiClient mGoogleApiClient;
    private MyPreference myPreference;
    private ImageView iv_backpress;
    private CardView logout;
    private RelativeLayout share_layout,report_layout,edit_layout,privacy_layout,password_layout,terms_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }


    private void init() {
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        myPreference = new MyPreference(this);
        logout =  findViewById(R.id.logout);
        logout.setOnClickListener(this);
        privacy_layout = findViewById(R.id.privacy_layout);
        edit_layout = findViewById(R.id.edit_layout);
        report_layout = findViewById(R.id.report_layout);
        password_layout =  findViewById(R.id.password_layout);
        terms_layout =  findViewById(R.id.terms_layout);
        share_layout =  findViewById(R.id.share_layout);
        privacy_layout.setOnClickListener(this);
        edit_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        report_layout.setOnClickListener(this);
        terms_layout.setOnClickListener(this);

        String loginType = MyPreference.getLoginType(this);
        // The change-password row is visible only for login type "1"; any other value, or null,
        // hides it.
        if (loginType!=null&&loginType.equalsIgnoreCase("1")){
            password_layout.setVisibility(View.VISIBLE);
        }else{
            password_layout.setVisibility(View.GONE);
        }
        password_layout.setOnClickListener(this);

        iv_backpress = findViewById(R.id.iv_backpress);
        iv_backpress.setOnClickListener(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // `enableAutoManage` ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection errors to `onConnectionFailed`. It must exist before `signOut` is
        // called.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

    }



    @Override
    public void onClick(View view) {
        // The terms and privacy rows both call `policy()`, so they open the same URL.
        switch (view.getId()){
            case R.id.edit_layout:
                // Request code 3 is the one `onActivityResult` checks for a profile change.
                startActivityForResult(new Intent(this,EditProfileActivity.class),3);
                break;
            case R.id.report_layout:
                dialogReportVideo();
                break;
            case R.id.terms_layout:
                policy();
                break;
            case R.id.privacy_layout:
                policy();
                break;
            case R.id.password_layout:
                startActivity(new Intent(this,ChangePasswordActivity.class));
            break;
            case R.id.share_layout:
                share();
            break;
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    private void dialogReportVideo() {
        final Dialog dialog = new Dialog(SettingActivity.this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_report_video);
        // Not cancelable by back or an outside touch, so only the close icon or a valid report
        // dismisses it.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView txt_report_video = dialog.findViewById(R.id.txt_report_video);
        final EditText edt_report_text = dialog.findViewById(R.id.edt_report_text);
        txt_report_video.setText("Report");
        edt_report_text.setHint("What would you like us to improve");

        TextView txt_report = dialog.findViewById(R.id.txt_report);
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires some non-whitespace text: "   " is rejected with a toast, while " bug "
                // passes and is sent untrimmed.
                if (!edt_report_text.getText().toString().isEmpty() && edt_report_text.getText().toString().trim().length()!=0){
                    dialog.dismiss();
                    setReportBug(edt_report_text.getText().toString());
                }else{
                    Toast.makeText(SettingActivity.this, "Enter the description", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 with `RESULT_OK` counts; the result is forwarded even if the user
        // then leaves with back.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            isChangeProfile = true;
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Required by `OnConnectionFailedListener`; Google client connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void share(){
        final String appPackageName = getApplicationContext().getPackageName();
        try
        {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The shared text is a Play Store link built from this app's package name; any
            // exception from the chooser is swallowed.
            share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + appPackageName + "\n\n");
            startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception e) {}
    }

    private void setReportBug(String bugtext) {
        // Only the offline case and an encryption failure show "fail"; a missing `cryptLib` or a
        // JSON error ends silently.
        if (Utility.isNetworkConnected(this)){
            if (cryptLib!=null){
                JSONObject jsonObject = new JSONObject();
                String orgString = null;
                try {
                    jsonObject.put("bug_text",bugtext);
                    orgString = jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (orgString!=null){
                    String encryptedText = null;
                    try {
                        // A random IV means the same report encrypts differently each time. The
                        // same key string must be used for `decryptCipherTextWithRandomIV` below.
                        encryptedText = cryptLib.encryptPlainTextWithRandomIV(orgString, "YOUR_SECRET_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encryptedText!=null){
                        // The ciphertext is sent as the raw text/plain body, not as a form or JSON
                        // field.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encryptedText);
                        apiService.getReportBug(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit gives a null body for non-2xx replies, so a 500 reaches
                                // `onFailure` as "HTTP 500" and shows the failure toast.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String bodyString = null;
                                try {
                                    bodyString = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The body can only be read once, so log the string already read
                                Log.e("onResponse", "body string: " + bodyString);

                                // If reading the body failed, `bodyString` is null and the user
                                // gets no feedback.
                                if (bodyString!=null){
                                    String decryptedText = null;
                                    try {
                                        decryptedText = cryptLib.decryptCipherTextWithRandomIV(bodyString, "YOUR_SECRET_KEY");
                                        Log.e("block","data:"+decryptedText);

                                        // The decrypted reply must be JSON with "msg" and
                                        // "status_code"; 1 means success and any other value shows
                                        // "Fail". A decrypt or parse error is only logged.
                                        JSONObject statusobject = new JSONObject(decryptedText);
                                        String msg = statusobject.getString("msg");
                                        int status_code = statusobject.getInt("status_code");
                                        if (status_code==1){
                                            Toast.makeText(SettingActivity.this, "Report send successfully", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(SettingActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());
                                Toast.makeText(SettingActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else{
            Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
        }
    }

    public void logout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Sure want to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sequence: notify bus subscribers, then clear the logged-in flag, Google
                        // session, Facebook session and all stored preferences. `RESULT_OK` then
                        // tells the caller that logout happened.
                        RxBus.getInstance().post(new UpdateHomeVideoLikeEvent());
                        dialog.cancel();
                        myPreference.setLoggedIn(false);
                        signOut();
                        LoginManager.getInstance().logOut();
                        MyPreference.MyPreferenceClear(SettingActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asynchronous; the result is ignored, so logout proceeds whether or not Google sign-out
     * succeeds.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                });
    }

    public void policy(){
        try {
            // Opens the `privacy_policy_url` resource in whatever app handles `ACTION_VIEW`; with
            // no browser, `ActivityNotFoundException` leads to the long toast.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingActivity.this.getResources().getString(R.string.privacy_policy_url)));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
    }
}
