/*
 * Screen for recording a calving event for one of the farm's female animals. When it opens, it
 * loads the female animals from the server and shows them in a spinner. A date picker fills the
 * date field. The save button finds the chosen animal's reference and posts the date, that
 * reference and the number of calves. Both network calls report back through AndroidNetworking
 * callbacks that update the button, dialogs and toasts. femaleAnimalList is the state shared
 * between the load step and the save step.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.calving

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tiper.MaterialSpinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import kotlinx.android.synthetic.main.activity_add_calving.*
import org.json.JSONObject
import java.util.Calendar

class AddCalvingActivity : AppCompatActivity() {

    /**
     * Assigned only when the female-animal list arrives. The save button reads it; a save before
     * then only asks the user to wait.
     */
    private lateinit var femaleAnimalList: List<Animal>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_calving)


        setSupportActionBar(add_calving_toolbar)


        // The networking library is initialized here, before the first request on the next line
        // uses it.
        AndroidNetworking.initialize(this)

        // The load starts at once and finishes asynchronously, so the user can reach the save
        // button before the list exists.
        fetchFarmFemaleAnimals()


        calving_date.setOnClickListener {
            val c = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            // The picker opens on today's date; the lambda's year and month parameters shadow the
            // locals above.
            val datePickerDialog = DatePickerDialog(
                this, { datePicker, year, month, dayOfMonth ->
                    calving_date.setText("$year-${month + 1}-$dayOfMonth")
                }, year, month, day
            )
            datePickerDialog.show()
        }
        calving_save_btn.setOnClickListener {

            if (!::femaleAnimalList.isInitialized) {
                Toast.makeText(this@AddCalvingActivity, "Animals are still loading, please wait", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val date = calving_date.text.toString().trim()

            val animalDetails = femaleAnimalList.filter {
                it.alias_name + " - " + it.tag_id == spinnerAnimal.selectedItem.toString().trim()
            }

            // If no animal matches the selected label, the click ends with no message; if several
            // share a label, the first one is used.
            val animalRef = animalDetails.firstOrNull()?.animal_ref ?: return@setOnClickListener

            // The value is sent as typed; it is not checked as a number here.
            val numberOfCalves = number_of_calves.text.toString().trim()


            //handling Network Connection
            calving_save_btn.text = "Saving... please wait"
            // The button stays disabled until onResponse or onError runs, so one tap sends only
            // one request.
            calving_save_btn.isEnabled = false
            AndroidNetworking.post("${BASE_API_DEV}frm_add_calving_record.php")
                .apply {
                    addBodyParameter("date", date)
                    addBodyParameter("animal_ref", animalRef)
                    addBodyParameter("number_of_calves", numberOfCalves)
                }
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // The button is restored before the body is read, so any status code
                        // leaves it usable again.
                        calving_save_btn.text = "Save Record"
                        calving_save_btn.isEnabled = true
                        if (response != null) {
                            Log.d("TAG-calving", "onResponse: $response")
                            // Only 200 and 402 get a reaction; any other status_code changes
                            // nothing beyond the button.
                            when (response.getInt("status_code")) {
                                200 -> {
                                    //Success Response
                                    AlertDialog.Builder(this@AddCalvingActivity).apply {
                                        setMessage(response.getString("status_message"))
                                        setCancelable(false)
                                        setPositiveButton(
                                            "DONE"
                                        ) { _, _ ->
                                            setResult(Activity.RESULT_OK, Intent())
                                            finish()
                                        }
                                        setNegativeButton(
                                            "ADD RECORD"
                                        ) { dialog, _ ->
                                            calving_date.text.clear()
                                            number_of_calves.text.clear()
                                            dialog.dismiss()
                                        }
                                    }.create().show()
                                }
                                // The server's message is only logged; the user sees a generic
                                // toast.
                                402 -> {
                                    // Record could not be saved
                                    Log.d(
                                        "TAG-calving",
                                        "onResponse: ${response.getString("status_message")}"
                                    )
                                    Toast.makeText(
                                        this@AddCalvingActivity,
                                        "Record Could not be saved!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        // The typed values stay in the fields, so tapping again resends them as
                        // they are.
                        calving_save_btn.text = "Try Again"
                        calving_save_btn.isEnabled = true
                        Log.d("TAG-calving", "onError: ${anError!!.message}")
                        Toast.makeText(
                            this@AddCalvingActivity,
                            "Connection Failed!!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        }
    }

    /**
     * The request sends the farm id and the active animal category id from UserPreferences. On
     * success, the JSON array is parsed into femaleAnimalList. A parse failure shows a toast and
     * leaves the list unassigned. An empty list offers to close the screen, and a non-empty one
     * fills the spinner. A network error shows a dialog that either calls this method again or
     * finishes.
     */
    private fun fetchFarmFemaleAnimals(){
        AndroidNetworking.post("${BASE_API_DEV}frm_get_farm_female_animals.php")
            .apply {
                addBodyParameter("farm_id", UserPreferences(this@AddCalvingActivity).farmDetails!!.farm_id)
                addBodyParameter("animal_type_id", UserPreferences(this@AddCalvingActivity).farmAnimalActiveCategory!!.id)
                // Caching is off, so every call, retries included, reaches the server.
                doNotCacheResponse()
            }
            .build()
            .getAsString( object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.d("TAG-female_animals", "onResponse: $response")
                    if (response != null){
                        femaleAnimalList = try {
                            Gson().fromJson<List<Animal>>(
                                response,
                                object: TypeToken<List<Animal>>() {}.type
                            )
                        } catch (e: JsonParseException) {
                            null
                        } ?: run {
                            Toast.makeText(this@AddCalvingActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                            return
                        }
                        // With no female animals there is nothing to record against; the Okay
                        // button closes the screen.
                        if(femaleAnimalList.isEmpty()) {
                            val builder = AlertDialog.Builder(this@AddCalvingActivity).apply {
                                setMessage("You don't have Female animals on your farm")
                                setPositiveButton("Okay") { dialogInterface, button ->
                                    finish()
                                }
                            }
                            // Create the AlertDialog object
                            builder.create().show()
                        }
                        else{
                            // Each spinner entry is "alias_name - tag_id", the exact form the save
                            // handler matches against.
                            val adapter = femaleAnimalList.map { "${it.alias_name} - ${it.tag_id}" }
                            val adapterX = ArrayAdapter(this@AddCalvingActivity, android.R.layout.simple_list_item_single_choice, adapter)
                            findViewById<MaterialSpinner>(R.id.spinnerAnimal).setAdapter(adapterX)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    Log.d("TAG-female_animals", "onError: ${anError!!.message}")
                    Toast.makeText(this@AddCalvingActivity, "Internet Connection Failure!!", Toast.LENGTH_LONG).show()
                    AlertDialog.Builder(this@AddCalvingActivity).apply {
                        setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                        setPositiveButton("Try Again") { dialogInterface, button ->
                            fetchFarmFemaleAnimals()
                        }
                        setNegativeButton("Exit") { dialogInterface, button ->
                            finish()
                        }
                        // A non-cancelable dialog makes the user choose either Try Again or Exit.
                        setCancelable(false)
                    }.create().show()
                }

            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                // The home arrow acts like the back button; the superclass result is still
                // returned.
                onBackPressed()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
