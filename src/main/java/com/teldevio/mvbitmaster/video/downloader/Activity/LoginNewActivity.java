/*
 * Runs the sign-in screen, which offers three routes to the app's own server: an email and
 * password form, the Facebook login button and Google Sign-In. The email route hands a plain JSON
 * string to the inherited callApiForLogin and gets its outcome back through the LoginApiListner
 * callbacks onSuccessLogin and onFailedLogin. The Facebook and Google routes each build a JSON
 * profile, encrypt it with cryptLib, post it through apiService.getThirdparty and decrypt the
 * reply themselves. A status_code of 1 in a reply stores the returned account in MyPreference,
 * raises refresh flags on four fragments and closes the activity. onActivityResult must pass
 * non-Google results to callbackManager, or the Facebook callback gets nothing.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.DownloadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.fragment.StorageDownloadFragement;
import com.teldevio.mvbitmaster.video.downloader.interfaces.LoginApiListner;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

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
 * Implements LoginApiListner to receive the email route's server result, and
 * OnConnectionFailedListener because enableAutoManage in onCreate needs one.
 */
public class LoginNewActivity extends BaseActivity implements LoginApiListner, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created in intView; onActivityResult hands it the Facebook login result, which it dispatches
     * to the callback registered on loginButton.
     */
    private CallbackManager callbackManager;
    /**
     * Full-screen overlay that is made visible before a server call and set to GONE when a reply
     * or failure is handled.
     */
    RelativeLayout lout_loader;
    EditText textInputEditTextEmail;
    private MyPreference myPreference;
    /**
     * Typed password, captured when the email sign-in button is clicked; onSuccessLogin stores
     * this value in MyPreference, not the password field returned by the server.
     */
    public String password;
    TextInputEditText textInputEditTextPassword;
    ApiService apiService;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends a result with code 7 to
     * handleSignInResult and any other code to callbackManager.
     */
    private static final int RC_SIGN_IN = 7;
    FirebaseAuth firebaseAuth;
    /**
     * Static, so it is shared across instances of this activity; built in onCreate and used by
     * signIn to get the sign-in intent.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Static, so these outlive the activity; each route overwrites them with the attempted user's
     * name and email before the server answers.
     */
    public static String personName;
    public static String personEmail;
    /**
     * Set only by the Facebook route, where it holds the Facebook user id used to build the
     * picture address.
     */
    public static String profilepic;
    /**
     * Stays null if the CryptLib constructor throws in onCreate; the two third-party routes use it
     * to encrypt the request and decrypt the reply.
     */
    CryptLib cryptLib = null;

    /**
     * Builds the API client, cipher helper, Firebase handle and Google client before intView
     * attaches the click handlers, so all of them are set before any handler can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        myPreference = new MyPreference(this);
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            // Each constructor exception is only printed, so a failure here leaves cryptLib null
            // and the screen still opens.
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // Requests an ID token for the web client id in resources, which handleSignInResult turns
        // into a Firebase credential, plus the account email that is sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports unresolvable errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        intView();
    }

    /**
     * Looks up the views and attaches every click handler; the fblogin1 layout forwards its clicks
     * to the SDK LoginButton, which carries the Facebook callback.
     */
    private void intView() {
        // Registers this activity as the login listener, so the result of callApiForLogin comes
        // back to onSuccessLogin or onFailedLogin below.
        setApiLoginApiListner(this);
        // Must exist before registerCallback further down, which binds the Facebook callback to
        // it.
        callbackManager = CallbackManager.Factory.create();
        lout_loader = findViewById(R.id.lout_loader);
        Button signemail = findViewById(R.id.signemail);
        textInputEditTextEmail = findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = findViewById(R.id.textInputEditTextPassword);
        final LoginButton loginButton = findViewById(R.id.fblogin);
        LinearLayout glogin = findViewById(R.id.gmlogin);
        ImageView close = findViewById(R.id.close);
        LinearLayout fblogin = findViewById(R.id.fblogin1);
        TextView tvLogin = findViewById(R.id.login);
        TextView txt_forgot_pass = findViewById(R.id.txt_forgot_pass);
        // Asks for profile and email permissions; if email is not granted, the Graph reply has no
        // email and optString below yields an empty string.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Swallow clicks while the loader overlay is shown
        lout_loader.setOnClickListener(view -> {

        });
        txt_forgot_pass.setOnClickListener(v -> {
            Intent forgotPasswordActivity = new Intent(this, ForgotPasswordActivity.class);
            startActivity(forgotPasswordActivity);
        });
        // Email route: validates input, checks the network, then sends the credentials unencrypted
        // to callApiForLogin.
        signemail.setOnClickListener(view -> {

            // Username and email are both read from the email field, so the emptiness check below
            // tests only that field; the password is not checked and may be empty.
            String username = textInputEditTextEmail.getText().toString();
            String email = textInputEditTextEmail.getText().toString();
            personName = username;
            personEmail = email;
            password = textInputEditTextPassword.getText().toString();
            // Example: an empty email field sets an error on it and sends nothing; a filled field
            // with no network shows a toast instead.
            if (!username.equalsIgnoreCase("") && !email.equalsIgnoreCase("")) {
                if (Utility.isNetworkConnected(this)) {
                    JSONObject jsonObject = new JSONObject();
                    String json = null;
                    try {
                        jsonObject.put("email", email);
                        jsonObject.put("password", textInputEditTextPassword.getText().toString());
                        // HomeActivity.token is a static value read at click time; all three
                        // routes send it together with device_type "2".
                        jsonObject.put("device_token", HomeActivity.token);
                        jsonObject.put("device_type", "2");
                        json = jsonObject.toString();
                        // The loader goes up just before the call; onSuccessLogin or onFailedLogin
                        // takes it down again.
                        lout_loader.setVisibility(View.VISIBLE);
                        // The JSON goes out as plain text here; unlike the third-party routes, no
                        // cryptLib step happens in this activity.
                        callApiForLogin(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                textInputEditTextEmail.setError("username can't be null");
            }
        });
        // Opens LoginActivity on top of this screen without finishing it.
        tvLogin.setOnClickListener(view -> {
            startActivity(new Intent(LoginNewActivity.this, LoginActivity.class));
        });
        // Facebook route: on success, the Graph "me" request fetches the profile, whose
        // onCompleted posts it encrypted to the server.
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Marks the user logged in as soon as the SDK holds a valid token, before
                        // the server has seen anything.
                        fbstatus();
                        final AccessToken accessToken = loginResult.getAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        // Asks the Graph API for the current user with the fields set further
                        // down; onCompleted runs later, after executeAsync.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object,
                                                            GraphResponse response) {
                                        Log.v("LoginActivity Response ", response.toString());
                                        lout_loader.setVisibility(View.VISIBLE);
                                        Log.e("", "" + accessToken.getUserId());
                                        // optString returns an empty string for a missing key, so
                                        // a user without a name or email is sent with "" values
                                        // rather than failing.
                                        personName = object.optString("name");
                                        personEmail = object.optString("email");
                                        String id = object.optString("id");
                                        // The Facebook id is kept in the static profilepic and
                                        // later stored in MyPreference as the picture value.
                                        profilepic = object.optString("id");
                                        if (Utility.isNetworkConnected(LoginNewActivity.this)) {
                                            JSONObject jsonObject = new JSONObject();
                                            String json = null;
                                            try {
                                                jsonObject.put("thirdparty_id", id);
                                                jsonObject.put("display_name", personName);
                                                // The Facebook route sends "3" and the Google route
                                                // "2"; the server's login_through reply is stored
                                                // through setLoginType.
                                                jsonObject.put("login_through", "3");
                                                // The picture address is built from the Facebook id
                                                // with type=large.
                                                jsonObject.put("profile_pic", "https://graph.facebook.com/"+profilepic+"/picture?type=large");
                                                jsonObject.put("device_token", HomeActivity.token);
                                                jsonObject.put("email", personEmail);
                                                jsonObject.put("device_type", "2");
                                                json = jsonObject.toString();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String encryptText = null;
                                            // json is null only if one of the put calls above
                                            // threw.
                                            if (json != null) {
                                                try {
                                                    // Encrypts with a random IV under a fixed key
                                                    // string; the reply is decrypted with the same key
                                                    // string further down.
                                                    encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "ENCRYPTION_KEY_PLACEHOLDER");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The encrypted text travels as a text/plain body,
                                                // not as JSON.
                                                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
                                                Call<ResponseBody> call = apiService.getThirdparty(body);
                                                call.enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        // Retrofit gives a null body for a non-2xx reply, so
                                                        // that case goes to onFailure with the HTTP code;
                                                        // for example, a 500 reply gives "HTTP 500".
                                                        if (response.body() == null) {
                                                            onFailure(call, new IOException("HTTP " + response.code()));
                                                            return;
                                                        }
                                                        String s = null;
                                                        try {
                                                            // Reads the encrypted reply as text; on IOException
                                                            // s stays null and no account is stored.
                                                            s = response.body().string();

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            Log.e("onResponse", "body string: " + response.body().string());
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Shown for any non-null body, before the decrypted
                                                        // status is checked.
                                                        Toast.makeText(LoginNewActivity.this, "successfully", Toast.LENGTH_SHORT).show();
                                                        if (s != null) {
                                                            try {
                                                                // The reply is decrypted with the same key string
                                                                // used for the request, then parsed; a missing msg
                                                                // or status_code throws into the catch below.
                                                                String decyptEncryptText = cryptLib.decryptCipherTextWithRandomIV(s, "ENCRYPTION_KEY_PLACEHOLDER");
                                                                JSONObject responseObject = new JSONObject(decyptEncryptText);
                                                                String strMsg = responseObject.getString("msg");
                                                                int status_code = responseObject.getInt("status_code");
                                                                String user_id;
                                                                String user_token;
                                                                // Only status 1 stores the account; any other value
                                                                // shows the server message and still closes the
                                                                // screen.
                                                                if (status_code == 1) {
                                                                    JSONObject info = responseObject.getJSONObject("info");
                                                                    user_id = info.getString("user_id");
                                                                    user_token = info.getString("user_token");
                                                                    String user_role = info.getString("user_role");
                                                                    String login_through = info.getString("login_through");
                                                                    String display_name = info.getString("display_name");
                                                                    String user_email = info.getString("email");
                                                                    String user_password = info.getString("password");
                                                                    String thirdparty_id = info.getString("thirdparty_id");
                                                                    String profile_pic = info.getString("profile_pic");
                                                                    String device_type = info.getString("device_type");
                                                                    String device_token = info.getString("device_token");
                                                                    // Marks the session as a Facebook login;
                                                                    // onSuccessLogin sets this flag to false for the
                                                                    // email route, and the Google route leaves it
                                                                    // unchanged.
                                                                    MyPreference.setfb(LoginNewActivity.this, true);
                                                                    // The picture value stored here is profilepic, the
                                                                    // Facebook id, not profile_pic from the reply, while
                                                                    // the password is the one the server returns.
                                                                    MyPreference.setSignUpData(LoginNewActivity.this, display_name, user_email, user_password, profilepic, user_id, thirdparty_id, user_token);
                                                                    MyPreference.setLoginType(LoginNewActivity.this, login_through);
                                                                    myPreference.setsign(true);
                                                                    myPreference.setLoggedIn(true);
                                                                    // Every successful route raises these four static
                                                                    // fragment flags.
                                                                    DownloadFragment.isUpdateLike = true;
                                                                    StorageDownloadFragement.isUpdateDownload = true;
                                                                    ProfileFragment.isUpdateProfile = true;
                                                                    MyUploadFragment.isUpdateUpload = true;
                                                                    lout_loader.setVisibility(View.GONE);
                                                                    finish();
                                                                } else {
                                                                    if (strMsg != null)
                                                                        Toast.makeText(LoginNewActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                                                                    else
                                                                        Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                                                    lout_loader.setVisibility(View.GONE);
                                                                    finish();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                        // Reached on a network error or from the null-body
                                                        // check above; it hides the loader and shows a
                                                        // toast.
                                                        Log.e("onFailure", "" + t.getMessage());
                                                        lout_loader.setVisibility(View.GONE);
                                                        Toast.makeText(LoginNewActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else {
                                                // Reached only when building the JSON failed, so no
                                                // request is sent.
                                                lout_loader.setVisibility(View.GONE);
                                                Toast.makeText(LoginNewActivity.this, "fail", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            lout_loader.setVisibility(View.GONE);
                                            Toast.makeText(LoginNewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        // Graph fields for the me request; only id, name and email are read in
                        // onCompleted.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        // executeAsync returns at once, so the lines after it run before
                        // onCompleted.
                        request.executeAsync();
                        // Login flags are set and the activity is finished right after the Graph
                        // request is queued, without waiting for the server reply handled in
                        // onCompleted.
                        myPreference.setsign(true);
                        myPreference.setLoggedIn(true);
                        finish();

                    }

                    // Cancelling the Facebook dialog leaves this screen open and changes no state.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // A Facebook error closes the screen with no message.
                        finish();
                    }
                });

        // The custom layout acts as the visible Facebook button by clicking the SDK button.
        fblogin.setOnClickListener(v -> {
            loginButton.performClick();
        });
        close.setOnClickListener(v -> {
            finish();

        });

        glogin.setOnClickListener(view -> signIn());
    }

    /**
     * Sets the logged-in preference from the SDK's current token; it can only set the flag to
     * true, never clear it.
     */
    public void fbstatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Example: a null token or an expired one leaves the preference untouched.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            myPreference.setLoggedIn(true);
        }
    }

    /**
     * Handles the email route's reply, parsing s directly as JSON; any missing key throws
     * JSONException and ends in the "Fail" toast in the catch.
     */
    @Override
    public void onSuccessLogin(String s) {
        String strMsg;
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(s);
            lout_loader.setVisibility(View.GONE);
            strMsg = responseObject.getString("msg");
            int status_code = responseObject.getInt("status_code");
            String user_id;
            String user_token;
            // Status 1 means the login succeeded; any other status keeps the screen open and shows
            // the server message.
            if (status_code == 1) {
                JSONObject info = responseObject.getJSONObject("info");
                user_id = info.getString("user_id");
                user_token = info.getString("user_token");
                String user_role = info.getString("user_role");
                String login_through = info.getString("login_through");
                String display_name = info.getString("display_name");
                String user_email = info.getString("email");
                String user_password = info.getString("password");
                // info must contain temp_password; a reply without it lands in the catch even when
                // the status is 1.
                String temp_password = info.getString("temp_password");
                String thirdparty_id = info.getString("thirdparty_id");
                String profile_pic = info.getString("profile_pic");
                String device_type = info.getString("device_type");
                String device_token = info.getString("device_token");
                // Stores the password typed on this screen and the server's profile_pic.
                MyPreference.setSignUpData(LoginNewActivity.this, display_name, user_email, password, profile_pic, user_id, thirdparty_id, user_token);
                MyPreference.setLoginType(LoginNewActivity.this, login_through);
                if (strMsg != null) {
                    lout_loader.setVisibility(View.GONE);
                    Toast.makeText(LoginNewActivity.this, "Login successfully", Toast.LENGTH_SHORT).show();
                }
                // Example: login_through "1" with temp_password "x" only hides the loader, so the
                // screen stays open and no logged-in flags are set; login_through "1" with an
                // empty temp_password, or any other login_through, completes the login.
                if (login_through != null && login_through.equalsIgnoreCase("1") && (temp_password != null && !temp_password.equalsIgnoreCase("")))
                    lout_loader.setVisibility(View.GONE);
                else {
                    myPreference.setsign(true);
                    myPreference.setLoggedIn(true);
                    // Clears the Facebook flag that the Facebook route sets, so the stored login
                    // type matches this email login.
                    MyPreference.setfb(LoginNewActivity.this, false);
                    DownloadFragment.isUpdateLike = true;
                    StorageDownloadFragement.isUpdateDownload = true;
                    ProfileFragment.isUpdateProfile = true;
                    MyUploadFragment.isUpdateUpload = true;
                    lout_loader.setVisibility(View.GONE);
                    finish();
                }
            } else {
                // Unlike the Facebook route, a rejected email login keeps the screen open so the
                // user can retry.
                lout_loader.setVisibility(View.GONE);
                if (strMsg != null)
                    Toast.makeText(LoginNewActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            lout_loader.setVisibility(View.GONE);
            Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called for the email route when callApiForLogin reports a failure; hides the loader so the
     * form can be used again.
     */
    @Override
    public void onFailedLogin() {
        lout_loader.setVisibility(View.GONE);
        Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();
    }

    //sign in with google
    private void signIn() {
        // Uses the static client built in onCreate; the result comes back to onActivityResult with
        // code RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only shows a toast; the Google button stays clickable afterwards.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();

    }


    /**
     * Sends a result with RC_SIGN_IN to the Google handler and every other result to the Facebook
     * callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // The loader goes up before the result is examined, so even a cancelled Google sign-in
            // shows it until the catch in handleSignInResult hides it.
            lout_loader.setVisibility(View.VISIBLE);
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }else {
            // Without this forwarding, the FacebookCallback registered in intView never receives
            // the login result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Google route: reads the signed-in account, starts a Firebase sign-in with its ID token, then
     * posts the profile encrypted to the server and handles the decrypted reply.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which jumps to
            // the catch at the end of this method.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A null account skips all of the steps below.
            if (account != null) {
                personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                personEmail = account.getEmail();
                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();
                String idToken = account.getIdToken();

                // The Firebase credential is built from the ID token alone, with a null access
                // token.
                AuthCredential credential = GoogleAuthProvider.getCredential(
                        idToken, null);
                if (firebaseAuth == null) {
                    firebaseAuth = FirebaseAuth.getInstance();
                }
                if (firebaseAuth != null) {
                    // The Firebase sign-in runs alongside the server request; its result only
                    // calls getCurrentUser and does not affect anything below.
                    firebaseAuth.signInWithCredential(credential)
                            .addOnCompleteListener(this, task -> {
                                if (task.isSuccessful()) {
                                    firebaseAuth.getCurrentUser();
                                }
                            });
                }
                if (Utility.isNetworkConnected(this)) {
                    JSONObject jsonObject = new JSONObject();
                    String json = null;
                    try {
                        jsonObject.put("thirdparty_id", personId);
                        jsonObject.put("display_name", personName);
                        // "2" marks a Google login to the server.
                        jsonObject.put("login_through", "2");
                        // The photo Uri may be null; JSONObject.put with a null value removes the
                        // key, so the request then carries no profile_pic.
                        jsonObject.put("profile_pic", personPhoto);
                        jsonObject.put("device_token", HomeActivity.token);
                        jsonObject.put("email", personEmail);
                        jsonObject.put("device_type", "2");
                        json = jsonObject.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String encryptText = null;
                    if (json != null) {
                        try {
                            encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "ENCRYPTION_KEY_PLACEHOLDER");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same request path as the Facebook route: encrypted text in a text/plain
                        // body posted to getThirdparty.
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"),encryptText);
                        Call<ResponseBody> call = apiService.getThirdparty(body);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A non-2xx reply has a null body and is handled by onFailure with
                                // the HTTP code.
                                if (response.body() == null) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String s = null;
                                try {
                                    s = response.body().string();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Log.e("onResponse", "body string: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(LoginNewActivity.this, "successfully", Toast.LENGTH_SHORT).show();
                                if (s != null) {
                                    try {
                                        // The reply is decrypted with the same key string used for
                                        // the request, then parsed; any parse or decrypt error
                                        // ends in the catch below, which hides the loader.
                                        String decyptEncryptText = cryptLib.decryptCipherTextWithRandomIV(s, "ENCRYPTION_KEY_PLACEHOLDER");
                                        JSONObject responseObject = new JSONObject(decyptEncryptText);
                                        String strMsg = responseObject.getString("msg");
                                        int status_code = responseObject.getInt("status_code");
                                        String user_id;
                                        String login_token;
                                        if (status_code == 1) {
                                            JSONObject info = responseObject.getJSONObject("info");
                                            user_id = info.getString("user_id");
                                            login_token = info.getString("user_token");
                                            String user_role = info.getString("user_role");
                                            String login_through = info.getString("login_through");
                                            String display_name = info.getString("display_name");
                                            String user_email = info.getString("email");
                                            String user_password = info.getString("password");
                                            String thirdparty_id = info.getString("thirdparty_id");
                                            String profile_pic = info.getString("profile_pic");
                                            String device_type = info.getString("device_type");
                                            String device_token = info.getString("device_token");
                                            // Stores the password and profile_pic returned by the
                                            // server, not values taken from the Google account.
                                            MyPreference.setSignUpData(LoginNewActivity.this, display_name, user_email, user_password, profile_pic, user_id, thirdparty_id, login_token);
                                            MyPreference.setLoginType(LoginNewActivity.this, login_through);
                                            myPreference.setsign(true);
                                            myPreference.setLoggedIn(true);
                                            DownloadFragment.isUpdateLike = true;
                                            StorageDownloadFragement.isUpdateDownload = true;
                                            ProfileFragment.isUpdateProfile = true;
                                            MyUploadFragment.isUpdateUpload = true;
                                            lout_loader.setVisibility(View.GONE);
                                            finish();
                                        } else {
                                            // A rejected Google login keeps the screen open,
                                            // unlike the Facebook route, which finishes in this
                                            // case.
                                            lout_loader.setVisibility(View.GONE);
                                            if (strMsg != null)
                                                Toast.makeText(LoginNewActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                                            else
                                                Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lout_loader.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Logs only a non-empty message; the loader and toast steps run in
                                // every case.
                                if (t.getMessage() != null && !TextUtils.isEmpty(t.getMessage())) {
                                    Log.e("onFailure", t.getMessage());
                                }
                                lout_loader.setVisibility(View.GONE);
                                Toast.makeText(LoginNewActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Reached only when building the JSON failed, so nothing is sent.
                        lout_loader.setVisibility(View.GONE);
                        Toast.makeText(LoginNewActivity.this, "fail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lout_loader.setVisibility(View.GONE);
                    Toast.makeText(LoginNewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.

            lout_loader.setVisibility(View.GONE);
            // A failed or cancelled Google sign-in clears the logged-in preference, which can undo
            // a flag set earlier by fbstatus.
            myPreference.setLoggedIn(false);
            Toast.makeText(LoginNewActivity.this, "Fail", Toast.LENGTH_SHORT).show();

        }
    }
}
