/*
 * Shows the user's notifications as a list that grows one page at a time as the user scrolls. Each
 * request goes through performLoadNotifications, whose callback appends parsed results to
 * catarray, sets canShowMore from whether every loaded page was full, and calls onRefreshComplete
 * to attach or notify the adapter. The scroll listener asks generateRequestPage for the next page
 * when the end is near, using loadingval and previousTotal to avoid asking twice. A swipe refresh
 * drops the list and adapter and starts again from page 1, and a failed load with nothing on
 * screen hides the list and shows a retry bar.
 */
package com.cytelix.jaguza.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.adapters.NotificationRecyclerViewAdapter;
import com.cytelix.jaguza.asynchtasks.LoadNotificationList;
import com.cytelix.jaguza.classes.HighlightClass;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment{

    private static final String ARG_PAGE = "ARG_PAGE";
    public static final String SAVED_ITEMS = "SAVED_ITEMS";
    private ArrayList<HighlightClass> catarray;
    private String userID;
    private NotificationRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private LoadNotificationList mLoadNotificationList;
    private ProgressBar loading;
    private RelativeLayout refreshbtn;
    private RecyclerView notificationList;
    CoordinatorLayout mcCoordinatorLayout;
    private Button btnRef;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    int mCurCheckPosition = 0;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    LinearLayoutManager layout_manager;
    boolean shouldloadmore = true;
    boolean shouldToast = false;
    boolean tabletSize;


    /**
     * Maps the number of rows already loaded to the next page number, at 30 rows a page. Size 0
     * gives 1, any size from 1 to 29 gives 2, an exact multiple gives the following page (60 gives
     * 3), and anything else skips one further (45 gives 1 + 2 = 3).
     */
    public static int generateRequestPage(int size) {

        int page = 1;
        try {
            int currentPage = size / 30;
            int pagePieces = size % 30;
            if(currentPage == 0 && size == 0){
                return  1;
            }else if(currentPage == 0 && size != 0){
                return 2;
            } else if (pagePieces == 0) {
                return currentPage + 1;
            } else {
                return currentPage + 2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }


    /**
     * Stores page under ARG_PAGE in the fragment arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static NotificationsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so one value is shared by every instance of this fragment; it is set after each load
     * and checked by the scroll listener before it asks for another page.
     */
    public static boolean canShowMore = false;

    /**
     * Hides the progress bar and retry button, stops the swipe spinner and shows catarray in the
     * list. Every caller reaches this with catarray non-null, which the isEmpty check at the end
     * needs.
     */
    private void onRefreshComplete() {
        btnRef.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        btnRef.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        // The adapter is created on the first data that arrives. Later loads add to the same list
        // and only need a notify, once the adapter is attached to the current view.
        if (adapter != null) {
            if (notificationList.getAdapter() != adapter) {
                notificationList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A new list (first load or a refresh) counts its rows from 0 for the scroll latch.
            previousTotal = 0;
            adapter = new NotificationRecyclerViewAdapter(getActivity(), catarray);
            notificationList.setAdapter(adapter);
        }
        if (!catarray.isEmpty()) {
            notificationList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the list from page 1 whatever page is passed. A running task is cancelled first so
     * its result cannot land in the new list. Nulling catarray and adapter makes the next result
     * build a fresh list and adapter, and setting loadingval keeps the scroll listener from asking
     * for more until this load ends.
     */
    public void fetchTimelineAsync(int page) {
        // Reload the list from the first page
        if (mLoadNotificationList != null) {
            mLoadNotificationList.cancel(true);
        }
        catarray = null;
        adapter = null;
        loadingval = true;
        performLoadNotifications(userID, "1");
        // Stops the swipe spinner after 5 seconds even if the request has not returned; a
        // successful load stops it sooner through onRefreshComplete.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        }, 5000);

    }

    /**
     * Page number of the last response with status ok; the list size is compared against it times
     * 30 to decide whether more pages exist.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment1, container, false);
        UserPreferences settingsClass = new UserPreferences(requireActivity());
        // Uses the stored user's id as text, or "unknown" when that text is empty.
        userID = (String.valueOf(settingsClass.getUserDetails().getId()).length() > 0) ? String.valueOf(settingsClass.getUserDetails().getId()) : "unknown";
        notificationList = (RecyclerView) view.findViewById(R.id.recycler_list);
        refreshbtn = (RelativeLayout) view.findViewById(R.id.net_status_rel);
        loading = (ProgressBar) view.findViewById(R.id.list_progress);
        btnRef = (Button) view.findViewById(R.id.net_status);
        mcCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.main_layout);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.rel_main);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The argument is ignored; a swipe always reloads from page 1.
                fetchTimelineAsync(0);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        layout_manager = new LinearLayoutManager(getActivity());
        notificationList.setLayoutManager(layout_manager);
        int horizontalSpacing = 10;
        int verticalSpacing = 1;
        SpacesItemDecoration divider = new SpacesItemDecoration(horizontalSpacing, verticalSpacing);

        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshbtn.setVisibility(View.GONE);
                // Retries the page after what is already loaded, or page 1 when the list is null.
                // So a failed first load and a failed later page are both resumed, for example 30
                // rows retry page 2.
                int page = generateRequestPage(catarray == null ? 0 : catarray.size());
                performLoadNotifications(userID, Integer.toString(page));
            }
        });

        btnRef.setOnClickListener(v -> {
            refreshbtn.setVisibility(View.GONE);
            int page = generateRequestPage(catarray == null ? 0 : catarray.size());
            performLoadNotifications(userID, Integer.toString(page));
        });


        // When this fragment instance kept its list while only its view was destroyed, the list is
        // shown again without a request; otherwise the first page is fetched.
        if (catarray != null && !catarray.isEmpty()) {
            onRefreshComplete();
        } else {
            performLoadNotifications(userID, "1");
        }

        notificationList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                layout_manager.findFirstVisibleItemPosition();

                // loadingval is a latch, set when a page is requested and cleared when the request
                // finishes or the item count grows past previousTotal, so scroll events that arrive while a request is
                // pending do not ask for the same page again.
                if (loadingval) {
                    if (totalItemCount > previousTotal) {
                        loadingval = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: with 30 items, 8 on screen and the first visible at position 21, limit
                // is 22 and 21 + 2 is 23, so the next page is requested. At position 19 the sum is
                // 21, and nothing happens.
                int limit = (totalItemCount - visibleItemCount);

                Log.d("SCROLLING", limit + "__" + (firstVisibleItem + visibleThreshold));

                if (!loadingval && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold) && canShowMore) {
                    int page = generateRequestPage(catarray == null ? 0 : catarray.size());
                    loadingval = true;
                    // Recording the count at request time means the latch above clears once rows
                    // beyond this count arrive, or when the request's callback clears loadingval.
                    previousTotal = totalItemCount;
                    performLoadNotifications(userID, Integer.toString(page));
                    Log.d("SCROLLING", "End has been reached");
                }

            }
        });

        notificationList.setOnTouchListener((v, event) -> false);

        return view;
    }


    /**
     * Gives each row a bottom gap of half the first spacing plus one pixel (10 gives 6) and no
     * other margins; the second spacing is stored but not used for offsets.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;
        private final int mspaceMid;

        public SpacesItemDecoration(int space, int spaceMid) {
            this.mSpace = space;
            this.mspaceMid = spaceMid;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = (mSpace / 2) + 1;
            outRect.top = 0;

        }
    }

    /**
     * Cancels the pending load so its callback does not work on views being torn down. The list
     * and adapter fields stay set, so a new view can show them again.
     */
    @Override
    public void onDestroyView() {
        try {
            if (mLoadNotificationList != null) {
                mLoadNotificationList.cancel(true);
                mLoadNotificationList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Item count recorded when a page was last requested or a new adapter was made.
     */
    private int previousTotal = 0;
    private boolean loadingval = true;
    /**
     * How many rows from the end the next page is requested.
     */
    private int visibleThreshold = 2;


    /**
     * Starts an asynchronous fetch of one page for user id and keeps the task in
     * mLoadNotificationList so it can be cancelled. Both callbacks change the views and fields of
     * this fragment.
     */
    public void performLoadNotifications(final String id, final String page) {

        mLoadNotificationList = new LoadNotificationList() {

            @Override
            protected void onPostExecute(String s) {
                // The latch is cleared on every outcome, errors included, so later scrolling can
                // request again.
                loadingval = false;
                loading.setVisibility(View.GONE);
                String js = "";
                // The task hands back the text "error" on failure, matched without case; any other
                // text is parsed as a JSON object with a status field.
                if (!s.equalsIgnoreCase("error")) {

                        try {
                            JSONObject myobject = new JSONObject(s);
                            js = myobject.getString("status");
                            // Only status ok adds rows. Each field is read with optString, so a
                            // missing one becomes empty text instead of an error, and the two
                            // numeric arguments are always 0.0.
                            if (js.equalsIgnoreCase("ok")) {
                                if (catarray == null) {
                                    catarray = new ArrayList<>();
                                }
                                currentPage = Integer.parseInt(page);
                                JSONArray ja = new JSONObject(s).getJSONArray("results");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject temp = (JSONObject) ja.get(i);
                                    HighlightClass data = new HighlightClass(temp.optString("id"), temp.optString("flag"), temp.optString("img"), temp.optString("content"),0.0,0.0,temp.optString("time"));
                                    catarray.add(data);
                                }

                            }

                            if (catarray != null && !catarray.isEmpty()) {
                                // currentPage is the last page loaded. More pages are offered while
                                // every loaded page was full.
                                if (catarray.size() >= (currentPage * 30)) {
                                    // Example: page 2 with 60 rows keeps paging, while page 2 with
                                    // 45 rows stops it.
                                    canShowMore = true;
                                } else {

                                    canShowMore = false;
                                }
                                onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            // Text that is not valid JSON, or lacks status or results, is only
                            // logged and the view is left as it was.
                            Log.d("gettingjson", e.toString());
                        }
                } else {
                    // On failure a list that already has rows stays on screen, and paging is
                    // decided from it the same way as on success.
                    if (catarray != null && !catarray.isEmpty()) {
                        if (catarray.size() >= (currentPage * 30)) {
                            canShowMore = true;

                        } else {

                            canShowMore = false;
                        }
                        onRefreshComplete();
                    } else {

                        // With nothing to show, a dialog to retry the same page or finish the
                        // activity is built but shown only when shouldToast is true. The retry bar
                        // is always shown and the list hidden.
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        mBuilder.setPositiveButton(getResources().getString(R.string.Try_again), (dialog, which) -> performLoadNotifications(id, page));
                        mBuilder.setNegativeButton(getResources().getString(R.string.action_cancel), (dialog, which) -> getActivity().finish());
                        if (shouldToast) {
                            mBuilder.show();
                        }
                        btnRef.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refreshbtn.setVisibility(View.VISIBLE);
                        notificationList.setVisibility(View.GONE);

                    }
                }

            }

            @Override
            protected void onPreExecute() {
                // Runs before the request: shows the progress bar and hides the retry bar.
                loading.setVisibility(View.VISIBLE);
                refreshbtn.setVisibility(View.GONE);
            }
        };

        mLoadNotificationList.execute(id, page);

    }

}
