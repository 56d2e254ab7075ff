/*
 * Lets the user record a lactation date for one of the farm's female animals. On creation it
 * fetches the female animals for the stored farm and active animal category, parses the JSON into
 * femaleAnimalList and fills the spinner with "alias - tag" labels. The save button matches the
 * spinner's selected label against that list to find the animal_ref, posts the date and ref, and
 * reacts to the status_code in the reply. femaleAnimalList is the shared state between the fetch
 * and the save path.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.lactation

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tiper.MaterialSpinner
import org.json.JSONObject
import java.util.Calendar

class AddLactationActivity : AppCompatActivity() {
    /**
     * Starts empty and is replaced only by a successful parse in fetchFarmFemaleAnimals, so saving
     * before the fetch completes finds no animal.
     */
    var femaleAnimalList: List<Animal> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lactation)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_lactating_toolbar))
        // The networking library is initialised here, before the fetch on the next line sends its
        // first request.
        AndroidNetworking.initialize(this)
        // The request runs asynchronously, so the spinner has no entries until the response
        // arrives.
        fetchFarmFemaleAnimals()
        // The picker reports a zero-based month, hence the +1, with no zero padding: picking 5
        // March 2021 writes "2021-3-5".
        findViewById<EditText>(R.id.lactation_date).setOnClickListener {
            // calendar
            val cal = Calendar.getInstance()
            // The dialog opens on today's date.
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)
            //date picker dialog
            val datePickerDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { _, yearR, monthR, dayR ->
                    findViewById<EditText>(R.id.lactation_date).setText("$yearR-${monthR + 1}-$dayR")
                },
                year,
                month,
                day
            )
            datePickerDialog.show()

        }

        findViewById<ExtendedFloatingActionButton>(R.id.save_lactating_btn).setOnClickListener {
            //input the date
            val dateL = findViewById<EditText>(R.id.lactation_date)
            // The trimmed text is sent as typed.
            val date = dateL.text.toString().trim()
            // get the animal selected
            val animal = femaleAnimalList.filter { animalP ->
                val animalTask = "${animalP.alias_name} - ${animalP.tag_id}"
                // The selected label is read inside the filter for each animal, and it must match
                // the exact "alias - tag" format used when filling the spinner.
                val animalM = findViewById<MaterialSpinner>(R.id.spinner_lactating_animal).selectedItem.toString().trim()
                // When two animals share a label, firstOrNull takes the first in list order. With
                // no match, including an empty list where the lambda never runs, the handler
                // returns before the button is touched.
                animalTask == animalM
            }.firstOrNull() ?: return@setOnClickListener
            val animalRef = animal.animal_ref
            val btn = findViewById<ExtendedFloatingActionButton>(R.id.save_lactating_btn)
            // The button is disabled while the request is in flight to block repeated posts, and
            // both callbacks re-enable it.
            btn.text = "Saving...please wait"
            btn.isEnabled = false
            //upload the log_to_the server
            val addBreedingLogRequest = AndroidNetworking.post(
                "${BASE_API_DEV}frm_add_lactation_record.php"
            ).addBodyParameter("date", date)
                .addBodyParameter("animal_ref", animalRef)
                .build()
            addBreedingLogRequest.getAsJSONObject(object:JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    btn.text = "Save Record"
                    btn.isEnabled = true
                    Log.d("TAG-lactation","onResponse: $response")
                    if (response != null) {
                        // Only 200 and 402 are handled, so any other code just re-enables the
                        // button with no message. A reply without status_code makes getInt throw.
                        when(response.getInt("status_code")) {
                            200 -> {
                                AlertDialog.Builder(this@AddLactationActivity)
                                    .setMessage(response.getString("status_message"))
                                    .setCancelable(false)
                                    .setPositiveButton("DONE"){
                                            _, _ ->
                                        this@AddLactationActivity.setResult(RESULT_OK, Intent())
                                        finish()
                                    }
                                    .setNegativeButton("ADD RECORD"){
                                            dialog, _ ->
                                        dateL.text.clear()
                                        dialog.dismiss()
                                    }
                                    .create()
                                    .show()
                            }
                            402 -> {
                                Log.d("TAG-lactation","onResponse: ${response.getString("status_message")}")
                                Toast.makeText(this@AddLactationActivity,"Record Could not be saved!", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                override fun onError(error: ANError?) {
                    // The button text changes to invite a retry, which reruns the same click
                    // handler.
                    btn.text = "Try Again"
                    btn.isEnabled = true
                    // The !! throws if the library passes a null error.
                    Log.d("TAG-lactation","onError: ${error!!.message}")
                    Toast.makeText(this@AddLactationActivity,"Connection Problem!", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    private fun fetchFarmFemaleAnimals() {
        val fetchFarmFemaleAnimalsRequest = AndroidNetworking.post(
            "${BASE_API_DEV}frm_get_farm_female_animals.php"
        ).addBodyParameter("farm_id", UserPreferences(this@AddLactationActivity).getFarmDetails()!!.farm_id)
            .addBodyParameter("animal_type_id", UserPreferences(this@AddLactationActivity).getFarmAnimalActiveCategory()!!.id)
            .doNotCacheResponse()
            .build()
        fetchFarmFemaleAnimalsRequest.getAsString(object : StringRequestListener {
            override fun onResponse(response: String?) {
                Log.d("TAG-female_animals", "onResponse: $response")
                if (response != null) {
                    // A parse failure, or Gson returning null, falls through to the run block.
                    // That block returns from onResponse and leaves the previous list in place.
                    femaleAnimalList = try {
                        Gson().fromJson<List<Animal>>(
                            response,
                            object : TypeToken<List<Animal>>() {}.type
                        )
                    } catch (e: JsonParseException) {
                        null
                    } ?: run {
                        Toast.makeText(this@AddLactationActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                        return
                    }
                    // With no female animals there is nothing to record, so the only dialog choice
                    // closes the screen.
                    if (femaleAnimalList.isEmpty()) {
                        AlertDialog.Builder(this@AddLactationActivity)
                            .setMessage("You don't have Female animals on your farm")
                            .setPositiveButton(
                                "Okay"
                            ) { _, _ ->
                                finish()
                            }
                            .create()
                            .show()
                    } else {
                        val birthedAnimalList =
                            ArrayList<String>()
                        // Labels are added in the same order as femaleAnimalList, and the save
                        // handler relies on their text to map a choice back to an animal.
                        for (animal in femaleAnimalList) {
                            val reading = "${animal.alias_name} - ${animal.tag_id}"
                            birthedAnimalList.add(reading)
                        }
                        val arrayAdapter = ArrayAdapter<String>(
                            this@AddLactationActivity,
                            android.R.layout.simple_list_item_single_choice, birthedAnimalList
                        )
                        // Setting the adapter replaces any earlier one, so a retried fetch shows
                        // the fresh list.
                        findViewById<MaterialSpinner>(R.id.spinner_lactating_animal).setAdapter(arrayAdapter)
                    }
                }
            }

            override fun onError(error: ANError?) {
                Log.d("TAG-female_animals", "onError: " + error!!.message)
                Toast.makeText(
                    this@AddLactationActivity,
                    "Internet Connection Failure!!",
                    Toast.LENGTH_LONG
                )
                    .show()
                // The dialog cannot be cancelled, so the user must pick an option. Try Again
                // reruns the whole fetch with new listeners, and Exit closes the screen.
                AlertDialog.Builder(this@AddLactationActivity)
                    .setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                    .setPositiveButton(
                        "Try Again"
                    ) { _, _ ->
                        fetchFarmFemaleAnimals()
                    }
                    .setNegativeButton("Exit"){ _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The toolbar's up arrow behaves like the back button. The call still falls through to
            // the superclass afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
