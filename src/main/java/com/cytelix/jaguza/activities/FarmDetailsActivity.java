/*
 * Shows one farm's details. On creation it applies the saved language, reads the stored user and
 * farm ids, and starts a LoadFarmDetails task. The task's response fills an ItemDetailsClass that
 * a DetailsDoctorAdapter renders in the recycler view, while the farm photo goes into a header
 * image. The same response can carry a list of farms, which is saved to Preferences and fills a
 * spinner; picking another farm there runs the load again with that farm's id. A failed or
 * unparsable response shows a retry dialog and a refresh layout. The static sInstance and active
 * fields expose the latest instance and whether it is started, and phone calls go through
 * checkCallPermissions with a retry after the permission result.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DetailsDoctorAdapter;
import com.cytelix.jaguza.adapters.DetailsImageSlideAdapter;
import com.cytelix.jaguza.asynchtasks.AddOfferTask;
import com.cytelix.jaguza.asynchtasks.LoadFarmDetails;
import com.cytelix.jaguza.asynchtasks.SendChatMsg;
import com.cytelix.jaguza.asynchtasks.SendFeedbackTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SimpleItemClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.CirclePageIndicator;
import com.cytelix.jaguza.util.Preferences;
import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views found in initializeViews and the state of the last load; fields such as
 * itemDetailsClass, nameslist and categoryIDS stay null until a load response fills them.
 */
public class FarmDetailsActivity extends AppCompatActivity {
    /**
     * Set to each instance in onCreate and cleared in onDestroy only while it still points to that
     * instance, so it names the latest created activity until that one is destroyed.
     */
    public static FarmDetailsActivity sInstance;
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 6000;
    /**
     * Static, so it is shared by every instance; the lifecycle methods write it, and the failure
     * branch of performListingDetails reads it before showing a dialog.
     */
    public static boolean active;

    /**
     * Request code sent with the CALL_PHONE and READ_PHONE_STATE request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int CALL_REQUEST = 106;
    FloatingActionButton fab;
    CoordinatorLayout coordinator_main;
    Intent sharingIntent;
    /**
     * Null until a load succeeds; the share action checks it, and the header image click reads its
     * title at click time.
     */
    ItemDetailsClass itemDetailsClass;
    RelativeLayout main_layout, refresh_rel;
    RecyclerView.LayoutManager layout_manager;
    RecyclerView recyclerView;
    DetailsDoctorAdapter adapter;
    Toolbar toolbar;
    DetailsImageSlideAdapter slideradapter;
    ArrayList<SliderClass> arrayList;
    private Handler sliderhandler;
    LinearLayout bottom_lin, input_container3;

    SliderClass mDataObject;
    ArrayList<SimpleItemClass> reviewsList;
    SimpleItemClass reviewsSummary;
    ArrayList<ArrayList<SimpleItemClass>> amenityLists;
    ArrayList<String> photoslist, nameslist, categoryIDS;
    ArrayList<String> pagerTitles;
    ResizableImageView mainImage;
    CirclePageIndicator mIndicator;
    ArrayList<String> SliderImagesList;
    ArrayList<String> toKnowList;
    SliderClass mapObj;
    CollapsingToolbarLayout collapsing_container;
    ProgressBar loading, mprogress2;
    private Runnable animateViewPager;
    private BottomSheetLayout mBottomSheetLayout;
    boolean stopSliding = false;

    public Preferences mPreferences;
    /**
     * Farm id read from Preferences in onCreate; it is the farm loaded first.
     */
    private String farm_id;

    private String user_id;
    public String id, title, image, details;
    private String receiver;
    private String acctype;
    private String itemType;
    /**
     * Number for the pending call; checkCallPermissions stores it so onRequestPermissionsResult
     * can redial, and each successful load resets it to an empty string.
     */
    private
    String telephone;
    private String rec_type;
    double longitude, latitude, itemlatitude, itemlongitude;
    /**
     * Animal count summary built by a successful load and added to the shared text.
     */
    String review = "";
    SendChatMsg mSendChatMsg;
    AddOfferTask mAddOfferTask;
    SendFeedbackTask mSendFeedbackTask;
    AppBarLayout myAppBarLayout;
    LoadFarmDetails mLoadFarmDetails;

