package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cytelix.jaguza.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for the list request. Both outcomes hide the progress bar first.
 */
public final class FarmHealthEventsActivity$fetchHealth$1 implements StringRequestListener {
    final FarmHealthEventsActivity activity;

    FarmHealthEventsActivity$fetchHealth$1(FarmHealthEventsActivity farmHealthEventsActivity) {
        this.activity = farmHealthEventsActivity;
    }

    @Override
    public void onError(@NotNull ANError error) {
        ProgressBar mProgress = (ProgressBar) this.activity.findViewById(R.id.pd_frm_health_events);
        mProgress.setVisibility(8);
        // 1 is Toast.LENGTH_LONG. The dialog cannot be cancelled, so the user must pick retry or
        // cancel.
        Toast.makeText(this.activity, "No Internet Connection", 1).show();
        new AlertDialog.Builder(this.activity).setMessage("No Internet Connection! Please Check your connection and Try Again").setPositiveButton("Try Again", new FarmHealthEventsActivity$fetchHealth$1$onError$1(this)).setNegativeButton("Cancel", FarmHealthEventsActivity$fetchHealth$1$onError$2.INSTANCE).setCancelable(false).create().show();
    }

    @Override
    public void onResponse(@NotNull String response) {
        // Logs the whole raw response body.
        Log.e(">>>", "::" + response);
        ProgressBar mProgress = (ProgressBar) this.activity.findViewById(R.id.pd_frm_health_events);
        mProgress.setVisibility(8);
        if (response != null) {
            // The body must be a JSON array of event objects. Any other shape only shows a
            // toast.
            List<FarmHealthEvents> list;
            try {
                list = new Gson().fromJson(response, new FarmHealthEventsActivity$fetchHealth$1$onResponse$list$1().getType());
            } catch (JsonParseException e) {
                list = null;
            }
            if (list == null) {
                Toast.makeText(this.activity, "Could not load health events", 1).show();
                return;
            }
            this.activity.adapter.changeList(list);
            // The placeholder is set both ways because this runs again on every retry and refresh.
            if (list.isEmpty()) {
                LinearLayout empty = (LinearLayout) this.activity.findViewById(R.id.empty_place_holder);
                empty.setVisibility(0);
            } else {
                LinearLayout empty = (LinearLayout) this.activity.findViewById(R.id.empty_place_holder);
                empty.setVisibility(8);
            }
        }
    }
}
