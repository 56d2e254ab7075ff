/*
 * Shows the signed-in user's farms and lets them create one. onCreate draws the layout under the
 * status bar and hides the progress panel, empty-state text and create button. It then reads the
 * user from UserPreferences, initialises the networking library and calls displayUserFarms.
 * displayUserFarms posts the user id to the farms endpoint. On success it sets a new
 * FarmWelcomeAdapter and shows or hides the empty-state text; on failure it shows a toast and an
 * indefinite Snackbar whose Try Again reruns the load. The create button opens CreateFarmActivity
 * for a result and reloads the farms on RESULT_OK.
 */
package com.cytelix.jaguza.myfarm2020.welcome;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.create_farm.CreateFarmActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.florent37.inlineactivityresult.Result;
import com.github.florent37.inlineactivityresult.kotlin.Kotlin_activity_resultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class WelcomeToFarmActivity extends AppCompatActivity {
    /**
     * Read from UserPreferences in onCreate; displayUserFarms sends its id, so it must be set
     * before the first load.
     */
    private User user;
    private UserPreferences userPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SDK_INT >= LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }

        if (SDK_INT >= LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar while
            // keeping the insets stable.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome_to_farm);

        LinearLayout checking_layout = findViewById(R.id.checking_progress);
        // All three views start hidden; the response callbacks decide which ones to show.
        checking_layout.setVisibility(GONE);

        TextView no_farm = findViewById(R.id.no_farm_found);
        no_farm.setVisibility(GONE);

        ExtendedFloatingActionButton createNew = findViewById(R.id._btn_create_new_farm);
        createNew.setVisibility(GONE);

        userPreferences = new UserPreferences(this);
        user = userPreferences.getUserDetails();
        // Must run before the displayUserFarms call at the end of onCreate builds its first
        // request.
        AndroidNetworking.initialize(this);

        ExtendedFloatingActionButton btn_createNew = findViewById(R.id._btn_create_new_farm);
        btn_createNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Reload the farms once a new farm has been created
                Kotlin_activity_resultKt.startForResult(
                        WelcomeToFarmActivity.this,
                        new Intent(WelcomeToFarmActivity.this, CreateFarmActivity.class),
                        new Function1<Result, Unit>() {
                            @Override
                            public Unit invoke(@NotNull Result it) {
                                if (it.getResultCode() == Activity.RESULT_OK) {
                                    displayUserFarms();
                                }
                                return Unit.INSTANCE;
                            }
                        });
            }
        });


        FloatingActionButton arrow_back = findViewById(R.id.arrow_back_btn);
        arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Routes the on-screen arrow through the same back handling as the system back
                // key.
                onBackPressed();
            }
        });

        displayUserFarms();
    }


    final void displayUserFarms() {
        LinearLayout checking_layout = findViewById(R.id.checking_progress);
        // Shown for every load, including retries and reloads after creating a farm; both
        // callbacks hide it again.
        checking_layout.setVisibility(VISIBLE);

        ANRequest.PostRequestBuilder getRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_farms.php");
        // The numeric id is sent in its string form as a form field of the POST body.
        getRequest.addBodyParameter("user_id", String.valueOf(user.getId()));
        getRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                LinearLayout checking_layout = findViewById(R.id.checking_progress);
                checking_layout.setVisibility(GONE);
                Log.d("TAG-farms", "onResponse: " + response);
                ExtendedFloatingActionButton btn_createNew = findViewById(R.id._btn_create_new_farm);
                // The create button appears only after a response arrives, so a user with no farms
                // can still add one.
                btn_createNew.setVisibility(VISIBLE);

                // The response is parsed as a JSON array of Farm; an unreadable or null answer goes
                // through onError, which offers Try Again. Each load builds a new adapter rather than updating the previous one.
                List<Farm> list;
                try {
                    // The TypeToken gives Gson the element type List<Farm>. Malformed JSON throws
                    // JsonParseException, which is turned into null so it shares the null path
                    // below.
                    list = new Gson().fromJson(response, new TypeToken<List<Farm>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    list = null;
                }
                if (list == null) {
                    // Calls this listener's own onError with an empty ANError, so an unreadable
                    // body produces the same screen state as a network failure.
                    onError(new ANError());
                    return;
                }
                List<Farm>  listFarm = list;
                FarmWelcomeAdapter adapter = new FarmWelcomeAdapter(WelcomeToFarmActivity.this, listFarm);
                RecyclerView rv = findViewById(R.id.rv_farm_welcome);
                rv.setAdapter(adapter);
                // A body of "[]" gives an empty list and shows the no-farm text; a non-empty list
                // hides it, clearing any message left by an earlier empty load.
                if (adapter.getList().isEmpty()) {
                    TextView no_farm = findViewById(R.id.no_farm_found);
                    no_farm.setVisibility(VISIBLE);
                } else {
                    TextView no_farm = findViewById(R.id.no_farm_found);
                    no_farm.setVisibility(GONE);
                }
            }

            @Override
            public void onError(ANError error) {
                ExtendedFloatingActionButton btn_createNew = findViewById(R.id._btn_create_new_farm);
                // Hidden on failure, so creating a farm is reachable only after a successful load.
                btn_createNew.setVisibility(GONE);
                LinearLayout checking_layout = findViewById(R.id.checking_progress);
                checking_layout.setVisibility(GONE);
                Toast.makeText(
                        WelcomeToFarmActivity.this,
                        "Connection Failed",
                        Toast.LENGTH_LONG).show();

                // The view found under check_layout is cast to CoordinatorLayout to anchor the
                // bar. LENGTH_INDEFINITE keeps it showing until its action is used or it is
                // dismissed, and each failure builds a new Snackbar.
                Snackbar sb = Snackbar.make((CoordinatorLayout) findViewById(R.id.check_layout), "Connection Failed!!", Snackbar.LENGTH_INDEFINITE);
                sb.setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Reruns the whole load, which shows the progress panel again.
                        displayUserFarms();
                    }
                });
                sb.show();
            }
        });
    }

    public final User getCurrentUser() {
        return user;
    }

    public final UserPreferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * Replacing the user changes which id the next displayUserFarms call sends.
     */
    public final void setUser(User user) {
        this.user = user;
    }

    public final void setUserPreferences(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }
}
