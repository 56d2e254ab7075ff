/*
 * Main screen activity. On creation it loads the stored user and preferences, then builds the
 * toolbar, the navigation drawer and a four-page tab pager whose tab icons come from
 * createTabView. It either plays a splash overlay that hideSplashScreen later removes, or sends a
 * launching push intent on to the chat or notifications screen. Each onResume reads the location,
 * sets drawer items by account role, account type and login state, and starts
 * NotificationsCountTask. That task updates the badge, the banner, the categories and the version
 * prompt, or offers a configuration reset that runs FirebaseDeleteTask. Public static fields hold
 * the live instance, the pager and the screen-derived sizes, so sInstance must be set in onCreate
 * before any static helper runs.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.MenuItemCompat;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.SplashScreenActivity;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.asynchtasks.LoadAllBusinesses;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ConnectionClass;
import com.cytelix.jaguza.fragments.MainDiseasesFragment;
import com.cytelix.jaguza.fragments.MainDoctorsFragment;
import com.cytelix.jaguza.fragments.MainHomeFragment;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences;
import com.cytelix.jaguza.myfarm2020.welcome.WelcomeToFarmActivity;
import com.cytelix.jaguza.notification_home.NOTIFICATION_LOGIC;
import com.cytelix.jaguza.notification_home.NotificationHomeActivity;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity  implements
        NavigationView.OnNavigationItemSelectedListener,
        SmartTabLayout.TabProvider {

    /**
     * Request code used when the configuration prompt asks for the two storage permissions.
     * onRequestPermissionsResult matches this value before it starts FirebaseDeleteTask.
     */
    public static final int STORAGE_REQUEST = 103;
    private static final String TAG = "HomeActivity";
    /**
     * Static so it can be read without an activity reference. It is assigned in onCreate, and
     * onBackPressed and the drawer handler depend on it being set.
     */
    public static ViewPager viewPager;
    public static float density;
    /**
     * Assigned as the first step of onCreate. getActionBarHeightValue, getPreferences,
     * setPreferences and showloadingFCMTokenDialog all dereference it, so calling them before any
     * instance is created throws NullPointerException.
     */
    public static HomeActivity sInstance;
    /**
     * Filled by setScreenSizeValues from the display size and the status bar height. Their values
     * depend on whether the device is a tablet and on the pixel dimensions.
     */
    public static int mActionBarsize, mHeaderHeight, requiredHeight, textSizeheight;
    /**
     * Seeded from preferences in onCreate and overwritten by each server reply. It is reset to 0
     * when the badge is tapped, and it decides whether the badge text is shown in
     * onCreateOptionsMenu.
     */
    public static int notificationCount = 0;
    /**
     * Set only when the adapter creates page 2 and null until then. That is why each caller checks
     * it before calling loadExperts.
     */
    public MainDoctorsFragment mMainDoctorsFragment;
    /**
     * Written on every onResume, either from GPSTracker or, if that throws, from the coordinates
     * stored in preferences.
     */
    public double oldlongitude, oldlatitude;
    public FirebaseAnalytics mFirebaseAnalytics;
    public MenuItem item1, item2;
    /**
     * Guards hideSplashScreen so the exit animation can start only once. onCreate clears it
     * straight away when the launching intent has no "slide" extra.
     */
    public boolean showingSplash = true;
    /**
     * Holds the most recent NotificationsCountTask so that FirebaseDeleteTask can cancel it before
     * clearing data.
     */
    AsyncTask<String, String, String> task;
    RecyclerView recyclerView;
    CoordinatorLayout rootLayout;
    PopupWindow popupWindow;
    int width, height;
    String message, notifType;
    AsyncTask<String, String, String> taskFarm;
    /**
     * Static, so shared by all instances. active is true from onStart until onDestroy.
     * animatesplash is cleared on pause, stop and resume, and set back to true on destroy.
     */
    static boolean active = false, animatesplash = true;
    SmartTabLayout tabsStrip;
    /**
     * Counts back presses on the first tab, holding 0 or 1. It resets on leaving that tab and 10
     * seconds after the warning toast.
     */
    int exitCounter = 0;
    TextView nav_name, nav_email;
    ImageView nav_header_bg;
    ImageButton bigSort, gridSort, listSort;
    int currentPosition = 0;
    GPSTracker loc;
    LoadAllBusinesses mBusinesses;
    private String userId;
    private TextView countText;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private ProgressBar mprogress2;
    private Button refreshbtn;
    private RelativeLayout refresh_rel, notificationCount1;
    private RequestQueue queue;
    private NavigationView navigationView;
    private User user;
    private Preferences mySharedPreference;
    private UserPreferences userPreferences;
    private boolean tabletSize;
    private SwipeRefreshLayout swipeContainer;
    private Preferences mPreferences;
    private Toolbar toolbar;
    private Menu menu;
    private int[] tabIcons = {
            R.drawable.menu_ic,
            R.drawable.cow_64,
            R.drawable.doctor_ic,
            R.drawable.social_network_64
    };

    private RelativeLayout view_act;
    private NOTIFICATION_LOGIC notificationLogic;

    private RelativeLayout rel_splash;
    /**
     * Loaded in onCreate before the adapter is built, because the adapter's page count and every
     * title lookup by position come from this array. getItem and createTabView handle only
     * positions 0 to 3, so the array must hold no more than four titles.
     */
    private String[] tabTitles;
    /**
     * Opened by the configuration prompt's OK button. FirebaseDeleteTask dismisses it once the
     * data clear succeeds.
     */
    public static ProgressDialog mProgressDialog;

    public static void createnavigateback() {
    }

    /**
     * Returns the support action bar height in pixels. Like any view height, it reads 0 until the
     * bar has been laid out.
     */
    public static int getActionBarHeightValue() {
        return sInstance.getSupportActionBar().getHeight();
    }

    /**
     * Used by the badge click handler and NotificationsCountTask to reach the live instance's
     * Preferences without holding a reference to the activity.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }

    public static void setPreferences(Preferences preferences) {
        sInstance.mPreferences = preferences;
    }

    /**
     * Looks up the platform dimension named status_bar_height. getIdentifier returns 0 when no
     * such resource exists, so the result stays 0; otherwise it is the size converted to pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    /**
     * Shows an indeterminate, cancelable dialog on the current instance. Cancelling it finishes
     * the activity. The caller keeps the returned dialog in mProgressDialog so FirebaseDeleteTask
     * can dismiss it.
     */
    public static ProgressDialog showloadingFCMTokenDialog() {
        return ProgressDialog.show(sInstance, "App Configuration", "Provide internet connection.\n" +
                "Please wait...", true,
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sInstance.finish();
                    }
                });
    }

    /**
     * Sets drawer item visibility from the account role, the account type and whether the stored
     * user has an id. It runs on every onResume, so changes made elsewhere appear when the user
     * returns.
     */
    private void hideItem(Preferences pref) {
        String role = pref.getAccRole();
        String acctype = pref.getAccType();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        // The role must be a numeric string. Only role 0 shows the send-notification entry.
        if (Integer.parseInt(role) != 0) {
            nav_Menu.findItem(R.id.nav_send_notif).setVisible(false);

        } else {
            nav_Menu.findItem(R.id.nav_send_notif).setVisible(true);

        }

        // The comparison ignores case, so "DoctorUser" also hides the five farm-record entries.
        // Any other type shows them.
        if (acctype.equalsIgnoreCase("doctoruser")) {
            nav_Menu.findItem(R.id.nav_milk).setVisible(false);
            nav_Menu.findItem(R.id.nav_expense).setVisible(false);
            nav_Menu.findItem(R.id.nav_birth).setVisible(false);
            nav_Menu.findItem(R.id.nav_insemination).setVisible(false);
            nav_Menu.findItem(R.id.nav_newfarm).setVisible(false);
        } else {
            nav_Menu.findItem(R.id.nav_milk).setVisible(true);
            nav_Menu.findItem(R.id.nav_expense).setVisible(true);
            nav_Menu.findItem(R.id.nav_birth).setVisible(true);
            nav_Menu.findItem(R.id.nav_insemination).setVisible(true);
            nav_Menu.findItem(R.id.nav_newfarm).setVisible(true);
        }

        // Show login ui when user is logged out else hide it
        if (user.getId() != null) {
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
        } else {
            nav_Menu.findItem(R.id.nav_login).setVisible(true);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        }

    }

    /**
     * Every farm-record drawer entry goes through here. A logged-in user reaches the farm welcome
     * screen, and anyone else is sent to login first.
     */
    private void linkToMyFarmModule() {
        // Check user login status
        Intent intent = userPreferences.userLoggedIn() ?
                new Intent(this, WelcomeToFarmActivity.class) :
                new Intent(this, LoginActivity.class);

        startActivity(intent);
    }

    /**
     * Uses a new NOTIFICATION_LOGIC instance rather than the notificationLogic field. It binds the
     * toolbar badge view to the user's email.
     */
    private void setUpNotificationBadge() {
        TextView badge = findViewById(R.id.mTxtBadge);
        String email = user.getEmail();
        new NOTIFICATION_LOGIC().setUpNotificationBadge(badge, email);
    }

    /**
     * SmartTabLayout calls this once per page when the strip is attached. It resolves the icon by
     * drawable name through CommonUtilities, so each name must exist as a drawable. Positions
     * above 3 throw, matching the adapter's four fragments.
     */
    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View tab = LayoutInflater.from(container.getContext()).inflate(R.layout.custom_tab_icons, container, false);

        ImageView icon = (ImageView) tab.findViewById(R.id.custom_tab_icon);
        switch (position) {
            case 0:
                icon.setImageResource(CommonUtilities.getImageResId("menu_ic", this));
                break;
            case 1:
                icon.setImageResource(CommonUtilities.getImageResId("cow_64", this));
                break;
            case 2:
                icon.setImageResource(CommonUtilities.getImageResId("doctor_ic", this));
                break;
            case 3:
                icon.setImageResource(CommonUtilities.getImageResId("social_network_64", this));
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }

        return tab;
    }

    /**
     * Runs its body at most once per instance, because showingSplash is cleared first. After a 300
     * ms delay the splash slides up. When that animation ends, the splash is hidden, the fade-out
     * starts on the overlay view and the overlay is set to GONE.
     */
    public void hideSplashScreen() {

        if (showingSplash) {
            showingSplash = false;
            Animation animScaleOut = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.scale_out_fast);
            final Animation animsfadeout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_out2);
            final Animation animslideupout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_out_slow);

            animslideupout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    rel_splash.setVisibility(View.GONE);
                    view_act.startAnimation(animsfadeout);
                    view_act.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The no-argument Handler binds to the calling thread's Looper, so this method has to
            // be called on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    rel_splash.startAnimation(animslideupout);

                }
            }, 300);
        }
    }

    /**
     * Steps are checked in order: an open drawer is closed; any tab other than the first returns
     * to tab 0 and restores its title; otherwise the first press warns and a second press
     * finishes. For example, on tab 0 the first press moves exitCounter from 0 to 1 and shows the
     * toast. A second press within 10 seconds fails the warning branch (1 is not < 1) and reaches
     * finish().
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(Gravity.START)) {
            // if navigation drawer is opened then close it
            drawer.closeDrawer(Gravity.START);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            getSupportActionBar().setTitle(tabTitles[0]);
            // Restores the hamburger indicator that the drawer toggle shows for the first tab.
            toggle.setDrawerIndicatorEnabled(true);
            exitCounter = 0;
        } else if ((viewPager.getCurrentItem() == 0 && exitCounter < 1) ||
                (viewPager.getCurrentItem() == 0 && exitCounter < 1)) {
            exitCounter++;
            Toast.makeText(this, getResources().getString(R.string.Press_again_to_exit),
                    Toast.LENGTH_SHORT).show();
            try {

                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the counter after 10000 ms, so a later single press warns again
                        // instead of exiting.
                        exitCounter = 0;
                    }
                }, 10000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (viewPager.getCurrentItem() == 0) {
            if (exitCounter < 1) {

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Order matters here: sInstance first, so the static helpers work. Preferences and the user
     * come before the badge and the drawer header. Language and tab titles are set before
     * setContentView and before the adapter reads tabTitles.length.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = HomeActivity.this;

        notificationLogic = new NOTIFICATION_LOGIC();

        notificationLogic.initialize(this);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("HomeScreen Started");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mPreferences = new Preferences(this);

        userPreferences = new UserPreferences(this);
        // Loads the stored user once. The toast, the badge setup and the drawer header all read
        // from this object.
        user = userPreferences.getUserDetails();

        Toast.makeText(this, user.getEmail(), Toast.LENGTH_SHORT).show();

        LanguageUtil.configureAppLanguage(this, mPreferences);

        // Must precede the adapter construction below, because SmartTabsAdapter reads
        // tabTitles.length in its field initializer.
        tabTitles = getResources().getStringArray(R.array.pagetitles);
        setContentView(R.layout.activity_home);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Seeds the badge with the last stored count, so onCreateOptionsMenu can show it before
        // the server replies.
        notificationCount = mPreferences.getNewNotifications();


        getSupportActionBar().setLogo(R.drawable.ic_logo);


        // Computes the static screen sizes before any tab fragment is created.
        setScreenSizeValues();

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Needs the user loaded above and the layout already set.
        setUpNotificationBadge();

        findViewById(R.id.btnAlertButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, NotificationHomeActivity.class);
                startActivity(intent);
            }
        });

        // Navigation drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // onDrawerOpened invalidates the options menu, so onCreateOptionsMenu runs again and
        // rebinds the notification badge.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                HomeActivity.this.supportInvalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's hamburger icon with the drawer's current open or closed state.
        toggle.syncState();


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerLayout = navigationView.getHeaderView(0); // 0-index header

        nav_name = (TextView) headerLayout.findViewById(R.id.nav_header_title);
        nav_email = (TextView) headerLayout.findViewById(R.id.nav_header_email);
        nav_header_bg = (ImageView) headerLayout.findViewById(R.id.nav_header_bg);

        // Removes the literal text "null" produced when a name part is null. For example, a null
        // surname with first name "A" gives "null A", which becomes " A".
        nav_name.setText((user.getSurname() + " " + user.getFirst_name()).replaceAll("null", ""));
        nav_email.setText(user.getEmail());

        getSupportActionBar().setTitle(tabTitles[0]);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before the strip. setCustomTabView is called before
        // setViewPager, which is when the strip builds its tabs through createTabView.
        viewPager.setAdapter(new SmartTabsAdapter(getSupportFragmentManager()));
        tabsStrip = (SmartTabLayout) findViewById(R.id.viewpagertab);
        tabsStrip.setCustomTabView(this);
        tabsStrip.setViewPager(viewPager);

        // Registered on the strip. Each page change sets the toolbar title from tabTitles, and
        // choosing page 2 reloads experts with false, but only once that fragment exists.
        tabsStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Change Action bar title
                getSupportActionBar().setTitle(tabTitles[position]);

                // If doctors fragment is selected reload its experts
                if (position == 2 && mMainDoctorsFragment != null) {
                    mMainDoctorsFragment.loadExperts(false);
                }
            }
        });


        rel_splash = (RelativeLayout) findViewById(R.id.rel_splash);
        view_act = (RelativeLayout) findViewById(R.id.rel_actionbar);


        checkPermissions();

        // Without a true "slide" extra, the splash and overlay are hidden at once and the intent
        // is inspected for a push message. With it, both stay visible until hideSplashScreen
        // removes them.
        if (getIntent() == null || !getIntent().getBooleanExtra("slide", false)) {

            animatesplash = false;

            showingSplash = false;

            view_act.setVisibility(View.GONE);

            rel_splash.setVisibility(View.GONE);

            Intent intent = getIntent();

            // A missing message defaults to "" and a missing type to "updates". If getIntent()
            // returned null, the NullPointerException from getStringExtra lands in the catch,
            // which applies the same defaults.
            try {
                if (intent.getStringExtra("message") != null) {
                    message = intent.getStringExtra("message");
                } else {
                    message = "";
                }
                if (intent.getStringExtra("type") != null) {
                    notifType = intent.getStringExtra("type");
                } else {
                    notifType = "updates";
                }
            } catch (Exception e) {
                Log.d("no message", e.toString());
                message = "";
                notifType = "updates";

            }
            Bundle params;
            // A non-empty message with type "chat" (any case) opens the chat screen. A non-empty
            // message of any other type opens the notifications screen and passes the message
            // along. An empty message stays here. Each route logs a SELECT_CONTENT event.
            if (!message.equals("") && notifType.equalsIgnoreCase("chat")) {
                Intent intent1 = new Intent(HomeActivity.this, FragsActivity.class);
                intent1.putExtra("type", "chat");
                startActivity(intent1);


                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "statusbar");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DoctorChat");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "pushnotif");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            } else if (!message.equals("") && !notifType.equalsIgnoreCase("chat")) {
                Intent intent1 = new Intent(HomeActivity.this, NotificationsActivity.class);
                intent1.putExtra("type", "Notifications!");
                intent1.putExtra("message", message);
                startActivity(intent1);

                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "openpush");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "NotificationsActivity");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        } else {
            rel_splash.setVisibility(View.VISIBLE);
            view_act.setVisibility(View.VISIBLE);
        }

        // Starts the update-checker library's prompt with the launcher icon.
        com.github.javiersantos.appupdater.AppUpdater appPrompt = new com.github.javiersantos.appupdater.AppUpdater(this);
        appPrompt.setIcon(R.mipmap.ic_launcher);
        appPrompt.setButtonDoNotShowAgain(null);
        appPrompt.start();
    }

    /**
     * Inflates the toolbar menu and replaces the notification item with a custom layout. Until
     * this runs, countText is null, so NotificationsCountTask guards its badge update.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        this.menu = menu;
        item1 = menu.findItem(R.id.action_notification);
        MenuItemCompat.setActionView(item1, R.layout.action_bar_notification);

        notificationCount1 = (RelativeLayout) MenuItemCompat.getActionView(item1);
        countText = (TextView) notificationCount1.findViewById(R.id.notific_count);

        // A count of 0 hides the badge text. Any other count is shown as a string, so 3 shows "3".
        if (notificationCount == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(notificationCount + "");
        }

        notificationCount1.setOnClickListener((View v) -> {

            // Both the stored count and the static notificationCount are reset here.
            HomeActivity.getPreferences().setNewNotifications(0);
            notificationCount = 0;
            countText.setVisibility(View.GONE);

            // Opens the notifications list after the badge is cleared, then logs the icon tap as a
            // SELECT_CONTENT event.
            Intent intent = new Intent(HomeActivity.this, NotificationsActivity.class);
            intent.putExtra("type", "Notifications!");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "notificIcon");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "NotificationsActivity");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "icon");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        });


        return true;
    }

    /**
     * Resets the static flags so a later instance starts with active false and animatesplash true.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        animatesplash = true;
    }

    /**
     * Reports only the phone-call permission, without requesting it.
     */
    public boolean checkPermissionCall() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If any of the three permissions is missing, all three are requested together with code 105.
     * onRequestPermissionsResult acts only on STORAGE_REQUEST, so nothing more follows from this
     * reply.
     */
    public void checkPermissions() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (result != PackageManager.PERMISSION_GRANTED
                || result1 != PackageManager.PERMISSION_GRANTED
                || result2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{

                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 105);
        }
    }

    /**
     * Each branch opens a screen or runs an action, and most log an analytics event whose ITEM_ID
     * names the menu entry. Every path ends by closing the drawer and returning true, so the
     * tapped item is treated as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;

        // Switches to the doctors page and reloads its experts with true, but only if that
        // fragment has already been created.
        if (id == R.id.nav_extworkers) {
            viewPager.setCurrentItem(2);
            if (mMainDoctorsFragment != null) mMainDoctorsFragment.loadExperts(true);

        } else if (id == R.id.nav_partner) {
            intent = new Intent(this, FragsActivity.class);
            String type = "Partners";
            intent.putExtra("type", type);
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_partner");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, type);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_web) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://herdbook.example/");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_web");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "WebActivity" + "-" + "https://herdbook.example/");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


        } else if (id == R.id.nav_send) {
            intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_send");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FeedbackActivity");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


        } else if (id == R.id.nav_share) {
            // Sends the about-us text as plain text through the system chooser, and logs a SHARE
            // event rather than SELECT_CONTENT.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String strShareBody = getResources().getString(R.string.aboutus);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Herdbook");
            intent.putExtra(Intent.EXTRA_TEXT, strShareBody);

            startActivity(Intent.createChooser(intent, "Share via"));

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_share");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "about Herdbook");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);


        } else if (id == R.id.nav_languages) {

            intent = new Intent(this, LanguagesActivity.class);
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_languages");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Languages");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_notifications) {
            intent = new Intent(this, NotificationsActivity.class);
            intent.putExtra("type", "Notifications!");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_notifs");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "NotificationsActivity");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } else if (id == R.id.nav_login) {

            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_login");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.menu_login));
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_privacy_policy) {

            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://herdbook-livestock.example/privacypolicy.html"));
            startActivity(intent);

        } else if (id == R.id.nav_logout) {
            performLogout();

        } else if (id == R.id.nav_send_notif) {
            intent = new Intent(this, FragsActivity.class);
            intent.putExtra("type", "sendnotification");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_send_notif");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Send Notification");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_profile) {
            intent = new Intent(this, FragsActivity.class);
            intent.putExtra("type", "profile");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_profile");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ManageProfile");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_milk || id == R.id.nav_expense || id == R.id.nav_insemination ||
                id == R.id.nav_birth) {
            linkToMyFarmModule();
        } else if (id == R.id.nav_report) {
            linkToMyFarmModule();
        } else if (id == R.id.nav_newfarm) {
            linkToMyFarmModule();
        } else if (id == R.id.nav_doctor_chat) {
            intent = new Intent(this, FragsActivity.class);
            intent.putExtra("type", "chat");
            startActivity(intent);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_doctor_chat");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DoctorChat");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sidemenu");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } else if (id == R.id.nav_about_app) {

            View view = LayoutInflater.from(this).inflate(R.layout.about_app_dialog, null, false);

            TextView versionText = view.findViewById(R.id.app_version_number);
            try {
                versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.create().show();
        }

        drawer.closeDrawer(Gravity.START);// close navigation view
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Hands every toolbar item, including the drawer toggle, to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears animatesplash whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        animatesplash = false;
    }

    /**
     * Only STORAGE_REQUEST is handled. The two results follow the request order, write then read.
     * When both are granted, FirebaseDeleteTask clears the data. Otherwise nothing runs here, and
     * the progress dialog shown earlier stays until cancelled, which finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case STORAGE_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    new FirebaseDeleteTask().execute("");

                }
                return;
            }

        }
    }

    /**
     * Runs on every return to the screen. It refreshes the location, the drawer item visibility
     * and the notification count, and calls super only after starting the count task.
     */
    @Override
    protected void onResume() {
        animatesplash = false;
        loc = new GPSTracker(this);
        try {
            oldlongitude = loc.getLongitude();
            oldlatitude = loc.getLatitude();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the "lng" and "lat" strings stored in preferences when GPSTracker
            // throws, parsing them with Double.valueOf.
            HashMap<String, String> map = mPreferences.getCordinates();
            oldlongitude = Double.valueOf(map.get("lng"));
            oldlatitude = Double.valueOf(map.get("lat"));
        }

        Preferences pref = Preferences.getInstance(this);
        hideItem(pref);

        // The arguments are user id, device registration id and account type, matching params[0]
        // to params[2] in doInBackground. The task is kept so FirebaseDeleteTask can cancel it.
        task = new NotificationsCountTask().execute(pref.getUserId(), pref.getDeviceRegIdGCM(), pref.getAccType());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        animatesplash = false;
    }

    /**
     * Clears the general preferences, the login flag, the stored user and the market store
     * details. It then starts the splash screen, and finishAffinity closes this activity and those
     * below it in the task.
     */
    public void performLogout() {
        mPreferences.clearUserData();

        // Remove user's credentials
        userPreferences.saveUserLoginStatus(false);
        userPreferences.logoutUser();

        // Remove market store data
        MarketStorePreferences storePreferences = new MarketStorePreferences(this);
        storePreferences.removeStoreDetails();

        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Worked example: a 1080x1920 phone with a 63 px status bar gives requiredHeight 1857. Both
     * dimensions exceed 720x1280, so mHeaderHeight is 640, mActionBarsize 60 and textSizeheight 61
     * (1857 / 30 truncated). A 720x1280 phone fails the strict comparison and gets 50 and
     * requiredHeight / 16 instead.
     */
    public void setScreenSizeValues() {

        tabletSize = getResources().getBoolean(R.bool.isTablet);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        // compute the screen width and height in pixels

        Display display = null;

        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These locals shadow the width and height fields, which this method leaves unchanged.
        int width;
        int height;
        // getSize is used from API 13 upward. Older versions read the deprecated getWidth and
        // getHeight instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        }

        // compute the status bar height
        int statusBarHeight = getStatusBarHeight(this);
        // compute the extra available height
        requiredHeight = height - statusBarHeight;

        if (tabletSize) {
            mHeaderHeight = height / 3;
            mActionBarsize = 65;
            textSizeheight = requiredHeight / 30;
            Log.d("device is a ", "tablet");

        } else {
            // Both dimensions must be strictly greater, so exactly 720x1280 takes the
            // smaller-phone branch.
            if (width > 720 && height > 1280) {

                Log.d("device is a ", "galaxy note 3 and above");
                mHeaderHeight = height / 3;
                mActionBarsize = 60;
                textSizeheight = requiredHeight / 30;

            } else {
                Log.d("device is a ", "size of 480");
                mHeaderHeight = height / 3;
                mActionBarsize = 50;
                textSizeheight = requiredHeight / 16;
            }
        }
    }

    /**
     * The background step posts a notifications_count command with the user id, registration id,
     * account type and platform, and returns the raw reply. Any exception turns the reply into
     * "error". onPostExecute parses it on the main thread.
     */
    private class NotificationsCountTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseString;
            String userid = params[0];
            String GCM = params[1];
            String profile = params[2];
            try {

                HashMap<String, String> nameValuePairs = new HashMap<String, String>();
                nameValuePairs.put("cmd", "notifications_count");
                nameValuePairs.put("user_id", userid);
                nameValuePairs.put("gcm", GCM);
                nameValuePairs.put("acctype", profile);
                nameValuePairs.put("platform", "android");

                responseString = new ConnectionClass().makeOKHttpPOST("https://herdbook-livestock.example/mobileapp/api/", nameValuePairs);

                Log.d("servicesresult", responseString);

            } catch (Exception e) {
                responseString = "error";
                Log.d("servicesresult", e.toString());
            }

            return responseString;
        }

        @Override
        protected void onPreExecute() {
            Log.d("notification", "STARTED");
        }

        /**
         * An "error" reply skips everything. Status "ok" updates the count, banner, categories and
         * version prompt in that order. Status "gcmerror" shows the configuration prompt. A
         * JSONException at any step stops the remaining steps and is only logged. Each step parses
         * the reply string again.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("error")) {
                try {

                    if (new JSONObject(result).getString("status").contentEquals("ok")) {
                        String countNoti = new JSONObject(result).getString("notification_count");
                        HomeActivity.notificationCount = Integer.valueOf(countNoti);
                        // countText is null if the options menu has not been built yet. The catch
                        // keeps that case from stopping the preference update and the steps after
                        // it.
                        try {
                            if (HomeActivity.notificationCount > 0) {
                                countText.setText(countNoti + "");
                                countText.setVisibility(View.VISIBLE);
                            } else {
                                countText.setText("");
                                countText.setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // Persists the count so the next onCreate can show it before the server
                        // responds.
                        HomeActivity.getPreferences().setNewNotifications(notificationCount);

                        // Store Slide banner for the Home Screen
                        if (new JSONObject(result).optString("sidebanner_status").contentEquals("ok")) {
                            String banner = new JSONObject(result).optString("sidebanner");
                            if (banner.length() > 0)
                                HomeActivity.getPreferences().setBannerImage(banner);
                        }

                        // Uses getString, so a reply without category_status throws JSONException,
                        // which also skips the version check. Each category joins its description
                        // and photo with a newline, and gestation defaults to 0. An empty list
                        // leaves the stored categories unchanged.
                        if (new JSONObject(result).getString("category_status").contentEquals("ok")) {
                            JSONArray array = new JSONObject(result).getJSONArray("categories");
                            ArrayList<CategoryClass> categories = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String id = object.optString("id");
                                String name = object.optString("name");
                                String description = object.optString("description");
                                String photo = object.optString("photo");
                                int gestation = object.optInt("gestation_days", 0);
                                String desc = description + "\n" + photo;
                                CategoryClass cc = new CategoryClass(id, name, desc, gestation);
                                categories.add(cc);
                            }
                            if (!categories.isEmpty())
                                Preferences.getInstance(HomeActivity.this).storeAnimCategories(categories);
                        }

                        // Build an update prompt when a newer version is available
                        String[] appinfo = CommonUtilities.getVersionInfo(HomeActivity.this);
                        String currentVersion = appinfo[1];
                        // optInt returns 0 when version_code is missing, so no prompt appears. For
                        // example, with installed code 12 and server code 13, the non-cancelable
                        // dialog is shown, and both of its buttons finish the activity.
                        int latestVersion = new JSONObject(result).optInt("version_code");

                        if (latestVersion > Integer.parseInt(currentVersion)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            builder.setTitle(HomeActivity.this.getResources().getString(R.string.Attention));
                            builder.setIcon(R.mipmap.ic_launcher);

                            String info = HomeActivity.this.getResources()
                                    .getString(R.string.A_new_update_is_available_for_as_little_as) +
                                    " " + new JSONObject(result).optString("version_size");
                            builder.setMessage(info);
                            builder.setPositiveButton(HomeActivity.this.getResources().getString(R.string.UPDATE),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            CommonUtilities.goToPlayStore(HomeActivity.this);
                                            finish();
                                        }
                                    });

                            builder.setNegativeButton(HomeActivity.this.getResources().getString(R.string.action_exit),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });

                            builder.setCancelable(false).show();
                        }

                    } else if (new JSONObject(result).getString("status").contentEquals("gcmerror")) {
                        // Build a prompt to complete the app configuration
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle("App Config!");

                        String info = HomeActivity.this.getResources().getString(R.string.complete_configurations);
                        builder.setMessage(info);
                        // Shows the progress dialog first. If both storage permissions are already
                        // held, FirebaseDeleteTask runs at once. Otherwise they are requested with
                        // STORAGE_REQUEST, and onRequestPermissionsResult starts the task after
                        // both are granted.
                        builder.setPositiveButton(HomeActivity.this.getResources().getString(R.string.OKAY),
                                // clear saved app data, asking for storage permissions first if needed
                                (dialogInterface, i) -> {
                                    // Show a progress dialog
                                    mProgressDialog = showloadingFCMTokenDialog();

                                    if (ContextCompat.checkSelfPermission(HomeActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED &&
                                            ContextCompat.checkSelfPermission(HomeActivity.this,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    == PackageManager.PERMISSION_GRANTED) {

                                        new FirebaseDeleteTask().execute("");
                                    } else {
                                        ActivityCompat.requestPermissions(HomeActivity.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                },
                                                STORAGE_REQUEST);
                                    }
                                });

                        builder.setNegativeButton(HomeActivity.this.getResources().getString(R.string.action_exit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        HomeActivity.this.finish();
                                    }
                                });

                        builder.setCancelable(false).show();
                    }
                } catch (JSONException e) {
                    Log.d("livestock", e.toString());
                }
            }
        }
    }

    // Clears saved app data and closes the activity, retrying on failure
    private class FirebaseDeleteTask extends AsyncTask<String, String, String> {

        /**
         * Cancelling the count task keeps its onPostExecute from running, because AsyncTask calls
         * onCancelled instead for a cancelled task, so no reply can open another prompt while data
         * is cleared.
         */
        @Override
        protected void onPreExecute() {
            Log.d("firebase delete", "STARTED");

            if (task != null) task.cancel(true);
        }

        /**
         * Returns "ok" only when clearSaveAppData reports true. A false result or any exception
         * returns "failed".
         */
        @Override
        protected String doInBackground(String... params) {
            boolean clear;
            try {

                clear = CommonUtilities.clearSaveAppData(HomeActivity.this);

                if (clear) {
                    return "ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "failed";
        }

        /**
         * On success it dismisses the progress dialog and finishes. On failure it starts a new
         * task immediately, which repeats with no limit or delay until a clear succeeds.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equalsIgnoreCase("ok")) {
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    HomeActivity.this.finish();
                } else
                    new FirebaseDeleteTask().execute("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for a
     * position. The page count is fixed when the adapter is constructed, from tabTitles.length.
     */
    public class SmartTabsAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = tabTitles.length;

        public SmartTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new MainHomeFragment();
                case 1:
                    return new MainSicknessPostFragment();
                case 2:
                    // If the doctors fragment is restored by the FragmentManager instead of
                    // created here, this field can stay null, which is why callers check it first.
                    mMainDoctorsFragment = new MainDoctorsFragment();
                    return mMainDoctorsFragment;
                case 3:
                    return new MainDiseasesFragment();
            }
            // Positions outside 0 to 3 have no fragment and return null.
            return null;
        }
    }
}
