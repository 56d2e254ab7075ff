package com.cytelix.jaguza.myfarm.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class FarmPleaseWaitProgressDialog {
    AlertDialog dialog;

    public FarmPleaseWaitProgressDialog(Context context) {
        // Shows at once and cannot be cancelled by the user; the caller dismisses it when its
        // request ends.
        dialog = new ProgressDialog(context);
        ((ProgressDialog) dialog).setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
