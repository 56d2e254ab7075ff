package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.FeedbackActivity;
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.ReportSicknessActivity;
import com.cytelix.jaguza.activities.SubActivity;
import com.cytelix.jaguza.activities.WeatherActivity;
import com.cytelix.jaguza.activities.WebActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.decisionsupport.DecisionSupportAnimalActivity;
import com.cytelix.jaguza.diagnosis.DiagnosisSymptomActivity;
import com.cytelix.jaguza.fragments.NotificationsFragment;
import com.cytelix.jaguza.fragments.PartnerFrag;
import com.cytelix.jaguza.fragments.SendNotificationFragment;
import com.cytelix.jaguza.market.MarketActivity;
import com.cytelix.jaguza.myfarm2020.welcome.WelcomeToFarmActivity;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home shell: card grid, drawer entries, the fragment hosts and the background poll (HOME-3 … HOME-14). */
public class HomeTest extends AppTest {

    static final String GRACE = "{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\",\"telephone\":\"0772000001\"}";

    static HomeActivity signedInHome() {
        StartTest.signIn(GRACE);
        return (HomeActivity) StartTest.launchFromLauncher();
    }

    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The next activity {@code from} started, past the system's permission prompts. */
    static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() != null && next.getAction().contains("REQUEST_PERMISSIONS"));
        return next;
    }

    static String started(Activity from) {
        Intent next = nextStarted(from);
        return next == null ? null : next.getComponent() == null ? next.toString() : next.getComponent().getClassName();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of a dialog; the dialog handles the tap on the main looper. */
    static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** HOME-3: each card of the first tab opens its screen or switches the tab. */
    @Test
    public void home3CardGridRoutesEachCard() {
        HomeActivity home = signedInHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        Object[][] screens = {
                {R.id.card_post, ReportSicknessActivity.class}, {R.id.card_diagnosis, DiagnosisSymptomActivity.class},
                {R.id.card_top_4, MarketActivity.class}, {R.id.card_top_5, WeatherActivity.class},
                {R.id.card_top_6, DecisionSupportAnimalActivity.class}, {R.id.card_top_7, WebActivity.class},
                {R.id.card_top_9, WelcomeToFarmActivity.class}};
        View serv = home.findViewById(R.id.card_top_serv), diseases = home.findViewById(R.id.card_top2_serv),
                workers = home.findViewById(R.id.card_top_wk);
        for (Object[] card : screens) {
            home.findViewById((Integer) card[0]).performClick();
            assertEquals(((Class<?>) card[1]).getName(), started(home));
        }
        diseases.performClick();
        assertEquals(3, pager.getCurrentItem());
        serv.performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        workers.performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    /** HOME-3: a guest tapping "report sickness" is asked to sign in first; Login opens sign-in. */
    @Test
    public void home3ReportCardAsksAGuestToSignIn() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.card_post).performClick();
        AlertDialog ask = latestAlert();
        assertEquals(home.getString(R.string.First_Login_or_Sign_Up_to_continue),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        tap(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    /** HOME-4: the gestation card shows its information dialog, which OK closes. */
    @Test
    public void home4GestationInfoDialog() {
        HomeActivity home = signedInHome();
        home.findViewById(R.id.card_top_3).performClick();
        AlertDialog info = latestAlert();
        assertEquals(home.getString(R.string.gestation_dialog_message),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        tap(info, DialogInterface.BUTTON_POSITIVE);
        assertFalse(info.isShowing());
    }

    /** HOME-5: "share" offers the about text to a chooser of sending apps. */
    @Test
    public void home5ShareTheApp() {
        HomeActivity home = signedInHome();
        drawer(home, R.id.nav_share);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.aboutus), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** HOME-6: "about" shows the installed version name. */
    @Test
    public void home6AboutShowsTheVersion() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.2.0";
        HomeActivity home = signedInHome();
        drawer(home, R.id.nav_about_app);
        assertEquals("4.2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_version_number)).getText().toString());
    }

    /** HOME-7: the privacy policy opens in the browser. */
    @Test
    public void home7PrivacyPolicyInBrowser() {
        HomeActivity home = signedInHome();
        drawer(home, R.id.nav_privacy_policy);
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://herdbook-livestock.example/privacypolicy.html", view.getDataString());
    }

    /** HOME-8: partners opens in the fragment host; its button goes on to feedback and closes the page. */
    @Test
    public void home8PartnersThenFeedback() {
        HomeActivity home = signedInHome();
        drawer(home, R.id.nav_partner);
        FragsActivity host = (FragsActivity) follow(home);
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("partner") instanceof PartnerFrag);
        assertEquals(host.getString(R.string.about_Jaguza), host.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, host.findViewById(R.id.toolbar).getVisibility()); // one bar: the action bar
        host.findViewById(R.id.fab).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(host));
        assertTrue(host.isFinishing());
    }

    /** HOME-10: at start the home screen asks for phone and location permissions, once none is missing it asks nothing. */
    @Test
    public void home10StartUpPermissions() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        assertEquals(105, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(null, shadowOf(launch(HomeActivity.class, new Intent())).getLastRequestedPermission());
    }

    /** HOME-11: on resume the home screen polls the count, shows it on the badge and keeps banner and animal categories. */
    @Test
    public void home11PollStoresCountBannerAndCategories() {
        HomeActivity home = signedInHome();
        Preferences prefs = Preferences.getInstance(home);
        waitUntil(() -> prefs.getNewNotifications() == 2);
        assertEquals(2, HomeActivity.notificationCount);
        assertTrue(prefs.getBannerImage().endsWith("banner1.jpg"));
        synchronized (server) {
            assertEquals(server.table("animal_types").size(), prefs.getAnimCategories().size());
        }
    }

    /** HOME-11: a newer version on the server prompts an update, which opens the store listing. */
    @Test
    public void home11NewerVersionPromptsAnUpdate() {
        synchronized (server) {
            server.table("settings").get(0).put("version_code", "99");
        }
        HomeActivity home = signedInHome();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStarted(home);
        assertTrue(store.toString(), String.valueOf(store.getDataString()).startsWith("market://details?id="));
        assertTrue(home.isFinishing());
    }

    /** HOME-11: a push token the server does not know makes the app clear its data and close. */
    @Test
    public void home11UnknownPushTokenClearsTheAppData() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        StartTest.signIn(GRACE);
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setDeviceRegIdGCM("token-the-server-lost");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(home::isFinishing);
        assertEquals("", prefs.getUserId());
        assertFalse(new UserPreferences(home).userLoggedIn());
    }

    /** HOME-12: the fragment host shows the fragment its "type" names, with its title. */
    @Test
    public void home12FragsActivityHostsTheNamedFragment() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAccRole("0");
        HomeActivity home = signedInHome();
        drawer(home, R.id.nav_send_notif);
        FragsActivity host = (FragsActivity) follow(home);
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("SendPush") instanceof SendNotificationFragment);
        assertEquals("Send Push Notification", host.getSupportActionBar().getTitle().toString());
        assertNotNull(host.findViewById(R.id.send_notification_btn));
    }

    /** HOME-13: the generic fragment host shows the notifications in its frame for the "mymessages" action. */
    @Test
    public void home13SubActivityHostsTheNotifications() {
        SubActivity host = launch(SubActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("action", "mymessages"));
        Fragment shown = host.getSupportFragmentManager().findFragmentByTag("messages");
        assertTrue(shown instanceof NotificationsFragment);
        assertEquals(host.findViewById(R.id.frame_container), shown.getView().getParent());
    }

    /** HOME-14: each farm shortcut of the drawer opens the farm hub for a signed-in user and sign-in for a guest. */
    @Test
    public void home14DrawerFarmShortcuts() {
        int[] items = {R.id.nav_milk, R.id.nav_expense, R.id.nav_insemination, R.id.nav_birth, R.id.nav_report, R.id.nav_newfarm};
        HomeActivity guest = launch(HomeActivity.class, new Intent());
        drawer(guest, R.id.nav_milk);
        assertEquals(LoginActivity.class.getName(), started(guest));
        HomeActivity home = signedInHome();
        for (int item : items) {
            drawer(home, item);
            assertEquals(WelcomeToFarmActivity.class.getName(), started(home));
        }
    }
}
