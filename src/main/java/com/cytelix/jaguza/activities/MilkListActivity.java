/*
 * Shows one farm's milk records for a chosen start and end date. onCreate applies the stored
 * language, sizes the list for the screen, fills the farm spinner from stored farms, and wires the
 * Go button and the two refresh controls. Each of these formats the two date texts and, if both
 * are usable, calls performLoadItems. performLoadItems runs a LoadMilkList task whose callback
 * parses the JSON listing into SliderClass rows and hands them to AddItemsToList, or shows an
 * empty or failure state. The static active flag, kept by the lifecycle methods, decides whether
 * that callback may show a dialog.
 */
package com.cytelix.jaguza.activities;

import android.annotation.TargetApi;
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
import android.util.DisplayMetrics;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.metrics.analytics.tracking.ScreenTracker;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.MilkAdapter;
import com.cytelix.jaguza.asynchtasks.LoadMilkList;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must run first: it finds every view and sets the ids that the click handlers and the
 * load callback later read.
 */
public class MilkListActivity extends AppCompatActivity {

    /**
     * Static and shared by all instances. It is true from onStart or onResume until onPause or
     * onStop, and load callbacks check it before showing a dialog.
     */
    public static boolean active = false;
    /**
     * Opens AddMilkActivity; onCreate and AddItemsToList both make it visible.
     */
    FloatingActionButton fab;

    /**
     * Root layout, used only as the anchor for the "set both dates" Snackbars.
     */
    CoordinatorLayout view;

    private int marginsize;
    /**
     * Read from the R.bool.isTablet resource, so the resource qualifiers decide it rather than the
     * measured pixel size.
     */
    private boolean tabletSize;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST = 105;

    public static final int REQUEST_CODE = 1;
    /**
     * Filled by checkPermissions or by the permission result, from GPSTracker or else from the
     * stored coordinates.
     */
    double longitude, latitude;

    /**
     * Static, so other screens can read it. It is set in onCreate to half the screen height minus
     * an offset chosen by size class.
     */
    public static int mHeaderHeight;

    /**
     * Date picker state. Opening a picker resets it to today with a 0-based month; a pick
     * overwrites it with a 1-based month. Both pickers share these fields.
     */
    private int selectedDate;
    private int selectedMonth;
    private int selectedYear;

    Button goBtn;

    Spinner spinnermainF;

    PopupWindow popupWindowCats;

    /**
     * Parallel lists: index i holds a farm's display name and its id, so a spinner position maps
     * straight to a farm id.
     */
    ArrayList<String> nameslistF, categoryIDSF;

    ImageButton endDateBtn, startDateBtn;
    TextView startDateTxt, endDateTxt;

    String title, details, image, id, request;
    /**
     * Read from Preferences in onCreate. An empty userId becomes "unknown". farmId is replaced by
     * the spinner choice each time Go is pressed.
     */
    String farmId, userId;

    RecyclerView recyclerView;
    RelativeLayout refresh_rel;
    Button refreshbtn;
    MilkAdapter adapter;

    ProgressBar loading;

    /**
     * Both lists are replaced with new lists on each parsed response; arrayList gets one row per
     * listing entry. Until a load has run they are null.
     */
    ArrayList<SliderClass> arrayList, advertsList;

    ArrayList<ArrayList<SliderClass>> serv_arrayList;

    Toolbar toolbar;

    LinearLayoutManager layout_manager;

    /**
     * Holds only the most recent task; every performLoadItems call builds a new one.
     */
    LoadMilkList mLoadMilkList;


    /**
     * Requires a non-null arrayList. It mirrors the rows into the static
     * ServicesListClass.nearmeList (clear, then addAll, so no earlier rows remain), builds a new
     * MilkAdapter over the current lists, and swaps the view state: list and fab shown, refresh
     * panel and progress bar hidden.
     */
    public void AddItemsToList() {

        ServicesListClass.nearmeList.clear();
        ServicesListClass.nearmeList.addAll(arrayList);

        adapter = new MilkAdapter(this, arrayList, advertsList);
        recyclerView.setAdapter(adapter);
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

    }


