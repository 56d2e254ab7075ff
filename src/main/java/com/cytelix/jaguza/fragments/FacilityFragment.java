/*
 * Shows a paged list of facilities in a RecyclerView inside a swipe-refresh container. The data
 * comes from a background LoadAllFacilities task that is given the user id and the device's
 * coordinates. onCreateView wires up the views and sizes the shared header height from the screen,
 * then either rebinds items already held in arrayList or starts loading page 1. Each result string
 * goes through onPostExecute, which parses the JSON listing, appends entries to arrayList, sets
 * the shared canShowMore flag and hands the list to AddItemsToList, or else shows a retry or
 * empty-state panel. A scroll listener asks for the next page near the end of the list, and the
 * loadingval and previousTotal pair limits this to one request per growth of the list.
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
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.adapters.FacilityRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAllFacilities;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as arrayList, currentPage and currentPosition live on the fragment instance, not on
 * its view, so they outlast onDestroyView and let a recreated view reuse items already loaded.
 */
public class FacilityFragment extends Fragment {
    
    /**
     * Key under which newInstance stores the page number in the argument bundle.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    
    private int mPage;
    ArrayList< SliderClass > arrayList;
    ArrayList< SliderClass > advertsList;
    int currentPosition = 0;
    /**
     * Static, so one value is shared by every instance of this fragment; it is set after each load
     * and checked by the scroll listener before another page is requested.
     */
    public static boolean canShowMore;
    private SwipeRefreshLayout swipeContainer;
    private FacilityRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layout_manager;
    private int marginsize;
    private boolean tabletSize;
    int totalItemCount;
    int visibleItemCount;
    int firstVisibleItem;
    LoadAllFacilities mLoadAllFacilities;
    /**
     * previousTotal is the item count seen when the last load finished, and loadingval is true
     * while a page is awaited. loadingval starts true, so the first scroll event after items
     * appear records that count instead of loading.
     */
    private int previousTotal = 0;
    private boolean loadingval = true;
    ProgressBar mprogress2;
    /**
     * How close to the end of the list, in items, the next page is requested.
     */
    private int visibleThreshold = 2;
    /**
     * Last page requested: starts at 1 for the initial load and grows by one per scroll-triggered
     * load. It is also the multiplier in the 15-items-per-page check.
     */
    private int currentPage = 1;
    /**
     * Gates the alert dialogs: true only when the home ViewPager is on item 2, so on other items
     * only the inline refresh panel appears.
     */
    private boolean shouldToast = false;
    /**
     * Coordinates are read once in onCreateView and reused for every page request; both are 0.0 if
     * the tracker throws.
     */
    double oldlongitude;
    double oldlatitude;
    String userId;
    /**
     * Static and public; computed in onCreateView from the screen size and device class.
     */
    public static int mHeaderHeight;
    Button refreshbtn;
    /**
     * Panel shown in place of the list when a load fails or returns nothing; tapping it or
     * refreshbtn reloads page 1.
     */
    RelativeLayout refresh_rel;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    
    /**
     * Puts the page number in the argument bundle so it is kept when the framework recreates the
     * fragment.
     */
    public static FacilityFragment newInstance ( int page ) {
        
        Bundle args = new Bundle ();
        args.putInt ( ARG_PAGE , page );
        FacilityFragment fragment = new FacilityFragment ();
        fragment.setArguments ( args );
        return fragment;
    }
    
    /**
     * Binds arrayList to the list. The first call creates the adapter together with the adverts
     * list, and later calls pass the grown list to that adapter through updateList. It then hides
     * the progress bar and error panel and shows the list.
     */
    public void AddItemsToList ( ) {
        
        if ( adapter != null ) {
            adapter.updateList ( arrayList );
        }
        else {
            adapter = new FacilityRecyclerViewAdapter ( arrayList , advertsList , getActivity () );
            recyclerView.setAdapter ( adapter );
        }
        refresh_rel.setVisibility ( View.GONE );
        recyclerView.setVisibility ( View.VISIBLE );
        mprogress2.setVisibility ( View.GONE );
    }
    
