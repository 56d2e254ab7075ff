/*
 * Drives the app from the launcher intent through splash, language choice and intro to sign-in or
 * the home screen. It then checks the home's tabs, drawer header and items, and back-key handling.
 * launchFromLauncher starts SplashScreenActivity with a MAIN/LAUNCHER intent and returns the
 * activity the splash starts. signIn writes the onboarding flag, the user's JSON and a logged-in
 * status before launch, so routing depends only on stored state. Tests that launch HomeActivity
 * directly skip the splash, set role and account type in Preferences first, and run without the
 * splash's extras.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.IntroActivity;
import com.cytelix.jaguza.activities.LanguagesActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/** The start: from the launcher to the home screen (ACC-1, MISC-13, MISC-14, HOME-1, HOME-2, HOME-9). */
public class StartTest extends AppTest {

    /**
     * The splash must be finishing right after launch. follow returns the activity it started,
     * which each test checks by type.
     */
    static Activity launchFromLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        SplashScreenActivity splash = launch(SplashScreenActivity.class, main);
        assertTrue(splash.isFinishing());
        return follow(splash);
    }

    /**
     * Marks onboarding done so the splash skips language and intro, then stores the user JSON and
     * the logged-in flag. Call it before launchFromLauncher, since routing reads these at launch.
     */
    static void signIn(String json) {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setOnBoardComplete(true);
        UserPreferences user = new UserPreferences(RuntimeEnvironment.getApplication());
        user.saveUserDetails(json);
        user.saveUserLoginStatus(true);
    }

    /** ACC-1, MISC-13, MISC-14: a new install picks a language, goes through the intro and lands on sign-in. */
    @Test
    public void acc1NewInstallPicksLanguageThenIntroThenSignIn() {
        Activity languages = launchFromLauncher();
        assertTrue(languages instanceof LanguagesActivity);
        ListView list = languages.findViewById(R.id.languages_list);
        // Item 1 of the languages list is stored as the code sw, and the intro follows.
        shadowOf(list).performItemClick(1);
        assertEquals("sw", Preferences.getInstance(languages).getLanguage());

        IntroActivity intro = (IntroActivity) follow(languages);
        ViewPager pager = intro.findViewById(R.id.pager);
        // Two next clicks move the pager from page 0 to page 2. The third sets the onboarding flag
        // and leads to sign-in.
        intro.findViewById(R.id.next).performClick();
        intro.findViewById(R.id.next).performClick();
        assertEquals(2, pager.getCurrentItem());
        intro.findViewById(R.id.next).performClick();
        assertTrue(Preferences.getInstance(intro).getOnBoardComplete());
        assertTrue(follow(intro) instanceof LoginActivity);
    }

    /** MISC-13: an English user picks Kiswahili from the drawer; the home comes back built anew and its feed is in Kiswahili. */
    @Test
    public void misc13LanguageFromTheDrawerReachesTheHome() {
        signIn(FeedTest.GRACE);
        HomeActivity home = (HomeActivity) launchFromLauncher();
        // Picks the languages item from the drawer, which starts the languages screen.
        HomeTest.drawer(home, R.id.nav_languages);
        Activity languages = follow(home);
        shadowOf((ListView) languages.findViewById(R.id.languages_list)).performItemClick(1);
        // Choosing a language finishes the languages screen. The activity it starts is a fresh
        // home, whose tab 1 holds the sickness feed.
        assertTrue(languages.isFinishing());
        ((ViewPager) follow(languages).findViewById(R.id.viewpager)).setCurrentItem(1);
        // The fragment is reached through its static sInstance. Row 1's title is polled until it
        // reads the Kiswahili text, since the feed reloads asynchronously.
        RecyclerView list = MainSicknessPostFragment.sInstance.getView().findViewById(R.id.data_container);
        waitUntil(() -> FeedTest.text(FeedTest.row(list, 1), R.id.title).equals("Jinsi kwa kutambua kititi"));
    }

    /** ACC-1: after onboarding a signed-out user lands on sign-in, a signed-in one on home with Splash's extras. */
    @Test
    public void acc1RoutesBySignIn() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setOnBoardComplete(true);
        // Onboarding is done but no user is stored, so the splash routes to sign-in.
        assertTrue(launchFromLauncher() instanceof LoginActivity);

        signIn("{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}");
        Activity home = launchFromLauncher();
        assertTrue(home instanceof HomeActivity);
        // The splash passes slide=true and acctype=user to the home.
        assertTrue(home.getIntent().getBooleanExtra("slide", false));
        assertEquals("user", home.getIntent().getStringExtra("acctype"));
    }

    /** ACC-1, NOTIF-4: with a push token stored, the launch still reaches home and the server's device table holds the token. */
    @Test
    public void acc1LaunchWithAStoredPushToken() {
        signIn("{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}");
        // A stored push token must reach the server after launch. The wait polls the devices table
        // under the server lock for a row pairing the token with user 1.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDeviceRegIdGCM("push-token-7");
        assertTrue(launchFromLauncher() instanceof HomeActivity);
        waitUntil(() -> {
            synchronized (server) {
                return server.table("devices").stream().anyMatch(d -> "push-token-7".equals(d.get("gcm_key")) && "1".equals(d.get("user_id")));
            }
        });
    }

    /** HOME-1, HOME-2: four titled tabs; the drawer shows the signed-in user and the items for a signed-in user. */
    @Test
    public void home1And2TabsAndDrawerOfTheSignedInUser() {
        signIn("{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}");
        HomeActivity home = (HomeActivity) launchFromLauncher();

        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = home.getResources().getStringArray(R.array.pagetitles);
        // Walks the tabs from last to first, so every setCurrentItem is a real page change,
        // including tab 0, which is already current at start.
        for (int i = 3; i >= 0; i--) {
            pager.setCurrentItem(i);
            assertEquals(titles[i], home.getSupportActionBar().getTitle().toString());
        }

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The header shows the surname before the first name.
        assertEquals("Namono Grace", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_title)).getText().toString());
        assertEquals("farmer@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_email)).getText().toString());
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        // This user has no role stored, and the send-notification item stays hidden while milk
        // records show.
        assertFalse(menu.findItem(R.id.nav_send_notif).isVisible());
        assertTrue(menu.findItem(R.id.nav_milk).isVisible());
    }

    /** HOME-2: a guest sees sign-in, a vet no farm records, an admin (role 0) the send-notification item. */
    @Test
    public void home2DrawerItemsByRoleAndAccount() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        // Role 0 and account type doctoruser, with no user signed in. The drawer must show sign-in
        // and send-notification, but not the milk records.
        prefs.setAccRole("0");
        prefs.setAccType("doctoruser");
        // Launched with a bare intent, bypassing the splash and its extras.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertTrue(menu.findItem(R.id.nav_send_notif).isVisible());
        assertFalse(menu.findItem(R.id.nav_milk).isVisible());
    }

    /** HOME-9: back closes the drawer, then returns to the first tab, then needs a second press to exit. */
    @Test
    public void home9BackKey() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ViewPager pager = home.findViewById(R.id.viewpager);

        // Opened without animation, so isDrawerOpen is true at once.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        // Closing is animated. Up to 100 frames of 16 ms are run, each followed by computeScroll,
        // which advances the drawer's settling; the loop stops as soon as the drawer reports
        // closed.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // what each drawn frame does on a device
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // On any tab but the first, back switches to tab 0 and keeps the activity open.
        pager.setCurrentItem(2);
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());

        // On tab 0 the first press does not finish the activity; the second press, made right
        // after, does.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
