/*
 * Shows the signed-in user's recent chat contacts in a RecyclerView, backed by the static list
 * ServicesListClass.contactlist. Each load runs a LoadDoctorInbox task with user id, account type,
 * coordinates and page "1". Loads start from onResume, swipe-to-refresh, either refresh control,
 * the static refreshList and a repeating handler runnable. onPostExecute parses the JSON reply
 * into the shared list, then either shows the list through addContactsInList or swaps in an
 * empty-state or connection-error panel. When no user id is stored, only a sign-in panel is shown.
 */
package com.cytelix.jaguza.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.adapters.RecentChatsAdapter;
import com.cytelix.jaguza.asynchtasks.LoadDoctorInbox;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works against the shared static contact list rather than its own copy, so each load and each
 * clear here also changes what any other holder of that list sees.
 */
public class RecentChatsFragment extends Fragment {

	/**
	 * Key under which newInstance stores the page number in the fragment's arguments bundle.
	 */
	private static final String ARG_PAGE = "ARG_PAGE";

	RecyclerView recyclerView;
	private RecyclerView.LayoutManager layout_manager;
	RecentChatsAdapter objAdapter;
	/**
	 * user_id and acctype come from Preferences in onCreateView, or the placeholders "unknown" and
	 * "user" when no id is stored.
	 */
	private String user_id;
	private String acctype;
	private String services;
	private String catname;
	/**
	 * Starts at 0.0 and is overwritten from GPSTracker before loads started by onResume, the
	 * refresh controls and obenRunnable. fetchTimelineAsync and refreshList send whatever value
	 * was stored last, turned into text by string concatenation, for example 0.0 becomes "0.0".
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;

   EditText edtSearch;
	private SwipeRefreshLayout swipeContainer;

   ProgressBar loading;

	Button refreshbtn;

	RelativeLayout refreshrel;

	RelativeLayout sign_rel;

	Button signinbtn;
	public String name;
	public int position;
	/**
	 * Set to the fragment whose view was created most recently, so the static refreshList can
	 * reach its fields and start a load.
	 */
	public static RecentChatsFragment sInstance;
	/**
	 * Holds the task started last; onPause and onDestroyView cancel it.
	 */
	LoadDoctorInbox mLoadDoctorInbox;

	private int mCurCheckPosition = 0;
	private boolean shouldload = true;
	float initialX;
	float initialY;
	String TAG = "RecentContactFragment";
	/**
	 * Copied from FragsActivity.active just before a dialog is built; the dialog is shown only
	 * when it is true.
	 */
	private boolean shouldToast = false;
	
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * obenRunnable runs there.
	 */
	Handler handler=new Handler();

	private void addContactsInList(){

		try {
			// The adapter is built once per view and later calls only notify it; onDestroyView
			// nulls it so the next view gets a new adapter attached to its new RecyclerView.
			if (objAdapter != null) {
				objAdapter.notifyDataSetChanged();
			} else {
				objAdapter = new RecentChatsAdapter(getActivity(),
						ServicesListClass.contactlist,acctype);
				recyclerView.setAdapter(objAdapter);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		// A non-empty list shows the list and search box and hides both panels; an empty list
		// shows the refresh panel instead.
		if(ServicesListClass.contactlist.size()>0){
			refreshrel.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			sign_rel.setVisibility(View.GONE);
			edtSearch.setVisibility(View.VISIBLE);
		}else{
			refreshrel.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			edtSearch.setVisibility(View.GONE);
		}
		// Every call (re)queues the one run of obenRunnable, and that run reloads and calls this
		// method again when the list is non-empty. This gives a reload roughly every 10 s until
		// onDestroyView removes the callback.
		handler.removeCallbacks(obenRunnable);
		handler.postDelayed(obenRunnable, 10000);
	}

	public static RecentChatsFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		RecentChatsFragment fragment = new RecentChatsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clearing the list before the load matters: onPreExecute shows the spinner only when the list
	 * is empty, so the user sees a full reload rather than stale rows.
	 */
	public static void refreshList() {
		ServicesListClass.contactlist.clear();
		if (sInstance.objAdapter != null) sInstance.objAdapter.notifyDataSetChanged();
		sInstance.performLoadRecent(sInstance.user_id,sInstance.acctype,sInstance.longitude +"",sInstance.latitude +"","1");
	}

	// Stops the refresh indicator and reloads the recent chats after a short delay
	public void fetchTimelineAsync(int page) {
		// Posts a single Runnable after 1000 ms that ends the swipe spinner and starts a load with
		// the last stored coordinates.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeContainer.setRefreshing(false);
				performLoadRecent(user_id,acctype,longitude+"",latitude+"","1");

			}
		}, 1000);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View v = inflater.inflate(
		 R.layout.recent_chats_fragement, container,
		 false);
		// Public fields, reset to the same fixed values each time the view is created.
		name = "getLastContacted";
		position = 1;
		sInstance = this;
		
