/*
 * Lets the user record a pregnancy for one female animal on the current farm. On creation it posts
 * the farm id and the active animal category id to a server endpoint. It parses the returned JSON
 * array into animals and lists them in a spinner as "alias - tag" labels, or offers to close the
 * screen if the list is empty. The date field is filled from a date picker. Saving maps the chosen
 * label back to its animal through femaleAnimalList, posts the date and that animal's reference,
 * and returns RESULT_OK only when the user confirms success with DONE.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.pregnant

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.activity_add_pregnant.*
import org.json.JSONObject
import java.util.Calendar
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener

class AddPregnantActivity : AppCompatActivity() {

    /**
     * Assigned only when the female-animal fetch returns a non-null response. The save handler
     * reads it, and a save before then does nothing.
     */
    private lateinit var femaleAnimalList:List<Animal>

    /**
     * Both body parameters come from stored preferences and are force-unwrapped, so this call
     * assumes farm details and an active category have already been saved. The error dialog calls
     * this method again to retry.
     */
    private fun fetchFarmFemaleAnimals(){
        val url = "${BASE_API_DEV}frm_get_farm_female_animals.php"
        val request = AndroidNetworking.post(url)
        request.addBodyParameter("farm_id", UserPreferences(this).getFarmDetails()!!.farm_id)
        request.addBodyParameter("animal_type_id", UserPreferences(this).getFarmAnimalActiveCategory()!!.id)
        request.doNotCacheResponse()
        request.build().getAsString(object : StringRequestListener{
            override fun onResponse(response: String?) {
                Log.d("TAG-female_animals",   "onResponse: $response")
                if (response != null){
                    // A parse failure and a null result from Gson both fall through to the elvis
                    // branch. There, `return` leaves onResponse before femaleAnimalList is
                    // assigned, so saving stays blocked.
                    femaleAnimalList = try {
                        Gson().fromJson<List<Animal>>(response, object : TypeToken<List<Animal>>() {}.type)
                    } catch (e: JsonParseException) {
                        null
                    } ?: run {
                        Toast.makeText(this@AddPregnantActivity, "Failed to load female animals", Toast.LENGTH_LONG).show()
                        return
                    }
                    if (femaleAnimalList.isEmpty()){
                        with(AlertDialog.Builder(this@AddPregnantActivity)){
                            setMessage("You don't have Female animals on your farm")
                            setPositiveButton("Okay"){
                                    _,_ -> finish()
                            }
                            create().show()
                        }
                    }else{
                        // Labels are built in the same order as femaleAnimalList. The save handler
                        // rebuilds each label in this exact format to find the selected animal
                        // again, so the two formats must stay identical.
                        val animalList = mutableListOf<String>()
                        for (animal in femaleAnimalList){
                            animalList.add("${animal.alias_name} - ${animal.tag_id}")
                        }
                        val arrayAdapter = ArrayAdapter(this@AddPregnantActivity, android.R.layout.simple_list_item_single_choice, animalList)
                        spinnerAnimal.adapter = arrayAdapter
                    }
                }
            }

            override fun onError(error: ANError?) {
                Log.d("TAG-female_animals",   "onError: ${error!!.message}")
                Toast.makeText(this@AddPregnantActivity, "Internet Connection Failure!!", Toast.LENGTH_LONG).show()
                with(AlertDialog.Builder(this@AddPregnantActivity)){
                    setMessage("Internet Connection Failed!! Please check your internet connection and try again")
                    setPositiveButton("Try Again"){
                        _,_->
                        fetchFarmFemaleAnimals()
                    }
                    setNegativeButton("Exit"){
                        _,_ ->
                        finish()
                    }
                    // Not cancelable, so the user must either retry the fetch or leave the screen;
                    // the spinner is never left silently empty.
                    setCancelable(false)
                    create().show()
                }
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pregnant)
        setSupportActionBar(add_pregnancy_toolbar)
        // The networking library is initialised before the fetch on the next line sends its first
        // request.
        AndroidNetworking.initialize(this)

        fetchFarmFemaleAnimals()

        pregnancy_date.setOnClickListener {
            val now = Calendar.getInstance()
            val year = now.get(Calendar.YEAR)
            val month = now.get(Calendar.MONTH)
            val day = now.get(Calendar.DAY_OF_MONTH)
            // The picker opens on today's date. Calendar months are zero-based, hence `m + 1`: m =
            // 0 with d = 5 is written as "<year>-1-5", with no zero padding.
            DatePickerDialog(this,
                { _, y, m, d -> pregnancy_date.setText("$y-${m + 1}-$d") },
                year,
                month,
                day)
                .show()
        }

        pregnancy_save_btn.setOnClickListener {
            if (!::femaleAnimalList.isInitialized) return@setOnClickListener
            val date = pregnancy_date.text.toString().trim()
            var animalRef:String? = null
            // Match the selected spinner label back to its animal
            val findMatch = femaleAnimalList.filter { "${it.alias_name} - ${it.tag_id}" == "${spinnerAnimal.selectedItem}".trim() }
            animalRef = findMatch.firstOrNull()?.animal_ref ?: return@setOnClickListener

            // The button is disabled while the request is in flight so that a second tap cannot
            // send a duplicate record. Both callbacks below enable it again.
            with(pregnancy_save_btn){
                text = "Saving... please wait"
                isEnabled = false
            }

            val url = "${BASE_API_DEV}frm_add_pregnant_record.php"
            val request = AndroidNetworking.post(url)
            request.addBodyParameter("date",date)
            request.addBodyParameter("animal_ref",animalRef)
            request.build().getAsJSONObject(object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject?) {
                    with(pregnancy_save_btn){
                        text = "Save Record"
                        isEnabled = true
                    }
                    if (response != null){
                        Log.d("TAG-pregnancy",   "onResponse: $response")
                        // Only 200 and 402 are handled. Any other status code just restores the
                        // button, with no message to the user.
                        when(response.getInt("status_code")){
                            200 ->{
                                with(AlertDialog.Builder(this@AddPregnantActivity)){
                                    setMessage(response.getString("status_message"))
                                    setCancelable(false)
                                    setPositiveButton("DONE"){
                                        _,_->
                                        setResult(Activity.RESULT_OK,Intent())
                                        finish()
                                    }
                                    // Clears only the date and keeps the spinner selection, so
                                    // another record can be entered for the same animal. RESULT_OK
                                    // is not set on this path.
                                    setNegativeButton("ADD RECORD"){
                                        dialog,_->
                                        pregnancy_date.text.clear()
                                        dialog.dismiss()
                                    }
                                    create()
                                }.show()
                            }
                            402 -> {
                                Log.d("TAG-pregnancy",   "onResponse: ${response.getString("status_message")}")
                                Toast.makeText(this@AddPregnantActivity, "Record Could not be saved!", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }

                override fun onError(error: ANError?) {
                    with(pregnancy_save_btn){
                        // The label changes to "Try Again", but tapping it runs the same save
                        // handler again with the current inputs.
                        text = "Try Again"
                        isEnabled = true
                    }
                    Log.d("TAG-pregnancy",   "onError: ${error!!.message}")
                    Toast.makeText(this@AddPregnantActivity, "Connection Failed!!", Toast.LENGTH_LONG).show()
                }

            })

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The toolbar's up arrow behaves like the back button. The super call still runs
            // afterwards, and its return value is passed on.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
