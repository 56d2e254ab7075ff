/*
 * Records a detected heat for one of the farm's female animals. On creation it loads the animals
 * from the server into a spinner. A date picker fills the date field, and saving posts the date,
 * the observation and the chosen animal's reference. The animal list is set only by the load
 * callback, so saving first checks that it is ready. The spinner's text is matched back to an
 * Animal by rebuilding the same "alias - tag" label used to fill it. A 200 reply lets the user
 * either finish with RESULT_OK or clear the form for another record.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery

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
import com.androidnetworking.common.Priority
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

class AddHeatActivity : AppCompatActivity() {
    /**
     * Assigned only in the load response after parsing gives a non-null list. Until then, or after
     * a failed parse, it stays uninitialized, which the save handler checks with isInitialized.
     */
    private lateinit var femaleAnimalList: List<Animal>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_heat)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_heat_toolbar))

        //fetching female animals
        AndroidNetworking.initialize(this)
        // Runs right after AndroidNetworking.initialize, because the request it builds needs the
        // library set up.
        fetchFarmFemaleAnimals()


        //set onClick listener for EditText used for selecting heat detection date
        findViewById<EditText>(R.id.heat_detection_date).setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance()
            // Calendar.MONTH is zero-based and DatePickerDialog takes the same zero-based month,
            // so it is passed unchanged to open on today's date.
            val mYear = c.get(Calendar.YEAR)
            val mMonth = c.get(Calendar.MONTH)
            val mDay = c.get(Calendar.DAY_OF_MONTH)


            // The callback writes year-month-day without zero padding and adds 1 to the zero-based
            // month, so picking 5 March 2021 gives "2021-3-5".
            val datePickerDialog = DatePickerDialog(
                this,
                { view, year, monthOfYear, dayOfMonth ->
                    this.findViewById<EditText>(R.id.heat_detection_date).setText("$year-${monthOfYear + 1}-$dayOfMonth")

                }, mYear, mMonth, mDay
            )
            datePickerDialog.show()
        }

        findViewById<ExtendedFloatingActionButton>(R.id.save_heat_record_btn).setOnClickListener {

            // Date and observation are sent as typed after trimming; neither is checked for being
            // blank.
            val date = findViewById<EditText>(R.id.heat_detection_date).text.toString().trim()
            val observation = findViewById<EditText>(R.id.heat_observation).text.toString().trim()
            // Reading the lateinit list before the load response would throw, so the user is asked
            // to wait instead.
            if (!::femaleAnimalList.isInitialized) {
                Toast.makeText(this@AddHeatActivity, "Animals are still loading, please wait", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The selected spinner text is compared with each animal's "alias - tag" label. If two
            // animals share a label, the first in server order wins at the animal_ref lookup. With
            // no selection nothing matches and the list is empty.
            val animalList = femaleAnimalList.filter { a ->
                "${a.alias_name} - ${a.tag_id}" == "${findViewById<MaterialSpinner>(R.id.spinnerAnimal).selectedItem}".trim()
            }
            if (animalList.isEmpty()) {
                Toast.makeText(this@AddHeatActivity, "Please select an animal", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val animal_ref = animalList[0].animal_ref
            val addHeatRecordBtn = findViewById<ExtendedFloatingActionButton>(R.id.save_heat_record_btn)
            // The button is disabled while the request runs so a second tap cannot post the record
            // twice. Both callbacks re-enable it.
            addHeatRecordBtn.text = "Saving... please wait"
            addHeatRecordBtn.isEnabled = false
            val addHeatRecord = AndroidNetworking.post(BASE_API_DEV + "frm_add_heat_record.php")
                .addBodyParameter("date", date)
                .addBodyParameter("observation", observation)
                .addBodyParameter("animal_ref", animal_ref)
                .build()

            addHeatRecord.getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(anError: ANError?) {
                    val addHeatRecordBtn =
                        findViewById<ExtendedFloatingActionButton>(R.id.save_heat_record_btn)
                    addHeatRecordBtn.text = "Try Again"
                    addHeatRecordBtn.isEnabled = true
                    Log.d("TAG-heat", "onError: ${anError!!.message}")
                    Toast.makeText(this@AddHeatActivity, "Connection Failed!!", Toast.LENGTH_LONG)
                        .show()

                }

                override fun onResponse(response: JSONObject?) {
                    val addHeatRecordBtn =
                        findViewById<ExtendedFloatingActionButton>(R.id.save_heat_record_btn)
                    // The button is restored before the status is read, so it becomes usable again
                    // whatever code the server returns.
                    addHeatRecordBtn.text = "Save Record"
                    addHeatRecordBtn.isEnabled = true

                    if (response != null) {

                        Log.d("TAG-heat", "onResponse: $response")

                        val status_code = response.getInt("status_code")
                        // Only 200 and 402 are handled. Any other status code leaves the form as
                        // it is and shows no message.
                        when (status_code) {
                            200 -> {
                                // The dialog cannot be cancelled, so the user must choose either
                                // to finish or to add another record.
                                val alertDialog = AlertDialog.Builder(this@AddHeatActivity)
                                alertDialog.setMessage(response.getString("status_message"))
                                    .setCancelable(false)
                                    .setPositiveButton("DONE") { _, _ ->

                                        setResult(RESULT_OK, Intent())
                                        // RESULT_OK with an empty Intent tells the calling screen
                                        // that a record was saved.
                                        finish()
                                    }
                                    .setNegativeButton("ADD RECORD") { d, _ ->
                                        findViewById<EditText>(R.id.heat_detection_date).text.clear()
                                        // Only date and observation are cleared. The spinner keeps
                                        // its selection, so another record for the same animal
                                        // needs just a new date.
                                        findViewById<EditText>(R.id.heat_observation).text.clear()
                                        d.dismiss()
                                    }
                                    alertDialog.create().show()
                            }
                            402 -> {
                                Log.d("TAG-heat","onResponse: "+response.getString("status_message"))
                                Toast.makeText(this@AddHeatActivity, "Record Could not be saved!", Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    }
                }

            })

        }

    }

    /**
     * Sends the farm id and the active animal category from UserPreferences, then parses the raw
     * string reply with Gson. The "Try Again" button in the error dialog calls this again, so each
     * retry is a fresh request.
     */
    fun fetchFarmFemaleAnimals() {
        val fetchAnimalRequestTP = AndroidNetworking.post(BASE_API_DEV + "frm_get_farm_female_animals.php")
            .addBodyParameter("farm_id", UserPreferences(this).farmDetails!!.farm_id)
            .addBodyParameter("animal_type_id", UserPreferences(this).farmAnimalActiveCategory!!.id)
            .setPriority(Priority.MEDIUM)
            .build()

        fetchAnimalRequestTP.getAsString(object : StringRequestListener {
            override fun onError(p0: ANError?) {
                Log.d("TAG-female_animals", "onError: ${p0!!.message}")
                Toast.makeText(this@AddHeatActivity, "Internet Connection Failure!!", Toast.LENGTH_LONG).show()
                val alertDialog = AlertDialog.Builder(this@AddHeatActivity)
                alertDialog.setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                    .setPositiveButton("Try Again") { _, _ ->
                        fetchFarmFemaleAnimals()
                    }
                    .setNegativeButton("Exit") { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                // This dialog cannot be cancelled. The user must either retry the load or leave
                // the screen, so the form is never used without an animal list.
                alertDialog.create().show()
            }

            override fun onResponse(p0: String?) {
                Log.d("TAG-female_animals", "onResponse: $p0")

                if (p0 != null) {
                    val typeToken = object : TypeToken<List<Animal>>() {}.type
                    // A JsonParseException or a null result from Gson shows a toast and returns.
                    // The field then stays uninitialized, so the save button keeps saying the
                    // animals are loading.
                    femaleAnimalList = try {
                        Gson().fromJson<List<Animal>>(p0, typeToken)
                    } catch (e: JsonParseException) {
                        null
                    } ?: run {
                        Toast.makeText(this@AddHeatActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                        return
                    }
                    if (femaleAnimalList.isEmpty()) {
                        // An empty list means no animal can be chosen, so "Okay" closes the
                        // screen. Unlike the connection dialog, this one is not marked
                        // non-cancelable.
                        val alertDialog = AlertDialog.Builder(this@AddHeatActivity)
                        alertDialog.setMessage("You don't have Female animals on your farm")
                            .setPositiveButton("Okay") { _, _ ->
                                finish()
                            }
                        alertDialog.create().show()
                        return
                    }
                    // These labels must use the same format as the filter in the save handler, or
                    // no selection would resolve to an animal.
                    val femalePc_tag_ids = femaleAnimalList.map { a -> "${a.alias_name} - ${a.tag_id}" }
                    val spinnerArrayAdapter = ArrayAdapter<String>(
                        this@AddHeatActivity,
                        android.R.layout.simple_list_item_single_choice, femalePc_tag_ids
                    )
                    val spinnerAnimal = findViewById<MaterialSpinner>(R.id.spinnerAnimal)
                    // The adapter keeps the server's order, which is also the order the save
                    // handler searches when labels repeat.
                    spinnerAnimal.setAdapter(spinnerArrayAdapter)
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button. The super call still runs for
                // every menu item.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
