package com.cytelix.jaguza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Picks a point for the add/edit forms. It starts at the device position (or the saved
 * coordinates when there is no fix); the user drags the marker or taps the map, and the confirm
 * button returns the point as the String extras "lat" and "longt" with RESULT_OK.
 */
public class MapPicker extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    TextView pickedTxt;
    Button confirmBtn;
    Marker marker;
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_map_picker);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.Set_Location_on_map));

        pickedTxt = (TextView) findViewById(R.id.picked_location_txt);
        confirmBtn = (Button) findViewById(R.id.confirm_location_btn);

        // 0 from the tracker means no fix; the saved coordinates (or their defaults) are used then.
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation() && gps.getLatitude() != 0 && gps.getLongitude() != 0) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            HashMap<String, String> coords = Preferences.getInstance(this).getCordinates();
            latitude = Double.parseDouble(coords.get("lat"));
            longitude = Double.parseDouble(coords.get("lng"));
        }
        showPicked();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("lat", Double.toString(latitude));
                result.putExtra("longt", Double.toString(longitude));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng point = new LatLng(latitude, longitude);
        marker = googleMap.addMarker(new MarkerOptions().position(point).draggable(true)
                .title(getResources().getString(R.string.My_location)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                marker.setPosition(latLng);
                setPicked(latLng);
            }
        });
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker m) {
            }

            @Override
            public void onMarkerDrag(Marker m) {
            }

            @Override
            public void onMarkerDragEnd(Marker m) {
                setPicked(m.getPosition());
            }
        });
    }

    private void setPicked(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        showPicked();
    }

    private void showPicked() {
        pickedTxt.setText(String.format(getResources().getString(R.string.Selected_s), latitude + ", " + longitude));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
