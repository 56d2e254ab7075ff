package com.cytelix.jaguza.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.asynchtasks.AddPostTask;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a sickness report (title, place, description, optional photo) to the feed through
 * AddPostTask (cmd AddSicknessPost). The post is "image" with a photo and "text" without; it is
 * placed at the device position, or at the saved coordinates when there is no fix. Only started
 * for a signed-in user (MainHomeFragment checks).
 */
public class ReportSicknessActivity extends AppCompatActivity {

    private static final int SELECT_IMAGE = 108;

    Toolbar toolbar;
    EditText titleEdt, locationEdt, contentEdt;
    ImageView ivImage;
    Button addPhotoBtn, submitBtn;
    ProgressDialog progressDialog;
    AddPostTask mAddPostTask;
    String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_report_sickness);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.report_sickness));

        titleEdt = (EditText) findViewById(R.id.report_title);
        locationEdt = (EditText) findViewById(R.id.report_location);
        contentEdt = (EditText) findViewById(R.id.report_content);
        ivImage = (ImageView) findViewById(R.id.report_image);
        addPhotoBtn = (Button) findViewById(R.id.add_photo_btn);
        submitBtn = (Button) findViewById(R.id.saveBtn);

        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ReportSicknessActivity.this, CropImageActivity.class), SELECT_IMAGE);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && ServicesListClass.croppedBitmap != null) {
            image = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);
            ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    private void submitReport() {
        String title = titleEdt.getText().toString().trim();
        String location = locationEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();

        if (title.length() < 3) {
            titleEdt.setError(getResources().getString(R.string.Title_is_too_short));
            return;
        }
        if (location.length() < 3) {
            locationEdt.setError(getResources().getString(R.string.Location_or_address_is_too_short));
            return;
        }
        if (content.length() < 5) {
            contentEdt.setError(getResources().getString(R.string.Description_is_too_short));
            return;
        }

        User user = new UserPreferences(this).getUserDetails();
        String userId = String.valueOf(user.getId());
        String telephone = user.getTelephone() != null ? user.getTelephone() : "";

        String latitude, longitude;
        GPSTracker gps = new GPSTracker(this);
        if (gps.getLatitude() != 0 && gps.getLongitude() != 0) {
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
        } else {
            HashMap<String, String> coords = Preferences.getInstance(this).getCordinates();
            latitude = coords.get("lat");
            longitude = coords.get("lng");
        }

        String postType = image.length() > 0 ? "image" : "text";
        performAddPost(userId, title, location, content, latitude, longitude, postType, telephone, image);
    }

    public void performAddPost(final String userId, final String title, final String location, final String content,
                               final String latitude, final String longitude, final String postType,
                               final String telephone, final String image) {
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_please_wait), true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (mAddPostTask != null) {
                            mAddPostTask.cancel(true);
                        }
                    }
                });

        mAddPostTask = new AddPostTask() {
            @Override
            protected void onPostExecute(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!response.equalsIgnoreCase("error")) {
                    try {
                        String status = new JSONObject(response).optString("status");
                        if (status.equalsIgnoreCase("ok") || status.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReportSicknessActivity.this);
                            builder.setTitle(getResources().getString(R.string.Success));
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(getResources().getString(R.string.report_sent));
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            Toast.makeText(ReportSicknessActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(ReportSicknessActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportSicknessActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            performAddPost(userId, title, location, content, latitude, longitude, postType, telephone, image);
                        }
                    });
                    builder.show();
                }
            }
        };
        mAddPostTask.execute(userId, title, location, content, latitude, longitude, postType, telephone, image);
    }

    @Override
    protected void onDestroy() {
        if (mAddPostTask != null) {
            mAddPostTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