		// A stored user id of length 0 counts as signed out.
		if(Preferences.getInstance(getActivity()).getUserId().length()>0){
			user_id = Preferences.getInstance(getActivity()).getUserId();
			acctype = Preferences.getInstance(getActivity()).getAccType();
		}else{
			user_id = "unknown";
			acctype = "user";
		}
		
		recyclerView = (RecyclerView)v. findViewById(R.id.data_container);
		edtSearch = (EditText)v. findViewById(R.id.input_search);
		loading = (ProgressBar) v.findViewById(R.id.progress);
		refreshbtn = (Button)v. findViewById(R.id.refreshbtn);
		refreshrel = (RelativeLayout) v.findViewById(R.id.refresh_rel);
		sign_rel = (RelativeLayout) v.findViewById(R.id.sign_rel);
		signinbtn = (Button)v. findViewById(R.id.signbtn);
		
		
		swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
		// Pull-to-refresh goes through fetchTimelineAsync, which is what turns the swipe spinner
		// off again.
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

		signinbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing the host activity after starting LoginActivity keeps Back from
				// returning to this screen.
				Intent logintent = new Intent(getActivity(), LoginActivity.class);
				startActivity(logintent);
				getActivity().finish();

			}

		});
		
		
		

		// Tapping the refresh panel does the same as refreshbtn: it reads the location again and
		// reloads.
		refreshrel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GPSTracker gps = new GPSTracker(getActivity());
				// check if GPS location can get
				boolean mygps = gps.canGetLocation();

				// Any exception while reading coordinates replaces both with the fixed fallback
				// pair below.
				try {
					if(mygps){

						longitude = gps.getLongitude();
						latitude = gps.getLatitude();
					}
					else{
						longitude = gps.getLongitude();
						latitude = gps.getLatitude();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// fallback coordinates when the location cannot be read
					longitude =   32.56485454;
					latitude =   0.33014545;

				}

				performLoadRecent(user_id,acctype,longitude+"",latitude+"","1");
			}
		});
		refreshbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				GPSTracker gps = new GPSTracker(getActivity());
				// check if GPS location can get
				boolean mygps = gps.canGetLocation();

				try {
					if(mygps){

						longitude = gps.getLongitude();
						latitude = gps.getLatitude();
					}
					else{
						longitude = gps.getLongitude();
						latitude = gps.getLatitude();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// fallback coordinates when the location cannot be read
					longitude =   32.56485454;
					latitude =   0.33014545;

				}
				performLoadRecent(user_id,acctype,longitude+"",latitude+"","1");
			}
		});

		// Each text change lowercases the whole field with the default locale and filters the
		// adapter. If no adapter exists yet, the exception is caught and printed.
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// When user changed the Text
				try {
					
					String text = edtSearch.getText().toString()
							.toLowerCase(Locale.getDefault());
					objAdapter.filter(text);
				} catch (Exception e) {

					e.printStackTrace();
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
		// The new view starts from an empty shared list; rows arrive from the load started in
		// onResume.
		ServicesListClass.contactlist.clear();
		// A signed-out user sees only the sign-in panel, with the list, search, refresh panel and
		// spinner hidden.
		if(Preferences.getInstance(getActivity()).getUserId().length()<1){
			sign_rel.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			refreshrel.setVisibility(View.GONE);
			edtSearch.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			
		}else{
			
			// Right after the clear above this branch finds the list empty and does nothing; data
			// arrives later through onResume's load.
			if (ServicesListClass.contactlist.isEmpty()) {
				
			}else{
				addContactsInList();
			}
			
			
		}



		return v;
	}



	/**
	 * Removing obenRunnable ends the periodic reload cycle for this view.
	 */
	@Override
	public void onDestroyView() {
		// Only the task started last is still running: each new load cancels the one before.
		if (mLoadDoctorInbox != null) {
			mLoadDoctorInbox.cancel(true);
		}
		if (handler != null) {
			handler.removeCallbacks(obenRunnable);
		}
		objAdapter = null;
		super.onDestroyView();

	}

	@Override
	public void onPause() {
		// Only the task is cancelled here; an already queued obenRunnable stays scheduled until
		// onDestroyView removes it.
		if (mLoadDoctorInbox != null) {
			mLoadDoctorInbox.cancel(true);
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		// Every resume reads the location and starts a load. If that load fills the list,
		// addContactsInList then arms the periodic reload.
		GPSTracker gps = new GPSTracker(getActivity());
		// check if GPS location can get
		boolean mygps = gps.canGetLocation();

		try {
			if(mygps){

				longitude = gps.getLongitude();
				latitude = gps.getLatitude();
			}
			else{
				longitude = gps.getLongitude();
				latitude = gps.getLatitude();
			}


		} catch (Exception e) {
			e.printStackTrace();
			// fallback coordinates when the location cannot be read
			longitude =   32.56485454;
			latitude =   0.33014545;

		}

		performLoadRecent(user_id,acctype,longitude+"",latitude+"","1");
		super.onResume();

	}

	/**
	 * Replaces mLoadDoctorInbox on each call and cancels the task it held, so only the latest
	 * task updates the views.
	 */
	public void performLoadRecent(final String userId, final String acctype, final String longitude, final String latitude, final String page) {
		if (mLoadDoctorInbox != null) mLoadDoctorInbox.cancel(true);
		mLoadDoctorInbox = new LoadDoctorInbox() {
			@Override
			protected void onPreExecute() {
				// The spinner appears only when the list is empty, so background reloads of a
				// filled list stay silent; the refresh panel is hidden either way.
				if(ServicesListClass.contactlist.isEmpty()){
					loading.setVisibility(View.VISIBLE);
				}
				refreshrel.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(String result) {

				loading.setVisibility(View.GONE);
				// The literal result "error" marks a failed request; any other text is parsed as
				// JSON.
				if (!result.equalsIgnoreCase("error")) {

					try {
						JSONObject jsonObject = new JSONObject(result);
						String statusvalue = jsonObject.getString("status");
						
						// When status is "ok" (any case), the list is rebuilt from "listing".
						// Missing string keys give "" through optString, unread defaults to 0, and
						// both coordinates are fixed at 0.0.
						if (statusvalue.equalsIgnoreCase("ok")) {
							ServicesListClass.contactlist.clear();
							JSONObject jo = new JSONObject(result);
							JSONArray jsonArray = jo.getJSONArray("listing");

							for (int ii = 0; ii < jsonArray.length(); ii++) {
								JSONObject mainobj = (JSONObject) jsonArray
										.get(ii);
								ServicesListClass.contactlist.add(new SliderClass(mainobj
										.optString("contact"), mainobj
										.optString("name"), mainobj
										.optString("photo"), mainobj
										.optString("comment"), mainobj
										.optString("fromtype"), mainobj
										.optString("time"),0.0,0.0,mainobj
										.optInt("unread",0)));
									}

						}

							// This check runs for every status. With a status other than "ok" the
							// old list is kept, so a list holding 3 rows is shown again and the
							// reload timer is re-armed.
							if (!ServicesListClass.contactlist.isEmpty()) {
								addContactsInList();
							} else {
								// An empty result changes the refresh button into a prompt with
								// the comment icon and does not call addContactsInList, so the
								// periodic reload stops until a later load returns data.
								shouldToast = FragsActivity.active; 
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setMessage(
										getResources()
												.getString(
														R.string.Chat_with_anyone_and_view_your_chats))
										.setPositiveButton(getResources()
												.getString(
														R.string.OKAY),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {

													}
												});
								if(shouldToast)
								builder.show();

								// A failure to load the icon is only printed; the text and
								// visibility changes below still happen.
								try {
									Drawable top2 = CommonUtilities
											.resolveDrawableAlias(
													getActivity(),
													R.drawable.comment);
									refreshbtn
											.setCompoundDrawablesWithIntrinsicBounds(
													null,
													top2,
													null,
													null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								refreshbtn
										.setText(getResources()
												.getString(
														R.string.Chat_with_anyone_and_view_your_chats));
								refreshrel
										.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
								edtSearch.setVisibility(View.GONE);
							}


					} catch (JSONException je) {
						// Malformed JSON, or a missing "status" or "listing", only hides the
						// search box; the spinner was already hidden above and no reload is
						// scheduled.
						Log.d("gettingjson", je.toString());
						edtSearch.setVisibility(View.GONE);
					}
				} else {

					// On "error", a list still holding rows from earlier is shown again; only an
					// empty list leads to the retry dialog and the no-connection panel.
					if (!ServicesListClass.contactlist.isEmpty()) {
						addContactsInList();
					} else {
						shouldToast = FragsActivity.active; 
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage(
								getResources()
										.getString(
												R.string.Failed_check_your_internet_connection))
								.setPositiveButton(getResources().getString(
										R.string.Try_again),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Try again repeats the request with the same
												// captured arguments.
												performLoadRecent(userId,acctype,longitude,latitude,page);

											}
										});
						if(shouldToast)
						builder.show();

						try {
							Drawable top2 = CommonUtilities
									.resolveDrawableAlias(
											getActivity(),
											R.drawable.no_internet1);
							refreshbtn
									.setCompoundDrawablesWithIntrinsicBounds(
											null, top2,
											null, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						refreshbtn
								.setText(getResources()
										.getString(
												R.string.Failed_check_your_internet_connection));
						refreshrel.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						edtSearch.setVisibility(View.GONE);
					}
				}

			}
		};
		// The task receives five strings in this order: user id, account type, longitude,
		// latitude, page.
		mLoadDoctorInbox.execute(userId,acctype,longitude,latitude,page);
	}

	/**
	 * Each run reads the location again and starts a load. The run is queued again only if that
	 * load ends in addContactsInList.
	 */
	Runnable obenRunnable = new Runnable() {

		@Override
		public void run() {
			GPSTracker gps = new GPSTracker(getActivity());
			// check if GPS location can get
			boolean mygps = gps.canGetLocation();

			try {
				if(mygps){

					longitude = gps.getLongitude();
					latitude = gps.getLatitude();
				}
				else{
					longitude = gps.getLongitude();
					latitude = gps.getLatitude();
				}


			} catch (Exception e) {
				e.printStackTrace();
				// fallback coordinates when the location cannot be read
				longitude =   32.56485454;
				latitude =   0.33014545;

			}


			// Restart the continuous updates
			performLoadRecent(user_id,acctype,longitude+"",latitude+"","1");
			
		}
	};
}
