// Stand-in for com.akhgupta.easylocation.EasyLocationAppCompatActivity (EasyLocation, not served):
// one location fix through the platform LocationManager. It asks for the fine-location permission
// if needed, and if no fix comes within the fall-back time it delivers the last known location.
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 7001;
    private EasyLocationRequest pendingRequest;

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest request) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            pendingRequest = request;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
            return;
        }
        // The request's LocationRequest is never read here; only its fall-back time is used. A
        // platform provider is chosen instead: GPS if it is enabled, otherwise network. The
        // library does not work this way: it hands that Google Play services LocationRequest to
        // the fused location provider, so its interval and priority settings take effect there.
        final LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            onLocationProviderDisabled();
            return;
        }
        onLocationProviderEnabled();
        final boolean[] delivered = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!delivered[0]) {
                    delivered[0] = true;
                    onLocationReceived(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                onLocationProviderEnabled();
            }

            @Override
            public void onProviderDisabled(String provider) {
                onLocationProviderDisabled();
            }
        };
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!delivered[0]) {
                    delivered[0] = true;
                    manager.removeUpdates(listener);
                    onLocationReceived(manager.getLastKnownLocation(provider));
                }
            }
        }, request.fallBackToLastLocationTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || pendingRequest == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestSingleLocationFix(pendingRequest);
        } else {
            onLocationPermissionDenied();
        }
        pendingRequest = null;
    }
}
