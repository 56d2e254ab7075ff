/*
 * Shows a dialog where the user enters an income amount and source, posts them with the saved farm
 * id to the add-income endpoint, and calls the caller's callback once the server answers with
 * status 200. The constructor builds and shows the dialog itself, so creating an instance is all a
 * caller does. The save button drives the flow: it checks both fields and sends the request. It
 * then shows the progress bar and disables itself until a callback either restores the form on
 * failure or dismisses the dialog on success.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.gson.Gson;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AddIncomeDialog {

    private final Context context;

    /**
     * Kept so the success callback can dismiss the dialog. It is assigned after the click listener
     * is set, which works because the button cannot be tapped before the dialog is shown.
     */
    AlertDialog dialog;

    public AddIncomeDialog(final Context context, final Function0<Unit> function) {
        this.context = context;
        final View mUiView = LayoutInflater.from(this.context).inflate(R.layout.add_income_dialog, null);

        ProgressBar pb_add_income = mUiView.findViewById(R.id.pb_add_income);
        // Hidden at start; it is made visible only while a save request is pending.
        pb_add_income.setVisibility(View.GONE);

        mUiView.findViewById(R.id.btn_save_income_dialog)
                .setOnClickListener(v -> {
                    EditText edt_amount = mUiView.findViewById(R.id.edt_amount);
                    String amount = edt_amount.getText().toString();
                    EditText edt_source = mUiView.findViewById(R.id.edt_source);
                    String source = edt_source.getText().toString();

                    // Both fields need at least one character; otherwise only a toast is shown and
                    // nothing is sent.
                    if (amount.length() == 0 || source.length() == 0) {
                        Toast.makeText(getContext(), "Fill in both the amount and the source", Toast.LENGTH_SHORT).show();
                    } else {
                        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_add_income_record.php");
                        anRequest.addBodyParameter("amount", amount);
                        anRequest.addBodyParameter("source", source);
                        Farm farmDetails = new UserPreferences(getContext()).getFarmDetails();
                        // The farm id comes from the stored farm details and is sent as null when
                        // none are saved.
                        anRequest.addBodyParameter("farm_id", farmDetails != null ? farmDetails.getFarm_id() : null);
                        anRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                pb_add_income.setVisibility(View.GONE);
                                // Re-enabling the button lets the user retry after a network
                                // failure.
                                v.setEnabled(true);
                                Toast.makeText(getContext(), "No Internet", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                // The body is parsed into a status code and message. Only code 200
                                // counts as success, and a missing code is treated as failure.
                                NetworkResp mNetResp = new Gson().fromJson(response, NetworkResp.class);
                                Integer statusCode = mNetResp.getStatus_code();
                                if (statusCode != null && statusCode == 200) {
                                    // The callback runs first and then the dialog closes. The
                                    // progress bar is left visible because its view goes away with
                                    // the dialog.
                                    function.invoke();
                                    AlertDialog dialog = AddIncomeDialog.this.dialog;
                                    if (dialog != null) dialog.dismiss();
                                } else {
                                    pb_add_income.setVisibility(View.GONE);
                                    v.setEnabled(true);
                                    // On any status other than 200, the server's own message is
                                    // shown and the form is restored for another try.
                                    Toast.makeText(getContext(), mNetResp.getStatus_message(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The request runs asynchronously, so these lines take effect before
                        // either callback. Disabling the button stops a second tap from posting
                        // the same record twice.
                        ProgressBar pb_add_income1 = mUiView.findViewById(R.id.pb_add_income);
                        pb_add_income1.setVisibility(View.VISIBLE);
                        v.setEnabled(false);
                    }
                });
        dialog = new MaterialAlertDialogBuilder(this.context).setView(mUiView).create();
        if (dialog != null) dialog.show();
    }

    public final Context getContext() {
        return this.context;
    }
}
