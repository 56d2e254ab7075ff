/*
 * Hosts one fragment, chosen by the launching intent's "type" extra, under a toolbar title that
 * matches it. onCreate applies the saved language, records this instance in the static sInstance,
 * checks Play services and then adds the fragment. Static fields carry state shared across
 * instances and with other classes: the user's email, name and phone, the active flag that
 * lifecycle callbacks keep current, and the sInstance that getPreferences uses as its context.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.fragments.MyReportsFrag;
import com.cytelix.jaguza.fragments.PartnerFrag;
import com.cytelix.jaguza.fragments.RecentChatsFragment;
import com.cytelix.jaguza.fragments.SendNotificationFragment;
import com.cytelix.jaguza.fragments.UserProfile;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

public class FragsActivity extends AppCompatActivity {

	/**
	 * Shared by all instances; set through setUseremail and setUsername, and name is read back by
	 * getUsername.
	 */
	public static String email = "",name = "",phone = "";

	Handler			mHideHandler	= new Handler();
	/**
	 * onPostCreate posts this runnable after a delay; its body does nothing when it runs.
	 */
	Runnable		mHideRunnable	= new Runnable() {

										@Override
										public void run() {}
									};

	Context			context;
	String			regid;

	ProgressDialog	progressDialog;
	Toolbar			toolbar;
	private FragmentManager fragmentManager;

	private Preferences mPreferences;

	FloatingActionButton fab;

	private final String TAG = FragsActivity.class.getSimpleName();

	// GCM
	private static final int	PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;

	// searctrying counter
	int							trycount							= 0;
	/**
	 * Set in onStart and onResume; onPause and onStop clear it.
	 */
	public static boolean		active								= false;

	public static ArrayList<SliderClass>	catarray						= null;


	/**
	 * Assigned in onCreate; getPreferences and setPreferences use it, so they rely on onCreate
	 * having run.
	 */
	public static FragsActivity		sInstance;//main access to the shared preferences file

	/**
	 * Returns true only when Play services are available. A resolvable error shows the library's
	 * fix dialog; an unresolvable one stores a fixed marker as the registration id. Both failure
	 * cases return false.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// 0 means Play services are available
		if (resultCode != 0) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				getPreferences().setDeviceRegIdGCM("itsalowerversion");
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private void delayedHide(int delayMillis) {
		// Removing any pending post first keeps at most one copy of the runnable queued.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	public static Preferences getPreferences() {

		// Builds from the static sInstance context, not from the mPreferences field.
		return Preferences.getInstance(sInstance);
	}

	public static void setPreferences(Preferences pref) {
		// Writes the field on the instance held in sInstance.
		sInstance.mPreferences = pref;
	}

	// settle the main fragment including the title
	private void setUpFragmentAndTitle(int TitleId, Fragment frag, String catfrag) {

		// The fragment is added only when frame_container is empty, so after recreation the
		// restored fragment stays and the new one is discarded; the title is set either way.
		getSupportActionBar().setTitle(getResources().getString(TitleId));
		if (fragmentManager.findFragmentById(R.id.frame_container) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.frame_container, frag, catfrag);
			transaction.commit();
		}

	}

	// settle the main fragment including the title
	private void setUpFragmentAndTitle(String TitleId, Fragment frag, String catfrag) {

		// Same as the resource-id version, but takes a literal title string.
		getSupportActionBar().setTitle(TitleId);
		if (fragmentManager.findFragmentById(R.id.frame_container) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.frame_container, frag, catfrag);
			transaction.commit();
		}

	}

	public String getUsername(){
		return name;
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//get localized language
		String lang = Preferences.getInstance(this).getLanguage();

		// The locale must be applied before setContentView so the layout inflates in the saved
		// language.
		Locale locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.loginmain_layout);

		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		// Set before checkPlayServices, because its unresolvable branch calls getPreferences,
		// which reads sInstance.
		sInstance = FragsActivity.this;// get access for storing preferance
		mPreferences = new Preferences(FragsActivity.this);

		// GCM
		checkPlayServices();

		context = getApplicationContext();
		fragmentManager = getSupportFragmentManager();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The "type" extra picks the fragment, ignoring case; for example, "profile" shows
		// UserProfile under the profile title. An unmatched value leaves the container empty and
		// no title set.
		Intent bar = getIntent();
		if (bar.getExtras() != null) {
			if (bar.getExtras().getString("type").equalsIgnoreCase("MyReports")) {

				setUpFragmentAndTitle(R.string.report_sickness, new MyReportsFrag(), "MyReports");

			}
			else if (bar.getExtras().getString("type").equalsIgnoreCase("profile")) {

				setUpFragmentAndTitle(R.string.profile, new UserProfile(), "Profile");

			}
			else if (bar.getExtras().getString("type").equalsIgnoreCase("sendnotification")) {

				setUpFragmentAndTitle("Send Push Notification", new SendNotificationFragment(), "SendPush");

			}
			else if (bar.getExtras().getString("type").equalsIgnoreCase("Partners")) {

				setUpFragmentAndTitle(R.string.about_Jaguza, new PartnerFrag(), "partner");

			} else if (bar.getExtras().getString("type").equalsIgnoreCase("chat")) {

				setUpFragmentAndTitle(R.string.doctor_chat, new RecentChatsFragment(), "chat");

			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onStop clear active, while onStart and onResume set it, so it is true only
		// while this screen is in the foreground.
		active = false;
		System.gc();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Queues the runnable 5000 ms after creation finishes.
		delayedHide(5000);
	}

	@Override
	public void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	/**
	 * Writes the static field, so the value is shared by every instance.
	 */
	public void setUseremail(String us) {
		email = us;

	}

	public void setUsername(String us) {

		name = us;

	}

}//end of class
