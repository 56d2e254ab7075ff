/*
 * Lists the female animals of the user's farm and active animal category, loaded by a POST
 * request, and filters them by a search box. onCreate attaches an empty adapter, reads farm_id
 * from preferences and then calls fetchFarmAnimals. A successful response fills both the adapter
 * and animalList, and the text watcher filters animalList on each keystroke. A failed request
 * hides the progress bar and offers a dialog that repeats the same fetch.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records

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

class MilkedAnimalsActivity : AppCompatActivity() {
    /**
     * Read from stored farm details in onCreate before the first fetch and sent as the farm_id
     * body parameter; it is null when no farm details are stored.
     */
    private var farm_id:String? = null

    /**
     * Created with an empty list in onCreate before any fetch, so both the response callback and
     * the search filter can call changeList on it.
     */
    lateinit var animalAdapter: AnimalAdapter
    /**
     * Assigned only once a non-null response arrives. The search filter reads this list, so
     * typing does nothing until it is loaded.
     */
    lateinit var animalList:List<Animal>

    /**
     * Shows the progress bar and posts farm id, active category id and sex "F". The reply is
     * parsed as a list of Animal, and the progress bar is hidden on both success and failure.
     */
    fun fetchFarmAnimals()
    {
        val progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
        progress_bar.visibility = View.VISIBLE

        val animal_query = AndroidNetworking.post("${BASE_API_DEV}frm_get_frm_animals.php")
        animal_query.addBodyParameter("farm_id",farm_id)

        // The category is read from preferences on each call, so a retry sends whatever category
        // is stored at that moment.
        val animalCategory = UserPreferences(this).farmAnimalActiveCategory
        animal_query.addBodyParameter("animal_category_id",animalCategory!!.id)
        animal_query.addBodyParameter("sex","F")

        animal_query.build().getAsObjectList(Animal::class.java, object : ParsedRequestListener<List<Animal>> {
            override fun onError(anError: ANError?) {
                Log.d("TAG-animal_error","onError: "+anError!!.message)
                val progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
                progress_bar.visibility = View.GONE

                val alert = AlertDialog.Builder(this@MilkedAnimalsActivity)
                alert.setMessage("Connection Failed! Please check your Internet connection and Try Again")
                // Retrying re-enters fetchFarmAnimals, which shows the progress bar again and
                // sends a fresh request.
                alert.setPositiveButton("Try Again"){
                    dialog, _ ->
                    fetchFarmAnimals()
                    dialog.dismiss()
                }
                alert.create().show()
            }

            override fun onResponse(response: List<Animal>?) {
                Log.d("TAG-animals", "onResponse: ${Gson().toJson(response)}")
                val progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
                progress_bar.visibility = View.GONE

                // A null body leaves the adapter rows and animalList as they were.
                if (response != null) {
                    animalAdapter.changeList(response)
                    this@MilkedAnimalsActivity.animalList = response
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_milked_animals)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.animals_toolbar))

        // The empty starting list lets the RecyclerView be attached before any data arrives.
        this.animalAdapter = AnimalAdapter(this, ArrayList())

        this.farm_id = UserPreferences(this).farmDetails?.farm_id

        val animal_recycler = findViewById<RecyclerView>(R.id.rv_farm_milked_animals_ii)
        animal_recycler.adapter = animalAdapter
        // Must come after farm_id and the adapter are set, because the request sends farm_id and
        // the callback writes into the adapter.
        fetchFarmAnimals()

        findViewById<EditText>(R.id.animal_search).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?){
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reading the lateinit list before the first successful response would throw, so
                // typing is ignored until then.
                if (!this@MilkedAnimalsActivity::animalList.isInitialized) return
                // filter by alias name or tag id once more than one character is typed
                if (s!!.length > 1){
                    // Each keystroke filters the full animalList, not the previous result, so
                    // deleting characters widens the matches again. Matching is a case-insensitive
                    // substring test: "Ab" matches alias "Abby" or tag "TAB-12".
                    this@MilkedAnimalsActivity.animalAdapter.changeList(this@MilkedAnimalsActivity.animalList.filter{
                        (it.alias_name!!.toLowerCase(Locale.getDefault())
                                .contains(s.toString().toLowerCase(Locale.getDefault())))
                                ||    (it.tag_id!!.toLowerCase(Locale.getDefault())
                                .contains(s.toString().toLowerCase(Locale.getDefault())))
                    })
                }else{
                    // With zero or one character the whole loaded list is shown again, so cutting
                    // "Ab" back to "A" restores every animal.
                    this@MilkedAnimalsActivity.animalAdapter.changeList(this@MilkedAnimalsActivity.animalList)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves like back, and the superclass handler still runs
        // afterwards.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
