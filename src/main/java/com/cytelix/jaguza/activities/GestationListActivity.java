/*
 * Shows one farm's gestation records in a RecyclerView and lets the user pick which saved farm to
 * list. onCreate applies the saved language, sizes the spacing for the screen, fills the farm
 * spinner from Preferences and wires up the buttons. onResume then starts a load whenever both the
 * user and farm ids are non-empty. performLoadItems runs a LoadGestationList for those ids, parses
 * its JSON reply into SliderClass rows in arrayList and passes them to AddItemsToList, which binds
 * a new GestationAdapter and copies the rows into ServicesListClass.nearmeList. The static active
 * flag, kept by the start, resume, pause and stop callbacks, decides whether the result dialogs
 * are shown at all.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.GestationAdapter;
import com.cytelix.jaguza.asynchtasks.LoadGestationList;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestationListActivity extends AppCompatActivity {

	FloatingActionButton fab;
	Toolbar toolbar;
	/**
	 * Set true in onStart and onResume and false in onPause and onStop. Being static, it is shared
	 * by every instance of this screen, and the load callbacks read it before showing a dialog.
	 */
	public static boolean active;
	public static final int REQUEST_CODE = 1;

	PopupWindow popupWindowCats;

	/**
	 * Parallel lists built from the saved user farms: index i of the spinner names in nameslistF
	 * matches index i of the farm ids in categoryIDSF, and the Go button relies on that pairing.
	 */
	ArrayList<String> nameslistF, categoryIDSF;
	Spinner spinnermainF;

	Button goBtn, refreshbtn;
	/**
	 * Day, month and year last set by a date picker. The month is one-based after a pick but
	 * zero-based when seeded from Calendar.
	 */
	private int selectedDate;
	private int selectedMonth;
	private int selectedYear;
	TextView startDateTxt, endDateTxt;
	ImageButton startDateBtn, endDateBtn;

	LoadGestationList mLoadGestationList;
	/**
	 * Filled by checkPermissions or the permission result, either from GPSTracker or from the
	 * coordinates saved in Preferences.
	 */
	double latitude = 0, longitude = 0;
	public static final int LOCATION_REQUEST = 105;

	/**
	 * Ids sent with each load. farmId is overwritten when Go is pressed, so later reloads use the
	 * newly chosen farm.
	 */
	String farmId, userId, request;

	RecyclerView recyclerView;
	RelativeLayout rel_main, refresh_rel;
	CoordinatorLayout view;
	ProgressBar loading;

	LinearLayoutManager layout_manager;

	String id, title, details, image;

	/**
	 * arrayList holds the rows from the latest parse. advertsList is recreated empty on each parse
	 * and passed to the adapter alongside it.
	 */
	ArrayList<SliderClass> arrayList, advertsList;
	ArrayList<ArrayList<SliderClass>> serv_arrayList;

	GestationAdapter adapter;

	/**
	 * Half the screen height minus an offset for the size class, set in onCreate. It is static, so
	 * the value from the last created instance is what other code sees.
	 */
	public static int mHeaderHeight;
	private boolean tabletSize;
	private int marginsize;

	/**
	 * Binds the current arrayList to a fresh GestationAdapter on every call, then swaps the
	 * refresh panel and progress bar out for the list and the add button.
	 */
	public void AddItemsToList() {

		// Clearing before addAll keeps the shared nearmeList equal to the current rows instead of
		// piling up rows from earlier loads.
		ServicesListClass.nearmeList.clear();
		ServicesListClass.nearmeList.addAll(arrayList);

		adapter = new GestationAdapter(this, arrayList, advertsList);

		recyclerView.setAdapter(adapter);

		refresh_rel.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		fab.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);

	}

	/**
	 * If either location permission is missing, both are requested together. The answer arrives in
	 * onRequestPermissionsResult under LOCATION_REQUEST, which repeats the GPS read below.
	 */
	public void checkPermissions() {

		if ((ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				|| (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION},
							LOCATION_REQUEST);

		} else {

			GPSTracker gpsTracker = new GPSTracker(this);

			try {
				longitude = gpsTracker.getLongitude();
				latitude = gpsTracker.getLatitude();

			}

			catch (Exception e) {

				// On any exception from the tracker, falls back to the coordinates last saved in
				// Preferences. The stored "lng" and "lat" strings must parse as doubles.
				e.printStackTrace();

				Preferences preferences = new Preferences(this);
				HashMap<String, String> cordinates = preferences
						.getCordinates();
				longitude = Double.parseDouble(cordinates.get("lng"));
				latitude = Double.parseDouble(cordinates.get("lat"));

			}

		}
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly, the same as the toolbar home button in
		// onOptionsItemSelected.
		finish();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Gestation List screen");
		// Initialize locale
		Preferences preferences = Preferences.getInstance(this);
		// The saved language is applied to the resource configuration before setContentView, so
		// the inflated layout and the strings read below use it.
		String languageToLoad = preferences.getLanguage();
		Locale locale = new Locale(languageToLoad);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
		// Inflate main view
		setContentView(R.layout.milk_list_activity);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		getSupportActionBar().setTitle(getResources().getString(R.string.gestation));

		// The size branch below is chosen first by this resource flag and only then by pixel
		// dimensions.
		tabletSize = getResources().getBoolean(R.bool.isTablet);

		Display display = null;

		try {

			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

			display = windowManager.getDefaultDisplay();

		} catch (Exception e) {
			e.printStackTrace();
		}

		recyclerView = findViewById(R.id.recycler_list);

		refresh_rel = findViewById(R.id.refresh_rel);

		rel_main = findViewById(R.id.rel_main);


		refreshbtn = findViewById(R.id.refreshbtn);
		goBtn = findViewById(R.id.goBtn);

		view = findViewById(R.id.main_layout);

		refresh_rel.setVisibility(View.GONE);
		

		startDateTxt = findViewById(R.id.start_date);
		endDateTxt = findViewById(R.id.end_date);

		endDateBtn = findViewById(R.id.endDateBtn);
		startDateBtn = findViewById(R.id.startDateBtn);

		loading = findViewById(R.id.progress);

		spinnermainF = findViewById(R.id.spinnerf);

		// The date range controls stay hidden. The list is filtered only by the farm chosen in the
		// spinner and applied with Go.
		endDateBtn.setVisibility(View.GONE);
		startDateBtn.setVisibility(View.GONE);
		endDateTxt.setVisibility(View.GONE);
		startDateTxt.setVisibility(View.GONE);
		goBtn.setVisibility(View.VISIBLE);

		int width = 0;
		int height = 0;

		// Point-based getSize is used from HONEYCOMB_MR2 on; older versions use the separate width
		// and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();

			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}

		// Three size classes set spacing, header height and margin. A 1080x1920 phone takes the
		// middle branch: spacing 10, mHeaderHeight 1920/2-110 = 850, margin 70. A 720x1280 phone
		// fails the strict > tests and gets spacing 5, 640-56 = 584, margin 40.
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

		fab = findViewById(R.id.fab);

		fab.show();

		loading.setVisibility(View.GONE);

		// Opens AddGestationActivity. Because onResume reloads, the list is fetched again when the
		// user comes back.
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent k = new Intent(GestationListActivity.this,
						AddGestationActivity.class);
				startActivity(k);

			}
		});

		// The default LinearLayoutManager stacks rows vertically, and the spacing decoration added
		// above is applied per position.
		layout_manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layout_manager);

		// The same ids drive the first load, which onResume starts right after onCreate.
		userId = Preferences.getInstance(this).getUserId();
		farmId = Preferences.getInstance(this).getFarmId();

		userId = userId.length() > 0 ? userId : "";
		farmId = farmId.length() > 0 ? farmId : "";

		Log.d("FarmID=", "farm=" + farmId);

		// With no saved farm, none of the list controls are wired and onResume also skips loading
		// because it needs a non-empty farm id. The dialog only offers to open AddFarmActivity.
		if (farmId.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GestationListActivity.this);
			builder.setTitle(getResources()
					.getString(R.string.Register_your_Farm_to_continue));
			builder.setMessage(getResources()
					.getString(R.string.Register_your_Farm_to_continue));

			builder.setPositiveButton(getResources().getString(R.string.menu_register),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Intent k = new Intent(GestationListActivity.this,
									AddFarmActivity.class);
							startActivity(k);

						}
					});

			builder.show();

		} else {

			// Spinner index to preselect: the position of the saved farm id, compared ignoring
			// case. If no farm matches it stays 0; if several match, the last one wins.
			int current_pos = 0;

			if (nameslistF == null || nameslistF.isEmpty()) {
				// users farm details
				ArrayList<CategoryClass> userFarms = Preferences.getInstance(
						this).getUserFarms();
				nameslistF = new ArrayList<String>();
				categoryIDSF = new ArrayList<String>();

				if (userFarms != null && !userFarms.isEmpty()) {
					for (int i0 = 0; i0 < userFarms.size(); i0++) {
						nameslistF.add(userFarms.get(i0).item_name);
						categoryIDSF.add(userFarms.get(i0).item_id);

						if (farmId.equalsIgnoreCase(userFarms.get(i0).item_id)) {
							current_pos = i0;
						}

					}
				} else {

					// No saved farms: a dialog that cannot be cancelled, whose OK button closes
					// this screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setTitle(getResources().getString(R.string.No_internet));
					builder.setMessage(getResources()
							.getString(
									R.string.Internet_connection_is_required_for_submitting_your_post));

					builder.setPositiveButton(getResources().getString(R.string.OKAY),
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog,
										int id) {

									GestationListActivity.this.finish();

								}
							});

					builder.setCancelable(false);
					builder.show();

				}

			}

			// Spinner distribution
			if (nameslistF != null && !nameslistF.isEmpty()) {

				ArrayAdapter<String> adapterF;

				adapterF = new ArrayAdapter<String>(this,
						R.layout.spinner_row_login, nameslistF);

				// Preselecting the saved farm keeps the spinner in step with the farmId used by
				// the first load.
				spinnermainF.setAdapter(adapterF);

				spinnermainF.setSelection(current_pos);


				// Refresh
				refresh_rel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the fields at click time, so after a Go press this retries the
						// newly chosen farm.
						performLoadItems(userId, farmId);

					}
				});

				refreshbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						performLoadItems(userId, farmId);

					}
				});

				// Rebinds rows already held in arrayList without a new load, but only when
				// advertsList is non-empty as well.
				if (advertsList != null && !advertsList.isEmpty()) {
					
					if (!arrayList.isEmpty()) {

						AddItemsToList();
						
						

					}

				}

				goBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Maps the spinner position to a farm id through the parallel list and
						// stores it in farmId, so onResume and the refresh buttons use this farm
						// from now on.
						farmId = categoryIDSF.get(spinnermainF
								.getSelectedItemPosition());

						String user_i = userId;
						String farm_i = farmId;

						if (user_i != null && farm_i != null) {
							performLoadItems(user_i, farm_i);

							

						}

					}
				});

			} else {

				// Shown when the farm name list is empty. It cannot be cancelled, and OK opens
				// AddFarmActivity rather than closing.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(getResources().getString(R.string.Register_Farm));
				builder.setMessage(getResources().getString(
						R.string.Register_your_Farm_to_continue));

				builder.setPositiveButton(getResources().getString(R.string.OKAY),
						new DialogInterface.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public void onClick(DialogInterface dialog, int id) {

								Intent k = new Intent(
										GestationListActivity.this,
										AddFarmActivity.class);
								startActivity(k);

							}
						});

				builder.setCancelable(false);
				builder.show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// The toolbar home button closes the screen like back; every other item goes to the
		// superclass.
		switch (id) {

		case android.R.id.home:

			finish();

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {

		super.onPause();
		active = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		// Coordinates are read only when the first two results, fine then coarse location in the
		// order they were requested, are both granted.
		case LOCATION_REQUEST: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {

				GPSTracker gpsTracker = new GPSTracker(this);

				try {
					longitude = gpsTracker.getLongitude();
					latitude = gpsTracker.getLatitude();

				}

				catch (Exception e) {

					e.printStackTrace();

					Preferences preferences = new Preferences(this);
					HashMap<String, String> cordinates = preferences
							.getCordinates();
					longitude = Double.parseDouble(cordinates.get("lng"));
					latitude = Double.parseDouble(cordinates.get("lat"));

				}

			}

		}

		}

	}

	@Override
	protected void onResume() {

		// Loads on every resume with the current field values, so returning from
		// AddGestationActivity or after a farm change fetches the list again. Empty or null ids
		// skip the load.
		active = true;

		String user_i = userId;
		String farm_i = farmId;

		if (user_i != null && farm_i != null && user_i.length() > 0
				&& farm_i.length() > 0) {

			performLoadItems(user_i, farm_i);

		}

		super.onResume();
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
	 * Starts a new LoadGestationList for the given ids. An earlier task still running is
	 * cancelled, so only the latest one applies its result.
	 */
	public void performLoadItems(final String user_id, final String farm_id) {

		// Only the latest task is kept in mLoadGestationList, so the next call cancels this one in
		// turn.
		if (mLoadGestationList != null) {
			mLoadGestationList.cancel(false);
		}

		mLoadGestationList = new LoadGestationList() {

			@Override
			protected void onPostExecute(String result) {

				
				// Hides the progress bar on every outcome before the reply is inspected.
				loading.setVisibility(View.GONE);

				String customerstatus = "";

				// The literal "error", in any case, marks a failed fetch. If nothing usable was
				// loaded before, a retry dialog and the refresh panel appear; otherwise the
				// previous rows are bound again and stay on screen.
				if (result.equalsIgnoreCase("error")) {

					if (arrayList == null
							|| arrayList.size() == 0 || advertsList == null) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								GestationListActivity.this);
						builder.setMessage(getResources().getString(
								R.string.Failed_check_your_internet_connection));

						builder.setPositiveButton(getResources().getString(
								R.string.Try_again),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// retry loading the list
										performLoadItems(user_id, farm_id);

									}
								});

						// The dialog is skipped while the screen is not in front, but the refresh
						// panel below is still shown so the user can retry later.
						if (active) {
							builder.show();
						}

						refreshbtn
								.setText(getResources()
										.getString(
												R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);

					} else {

						AddItemsToList();

					}

				} else {

					try {

						JSONObject json = new JSONObject(result);

						JSONObject json1;
						JSONArray listing = null;

						// Both lists are replaced before the status check, so a reply whose
						// listing_status is not "ok" leaves arrayList empty and ends in the
						// no-content dialog below.
						advertsList = new ArrayList<SliderClass>();
						arrayList = new ArrayList<SliderClass>();

						customerstatus = json.optString("listing_status");

						if (customerstatus.equalsIgnoreCase("ok")) {

							json1 = new JSONObject(result);
							listing = json1.getJSONArray("listing");

							for (int i = 0; i < listing.length(); i++) {

								JSONObject item = (JSONObject) listing.get(i);

								// Body text with <br/> between entries: insemination date, birth
								// date taken from end_date, breed, doctor name, doctor phone and
								// status, each after its localized label.
								String info = getResources().getString(R.string.Insemination_date)+": "
										+ CommonUtilities.formatTimeValDt(GestationListActivity.this, item.optString("insemination_date")) + "<br/>"
										+ getResources().getString(R.string.Birth_date)+ ": "
										+ CommonUtilities.formatTimeValDt(GestationListActivity.this,item.optString("end_date", "Date")) + "<br/>"
										+ getResources().getString(R.string.Animal_breed_type)+ ": "
										+ item.optString("breed") + "<br/>"
										+ getResources().getString(R.string.Doctor)+ ": "
										+ item.optString("doctor_name") + "<br/>"
										+ getResources().getString(R.string.Doctors_phone)+ ": "
										+ item.optString("doctor_phone") + "<br/>"
										+ getResources().getString(R.string.Status)+ ": "
										+ item.optString("status");

								// Arguments in order: id, tag_id, photo, the info text, end_date
								// (default "Date"), status (default "Ended"), then three zeros.
								arrayList.add(new SliderClass(item.optString("id"),
										item.optString("tag_id"), item
												.optString("photo"), info,
										item.optString("end_date", "Date"), item
												.optString("status", "Ended"),
										0,0, 0));


							}

						}


						// advertsList was created just above, so in practice whether the row list
						// is empty decides between the no-content dialog and binding.
						if (arrayList == null
								|| arrayList.isEmpty() || advertsList == null) {

							recyclerView.setVisibility(View.GONE);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									GestationListActivity.this);
							builder.setMessage(getResources().getString(
									R.string.No_content_available));

							builder.setPositiveButton(getResources().getString(
									R.string.OKAY),
									new DialogInterface.OnClickListener() {
										// OK only dismisses; the list stays hidden until a later
										// load finds rows.
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							if (active) {
								builder.show();
							}

						} else {
							AddItemsToList();
							

						}

					} catch (JSONException e) {
						// Reached for a reply that is not valid JSON, or when the status is ok but
						// "listing" is missing or not an array. The refresh panel is shown with
						// the connection message.
						Log.d("gettingjson", e.toString());
						refreshbtn.setText(getResources().getString(
								R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}

				}

			}

			// Runs before the fetch: shows progress and hides the refresh panel while the retry is
			// under way.
			protected void onPreExecute() {
				
				loading.setVisibility(View.VISIBLE);
				refresh_rel.setVisibility(View.GONE);

			}
		};

		// Ids are passed in the order user, then farm.
		mLoadGestationList.execute(new String[]{user_id, farm_id});

	}

	/**
	 * Spacing by adapter position. The first item gets only a bottom gap of a third of the space.
	 * Later even positions get a left gap and odd positions a right gap of a quarter, each also
	 * with the bottom gap. With space 10, integer division gives bottom 3 and side 2; with space
	 * 5, bottom 1 and side 1.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private final int mSpace;

		public SpacesItemDecoration(int space) {
			this.mSpace = space;

		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {

			// For a view being removed this can be NO_POSITION (-1); -1 % 2 is -1 in Java, so it
			// takes the odd branch.
			int position = parent.getChildAdapterPosition(view);

			if (position == 0) {
				// 0 position
				outRect.left = 0;
				outRect.right = 0;
				outRect.bottom = mSpace / 3;
				outRect.top = 0;
			} else {

				if (position % 2 == 0) {
				
					outRect.left = mSpace / 4;
					outRect.right = 0;
					outRect.bottom = mSpace / 3;
					outRect.top = 0;
				} else {

					outRect.left = 0;
					outRect.right = mSpace / 4;
					outRect.bottom = mSpace / 3;
					outRect.top = 0;

				}

			}

		}
	}


	/**
	 * Turns raw touches into item clicks and long clicks without consuming them:
	 * onInterceptTouchEvent returns false, so the RecyclerView still scrolls and children still
	 * receive events.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
			this.clickListener = clickListener;
			// onSingleTapUp returning true makes the detector report the lift of a quick tap,
			// which is when onInterceptTouchEvent fires onClick. Long presses come from the
			// detector itself, through onLongPress.
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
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
			// Because of short-circuit order, the detector only sees events that land on a child
			// while a listener is set. The click reports the child's layout position.
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildLayoutPosition(child));
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}

	/**
	 * Callback for RecyclerTouchListener; position is the layout position of the touched child.
	 */
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	/**
	 * Opens a dark date picker preselected to today. It writes the pick into startDateTxt as
	 * year-month-day, with a one-based month and no zero padding: monthOfYear 2 with day 5 ends
	 * the text in "-3-5".
	 */
	public void showDatePickerDialog1(View v) {

		Calendar mcurrentTime = Calendar.getInstance();
		mcurrentTime.setTimeInMillis(System.currentTimeMillis());

		// Seeded from today before the dialog opens; here the month is still zero-based, as
		// Calendar returns it.
		selectedDate = mcurrentTime.get(Calendar.DATE);
		selectedMonth = mcurrentTime.get(Calendar.MONTH);
		selectedYear = mcurrentTime.get(Calendar.YEAR);

		CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();
		calendarDatePickerDialog
				.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
					public void onDateSet(
							CalendarDatePickerDialogFragment calendarDatePickerDialog,
							int year, int monthOfYear, int dayOfMonth) {

						// The picker reports a zero-based month, so one is added before it is
						// stored and shown.
						int MonthSel = monthOfYear + 1;

						Log.e("Date", "Year=" + year + " Month=" + MonthSel
								+ " day=" + dayOfMonth);
						Log.e("selected date", "" + selectedDate);
						Log.e("selected date", "" + dayOfMonth);
						Log.e("selected month", "" + selectedMonth);
						Log.e("selected month", "" + monthOfYear);
						Log.e("selected year", "" + selectedYear);
						Log.e("selected year", "" + year);

						selectedDate = dayOfMonth;
						selectedMonth = MonthSel;
						selectedYear = year;

						startDateTxt.setText(selectedYear + "-" + selectedMonth
								+ "-" + selectedDate);

					}
				});

		calendarDatePickerDialog.setFirstDayOfWeek(1);
		calendarDatePickerDialog.setPreselectedDate(mcurrentTime.get(Calendar.YEAR),
				mcurrentTime.get(Calendar.MONTH),
				mcurrentTime.get(Calendar.DAY_OF_MONTH));
		calendarDatePickerDialog.setDoneText(getResources().getString(
				R.string.action_done));
		calendarDatePickerDialog.setCancelText(getResources().getString(
				R.string.action_cancel));
		calendarDatePickerDialog.setThemeDark();
		// Both pickers show under this same fragment tag.
		calendarDatePickerDialog.show(getSupportFragmentManager(),
				"tag_date_picker_frag");

	}

	/**
	 * Same flow as showDatePickerDialog1, but writes into endDateTxt. Both share the selected*
	 * fields, so they hold the last pick made in either dialog.
	 */
	public void showDatePickerDialog2(View v) {

		Calendar mcurrentTime = Calendar.getInstance();
		mcurrentTime.setTimeInMillis(System.currentTimeMillis());

		selectedDate = mcurrentTime.get(Calendar.DATE);
		selectedMonth = mcurrentTime.get(Calendar.MONTH);
		selectedYear = mcurrentTime.get(Calendar.YEAR);

		CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();
		calendarDatePickerDialog
				.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
					public void onDateSet(
							CalendarDatePickerDialogFragment calendarDatePickerDialog,
							int year, int monthOfYear, int dayOfMonth) {

						int MonthSel = monthOfYear + 1;

						Log.e("Date", "Year=" + year + " Month=" + MonthSel
								+ " day=" + dayOfMonth);
						Log.e("selected date", "" + selectedDate);
						Log.e("selected date", "" + dayOfMonth);
						Log.e("selected month", "" + selectedMonth);
						Log.e("selected month", "" + monthOfYear);
						Log.e("selected year", "" + selectedYear);
						Log.e("selected year", "" + year);

						selectedDate = dayOfMonth;
						selectedMonth = MonthSel;
						selectedYear = year;

						endDateTxt.setText(selectedYear + "-" + selectedMonth
								+ "-" + selectedDate);

					}
				});

		calendarDatePickerDialog.setFirstDayOfWeek(1);
		calendarDatePickerDialog.setPreselectedDate(mcurrentTime.get(Calendar.YEAR),
				mcurrentTime.get(Calendar.MONTH),
				mcurrentTime.get(Calendar.DAY_OF_MONTH));
		calendarDatePickerDialog.setDoneText(getResources().getString(
				R.string.action_done));
		calendarDatePickerDialog.setCancelText(getResources().getString(
				R.string.action_cancel));
		calendarDatePickerDialog.setThemeDark();
		calendarDatePickerDialog.show(getSupportFragmentManager(),
				"tag_date_picker_frag");	
		
	}

}
