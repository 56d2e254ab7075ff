/*
 * Shows the health events recorded for the farm held in UserPreferences and lets the user add
 * more. onCreate sets up the toolbar, an empty adapter and the add button, then calls fetchHealth,
 * which shows the progress bar and POSTs the farm id. FetchHealthListener hides the progress bar.
 * It then either swaps the parsed list into the adapter and toggles the empty placeholder, or, on
 * error, shows a retry dialog. fetchHealth runs again from that dialog's retry button and when the
 * add screen's result callback fires, so the list is reloaded in full each time.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.github.florent37.inlineactivityresult.Result;
import com.github.florent37.inlineactivityresult.kotlin.Kotlin_activity_resultKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class FarmHealthEventsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before fetchHealth is first called, so it is set before any reply
     * arrives.
     */
    FarmHealthEventsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_health_events);

        MaterialToolbar toolbar = findViewById(R.id.health_records_toolbar);
        setSupportActionBar(toolbar);

        LinearLayout emptyPlaceHolder = findViewById(R.id.empty_place_holder);
        // The placeholder starts hidden and is shown only after a successful fetch returns an
        // empty list.
        emptyPlaceHolder.setVisibility(View.GONE);

        // Starts empty; each successful fetch replaces the whole list through changeList.
        adapter = new FarmHealthEventsAdapter(this, new ArrayList<>());
        RecyclerView mRecyclerView = findViewById(R.id.rv_frm_health_events);
        mRecyclerView.setAdapter(adapter);

        ExtendedFloatingActionButton mBtnAdd = findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(new AddButtonListener(this));

        fetchHealth();
    }

    public final void fetchHealth() {
        // Shown on every call; FetchHealthListener hides it again in both onResponse and onError.
        ProgressBar mProgress = findViewById(R.id.pd_frm_health_events);
        mProgress.setVisibility(View.VISIBLE);

        ANRequest.PostRequestBuilder request =
                AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_frm_health_records.php");
        UserPreferences mPrefs = new UserPreferences(this);
        Farm farm = mPrefs.getFarmDetails();
        // With no stored farm details, farm_id is passed as null.
        request.addBodyParameter("farm_id", farm != null ? farm.getFarm_id() : null);

        request.build().getAsString(new FetchHealthListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Add button. It opens AddFarmHealthEventsActivity through startForResult with a callback that
     * fetches the list again.
     */
    static final class AddButtonListener implements View.OnClickListener {
        final FarmHealthEventsActivity activity;

        AddButtonListener(FarmHealthEventsActivity farmHealthEventsActivity) {
            this.activity = farmHealthEventsActivity;
        }

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent(this.activity, AddFarmHealthEventsActivity.class);
            Kotlin_activity_resultKt.startForResult(this.activity, intent, new ReloadOnResult(this));
        }
    }

    /**
     * Callback given to startForResult; the 1 passed to Lambda is its arity, matching the single
     * Result argument.
     */
    static final class ReloadOnResult extends Lambda<Unit> implements Function1<Result, Unit> {
        final AddButtonListener parent;

        ReloadOnResult(AddButtonListener parent) {
            super(1);
            this.parent = parent;
        }

        @Override
        public Unit invoke(@NotNull Result it) {
            this.parent.activity.fetchHealth();
            return Unit.INSTANCE;
        }
    }

    /**
     * Receives the fetch reply; it holds the activity so it can reach the adapter and the views.
     */
    public static final class FetchHealthListener implements StringRequestListener {
        final FarmHealthEventsActivity activity;

        FetchHealthListener(FarmHealthEventsActivity farmHealthEventsActivity) {
            this.activity = farmHealthEventsActivity;
        }

        @Override
        public void onError(@NotNull ANError error) {
            ProgressBar mProgress = this.activity.findViewById(R.id.pd_frm_health_events);
            mProgress.setVisibility(View.GONE);
            // The dialog cannot be cancelled, so the user must pick retry or cancel.
            Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(this.activity).setMessage("No Internet Connection! Please Check your connection and Try Again").setPositiveButton("Try Again", new RetryListener(this)).setNegativeButton("Cancel", CancelListener.INSTANCE).setCancelable(false).create().show();
        }

        @Override
        public void onResponse(@NotNull String response) {
            // Writes the raw body to the error log under the tag >>> on every response.
            Log.e(">>>", "::" + response);
            ProgressBar mProgress = this.activity.findViewById(R.id.pd_frm_health_events);
            mProgress.setVisibility(View.GONE);
            if (response != null) {
                // The body must be a JSON array of event objects. Any other shape only shows a
                // toast.
                List<FarmHealthEvents> list;
                try {
                    // The TypeToken subclass carries the element type so Gson builds
                    // FarmHealthEvents objects; a raw List type would leave each element as a
                    // generic map. A JSON null body also yields null here.
                    list = new Gson().fromJson(response, new HealthEventListType().getType());
                } catch (JsonParseException e) {
                    list = null;
                }
                if (list == null) {
                    Toast.makeText(this.activity, "Could not load health events", Toast.LENGTH_LONG).show();
                    return;
                }
                // changeList makes this list the adapter's own and redraws every row.
                this.activity.adapter.changeList(list);
                if (list.isEmpty()) {
                    LinearLayout empty = this.activity.findViewById(R.id.empty_place_holder);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout empty = this.activity.findViewById(R.id.empty_place_holder);
                    empty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Retry re-runs the whole fetch, which shows the progress bar again, then closes the dialog.
     */
    static final class RetryListener implements DialogInterface.OnClickListener {
        final FetchHealthListener listener;

        RetryListener(FetchHealthListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.listener.activity.fetchHealth();
            dialog.dismiss();
        }
    }

    /**
     * Holds no state, so one shared INSTANCE serves every dialog. Cancelling only closes the
     * dialog, leaving the list as it was with no request pending.
     */
    static final class CancelListener implements DialogInterface.OnClickListener {
        public static final CancelListener INSTANCE = new CancelListener();

        CancelListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Subclassing TypeToken fixes the generic type List<? extends FarmHealthEvents> at compile
     * time, so Gson can read it back through getType.
     */
    public static final class HealthEventListType extends TypeToken<List<? extends FarmHealthEvents>> {
        HealthEventListType() {
        }
    }
}
