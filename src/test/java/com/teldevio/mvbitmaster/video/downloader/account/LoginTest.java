/*
 * Exercises sign-up, login, password changes and Google and Facebook sign-in through the real
 * screens, with network calls answered by the test server. Each test builds an activity and
 * reaches views on either an Activity or a Dialog through find, type and logIn. It clicks, then
 * polls with idleUntil until the asynchronous reply shows up as a finished screen, a toast or a
 * stored login. Results between separately built activities are not passed along on their own, so
 * tests hand them over with receiveResult. Each outcome is checked on both sides: the server's
 * ApiServer.User record and what MyPreference stored.
 */
package com.teldevio.mvbitmaster.video.downloader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.facebook.FbGraph;
import com.facebook.login.FbLoginResults;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.teldevio.mvbitmaster.video.downloader.Activity.HashTagActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.ChangePasswordActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.ForgotPasswordActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.LoginNewActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.MainActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SettingActivity;
import com.teldevio.mvbitmaster.video.downloader.AppTest;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.ApiServer;

/** Sign-up, login, password changes and Google and Facebook sign-in from where the app starts them, against the replacement server. */
public class LoginTest extends AppTest {

    /**
     * The explicit intent gives home a started intent to read. The idleUntil condition already
     * holds, so the call is there for the looper work it runs, not for its result.
     */
    private HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        idleUntil(() -> true);
        return home;
    }

    /** The profile tab while signed out opens the login dialog (bottomsheet_video_option). */
    private Dialog loginDialog(HomeActivity home) {
        // lout_five is the profile tab; while signed out, tapping it opens the login dialog
        // instead of switching page.
        home.findViewById(R.id.lout_five).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Page 0 shows the pager did not move; after a sign-in, the tests expect page 1.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        return dialog;
    }

    /** A view of a screen or a dialog. */
    private static <T extends View> T find(Object screen, int id) {
        // Anything that is not an Activity is cast to Dialog, so any other object throws
        // ClassCastException. The generic return spares callers a cast.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    /**
     * The view with this id must be an EditText, or the cast fails.
     */
    private static void type(Object screen, int id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /** Types into the dialog's fields and taps sign in, as HomeActivity's and LoginNewActivity's screens offer. */
    private static void logIn(Object screen, String email, String password) {
        type(screen, R.id.textInputEditTextEmail, email);
        type(screen, R.id.textInputEditTextPassword, password);
        // signemail is the submit button both in the login dialog and on the login screens.
        find(screen, R.id.signemail).performClick();
    }

    private boolean signedIn() {
        // Being signed in means the login flag stored through MyPreference is set, not any state
        // of a screen.
        return new MyPreference(app).isLoggedIn();
    }

    @Test
    public void signUpFromLoginDialog() throws Exception {
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        // The button with id login opens sign-up, starting LoginActivity for a result.
        dialog.findViewById(R.id.login).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // The sign-up screen is built separately with the same intent, since Robolectric records
        // starts without launching them.
        LoginActivity signUp = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        type(signUp, R.id.textInputEditUserName, "Ann");
        type(signUp, R.id.textInputEditTextEmail, "ann@mail.example.com");
        type(signUp, R.id.textInputEditTextPassword, "Secret#12");
        type(signUp, R.id.retextInputEditTextPassword, "Secret#12");
        signUp.findViewById(R.id.signemail).performClick();
        // Finishing is the sign-up screen's success signal once the server has answered.
        assertTrue(idleUntil(signUp::isFinishing));

        ApiServer.User ann = server.user("ann@mail.example.com");
        assertEquals("Ann", ann.displayName);
        // The server keeps the password exactly as it was typed.
        assertEquals("Secret#12", ann.password);
        assertEquals(ann.id, MyPreference.getUserId(app));
        assertEquals(ann.token, MyPreference.getUserToken(app));
        assertTrue(signedIn());
        // The result is handed back by hand. On RESULT_OK, home closes the dialog, moves to
        // profile page 1 and shows the new name.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Ann", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void signUpChecksNameEmailAndPasswordRules() throws Exception {
        LoginActivity signUp = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = signUp.findViewById(R.id.textInputEditUserName);
        EditText email = signUp.findViewById(R.id.textInputEditTextEmail);
        EditText password = signUp.findViewById(R.id.textInputEditTextPassword);
        EditText again = signUp.findViewById(R.id.retextInputEditTextPassword);
        String rule = "Password should be 8 character long,one digit,one letter compulsory";

        // Fields are checked in the order name, email, password, repeat, and the test fills them
        // one at a time to reach each message.
        signUp.findViewById(R.id.signemail).performClick();
        assertEquals("user name can't be null", name.getError().toString());
        name.setText("Ann");
        signUp.findViewById(R.id.signemail).performClick();
        assertEquals("email can't be null", email.getError().toString());
        // An email whose domain has no dot is refused as invalid.
        email.setText("ann@example");
        signUp.findViewById(R.id.signemail).performClick();
        assertEquals("Enter Valid Email", email.getError().toString());
        email.setText("ann@example.com");
        for (String weak : new String[]{"abcdef12", "Ab1#"}) { // 8 long but no capital or sign; all kinds but short
            password.setText(weak);
            // Clearing the error first means the assertion sees this click's error, not one left
            // over from the previous weak password.
            password.setError(null);
            signUp.findViewById(R.id.signemail).performClick();
            // The weak password is passed as the assertion message, so a failure names which
            // password was accepted.
            assertEquals(weak, rule, String.valueOf(password.getError()));
        }
        password.setText("Secret#12");
        again.setText("Secret#13");
        signUp.findViewById(R.id.signemail).performClick();
        assertEquals("Password not match", again.getError().toString());
        // Pending work gets its chance to run; nothing reached the server, so no user exists and
        // the screen stays open.
        idleUntil(() -> true);
        assertNull(server.user("ann@example.com"));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void logInFromHomeDialog() throws Exception {
        ApiServer.User bob = server.addUser("bob@example.com", "Secret#12", "Bob");
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        logIn(dialog, "bob@example.com", "Secret#12");
        // Login answers asynchronously, so the test polls until the stored flag turns true.
        assertTrue(idleUntil(this::signedIn));
        assertFalse(dialog.isShowing());
        assertEquals(bob.id, MyPreference.getUserId(app));
        assertEquals(bob.token, MyPreference.getUserToken(app));
        // Login type "1" marks an email login; Google and Facebook users get "2" and "3", as the
        // later tests check on the server.
        assertEquals("1", MyPreference.getLoginType(app));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Bob", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void logInOnLoginScreen() throws Exception {
        ApiServer.User bob = server.addUser("bob@example.com", "Secret#12", "Bob");
        LoginNewActivity screen = Robolectric.buildActivity(LoginNewActivity.class, new Intent(app, LoginNewActivity.class)).setup().get();
        logIn(screen, "bob@example.com", "Secret#12");
        // On the standalone screen, success closes the screen and also stores the user's name.
        assertTrue(idleUntil(screen::isFinishing));
        assertTrue(signedIn());
        assertEquals(bob.token, MyPreference.getUserToken(app));
        assertEquals("Bob", MyPreference.getname(app));
    }

    @Test
    public void loginRefusesEmptyEmailAndWrongPassword() throws Exception {
        server.addUser("bob@example.com", "Secret#12", "Bob");
        LoginNewActivity screen = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // An empty email is rejected on the field before any request is made, with a message that
        // names the username.
        logIn(screen, "", "Secret#12");
        assertEquals("username can't be null", ((EditText) screen.findViewById(R.id.textInputEditTextEmail)).getError().toString());
        logIn(screen, "bob@example.com", "Wrong#123");
        // A wrong password comes back from the server and is shown as a toast.
        assertTrue(idleUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast())));
        // The loader shown during the request is hidden again after the failure.
        assertEquals(View.GONE, screen.findViewById(R.id.lout_loader).getVisibility());
        assertFalse(screen.isFinishing());
        assertFalse(signedIn());
        // No token is stored, so the preference reads as an empty string.
        assertEquals("", MyPreference.getUserToken(app));
    }

    /** MainActivity's and HashTagActivity's own dialogs sign in only a name and password already stored. */
    @Test
    public void localLoginDialogsCompareWithStoredAccount() throws Exception {
        server.addUser("bob@example.com", "Secret#12", "Bob");
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, HashTagActivity.class)) {
            // Both screens get the Hashtag extra, so HashTagActivity has a tag to work with.
            Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("Hashtag", "#fun")).setup().get();
            activity.findViewById(R.id.profile).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            logIn(dialog, "bob@example.com", "Secret#12");
            // Even though the account exists on the server, these dialogs refuse it because no
            // matching account is stored locally.
            assertEquals("Incorrect username", ((EditText) dialog.findViewById(R.id.textInputEditTextEmail)).getError().toString());
            assertTrue(dialog.isShowing());
            assertFalse(signedIn());
        }
    }

    @Test
    public void temporaryPasswordIsChangedBeforeSignIn() throws Exception {
        ApiServer.User bob = server.addUser("bob@example.com", "Secret#12", "Bob");
        // A temporary password on the server makes a login with it lead to a change-password
        // dialog instead of a sign-in.
        bob.tempPassword = "tmp4711";
        HomeActivity home = home();
        Dialog login = loginDialog(home);
        logIn(login, "bob@example.com", "tmp4711");
        // Waits until a new dialog has replaced the login dialog as the latest one.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != login));
        Dialog change = ShadowDialog.getLatestDialog();
        assertFalse(signedIn());
        EditText fresh = change.findViewById(R.id.texNewPassword);
        // Eight characters of lowercase letters and digits still fail the password rule.
        fresh.setText("newpass12");
        change.findViewById(R.id.txt_go).performClick();
        assertEquals("Password should be 8 character long,one digit,one letter compulsory", fresh.getError().toString());
        fresh.setText("NewPass#12");
        type(change, R.id.retextInputEditTextPassword, "NewPass#12");
        change.findViewById(R.id.txt_go).performClick();
        // The user counts as signed in only after the change has been saved.
        assertTrue(idleUntil(this::signedIn));
        assertEquals("NewPass#12", bob.password);
        // The server stores the new password and clears the temporary one to an empty string.
        assertEquals("", bob.tempPassword);
        assertFalse(change.isShowing());
        assertFalse(login.isShowing());
    }

    @Test
    public void forgotPasswordFromLoginDialog() throws Exception {
        ApiServer.User bob = server.addUser("bob@mail.example.com", "Secret#12", "Bob");
        HomeActivity home = home();
        // The forgot link starts ForgotPasswordActivity with a plain start, not for a result.
        loginDialog(home).findViewById(R.id.txt_forgot_pass).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        EditText email = forgot.findViewById(R.id.textInputEditTextEmail);
        email.setText("bob@example");
        forgot.findViewById(R.id.signemail).performClick();
        assertEquals("Enter Valid Email", email.getError().toString());
        // An address the server does not know gets the fail toast, and the screen stays open.
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.signemail).performClick();
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forgot.isFinishing());
        email.setText("bob@mail.example.com");
        forgot.findViewById(R.id.signemail).performClick();
        // A known address finishes the screen, and the server now holds a temporary password for
        // that user.
        assertTrue(idleUntil(forgot::isFinishing));
        assertFalse(bob.tempPassword.isEmpty());

        answerNotFound();
        // A new screen is built from the same intent, because the previous one has finished.
        forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        type(forgot, R.id.textInputEditTextEmail, "bob@mail.example.com");
        forgot.findViewById(R.id.signemail).performClick();
        // The condition never holds, so idleUntil runs to its limit before the test checks that
        // the screen is still open.
        idleUntil(() -> false);
        assertFalse(forgot.isFinishing());
    }

    /** Settings shows the change-password row to an email user only; the new password is stored. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        ApiServer.User bob = server.addUser("bob@example.com", "Secret#12", "Bob");
        // The account is stored directly in preferences rather than signed in through a screen.
        MyPreference.setSignUpData(app, "Bob", bob.email, bob.password, "", bob.id, "", bob.token);
        new MyPreference(app).setLoggedIn(true);
        MyPreference.setLoginType(app, "2");
        SettingActivity google = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Login type "2", a Google user, hides the change-password row.
        assertEquals(View.GONE, google.findViewById(R.id.password_layout).getVisibility());
        MyPreference.setLoginType(app, "1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.password_layout).getVisibility());
        settings.findViewById(R.id.password_layout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
        // The server refuses a wrong current password with this toast, and the screen stays open.
        type(change, R.id.textCurrentPassword, "Wrong#123");
        type(change, R.id.texNewPassword, "NewPass#12");
        type(change, R.id.retextInputEditTextPassword, "NewPass#12");
        change.findViewById(R.id.change).performClick();
        assertTrue(idleUntil(() -> "Wrong temporary password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
        type(change, R.id.textCurrentPassword, "Secret#12");
        change.findViewById(R.id.change).performClick();
        // Afterwards both the server and the stored preference hold the new password.
        assertTrue(idleUntil(change::isFinishing));
        assertEquals("NewPass#12", bob.password);
        assertEquals("NewPass#12", MyPreference.getpassword(app));
    }

    @Test
    public void googleSignInFromHomeDialog() throws Exception {
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        // gmlogin starts Google sign-in for a result, and the test answers that result itself.
        dialog.findViewById(R.id.gmlogin).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled result carrying a status leaves the user signed out and the loader hidden.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertFalse(signedIn());
        assertEquals(View.GONE, dialog.findViewById(R.id.lout_loader).getVisibility());

        // Builds an account with id g42, name Gil and an email from JSON, reused for both attempts
        // below.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g42\",\"tokenId\":\"tok\","
                + "\"email\":\"gil@example.com\",\"displayName\":\"Gil\",\"photoUrl\":\"https://example.com/g.png\","
                + "\"expirationTime\":\"4102444800\",\"grantedScopes\":[\"email\",\"profile\"],\"obfuscatedIdentifier\":\"obf\"}");
        // After answerNotFound, a fresh home screen receives the same account and its server
        // request fails: the loader hides and nobody is signed in.
        answerNotFound();
        HomeActivity failing = home();
        Dialog failed = loginDialog(failing);
        failed.findViewById(R.id.gmlogin).performClick();
        shadowOf(failing).receiveResult(shadowOf(failing).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        assertTrue(idleUntil(() -> failed.findViewById(R.id.lout_loader).getVisibility() == View.GONE));
        assertFalse(signedIn());

        // The first home screen's dialog is then tried again with the same account and signs in.
        dialog.findViewById(R.id.gmlogin).performClick();
        started = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertTrue(idleUntil(this::signedIn));
        ApiServer.User gil = server.user("gil@example.com");
        // loginThrough "2" marks a Google user, and the Google id becomes thirdpartyId.
        assertEquals("2", gil.loginThrough);
        assertEquals("g42", gil.thirdpartyId);
        assertEquals("Gil", gil.displayName);
        assertEquals(gil.token, MyPreference.getUserToken(app));
        assertFalse(dialog.isShowing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void facebookSignInFromHomeDialog() throws Exception {
        HomeActivity home = home();
        Dialog dialog = loginDialog(home);
        // FbGraph is held for the try block so that answerMe can supply the graph reply. Even when
        // an assertion fails, finally releases it and logs out of LoginManager, so later tests
        // start signed out of Facebook.
        FbGraph.hold();
        try {
            dialog.findViewById(R.id.fblogin1).performClick();
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
            // The Facebook login asks for the email permission.
            assertTrue(FbLoginResults.permissions(started).contains("email"));
            // The activity result reports a successful login for Facebook user 4242.
            shadowOf(home).receiveResult(started, Activity.RESULT_OK, FbLoginResults.success(started, "4242"));
            FbGraph.answerMe(new JSONObject().put("id", "4242").put("name", "Fay").put("email", "fay@example.com"));
            // Waits until the server has the user and the dialog has closed.
            assertTrue(idleUntil(() -> server.user("fay@example.com") != null && !dialog.isShowing()));
        } finally {
            FbGraph.release();
            LoginManager.getInstance().logOut();
        }
        ApiServer.User fay = server.user("fay@example.com");
        // loginThrough "3" marks a Facebook user.
        assertEquals("3", fay.loginThrough);
        assertEquals("4242", fay.thirdpartyId);
        // The profile picture is the graph picture address built from Facebook id 4242, in large
        // size.
        assertEquals("https://graph.facebook.com/4242/picture?type=large", fay.profilePic);
        assertEquals(fay.token, MyPreference.getUserToken(app));
        assertTrue(signedIn());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
