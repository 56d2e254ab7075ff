/*
 * Lists animal categories fetched from the server and saves the one the user taps to the farm
 * whose id came in the launching intent. onCreate reads farm_id, sets up the networking library
 * and starts fetchAnimalCategories, which pull-to-refresh and the error dialog's Try Again also
 * call. The list adapter gets this activity as its click listener, so a tap reaches
 * onAnimalCategoryClicked and then saveFarmAddedAnimalCategory, which posts farm_id with the
 * category id. Done hands RESULT_OK back to the caller, while Add Category keeps the screen open
 * for another pick.
 */
package com.cytelix.jaguza.myfarm2020.main.animal_categories;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class AnimalCategoryAddActivity extends AppCompatActivity implements OnAnimalCategoryAddClickListener {
    /**
     * Replaced in onCreate by the farm_id extra, or by null when the intent carries no extras; it
     * is sent as the farm_id body parameter of every save.
     */
    private String farmId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_category_add);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        farmId = (bundle != null) ? bundle.getString("farm_id") : null;

        // Runs before the first fetch below, because every request here is built through this
        // library.
        AndroidNetworking.initialize(this);
        ((SwipeRefreshLayout) findViewById(R.id.category_swipe_layout)).setOnRefreshListener(() -> fetchAnimalCategories());

        fetchAnimalCategories();
    }

    void fetchAnimalCategories() {
        ((SwipeRefreshLayout) findViewById(R.id.category_swipe_layout)).setRefreshing(true);

        final ANRequest.GetRequestBuilder request = AndroidNetworking.get(com.cytelix.jaguza.myfarm2020.NetworkKt.getBASE_API_DEV() + "get_animal_categories.php");
        // Keeps each refresh reading the server's current list instead of a cached response.
        request.doNotCacheResponse();
        request.build().getAsObjectList(AnimalCategory.class, new ParsedRequestListener<List<AnimalCategory>>() {
            @Override
            public void onResponse(List<AnimalCategory> result) {
                ((SwipeRefreshLayout) findViewById(R.id.category_swipe_layout)).setRefreshing(false);
                // A null list leaves any adapter already shown in place; a non-null one replaces
                // it with a fresh adapter whose click listener is this activity.
                if (result != null) {
                    ((RecyclerView) findViewById(R.id._rv_animal_category_add)).setAdapter(new AnimalCategoryAddAdapter(AnimalCategoryAddActivity.this, result, AnimalCategoryAddActivity.this));
                }
            }

            @Override
            public void onError(ANError anError) {
                ((SwipeRefreshLayout) findViewById(R.id.category_swipe_layout)).setRefreshing(false);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AnimalCategoryAddActivity.this);
                alertDialogBuilder.setMessage("Connection Failure! Please check your Internet connection and Try Again");
                // Try Again restarts the fetch, which switches the refresh spinner back on itself.
                alertDialogBuilder.setPositiveButton("Try Again", (dialog, which) -> {
                    fetchAnimalCategories();
                    dialog.dismiss();
                });
                alertDialogBuilder.create().show();
            }
        });
    }

    @Override
    public void onAnimalCategoryClicked(final AnimalCategory category) {
        saveFarmAddedAnimalCategory(category);
    }

    private void saveFarmAddedAnimalCategory(final AnimalCategory category) {
        // Shown before the request is sent, so the user sees feedback while the save is in flight.
        Toast.makeText(this, "Adding...Please wait", Toast.LENGTH_LONG).show();

        final ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.cytelix.jaguza.myfarm2020.NetworkKt.getBASE_API_DEV() + "frm_save_frm_animal_categories.php");
        request.addBodyParameter("farm_id", farmId);
        request.addBodyParameter("animal_category_id", category.getId());

        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Only status_code 200 is a save; any other code shows the server's status_message.
                try {
                    JSONObject status = new JSONObject(response);
                    if (status.getInt("status_code") != 200) {
                        Toast.makeText(AnimalCategoryAddActivity.this, status.getString("status_message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object, lacks status_code, or lacks
                    // status_message on a non-200 code; no success dialog is shown.
                    Toast.makeText(AnimalCategoryAddActivity.this, "External Application Error!!", Toast.LENGTH_LONG).show();
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(AnimalCategoryAddActivity.this);
                builder.setMessage(category.getName() + " Category has been added to your farm setup");
                // Only dismisses the dialog, leaving the list on screen so another category can be
                // tapped and saved.
                builder.setPositiveButton("Add Category", (dialog, which) -> {
                    dialog.dismiss();
                });
                // Returns RESULT_OK with an empty intent and closes, so the caller knows at least
                // one category was saved.
                builder.setNegativeButton("Done", (dialog, which) -> {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                });
                // Back and outside taps are ignored, so the user must choose one of the two
                // buttons.
                builder.setCancelable(false);
                builder.create().show();
            }

            @Override
            public void onError(ANError anError) {
                // No retry is offered here; tapping the same category again resends the save.
                Toast.makeText(AnimalCategoryAddActivity.this, "Connection Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }

}
