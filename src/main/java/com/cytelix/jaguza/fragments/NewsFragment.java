/*
 * Shows a list of items in a RecyclerView, requesting them through a LoadAttractions task that is
 * given the user id, the device location and a page number. onCreateView wires the views, sizes
 * the item spacing and header height from the screen, and starts the first load unless a list is
 * already held. Pull-to-refresh and reaching the end of the list both call performLoadNews, whose
 * completion callback rebuilds arrayList and the adapter. The paging fields currentPage,
 * previousTotal and loadingval are shared between the scroll listener and those loads.
 * onDestroyView drops the pending refresh and cancels the current task.
 */
package com.cytelix.jaguza.fragments;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.adapters.RecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAttractions;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;

public class NewsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the page number.
     */
    public  static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Set in onCreateView from the display height, e.g. a tablet 1600 px tall gives 1600 / 2 - 100
     * = 700.
     */
    public static int mHeaderHeight;
    /**
     * Nothing in this class sets this to true, so reaching the end of the list requests no further
     * page unless other code sets it.
     */
    public static boolean canShowMore=false;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    Display display;
    int width,height;
    /**
     * Starts at 1, matching the "1" sent by the first load, and is incremented before each
     * load-more request.
     */
    private int currentPage = 1;
    int currentPosition = 0;
    private LinearLayoutManager layout_manager;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    private int marginsize;
    private boolean tabletSize;
    private int mPage;
    private RecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    /**
     * Item count seen when the last load finished; it is compared with the current count to detect
     * that new items arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is assumed to be pending, which blocks further load-more requests
     * from the scroll listener.
     */
    private boolean loadingval = true;
    private int visibleThreshold = 2;
    private int mPosition = 0;
    ArrayList<SliderClass> arrayList;
    private ProgressBar mprogress2;
    LoadAttractions mLoadAttractions;
    RelativeLayout refreshBtn;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; its queued refresh
     * is removed in onDestroyView.
     */
    private final Handler mRefreshHandler = new Handler();


    public static  NewsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Waits 5000 ms, then stops the spinner and requests currentPage with the current location and
     * user id.
     */
    public void fetchTimelineAsync(int page) {
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops when the delayed run starts, not when the data arrives.
                swipeContainer.setRefreshing(false);
                // Now we call setRefreshing(false) to signal refresh has finished

                GPSTracker tracker = new GPSTracker(getActivity());
                // Both coordinates stay 0.0 if the tracker throws, because the longitude is held
                // in a local until the latitude has also been read.
                double longitude = 0.0;
                double latitude = 0.0;

                try {
                    double trackedLongitude = tracker.getLongitude();
                    latitude = tracker.getLatitude();
                    longitude = trackedLongitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A stored user id of length zero is sent as "unknown".
                String member_id = "unknown";
                if ((Preferences.getInstance(getActivity())
                        .getUserId().length() > 0)) {
                    //Logged in
                    member_id = Preferences
                            .getInstance(getActivity()).getUserId();


                }
                performLoadNews(member_id, Double.toString(longitude), Double.toString(latitude), currentPage + "");



            }
        }, 5000);



    }



    /**
     * Android needs a public no-argument constructor to recreate the fragment; arguments go
     * through newInstance.
     */
    public NewsFragment() {
        //empty constructor

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_news, container, false);



        // These views must be found before performLoadNews runs, because its callbacks touch
        // mprogress2, refreshBtn and recyclerView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        refreshBtn = (RelativeLayout) rootView.findViewById(R.id.refresh_rel);
        mprogress2 = (ProgressBar) rootView.findViewById(R.id.progress);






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


        // Read from a boolean resource, so its value depends on which resource qualifiers match
        // the device.
        tabletSize = getResources().getBoolean(R.bool.isTablet);


        try {
            display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
        } catch (Exception e) {
            display = null;
            e.printStackTrace();
        }

        // API 13 and above use getSize; older versions fall back to the deprecated getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth(); // deprecated
            height = display.getHeight(); // deprecated
        }


        // Example: a 1080x1920 phone passes width > 720 and height > 1280, giving spacing 13 and
        // header 960 - 110 = 850; a 720x1280 phone fails the strict comparisons and gets spacing 6
        // and header 315.
        if (tabletSize) {

            SpacesItemDecoration decoration = new SpacesItemDecoration(
                    13);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (height / 2) - 100;
            marginsize = 70;
            Log.d("device is a ", "tablet");

        } else {

            if (width > 720 && height > 1280) {

                SpacesItemDecoration decoration = new SpacesItemDecoration(
                        13);
                recyclerView.addItemDecoration(decoration);
                Log.d("device is a ", "size of galaxy s5");

                mHeaderHeight = (height / 2) - 110;
                marginsize = 70;

            } else {
                Log.d("device is a ", "size of 480");
                SpacesItemDecoration decoration = new SpacesItemDecoration(
                        6);
                recyclerView.addItemDecoration(decoration);
                mHeaderHeight = 315;
                marginsize = 40;
            }




        }



        // Load the items unless they are already held
        if (arrayList == null || arrayList.isEmpty()) {
            // Runs only when no items are held, so a view recreated for the same fragment instance
            // shows the existing list instead of requesting again.
            GPSTracker tracker = new GPSTracker(getActivity());
            double longitude = 0.0;
            double latitude = 0.0;

            try {
                double trackedLongitude = tracker.getLongitude();
                latitude = tracker.getLatitude();
                longitude = trackedLongitude;
            } catch (Exception e) {
                e.printStackTrace();
            }


            String member_id = "unknown";
            if ((Preferences.getInstance(getActivity()).getUserId().length() > 0)) {
                //Logged in
                member_id = Preferences
                        .getInstance(getActivity()).getUserId();


            }
            //Async call to fetch data
            performLoadNews(member_id, Double.toString(longitude), Double.toString(latitude), "1");

        } else {

            // Rebinds the held list to a new adapter and hides the spinner, since no request is
            // made.
            adapter = new RecyclerViewAdapter(getActivity(), arrayList);
            recyclerView.setAdapter(adapter);
            mprogress2.setVisibility(View.GONE);

        }








        // Load the next page when the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // The helper is rebuilt on each scroll event from the current RecyclerView.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);



                // This counts laid-out children, not adapter items.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                layout_manager.findFirstVisibleItemPosition();



                // Once the count grows past previousTotal, the last page is taken as delivered and
                // load-more is allowed again.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }

                int finalnumber = totalItemCount - visibleItemCount;

                int another_number = firstVisibleItem + visibleThreshold;
                Log.d("SCROLLING", finalnumber + "__" + another_number + "");

                // Example: 10 items, 5 visible and the first visible at 3 gives 10 - 5 = 5 <= 3 +
                // 2, so the end is treated as reached.
                if (!loadingval && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    currentPosition = visibleItemCount - 1;
                    // Setting loadingval here stops later scroll events from sending the same
                    // request again until the item count grows.
                    if (canShowMore) {
                        currentPage += 1;
                        loadingval = true;

                    Log.d("SCROLLING","End has been reached");

                    GPSTracker tracker = new GPSTracker(getActivity());
                    double longitude = 0.0;
                    double latitude = 0.0;

                    try {
                        double trackedLongitude = tracker.getLongitude();
                        latitude = tracker.getLatitude();
                        longitude = trackedLongitude;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    String member_id = "unknown";
                    if ((Preferences.getInstance(getActivity())
                            .getUserId().length() > 0)) {
                        //Logged in
                        member_id = Preferences
                                .getInstance(getActivity()).getUserId();


                    }
                    performLoadNews(member_id, Double.toString(longitude), Double.toString(latitude), currentPage + "");

                    }

                }

            }
        });

        refreshBtn.setVisibility(View.GONE);


        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Drops a queued refresh so it cannot run after the views are gone, and cancels the task
        // so its completion callback does not touch destroyed views.
        mRefreshHandler.removeCallbacksAndMessages(null);
        if(mLoadAttractions!=null)
        {
            mLoadAttractions.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Parameters arrive as longitude then latitude but are passed to execute as latitude then
     * longitude.
     */
    public void performLoadNews( String memberId, String longitude, String latitude,
                                 String page) {
        // Each call replaces mLoadAttractions, so onDestroyView cancels only the most recent task.
        mLoadAttractions = new LoadAttractions() {
            @Override
            protected void onPostExecute(String result) {
                mprogress2.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);


                // The first completed load hides the home activity's splash screen if it is still
                // showing.
                if (HomeActivity.sInstance.showingSplash) {
                    HomeActivity.sInstance.hideSplashScreen();
                }




                // The list is rebuilt from scratch with ten entries, each built from fixed values
                // whose first argument is the loop index as text.
                arrayList = new ArrayList<SliderClass>();

                for (int i = 0; i < 10; i++) {

                    SliderClass sliderClass = new SliderClass("" + i, "event_name", "tech_event", "event_description", "eventphotos",
                            "start_date\nlikes_count\nfacebook_url\ntwitter_url\ngoogleplus_url", 32.57045,
                            0.32554548, 0);
                    arrayList.add(sliderClass);

                }
                // A new adapter replaces the old one on every load rather than appending to it.
                adapter = new RecyclerViewAdapter(getActivity(), arrayList);
                recyclerView.setAdapter(adapter);

            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background work starts.
                mprogress2.setVisibility(View.VISIBLE);
            }

        };
        mLoadAttractions.execute(memberId, latitude, longitude, page);
    }




    // Spacing between items in the list
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Base spacing in pixels; the offsets use integer fractions of it.
         */
        private final int mSpace;

        public SpacesItemDecoration(int space) {

            this.mSpace = space;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Example with mSpace 13: position 0 gets bottom 6; even positions get left 4, right
            // 6, bottom 4; odd positions get left 6, right 4, bottom 6. NO_POSITION (-1) gives -1
            // % 2 == -1 and takes the odd branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = mSpace / 2;
            }
            else{
                if(position % 2 ==0){
                    outRect.left = mSpace / 3;
                    outRect.right = mSpace / 2;
                    outRect.bottom = mSpace / 3;

                }else{
                    outRect.left = mSpace / 2;
                    outRect.right = mSpace / 3;
                    outRect.bottom = mSpace / 2;
                }

            }
            // Top is always zero, so the vertical gap between items comes only from each item's
            // bottom offset.
            outRect.top = 0;


        }

    }
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into click and long-click callbacks on the child under the
     * finger, passing its layout position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report the up event of a single tap, which
                    // onInterceptTouchEvent turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are delivered from the detector callback itself, using the
                    // child under the press point.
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
            // The detector is fed only when a child is under the touch and a listener is set,
            // because the checks short-circuit before onTouchEvent.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            // Never intercepting leaves scrolling and the children's own touch handling intact.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never returns true, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
