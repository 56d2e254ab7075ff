/*
 * Shows a farm's expenses for a chosen date range. onCreate applies the stored language and sizes
 * the list to the screen. If a farm is registered, it fills a farm spinner from stored farms and
 * wires the Go and refresh controls, which read the two date fields set by the date-picker
 * handlers and call performLoadItems. That method runs a LoadExpenseList task whose onPostExecute
 * parses the JSON reply into SliderClass rows, and AddItemsToList then copies them to the shared
 * ServicesListClass.nearmeList and binds them. The static active flag, kept by the lifecycle
 * callbacks, decides whether result dialogs may be shown.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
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
import com.cytelix.jaguza.asynchtasks.LoadExpenseList;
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
 * The UI state lives in fields that onCreate assigns once; performLoadItems and AddItemsToList
 * later read and replace the list fields on the UI thread.
 */
public class ExpenseListActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions in checkPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST = 105;
    public final static int REQUEST_CODE = 1;
    /**
     * Static, set in onCreate from half the screen height minus an offset for the size class; for
     * example, a 1080x1920 phone gives 1920 / 2 - 110 = 850.
     */
    public static int mHeaderHeight;
    /**
     * Static, so it is shared by every instance and reflects whichever one last started, resumed,
     * paused or stopped.
     */
    public static boolean active = false;
    /**
     * Shared by both date pickers: they hold today's values (month zero-based) while a picker
     * opens, then the picked values (month one-based) once a date is set.
     */
    private int selectedDate;
    private int selectedMonth;
    private int selectedYear;
    RecyclerView recyclerView;
    RelativeLayout refresh_rel;
    Button refreshbtn, goBtn;
    Toolbar toolbar;
    CoordinatorLayout view;
    LinearLayoutManager layout_manager;
    /**
     * Set in onCreate to 70 for tablets and large phones and to 40 otherwise.
     */
    private int marginsize;
    /**
     * Filled by checkPermissions or onRequestPermissionsResult, from GPSTracker or else from
     * coordinates stored in Preferences.
     */
    double longitude;
    double latitude;
    LoadExpenseList mLoadExpenseList;
    ProgressBar loading;
    FloatingActionButton fab;
    MilkAdapter adapter;
    Spinner spinnermainF;
    /**
     * nameslistF and categoryIDSF are built in parallel, so the spinner name at index i belongs to
     * the farm id at the same index; the Go handler relies on this pairing.
     */
    ArrayList<String> nameslistF;
    ArrayList<String> categoryIDSF;
    PopupWindow popupWindowCats;
    ArrayList<ArrayList<SliderClass>> serv_arrayList;
    /**
     * Rows from the last parsed reply; each reply replaces the list, and AddItemsToList copies it
     * into the shared nearmeList.
     */
    ArrayList<SliderClass> arrayList;
    /**
     * Reset to a new empty list on each parsed reply and handed to MilkAdapter alongside
     * arrayList.
     */
    ArrayList<SliderClass> advertsList;
    String id;
    String image;
    String request;
    String title;
    String details;
    /**
     * Both are read from Preferences in onCreate; farmId is overwritten with the spinner's farm
     * when Go is pressed, and the refresh handlers reuse that value.
     */
    String userId,farmId;
    TextView startDateTxt, endDateTxt;
    private boolean tabletSize;

    /**
     * Publishes arrayList and shows it, so it expects arrayList to be assigned first. Each call
     * builds a fresh MilkAdapter instead of updating the old one, then swaps the refresh panel and
     * progress bar for the list and the add button. It is called from onCreate and onPostExecute,
     * both on the UI thread.
     */
    public void AddItemsToList() {

        // Clearing first makes the shared static list hold only this load's rows, so repeated
        // loads do not pile up entries.
        ServicesListClass.nearmeList.clear();
        ServicesListClass.nearmeList.addAll(arrayList);

        adapter = new MilkAdapter(this, arrayList, advertsList);
        recyclerView.setAdapter(adapter);
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

    }

    /**
     * Reads the location only when both fine and coarse permissions are already granted. Otherwise
     * it requests both, and the answer arrives in onRequestPermissionsResult under
     * LOCATION_REQUEST.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                ) {
            // You can use the API that requires the permission.
            GPSTracker gps = new GPSTracker(this);
            // If GPSTracker throws, the coordinates stored in Preferences under "lng" and "lat"
            // are parsed as doubles instead.
            try {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            } catch (Exception e) {
                e.printStackTrace();
                Preferences prefs = new Preferences(this);
                HashMap<String, String> cord = prefs.getCordinates();
                longitude = Double.parseDouble(cord.get("lng"));
                latitude = Double.parseDouble(cord.get("lat"));
            }

        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_REQUEST);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without any further back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTracker.getInstance(this).trackScreen("Expenses List screen");
        //get selected language and load accoringly
        String language = Preferences.getInstance(this).getLanguage();
        // The locale from the stored language is applied to the resources before setContentView,
        // so the layout and strings inflate in that language; applying it later would leave the
        // already inflated views in the old language.
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.milk_list_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle("Expenses");
        // The flag comes from a boolean resource, so its value follows the resource qualifiers of
        // the device.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        Display display = null;
        try {

            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        refresh_rel = findViewById(R.id.refresh_rel);
        refreshbtn = findViewById(R.id.refreshbtn);
        goBtn = findViewById(R.id.goBtn);
        view = findViewById(R.id.main_layout);
        refresh_rel.setVisibility(View.GONE);
        startDateTxt = (TextView) findViewById(R.id.start_date);
        endDateTxt = (TextView) findViewById(R.id.end_date);

        loading = findViewById(R.id.progress);
        spinnermainF = findViewById(R.id.spinnerf);
        int width = 0;
        int height = 0;
        // API 13 and later read the size through getSize; older releases use getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // Picks one of three size classes, which set the item spacing, header height and margin. A
        // 720x1280 phone fails the strict comparisons below and lands in the small branch: spacing
        // 5, header 1280 / 2 - 56 = 584, margin 40.
        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);

            recyclerView.addItemDecoration(decoration);


            mHeaderHeight = height / 2 - 100;
            marginsize = 70;

            Log.d("device is a ", "tablet");
        } else {

            // Both dimensions must be strictly larger; for example, 1080x1920 qualifies and gets
            // spacing 10 with a header of 850.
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
        fab = (FloatingActionButton) findViewById(R.id.fab_main);
        fab.setVisibility(View.VISIBLE);

        loading.setVisibility(View.GONE);

        // Opens AddExpenseActivity. onResume only sets active, so the list keeps its rows until Go
        // or refresh is pressed again.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addExpenseActivity = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
                startActivity(addExpenseActivity);
            }
        });

        layout_manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout_manager);
        userId = Preferences.getInstance(this).getUserId();
        farmId = Preferences.getInstance(this).getFarmId();
        if (userId.length() > 0) {

        } else {
            userId = "";
        }

        // With no stored farm id, only this dialog is shown, its button closes the screen, and
        // none of the load controls get wired.
        if (farmId.length() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
            builder.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
            builder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.show();
        } else {
            // Spinner index of the stored farm; it stays 0 when no id matches, so the first farm
            // is preselected.
            int defaukt = 0;
            // On a newly created instance the field is null, so the lists are always rebuilt from
            // Preferences here.
            if (nameslistF == null || nameslistF.isEmpty()) {
                ArrayList<CategoryClass> farmList = Preferences.getInstance(this).getUserFarms();

                nameslistF = new ArrayList<>();
                categoryIDSF = new ArrayList<>();
                if (farmList != null && !farmList.isEmpty()) {
                    for (int i = 0; i < farmList.size(); i++) {
                        nameslistF.add(farmList.get(i).item_name);
                        categoryIDSF.add(farmList.get(i).item_id);
                        // The id comparison ignores case, and a later match overwrites an earlier
                        // one. For example, with farms A with id "7" and B with id "9" and farmId
                        // "9", defaukt becomes 1.
                        if (farmId.equalsIgnoreCase(farmList.get(i).item_id)) {
                            defaukt = i;
                        }
                    }
                } else {

                    // No stored farm list: a dialog that cannot be cancelled explains that
                    // internet is needed, and its button finishes the activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                    // set icon
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

                    // set title
                    alertDialogBuilder.setTitle(getResources().getString(R.string.No_internet));

                    // set message
                    alertDialogBuilder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));

                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.show();


                }
            }


            // nameslistF is empty exactly when no stored farms were found, which sends control to
            // the register-farm dialog in the else branch.
            if (nameslistF != null && !nameslistF.isEmpty()) {
                ArrayAdapter<String> spinnermainFArrayAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_row_login, nameslistF);
                spinnermainF.setAdapter(spinnermainFArrayAdapter);
                spinnermainF.setSelection(defaukt);
                goBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String startDate = startDateTxt.getText().toString();
                        String endDate = endDateTxt.getText().toString();
                        // The refresh handlers below format the dates the same way and reuse
                        // whichever farmId was last set.
                        startDate = CommonUtilities.formartSelectedDate(startDate);
                        endDate = CommonUtilities.formartSelectedDate(endDate);
                        // Both formatted dates must be longer than five characters; a shorter
                        // value counts as not set, and a snackbar asks for both dates instead of
                        // loading.
                        if (startDate.length() > 5 && endDate.length() > 5) {
                            // The spinner position indexes the parallel id list. Storing the
                            // result in the field makes later refreshes load the same farm.
                            farmId = categoryIDSF.get(spinnermainF.getSelectedItemPosition());
                            performLoadItems(userId, farmId, startDate, endDate);
                        } else {

                            Snackbar snackbar = Snackbar.make(view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);
                            // The empty action only adds an OK button; tapping it dismisses the
                            // snackbar.
                            snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }

                    }

                });
                // On a fresh create advertsList is still null, so this runs only when the list
                // fields already hold loaded rows.
                if (advertsList != null && !advertsList.isEmpty() && !arrayList.isEmpty()) {
                    AddItemsToList();
                }
                // The whole refresh panel is clickable and behaves like refreshbtn; both become
                // visible after a failed load.
                refresh_rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String startDate = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
                        String endDate = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());
                        if (startDate.length() > 5 && endDate.length() > 5) {
                            performLoadItems(userId, farmId, startDate, endDate);
                        } else {

                            Snackbar snackbar = Snackbar.make(view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);
                            snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    }

                });
                // Retries with the date fields as they are now and the last farmId, not the
                // spinner's current choice.
                refreshbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startDate = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
                        String endDate = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());
                        if (startDate.length() > 5 && endDate.length() > 5) {
                            performLoadItems(userId, farmId, startDate, endDate);
                        } else {

                            Snackbar snackbar = Snackbar.make(view, getResources().getString(R.string.Set_both_dates), Snackbar.LENGTH_LONG);
                            snackbar.setAction(getResources().getString(R.string.OKAY), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }

                    }

                });
            } else {
                // No farms are available for the spinner. This dialog cannot be cancelled and
                // opens AddFarmActivity without finishing this screen.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

                // set title
                alertDialogBuilder.setTitle(getResources().getString(R.string.Register_Farm));

                alertDialogBuilder.setMessage(getResources().getString(R.string.Register_your_Farm_to_continue));

                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    @TargetApi(11)
                    public void onClick(DialogInterface dialog, int id) {


                        Intent j = new Intent(ExpenseListActivity.this, AddFarmActivity.class);

                        startActivity(j);

                    }
                });


                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.show();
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
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen, the same as the back button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a load that finishes in the background does not raise a dialog.
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {

            // Only the location request is handled. A cancelled request delivers an empty result
            // array and leaves the coordinates unchanged.
            case LOCATION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {

                    // permission was granted, read the current location
                    GPSTracker gps = new GPSTracker(this);

                    // Same fallback as in checkPermissions: the coordinates stored in Preferences
                    // are used when GPSTracker throws.
                    try {
                        longitude = gps.getLongitude();
                        latitude = gps.getLatitude();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Preferences prefs = new Preferences(this);
                        HashMap<String, String> cord = prefs.getCordinates();
                        longitude = Double.parseDouble(cord.get("lng"));
                        latitude = Double.parseDouble(cord.get("lat"));
                    }

                }

                break;


            default:
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here and again in onResume, so the flag is true whenever the screen is visible or in
        // front.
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
     * Each call builds a new anonymous LoadExpenseList that overrides only the UI callbacks; the
     * background work belongs to LoadExpenseList. execute passes the four strings in the order
     * user, farm, start date, end date. The reply "error" marks a failure, and any other reply is
     * parsed as JSON.
     */
    public void performLoadItems(String user_id, String farm_id, String start_date, String end_date) {

        mLoadExpenseList = new LoadExpenseList() {

            @Override
            protected void onPostExecute(String s) {
                loading.setVisibility(View.GONE);
                // The failure marker is matched ignoring case; anything else goes to the JSON
                // parser, and a parse failure lands in the JSONException handler.
                if (!s.equalsIgnoreCase("error")) {
                    try {

                        JSONObject obj = new JSONObject(s);
                        // Both lists are replaced before the status check, so a reply whose
                        // listing_status is not "ok" leaves an empty list and leads to the "No
                        // content" dialog.
                        advertsList = new ArrayList<SliderClass>();
                        arrayList = new ArrayList<SliderClass>();
                        if (obj.optString("listing_status").equalsIgnoreCase("ok")) {
                            // The same reply is parsed a second time; it holds the same data as
                            // obj.
                            JSONObject json = new JSONObject(s);
                            JSONArray dataArray = json.getJSONArray("listing");


                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) dataArray.get(i);

                                String id = jsonObj.optString("id");
                                // optString returns an empty string for missing keys unless a
                                // default is given; amount falls back to "0 UGX", time to "Date"
                                // and status to "approved".
                                String itemType = jsonObj.optString("expense");
                                String photo = jsonObj.optString("photo");
                                String url = jsonObj.optString("amount", "0 UGX");
                                String title = jsonObj.optString("description");

                                String time = jsonObj.optString("time", "Date");

                                String status = "";
                                status = jsonObj.optString("status", "approved");
                                // The status is appended to the description on its own line.
                                title+="\nStatus: "+status;
                                double g = 0;
                                double n = 0;
                                int v = 0;
                                time = CommonUtilities.formatTimeVal(ExpenseListActivity.this, time);
                                // The row text is the amount, a newline, then the description with
                                // its status line. For example, amount "5000 UGX" and description
                                // "Feed" give "5000 UGX\nFeed\nStatus: approved". The three
                                // numeric arguments are always zero here.
                                arrayList.add(new SliderClass(id, itemType, photo, url + "\n" + title, time, status, g, n, v));


                            }
                        }

                        // advertsList was just assigned, so in practice this tests whether the
                        // reply produced any rows.
                        if (arrayList == null || arrayList.isEmpty()||advertsList == null) {
                            recyclerView.setVisibility(View.GONE);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ExpenseListActivity.this);

                            alertDialogBuilder.setMessage(getResources().getString(R.string.No_content_available));

                            // The OK button does nothing beyond dismissing the dialog.
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                }
                            });


                            // active is true only from onStart or onResume until onPause/onStop, so
                            // no dialog is raised for a screen that is no longer in front.
                            if (ExpenseListActivity.active) {
                                alertDialogBuilder.show();
                            }
                        } else {

                            AddItemsToList();
                        }

                    } catch (JSONException e) {
                        // A malformed reply shows the refresh panel with the connection-failure
                        // text in place of the list.
                        Log.d("gettingjson", e.toString());
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } else {
                    // On failure, rows from an earlier successful load are shown again. arrayList
                    // is still null before the first success, which leads to the retry dialog and
                    // the refresh panel.
                    if (arrayList == null || arrayList.size() == 0 || advertsList == null
                    ) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ExpenseListActivity.this);


                        alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));

                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                                // Retries with the same four arguments this call received,
                                // capturing the failed request rather than the current screen
                                // fields.
                                performLoadItems(user_id, farm_id, start_date, end_date);
                            }
                        });


                        if (ExpenseListActivity.active) {
                            alertDialogBuilder.show();
                        }

                        // The refresh panel is shown even when the dialog is not, so the user can
                        // still retry after pausing or dismissing it.
                        String e = getResources().getString(R.string.Failed_check_your_internet_connection);


                        refreshbtn.setText(e);

                        refresh_rel.setVisibility(View.VISIBLE);

                        recyclerView.setVisibility(View.GONE);


                    } else {
                        // Keeps the earlier rows on screen instead of an empty list.
                        AddItemsToList();


                    }
                }
            }


            @Override
            protected void onPreExecute() {
                loading.setVisibility(View.VISIBLE);

                refresh_rel.setVisibility(View.GONE);

            }
        };
        mLoadExpenseList.execute(user_id, farm_id, start_date, end_date);
    }


    /**
     * Opens a date picker preset to today and writes the chosen date into startDateTxt as
     * year-month-day, with a one-based month and no zero padding; for example, monthOfYear 2 and
     * day 5 give "...-3-5". The Go and refresh handlers read this text back through
     * CommonUtilities.formartSelectedDate.
     */
    public void showDatePickerDialog1(View v) {


        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // These hold today's values with a zero-based month until onDateSet overwrites them with
        // the picked date.
        selectedDate = cal.get(Calendar.DATE);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedYear = cal.get(Calendar.YEAR);

        CalendarDatePickerDialogFragment dpcd = new CalendarDatePickerDialogFragment();
        dpcd.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {

            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Do something with the returned date
                Log.e("Date", "Year=" + year + " Month=" + (monthOfYear + 1) + " day="
                        + dayOfMonth);

                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);

                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + monthOfYear);

                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);

                //check selected date
                selectedDate = dayOfMonth;

                //check selected month
                //cal.get(Calendar.MONTH)+1 because counter always start from zero
                selectedMonth = monthOfYear + 1;

                // check selected year
                selectedYear = year;

                startDateTxt.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);

            }
        });
        // 1 is the value of Calendar.SUNDAY, so weeks in the picker start on Sunday.
        dpcd.setFirstDayOfWeek(1);


        dpcd.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dpcd.setDoneText(getResources().getString(R.string.action_done));
        dpcd.setCancelText(getResources().getString(R.string.action_cancel));
        dpcd.setThemeDark();
        // Both pickers use the same fragment tag, and each shows a new fragment.
        dpcd.show(getSupportFragmentManager(), "tag_date_picker_frag");


    }

    /**
     * Same as showDatePickerDialog1, but writes the picked date into endDateTxt, the end of the
     * range.
     */
    public void showDatePickerDialog2(View v) {


        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        selectedDate = cal.get(Calendar.DATE);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedYear = cal.get(Calendar.YEAR);

        CalendarDatePickerDialogFragment dpcd = new CalendarDatePickerDialogFragment();
        dpcd.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {

            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Do something with the returned date
                Log.e("Date", "Year=" + year + " Month=" + (monthOfYear + 1) + " day="
                        + dayOfMonth);

                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);

                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + monthOfYear);

                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);

                //check selected date
                selectedDate = dayOfMonth;

                //check selected month
                //cal.get(Calendar.MONTH)+1 because counter always start from zero
                selectedMonth = monthOfYear + 1;

                // check selected year
                selectedYear = year;

                endDateTxt.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);

            }
        });
        dpcd.setFirstDayOfWeek(1);


        dpcd.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dpcd.setDoneText(getResources().getString(R.string.action_done));
        dpcd.setCancelText(getResources().getString(R.string.action_cancel));
        dpcd.setThemeDark();
        dpcd.show(getSupportFragmentManager(), "tag_date_picker_frag");

    }


    /**
     * Turns RecyclerView touches into ClickListener callbacks through a GestureDetector. Every
     * intercepted event is fed to the detector, and onInterceptTouchEvent always returns false, so
     * the item views still receive their touches.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ExpenseListActivity.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ExpenseListActivity.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    // Returning true makes gestureDetector.onTouchEvent report true for the event
                    // that completes a single tap, which triggers onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The item under the press point is found by coordinates; its layout position
                    // is passed on, and presses outside any item are ignored.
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
            // The listener and child checks come first, so the detector sees the event only when
            // an item lies under the touch.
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
     * Callbacks that RecyclerTouchListener uses for taps and long presses, both receiving the
     * item's view and its layout position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Adds spacing around list items. It is an inner class, so it keeps a reference to the
     * activity.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);


            // The first item gets no side spacing and a 1-pixel bottom gap.
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = 1;
                outRect.left = 0;
                outRect.right = 0;

            } else {

                // Integer division: mSpace 10 gives a bottom of 3 and a side of 2, while mSpace 5
                // gives 1 and 1. Even positions are padded on the left and odd ones on the right;
                // NO_POSITION (-1) gives -1 % 2 == -1 and takes the odd branch.
                outRect.bottom = mSpace / 3;
                outRect.top = 0;
                if ((position % 2) == 0) {
                    outRect.left = mSpace / 4;
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = mSpace / 4;
                }
            }

        }


    }
}
