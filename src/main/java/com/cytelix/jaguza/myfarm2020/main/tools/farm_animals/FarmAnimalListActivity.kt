/*
 * Shows the animals of the user's active category on the stored farm, with a search box, an
 * empty-list message and a line chart of animal counts. onCreate reads the category and farm from
 * UserPreferences, wires the add button and search box, and calls fetchFarmAnimals. A successful
 * list reply is stored in animalList and shown through AnimalAdapter. When that list is non-empty,
 * fetchAnimalsLineGraphData runs; its parsed reply goes to renderData, which sets up the axes and
 * then hands the counts to setDataForWeeksWise. Returning OK from AddFarmAnimalActivity under
 * request code 200 reloads the list.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.myfarm2020.Farm
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import com.github.mikephil.charting.utils.Utils
import java.util.Locale

class FarmAnimalListActivity : AppCompatActivity() {

    private val TAG: String = "FarmAnimalListActivity"
    /**
     * Assigned in onCreate before the first fetch is started, so the chart methods can rely on it
     * when a reply arrives.
     */
    private lateinit var volumeReportChart: LineChart
    /**
     * Assigned only when a non-null list response arrives; the search box ignores typing until
     * then.
     */
    lateinit var animalList: List<Animal>
    /**
     * Read from UserPreferences in onCreate; fetchFarmAnimals unwraps it with !!, so it must be
     * set before that call.
     */
    private var farm: Farm? = null

    /**
     * Posts the farm and category ids to the analysis endpoint and turns the reply into parallel
     * lists of dates and counts for renderData. It is started only from fetchFarmAnimals, after a
     * non-empty animal list.
     */
    fun fetchAnimalsLineGraphData() {
        findViewById<ProgressBar>(R.id.line_progress_bar).visibility = View.VISIBLE
        val analysis = AndroidNetworking.post(
            BASE_API_DEV + "frm_get_frm_animals_analysis.php"
        )
        analysis.addBodyParameter("farm_id", UserPreferences(this).farmDetails?.farm_id)
        analysis.addBodyParameter("animal_category_id", UserPreferences(this).farmAnimalActiveCategory?.id)
        // Each call goes to the server rather than reusing a cached reply, so the chart follows
        // newly added animals.
        analysis.doNotCacheResponse()
        analysis.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String?) {
                Log.e(">>>", "::${response}")
                findViewById<ProgressBar>(R.id.line_progress_bar).visibility = View.GONE
                val gson = Gson()
                val listType = object : TypeToken<List<AnimalsLineGraphData>>() {}.type
                // A reply that is not a JSON array leaves the graph empty.
                val dataList: List<AnimalsLineGraphData> = try {
                    gson.fromJson<List<AnimalsLineGraphData>>(response, listType)
                } catch (e: JsonParseException) {
                    null
                } ?: return
                val _day_s: List<String> = dataList.map { it.date }
                val _tmp_spent: List<Double> = dataList.map{ it.counter.toDouble() }
                renderData(_day_s, _tmp_spent)
            }

            override fun onError(anError: ANError?) {
                findViewById<ProgressBar>(R.id.line_progress_bar).visibility = View.GONE

                Toast.makeText(
                    this@FarmAnimalListActivity,
                    "No Internet Connection",
                    Toast.LENGTH_LONG
                ).show()

            }
        })
    }

    private fun initiateEmptyListMessage() {
        val userPreferences = UserPreferences(this)
        // Picks the icon and message by the lower-cased category name. Any name other than these
        // five leaves the layout's own icon and text. The category and its name must be set, or
        // the !! throws.
        when (userPreferences.farmAnimalActiveCategory!!.name!!.toLowerCase(Locale.getDefault())) {
            "sheep" -> {
                findViewById<ImageView>(R.id.empty_message_icon).setImageResource(R.drawable.sheep)
                findViewById<TextView>(R.id.empty_message_text).text =
                    "You have no ${userPreferences.farmAnimalActiveCategory!!.name} Added yet! Click the button below to add."
            }
            "goats" -> {
                findViewById<ImageView>(R.id.empty_message_icon).setImageResource(R.drawable.goat)
                findViewById<TextView>(R.id.empty_message_text).text =
                    "You have no ${userPreferences.farmAnimalActiveCategory!!.name} Added yet! Click the button below to add."
            }
            "pigs" -> {
                findViewById<ImageView>(R.id.empty_message_icon).setImageResource(R.drawable.pig)
                findViewById<TextView>(R.id.empty_message_text).text =
                    "You have no ${userPreferences.farmAnimalActiveCategory!!.name} Added yet! Click the button below to add."
            }
            "cows" -> {
                findViewById<ImageView>(R.id.empty_message_icon).setImageResource(R.drawable.cow)
                findViewById<TextView>(R.id.empty_message_text).text =
                    "You have no ${userPreferences.farmAnimalActiveCategory!!.name} Added yet! Click the button below to add."
            }
            "rabbit" -> {
                // Only this branch appends an "s" to the category name in the message.
                findViewById<ImageView>(R.id.empty_message_icon).setImageResource(R.drawable.rabbit)
                findViewById<TextView>(R.id.empty_message_text).text =
                    "You have no ${userPreferences.farmAnimalActiveCategory!!.name}s Added yet! Click the button below to add."
            }

        }
    }

    /**
     * Turns the counts into chart entries whose x starts at 1, e.g. [3.0, 5.0] gives (1, 3) and
     * (2, 5). It reuses the chart's first data set when there is one and builds a new one
     * otherwise.
     */
    private fun setDataForWeeksWise(yVals: List<Double>){
        val values = ArrayList<com.github.mikephil.charting.data.Entry>()
        for ((i, value) in yVals.withIndex()) {
            values.add(Entry((i + 1).toFloat(), value.toFloat()))
        }

        if (this.volumeReportChart.data != null && this.volumeReportChart.data.getDataSetCount() > 0) {
            val set1 = this.volumeReportChart.data.getDataSetByIndex(0)
            (set1 as LineDataSet).setValues(values)
            this.volumeReportChart.data.notifyDataChanged()
            // Both the data object and the chart are notified so the new values are recalculated
            // and redrawn.
            this.volumeReportChart.notifyDataSetChanged()
        } else {
            // create a dataset
            val set1 = LineDataSet(
                values,
                "Animals"
            ).apply {
                setDrawCircles(true)
                // A gap length of 0 leaves no gaps, so the line is drawn solid.
                enableDashedLine(10f, 0f, 0f)
                enableDashedHighlightLine(10f, 0f, 0f)
                setColor(resources.getColor(R.color.colorPrimary))
                setCircleColor(resources.getColor(R.color.colorPrimaryDark))
                setLineWidth(2f)
                setCircleRadius(5f)
                setDrawCircleHole(true)
                setValueTextSize(10f)
                setDrawFilled(true)
                setFormLineWidth(5f)
                setFormLineDashEffect(DashPathEffect(floatArrayOf(10f, 5f), 0f))
                setFormSize(5f)

                // result is not used
                Utils.getSDKInt()
                setFillColor(Color.WHITE)
                setDrawValues(true)
            }


            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the datasets

            // create a data object with the datasets
            val data = LineData(dataSets)
            this.volumeReportChart.data = data
        }
    }

    /**
     * Loads the animal list for the stored farm and active category. The result drives the
     * adapter, the empty message and, for a non-empty list, the chart request.
     */
    fun fetchFarmAnimals() {
        findViewById<ProgressBar>(R.id.animal_list_pb).visibility = View.VISIBLE
        val request =
            AndroidNetworking.post(BASE_API_DEV + "frm_get_frm_animals.php")
        request.addBodyParameter("farm_id", farm!!.farm_id)
        request.addBodyParameter("animal_category_id", UserPreferences(this).farmAnimalActiveCategory!!.id)
        // The reply is parsed as a JSON array of Animal objects.
        request.build().getAsObjectList(Animal::class.java, object : ParsedRequestListener<List<Animal>> {
            override fun onResponse(response: List<Animal>?) {
                Log.d("TAG-animals", "onResponse: ${Gson().toJson(response)}")
                findViewById<ProgressBar>(R.id.animal_list_pb).visibility = View.GONE
                // A null reply leaves animalList, the adapter and the empty message as they were.
                if (response != null) {
                    animalList = response
                    // The adapter gets a mutable copy, so animalList itself keeps the full server
                    // list for the search box.
                    findViewById<RecyclerView>(R.id.rv_farm_animal).adapter =
                        AnimalAdapter(this@FarmAnimalListActivity, response.toMutableList())
                    if (animalList.isEmpty()) {
                        findViewById<LinearLayout>(R.id.empty_message_layout).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.empty_message_layout).visibility =
                            View.GONE
                        // The chart is only requested when there are animals to count.
                        fetchAnimalsLineGraphData()
                    }
                }
            }

            override fun onError(anError: ANError?) {
                // The !! means onError expects a non-null error from the library.
                Log.d("TAG-animal_error", "onError: ${anError!!.message}")
                findViewById<ProgressBar>(R.id.animal_list_pb).visibility = View.GONE
                val dialog = AlertDialog.Builder(this@FarmAnimalListActivity)
                dialog.setMessage("Connection Failed! Please check your Internet connection and Try Again")
                    .setPositiveButton("Try Again") { dialogInterface, _ ->
                        fetchFarmAnimals()
                        dialogInterface.dismiss()
                    }
                    .create().show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is the request code used when the add button starts AddFarmAnimalActivity.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            fetchFarmAnimals()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_animal_list)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.animals_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Farm ${UserPreferences(this).farmAnimalActiveCategory!!.name}")
        // The progress bar and empty message stay hidden until fetchFarmAnimals shows them.
        findViewById<ProgressBar>(R.id.animal_list_pb).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty_message_layout).visibility =
            View.GONE
        // The empty message is filled in now so it is ready when a reply makes its layout visible.
        initiateEmptyListMessage()
        volumeReportChart = findViewById(R.id.reportingChart)
        // Must come before fetchFarmAnimals below, which unwraps farm with !!.
        farm = UserPreferences(this).farmDetails
        //Button Add
        findViewById<ExtendedFloatingActionButton>(R.id._btn_add_farm_animal)
            .setText("Add ${UserPreferences(this).farmAnimalActiveCategory!!.name}")
        findViewById<ExtendedFloatingActionButton>(R.id._btn_add_farm_animal)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val activity = Intent(this@FarmAnimalListActivity, AddFarmAnimalActivity::class.java)
                    // Starts the add screen with action 1 and request code 200, which
                    // onActivityResult checks.
                    activity.putExtra("action", 1)
                    startActivityForResult(activity, 200)
                }

            })
        fetchFarmAnimals()
        findViewById<EditText>(R.id.animal_search).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing before the first list reply arrives does nothing, as animalList is still
                // unassigned.
                if (!this@FarmAnimalListActivity::animalList.isInitialized) return
                // Filtering starts at two characters; zero or one character restores the full
                // list. For example "ab" keeps an animal whose alias is "Kabo" or whose tag is
                // "AB12", since both sides are lower-cased. alias_name and tag_id must be non-null
                // for every animal.
                if (text!!.length > 1) {
                    findViewById<RecyclerView>(R.id.rv_farm_animal).adapter = AnimalAdapter(this@FarmAnimalListActivity, animalList.filter {
                        it.alias_name!!.toLowerCase(Locale.getDefault()).contains(text.toString().toLowerCase(Locale.getDefault())) || it.tag_id!!.toLowerCase(Locale.getDefault()).contains(text.toString().toLowerCase(Locale.getDefault()))
                    }.toMutableList())
                } else {
                    findViewById<RecyclerView>(R.id.rv_farm_animal).adapter = AnimalAdapter(this@FarmAnimalListActivity, animalList.toMutableList())
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button; the item is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Sets up the x axis with the dates and the left y axis from the counts, then fills the chart
     * through setDataForWeeksWise. dates and allAmounts are index-aligned, one pair per reply
     * item.
     */
    fun renderData(dates: List<String>, allAmounts: List<Double>) {
        val xAxis: XAxis = volumeReportChart.xAxis
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            enableGridDashedLine(2f, 7f, 0f)
            setAxisMinimum(0f)
            // Forcing dates.size + 1 labels gives, for 4 dates, 5 evenly spaced labels starting at
            // 0.
            setLabelCount(dates.size + 1, true)
            setGranularityEnabled(true)
            setGranularity(7f)
            setLabelRotationAngle(315f)
            // The formatter gets the dates list, so the x axis labels come from the reply's date
            // strings rather than raw numbers.
            this.valueFormatter = ClaimsXAxisValueFormatter(dates)
            setCenterAxisLabels(true)
            setDrawLimitLinesBehindData(true)
        }

        val yLAxis = volumeReportChart.axisLeft
        yLAxis.apply {
            removeAllLimitLines()

            // The top of the y axis is the largest count plus 10, e.g. counts [3, 12, 7] give a
            // maximum of 22.
            setAxisMaximum(allAmounts.max()!!.toFloat() + 10f)
            setAxisMinimum(0f)

            enableGridDashedLine(10f, 10f, 0f)
            setDrawZeroLine(false)
            setDrawLimitLinesBehindData(false)
            valueFormatter = ClaimsYAxisValueFormatter()
        }

        volumeReportChart.description.isEnabled = true
        // This later assignment decides, so the description is hidden.
        volumeReportChart.description.isEnabled = false
        volumeReportChart.legend.isEnabled = false
        volumeReportChart.axisRight.isEnabled = false

        // Runs after the axes are set, so the data is drawn against this range and formatting.
        setDataForWeeksWise(allAmounts)
    }

}
