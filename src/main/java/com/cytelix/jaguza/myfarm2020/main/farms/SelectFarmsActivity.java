/*
 * Shows the logged-in user's farms, fetched by posting the user id to the server, and lets the
 * user create a new farm. onCreate loads the user from UserPreferences before the first
 * fetchAllUserFarms call, because that call reads user.getId(). The same fetch runs on
 * pull-to-refresh, from the Snackbar's Try Again, and when the create-farm screen returns
 * RESULT_OK for request code 110. A reply that parses as a farm list replaces the adapter, while a
 * parse failure or network error shows a failure message instead.
 */
package com.cytelix.jaguza.myfarm2020.main.farms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.create_farm.CreateFarmActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

public final class SelectFarmsActivity extends AppCompatActivity {

    /**
     * Created in onCreate; also reachable through getPrefs and setPrefs.
     */
    public UserPreferences prefs;
    /**
     * Read once in onCreate and needed non-null by every fetch.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_farms);

        // get user details
        prefs = new UserPreferences(this);
        user = prefs.getUserDetails();

        ((SwipeRefreshLayout) findViewById(R.id.farms_swipe)).setOnRefreshListener(
                this::fetchAllUserFarms
        );

        fetchAllUserFarms();

        findViewById(R.id._btn_create_farm).setOnClickListener((View v) -> {
            Intent intent = new Intent(SelectFarmsActivity.this, CreateFarmActivity.class);
            // Request code 110 is matched in onActivityResult to reload the list after a farm is
            // created.
            startActivityForResult(intent, 110);
        });

        findViewById(R.id.back_btn).setOnClickListener((View view) -> onBackPressed());
    }

    void fetchAllUserFarms() {
        ((SwipeRefreshLayout) findViewById(R.id.farms_swipe)).setRefreshing(true);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_farms.php");
        // The numeric id is sent as its decimal string form.
        request.addBodyParameter("user_id", String.valueOf(user.getId()));
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.farms_swipe)).setRefreshing(false);

                Log.d("TAG-farms", "onResponse: " + response);

                List<Farm> farms;
                try {
                    // Gson yields null for an empty body, so that case joins the parse-failure
                    // path below.
                    farms = new Gson().<List<Farm>>fromJson(response,
                            new TypeToken<List<Farm>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    farms = null;
                }
                if (farms == null) {
                    Toast.makeText(SelectFarmsActivity.this, "Connection Failed", Toast.LENGTH_LONG).show();
                    return;
                }

                SelectFarmsAdapter adapter = new SelectFarmsAdapter(SelectFarmsActivity.this, farms);

                ((RecyclerView) findViewById(R.id._rv_select_farm)).setAdapter(adapter);
            }

            @Override
            public void onError(ANError anError) {
                ((SwipeRefreshLayout) findViewById(R.id.farms_swipe)).setRefreshing(false);

                Toast.makeText(SelectFarmsActivity.this, "Connection Failed", Toast.LENGTH_LONG).show();

                // Stays up until acted on; Try Again reruns the fetch, which restarts the spinner.
                Snackbar.make((SwipeRefreshLayout) findViewById(R.id.farms_swipe), "Connection Failed!!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Try Again", view -> fetchAllUserFarms())
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation, or any other request code, leaves the current list untouched.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            fetchAllUserFarms();
        }
    }

    public UserPreferences getPrefs() {
        return prefs;
    }

    public void setPrefs(final UserPreferences prefs) {
        this.prefs = prefs;
    }
}
