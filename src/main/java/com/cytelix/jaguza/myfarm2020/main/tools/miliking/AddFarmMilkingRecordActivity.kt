/*
 * Records one milking entry for a lactating animal. On start the screen fills the period spinner
 * with three fixed choices and asks the server for the farm's lactation records, showing each in
 * the animal spinner as an "alias - tag" label and keeping the records in lactatingAnimalList. The
 * date field opens a picker that writes the chosen day back into the field. On save, the selected
 * label is matched back to its record by rebuilding the same label. The date, period, animal_ref
 * and quantity are then posted, and the save button stays disabled until the server answers. A
 * success status lets the user finish with RESULT_OK or clear the fields for another entry.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.myfarm2020.Lactation
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.lactation.LactationActivity
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.tiper.MaterialSpinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

class AddFarmMilkingRecordActivity : AppCompatActivity() {

    /**
     * Holds the records from the latest successful fetch. The save handler searches it, so before
     * the first response arrives it is empty and no save can match an animal.
     */
    private var lactatingAnimalList = listOf<Lactation>()

    /**
     * Requests this farm's lactation records for the active animal category and fills the animal
     * spinner with them. Farm details and the active category must already be stored in
     * UserPreferences, because the !! operator throws if either is null.
     */
    private fun fetchLactatingAnimals() {

        val animalListingSpinnerProgressBar = findViewById<ProgressBar>(R.id.lactating_animals_pb)

        //show progress bar expecting data from server
        animalListingSpinnerProgressBar.visibility = ProgressBar.VISIBLE

        val httpService = AndroidNetworking.post(BASE_API_DEV + "frm_get_lactation_records.php")
        httpService.addBodyParameter("farm_id", UserPreferences(this).farmDetails!!.farm_id)
        httpService.addBodyParameter("animal_type_id", UserPreferences(this).farmAnimalActiveCategory!!.id)
        // Each call goes to the server rather than a cached reply, so a retry or a new visit sees
        // current records.
        httpService.doNotCacheResponse()
        // The response is parsed as a list of Lactation objects. Exactly one of the two callbacks
        // below hides the progress bar again.
        httpService.build().getAsObjectList(Lactation::class.java, object : ParsedRequestListener<List<Lactation>> {
            override fun onError(anError: ANError?) {

                //hide progress bar expecting data from server
                animalListingSpinnerProgressBar.visibility = ProgressBar.GONE

                Log.d("TAG-lactation", "onError: ${anError!!.message}")

                //make toast and show alert dailog for no Internet
                Toast.makeText(this@AddFarmMilkingRecordActivity, "Internet Connection Failure!!", Toast.LENGTH_LONG).show()

                //make alert dailog that will give users feedback options
                val alertInternetFailure = AlertDialog.Builder(this@AddFarmMilkingRecordActivity)
                alertInternetFailure.setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                // Calling the method again shows the progress bar and sends a fresh request, so
                // the user can retry as many times as the connection keeps failing.
                alertInternetFailure.setPositiveButton("Try Again") { dialog, which ->

                    //refecth Lactating Animals
                    fetchLactatingAnimals()
                }
                alertInternetFailure.setNegativeButton("Exit") { dialog, which -> this@AddFarmMilkingRecordActivity.finish() }
                // Without cancelling, the user must either retry or leave the screen, and cannot
                // stay on it without animal data.
                alertInternetFailure.setCancelable(false)
                alertInternetFailure.create().show()
            }

            override fun onResponse(response: List<Lactation>?) {

                //hide progress bar expecting data from server
                animalListingSpinnerProgressBar.visibility = ProgressBar.GONE

                Log.d("TAG-lactation", "onResponse: $response")
                // A null list leaves the spinner and lactatingAnimalList unchanged and shows no
                // dialog.
                if (response != null) {

                    //add all records to spinner
                    val lactatingAnimalsName = mutableListOf<String>()
                    response.forEach {
                        // The label format must stay identical to the one the save handler
                        // rebuilds. For example, alias Bella with tag T12 becomes "Bella - T12" in
                        // both places. Each record must carry an animal, or !! throws here.
                        lactatingAnimalsName.add("${it.animal!!.alias_name} - ${it.animal!!.tag_id}")
                    }
                    //setting lactation records to our global variable
                    lactatingAnimalList = response
                    //Fill up the dropdown Menu
                    val animalAdapter = ArrayAdapter(this@AddFarmMilkingRecordActivity, android.R.layout.simple_list_item_single_choice, lactatingAnimalsName)
                    // A new adapter replaces the old one on every fetch, so a retry does not
                    // append duplicate entries.
                    val spinnerAnimal =
                        findViewById<MaterialSpinner>(R.id.spinner_animal)
                    spinnerAnimal.adapter = animalAdapter

                    //no lactating animals, offer to check lactation records or exit
                    if (lactatingAnimalList.isEmpty()) {
                        val alertNoLactatingAnimals = AlertDialog.Builder(this@AddFarmMilkingRecordActivity)
                        alertNoLactatingAnimals.setMessage("You don't have animals in Lactation Period!")
                        alertNoLactatingAnimals.setPositiveButton("Check Lactation Records") { dialog, which ->
                            startActivity(Intent(this@AddFarmMilkingRecordActivity, LactationActivity::class.java))
                            this@AddFarmMilkingRecordActivity.finish()
                        }
                        alertNoLactatingAnimals.setNegativeButton("Exit") { dialog, which -> this@AddFarmMilkingRecordActivity.finish() }
                        alertNoLactatingAnimals.setCancelable(false)
                        alertNoLactatingAnimals.create().show()
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_farm_milking_record)

        //hide progress bar
        val animalListingSpinnerProgressBar = findViewById<ProgressBar>(R.id.lactating_animals_pb)
        // The bar stays hidden until fetchLactatingAnimals shows it just below.
        animalListingSpinnerProgressBar.visibility = ProgressBar.GONE

        //adding items to spinner
        val milkingPeriod: Array<String> = listOf("Morning", "Afternoon", "Evening").toTypedArray()


        //Fill up the dropdown Menu
        val milkingAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, milkingPeriod)
        val spinnerMilkingPeriod =
            findViewById<MaterialSpinner>(R.id.spinnerMilkingPeriod)
        spinnerMilkingPeriod.adapter = milkingAdapter


        //fetch available lactating animals when we start the activity
        fetchLactatingAnimals()

        //pick date
        findViewById<EditText>(R.id.milking_date).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Get Current Date
                val c = Calendar.getInstance()
                // The picker opens on today's year, month and day.
                val mYear = c.get(Calendar.YEAR)
                val mMonth = c.get(Calendar.MONTH)
                val mDay = c.get(Calendar.DAY_OF_MONTH)

                // DatePickerDialog reports months from zero, hence the +1 below. Month index 2 and
                // day 5 are written as year-3-5, with no zero padding.
                val dpd = DatePickerDialog(
                    this@AddFarmMilkingRecordActivity,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        findViewById<EditText>(R.id.milking_date).setText("" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
                    },
                    mYear,
                    mMonth,
                    mDay
                )

                dpd.show()
            }
        })


        //SAVE MILKING DATA BUTTON
        findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The date and quantity are sent exactly as typed, after trimming.
                val milkingDate =
                    findViewById<EditText>(R.id.milking_date).text.toString().trim()
                val quantity =
                    findViewById<EditText>(R.id.milk_quantity).text.toString().trim()
                val period =
                    "${findViewById<MaterialSpinner>(R.id.spinnerMilkingPeriod).selectedItem}".toLowerCase(
                        Locale.getDefault()
                    )
                // Collects every record whose label equals the selected label.
                var animalIDFromSpiner = mutableListOf<Lactation>()


                //we loop through all animals on spinner while comparing with the selected item
                //we need this to perform deduction and by the end we get the value of
                //a selected animal

                for (lactatingAnimal in lactatingAnimalList) {
                    // If no animal is selected, the template yields "null". That string equals no
                    // label, so the list stays empty.
                    if ("${lactatingAnimal.animal!!.alias_name} - ${lactatingAnimal.animal!!.tag_id}" == "${findViewById<MaterialSpinner>(R.id.spinner_animal).selectedItem}".trim()) {
                        animalIDFromSpiner.add(lactatingAnimal)
                    }
                }

                //no animal selected, nothing to save
                if (animalIDFromSpiner.isEmpty()) {
                    // The handler returns without a message, and the button stays enabled.
                    return
                }

                //retrieve the only element and extract lactation info
                val animalRefID = animalIDFromSpiner[0].animal_ref

                //lets set up button informative message to users Button
                findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).setText("Saving...please wait")
                // Disabling the button until a callback runs keeps repeated taps from posting the
                // same record twice.
                findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).isEnabled = false
                val httpService = AndroidNetworking.post(BASE_API_DEV + "frm_add_milking_record.php")
                httpService.addBodyParameter("date", milkingDate)
                httpService.addBodyParameter("period", period)
                httpService.addBodyParameter("animal_ref", animalRefID)
                httpService.addBodyParameter("quantity", quantity)
                // The server reply is read as a JSON object carrying status_code and
                // status_message.
                httpService.build().getAsJSONObject(object : JSONObjectRequestListener {
                        // The fields keep their values, so pressing "Try Again" resubmits the same
                        // entry.
                        override fun onError(anError: ANError?) {
                            //we set our button text for indication of error and
                            //alow users to try again
                            findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).setText("Try Again")
                            findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).isEnabled = true
                            Log.d("TAG-save_mr", "onError: ${anError!!.message}")
                            Toast.makeText(this@AddFarmMilkingRecordActivity, "Connection Failed!", Toast.LENGTH_LONG).show()
                        }

                        // The button is re-enabled for any answer. Only status codes 200 and 402
                        // get further handling. Any other code only resets the button.
                        override fun onResponse(response: JSONObject?) {

                            //reset button text once the server has answered
                            findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).setText("Save Record")
                            findViewById<ExtendedFloatingActionButton>(R.id.save_milking_record_btn).isEnabled = true

                            Log.d("TAG-save_mr", "onResponse: $response")

                            if (response != null) {
                                // getInt throws a JSONException if status_code is missing from the
                                // reply.
                                when (response.getInt("status_code")) {
                                    200 -> {

                                        //make dialog for saved milking record
                                        val alertMilkingRecordAdded = AlertDialog.Builder(this@AddFarmMilkingRecordActivity)
                                        // The dialog text is the server's own status_message.
                                        alertMilkingRecordAdded.setMessage("${response.getString("status_message")}")
                                        alertMilkingRecordAdded.setCancelable(false)
                                        alertMilkingRecordAdded.setPositiveButton("DONE") { dialog, which ->

                                            //get to other screen
                                            setResult(Activity.RESULT_OK, Intent())
                                            this@AddFarmMilkingRecordActivity.finish()
                                        }
                                        // Only the date and quantity are cleared. Both spinner
                                        // choices stay, so another record for the same animal and
                                        // period needs just a new date and amount.
                                        alertMilkingRecordAdded.setNegativeButton("ADD RECORD") { dialog, which ->
                                            //just dismiss dialog
                                            //clear previous data on editext
                                            findViewById<EditText>(R.id.milking_date).text.clear()
                                            findViewById<EditText>(R.id.milk_quantity).text.clear()
                                            dialog.dismiss()
                                        }
                                        alertMilkingRecordAdded.create().show()
                                    }
                                    // On 402 the server's message goes to the log and the user
                                    // sees a generic toast. The entered values stay in place for
                                    // another attempt.
                                    402 -> {
                                        Log.d(
                                            "TAG-save_mr402",
                                            "onResponse: ${response.getString("status_message")}"
                                        )
                                        Toast.makeText(this@AddFarmMilkingRecordActivity, "Record Could not be saved!", Toast.LENGTH_LONG)
                                            .show()
                                    }
                                }

                            }
                        }

                    })
            }
        })
    }
}
