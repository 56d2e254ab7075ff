/*
 * Shows a scrollable, paged list of sickness posts loaded from a server task using the user id and
 * last known coordinates, with tab and search filtering done by the adapter. onResume either
 * rebinds the posts already held in memory or requests page 1 through performLoadCrimes. The
 * task's onPostExecute parses the JSON into SliderClass items, resets or appends the shared list,
 * sets canShowMore and calls AddItemsToList, which binds the adapter and saves the list to
 * Preferences. If a request fails, the code falls back to the in-memory list, then to the saved
 * posts, and otherwise shows a refresh panel. The scroll listener asks for the next page near the
 * end of the list, but only on the first tab and only while canShowMore is true.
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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.adapters.PostRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadSicknessPosts;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.tabs.TabLayout;

import data.metrics.analytics.tracking.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSicknessPostFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the page number in the fragment's Bundle.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Set in onCreateView from the screen height in pixels. On a tablet it is height/2 - 100, so
     * 2048 gives 924; on a phone larger than 720x1280 it is height/2 - 110; on any other screen it
     * is fixed at 315.
     */
    public static int mHeaderHeight;
    /**
     * Static so that other classes can reach the current view; it is reassigned each time
     * onCreateView runs.
     */
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Assigned at the end of onCreateView, so it points to the most recently created view of this
     * fragment.
     */
    public static MainSicknessPostFragment sInstance;
    /**
     * Recomputed after each load that yields posts: true when the list holds at least currentPage
     * * 15 items. Page 2 with 30 items gives true, and with 27 gives false, which stops further
     * paging.
     */
    public static boolean canShowMore;
    ImageButton reloadBtn;
    Button refreshbtn;
    ProgressBar mprogress2;
    RelativeLayout rel_filter;
    RelativeLayout refresh_rel;
    public TabLayout tabsStrip;
    LinearLayout top_search_rel;
    String userId;
    /**
     * The most recently started load. Each performLoadCrimes call replaces it, and onDestroyView
     * cancels it.
     */
    LoadSicknessPosts mLoadCrimePosts;
    /**
     * Read once in onCreateView from GPS or from stored preferences, with 0 used on failure. They
     * are passed as strings to every load request.
     */
    double oldlatitude, oldlongitude;
    /**
     * Posts built up across pages. It is recreated when page "1" loads, is appended to for later
     * pages, and is saved to Preferences by AddItemsToList.
     */
    ArrayList<SliderClass> arrayListUserPosts;
    /**
     * Recreated as an empty list at the start of every onPostExecute and handed to each new
     * adapter.
     */
    ArrayList<SliderClass> advertsList;
    /**
     * Refreshed on every scroll callback and used by the near-end test.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private EditText searchtext;
    private RecyclerView recyclerView;
    private LinearLayoutManager layout_manager;
    private PostRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Controls whether alert dialogs are shown. It is true only when HomeActivity's pager is on
     * item 1 at the time it is computed.
     */
    private boolean shouldToast = false, tabletSize;
    /**
     * Set in onCreateView: 70 on tablets and large phones, 40 otherwise.
     */
    private int marginsize;
    /**
     * First visible position at the moment the last page request was triggered. The list scrolls
     * back to it whenever a new adapter is created.
     */
    int currentPosition = 0;
    private int previousTotal = 0; // The item count when the last page was requested, or after the last load that grew the list
    private boolean loadingval = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 2; // The minimum amount of items to have below your current scroll position before loading more.
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    /**
     * Last page requested. The reload controls reset it to 1, and canShowMore compares against it.
     */
    private int currentPage = 1;
    private int mPage;

    public MainSicknessPostFragment() {
    }

    /**
     * Puts the page number in the argument Bundle rather than a constructor parameter, because the
     * framework recreates fragments through the empty constructor and restores only their
     * arguments.
     */
    public static MainSicknessPostFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MainSicknessPostFragment fragment = new MainSicknessPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On the first call it creates the adapter and scrolls to currentPosition; on later calls it
     * only pushes the list into the existing adapter. Either way it then hides the refresh panel
     * and spinner and shows the search bar and the list.
     */
    public void AddItemsToList() {

        if (adapter != null) {
            adapter.updateList(arrayListUserPosts);

        } else {
            adapter = new PostRecyclerViewAdapter(arrayListUserPosts, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        }
        refresh_rel.setVisibility(View.GONE);
        top_search_rel.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        mprogress2.setVisibility(View.GONE);

        // Only a non-empty list is saved, so an empty result never overwrites posts saved earlier.
        // The failure branch of onPostExecute reads these saved posts back.
        if (arrayListUserPosts != null && !arrayListUserPosts.isEmpty()) {
            Preferences.getInstance(getActivity()).storeUserPosts(arrayListUserPosts);
        }
    }

    /**
     * Swipe-to-refresh calls this. It starts no data request; reloading happens only through the
     * reload controls, onResume and refreshList.
     */
    public void fetchTimelineAsync(int page) {
        // Stops the refresh indicator after five seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        }, 5000);

    }

    /**
     * Splits on every dot and returns the last piece with a dot in front, so "photo.large.jpg"
     * gives ".jpg". A name without a dot returns the whole name, so "readme" gives ".readme".
     */
    public String getFileExtension(String fileName) {
        String[] ext = fileName.split("\\.");
        return "." + ext[ext.length - 1];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout and wires up the tabs, search, swipe refresh, spacing, pagination and
     * reload controls. It also reads the user id and the coordinates that every later load request
     * uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.getInstance(getActivity()).trackScreen("Articles List screen");

        View rootView = inflater.inflate(R.layout.plain_servicelistview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.data_container);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        searchtext = (EditText) rootView.findViewById(R.id.input_search);
        mprogress2 = (ProgressBar) rootView.findViewById(R.id.progress);
        refresh_rel = (RelativeLayout) rootView.findViewById(R.id.refresh_rel);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        rel_filter = (RelativeLayout) rootView.findViewById(R.id.rel_filter);
        reloadBtn = (ImageButton) rootView.findViewById(R.id.reloadBtn);

        // Shows the filter panel that holds the tab strip.
        rel_filter.setVisibility(View.VISIBLE);

        tabsStrip = (TabLayout) rootView.findViewById(R.id.tab_strip);

        // Seven tabs are added in a fixed order. Their positions 0 to 6 match the cases of both
        // switches below, so adding or reordering tabs means changing both switches as well.
        TabLayout.Tab commentTabItem = tabsStrip.newTab();
        commentTabItem.setIcon(R.drawable.comment);
        tabsStrip.addTab(commentTabItem);

        TabLayout.Tab cowTab = tabsStrip.newTab();
        cowTab.setIcon(R.drawable.cow);
        tabsStrip.addTab(cowTab);


        TabLayout.Tab reportCrime = tabsStrip.newTab();
        reportCrime.setIcon(R.drawable.pig);
        tabsStrip.addTab(reportCrime);

        TabLayout.Tab goat = tabsStrip.newTab();
        goat.setIcon(R.drawable.goat);
        tabsStrip.addTab(goat);

        TabLayout.Tab rabbit = tabsStrip.newTab();
        rabbit.setIcon(R.drawable.rabbit);
        tabsStrip.addTab(rabbit);

        TabLayout.Tab sheep = tabsStrip.newTab();
        sheep.setIcon(R.drawable.sheep);
        tabsStrip.addTab(sheep);

        TabLayout.Tab hen = tabsStrip.newTab();
        hen.setIcon(R.drawable.hen);
        tabsStrip.addTab(hen);

        // Selecting and reselecting a tab run the same keyword filter, so tapping the current tab
        // again reapplies its filter after the search box has changed it. While the adapter is
        // still null, a tab choice filters nothing.
        tabsStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Reads the position from the strip rather than from the tab argument. Case 0
                // passes an empty string to clear any filter.
                switch (tabsStrip.getSelectedTabPosition()) {

                    case 0:
                        if (adapter != null) {
                            adapter.filter("");
                        }
                        break;

                    case 1:
                        if (adapter != null) {
                            // The keywords are passed as one string, the same way typed search
                            // text is passed.
                            adapter.filter("cow cattle calf bull");
                        }
                        break;
                    case 2:
                        if (adapter != null) {
                            adapter.filter("pig");
                        }
                        break;
                    case 3:
                        if (adapter != null) {
                            adapter.filter("goat");
                        }
                        break;
                    case 4:
                        if (adapter != null) {
                            adapter.filter("rabbit");
                        }
                        break;
                    case 5:
                        if (adapter != null) {
                            adapter.filter("sheep");
                        }
                        break;
                    case 6:
                        if (adapter != null) {
                            adapter.filter("poultry chicken hen cock egg offlayer broil");
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same position-to-keyword mapping as in onTabReselected.
                switch (tabsStrip.getSelectedTabPosition()) {


                    case 0:
                        if (adapter != null) {
                            adapter.filter("");
                        }
                        break;

                    case 1:
                        if (adapter != null) {
                            adapter.filter("cow cattle calf bull");
                        }
                        break;
                    case 2:
                        if (adapter != null) {
                            adapter.filter("pig");
                        }
                        break;
                    case 3:
                        if (adapter != null) {
                            adapter.filter("goat");
                        }
                        break;
                    case 4:
                        if (adapter != null) {
                            adapter.filter("rabbit");
                        }
                        break;
                    case 5:
                        if (adapter != null) {
                            adapter.filter("sheep");
                        }
                        break;
                    case 6:
                        if (adapter != null) {
                            adapter.filter("poultry chicken hen cock egg offlayer broil");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        refreshbtn = (Button) rootView.findViewById(R.id.refreshbtn);
        // The refresh panel stays hidden until a load fails or returns no posts.
        refresh_rel.setVisibility(View.GONE);
        top_search_rel = (LinearLayout) rootView.findViewById(R.id.top_search_rel);

        // Falls back to "unknown" when the stored user id is empty.
        userId = (HomeActivity.getPreferences().getUserId().length() > 0) ? HomeActivity.getPreferences().getUserId() : "unknown";
        // Tries GPS first and otherwise uses the stored "lng" and "lat" values. Any exception,
        // including a missing or non-numeric stored value, leaves both coordinates at 0.
        GPSTracker gps = new GPSTracker(getActivity());
        if (gps.canGetLocation()) {
            try {
                oldlongitude = gps.getLongitude();
                oldlatitude = gps.getLatitude();

            } catch (Exception e) {
                e.printStackTrace();
                oldlongitude = oldlatitude = 0;
            }
        } else {
            try {
                Preferences pref = new Preferences(getActivity());
                HashMap<String, String> cords = pref.getCordinates();

                oldlongitude = Double.parseDouble(cords.get("lng"));
                oldlatitude = Double.parseDouble(cords.get("lat"));

            } catch (Exception e) {
                e.printStackTrace();
                oldlongitude = oldlatitude = 0;
            }
        }

        // Dialogs from loads are shown only while the home pager is on item 1.
        if (HomeActivity.viewPager.getCurrentItem() == 1) {
            shouldToast = true;
        } else {
            shouldToast = false;
        }
        // On each text change, the whole field is lower-cased with the default locale and passed
        // to the adapter's filter.
        searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                try {

                    String text = searchtext.getText().toString().toLowerCase(Locale.getDefault());
                    if (adapter != null) {
                        adapter.filter(text);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // A swipe only starts the timer that stops the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTimelineAsync(0);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        layout_manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout_manager);
        Display display = null;
        //tablet
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        try {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Screen size in pixels. Point-based getSize is used from API 13 on, and the older width
        // and height getters before that.
        int width = 0, height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth(); // Deprecated
            height = display.getHeight(); // Deprecated
        }

        // Three cases: tablet, a phone larger than 720x1280 in both width and height, or anything
        // else. A screen of exactly 720x1280 therefore takes the last case.
        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (height / 2) - 100;
            marginsize = 70;

            Log.d("device is a ", "tablet");

        } else if (width > 720 && height > 1280) { //  mobile
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            recyclerView.addItemDecoration(decoration);
            Log.d("device is a ", "size of galaxy s5");
            // For example, 1440x2560 gives 2560/2 - 110 = 1170.
            mHeaderHeight = (height / 2) - 110;
            marginsize = 70;
        } else {

            Log.d("device is a ", "size of 480");

            // Smaller screens get a 10-pixel decoration, against 20 on the larger cases.
            int spacingInPixels = 10;
            SpacesItemDecoration decoration = new SpacesItemDecoration(spacingInPixels);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (315);
            marginsize = 40;
        }

        // Drives pagination: it measures how close the list is to its end on every scroll event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The helper is rebuilt on each callback from the RecyclerView passed in.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();
                // The near-end test below stays blocked until the requested page has finished loading or the
                // item count grows past the total recorded when it was requested.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Logs both sides of the near-end comparison below.
                Log.d("SCROLLING", (totalItemCount - visibleItemCount) + "__" + (firstVisibleItem + visibleThreshold));

                // With 15 items, 5 visible and first visible item 8, the test is 15 - 5 = 10 <= 8
                // + 2 = 10, so a request fires. It fires only when there are more pages and the
                // unfiltered first tab is selected.
                if (!loadingval && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Recorded so that a recreated adapter scrolls back to where the user was.
                    currentPosition = firstVisibleItem;
                    if (canShowMore && tabsStrip.getSelectedTabPosition() == 0) {
                        currentPage = currentPage + 1;
                        // Setting both values before the request blocks repeat requests. The block
                        // lifts when onPostExecute clears loadingval or when the item count grows
                        // past previousTotal.
                        loadingval = true;
                        previousTotal = totalItemCount;
                        // Longitude goes in as x and latitude as y, with "no" as the update
                        // status.
                        performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + currentPage, "no");
                        Log.d("SCROLLING", "End has been reached");
                    }

                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // Stores the latest scroll state of the list.
                mScrollState = scrollState;
            }
        });


        // Tapping the refresh panel, the refresh button or the reload button does the same thing:
        // reset to page 1 and reload. Page "1" makes onPostExecute replace the list instead of
        // appending to it.
        refresh_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPage = 1;

                performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + 1, "no");
            }
        });

        refreshbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPage = 1;

                performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + 1, "no");
            }
        });

        reloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPage = 1;

                performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + 1, "no");
            }
        });

        // Publishes this fragment through the static field once its views exist.
        sInstance = MainSicknessPostFragment.this;

        return rootView;

    }

    /**
     * Cancels and drops the running load before the views it would update are destroyed.
     */
    @Override
    public void onDestroyView() {
        try {
            if (mLoadCrimePosts != null) {
                mLoadCrimePosts.cancel(true);
                mLoadCrimePosts = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        // Runs on every resume, so it also starts the first load. Posts held in memory get a fresh
        // adapter, because a newly created view has none, and the list scrolls back to
        // currentPosition.
        if (arrayListUserPosts != null && !arrayListUserPosts.isEmpty()) {
            top_search_rel.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
            adapter = new PostRecyclerViewAdapter(arrayListUserPosts, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        } else {
            performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + 1, "no");
        }

        super.onResume();
    }

    /**
     * Each call creates a new task and overwrites mLoadCrimePosts. onPreExecute shows the spinner,
     * and onPostExecute decides what is displayed from the response text.
     */
    public void performLoadCrimes(String user_id, String x, String y, String page, String update_status) {
        Log.d("loadinghotels", "taskstarted");
        mLoadCrimePosts = new LoadSicknessPosts() {
            @Override
            protected void onPostExecute(String arg0) {
                // Cleared on every result, including failures, so scrolling can trigger another
                // page request.
                loadingval = false;

                // Hides the splash screen of the home activity through its static instance.
                HomeActivity.sInstance.hideSplashScreen();
                mprogress2.setVisibility(View.GONE);
                advertsList = new ArrayList<SliderClass>();
                // The literal "error" marks a failed request. Any other text is parsed as JSON,
                // and a parse failure is logged and the refresh panel is shown.
                if (!arg0.equalsIgnoreCase("error")) {
                    try {
                        // The response is parsed as JSON twice: once here for the status and again
                        // below for the posts array.
                        String crimes_status = new JSONObject(arg0).getString("posts_status");
                        // Any status other than "ok" skips parsing but still reaches the list
                        // check below, so posts already held are shown again.
                        if (crimes_status.equalsIgnoreCase("ok")) {
                            //clear arraylist when loading freshly
                            if (arrayListUserPosts == null || page.equalsIgnoreCase("1")) {
                                arrayListUserPosts = new ArrayList<SliderClass>();
                            }
                            JSONArray crimes_current = new JSONObject(arg0).getJSONArray("posts");

                            for (int i = 0; i < crimes_current.length(); i++) {
                                SliderClass s1 = null;
                                JSONObject adDetail = (JSONObject) crimes_current.get(i);

                                String category = adDetail.optString("category");
                                // A title "Sick calf" with category "Cattle" becomes "Sick calf ~
                                // Cattle". A category equal to "unknown" in any letter case adds
                                // nothing.
                                String featuredManual = category.equalsIgnoreCase("unknown") ? "" : " ~ " + category;
                                // Location and time are joined by a newline, with the defaults
                                // "Uganda" and "Today". Post type, likes, comments and author are
                                // joined by newlines into one string. Missing coordinates take the
                                // fixed defaults given.
                                arrayListUserPosts.add(s1 = new SliderClass(adDetail.optString("id"),
                                        (adDetail.optString("title")
                                        + featuredManual),
                                        adDetail.optString("photo"), adDetail.optString("content"),
                                        (adDetail.optString("location", "Uganda") + '\n' + adDetail.optString("time", "Today")),
                                        (adDetail.optString("post_type", "text") + '\n' +
                                        adDetail.optString("likes_count", "0") + '\n' +
                                        adDetail.optString("comment_count", "0") + '\n' +
                                        adDetail.optString("author", "Unknown")),
                                        adDetail.optDouble("longitude", 32.57045),
                                        adDetail.optDouble("latitude", 0.32554548), 0));

                            }

                        }

                        // advertsList was just created and is never null here, so this branch
                        // depends only on whether any posts are held.
                        if (arrayListUserPosts != null && !arrayListUserPosts.isEmpty() && advertsList != null) {

                            canShowMore = arrayListUserPosts.size() >= (currentPage * 15);
                            AddItemsToList();
                        } else {

                            // No posts: the dialog is shown only when shouldToast is set. The
                            // refresh button gets a warning icon and text, and the list and search
                            // bar are hidden.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setMessage(getResources().getString(R.string.No_content_available));
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            // Uses the shouldToast value from onCreateView, whereas the failure
                            // branch below recomputes it first.
                            if (shouldToast) {
                                alertDialogBuilder.show();
                            }

                            Drawable img = CommonUtilities.resolveDrawableAlias(getActivity(), R.drawable.ic_warning);
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                            refreshbtn.setText("No Posts available!");

                            refresh_rel.setVisibility(View.VISIBLE);
                            top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {

                        // A malformed response shows the connection message and the refresh panel,
                        // but leaves the list and search bar as they were.
                        Log.d("gettingjson", e.toString());
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);

                    }
                } else {

                    // A failed request with posts still in memory rebuilds the adapter and keeps
                    // showing those posts.
                    if (arrayListUserPosts != null && !arrayListUserPosts.isEmpty() && advertsList != null) {

                        canShowMore = arrayListUserPosts.size() >= (currentPage * 15);
                        adapter = new PostRecyclerViewAdapter(arrayListUserPosts, advertsList, getActivity());
                        recyclerView.setAdapter(adapter);
                        refresh_rel.setVisibility(View.GONE);
                        top_search_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise the code falls back to the posts that AddItemsToList saved in
                        // Preferences.
                        if (Preferences.getInstance(getActivity()).getUserPosts() != null &&
                                !Preferences.getInstance(getActivity()).getUserPosts().isEmpty()) {
                            // The list is null or empty at this point, so after addAll it holds
                            // only the saved posts.
                            if (arrayListUserPosts == null) arrayListUserPosts = new ArrayList<>();
                            arrayListUserPosts.addAll(Preferences.getInstance(getActivity()).getUserPosts());
                            if (!arrayListUserPosts.isEmpty()) {
                                adapter = new PostRecyclerViewAdapter(arrayListUserPosts, advertsList, getActivity());
                                recyclerView.setAdapter(adapter);
                                refresh_rel.setVisibility(View.GONE);
                            }


                        } else {
                            // Recomputed from the current pager page so the dialog appears only
                            // when this page is showing.
                            if (HomeActivity.viewPager.getCurrentItem() == 1) {
                                shouldToast = true;
                            } else {
                                shouldToast = false;
                            }
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                            // "Try again" repeats the request with the same arguments, including
                            // the same page.
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    performLoadCrimes(user_id, x, y, page, update_status);

                                }
                            });
                            if (shouldToast) {
                                alertDialogBuilder.show();
                            }
                            refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                            refresh_rel.setVisibility(View.VISIBLE);
                            top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);

                        }
                    }

                }

            }

            @Override
            protected void onPreExecute() {

                mprogress2.setVisibility(View.VISIBLE);
                // Hides the refresh panel and search bar while the request runs; onPostExecute
                // shows them again as the result needs.
                refresh_rel.setVisibility(View.GONE);
                top_search_rel.setVisibility(View.GONE);

            }

        };

        // Callers pass longitude as x and latitude as y; the task takes user id, latitude,
        // longitude, page, update status.
        mLoadCrimePosts.execute(new String[]{user_id, y, x, page, update_status});
    }

    /**
     * Empties the shared list and pushes that empty list to the adapter, then requests page 1,
     * which rebuilds the list.
     */
    public void refreshList() {

        if (adapter != null) {
            arrayListUserPosts.clear();
            adapter.updateList(arrayListUserPosts);
        }

        performLoadCrimes(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), "" + 1, "no");

    }

    /**
     * Callback for taps and long presses on list rows, given the row view and its layout position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener calls with the help of a
     * GestureDetector. It always returns false from interception, so scrolling and the row's own
     * handling still receive every touch.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report a completed single tap, which
                    // onInterceptTouchEvent turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the row under the press point; a press between rows reports nothing.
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
            // Because of short-circuiting, the detector sees an event only when it lands on a row
            // and a listener exists.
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
     * Item decoration added in onCreateView with a spacing of 20 or 10 pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        /**
         * For each item, sets all four sides of outRect to 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        }
    }
}
