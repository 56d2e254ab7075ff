/*
 * Shows a searchable, expandable list of diseases loaded through LoadAllDiseases with the user id
 * and GPS coordinates. onCreateView wires the views, sets spacing and header height for the
 * screen, and either reuses an existing parentList or calls performLoadDiseases; the refresh
 * panel, its button, the reload button, the swipe gesture and the retry dialog all call it again.
 * On success the JSON listing becomes one ExpandableDiseaseClass per disease, copied into
 * parentListFilter and stored through Preferences; on failure that stored list is shown instead.
 * Typing in the search box runs filter, which rebuilds parentList from parentListFilter and hands
 * it to a fresh adapter via AddItemsToList.
 */
package com.cytelix.jaguza.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DiseaseParentAdapter;
import com.cytelix.jaguza.adapters.ExpandableRecyclerAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAllDiseases;
import com.cytelix.jaguza.classes.ExpandableDiseaseClass;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import data.metrics.analytics.tracking.ScreenTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the list state and the view references; onCreateView must run before any loader
 * callback or filter call, since those write to the views it looks up.
 */
public class MainDiseasesFragment extends Fragment {

	private DiseaseParentAdapter adapter;
	private RecyclerView recyclerView;
	private boolean tabletSize;
	private Toolbar toolbar;
	RecyclerViewPositionHelper mRecyclerViewHelper;
	int currentPosition = 0;
	private int marginsize;
	Preferences preferences;
	String userId;
	LoadAllDiseases mLoadAllDiseases;
	ProgressBar mprogress2;
	/**
	 * List the adapter displays; filter clears and refills this same object, while a successful
	 * load replaces it with a new list.
	 */
	List<ExpandableDiseaseClass> parentList;
	/**
	 * Full copy of the last loaded or cached list; filter reads from it, so clearing the search
	 * restores every entry.
	 */
	List<ExpandableDiseaseClass> parentListFilter;
	ArrayList<SliderClass> parentarrayList;
	List<SliderClass> childList;
	LinearLayout top_search_rel;
	Button refreshbtn;
	RelativeLayout refresh_rel;
	RelativeLayout rel_filter;
	RelativeLayout empty_rel;
	private RecyclerView.LayoutManager layout_manager;
	private EditText searchtext;
	int firstVisibleItem;
	private int previousTotal = 0;
	private boolean loading = true;
	private int visibleThreshold = 5;
	int visibleItemCount, totalItemCount;
	private int mPage;
	private int currentPage = 1;
	/**
	 * Coordinates from the last GPS read, or the fixed fallback pair; the refresh buttons reuse
	 * them without reading GPS again.
	 */
	double oldlongitude, oldlatitude;
	ImageButton reloadBtn;
	private AlertDialog.Builder alertDialog;
	private Paint paint = new Paint();
	SwipeRefreshLayout swipeContainer;
	/**
	 * Set by setUpDifferentScreensCompatibilitiy from the display height; being static, it holds
	 * the value from whichever view was built last.
	 */
	public static int mHeaderHeight ;


	/**
	 * Points at the fragment whose view currently exists; onDestroyView clears it only if it still
	 * points at that same instance.
	 */
	public static MainDiseasesFragment sInstance = null;
	
