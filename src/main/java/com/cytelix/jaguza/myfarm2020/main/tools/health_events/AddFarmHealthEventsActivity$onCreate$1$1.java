package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.main.tools.money.income.NetworkResp;
import com.google.gson.Gson;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for the save request. Both outcomes hide the progress bar first, so it never stays
 * spinning.
 */
public final class AddFarmHealthEventsActivity$onCreate$1$1 implements StringRequestListener {
    final AddFarmHealthEventsActivity$onCreate$1 clickListener;

    AddFarmHealthEventsActivity$onCreate$1$1(AddFarmHealthEventsActivity$onCreate$1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(@NotNull ANError error) {
        ProgressBar mProgress = (ProgressBar) this.clickListener.activity.findViewById(R.id.pb_add_income);
        mProgress.setVisibility(8);
        this.clickListener.activity.findViewById(R.id.btn_save_income_dialog).setEnabled(true);
        // Every request error is reported as a lost connection. The form stays open so the user
        // can press save again.
        Toast.makeText(this.clickListener.activity, "No Internet Connection! Try Again", 0).show();
    }

    @Override
    public void onResponse(@NotNull String response) {
        ProgressBar mProgress = (ProgressBar) this.clickListener.activity.findViewById(R.id.pb_add_income);
        mProgress.setVisibility(8);
        this.clickListener.activity.findViewById(R.id.btn_save_income_dialog).setEnabled(true);
        NetworkResp resp = new Gson().fromJson(response, NetworkResp.class);
        Integer status_code = resp.getStatus_code();
        // Only status_code 200 counts as saved. A missing code or any other value shows the
        // server's status_message and keeps the form open.
        if (status_code == null || status_code.intValue() != 200) {
            Toast.makeText(this.clickListener.activity, resp.getStatus_message(), 0).show();
            return;
        }
        // -1 is Activity.RESULT_OK.
        this.clickListener.activity.setResult(-1, new Intent());
        this.clickListener.activity.finish();
    }
}
