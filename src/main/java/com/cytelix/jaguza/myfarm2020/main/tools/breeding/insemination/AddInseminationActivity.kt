/*
 * Records an insemination event for one female animal on the user's farm. On creation the screen
 * loads the farm's female animals from a server endpoint and shows each as an "alias - tag" label
 * in a spinner. On save, the chosen label is matched back to its animal to get the animal_ref to
 * send. The save handler posts the date, father, method and that reference, and locks the button
 * until the reply arrives. A successful save offers to finish with RESULT_OK or to clear the date
 * for another entry, a failed load offers a retry or exit, and saving does nothing until a list
 * has loaded.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.insemination

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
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
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tiper.MaterialSpinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.util.Calendar

class AddInseminationActivity : AppCompatActivity() {

    /**
     * Assigned only when the female-animal fetch returns a non-null body; the save handler reads
     * it, and a save before then does nothing.
     */
    private lateinit var femaleAnimalList: List<Animal>

    /**
     * Sets up views and handlers. Networking is initialized before the female-animal fetch starts,
     * and the save handler relies on femaleAnimalList, which that fetch fills in later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_insemination)

        val toolbar = findViewById<MaterialToolbar>(R.id.add_insemination_toolbar)
        setSupportActionBar(toolbar)

        AndroidNetworking.initialize(this)

        // Fixed method choices; the selected text is sent as the method parameter unchanged.
        val methods = listOf("Natural", "Artificial")
        findViewById<MaterialSpinner>(R.id.spinnerInsemination).setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_single_choice,
                methods.toTypedArray()
            )
        )

        fetchFarmFemaleAnimals()

        // Opens a date picker preset to today and writes the choice back into the same field.
        findViewById<EditText>(R.id.insemination_date).setOnClickListener {
            val mTimePicker: DatePickerDialog
            val mcurrentTime = Calendar.getInstance()
            val year = mcurrentTime.get(Calendar.YEAR)
            val minute = mcurrentTime.get(Calendar.MONTH)
            val hour = mcurrentTime.get(Calendar.DAY_OF_MONTH)
            // Calendar months are zero-based, so one is added before writing, and nothing is
            // zero-padded; 5 March 2021 arrives as month index 2 and is written as "2021-3-5".
            mTimePicker = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { timePicker, selectedYear, selectedMinute, selectedDay ->
                    findViewById<EditText>(R.id.insemination_date).setText(
                        selectedYear.toString() + "-" + (selectedMinute + 1) + "-" + selectedDay
                    )
                }, year, minute, hour
            )
            mTimePicker.show()
        }

        findViewById<ExtendedFloatingActionButton>(R.id.insemination_save_btn).setOnClickListener {
            if (!::femaleAnimalList.isInitialized) return@setOnClickListener

            val txtDate = findViewById<EditText>(R.id.insemination_date).text.toString().trim()

            val selected = mutableListOf<Animal>()
            // Rebuilds each animal's label in the same "alias - tag" form used to fill the spinner
            // and compares it with the selected text; if the two formats ever differ, no animal
            // matches.
            for (animal in femaleAnimalList) {
                val animalNameWithTagID = animal.alias_name + " - " + animal.tag_id
                val spinnerValue: String = findViewById<MaterialSpinner>(R.id.spinnerAnimal).selectedItem.toString().trim()
                if (animalNameWithTagID == spinnerValue) {
                    selected.add(animal)
                }
            }

            // The spinner must hold an item matching a loaded animal, otherwise selected is empty
            // and nothing is saved; with duplicate labels the first matching animal is used.
            val animalRef = selected.firstOrNull()?.animal_ref ?: return@setOnClickListener
            val txtMethod = findViewById<MaterialSpinner>(R.id.spinnerInsemination).selectedItem.toString().trim()
            val txtFather = findViewById<EditText>(R.id.insemination_source).text.toString().trim()

            // The button stays disabled until one of the callbacks runs, so a second post for the
            // same record cannot start while one is pending.
            val button = (findViewById<ExtendedFloatingActionButton>(R.id.insemination_save_btn))
            button.text = "Saving... please wait"
            button.isEnabled = false

            val recordRequest = AndroidNetworking.post("${BASE_API_DEV}frm_add_insemination_record.php")
            recordRequest.addBodyParameter("date", txtDate)
            recordRequest.addBodyParameter("father", txtFather)
            // animal_ref comes from the matched animal, not from the spinner label.
            recordRequest.addBodyParameter("animal_ref", animalRef)
            recordRequest.addBodyParameter("method", txtMethod)

            val requestBuilder = recordRequest.build()
            requestBuilder.getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // Re-enables the button before looking at the body, so any reply, including
                    // one with an unhandled status, leaves the form usable.
                    val button2 = (findViewById<ExtendedFloatingActionButton>(R.id.insemination_save_btn))
                    button2.text = "Save Record"
                    button2.isEnabled = true
                    if (response != null) {
                        Log.d("TAG-insemination", "onResponse: $response")
                        val statusCode = response.getInt("status_code")
                        when (statusCode) {
                            // On success the server's message is shown in a dialog that can only
                            // be closed by choosing one of its buttons.
                            200 -> {
                                val alertBuilder = AlertDialog.Builder(this@AddInseminationActivity)
                                alertBuilder.setMessage(response.getString("status_message"))
                                alertBuilder.setCancelable(false)
                                // DONE reports RESULT_OK with an empty Intent to the caller and
                                // closes the screen.
                                alertBuilder.setPositiveButton(
                                    "DONE"
                                ) { _: DialogInterface?, _: Int ->
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }
                                // ADD RECORD keeps the animal, method and father as they are and
                                // clears only the date.
                                alertBuilder.setNegativeButton("ADD RECORD"
                                ) { dialog: DialogInterface, _: Int ->
                                    findViewById<EditText>(R.id.insemination_date).text.clear()
                                    dialog.dismiss()
                                }
                                alertBuilder.create().show()
                            }

                            // 402 is the failure code handled here: its message goes to the log
                            // and the user sees a generic toast. Status codes other than 200 and
                            // 402 produce no message at all.
                            402 -> {
                                Log.d("TAG-insemination", "onResponse: ${response.getString("status_message")}")
                                Toast.makeText(this@AddInseminationActivity, "Record Could not be saved!", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }

                // A network failure leaves all inputs intact and relabels the button, so the same
                // record can be sent again.
                override fun onError(networkError: ANError?) {
                    val button2 = (findViewById<ExtendedFloatingActionButton>(R.id.insemination_save_btn))
                    button2.text = "Try Again"
                    button2.isEnabled = true
                    Log.d("TAG-insemination", "onError: ${networkError!!.message}")
                    Toast.makeText(this@AddInseminationActivity, "Connection Failed!!", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    /**
     * Loads the female animals of the active farm and animal category and fills the animal spinner
     * from them. Requires saved farm details and an active category; if either is null, the !!
     * operator throws before the request is sent. The retry button of its own error dialog calls
     * it again.
     */
    fun fetchFarmFemaleAnimals() {
        val animalRequest2 = AndroidNetworking.post("${BASE_API_DEV}frm_get_farm_female_animals.php")
        animalRequest2.addBodyParameter("farm_id", UserPreferences(this).getFarmDetails()!!.farm_id)
        animalRequest2.addBodyParameter("animal_type_id", UserPreferences(this).farmAnimalActiveCategory!!.id)

        // Caching is turned off, so each call, retries included, asks the server for the current
        // list.
        animalRequest2.doNotCacheResponse()
        val responseBuilder = animalRequest2.build()
        responseBuilder.getAsString(object : StringRequestListener {
            override fun onResponse(response: String?) {
                Log.d("TAG-female_animals", "onResponse: $response")
                if (response != null) {
                    val gson = Gson()
                    // A parse error or a null result shows a toast and returns early, leaving
                    // femaleAnimalList unassigned, so the save button stays inert.
                    femaleAnimalList = try {
                        gson.fromJson<List<Animal>>(
                            response,
                            object : TypeToken<MutableList<Animal>>() {}.type
                        )
                    } catch (e: JsonParseException) {
                        null
                    } ?: run {
                        Toast.makeText(this@AddInseminationActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                        return
                    }

                    // An empty list means nothing can be recorded, so the only action offered
                    // closes the screen.
                    if (femaleAnimalList.isEmpty()) {
                        val alertBuilder = AlertDialog.Builder(this@AddInseminationActivity)
                        alertBuilder.setMessage("You don't have Female animals on your farm")
                        alertBuilder.setPositiveButton(
                            "Okay"
                        ) { _: DialogInterface?, _: Int -> finish() }
                        alertBuilder.create().show()
                    } else {
                        // Labels are built in list order, so spinner positions line up with
                        // femaleAnimalList.
                        val animals = mutableListOf<String>()
                        for (animal in femaleAnimalList) {
                            animals.add("${animal.alias_name} - ${animal.tag_id}")
                        }
                        val adapter = ArrayAdapter(
                            this@AddInseminationActivity,
                            android.R.layout.simple_list_item_single_choice,
                            animals
                        )
                        findViewById<MaterialSpinner>(R.id.spinnerAnimal).setAdapter(adapter)
                    }
                }
            }

            override fun onError(networkError: ANError?) {
                Log.d("TAG-female_animals", "onError: ${networkError!!.message}")
                Toast.makeText(this@AddInseminationActivity, "Internet Connection Failure!!", Toast.LENGTH_LONG).show()
                // The dialog cannot be cancelled, so the user must either retry, which starts a
                // fresh request, or leave the screen.
                val ab = AlertDialog.Builder(this@AddInseminationActivity)
                ab.setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                ab.setPositiveButton(
                    "Try Again"
                ) { _: DialogInterface?, _: Int -> fetchFarmFemaleAnimals() }
                ab.setNegativeButton(
                    "Exit"
                ) { _: DialogInterface?, _: Int -> finish() }
                ab.setCancelable(false)
                ab.create().show()
            }
        })
    }

    /**
     * The toolbar's home arrow acts like the back button; the super call's result is still
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
