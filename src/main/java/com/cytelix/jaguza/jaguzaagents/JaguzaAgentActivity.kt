/*
 * Shows one agent's profile, built from a JSON-encoded SliderClass passed in the launching intent,
 * filling name, education, address, phone and email fields and relabelling the screen when the
 * agent type is not a doctor. The agent's coordinates are stored in docLocation during onCreate,
 * which then requests the map asynchronously. onMapReady asks for fine location and either enables
 * the user's own location or only centres the camera, and in both cases marks the agent's
 * position. The chat and appointment buttons pass a JSON-encoded FirebaseUser describing the agent
 * to the next screen.
 */
package com.cytelix.jaguza.jaguzaagents

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.classes.SliderClass
import com.cytelix.jaguza.jaguzaagents.appointment.CreateAppointmentActivity
import com.cytelix.jaguza.jaguzaagents.chats.ChatActivity
import com.cytelix.jaguza.login.VideoCallActivity
import com.cytelix.jaguza.notification_home.NOTIFICATION_LOGIC
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class JaguzaAgentActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Null until onMapReady delivers the map, so every use goes through safe calls.
     */
    var googleMap: GoogleMap? = null
    /**
     * Set in onCreate before getMapAsync is called, which is why the map callbacks can dereference
     * it with !!.
     */
    private var docLocation: LatLng? = null

    private lateinit var userPreferences: UserPreferences
    private var user: User? = null

    /**
     * Opens this app's system details page, where the user can grant location after denying it
     * permanently; request code 101.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Only called after the fine-location permission is granted, so the lint check for enabling
     * the my-location layer is suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun proceedMapInit() {
        googleMap?.isMyLocationEnabled = true

        // Centres on the agent at zoom 12 before the marker is placed.
        val cameraPosition = CameraPosition.Builder()
                .target(docLocation)
                .zoom(12f)
                .build()
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        refreshLocation()

    }

    /**
     * Clearing first keeps exactly one marker on the map, at the agent's location, however often
     * this runs.
     */
    private fun refreshLocation() {
        googleMap?.clear()
        googleMap?.addMarker(MarkerOptions().position(docLocation!!).title("Doctor Location").snippet(""))
    }

    /**
     * Shown when a permission is permanently denied; the positive button leads to openSettings,
     * while cancel only dismisses the dialog.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.location_access))
        builder.setMessage(resources.getString(R.string.enable_location_access))
        builder.setPositiveButton(resources.getString(R.string.go_to_settings)) { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jaguza_agent)


        // The loaded user must have a non-null id, since the string below asserts it with !! and
        // throws otherwise.
        userPreferences = UserPreferences(this)
        user = userPreferences.getUserDetails()

        val noti = NOTIFICATION_LOGIC()
        // Built from a fixed prefix, the user id and a fixed suffix, so each user id gives a
        // distinct value.
        val email: String = "farmer" + user?.id!! + "@gmail.com"
        noti.setEmail(email)

        val back_btn = findViewById<ImageView>(R.id.back_btn)
        back_btn.setOnClickListener { onBackPressed() }
        Log.d("?>?>", "onCreate: " + intent.extras?.getString("agent_type"))
        Log.d("?>?>", "onCreate: " + intent.extras?.getString("agent"))
        val gson = Gson()
        // Expects the "agent" extra to hold JSON for a SliderClass; its fields drive the whole
        // screen.
        val objSliderClass = gson.fromJson(intent.extras?.getString("agent"), SliderClass::class.java)

        // Any type other than "doctor", including a missing extra, relabels the screen for an
        // extension worker.
        if (intent.extras?.getString("agent_type") != "doctor") {
            findViewById<TextView>(R.id.agent_title).text = "Extension Worker"
            findViewById<TextView>(R.id.chat_with_agent_text).text = "Chat with Ex.Worker"
        }

        docLocation = LatLng(objSliderClass.latitude, objSliderClass.longitude)
        findViewById<TextView>(R.id.txt_agent_name).setText(objSliderClass.item_name)
        // fromHtml strips the markup, so only trimmed plain text is shown.
        findViewById<TextView>(R.id.txt_agent_education).setText(Html.fromHtml(objSliderClass.description).toString().trim())
        // more_desc must split into at least three parts on empty paragraph tags, read as address,
        // phone and email in that order; fewer parts make the indexes below throw.
        val more_desc = objSliderClass.more_desc.split("<p></p>")


        findViewById<TextView>(R.id.txt_agent_address).setText(more_desc[0])
        findViewById<TextView>(R.id.txt_agent_phone_number).setText(more_desc[1])
        findViewById<TextView>(R.id.txt_agent_email).setText(more_desc[2])


        findViewById<MaterialCardView>(R.id.btn_chat).setOnClickListener {
            val firebaseUserOther = FirebaseUser()
            firebaseUserOther.setId(objSliderClass.item_id)
            firebaseUserOther.setEmail(more_desc[2])
            // The key is the first four characters of the agent type plus the item id, so "doctor"
            // with id 7 gives "doct7". A type shorter than four characters throws, and a missing
            // type yields the text "null" as the prefix.
            firebaseUserOther.setKey(intent.extras?.getString("agent_type")?.substring(0, 4).toString() + objSliderClass.item_id)
            firebaseUserOther.setFirst_name(objSliderClass.item_name)

            startActivity(Intent(this@JaguzaAgentActivity, ChatActivity::class.java).putExtra("_firebaseUserOther", Gson().toJson(firebaseUserOther)))
        }

        // The appointment payload carries only the key and the name, built as for chat, so both
        // screens see the same key for one agent.
        findViewById<MaterialCardView>(R.id.btn_create_appointment).setOnClickListener {
            val firebaseUserOther = FirebaseUser()
            firebaseUserOther.setKey(intent.extras?.getString("agent_type")?.substring(0, 4).toString() + objSliderClass.item_id)
            firebaseUserOther.setFirst_name(objSliderClass.item_name)

            startActivity(Intent(this@JaguzaAgentActivity, CreateAppointmentActivity::class.java).putExtra("_firebaseUserOther", Gson().toJson(firebaseUserOther)))
        }


        // getMapAsync on the layout's map fragment leads to onMapReady once the map is ready.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap

        // Fine location is requested each time the map becomes ready.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If granted, the user's location is shown as well; otherwise the camera
                        // only centres on the agent at the same zoom of 12 and marks it.
                        if (report.areAllPermissionsGranted()) {
                            proceedMapInit()
                        } else {
                            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(docLocation!!, 12f))
                            refreshLocation()
                        }
                        // Checked separately, so the settings dialog appears on top of the
                        // fallback camera view.
                        if (report.isAnyPermissionPermanentlyDenied) {
                            showSettingsDialog()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken) {
                        // Continues straight to the system prompt without showing a rationale of
                        // its own.
                        token.continuePermissionRequest()
                    }
                }).check()


    }

    /**
     * The View parameter is unused; this only opens VideoCallActivity, with no extras.
     */
    fun startVideoCall(view: View) {
        val intent = Intent(this, VideoCallActivity::class.java)
        startActivity(intent)
    }
}
