/*
 * Shows a non-cancelable dialog for a context. It is either a "Please Wait..." progress dialog or
 * a "Connection Failed" dialog whose Try Again and Cancel buttons run the caller's listeners. The
 * dialog field keeps only the most recently created one, which is the one cancelDialog closes; it
 * does nothing if none was created.
 */
package com.cytelix.jaguza.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class JaguzaProgressDialog {
    Context context;
    AlertDialog dialog;

    public JaguzaProgressDialog(Context context) {
        this.context = context;
    }

    public void createProgressDialog() {
        dialog = new ProgressDialog(context);
        ((ProgressDialog) dialog).setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
    }


    public void createDialogConnectionFailed(DialogInterface.OnClickListener positive,
                                             DialogInterface.OnClickListener negative){
        dialog = new AlertDialog.Builder(context)
                .setMessage("Connection Failed")
                .setPositiveButton("Try Again", positive)
                .setNegativeButton("Cancel", negative)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
