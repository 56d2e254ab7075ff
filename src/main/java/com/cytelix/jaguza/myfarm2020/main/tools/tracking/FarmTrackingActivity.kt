/*
 * Shows a map with one marker at the saved farm's GPS position, or at a fixed coordinate when no
 * latitude is stored. onCreate loads the farm and active animal category from UserPreferences
 * before requesting the map, so both are set by the time the asynchronous onMapReady callback
 * reads the farm.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.tracking

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.cytelix.jaguza.myfarm2020.Farm
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FarmTrackingActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    private lateinit var sydney: LatLng
    private lateinit var prefs: UserPreferences
    private lateinit var farm: Farm
    private lateinit var animalCategory: AnimalCategory


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_tracking)
        prefs = UserPreferences(this)
        // The !! throws if no farm details were saved, so the activity fails before the map is
        // ever requested.
        farm = prefs.farmDetails!!
        animalCategory = prefs.farmAnimalActiveCategory!!


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The filter button only shows a toast.
        findViewById<ExtendedFloatingActionButton>(R.id._btn_filter).setOnClickListener {
            Toast.makeText(this@FarmTrackingActivity, "Currently Not Active", Toast.LENGTH_LONG)
                .show()
        }

    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Add a marker at the farm location (or a default position) and move the camera
        sydney = if (farm.gps_lat.isNullOrEmpty()) {
            // This fallback is used when gps_lat is null or empty.
            LatLng(-34.00, 151.00)
        } else {
            LatLng(farm.gps_lat!!.toDouble(), farm.gps_lon!!.toDouble())
        }
        mMap.addMarker(MarkerOptions().position(sydney).title("Tag 1"))
        // newLatLng recentres the camera without changing the zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
    }

}
