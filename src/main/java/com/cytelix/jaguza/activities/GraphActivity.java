/*
 * Downloads product price data and draws it as a grouped bar chart with two series per product.
 * After applying the stored language, onCreate sets up the toolbar and chart and starts a
 * LoadAllProductsGraph task. The task's result string reaches onPostExecute. There, the literal
 * "error" opens a retry dialog, and any other text is parsed as a JSON array of products. The
 * parsed products go into arrayList, which getDataSet turns into the chart's bar data. The task is
 * held in mLoadAllProductsGraph so that onDestroy can cancel it.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.LoadAllProductsGraph;
import com.cytelix.jaguza.classes.ProductClass;
import com.cytelix.jaguza.util.Preferences;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphActivity extends AppCompatActivity {

    Toolbar toolbar;
    Context context;
    BarChart chart;
    ProgressDialog loading1;
    ArrayList<ProductClass> arrayList;
    ArrayList<BarDataSet> mDataSet;
    ArrayList<String> XAxisValues;
    Preferences preferences;
    LoadAllProductsGraph mLoadAllProductsGraph;

   
    /**
     * Field initialisation keeps a reference to this activity, and the anonymous task callbacks
     * later use it for the dialog and toasts.
     */
    public GraphActivity() {
        context=GraphActivity.this;
    }
    /**
     * Builds two parallel series that share x positions: product i puts a bar at x = i in both
     * sets. With three products, each set holds entries at x = 0, 1 and 2, drawn in green and
     * blue.
     */
    private ArrayList<BarDataSet> getDataSet(ArrayList<ProductClass> productarraylist) {
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();

        for(int i=0;i<productarraylist.size();i++)
        {
            BarEntry v1e1 = new BarEntry(i, productarraylist.get(i).getItem_price());
            valueSet1.add(v1e1);
            // item_discount is a string parsed here; a value that is not a number throws
            // NumberFormatException, which the JSONException handler in onPostExecute does not
            // catch.
            BarEntry v2e1 = new BarEntry(i, Float.parseFloat(productarraylist.get(i).item_discount));
            valueSet2.add(v2e1);
        }



        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Minimum Price");
        barDataSet1.setColor(Color.rgb(0, 155, 0));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Average price");
        barDataSet2.setColor(Color.rgb(51, 153, 255));


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }


    /**
     * Collects product names in list order, so name i matches the bars placed at x = i by
     * getDataSet.
     */
    private ArrayList<String> getXAxisValues(ArrayList<ProductClass> productarraylist) {
        ArrayList<String> xAxis = new ArrayList<>();
       for(int i=0;i<productarraylist.size();i++)
       {
           xAxis.add(productarraylist.get(i).getItem_name());
       }

        return xAxis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences loader = Preferences.getInstance(this);
        String language = loader.getLanguage();
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_graph);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_USE_LOGO
                        | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        preferences=new Preferences(GraphActivity.this);
        chart = (BarChart) findViewById(R.id.chart);
        // The two literal strings are passed to the task unchanged as its execute arguments.
        performLoadProducts("user_id","page");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }
        // Only Up/Home is handled; every other item returns false.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The field is null until performLoadProducts has run, so the check stops onDestroy from
        // failing if the activity closes first.
        if (mLoadAllProductsGraph != null) {
            mLoadAllProductsGraph.cancel(true);
        }
        super.onDestroy();
    }
    public void performLoadProducts(final String userId,final String page) {
        Log.d("loadingdeals","taskstarted");
        // Each call creates a new task and replaces the field, so a retry leaves onDestroy
        // cancelling the latest task.
        mLoadAllProductsGraph=new LoadAllProductsGraph() {



            @Override
            protected void onPostExecute(String s) {
                // The literal "error" marks a failed download; any other result text is treated as
                // JSON.
                if (s.equalsIgnoreCase("error")) {
                    try {
                        AlertDialog.Builder alertDialogBuilder =
                                new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("Failed!");
                        // set dialog icon
                        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Check internet connection and try again")
                                .setPositiveButton(getResources().getString(R.string.OKAY),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Retrying reuses the same arguments and starts a fresh
                                        // task through the same method.
                                        performLoadProducts(userId,page);

                                    }
                                });

                        // Back and outside taps do not dismiss the dialog; Cancel closes it without a retry.
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.action_cancel), null);
                        alertDialogBuilder.setCancelable(false);
                        // show it
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only logged, so
                        // the failure leaves no message on screen.
                        Log.d("gettingjson", e.toString());

                    }

                } else {
                    try {

                        JSONArray jsonArray = new JSONArray(s);
                        // The list is created once and never cleared, so each successful response
                        // adds its products after those already present.
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            String name = json_data.getString("product");
                            double average_price = json_data.getDouble("average_price");
                            int minimum = json_data.getInt("minimum_price");
                            // The id is one-based text: (i + 1) + "" gives "1" for the first
                            // object. The average is stored as text, so 12.5 becomes "12.5".
                            // getInt truncates a fractional minimum_price, so 7.9 becomes 7.
                            arrayList.add(new ProductClass(i+1 + "", name, average_price + "", "desc", minimum, "image", "quantity", "product_category", "product_description", "product_id"));

                        }


                        if(arrayList!=null && arrayList.size()!=0)
                        {
                            // Both series are wrapped in one BarData, and invalidate forces the
                            // chart to redraw with the new data.
                            chart.setData(new BarData(getDataSet(arrayList).toArray(new IBarDataSet[0])));
                            chart.invalidate();
                        }
                        else
                        {
                            Toast.makeText(context, "Nothing to show!", Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (JSONException e) {
                        // Malformed JSON, or an object missing one of the three keys, shows the
                        // same toast as an empty array.
                        Toast.makeText(context, "Nothing to show!", Toast.LENGTH_SHORT).show();
                    }
                }



            }

            @Override
            protected void onPreExecute() {
            }
        };

        mLoadAllProductsGraph.execute(userId,page);

    }
}
