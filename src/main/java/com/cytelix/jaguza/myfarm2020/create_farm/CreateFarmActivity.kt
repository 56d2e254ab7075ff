/*
 * Collects a new farm's name, country, district and an optional map point, then posts them to the
 * server as a farm of the stored user. The location button opens FarmLocationPickerActivity
 * through an inline result callback, which stores the returned coordinates in two fields and shows
 * them. The create button later reads those same fields when it builds the request. If no point
 * was picked, the fields keep their "0.0" defaults and those values are sent. On status_code 200
 * the screen returns RESULT_OK and closes; otherwise the server's message or a fallback is shown.
 */
package com.cytelix.jaguza.myfarm2020.create_farm

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.kotlin.startForResult
import android.util.Log
import kotlinx.android.synthetic.main.activity_create_farm.*
import org.json.JSONException
import org.json.JSONObject

class CreateFarmActivity : AppCompatActivity() {
    /**
     * Loaded from preferences in onCreate. The create handler dereferences it with !!, so a stored
     * user is required before that button is tapped.
     */
    var user: User? = null
    private lateinit var prefs: UserPreferences
    /**
     * These defaults are posted when no point is picked. A RESULT_OK reply without the extras
     * would set them to null, because getStringExtra returns null for a missing key.
     */
    private var pickedGpsLatitude: String? = "0.0"
    private var pickedGpsLongitude: String? = "0.0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_farm)
        setSupportActionBar(findViewById(R.id.create_farm_toolbar))

        val selectedLocationCodesLayout = findViewById<LinearLayout>(R.id.selected_location_codes_layout)
        // The coordinate row stays hidden until a point comes back from the picker.
        selectedLocationCodesLayout.visibility = View.GONE
        AndroidNetworking.initialize(this)
        prefs = UserPreferences(this)
        user = prefs.userDetails
        val setFarmLocationBtn = findViewById<ExtendedFloatingActionButton>(R.id.set_farm_location_btn)
        setFarmLocationBtn.setOnClickListener {
            val intent = Intent(this, FarmLocationPickerActivity::class.java)
            // The picker sets RESULT_OK only when it has both coordinates. Leaving it another way
            // yields a different code, so the "Location not Set" toast is shown.
            startForResult(intent) { result: Result ->
                if (result.resultCode == RESULT_OK) {
                    pickedGpsLatitude = result.data?.getStringExtra("latitude")
                    pickedGpsLongitude = result.data?.getStringExtra("longitude")
                    val farmLocationCodes = findViewById<TextView>(R.id.farm_location_codes)
                    // A picked point such as latitude 0.5 and longitude 32.6 is shown as
                    // "0.5,32.6".
                    farmLocationCodes.text = "$pickedGpsLatitude,$pickedGpsLongitude"
                    selectedLocationCodesLayout.visibility = View.VISIBLE
                } else {
                    Toast.makeText(this, "Location not Set", Toast.LENGTH_LONG).show()
                }
            }
        }
        findViewById<ExtendedFloatingActionButton>(R.id._btn_create_new_farm).setOnClickListener {
            val farmName = _edt_farm_name.text.toString().trim()
            // The country is sent as the display name returned by selectedCountryName, not as a
            // code.
            val farmCountry = ccp.selectedCountryName.toString()
            val farmDistrict = _edt_district.text.toString().trim()
            // The button stays disabled until one of the callbacks runs, so repeated taps cannot
            // create the same farm twice.
            _btn_create_new_farm.text = "Creating..."
            _btn_create_new_farm.isEnabled = false
            val baseURL = BASE_API_DEV + "frm_create.php"
            val request = AndroidNetworking.post(baseURL)
            request.addBodyParameter("name", farmName)
            request.addBodyParameter("country", farmCountry)
            request.addBodyParameter("district", farmDistrict)
            // The signed-in user's id is posted as the farm owner.
            request.addBodyParameter("farm_owner", user!!.id.toString())
            request.addBodyParameter("gps_lat", pickedGpsLatitude)
            request.addBodyParameter("gps_lon", pickedGpsLongitude)
            // The body is taken as a plain string and parsed below. A reply that is not JSON then
            // falls through to the fallback message instead of throwing.
            request.build().getAsString(object : StringRequestListener {
                override fun onError(anError: ANError?) {
                    Log.d("TAG-create_farm", "onError: " + anError!!.message)
                    _btn_create_new_farm.text = "Try Again"
                    _btn_create_new_farm.isEnabled = true
                    Toast.makeText(this@CreateFarmActivity, "No Network Connection", Toast.LENGTH_LONG).show()
                }

                override fun onResponse(response: String?) {
                    Log.e(">>>", response.toString())
                    _btn_create_new_farm.text = "Create"
                    _btn_create_new_farm.isEnabled = true
                    // A null body only re-enables the button; the screen stays open with no
                    // message.
                    if (response != null) {
                        // Only status_code 200 is a created farm; any other code shows the server's status_message.
                        val status = try { JSONObject(response) } catch (e: JSONException) { null }
                        // If parsing failed, status is null and null != 200, so the fallback text
                        // is shown. If the JSON lacks status_code, optInt gives 0, which is also
                        // not 200. optString returns "" rather than null for a missing key, so the
                        // fallback appears only when parsing failed.
                        if (status?.optInt("status_code") != 200) {
                            Toast.makeText(this@CreateFarmActivity, status?.optString("status_message") ?: "External Application Error!!", Toast.LENGTH_LONG).show()
                            return
                        }
                        val returnIntent = Intent()
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    }
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts like the back button; super is still called and its result
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
