/*
 * Records a rest entry for one female animal of the active farm and animal category. On creation
 * it posts the stored farm id and animal type id to a server script. It parses the JSON reply into
 * the animal list and fills a spinner with "alias - tag" labels. That list is the state the save
 * button depends on, so saving does nothing until a fetch has succeeded. Saving maps the chosen
 * label back to an animal, posts its ref with the picked date, and reacts to the returned status
 * code; a successful save can close the screen with RESULT_OK.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.rest

import android.app.Activity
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
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tiper.MaterialSpinner
import org.json.JSONObject
import java.util.Calendar
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener

class AddRestActivity : AppCompatActivity() {
    /**
     * Assigned only when fetchFarmFemaleAnimals gets a response that parses to a non-null list; it
     * stays uninitialized after a network error or a failed parse.
     */
    private lateinit var femaleAnimalList: MutableList<Animal>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rest)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_rest_toolbar))

        // Runs before either request below is built, since both the fetch and the save use this
        // networking library.
        AndroidNetworking.initialize(this)

        //fetch the female animals of the farm
        fetchFarmFemaleAnimals()

        findViewById<EditText>(R.id.rest_date).setOnClickListener {
            // The picker opens on today's date from the device calendar.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // Calendar months are zero-based, so one is added and nothing is zero-padded: picking
            // the third month, day 5, writes "-3-5" after the year.
            val listener =
                DatePickerDialog.OnDateSetListener { _, yearX, monthX, dayX ->
                    findViewById<EditText>(
                        R.id.rest_date
                    ).setText("${yearX}-${monthX + 1}-$dayX")

                }
            DatePickerDialog(this, listener, year, month, day).show()
        }

        findViewById<ExtendedFloatingActionButton>(R.id.rest_save_btn).setOnClickListener {
            // Taps before the animal list is loaded are ignored rather than failing on the
            // uninitialized property.
            if (!::femaleAnimalList.isInitialized) return@setOnClickListener
            val deliveryDate = findViewById<EditText>(R.id.rest_date).text.toString().trim()

            var animalRef: String? = ""
            //get animal ref based on the alias_name selected
            val result = mutableListOf<Animal>()
            // Rebuilds the same "alias - tag" label the spinner shows and compares it with the
            // selected item, because the spinner holds only strings, not animals.
            for (animal in femaleAnimalList) {
                val alias_name = "${animal.alias_name} - ${animal.tag_id}"
                if (alias_name == findViewById<MaterialSpinner>(R.id.spinnerAnimal).selectedItem.toString().trim()) {
                    result.add(animal)
                }
            }
            // When no label matches, the tap returns without any message and the button stays
            // enabled.
            if (result.isEmpty()) return@setOnClickListener
            // If two animals share a label, the first one in list order is used.
            animalRef = result[0].animal_ref

            val saveBtn = findViewById<ExtendedFloatingActionButton>(R.id.rest_save_btn)
            // Disabling the button stops repeat posts while the request is in flight; both
            // callbacks enable it again.
            saveBtn.text = "Saving... please wait"
            saveBtn.isEnabled = false

            val builder = AndroidNetworking.post("${BASE_API_DEV}frm_add_rest_record.php")
            builder.addBodyParameter("date", deliveryDate)
            builder.addBodyParameter("animal_ref", animalRef)

            builder.build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(error: ANError?) {
                    findViewById<ExtendedFloatingActionButton>(R.id.rest_save_btn).text =
                        "Try Again"
                    saveBtn.isEnabled = true
                    Log.d("TAG-rest", "onError: ${error!!.message}")
                    Toast.makeText(this@AddRestActivity, "Connection Failed!!", Toast.LENGTH_LONG)
                        .show()
                }
                override fun onResponse(response: JSONObject?) {
                    findViewById<ExtendedFloatingActionButton>(R.id.rest_save_btn).text =
                        "Save Record"
                    saveBtn.isEnabled = true
                    response?.let {
                        Log.d("TAG-rest", "onResponse: $response")
                        // Only status codes 200 and 402 are handled; any other code just restores
                        // the button with no dialog or toast.
                        when (response.getInt("status_code")) {
                            200 -> {
                                val builder = AlertDialog.Builder(this@AddRestActivity)
                                builder.setMessage(response.getString("status_message"))
                                builder.setCancelable(false)
                                // DONE hands RESULT_OK back to the calling screen and closes this
                                // one.
                                builder.setPositiveButton("DONE") { _, _ ->
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }
                                // ADD RECORD clears only the date and keeps the selected animal,
                                // so another record can be entered straight away.
                                builder.setNegativeButton("ADD RECORD") { dialog, _ ->
                                    findViewById<EditText>(R.id.rest_date).text.clear()
                                    dialog.dismiss()
                                }
                                builder.create().show()
                            }
                            402 -> {
                                Log.d("TAG-rest", "onResponse: ${response.getString("status_message")}")
                                Toast.makeText(
                                    this@AddRestActivity,
                                    "Record Could not be saved!",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            })
        }
    }

    fun fetchFarmFemaleAnimals() {
        val builder = AndroidNetworking.post("${BASE_API_DEV}frm_get_farm_female_animals.php")

        // Both lookups use !!, so a missing stored farm or active category throws here instead of
        // sending an empty parameter.
        val farmDetails = UserPreferences(this).getFarmDetails()!!
        builder.addBodyParameter("farm_id", farmDetails.farm_id)

        val farmAnimalActiveCategory = UserPreferences(this).getFarmAnimalActiveCategory()!!
        builder.addBodyParameter("animal_type_id", farmAnimalActiveCategory.id)

        // Disabling the cache makes each retry hit the server again instead of replaying an
        // earlier reply.
        builder.doNotCacheResponse()
        builder.build().getAsString(object : StringRequestListener {
            override fun onError(error: ANError?) {
                Log.d("TAG-female_animals", "onError: ${error!!.message}")
                Toast.makeText(
                    this@AddRestActivity,
                    "Internet Connection Failure!!",
                    Toast.LENGTH_LONG
                ).show()
                // The dialog cannot be cancelled, so the user must either retry, which reruns this
                // whole method and posts again, or leave the screen.
                val builder = AlertDialog.Builder(this@AddRestActivity)
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                builder.setPositiveButton(
                    "Try Again"
                ) { _, _ ->
                    fetchFarmFemaleAnimals()
                }
                builder.setNegativeButton("Exit") { _, _ ->
                    finish()
                }
                builder.setCancelable(false)
                builder.create().show()
            }

            override fun onResponse(response: String?) {
                Log.d("TAG-female_animals", "onResponse: $response")
                if (response != null) {
                    // A JsonParseException, or a null result from Gson, falls into the run block,
                    // which shows a toast and returns from onResponse; the list then stays
                    // uninitialized and saving stays inert.
                    femaleAnimalList = try {
                        Gson().fromJson<MutableList<Animal>>(
                            response,
                            object : TypeToken<List<Animal>>() {}.type
                        )
                    } catch (e: JsonParseException) {
                        null
                    } ?: run {
                        Toast.makeText(this@AddRestActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                        return
                    }

                    // An empty but valid list means the farm has no female animals; Okay closes
                    // the screen. The dialog is not set non-cancelable, so dismissing it leaves an
                    // empty spinner.
                    if (femaleAnimalList.isEmpty()) {
                        val builder = AlertDialog.Builder(this@AddRestActivity)
                        builder.setMessage("You don't have Female animals on your farm")
                        builder.setPositiveButton("Okay") { _, _ ->
                            finish()
                        }
                        builder.create().show()
                    } else {
                        // Labels keep the list order, and the save handler relies on this exact
                        // format to match a selection back to its animal.
                        val listAlias = femaleAnimalList.map {
                            "${it.alias_name} - ${it.tag_id}"
                        }

                        //make a list adapter to display the aliases of the animals in the items
                        val adapter = ArrayAdapter(
                            this@AddRestActivity,
                            android.R.layout.simple_list_item_single_choice,
                            listAlias
                        )
                        // Shown as single-choice rows, so the spinner's selected item is one of
                        // these label strings.
                        findViewById<MaterialSpinner>(R.id.spinnerAnimal).setAdapter(adapter)
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is treated like the back button; the call to super still runs
        // afterwards.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
