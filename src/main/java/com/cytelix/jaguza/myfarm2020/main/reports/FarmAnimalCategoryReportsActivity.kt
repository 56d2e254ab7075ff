/*
 * Shows farm statistics for one animal category: a line chart of milking counts over dates, animal
 * totals split by sex, and six breeding-stage counters. It also lets the visible report be saved
 * as a PDF. onCreate decodes the category from the launching intent, binds the chart, wires the
 * navigation and print buttons, then fires three independent POST requests. Each request's
 * callback writes only its own views, so the replies may arrive in any order. The chart path runs
 * fetchAnimalsLineGraphData, which parses the reply and hands dates and counts to renderData,
 * which styles the axes and then calls setDataForWeeksWise to plot the points.
 */
package com.cytelix.jaguza.myfarm2020.main.reports

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.market.ui.livestock.store.BasicBreedingNetworkResponse
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.AnimalsLineGraphData
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.ClaimsXAxisValueFormatter
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.ClaimsYAxisValueFormatter
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records.MilkedAnimalsActivity
import com.cytelix.jaguza.myfarm2020.main.tools.money.FarmMoneyActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.github.mikephil.charting.utils.Utils
import com.gkemon.XMLtoPDF.PdfGenerator
import com.gkemon.XMLtoPDF.PdfGeneratorListener
import com.gkemon.XMLtoPDF.model.FailureResponse
import com.gkemon.XMLtoPDF.model.SuccessResponse
import java.util.Date
import java.util.Locale

/**
 * Launch needs an "animal_category" string extra holding the JSON of an AnimalCategory. The extras
 * are dereferenced with !!, so starting this screen without any extras throws.
 */
