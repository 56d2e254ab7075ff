/*
 * Shows a Street View panorama at the coordinates passed as "latitude" and "longitude" intent
 * extras, under a toolbar with up navigation. The panorama fragment is taken from the layout and
 * loaded asynchronously. On first start its position is set, and a change listener shows a toast
 * whenever the returned location has no links. Both back and the up button finish the activity.
 */
package com.cytelix.jaguza.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class StreetViewMapActivity extends AppCompatActivity {
	private Toolbar toolbar;
	public static ArrayList<SliderClass> catarray;
	ProgressBar loading;
	SupportStreetViewPanoramaFragment streetViewPanoramaFragment;
	/**
	 * Bundle.getDouble returns 0.0 for a missing key, so an absent extra becomes a zero
	 * coordinate.
	 */
	double latitude, longitude;
	FrameLayout mapcontainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // selected language
        String languageToLoad  = Preferences.getInstance(this).getLanguage();

        Locale locale = new Locale(languageToLoad);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale=locale;
        res.updateConfiguration(conf, dm);  
		
		setContentView(com.cytelix.jaguza.R.layout.map_streetview_layout);
		toolbar = (Toolbar) findViewById(com.cytelix.jaguza.R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		supportInvalidateOptionsMenu();
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		loading = (ProgressBar)findViewById(R.id.progress);
		mapcontainer = (FrameLayout)findViewById(R.id.frame_container);
		
		Intent intent = getIntent();
		// Without extras no panorama is requested and the progress bar stays visible.
		if (intent != null && intent.getExtras() != null) {
			latitude = intent.getExtras().getDouble("latitude");
			longitude = intent.getExtras().getDouble("longitude");
			
			streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
			streetViewPanoramaFragment.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
				@Override
				public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
					// The saved state is null only on first creation; after recreation the
					// fragment restores its own view, and no change listener is set.
					if (savedInstanceState == null) {
						// Only set the panorama position on first start (when no saved state is being restored).
			            panorama.setPosition(new LatLng(latitude, longitude));
			            panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
				            @Override
				            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
				                // A null location, or one without links, means no imagery was
				                // found near the requested point.
				                if (location != null && location.links != null) {
				                	Log.d("streetview", " location is present");
				                } else {
				                	Log.d("streetview", " location is not available");
				                    Toast.makeText(StreetViewMapActivity.this, getResources().getString(R.string.Failed_to_execute_your_request),
	                                        Toast.LENGTH_SHORT).show();
				                }
				            }
				        });
					}
			        
				}
			});
			// The progress bar is hidden right after the request is issued, not when the panorama
			// becomes ready.
			loading.setVisibility(View.GONE);
		}
		
        

	}




	@Override
	public void onBackPressed() {

		// Back finishes the activity directly instead of using the default back handling.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.cytelix.jaguza.R.menu.map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity and still passes the item to the superclass.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


}
