package com.cytelix.jaguza.myfarm2020.main.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.ClaimsXAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.j_2;
import com.github.mikephil.charting.data.m_2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import d.c.h.n_2;
import d.c.h.p;
import d.g.c.a.c.i_2;
import d.g.c.a.d.e_2;
import d.h.a.a;
import d.h.a.b_2;

import j.n.x;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Shows the animal-category list and pie chart, and the income/expense line chart for the active
 * category. Each is filled from its own network request.
 */
public final class FarmReportsActivity extends AppCompatActivity {

    private ReportAnimalCategoryAdapter adapter;
    private PieChart pieChart;
    private LineChart volumeReportChart;

    /**
     * These "SD " labels (for example, 2.0 gives "SD 2.0") last only until data arrives.
     * setLineChartData then installs ClaimsXAxisValueFormatter on this same chart's x axis.
     */
    private final void configureLineChart() {
        d.g.c.a.c.a xAxis = ((LineChart) findViewById(R.id.reportingChart)).getXAxis();
        xAxis.Q(new e_2() {
            @Override
            public String getFormattedValue(float value) {
                return "SD " + value;
            }
        });
    }

    private final void downloadAnimalCategories() {
        d.c.c.a.l_2 request = d.c.a.c(NetworkKt.getBASE_API_DEV() + "frm_get_frm_animal_categories_number.php");
        UserPreferences userPreferences = new UserPreferences(this);
        Farm farmDetails = userPreferences.getFarmDetails();
        // With no stored farm details, farm_id is sent as null instead of failing here.
        request.s("farm_id", farmDetails == null ? null : farmDetails.getFarm_id());
        request.u();
        request.t().r(AnimalCategory.class, new n_2<List<AnimalCategory>>() {
            @Override
            public void onError(d.c.e.a error) {
            }

            @Override
            public void onResponse(List<AnimalCategory> list) {
                Objects.requireNonNull(list);
                adapter.changeList(list);
                // An empty result still clears the list, but the pie chart keeps whatever it
                // showed before.
                if (!list.isEmpty()) {
                    showPieChart(list);
                }
            }
        });
    }

    /**
     * 0 is View.VISIBLE. Both the error and response paths set it back to 8 (View.GONE), so the
     * bar never stays stuck.
     */
    private final void fetchAnimalsLineGraphData() {
        ((ProgressBar) findViewById(R.id.line_progress_bar)).setVisibility(0);
        d.c.c.a.l_2 request = d.c.a.c(NetworkKt.getBASE_API_DEV() + "frm_get_frm_expenses_income_analysis.php");
        UserPreferences userPreferences = new UserPreferences(this);
        Farm farmDetails = userPreferences.getFarmDetails();
        request.s("farm_id", farmDetails == null ? null : farmDetails.getFarm_id());
        AnimalCategory farmAnimalActiveCategory = new UserPreferences(this).getFarmAnimalActiveCategory();
        // This is null when no active animal category is stored.
        request.s("animal_category_id", farmAnimalActiveCategory == null ? null : farmAnimalActiveCategory.getId());

        request.t().s(new p() {
            @Override
            public void onError(d.c.e.a error) {
                ((ProgressBar) findViewById(R.id.line_progress_bar)).setVisibility(8);
            }

            @Override
            public void onResponse(String response) {
                Log.e(">>>", "::" + response);
                ((ProgressBar) findViewById(R.id.line_progress_bar)).setVisibility(8);
                Object parsed = new Gson().j(response, new com.google.gson.v.a<List<? extends ExpenseIncomeLineGraphData>>() {
                }.getType());
                // This is an unchecked cast of the parsed response to the row list.
                setExpensesAndIncomeData((List<ExpenseIncomeLineGraphData>) parsed);
            }
        });
    }

    private final void initPieChart() {
        PieChart pieChart = this.pieChart;
        pieChart.setUsePercentValues(true);
        PieChart pieChart2 = this.pieChart;
        d.g.c.a.c.b_2 description = pieChart2.getDescription();
        description.g(false);
        PieChart pieChart3 = this.pieChart;
        pieChart3.setDrawEntryLabels(true);
        PieChart pieChart4 = this.pieChart;
        pieChart4.setCenterText("Farm Animal Category %");

        PieChart pieChart5 = this.pieChart;
        d.g.c.a.c.b_2 legend = pieChart5.getLegend();
        legend.g(false);
        PieChart pieChart6 = this.pieChart;
        d.g.c.a.c.e_2 legend2 = pieChart6.getLegend();
        legend2.I(d.g.c.a.c.e_2.e_3.VERTICAL);
        PieChart pieChart7 = this.pieChart;
        d.g.c.a.c.b_2 legend3 = pieChart7.getLegend();
        legend3.i(25.0f);
        PieChart pieChart8 = this.pieChart;
        d.g.c.a.c.b_2 legend4 = pieChart8.getLegend();
        legend4.h(0.0f);
        PieChart pieChart9 = this.pieChart;
        pieChart9.getLegend().G(false);
        PieChart pieChart10 = this.pieChart;
        pieChart10.setRotationEnabled(true);
        PieChart pieChart11 = this.pieChart;
        pieChart11.setDragDecelerationFrictionCoef(0.9f);
        PieChart pieChart12 = this.pieChart;
        pieChart12.setRotationAngle(0.0f);
        PieChart pieChart13 = this.pieChart;
        pieChart13.setHighlightPerTapEnabled(true);
        PieChart pieChart14 = this.pieChart;
        pieChart14.f(1400, d.g.c.a.a.b_2.a);
        PieChart pieChart15 = this.pieChart;
        pieChart15.setHoleColor(Color.parseColor("#ffffff"));
    }

