/*
 * Shows market price listings in a RecyclerView, fetched by LoadMarketPosts for the device's
 * coordinates and grouped by market, with a spinner that narrows the list to one country. Location
 * comes from checkPermissions, which either asks for both location permissions or reads GPSTracker
 * and falls back to coordinates stored in Preferences. onResume, the refresh views and the GPS
 * dialog then call performLoad. Its onPostExecute rebuilds the market groups and the country
 * spinner from the JSON reply, and choosing a country runs filterByCountry, which refills
 * parentList from parentListFilter before AddItemsToList installs an adapter. A scroll listener
 * requests further pages while canShowMore holds, and the static active flag keeps dialogs from
 * appearing while the fragment is not started.
 */
package com.cytelix.jaguza.market.ui.marketprices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.MarketListActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loaded lists live in fields, so they outlast the view, and onCreateView shows them again when
 * parentList is already set.
 */
public class MarketPricesFragment extends Fragment {
    public static int mHeaderHeight;
    /**
     * Set to a new empty list on every parsed reply; the checks in onResume and onPostExecute use
     * its non-null state as the sign that a reply was parsed.
     */
    private ArrayList<SliderClass> advertsList;
    /**
     * Flat rows for MarketAdapter, refilled from marketList after each parsed reply; its size is
     * what the canShowMore page test measures.
     */
    private ArrayList<MarketPostClass> arrayList;
    private RecyclerView recyclerView;
    private MarketAdapter adapter;
    private MarketParentAdapter adapter2;
    private RelativeLayout refresh_rel;
    public static boolean active;
    private Button refreshbtn;
    private double latitude, longitude;
    public final static int LOCATION_REQUEST = 105;
    private LinearLayoutManager layout_manager;
    /**
     * request takes the "type" argument or "nearme"; userId keeps the id of the last performLoad
     * call, which the scroll listener reuses for later pages.
     */
    private String title, id, image, details, request, farm_id, userId;
    private EditText searchtext;
    /**
     * Every market group from the latest reply, kept unfiltered so filterByCountry can rebuild
     * parentList from it on each country change.
     */
    private List<ExpandMktParentClass> parentListFilter;
    private ArrayList<MarketPostClass> marketList;
    private List<ExpandMktParentClass> parentList;
    private ArrayList<CategoryClass> marketCountryList;
    /**
     * Country ids from the reply, filled in step with nameslistF, so spinner position i maps to
     * the id at index i.
     */
    private ArrayList<String> categoryIDSF;
    private ArrayList<String> nameslistF;
    private LinearLayout countryLin;
    private Spinner spinnermainF;
    PopupWindow popupWindowCats;
    private View root;
    LinearLayout lin_tabs;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    private int marginsize;
    private int totalItemCount, visibleItemCount, firstVisibleItem;
    private boolean isMarket = false;
    /**
     * Spinner position reapplied after each successful reply, so a reload keeps the chosen
     * country.
     */
    private int countrySelectedPosition = 0;
    private ProgressBar loading;
    /**
     * Scroll target for the MarketAdapter path of AddItemsToList; the scroll listener updates it
     * only while isMarket is false.
     */
    private int currentPosition = 0;
    private LinearLayout top_search_rel;
    ArrayList<ArrayList<SliderClass>> serv_arrayList;
    private Context mContext;
    /**
     * Paging state: previousTotal is the item count seen when the last page arrived, loadingval
     * blocks new requests until the count grows past it, visibleThreshold is how many rows before
     * the end start a load, and currentPage is the last page requested.
     */
    private int previousTotal = 0;
    private boolean loadingval = true;
    private int visibleThreshold = 2;
    private int currentPage = 1;
    private boolean tabletSize;
    /**
     * Static and shared by all instances; set after each reply when the row count reaches
     * currentPage times 15, and it gates page requests from the scroll listener.
     */
    public static boolean canShowMore;
    /**
     * Only the latest task is held here, so onDestroy can cancel only that one.
     */
    private LoadMarketPosts mLoadMarketPosts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_market_prices, container, false);

        super.onCreate(savedInstanceState);
        // The saved language becomes the locale of the shared Resources configuration, so strings
        // read later through getResources, such as the dialog texts in performLoad, follow it; the
        // layout above was inflated before this change.
        String my_lang = Preferences.getInstance(getContext()).getLanguage();
        Locale locale = new Locale(my_lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        // request falls back to "nearme" both when there are no arguments and when they hold no
        // "type" string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("type") != null) {
                request = bundle.getString("type");
            } else
                request = "nearme";
        } else {
            request = "nearme";
        }

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_list);
        refresh_rel = (RelativeLayout) root.findViewById(R.id.refresh_rel);
        refreshbtn = (Button) root.findViewById(R.id.refreshbtn);

        // The refresh panel, progress bar and country row start hidden; the country row is made
        // visible again at the end of this method.
        refresh_rel.setVisibility(View.GONE);
        searchtext = (EditText) root.findViewById(R.id.input_search);
        spinnermainF = (Spinner) root.findViewById(R.id.mainspin);
        countryLin = (LinearLayout) root.findViewById(R.id.input_container3);
        loading = (ProgressBar) root.findViewById(R.id.progress);
        loading.setVisibility(View.GONE);
        countryLin.setVisibility(View.GONE);
        layout_manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout_manager);
        // Runs before any load, so onResume finds coordinates when permission is already granted;
        // if permission has to be requested, the answer arrives later in
        // onRequestPermissionsResult, which stores coordinates but starts no load.
        checkPermissions();
        refresh_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPermissions may only send a permission request, in which case both
                // coordinates are still zero on the next line and the GPS prompt appears instead.
                // A non-empty stored user id is sent, otherwise "unknown", and page 1 is
                // requested.
                checkPermissions();
                if (longitude != 0.0 && latitude != 0.0) {
                    String my_id;
                    if (HomeActivity.getPreferences().getUserId().length() > 0)
                        my_id = HomeActivity.getPreferences().getUserId();
                    else
                        my_id = "unknown";
                    performLoad(my_id, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);
                } else {
                    displayPromptForEnablingGPS();
                }
            }

        });
        // Same steps as the panel's listener: refresh the location, then reload page 1 or prompt
        // for GPS.
        refreshbtn.setOnClickListener(view -> {
            checkPermissions();
            if (longitude != 0.0 && latitude != 0.0) {
                String my_id;
                if (HomeActivity.getPreferences().getUserId().length() > 0)
                    my_id = HomeActivity.getPreferences().getUserId();
                else
                    my_id = "unknown";
                performLoad(my_id, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);
            } else {
                displayPromptForEnablingGPS();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The helper is recreated on every scroll event, so its counts always reflect the
                // adapter currently set.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();
                // Once a requested page's rows arrive, the total exceeds previousTotal, which ends
                // the loading state and records the new total; until then no further page is
                // requested.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example with visibleThreshold 2: 20 items, 5 children on screen and the first
                // visible at position 14 give 20 - 5 = 15, which is at most 14 + 2 = 16, so the
                // end counts as reached.
                if (!loadingval && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    if (!isMarket)
                        currentPosition = firstVisibleItem;
                    // loadingval is set before the request so the scroll events that follow do not
                    // ask for the same page again.
                    if (canShowMore) {
                        loadingval = true;
                        currentPage = currentPage + 1;
                        performLoad(userId, Double.toString(longitude), Double.toString(latitude), "" + currentPage,
                                "no", farm_id);
                        Log.d("SCROLLING", "End has been reached");
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
            }
        });

        // Replaced in performLoad once countries arrive; until then categoryIDSF is null and
        // selections change nothing.
        spinnermainF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                countrySelectedPosition = position;
                if (categoryIDSF != null && !categoryIDSF.isEmpty()) {
                    filterByCountry(categoryIDSF.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The grouped view is the one used: isMarket true sends AddItemsToList to
        // MarketParentAdapter and stops the scroll listener from touching currentPosition. When
        // parentList survives from an earlier load, as when the view is rebuilt while this
        // instance keeps its fields, it is shown at once without waiting for a reply.
        countryLin.setVisibility(View.VISIBLE);
        isMarket = true;
        if (parentList != null)
            AddItemsToList();

        return root;
    }

    /**
     * A fresh adapter is set on each call rather than updating the old one; the grouped path
     * scrolls to the top, the flat path to currentPosition, and both show the list and hide the
     * refresh panel and progress bar.
     */
    public void AddItemsToList() {
        if (isMarket) {
            adapter2 = new MarketParentAdapter(getActivity(), parentList);
            recyclerView.setAdapter(adapter2);
            recyclerView.smoothScrollToPosition(0);
        } else {
            adapter = new MarketAdapter(arrayList, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        }
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Grant results follow the order of the request in checkPermissions, fine location at index 0
     * and coarse at index 1, and both must be granted. Coordinates come from GPSTracker, or from
     * Preferences when it throws; the next resume or refresh uses them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] iGRESULT) {
        if (requestCode == LOCATION_REQUEST) {
            if (iGRESULT.length > 0
                    && iGRESULT[0] == PackageManager.PERMISSION_GRANTED
                    && iGRESULT[1] == PackageManager.PERMISSION_GRANTED) {
                GPSTracker tracker = new GPSTracker(getContext());
                try {
                    longitude = tracker.getLongitude();
                    latitude = tracker.getLatitude();
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> cordinates = new Preferences(getContext()).getCordinates();
                    longitude = Double.parseDouble(Objects.requireNonNull(cordinates.get("lng")));
                    latitude = Double.parseDouble(Objects.requireNonNull(cordinates.get("lat")));
                }
            }
        }
    }

    /**
     * If either location permission is missing, both are requested and the coordinates keep their
     * old values; otherwise they are read from GPSTracker whether or not canGetLocation reports
     * true.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},

                    LOCATION_REQUEST);
        } else {
            GPSTracker tracker = new GPSTracker(getContext());
            try {
                if (tracker.canGetLocation()) {
                    longitude = tracker.getLongitude();
                    latitude = tracker.getLatitude();
                } else {
                    longitude = tracker.getLongitude();
                    latitude = tracker.getLatitude();
                }
            } catch (Exception e) {
                // A failing tracker zeroes both values, which makes the fallback below run.
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }
            // Only longitude is tested: a zero longitude replaces both values with the ones stored
            // in Preferences under "lng" and "lat". requireNonNull throws when either key is
            // absent, and parseDouble throws when the stored text is not a number.
            if (longitude == 0.0) {
                HashMap<String, String> cordinates = new Preferences(getContext()).getCordinates();
                longitude = Double.parseDouble(Objects.requireNonNull(cordinates.get("lng")));
                latitude = Double.parseDouble(Objects.requireNonNull(cordinates.get("lat")));
            }
        }
    }

    /**
     * Turns taps and long presses on list rows into listener calls that carry the row's layout
     * position. The listener type is MarketListActivity.ClickListener, not the ClickListener
     * interface declared in this class.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private MarketListActivity.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                                     final MarketListActivity.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up event,
                    // which onInterceptTouchEvent then turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press with no row under the finger, or with no listener, is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean arg0) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Always returns false, so the RecyclerView keeps scrolling and the row still receives
            // the touch; the click is reported only as a side effect.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * id comes from categoryIDSF. The currency code is saved before filtering: "2" KES, "3" TZS,
     * "4" RWF, and any other id, including unknown ones, UGX.
     */
    public void filterByCountry(final String id) {
        switch (id) {
            case "2":
                new UserPreferences(requireActivity()).saveActiveMktCurrency("KES");
                break;
            case "3":
                new UserPreferences(requireActivity()).saveActiveMktCurrency("TZS");
                break;
            case "4":
                new UserPreferences(requireActivity()).saveActiveMktCurrency("RWF");
                break;
            default:
                new UserPreferences(requireActivity()).saveActiveMktCurrency("UGX");
        }

        // Entries of marketCountryList whose item_name equals id, ignoring case, select their
        // item_id, and each group in parentListFilter with that id is added to parentList.
        // parentList is emptied first, so an id with no match leaves the grouped list empty; with
        // marketCountryList null or empty, parentList is left as it was.
        if (marketCountryList != null && !marketCountryList.isEmpty()) {
            parentList.clear();
            for (int i = 0; i < marketCountryList.size(); i++) {
                String cou_name = marketCountryList.get(i).item_name;
                if (cou_name.equalsIgnoreCase(id)) {
                    String cou_id = marketCountryList.get(i).item_id.toLowerCase(Locale.getDefault());
                    Log.d("MarketList", "Country Id = " + cou_id);
                    if (cou_id.length() != 0) {
                        for (ExpandMktParentClass empc : parentListFilter) {
                            String eca_id = empc.id.toLowerCase(Locale.getDefault());
                            if (eca_id.equalsIgnoreCase(cou_id)) {
                                parentList.add(empc);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when nothing matched, setting a new adapter over the current parentList.
        AddItemsToList();
    }

    /**
     * The positive button opens the system location settings, and the negative one loads page 1 at
     * fixed coordinates instead. The dialog cannot be dismissed without a button, and an exception
     * while building or showing it is only logged.
     */
    public void displayPromptForEnablingGPS() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final String action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
            final String message = "Enable your GPS or any other location service to find current location.  Click OK to go to" + " location services settings to let you do so.";
            builder.setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.OKAY),
                            (d, id) -> {
                                startActivity(new Intent(action));
                                d.dismiss();
                            })
                    .setNegativeButton(getResources().getString(R.string.action_cancel),
                            (d, id) -> {
                                d.dismiss();
                                String my_id;
                                if (HomeActivity.getPreferences().getUserId().length() > 0)
                                    my_id = HomeActivity.getPreferences().getUserId();
                                else
                                    my_id = "unknown";
                                // These fixed values are passed as performLoad's longitude and
                                // latitude parameters, which it forwards in the order noted there.
                                performLoad(my_id, Double.toString(32.561245), Double.toString(0.324546), "1", "no", farm_id);
                            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-column spacing keyed on the value of parent.getChildAdapterPosition(view): 0 gets no side gap, even values a
     * left gap, odd values a right gap, and all get a bottom gap and no top gap. Example: mSpace
     * 12 gives side gaps of 3 and a bottom gap of 4.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return -1 for a view with no adapter position; in Java
            // -1 % 2 is -1, so such a view falls to the right-gap branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = mSpace / 3;
            } else if (parent.getChildAdapterPosition(view) % 2 == 0) {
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
     * active is static, set in onStart/onResume, and gates the dialogs in performLoad, so a load
     * that completes while the fragment is paused or stopped shows no dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Loaded data is reused when the post list is non-empty. Otherwise
        // page 1 is requested again, or the GPS prompt is shown when there are no coordinates.
        if (advertsList != null && !arrayList.isEmpty()) {
            AddItemsToList();
        } else {
            if (longitude != 0.0 && latitude != 0.0) {
                String my_id;
                if (HomeActivity.getPreferences().getUserId().length() > 0)
                    my_id = HomeActivity.getPreferences().getUserId();
                else
                    my_id = "unknown";
                performLoad(my_id, Double.toString(longitude), Double.toString(latitude), "1", "no", farm_id);
            } else {
                displayPromptForEnablingGPS();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // active is true from onStart until onPause; since the field is static, the most recent
        // lifecycle call from any instance decides its value.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /** A load still running is cancelled, so its reply never reaches the detached fragment. */
    @Override
    public void onDestroy() {
        if (mLoadMarketPosts != null) mLoadMarketPosts.cancel(true);
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    public void performLoad(final String user_id, final String longitude, final String latitude, final String page, final String self, String farm_id) {
        // userId is saved for the scroll listener's later page requests, and each call stores its
        // new task in mLoadMarketPosts.
        userId = user_id;
        mLoadMarketPosts = new LoadMarketPosts() {
            @Override
            protected void onPostExecute(String result) {
                // The progress bar hides on every outcome before the reply is examined.
                loading.setVisibility(View.GONE);
                final String list_title = requireActivity().getResources().getString(R.string.Market_prices);
                // Any result other than "error" is parsed as JSON. A JSONException is logged; with nothing
                // on screen yet the refresh panel is shown, otherwise the views keep their state.
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        // Every list is recreated per reply, so a later page replaces the earlier
                        // rows rather than adding to them. getString on "market_status", on
                        // "mkt_posts_status" and, when the market status is ok, on
                        // "countries_status" throws JSONException if the key is missing, which
                        // sends control to the catch below.
                        JSONObject jsonObject = new JSONObject(result);
                        advertsList = new ArrayList<>();
                        arrayList = new ArrayList<>();
                        marketList = new ArrayList<>();
                        parentList = new ArrayList<>();
                        parentListFilter = new ArrayList<>();
                        String status = jsonObject.getString("market_status");
                        if (status.equalsIgnoreCase("ok")) {
                            if (page.equalsIgnoreCase("1")) {
                                arrayList = new ArrayList<>();
                            }
                            // markets and market_pdts are paired by index: the products of the
                            // market at i are the array stored under that market's id inside
                            // market_pdts[i]. If market_pdts is shorter or the key is absent, the
                            // throw aborts the whole parse.
                            JSONArray jArray = jsonObject.getJSONArray("markets");
                            JSONArray mktArray = jsonObject.getJSONArray("market_pdts");
                            marketCountryList = new ArrayList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json1 = (JSONObject) jArray.get(i);
                                JSONObject mktarray = mktArray.getJSONObject(i);
                                ArrayList<MarketPostClass> items = new ArrayList<>();
                                JSONArray itemsarray = mktarray.getJSONArray(json1.optString("id"));
                                // One entry per market, built from its id, country_id and name;
                                // filterByCountry later searches these entries.
                                marketCountryList.add(new CategoryClass(json1.optString("id"), json1.optString("country_id"), json1.optString("name"), 0));
                                if (itemsarray.length() > 0) {
                                    for (int j = 0; j < itemsarray.length(); j++) {
                                        Log.d("marketlist", "child=" + j);
                                        JSONObject childJsonObject = (JSONObject) itemsarray.get(j);
                                        // Each product row takes its position within its market,
                                        // counting from 1, as the third value, and missing fields
                                        // get defaults such as "Today" for prodt_time and 0 for
                                        // price.
                                        items.add(new MarketPostClass(childJsonObject.optString("id"), childJsonObject.optString("product_name"), "" + (j + 1), childJsonObject.optString("market_name") + " @" + childJsonObject.optString("location"), childJsonObject.optString("description"),
                                                childJsonObject.optString("prodt_time","Today"),0, 0, "Jaguza", childJsonObject.optString("email", "unknown"), childJsonObject.optDouble("latitude", 0.32554548), childJsonObject.optDouble("longitude", 32.57045), childJsonObject.optInt("price", 0),
                                                childJsonObject.optInt("negotiable", 1), childJsonObject.optString("animal_category_id", "0"), "0",
                                                childJsonObject.optString("status", "available"), childJsonObject.optString("contact", "Unknown"),
                                                childJsonObject.optString("photo", "photo"), "marketprices"));

                                    }
                                } else {
                                    // A market without products still gets one row, carrying the
                                    // no-content text and the "title" type, so every group has at
                                    // least one child.
                                    items.add(new MarketPostClass("", getResources().getString(R.string.No_content_available_for_this_category),
                                            "1", "", "", "", 0, 0, "Jaguza", "", 0.0,
                                            0.0, 0, 1, "", "0",
                                            "", "", "", "title"));
                                }
                                // The same group object goes into both lists; filterByCountry
                                // clears and refills only parentList.
                                ExpandMktParentClass empc = new ExpandMktParentClass(json1.optString("id"), json1.optString("name"), items);
                                parentList.add(empc);
                                parentListFilter.add(empc);

                            }

                            // marketList begins with a header row titled from the Market_prices
                            // string when there is at least one market, then one row per market
                            // built from the market object's own fields; three markets give four
                            // rows.
                            if (jArray.length() > 0) {
                                marketList.add(new MarketPostClass("", list_title, "1", "", "", "", 0,
                                        0, "Jaguza", "", 0.00, 0.00,
                                        0, 1, "", "0", "",
                                        "", "", "title"));
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json1 = (JSONObject) jArray.get(i);
                                marketList.add(new MarketPostClass(json1.optString("id"), json1.optString("product_name"), "" + (i + 1), json1.optString("market_name") + " @" + json1.optString("location"), json1.optString("description"), json1.optString("prodt_time","Today"),
                                        0, 0, "Jaguza", json1.optString("email", "unknown"), json1.optDouble("latitude", 0.32554548), json1.optDouble("longitude", 32.57045), json1.optInt("price", 0),
                                        json1.optInt("negotiable", 1), json1.optString("animal_category_id", "0"), "0",
                                        json1.optString("status", "available"), json1.optString("contact", "Unknown"),
                                        json1.optString("photo", "photo"), "marketprices"));


                            }

                            String countries_status = jsonObject.getString("countries_status");
                            if (countries_status.equalsIgnoreCase("ok")) {
                                // The name and id lists are filled in step, so the spinner's
                                // positions line up with categoryIDSF.
                                nameslistF = new ArrayList<>();
                                categoryIDSF = new ArrayList<>();
                                JSONArray jCountries = jsonObject.getJSONArray("countries");
                                if (jCountries != null) {
                                    if (jCountries.length() > 0) {

                                        for (int i = 0; i < jCountries.length(); i++) {
                                            Log.d("TAG-Countries", "onPostExecute: " + jCountries);
                                            JSONObject getjonobject = (JSONObject) jCountries.get(i);
                                            nameslistF.add(getjonobject.optString("name"));
                                            categoryIDSF.add(getjonobject.optString("id"));
                                        }
                                    }
                                }
                                // A non-empty name list installs a new adapter and a listener that
                                // replaces the one from onCreateView; it calls filterByCountry
                                // without a null check because both lists were just filled.
                                if (!nameslistF.isEmpty()) {
                                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                                            R.layout.spinner_row_login, nameslistF);
                                    spinnermainF.setAdapter(dataAdapter);
                                    spinnermainF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                            countrySelectedPosition = position;
                                            filterByCountry(categoryIDSF.get(position));
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            }

                        }

                        String post_status = jsonObject.getString("mkt_posts_status");
                        if (post_status.equalsIgnoreCase("ok")) {
                            JSONObject jsonObjectPost = new JSONObject(result);
                            JSONArray jArray = jsonObjectPost.getJSONArray("mkt_posts");
                        }
                        // arrayList always receives marketList here; when market_status is not ok
                        // both are empty, which leads to the no-content branch.
                        arrayList.clear();
                        arrayList.addAll(marketList);

                        if (arrayList != null && !arrayList.isEmpty() && advertsList != null) {
                            // Example: on page 2, 30 rows give 30 >= 2 * 15, so more pages may be
                            // requested, while 29 rows stop them.
                            if (arrayList.size() >= currentPage * 15)
                                canShowMore = true;
                            else
                                canShowMore = false;
                            // With isMarket true the list is built indirectly: when the spinner
                            // reports the restored selection, its listener runs filterByCountry,
                            // which calls AddItemsToList.
                            if (isMarket) {
                                spinnermainF.setSelection(countrySelectedPosition);
                            } else {
                                AddItemsToList();
                            }

                        } else {
                            // With no rows, the dialog shows only while active is true, but the
                            // refresh panel with a warning icon replaces the list in either case.
                            final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
                            dialog.setMessage(getResources().getString(R.string.No_content_available));
                            dialog.setPositiveButton(getResources().getString(R.string.OKAY), (d, id) -> {
                            });
                            if (active)
                                dialog.show();
                            Drawable icon = CommonUtilities.resolveDrawableAlias(requireActivity(), R.drawable.ic_warning);
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                            refreshbtn.setText(getResources().getString(R.string.No_content_available_for_this_category));
                            refresh_rel.setVisibility(View.VISIBLE);
                            if (top_search_rel != null)
                                top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        // A parse failure changes the screen only when no adapter has been set
                        // yet; otherwise the previous list stays visible.
                        if (recyclerView.getAdapter() == null) {
                            refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                            refresh_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // For the "error" result with nothing loaded, a Try again dialog repeats the
                    // request with identical arguments and the refresh panel shows the failure
                    // text. When rows already exist, they are shown again through a new
                    // MarketAdapter and canShowMore is recomputed from them.
                    if (arrayList == null || arrayList.size() == 0 || advertsList == null) {
                        final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
                        dialog.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        dialog.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                performLoad(user_id, longitude, latitude, page, self, farm_id);
                            }
                        });
                        if (active)
                            dialog.show();
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (arrayList.size() >= currentPage * 15)
                            canShowMore = true;
                        else
                            canShowMore = false;
                        adapter = new MarketAdapter(arrayList, advertsList, getActivity());
                        recyclerView.setAdapter(adapter);
                        refresh_rel.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            protected void onPreExecute() {
                // Runs before the request: the progress bar shows and the refresh panel hides
                // until onPostExecute settles the views.
                loading.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
            }
        };
        // LoadMarketPosts receives its arguments in this order: user_id, latitude, longitude,
        // page, self, farm_id.
        mLoadMarketPosts.execute(user_id, latitude, longitude, page, self, farm_id);
    }

}
