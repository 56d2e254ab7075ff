/*
 * Shows a Street View panorama at a coordinate passed in through the fragment's arguments.
 * newInstance stores latitude and longitude in a Bundle, and onCreateView reads them back into
 * fields. onCreateView then finds the nested panorama fragment in the inflated layout and asks it
 * for its panorama asynchronously, with this class as the callback. When the panorama is ready,
 * onStreetViewPanoramaReady moves it to the stored point.
 */
package com.cytelix.jaguza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cytelix.jaguza.R;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewFragment extends SupportStreetViewPanoramaFragment
        implements OnStreetViewPanoramaReadyCallback  {

    /**
     * Builds the fragment with its coordinates in the arguments Bundle; the keys "latitude" and
     * "longitude" must match the ones onCreateView reads.
     */
    public static final StreetViewFragment newInstance(double lat, double lng) {
        Bundle bdl = new Bundle();
        bdl.putDouble("latitude", lat);
        bdl.putDouble("longitude", lng);

        StreetViewFragment fragment = new StreetViewFragment();
        fragment.setArguments(bdl);

        return fragment;

    }
    static SupportStreetViewPanoramaFragment streetViewPanoramaFragment;
    double latitude, longitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.map_street, container, false);
        Bundle bdl = getArguments();
        // The fallback values apply only when a key is missing from the arguments Bundle.
        latitude = bdl.getDouble("latitude", 0.33105);
        longitude = bdl.getDouble("longitude", 32.57105);
        streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment)
               getChildFragmentManager().findFragmentById(R.id.streetviewpanorama);

        // The panorama is delivered later through onStreetViewPanoramaReady, so latitude and
        // longitude are read above, before this request is made.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
        return v;
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        panorama.setPosition(new LatLng(latitude, longitude));
    }
}