    /**
     * The x value is each row's list position, so three rows give x = 0, 1, 2 on both lines. The
     * dates are collected in the same order, so index i in the entries and in dates refers to the
     * same row.
     */
    private final void setExpensesAndIncomeData(List<ExpenseIncomeLineGraphData> list) {
        int index = 0;
        ArrayList<Entry> expenseEntries = new ArrayList<>();
        ArrayList<Entry> incomeEntries = new ArrayList<>();
        for (Object obj : list) {
            int nextIndex = index + 1;
            ExpenseIncomeLineGraphData expenseIncomeLineGraphData = (ExpenseIncomeLineGraphData) obj;
            expenseEntries.add(new Entry(index, expenseIncomeLineGraphData.getExpenses()));
            incomeEntries.add(new Entry(index, expenseIncomeLineGraphData.getIncomes()));
            index = nextIndex;
        }
        ArrayList<String> dates = new ArrayList<>(list.size());
        Iterator<ExpenseIncomeLineGraphData> it = list.iterator();
        while (it.hasNext()) {
            dates.add(it.next().getDate());
        }
        // Incomes come first in this argument order, matching the setLineChartData signature.
        setLineChartData(incomeEntries, expenseEntries, dates);
    }

    private final void setLineChartData(ArrayList<Entry> incomeEntries, ArrayList<Entry> expenseEntries, List<String> dates) {
        ArrayList dataSets = new ArrayList();
        // This is the same view as R.id.reportingChart, which is used below to set the data.
        com.github.mikephil.charting.charts.a volumeReportChart = this.volumeReportChart;
        i_2 axisLeft = volumeReportChart.getAxisLeft();
        axisLeft.F();
        axisLeft.H(0.0f);
        axisLeft.k(10.0f, 10.0f, 0.0f);
        axisLeft.g0(false);
        axisLeft.J(false);
        axisLeft.Q(new ClaimsYAxisValueFormatter2());

        com.github.mikephil.charting.charts.b_2 volumeReportChart1 = this.volumeReportChart;
        d.g.c.a.c.b_2 description = volumeReportChart1.getDescription();
        description.g(true);
        com.github.mikephil.charting.charts.b_2 volumeReportChart2 = this.volumeReportChart;
        d.g.c.a.c.b_2 description2 = volumeReportChart2.getDescription();
        description2.g(false);
        com.github.mikephil.charting.charts.b_2 volumeReportChart3 = this.volumeReportChart;
        d.g.c.a.c.b_2 legend = volumeReportChart3.getLegend();
        legend.g(true);
        com.github.mikephil.charting.charts.a volumeReportChart4 = this.volumeReportChart;
        d.g.c.a.c.b_2 axisRight = volumeReportChart4.getAxisRight();
        axisRight.g(false);
        com.github.mikephil.charting.charts.b_2 volumeReportChart5 = this.volumeReportChart;
        d.g.c.a.c.h_2 xAxis = volumeReportChart5.getXAxis();
        xAxis.V(d.g.c.a.c.h_2.a.BOTTOM);
        com.github.mikephil.charting.charts.b_2 volumeReportChart6 = this.volumeReportChart;
        d.g.c.a.c.h_2 xAxis2 = volumeReportChart6.getXAxis();
        xAxis2.H(0.0f);
        com.github.mikephil.charting.charts.b_2 volumeReportChart7 = this.volumeReportChart;
        d.g.c.a.c.h_2 xAxis3 = volumeReportChart7.getXAxis();
        xAxis3.Q(new ClaimsXAxisValueFormatter(dates));
        // Incomes are added first, so they are data set 0 and expenses are data set 1.
        j_2 incomeDataSet = new j_2(incomeEntries, "Incomes");
        incomeDataSet.f1(true);
        incomeDataSet.d1(4.0f);
        incomeDataSet.m0(false);
        incomeDataSet.Z0(3.0f);
        // -16711936 equals Color.GREEN, and -65536 below equals Color.RED.
        incomeDataSet.K0(-16711936);
        incomeDataSet.c1(-16711936);
        dataSets.add(incomeDataSet);
        j_2 expenseDataSet = new j_2(expenseEntries, "Expenses");
        expenseDataSet.f1(true);
        expenseDataSet.d1(4.0f);
        expenseDataSet.m0(false);
        expenseDataSet.Z0(3.0f);
        expenseDataSet.K0(-65536);
        expenseDataSet.c1(-65536);
        dataSets.add(expenseDataSet);
        com.github.mikephil.charting.data.i_2 lineData = new com.github.mikephil.charting.data.i_2(dataSets);
        ((LineChart) findViewById(R.id.reportingChart)).setData(lineData);
        ((LineChart) findViewById(R.id.reportingChart)).invalidate();
    }

