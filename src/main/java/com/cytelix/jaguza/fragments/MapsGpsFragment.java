/*
 * Shows a map with one or more facility markers and lets the user ask for directions to one of
 * them. The arguments fix the mode: a desc of near or many plots every entry of a shared static
 * list, and any other value plots a single marker from the passed coordinates, name and photo. The
 * map arrives asynchronously through onMapReady, which places the markers, sets the info window
 * adapter and moves the camera once per view. The adapter finds a marker's image by its position
 * in markerList, which stays in step with the images list because both are appended in the same
 * loop. Tapping an info window opens a directions screen only when a GPS fix is available.
 */
package com.cytelix.jaguza.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.activities.MapDirectionActivity;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MapsGpsFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener,
		OnMapReadyCallback {
	/**
	 * Camera centre in every mode, and the single marker's position in the default mode.
	 */
	private Double latitude;
	private Double longitude;
	ProgressBar loading;
	ImageView imageSelected;
	String name, desc, imageurl;
	private GoogleMap mMap;
	private Hashtable<String, String> markers;    // map to contain markers.
	/**
	 * Markers in the order they were added; index i matches the i-th entry of the images list
	 * given to the adapter.
	 */
	List<Marker> markerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.map_layout, container, false);
		loading = (ProgressBar) rootView.findViewById(R.id.slider_progress);
		Bundle bundle = getArguments();
		// The "desc" value doubles as the mode. "near" and "many" plot a shared list; any other
		// value plots a single marker.
		if (bundle != null) {
			// getDouble returns 0.0 for a missing key, so absent coordinates centre the map at
			// 0,0.
			latitude = bundle.getDouble("lat");
			longitude = bundle.getDouble("longt");
			name = bundle.getString("name");
			desc = bundle.getString("desc");
			imageurl = bundle.getString("photo");
			markerList = new ArrayList<>();
		} else {
			// Fallback values used when the fragment has no arguments; this desc selects the
			// single-marker mode.
			longitude = 32.568326;
			latitude = 0.337003;
			name = "facility name";
			desc = "facility description";
			imageurl = "";
			markerList = new ArrayList<>();
		}
		Log.d("map values", name + " " + desc + "  " + longitude + "  " + latitude);
		// onViewCreated calls this again; onMapReady ignores a second delivery, so the map is set
		// up only once.
		setUpMapIfNeeded();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		try {
			// Runs only when the map was delivered: it clears mMap so the next view sets up
			// afresh, then removes the nested map fragment. commitAllowingStateLoss lets the
			// removal go through even after state has been saved.
			if (mMap != null) {
				mMap = null;

				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				Fragment f = getChildFragmentManager().findFragmentById(R.id.map);
				ft.remove(f);
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to null the private mFragmentManager field of the Fragment class. If
			// the field does not exist or cannot be set, the error is only logged and detach
			// continues normally.
			Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			Log.d("leavingmap1", e.toString());
		} catch (IllegalAccessException e) {
			Log.d("leavingmap2", e.toString());
		} catch (Exception e) {
			Log.d("leavingmap3", e.toString());
		}
	}


	@Override
	public void onInfoWindowClick(Marker marker) {

		//check if gps is enabled
		double longitude = 0, latitude = 0;
		GPSTracker gpsTracker = new GPSTracker(getActivity());
		boolean canGetLocation = gpsTracker.canGetLocation();
		try {
			// Both branches read the tracker the same way; the zero test below makes the decision.
			if (canGetLocation) {
				longitude = gpsTracker.getLongitude();
				latitude = gpsTracker.getLatitude();
			} else {
				longitude = gpsTracker.getLongitude();
				latitude = gpsTracker.getLatitude();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A zero in either coordinate counts as no fix, so a reading exactly on the equator or the
		// prime meridian also gets the prompt.
		if (longitude != 0 && latitude != 0) {

			// send latitude and logitude and name and notes to direction map
			Bundle bundle = new Bundle();
			// Passes the tapped marker's data, not the user's position, under the same keys this
			// fragment reads in onCreateView.
			bundle.putDouble("lat", marker.getPosition().latitude);
			bundle.putDouble("longt", marker.getPosition().longitude);
			bundle.putString("name", marker.getTitle());
			bundle.putString("desc", marker.getSnippet());

			Intent intent = new Intent(getActivity(), MapDirectionActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// gps not enabled
			displayPromptForEnablingGPS();
		}
	}

	/**
	 * The positive button opens the system location settings screen and the negative one just
	 * cancels. Any exception while building the dialog is printed, and no dialog appears.
	 */
	public void displayPromptForEnablingGPS() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.enable_GPS))
					.setPositiveButton(getResources().getString(R.string.OKAY),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									final Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
									startActivity(i);
									dialog.dismiss();
								}
							}
					)
					.setNegativeButton(getResources().getString(R.string.action_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
								}
							}
					);
			final AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInfoWindowClose(Marker marker) {
		try {
			if (imageSelected != null) {
				// Recycles the bitmap held in the badge's drawing cache; the argument asks for an
				// auto-scaled cache.
				imageSelected.getDrawingCache(true).recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Ignores a second delivery, so setUpMap runs once until onDestroyView clears mMap.
		if (mMap != null) {
			return;
		}
		mMap = googleMap;
		if (mMap != null) {
			setUpMap();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setUpMapIfNeeded();
	}

	/**
	 * Requests the map from the {@link SupportMapFragment} if it has not
	 * already been obtained; {@link #setUpMap()} runs once it is ready.
	 */
	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			try {
				// If findFragmentById gives null or the cast fails, the exception is printed and
				// onViewCreated tries again.
				SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
				mapFrag.getMapAsync(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Configures the map, adds the markers, sets the info window adapter and
	 * moves the camera to the given position.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap} is not null.
	 */
	private void setUpMap() {
		int mapType = 1;
		mMap.setMapType(mapType);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setCompassEnabled(false);


		try {
			mMap.setMyLocationEnabled(true);

		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Marker m;

		// Maps each plotted marker's id to its image URL.
		markers = new Hashtable<String, String>();


		ArrayList<SliderClass> images = new ArrayList<SliderClass>();

		// desc is compared without regard to case; a null desc throws here.
		if (desc.equalsIgnoreCase("near")) {
			for (int i = 0; i < ServicesListClass.nearmeList.size(); i++) {
				m = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(
								ServicesListClass.nearmeList.get(i).latitude,
								ServicesListClass.nearmeList.get(i).longitude))
						.title(ServicesListClass.nearmeList.get(i).item_name)
						.snippet(ServicesListClass.nearmeList.get(i).description));
				markers.put(m.getId(), ServicesListClass.nearmeList.get(i).image);
				images.add(ServicesListClass.nearmeList.get(i));
				markerList.add(m);
			}
		} else if (desc.equalsIgnoreCase("many")) {
			for (int i = 0; i < MapActivity.catarray.size(); i++) {
				m = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(
								MapActivity.catarray.get(i).latitude,
								MapActivity.catarray.get(i).longitude))
						.title(MapActivity.catarray.get(i).item_name)
						.snippet(MapActivity.catarray.get(i).description));
				markers.put(m.getId(), MapActivity.catarray.get(i).image);
				images.add(MapActivity.catarray.get(i));
				markerList.add(m);
			}
		} else {
			m = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(latitude, longitude))
					.title(name)
					.snippet(desc));
			markers.put(m.getId(), imageurl);
			// Wraps the single marker's data so the adapter's images list has one entry at index
			// 0, in step with markerList.
			SliderClass slider = new SliderClass("1", name, imageurl, desc, "Acme", "stage", longitude, latitude, 0);
			images.add(slider);
			markerList.add(m);
		}


		//set custom window
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity(), images));

		// zoom to the given position
		try {
			// Initializes the Maps library before CameraUpdateFactory is used; a failure is
			// printed and the camera move still runs.
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zoom 12 centred on the argument coordinates in every mode, including near and many.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
		// The spinner is hidden only after the markers are placed.
		loading.setVisibility(View.GONE);
		mMap.setOnInfoWindowClickListener(this);
	}

	// Re-shows the marker's info window once its thumbnail has loaded.
	static class MarkerCallback implements Callback {
		Marker marker = null;

		MarkerCallback(Marker marker) {
			this.marker = marker;
		}

		@Override
		public void onError(Exception e) {
			Log.e(MarkerCallback.class.getSimpleName(), "Error loading thumbnail!");
		}

		@Override
		public void onSuccess() {
			if (marker != null) {
				// Re-shows the window only while it is still open, so a window the user has closed
				// stays closed.
				if (marker.isInfoWindowShown()) {
					marker.showInfoWindow();
				}
			}

		}
	}

	/**
	 * Reuses one inflated view for every marker and refills it only when a different marker is
	 * shown.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private View view;
		private ArrayList<SliderClass> images = null;
		private Context ctxt = null;
		private Marker lastMarker = null;

		CustomInfoWindowAdapter(Context ctxt, ArrayList<SliderClass> images) {
			this.ctxt = ctxt;
			this.images = images;
		}


		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame and asks getInfoContents for the
			// inside.
			return (null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			if (view == null) {
				// inflate the layout of the window from a xml
				view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
			}
			// Skipping the refill for the same marker keeps MarkerCallback's re-show from starting
			// another image load.
			if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
				String url = null;
				lastMarker = marker;
				// With one marker the URL comes from the imageurl argument; otherwise the marker's
				// index in markerList selects images.get(index). In many mode, for example,
				// tapping the third marker gives index 2 and that entry's image.
				if (markerList.size() != 1) {
					for (int i = 0; i < markerList.size(); i++) {
						if (markerList.get(i).getId().equals(marker.getId())) {
							url = images.get(i).image;
							break;
						}
					}
				} else {
					url = imageurl;
				}

				Log.i("AcmeMap", "Marker id: " + marker.getId() + "\n" + url);
				String title = marker.getTitle();
				TextView tvtitle = (TextView) view.findViewById(R.id.title);

				if (title != null) {
					tvtitle.setText(title);
				} else {
					tvtitle.setText("");
				}

				String snippet = marker.getSnippet();
				TextView tvsnippet = (TextView) view.findViewById(R.id.snippet);
				if (snippet != null) {
					tvsnippet.setText(snippet);
				} else {
					tvsnippet.setText("");
				}


				final ImageView badge = (ImageView) view.findViewById(R.id.badge);
				imageSelected = badge;

				// A null reference, the literal text null and an empty string all count as having
				// no image.
				if (url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
					Log.d("urllllllllll", url);
					// The image loads only on API 10 and later; on older releases the badge keeps
					// its previous image.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
						// Loads a 100 by 100 centre-cropped thumbnail and shows the default
						// drawable while loading. The callback re-shows the window because an info
						// window is drawn as a snapshot and does not pick up later changes to its
						// view.
						Picasso.get()
								.load(url).resize(100, 100).centerCrop().noFade()
								.placeholder(getdefaultimage(desc))
								.into(badge, new MarkerCallback(lastMarker));
					}

				} else {
					badge.setImageResource(getdefaultimage(desc));
				}


			}

			return (view);
		}


	}

	/**
	 * Returns the drawable shown in the badge while a thumbnail loads or when there is no image
	 * URL; a null value throws here.
	 */
	public int getdefaultimage(String value) {
		if (value.equalsIgnoreCase("many")) {
			return R.drawable.ic_empty;
		}
		return R.drawable.ic_empty;
	}
}
