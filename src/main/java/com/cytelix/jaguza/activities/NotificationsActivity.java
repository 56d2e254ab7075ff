/*
 * Hosts a ViewPager with a single page showing a NotificationsFragment, with the saved language
 * applied before the layout is inflated. onCreate stores this instance and the pager in static
 * fields so other classes can reach them. onDestroy clears both only if they still belong to this
 * instance. Up and back return to the first page when another page is showing; otherwise up
 * finishes the activity, and back brings HomeActivity forward with FLAG_ACTIVITY_CLEAR_TOP and
 * then finishes.
 */
package com.cytelix.jaguza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.fragments.NotificationsFragment;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Locale;

public class NotificationsActivity extends AppCompatActivity {


    Toolbar toolbar;
    String id, title, details, image;

    private static NotificationsActivity sInstance;
    private Preferences mPreferences;

    /**
     * Valid only between onCreate, which sets sInstance and mPreferences, and onDestroy; outside
     * that span, sInstance is null.
     */
    public static Preferences getPreferences() {
        return NotificationsActivity.sInstance.mPreferences;
    }
    /**
     * Static so that other classes can reach the pager. It is replaced every time this activity is
     * created and cleared when that activity is destroyed.
     */
    public static ViewPager viewPager;

    AppBarLayout myAppBarLayout;
    private String tabTitles[];

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Notifications Screen");

        // The page count and the page titles both come from this array, so its single entry yields
        // one page.
        tabTitles = new String[] {getResources().getString(R.string.updates)};
        Preferences preferences = Preferences.getInstance(this);
        String languageToLoad = preferences.getLanguage(); // your language

        Locale locale = new Locale(languageToLoad);
        android.content.res.Resources resources = getResources();
        android.util.DisplayMetrics metrics = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();

        config.locale = locale;
        resources.updateConfiguration(config, metrics);

        setContentView(R.layout.notification_activity);
        // Set only after setContentView, so getPreferences can be used from here on.
        sInstance = this;
        this.mPreferences = new Preferences(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle(getString(R.string.notifications_updates));

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            details = intent.getStringExtra("details");
            image = intent.getStringExtra("image");


        }


        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager()));


    }


    @Override
    protected void onDestroy() {
        // The identity check stops an older instance, destroyed after a newer one was created,
        // from clearing the newer instance's static references.
        if (sInstance == this) {
            sInstance = null;
            viewPager = null;
        }
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (viewPager.getCurrentItem() != 0)
                viewPager.setCurrentItem(0);
            else
                finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-static inner class, so it can read the activity's tabTitles.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {


        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Fragments are numbered from 1, so position 0 creates newInstance(1).
            return NotificationsFragment.newInstance(position + 1);
        }


        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }


    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            // Unlike the up button, back also resets the action bar title to the first tab's
            // title.
            getSupportActionBar().setTitle(tabTitles[0]);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            // If HomeActivity is already in this task, CLEAR_TOP finishes every activity above it,
            // so it comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