    /*
        Reads the current location, or requests the location permissions if they are missing.
	*/
    public void checkPermissions() {

        //checks if permission is granted
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            // Both fine and coarse location must already be granted to reach this branch;
            // otherwise both are requested together under LOCATION_REQUEST.
            GPSTracker gps = new GPSTracker(MilkListActivity.this);

            try {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            } catch (Exception e) {
                //enables us to get coordinates from the last coordinates we had retrieved.
                e.printStackTrace();
                // The fallback needs numeric strings under the "lng" and "lat" keys;
                // Double.parseDouble throws on null or non-numeric text, and nothing here catches
                // that.
                Preferences preferences = new Preferences(MilkListActivity.this);
                HashMap<String, String> values = preferences.getCordinates();
                longitude = Double.parseDouble(values.get("lng"));
                latitude = Double.parseDouble(values.get("lat"));
            }

        } else {

            //else request for permissions
            //all permssions request in one go
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);

        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly, as the home arrow does in onOptionsItemSelected.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a screen view each time the activity is created.
        ScreenTracker tracker = ScreenTracker.getInstance(this);
        tracker.trackScreen("Milk List screen");

        // The stored language is applied to the resource configuration before setContentView, so
        // the inflated layout and every later getString call here use that locale.
        String langPref = Preferences.getInstance(this).getLanguage();
        Locale locale = new Locale(langPref);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.milk_list_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(15);
        // These calls turn on the up arrow, title, home and logo one by one. The title comes from
        // resources, so it follows the locale set above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle(getResources().getString(R.string.Milk));

        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // display is used below to read the screen size in pixels.
        WindowManager wm = null;
        Display display = null;
        try {
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        refresh_rel = (RelativeLayout) findViewById(R.id.refresh_rel);
        refreshbtn = (Button) findViewById(R.id.refreshbtn);

        goBtn = (Button) findViewById(R.id.goBtn);

        view = (CoordinatorLayout) findViewById(R.id.main_layout);

        //initially invisible.
        refresh_rel.setVisibility(View.GONE);

        startDateTxt = (TextView) findViewById(R.id.start_date);
        endDateTxt = (TextView) findViewById(R.id.end_date);

        loading = (ProgressBar) findViewById(R.id.progress);

        endDateBtn = (ImageButton) findViewById(R.id.endDateBtn);
        startDateBtn = (ImageButton) findViewById(R.id.startDateBtn);

        spinnermainF = (Spinner) findViewById(R.id.spinnerf);

        int width, height;
        // API 13 and later fill a Point through getSize; older versions use the deprecated
        // getWidth and getHeight. Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        }

        // Three size classes. Example: a non-tablet at 1080x1920 passes the second test, so
        // spacing is 10 and mHeaderHeight = 1920/2 - 110 = 850. A 480x800 phone falls to the last
        // branch: spacing 5 and 400 - 56 = 344.
        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (height / 2) - 100;
            marginsize = 70;
            Log.d("device is a ", "tablet");
        } else if (width > 720 && height > 1280) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);
            recyclerView.addItemDecoration(decoration);
            Log.d("device is a ", "size of galaxy s5");
            mHeaderHeight = (height / 2) - 110;
            marginsize = 70;
        } else {
            Log.d("device is a ", "size of 480");
            SpacesItemDecoration decoration = new SpacesItemDecoration(5);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (height / 2) - 56;
            marginsize = 40;
        }

        // The fab is shown at once and the progress bar stays hidden until a load starts in
        // onPreExecute.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(MilkListActivity.this, AddMilkActivity.class);
                startActivity(intent1);
            }
        });


        Log.d("details_actionbarHeight", "_" + HomeActivity.mActionBarsize);

        // Vertical list layout for the milk rows.
        layout_manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout_manager);

        // Both values are used with length(), so Preferences must return non-null strings.
        userId = Preferences.getInstance(this).getUserId();
        farmId = Preferences.getInstance(this).getFarmId();
        userId = userId.length() > 0 ? userId : "unknown";

        // With no stored farm id the user is offered registration. This dialog can be dismissed,
        // and the rest of onCreate still runs.
        if(farmId.length() < 1){

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
            alertDialogBuilder.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                    Intent intent1 = new Intent(MilkListActivity.this, AddFarmActivity.class);
                    startActivity(intent1);
                }
            });

            alertDialogBuilder.show();
        }


            // Adding items to Spinner
            int selectedItem = 0;
            // On a new instance nameslistF is null here, so the spinner lists are always rebuilt
            // from the stored farms.
            if (nameslistF == null || nameslistF.isEmpty()) {
                ArrayList<CategoryClass> userFarms = Preferences.getInstance(this).getUserFarms();
                nameslistF = new ArrayList<String>();
                categoryIDSF = new ArrayList<String>();
                // No stored farms: a dialog that can't be cancelled finishes the activity when OK
                // is pressed.
                if (userFarms == null || userFarms.isEmpty()) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.No_internet));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface arg0, int arg1) {

                            finish();
                        }
                    });
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.show();
                } else {
                    // Fills both lists in the same order. selectedItem becomes the index of the
                    // last farm whose id equals the stored farmId, ignoring case, and stays 0 if
                    // none match. Example: ids a, b, c with stored "B" give 1.
                    for (int i = 0; i < userFarms.size(); i++) {
                        nameslistF.add(userFarms.get(i).item_name);
                        categoryIDSF.add(userFarms.get(i).item_id);
                        if(farmId.equalsIgnoreCase(userFarms.get(i).item_id))
                        selectedItem = i;
                    }

                }
            }

            // Creating adapter for spinner
            if (nameslistF == null || nameslistF.isEmpty()) {

                // The lists are still empty when no farms were stored, so in that case this
                // finishing dialog appears as well as the one above.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                alertDialogBuilder.setTitle(getResources().getString(R.string.Register_Farm));
                alertDialogBuilder.setMessage(getResources().getString(R.string.Register_your_Farm_to_continue));
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }
                });
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.show();


            } else {
                // Preselects the stored farm so that Go loads it unless the user picks another.
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_row_login, nameslistF);

                // attaching data adapter to spinner
                spinnermainF.setAdapter(adapter);
                spinnermainF.setSelection(selectedItem);
            }

            // Go takes the farm from the spinner position, through categoryIDSF, and stores it in
            // farmId, which the refresh handlers reuse. A load starts only if both formatted dates
            // are longer than five characters; otherwise a Snackbar asks for both dates.
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String startDate,endDate;
                    startDate = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
                    endDate = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());
                    farmId = categoryIDSF.get(spinnermainF.getSelectedItemPosition());
                    if(startDate.length() > 5 && endDate.length() > 5) {
                        performLoadItems(userId, farmId, startDate, endDate);
                    }
                    else {

                        Snackbar snackbar = Snackbar
                                .make(MilkListActivity.this.view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);

                        // The action has no body; tapping it only dismisses the Snackbar.
                        snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        snackbar.show();
                    }


                }
            });
            // Runs only when both lists already hold data from an earlier load. On a new instance
            // they are null, so nothing is shown until a load finishes.
            if (advertsList != null && !advertsList.isEmpty()) {
                if (!arrayList.isEmpty()) {
                    AddItemsToList();
                }
            }


            // The whole refresh panel is clickable, not only its button. It reloads with the
            // current farmId field rather than reading the spinner again.
            refresh_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String startDate,endDate;
                    // Like the Go button, this passes the date text through
                    // formartSelectedDate.
                    startDate = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
                    endDate = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());

                    if(startDate.length() > 5 && endDate.length() > 5) {
                        performLoadItems(userId, farmId, startDate, endDate);
                    }
                    else {

                        Snackbar snackbar = Snackbar
                                .make(MilkListActivity.this.view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);

                        snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        snackbar.show();
                    }
                }
            });
            // Same check as the panel handler. It is the button shown with the failure text after
            // an error.
            refreshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String startDate,endDate;
                    startDate = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
                    endDate = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());

                    if(startDate.length() > 5 && endDate.length() > 5) {
                        performLoadItems(userId, farmId, startDate, endDate);
                    }
                    else {

                        Snackbar snackbar = Snackbar
                                .make(MilkListActivity.this.view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);

                        snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        snackbar.show();
                    }                }
            });
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; any other item goes to the default handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing active here stops a load that finishes in the background from showing a dialog.
        active = false;
}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the location request code is handled; any other code is ignored.
        switch (requestCode) {

            case LOCATION_REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // grantResults follows the order of the request array: index 0 is fine
                    // location and index 1 is coarse location. Both must be granted.
                    GPSTracker gps = new GPSTracker(MilkListActivity.this);

                    try {
                        longitude = gps.getLongitude();
                        latitude = gps.getLatitude();
                    } catch (Exception e) {
                        //enables us to get coordinates from the last coordinates we had retrieved.
                        e.printStackTrace();
                        // Same stored-coordinate fallback as in checkPermissions, with the same
                        // need for parseable values.
                        Preferences preferences = new Preferences(MilkListActivity.this);
                        HashMap<String, String> values = preferences.getCordinates();
                        longitude = Double.parseDouble(values.get("lng"));
                        latitude = Double.parseDouble(values.get("lat"));
                    }

                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in both onStart and onResume, so it is true again as soon as the screen returns.
        active = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Each call builds and starts a new LoadMilkList, passing userid, farmid, startDate and
     * endDate in that order. onPreExecute shows the progress bar. onPostExecute always hides it,
     * then either builds rows or shows the empty or failure state. The Try again dialog calls this
     * method again with the same four arguments.
     */
    public void performLoadItems(String userid, String farmid, String startDate,String endDate) {

        mLoadMilkList = new LoadMilkList() {

            @Override
            protected void onPostExecute(String result) {

                loading.setVisibility(View.GONE);
                // The literal "error", in any case, marks a failed request; any other text is
                // treated as JSON.
                if (!result.equalsIgnoreCase("error")) {

                    try {
                        JSONObject jobj = new JSONObject(result);

                        // If the parse above throws, the old lists stay as they were. From here on
                        // they are new, so a later JSON failure leaves them empty.
                        advertsList = new ArrayList<SliderClass>();
                        arrayList = new ArrayList<SliderClass>();

                        // Any listing_status other than "ok", in any case, leaves arrayList empty,
                        // which leads to the "no content" dialog below.
                        String status = jobj.optString("listing_status");
                        if (status.equalsIgnoreCase("ok")) {
                            JSONObject jobTest = new JSONObject(result);
                            JSONArray json = jobTest.getJSONArray("listing");

                            for (int i = 0; i < json.length(); i++) {
                                JSONObject j = (JSONObject) json.get(i);
                           // Each entry must be a JSON object, or the cast throws. Missing keys
                           // give "" or the default shown. Example: animal_name "Daisy", tag_id
                           // "T12", amount "5 Litres", remarks "" gives title "Daisy (T12)" and
                           // detail "5 Litres" plus a line break.
                           arrayList.add(new SliderClass(j.optString("id"), j.optString("animal_name")+" ("+j.optString("tag_id")+")",
                                   j.optString("photo"), j.optString("amount", "0 Litres")+"\n"+j.optString("remarks"),
                                   CommonUtilities.formatTimeVal(MilkListActivity.this, j.optString("time", "Date")),
                                   j.optString("animal_category_id", "1"),
                                   0.0, 0.0, 0));
                            }
                        }

                        // advertsList was just assigned, so in practice this tests whether any
                        // rows were parsed.
                        if (arrayList == null || arrayList.isEmpty()|| advertsList == null) {
                            recyclerView.setVisibility(View.GONE);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MilkListActivity.this);
                            alertDialogBuilder.setMessage(getResources().getString(R.string.No_content_available));
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            // Dialogs from the load callback are shown only while active is true,
                            // that is from onStart or onResume until onPause or onStop. The
                            // callback can arrive after the screen has gone away.
                            if (active) {
                                alertDialogBuilder.show();
                            }
                        } else {

                            AddItemsToList();
                        }

                    } catch (JSONException e) {
                        // A malformed response is logged and the refresh panel is shown.
                        Log.d("gettingjson", e.toString());
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {

                    // arrayList here still holds the rows from the last parsed response. With
                    // none, the user gets a Try again dialog and the refresh panel. With earlier
                    // rows, for example three rows from a previous good load, those rows are shown
                    // again.
                    if (arrayList == null || arrayList.size() == 0 || advertsList == null)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MilkListActivity.this);

                        alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                performLoadItems(userid, farmid, startDate, endDate);

                            }
                        });

                        // The dialog depends on active, but the refresh panel and its text are
                        // updated either way.
                        if(active) { alertDialogBuilder.show();}
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else if (arrayList.size() > 0 && advertsList != null ) {
                       AddItemsToList();
                    }
                }

            }

            @Override
            protected void onPreExecute() {
                // The refresh panel is hidden while a load runs, so it can't start a second load
                // from that panel.
                loading.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
            }


        };
        mLoadMilkList.execute(userid, farmid, startDate, endDate);
    }

    /**
     * Adds space between list items. It is an inner class and holds no state besides the spacing
     * in pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The first adapter position gets no side space and a 1-pixel bottom gap. Even
            // positions are pushed right, odd ones left, by space/4, with a bottom gap of space/3,
            // using integer division. With space 10 that is 2 and 3; with space 5 it is 1 and 1.
            // NO_POSITION (-1) gives -1 % 2 == -1 in Java, so it falls to the odd branch.
            final int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 1;
            } else if ((itemPosition % 2) == 0) {
                outRect.left = mSpace / 4;
                outRect.right = 0;
                outRect.bottom = mSpace / 3;
            } else {
                outRect.left = 0;
                outRect.right = mSpace / 4;
                outRect.bottom = mSpace / 3;
            }

            outRect.top = 0;
        }
    }

    /**
     * Callback used by RecyclerTouchListener. position is the child's layout position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener calls through a GestureDetector.
     * onSingleTapUp returns true, so the detector reports the tap-up event, and
     * onInterceptTouchEvent then fires onClick for the child under the finger. Long presses go
     * through onLongPress.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


        private ClickListener clickListener;
        private GestureDetector gestureDetector;


        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            // Never intercepting leaves scrolling and the child views' own touch handling
            // unchanged.
            return false;
        }


        /**
         * RecyclerView sends events here only after an intercept returns true, which never
         * happens, so this and the method below have nothing to do.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }

    /**
     * Opens a picker preselected to today and writes the start date as year-month-day with no zero
     * padding. Example: monthOfYear 2 and day 7 become month 3, so the text ends in "-3-7". The Go
     * and refresh handlers pass this text through formartSelectedDate.
     */
    public void showDatePickerDialog1(View v) {

        // initialize Calendar
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        selectedDate = now.get(Calendar.DAY_OF_MONTH);
        selectedMonth = now.get(Calendar.MONTH);
        selectedYear = now.get(Calendar.YEAR);
        CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();
        calendarDatePickerDialog.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

                int month = monthOfYear + 1;
                Log.e("Date", "Year=" + year + " Month=" + month + " day=" + dayOfMonth);
                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);
                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + monthOfYear);
                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);
                selectedDate = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;
                startDateTxt.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
            }
        });

        calendarDatePickerDialog.setFirstDayOfWeek(1);

        // Calendar.MONTH is 0-based, which is the convention the picker expects, so no +1 is
        // needed here.
        calendarDatePickerDialog.setPreselectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        calendarDatePickerDialog.setDoneText(getResources().getString(R.string.action_done));
        calendarDatePickerDialog.setCancelText(getResources().getString(R.string.action_cancel));

        calendarDatePickerDialog.setThemeDark();
        // The same fragment tag is used by both pickers.
        calendarDatePickerDialog.show(getSupportFragmentManager(), "tag_date_picker_frag");
    }


    /**
     * Same as the start picker, but writes endDateTxt. The shared selected* fields end up holding
     * whichever date was picked last.
     */
    public void showDatePickerDialog2(View v) {

        // initialize Calendar
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        selectedDate = now.get(Calendar.DAY_OF_MONTH);
        selectedMonth = now.get(Calendar.MONTH);
        selectedYear = now.get(Calendar.YEAR);
        CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();
        calendarDatePickerDialog.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

                int month = monthOfYear + 1;
                Log.e("Date", "Year=" + year + " Month=" + month + " day=" + dayOfMonth);
                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);
                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + monthOfYear);
                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);
                selectedDate = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;
                // Same unpadded year-month-day text as the start field, so both dates go through
                // the same formatting and length check.
                endDateTxt.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
            }
        });

        calendarDatePickerDialog.setFirstDayOfWeek(1);

        calendarDatePickerDialog.setPreselectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        calendarDatePickerDialog.setDoneText(getResources().getString(R.string.action_done));
        calendarDatePickerDialog.setCancelText(getResources().getString(R.string.action_cancel));

        calendarDatePickerDialog.setThemeDark();
        calendarDatePickerDialog.show(getSupportFragmentManager(), "tag_date_picker_frag");
    }


}
