/*
 * Lets the user record that a farm animal needs attention: tapping the animal field opens
 * FarmAnimalSearchActivity and keeps the animal that comes back, and the save button checks the
 * inputs and posts them to the server. The chosen animal is held in a field shared by the pick
 * callback and the save handler, so an animal must be picked before saving. On a 200 status the
 * activity returns RESULT_OK to its caller and closes. Any other outcome keeps the form open and
 * shows a toast.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Animal;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.main.tools.money.income.NetworkResp;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;

import com.github.florent37.inlineactivityresult.kotlin.Kotlin_activity_resultKt;

import kotlin.Unit;

public final class AddNeedAttentionRecordActivity extends AppCompatActivity {

    /**
     * Set only from the search screen's result and null until a pick succeeds; the save handler
     * refuses to post while it is null.
     */
    Animal animal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_need_attention_record);
        MaterialToolbar toolbar = findViewById(R.id.add_need_attention_toolbar);
        setSupportActionBar(toolbar);
        // Hidden until a request is in flight, and shown together with disabling the save button.
        ProgressBar pb_add_attention = findViewById(R.id.pb_add);
        pb_add_attention.setVisibility(View.GONE);
        EditText edt_animal_name = findViewById(R.id.txt_animal);
        edt_animal_name.setOnClickListener(v ->{
            // The search screen is expected to return the picked animal as a JSON string under the
            // extra key "animal".
            Kotlin_activity_resultKt.startForResult(AddNeedAttentionRecordActivity.this,new Intent(AddNeedAttentionRecordActivity.this,FarmAnimalSearchActivity.class),result -> {
                // With no data or extras, null is passed to Gson, which returns null, so an
                // earlier choice is cleared and the field is emptied.
                animal = new Gson().fromJson(((result.getData() != null &&  result.getData().getExtras() != null) ? result.getData().getExtras().getString("animal") : null),Animal.class);
                ((EditText) findViewById(R.id.txt_animal)).setText((animal != null) ? animal.getAlias_name() : null);
                return Unit.INSTANCE;
        });});
        ExtendedFloatingActionButton btn_add_record = findViewById(R.id.save_record_btn);
        btn_add_record.setOnClickListener(v -> {
            EditText edt_reason = findViewById(R.id.txt_reason);
            final String reason = edt_reason.getText().toString();
            EditText edt_description = findViewById(R.id.txt_description);
            final String description = edt_description.getText().toString();
            // All three are required. The text is not trimmed, so a single space counts as filled.
            if(reason.isEmpty() || description.isEmpty() || animal == null){
                Toast.makeText(AddNeedAttentionRecordActivity.this, "Fill in both the Reason and Description and Animal", Toast.LENGTH_SHORT).show();
            }else{
                final String mUrl = NetworkKt.getBASE_API_DEV() +"frm_add_need_attention_manual.php";
                ANRequest.PostRequestBuilder builder = AndroidNetworking.post(mUrl);
                builder.addBodyParameter("reason", reason);
                // animal is known to be non-null here because of the check above.
                builder.addBodyParameter("animal_ref", (animal != null) ? animal.getAnimal_ref() : null);
                builder.addBodyParameter("description", description);
                UserPreferences userPreferences = new UserPreferences(AddNeedAttentionRecordActivity.this);
                // Passes null for farm_id when no farm details are stored in the user preferences.
                builder.addBodyParameter("farm_id", (userPreferences.getFarmDetails() != null ) ? userPreferences.getFarmDetails().getFarm_id() : null);
                ANRequest requestHandler = builder.build();
                // The request runs asynchronously, and both callbacks restore the progress bar and
                // the button so the user can retry.
                requestHandler.getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        pb_add_attention.setVisibility(View.GONE);
                        btn_add_record.setEnabled(true);
                        // Every request failure is reported with this message, not only a lost
                        // connection.
                        Toast.makeText(AddNeedAttentionRecordActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        pb_add_attention.setVisibility(View.GONE);
                        btn_add_record.setEnabled(true);
                        NetworkResp resp = new Gson().fromJson(response, NetworkResp.class);
                        // The null check comes first, so a response without a status code is
                        // treated as a failure and its message is shown.
                        if(resp.getStatus_code() != null && resp.getStatus_code() == 200 ){
                            // The caller learns from RESULT_OK that a record was added; the intent
                            // carries no extras.
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }else{
                            Toast.makeText(AddNeedAttentionRecordActivity.this, resp.getStatus_message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Runs right after the request is queued and before either callback, which blocks
                // a second submit while waiting.
                pb_add_attention.setVisibility(View.VISIBLE);
                btn_add_record.setEnabled(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow acts like the back button, and super is still called afterwards.
        if(item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