    /**
     * Called by swipe-to-refresh. It ignores page and fetches nothing; it only clears the refresh
     * spinner 5000 ms later, on a Handler tied to the calling thread's looper.
     */
    public void fetchTimelineAsync ( int page ) {
        new Handler ().postDelayed ( new Runnable () {
            @Override
            public void run ( ) {
                swipeContainer.setRefreshing ( false );
            }
        } , 5000 );
    }
    
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        
        super.onCreate ( savedInstanceState );
    }
    
    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container ,
                               Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        View view = inflater.inflate ( R.layout.facility_listview , container , false );
        recyclerView = view.findViewById ( R.id.data_container );
        swipeContainer = (SwipeRefreshLayout) view.findViewById ( R.id.swipeContainer );
        mprogress2 = (ProgressBar) view.findViewById ( R.id.progress );
        refresh_rel = (RelativeLayout) view.findViewById ( R.id.refresh_rel );
        refreshbtn = (Button) view.findViewById ( R.id.refreshbtn );
        refresh_rel.setVisibility ( View.GONE );
        // Falls back to "unknown" when the stored user id is empty, so requests carry a non-empty
        // id.
        userId = HomeActivity.getPreferences ().getUserId ().length () > 0 ? HomeActivity
                .getPreferences ().getUserId () : "unknown";
        //get user location
        GPSTracker tracker = new GPSTracker ( getActivity () );
        // Any failure in the tracker leaves both coordinates at 0.0 rather than aborting view
        // creation.
        try {
            oldlongitude = tracker.getLongitude ();
            oldlatitude = tracker.getLatitude ();
        }
        catch ( Exception e ) {
            e.printStackTrace ();
            oldlongitude = 0.0;
            oldlatitude = 0.0;
        }
        // Checked once here and again before a retry dialog; only item 2 of the pager allows
        // dialogs.
        if ( HomeActivity.viewPager.getCurrentItem () == 2 ) {
            shouldToast = true;
        }
        else {
            shouldToast = false;
        }
        // Swipe refresh does not reload data; see fetchTimelineAsync.
        swipeContainer.setOnRefreshListener ( new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh ( ) {
                fetchTimelineAsync ( 0 );
            }
        } );
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources ( android.R.color.holo_blue_bright ,
                android.R.color.holo_green_light ,
                android.R.color.holo_orange_light ,
                android.R.color.holo_red_light );
        layout_manager = new LinearLayoutManager ( getActivity () );
        recyclerView.setLayoutManager ( layout_manager );
        //setup height of header
        tabletSize = getResources ().getBoolean ( R.bool.isTablet );
        int width;
        int height;
        
        Display display = null;
        // Screen size is read from the window manager's default display; it decides the header
        // height and spacing below.
        try {
            WindowManager wm = (WindowManager)
                    getActivity ()
                            .getSystemService ( Context.WINDOW_SERVICE );
            display = wm.getDefaultDisplay ();
        }
        catch ( Exception e ) {
            e.printStackTrace ();
        }
        
        
        // getSize needs API 13; older versions fall back to the deprecated width and height
        // getters.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
            Point size = new Point ();
            display.getSize ( size );
            width = size.x;
            height = size.y;
        }
        else {
            width = display.getWidth (); // deprecated
            height = display.getHeight (); // deprecated
        }
        // Three size classes: tablet, a phone larger than 720 x 1280, and everything else. For a
        // 1080 x 1920 phone that is not a tablet, the second branch gives mHeaderHeight = 1920 / 2
        // - 110 = 850 and marginsize 70.
        if ( tabletSize ) {
            //add divider
            FacilityFragment.SpacesItemDecoration decoration = new FacilityFragment
                    .SpacesItemDecoration ( 20 );
            recyclerView.addItemDecoration ( decoration );
            // For a tablet 1200 pixels tall this gives 1200 / 2 - 100 = 500.
            mHeaderHeight = height / 2 - 100;
            marginsize = 70;
            Log.d ( "device is a ", "tablet" );
        }
        else if ( width > 720 && height > 1280 ) {
            //size of galaxy S5
            FacilityFragment.SpacesItemDecoration decoration = new FacilityFragment
                    .SpacesItemDecoration ( 20 );
            //add divider
            recyclerView.addItemDecoration ( decoration );
            Log.d ( "device is a ", "size of galaxy s5" );
            mHeaderHeight = height / 2 - 110;
            marginsize = 70;
        }
        else {
            Log.d ( "device is a ", "size of 480" );
            //add divider
            FacilityFragment.SpacesItemDecoration decoration = new FacilityFragment
                    .SpacesItemDecoration ( 10 );
            recyclerView.addItemDecoration ( decoration );
            // Smaller screens get a fixed header height instead of one derived from the display. A
            // 720 x 1280 screen fails the strict > checks and lands here.
            mHeaderHeight = 315;
            marginsize = 40;
        }
        
        // Infinite scroll: requests the next page once the first visible item is within
        // visibleThreshold of the last screenful and the previous load has grown the list.
        recyclerView
                .addOnScrollListener ( new RecyclerView.OnScrollListener () {
                    int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
                    
                    @Override
                    public void onScrollStateChanged ( RecyclerView recyclerView , int newState ) {
                        mScrollState = newState;
                    }
                    
                    @Override
                    public void onScrolled ( RecyclerView recyclerView , int dx , int dy ) {
                        // A fresh helper is built from the RecyclerView on every scroll callback
                        // to read the item count and the first visible position.
                        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper
                                ( recyclerView );
                        
                        visibleItemCount = recyclerView.getChildCount ();
                        totalItemCount = mRecyclerViewHelper.getItemCount ();
                        firstVisibleItem = mRecyclerViewHelper
                                .findFirstVisibleItemPosition ();
                        layout_manager.findFirstVisibleItemPosition ();
                        // While a load is pending, the flag clears only when the item count
                        // exceeds the count seen before, that is, once the new page has been
                        // added. If a page adds no items, the count does not grow and scrolling
                        // requests no further page.
                        if ( loadingval ) {
                            if ( totalItemCount > previousTotal ) {
                                loadingval = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        Log.d ( "SCROLLING" , (
                                totalItemCount - visibleItemCount ) + "__" + ( firstVisibleItem
                                + visibleThreshold ) );
                        // Example: with 15 items, 5 children on screen and the first visible item
                        // at 8, 15 - 5 = 10 and 8 + 2 = 10. Since 10 <= 10, page 2 is requested if
                        // canShowMore allows.
                        if ( !loadingval && ( totalItemCount - visibleItemCount ) <= (
                                firstVisibleItem + visibleThreshold ) ) {
                            // end of the list reached
                            currentPosition = firstVisibleItem;
                            // canShowMore is false when the list held fewer than currentPage * 15
                            // items after the last load, so no further page is asked for.
                            if ( canShowMore ) {
                                currentPage = currentPage + 1;
                                // wait for the list to grow before requesting another page
                                loadingval = true;
                                // Uses the coordinates captured in onCreateView; they are not read
                                // again per page.
                                performLoadFacilites ( userId , Double.toString ( oldlongitude )
                                        , Double
                                        .toString ( oldlatitude ) , "" + currentPage );
                                Log.d ( "SCROLLING" , "End has been reached" );
                            }
                            
                        }
                    }
                } );
        // arrayList survives view destruction, so a returning view rebinds the loaded items and
        // scrolls to the position saved when the end was last reached, without a new request.
        if ( arrayList != null && !arrayList.isEmpty () ) {
            mprogress2.setVisibility ( View.GONE );
            adapter = new FacilityRecyclerViewAdapter ( arrayList , advertsList ,
                    getActivity () );
            recyclerView.setAdapter ( adapter );
            recyclerView.smoothScrollToPosition ( currentPosition );
        }
        else {
            //load the content
            performLoadFacilites ( userId , Double.toString ( oldlongitude ) , Double.toString (
                    oldlatitude ) , "1" );
            
        }
        // Both the panel and its button request page 1 again with the same user id and
        // coordinates; new items are added to whatever arrayList already holds.
        refresh_rel.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                performLoadFacilites ( userId , Double.toString ( oldlongitude ) , Double.toString
                        ( oldlatitude ) , "1" );
            }
        } );
        refreshbtn.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                performLoadFacilites ( userId , Double.toString ( oldlongitude ) , Double.toString
                        ( oldlatitude ) , "1" );
            }
        } );
        return view;
    }
    
    /**
     * Cancels any running load and drops the reference before the fragment's views are released;
     * exceptions from cancel are only logged.
     */
    @Override
    public void onDestroyView ( ) {
        try {
            if ( mLoadAllFacilities != null ) {
                mLoadAllFacilities.cancel ( true );
                mLoadAllFacilities = null;
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ();
        }
        super.onDestroyView ();
    }
    
    /**
     * Starts a background load. It takes user id, longitude, latitude and page number, all as
     * strings; the task gets them as user id, latitude, longitude, page.
     */
    public void performLoadFacilites ( final String userId , final String x , final String y ,
                                       final String page ) {
        Log.d ( "loadinghotels" , "taskstarted" );
        // The task is kept in mLoadAllFacilities so onDestroyView can cancel it; the anonymous
        // subclass drives the progress bar and panels around the request.
        mLoadAllFacilities = (LoadAllFacilities) new LoadAllFacilities () {
            @Override
            protected void onPreExecute ( ) {
                // Shows the spinner and hides the error panel before the request starts.
                mprogress2.setVisibility ( View.VISIBLE );
                refresh_rel.setVisibility ( View.GONE );
            }
            
            @Override
            protected void onPostExecute ( String s ) {
                mprogress2.setVisibility ( View.GONE );
                // The task signals failure with the string "error" in any case; anything else is
                // treated as a JSON body.
                if ( s.equalsIgnoreCase ( "error" ) ) {
                    //show error
                    if ( arrayList != null && arrayList.size () != 0 && advertsList != null ) {
                        // On failure with items already loaded, the existing list is kept and
                        // canShowMore is recomputed. Example: on page 2, 30 items give 30 >= 30
                        // and more may load, while 27 items stop further loads.
                        if ( arrayList.size () >= currentPage * 15 ) {
                            canShowMore = true;
                        }
                        else {
                            canShowMore = false;
                        }
                        // A new adapter is bound here instead of calling updateList, so the list
                        // is redrawn from the kept items.
                        adapter = new FacilityRecyclerViewAdapter ( arrayList , advertsList ,
                                getActivity () );
                        recyclerView.setAdapter ( adapter );
                        refresh_rel.setVisibility ( View.GONE );
                    }
                    else {
                        // With nothing to show, the dialog is offered only on pager item 2, while
                        // the inline panel is shown either way.
                        if ( HomeActivity.viewPager.getCurrentItem () == 2 ) {
                            shouldToast = true;
                        }
                        else {
                            shouldToast = false;
                        }
                        //show retry alert dialog
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder ( getActivity () );
                        builder.setMessage ( getResources ().getString
                                ( R.string
                                        .Failed_check_your_internet_connection ) );
                        builder
                                .setPositiveButton ( getResources ()
                                                .getString ( R.string.Try_again ) ,
                                        new DialogInterface.OnClickListener () {
                                            @Override
                                            public void onClick ( DialogInterface dialog , int which ) {
                                                // Try again repeats the exact request that failed,
                                                // including its page.
                                                performLoadFacilites ( userId , x , y , page );
                                            }
                                        } );
                        
                        if ( shouldToast ) {
                            builder.show ();
                        }
                        // The button text carries the connection-failure message, and the list is
                        // hidden so the panel takes its place.
                        refreshbtn.setText ( getResources ()
                                .getString ( R.string.Failed_check_your_internet_connection ) );
                        refresh_rel.setVisibility ( View.VISIBLE );
                        recyclerView.setVisibility ( View.GONE );
                    }
                }
                else {
                    JSONObject tempJSONObject;
                    try {
                        tempJSONObject = new JSONObject ( s );
                        // advertsList is replaced by a new empty list on every non-error response,
                        // before parsing.
                        advertsList = new ArrayList<> ();
                        // Items are read only when listing_status equals "ok", ignoring case; any
                        // other status adds nothing.
                        if ( tempJSONObject.optString ( "listing_status" ).equalsIgnoreCase ( "ok" )
                                ) {
                            // arrayList is created once and then appended to, so each page adds to
                            // earlier pages rather than replacing them.
                            if ( arrayList == null ) {
                                arrayList = new ArrayList<> ();
                            }
                            JSONObject jsonObject = new JSONObject ( s );
                            // getJSONArray throws if "listing" is missing; that lands in the catch
                            // below, and nothing is shown beyond the hidden spinner.
                            JSONArray jsonArray = jsonObject.getJSONArray ( "listing" );
                            for ( int i = 0 ; i < jsonArray.length () ; i ++ ) {
                                JSONObject obj = (JSONObject) jsonArray.get ( i );
                                //set default values
                                SliderClass sliderClass = null;
                                // Each entry becomes a SliderClass. Address, telephone and email
                                // are joined with newlines into one field, and the category and
                                // two social URLs into another. optString fallbacks cover each
                                // missing key, fixed fallback coordinates cover missing lon or
                                // lat, and a missing review count becomes 0.
                                arrayList.add ( sliderClass = new SliderClass
                                        ( obj.optString ( "id" )
                                                , obj.optString
                                                ( "name" )
                                                , obj.optString
                                                ( "photo" )
                                                , obj.optString
                                                ( "description" )
                                                , obj.optString
                                                ( "physical_address" , "Kampala" ) + "\n" + obj
                                                .optString
                                                        ( "telephone" , "telephone" ) + "\n" + obj
                                                .optString
                                                        ( "email" , "email" )
                                                , obj.optString
                                                ( "cat_name" , "SAYitApp" ) + "\n" + obj.optString
                                                ( "facebook_url" , "www.facebook.com" ) + "\n" + obj
                                                .optString ( "twitter_url" , "www.twitter.com" )
                                                , obj.optDouble ( "lon" , 32.57045 )
                                                , obj.optDouble ( "lat" , 0.32554548 )
                                                , obj.optInt ( "good_reviews_count" , 0 ) ) );
                            }
                        }
                        // advertsList was assigned above, so this only tests whether any items
                        // exist, including ones from earlier pages.
                        if ( arrayList != null && !arrayList.isEmpty () && advertsList != null ) {
                            // Assumes 15 items per page. With currentPage 1, 15 items give 15 >=
                            // 15 and keep scroll loading on; 9 items turn it off.
                            if ( arrayList.size () >= currentPage * 15 ) {
                                canShowMore = true;
                            }
                            else {
                                canShowMore = false;
                            }
                            AddItemsToList ();
                        }
                        else {
                            // Empty result: the dialog's OK button does nothing but close it.
                            AlertDialog.Builder builder = new
                                    AlertDialog.Builder ( getActivity () );
                            builder.setMessage ( getResources ().getString
                                    ( R.string
                                            .No_content_available_for_this_category ) );
                            builder.setPositiveButton ( getResources ().getString ( R.string.OKAY ) ,
                                    new DialogInterface.OnClickListener () {
                                        @Override
                                        public void onClick ( DialogInterface dialog , int which ) {
                                        
                                        }
                                    } );
                            if ( shouldToast ) {
                                builder.show ();
                            }
                            // The warning icon goes in the top compound drawable slot, above the
                            // button text.
                            Drawable error = CommonUtilities
                                    .resolveDrawableAlias (
                                            getActivity () , R.drawable
                                                    .ic_warning );
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds
                                    ( null , error , null , null );
                            refreshbtn.setText ( getResources ().getString
                                    ( R.string
                                            .No_content_available_for_this_category ) );
                            refresh_rel.setVisibility ( View.VISIBLE );
                            recyclerView.setVisibility ( View.GONE );
                        }
                    }
                    catch ( JSONException e ) {
                        // Malformed JSON is only logged; the spinner is already hidden and the
                        // panels keep their previous state.
                        Log.d ( "gettingjson" , e.toString () );
                    }
                }
                
            }
        }.execute ( new String[] { userId , y , x , page } );
    }
    
    /**
     * Callback for item taps and long presses; it receives the touched child view and its layout
     * position.
     */
    public interface ClickListener {
        void onClick ( View view , int position );
        
        void onLongClick ( View view , int position );
    }
    
    /**
     * Reports taps and long presses on RecyclerView children to a ClickListener without consuming
     * the touch events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        
        private GestureDetector gestureDetector;
        private FacilityFragment.ClickListener clickListener;
        
        /**
         * recyclerView is captured by the gesture callbacks to find the child under a long press.
         */
        public RecyclerTouchListener ( Context context , final RecyclerView recyclerView ,
                                       final FacilityFragment.ClickListener clickListener ) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector ( context , new GestureDetector
                    .SimpleOnGestureListener () {
                // Returning true makes gestureDetector.onTouchEvent return true on the up event of
                // a single tap, which onInterceptTouchEvent treats as a click.
                @Override
                public boolean onSingleTapUp ( MotionEvent e ) {
                    return true;
                }
                
                @Override
                public void onLongPress ( MotionEvent e ) {
                    // Uses the press coordinates to find the child; nothing is reported if the
                    // press falls between items or no listener is set.
                    View child = recyclerView.findChildViewUnder ( e.getX () , e.getY () );
                    if ( child != null && clickListener != null ) {
                        clickListener.onLongClick ( child , recyclerView.getChildLayoutPosition ( child ) );
                    }
                }
            } );
        }
        
        @Override
        
        public boolean onInterceptTouchEvent ( RecyclerView rv , MotionEvent e ) {
            // The child check runs first, so touches outside any item are never passed to the
            // detector.
            View child = rv.findChildViewUnder ( e.getX () , e.getY () );
            if ( child != null && clickListener != null && gestureDetector.onTouchEvent ( e ) ) {
                clickListener.onClick ( child , rv.getChildLayoutPosition ( child ) );
            }
            // Returning false leaves the events to the RecyclerView and its children, so scrolling
            // and item views keep working.
            return false;
        }
        
        /**
         * Not called with events here, since onInterceptTouchEvent never claims the gesture.
         */
        @Override
        public void onTouchEvent ( RecyclerView rv , MotionEvent e ) {
        
        }
        
        @Override
        public void onRequestDisallowInterceptTouchEvent ( boolean disallowIntercept ) {
        
        }
    }
    
    /**
     * Inner, non-static class, so it is created from within a FacilityFragment instance, as
     * onCreateView does.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;
        
        public SpacesItemDecoration ( int space ) {
            this.mSpace = space;
        }
        
        @Override
        public void getItemOffsets ( Rect outRect , View view , RecyclerView parent , RecyclerView
                .State state ) {
            parent.getChildAdapterPosition ( view );
            
            // All four offsets are set to 0, so this decoration adds no space around items.
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        }
        
    }
}
