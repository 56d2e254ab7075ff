/*
 * Collects one feeding record for the farm's active animal category and posts it as form fields to
 * a remote endpoint. onCreate reads the user, farm and active category from UserPreferences, wires
 * date and time pickers that fill two text fields, and sets up a save button that validates the
 * form before sending. The picked date and time are joined into a single feeding_datetime value. A
 * reply with status_code 200 returns RESULT_OK and closes the screen; any other reply, or a
 * network error, leaves the form open with the button enabled again.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.feeding

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.cytelix.jaguza.myfarm2020.Farm
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.util.Calendar

class FarmFeedingAddActivity : AppCompatActivity() {
    var farm : Farm? = null
    var user : User? = null
    var animalCategory : AnimalCategory? = null

    var userPreferences: UserPreferences? = null
    private var animalTypeList = listOf<AnimalCategory>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_feeding_add)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_feed_toolbar))

        userPreferences = UserPreferences(this)
        // The user, farm and category are later dereferenced with !!, so all three must already be
        // stored in preferences before this screen opens.
        user = userPreferences!!.getUserDetails()
        farm = userPreferences!!.getFarmDetails()
        animalCategory = userPreferences!!.getFarmAnimalActiveCategory()

        // Initialise the networking library
        AndroidNetworking.initialize(this)


        val animalType = findViewById<EditText>(R.id.animal_type)
        // Shows the category name only as a label; the request sends the category id instead.
        animalType.setText(animalCategory!!.name)


        findViewById<EditText>(R.id.feeding_date).setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance()
            val mYear = c.get(Calendar.YEAR)
            val mMonth = c.get(Calendar.MONTH)
            val mDay = c.get(Calendar.DAY_OF_MONTH)

            // DatePickerDialog months are zero-based, hence the +1, and nothing is zero-padded:
            // monthOfYear 2 with day 5 produces text ending in "-3-5".
            val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    findViewById<EditText>(R.id.feeding_date).setText("$year-${monthOfYear+1}-$dayOfMonth")
                }, mYear, mMonth, mDay
            )
            datePickerDialog.show()
        }
        findViewById<EditText>(R.id.feeding_time).setOnClickListener {
            // Get Current Time
            val c = Calendar.getInstance()
            val mHour = c[Calendar.HOUR_OF_DAY]
            val mMinute = c[Calendar.MINUTE]
            // The true flag selects 24-hour mode. The result is unpadded with fixed seconds, so
            // 9:05 becomes "9:5:00".
            val timePickerDialog = TimePickerDialog(this,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    findViewById<EditText>(R.id.feeding_time).setText("$hourOfDay:$minute:00")

                }, mHour, mMinute, true
            )
            timePickerDialog.setTitle("Select Time")
            timePickerDialog.show()
        }


        val extendedFABAddFeed = findViewById<ExtendedFloatingActionButton>(R.id.save_feeding_record_btn)
        extendedFABAddFeed.setOnClickListener {
            val feedName = findViewById<EditText>(R.id.feed_name).text.toString().trim()
            val feedDescription = findViewById<EditText>(R.id.feed_description).text.toString().trim()
            val feedQuantity = findViewById<EditText>(R.id.feed_quantity).text.toString().trim()
            val feedUnits = findViewById<AutoCompleteTextView>(R.id.feed_units).text.toString().trim()
            val feedingDate = findViewById<EditText>(R.id.feeding_date).text.toString().trim()
            val feedingTime = findViewById<EditText>(R.id.feeding_time).text.toString().trim()

            // Checks run in the order date, time, quantity, units, name. Only the first failure is
            // flagged, and returning here means no request is sent. Description may be empty.
            if (feedingDate.isEmpty()) {
                findViewById<EditText>(R.id.feeding_date).error = "Date Required!!"
                return@setOnClickListener
            }
            if (feedingTime.isEmpty()) {
                findViewById<EditText>(R.id.feeding_time).error = "Time Required!!"
                return@setOnClickListener
            }
            if (feedQuantity.isEmpty()) {
                findViewById<EditText>(R.id.feed_quantity).error = "Quantity Required!!"
                // Quantity, units and name also take focus so the user lands on the missing field;
                // the date and time fields only show the error.
                findViewById<EditText>(R.id.feed_quantity).isFocusable = true
                findViewById<EditText>(R.id.feed_quantity).requestFocus()
                return@setOnClickListener
            }
            if (feedUnits.isEmpty()) {
                findViewById<AutoCompleteTextView>(R.id.feed_units).error = "Units Required!!"
                findViewById<AutoCompleteTextView>(R.id.feed_units).isFocusable = true
                findViewById<AutoCompleteTextView>(R.id.feed_units).requestFocus()
                return@setOnClickListener
            }

            if (feedName.isEmpty()) {
                findViewById<EditText>(R.id.feed_name).error = "Feed Name Required!!"
                findViewById<EditText>(R.id.feed_name).isFocusable = true
                findViewById<EditText>(R.id.feed_name).requestFocus()
                return@setOnClickListener
            }

            // Disabling the button blocks repeat submissions while the request is in flight; both
            // callbacks below re-enable it.
            extendedFABAddFeed.setText("Adding...Record")
            extendedFABAddFeed.isEnabled = false
            // Fields go as form body parameters. feeding_datetime joins the two texts with a
            // space, for example a date ending in "-3-5" followed by "9:5:00".
            AndroidNetworking.post(com.cytelix.jaguza.myfarm2020.BASE_API_DEV + "frm_add_feeding_record.php")
                .addBodyParameter("farm_id", farm!!.farm_id)
                .addBodyParameter("added_by", user!!.id.toString())
                .addBodyParameter("animal_type", animalCategory!!.id)
                .addBodyParameter("feed_name", feedName)
                .addBodyParameter("description", feedDescription)
                .addBodyParameter("quantity", feedQuantity)
                .addBodyParameter("units", feedUnits)
                .addBodyParameter("feeding_datetime", "$feedingDate $feedingTime")
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // Restores the label before the status is examined, so a rejected record
                        // can be resubmitted without reopening the screen.
                        extendedFABAddFeed.setText("Save Record")
                        extendedFABAddFeed.isEnabled = true
                        Log.d("TAG-add_feeding", "onResponse: $response")

                        // A null response only re-enables the button; no toast is shown.
                        if (response != null) {
                            // Success is judged by the status_code field in the JSON body, not by
                            // the HTTP status.
                            if(response.getInt("status_code") == 200) {
                                Toast.makeText(
                                    this@FarmFeedingAddActivity,
                                    "Record Added Successfully!",
                                    Toast.LENGTH_LONG
                                ).show()
                                // The empty Intent with RESULT_OK tells the launching screen that
                                // a record was added.
                                setResult(RESULT_OK, Intent())
                                finish()
                            }
                            else {
                                Toast.makeText(
                                    this@FarmFeedingAddActivity,
                                    "Record Not Saved!",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                    }
                    override fun onError(anError: ANError?) {
                        // The changed label marks that the last attempt failed to reach the
                        // server; the form contents are kept for the retry.
                        extendedFABAddFeed.setText("Try Again")
                        extendedFABAddFeed.isEnabled = true
                        Log.d("TAG-add_feeding", "onError: ${anError!!.message}")
                        Toast.makeText(this@FarmFeedingAddActivity, "Connection Failed, Please ", Toast.LENGTH_LONG).show()
                    }

                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's up arrow is handled as a back press, and the item is still passed on to
        // the superclass afterwards.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

}
