/*
 * Shows a MapsGpsFragment map for one place or for a list of animals loaded over the network,
 * picked by the "type" extra of the launching intent. For "near" and "single" the map is built at
 * once from ServicesListClass.nearmeList or from the intent extras. Other types call
 * performLoadItems, whose task parses a JSON listing into the static catarray and its copy
 * temp_catarray, fills the category spinner once, then calls AddItemsToList. When a ViewPager
 * swipe settles, the map is replaced with one for the current item, and filter narrows catarray
 * from temp_catarray. The static active flag gates dialogs from the load callback, and
 * mPendingLoad lets onResume restart a load that onPause cancelled.
 */
package com.cytelix.jaguza.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.LoadLiveAnimals;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.fragments.MapsGpsFragment;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MapActivity extends AppCompatActivity {
	private Toolbar toolbar;
	ViewPager mViewPager;

	/**
	 * Static, so it is shared by every instance; true from onStart or onResume until onPause or
	 * onStop, and read before showing dialogs from the load callback.
	 */
	public static boolean active;
	String type;
	String userId,farmId;
	/**
	 * catarray is the list the map and pager read; temp_catarray keeps the full loaded list so
	 * filter can rebuild catarray from it. Both are replaced with new lists on each load whose
	 * listing_status is "ok".
	 */
	public static ArrayList<SliderClass> catarray,temp_catarray;
    FrameLayout mapcontainer;
	ProgressBar loading;
	RelativeLayout relmap;
	TextView lable_help;
	/**
	 * Parallel to categoryListIDS: index i holds the name whose id is at index i, and index 0 is
	 * the all-animals entry with id "0".
	 */
	private ArrayList<String> categoryList;
	private ArrayList<String> categoryListIDS;
	private Spinner spinner;
	private ArrayAdapter<String> mArrayAdapter;
	RelativeLayout spinner_rel;
	private boolean shouldloadmap = false;
	private LoadLiveAnimals mLoadLiveAnimals;
	/**
	 * Holds userId, farmId, lat and lng of the load in flight, and is cleared once its result
	 * arrives; onResume uses it to restart a cancelled load.
	 */
	private String[] mPendingLoad;
	/**
	 * load items onPostExcecute method
	 */
	public void AddItemsToList() {


			// Only the first element of catarray is read, so catarray must hold at least one item
			// when this runs.
			lable_help.setText("Swipe left or right to change items");
			Log.d("items", ""+catarray.size());
			// For facility and liveanimals the item panel is hidden, the map fills the container,
			// and a GPS reminder dialog follows; the dialog appears on every call, including each
			// call made by filter.
			if (type.equalsIgnoreCase("facility") || type.equalsIgnoreCase("liveanimals")) {
				relmap.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				mapcontainer.setLayoutParams(params);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", catarray.get(0).latitude);
				bundle.putDouble("longt", catarray.get(0).longitude);
				bundle.putString("name", catarray.get(0).item_name);
				// In this mode the literal "many" is sent as desc in place of the item's
				// description.
				bundle.putString("desc", "many");
				bundle.putString("photo", catarray.get(0).image);

				Fragment secondFragment = new MapsGpsFragment();
				secondFragment.setArguments(bundle);
				FragmentTransaction xfragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				xfragmentTransaction.replace(
						R.id.map_container, secondFragment, "map");
				xfragmentTransaction.commit();
				mapcontainer.setVisibility(View.VISIBLE);
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(getResources().getString(R.string.Attention));
				ab.setIcon(R.mipmap.ic_launcher);
				ab.setMessage(getResources().getString(R.string.ensure_GPS_Devices_are_active));
				// The OK listener is empty, so pressing it only dismisses the dialog.
				ab.setPositiveButton(getResources().getString(R.string.OKAY),
						new DialogInterface.OnClickListener() {

							@Override
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});
				ab.show();

			} else {

 				Bundle bundle = new Bundle();
				bundle.putDouble("lat", catarray.get(0).latitude);
				bundle.putDouble("longt", catarray.get(0).longitude);
				bundle.putString("name", catarray.get(0).item_name);
				bundle.putString("desc", catarray.get(0).description);
				bundle.putString("photo", catarray.get(0).image);
				Fragment firstFragment = new MapsGpsFragment();
				firstFragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.map_container,
						firstFragment, "map");
				fragmentTransaction.commit();
                mapcontainer.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Lowercases the query with the default locale and keeps items whose name, more_desc,
	 * description or type contains it. For example "cow" keeps an item typed "Cow" or named "Brown
	 * cow". An empty query restores the whole loaded list.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// catarray is emptied and rebuilt from temp_catarray, so the two must be separate lists,
		// as they are after a load.
		catarray.clear();
		if (charText.length() == 0) {
			catarray.addAll(temp_catarray);
			Log.d("search", "" +temp_catarray.size());
		} else {
			for (SliderClass wp : temp_catarray) {

				if (wp.item_name.toLowerCase(Locale.getDefault()).contains(
						charText)
						|| wp.more_desc.toLowerCase(Locale.getDefault())
						.contains(charText)
						|| wp.description.toLowerCase(Locale.getDefault())
						.contains(charText)
						|| wp.type.toLowerCase(Locale.getDefault()).contains(
						charText)) {
					catarray.add(wp);
				}
			}
		}
		// Redraws the map from the first item of the filtered list.
		AddItemsToList();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen to the tracker under the name "Map Screen".
		data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Map Screen");
		// The saved language is applied to the resources before setContentView, so the inflated
		// layout and later getString calls use it.
		String lang = Preferences.getInstance(MapActivity.this).getLanguage();
		Locale locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.mapdetails_layout);

		// setting the toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		supportInvalidateOptionsMenu();

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		loading = (ProgressBar) findViewById(R.id.progressBar1);
		mapcontainer = (FrameLayout) findViewById(R.id.map_container);

		lable_help = (TextView) findViewById(R.id.swipe_lable);
		relmap = (RelativeLayout) findViewById(R.id.relmap);
		spinner = (Spinner) findViewById(R.id.category_spinner_items);
		spinner_rel = (RelativeLayout) findViewById(R.id.rel_spinner);

		// A scroll state of 0 means the pager has come to rest; the map is then replaced with one
		// centred on the item at the current page. The null check skips this before any load has
		// filled catarray, and the page index is used directly as an index into catarray.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == 0 && catarray != null) {

					int position = mViewPager.getCurrentItem();
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", catarray.get(position).latitude);
					bundle.putDouble("longt", catarray.get(position).longitude);
					bundle.putString("name", catarray.get(position).item_name);
					bundle.putString("desc", catarray.get(position).description);
					bundle.putString("photo", catarray.get(position).image);
					Fragment firstFragment = new MapsGpsFragment();
					firstFragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.map_container,
							firstFragment, "map");
					fragmentTransaction.commit();

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

		// recieve data from previous activity
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.getExtras() != null) {
				type = intent.getExtras().getString("type");
				// Defaults apply when the extras lack lat or longt. Both are turned into strings
				// because performLoadItems takes strings; the single branch parses them back.
				String lat = String.valueOf(intent.getExtras().getDouble("lat", 0.3304544));
				String lng = String.valueOf(intent.getExtras()
						.getDouble("longt", 32.5704544));
				userId = Preferences.getInstance(MapActivity.this).getUserId();

				farmId = Preferences.getInstance(MapActivity.this).getFarmId();
				// An empty stored user id becomes "unknown" and an empty farm id becomes "0"
				// before they are sent with the load.
				userId = userId.length() > 0? userId :"unknown";
				farmId = farmId.length() > 0? farmId : "0";
				if (type.equalsIgnoreCase("near")) {
					lable_help.setVisibility(View.GONE);
					spinner_rel.setVisibility(View.GONE);
					relmap.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);

					mapcontainer.setLayoutParams(params);
					Bundle bundle = new Bundle();
					// Near mode shows only the first entry of nearmeList, which must be non-empty.
					bundle.putDouble("lat", ServicesListClass.nearmeList.get(0).latitude);
					bundle.putDouble("longt", ServicesListClass.nearmeList.get(0).longitude);
					bundle.putString("name", ServicesListClass.nearmeList.get(0).item_name);
					bundle.putString("desc", "near");
					bundle.putString("photo", ServicesListClass.nearmeList.get(0).image);
					Fragment xfragment = new MapsGpsFragment();
					xfragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.map_container,
							xfragment, "map");
					fragmentTransaction.commit();




				} else if (type.equalsIgnoreCase("facility")  || type.equalsIgnoreCase("liveanimals")) {
					// Returns early: the map is made visible later, by AddItemsToList, once the
					// load finishes.
					lable_help.setText("Loading all...");
					spinner.setSelected(false);
					spinner_rel.setVisibility(View.GONE);
					performLoadItems(userId,farmId, lat, lng);
					return;
				} else if (type.equalsIgnoreCase("single")) {
					lable_help.setVisibility(View.GONE);
					spinner_rel.setVisibility(View.GONE);
					relmap.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);

					mapcontainer.setLayoutParams(params);
					Bundle bundle = new Bundle();
					// Single mode shows the one place described by the intent extras, with no
					// load.
					bundle.putDouble("lat", Double.parseDouble(lat));
					bundle.putDouble("longt", Double.parseDouble(lng));
					bundle.putString("name", getIntent().getExtras().getString(
							"name"));
					bundle.putString("desc", getIntent().getExtras().getString(
							"description"));
					bundle.putString("photo", getIntent().getExtras().getString(
							"image"));
					Fragment secondFragment = new MapsGpsFragment();
					secondFragment.setArguments(bundle);
					FragmentTransaction xfragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					xfragmentTransaction.replace(
							R.id.map_container, secondFragment, "map");
					xfragmentTransaction.commit();
                } else {
					// Any other type also loads items, with the category spinner row hidden.
					spinner_rel.setVisibility(View.GONE);
					performLoadItems(userId,farmId, lat, lng);
					return;
				}

				// Only the near and single branches reach this line; the load branches return
				// first.
				mapcontainer.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_menu, menu);


		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (mLoadLiveAnimals != null) {
			// Stops a load still running so its callback does not touch this closing activity.
			mLoadLiveAnimals.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Take appropriate action for each action item click
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:

				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// A load cancelled here is restarted in onResume.
		if (mLoadLiveAnimals != null) {
			mLoadLiveAnimals.cancel(true);
		}
		super.onPause();

		// Cleared after the cancel so dialogs from a late result are not shown while paused.
		active = false;

	}


	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// A load restarts only if one was pending, meaning no result had arrived, and its task was
		// cancelled, as onPause does; performLoadItems then makes a new task with the same four
		// arguments.
		if (mPendingLoad != null && mLoadLiveAnimals != null && mLoadLiveAnimals.isCancelled()) {
			performLoadItems(mPendingLoad[0], mPendingLoad[1], mPendingLoad[2], mPendingLoad[3]);
		}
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

	public void performLoadItems(String userid,String farm,String lat,String lng){
		// Stored before the task starts so a cancel at any point can be restarted from these
		// values.
		mPendingLoad = new String[]{userid, farm, lat, lng};

		mLoadLiveAnimals = new LoadLiveAnimals() {

			@Override
			protected void onPostExecute(String result) {
				// Cleared first so onResume will not repeat a load that has delivered a result.
				mPendingLoad = null;
				loading.setVisibility(View.GONE);

				// On an "error" result, data from an earlier load is redrawn if any exists;
				// otherwise a retry dialog reruns the same load, and Cancel just dismisses it.
				if (result.equalsIgnoreCase("error")) {
				   if (catarray != null && catarray.size() != 0  && catarray != null)
					   AddItemsToList();
				   else {

					   AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
					   builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
					   builder.setPositiveButton(getResources().getString(R.string.Try_again),
							   new DialogInterface.OnClickListener() {

								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   performLoadItems(userid,farm,  lat,  lng);

								   }
							   });
					   builder.setNegativeButton(getResources().getString(R.string.action_cancel), null);
					   builder.setCancelable(false);
					   // The dialog is shown only from onStart or onResume until onPause/onStop, so it
					   // is not raised on a hidden activity.
					   if (active)
						   builder.show();
				   }


				}else {

					try {
						// topjson.getString throws JSONException when listing_status is missing;
						// that ends parsing in the catch block below.
						JSONObject topjson = new JSONObject(result);

						String checkstatus = topjson.getString("listing_status");
						if (checkstatus.equalsIgnoreCase("ok")) {
							catarray = new ArrayList<SliderClass>();
							temp_catarray = new ArrayList<SliderClass>();

							// The same result string is parsed a second time to read the listing
							// array.
							JSONObject json = new JSONObject(result);
							JSONArray jsonarray = json.getJSONArray("listing");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = (JSONObject) jsonarray.get(i);
								// Builds the info text shown for an animal, e.g. "Date of Birth: "
								// plus the date, then the localized gender label with the gender
								// value, then "Tag ID: T1", one per line.
								String info = "Date of Birth: "+object.optString("date_of_birth") + "\n"
										+ getResources().getString(R.string.gender)
										+ ": "
										+ object.optString("gender")
										+ "\nTag ID: "
										+ object.optString("tag_id")
										+"\n";


								// optDouble falls back to fixed coordinates when an entry has no
								// longitude or latitude, so every item still has a map position.
								SliderClass f = new SliderClass(object.optString("id"),
										object.optString("name"), object.optString("photo"),
										info, object.optString("gender", "Gender"),
										object.optString("animal_category_id", "1"),
										object.optDouble("longitude", 32.57045),
										object.optDouble("latitude", 0.32554548),
										0);

								catarray.add(f);

							}

							 // The copy taken after the loop is the full list that filter
							 // searches.
							 temp_catarray.addAll(catarray);

							// Categories are built only when none exist yet; later loads keep the
							// first list and leave the spinner hidden after onPreExecute.
							if (categoryListIDS == null || categoryListIDS.isEmpty()) {
								categoryList = new ArrayList<String>();
								categoryListIDS = new ArrayList<String>();
								categoryList.add(getResources().getString(R.string.all_animals));
								categoryListIDS.add("0");

								// A missing category status or category list leaves only the
								// all-animals entry, so the loaded animals are still shown.
								String categorystatus = topjson.optString("category_status");
								if (categorystatus.equalsIgnoreCase("ok")) {
									JSONArray jararraycategory = topjson.optJSONArray("categories");

									// The null check covers a response whose categories array is
									// missing.
									for (int j = 0; jararraycategory != null && j < jararraycategory.length(); j++) {

										JSONObject jsonobject = jararraycategory.getJSONObject(j);

										String cat_name = jsonobject.optString("name");
										String cat_id = jsonobject.optString("id");

										categoryList.add(cat_name);
										categoryListIDS.add(cat_id);

									}
								}

								// Always at least one, since the all-animals entry was added
								// above.
								if (categoryList.size() > 0) {
									mArrayAdapter = new ArrayAdapter<String>(MapActivity.this, R.layout.support_simple_spinner_dropdown_item, categoryList);
									mArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									spinner.setAdapter(mArrayAdapter);
									spinner.setVisibility(View.VISIBLE);
								}
							}

						}

						// If listing_status was not "ok", catarray keeps its previous value; the
						// dialog appears only when that value is null or empty, and its OK button
						// closes the activity.
						if (catarray == null || catarray.isEmpty()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
							builder.setMessage(getResources().getString(R.string.No_content_available_for_this_category));
							builder.setPositiveButton(getResources().getString(
									R.string.OKAY),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									});
							builder.setCancelable(false);
							if (active)
								builder.show();
						} else
							AddItemsToList();

					} catch (JSONException e) {
						// A parse failure is only logged; the progress bar is already hidden and
						// no dialog is shown.
						Log.d("gettingjson",e.toString());

					}
				}
			}

			@Override
			protected void onPreExecute() {
				// Shows progress and hides the spinner while the request runs.
				loading.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);

			}
		};

		// The four arguments are passed in the same order as mPendingLoad stores them: user id,
		// farm id, latitude, longitude.
		mLoadLiveAnimals.execute(userid, farm,  lat,  lng);
	}
}
