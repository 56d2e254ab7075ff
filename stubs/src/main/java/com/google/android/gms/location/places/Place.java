// Stand-in for com.google.android.gms.location.places.Place (Places SDK for Android, not served):
// only the members the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    LatLng getLatLng();
}