    ProgressDialog pleaseWaitDialog, progressDialog1;
    private Button makeOfferBtn, commentBtn;
    Button refreshbtn;
    Spinner spinnermain;
    /**
     * True until the spinner's first onItemSelected callback, which comes from the spinner
     * applying its initial selection rather than from the user; that callback is skipped so setup
     * does not reload the farm, and once it has run, later loads do not rebuild the spinner.
     */
    boolean isFirstTime = true;

    /**
     * Copies the tracker's coordinates into latitude and longitude; if reading them throws, both
     * fall back to 0.
     */
    private void getGpsCoordinates() {
        GPSTracker tracker = new GPSTracker(this);
        boolean IsPlayServiceAvailable = tracker.canGetLocation();
        try {
            if (IsPlayServiceAvailable) {
                longitude = tracker.getLongitude();
                latitude = tracker.getLatitude();
            } else {
                longitude = tracker.getLongitude();
                latitude = tracker.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
            longitude = 0;
            latitude = 0;
        }
    }

    /**
     * Returns the preferences of the most recently created instance. sInstance is set in onCreate
     * and cleared in onDestroy, so calling this without a live instance throws NullPointerException.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }


    /**
     * Looks up the views this activity uses; it must run after setContentView and before
     * setUpToolBar and showAndHideViews, which read the fields it sets.
     */
    private void initializeViews() {
        toolbar = findViewById(R.id.technique_four_toolbar);

        fab = findViewById(R.id.fab);

        coordinator_main = findViewById(R.id.coordinator_main);
        main_layout = findViewById(R.id.main_layout);
        recyclerView = findViewById(R.id.days_list_4);


        mainImage = findViewById(R.id.view_pager_bg);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        loading = findViewById(R.id.slider_progress);
        myAppBarLayout = (AppBarLayout) findViewById(R.id.my_appbar_container);
        bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
        input_container3 = (LinearLayout) findViewById(R.id.input_container3);
        collapsing_container = (CollapsingToolbarLayout) findViewById(R.id.collapsing_container);
        mprogress2 = (ProgressBar) findViewById(R.id.progress);

        refresh_rel = (RelativeLayout) findViewById(R.id.refresh_rel);
        refreshbtn = (Button) findViewById(R.id.refreshbtn);

        commentBtn = findViewById(R.id.chatnow);
        makeOfferBtn = findViewById(R.id.booknow);
        spinnermain = findViewById(R.id.spinner_detail_header);
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottom_sheet);


    }

