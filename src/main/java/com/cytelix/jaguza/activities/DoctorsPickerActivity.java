/*
 * A one-shot vet chooser. onCreate reads the user id and the current GPS position and starts a
 * LoadAllDoctors task. The task's result JSON fills doctorsList and the SignAdapter, and the text
 * filter is applied to that adapter. A tap or long press hands the row back to the caller and
 * closes the screen. A failed load offers a retry with the same arguments; an empty result closes
 * the picker.
 */
package com.cytelix.jaguza.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.SignAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAllDoctors;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vets near the user (cmd getDoctors, as on the vets tab) with a text filter. A tap
 * returns that vet as a one-item "SelectedContacts" list of CategoryClass (id, name) with
 * RESULT_OK. Callers send type "one".
 */
public class DoctorsPickerActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView doctorsChooser;
    EditText txtFilter;
    ProgressBar mProgress;
    /**
     * Stays null until a load succeeds, which is why the filter and the row taps depend on it.
     */
    SignAdapter doctorsListAdapter;
    ArrayList<CategoryClass> doctorsList;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    LoadAllDoctors mLoadAllDoctors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated after the stored language is
        // applied.
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_doctors_picker);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.veterinary_doctors));

        doctorsChooser = (RecyclerView) findViewById(R.id.lst_contacts_chooser);
        txtFilter = (EditText) findViewById(R.id.txt_filter);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        doctorsChooser.setLayoutManager(new LinearLayoutManager(this));

        txtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the list has loaded is ignored.
                if (doctorsListAdapter != null) {
                    doctorsListAdapter.filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reuses the touch and click types declared in SignsPickerActivity; a long press does the
        // same as a tap.
        doctorsChooser.addOnItemTouchListener(new SignsPickerActivity.RecyclerTouchListener(this, doctorsChooser, new SignsPickerActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                returnDoctor(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                returnDoctor(position);
            }
        }));

        // An empty stored user id is sent as "unknown".
        String userId = Preferences.getInstance(this).getUserId().length() > 0 ? Preferences.getInstance(this).getUserId() : "unknown";
        GPSTracker gps = new GPSTracker(this);
        // The coordinates go to the task as decimal strings.
        loadDoctors(userId, Double.toString(gps.getLatitude()), Double.toString(gps.getLongitude()));
    }

    private void returnDoctor(int position) {
        ArrayList<CategoryClass> selected = new ArrayList<>();
        // The row is read from the adapter, not from doctorsList.
        selected.add(doctorsListAdapter.getItem(position));
        Intent result = new Intent();
        // Always a one-item list under "SelectedContacts", whatever type the caller sent.
        result.putParcelableArrayListExtra("SelectedContacts", selected);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void loadDoctors(final String userId, final String latitude, final String longitude) {
        // A new task is built on each call, retries included, because an AsyncTask can be executed
        // only once.
        mLoadAllDoctors = new LoadAllDoctors() {
            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                mProgress.setVisibility(View.GONE);
                // "error" is the task's failure marker; anything else is treated as JSON.
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        // Rebuilt on each result, so a retry does not append to an earlier list.
                        doctorsList = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        // Any status other than "ok" leaves the list empty and leads to the dialog
                        // below.
                        if (jsonResult.optString("listing_status").equalsIgnoreCase("ok")) {
                            JSONArray jsonArray = jsonResult.getJSONArray("listing");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject doctor = jsonArray.getJSONObject(j);
                                // The description joins address and phone with an HTML line break;
                                // the last argument is 0 for every vet.
                                doctorsList.add(new CategoryClass(doctor.optString("id"), doctor.optString("name"),
                                        doctor.optString("physical_address") + "<br>" + doctor.optString("telephone"), 0));
                            }
                        }
                        // OK closes the picker without calling setResult, so the caller gets
                        // RESULT_CANCELED.
                        if (doctorsList.isEmpty()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DoctorsPickerActivity.this);
                            builder.setMessage(getResources().getString(R.string.No_content_available_for_this_category));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                            return;
                        }
                        doctorsListAdapter = new SignAdapter(DoctorsPickerActivity.this, doctorsList);
                        doctorsChooser.setAdapter(doctorsListAdapter);
                    } catch (JSONException e) {
                        // Logs the parse failure, then re-enters onPostExecute with the failure
                        // marker so the retry dialog appears.
                        Log.d("gettingjson", e.toString());
                        // handled as a failed load
                        onPostExecute("error");
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DoctorsPickerActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries with the same user id and coordinates; the position is not
                            // read again.
                            loadDoctors(userId, latitude, longitude);
                        }
                    });
                    builder.show();
                }
            }
        };
        // Arguments go to the task in the order user id, latitude, longitude.
        mLoadAllDoctors.execute(userId, latitude, longitude);
    }

    @Override
    protected void onDestroy() {
        if (mLoadAllDoctors != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no dialog is
            // built for a destroyed activity.
            mLoadAllDoctors.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the picker without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
