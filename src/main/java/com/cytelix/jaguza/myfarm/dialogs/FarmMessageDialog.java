/*
 * Shows a one-button message popup as soon as it is constructed; the button carries the app's OKAY
 * text and only closes the dialog.
 */
package com.cytelix.jaguza.myfarm.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.cytelix.jaguza.R;

public class FarmMessageDialog {
    AlertDialog dialog;
    public FarmMessageDialog(Context context, String message){
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.OKAY), null)
                .create();
        dialog.show();
    }
}
