/*
 * Shows a farm report screen with two charts and a category list. On start it posts the saved farm
 * id to one endpoint, then fills the list and a pie chart of need-attention counts per animal
 * category from the reply. It posts the farm id and active animal category to a second endpoint
 * and turns the JSON reply into income and expense lines plotted against a date axis. The three
 * fields are shared between setup in onCreate and the network callbacks, so each is assigned
 * before the request that uses it starts. A print button renders the report layout to an A4 PDF
 * and closes the screen once it is saved.
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.ClaimsXAxisValueFormatter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.utils.ColorTemplate;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FarmReportsActivity extends AppCompatActivity {

    /**
     * Created with an empty list in onCreate and refilled by downloadAnimalCategories; it must
     * exist before that request replies, because onResponse calls changeList on it.
     */
    private ReportAnimalCategoryAdapter adapter;
    private PieChart pieChart;
    /**
     * Refers to the same view that configureLineChart and setLineChartData also look up by id. It
     * is assigned in onCreate before the graph request starts, so setLineChartData never reads it
     * as null.
     */
    private LineChart volumeReportChart;

    /**
     * Sets a first X-axis formatter that prefixes each value with "SD ", so 2.0 shows as "SD 2.0".
     * Once data arrives, setLineChartData replaces it with a date-based formatter on the same
     * axis.
     */
    private final void configureLineChart() {
        AxisBase xAxis = ((LineChart) findViewById(R.id.reportingChart)).getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "SD " + value;
            }
        });
    }

    /**
     * Hands the parsed category list to the adapter and draws the pie chart only when the list has
     * entries, so an empty reply leaves the chart without data. Errors are ignored, which leaves
     * the adapter on whatever list it already held.
     */
    private final void downloadAnimalCategories() {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_frm_animal_categories_number.php");
        UserPreferences userPreferences = new UserPreferences(this);
        Farm farmDetails = userPreferences.getFarmDetails();
        request.addBodyParameter("farm_id", farmDetails == null ? null : farmDetails.getFarm_id());
        // Asks for a fresh response every time the screen opens instead of a cached one, so the
        // counts reflect the server's current state.
        request.doNotCacheResponse();
        request.build().getAsObjectList(AnimalCategory.class, new ParsedRequestListener<List<AnimalCategory>>() {
            @Override
            public void onError(ANError error) {
            }

            @Override
            public void onResponse(List<AnimalCategory> list) {
                // Throws NullPointerException on a null list, so null never reaches the adapter.
                Objects.requireNonNull(list);
                adapter.changeList(list);
                if (!list.isEmpty()) {
                    showPieChart(list);
                }
            }
        });
    }

    /**
     * Both the error and response paths set the bar back to GONE, so it never stays stuck.
     */
    private final void fetchAnimalsLineGraphData() {
        findViewById(R.id.line_progress_bar).setVisibility(View.VISIBLE);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_frm_expenses_income_analysis.php");
        UserPreferences userPreferences = new UserPreferences(this);
        Farm farmDetails = userPreferences.getFarmDetails();
        request.addBodyParameter("farm_id", farmDetails == null ? null : farmDetails.getFarm_id());
        AnimalCategory farmAnimalActiveCategory = new UserPreferences(this).getFarmAnimalActiveCategory();
        // The series is scoped by both the farm and the active animal category; if either is
        // missing, its parameter is passed as null.
        request.addBodyParameter("animal_category_id", farmAnimalActiveCategory == null ? null : farmAnimalActiveCategory.getId());

        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                findViewById(R.id.line_progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.e(">>>", "::" + response);
                findViewById(R.id.line_progress_bar).setVisibility(View.GONE);
                Object parsed;
                try {
                    // The reply is fetched as a raw string and parsed here, so malformed JSON is
                    // caught and dropped and the chart keeps its previous state.
                    parsed = new Gson().fromJson(response, new TypeToken<List<? extends ExpenseIncomeLineGraphData>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Gson returns null for an empty body; this guard leaves the chart unchanged in
                // that case.
                if (parsed == null) {
                    return;
                }
                // The element type matches the TypeToken above, so the unchecked cast holds for
                // any reply that parsed.
                setExpensesAndIncomeData((List<ExpenseIncomeLineGraphData>) parsed);
            }
        });
    }

    /**
     * Sets display options only, and showPieChart attaches the data later. With percent values on,
     * slices show their share of the total: counts of 3 and 1 display as 75% and 25%.
     */
    private final void initPieChart() {
        this.pieChart.setUsePercentValues(true);
        ComponentBase description = this.pieChart.getDescription();
        description.setEnabled(false);
        this.pieChart.setDrawEntryLabels(true);
        this.pieChart.setCenterText("Farm Animal Category %");

        Legend legend = this.pieChart.getLegend();
        legend.setEnabled(false);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setYOffset(25.0f);
        legend.setXOffset(0.0f);
        legend.setDrawInside(false);
        this.pieChart.setRotationEnabled(true);
        this.pieChart.setDragDecelerationFrictionCoef(0.9f);
        this.pieChart.setRotationAngle(0.0f);
        this.pieChart.setHighlightPerTapEnabled(true);
        this.pieChart.animateY(1400, Easing.EaseInOutQuad);
        this.pieChart.setHoleColor(Color.parseColor("#ffffff"));
    }

    /**
     * Keys entries by list position. With three records, expenses and incomes each get x values 0,
     * 1 and 2, and dates holds the three date strings in the same order, so index i lines up with
     * dates.get(i). An empty list gives empty datasets and an empty date list.
     */
    private final void setExpensesAndIncomeData(List<ExpenseIncomeLineGraphData> list) {
        int index = 0;
        ArrayList<Entry> expenseEntries = new ArrayList<>();
        ArrayList<Entry> incomeEntries = new ArrayList<>();
        for (ExpenseIncomeLineGraphData expenseIncomeLineGraphData : list) {
            expenseEntries.add(new Entry(index, expenseIncomeLineGraphData.getExpenses()));
            incomeEntries.add(new Entry(index, expenseIncomeLineGraphData.getIncomes()));
            index++;
        }
        ArrayList<String> dates = new ArrayList<>(list.size());
        Iterator<ExpenseIncomeLineGraphData> it = list.iterator();
        while (it.hasNext()) {
            dates.add(it.next().getDate());
        }
        setLineChartData(incomeEntries, expenseEntries, dates);
    }

    /**
     * Restyles the axes on every call and replaces the chart's data. Incomes are added first and
     * expenses second, so they become datasets 0 and 1.
     */
    private final void setLineChartData(ArrayList<Entry> incomeEntries, ArrayList<Entry> expenseEntries, List<String> dates) {
        ArrayList dataSets = new ArrayList();
        YAxis axisLeft = this.volumeReportChart.getAxisLeft();
        // Clears limit lines left by any earlier call before the axis is restyled.
        axisLeft.removeAllLimitLines();
        // The Y axis always starts at zero, whatever the data, so negative totals would fall below
        // the drawn range.
        axisLeft.setAxisMinimum(0.0f);
        axisLeft.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawLimitLinesBehindData(false);
        axisLeft.setValueFormatter(new ClaimsYAxisValueFormatter2());

        ComponentBase description = this.volumeReportChart.getDescription();
        description.setEnabled(true);
        // Only the last call counts, so the description ends up disabled.
        description.setEnabled(false);
        ComponentBase legend = this.volumeReportChart.getLegend();
        legend.setEnabled(true);
        ComponentBase axisRight = this.volumeReportChart.getAxisRight();
        axisRight.setEnabled(false);
        XAxis xAxis = this.volumeReportChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Matches the first entry's x index of 0, so the first point sits on the left edge.
        xAxis.setAxisMinimum(0.0f);
        // Replaces the "SD " formatter from configureLineChart; the dates list is in the same
        // order as the entries' x indices.
        xAxis.setValueFormatter(new ClaimsXAxisValueFormatter(dates));
        LineDataSet incomeDataSet = new LineDataSet(incomeEntries, "Incomes");
        incomeDataSet.setDrawCircles(true);
        incomeDataSet.setCircleRadius(4.0f);
        incomeDataSet.setDrawValues(false);
        incomeDataSet.setLineWidth(3.0f);
        incomeDataSet.setColor(Color.GREEN);
        incomeDataSet.setCircleColor(Color.GREEN);
        dataSets.add(incomeDataSet);
        LineDataSet expenseDataSet = new LineDataSet(expenseEntries, "Expenses");
        expenseDataSet.setDrawCircles(true);
        expenseDataSet.setCircleRadius(4.0f);
        expenseDataSet.setDrawValues(false);
        expenseDataSet.setLineWidth(3.0f);
        expenseDataSet.setColor(Color.RED);
        expenseDataSet.setCircleColor(Color.RED);
        dataSets.add(expenseDataSet);
        // The chart is looked up again by id, but it is the same view as volumeReportChart;
        // invalidate makes it redraw with the new series.
        LineData lineData = new LineData(dataSets);
        ((LineChart) findViewById(R.id.reportingChart)).setData(lineData);
        ((LineChart) findViewById(R.id.reportingChart)).invalidate();
    }

    /**
     * Builds one slice per distinct category name, with its need-attention count as the value.
     * Because names pass through a map, two categories with the same name keep only the later
     * count, and a null name becomes the key "null".
     */
    private final void showPieChart(List<AnimalCategory> list) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        Map<String, Integer> hashMap = new HashMap<>();
        ArrayList colors = new ArrayList();
        for (AnimalCategory animalCategory : list) {
            hashMap.put(String.valueOf(animalCategory.getName()), animalCategory.getNeed_attention());
        }
        // category names in descending order
        Map sortedDescending = MapsKt.toSortedMap(hashMap, new Comparator<String>() {
            @Override
            public final int compare(String first, String second) {
                return second.compareTo(first);
            }
        });
        // The descending map is only logged; the slices are built from the ascending map below.
        Log.d("TAG-pp-key", "showPieChart: " + sortedDescending);
        Log.d("TAG-pp-color", "showPieChart: " + colors);
        // The accent color comes first, then the library's material palette. The dataset cycles
        // through this list when there are more slices than colors.
        colors.add(Integer.valueOf(getResources().getColor(R.color.colorAccent)));
        for (int c : ColorTemplate.MATERIAL_COLORS) {
            colors.add(Integer.valueOf(c));
        }
        // Slices follow ascending natural name order, so "Cattle" comes before "Goats" and color
        // assignment stays the same for a given set of names.
        Map<String, Integer> sortedMap = MapsKt.toSortedMap(hashMap);
        Iterator<String> it = sortedMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // The lookup goes to the unsorted map, which holds the same keys and values as the
            // sorted copy.
            Integer num = hashMap.get(key);
            pieEntries.add(new PieEntry(num.intValue(), key));
        }

        // The label is empty because the legend that would show it is disabled in initPieChart.
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setValueTextSize(12.0f);
        dataSet.setSliceSpace(10.0f);
        dataSet.setSelectionShift(0.43f);
        dataSet.setValueLinePart1Length(0.1f);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(true);
        pieData.setValueTextColor(Color.WHITE);
        this.pieChart.setData(pieData);
        this.pieChart.invalidate();
    }

    /**
     * Order matters here: pieChart must be set before initPieChart, and the adapter before
     * downloadAnimalCategories, whose reply writes to it. volumeReportChart is set just before the
     * graph request for the same reason.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_farm_reports);
        setSupportActionBar((MaterialToolbar) findViewById(R.id._toolbar));
        this.pieChart = findViewById(R.id.farm_animal_category_pie_chart);
        initPieChart();
        this.adapter = new ReportAnimalCategoryAdapter(this, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.rv_report_animal_category);
        recyclerView.setAdapter(this.adapter);
        downloadAnimalCategories();
        findViewById(R.id.print_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Save the report layout as an A4 document named after the farm
                PdfGenerator.FileNameStep pageBuilder = PdfGenerator.getBuilder().setContext(FarmReportsActivity.this).fromViewIDSource().fromViewID(FarmReportsActivity.this, R.id.main_print).setDefaultPageSize(PdfGenerator.PageSize.A4);
                // Farm details are read when the button is clicked; without them no PDF is built
                // and a failure toast is shown.
                UserPreferences userPreferences = new UserPreferences(FarmReportsActivity.this);
                Farm farmDetails = userPreferences.getFarmDetails();
                if (farmDetails == null) {
                    Toast.makeText(FarmReportsActivity.this, "Operation Failed!", Toast.LENGTH_LONG).show();
                    return;
                }
                // The file name is the farm name, then "_report_", then Date's default toString,
                // which contains spaces and colons.
                String name = farmDetails.getName();
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append("_report_");
                sb.append(new Date());
                PdfGenerator.Build fileBuilder = pageBuilder.setFileName(sb.toString());
                // Each farm's reports go into their own subfolder under JaguzaFarmReports.
                fileBuilder.setFolderName("JaguzaFarmReports/" + name);
                // The generated PDF opens right away, and on success the activity also closes.
                fileBuilder.openPDFafterGeneration(true);
                fileBuilder.build(new PdfGeneratorListener() {
                    @Override
                    public void onFailure(FailureResponse failure) {
                        super.onFailure(failure);
                        Toast.makeText(FarmReportsActivity.this, "Operation Failed!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(SuccessResponse success) {
                        super.onSuccess(success);
                        Toast.makeText(FarmReportsActivity.this, "Farm Report saved successfully", Toast.LENGTH_LONG).show();
                        FarmReportsActivity.this.finish();
                    }

                    @Override
                    public void showLog(String message) {
                        // Only defers to the default handling; no extra logging is added.
                        super.showLog(message);
                    }
                });
            }
        });

        this.volumeReportChart = findViewById(R.id.reportingChart);
        configureLineChart();
        fetchAnimalsLineGraphData();
    }

    /**
     * The toolbar's Up button acts as Back, but the event still passes to super, and super's
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
