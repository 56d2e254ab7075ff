/*
 * Shows a scrollable, searchable list of either doctors or extension workers, fetched page by page
 * for the current user and GPS position. onCreateView wires the views, tabs, buttons, scroll
 * paging and search box, then calls loadExperts, which starts a network task or reuses lists
 * already in memory. Each task's onPostExecute parses the JSON listing into SliderClass items,
 * sets the static canShowMore flag, and hands the data to AddItemsToList. AddItemsToList copies
 * the active list into the adapter and caches it in Preferences. When the network reports "error",
 * the task falls back to the in-memory list, then to the Preferences cache, and only then shows a
 * retry dialog. isExtWorkers decides which list, which loader and which cache every step uses.
 */
package com.cytelix.jaguza.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.adapters.DoctorsRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAllDoctors;
import com.cytelix.jaguza.asynchtasks.LoadAllExtensionWkrs;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import data.metrics.analytics.tracking.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps its lists in instance fields, so data survives a view rebuild as long as the
 * fragment object survives. Network results and user actions both mutate the same fields, such as
 * arrayList, doctorsList, extWkrsList, currentPage and isExtWorkers, on the main thread.
 */
public class MainDoctorsFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * arrayList is the copy given to the adapter; doctorsList and extWkrsList hold the last parsed
     * results of each category. advertsList is reset to a new empty list by every load callback
     * before it is checked.
     */
    ArrayList<SliderClass> arrayList,doctorsList,extWkrsList,advertsList;
    /**
     * Static, so every instance of this fragment shares it; the load callbacks set it true when a
     * page looks full, and the scroll listener reads it before requesting another page.
     */
    public static boolean canShowMore;
    private SwipeRefreshLayout swipeContainer;
    private DoctorsRecyclerViewAdapter adapter;
    private EditText searchtext;
    LinearLayout top_search_rel,lin_tabs;
    RelativeLayout rel_filter,refresh_rel;
    /**
     * Static and set to the latest instance in onCreateView, which lets other classes reach the
     * live fragment through the class.
     */
    public static MainDoctorsFragment sInstance;
    ProgressBar mprogress2;
    Button refreshbtn,doctorsTab,extWkrsTab;
    LoadAllDoctors mLoadAllDoctors;
    int totalItemCount, visibleItemCount, firstVisibleItem;
    LoadAllExtensionWkrs mLoadAllExtensionWkrs;
    private int marginsize;
    private static final String TAG = "MainDoctorsFragment";
    private RecyclerView recyclerView;
    /**
     * Selects the category shown: true means extension workers, false means doctors; loadExperts
     * is the only place that changes it.
     */
    boolean isExtWorkers = false;
    ImageButton reloadBtn;
    /**
     * True only when the home pager sits on index 2, and dialogs from the load callbacks appear
     * only then, so a fragment preloaded off-screen does not pop them up.
     */
    private boolean shouldToast = false;
    String userId;
    /**
     * Position read once in onCreateView and sent with every page request; both are 0 if the GPS
     * lookup throws.
     */
    double oldlongitude,oldlatitude;
    /**
     * Set to the first visible row when paging triggers; onCreateView scrolls back to it when it
     * reuses an existing arrayList.
     */
    int currentPosition = 0;
    private boolean tabletSize;
    private int mPage;

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loadingval = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 2; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Page number of the last request; it starts at 1, paging increments it, and only reloadBtn
     * resets it. The callbacks use it to expect 15 items per page.
     */
    private int currentPage = 1;
    /**
     * Static header height derived from the screen in onCreateView and shared with all instances;
     * the three size branches give it different values.
     */
    public static int mHeaderHeight;
    private RecyclerViewPositionHelper mRecyclerViewHelper;


    private LinearLayoutManager layout_manager;

    /**
     * Stores the page index under ARG_PAGE in the arguments Bundle so it can be read back after
     * the fragment is recreated.
     */
    public static MainDoctorsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MainDoctorsFragment fragment = new MainDoctorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Publishes whichever list isExtWorkers selects, creating either list as empty first so a
     * missing list cannot cause a null dereference. It must run after recyclerView and the other
     * views exist, because it touches them directly.
     */
    public void AddItemsToList(){
        if(doctorsList == null) doctorsList = new ArrayList<>();
        if(extWkrsList == null) extWkrsList = new ArrayList<>();
        // A fresh copy, so the adapter never holds the same object as doctorsList or extWkrsList,
        // which the load callbacks later replace.
        arrayList = new ArrayList<>();
        arrayList.addAll(isExtWorkers ? extWkrsList : doctorsList);
        // Reusing the adapter keeps the RecyclerView attached to the same instance; the first call
        // creates one and sets it on the view.
        if(adapter != null){
            adapter.updateList(arrayList);
        }
        else{
            adapter = new DoctorsRecyclerViewAdapter(arrayList, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
        }
        // Only non-empty lists are cached, so an empty result never overwrites a cached list that
        // the network "error" path may fall back to.
        if(!arrayList.isEmpty() && isExtWorkers) Preferences.getInstance(getActivity()).storeExtWorkers(arrayList);
        else if(!arrayList.isEmpty()) Preferences.getInstance(getActivity()).storeDoctors(arrayList);

        // Restores the normal layout: the search bar, and the list with no refresh panel or
        // spinner. This undoes what onPreExecute and the failure branches hid.
        top_search_rel.setVisibility(View.VISIBLE);
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mprogress2.setVisibility(View.GONE);
    }


    /**
     * The page argument is not read. The method only stops the swipe refresh spinner 5000 ms after
     * the gesture and requests no data.
     */
    public void fetchTimelineAsync(int page) {
        // A Handler built with no arguments binds to the calling thread's Looper; the swipe
        // listener calls this on the main thread, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stop the refresh animation after the delay
                swipeContainer.setRefreshing(false);
            }
        }, 5000); // Delay in millis
    }

    /**
     * Switches category. It swaps the tab colours and then either requests page 1 or re-shows the
     * list already in memory. Extension workers reload when their list is null or empty; doctors
     * reload only when doctorsList or advertsList is null, so an empty doctors list is re-shown
     * without a request.
     */
    public void loadExperts(boolean extWorkers){
        if(extWorkers){
            isExtWorkers = true;
            doctorsTab.setTextColor(getResources().getColor(R.color.colorPrimaryDark2));
            extWkrsTab.setTextColor(getResources().getColor(R.color.orange_buy));
            // Coordinates go as decimal strings, for example 32.5 becomes "32.5", and a failed GPS
            // read sends "0.0".
            if(extWkrsList == null || extWkrsList.isEmpty()) performLoadExtWorkers(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "1");
            else AddItemsToList();
        }
        else{
            isExtWorkers = false;
            doctorsTab.setTextColor(getResources().getColor(R.color.orange_buy));
            extWkrsTab.setTextColor(getResources().getColor(R.color.colorPrimaryDark2));
            if(doctorsList == null || advertsList== null) performLoadDoctors(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "1");
            else AddItemsToList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view from doctor_listview, captures the user id and GPS position, picks spacing
     * and header size from the screen, and installs every listener. It then shows arrayList again
     * if it already holds items, and otherwise starts the doctors load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen view before any layout work, so it is recorded every time the view is
        // built.
        ScreenTracker.getInstance(getActivity()).trackScreen("Doctors List screen");
        View v = inflater.inflate(R.layout.doctor_listview, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.data_container);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        mprogress2 = (ProgressBar) v.findViewById(R.id.progress);
        refresh_rel = (RelativeLayout) v.findViewById(R.id.refresh_rel);
        refreshbtn = (Button) v.findViewById(R.id.refreshbtn);
        refresh_rel.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.data_container);
        reloadBtn = (ImageButton) v.findViewById(R.id.reloadBtn);
        searchtext = (EditText) v.findViewById(R.id.input_search);
        top_search_rel = (LinearLayout) v.findViewById(R.id.top_search_rel);
        lin_tabs = (LinearLayout) v.findViewById(R.id.lin_tabs);
        doctorsTab = (Button) v.findViewById(R.id.doctorsTab);
        extWkrsTab = (Button) v.findViewById(R.id.extWorkersTab);
        sInstance = this;
        // Falls back to "unknown" when the stored user id is empty, so requests always carry a
        // non-empty userId.
        userId = HomeActivity.getPreferences().getUserId().length() > 0 ? HomeActivity.getPreferences().getUserId() : "unknown";
        GPSTracker gps = new GPSTracker(getActivity());
        // Any exception from GPSTracker leaves both coordinates at 0, and loading continues with
        // that position.
        try{
            oldlongitude = gps.getLongitude();
            oldlatitude = gps.getLatitude();
        }
        catch (Exception ex){
            ex.printStackTrace();
            oldlongitude = 0;
            oldlatitude = 0;
        }

        // Index 2 of the home ViewPager is treated as the doctors tab, as the inline comment says.
        // The value is computed once here and again only in the network "error" branches.
        shouldToast = HomeActivity.viewPager.getCurrentItem() == 2; // Is doctors tab

        // Pull-to-refresh only runs fetchTimelineAsync, which clears the spinner after 5 seconds;
        // list data changes only through the tabs, buttons and scroll paging.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTimelineAsync(0);
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        layout_manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout_manager);

        // Width and height in pixels of the default display, used below to choose item spacing,
        // mHeaderHeight and marginsize.
        int _i_columnWidth;
        int _i_columnHeight;
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        Display display = null;
        try{
            display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Display.getSize exists from API 13; older releases read getWidth and getHeight instead.
        // If getSystemService threw above, display is still null at this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            _i_columnWidth = size.x;
            _i_columnHeight = size.y;
        } else {
            _i_columnWidth = display.getWidth();  // deprecated
            _i_columnHeight = display.getHeight();  // deprecated
        }

        // The tablet resource flag is tested before any size check. For example, a 1200x1920
        // tablet gets 1920/2 - 100 = 860 for mHeaderHeight.
        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (_i_columnHeight/2) - 100;
            marginsize = 70;

            Log.d("device is a " , "tablet");
        } else if (_i_columnWidth > 720 && _i_columnHeight > 1280) {
            // Reached only by phones wider than 720 and taller than 1280 pixels. For example,
            // 1080x1920 gives 1920/2 - 110 = 850, while exactly 720x1280 falls through to the
            // fixed 315 branch.
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            recyclerView.addItemDecoration(decoration);
            Log.d("device is a " , "size of galaxy s5");
            mHeaderHeight = (_i_columnHeight/2) - 110;
            marginsize = 70;

        }
        else{
            // Smaller screens get fixed values (header 315, margin 40, decoration 10) instead of
            // values derived from the display.
            Log.d("device is a " , "size of 480");
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = 315;
            marginsize = 40;
        }


        // Each tab calls loadExperts with its category; a tab whose list is already loaded is
        // re-shown from memory with no request.
        doctorsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadExperts(false);
            }
        });

        extWkrsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadExperts(true);
            }
        });


        // Infinite scroll. It loads the next page once the last item is within visibleThreshold
        // rows of the screen, and loadingval blocks a second request until the item count grows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The helper is rebuilt on every scroll event from the current RecyclerView, so
                // the counts always match the adapter in use.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

                // getChildCount counts only the rows currently laid out, which stands in for the
                // number of visible rows.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();

                // loadingval starts true, so the first pass only records the initial size. For
                // example, 15 items with previousTotal 0 clears loadingval and stores 15. It stays
                // true after a page request until the adapter reports more items than before.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }
                Log.d("SCROLLING",(totalItemCount - visibleItemCount) + "__" + (firstVisibleItem + visibleThreshold));

                // Near the end means the rows below the screen are at most visibleThreshold. For
                // example, total 15, visible 5 and first 8 give 10 <= 10, which triggers page 2.
                if (!loadingval && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    currentPosition = firstVisibleItem;
                    // Without canShowMore the bottom is treated as final and no request is made.
                    // loadingval stays false, so this test repeats on each scroll event.
                    if(canShowMore){
                        currentPage++;
                        loadingval = true;
                        if(isExtWorkers) performLoadExtWorkers(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), currentPage + "");
                        else performLoadDoctors(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), currentPage + "");
                        Log.d("SCROLLING","End has been reached");
                    }

                }
            }
        });

        // arrayList is non-empty only when this fragment object has loaded data before, for
        // example after its view was destroyed and rebuilt. The list is then shown from memory
        // with no request.
        if (arrayList != null && !arrayList.isEmpty()) {
            top_search_rel.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
            adapter = new DoctorsRecyclerViewAdapter(arrayList, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);

        } else {
            loadExperts(false);
        }


        // The panel and its button both reload page 1 of the doctors and switch the tab back to
        // doctors, even when extension workers were shown.
        refresh_rel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performLoadDoctors(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "1");
                loadExperts(false);
            }
        });

        refreshbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performLoadDoctors(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "1");
                loadExperts(false);
            }
        });

        // Unlike the refresh panel, this also resets currentPage to 1, so the 15-per-page check in
        // the callbacks starts over.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentPage = 1;
                performLoadDoctors(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "1");
                loadExperts(false);

            }
        });

        // Every edit re-filters the adapter; the adapter does the filtering, and this listener
        // only lowercases the query.
        searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                try {
                    // The query is read from the EditText rather than cs and lowercased in the
                    // default locale. Any exception from the adapter's filter is caught and
                    // printed so typing cannot crash the screen.
                    String text = searchtext.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    if (adapter != null) {
                        adapter.filter(text);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        return v;
    }

    /**
     * Cancels any running load and drops the reference before the view goes away, because both
     * task callbacks touch views of this layout.
     */
    @Override
    public void onDestroyView() {
        try{
            // Each task is cancelled separately; the catch keeps a failure in cancel from stopping
            // super.onDestroyView.
            if (mLoadAllDoctors != null) {
                mLoadAllDoctors.cancel(true);
                mLoadAllDoctors = null;
            }
            if (mLoadAllExtensionWkrs != null) {
                mLoadAllExtensionWkrs.cancel(true);
                mLoadAllExtensionWkrs = null;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Starts a LoadAllDoctors task for one page and replaces mLoadAllDoctors with it. The task
     * receives userId, latitude, longitude and page in that order, latitude before longitude,
     * which is the reverse of this method's parameter order.
     */
    public void performLoadDoctors(final String userId, final String longitude, final String latitude,  final String page) {

        Log.d("loadinghotels", "taskstarted");
        // onPreExecute hides the search bar, refresh panel and list, and shows the spinner.
        // onPostExecute restores whichever layout fits the result.
        mLoadAllDoctors = new LoadAllDoctors() {
            @Override
            protected void onPreExecute() {
                top_search_rel.setVisibility(View.GONE);
                mprogress2.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
            }

            // result is either the literal "error" or a JSON body; equalsIgnoreCase on result
            // assumes the task never delivers null.
            protected void onPostExecute(String result) {
                mprogress2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // advertsList is replaced with an empty list before any check, so the advertsList
                // != null tests below always pass in this callback.
                advertsList = new ArrayList<SliderClass>();
                // Any other text, including a non-JSON body, goes to JSON parsing, and a
                // JSONException ends in the refresh panel.
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        // Only a listing_status of "ok" (any case) rebuilds doctorsList. Any other
                        // status leaves the previous list, which the emptiness check below then
                        // judges.
                        if (new JSONObject(result).optString("listing_status")
                                .equalsIgnoreCase("ok")) {
                            // when thread-task comes back with result
                            doctorsList = new ArrayList<SliderClass>();
                            // Each OK response builds a new list holding only this response's
                            // items, so a later page replaces the earlier items instead of adding
                            // to them.
                            JSONArray jsonArray = new JSONObject(result)
                                    .getJSONArray("listing");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObject = (JSONObject) jsonArray
                                        .get(j);
                                // Fields with no value fall back to the defaults given here.
                                // Several are joined with "<p></p>" between them: description with
                                // education; address, telephone and email; and category with two
                                // social links. Missing coordinates use the fixed fallback lon and
                                // lat, and rating defaults to 0.
                                doctorsList
                                        .add(new SliderClass(
                                                jsonObject.optString("id"),
                                                jsonObject.optString("name"),
                                                jsonObject.optString("photo"),
                                                jsonObject
                                                        .optString("description")
                                                        + "<p></p>"
                                                        + jsonObject.optString("education"),
                                                jsonObject.optString(
                                                        "physical_address",
                                                        "Kampala")
                                                        + "<p></p>"
                                                        + jsonObject.optString(
                                                        "telephone", "telephone")
                                                        + "<p></p>"
                                                        + jsonObject.optString(
                                                        "email", "email"),
                                                jsonObject.optString(
                                                        "cat_name", "Jaguza")
                                                        + "<p></p>"
                                                        + jsonObject.optString(
                                                        "facebook_url", "www.facebook.com")
                                                        + "<p></p>"
                                                        + jsonObject.optString(
                                                        "twitter_url", "www.twitter.com"),

                                                jsonObject.optDouble("lon",
                                                        32.57045),
                                                jsonObject.optDouble("lat",
                                                        0.32554548), jsonObject
                                                .optInt("rating", 0),
                                                jsonObject.optString("gender", ""))

                                        );

                            }


                        }

                        // A non-empty list is published through AddItemsToList. An empty or
                        // never-filled list shows the "no content" message instead.
                        if ((doctorsList != null && !doctorsList.isEmpty()) && advertsList != null) {

                            // A page is treated as full at 15 items times currentPage. For
                            // example, on page 2, 30 items allow more paging, while 22 stop it.
                            if(doctorsList.size() >= (15*currentPage)) canShowMore = true;
                            else canShowMore = false;

                            AddItemsToList();
                        }
                        else{
                            // The dialog's OK does nothing. The same message is also put on
                            // refreshbtn with a warning icon, so the screen explains itself even
                            // when shouldToast blocks the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getResources()
                                    .getString(R.string.No_content_available_for_this_category));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY),
                                    new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int id){

                                        }});
                            // The dialog opens only if the pager was on the doctors tab when this
                            // view was built.
                            if(shouldToast) builder.show();
                            Drawable top = CommonUtilities.resolveDrawableAlias(getActivity(), R.drawable.ic_warning);
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                            refreshbtn.setText(getResources()
                                    .getString(R.string.No_content_available_for_this_category));
                            refresh_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);


                    }

                } else {
                    // Network "error" path, first choice: keep showing the list already in memory,
                    // with paging recomputed on the same 15-per-page rule.
                    if (doctorsList != null && doctorsList.size() != 0 &&
                            advertsList != null) {
                        canShowMore = doctorsList.size() >= (15*currentPage);
                        adapter = new DoctorsRecyclerViewAdapter(doctorsList,
                                advertsList, getActivity());
                    } else if(Preferences.getInstance(getActivity()).getDoctors() != null && !Preferences.getInstance(getActivity()).getDoctors().isEmpty()){
                        // Second choice: the list last cached by AddItemsToList. The cache is
                        // appended to doctorsList, which is created first if null.
                        if(doctorsList == null) doctorsList = new ArrayList<>();
                        doctorsList.addAll(Preferences.getInstance(getActivity()).getDoctors());
                        adapter = new DoctorsRecyclerViewAdapter(doctorsList,
                                advertsList, getActivity());
                    }
                    else{
                        // shouldToast is re-read here because the user may have changed pager tabs
                        // since the view was created.
                        shouldToast = HomeActivity.viewPager.getCurrentItem() == 2; // Is doctors tab
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources()
                                .getString(R.string.Failed_check_your_internet_connection));
                        builder.setPositiveButton(getResources().getString(R.string.Try_again),
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id){
                                        // Try again repeats the same request with the same page
                                        // and coordinates.
                                        performLoadDoctors(userId, longitude, latitude, page);
                                    }});
                        if(shouldToast) builder.show();
                        refreshbtn.setText(getResources()
                                .getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        // The early return keeps the refresh panel up; the lines below would
                        // otherwise attach an adapter and hide it.
                        return;
                    }

                    // Both fallback branches build a new adapter here rather than calling
                    // updateList, so the list view replaces its adapter.
                    recyclerView.setAdapter(adapter);

                    top_search_rel.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }

            }

        };

        // Starts the background work. The arguments go latitude first, and the task receives the
        // page number as a string, such as "2".
        mLoadAllDoctors.execute(userId, latitude, longitude, page);

    }

    /**
     * Same flow as performLoadDoctors, but it fills extWkrsList, uses the extension-worker cache,
     * and runs a LoadAllExtensionWkrs task.
     */
    public void performLoadExtWorkers(final String userId, final String longitude, final String latitude,  final String page) {

        Log.d("loadinghotels", "taskstarted");
        mLoadAllExtensionWkrs = new LoadAllExtensionWkrs() {
            @Override
            protected void onPreExecute() {
                top_search_rel.setVisibility(View.GONE);
                mprogress2.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
            }

            protected void onPostExecute(String result) {
                mprogress2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reset before the checks, exactly as in the doctors callback, so advertsList is
                // never null after this line.
                advertsList = new ArrayList<SliderClass>();
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        if (new JSONObject(result).optString("listing_status")
                                .equalsIgnoreCase("ok")) {
                            // when thread-task comes back with result
                            extWkrsList = new ArrayList<SliderClass>();
                            JSONArray jsonArray = new JSONObject(result)
                                    .getJSONArray("listing");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObject = (JSONObject) jsonArray
                                        .get(j);
                                // Same field mapping and defaults as the doctors list, except that
                                // no gender value is passed to SliderClass.
                                extWkrsList
                                        .add(new SliderClass(
                                                        jsonObject.optString("id"),
                                                        jsonObject.optString("name"),
                                                        jsonObject.optString("photo"),
                                                        jsonObject
                                                                .optString("description")
                                                                + "<p></p>"
                                                                + jsonObject.optString("education"),
                                                        jsonObject.optString(
                                                                "physical_address",
                                                                "Kampala")
                                                                + "<p></p>"
                                                                + jsonObject.optString(
                                                                "telephone", "telephone")
                                                                + "<p></p>"
                                                                + jsonObject.optString(
                                                                "email", "email"),
                                                        jsonObject.optString(
                                                                "cat_name", "Jaguza")
                                                                + "<p></p>"
                                                                + jsonObject.optString(
                                                                "facebook_url", "www.facebook.com")
                                                                + "<p></p>"
                                                                + jsonObject.optString(
                                                                "twitter_url", "www.twitter.com"),

                                                        jsonObject.optDouble("lon",
                                                                32.57045),
                                                        jsonObject.optDouble("lat",
                                                                0.32554548), jsonObject
                                                        .optInt("rating", 0))

                                        );

                            }


                        }

                        // The 15-per-page test uses the shared currentPage, so paging through
                        // either category advances the same counter.
                        if ((extWkrsList != null && !extWkrsList.isEmpty()) && advertsList != null) {

                            if(extWkrsList.size() >= (15*currentPage)) canShowMore = true;
                            else canShowMore = false;

                            AddItemsToList();
                        }
                        else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getResources()
                                    .getString(R.string.No_content_available_for_this_category));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY),
                                    new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int id){

                                        }});
                            if(shouldToast) builder.show();
                            Drawable top = CommonUtilities.resolveDrawableAlias(getActivity(), R.drawable.ic_warning);
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                            refreshbtn.setText(getResources()
                                    .getString(R.string.No_content_available_for_this_category));
                            refresh_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);


                    }

                } else {
                    // Network "error" fallbacks follow the doctors callback: the in-memory list,
                    // then cached extension workers from Preferences, then a retry dialog.
                    if (extWkrsList != null && extWkrsList.size() != 0 &&
                            advertsList != null) {
                        canShowMore = extWkrsList.size() >= (15*currentPage);
                        adapter = new DoctorsRecyclerViewAdapter(extWkrsList,
                                advertsList, getActivity());
                    } else if(Preferences.getInstance(getActivity()).getExtWorkers() != null && !Preferences.getInstance(getActivity()).getExtWorkers().isEmpty()){
                        if(extWkrsList == null) extWkrsList = new ArrayList<>();
                        extWkrsList.addAll(Preferences.getInstance(getActivity()).getExtWorkers());
                        adapter = new DoctorsRecyclerViewAdapter(extWkrsList,
                                advertsList, getActivity());
                    }
                    else{
                        shouldToast = HomeActivity.viewPager.getCurrentItem() == 2; // Is doctors tab
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources()
                                .getString(R.string.Failed_check_your_internet_connection));
                        builder.setPositiveButton(getResources().getString(R.string.Try_again),
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id){
                                        // Retry reruns this extension-worker request with the same
                                        // arguments; the dialog still depends on the pager being
                                        // on index 2.
                                        performLoadExtWorkers(userId, longitude, latitude, page);
                                    }});
                        if(shouldToast) builder.show();
                        refreshbtn.setText(getResources()
                                .getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        return;
                    }

                    recyclerView.setAdapter(adapter);

                    top_search_rel.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }

            }

        };

        // Passes latitude before longitude to the task, in the same order as the doctors request.
        mLoadAllExtensionWkrs.execute(userId, latitude, longitude, page);

    }

    /**
     * *
     * Recycler view click listener
     **/

    public static class RecyclerTouchListener implements
            RecyclerView.OnItemTouchListener {

        /**
         * The detector decides whether a touch sequence was a single tap or a long press; the
         * intercept method and onLongPress then report the row under the finger.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * recyclerView is captured so onLongPress can find the row under the press; clickListener
         * may be null, and both callbacks then do nothing.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent report true on the finger-up
                // of a single tap, and that is what triggers onClick in onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // A long press reports onLongClick with the row's layout position; a press over
                // empty space finds no child and does nothing.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView
                            .findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child,
                                recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        /**
         * Every touch event is fed to the detector, and onClick fires only when the event lands on
         * a row and completes a tap.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            // Always false, so the RecyclerView never takes over the gesture and rows and
            // scrolling still receive the touches.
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
     * Built with 10 or 20 pixels in onCreateView. getItemOffsets sets all four sides to 0, so
     * items get no extra spacing whatever the space value.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // The adapter position is read but does not affect the offsets set below.
            int pos = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;

        }
    }
    /**
     * Callback for RecyclerTouchListener. position is the child's layout position in the
     * RecyclerView, not an adapter index.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Sends a form-encoded POST with cmd getExtensionWorkers plus the user and coordinates, using
     * Volley. It only logs the reply; no list, adapter or view is updated.
     */
    public void performLoadExtWorkersOriginal(final String userId, final String latitude, final String longitude,  final String page) {

        Toast.makeText(getContext(), "LOAD EXT WORK", Toast.LENGTH_SHORT).show();
        String url = "https://farm-service.example/mobileapp/api/";

        // A new Volley queue is created on every call, and the request is bound to the fragment's
        // current context.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: "+response);
                        try {
                            // The reply is expected to be a top-level JSON array. A JSONException
                            // is printed and ignored, so nothing is shown to the user.
                            JSONArray ja = new JSONArray(response);
                            Log.e(TAG, "onResponse: ja"+ja.length());
                            for(int i=0;i<ja.length();i++){
                                Log.e(TAG, "onResponse: "+ja.getJSONObject(i).getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "ERROR EXT WORK", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onErrorResponse: NO INTERNET CONNECTION ERROR OCCURRED" );
            }
        }){
            // Volley calls getParams when it encodes the POST body; the values come from the final
            // method arguments captured by this anonymous class.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("cmd", "getExtensionWorkers"); // cmd which php code to execute
                params.put("userId", userId);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                Log.e(TAG, "getParams: "+params );
                return params;
            }
        };

        // Queuing starts the network call asynchronously, and the listeners above run later on the
        // main thread.
        queue.add(request);
    }
}
