/*
 * Shows either nearby listings or the user's farm animals, depending on the "type" extra, which
 * defaults to "nearme", and loads them for the device location. onCreate applies the saved
 * language, sizes the list spacing from the screen, reads the user and farm IDs from Preferences
 * and calls checkPermissions to fill longitude and latitude. onResume then rebinds lists it
 * already has, starts performLoadItems for the near-me view or performLoadAnimals for the farm
 * view, or asks the user to enable GPS while the coordinates are still zero. Both loaders parse a
 * JSON reply into SliderClass entries, and AddItemsToList binds them to the adapter and copies
 * them into the shared ServicesListClass.nearmeList. The static sInstance is set at the end of
 * onCreate and cleared in onDestroy, which lets the static refreshList and selectAction reach the
 * live screen.
 */
package com.cytelix.jaguza.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.NearMeRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.DeleteAnimalTask;
import com.cytelix.jaguza.asynchtasks.LoadLiveAnimals;
import com.cytelix.jaguza.asynchtasks.LoadNearMe;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import data.metrics.analytics.tracking.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMeActivity extends AppCompatActivity {


	RecyclerView recyclerView;
	NearMeRecyclerViewAdapter adapter;

	/**
	 * Entries parsed from the last reply and shown in the list; AddItemsToList also copies them
	 * into ServicesListClass.nearmeList.
	 */
	ArrayList<SliderClass> arrayList;
	/**
	 * Passed to the adapter as its second list; each successful parse resets it to a new empty
	 * list, and this class never adds to it.
	 */
	ArrayList<SliderClass> advertsList;
	FloatingActionButton fab, fabAdd;
	ProgressBar loading;


	/**
	 * Set in onCreate to 70 for tablets and large phones and to 40 otherwise.
	 */
	private int marginsize;
	private boolean tabletSize;


	/**
	 * userId and farmId come from Preferences in onCreate; request holds the "type" extra and
	 * picks between the near-me and farm-animal branches throughout.
	 */
	String acctype, id, farmId, request, image, title, details, userId;
	/**
	 * Half the display height minus a per-screen offset; for example, a 1920-pixel-tall large
	 * phone gets 1920 / 2 - 110 = 850.
	 */
	public static int mHeaderHeight;
	public static boolean active;

	RelativeLayout refresh_rel;

	Button refreshbtn;

	DeleteAnimalTask mDeleteAnimalTask;
	LoadLiveAnimals mLoadLiveAnimals;

	/**
	 * Request code that onRequestPermissionsResult matches to recognise the location permission
	 * reply.
	 */
	public static final int LOCATION_REQUEST = 105;

	/**
	 * Zero means no location yet: onResume and both refresh handlers load only when both values
	 * are nonzero, and otherwise prompt for GPS.
	 */
	double longitude, latitude;

	PopupWindow popupWindowCats;

	/**
	 * The live screen, used by the static helpers below; it is null before onCreate finishes and
	 * after onDestroy.
	 */
	public static NearMeActivity sInstance;

	LinearLayoutManager layout_manager;

	LoadNearMe mLoadNearMe;
	ArrayList<ArrayList<SliderClass>> serv_arrayList;

	Toolbar toolbar;

	Spinner spinnermain;

	/**
	 * Lets the spinner ignore the selection callback that fires right after binding, so only later
	 * picks by the user reload the list; performLoadAnimals sets it back to true before each load.
	 */
	boolean isFirstTime = true;
	/**
	 * nameslist and categoryIDS run in parallel: the label at index i belongs to the farm ID at
	 * the same index, which is how a spinner position becomes a farm ID.
	 */
	ArrayList<String> nameslist;
	ArrayList<String> categoryIDS;


	/**
	 * Reloads the farm animals using the live screen's user, farm and coordinates; the delete
	 * handler calls it after a successful delete, and it needs sInstance to be set.
	 */
	public static void refreshList() {
		sInstance.performLoadAnimals(sInstance.userId, sInstance.farmId,
				Double.toString(sInstance.longitude), Double.toString(sInstance.latitude));
	}

	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		/**
		 * Spacing in pixels; integer division gives the offsets, so a space of 10 yields a bottom
		 * of 10 / 3 = 3 and a side of 10 / 4 = 2, while a space of 5 yields 1 and 1.
		 */
		private final int mSpace;

		public SpacesItemDecoration(int space) {
			this.mSpace = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// the first item gets no side spacing; the others alternate between left and right spacing
			int pos = parent.getChildAdapterPosition(view);
			// Position 0 gets only a 1-pixel bottom gap, which separates it from the rows below.
			if (pos == 0) {
				outRect.right = 0;
				outRect.left = 0;
				outRect.top = 0;
				outRect.bottom = 1;
			} else if (pos % 2 == 0) {
				outRect.bottom = mSpace / 3;
				outRect.top = 0;
				outRect.left = mSpace / 4;
				outRect.right = 0;
			} else {
				outRect.top = 0;
				outRect.bottom = mSpace / 3;
				outRect.right = mSpace / 4;
				outRect.left = 0;
			}
		}
	}

	/**
	 * Callbacks from RecyclerTouchListener, given the touched child view and its layout position
	 * in the list.
	 */
	public static interface ClickListener {
		public void onClick(View view, int position);

		public void onLongClick(View view, int position);
	}

	/**
	 * Turns raw touches on list rows into tap and long-press callbacks by running them through a
	 * GestureDetector.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true makes gestureDetector.onTouchEvent report the lift of a
					// single tap, which is the moment onInterceptTouchEvent fires onClick.
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// A long press has no view of its own, so the row is found from the press
					// coordinates; presses between rows are ignored.
					View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
					if (child != null && clickListener != null) {
						clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child));
					}
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

			View child = rv.findChildViewUnder(e.getX(), e.getY());
			// Returns false on every event, so the RecyclerView still scrolls and its rows still
			// get their own touches; this listener only watches.
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildLayoutPosition(child));
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}

		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Preferences preferences;
		switch (requestCode) {
			case LOCATION_REQUEST:
				// Indices 0 and 1 match the fine and coarse permissions in the order
				// checkPermissions requests them; both must be granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					GPSTracker cordinates = new GPSTracker(this);
					try {
						//get the location using gps service
						longitude = cordinates.getLongitude();
						latitude = cordinates.getLatitude();
					} catch (Exception e) {
						e.printStackTrace();
						// fall back to the stored coordinates
						preferences = new Preferences(this);
						HashMap<String, String> coords = preferences.getCordinates();
						longitude = Double.parseDouble(coords.get("lng"));
						latitude = Double.parseDouble(coords.get("lat"));
					}
				}
				break;
		}
	}

	@Override
	public void onResume() {
		active = true;
		// Lists left from an earlier load are rebound without a new request.
		if (advertsList != null && !advertsList.isEmpty() && !arrayList.isEmpty()) {
			//set adapter to recycler
			AddItemsToList();
		} else if (longitude != 0 && latitude != 0) {
			// Near-me view: fetch nearby entries for the current coordinates.
			if (request.equalsIgnoreCase("nearme")) {
				getSupportActionBar().setTitle("Near me");
				performLoadItems(userId, Double.toString(longitude),
						Double.toString(latitude));
			} else {
				getSupportActionBar().setTitle(getResources().getString(R.string.all_animals));
				// A farm list from an earlier load exists, so the spinner is rebuilt and set back
				// to the farm saved in Preferences.
				if (nameslist != null && !nameslist.isEmpty()) {
					ArrayAdapter<String> catsDataAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_dropdown_item, nameslist);

					String currentID = Preferences.getInstance(this).getFarmId();
					int selectedsp = 0;
					if (categoryIDS != null && !categoryIDS.isEmpty()) {
						// Keeps the last matching index, for example IDs ["4","7"] with stored "7"
						// select position 1, and with no match the first farm stays selected.
						for (int i = 0; i < categoryIDS.size(); i++) {
							if (currentID.equalsIgnoreCase(categoryIDS.get(i))) {
								selectedsp = i;

							}
						}
					}
					spinnermain.setAdapter(catsDataAdapter);

					spinnermain.setSelection(selectedsp);

					//listener
					spinnermain.setOnItemSelectedListener(
							new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// The first callback after binding is the programmatic
									// selection, so it is skipped; later picks load that farm's
									// animals.
									if (!isFirstTime) {
										performLoadAnimals(userId, categoryIDS.get(position),
												Double.toString(longitude), Double.toString(latitude));
									}
									isFirstTime = false;
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
				} else if (userId.length() > 0 && farmId.length() > 0) {
					// With no farm list yet, the stored farm is loaded, but only when both the
					// user ID and the farm ID are non-empty.
					performLoadAnimals(userId, farmId,
							Double.toString(longitude), Double.toString(latitude));
				}
			}

		} else {

			// Coordinates are still zero, so the user is asked to turn on location.
			displayPromptForEnablingGPS();

		}

		super.onResume();
	}

	public void checkPermissions() {

		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				androidx.core.content.ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				) {
			// request the permissions
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
					LOCATION_REQUEST);
		} else {
			// get the location
			GPSTracker geoLocation = new GPSTracker(this);
			//check gps settings
			boolean isEnabled = geoLocation.canGetLocation();
			try {
				// Both branches read the same tracker values, so the canGetLocation result doesn't
				// change which getters run.
				if (isEnabled) {
					//get the location using gps service
					longitude = geoLocation.getLongitude();
					latitude = geoLocation.getLatitude();

				} else {
					longitude = geoLocation.getLongitude();
					latitude = geoLocation.getLatitude();
				}
			} catch (Exception e) {
				e.printStackTrace();
				longitude = 0;
				latitude = 0;
			}
			// Only longitude is tested, so a zero longitude brings in the stored pair even when
			// latitude came back nonzero.
			if (longitude == 0) {


				Preferences preferences;
				// fall back to the stored coordinates
				preferences = new Preferences(this);
				HashMap<String, String> coords = preferences.getCordinates();
				longitude = Double.parseDouble(coords.get("lng"));
				latitude = Double.parseDouble(coords.get("lat"));
			}
		}
	}

	public void displayPromptForEnablingGPS() {
		// A dialog the user cannot dismiss by tapping outside it: Okay opens the system location
		// settings, and Cancel loads at once using fixed default coordinates.
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
			final String message = getResources().getString(R.string.enable_GPS);

			builder.setMessage(message)
					.setPositiveButton(getResources().getString(R.string.OKAY),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int id) {
									startActivity(new Intent(action));
									d.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.action_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int id) {
									d.dismiss();
									// Falls back to "unknown" when the user ID from
									// HomeActivity.getPreferences() is empty.
									String userID = HomeActivity.getPreferences().getUserId().length() > 0 ? HomeActivity.getPreferences().getUserId() : "unknown";
									// use default coordinates
									longitude = 32.5679;
									latitude = 0.328330;

									if (request.equalsIgnoreCase("nearme")) {
										getSupportActionBar().setTitle("Near me");
										performLoadItems(userID, Double.toString(longitude),
												Double.toString(latitude));
									} else {
										getSupportActionBar().setTitle(getResources().getString(R.string.all_animals));
										performLoadAnimals(userID, farmId,
												Double.toString(longitude), Double.toString(latitude));

									}

								}
							});
			builder.setCancelable(false);
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker tracker = ScreenTracker.getInstance(this);
		tracker.trackScreen("Farm animals List screen");

		//change locale
		Preferences mprefs;
		mprefs = Preferences.getInstance(this);
		String language = mprefs.getLanguage();

		// The locale is set before setContentView so that the inflated layout and its strings use
		// the chosen language.
		Locale locale = new Locale(language);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, displayMetrics);


		setContentView(R.layout.nearme_activity);

		toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);


		Intent newintent = getIntent();
		// Without a "type" extra the screen behaves as the near-me view.
		if (newintent != null && newintent.getStringExtra("type") != null) {
			request = newintent.getStringExtra("type");
		} else {
			request = "nearme";
		}

		//find device it is
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		Display display = null;
		try {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		} catch (Exception e) {
			e.printStackTrace();
		}

		userId = Preferences.getInstance(this).getUserId();
		acctype = Preferences.getInstance(this).getAccType();
		farmId = Preferences.getInstance(this).getFarmId();

		userId = userId.length() > 0 ? userId : "";
		farmId = farmId.length() > 0 ? farmId : "";

		// load recycler view and and other stuff
		recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		refresh_rel = (RelativeLayout) findViewById(R.id.refresh_rel);
		refreshbtn = (Button) findViewById(R.id.refreshbtn);
		refresh_rel.setVisibility(View.GONE);
		// load floating buttons
		fab = (FloatingActionButton) findViewById(R.id.fabMap);
		fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);
		loading = (ProgressBar) findViewById(R.id.progress);
		spinnermain = (Spinner) findViewById(R.id.spinner);
		fab.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		//find dimensions
		int height;
		int width;
		// Display size in pixels, used below to pick the spacing and header height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();

		}
		// Three screen classes. Tablets come from the resource flag. Phones larger than 720 by
		// 1280 follow, and since both tests are strict, a 1080x1920 phone qualifies (1920 / 2 -
		// 110 = 850). A 720x1280 phone falls into the last class (1280 / 2 - 56 = 584, spacing 5).
		if (tabletSize) {
			SpacesItemDecoration decoration = new SpacesItemDecoration(10);
			recyclerView.addItemDecoration(decoration);
			mHeaderHeight = height / 2 - 100;
			marginsize = 70;
			Log.d("device is a ", "tablet");
		} else {
			if (width > 720 && height > 1280) {
				SpacesItemDecoration decoration = new SpacesItemDecoration(10);
				recyclerView.addItemDecoration(decoration);
				Log.d("device is a ", "size of galaxy s5");
				mHeaderHeight = height / 2 - 110;
				marginsize = 70;

			} else {
				Log.d("device is a ", "size of 480");
				SpacesItemDecoration decoration = new SpacesItemDecoration(5);
				recyclerView.addItemDecoration(decoration);
				mHeaderHeight = height / 2 - 56;
				marginsize = 40;

			}
		}


		// The add button appears only in the farm-animal view; in that view a later load can show
		// it again when farms are returned.
		if (request.equalsIgnoreCase("nearme")) {
			getSupportActionBar().setTitle("Near me");
			fabAdd.setVisibility(View.GONE);
		} else {
			getSupportActionBar().setTitle(getResources().getString(R.string.all_animals));
			fabAdd.setVisibility(View.VISIBLE);
		}
		// The map gets the "near" type and the coordinates as strings, read when the button is
		// clicked, so it receives the latest location.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//show google map
				Intent intent = new Intent(NearMeActivity.this, MapActivity.class);
				intent.putExtra("type", "near");
				intent.putExtra("lat", Double.toString(latitude));
				intent.putExtra("longt", Double.toString(longitude));
				startActivity(intent);

			}
		});

		fabAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//open the add animal screen
				Intent intent = new Intent(NearMeActivity.this, AddAnimalActivity.class);
				startActivity(intent);

			}
		});

		Log.d("details_actionbarHeight", "_" + HomeActivity.mActionBarsize);

		layout_manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layout_manager);

		// Fills the coordinates before the first onResume, which decides whether to load or
		// prompt.
		checkPermissions();

		// Tapping the refresh panel re-reads the location, then loads the same way onResume does,
		// minus the spinner rebuild.
		refresh_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPermissions();
				if (longitude != 0 && latitude != 0) {
					if (request.equalsIgnoreCase("nearme")) {
						getSupportActionBar().setTitle("Near me");
						performLoadItems(userId, Double.toString(longitude),
								Double.toString(latitude));
					} else {
						getSupportActionBar().setTitle(getResources().getString(R.string.all_animals));
						performLoadAnimals(userId, farmId,
								Double.toString(longitude), Double.toString(latitude));

					}

				} else {
					displayPromptForEnablingGPS();

				}

			}
		});

		// The button inside the refresh panel repeats the panel's own handler.
		refreshbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPermissions();
				if (longitude != 0 && latitude != 0) {
					if (request.equalsIgnoreCase("nearme")) {
						getSupportActionBar().setTitle("Near me");
						performLoadItems(userId, Double.toString(longitude),
								Double.toString(latitude));
					} else {
						getSupportActionBar().setTitle(getResources().getString(R.string.all_animals));
						performLoadAnimals(userId, farmId,
								Double.toString(longitude), Double.toString(latitude));

					}

				} else {
					displayPromptForEnablingGPS();
				}
			}
		});

		// Set last, once the views and the listeners that the static helpers depend on exist.
		sInstance = this;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Cancels outstanding delete, animal-load and near-me tasks as the screen is destroyed.
		if (mDeleteAnimalTask != null) {
			mDeleteAnimalTask.cancel(true);
		}
		if (mLoadLiveAnimals != null) {
			mLoadLiveAnimals.cancel(true);
		}
		if (mLoadNearMe != null) {
			mLoadNearMe.cancel(true);
		}
		// Cleared only if it still points here, so a newer screen that has already replaced it
		// keeps its reference.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// active is set in onStart and onResume and cleared in onPause and onStop; load results
		// show dialogs only while it is true.
		active = false;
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

	public static void selectAction(final String animalID) {
		// Shows a three-choice dialog for an animal on the live screen; a choice is recognised by
		// comparing its label with the current resource strings, so the labels must stay distinct.
		final CharSequence[] items = {sInstance.getResources().getString(R.string.View_Real_Time_Data),
				sInstance.getResources().getString(R.string.Delete_animal),
				sInstance.getResources().getString(R.string.action_cancel)};

		AlertDialog.Builder builder = new AlertDialog.Builder(NearMeActivity.sInstance);
		builder.setTitle(sInstance.getResources().getString(R.string.Take_Action));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals(NearMeActivity.sInstance.getResources().getString(R.string.Delete_animal))) {
					// Deletes with the live screen's user, account type and farm; a successful
					// delete then reloads the list through refreshList.
					NearMeActivity.sInstance.performDeleteAnimal(NearMeActivity.sInstance.userId,
							NearMeActivity.sInstance.acctype, animalID, NearMeActivity.sInstance.farmId);

				} else if (items[item].equals(NearMeActivity.sInstance.getResources().getString(R.string.View_Real_Time_Data))) {
					dialog.dismiss();
					// Opens the details screen with the animal's ID under the "animal_id" extra.
					Intent detailsActivityIntent = new Intent(NearMeActivity.sInstance, AnimalDetailsActivity.class);
					detailsActivityIntent.putExtra("animal_id", animalID);
					NearMeActivity.sInstance.startActivity(detailsActivityIntent);
				} else if (items[item].equals(NearMeActivity.sInstance.getResources().getString(R.string.action_cancel))) {
					dialog.dismiss();
				}

			}
		});
		builder.show();
	}

	public void performDeleteAnimal(final String userid, final String acctype, final String animalId, final String farmId) {
		// The task receives userid, acctype, animalId and farmId in that order; its result is
		// either the string "error" or a JSON reply.
		mDeleteAnimalTask = new DeleteAnimalTask() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				if (!result.equalsIgnoreCase("error")) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// A "status" of 1 means success and reloads the farm list, and any other
						// value shows a failure toast; a reply that fails to parse is only logged.
						if (jsonObject.getInt("status") == 1) {
							refreshList();
							Toast.makeText(NearMeActivity.sInstance, getResources().getString(R.string.Your_request_was_successful), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(NearMeActivity.sInstance, getResources().getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_SHORT).show();
						}
					} catch (final JSONException e) {
						Log.d("gettingjson", e.toString());
					}
				} else {
					androidx.appcompat.app.AlertDialog.Builder adb;
					adb = new androidx.appcompat.app.AlertDialog.Builder(NearMeActivity.sInstance);
					adb.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
					adb.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							//retry the request
							performDeleteAnimal(userid, acctype, animalId, farmId);
						}
					});
					adb.setNegativeButton(getResources().getString(R.string.action_cancel), null);
					adb.setCancelable(false);
					adb.show();
				}
			}
		};
		mDeleteAnimalTask.execute(userid, acctype, animalId, farmId);

	}

	/**
	 * Loads the farm animals and the user's farms, fills arrayList and the farm spinner, then
	 * binds the list or shows a retry state.
	 */
	public void performLoadAnimals(final String userid, final String farmid, final String longt, final String lat) {
		mLoadLiveAnimals = new LoadLiveAnimals() {
			@Override
			protected void onPreExecute() {
				loading.setVisibility(View.VISIBLE);
				refresh_rel.setVisibility(View.GONE);
				fab.setVisibility(View.GONE);
				// Reset so that the spinner rebuild after this load doesn't trigger another load.
				isFirstTime = true;
			}

			@Override
			protected void onPostExecute(String result) {
				loading.setVisibility(View.GONE);
				if (!result.equalsIgnoreCase("error")) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// Both lists are replaced even when listing_status isn't "ok", which
						// leaves arrayList empty in that case.
						advertsList = new ArrayList<SliderClass>();
						arrayList = new ArrayList<SliderClass>();
						String status = jsonObject.getString("listing_status");
						if (status.equalsIgnoreCase("ok")) {
							//reset categories
							MapActivity.catarray = new ArrayList<>();
							MapActivity.temp_catarray = new ArrayList<>();

							//get result
							String jsonString = result;
							JSONObject mainJson = new JSONObject(jsonString);
							JSONArray details = mainJson.getJSONArray("listing");
							int i = 0;
							while (i < details.length()) {
								JSONObject compJson = (JSONObject) details.get(i);
								// Detail text with one localized line each for date of birth,
								// gender and tag ID, each ended by a newline.
								String other_details = getResources().getString(R.string.Date_of_birth) + ": " + compJson.optString("date_of_birth") + "\n"
										+ getResources().getString(R.string.gender) + ": " + compJson.optString("gender") + "\n"
										+ getResources().getString(R.string.Tag_ID) + ": " + compJson.optString("tag_id") + "\n";
								// Missing fields fall back to gender "Gender", category "1", the
								// fixed default coordinates, and 0 as the last argument.
								arrayList.add(new SliderClass(compJson.optString("id"), compJson.optString("name"),
										compJson.optString("photo"), other_details, compJson.optString("gender", "Gender"),
										compJson.optString("animal_category_id", "1"), compJson.optDouble("longitude", 32.57045d), compJson.optDouble("latitude", 0.325545480d), 0));
								i++;
							}
						}

						//farms information
						if (jsonObject.optString("farm_status").contentEquals("ok")) {
							JSONArray animal_categories = jsonObject.optJSONArray("farms");

							ArrayList<CategoryClass> cats = new ArrayList<CategoryClass>();
							nameslist = new ArrayList<String>();
							categoryIDS = new ArrayList<String>();

							for (int i = 0; i < animal_categories.length(); i++) {
								JSONObject catinfo = animal_categories.optJSONObject(i);
								cats.add(new CategoryClass(catinfo.optString("id"),
										catinfo.optString("farm_name") + " @" + catinfo.optString("location"), "", 0));
								nameslist.add(catinfo.optString("farm_name") + " @" + catinfo.optString("location"));
								categoryIDS.add(catinfo.optString("id"));
							}
							// With at least one farm, the farms are saved to Preferences and the
							// spinner and add button are shown; with none, the spinner is hidden.
							if (!categoryIDS.isEmpty()) {
								//save farms
								Preferences.getInstance(NearMeActivity.this).storeUserFarms(cats);
								spinnermain.setVisibility(View.VISIBLE);
								fabAdd.setVisibility(View.VISIBLE);
								String currentID = Preferences.getInstance(NearMeActivity.this).getFarmId();
								int selectedsp = 0;
								if (categoryIDS != null && !categoryIDS.isEmpty()) {
									for (int i = 0; i < categoryIDS.size(); i++) {
										if (currentID.equalsIgnoreCase(categoryIDS.get(i))) {
											selectedsp = i;

										}
									}
								}
								// Rebinds the spinner only while the guard flag is set, so a load
								// triggered from the spinner doesn't rebuild it in the middle of a
								// selection.
								if (isFirstTime) {
									ArrayAdapter<String> catsDataAdapter = new ArrayAdapter<String>(NearMeActivity.this,
											android.R.layout.simple_spinner_dropdown_item, nameslist);
									spinnermain.setAdapter(catsDataAdapter);

									spinnermain.setSelection(selectedsp);

									//listener
									spinnermain.setOnItemSelectedListener(
											new AdapterView.OnItemSelectedListener() {
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
													if (!isFirstTime) {
														performLoadAnimals(userId, categoryIDS.get(position),
																Double.toString(longitude), Double.toString(latitude));
													}
													isFirstTime = false;
												}

												public void onNothingSelected(AdapterView<?> parent) {
												}
											});
								}

							} else {
								spinnermain.setVisibility(View.GONE);
							}

						}

						// Both lists were assigned above, so an empty or non-ok listing still
						// reaches AddItemsToList and shows an empty list.
						if (arrayList != null && advertsList != null) {
							AddItemsToList();
						} else {
							androidx.appcompat.app.AlertDialog.Builder adb;
							adb = new androidx.appcompat.app.AlertDialog.Builder(NearMeActivity.this);
							adb.setMessage(getResources().getString(R.string.No_content_available));
							adb.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {

								}
							});
							if (active) {
								adb.show();
							}
						}
					} catch (final JSONException e) {
						Log.d("gettingjson", e.toString());
						refreshbtn.setText(getResources().getString(R.string.Failed_to_execute_your_request));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				} else {
					// On a network error, lists from an earlier load stay on screen; otherwise a
					// retry dialog appears if the screen is active, and the refresh panel appears
					// as well.
					if (arrayList != null && advertsList != null) {
						AddItemsToList();
					} else {
						androidx.appcompat.app.AlertDialog.Builder adb;
						adb = new androidx.appcompat.app.AlertDialog.Builder(NearMeActivity.this);
						adb.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
						adb.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								//refresh list
								performLoadAnimals(userid, farmid, longt,
										lat);

							}
						});
						if (active) {
							adb.show();
						}
						refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				}
			}
		};
		//execute
		mLoadLiveAnimals.execute(userid, farmid, lat, longt);
	}

	/**
	 * Loads nearby entries for the coordinates; unlike performLoadAnimals, it has no farm spinner
	 * and keeps the previous entries when the reply isn't "ok".
	 */
	public void performLoadItems(final String userId, final String longt, final String lat) {
		mLoadNearMe = new LoadNearMe() {
			@Override
			protected void onPreExecute() {
				loading.setVisibility(View.VISIBLE);
				refresh_rel.setVisibility(View.GONE);
				fab.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(String result) {
				loading.setVisibility(View.GONE);
				if (!result.equalsIgnoreCase("error")) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// arrayList is replaced on every load whose listing_status is "ok".
						advertsList = new ArrayList<SliderClass>();
						String status = jsonObject.optString("listing_status");
						if (status.equalsIgnoreCase("ok")) {
							arrayList = new ArrayList<SliderClass>();
							int i;
							//get result
							String jsonString = result;
							JSONObject mainJson = new JSONObject(jsonString);
							JSONArray details = mainJson.getJSONArray("listing");
							i = 0;
							while (i < details.length()) {
								JSONObject compJson = (JSONObject) details.get(i);
								// The details text joins the address, telephone, email and
								// description, for example "addr,  Tel:123,  Email:e\ndesc". The
								// fifth value is the distance, and the sixth is the category name
								// with the two social links on separate lines. Absent fields take
								// the defaults shown.
								arrayList.add(new SliderClass(compJson.optString("id"),
										compJson.optString("name"),
										compJson.optString("photo"),
										compJson.optString("physical_address", "Kampala") + ", " + " Tel:" +
												compJson.optString("telephone", "telephone") + ", " + " Email:" +
												compJson.optString("email", "email") + "\n" +
												compJson.optString("description"),
										compJson.optString("distance", "1km"),
										compJson.optString("cat_name", "Jaguza") + "\n"
												+ compJson.optString("facebook_url", "www.facebook.com") + "\n"
												+ compJson.optString("twitter_url", "www.twitter.com"),
										compJson.optDouble("lon", 32.57045d),
										compJson.optDouble("lat", 0.325545480d),
										compJson.optInt("good_reviews_count", 0)));
								i++;
							}
						}

						// A non-ok reply re-shows the previous non-empty entries, while an empty
						// result shows "no content" (only while the screen is active) instead of
						// binding.
						if (arrayList != null && !arrayList.isEmpty() && advertsList != null) {
							AddItemsToList();
						} else {
							androidx.appcompat.app.AlertDialog.Builder adb;
							adb = new androidx.appcompat.app.AlertDialog.Builder(NearMeActivity.this);
							adb.setMessage(getResources().getString(R.string.No_content_available));
							adb.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {

								}
							});
							if (active) {
								adb.show();
							}
						}
					} catch (final JSONException e) {
						Log.d("gettingjson", e.toString());
						refreshbtn.setText(getResources().getString(R.string.Failed_to_execute_your_request));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				} else {
					// A network error with nothing loaded yet shows a retry dialog and the refresh
					// panel; otherwise the previous entries are shown again.
					if (arrayList == null || arrayList.size() == 0 || advertsList == null) {
						androidx.appcompat.app.AlertDialog.Builder adb;
						adb = new androidx.appcompat.app.AlertDialog.Builder(NearMeActivity.this);
						adb.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
						adb.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								//refresh list
								performLoadItems(userId, longt, lat);

							}
						});
						if (active) {
							adb.show();
						}
						refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					} else {
						AddItemsToList();
					}
				}
			}
		};
		//execute
		mLoadNearMe.execute(userId, lat, longt, request);
	}

	/**
	 * Needs arrayList to be set; the shared list is cleared before copying so repeated loads don't
	 * pile up duplicates, and a new adapter is built on each call.
	 */
	public void AddItemsToList() {
		ServicesListClass.nearmeList.clear();
		ServicesListClass.nearmeList.addAll(arrayList);
		adapter = new NearMeRecyclerViewAdapter(NearMeActivity.this, arrayList, advertsList);
		recyclerView.setAdapter(adapter);
		refresh_rel.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		fab.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
}