	public MainDiseasesFragment() {
		// Required empty public constructor
	}
	/**
	 * Looks up the views used elsewhere; the refresh panel and filter bar start hidden until a
	 * load decides what to show.
	 */
	private void initializeAndSetUpViews(View view) {

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
		mprogress2 = (ProgressBar) view.findViewById(R.id.progress);
		refresh_rel = (RelativeLayout) view.findViewById(R.id.refresh_rel);
		refreshbtn= (Button) view.findViewById(R.id.refreshbtn);
		recyclerView = (RecyclerView) view.findViewById(R.id.data_container);
		rel_filter = (RelativeLayout) view.findViewById(R.id.rel_filter);
		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
		reloadBtn=(ImageButton) view.findViewById(R.id.reloadBtn);
		searchtext = (EditText) view.findViewById(R.id.input_search);
		top_search_rel=(LinearLayout)view.findViewById(R.id.top_search_rel);
		refresh_rel.setVisibility(View.GONE);
		rel_filter.setVisibility(View.GONE);


	}
	/**
	 * Chooses item spacing, header height and margin from the display size. For a 1080x1920 phone
	 * not flagged as a tablet, both size tests pass, so mHeaderHeight = 1920/2 - 110 = 850 with
	 * spacing 10; a 720x1280 screen fails the strict > tests and gets 1280/2 - 56 = 584 with
	 * spacing 5.
	 */
	private void setUpDifferentScreensCompatibilitiy()
	{ Display display;
		try{
			display =((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}catch (Exception e){
			e.printStackTrace();
			display=null;
		}
		int width;
		int height;
		// Display.getSize() is only available from Honeycomb MR2 on
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();  // deprecated
			height = display.getHeight();  // deprecated

		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}

		// The tablet flag from resources is checked first, so a tablet takes this branch whatever
		// its pixel size.
		if(tabletSize )
		{
			SpacesItemDecoration decoration = new SpacesItemDecoration(10);
			recyclerView.addItemDecoration(decoration);
			mHeaderHeight=(height /2) -100;
			marginsize=70;
			Log.d("device is a ", "tablet");
		}
		else if(width>720 && height >1280){
			SpacesItemDecoration decoration = new SpacesItemDecoration(10);
			recyclerView.addItemDecoration(decoration);
			Log.d("device is a ","size of galaxy s5");
			mHeaderHeight=(height /2) -110;
			marginsize=70;
		}else{
			Log.d("device is a ","size of 480");
			SpacesItemDecoration decoration = new SpacesItemDecoration(5);
			recyclerView.addItemDecoration(decoration);
			mHeaderHeight=(height /2) -56;
			marginsize=40;
		}
	}
	


	/**
	 * Builds a new adapter over parentList itself rather than a copy, so the entries filter left
	 * in that list are what appears; it then hides the spinner and refresh panel and shows the
	 * search bar and list.
	 */
	public void AddItemsToList() {
			adapter = new DiseaseParentAdapter(getActivity(), parentList);
			// Both callbacks do nothing, so expanding or collapsing a row triggers no work in this
			// fragment.
			adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
				@Override
				public void onListItemExpanded(int position) {

				}

				@Override
				public void onListItemCollapsed(int position) {


				}

			});
			recyclerView.setAdapter(adapter);
            refresh_rel.setVisibility(View.GONE);
			top_search_rel.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
			// filter() also ends up here, so the full list loaded (not the filtered subset) is stored.
			if(!parentListFilter.isEmpty()){
			Preferences.getInstance(getActivity()).storeDiseases(parentListFilter);
			}

	}

	/**
	 * Swipe-to-refresh entry: reads GPS again, updating the fields the refresh buttons also use,
	 * and requests page "1".
	 */
	public void fetchTimelineAsync(int page) {
		GPSTracker tracker=new GPSTracker(getActivity());
		try{
			oldlongitude=tracker.getLongitude();
			oldlatitude=tracker.getLatitude();
		}
		catch(Exception e){
			e.printStackTrace();
			oldlongitude=0.325609;
			oldlatitude=0.332323;
		}
		performLoadDiseases(userId, Double.toString(oldlongitude),Double.toString(oldlatitude), "1");
		// Stops the swipe spinner after 5000 ms whether or not the load has finished; the load's
		// own progress bar is handled separately.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeContainer.setRefreshing(false);
			}
		}, 5000);
	}
	
	/**
	 * Case-insensitive substring search over item_name, more_desc, description and type. For
	 * "Mal", the text becomes "mal" and an entry whose item_name is "Malaria" is kept even if no
	 * other field matches; an empty string copies every entry back. The text watcher calls it only
	 * once an adapter exists, which is after a load has filled both lists.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		// Cleared in place before refilling; parentListFilter is a separate list, so the full data
		// survives the clear.
		parentList.clear();
		if (charText.length() == 0) {
			parentList.addAll(parentListFilter);
			Log.d("search", "" + parentListFilter.size());

		} else {
			for (ExpandableDiseaseClass wp : parentListFilter

					) {
				if (wp.getParentObj().item_name.toLowerCase(Locale.getDefault())
						.contains(charText)==true|| (wp.getParentObj().more_desc.toLowerCase(
						Locale.getDefault())).contains(charText) ||(wp.getParentObj().
						description.toLowerCase(Locale.getDefault())).contains(charText)||(wp.getParentObj().
						type.toLowerCase(Locale.getDefault())).contains(charText)) {
					parentList.add(wp);
				}
			}
		}
		// Drops the old adapter reference; AddItemsToList then builds and sets a new one.
		if(adapter!=null) {
			adapter=null;
		}
		this.AddItemsToList();

	}
	// Inflate the layout for this fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			  Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a view of this screen each time the view is created.
		ScreenTracker.getInstance(getActivity()).trackScreen("Diseases List screen");

		final View view = inflater.inflate(R.layout.plain_servicelistview, container, false);
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		preferences = new Preferences(getActivity());

		// An empty stored user id is sent to the loader as "unknown".
		if (preferences.getUserId().length() > 0) {
			userId = preferences.getUserId();
		} else {
			userId = "unknown";
		}

		// Reads coordinates once per view creation; a failing tracker leaves the fixed fallback
		// pair.
		GPSTracker tracker=new GPSTracker(getActivity());
		try{
			oldlongitude=tracker.getLongitude();
			oldlatitude=tracker.getLatitude();
		}
		catch(Exception e){
			e.printStackTrace();
			oldlongitude=0.325609;
			oldlatitude=0.332323;
		}

		initializeAndSetUpViews(view);
		setUpDifferentScreensCompatibilitiy();
		layout_manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layout_manager);
		// Returning false leaves every touch to the list's normal scrolling and child handling.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});


		// Fields outlive the view on this instance, so when only the view is recreated a non-empty
		// parentList is shown again without a new request.
		if (parentList != null&&!parentList.isEmpty()) {

			mprogress2.setVisibility(View.GONE);
			adapter = new DiseaseParentAdapter(getActivity(), parentList);
			adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
				@Override
				public void onListItemExpanded(int position) {

				}

				@Override
				public void onListItemCollapsed(int position) {


				}

			});
			recyclerView.setAdapter(adapter);
		}
		else{
			performLoadDiseases(userId, Double.toString(oldlongitude),Double.toString(oldlatitude), "1");
		}

		// Tapping the refresh panel, its button or the reload button repeats the page "1" request
		// with the stored coordinates.
		refresh_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLoadDiseases(userId, Double.toString(oldlongitude),Double.toString(oldlatitude), "1");
			}

		});
		refreshbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLoadDiseases(userId, Double.toString(oldlongitude),Double.toString(oldlatitude), "1");
			}
		});
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLoadDiseases(userId, Double.toString(oldlongitude),Double.toString(oldlatitude), "1");

			}
		});

		// Only onTextChanged acts, and it reads the whole field rather than the changed span.
		searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {
					String text = searchtext.getText().toString()
							.toLowerCase(Locale.getDefault());
					// Before the first load sets an adapter, typing does nothing, so filter never
					// runs on lists that are not yet built.
					if (adapter != null) {
						filter(text);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		// This is set once the view is built and cleared in onDestroyView.
		sInstance=this;
		// A swipe goes through fetchTimelineAsync, which re-reads GPS before loading.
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

		return view;
	}
	/**
	 * Cancels the running load and drops it before the view goes, since its callbacks write to
	 * this view's widgets; an exception from cancel is only logged.
	 */
	@Override
	public void onDestroyView() {

		try{

			if(mLoadAllDiseases!=null){
				mLoadAllDiseases.cancel(true);
				mLoadAllDiseases=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Lets the adapter add its own entries to the saved bundle when one exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter != null) {
			adapter.onSaveInstanceState(outState);
		}
	}

	



	/**
	 * Adds spacing by adapter position: position 0 gets only a 1px bottom gap, even positions a
	 * left inset, odd positions a right inset. With space 10, even items get left 10/4 = 2 and
	 * bottom 10/3 = 3, odd items right 2 and bottom 3; with space 5 the integer divisions give 1
	 * and 1.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private final int mSpace;

		public SpacesItemDecoration(int space) {
			mSpace = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {

			// A view being removed can report NO_POSITION (-1); -1 % 2 is -1 in Java, so it falls
			// to the right-inset branch.
			int columnPosition=parent.getChildAdapterPosition(view);
			if (columnPosition == 0) {
				outRect.left=0;
				outRect.right=0;
				outRect.bottom = 1;
			}else if(columnPosition % 2 ==0){
				outRect.left = mSpace/4;
				outRect.right = 0;
				outRect.bottom = mSpace/3;
			}
			else{
				outRect.left=0;
				outRect.right=mSpace/4;
				outRect.bottom=mSpace/3;
			}
			// Every branch ends with a zero top offset, so vertical spacing comes only from the
			// bottom values.
			outRect.top=0;
		}
	}
	/**
	 * Each call cancels any earlier task, starts a new one and keeps it in mLoadAllDiseases, so
	 * onDestroyView can cancel it.
	 */
	public void performLoadDiseases(final String user_id,final String longitude,final String latitude,final String page) {
		// The four strings go to execute in the order user id, longitude, latitude, page.
		Log.d("loading", "taskstarted");

		// The earlier task is cancelled with interruption allowed before the new one replaces it
		// in the field.
		if (mLoadAllDiseases != null) {
			mLoadAllDiseases.cancel(true);
		}
		// make call asynctask to getdiseases
		mLoadAllDiseases = new LoadAllDiseases() {

			@Override
			protected void onPostExecute(String result) {


				mprogress2.setVisibility(View.GONE);

				// Any result other than "error", in any letter case, is parsed as JSON; a
				// JSONException is only logged, leaving the spinner hidden and the rest of the
				// screen as it was.
				if (!result.equalsIgnoreCase("error")) {
					try {

						JSONObject jobj = new JSONObject(result);

						// When status is not "ok", parentList is not rebuilt, so the check below
						// decides using whatever it held before this load.
						if (jobj.optString("status")
								.equalsIgnoreCase("ok")) {

							parentarrayList = new ArrayList<SliderClass>();
							parentList=new ArrayList<>();
							// Each listing entry becomes one parent SliderClass and one
							// ExpandableDiseaseClass with exactly one child.
							JSONArray nytArr = jobj.getJSONArray("listing");

								for (int i = 0; i < nytArr.length(); i++) {

									JSONObject nytObj = (JSONObject) nytArr.get(i);
									// Parent values come from id, name, description, prevention
									// and treatment, with an empty string third and zeros for the
									// last three.
									SliderClass sc= new SliderClass(
											nytObj.optString("id"),
											nytObj.optString("name"),
											"",
											nytObj.optString("description"),
											nytObj.optString("prevention"),
											nytObj.optString("treatment"),
											0.0, 0.0, 0);
									String imageUrl=nytObj.optString("photo");
									parentarrayList.add(sc);
									ArrayList<SliderClass> childList = new ArrayList<>();
									String desc="";
									SliderClass sc2;
									JSONObject signsObj = nytObj.optJSONObject("signs_list");
									// a missing signs_list is treated like a missing signs array
									JSONArray signsArr = signsObj != null ? signsObj.optJSONArray("signs") : null;
									if (signsArr != null) {
										if(signsArr.length()>0){
											// Concatenates every sign: two signs A/x and B/y give
											// "A -x<p> </p>B -y<p> </p>".
											for (int k = 0; k < signsArr.length(); k++) {
												JSONObject signObj = (JSONObject) signsArr.get(k);
												desc=desc+signObj.optString("symptom_name")+" -" +signObj.optString("nature")+"<p> </p>";
											}
											// The child reuses the parent's item_id, description,
											// more_desc and type plus the photo URL and the signs
											// text.
											sc2=new SliderClass(sc.item_id,sc.description,sc.more_desc,sc.type,imageUrl,desc,0.0,0.0,0);
										}else{
											// An empty signs array still gets the photo URL, with
											// the default sign text ending in "<p></p>" without a
											// space.
											desc=getResources().getString(R.string.Change_in_behavior_sign)+"<p></p>";
											sc2=new SliderClass(sc.item_id,sc.description,sc.more_desc,sc.type,imageUrl,desc,0.0,0.0,0);
										}
									} else {

										desc=getResources().getString(R.string.Change_in_behavior_sign)+"<p> </p>";
										// With no signs array the child gets an empty image URL
										// instead of the photo.
										sc2=new SliderClass(sc.item_id,sc.description,sc.more_desc,sc.type,"",desc,0.0,0.0,0);

									}
									childList.add(sc2);

									ExpandableDiseaseClass excc=new ExpandableDiseaseClass(sc,childList);
									parentList.add(excc);


								}

						}
						// parentListFilter becomes a copy of the new list before AddItemsToList,
						// which then stores that copy.
						if (parentList != null&&!parentList.isEmpty()) {
							parentListFilter=new ArrayList<>();
							parentListFilter.addAll(parentList);

							AddItemsToList();

						} else {
									// An empty or missing listing shows a dialog whose button only
									// closes it, and turns the refresh panel into a warning
									// message with the list hidden.
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											getActivity());
									alertDialog.setMessage(getResources().getString(R.string.No_content_available_for_this_category));

									alertDialog
											.setPositiveButton(
													getResources().getString(R.string.OKAY),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													});
									alertDialog.show();
									Drawable mDrawable = CommonUtilities.resolveDrawableAlias(getActivity(),
											R.drawable.ic_warning);
									refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
									refreshbtn.setText(getResources().getString(R.string.No_content_available_for_this_category));
									refresh_rel.setVisibility(View.VISIBLE);
									 recyclerView.setVisibility(View.GONE);

						}

					} catch (JSONException e) {
						Log.d("gettingjson", e.toString());
					}
				} else {

					// When the request fails, the list stored by AddItemsToList is shown instead,
					// and it replaces whatever parentList already holds.
					if(Preferences.getInstance(getActivity()).getDiseases()!=null && !Preferences.getInstance(getActivity()).getDiseases().isEmpty()) {
						// parentList is still null here if no load has succeeded on this instance.
						if (parentList == null) {
							parentList = new ArrayList<>();
						}
						parentList.clear();
						parentList.addAll(Preferences.getInstance(getActivity()).getDiseases());
						parentListFilter=new ArrayList<>();
						parentListFilter.addAll(parentList);

						// Unlike AddItemsToList, this sets an adapter without expand listeners and
						// does not store the list again.
						adapter = new DiseaseParentAdapter(getActivity(), parentList);
						recyclerView.setAdapter(adapter);

						refresh_rel.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						top_search_rel.setVisibility(View.VISIBLE);
						mprogress2.setVisibility(View.GONE);
					}
					else {


						// With no stored list either, the dialog's Try again button repeats the
						// same request with the same arguments, and the refresh panel shows the
						// failure text.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
						alertDialog.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
						alertDialog.setPositiveButton(
								getResources().getString(R.string.Try_again),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										performLoadDiseases(user_id, longitude, latitude, page);

									}
								});
						alertDialog.show();
						refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);

					}
				}
			}

			// Shows the spinner and hides the search bar and refresh panel while the request runs;
			// the list itself stays as it was.
			@Override
			protected void onPreExecute() {
				mprogress2.setVisibility(View.VISIBLE);
				top_search_rel.setVisibility(View.GONE);
				refresh_rel.setVisibility(View.GONE);

			}
		};
		mLoadAllDiseases.execute(user_id, longitude, latitude, page
				);



	}

	/**
	 * Turns taps and long presses on a RecyclerView into ClickListener calls with the touched
	 * child's layout position.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
			this.clickListener = clickListener;
			// onSingleTapUp returning true makes gestureDetector.onTouchEvent return true on the
			// release of a tap, which is what triggers onClick below.
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// Long presses are reported from the detector itself; a press outside any
					// child is ignored.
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
			// Every event is fed to the detector here; returning false never takes the gesture
			// from the list, so scrolling and child views still receive it.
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
	 * Receives the child view and its layout position for taps and long presses.
	 */
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

}