class FarmAnimalCategoryReportsActivity : AppCompatActivity() {
    /**
     * Set once in onCreate from the intent. Every request body, the toolbar title and the PDF file
     * name read its name or id.
     */
    lateinit var animalCategory: AnimalCategory
    /**
     * Receives the milking series. It must be bound before any graph reply is rendered into it.
     */
    private lateinit var volumeReportChart: LineChart
    /**
     * Supplies the current farm's details. The PDF naming and the animal request read farmDetails
     * with !!, so those paths need it to be non-null.
     */
    private lateinit var prefs: UserPreferences
    /**
     * Used only by the breeding request's error log.
     */
    private val TAG = "<<<"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_animal_category_reports)
        prefs = UserPreferences(this)
        val gs = Gson()
        // Parsed before any fetch below, because all three requests send animalCategory.id.
        animalCategory =
            gs.fromJson(intent.extras!!.getString("animal_category"), AnimalCategory::class.java)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id._toolbar))
        // Bound ahead of fetchAnimalsLineGraphData so the asynchronous graph reply always finds
        // the chart assigned.
        volumeReportChart = findViewById(R.id.reportingChart_milk)
        fetchAnimalsLineGraphData()
        supportActionBar?.setTitle("${animalCategory.name} Farm Statistics")
        findViewById<TextView>(R.id.view_details_milking).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(
                    Intent(
                        this@FarmAnimalCategoryReportsActivity,
                        MilkedAnimalsActivity::class.java
                    )
                )
            }
        })

        // The expenses link and the income link both open the same FarmMoneyActivity with no
        // extras.
        findViewById<TextView>(R.id.manage_records_expenses).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(
                    Intent(
                        this@FarmAnimalCategoryReportsActivity,
                        FarmMoneyActivity::class.java
                    )
                )
            }
        })
        findViewById<TextView>(R.id.manage_records_income).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(
                    Intent(
                        this@FarmAnimalCategoryReportsActivity,
                        FarmMoneyActivity::class.java
                    )
                )
            }
        })

        // The request is asynchronous, so a PDF printed straight away captures whatever the count
        // views hold at that moment.
        fetchFarmAnimals()
        findViewById<MaterialButton>(R.id.print_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Renders the main_print view into an A4 PDF. The file name joins the category
                // name, the farm name and the current Date's default string, the folder is per
                // farm, and the PDF opens once generated.
                PdfGenerator.getBuilder()
                    .setContext(this@FarmAnimalCategoryReportsActivity)
                    .fromViewIDSource()
                    .fromViewID(this@FarmAnimalCategoryReportsActivity, R.id.main_print)
                    .setDefaultPageSize(PdfGenerator.PageSize.A4)
                    .setFileName("${animalCategory.name}_${prefs.farmDetails!!.name}_report_${Date()}")
                    .setFolderName("JaguzaFarmReports/${prefs.farmDetails!!.name}")
                    .openPDFafterGeneration(true)
                    .build(object : PdfGeneratorListener() {
                        override fun onFailure(failure: FailureResponse?) {
                            super.onFailure(failure)
                            Toast.makeText(
                                this@FarmAnimalCategoryReportsActivity,
                                "Operation Failed!",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        override fun onSuccess(success: SuccessResponse?) {
                            super.onSuccess(success)
                            Toast.makeText(
                                this@FarmAnimalCategoryReportsActivity,
                                "Report saved successfully",
                                Toast.LENGTH_LONG
                            ).show()
                            // A successful save also closes this screen, while a failure leaves it
                            // open and shows only a toast.
                            finish()
                        }

                        // Passes the generator's log text through to the base listener unchanged.
                        override fun showLog(log: String?) {
                            super.showLog(log)
                        }
                    })
            }
        })
        fetch_breeding_animals_records()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (Up) arrow acts as Back. The base class result is returned in every case,
        // including after home is handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Plots the values at x positions 1, 2, 3 and so on, in list order, so the first point sits
     * one unit right of the axis minimum of 0 set in renderData. For [3.0, 5.0] the entries are
     * (1, 3) and (2, 5).
     */
    private fun setDataForWeeksWise(list: List<Double>) {
        val data = ArrayList<Entry>()
        for ((i, result) in list.withIndex()) {
            data.add(Entry(i.toFloat() + 1, result.toFloat()))
        }
        // Update the existing data set in place when the chart already holds one
        if (volumeReportChart.data != null && (volumeReportChart.data as LineData).getDataSetCount() > 0) {
            ((volumeReportChart.data as LineData).getDataSetByIndex(0) as LineDataSet).setValues(data)
            (volumeReportChart.data as LineData).notifyDataChanged()
            // Both the LineData and the chart must be told of the change; otherwise the chart
            // keeps its old computed bounds.
            volumeReportChart.notifyDataSetChanged()
        } else {
            // On the first render this builds a new styled data set labelled "Milking". Later
            // renders take the branch above, which keeps this styling and changes only the values.
            val entriesDS = LineDataSet(data, "Milking")

            entriesDS.setDrawCircles(true)
            // With a space length of 0 the dash pattern has no gaps, so the line draws continuous.
            entriesDS.enableDashedLine(10F, 0F, 0F)
            entriesDS.enableDashedHighlightLine(10F, 0F, 0F)

            entriesDS.setColor(resources.getColor(R.color.colorPrimary))
            entriesDS.setCircleColor(resources.getColor(R.color.colorPrimaryDark))

            entriesDS.setLineWidth(2f)
            entriesDS.setCircleRadius(5F)
            entriesDS.setDrawCircleHole(true)
            entriesDS.setValueTextSize(10F)
            // The area under the line is filled, using the white fill colour set below.
            entriesDS.setDrawFilled(true)

            entriesDS.setFormLineWidth(5F)
            // The legend form is dashed, 10 px on and 5 px off.
            entriesDS.setFormLineDashEffect(DashPathEffect(floatArrayOf(10f, 5f), 0f))
            entriesDS.setFormSize(5F)

            Utils.getSDKInt()
            entriesDS.setFillColor(Color.WHITE)
            entriesDS.setDrawValues(true)
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(entriesDS)
            // The chart holds a single data set, and index 0 is the one the reuse branch above
            // updates.
            val lineData = LineData(dataSets)
            volumeReportChart.data = lineData
            // invalidate makes the chart redraw with the new data.
            volumeReportChart.invalidate()
        }
    }

    /**
     * Requests per-date milking counts for this farm and category and draws them. farm_id is read
     * from a fresh UserPreferences with a safe call, so a missing farm does not throw here.
     */
    private fun fetchAnimalsLineGraphData() {
        val progress_bar_model = findViewById<ProgressBar>(R.id.line_progress_bar_milk)
        // The spinner is shown for the request and hidden in both callbacks.
        progress_bar_model.visibility = View.VISIBLE
        AndroidNetworking.post(BASE_API_DEV + "frm_get_frm_milking_analysis.php")
            .addBodyParameter("farm_id", UserPreferences(this@FarmAnimalCategoryReportsActivity).farmDetails?.farm_id)
            .addBodyParameter("animal_category_id", animalCategory.id)
            .doNotCacheResponse()
            .build()
            .getAsString(object : StringRequestListener {
                // Every network or HTTP failure is reported as no connection, and the chart is
                // left as it was.
                override fun onError(anError: ANError?) {
                    val progress_bar_model =
                        findViewById<ProgressBar>(R.id.line_progress_bar_milk)
                    progress_bar_model.visibility = View.GONE
                    Toast.makeText(
                        this@FarmAnimalCategoryReportsActivity,
                        "No Internet Connection",
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    val progress_bar_model =
                        findViewById<ProgressBar>(R.id.line_progress_bar_milk)
                    // The spinner is hidden before parsing so it goes away even when the body
                    // cannot be parsed.
                    progress_bar_model.visibility = View.GONE
                    // The body must be a JSON array of AnimalsLineGraphData objects; any other
                    // reply leaves the graph empty.
                    val lineGraphData = try {
                        // A null or empty body makes Gson return null, which also returns early
                        // through the elvis below.
                        Gson()
                            .fromJson<List<AnimalsLineGraphData>>(
                                response,
                                object : TypeToken<List<AnimalsLineGraphData>>() {}.type
                            )
                    } catch (e: JsonParseException) {
                        null
                    } ?: return
                    // Each record is split into its date label and its counter as a double. Both
                    // lists keep the same order, so index i of dates labels index i of the
                    // amounts.
                    renderData(
                        lineGraphData.map { it.date },
                        lineGraphData.map { it.counter.toDouble() })
                }

            })
    }

    /**
     * Configures both axes for the given dates and amounts, then plots the amounts. The two lists
     * are expected to have equal length, matched index for index.
     */
    fun renderData(
        dates: List<String>,
        allAmounts: List<Double>
    ) {
        val xAxis: XAxis = volumeReportChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.enableGridDashedLine(2f, 7f, 0.0f)
        xAxis.setAxisMinimum(0f)
        // Forces exactly dates.size + 1 evenly spaced labels starting from the minimum of 0, with
        // one extra label for the origin. Three dates give four labels.
        xAxis.setLabelCount(dates.size + 1, true)
        xAxis.setGranularityEnabled(true)
        xAxis.setGranularity(7f)
        xAxis.setLabelRotationAngle(315f)
        // Turns x positions into the date strings passed in.
        xAxis.setValueFormatter(ClaimsXAxisValueFormatter(dates))
        xAxis.setCenterAxisLabels(true)
        xAxis.setDrawLimitLinesBehindData(true)

        val leftAxis: YAxis = volumeReportChart.axisLeft
        leftAxis.removeAllLimitLines()
        // Leave headroom above the highest value
        leftAxis.setAxisMaximum((allAmounts.maxOrNull() ?: 0.0).toFloat() + 10)
        // With a highest amount of 42.0 the axis runs from 0 to 52, and an empty list gives 0 to
        // 10.
        leftAxis.setAxisMinimum(0f)
        leftAxis.enableGridDashedLine(10f, 10f, 0.0f)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawLimitLinesBehindData(false)
        leftAxis.setValueFormatter(ClaimsYAxisValueFormatter())

        volumeReportChart.description.setEnabled(true)
        volumeReportChart.description.setEnabled(false)
        // The legend and the right axis are hidden, leaving only the left value axis and the
        // bottom date axis.
        volumeReportChart.legend.setEnabled(false)

        volumeReportChart.axisRight.setEnabled(false)
        // Plotting comes last so the data is drawn with the axes already configured.
        setDataForWeeksWise(allAmounts)

    }

    /**
     * Loads the animals of this category and fills the total, female and male counts. Unlike the
     * graph request, it reads prefs.farmDetails with !!, so it throws if no farm is stored.
     */
    fun fetchFarmAnimals() {
        AndroidNetworking.post(BASE_API_DEV + "frm_get_frm_animals.php")
            .addBodyParameter("farm_id", prefs.farmDetails!!.farm_id)
            .addBodyParameter("animal_category_id", animalCategory.id)
            .build().getAsObjectList(Animal::class.java, object : ParsedRequestListener<MutableList<Animal>> {
                override fun onError(anError: ANError?) {
                    Log.d("TAG-animal_error", "onError: " + anError!!.message.toString())
                    // A callback can arrive after the screen has closed. Building a dialog then
                    // would need a live window, so that step is skipped.
                    if (isFinishing || isDestroyed) return
                    val builder =
                        AlertDialog.Builder(this@FarmAnimalCategoryReportsActivity)
                    builder.setMessage("Connection Failed! Please check your Internet connection and Try Again")

                    // Retry sends the same request again, and each further failure opens a new
                    // dialog.
                    builder.setPositiveButton("Try Again", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            fetchFarmAnimals()
                            dialog!!.dismiss()
                        }
                    })
                    builder.create().show()
                }

                // A null response leaves all three counts untouched, and an empty list sets each
                // of them to "0".
                override fun onResponse(response: MutableList<Animal>?) {
                    Log.d("TAG-animals", "onResponse: " + Gson().toJson(response))

                    if (response != null) {
                        if (response.isNotEmpty()) {
                            // For animals with sexes F, m, M and null, the total is 4, female is 1
                            // and male is 2.
                            findViewById<TextView>(R.id.total_animal_count).text =
                                response.size.toString()
                            // Sex is compared ignoring case, against "f" and "m" only. Animals
                            // with any other value count toward the total but toward neither sex,
                            // so female plus male can be less than the total. A null sex is
                            // treated the same way.
                            val female = response.filter {
                                (it.sex as String?)?.toLowerCase(
                                    Locale.getDefault()
                                ) == "f"
                            }
                            findViewById<TextView>(R.id.female_count).text = female.size.toString()

                            val male = response.filter {
                                (it.sex as String?)?.toLowerCase(
                                    Locale.getDefault()
                                ) == "m"
                            }
                            findViewById<TextView>(R.id.male_count).text = male.size.toString()

                        } else {
                            findViewById<TextView>(R.id.total_animal_count).text = "0"
                            findViewById<TextView>(R.id.male_count).text = "0"
                            findViewById<TextView>(R.id.female_count).text = "0"
                        }
                    }

                }

            })
    }

    /**
     * Loads breeding-stage counts for this farm and category and writes them to six counters. The
     * category id is sent as animal_type_id, not as animal_category_id like the other two
     * requests.
     */
    private fun fetch_breeding_animals_records() {

        AndroidNetworking.post(BASE_API_DEV + "frm_get_breeding_analysis.php")
            .addBodyParameter("farm_id", UserPreferences(this@FarmAnimalCategoryReportsActivity).farmDetails?.farm_id)
            .addBodyParameter("animal_type_id", animalCategory.id)
            .build()
            .getAsString(object : StringRequestListener {
                // A failure only logs and shows a toast, so the six counters keep the values from
                // the layout.
                override fun onError(anError: ANError?) {
                    Log.d(
                        TAG,
                        "onError: " + anError?.getErrorBody() + " " + anError?.message
                    )
                    Toast.makeText(
                        this@FarmAnimalCategoryReportsActivity,
                        "No Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()

                }

                override fun onResponse(response: String?) {
                    Log.d(">>>:", "onResponse: $response")

                    // The body is decoded as one BasicBreedingNetworkResponse object. Each of its
                    // six fields is written with toString into the matching counter view.
                    val basicBreedingNetworkResponse = Gson().fromJson(
                        response,
                        BasicBreedingNetworkResponse::class.java
                    )
                    findViewById<TextView>(R.id.lactation_counter).text =
                        basicBreedingNetworkResponse.lactation.toString()
                    findViewById<TextView>(R.id.heat_counter).text =
                        basicBreedingNetworkResponse.heat.toString()
                    findViewById<TextView>(R.id.calving_counter).text =
                        basicBreedingNetworkResponse.calving.toString()
                    findViewById<TextView>(R.id.insemination_counter).text =
                        basicBreedingNetworkResponse.insemination.toString()
                    findViewById<TextView>(R.id.pregnant_counter).text =
                        basicBreedingNetworkResponse.pregnant.toString()
                    findViewById<TextView>(R.id.rest_counter).text =
                        basicBreedingNetworkResponse.rest.toString()
                }
            })
    }
}