    /**
     * Installs the toolbar found by initializeViews as the action bar, so that lookup must come
     * first; the up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected.
     */
    private void setUpToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Sets the starting visibility: the refresh layout stays hidden until a load fails, the input
     * container is shown, and the offer, chat and floating buttons are hidden.
     */
    private void showAndHideViews() {
        refresh_rel.setVisibility(View.GONE);

        input_container3.setVisibility(View.VISIBLE);

        makeOfferBtn.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);

    }

    /**
     * Shows the first entry of the shared ServicesListClass.detailSliders list as the header
     * image, so that list must hold at least one URL before this runs; performListingDetails
     * refills it with the farm photo just before calling this.
     */
    public void addSlidersToViewPager() {
        mainImage.setVisibility(View.VISIBLE);
        final String url = ServicesListClass.detailSliders.get(0);
        // From API level 10 upward Glide loads the image, sized to the width and height integer
        // resources; an exception while starting the load is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Glide.with(this)
                        .load(url)
                        .override(getResources().getInteger(R.integer.img_width), getResources().getInteger(R.integer.img_height))
                        .into(mainImage);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            // Older devices load through Picasso instead, and a failed load shows the empty
            // placeholder drawable.
            Uri uri = Uri.parse(url);
            Picasso picasso = Picasso.get();
            RequestCreator builder = picasso.load(uri);
            builder.resize(R.integer.img_width, R.integer.img_height);
            builder.into(mainImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    mainImage.setImageResource(R.drawable.ic_empty);
                }

            });
        }

        // A click opens FullScreenViewActivity with the image URL, the type "single" and the farm
        // title.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmDetailsActivity.this, FullScreenViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", url);
                bundle.putString("type", "single");
                bundle.putString("name", itemDetailsClass.geTtitle());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Calls the given telephone number, asking for the call permissions first if they are not granted.
     *
     * @param number_ the number to call; it is stored so the call can be retried after permission
     */
    public void checkCallPermissions(String number_) {
        // Stored before the checks so that, when a permission is missing,
        // onRequestPermissionsResult can call this again with the same number.
        telephone = number_;
        int permissionCheck = ContextCompat.checkSelfPermission(FarmDetailsActivity.this, Manifest.permission.CALL_PHONE);
        int permissionCheckPhoneState = ContextCompat.checkSelfPermission(FarmDetailsActivity.this, Manifest
                .permission.READ_PHONE_STATE);
        // Both permissions must be granted; if either is missing, both are requested together and
        // no call is placed now.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheckPhoneState == PackageManager
                .PERMISSION_GRANTED) {
            // try the first SIM slot, then the second
            try {
                String uri = "tel:" + telephone;

                // FLAG_ACTIVITY_NEW_TASK starts the call activity in its own task; this attempt
                // carries slot 0 in the extra.
                Intent intent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(uri));
                intent.putExtra("com.android.phone.extra.slot", 0);
                startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();

                // Reached only when starting the first intent throws; if this one throws too, the
                // failure is only logged and no call is placed.
                try {
                    String uri = "tel:" + telephone;

                    Intent intent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(uri));
                    intent.putExtra("com.android.phone.extra.slot", 1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest
                    .permission.READ_PHONE_STATE}, CALL_REQUEST);
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so back always closes this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Farm details screen");


        // INITIALIZING LANGUAGE
        String lang = Preferences.getInstance(this).getLanguage();
        // Building the locale and updating the resource configuration before setContentView makes
        // the inflated layout and later getString calls use the saved language; a stored code such
        // as "fr" becomes new Locale("fr").
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.market_details_activity);

        // Makes this instance reachable through the static getPreferences; mPreferences is
        // assigned on the next line.
        sInstance = this;
        mPreferences = new Preferences(this);
        initializeViews();
        setUpToolBar();

        // GETTING FROM SHARED PREFS
        user_id = Preferences.getInstance(this).getUserId();
        farm_id = Preferences.getInstance(this).getFarmId();
        acctype = Preferences.getInstance(this).getAccType();

        rec_type = "user";
        getGpsCoordinates();

        user_id = Preferences.getInstance(this).getUserId();
        showAndHideViews();


        // The recycler needs a layout manager before an adapter's rows can be laid out.
        layout_manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout_manager);

        // With no details held yet, the farm is loaded; an empty stored user id is sent as
        // "unknown", so "" becomes "unknown" while "42" is sent as is.
        if (itemDetailsClass == null) {
            performListingDetails((mPreferences.getUserId().length() > 0) ? mPreferences.getUserId() : "unknown",
                    farm_id);

        } else {
            //bind Views
            adapter = new DetailsDoctorAdapter(FarmDetailsActivity.this, itemDetailsClass , 2);
            recyclerView.setAdapter(adapter);
        }

        // Returning false leaves every touch unconsumed, so the recycler still scrolls normally.
        recyclerView.setOnTouchListener(new RecyclerView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return false;
            }
        });


        // Builds the farm spinner only when a farm list is already held, selecting the stored
        // farm; performListingDetails does the same once its response arrives.
        if (nameslist != null) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row_login,
                    nameslist);
            String categoryID = Preferences.getInstance(this).getFarmId(); //previous farm id
            int saveid = 0;


            if (categoryIDS != null && !categoryIDS.isEmpty()) {

                // Finds the stored farm's position; the last match wins and no match leaves 0, so
                // ids ["4","9","12"] with stored "9" select index 1.
                for (int i = 0; i < categoryIDS.size(); i++) {
                    if (categoryID.equalsIgnoreCase(categoryIDS.get(i))) {
                        saveid = i;

                    }
                }

            }

            spinnermain.setAdapter(spinnerArrayAdapter);
            spinnermain.setSelection(saveid);
            //if user starts the spinner
            spinnermain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback only clears isFirstTime; later picks reload with the id
                    // at the same position in categoryIDS.
                    if (!isFirstTime) {
                        performListingDetails(user_id, categoryIDS.get(position));
                    }
                    isFirstTime = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        // The favourite item is hidden on this screen; returning true still shows the rest of the
        // details menu.
        MenuItem item = menu.findItem(R.id.action_add_fav);//find your item in menu
        item.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it, so destroying an
        // older activity cannot null out the live one.
        if (sInstance == this) {
            sInstance = null;
        }

        // Only a hint; the runtime may ignore it.
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow finishes the activity, the same as back.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.action_share) {

            // Sharing does nothing until a load has filled the details.
            if (itemDetailsClass == null) {
                return true;
            }
            // For a farm titled "Hill Farm" the text is "FARM NAME: Hill Farm", a blank line, then
            // "REVIEW: " followed by the animal counts built by the last load.
            String sharetext = "FARM NAME: " + itemDetailsClass.geTtitle() + "\n\nREVIEW: " + review;

            sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Subject Here");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    CommonUtilities.addJaguzaFooter(sharetext));
            // The chooser lets the user pick the target app each time.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

            // Logs a SHARE event through the FirebaseAnalytics held by HomeActivity.sInstance, so
            // that instance must exist; item id and name come from the public id and title fields.
            Bundle mBundle = new Bundle();
            mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share info");

            HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, mBundle);


            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause as well as on stop, so a load that fails while the screen is only
        // partly hidden skips the dialog.
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_REQUEST:
                // Redials only when both results are granted, read in the request's order of
                // CALL_PHONE then READ_PHONE_STATE; a denial places no call and shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The number was saved by checkCallPermissions before it asked.
                    if (telephone != null) {
                        checkCallPermissions(telephone);

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // active is true from onStart or onResume until onPause or onStop and gates the failure
        // dialog.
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
     * Starts {@link com.cytelix.jaguza.asynchtasks.LoadFarmDetails} asynch task to load the details of a farm
     * and the list of the user's farms.
     *
     * @param userId  id of the user performing this action.
     * @param itemCode  id of the farm to load
     */
    public void performListingDetails(final String userId, final String itemCode
                                      ) {


        // Overrides the task's start and finish hooks to drive the progress bar, refresh layout
        // and result views; userId and itemCode are captured so the retry button and the spinner
        // listener can reuse them.
        mLoadFarmDetails = new LoadFarmDetails() {

            @Override
            protected void onPreExecute() {

                // Shows the progress bar and hides the refresh layout and floating button while
                // the request runs, which also clears an earlier failure state.
                loading.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);

                fab.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String resp) {


                loading.setVisibility(View.GONE);

                // A response of "error" in any letter case counts as a failed load; anything else
                // must parse as a JSON object, or the catch below turns it into a failure.
                if (!resp.equalsIgnoreCase("error")) {

                    try {
                        JSONObject jsonobj = new JSONObject(resp);

                        // optString gives an empty string when farm_status is absent, so a missing
                        // status skips the farm section without throwing.
                        String farm_status = jsonobj.optString("farm_status");

                        if (farm_status.equalsIgnoreCase("ok")) {
                            final JSONArray jsonArray = jsonobj.getJSONArray("farm");

                            // Only the first farm in the array is used. An empty array throws
                            // JSONException, which is handled below like a failed load.
                            JSONObject mainJsonObj = jsonArray.getJSONObject(0);


                            //initialise object and fill details
                            itemDetailsClass = new ItemDetailsClass();
                            //  Images for Slider
                            SliderImagesList = new ArrayList<>();
                            // Only the farm's single photo goes into the slider list; a missing
                            // photo key gives an empty string.
                            SliderImagesList.add(mainJsonObj.optString("photo", ""));


                            // The shared static list is cleared before refilling, so index 0,
                            // which addSlidersToViewPager reads, is this farm's photo and not a
                            // previous farm's.
                            ServicesListClass.detailSliders.clear();
                            ServicesListClass.detailSliders.addAll(SliderImagesList);
                            addSlidersToViewPager();


                            itemDetailsClass.seTtitle(mainJsonObj.optString("farm_name", ""));
                            // The description joins two lines, so actual_location "Plot 5" and
                            // district_name "North" give "Plot 5\nNorth".
                            itemDetailsClass.seTdescription(mainJsonObj.optString("actual_location", "") + "\n"+mainJsonObj.optString("district_name", ""));


                            // The subtitle repeats the farm name in upper case; "Greenfield" is
                            // used only when farm_name is absent.
                            itemDetailsClass.seTsubdescription(mainJsonObj.optString("farm_name", "Greenfield").toUpperCase());

                            //leave this blank, no need here
                            itemDetailsClass.seTforecastType("");
                            itemDetailsClass.seTforecastTemperature("");
                            //leave this blank, to hide why we like
                            itemDetailsClass.seTwhyWeLike("");
                            //leave this blank,not needed here
                            itemDetailsClass.seTbannerText("");
                            itemDetailsClass.seTbannerImage("");


                            // Maps object initialised here
                            mapObj = new SliderClass(mainJsonObj.optString("id", ""),
                                    mainJsonObj.optString("farm_name", ""),
                                    mainJsonObj.optString("photo",""),
                                    mainJsonObj.optString("actual_location", ""),
                                    mainJsonObj.optString("district_name", ""),
                                    mainJsonObj.optString("farm_name", ""),
                                    mainJsonObj.optDouble("longitude", 0),
                                    mainJsonObj.optDouble("latitude", 0), 0);


                            // Contact fields are reset for each loaded farm; the map object above
                            // takes the farm's id, name, photo, location lines and coordinates,
                            // with 0 for a missing longitude or latitude.
                            receiver = "";
                            telephone = "";

                            // These counts are read from the top-level response, not from the farm
                            // object; each absent key becomes an empty string.
                            String sickanimals = jsonobj.optString("sickanimals");
                            String preganimals = jsonobj.optString("preganimals");
                            String animals = jsonobj.optString("animals");
                            String males = jsonobj.optString("males");
                            String females = jsonobj.optString("females");
                            String mangas = jsonobj.optString("milkanimals");


                            // animals "10" gives "10 Animals", used as the summary's title; an
                            // absent count gives " Animals".
                            String sumanimals = animals + " Animals";

                            // With milkanimals "3", preganimals "1", animals "10", males "4" and
                            // females "6", this builds five lines such as "*  3 " plus the milking
                            // animals string, each ending in a newline.
                            review = "*  "+mangas + " " + getResources().getString(R.string.milking_animals)+"\n*  "
                                    +preganimals + " " + getResources().getString(R.string.pregnant_animals)+"\n*  "
                                    +animals + " " + getResources().getString(R.string.all_animals)+"\n*  "
                                    +males + " " + getResources().getString(R.string.male_animals)+"\n*  "
                                    +females + " " + getResources().getString(R.string.female_animals)+"\n";

                            // The summary carries the count text and the total; the reviews list
                            // is left empty.
                            reviewsSummary = new SimpleItemClass("1", review, sumanimals, "photo1", "type", 0);
                            reviewsList = new ArrayList<>();


                            // The remaining parts are attached before the adapter is built, since
                            // the adapter receives this object in its constructor.
                            itemDetailsClass.seTid(id);
                            itemDetailsClass.seTslideImages(SliderImagesList);
                            itemDetailsClass.setMapDetails(mapObj);
                            itemDetailsClass.setPagerTitles(pagerTitles);
                            itemDetailsClass.seTamenityLists(amenityLists);
                            itemDetailsClass.seTreviewsSummary(reviewsSummary);
                            itemDetailsClass.seTreviewsList(reviewsList);
                            itemDetailsClass.setPhotoslist(photoslist);
                            itemDetailsClass.seTtoKnowList(toKnowList);


                            //bind Views; the new header inflates the map fragment again, so the last one goes first
                            androidx.fragment.app.Fragment oldMap = getSupportFragmentManager().findFragmentById(R.id.map_list);
                            // commitNowAllowingStateLoss removes the fragment synchronously, so it
                            // is gone before the new adapter inflates the header, and it does not
                            // throw if the activity state was already saved.
                            if (oldMap != null) getSupportFragmentManager().beginTransaction().remove(oldMap).commitNowAllowingStateLoss();
                            // A new adapter replaces the old one, so every row is rebuilt from the
                            // new details.
                            adapter = new DetailsDoctorAdapter(FarmDetailsActivity.this, itemDetailsClass , 2);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);

                            loading.setVisibility(View.GONE);


                            mprogress2.setVisibility(View.GONE);
                        }

                        // The farm list is handled apart from the farm section, and its status
                        // must be exactly "ok", because contentEquals is case-sensitive, unlike
                        // the equalsIgnoreCase check above.
                        String farm_status2 = jsonobj.optString("farm_list_status");

                        if (farm_status2.contentEquals("ok")) {
                            final JSONArray jsonArray = jsonobj.optJSONArray("farms");
                            final ArrayList<CategoryClass> myselectedCates = new ArrayList<>();
                            // Both lists are rebuilt on each load and stay aligned: position i in
                            // nameslist labels the id at position i in categoryIDS, which the
                            // spinner listener relies on.
                            nameslist = new ArrayList<>();
                            categoryIDS = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObj = jsonArray.optJSONObject(j);

                                // Each label is the farm name, " @" and the location, such as
                                // "Hill Farm @North".
                                myselectedCates.add(new CategoryClass(
                                        jsonObj.optString("id"),
                                        jsonObj.optString("farm_name") + " @" + jsonObj.optString("location"),
                                        "",
                                        0));

                                nameslist.add(jsonObj.optString("farm_name") + " @" + jsonObj.optString("location"));
                                categoryIDS.add(jsonObj.optString("id"));

                            }

                            if (!categoryIDS.isEmpty()) {

                                // The parsed farms are saved to Preferences only when at least one
                                // came back; an empty list hides the spinner instead.
                                Preferences.getInstance(FarmDetailsActivity.this).storeUserFarms(myselectedCates);


                                spinnermain.setVisibility(View.VISIBLE);


                                String categoryID = Preferences.getInstance(FarmDetailsActivity.this).getFarmId(); //previous farm id
                                int saveid = 0;


                                if (categoryIDS != null && !categoryIDS.isEmpty()) {

                                    for (int i = 0; i < categoryIDS.size(); i++) {
                                        if (categoryID.equalsIgnoreCase(categoryIDS.get(i))) {
                                            saveid = i;
                                        }
                                    }

                                }

                                // The adapter and listener are installed only while the spinner's
                                // first callback has not yet run; once it has, later loads keep
                                // the existing spinner.
                                if (isFirstTime) {
                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(FarmDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, nameslist);
                                    spinnermain.setAdapter(spinnerArrayAdapter);
                                    spinnermain.setSelection(saveid);
                                    //if user starts the spinner
                                    spinnermain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // As in onCreate, the first callback only clears
                                            // isFirstTime; later picks reload using the userId
                                            // captured by this call.
                                            if (!isFirstTime) {

                                                performListingDetails(userId, categoryIDS.get(position));

                                            }
                                            isFirstTime = false;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }

                            } else {
                                spinnermain.setVisibility(View.GONE);
                            }

                        }


                    } catch (final JSONException ex) {

                        Log.d("gettingjson", ex.toString());
                        // handled as a failed load
                        onPostExecute("error");
                    }
                } else {

                    // Builds the failure dialog; its positive button runs the whole load again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FarmDetailsActivity.this);

                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));

                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performListingDetails(userId, itemCode);

                        }
                    });

                    // The dialog is shown only while the activity is between onStart or onResume
                    // and onPause/onStop, since showing a dialog for a stopped or finished activity
                    // can fail. The refresh layout below is shown either way. Retry repeats the
                    // same userId and itemCode.
                    if (active) {
                        builder .show();
                    }

                    // The refresh button shows the failure message and the recycler is hidden, so
                    // details from an earlier load no longer show.
                    refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                    refresh_rel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            }
        };
        // Runs the task with the user id first and the farm id second; its result arrives in
        // onPostExecute above.
        mLoadFarmDetails.execute(userId, itemCode);
    }
}
