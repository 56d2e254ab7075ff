/*
 * A list row that inflates a title and description layout into itself, fills it from a SliderClass
 * item, and shows the item's coordinates as one marker on a map from a SupportMapFragment in the
 * hosting activity. setData must run before the map is ready, because setUpMap reads the latitude,
 * longitude and location it stores. setUpMapIfNeeded finds the fragment and asks for the map
 * asynchronously, and onMapReady then calls setUpMap. setDisplayData makes a tap on the row open
 * MapActivity with the stored coordinates. The context must be an AppCompatActivity for the
 * fragment lookup and the info window inflation.
 */
package com.cytelix.jaguza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.util.LinkMovementMethodCustom;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * List item showing a title and description, with a map marker for the item's location.
 */
public class MapViewListItemView extends LinearLayout implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
    protected TextView title, description;
    protected LinearLayout lin_main;
    SupportMapFragment fragment;
    protected GoogleMap mMap;
    /**
     * Boxed values set only by setData; building a LatLng from them unboxes, so a null here throws
     * NullPointerException.
     */
    private Double latitude, longitude;
    int counter = 1;
    /**
     * The first line of the item's more_desc; it becomes the marker title and is the info window's
     * fallback title.
     */
    String location;
    String name;
    private Marker marker;

    /**
     * Kept from the constructor and cast to AppCompatActivity for the fragment lookup and for
     * inflating the info window.
     */
    Context context;

    public MapViewListItemView(Context context) {
        this(context, null);
    }

    public MapViewListItemView(Context context, AttributeSet attrs) {
        // Inflating with this as root adds the layout's views as children of this LinearLayout. If
        // anything throws, the error is only printed, and context (assigned last) and any
        // unassigned view fields stay null.
        super(context, attrs);
        try {
            View tree = LayoutInflater.from(getContext()).inflate(R.layout.list_item_map_view, this);


            this.title = (TextView) tree.findViewById(R.id.textViewTitle);
            this.description = (TextView) tree.findViewById(R.id.textViewDesc);
            this.lin_main = (LinearLayout) tree.findViewById(R.id.lin_main);


            setOrientation(LinearLayout.VERTICAL);
            this.context = context;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mapViewOnCreate(Bundle savedInstanceState) {


    }

    public void mapViewOnResume() {


    }

    /**
     * Called only from onMapReady with a non-null map, and relies on the fragment stored by
     * setUpMapIfNeeded. It makes the map view non-clickable and turns off zoom controls, rotation
     * and the compass, then adds the single marker.
     */
    private void setUpMap() {

        fragment.getView().setClickable(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        mMap.getUiSettings().setRotateGesturesEnabled(false);

        mMap.getUiSettings().setCompassEnabled(false);


        try {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("" + CommonUtilities.formatHtmlText(location))
                    .snippet("Herdview"));
        } catch (Exception e) {
            e.printStackTrace();
            marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("" + CommonUtilities.formatHtmlText(location))
                    .snippet("Herdview"));
        }
        // Set before showInfoWindow below so that the opened popup already uses the custom
        // contents view.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
        try {
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMap.setOnInfoWindowClickListener(MapViewListItemView.this);
        marker.showInfoWindow();
        // Zoom level 13 around the same point the marker was placed on.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
    }

    @Override
    public void onInfoWindowClick(Marker markerClicked) {

        Bundle bundle = new Bundle();
        bundle.putDouble("lat", markerClicked.getPosition().latitude);
        bundle.putDouble("longt", markerClicked.getPosition().longitude);
        bundle.putString("name", markerClicked.getTitle());
        bundle.putString("desc", markerClicked.getSnippet());

        // The only visible effect of tapping the info window is this toast.
        Toast.makeText(context, "Directions", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The null check guards setUpMap, which dereferences mMap on every line.
        mMap = googleMap;
        if (mMap != null) {
            setUpMap();
        }
    }


    /**
     * location keeps the text before the first newline, so "Market Road\nOpen daily" gives "Market
     * Road", and "" gives "".
     */
    public void setData(SliderClass item) {
        latitude = (item.latitude);
        longitude = (item.longitude);
        name = item.item_name;
        counter=item.counter;
        location=item.more_desc.split("\n")[0];
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setDisplayData(final SliderClass data) {
        // Text passes through formatHtmlText. If the spannable description or the link movement
        // method throws, the raw description is shown without tappable links.
        this.title.setText(CommonUtilities.formatHtmlText(data.item_name));
        try {
            this.description.setText(CommonUtilities.formatHtmlText(data.description), TextView.BufferType.SPANNABLE);
            description.setMovementMethod(LinkMovementMethodCustom.getInstance(this.context));
        } catch (Exception e) {
            e.printStackTrace();
            this.description.setText(data.description);
        }
        // Same first-line rule as setData, copied into a final local so the click listener can
        // read it.
        final String location = data.more_desc.split("\n")[0];
        lin_main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("type", "single");
                intent.putExtra("name", location);
                intent.putExtra("description", data.description);
                intent.putExtra("image", data.image);
                // These read the fields set by setData when the row is tapped, not the values in
                // data. As boxed Doubles they are stored as Serializable extras, and they are null
                // if setData never ran.
                intent.putExtra("lat", latitude);
                intent.putExtra("longt", longitude);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Works only while no map is held. It stores the map_list fragment for setUpMap and registers
     * this view for onMapReady. A failed cast or a missing fragment is printed, and no callback
     * follows.
     */
    public void setUpMapIfNeeded() {
        if (mMap == null) {

            try {
                // Try to obtain the map from the SupportMapFragment.

                fragment = (SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.map_list);
                ((SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.map_list))
                        .getMapAsync(this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returning null from getInfoWindow keeps the default window frame and uses getInfoContents
     * for the inside. A single inflated view is reused for every marker.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private String images = null;

        private Context ctxt = null;

        private View view;

        private int iconWidth = -1;

        private int iconHeight = -1;

        private Marker lastMarker = null;

        CustomInfoWindowAdapter(Context context) {

            ctxt = context;

            images = null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Inflated once with no parent and reused on later calls.
            if (view == null) {
                view = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.custom_info_window_less,
                        null);
            }

            // The title is set again only when the marker's id differs from the last one shown, so
            // repeated calls for the same marker reuse the bound view.
            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;

                TextView title = (TextView) view.findViewById(R.id.title_map);

                String title1 = marker.getTitle();

                // A marker without a title falls back to the outer location line.
                if (title1 == null) {
                    title1 = location;
                }

                title.setText(CommonUtilities.formatHtmlText(title1));

            }

            return view;
        }

    }
}
