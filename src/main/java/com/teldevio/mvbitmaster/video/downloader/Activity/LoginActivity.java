/*
 * Collects a display name, email and password, validates them, and registers the account with a
 * server through an encrypted Retrofit call. A click on the submit button runs check(), which
 * tests the fields in a fixed order and calls login() only when every test passes. login() builds
 * a JSON payload, encrypts it with CryptLib, posts it, then decrypts the reply with the same key.
 * On success it writes the returned profile into MyPreference and the default SharedPreferences,
 * raises static flags on several fragment classes, and finishes with RESULT_OK. The loader overlay
 * is shown when login() starts and hidden on its success and error branches.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.DownloadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Registered as the click listener for the back icon, the submit button and the two main input
 * fields; only the back icon and the submit button have cases in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText textInputEditTextEmail, textInputEditTextPassword;
    private AppCompatCheckBox checkbox,checkbox1;
    private TextView set;
    private ImageView iv_backpress;
    private EditText retextInputEditTextPassword,  textInputEditUserName;
    Button signemail;
    ApiService apiService;
    private MyPreference myPreference;
    private boolean Registered;
    /**
     * Stays null until login() builds an instance; GenerateResponse also reads this field, so it
     * depends on login() having run first.
     */
    CryptLib cryptLib = null;
    /**
     * Public static keys under which a successful sign-up stores the typed display name (USERNAME)
     * and password (PASSWORD) in the default SharedPreferences.
     */
    public static String USERNAME = "Password";
    public static String PASSWORD = "Username";
    /**
     * Static, so it outlives this activity; set true after a successful sign-up and not reset
     * anywhere in this class.
     */
    public static boolean isSignUp = false;

    RelativeLayout lout_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        myPreference = new MyPreference(this);
        textInputEditTextEmail = findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = findViewById(R.id.textInputEditTextPassword);
        retextInputEditTextPassword = findViewById(R.id.retextInputEditTextPassword);
        textInputEditUserName = findViewById(R.id.textInputEditUserName);
        signemail = findViewById(R.id.signemail);
        iv_backpress = findViewById(R.id.iv_backpress);
        iv_backpress.setOnClickListener(this);
        signemail.setOnClickListener(this);
        set = findViewById(R.id.set);
        textInputEditTextEmail.setOnClickListener(this);
        textInputEditTextPassword.setOnClickListener(this);
        // Starts the password field masked; checkbox then toggles between masked and plain text.
        textInputEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        checkbox = findViewById(R.id.checkbox);
        checkbox1 = findViewById(R.id.checkbox1);
        lout_loader = findViewById(R.id.lout_loader);
        // Swallows clicks so views beneath the loader stay untouchable
        lout_loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        // One Retrofit service instance per activity, reused by every submit attempt.
        apiService = RestApi.getClient().create(ApiService.class);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // An unchecked box shows the password as plain text and a checked box masks it.
                if (!b) {
                    textInputEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    textInputEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same toggle as above, applied to the confirmation field.
                if (!b) {
                    retextInputEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    retextInputEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });



    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.iv_backpress:
                onBackPressed();
                break;
            // Submitting goes through check() rather than login() directly, so the network call
            // happens only after validation.
            case R.id.signemail:
                check();
                break;

        }
    }

    /**
     * Each branch that gives up before the request is sent hides the loader and shows a toast, so
     * the overlay does not stay up and block input.
     */
    public void login() {
        lout_loader.setVisibility(View.VISIBLE);
        // The connectivity test comes first, so no encryption or JSON work is done while offline.
        if (Utility.isNetworkConnected(this)) {

            // If CryptLib's constructor throws, cryptLib stays null and the null test below
            // reports "fail" instead of continuing.
            try {
                cryptLib = new CryptLib();
            } catch (
                    NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (
                    NoSuchPaddingException e) {
                e.printStackTrace();
            }
            // Email and display name are read untrimmed here, although check() trimmed them for
            // validation, so surrounding spaces reach the server.
            String email = textInputEditTextEmail.getText().toString();
            String Password = textInputEditTextPassword.getText().toString();
            String Username = textInputEditUserName.getText().toString();
            // The same key string encrypts the request and decrypts the reply, so both must match
            // what the server uses.
            final String key = "YOUR_CRYPT_KEY";
            if (cryptLib != null) {
                String json = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", email);
                    jsonObject.put("password", Password);
                    jsonObject.put("display_name", Username);
                    // The device token comes from a static field on HomeActivity; if that field is
                    // null, JSONObject.put removes any existing "device_token" mapping rather than
                    // storing a value.
                    jsonObject.put("device_token", HomeActivity.token);
                    jsonObject.put("device_type", "2");
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String enctParm = null;
                if (json != null) {
                    try {
                        // A random IV is generated per call, so encrypting the same payload twice
                        // gives different ciphertext; the server must take the IV from the text it
                        // receives.
                        enctParm = cryptLib.encryptPlainTextWithRandomIV(json, key);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }

                    if (enctParm != null) {
                        // The encrypted string is sent as the raw text/plain body, not as form
                        // fields or JSON.
                        RequestBody param = RequestBody.create(MediaType.parse("text/plain"), enctParm);
                        apiService.getSignUp(param).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A null body, as on a non-2xx HTTP status, is routed into
                                // onFailure with the status code, so it gets the same loader and
                                // toast handling as a network error.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String body = null;
                                try {
                                    body = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (body != null) {
                                    try {
                                        // The reply is expected to be ciphertext in the same
                                        // random-IV format; decryption or JSON errors fall through
                                        // to the catch below, which hides the loader without a
                                        // toast.
                                        String jsonData = cryptLib.decryptCipherTextWithRandomIV(body, key);
                                        JSONObject responseObject = new JSONObject(jsonData);
                                        String msg = responseObject.getString("msg");
                                        // Only status_code 1 counts as success; any other code
                                        // shows the server's msg, or "Fail" if msg is null.
                                        if (responseObject.getInt("status_code") == 1) {
                                            JSONObject infoObject = responseObject.getJSONObject("info");
                                            String userId = infoObject.getString("user_id");
                                            String userToken = infoObject.getString("user_token");
                                            // Discarded reads still matter: getString throws when
                                            // a key is absent, which sends the whole response to
                                            // the catch block before any preference is written.
                                            infoObject.getString("user_role");
                                            String loginThrough = infoObject.getString("login_through");
                                            String displayName = infoObject.getString("display_name");
                                            String userEmail = infoObject.getString("email");
                                            infoObject.getString("password");
                                            String thirdpartyId = infoObject.getString("thirdparty_id");
                                            String profilePic = infoObject.getString("profile_pic");
                                            infoObject.getString("device_type");
                                            infoObject.getString("device_token");
                                            // Stores the password typed into the field, not the
                                            // value returned in info.
                                            MyPreference.setSignUpData(LoginActivity.this, displayName, userEmail, Password, profilePic, userId, thirdpartyId, userToken);
                                            MyPreference.setLoginType(LoginActivity.this, loginThrough);
                                            if (msg != null) {
                                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                            // Sets the sign-in state in MyPreference after the
                                            // profile data is saved.
                                            myPreference.setsign(true);
                                            myPreference.setLoggedIn(true);
                                            SharedPreferences sb = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                            // Captures the earlier "Registered" value into the
                                            // field before it is overwritten with true below.
                                            Registered = sb.getBoolean("Registered", false);
                                            SharedPreferences.Editor ed = sb.edit();
                                            ed.putBoolean("Registered", true);
                                            ed.putString(USERNAME, Username);
                                            ed.putString(PASSWORD, Password);
                                            // apply() writes asynchronously, so the values are in
                                            // memory at once but may reach disk after finish().
                                            ed.apply();

                                            isSignUp= true;
                                            // Static flags on other classes, set here and read
                                            // elsewhere; they are not cleared by this class.
                                            DownloadFragment.isUpdateLike = true;
                                            StorageDownloadFragement.isUpdateDownload = true;
                                            ProfileFragment.isUpdateProfile = true;
                                            MyUploadFragment.isUpdateUpload = true;
                                            lout_loader.setVisibility(View.GONE);
                                            set.setText("You are sign up successfully..");
                                            // A caller that started this screen for a result
                                            // receives RESULT_OK only on this path; every other
                                            // exit leaves the default result.
                                            setResult(RESULT_OK);
                                             finish();
                                        } else {
                                            lout_loader.setVisibility(View.GONE);
                                            if (msg != null) {
                                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                                            } else {
                                                Toast.makeText(LoginActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lout_loader.setVisibility(View.GONE);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());
                                lout_loader.setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        lout_loader.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lout_loader.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                lout_loader.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "fail", Toast.LENGTH_SHORT).show();
            }
        } else {
            lout_loader.setVisibility(View.GONE);
            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Tests run in order: user name, email, password strength, then password match. The first
     * failure sets an error on its field and stops the chain, so only one error shows per click.
     */
    public void check() {
        // A one-element array so the value can be changed from inside the method's branches; it is
        // never read from an inner class.
        final boolean[] valid = {true};
        String email = textInputEditTextEmail.getText().toString().trim();
        String pas = textInputEditTextPassword.getText().toString();
        String repas = retextInputEditTextPassword.getText().toString();
        String user_name = textInputEditUserName.getText().toString().trim();
        // An empty name after trimming only sets the field error; because of the else-if chain,
        // login() is still skipped.
        if (user_name.isEmpty()) {
            textInputEditUserName.setError("user name can't be null");
        }
        else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            textInputEditTextEmail.setError("Enter Valid Email");
            valid[0] = false;
            // An empty email also fails the pattern, so its message is replaced by the more
            // specific one.
            if (email.isEmpty()) {
                textInputEditTextEmail.setError("email can't be null");
            }
        }

        else     if (textInputEditTextPassword.getText().toString().length() < 8 || !isValidPassword(textInputEditTextPassword.getText().toString())) {
            valid[0] = false;
            textInputEditTextPassword.setError("Password should be 8 character long,one digit,one letter compulsory");

        }
        else if (!pas.equals(repas)) {

            retextInputEditTextPassword.setError("Password not match");
            valid[0] = false;
            set.setText("Password is Invalid.. ");

        }
        else   if (valid[0]) {
            login();
        }
    }
    /**
     * Static and stateless, so it can be called without an activity instance; it recompiles the
     * pattern on every call.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;

        // Lookaheads require a digit, an uppercase letter, one of @#$%^&+=!, and no whitespace
        // anywhere; the {4,} minimum is lower than the 8 enforced in check().
        final String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }



    /**
     * A loopj AsyncHttpResponseHandler that decrypts the reply body with the same key and logs it;
     * it stores nothing and updates no UI.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decodes the bytes with the platform default charset before decryption.
            String body = new String(bytes);
            Log.e("", "onSuccess: " + body);
            try {
                // Relies on the outer cryptLib field; if login() has not created it, the call
                // throws and the catch only prints the stack trace.
                String jsonData = cryptLib.decryptCipherTextWithRandomIV(body, "YOUR_CRYPT_KEY");
                Log.e("", "data:" + jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e("onFailure: ", statusCode + " <<====");
            Log.e("", "onFailure: " + new String(bytes));
            Log.e("", "error: " + throwable.getMessage());
        }

    }

    /**
     * Defers to the default behaviour; the back icon also routes here through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
