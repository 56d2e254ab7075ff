/*
 * Shows a market screen with two tabs: products posted by users, and markets with their product
 * prices, which can be narrowed by country and by search text. Coordinates come from GPSTracker or
 * from stored preferences; performLoad sends user, coordinates, page and farm id to
 * LoadMarketPosts. Its onPostExecute parses the JSON reply into list fields that the tab buttons,
 * search box, spinner and filters all read. AddItemsToList builds a new adapter for whichever tab
 * isMarket selects. Scrolling near the end requests the next page while canShowMore holds, and
 * failed or empty replies show a refresh panel.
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.MarketAdapter;
import com.cytelix.jaguza.adapters.MarketParentAdapter;
import com.cytelix.jaguza.asynchtasks.LoadMarketPosts;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ExpandMktParentClass;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketListActivity extends AppCompatActivity {

    /**
     * Header height in pixels, computed in onCreate from the screen height and the device class.
     * Being static, it holds the value from the most recently created instance.
     */
    public static int mHeaderHeight;
    /**
     * Set in onStart and onResume, cleared in onPause/onStop. Load callbacks check it before showing a
     * dialog, so no dialog is shown while the screen is not in front.
     */
    public static boolean active=false;
    /**
     * Taken from the "type" intent extra, or "nearme" when the extra or the key is missing.
     */
    String request;
    ArrayList<CategoryClass> marketCountryList;
    ArrayList<SliderClass> advertsList;
    /**
     * arrayList is what the product adapter shows. productsList is built fresh for each reply and
     * copied into arrayList. marketList receives a header row plus one row per market.
     */
    ArrayList<MarketPostClass> arrayList, productsList, marketList;
    /**
     * Refreshed on every scroll event and compared to decide when the next page is due.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    Toolbar toolbar;
    LinearLayoutManager layout_manager;
    RecyclerView recyclerView;
    String details, image, title, id, userId, farm_id;
    ProgressBar loading;
    /**
     * countrySelectedPosition is the spinner index that is reapplied after a reload.
     * currentPosition is the first visible product row when a next page was requested, and
     * AddItemsToList scrolls back to it.
     */
    int countrySelectedPosition = 0, currentPosition = 0;
    Spinner spinnermainF;
    Button productsTab, marketTab, refreshbtn, marketpricesBtn;
    /**
     * Parallel lists: the same index gives a country name and its id. Index 0 is the "Select"
     * entry with id "0".
     */
    ArrayList<String> categoryIDSF, nameslistF;
    LinearLayout lin_tabs, countryLin, top_search_rel;
    ArrayList<ArrayList<SliderClass>> serv_arrayList;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    /**
     * loadingval is true while a page load is pending for the scroll logic. It starts true, so the
     * first time the list grows counts as a finished load.
     */
    private boolean loadingval = true, tabletSize;
    /**
     * Item count seen when the last page load was judged finished. refreshList resets it together
     * with currentPage.
     */
    private int previousTotal = 0;
    /**
     * The next page is requested once the list is scrolled to within this many rows of its end.
     */
    private int visibleThreshold = 2;
    /**
     * Last page number requested. The scroll listener increments it and refreshList resets it to
     * 1.
     */
    private int currentPage = 1, marginsize;
    MarketAdapter adapter;
    MarketParentAdapter adapter2;
    RelativeLayout refresh_rel;

    EditText searchtext;
    PopupWindow popupWindowCats;
    FloatingActionButton fab;
    /**
     * Selects the tab. True shows markets through MarketParentAdapter, false shows products
     * through MarketAdapter.
     */
    boolean isMarket = false;
    /**
     * A value of 0.0 means no location yet. The refresh handlers and onResume check both values
     * before loading.
     */
    double longitude, latitude;
    LoadMarketPosts mLoadMarketPosts;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST = 105;
    /**
     * parentList is what the market adapter shows and is rebuilt by both filters. parentListFilter
     * keeps every market of the last reply, so filters can always start again from the full set.
     */
    List<ExpandMktParentClass> parentList, parentListFilter;
    /**
     * True when the last reply filled every page requested so far (at least 15 rows per page).
     * Only then does scrolling request another page.
     */
    public static boolean canShowMore;

    /**
     * Sets language, layout and toolbar, sizes the list from the screen, wires all listeners and
     * reads the location. The first load is not started here: onResume starts it, or rebuilds the
     * list when data is already held.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Market Products List Screen");

        // applying the saved language
        String language = Preferences.getInstance(this).getLanguage();
        // The saved locale is applied before setContentView, so the layout and every string
        // resolved afterwards use the chosen language.
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.market_activity);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // enabling the action bar items
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);


        // getting the userid
        userId = (HomeActivity.getPreferences().getUserId().length() > 0) ?
                HomeActivity.getPreferences().getUserId() : "unknown";

        ////////getting the user farm id
        farm_id = (HomeActivity.getPreferences().getFarmId().length() > 0) ?
                HomeActivity.getPreferences().getFarmId() : "0";

        // getting the intent extras
        Bundle extras = getIntent().getExtras();
        // Only the request field comes from the extras. The user id and farm id above fall back to
        // "unknown" and "0" when the stored values are empty.
        request = (extras != null && extras.getString("type") != null) ? extras.getString("type") : "nearme";

        //setting the title of action bar
        getSupportActionBar().setTitle(getResources().getString(R.string.market));

        // checking whether the device is a tablet
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        //getting screen size
        WindowManager wm = null;
        // display stays null if the window service lookup throws, and the size branch below reads
        // it unconditionally.
        Display display = null;
        try {
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getting the recyclerview
        recyclerView = findViewById(R.id.recycler_list);

        //refresh
        refresh_rel = findViewById(R.id.refresh_rel);
        refreshbtn = findViewById(R.id.refreshbtn);
        marketpricesBtn = findViewById(R.id.marketpricesBtn);
        refresh_rel.setVisibility(View.GONE);

        searchtext = findViewById(R.id.input_search);
        fab = findViewById(R.id.fab);
        spinnermainF = findViewById(R.id.spinnerMain);
        countryLin = findViewById(R.id.input_container3);
        top_search_rel = findViewById(R.id.top_search_rel);

        lin_tabs = findViewById(R.id.lin_tabs);
        productsTab = findViewById(R.id.productsTab);
        marketTab = findViewById(R.id.marketTab);

        int width, height;
        loading = findViewById(R.id.progress);

        // API 13 and later fill a Point with getSize. Older versions use the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();  // deprecated
        }

        // The device class picks row spacing, header height and margin. For example, a tablet 1920
        // pixels high gets a header of 1920/2 - 100 = 860.
        if (tabletSize) {
            RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(10);
            recyclerView.addItemDecoration(itemDecoration);
            mHeaderHeight = height / 2 - 100;
            marginsize = 70;
            Log.d("device is a ", "tablet");
        } else {


            // Both limits are strict. A 1080x1920 phone passes: spacing 10, header 1920/2 - 110 =
            // 850, margin 70. A 720x1280 phone fails and gets spacing 5, header 640 - 56 = 584,
            // margin 40.
            if ((width > 720) && (height > 1280)) {
                RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(10);
                recyclerView.addItemDecoration(itemDecoration);
                Log.d("device is a ", "size of galaxy s5");
                mHeaderHeight = height / 2 - 110;
                marginsize = 70;

            } else {
                Log.d("device is a ", "size of 480");
                RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(5);
                recyclerView.addItemDecoration(itemDecoration);
                mHeaderHeight = height / 2 - 56;
                marginsize = 40;
            }

        }

        // The progress bar and the country spinner stay hidden until a load starts or the market
        // tab is chosen.
        loading.setVisibility(View.GONE);
        countryLin.setVisibility(View.GONE);

        // Opens the market prices web page in WebActivity by passing its address as the "url"
        // extra.
        marketpricesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent j = new Intent(MarketListActivity.this, WebActivity.class);
                j.putExtra("url", "https://app.example/mobileapp/api/marketprices/");
                startActivity(j);
            }
        });

        // The floating button opens AddMarketActivity to add a market post.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MarketListActivity.this, AddMarketActivity.class);
                startActivity(intent);
            }
        });
        Log.d("details_actionbarHeight", "_" + HomeActivity.mActionBarsize);

        // The same layout manager is attached to the list below and queried again by the scroll
        // listener.
        layout_manager = new LinearLayoutManager(MarketListActivity.this);

        searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The query is lowercased in the default locale. In market mode, filtering
                    // runs only once a reply has filled parentListFilter. In product mode, the
                    // adapter filters its own rows, and exceptions from either path are caught and
                    // logged.
                    final String text = searchtext.getText().toString().toLowerCase(Locale.getDefault());
                    if (isMarket) {
                        if (parentListFilter != null && !parentListFilter.isEmpty()) {
                            filterMkt(text);
                        }

                    } else {
                        if (adapter != null)
                            adapter.filter(text);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setLayoutManager(layout_manager);

        // Either reads the coordinates now, when both location permissions are held, or asks for
        // them. In the second case the coordinates stay 0.0 until the permission result arrives.
        checkPermissions();

        // The refresh panel and the refresh button behave the same way: read the location again,
        // then load page 1, or prompt for location services if either coordinate is still 0.0.
        refresh_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();

                if (longitude != 0.0 && latitude != 0.0) {

                    final String userId = (HomeActivity.getPreferences().getUserId().length() > 0) ?
                            HomeActivity.getPreferences().getUserId() : "unknown";
                    performLoad(userId, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);

                } else {
                    displayPromptForEnablingGPS();
                }

            }
        });

        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();

                if (longitude != 0.0 && latitude != 0.0) {

                    final String userId = (HomeActivity.getPreferences().getUserId().length() > 0) ?
                            HomeActivity.getPreferences().getUserId() : "unknown";
                    performLoad(userId, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);

                } else {
                    displayPromptForEnablingGPS();
                }

            }
        });

        // Switches to products: hides the country spinner, swaps the tab colours and rebuilds the
        // list, but only if a successful reply has set both product lists.
        productsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryLin.setVisibility(View.GONE);
                isMarket = false;
                productsTab.setTextColor(getResources().getColor(R.color.orange_buy));
                marketTab.setTextColor(getResources().getColor(R.color.colorPrimaryDark2));

                if (arrayList != null && advertsList != null) {

                    AddItemsToList();
                }
            }
        });

        // Switches to markets: shows the country spinner and rebuilds the list from parentList
        // when one exists.
        marketTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryLin.setVisibility(View.VISIBLE);
                isMarket = true;
                productsTab.setTextColor(getResources().getColor(R.color.colorPrimaryDark2));
                marketTab.setTextColor(getResources().getColor(R.color.orange_buy));

                if (parentList != null) {
                    AddItemsToList();
                }
            }
        });

        // loading the next page when the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new helper is created on each scroll event to read the adapter's item count
                // and the first visible position.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();

                // While a load is pending, any growth in the item count marks it finished and
                // records the new total as the baseline for the next check.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }

                Log.d("SCROLLING", (totalItemCount - visibleItemCount) + "__" + (firstVisibleItem + visibleThreshold));

                // Fires when the rows below the viewport are no more than the threshold. Example:
                // 30 items, 5 visible, first visible 23 gives 25 <= 25, so page 2 is requested.
                if (!loadingval && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Only product mode remembers the position, because AddItemsToList scrolls the
                    // market list back to 0 anyway.
                    if (!isMarket)
                        currentPosition = firstVisibleItem;

                    // Setting loadingval blocks further requests until the item count grows past
                    // previousTotal again.
                    if (canShowMore) {

                        loadingval = true;
                        currentPage = currentPage + 1;
                        performLoad(userId, Double.toString(longitude), Double.toString(latitude),
                                "" + currentPage, "no", farm_id);
                        Log.d("SCROLLING", "End has been reached");
                    }
                }


            }


        });

        // The initial spinner listener. A successful reply replaces it with one that filters
        // without checking for an empty list.
        spinnermainF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countrySelectedPosition = position;
                if (categoryIDSF != null && !categoryIDSF.isEmpty()) {
                    filterByCountry(categoryIDSF.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside touch. OK opens the system
     * location settings; Cancel loads page 1 with fixed coordinates instead.
     */
    public void displayPromptForEnablingGPS() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The standard Android intent action for the location source settings screen.
            final String action = "android.settings.LOCATION_SOURCE_SETTINGS";
            final String message = "Enable your GPS or any other location service to find current location.  Click OK to go to location services settings to let you do so.";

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

                                    final String userId = (HomeActivity.getPreferences().getUserId().length() > 0) ?
                                            HomeActivity.getPreferences().getUserId() : "unknown";
                                    // The fixed coordinate strings go in as the longitude and
                                    // latitude arguments, in that order, so the user still gets a
                                    // list without a location.
                                    performLoad(userId, Double.toString(32.561245), Double.toString(0.324546), "1", "no", farm_id);

                                }
                            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both fine and coarse permission to read coordinates. Otherwise it asks for both and
     * returns at once, leaving the fields unchanged.
     */
    public void checkPermissions() {

        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            GPSTracker gps = new GPSTracker(this);

            boolean gpsStatus = gps.canGetLocation();
            try {
                // Both branches read the tracker the same way. Any exception from the getters
                // resets both coordinates to 0.0, which triggers the stored fallback below.
                if (gpsStatus) {
                    // Check if GPS enabled
                    longitude = gps.getLongitude();
                    latitude = gps.getLatitude();

                } else {
                    // Can't get location.
                    longitude = gps.getLongitude();
                    latitude = gps.getLatitude();
                }
            } catch (Exception e) {
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }

            // Only an exact 0.0 longitude falls back to the "lng" and "lat" strings from
            // preferences, parsed with Double.parseDouble.
            if (longitude == 0.0) {
                Preferences mPrefs = new Preferences(this);
                HashMap<String, String> cordinates = mPrefs.getCordinates();
                longitude = Double.parseDouble(cordinates.get("lng"));
                latitude = Double.parseDouble(cordinates.get("lat"));
            }

        } else {

            // The answer arrives later in onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            // grantResults[1] is read because the request asked for two permissions. A grant only
            // refreshes the coordinates; no load is started here.
            case LOCATION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {


                    GPSTracker gps = new GPSTracker(this);
                    try {
                        longitude = gps.getLongitude();
                        latitude = gps.getLatitude();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Preferences mPrefs = new Preferences(this);
                        HashMap<String, String> cordinates = mPrefs.getCordinates();
                        longitude = Double.parseDouble(cordinates.get("lng"));
                        latitude = Double.parseDouble(cordinates.get("lat"));
                    }


                }
                break;
            }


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

    /**
     * Adds spacing around rows based on adapter position, splitting rows after the first into even
     * and odd for left and right gaps.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Position 0 gets no side gaps and a 1-pixel bottom gap. Other rows use integer
            // division: with space 10, even rows get left 2 and odd rows right 2, each with bottom
            // 3; with space 5, all these gaps are 1.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 1;
            } else {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = mSpace / 4;
                    outRect.right = 0;
                    outRect.bottom = mSpace / 3;
                    outRect.top = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = mSpace / 4;
                    outRect.top = 0;
                    outRect.bottom = mSpace / 3;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);

        return true;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into click and long-click callbacks for the row under the
     * finger. It never consumes the touch itself.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, so the detector reports true only for the event that
            // completes a single tap.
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

        /**
         * Every touch is fed to the detector, but a click is reported only when a row lies under
         * the touch and the detector recognised a tap. Returning false leaves the touch with the
         * list and its rows.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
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
     * The Up/Home button closes the screen in the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Creates a new adapter each time from the current lists rather than updating the old one. The
     * market list returns to the top; the product list scrolls to currentPosition. Either way, the
     * panel and progress bar are hidden and the list is shown.
     */
    public void AddItemsToList() {

        if (isMarket) {
            adapter2 = new MarketParentAdapter(MarketListActivity.this, parentList);
            recyclerView.setAdapter(adapter2);
            recyclerView.smoothScrollToPosition(0);
        } else {
            adapter = new MarketAdapter(arrayList, advertsList, this);
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        }
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Looks for entries in marketCountryList whose item_name equals the argument, ignoring case,
     * and keeps the markets from parentListFilter whose id matches that entry's item_id. If no
     * country list exists, parentList is left as it is but is still redisplayed.
     */
    public void filterByCountry(String country) {

        if (marketCountryList != null && !marketCountryList.isEmpty()) {
            // parentList and parentListFilter are separate lists holding the same market objects,
            // so clearing parentList loses nothing.
            parentList.clear();

            for (int i = 0; i < marketCountryList.size(); i++) {

                if (marketCountryList.get(i).item_name.equalsIgnoreCase(country)) {
                    String countryId = marketCountryList.get(i).item_id.toLowerCase(Locale.getDefault());
                    Log.d("MarketList", "Country Id = " + countryId);

                    if (countryId.length() != 0) {
                        for (ExpandMktParentClass expandMktParentClass : parentListFilter) {

                            if (expandMktParentClass.id.toLowerCase(Locale.getDefault()).equalsIgnoreCase(countryId)) {
                                parentList.add(expandMktParentClass);
                            }
                        }

                    }

                }

            }

        }

        // AddItemsToList follows isMarket, so in product mode this call rebuilds the product list
        // instead.
        AddItemsToList();
    }

    /**
     * Rebuilds parentList from the full market set. An empty query restores every market.
     * Otherwise a market is kept if its name, or any child product's title, content or location,
     * contains the lowercased query.
     */
    public void filterMkt(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        parentList.clear();
        if (charText.length() == 0) {
            parentList.addAll(parentListFilter);
            Log.d("search", "" + parentListFilter.size());
        } else {

            for (ExpandMktParentClass expandPostParentClass : parentListFilter) {

                // Children are cast to MarketPostClass, which is the type the reply parser stores
                // in each market.
                List<?> _cmlist = expandPostParentClass.getChildItemList();

                if (expandPostParentClass.item_name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    parentList.add(expandPostParentClass);
                } else {
                    Iterator<?> cci = _cmlist.iterator();

                    while (cci.hasNext()) {
                        MarketPostClass child = (MarketPostClass) cci.next();
                        if (child.title.toLowerCase(Locale.getDefault()).contains(charText) || child.content.toLowerCase(Locale.getDefault()).contains(charText) || child.location.toLowerCase(Locale.getDefault()).contains(charText)) {
                            parentList.add(expandPostParentClass);
                            // one matching product is enough to list the market
                            break;
                        }


                    }
                }


            }

        }
        AddItemsToList();

    }

    /**
     * Starts a new LoadMarketPosts task whose callbacks parse the reply into the shared lists and
     * choose between list, dialog and refresh panel. The retry button calls this method again with
     * the same arguments.
     */
    public void performLoad(String userId, String longitude, String latitude, String page, String self, String farm_id) {
        Log.d("loadinghotels", "taskstarted");
        mLoadMarketPosts = new LoadMarketPosts() {

            @Override
            protected void onPreExecute() {
                // While loading, the progress bar is shown and both the refresh panel and the
                // search bar are hidden.
                loading.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
                top_search_rel.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String result) {
                loading.setVisibility(View.GONE);
                String post_t = getResources().getString(R.string.Online_farmers_products);
                String post_s = getResources().getString(R.string.Online_products);
                String mkt_p = getResources().getString(R.string.Market_prices);


                // An "error" result shows the retry dialog and refresh panel only when nothing
                // usable is held. Otherwise it rebuilds the product adapter from the rows already
                // held.
                if (result.equalsIgnoreCase("error")) {
                    if (arrayList == null || (arrayList != null && arrayList.size() == 0) || advertsList == null) {
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(MarketListActivity.this);
                        alert.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));

                        alert.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                performLoad(userId, longitude, latitude, page, self, farm_id);
                            }
                        });
                        if (MarketListActivity.active)
                            alert.show();
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        top_search_rel.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // Example: on page 2, holding 30 rows gives 30 >= 30, so more can be
                        // shown; holding 29 rows stops paging.
                        canShowMore = arrayList.size() >= (15 * currentPage);
                        adapter = new MarketAdapter(arrayList, advertsList, MarketListActivity.this);
                        recyclerView.setAdapter(adapter);
                        refresh_rel.setVisibility(View.GONE);
                    }

                } else {
                    try {
                        // Every successful reply starts from fresh lists, so arrayList ends up
                        // holding only this reply's products.
                        JSONObject jo = new JSONObject(result);
                        advertsList = new ArrayList<SliderClass>();
                        arrayList = new ArrayList<MarketPostClass>();
                        productsList = new ArrayList<MarketPostClass>();
                        marketList = new ArrayList<MarketPostClass>();
                        parentList = new ArrayList<ExpandMktParentClass>();
                        parentListFilter = new ArrayList<ExpandMktParentClass>();

                        //getting markets
                        if (jo.getString("market_status").equalsIgnoreCase("ok")) {
                            if (page.equalsIgnoreCase("1")) {
                                arrayList = new ArrayList<MarketPostClass>();
                            }

                            // "markets" and "market_pdts" are read in step: entry j of the second
                            // array is an object that maps market j's id to its product array.
                            JSONArray ads1 = jo.getJSONArray("markets");
                            JSONArray ads2 = jo.getJSONArray("market_pdts");

                            marketCountryList = new ArrayList<CategoryClass>();

                            for (int j = 0; j < ads1.length(); j++) {
                                JSONObject s = (JSONObject) ads1.get(j);
                                JSONObject childs = ads2.getJSONObject(j);
                                List<MarketPostClass> childsl = new ArrayList<MarketPostClass>();
                                String _id = s.optString("id");

                                // getJSONArray throws when the id key is missing. That ends
                                // parsing through the JSONException handler, and the lists of
                                // this response are not displayed.
                                JSONArray ch = childs.getJSONArray(_id);

                                // Each market also becomes a country list entry built from its id,
                                // country_id and name. filterByCountry matches against these
                                // entries.
                                marketCountryList.add(new CategoryClass(s.optString("id"), s.optString("country_id"),
                                        s.optString("name"), 0));

                                // A market without products gets one placeholder child carrying
                                // the "no content" text and the "title" type, so it still lists
                                // and expands.
                                if (ch.length() > 0) {
                                    for (int k = 0; k < ch.length(); k++) {

                                        Log.d("marketlist", "child=" + k);
                                        JSONObject ch_obj = (JSONObject) ch.get(k);
                                        // The child's position k+1 fills the third field, and the
                                        // "marketprices" tag marks it as a price row. Missing JSON
                                        // keys fall back to the defaults given in each opt call.
                                        childsl.add(new MarketPostClass(ch_obj.optString("id"), ch_obj.optString("product_name"),
                                                "" + (k + 1),
                                                ch_obj.optString("market_name") + " @" + ch_obj.optString("location"), ch_obj.optString("description"),
                                                ch_obj.optString("prodt_time", "Today"), 0, 0, "FarmHub",
                                                ch_obj.optString("email", "unknown"), ch_obj.optDouble("latitude", 0.32554548),
                                                ch_obj.optDouble("longitude", 32.57045),
                                                ch_obj.optInt("price", 0),
                                                ch_obj.optInt("negotiable", 1), ch_obj.optString("animal_category_id", "0"), "0",
                                                ch_obj.optString("status", "available"), ch_obj.optString("contact", "Unknown"),
                                                ch_obj.optString("photo", "photo"), "marketprices"));
                                    }
                                } else {
                                    childsl.add(new MarketPostClass("", getResources().getString(R.string.No_content_available_for_this_category), "1",
                                            "", "", "", 0, 0, "FarmHub", "",
                                            0.0, 0.0, 0, 1,
                                            "", "0", "", "",
                                            "", "title"));
                                }

                                // The same parent object goes into both lists, so the filters can
                                // rebuild parentList from parentListFilter.
                                final ExpandMktParentClass parent = new ExpandMktParentClass(s.optString("id"), s.optString("name"), childsl);
                                parentList.add(parent);
                                parentListFilter.add(parent);

                            }

                            // A header row titled with the market prices string comes before the
                            // market rows, but only when there is at least one market.
                            if (ads1.length() > 0) {
                                marketList.add(new MarketPostClass("", mkt_p,
                                        "1", "", "", "", 0, 0, "FarmHub", "",
                                        0.0, 0.0, 0, 1, "",
                                        "0", "", "", "", "title"));

                            }

                            // marketList reads the product fields from the market objects
                            // themselves, so keys a market lacks take the opt defaults.
                            for (int i = 0; i < ads1.length(); i++) {
                                JSONObject j = (JSONObject) ads1.get(i);

                                marketList.add(new MarketPostClass(j.optString("id"), j.optString("product_name"),
                                        "" + (i + 1), j.optString("market_name") + " @" + j.optString("location"),
                                        j.optString("description"), j.optString("prodt_time", "Today"), 0, 0, "FarmHub",
                                        j.optString("email", "unknown"), j.optDouble("latitude", 0.32554548),
                                        j.optDouble("longitude", 32.57045),
                                        j.optInt("price", 0),
                                        j.optInt("negotiable", 1), j.optString("animal_category_id", "0"), "0",
                                        j.optString("status", "available"), j.optString("contact", "Unknown"),
                                        j.optString("photo", "photo"), "marketprices"));

                            }

                            if (jo.getString("countries_status").equalsIgnoreCase("ok")) {
                                nameslistF = new ArrayList<String>();
                                categoryIDSF = new ArrayList<String>();
                                // The "Select"/"0" pair keeps index 0 free, so spinner positions
                                // line up with categoryIDSF.
                                nameslistF.add("Select");
                                categoryIDSF.add("0");
                                JSONArray countries = jo.getJSONArray("countries");

                                if (countries != null && countries.length() > 0) {
                                    for (int i = 0; i < countries.length(); i++) {
                                        JSONObject s = (JSONObject) countries.get(i);
                                        nameslistF.add(s.optString("name"));
                                        categoryIDSF.add(s.optString("id"));
                                    }
                                }

                                if (!nameslistF.isEmpty()) {
                                    ArrayAdapter<String> dataAdapterF = new ArrayAdapter<String>(MarketListActivity.this, R.layout.spinner_row_login, nameslistF);
                                    spinnermainF.setAdapter(dataAdapterF);

                                    // Replaces the listener set in onCreate, so a selection passes
                                    // the country id at that position to filterByCountry.
                                    spinnermainF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            countrySelectedPosition = position;
                                            filterByCountry(categoryIDSF.get(position));

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }
                            }

                        }

                        //getting market posts
                        if (jo.getString("mkt_posts_status").equalsIgnoreCase("ok")) {
                            // The same reply text is parsed a second time to read the "mkt_posts"
                            // array.
                            JSONObject jPosts = new JSONObject(result);
                            JSONArray ads2 = jPosts.getJSONArray("mkt_posts");

                            // A header row titled with the farmers' products string is added only
                            // when there are posts.
                            if (ads2.length() > 0) {
                                productsList.add(new MarketPostClass("", post_t,
                                        "1", "", "", "", 0, 0, "FarmHub", "",
                                        0.0, 0.0, 0, 1, "",
                                        "0", "", "", "", "title"));
                            }

                            for (int i = 0; i < ads2.length(); i++) {
                                JSONObject j = (JSONObject) ads2.get(i);

                                // Each post becomes a product row tagged "User post", with its own
                                // user id, likes, comments, author and farm id.
                                productsList.add(new MarketPostClass(j.optString("id"), j.optString("title"),
                                        j.optString("user_id"), j.optString("location"),
                                        j.optString("content"), j.optString("time", "Today"), j.optInt("likes_count", 0),
                                        j.optInt("comment_count", 0), j.optString("author", "Unknown"),
                                        j.optString("email", "unknown"), j.optDouble("latitude", 0.32554548),
                                        j.optDouble("longitude", 32.57045),
                                        j.optInt("price", 0),
                                        j.optInt("negotiable", 1), j.optString("animal_category_id", "0"),
                                        j.optString("farm_id", "0"), j.optString("status", "available"),
                                        j.optString("telephone", "Unknown"),
                                        j.optString("photo", "photo"), "User post"));
                            }
                        }

                        // The product rows, header included, replace the contents of arrayList.
                        arrayList.clear();
                        arrayList.addAll(productsList);

                        if (arrayList != null && !arrayList.isEmpty() && advertsList != null) {
                            // The header row counts as well. Example: on page 1, a header plus 14
                            // posts gives 15 >= 15, so paging stays on.
                            if (arrayList.size() >= (15 * currentPage)) {
                                canShowMore = true;
                            } else {
                                canShowMore = false;
                            }
                            // In market mode, the view is rebuilt by reselecting the saved spinner
                            // position instead of calling AddItemsToList directly.
                            if (isMarket) {
                                spinnermainF.setSelection(countrySelectedPosition);
                            } else {
                                AddItemsToList();
                            }

                        } else {
                            // An empty reply shows a "no content" dialog, puts a warning icon
                            // above the refresh button's text and shows the refresh panel instead
                            // of the list.
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(MarketListActivity.this);
                            alert.setMessage(getResources().getString(R.string.No_content_available));
                            alert.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            if (MarketListActivity.active)
                                alert.show();

                            Drawable start = CommonUtilities.resolveDrawableAlias(MarketListActivity.this, R.drawable.ic_warning);

                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, start, null, null);
                            refreshbtn.setText(getResources().getString(R.string.No_content_available_for_this_category));
                            refresh_rel.setVisibility(View.VISIBLE);
                            top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (JSONException je) {
                        // A malformed response is logged. The progress bar is already hidden. With
                        // nothing loaded yet the refresh panel is shown, otherwise the screen keeps
                        // its previous state.
                        Log.d("gettingjson", je.toString());
                        if (recyclerView.getAdapter() == null) {
                            refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                            refresh_rel.setVisibility(View.VISIBLE);
                            top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                }


            }

        };

        // The task receives its arguments in this order: user id, latitude, longitude, page, self
        // flag, farm id.
        mLoadMarketPosts.execute(userId, latitude, longitude, page, self, farm_id);
    }

    /**
     * Resets paging so the reply is treated as page 1. In product mode it also empties the shown
     * list first.
     */
    public void refreshList() {
        currentPage = 1;
        previousTotal = 0;
        if (!isMarket && adapter != null) {
            arrayList.clear();
            adapter.updateList(arrayList);
        }

        performLoad(userId, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);

    }

    @Override
    public void onResume() {
        active = true;
        // Data held from an earlier reply is only redisplayed. Otherwise page 1 is loaded when
        // both coordinates are known, or the location prompt is shown.
        if (advertsList != null && !arrayList.isEmpty()) {

            AddItemsToList();
        } else {
            if (longitude != 0.0 && latitude != 0.0) {

                final String userIdR = (HomeActivity.getPreferences().getUserId().length() > 0) ?
                        HomeActivity.getPreferences().getUserId() : "unknown";
                performLoad(userIdR, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);

            } else {
                displayPromptForEnablingGPS();
            }

        }

        // super.onResume runs last, after the list has been rebuilt or a load has been started.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        active = false;
    }

}
