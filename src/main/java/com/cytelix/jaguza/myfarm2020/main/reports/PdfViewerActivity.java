/*
 * Shows one saved farm report as a PDF. The file name comes from the file_name extra that
 * ReportDocumentAdapter sets, and it is resolved inside the current farm's report folder. The name
 * is shown in a header, the back button acts as system back, and the PDFView is configured and
 * loaded last.
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public final class PdfViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with file_name set.
        String fileName = extras.getString("file_name");
        File storageDir = Environment.getExternalStorageDirectory();
        String storagePath = storageDir.getPath().toString();
        Farm farmDetails = new UserPreferences(this).getFarmDetails();
        // the report lives in the current farm's report folder
        String reportsPath = storagePath + "/JaguzaFarmReports/" + farmDetails.getName() + "/";
        File reportsDir = new File(reportsPath);
        Log.d("TAG-fd", "onCreate: " + reportsDir);
        Log.d("TAG-fd", "onCreate: " + reportsDir + "/" + fileName);
        File reportFile = new File(reportsDir + "/" + fileName);
        Log.d("TAG-fd", "onCreate: " + reportFile);
        TextView textView = findViewById(R.id.doc_name);
        textView.setText(fileName);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        // Pages swipe horizontally and start at page 0, and double tap zooms. Annotations are not
        // drawn, and no password or scroll handle is used. Nothing renders until load is called.
        PDFView.Configurator configurator = ((PDFView) findViewById(R.id.pdfView)).fromFile(reportFile);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(true);
        configurator.enableDoubletap(true);
        configurator.defaultPage(0);
        configurator.enableAnnotationRendering(false);
        configurator.password( null);
        configurator.scrollHandle( null);
        configurator.enableAntialiasing(true);
        configurator.spacing( 0);
        configurator.load();
    }
}
