/*
 * Gives one reading of the device position, taken when the tracker is built. The constructor
 * checks for a LocationManager, at least one enabled provider (GPS or network) and a fine or
 * coarse location permission, then reads the last known fix, trying GPS first. If any check fails,
 * canGetLocation stays false and both coordinates stay 0. When no fix is cached, a single update
 * is requested on the main looper, and onLocationChanged then overwrites the coordinates of this
 * same instance.
 */
package com.cytelix.jaguza.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, read once at construction from the GPS and network
 * providers. Latitude and longitude are 0 when there is no fix or no location permission; then a
 * single update is requested so that a later tracker finds one.
 */
public class GPSTracker implements LocationListener {

    private boolean canGetLocation = false;
    private double latitude = 0;
    private double longitude = 0;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the tracker stays at canGetLocation false with coordinates 0,
        // 0.
        if (locationManager == null) return;

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough. With no permission, or with both providers disabled,
        // nothing is read or requested.
        if (!permitted || (!gpsEnabled && !networkEnabled)) return;

        // The flag is set before any fix is known, so a true canGetLocation can still come with 0,
        // 0 until an update arrives.
        canGetLocation = true;
        try {
            Location location = null;
            if (gpsEnabled) location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is tried only when GPS gave no cached fix or is disabled.
            if (location == null && networkEnabled) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                // The update goes to GPS when it is enabled, otherwise to the network provider,
                // and is delivered on the main thread to onLocationChanged.
                locationManager.requestSingleUpdate(gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                        this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A permission withdrawn between the check and the call lands here; the coordinates
            // stay at 0.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
