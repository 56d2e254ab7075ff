package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LanguagesActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.LoginActivityCode;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.login.AskUsActivity;
import com.cytelix.jaguza.util.Preferences;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Sign-in, sign-up, password reset, guest, terms, ask-us and log-out (ACC-2 … ACC-12). */
public class AccountTest extends AppTest {

    /** Splash of a signed-out user after onboarding: the sign-in screen. */
    static LoginActivity signInScreen() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setOnBoardComplete(true);
        return (LoginActivity) StartTest.launchFromLauncher();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void signIn(LoginActivity login, String emailPhone, String password) {
        type(login, R.id.login_email_phone, emailPhone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btn_sign_in).performClick();
    }

    /** Waits for the screen to start home, passing over what home itself asks of the system (permissions). */
    static HomeActivity home(Activity from) {
        waitUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            boolean appScreen = next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.cytelix");
            if (next != null && !appScreen) shadowOf(from).getNextStartedActivity(); // the system's and the SDKs' screens
            return appScreen;
        });
        return (HomeActivity) follow(from);
    }

    static String drawerName(HomeActivity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_title)).getText().toString();
    }

    static void signUp(LoginActivity login, String surname, String first, String email, String phone, String password, String again) {
        login.findViewById(R.id.txt_goto_register).performClick();
        ((CountryCodePicker) login.findViewById(R.id.ccpRegister)).setCountryForNameCode("UG");
        type(login, R.id.reg_surname, surname);
        type(login, R.id.reg_first_name, first);
        type(login, R.id.reg_email_address, email);
        type(login, R.id.reg_phone_number, phone);
        type(login, R.id.reg_password, password);
        type(login, R.id.reg_confirm_password, again);
        login.findViewById(R.id.ckb_accept_terms_and_conditions).performClick();
        login.findViewById(R.id.btn_sign_up).performClick();
    }

    static List<Map<String, Object>> users() {
        synchronized (server) {
            return server.table("users");
        }
    }

    /** ACC-2: the seeded farmer signs in with e-mail and password and lands on home as herself, on every screen's store. */
    @Test
    public void acc2SignIn() {
        LoginActivity login = signInScreen();
        signIn(login, "farmer@example.com", "secret1");
        HomeActivity home = home(login);
        assertEquals("Namono Grace", drawerName(home));
        assertEquals("1", Preferences.getInstance(home).getUserId());
        assertEquals("farmer@example.com", Preferences.getInstance(home).getUserEmail());
        assertTrue(new UserPreferences(home).userLoggedIn());
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_send_notif).isVisible());
    }

    /** ACC-2: a refused password shows the server's message and stays on sign-in. */
    @Test
    public void acc2WrongPasswordShowsServerMessage() {
        LoginActivity login = signInScreen();
        signIn(login, "farmer@example.com", "wrong99");
        waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals("", Preferences.getInstance(login).getUserId());
    }

    /** ACC-3: a new farmer signs up and lands on home; the server holds the account. */
    @Test
    public void acc3SignUp() {
        LoginActivity login = signInScreen();
        signUp(login, "Mukasa", "Joseph", "joseph@example.com", "0772123456", "mypass7", "mypass7");
        HomeActivity home = home(login);
        assertEquals("Mukasa Joseph", drawerName(home));
        Map<String, Object> u = users().get(users().size() - 1);
        assertEquals("joseph@example.com", u.get("email"));
        assertEquals("0772123456", u.get("telephone"));
        assertEquals(String.valueOf(u.get("id")), Preferences.getInstance(home).getUserId());
    }

    /** ACC-3: passwords that differ are refused on the screen and nothing is sent. */
    @Test
    public void acc3PasswordsThatDifferAreRefused() {
        LoginActivity login = signInScreen();
        int before = users().size();
        signUp(login, "Mukasa", "Joseph", "joseph@example.com", "0772123456", "mypass7", "mypass8");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.Passwords_dont_match), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(before, users().size());
    }

    /** ACC-3, ACC-12, ACC-2: sign up, sign out, sign in again with the same e-mail and password: home shows that user. */
    @Test
    public void acc3SignUpSignOutSignInAgain() {
        LoginActivity login = signInScreen();
        signUp(login, "Mukasa", "Joseph", "joseph@example.com", "0772123456", "mypass7", "mypass7");
        HomeActivity home = home(login);

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        login = (LoginActivity) afterOnboarding(follow(follow(home)));

        signIn(login, "joseph@example.com", "mypass7");
        home = home(login);
        assertEquals("Mukasa Joseph", drawerName(home));
        assertEquals("joseph@example.com", Preferences.getInstance(home).getUserEmail());
    }

    /** Logging out wipes the language choice too: Splash starts the onboarding again, which ends on sign-in. */
    static Activity afterOnboarding(Activity languages) {
        assertTrue(languages instanceof LanguagesActivity);
        shadowOf((ListView) languages.findViewById(R.id.languages_list)).performItemClick(0);
        Activity intro = follow(languages);
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.next).performClick();
        return follow(intro);
    }

    /** ACC-12: log out clears both user stores and the splash no longer finds a user. */
    @Test
    public void acc12LogOut() {
        StartTest.signIn("{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}");
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(home.isFinishing());
        Activity next = follow(follow(home));
        assertTrue(next instanceof LanguagesActivity);
        assertEquals("", Preferences.getInstance(next).getUserId());
        assertEquals(null, new UserPreferences(next).getUserDetails().getId());
        assertTrue(afterOnboarding(next) instanceof LoginActivity);
    }

    /** ACC-4: status 300 forces a new password; the reset is saved and the user lands on home. */
    @Test
    public void acc4ForcedResetOn300() {
        LoginActivity login = signInScreen();
        signIn(login, "peter@example.com", "oldpass1");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.reset_new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.reset_confirm_password)).setText("newpass1");
        reset.findViewById(R.id.reset_continue_btn).performClick();
        HomeActivity home = home(login);
        assertEquals("Okello Peter", drawerName(home));
        Map<String, Object> peter = users().get(1);
        assertEquals("newpass1", peter.get("password"));
        assertEquals("0", peter.get("must_reset"));
    }

    /** ACC-4: a reset that the server refuses keeps the user on the sign-in screen, signed out. */
    @Test
    public void acc4RefusedResetKeepsTheUserOut() {
        LoginActivity login = signInScreen();
        signIn(login, "peter@example.com", "oldpass1");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reset = ShadowDialog.getLatestDialog();
        synchronized (server) {
            users().remove(1);
        }
        ((EditText) reset.findViewById(R.id.reset_new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.reset_confirm_password)).setText("newpass1");
        reset.findViewById(R.id.reset_continue_btn).performClick();
        waitUntil(() -> "Account not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(new UserPreferences(login).userLoggedIn());
    }

    /** ACC-6: forgot password sends the e-mail, shows the server's message, then opens a mail app. */
    @Test
    public void acc6ForgotPassword() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.txt_forgot_password).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edt_email)).setText("farmer@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A link to reset your password was sent to farmer@example.com",
                ((TextView) reply.findViewById(android.R.id.message)).getText().toString());
        synchronized (server) {
            assertEquals("farmer@example.com", server.table("password_resets").get(0).get("email"));
        }
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** ACC-7: continue as guest goes home with no user. */
    @Test
    public void acc7ContinueAsGuest() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.txt_skip).performClick();
        assertTrue(login.isFinishing());
        HomeActivity home = (HomeActivity) follow(login);
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login).isVisible());
    }

    /** ACC-8: the terms link opens the terms page in the browser. */
    @Test
    public void acc8ReadTerms() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.read_terms_and_conditions_now).performClick();
        Intent browse = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getData().toString().endsWith("/termsandconditions.html"));
    }

    /** ACC-9: ask us sends the feedback form to the server and clears it. */
    @Test
    public void acc9AskUsFeedback() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.login_help_button).performClick();
        AskUsActivity ask = (AskUsActivity) follow(login);
        type(ask, R.id.your_name, "Joseph Mukasa");
        type(ask, R.id.email_address, "joseph@example.com");
        type(ask, R.id.your_message, "How do I add a goat?");
        ask.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> "Feedback Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) ask.findViewById(R.id.your_message)).getText().toString());
        synchronized (server) {
            Map<String, Object> f = server.table("feedback").get(0);
            assertEquals("How do I add a goat?", f.get("comment"));
            assertEquals("joseph@example.com", f.get("email_address"));
            assertEquals("Joseph Mukasa", f.get("full_names"));
        }
    }

    /** ACC-9: ask us offers a video call; a guest is sent to sign in first. */
    @Test
    public void acc9VideoCallSendsAGuestToSignIn() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.login_help_button).performClick();
        AskUsActivity ask = (AskUsActivity) follow(login);
        String calls = AgentTest.node("video_calls");
        ask.findViewById(R.id.video_call_button).performClick();
        Activity call = follow(ask);
        assertTrue(call.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertEquals(calls, AgentTest.node("video_calls")); // no call request recorded
    }

    /** ACC-9: a malformed e-mail is refused before sending. */
    @Test
    public void acc9AskUsRefusesBadEmail() {
        AskUsActivity ask = launch(AskUsActivity.class, new Intent());
        type(ask, R.id.your_name, "Joseph Mukasa");
        type(ask, R.id.email_address, "joseph.example.com");
        type(ask, R.id.your_message, "Hello");
        ask.findViewById(R.id.btn_send_message).performClick();
        assertEquals("Your Email Looks Invalid", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertTrue(server.table("feedback").isEmpty());
        }
    }

    /** ACC-5: Google hands back the account; sign_in_social.php makes the user and home shows him. */
    @Test
    public void acc5GoogleSignIn() throws Exception {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.google_login_btn).performClick();
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"joseph@example.com\",\"displayName\":\"Joseph Mukasa\","
                + "\"expirationTime\":\"4102444800\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"g-1\"}");
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        HomeActivity home = home(login);
        assertEquals("Mukasa Joseph", drawerName(home));
        Map<String, Object> u = users().get(users().size() - 1);
        assertEquals("joseph@example.com", u.get("email"));
        assertEquals(String.valueOf(u.get("id")), Preferences.getInstance(home).getUserId());
    }

    /** ACC-11: the SMS code screen: a wrong code shows the server's message, the right one activates the account and goes home. */
    @Test
    public void acc11SmsCodeSignsIn() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDeviceRegIdGCM("push-token-1"); // stored by the push service
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivityCode.class)
                .putExtra("phone", "0772000003").putExtra("countrycode", "256").putExtra("userId", "unknown");
        LoginActivityCode code = launch(LoginActivityCode.class, intent);
        type(code, R.id.pin_edt, "9999");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Wrong verification code", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        type(code, R.id.pin_edt, "5678");
        HomeActivity home = home(code);
        assertEquals("3", Preferences.getInstance(home).getUserId());
        assertEquals("normaluser", Preferences.getInstance(home).getAccType());
        assertEquals("1", users().get(2).get("activated"));
    }

    /** ACC-11: resend asks the server to send the code again and shows its reply. */
    @Test
    public void acc11ResendCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivityCode.class)
                .putExtra("phone", "0772000003").putExtra("countrycode", "256").putExtra("userId", "unknown");
        LoginActivityCode code = launch(LoginActivityCode.class, intent);
        code.findViewById(R.id.skipBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Verification code was sent to 0772000003",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Facebook's login screen hands the sign-in screen back the token. */
    static void facebookReturns(LoginActivity login, String tokenString) throws Exception {
        Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email"));
        // LoginClient's Request and Result are the SDK's own package-private types
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = requestType.getDeclaredConstructor(LoginBehavior.class, Set.class, DefaultAudience.class, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Object request = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, permissions, DefaultAudience.FRIENDS, "rerequest",
                FacebookSdk.getApplicationId(), "auth-1");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        tokenResult.setAccessible(true);
        AccessToken token = new AccessToken(tokenString, FacebookSdk.getApplicationId(), "10001", permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        login.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, data);
    }

    /** ACC-5: Facebook hands back a token; Graph "me" gives the profile, sign_in_social.php signs the seeded farmer in. */
    @Test
    public void acc5FacebookSignIn() throws Exception {
        LoginActivity login = signInScreen();
        facebookReturns(login, "fb-token-1");
        HomeActivity home = home(login);
        assertEquals("Namono Grace", drawerName(home));
        assertEquals("1", Preferences.getInstance(home).getUserId());
    }

    /** ACC-5: a token the Graph API does not know is refused: the SDK drops it, the screen stays on sign-in and no one is signed in. */
    @Test
    public void acc5FacebookUnknownTokenIsRefused() throws Exception {
        LoginActivity login = signInScreen();
        int before = users().size();
        facebookReturns(login, "fb-token-unknown");
        waitUntil(() -> AccessToken.getCurrentAccessToken() == null);
        settle();
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals("", Preferences.getInstance(login).getUserId());
        assertEquals(before, users().size());
    }
}
