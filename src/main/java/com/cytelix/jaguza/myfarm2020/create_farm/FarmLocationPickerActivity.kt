/*
 * Lets the user choose a farm point by panning a map, taking the map centre when the camera comes
 * to rest. onCreate starts loading the map asynchronously and asks for a single high-accuracy
 * location fix at the same time. If the fix arrives before the map is ready, it is parked in
 * pendingLocation and onMapReady zooms to it; otherwise onLocationReceived zooms straight away.
 * Each camera idle writes the centre to two labels and the picked fields. The select button
 * returns those strings with RESULT_OK only once both are non-empty.
 */
package com.cytelix.jaguza.myfarm2020.create_farm

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.TextView
import com.akhgupta.easylocation.EasyLocationAppCompatActivity
import com.akhgupta.easylocation.EasyLocationRequestBuilder
import com.cytelix.jaguza.R
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FarmLocationPickerActivity : EasyLocationAppCompatActivity(), OnMapReadyCallback {
    /**
     * The location fix can arrive before onMapReady, so onLocationReceived checks isInitialized
     * before using this field.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Holds a fix that arrived before the map was ready; onMapReady uses it once and then clears
     * it.
     */
    private var pendingLocation: Location? = null
    /**
     * These stay empty until the first camera idle, and the select button ignores taps while
     * either one is empty.
     */
    var pickedGpsLatitude: String = ""
    var pickedGpsLongitude: String = ""

    /**
     * The provider and permission callbacks do nothing; the map only moves through
     * onLocationReceived.
     */
    override fun onLocationProviderEnabled() {
    }

    override fun onLocationProviderDisabled() {
    }

    override fun onLocationPermissionDenied() {
    }

    override fun onLocationPermissionGranted() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_location_picker)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        val request = LocationRequest()
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        request.setInterval(1000)
        request.setFastestInterval(1000)
        val builder = EasyLocationRequestBuilder()
        builder.setLocationRequest(request)
        builder.setFallBackToLastLocationTime(3000L)
        // Only one fix is requested; after that, the map position comes from the user panning it.
        requestSingleLocationFix(builder.build())
        val placeBtn = findViewById<ExtendedFloatingActionButton>(R.id.button_select_place)
        placeBtn.setOnClickListener {
            if (pickedGpsLatitude.isNotEmpty() && pickedGpsLongitude.isNotEmpty()) {
                setResult(RESULT_OK, Intent()
                        .putExtra("latitude", pickedGpsLatitude)
                        .putExtra("longitude", pickedGpsLongitude)
                )
                finish()
            }
        }

    }

    override fun onLocationReceived(location: Location?) {
        if (location != null) {
            // A null location is ignored, and the map stays at its default camera position.
            if (::mMap.isInitialized) zoomToPlace(location.latitude, location.longitude) else pendingLocation = location
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Idle also fires after the programmatic zoom, so the device's own position fills the
        // fields until the user pans the map. Values are full Double strings, for example
        // "0.3476".
        mMap.setOnCameraIdleListener {
            val midLatLng = mMap.cameraPosition.target
            findViewById<TextView>(R.id.txtCurrentLatitude).text = midLatLng.latitude.toString()
            findViewById<TextView>(R.id.txtCurrentLongitude).text = midLatLng.longitude.toString()
            pickedGpsLatitude = midLatLng.latitude.toString()
            pickedGpsLongitude = midLatLng.longitude.toString()
        }
        // Clearing pendingLocation afterwards means a parked fix is applied only once.
        pendingLocation?.let { zoomToPlace(it.latitude, it.longitude) }
        pendingLocation = null
    }

    /**
     * mMap must be set before this is called. Both callers ensure that, either by the
     * isInitialized check or by running inside onMapReady.
     */
    fun zoomToPlace(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f))
    }
}
