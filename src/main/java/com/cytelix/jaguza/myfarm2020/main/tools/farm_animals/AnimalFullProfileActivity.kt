/*
 * Shows one farm animal's full profile, lets the user open the edit screen, and deletes the animal
 * on the server after confirmation. The animal arrives as Gson JSON in the "animal" extra and is
 * parsed once in onCreate into the animal field. That field feeds both the views and the later
 * edit and delete requests. A successful edit relaunches FarmAnimalListActivity and clears the
 * task, while a successful delete returns RESULT_OK to whichever screen started this one. The
 * active category from UserPreferences decides whether the health and location card is shown.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.market.ui.livestock.store.BasicNetworkResponse
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.github.florent37.inlineactivityresult.kotlin.startForResult
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.activity_animal_full_profile.*
import java.util.Locale

class AnimalFullProfileActivity : AppCompatActivity() {
    /**
     * Holds an empty Animal until onCreate replaces it with the parsed extra; the click listeners
     * read this field at click time, so they see the parsed animal.
     */
    private var animal= Animal()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animal_full_profile)

        setSupportActionBar(animal_profile_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

       // Expects the "animal" extra as JSON of an Animal, in the same form AnimalAdapter writes
       // it.
       animal= Gson().fromJson(intent.extras?.getString("animal"), Animal::class.java)

        // Inside apply, unqualified names such as description, photo and tag_id are Animal
        // properties, while the pr_ names are views from the synthetic layout import.
        animal.apply {
            pr_animal_description.text=description
            // The view named pr_animal_breed shows the birth date and is removed from the layout
            // when the date is null or empty.
            if (birth_date.isNullOrEmpty()){
                pr_animal_breed.visibility= View.GONE
            }else{
                pr_animal_breed.visibility= View.VISIBLE
                pr_animal_breed.text = birth_date
            }
            // Carries the same !! requirement on the active category and its name as
            // AnimalAdapter; a rabbit category hides the card.
            if (UserPreferences(this@AnimalFullProfileActivity).getFarmAnimalActiveCategory()!!.name!!.lowercase(Locale.getDefault())=="rabbit"){
                health_location_card.visibility=View.GONE
            }else{
                health_location_card.visibility=View.VISIBLE
            }
            if (animal.sex?.lowercase(Locale.getDefault())=="f"){
                pr_animal_gender.text="Female"
            }else{
                pr_animal_gender.text="Male"
            }

            // A weight equal to zero, such as "0" or "0.0", counts as not weighed.
            if (animal.last_weight?.trim()?.toDoubleOrNull()==0.0){
                pr_animal_weight.text="Not yet weighed"
            }else {
                // Any other value is shown as given with the unit; for example, "12.5" becomes
                // "12.5 Kgs".
                pr_animal_weight.text = "${ animal.last_weight} Kgs"
            }
            Glide.with(this@AnimalFullProfileActivity)
                .load("http://livestock.example:8080/FarmAnimalImages/" + photo)
                .placeholder(R.drawable.placeholder)
                .into(pr_animal_image)

            pr_animal_tag.text = tag_id
            pr_animal_name.text = alias_name
            pr_animal_sensor_id.text = sensor_temp_id

            // Example: a sensor id of null or "" disables the temperature button, and any
            // non-empty id enables it.
            pr_temperature_reading_btn.isEnabled=!(sensor_temp_id == null || sensor_temp_id!!.isEmpty())
        }

        pr_update_info_btn.setOnClickListener {
            // Edit mode is action 2, matching the edit entry in AnimalAdapter's popup.
            startForResult(Intent(this, AddFarmAnimalActivity::class.java)
                .putExtra("action",2)
                .putExtra("animal", Gson().toJson(animal))) {
               // resultCode carries the returned result code
               if (it.resultCode!= Activity.RESULT_OK){
                   Log.d("TAG", "onCreate: ")
               }else{
                   // On success the list screen starts fresh, and finishAffinity closes this
                   // activity together with those below it in the task, so no screen holding the
                   // old data remains.
                   startActivity(Intent(this, FarmAnimalListActivity::class.java))
                   finishAffinity()
               }

            }
        }
        options_more.setOnClickListener {
            // Cancelling is disabled, so the dialog closes only through Yes or No. Only Yes sends
            // the delete request, which identifies the animal by animal_ref as a body parameter.
            MaterialAlertDialogBuilder(this)
                .setTitle("Caution!!")
                .setCancelable(false)
                .setMessage("Are you sure you want to delete this animal?")
                .setPositiveButton("Yes") { dialogInterface, i ->
                    AndroidNetworking.post(BASE_API_DEV+"frm_delete_animal.php")
                        .addBodyParameter("animal_ref", animal.animal_ref)
                        .build()
                        .getAsString(object : StringRequestListener {
                            // Every request failure shows the same "No Internet" message, whatever
                            // its cause.
                            override fun onError(error: ANError) {
                                Toast.makeText(this@AnimalFullProfileActivity, "No Internet", Toast.LENGTH_SHORT).show()
                            }

                            override fun onResponse(response: String?) {
                                // Only status_code 200 counts as deleted; any other code shows the
                                // server's status_message and keeps the profile open.
                                val basicNetworkResponse=Gson().fromJson(response, BasicNetworkResponse::class.java)
                                if (basicNetworkResponse.status_code==200){
                                    // RESULT_OK tells the caller the animal is gone, and
                                    // AnimalAdapter's result callback then fetches the list again.
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }else{
                                    Toast.makeText(this@AnimalFullProfileActivity, basicNetworkResponse.status_message, Toast.LENGTH_SHORT).show()
                                }

                            }

                        })
                }
                .setNegativeButton("No", null)
                .create().show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as Back. The call still falls through to super, so the
        // return value comes from the default handling.
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
