/*
 * Runs a three-page full-screen onboarding pager with a dot indicator and Skip and Next buttons.
 * Skip, or Next on the last page, calls finishOnBoarding. That method records completion in
 * Preferences, opens LoginActivity and closes this screen. A page listener hides Skip on the last
 * page and relabels Next as Done. The index 2 in both the Next handler and the listener must match
 * the count of 3 in the adapter.
 */
package com.cytelix.jaguza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.fragments.OnboardingFragment1;
import com.cytelix.jaguza.fragments.OnboardingFragment2;
import com.cytelix.jaguza.fragments.OnboardingFragment3;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class IntroActivity extends FragmentActivity {

    private ViewPager pager;
    private SmartTabLayout indicator;
    private Button skip;
    private Button next;
    private Preferences prefs;

    /**
     * The adapter is built while the activity is being constructed and creates a new onboarding
     * fragment for each index from 0 to 2.
     */
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new OnboardingFragment1();
                case 1:
                    return new OnboardingFragment2();
                case 2:
                    return new OnboardingFragment3();
            }
            // getCount returns 3, so the pager never asks for an index that reaches this null.
            return null;
        }
    };

    private void finishOnBoarding() {
        // prefs is assigned in onCreate before any button listener is set, so this flag write
        // cannot run on a null prefs.
        prefs.setOnBoardComplete(true);

        startActivity(new Intent(IntroActivity.this
               ,LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flags are set before setContentView, so the first layout already draws
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = Preferences.getInstance(this);
        LanguageUtil.configureAppLanguage(this, prefs);
        setContentView(R.layout.activity_intro);

        pager = ((ViewPager) findViewById( R.id.pager ));
        indicator = ((SmartTabLayout) findViewById( R.id.indicator ));
        skip = ((Button) findViewById( R.id.skip ));
        next = ((Button) findViewById( R.id.next ));

        pager.setAdapter( adapter );
        indicator.setViewPager( pager );

        skip.setOnClickListener( view -> finishOnBoarding() );

        next.setOnClickListener( view -> {
            // Index 2 is the last of the three pages, so Next ends onboarding there instead of
            // advancing.
            if (pager.getCurrentItem() == 2) {
                finishOnBoarding();
            } else {
                pager.setCurrentItem( pager.getCurrentItem() + 1, true );
            }
        } );

        // The listener is registered on the indicator, which setViewPager has tied to the pager.
        // The labels change only on page selection, so the first page shows the layout's own
        // button texts.
        indicator.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    skip.setVisibility( View.GONE );
                    next.setText( getString( R.string.action_done ) );
                } else {
                    skip.setVisibility( View.VISIBLE );
                    next.setText( getString( R.string.next ) );
                }
            }
        } );
    }
}
