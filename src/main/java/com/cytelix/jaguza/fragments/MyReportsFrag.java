/*
 * Shows a list of posts that a background task loads one page at a time. A search box filters the
 * rows on screen, and a retry panel appears when a load is empty or fails. onCreateView wires the
 * views and reads the user id and a one-time location fix. It then either rebinds rows already
 * held in arrayList or starts performLoadCrimes for page 1. Each JSON response is parsed into
 * SliderClass rows that are appended to arrayList and bound by AddItemsToList. The scroll listener
 * and the load callbacks share the paging state, and both need the views that onCreateView
 * creates.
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
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.adapters.PostRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadSicknessPosts;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReportsFrag extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private PostRecyclerViewAdapter adapter;
    private EditText searchtext;
    /**
     * Static handle to the latest instance, set only at the end of onCreateView after every view
     * and listener is wired.
     */
    public static MyReportsFrag sInstance;

    ProgressBar mprogress2;
    /**
     * When true, load results may pop up a dialog. It is true only while the home pager shows item
     * 1.
     */
    private boolean shouldToast = false;
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;
    LinearLayout top_search_rel;
    RelativeLayout refresh_rel;
    /**
     * Latest load task, kept so onDestroyView can cancel it. Each call to performLoadCrimes
     * replaces it.
     */
    LoadSicknessPosts mLoadCrimePosts;
    /**
     * arrayList holds every row loaded so far; each page's rows are appended to it. advertsList is
     * replaced by a new empty list on each parsed response.
     */
    ArrayList<SliderClass> arrayList, advertsList;
    /**
     * Location captured once in onCreateView, or 0 and 0 if reading it throws. Every page request
     * reuses it.
     */
    double oldlatitude;
    double oldlongitude;
    //for infinite scrolling part
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    /**
     * Starts true, so no page is requested until the first rows arrive and push totalItemCount
     * above previousTotal.
     */
    private boolean loadingval = true;
    /**
     * First visible position when the end was last reached. A newly created adapter scrolls back
     * to it.
     */
    int currentPosition = 0;
    /**
     * Item count seen when the last load finished. A load counts as done only once the count grows
     * past this.
     */
    private int previousTotal = 0;
    /**
     * How many rows before the end the next page is requested. For example, with 15 items and 5
     * children on screen, it fires once the first visible position reaches 8, because 15 - 5 <= 8
     * + 2.
     */
    private int visibleThreshold = 2;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Page number of the most recent request. Only the scroll listener increments it; refresh and
     * retry paths pass "1" without resetting it.
     */
    private int currentPage = 1;
    /**
     * Set from the size of arrayList after each response. The scroll listener requests another
     * page only while it is true.
     */
    public static boolean canShowMore;
    private LinearLayoutManager layout_manager;
    String userId;
    /**
     * Height computed from the screen size in onCreateView: half the screen height minus 100 or
     * 110 on larger screens, or a fixed 315.
     */
    public static int mHeaderHeight;
    public static CoordinatorLayout coordinatorLayout;
    private int marginsize;
    private boolean tabletSize;
    Button refreshbtn;

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static MyReportsFrag newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MyReportsFrag fragment = new MyReportsFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With an existing adapter, it hands over the same accumulated arrayList. Otherwise it creates
     * and attaches the adapter and scrolls to currentPosition. Either way it swaps the progress
     * and retry views for the search bar and list.
     */
    public void AddItemsToList(){
        if (adapter != null) {
            adapter.updateList(arrayList);
        } else {
            adapter = new PostRecyclerViewAdapter(arrayList, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        }

        refresh_rel.setVisibility(View.GONE);
        top_search_rel.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        mprogress2.setVisibility(View.GONE);
    }

    /**
     * The page argument is ignored. A swipe triggers no load; the spinner just clears after 5000
     * ms.
     */
    public void fetchTimelineAsync(int page) {
        // Only stops the refresh indicator after a delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        },5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.plain_servicelistview, container, false);
        recyclerView = view.findViewById(R.id.data_container);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        searchtext = view.findViewById(R.id.input_search);
        mprogress2 = view.findViewById(R.id.progress);
        refresh_rel = view.findViewById(R.id.refresh_rel);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        refreshbtn = view.findViewById(R.id.refreshbtn);
        refresh_rel.setVisibility(View.GONE);
        top_search_rel =  view.findViewById(R.id.top_search_rel);

        // An empty stored id becomes "unknown", so requests always send a non-empty user id.
        String id = HomeActivity.getPreferences().getUserId();
        userId = (id.length() > 0) ? HomeActivity.getPreferences().getUserId() : "unknown";

        double longi ;double lati;
        GPSTracker mTracker = new GPSTracker(getActivity());
        try {
            longi = mTracker.getLongitude();
            lati = mTracker.getLatitude();
        }catch(Exception e) {
            e.printStackTrace();
            longi = 0;lati =0 ;
        }
        oldlongitude= longi;
        oldlatitude = lati;

        // Item 1 of the home pager decides whether dialogs may be shown. This is read again in the
        // failure path of each load.
        shouldToast = HomeActivity.viewPager.getCurrentItem() == 1;

        searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String text = searchtext.getText().toString().toLowerCase(Locale.getDefault());
                    // adapter is null until the first rows are bound. Typing before then throws,
                    // and the catch only prints the stack trace.
                    adapter.filter(text);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Setup refresh listener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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

        tabletSize =  getResources().getBoolean(R.bool.isTablet);

        // Screen size picks the list spacing, header height and margin. For example, 1080 x 1920
        // passes both strict checks, giving header 1920/2 - 110 = 850 and margin 70. Exactly 720 x
        // 1280 fails them and gets 315 and 40.
        Display mDisplay = null;
        int gwidth =0;
        int gheight =0;
        try {
            mDisplay = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }catch(Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            mDisplay.getSize(size);
            gwidth = size.x;
            gheight = size.y;
        } else {
            gwidth = mDisplay.getWidth(); // deprecated
            gheight = mDisplay.getHeight(); // deprecated
        }

        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(20);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (gheight/2)- 100;
            marginsize = 70;
            Log.d("device is a " , "tablet");
        } else {
            //here we need to filter out the smaller from the larger devices
            if(gwidth > 720 && gheight > 1280){
                SpacesItemDecoration decoration = new SpacesItemDecoration(20);
                recyclerView.addItemDecoration(decoration);
                Log.d("device is a " , "size of galaxy s5");
                mHeaderHeight = (gheight/2)- 110;
                marginsize = 70;
            }else{
                Log.d("device is a " , "size of 480");
                SpacesItemDecoration decoration = new SpacesItemDecoration(10);
                recyclerView.addItemDecoration(decoration);
                mHeaderHeight = 315;
                marginsize = 40;
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int mScrollState = 0;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                mScrollState = newState;
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

                // The helper is rebuilt on every scroll event to read the current item count and
                // first visible position.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();

                // After a load, the loading flag clears only once the adapter holds more items
                // than before. If a page adds no rows, the flag stays set and no further page is
                // requested.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }
                Log.d("SCROLLING", (totalItemCount - visibleItemCount) + "__" + (firstVisibleItem + visibleThreshold));
                // Requests the next page when the remaining rows past the visible ones are within
                // visibleThreshold of the first visible position. currentPage is incremented
                // before the call, so the request carries the new page number.
                if (!loadingval && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    currentPosition = firstVisibleItem;

                    if (canShowMore) {
                        currentPage = currentPage + 1;
                        loadingval = true;
                        performLoadCrimes(userId, Double.toString(oldlongitude),  Double.toString(oldlatitude),  currentPage + "", "yes");
                        Log.d("SCROLLING", "End has been reached");
                    }
                }
            }
        });

        // After the view is recreated, rows kept in arrayList are rebound without a network call.
        // Only an empty or null list starts a page 1 load.
        if (arrayList!= null && !arrayList.isEmpty()) {
            top_search_rel.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
            adapter = new PostRecyclerViewAdapter(arrayList, advertsList, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(currentPosition);
        } else
            performLoadCrimes(userId, Double.toString(oldlongitude),  Double.toString(oldlatitude),  "1", "yes");

        // The retry panel and its button both reload page 1 with the stored id and location.
        refresh_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoadCrimes(userId, Double.toString(oldlongitude),  Double.toString(oldlatitude),  "1", "yes");
            }
        });

        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoadCrimes(userId, Double.toString(oldlongitude),  Double.toString(oldlatitude),  "1", "yes");
            }
        });

        sInstance = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            if (mLoadCrimePosts != null) {
                mLoadCrimePosts.cancel(true);
                mLoadCrimePosts = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Contract used by RecyclerTouchListener. It receives the tapped or long-pressed child and its
     * layout position.
     */
    public interface ClickListener        {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    /**
     * Each call builds a new task that shows the spinner and hides the retry panel and search bar
     * before it runs. The response is handled in onPostExecute. The arguments are passed through
     * unchanged, so a retry from the failure dialog repeats the exact same request.
     */
    public void performLoadCrimes(String uid, String longi, String lati,  String apage, String ace) {

        Log.d("loadinghotels" , "taskstarted");
        mLoadCrimePosts = new LoadSicknessPosts(){

            @Override
            protected void onPreExecute() {
                mprogress2.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
                top_search_rel.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String s) {
                mprogress2.setVisibility(View.GONE);
                // The task reports failure with the string "error", compared without case. Any
                // other value is parsed as JSON.
                if (!s.equalsIgnoreCase("error")) {
                    try {
                        JSONObject   data = new JSONObject(s);

                        advertsList = new ArrayList<>();

                        // Rows are added only when posts_status equals "ok", compared without
                        // case. Otherwise arrayList keeps what it had, and the empty check below
                        // decides the view.
                        if (data.getString("posts_status").equalsIgnoreCase("ok")) {
                            if (arrayList == null)
                                arrayList = new ArrayList<>();

                            JSONObject mainobject = new JSONObject(s);
                            JSONArray Jarray   = mainobject.getJSONArray("posts");

                            for (int i =0; i < Jarray.length(); i++) {
                                JSONObject object = (JSONObject) Jarray.get(i);
                                // Missing fields fall back to defaults. Location and time share
                                // one newline-joined field, and post type, likes, comments and
                                // author share another in that order.
                                arrayList.add(new SliderClass(object.optString("id")   ,object.optString("title"), object.optString("photo"),
                                        object.optString("content") , object.optString("location", "Uganda") +"\n"+object.optString("time", "Today"),
                                        object.optString("post_type", "text") +"\n"+ object.optString("likes_count", "0")  +"\n"+object.optString("comment_count", "0") +"\n"+object.optString("author", "Unknown") ,
                                        object.optDouble("longitude" , 32.57045)  ,
                                        object.optDouble("latitude" , .32554548)  ,
                                        0 ));

                            }
                        }

                        if (arrayList!= null && !arrayList.isEmpty() && advertsList!=null) {

                            // A full page is taken as 15 rows per page loaded. For example, with
                            // currentPage 2, 30 rows allow more and 29 do not.
                            if (arrayList.size() >= (currentPage * 15))
                                canShowMore = true;
                            else
                                canShowMore = false;
                            AddItemsToList();
                        } else {
                            // The dialog and warning icon appear only when FragsActivity.active is
                            // set, and the dialog only when shouldToast is true. The retry panel
                            // text and visibility are set either way.
                            if (FragsActivity.active) {
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                                mBuilder.setMessage(getResources().getString(R.string.No_content_available));
                                mBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                if (shouldToast)
                                    mBuilder.show();
                                Drawable img = CommonUtilities.resolveDrawableAlias(getActivity(), R.drawable.ic_warning);
                                refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                            }
                            refreshbtn.setText(getResources().getString(R.string.No_content_available));
                            refresh_rel.setVisibility(View.VISIBLE);
                            top_search_rel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A malformed response is logged. The spinner is already hidden; loaded rows
                        // get the search back, otherwise the retry panel is shown.
                        Log.d("gettingjson" , e.toString());
                        if (arrayList != null && !arrayList.isEmpty()) {
                            top_search_rel.setVisibility(View.VISIBLE);
                        } else {
                            refresh_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {

                    // On failure with rows already loaded, they are rebound to a fresh adapter and
                    // kept visible. Here more pages are allowed only at 20 rows per page, so 30
                    // rows on page 2 gives 30 >= 40, which is false.
                    if (arrayList != null && arrayList.size() != 0 && advertsList != null) {
                        canShowMore = arrayList.size() >= (currentPage * 20);
                        adapter = new PostRecyclerViewAdapter(arrayList, advertsList, getActivity());
                        recyclerView.setAdapter(adapter);
                        refresh_rel.setVisibility(View.GONE);

                    } else {
                        shouldToast = HomeActivity.viewPager.getCurrentItem() == 1;
                        if(FragsActivity.active) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                            builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogaccess, int id) {
                                    // Repeats the failed request with the same arguments,
                                    // including the page number.
                                    performLoadCrimes(uid, longi, lati,  apage, ace);
                                }
                            });
                            if (shouldToast)
                                builder.show();
                        }
                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        top_search_rel.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        mprogress2.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The task takes user id, latitude, longitude, page, and the last flag.
        // Only the latest task is kept for cancelling.
        mLoadCrimePosts.execute(uid, lati, longi, apage,ace);
    }

    /**
     * Reloads page 1 with the stored id and location. The parsed rows are appended to arrayList.
     */
    public void refreshList() {
        performLoadCrimes(userId, Double.toString(oldlongitude),  Double.toString(oldlatitude),  "1", "yes");
    }

    /**
     * Turns raw touches into click callbacks. onSingleTapUp returns true, so the detector reports
     * a tap on finger-up and onInterceptTouchEvent then calls onClick. Long presses come through
     * onLongPress.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private  ClickListener clickListener;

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
            // Returning false never claims the gesture, so the list still scrolls and its children
            // still get touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }

    /**
     * Stores a spacing value, while getItemOffsets sets all four offsets to 0 for every item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        }
    }
}
