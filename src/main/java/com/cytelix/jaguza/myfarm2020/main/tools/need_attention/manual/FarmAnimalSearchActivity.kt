/*
 * Lets the user pick one farm animal from a searchable list and hands it back to the calling
 * screen. onCreate builds the adapter, reads the farm id from stored preferences and starts
 * fetchFarmAnimals, which posts the farm id and the active animal category to the server and gives
 * the parsed list to the adapter. The full result is kept in animalList. The search box filters it
 * by alias or tag and shows the subset, leaving animalList unchanged. Tapping a row returns that
 * animal as JSON under the "animal" extra with RESULT_OK and closes the screen.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import java.util.Locale

class FarmAnimalSearchActivity : AppCompatActivity(), FarmAnimalClickListener {
    /**
     * Empty until onCreate reads it from preferences, and null if no farm details are stored; the
     * value is sent unchanged as a request body field.
     */
    private var farm_id: String? = ""
    /**
     * Holds the last full server result and stays uninitialized until the first successful
     * response, which is why the text watcher checks it before filtering.
     */
    private lateinit var animalList: List<Animal>

    private lateinit var animalAdapter: FarmAnimalSearchAdapter

    /**
     * Shows the progress bar before posting, and both callbacks hide it again. On failure a dialog
     * offers Try Again, which simply calls this method once more.
     */
    fun fetchFarmAnimals() {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

        AndroidNetworking.post(BASE_API_DEV + "frm_get_frm_animals.php")
            .addBodyParameter("farm_id", farm_id)
            .addBodyParameter("animal_category_id", UserPreferences(this).farmAnimalActiveCategory!!.id)
            .build()
            .getAsObjectList(Animal::class.java, object : ParsedRequestListener<List<Animal>> {
                override fun onResponse(list: List<Animal>?) {
                    Log.d("TAG-animals", "onResponse: " + Gson().toJson(list))
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    // A null body leaves both the previous list and the adapter untouched.
                    list?.let {
                        animalList = list
                        animalAdapter.changeList(animalList)
                    }
                }

                override fun onError(error: ANError?) {
                    Log.d("TAG-animal_error", "onError: " + error!!.message.toString())
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    val builder = AlertDialog.Builder(this@FarmAnimalSearchActivity)
                    builder.setMessage("Connection Failed! Please check your Internet connection and Try Again")
                    builder.setPositiveButton("Try Again") { dialog: DialogInterface, which: Int ->
                        fetchFarmAnimals()
                        dialog.dismiss()
                    }
                    builder.create().show()
                }

            })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_animal_search)
        // The networking library is initialized here so that fetchFarmAnimals, called a few lines
        // below, can send its request.
        AndroidNetworking.initialize(this)
        // Starts with an empty list, so no rows appear until the fetch returns.
        animalAdapter = FarmAnimalSearchAdapter(this, list = mutableListOf(), this)
        farm_id = UserPreferences(this).farmDetails?.farm_id
        val rv_animals = findViewById<RecyclerView>(R.id.rv_farm_animal_search)
        rv_animals.adapter = animalAdapter

        //toolbar
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.animals_toolbar))
        fetchFarmAnimals()

        findViewById<EditText>(R.id.animal_search).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Typing before the first response arrives does nothing.
                if (!::animalList.isInitialized) return
                // One character or fewer shows the whole list. From two characters on, typing "ab"
                // keeps the rows whose alias or tag contains "ab" in any letter case.
                if (p0!!.length > 1) {
                    animalAdapter.changeList(animalList.filter {
                        it.alias_name!!.toLowerCase(Locale.getDefault())
                            .contains(p0.toString().toLowerCase(Locale.getDefault())) || it.tag_id!!.toLowerCase(Locale.getDefault())
                            .contains(p0.toString().toLowerCase(Locale.getDefault()))
                    }.toList())
                } else {
                    animalAdapter.changeList(animalList)
                }
            }
        })
    }

    /**
     * The toolbar home button acts as back, and the event is still passed to the superclass
     * afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The caller must parse the "animal" JSON extra back into an Animal.
     */
    override fun onAnimalClicked(animal: Animal) {
        setResult(RESULT_OK, Intent().putExtra("animal", Gson().toJson(animal)))
        finish()
    }
}
