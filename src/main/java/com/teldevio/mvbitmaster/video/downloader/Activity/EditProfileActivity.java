/*
 * Edits the signed-in user's profile: init wires the views, fills name and email from
 * MyPreference, and shows the stored picture through setupdata. Picking an image (only for login
 * type "1") leads to onActivityResult, which uploads it as multipart data, while save validates
 * the form and sends an encrypted JSON update; both decrypt the reply and read status_code, where
 * 1 means success. The lout_progress card is shared state: while it is visible, back, save and
 * logout are ignored, so each path that shows it must hide it again. Logout clears preferences,
 * signs out of Google and Facebook, then restarts the task at HomeActivity.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.ProfileFragment;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileEvent;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.teldevio.mvbitmaster.video.downloader.utils.FileUtils;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.RxBus;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_backpress;
    private TextView save;
    private CardView logout;
    private EditText name_, email;
    /**
     * Connected in init and used by both logout and signOut for Google sign-out, so it must be
     * built before either can run.
     */
    private GoogleApiClient mGoogleApiClient;

    private MyPreference myPreference;
    private ImageView user_profile;
    /**
     * Stays null if the CryptLib constructor throws in init; save then shows "fail", and the
     * upload path's decrypt call throws inside its try, ending in the "Fail" toast.
     */
    CryptLib cryptLib = null;
    /**
     * Hidden by setupdata in both picture branches; only its profile id is ever set.
     */
    ProfilePictureView profilePictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
    }


    /**
     * Must run after setContentView because every findViewById below reads the inflated layout;
     * dependencies are built first so click handlers find them ready.
     */
    private void init() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        myPreference = new MyPreference(this);
        // Created here, before any click can reach save or the upload in onActivityResult.
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);
        // Hidden at start so the GONE checks in onClick and onBackPressed let the first action
        // through.
        lout_progress = findViewById(R.id.lout_progress);
        lout_progress.setVisibility(View.GONE);
        iv_backpress = findViewById(R.id.iv_backpress);
        save = findViewById(R.id.save);
        name_ = findViewById(R.id.name_);
        email = findViewById(R.id.email);
        iv_backpress.setOnClickListener(this);
        save.setOnClickListener(this);
        // Fields start with the stored name and email, so saving without edits resends the same
        // values.
        name_.setText(MyPreference.getname(this));
        email.setText(MyPreference.getemail(this));
        save.setOnClickListener(this);

        user_profile = findViewById(R.id.user_profile);
        profilePictureView = findViewById(R.id.friendProfilePicture);
        // setupdata needs both user_profile and profilePictureView, so it runs only after they are
        // found.
        setupdata();
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only login type "1" may pick a new picture; for a null or any other type the tap
                // does nothing.
                String logintype = MyPreference.getLoginType(EditProfileActivity.this);
                if (logintype != null && logintype.equalsIgnoreCase("1")) {
                    Intent getIntent = new Intent();
                    getIntent.setType("image/*");
                    getIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chosen image comes back to onActivityResult tagged with PICK_IMAGE.
                    startActivityForResult(Intent.createChooser(getIntent, "Select Picture"), PICK_IMAGE);
                }

            }
        });
    }

    /**
     * Chooses how to show the stored picture: an empty value gives the default icon; when getfb is
     * true the value is treated as a Facebook user id and fetched by getFacebookProfilePicture;
     * otherwise Glide loads it as a path or URL, showing the default icon while loading or on
     * error.
     */
    private void setupdata() {
        if (MyPreference.getpic(this).equalsIgnoreCase("")) {
            user_profile.setImageResource(R.drawable.ic_default);
        } else {
            if (MyPreference.getfb(EditProfileActivity.this)) {
                profilePictureView.setVisibility(View.GONE);
                user_profile.setVisibility(View.VISIBLE);
                profilePictureView.setProfileId(MyPreference.getpic(EditProfileActivity.this));
                getFacebookProfilePicture(MyPreference.getpic(EditProfileActivity.this));
            } else {
                profilePictureView.setVisibility(View.GONE);
                user_profile.setVisibility(View.VISIBLE);
                Glide.with(this).load(MyPreference.getpic(this))
                        .placeholder(R.drawable.ic_default)
                        .error(R.drawable.ic_default).into(user_profile);
            }
        }
    }

    /**
     * Builds the Graph picture URL for userID with type=large, decodes the stream straight into a
     * Bitmap and shows it in user_profile. Returns that bitmap, or null when opening or reading
     * the stream throws an IOException, in which case the view keeps its previous image.
     */
    public Bitmap getFacebookProfilePicture(String userID) {
        Bitmap bitmap = null;
        URL imageURL = null;
        try {
            imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
            user_profile.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("", "getFacebookProfilePicture: " + userID + "//" + bitmap);
        return bitmap;
    }


    @Override
    public void onClick(View view) {
        // Logout and save are ignored while lout_progress is visible, so a second tap during a
        // request does nothing.
        switch (view.getId()) {
            case R.id.logout:
                if (lout_progress.getVisibility() == View.GONE) {
                    logout();
                }
                break;
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.save:
                if (lout_progress.getVisibility() == View.GONE) {
                    save();
                }
                break;
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int PICK_IMAGE = 4;
    ApiService apiService;
    /**
     * Local file path of the last picked image, resolved from its content URI by FileUtils.
     */
    private String path;
    /**
     * Progress card whose visibility serves as this screen's busy flag.
     */
    CardView lout_progress;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and any other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {

                // Shown before the upload so back, save and logout are blocked until a callback
                // hides it again.
                lout_progress.setVisibility(View.VISIBLE);
                // The content URI is turned into a file path because the multipart part below is
                // built from a File.
                path = FileUtils.getPath(EditProfileActivity.this, data.getData());
                data.getData();
                final ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                parts.clear();
                final File file = new File(path);
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
                parts.add(MultipartBody.Part.createFormData("profile_pic", file.getName(), imageBody));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", MyPreference.getUserId(EditProfileActivity.this));
                    jsonObject.put("user_token", MyPreference.getUserToken(EditProfileActivity.this));
                    final RequestBody body = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", MyPreference.getUserId(EditProfileActivity.this));
                params.put("user_token", MyPreference.getUserToken(EditProfileActivity.this));

                // user_id and user_token go as separate text/plain parts alongside the profile_pic
                // file part, which carries the picked file's name.
                final RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), MyPreference.getUserId(EditProfileActivity.this));
                final RequestBody user_token = RequestBody.create(MediaType.parse("text/plain"), MyPreference.getUserToken(EditProfileActivity.this));

                Call<ResponseBody> call = apiService.updateProfilePic(user_id, user_token, MultipartBody.Part.createFormData("profile_pic", file.getName(), imageBody));
                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // s holds the body text for decoding; it stays null if reading throws,
                        // including when body() is null, which leads to the "Fail" toast below.
                        String s = null;
                        try {
                            s = response.body().string();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // The second read, for logging only, sits in its own try, so any error
                        // there leaves s as it was.
                        try {
                            String str = response.body().string();
                            Log.e("onResponse", "body string: " + str);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        if (s != null) {
                            try {
                                // The decrypted text must be a JSON object with msg and
                                // status_code; a missing key throws and ends in the catch below
                                // with a "Fail" toast.
                                String decryptedText = cryptLib.decryptCipherTextWithRandomIV(s, "YOUR_ENCRYPTION_KEY");
                                Log.e("profile", "data:" + decryptedText);
                                JSONObject jsonObject_data = new JSONObject(decryptedText);
                                String msg = jsonObject_data.getString("msg");
                                int Status = jsonObject_data.getInt("status_code");
                                // status_code 1 means success; the reply's info.profile_pic is
                                // read but only logged.
                                if (Status == 1) {
                                    JSONObject jsonObject = jsonObject_data.getJSONObject("info");
                                    String profile_pic = jsonObject.getString("profile_pic");
                                    Log.e("profile", "profile_pic: " + profile_pic);
                                    // The local file path, not the server value, is stored and
                                    // shown, so the new picture appears without another download.
                                    MyPreference.setProfilePic(EditProfileActivity.this, file.getPath());
                                    Glide.with(EditProfileActivity.this).load(file.getPath())
                                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                            .into(user_profile);
                                    // Signals the change both through ProfileFragment's static
                                    // flag and to RxBus subscribers of UpdateProfileEvent.
                                    ProfileFragment.isUpdateProfile = true;
                                    RxBus.getInstance().post(new UpdateProfileEvent());
                                    // RESULT_OK is what the caller receives whenever this activity
                                    // later finishes.
                                    setResult(RESULT_OK);
                                    if (msg != null) {
                                        Toast.makeText(EditProfileActivity.this, "Profile update successfully", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (msg != null) {
                                        Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(EditProfileActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Every branch, including both failure paths below, hides the
                                // progress card so the screen is usable again.
                                lout_progress.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(EditProfileActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                lout_progress.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(EditProfileActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                            lout_progress.setVisibility(View.GONE);
                        }

                    }

                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("onFailure", "" + t.getMessage());
                        Toast.makeText(EditProfileActivity.this, "fail", Toast.LENGTH_SHORT).show();
                        // The refresh event is posted on network failure as well as on success.
                        RxBus.getInstance().post(new UpdateProfileEvent());
                        lout_progress.setVisibility(View.GONE);
                    }

                });

            }

        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while an upload is in progress.
        if (lout_progress.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside; only Yes
     * signs out.
     */
    public void logout() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Sure want to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Login state and all stored preferences are cleared before the sign-out
                        // calls, so the restarted HomeActivity starts with no stored session.
                        myPreference.setLoggedIn(false);
                        MyPreference.MyPreferenceClear(EditProfileActivity.this);
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        LoginManager.getInstance().logOut();

                        // signOut issues the Google sign-out again and waits for its result before
                        // leaving this screen.
                        signOut();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();

    }

    /**
     * Navigation waits for the Google sign-out callback; CLEAR_TASK together with NEW_TASK drops
     * every activity in the task, and HomeActivity becomes the new root.
     */
    private void signOut() {

        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Intent in = new Intent(EditProfileActivity.this, HomeActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        finish();
                    }
                });
    }


    public void save() {
        boolean flag = true;
        String name = (name_.getText().toString());
        String emailAddress = email.getText().toString();
        if (name_.getText().toString().equalsIgnoreCase("")) {
            flag = false;
            name_.setError("Enter Name");
        } else if (name_.getText().toString().length() > 20) {
            name_.setError("name should not be greater than 20 charachter.");
        } else if (email.getText().toString().equalsIgnoreCase("")) {
            flag = false;
            email.setError("Enter email");
        } else if (!emailAddress.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            email.setError("Enter Valid Email");
            flag = false;
        } else if (flag) {
            if (cryptLib != null) {
                String json = null;
                // The update carries the stored id, token and password with the typed email and
                // name, plus HomeActivity.token as device_token.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", MyPreference.getUserId(this));
                    jsonObject.put("user_token", MyPreference.getUserToken(this));
                    jsonObject.put("email", emailAddress);
                    jsonObject.put("password", MyPreference.getpassword(this));
                    jsonObject.put("display_name", name);
                    jsonObject.put("device_token", HomeActivity.token);
                    json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (json != null) {
                    String encryptText = null;
                    try {
                        // The JSON string goes through cryptLib's encrypt call with a random IV
                        // and is sent as a text/plain body; if encrypting throws, encryptText
                        // stays null and the "fail" toast below shows.
                        encryptText = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encryptText != null) {
                        final RequestBody body = RequestBody.create(MediaType.parse("text/plain"), encryptText);
                        Call<ResponseBody> call = apiService.getUpdateProfile(body);
                        call.enqueue(new Callback<ResponseBody>() {
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A null body is routed to onFailure with the HTTP status code,
                                // giving the same "fail" toast as a network error.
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
                                    String str = response.body().string();
                                    Log.e("onResponse", "body string: " + str);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (s != null) {
                                    try {
                                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(s, "YOUR_ENCRYPTION_KEY");
                                        Log.e("", "data:" + decryptedText);
                                        JSONObject jsonObject = new JSONObject(decryptedText);
                                        String msg = jsonObject.getString("msg");
                                        int Status = jsonObject.getInt("status_code");
                                        // On status_code 1 the name and email returned in info are
                                        // stored rather than the typed values, and the screen
                                        // finishes with RESULT_OK.
                                        if (Status == 1) {
                                            JSONObject infoObject = jsonObject.getJSONObject("info");
                                            String display_name = infoObject.getString("display_name");
                                            String email=infoObject.getString("email");
                                            MyPreference.setName(EditProfileActivity.this, display_name);
                                            MyPreference.setEmail(EditProfileActivity.this, email);
                                            ProfileFragment.isUpdateProfile=true;
                                            setResult(RESULT_OK);
                                            Toast.makeText(EditProfileActivity.this, "Profile update successfully", Toast.LENGTH_SHORT).show();
                                            finish();

                                        } else {
                                            if (msg != null) {
                                                Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(EditProfileActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    } catch (Exception e) {
                                        // Decryption or JSON errors are only logged; no toast
                                        // appears and the screen stays open.
                                        e.printStackTrace();
                                    }

                                }

                            }

                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("onFailure", "" + t.getMessage());
                                Toast.makeText(EditProfileActivity.this, "fail", Toast.LENGTH_SHORT).show();
                            }

                        });
                    } else {
                        Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                // Reached when cryptLib could not be built in init.
                Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();

            }


        }
    }

    /**
     * Returns true if txt contains a run of letters anywhere, optionally followed by a dot,
     * because find searches instead of matching the whole string: "12ab" gives true, "123" gives
     * false. A null txt throws.
     */
    public static boolean validateLetters(String txt) {

        String regx = "[a-zA-Z]+\\.?";
        Pattern pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(txt);
        return matcher.find();

    }

}
