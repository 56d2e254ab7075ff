/*
 * Shows the signed-in user's details and the current farm's details, both read from
 * UserPreferences, and marks the farm's GPS position on a map. onCreate fills the text views and
 * wires three buttons that open the farm users, farm reports and saved reports screens. The map
 * fragment hands its map to onMapReady, which asks for fine location permission through Dexter.
 * Only after the permission is granted does proceedMapInit turn on the my-location layer, centre
 * the camera on docLocation and call refreshLocation to draw the farm marker. If the permission is
 * permanently denied, a dialog offers to open the app's system settings page instead. The
 * googleMap, docLocation and farm fields carry state between these steps.
 */
package com.cytelix.jaguza.myfarm2020.account

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Farm
import com.cytelix.jaguza.myfarm2020.account.users.FarmUserActivity
import com.cytelix.jaguza.myfarm2020.main.reports.FarmReportsActivity
import com.cytelix.jaguza.myfarm2020.main.reports.FarmSavedReportsActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class FarmAccountActivity : AppCompatActivity(), OnMapReadyCallback {
    var user: User? = null
    var farm: Farm? = null
    /**
     * Serves as both the camera target and the marker position, and is set once in onCreate.
     */
    private var docLocation: LatLng? = null
    var userPreferences: UserPreferences? = null

    /**
     * Stays null until onMapReady runs, and the map helpers use safe calls, so they do nothing
     * before that.
     */
    var googleMap: GoogleMap? = null


    private fun openSettings() {
        // Builds a package URI for this app so that the settings screen opens on the app's own
        // details page, where location access can be turned back on.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    //method to init map
    @SuppressLint("VisibleForTests")
    private fun proceedMapInit() {
        // Runs only after fine location has been granted, which the my-location layer requires.
        googleMap?.setMyLocationEnabled(true)
        // Moves the camera to the farm at zoom 12 without animation, before the marker is added.
        val cameraPosition = CameraPosition.Builder()
            .target(docLocation)
            .zoom(12f).build()
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        refreshLocation()

    }

    private fun refreshLocation() {
        // Clearing the map first keeps at most one farm marker when this runs again.
        googleMap?.clear()
        googleMap?.let { map ->
            val markerOptions = MarkerOptions()
            // Relies on docLocation and farm having been set in onCreate before the map became
            // ready.
            markerOptions.position(docLocation!!)
            markerOptions.title(farm!!.name.toString())
            markerOptions.snippet("")
            map.addMarker(markerOptions)
        }
    }

    /**
     * The positive button closes the dialog and opens app settings, and the negative button only
     * closes it.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.location_access))
        builder.setMessage(resources.getString(R.string.enable_location_access))
        builder.setPositiveButton(resources.getString(R.string.go_to_settings)) { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_farm_account)



        // The map fragment comes from the layout, and its asynchronous callback arrives in
        // onMapReady.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.farm_mapView) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.farm_account_toolbar))
        userPreferences =
            UserPreferences(
                this
            )
        user = userPreferences!!.userDetails
        farm = userPreferences!!.farmDetails
        // Whether the latitude is present decides the branch, and the longitude is then taken to
        // be present as well. For example, gps_lat "0.35" with gps_lon "32.58" gives LatLng(0.35,
        // 32.58), while a null latitude gives 0,0.
        docLocation = if (farm!!.gps_lat != null) {
            LatLng(farm!!.gps_lat!!.toDouble(), farm!!.gps_lon!!.toDouble())
        } else {
            LatLng(0.0, 0.0)
        }
        // Concatenating a null name part produces the text "null". With first_name null and
        // surname "X", this gives "null X", which the replace below turns into " X".
        val userName = user!!.first_name + " " +
                user!!.surname
        val user_names = userName.replace("null", "")
        val accName = findViewById<TextView>(R.id.user_account_name)
        accName.text = user_names
        val accEmail = findViewById<TextView>(R.id.user_account_email)
        accEmail.text = user!!.email
        val accRole = findViewById<TextView>(R.id.user_account_role)
        accRole.text = farm!!.role
        //farm details
        val location = findViewById<TextView>(R.id.farm_location)
        location.text = farm!!.district + " - " + farm!!.country
        val activated = findViewById<TextView>(R.id.date_activated)
        activated.text = farm!!.timestamp
        val expired = findViewById<TextView>(R.id.date_expiry)
        // No expiry value is read from the farm, so this field is shown blank.
        expired.text = ""

        // Each button starts its screen with a plain intent and passes no extras.
        val btnUsers = findViewById<MaterialButton>(R.id._btn_account_users)
        btnUsers.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FarmUserActivity::class.java
                )
            )
        }

        val btnFarmReports = findViewById<MaterialButton>(R.id._btn_farm_reports)
        btnFarmReports.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FarmReportsActivity::class.java
                )
            )
        }

        val btnViewSavedReports = findViewById<MaterialButton>(R.id._btn_view_saved_reports)
        btnViewSavedReports.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FarmSavedReportsActivity::class.java
                )
            )
        }

    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap

        // Permission is checked every time the map becomes ready. In the rationale case the
        // request simply continues, with no explanation shown.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        proceedMapInit()
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }
            }).check()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button acts as back, and super's result is still returned for every
        // item.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
