/*
 * Loads posts from a background request and shows each one as a marker on a Google map, with the
 * post's counter drawn into the marker icon. Control runs from onViewCreated to setUpMapIfNeeded,
 * which requests the map; onMapReady then either reuses posts already in arrayList or starts
 * performLoadItems. The request's onPostExecute parses the JSON into arrayList and calls setUpMap,
 * which builds the markers, the info window adapter and the click listener. markerList and the
 * adapter's list are filled in the same order, so one index finds a marker's post. Clicking an
 * info window opens MapDirectionActivity when a location fix exists, or offers the GPS settings.
 */
package com.cytelix.jaguza.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.MapDirectionActivity;
import com.cytelix.jaguza.asynchtasks.LoadAllPostsMap;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.classes.StatedFragment;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMapFragment extends StatedFragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
	ImageView imageSelected;
	String imageurl, userId, name, desc;
	LoadAllPostsMap mLoadAllCrimesMap;
	private GoogleMap mMap;
	/**
	 * Maps each marker id to its post's image URL; rebuilt by every setUpMap call.
	 */
	private Hashtable<String, String> markers;
	private Double latitude, longitude;
	ArrayList<SliderClass> arrayList;
	ProgressBar loading;
	TextView statusView;
	/**
	 * Holds markers in the same order as the list given to CustomInfoWindowAdapter, so position i
	 * in both refers to the same post.
	 */
	List<Marker> markerList;
	LinearLayout lin_top;


	// this will set up the map
	private void setUpMap() {

		// Each stage has its own try so that a failure in one, such as a missing location
		// permission, does not stop the markers from being added.
		try {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// this controls all the settings on the map
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setRotateGesturesEnabled(false);
			mMap.getUiSettings().setCompassEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Showing the user's location throws SecurityException without location permission; it is
		// only logged and the map works without the blue dot.
		try {

			// enable your location
			mMap.setMyLocationEnabled(true);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// here is where all the markers are added
		try {
			// The lookup lists start empty on each call, so they describe only the markers added
			// in this pass.
			markers = new Hashtable<>();
			ArrayList<SliderClass> arrayList1 = new ArrayList<>();
			markerList = new ArrayList<>();

			// each marker icon shows the counter of its post

			for (int i = 0; i < arrayList.size(); i++) {
				Marker marker = null;

				try {
					// The counter is rendered into a bitmap of the inflated layout to use as the
					// icon, so a post with counter 3 shows a pin labelled "3".
					View marker_view = getActivity().getLayoutInflater().inflate(R.layout.map_icon_layout, null);
					TextView countTxt = (TextView) marker_view.findViewById(R.id.count_txt);

					countTxt.setText(arrayList.get(i).counter + "");
					marker_view.setDrawingCacheEnabled(true);
					marker_view.buildDrawingCache();
					Bitmap b2 = CommonUtilities.loadBitmapFromView(marker_view);
					marker = mMap.addMarker(new MarkerOptions().position(new LatLng(arrayList.get(i).latitude, arrayList.get(i).longitude)).title(arrayList.get(i).item_name)
							.snippet(arrayList.get(i).description).icon(BitmapDescriptorFactory.fromBitmap(b2)));
				} catch (Exception e) {

					e.printStackTrace();
					// If inflating or rendering the icon fails, the same marker is added with the
					// default pin so the post still appears.
					marker = mMap.addMarker(new MarkerOptions().position(new LatLng(arrayList.get(i).latitude, arrayList.get(i).longitude)).title(arrayList.get(i).item_name)
							.snippet(arrayList.get(i).description));
				}

				// All three collections are filled in the same iteration, which keeps marker i,
				// post i and image URL i aligned.
				markers.put(marker.getId(), arrayList.get(i).image);
				arrayList1.add(arrayList.get(i));
				markerList.add(marker);

			}
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity(), arrayList1));

		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			MapsInitializer.initialize(getActivity());
			// Centers the camera on the first post at zoom 12; callers only reach here with a
			// non-empty list.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(arrayList.get(0).latitude, arrayList.get(0).longitude), 12));

			loading.setVisibility(View.GONE);
			// The click listener is set after the markers exist, together with hiding the progress
			// bar.
			mMap.setOnInfoWindowClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// this is the dialog which prompts users for enabling the GPS
	public void displayPromptForEnablingGPS() {

		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(getResources().getString(R.string.enable_GPS)).setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {

					// This action string opens the system location settings screen.
					final Intent viewIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					startActivity(viewIntent);
					dialog.dismiss();

				}
			}).setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * The type argument is ignored; every post gets the same empty placeholder.
	 */
	public int getdefaultimage(String type) {
		int value = R.drawable.ic_empty;
		return value;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = null;

		try {

			v = inflater.inflate(R.layout.home_map, container, false);
			loading = (ProgressBar) v.findViewById(R.id.slider_progress);
			lin_top = (LinearLayout) v.findViewById(R.id.lin_top);
			statusView = (TextView) v.findViewById(R.id.status_txt);
			// The start coordinates are read once from HomeActivity when the view is created and
			// later sent to the load request as strings.
			latitude = HomeActivity.sInstance.oldlatitude;
			longitude = HomeActivity.sInstance.oldlongitude;
		} catch (Exception e) {
			e.printStackTrace();
			v = null;
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		try {
			// The instance is retained, so arrayList survives view recreation; mMap is cleared and
			// the child map removed so the next view requests a fresh map.
			setRetainInstance(true);
			if (mMap != null) {
				mMap = null;
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.map));
				ft.remove(fragment);
				ft.commit();
			}
			if (mLoadAllCrimesMap != null) {
				// Cancelling the request and dropping the reference keeps the result from being
				// applied to views that are being destroyed.
				mLoadAllCrimesMap.cancel(true);
				mLoadAllCrimesMap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (mLoadAllCrimesMap != null) {
			mLoadAllCrimesMap.cancel(true);
			mLoadAllCrimesMap = null;
		}
		super.onDetach();
		try {
			// Uses reflection to null the Fragment base class's private mFragmentManager after
			// detaching; each failure is only logged under its own tag.
			Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			String error = e.toString();
			Log.d("leavingmap1", error);
		} catch (IllegalAccessException e) {
			String error = e.toString();
			Log.d("leavingmap2", error);
		} catch (Exception e) {
			String error = e.toString();
			Log.d("leavingmap3", error);
		}

	}

	// this section of code handles the action on the map info window
	@Override
	public void onInfoWindowClick(Marker marker) {

		// show the direction activity
		GPSTracker gps = new GPSTracker(getActivity());

		// Both branches read the same getters, so the availability flag does not change the
		// values; only the zero check below decides the outcome.
		boolean isGPSEnabled = gps.canGetLocation();

		double latitude = 0;
		double longitude = 0;

		try {

			if (isGPSEnabled) {
				longitude = gps.getLongitude();
				latitude = gps.getLatitude();
			} else {
				longitude = gps.getLongitude();
				latitude = gps.getLatitude();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			latitude = 0;
			longitude = 0;
		}

		// A zero in either coordinate counts as no fix; for example latitude 0.3 with longitude 0
		// leads to the GPS prompt. The bundle carries the marker's position, title and snippet
		// under the keys the direction screen reads.
		if ((longitude != 0) && (latitude != 0)) {
			Bundle b = new Bundle();
			b.putDouble("lat", marker.getPosition().latitude);
			b.putDouble("longt", marker.getPosition().longitude);
			b.putString("name", marker.getTitle());
			b.putString("desc", marker.getSnippet());
			Intent intent = new Intent(getActivity(), MapDirectionActivity.class);
			intent.putExtras(b);
			startActivity(intent);

		} else {

			displayPromptForEnablingGPS();
		}

	}

	/**
	 * Recycles the drawing-cache bitmap of the last info window image; a null cache throws and is
	 * caught here.
	 */
	public void onInfoWindowClose(Marker marker) {
		try {
			if (imageSelected != null) {
				imageSelected.getDrawingCache(true).recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		if (mMap != null) {
			// Posts kept from an earlier load are drawn directly, avoiding another request.
			if (arrayList != null && !arrayList.isEmpty()) {

				setUpMap();

			} else {

				// An empty stored user id is sent as "unknown".
				if (Preferences.getInstance(getActivity()).getUserId().length() > 0) {
					userId = Preferences.getInstance(getActivity()).getUserId();
				} else {
					userId = "unknown";
				}

				// The Double coordinates become strings by concatenation, so a null value is sent
				// as "null".
				performLoadItems(userId, latitude + "", longitude + "");
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setUpMapIfNeeded();

	}

	// this method handles performing the background task to fetch all the posts
	public void performLoadItems(final String userId, final String latitude, final String longitude) {
		mLoadAllCrimesMap = new LoadAllPostsMap() {
			protected void onPostExecute(String result) {

				loading.setVisibility(View.GONE);

				// The task reports failure with the literal result "error"; any other result is
				// parsed as JSON.
				if (result.equalsIgnoreCase("error") == false) {
					// JSON Parsing of data

					String posts_status;

					try {
						JSONObject jsonResponse = new JSONObject(result);
						posts_status = jsonResponse.getString("posts_status");

						// arrayList is replaced only when posts_status is "ok"; otherwise the
						// previous list is kept and drawn again.
						if (posts_status.equalsIgnoreCase("ok")) {
							JSONObject jsonobject = new JSONObject(result);
							arrayList = new ArrayList<>();
							JSONArray jsonarray = jsonobject.getJSONArray("posts");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject2 = (JSONObject) jsonarray.get(i);
								// The title gets the location appended, so title "Fire" with no
								// location becomes "Fire @Uganda". Missing coordinates fall back
								// to fixed defaults and a missing counter to 1.
								arrayList.add(new SliderClass(jsonobject2.optString("id"), jsonobject2.optString("title") + " @"
										+ jsonobject2.optString("location", "Uganda"), jsonobject2.optString("photo"), jsonobject2.optString("content"),
										jsonobject2.optString("time"), jsonobject2.optString("post_type"), jsonobject2.optDouble("longitude", 32.57045),
										jsonobject2.optDouble("latitude", 0.32554548), jsonobject2.optInt("counter", 1)));
							}
						}
						// The empty-state text is shown when no posts could be drawn.
						if (arrayList == null || arrayList.isEmpty()) {
							statusView.setVisibility(View.VISIBLE);
						} else {
							setUpMap();
						}
					} catch (JSONException e) {
						// A parse error is only logged; the progress bar is already hidden.
						String string = e.toString();
						Log.d("gettingjson", string);
					}

				} else {
					// The retry dialog appears only when there is nothing to draw; the button
					// reruns the load with the same arguments as a new task.
					if (arrayList == null || arrayList.size() == 0) {
						androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
						alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
						alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								performLoadItems(userId, latitude, longitude);
							}
						});
						// The dialog is shown only when the view pager is on its first page.
						if (HomeActivity.viewPager.getCurrentItem() == 0) {
							alertDialogBuilder.show();
						}
					} else {
						setUpMap();
					}
				}
			}

			@Override
			protected void onPreExecute() {
				loading.setVisibility(View.VISIBLE);
				// lin_top is hidden while loading; nothing in this fragment shows it again.
				lin_top.setVisibility(View.GONE);
			}
		};

		mLoadAllCrimesMap.execute(userId, latitude, longitude);
	}

	/**
	 * Requests the map only while mMap is null; getMapAsync later calls onMapReady. A missing map
	 * fragment throws and is only logged.
	 */
	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			try {
				// Try to obtain the map from the SupportMapFragment.
				((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// this class handles setting up the map pop up window
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * One content view is inflated once and reused for every marker.
		 */
		private View view;
		private ArrayList<SliderClass> images = null;
		private Context ctxt = null;
		/**
		 * The content is rebuilt only for a different marker; for the same marker, as when
		 * MarkerCallback redraws the window after the image loads, the prepared view is returned
		 * unchanged.
		 */
		private Marker lastMarker = null;

		CustomInfoWindowAdapter(Context ctxt, ArrayList<SliderClass> images) {
			this.ctxt = ctxt;
			this.images = images;
		}

		@Override
		public View getInfoContents(Marker marker) {
			String imgUrl = null;
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
			}
			if ((lastMarker == null) || !lastMarker.getId().equals(marker.getId())) {
				lastMarker = marker;
				// With one marker the image is taken from index 0; otherwise the marker id is
				// searched in markerList, and no match leaves imgUrl null so the placeholder is
				// used.
				if (markerList.size() == 1) {
					imgUrl = images.get(0).image;

				} else {

					for (int i = 0; i < markerList.size(); i++) {

						if (markerList.get(i).getId().equals(marker.getId())) {
							imgUrl = images.get(i).image;
							break;
						}
					}

				}
				Log.i("Map", "Marker id: " + marker.getId() + "\n" + imgUrl);
				String name = marker.getTitle();
				TextView nameText = ((TextView) view.findViewById(R.id.title));
				if (name != null) {
					nameText.setText(name);
				} else {
					nameText.setText("");
				}
				String snippet = marker.getSnippet();
				TextView snippetText = ((TextView) view.findViewById(R.id.snippet));
				if (snippet != null) {
					snippetText.setText(snippet);
				} else {
					snippetText.setText("");
				}

				// To apply the image url to the Image View for the markers.

				ImageView imageView = (ImageView) view.findViewById(R.id.badge);
				imageSelected = imageView;
				// The literal text "null" counts as no image.
				if (imgUrl == null || imgUrl.equalsIgnoreCase("null") || imgUrl.equalsIgnoreCase("")) {
					imageView.setImageResource(getdefaultimage(desc));

				} else {
					Log.d("urllllllllll", imgUrl);

					// The image is loaded at 100 by 100, center-cropped and without fade, with the
					// placeholder shown until it arrives. The map draws an info window as a
					// snapshot, so MarkerCallback has to redraw it once loading finishes.
					RequestCreator load = Picasso.get().load(imgUrl);
					load.resize(100, 100);
					load.centerCrop();
					load.noFade();
					load.placeholder(getdefaultimage(desc));
					load.into(imageView, new MarkerCallback(lastMarker));
				}

			}
			return view;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the map's default window frame and fills it through
			// getInfoContents.
			return null;
		}
	}

	// this inner class handles the image loading callbacks of a marker
	static class MarkerCallback implements Callback {
		Marker marker = null;

		MarkerCallback(Marker marker) {
			this.marker = marker;
		}

		@Override
		public void onError(Exception e) {
			// A failed load is only logged, so the placeholder stays in the window.
			Log.e(MarkerCallback.class.getSimpleName(), "Error loading thumbnail!");
		}

		@Override
		public void onSuccess() {

			// The window is redrawn only if it is still open, so a window the user has closed is
			// not reopened.
			if (marker != null && marker.isInfoWindowShown()) {
				marker.showInfoWindow();
			}
		}

	}

}