    /**
     * Slices are keyed by category name. Duplicate names collapse to the last one's need_attention
     * value, and a null name becomes "null".
     */
    private final void showPieChart(List<AnimalCategory> list) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        Map<String, Integer> hashMap = new HashMap<>();
        ArrayList colors = new ArrayList();
        for (AnimalCategory animalCategory : list) {
            hashMap.put(String.valueOf(animalCategory.getName()), animalCategory.getNeed_attention());
        }
        // category names in descending order
        Map sortedDescending = x.e(hashMap, new Comparator<String>() {
            @Override
            public final int compare(String first, String second) {
                return second.compareTo(first);
            }
        });
        Log.d("TAG-pp-key", "showPieChart: " + sortedDescending);
        Log.d("TAG-pp-color", "showPieChart: " + colors);
        colors.add(Integer.valueOf(R.color.colorAccent));
        // Slice order follows this map's key order, while values are read from hashMap. Both hold
        // the same keys, so every lookup finds its value.
        Map sortedMap = x.d(hashMap);
        Iterator it2 = sortedMap.keySet().iterator();
        while (it2.hasNext()) {
            String key = (String) it2.next();
            Integer num = hashMap.get(key);
            pieEntries.add(new PieEntry((float) num.intValue(), key));
        }

        com.github.mikephil.charting.data.n_2 dataSet = new com.github.mikephil.charting.data.n_2(pieEntries, "");
        dataSet.P0(12.0f);
        dataSet.Y0(10.0f);
        dataSet.X0(0.43f);
        dataSet.Z0(0.1f);
        dataSet.L0(colors);
        m_2 pieData = new m_2(dataSet);
        pieData.t(true);
        pieData.u(R.color.colorAccent);
        PieChart pieChart = this.pieChart;
        pieChart.setData(pieData);
        PieChart pieChart2 = this.pieChart;
        pieChart2.invalidate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_farm_reports);
        setSupportActionBar((MaterialToolbar) findViewById(R.id._toolbar));
        PieChart pieChart = (PieChart) findViewById(R.id.farm_animal_category_pie_chart);
        // Must be assigned before initPieChart, which reads this.pieChart.
        this.pieChart = pieChart;
        initPieChart();
        // Created before downloadAnimalCategories, whose response callback calls
        // adapter.changeList.
        this.adapter = new ReportAnimalCategoryAdapter(this, null, 2, null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_report_animal_category);
        ReportAnimalCategoryAdapter adapter = this.adapter;
        recyclerView.setAdapter(adapter);
        downloadAnimalCategories();
        ((MaterialButton) findViewById(R.id.print_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Save the report layout as an A4 document named after the farm
                a.d_2 pageBuilder = a.a().h(FarmReportsActivity.this).f().e(FarmReportsActivity.this, R.id.main_print).g(a.f_2.A4);
                UserPreferences userPreferences = new UserPreferences(FarmReportsActivity.this);
                Farm farmDetails = userPreferences.getFarmDetails();
                String name = farmDetails.getName();
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append("_report_");
                sb.append(new Date());
                // The name is the farm name, then "_report_", then Date.toString(). For a farm
                // named "Hill" that gives "Hill_report_" followed by the current date and time
                // text.
                a.a_2 fileBuilder = pageBuilder.c(sb.toString());
                UserPreferences userPreferences1 = new UserPreferences(FarmReportsActivity.this);
                Farm farmDetails2 = userPreferences1.getFarmDetails();
                // Each farm's reports go into their own subfolder under ExampleFarmReports.
                fileBuilder.a("ExampleFarmReports/" + farmDetails2.getName());
                fileBuilder.b(true);
                fileBuilder.d(new b_2() {
                    @Override
                    public void onFailure(d.h.a.d.a failure) {
                        super.onFailure(failure);
                        Toast.makeText(FarmReportsActivity.this, "Operation Failed!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(d.h.a.d.b_2 success) {
                        super.onSuccess(success);
                        Toast.makeText(FarmReportsActivity.this, "Farm Report saved successfully", Toast.LENGTH_LONG).show();
                        // The screen closes only after a successful save. On failure it stays open
                        // and shows a toast.
                        FarmReportsActivity.this.finish();
                    }

                    @Override
                    public void showLog(String message) {
                        super.showLog(message);
                    }
                });
            }
        });

        LineChart lineChart = (LineChart) findViewById(R.id.reportingChart);
        // Must be set before fetchAnimalsLineGraphData, because its response path reads
        // volumeReportChart.
        this.volumeReportChart = lineChart;
        configureLineChart();
        fetchAnimalsLineGraphData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button behaves like back. The event is still passed on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
