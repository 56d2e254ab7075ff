/*
 * Lets the user enter a title and description for a farm health event and POSTs them to the
 * health-event endpoint, along with the stored farm's id. onCreate sets up the toolbar, hides the
 * progress bar and hooks the save button to SaveButtonListener. That listener validates the form,
 * shows progress, disables the button and sends the request. SaveResponseListener then hides the
 * progress bar and re-enables the button. On a status code of 200 it returns RESULT_OK and
 * finishes; otherwise the screen stays open with a toast. Both listeners reach views by id through
 * the activity reference they hold.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.main.tools.money.income.NetworkResp;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public final class AddFarmHealthEventsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_farm_health_events);

        MaterialToolbar toolbar = findViewById(R.id.add_health_records_toolbar);
        // Registering the toolbar as the action bar routes its menu and home clicks to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);


        ProgressBar mProgress = findViewById(R.id.pb_add_income);
        // Hidden until a save is under way; SaveButtonListener shows it.
        mProgress.setVisibility(View.GONE);


        ExtendedFloatingActionButton mBtnSave = findViewById(R.id.btn_save_income_dialog);
        mBtnSave.setOnClickListener(new SaveButtonListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The home (up) button behaves like back, and the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the activity so it can read the form fields at click time rather than when the
     * listener is built.
     */
    static final class SaveButtonListener implements View.OnClickListener {
        final AddFarmHealthEventsActivity activity;

        SaveButtonListener(AddFarmHealthEventsActivity addFarmHealthEventsActivity) {
            this.activity = addFarmHealthEventsActivity;
        }

        @Override
        public final void onClick(View view) {
            EditText titleText = this.activity.findViewById(R.id.edt_title);
            String title = titleText.getText().toString();
            EditText descriptionText = this.activity.findViewById(R.id.edt_description);
            String description = descriptionText.getText().toString();
            // Only an empty title is rejected, before any request is made; an empty description is
            // sent as is, and a title of spaces passes this length check.
            if (title.length() == 0) {
                Toast.makeText(this.activity, "You need a title", Toast.LENGTH_SHORT).show();
                return;
            }
            ProgressBar mProgress = this.activity.findViewById(R.id.pb_add_income);
            // The response callback hides it again on both success and error.
            mProgress.setVisibility(View.VISIBLE);
            // Disabling the clicked button stops a second tap from sending a duplicate request;
            // both response callbacks enable it again.
            view.setEnabled(false);
            ANRequest.PostRequestBuilder mRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_add_frm_health_event_record.php");
            mRequest.addBodyParameter("title", title);
            mRequest.addBodyParameter("description", description);
            UserPreferences mPrefs = new UserPreferences(this.activity);
            Farm farm = mPrefs.getFarmDetails();
            // With no stored farm details, the farm_id parameter is passed as null.
            mRequest.addBodyParameter("farm_id", farm != null ? farm.getFarm_id() : null);
            // The request runs asynchronously; SaveResponseListener gets the reply and is given
            // this listener so it can reach the activity.
            mRequest.build().getAsString(new SaveResponseListener(this));
        }
    }

    /**
     * Handles the save reply, reaching the activity through the button listener it holds.
     */
    public static final class SaveResponseListener implements StringRequestListener {
        final SaveButtonListener clickListener;

        SaveResponseListener(SaveButtonListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onError(@NotNull ANError error) {
            ProgressBar mProgress = this.clickListener.activity.findViewById(R.id.pb_add_income);
            mProgress.setVisibility(View.GONE);
            this.clickListener.activity.findViewById(R.id.btn_save_income_dialog).setEnabled(true);
            Toast.makeText(this.clickListener.activity, "No Internet Connection! Try Again", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(@NotNull String response) {
            ProgressBar mProgress = this.clickListener.activity.findViewById(R.id.pb_add_income);
            mProgress.setVisibility(View.GONE);
            // The button is re-enabled before parsing, so it is usable again even when the server
            // rejects the record.
            this.clickListener.activity.findViewById(R.id.btn_save_income_dialog).setEnabled(true);
            NetworkResp resp = new Gson().fromJson(response, NetworkResp.class);
            Integer status_code = resp.getStatus_code();
            // A missing status code counts as failure just like any non-200 value; the server's
            // message is shown and the screen stays open for another try.
            if (status_code == null || status_code.intValue() != 200) {
                Toast.makeText(this.clickListener.activity, resp.getStatus_message(), Toast.LENGTH_SHORT).show();
                return;
            }
            // RESULT_OK with an empty Intent reports to the caller that a record was added;
            // finishing returns to the screen that started this one.
            this.clickListener.activity.setResult(RESULT_OK, new Intent());
            this.clickListener.activity.finish();
        }
    }
}
