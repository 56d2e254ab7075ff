/*
 * Lets the user create or edit one farm animal record, depending on the integer "action" extra: 1
 * adds a new animal, and 2 loads an Animal from a JSON extra, prefills the form and posts edits.
 * onCreate reads the user, farm and active animal category from UserPreferences, then fetches that
 * category's breeds to fill the breed spinner. Spinner listeners keep animalGender and
 * animalBreedId current. The save button collects the trimmed form fields and hands them to
 * addNewAnimalDetails or updateAnimalInfo, which send a multipart request with the optionally
 * picked photo. Each request disables the save button until its callback runs, and a 200 status
 * shows a dialog that can finish the screen with RESULT_OK.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.AnimalBreed
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.myfarm2020.BASE_API_PARENT
import com.cytelix.jaguza.myfarm2020.Farm
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.tiper.MaterialSpinner

import kotlinx.android.synthetic.main.activity_add_farm_animal.*

import org.json.JSONObject

import java.io.File
import java.util.Calendar
import java.util.Locale

class AddFarmAnimalActivity : AppCompatActivity() {

    /**
     * Set in onCreate from the stored active category before any request runs. Its id selects the
     * breed list and is sent as animal_type_id, and its name decides whether the device fields are
     * shown.
     */
    private lateinit var animalCategory: AnimalCategory
    var farm: Farm? = null
    /**
     * 1 means add and 2 means edit; with any other value the save button does nothing.
     */
    private var action = 0
    var user: User? = null
    var userPreferences: UserPreferences? = null
    /**
     * Null until the image picker returns a file; a "picture" part is attached to the create or
     * edit upload only once this is set.
     */
    private var animalPictureFile: File? = null
    private val genderList: Array<String> = arrayOf("Female", "Male")
    /**
     * Breed id sent with either request. It starts as "1" and is replaced by the breed spinner's
     * listener with the id of the first breed whose name matches the selected text.
     */
    private var animalBreedId: String? = "1"
    /**
     * Sex code for the add request: "F" or "M" once the gender spinner reports a selection, and
     * empty until then.
     */
    private var animalGender: String = ""
    private var animalTypeList: List<AnimalCategory> = listOf()
    /**
     * Breeds last returned by the server, in the same order as the breed spinner entries, so a
     * selected name can be mapped back to its breed_id.
     */
    private var animalTypeBreed = listOf<AnimalBreed>()

    /**
     * An empty placeholder in add mode. In edit mode it is replaced by the Animal parsed from the
     * "animal" extra, whose fields prefill the form and whose animal_ref and photo identify the
     * record being updated.
     */
    private var animal: Animal = Animal()

    /**
     * Posts a new animal as multipart form data to the create endpoint, tied to the stored farm id
     * and user id. Requires farm and user to be non-null, which onCreate sets from
     * UserPreferences.
     */
    private fun addNewAnimalDetails(
        tagId: String,
        aliasName: String,
        dob: String,
        sex: String,
        weight: String,
        description: String,
        sensorTempId: String,
        sensorLocationId: String
    ) {

        // Disabling the button blocks double submissions until one of the callbacks re-enables it.
        animal_save_button.text = "Processing... please wait"
        animal_save_button.isEnabled = false

        // The apply block adds the picture part only when a photo was picked, so a record can be
        // created without one.
        AndroidNetworking.upload("${BASE_API_DEV}frm_create_animal.php")
            .apply { animalPictureFile?.let { addMultipartFile("picture", it) } }
            .addMultipartParameter("farm_id", farm!!.farm_id)
            .addMultipartParameter("tag_id", tagId)
            .addMultipartParameter("animal_type_id", animalCategory.id)
            .addMultipartParameter("alias_name", aliasName)
            .addMultipartParameter("breed_id", animalBreedId)
            .addMultipartParameter("sex", sex)
            .addMultipartParameter("description", description)
            .addMultipartParameter("dob", dob)
            .addMultipartParameter("user_id", user!!.id.toString())
            .addMultipartParameter("sensor_temp_id", sensorTempId)
            .addMultipartParameter("sensor_location_id", sensorLocationId)
            .addMultipartParameter("weight", weight)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                // A network or parse failure relabels the button "Try Again" so the user can
                // resubmit the same form.
                override fun onError(anError: ANError?) {
                    Log.d("TAG-create_animal", "onError: ${anError!!.message}")
                    Toast.makeText(
                        this@AddFarmAnimalActivity,
                        "Internet Connection Problem!",
                        Toast.LENGTH_LONG
                    ).show()

                    animal_save_button.text = "Try Again"
                    animal_save_button.isEnabled = true
                }

                override fun onResponse(response: JSONObject?) {

                    // The button is restored before the status is read, so it works again whatever
                    // the server answered; a null response changes nothing else.
                    animal_save_button.text = "Save Animal Record"
                    animal_save_button.isEnabled = true
                    Log.d("TAG-create_animal", "onResponse: $response")
                    if (response != null) {
                        if (response.getInt("status_code") == 200) {

                            // This dialog can't be dismissed without a choice. Done returns
                            // RESULT_OK to the caller, while Add Another opens a fresh add screen
                            // and finishes this one without setting a result.
                            val a1 = AlertDialog.Builder(this@AddFarmAnimalActivity)
                            a1.setMessage(response.getString("status_message"))
                            a1.setPositiveButton("Done") { dialog: DialogInterface, which: Int ->
                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                            a1.setNegativeButton("Add Another") { dialog: DialogInterface, which: Int ->

                                startActivity(
                                    Intent(
                                        this@AddFarmAnimalActivity,
                                        AddFarmAnimalActivity::class.java
                                    ).putExtra("action", 1)
                                )
                                finish()
                            }
                            a1.setCancelable(false)
                            a1.create().show()

                        } else {

                            // For statuses 400 and 402 the server's own message is shown as is;
                            // any other non-200 code, for example 500, shows a generic message.
                            when {
                                response.getInt("status_code") == 402 || response.getInt("status_code") == 400 -> {
                                    Toast.makeText(
                                        this@AddFarmAnimalActivity,
                                        response.getString("status_message"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else -> {
                                    Toast.makeText(
                                        this@AddFarmAnimalActivity,
                                        "Server Connection Problem!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Loads the breeds for a category id into the breed spinner and is called from onCreate and
     * again from the retry dialog. The networking library parses the reply into AnimalBreed
     * objects, and caching is turned off so each call reaches the server.
     */
    fun fetchAnimalCategoriesBreeds(animalCategoryId: String) {

        AndroidNetworking.get("${BASE_API_DEV}get_animal_breeds.php")
            .addQueryParameter("animal_category_id", animalCategoryId)
            .doNotCacheResponse()
            .build().getAsObjectList(AnimalBreed::class.java, object : ParsedRequestListener<List<AnimalBreed>> {
                override fun onError(anError: ANError?) {
                    Log.d("TAG-animal_breeds", "onError: ${anError!!.message}")

                    // Try Again calls this method again with the current category, so repeated
                    // failures each open a new dialog. Cancel closes the whole screen.
                    val builder = AlertDialog.Builder(this@AddFarmAnimalActivity)
                    builder.setMessage("Could not fetch breed due to Internet Connection Error! Check your Internet connection and Try Again")
                    builder.setPositiveButton("Try Again", { dialog: DialogInterface?, which: Int ->

                        fetchAnimalCategoriesBreeds(animalCategory.id.toString())
                        dialog!!.dismiss()

                    })
                    builder.setNegativeButton("Cancel", { dialog: DialogInterface?, which: Int ->

                        finish()

                    })
                    builder.create().show()
                }

                override fun onResponse(list: List<AnimalBreed>?) {

                    if (list != null) {
                        if (list.isNotEmpty()) {
                            // Stored before the adapter is built so the breed listener can map the
                            // selected text back to breed ids.
                            animalTypeBreed = list

                            findViewById<MaterialSpinner>(R.id.animal_breed).setAdapter(
                                ArrayAdapter(
                                    this@AddFarmAnimalActivity,
                                    android.R.layout.simple_list_item_single_choice, animalTypeBreed.map { it.breed_name }
                                )
                            )

                            // When editing, preselect the animal's current breed
                            if (action == 2 && animalTypeBreed.any { it.breed_id == animal.breed_id }) {
                                // Selects the position of the first breed with the animal's
                                // breed_id. For example, with breed ids 3, 7 and 9 and
                                // animal.breed_id 7, position 1 is selected.
                                findViewById<MaterialSpinner>(R.id.animal_breed).setSelection(
                                    animalTypeBreed.indexOf(
                                        animalTypeBreed.filter {it.breed_id == animal.breed_id}[0]
                                    )
                                )
                            }

                        }else{
                            // An empty list leaves both the spinner and animalTypeBreed unchanged.
                            Toast.makeText(this@AddFarmAnimalActivity, "No Animal Breeds Found!", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
    }

    /**
     * Sends the edited fields for the animal loaded from the extra to the edit endpoint, keyed by
     * its animal_ref. The existing photo file name goes in "photo" and a newly picked image, if
     * there is one, in "picture". Results are handled as in addNewAnimalDetails, except that
     * success only offers to close the screen.
     */
    private fun updateAnimalInfo(
        tagId: String,
        aliasName: String,
        dob: String,
        sex: String,
        weight: String,
        description: String,
        sensorTempId: String,
        sensorLocationId: String
    ) {

        animal_save_button.text = "Updating... please wait"
        animal_save_button.isEnabled = false

        // The sex sent on update is read from the gender spinner
        val gender = if (animal_gender.selectedItem.toString() == "Female") "F" else "M"

        AndroidNetworking.upload("${BASE_API_DEV}frm_edit_animal.php")
            .apply { animalPictureFile?.let { addMultipartFile("picture", it) } }
            .addMultipartParameter("animal_ref", animal.animal_ref)
            .addMultipartParameter("photo", animal.photo)
            .addMultipartParameter("tag_id", tagId)
            .addMultipartParameter("animal_type_id", animalCategory.id)
            .addMultipartParameter("alias_name", aliasName)
            .addMultipartParameter("breed_id", animalBreedId)
            .addMultipartParameter("sex", gender)
            .addMultipartParameter("description", description)
            .addMultipartParameter("dob", dob)
            .addMultipartParameter("user_id", user!!.id.toString())
            .addMultipartParameter("sensor_temp_id", sensorTempId)
            .addMultipartParameter("sensor_location_id", sensorLocationId)
            .addMultipartParameter("weight", weight)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(anError: ANError?) {
                    Log.d("TAG-edit_animal", "onError: ${anError!!.message}")
                    Toast.makeText(
                        this@AddFarmAnimalActivity,
                        "Internet Connection Problem!",
                        Toast.LENGTH_LONG
                    ).show()

                    animal_save_button.text = "Try Again"
                    animal_save_button.isEnabled = true
                }

                override fun onResponse(response: JSONObject?) {

                    animal_save_button.text = "Update Changes"
                    animal_save_button.isEnabled = true
                    Log.d("TAG-edit_animal", "onResponse: $response")
                    if (response != null) {

                        // Okay returns RESULT_OK and closes the screen; there is no add-another
                        // option when editing.
                        if (response.getInt("status_code") == 200) {

                            val a1 = AlertDialog.Builder(this@AddFarmAnimalActivity)
                            a1.setMessage(response.getString("status_message"))
                            a1.setPositiveButton("Okay") { dialog: DialogInterface, which: Int ->

                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                            a1.setCancelable(false)
                            a1.create().show()


                        } else {

                            when {
                                // Uses the same status split as the add request: 400 and 402 show
                                // the server's message and other codes show a generic one.
                                response.getInt("status_code") == 402 || response.getInt("status_code") == 400 -> {
                                    Toast.makeText(
                                        this@AddFarmAnimalActivity,
                                        response.getString("status_message"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else -> {
                                    Toast.makeText(
                                        this@AddFarmAnimalActivity,
                                        "Server Connection Problem!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * The order of steps matters here. Preferences must be read before the category drives
     * visibility, the breed fetch and the type text, and the gender adapter must be set before
     * edit mode selects a gender. The !! calls throw if the extras or the stored category are
     * missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_farm_animal)
        setSupportActionBar(add_animal_toolbar)

        action = intent.extras!!.getInt("action")
        userPreferences = UserPreferences(this)
        user = userPreferences!!.userDetails
        farm = userPreferences!!.farmDetails
        animalCategory = userPreferences!!.farmAnimalActiveCategory!!
        // Runs before the breed fetch below issues the first request.
        AndroidNetworking.initialize(this)

        // Device fields are hidden for rabbits
        when (animalCategory.name!!.toLowerCase(Locale.getDefault())) {
            "rabbit" -> {
                // The name is lowercased with the default locale, so "Rabbit" also matches. In add
                // mode the hidden sensor fields stay empty and are sent as empty strings.
                device_layout.visibility = View.GONE
            }
            else -> {
                device_layout.visibility = View.VISIBLE
            }
        }
        fetchAnimalCategoriesBreeds(animalCategory.id.toString())

        animal_type.setText(animalCategory.name)

        animal_gender.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_single_choice, genderList
            )
        )

        // Action 2 edits an existing animal passed as JSON
        if (action == 2) {
            val gson = Gson()
            // The caller must pass the animal as a JSON string under "animal" for edit mode.
            animal = gson.fromJson(intent.extras!!.getString("animal"), Animal::class.java)

            supportActionBar?.title = "Edit Animal Record"
            add_animal_picture_btn.text = "Update Photo"
            animal_save_button.text = "Update Changes"


            animal_dob.setText(animal.birth_date)
            // Maps the stored code to a spinner label: "F" selects Female at index 0, and any
            // other code selects Male at index 1.
            animal_gender.setSelection(
                genderList.indexOf(
                    genderList.filter {
                        it == if (animal.sex == "F") "Female" else "Male"
                    }[0]
                )
            )
            animal_weight.setText(animal.last_weight)
            animal_description.setText(animal.description)
            animal_sensor_id.setText(animal.sensor_temp_id)
            animal_tag_id.setText(animal.tag_id)
            animal_alias_name.setText(animal.alias_name)
            animal_tracker_id.setText(animal.sensor_location_id)

            // Loads the current photo by file name from the server's FarmAnimalImages folder and
            // shows a placeholder while it loads.
            Glide.with(this)
                .load("${BASE_API_PARENT}FarmAnimalImages/" + animal.photo)
                .placeholder(R.drawable.placeholder)
                .into(animal_image_picture)
        }

        add_animal_picture_btn.setOnClickListener {
            // compress(500) and maxResultSize(720, 720) limit the size and dimensions of the
            // picked file, and crop() makes the user crop it first.
            ImagePicker.with(this)
                .compress(500)
                .crop()
                .maxResultSize(720, 720)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // The new file replaces any earlier pick and is previewed with
                            // Picasso. It is uploaded only when the save button is pressed.
                            animalPictureFile = ImagePicker.getFile(data)
                            Picasso.get().load(animalPictureFile!!).fit().centerCrop().into(
                                findViewById<RoundedImageView>(R.id.animal_image_picture)
                            )
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(
                                this,
                                ImagePicker.getError(data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {
                            // Any other result code, such as the user backing out, keeps the
                            // previously chosen photo.
                            Toast.makeText(
                                this,
                                "Photo Update Cancelled!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
        }

        // The picker opens on today's date, not on the date already in the field.
        animal_dob.setOnClickListener {

            val dateNow = Calendar.getInstance()
            // DatePicker months are zero-based, hence the +1, and parts are not zero-padded: 5
            // March 2021 gives "2021-3-5".
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                animal_dob.setText("$year-${monthOfYear + 1}-$dayOfMonth")
            }, dateNow.get(Calendar.YEAR), dateNow.get(Calendar.MONTH), dateNow.get(Calendar.DATE)).show()

        }

        findViewById<MaterialSpinner>(R.id.animal_gender).setOnItemSelectedListener(object :
            MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(parent: MaterialSpinner, p1: View?, p2: Int, id: Long) {
                // Stores the one-letter code rather than the label; the add request sends this
                // value.
                animalGender =
                    if (animal_gender.selectedItem.toString() == "Female") "F" else "M"
            }

            override fun onNothingSelected(parent: MaterialSpinner) {}
        })

        animal_breed.setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(parent: MaterialSpinner, p1: View?, p2: Int, id: Long) {
                // The spinner shows only names, so the id is found by matching the selected name.
                // If two breeds share a name, the first one wins.
                animalBreedId = animalTypeBreed.filter {
                    animal_breed.selectedItem.toString() == it.breed_name }[0].breed_id
            }

            override fun onNothingSelected(parent: MaterialSpinner) {}
        })

        // Reads the form values at click time; empty fields are sent as empty strings.
        animal_save_button.setOnClickListener {

            val tagId: String = animal_tag_id.text.toString().trim()
            val aliasName: String = animal_alias_name.text.toString().trim()
            val dob: String = animal_dob.text.toString().trim()
            val sex: String = animalGender
            val weight: String = animal_weight.text.toString().trim()
            val description: String = animal_description.text.toString().trim()
            val sensorTempId: String = animal_sensor_id.text.toString().trim()
            val sensorLocationId: String = animal_tracker_id.text.toString().trim()

            // With any action other than 1 or 2, the click does nothing.
            when (action) {
                1 -> {

                    addNewAnimalDetails(
                        tagId,
                        aliasName,
                        dob,
                        sex,
                        weight,
                        description,
                        sensorTempId,
                        sensorLocationId
                    )
                }

                2 -> {

                    updateAnimalInfo(
                        tagId,
                        aliasName,
                        dob,
                        sex,
                        weight,
                        description,
                        sensorTempId,
                        sensorLocationId
                    )
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's up arrow acts like the back button. The item is still passed to the
        // superclass, and its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
