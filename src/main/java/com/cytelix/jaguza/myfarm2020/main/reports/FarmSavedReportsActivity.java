/*
 * Lists the saved report files for the current farm and shows them in a RecyclerView, where each
 * row opens the report through ReportDocumentAdapter. onCreate sets the layout and toolbar before
 * calling fetchSavedReports, which needs the layout in place to find the RecyclerView. When the
 * farm's report folder does not exist, a dialog offers either to open FarmReportsActivity or to
 * close this screen.
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FarmSavedReportsActivity extends AppCompatActivity {

    /**
     * Holds the file names collected by fetchSavedReports. The adapter is given this same list
     * instance, and each entry becomes one row.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Reads the folder once per call and appends names to list without clearing it first.
     */
    private final void fetchSavedReports() {
        File storageDir = Environment.getExternalStorageDirectory();
        String storagePath = storageDir.getPath().toString();
        Farm farmDetails = new UserPreferences(this).getFarmDetails();
        // reports are saved per farm under JaguzaFarmReports/<farm name>/
        String reportsPath = storagePath + "/JaguzaFarmReports/" + farmDetails.getName() + "/";
        File reportsDir = new File(reportsPath);
        Log.d("TAG-1", "fetchSavedReports: " + reportsDir.list());
        Log.d("TAG-1", "fetchSavedReports: " + reportsDir.listFiles());
        if (reportsDir.exists()) {
            File[] listFiles = reportsDir.listFiles();
            // listFiles returns null when the path is not a readable directory. With null or zero
            // entries, no adapter is set and no dialog shows, so the screen stays empty.
            if (listFiles != null && listFiles.length != 0) {
                // Keeps only the names, in the order listFiles returns them. PdfViewerActivity
                // rebuilds the full path from the name.
                for (File reportFile : listFiles) {
                    String fileName = reportFile.getName();
                    this.list.add(fileName);
                    Log.d("TAG-rep", "fetchSavedReports: " + fileName);
                }
                RecyclerView recyclerView = findViewById(R.id.saved_reports_rv);
                recyclerView.setAdapter(new ReportDocumentAdapter(this, this.list));
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No don't have any saved files yet! Go to farm reports section to save current farm report statistics");
            builder.setPositiveButton("View Farm Report", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Both buttons finish this activity, so going back from the reports screen
                    // does not return here.
                    startActivity(new Intent(FarmSavedReportsActivity.this, FarmReportsActivity.class));
                    finish();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_saved_reports);
        MaterialToolbar materialToolbar = findViewById(R.id.farm_save_reports_toolbar);
        setSupportActionBar(materialToolbar);
        fetchSavedReports();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The toolbar's up arrow acts as back. Every item returns true, which marks it as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
