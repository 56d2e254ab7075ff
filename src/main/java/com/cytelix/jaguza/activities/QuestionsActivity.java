package com.cytelix.jaguza.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.metrics.analytics.tracking.ScreenTracker;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.ExpandableRecyclerAdapter;
import com.cytelix.jaguza.adapters.QuestionParentAdapter;
import com.cytelix.jaguza.asynchtasks.LoadMyQuestionsTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ExpandableParentClass;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsActivity extends AppCompatActivity {

	public static interface ClickListener {
		public void onClick(View view, int position);

		public void onLongClick(View view, int position);
	}

	public static class RecyclerTouchListener implements
			RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context,
				final RecyclerView recyclerView,
				final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
						// Returning true makes the detector report the single tap, which is what
						// triggers onClick above.
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return true;
						}

						@Override
						public void onLongPress(MotionEvent e) {
							View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
							if (child != null && clickListener != null) {
								clickListener.onLongClick(child,
										recyclerView.getChildLayoutPosition(child));
							}
						}
					});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

			// Because of the short-circuit, the gesture detector only sees events that land on a
			// child while a listener is set. Touches elsewhere never reach it.
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if (child != null && clickListener != null
					&& gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildLayoutPosition(child));

			}
			// Always false, so the list keeps scrolling and its children still get their touches.
			// Clicks are reported here without consuming the event.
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
	 * Item spacing keyed on each view's adapter position. For 0 the item gets only a 1px
	 * bottom gap. Even values get mSpace/4 on the left, odd ones mSpace/4 on the right, and both
	 * get mSpace/3 below, using integer division. With mSpace 10 that is 2 and 3 px; with 5 it is
	 * 1 and 1 px.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private final int mSpace;

		public SpacesItemDecoration(int space) {
			this.mSpace = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {

			if (parent.getChildAdapterPosition(view) == 0) {

				outRect.set(0, 0, 0, 1);
				outRect.right = 0;
				outRect.left = 0;
			} else {
				if (parent.getChildAdapterPosition(view) % 2 == 0) {
					outRect.right = 0;
					outRect.left = mSpace / 4;
					outRect.bottom = mSpace / 3;

				} else {
					outRect.right = mSpace / 4;
					outRect.left = 0;
					outRect.bottom = mSpace / 3;
				}
				outRect.top = 0;
			}

		}
	}

	private RecyclerView recyclerView;
	private QuestionParentAdapter adapter;
	private RecyclerView.LayoutManager layout_manager;

	/**
	 * the toolbar.
	 */
	private Toolbar toolbar;
	/**
	 * a preference helper which helps in retrieving the user's data.
	 */
	Preferences preferences;

	private AlertDialog.Builder alertDialog;
	/**
	 * the async task which loads this user's questions and their answers.
	 */
	LoadMyQuestionsTask mLoadMyQuestionsTask;
	RecyclerViewPositionHelper mRecyclerViewHelper;

	private int visibleThreshold = 5;
	private int currentPage = 1;
	private int previousTotal = 0;
	private boolean loading = true;
	private int mPage;
	ProgressBar mprogress2;
	RelativeLayout empty_rel;
	RelativeLayout refresh_rel;
	Button refreshbtn;
	private Paint paint = new Paint();

	/**
	 * the header height, derived from the screen height.
	 */
	public static int mHeaderHeight;

	private int marginsize;
	private boolean tabletSize;
	double oldlongitude;
	double oldlatitude;
	int totalItemCount;
	int visibleItemCount;
	int firstVisibleItem;
	int currentPosition = 0;

	/**
	 * the loaded questions
	 */
	ArrayList<com.cytelix.jaguza.classes.CategoryClass> parentarrayList;
	List<com.cytelix.jaguza.classes.ExpandableParentClass> parentList;
	List<com.cytelix.jaguza.classes.CategoryClass> childList;
	String userId;
	String accType;

	/**
	 * Builds a fresh adapter over the whole parentList on every call. It then shows the list and
	 * hides the refresh panel and spinner.
	 */
	public void AddItemsToList() {
		// initialize the adapter
		adapter = new QuestionParentAdapter(this, parentList);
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
		recyclerView.setVisibility(View.VISIBLE);
		mprogress2.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// send the name of the screen to analytics.
		ScreenTracker.getInstance(this).trackScreen(
				"My Questions List screen");

		String language = com.cytelix.jaguza.util.Preferences.getInstance(
				QuestionsActivity.this).getLanguage();
		// The stored language is applied before setContentView so the inflated layout and later
		// getString calls use it.
		Locale locale = new Locale(language);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.expandablelist_activity);
		// set the toolbar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Questions");
		getSupportActionBar().setLogo(R.drawable.ic_logo);

		tabletSize = getResources().getBoolean(R.bool.isTablet);
		preferences = new Preferences(QuestionsActivity.this);
		// fetch this user's userid and account from this phone
		userId = com.cytelix.jaguza.util.Preferences
				.getInstance(QuestionsActivity.this).getUserId().length() > 0 ? com.cytelix.jaguza.util.Preferences
				.getInstance(QuestionsActivity.this).getUserId()
				: "unknown";
		// Empty stored values fall back to defaults: an empty user id is sent as "unknown" and an
		// empty account type as "normaluser".
		accType = com.cytelix.jaguza.util.Preferences
				.getInstance(QuestionsActivity.this).getAccType().length() > 0 ? com.cytelix.jaguza.util.Preferences
				.getInstance(QuestionsActivity.this).getAccType()
				: "normaluser";

		// instant of the(GPS Manager)
		GPSTracker gpsTracker = new GPSTracker(QuestionsActivity.this);

		// The fixed coordinates are used only when the tracker throws, not when it returns zeros.
		try {
			oldlongitude = gpsTracker.getLongitude();
			oldlatitude = gpsTracker.getLatitude();
		} catch (Exception e2) {
			e2.printStackTrace();
			// error loading gps
			oldlongitude = 0.325609;
			oldlatitude = 0.332323;

		}
		Display display = null;
		try {
			WindowManager window_manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// get the display object for the window manager
			display = window_manager.getDefaultDisplay();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If my API version is 13 or higher, then create a Point object and use
		// the
		// newly implemented method getSize(). In earlier API versions,
		// getSize()
		// is not available, so we'll use getWidth() and getHeight() from the
		// Display object to get the screen dimensions.
		int realWidth = 0;
		int realHeight = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			android.graphics.Point size = new android.graphics.Point();
			display.getSize(size);
			realWidth = size.x;
			realHeight = size.y;
		} else {
			realWidth = display.getWidth();
			realHeight = display.getHeight();
		}

		// identify the recycler view from xml and assign this recycler view to
		// a recycler var.
		this.recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		// identify the progress bar from xml and assign this progress bar to a
		// progress object
		this.mprogress2 = (ProgressBar) findViewById(R.id.progress);
		// get the views from the xml
		refresh_rel = (RelativeLayout) findViewById(R.id.refresh_rel);
		refreshbtn = (Button) findViewById(R.id.refreshbtn);
		refresh_rel.setVisibility(View.GONE);
		// Tablets use 10px spacing and a header of half the height minus 100. Phones with width <=
		// 720 or height <= 1280 count as small: 720x1280 gives 640 - 56 = 584. Larger phones use
		// half minus 110: 1080x1920 gives 960 - 110 = 850. Because of the "or", a 1080x1200 screen
		// also counts as small.
		if (tabletSize) {
			// tablet
			SpacesItemDecoration decoration = new SpacesItemDecoration(10);
			recyclerView.addItemDecoration(decoration);
			mHeaderHeight = realHeight / 2 - 100;
			marginsize = 70;

			Log.d("device is a ", "tablet");
		} else {
			// look for either wide or height to determinesize.
			if ((realWidth <= 720) || (realHeight <= 1280)) {
				Log.d("device is a ", "size of 480");

				// add spacing for the list
				SpacesItemDecoration decoration = new SpacesItemDecoration(5);
				recyclerView.addItemDecoration(decoration);
				mHeaderHeight = realHeight / 2 - 56;
				marginsize = 40;
			} else {
				// something apart from a tablet that is considered to be a
				// phone
				SpacesItemDecoration decoration = new SpacesItemDecoration(10);
				recyclerView.addItemDecoration(decoration);

				Log.d("device is a ", "size of galaxy s5");
				mHeaderHeight = realHeight / 2 - 110;
				marginsize = 70;
			}
		}

		// create a new LinearLayoutManager so as to align the child views to a
		// linear layout
		layout_manager = new LinearLayoutManager(QuestionsActivity.this);

		LinearLayoutManager lm = (LinearLayoutManager) layout_manager;
		// set the layout manager
		recyclerView.setLayoutManager(lm);

		// Returns false so every touch still reaches the list and its item listeners.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		/*
		 * If the parent list already holds items, show them; otherwise load
		 * them
		 */
		if (parentList != null && !parentList.isEmpty()) {

			mprogress2.setVisibility(View.GONE);
			// initialize the adapter
			adapter = new QuestionParentAdapter(QuestionsActivity.this,
					parentList);
			adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {

				@Override
				public void onListItemExpanded(int position) {

				}

				@Override
				public void onListItemCollapsed(int position) {

				}
			});

			recyclerView.setAdapter(adapter);

		} else {

			// perform loading items.
			performLoadQtns(userId, accType, Double.toString(oldlongitude),
					Double.toString(oldlatitude), "1");

		}
		refresh_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLoadQtns(userId, accType, Double.toString(oldlongitude),
						Double.toString(oldlatitude), "1");
			}
		});
		refreshbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performLoadQtns(userId, accType, Double.toString(oldlongitude),
						Double.toString(oldlatitude), "1");
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_plain, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the Home/Up button closes this screen
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Skipped while no adapter has been created yet.
		if (adapter != null) {
			adapter.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing of the adapter is saved until a load has been shown.
		if (adapter != null) {
			adapter.onSaveInstanceState(outState);
		}
	}

	public void performLoadQtns(final String id, final String accountType,
			final String longitude, final String latitude, final String page) {
		Log.d("loading", "taskstarted");
		// Each call builds a new task and the field keeps only the latest one. Repeated taps on
		// refresh start independent loads, and each of them appends its results.
		mLoadMyQuestionsTask = new LoadMyQuestionsTask() {

			@Override
			protected void onPostExecute(String result) {

				// Hidden first so the spinner goes away on every outcome, including a JSON error.
				mprogress2.setVisibility(View.GONE);

				// The task's result is either the literal "error" or a JSON reply with a "status"
				// field. Anything other than "ok" leaves the lists untouched, so an earlier load
				// is shown again if there was one.
				if (!result.equalsIgnoreCase("error")) {
					try {
						// convert the string into a json object
						JSONObject json_act_object = new JSONObject(result);
						// fetch the query status from the server
						String json_atc_status = json_act_object
								.optString("status");
						if (json_atc_status.equalsIgnoreCase("ok")) {

							// check if the arraylist and the list of the parent
							// class has been instantiated
							if (parentarrayList == null) {
								// The lists are created only once and never cleared. Every
								// successful load appends, so a refresh with page "1" adds the
								// same questions again after the earlier ones.
								parentarrayList = new ArrayList<com.cytelix.jaguza.classes.CategoryClass>();
							}
							if (parentList == null) {
								// instantiate the array list if the list has
								// not been instantiated yet
								parentList = new ArrayList<com.cytelix.jaguza.classes.ExpandableParentClass>();
							}
							// fetch the list of questions and their answers
							JSONArray json_topics_array = json_act_object
									.getJSONArray("questions");
							// Answers are matched to questions by index. The answer object at
							// position q holds question q's answers under its qtn_id. A missing
							// entry throws JSONException, which ends the whole parse.
							JSONArray json_resp_array = json_act_object
									.getJSONArray("answers");
							// loop through all the questions
							for (int q = 0; q < json_topics_array.length(); q++) {
								// get the question object at this position
								JSONObject json_response_object = (JSONObject) json_topics_array.get(q);
								// add the parent name to the list
								parentarrayList.add(new com.cytelix.jaguza.classes.CategoryClass(
										json_response_object
												.optString("qtn_id"),
										json_response_object
												.optString("qtn_content"), "", 0));

								// fetch each question's answers object
								JSONObject json_each_qtnresps = json_resp_array
										.getJSONObject(q);
								// the children of this question's parent
								ArrayList<com.cytelix.jaguza.classes.CategoryClass> child_array_list = new ArrayList<com.cytelix.jaguza.classes.CategoryClass>();
								// the answers are keyed by the question id
								JSONArray json_each_qtns_resps = json_each_qtnresps.getJSONArray(json_response_object.optString("qtn_id"));

								/*
								 * the response question status will help
								 * determine whether the question has been
								 * answered or not
								 */
								String qtn_resp_status = json_response_object
										.optString("qtn_answ_status");
								// Real answers are listed only when qtn_answ_status is "ok" and at
								// least one answer exists. Otherwise a single placeholder child
								// with an empty id and the Not_yet_answered text is added. Every
								// question therefore has at least one child, which the answered
								// flag below relies on.
								if (qtn_resp_status.equalsIgnoreCase("ok")) {
									// indicate that there are responses
									if (json_each_qtns_resps.length() > 0) {
										for (int y = 0; y < json_each_qtns_resps
												.length(); y++) {
											JSONObject json_each_resp_obj = (JSONObject) json_each_qtns_resps
													.get(y);
											// keep storing all the elements in
											// the child list
											child_array_list
													.add(new com.cytelix.jaguza.classes.CategoryClass(
															json_each_resp_obj
																	.optString("answer_id"),
															json_each_resp_obj
																	.optString("qtn_answer"),
															"",
															0));

										}// end of loop that runs through the
											// responses

									}// end of if with positive responses
									else {
										// indicate that there are no answers
										// for this question
										child_array_list
												.add(new com.cytelix.jaguza.classes.CategoryClass(
														"",
														getResources()
																.getString(
																		R.string.Not_yet_answered),
														"", 0));

									}

								}// end of if for the qtn response status
								else {
									// indicate that there are no answers for
									// this question
									child_array_list
											.add(new com.cytelix.jaguza.classes.CategoryClass(
													"",
													getResources()
															.getString(
																	R.string.Not_yet_answered),
													"", 0));

								}// end of else for whether the question has
									// been answered or not

								// "1" marks an answered question, "0" an
								// unanswered one
								String responded_at = child_array_list.get(0).item_name
										.equalsIgnoreCase(getResources()
												.getString(
														R.string.Not_yet_answered)) ? "0"
										: "1";

								// create a parent and add it to the list
								com.cytelix.jaguza.classes.ExpandableParentClass qtn_parent = new com.cytelix.jaguza.classes.ExpandableParentClass(
										json_response_object
												.optString("qtn_content")
												+ "\n" + responded_at,
										child_array_list);
								// The parent title is the question text, a newline and the
								// answered flag, e.g. "How often to vaccinate?\n0" for an
								// unanswered question.
								parentList.add(qtn_parent);
							}// end of loop that load parents into the child

						}// end of if of the status query which has been
							// returned

						// check again to make sure that the parent list was
						// filled.
						if ((parentList != null) && (!parentList.isEmpty())) {
							// add the parents which hold the children
							AddItemsToList();
						} else {
							// the parent list is still empty thus there may not
							// be questions or content.
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									QuestionsActivity.this);
							// Reached when the reply status is not "ok" or holds no questions, and
							// nothing was loaded before.
							alertDialog
									.setMessage(getResources()
											.getString(
													R.string.No_content_available_for_this_category));
							alertDialog
									.setPositiveButton(getResources().getString(
											R.string.OKAY),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});

							alertDialog.show();

							// add the warning icon to the refresh button
							// and bring visible the refresh relative layout
							// and dismiss the recycler view
							Drawable warning = CommonUtilities
									.resolveDrawableAlias(
											QuestionsActivity.this,
											R.drawable.ic_warning);
							// The warning icon stays on the button afterwards. The failure branch
							// below changes only the text.
							refreshbtn.setCompoundDrawablesWithIntrinsicBounds(
									null, warning, null, null);

							refreshbtn
									.setText(getResources()
											.getString(
													R.string.No_content_available_for_this_category));
							refresh_rel.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						// A malformed reply is logged and the refresh panel is shown in place of
						// the list. Parents parsed before the error stay in parentList but are
						// not shown.
						Log.d("gettingjson", e.toString());
						refreshbtn
								.setText(getResources()
										.getString(
												R.string.Failed_check_your_internet_connection));
						refresh_rel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				}// end of if for data correctly returned
				else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							QuestionsActivity.this);
					alertDialog
							.setMessage(getResources()
									.getString(
											R.string.Failed_check_your_internet_connection));
					alertDialog
							.setPositiveButton(getResources().getString(
									R.string.Try_again),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Retries with exactly the same arguments, including
											// the page.
											performLoadQtns(id, accountType,
													longitude, latitude, page);

										}
									});

					alertDialog.show();

					refreshbtn
							.setText(getResources()
									.getString(
											R.string.Failed_check_your_internet_connection));
					refresh_rel.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);

				}

			}

			@Override
			protected void onPreExecute() {

				// Hiding the refresh panel stops it from being tapped again while this load is
				// running.
				mprogress2.setVisibility(View.VISIBLE);
				refresh_rel.setVisibility(View.GONE);
			}

		};
		// run the task
		mLoadMyQuestionsTask.execute(id, accountType, latitude, longitude, page);

	}

}
