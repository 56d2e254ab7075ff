package com.cytelix.jaguza.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one map marker (double extras "lat", "longt"; String extras "name", "desc") and hands the
 * route to it to a maps app or the browser.
 */
public class MapDirectionActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    TextView nameTxt, descTxt;
    Button directionsBtn;
    double latitude, longitude;
    String name, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_map_direction);

        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("longt", 0);
        name = intent.getStringExtra("name") != null ? intent.getStringExtra("name") : "";
        desc = intent.getStringExtra("desc") != null ? intent.getStringExtra("desc") : "";

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(CommonUtilities.html2text(name));

        nameTxt = (TextView) findViewById(R.id.place_name);
        descTxt = (TextView) findViewById(R.id.place_desc);
        directionsBtn = (Button) findViewById(R.id.directions_btn);
        nameTxt.setText(CommonUtilities.formatHtmlText(name));
        descTxt.setText(CommonUtilities.formatHtmlText(desc));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        directionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirections();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng point = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(point).title(CommonUtilities.html2text(name))
                .snippet(CommonUtilities.html2text(desc))).showInfoWindow();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
    }

    /**
     * Driving directions from the current position to the marker, in whichever app handles the
     * maps URL.
     */
    private void openDirections() {
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + latitude + "," + longitude);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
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
