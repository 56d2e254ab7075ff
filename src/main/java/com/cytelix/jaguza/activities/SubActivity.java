/*
 * Hosts a fragment container under a hidden toolbar and chooses its content from the launch
 * intent. A non-empty "message" extra, or an "action" extra of "mymessages", adds a
 * NotificationsFragment carrying the message to the back stack. The activity exposes itself, its
 * Preferences, the message and the container through static fields, so other code can reach them
 * without holding the activity. Back pops the fragment back stack while more than one entry
 * remains and finishes otherwise.
 */
package com.cytelix.jaguza.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.fragments.NotificationsFragment;
import com.cytelix.jaguza.util.Preferences;

import java.util.Locale;

public class SubActivity extends AppCompatActivity 

{

	/**
	 * Assigned in onCreate; getPreferences and setPreferences read through it, so they need an
	 * instance to have been created first.
	 */
	private static SubActivity sInstance;
	public static String userID;
	private Preferences mPreferences;
	private static ActionBarDrawerToggle mDrawerToggle;
	private Toolbar toolbar;
	Context context;
	public static String message;
	public static FrameLayout mFrameLayout;


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void createnavigateback() {
		// Does nothing unless mDrawerToggle has been set.
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	/**
	 * Resolves a color name to its resource id with getIdentifier, which returns 0 for an unknown
	 * name. For example, an unknown name gives 0, which is replaced by R.color.light_blue, and any
	 * exception also returns that default.
	 */
	public static int getColorResId(String resStringId, Context context) {
		int imageResourceId;
		int imageResourceId_default = R.color.light_blue;
		try {
			imageResourceId = context.getResources().getIdentifier(resStringId , "color", context.getPackageName());
			String timp="imageresourceid"+resStringId;
			Log.d(timp, ""+imageResourceId);
			imageResourceId = imageResourceId != 0 ? imageResourceId : imageResourceId_default;
			return imageResourceId;
		} catch (Exception e) {
			e.printStackTrace();
			return imageResourceId_default;
		}
	}

	public static Preferences getPreferences() {
		return sInstance.mPreferences;
	}

	public static void setPreferences(Preferences prefs) {
		sInstance.mPreferences = prefs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// selected language
		String languageToLoad = Preferences.getInstance(this).getLanguage();

		Locale locale = new Locale(languageToLoad);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
		sInstance = this;
		// mPreferences is created with new Preferences(this), while the language above comes from
		// Preferences.getInstance.
		mPreferences = new Preferences(this);
		setContentView(R.layout.loginmain_layout);
		toolbar = (Toolbar) findViewById(com.cytelix.jaguza.R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The action bar is configured and then hidden.
		getSupportActionBar().hide();
		getSupportActionBar().setLogo(R.drawable.ic_logo);

		final Intent mainIntent = getIntent();
		try {
			// A missing extra, or a failing lookup, leaves message as "", which sends control to
			// the action branch below.
			if (mainIntent.getStringExtra("message") != null) {
				message = mainIntent.getStringExtra("message");
			} else {
				message = "";
			}
		} catch (Exception e) {
			Log.d("no message", e.toString());
			message = "";
		}
		mFrameLayout = (FrameLayout) findViewById(com.cytelix.jaguza.R.id.frame_container);

		createnavigateback();

		if (!message.equals("")) {
			Bundle arguments = new Bundle();
			arguments.putString("message", message);
			Fragment fragment = new NotificationsFragment();
			fragment.setArguments(arguments);
			FragmentManager fragmentManager = SubActivity.this
					.getSupportFragmentManager();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			// The fragment is tagged "messages", and its back stack entry is named "Home".
			trans.add(com.cytelix.jaguza.R.id.frame_container, fragment,
					"messages");
			trans.addToBackStack("Home");
			trans.commit();

		}


		else {
			// Handle deeplinks depending on what action should be done
			if (mainIntent.getExtras() != null) {
				// The action extra is read only when no message was passed.
				if (mainIntent.getExtras().getString("action") != null) {

					FragmentManager fragmentManager = getSupportFragmentManager();
					final String messageview = mainIntent.getExtras().getString("action");

					if (messageview.equalsIgnoreCase("highlights")) {

					}
					else if (messageview.equalsIgnoreCase("Details")) {
						final String id = mainIntent.getExtras().getString("id");
						final String image = mainIntent.getExtras().getString("image");
						final String name = mainIntent.getExtras().getString("name");
						final String tag = mainIntent.getExtras().getString("tag");
						final String location = mainIntent.getExtras().getString("location");
						final Double longitude = mainIntent.getExtras().getDouble("longitude");
						final Double latitude = mainIntent.getExtras().getDouble("latitude");
						final int rank = mainIntent.getExtras().getInt("rank");

						Bundle mBundle4 = new Bundle();
						mBundle4.putString("id",id);
						mBundle4.putString("image",image);
						mBundle4.putString("name",name);
						mBundle4.putString("tag",tag);
						mBundle4.putString("location",location);
						mBundle4.putDouble("longitude",longitude);
						mBundle4.putDouble("latitude",latitude);
						mBundle4.putInt("rank",rank);

					}
					else if (messageview.equalsIgnoreCase("mymessages")) {
						Bundle messagebundle = new Bundle();
						// This branch runs only when message is "", so the fragment receives an
						// empty message.
						messagebundle.putString("message", message);
						Fragment fragment = new NotificationsFragment();
						fragment.setArguments(messagebundle);
						FragmentManager fragmentManager2 = SubActivity.this
								.getSupportFragmentManager();
						FragmentTransaction trans2 = fragmentManager2.beginTransaction();
						trans2.add(com.cytelix.jaguza.R.id.frame_container, fragment,
								"messages");
						trans2.addToBackStack("Home");
						trans2.commit();
					}
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// With more than one entry, the name of the top entry is read before it is popped and
		// becomes the title; for example, two entries both named "Home" leave one entry and the
		// title "Home". With a single entry the activity finishes instead of showing an empty
		// container.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			Log.d("SubActivity", "popping backstack");
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 2) {
				Log.d("SubActivity", "popping backstack");
			}
			String str = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
			fm.popBackStack();
			getSupportActionBar().setTitle(str);
		} else {
			finish();
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}


}
