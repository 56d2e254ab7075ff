package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.DialogInterface;

/**
 * "Cancel" button. It only closes the dialog, so the list keeps its previous contents. It holds no
 * state, so one shared instance is reused.
 */
final class FarmHealthEventsActivity$fetchHealth$1$onError$2 implements DialogInterface.OnClickListener {
    public static final FarmHealthEventsActivity$fetchHealth$1$onError$2 INSTANCE = new FarmHealthEventsActivity$fetchHealth$1$onError$2();

    FarmHealthEventsActivity$fetchHealth$1$onError$2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
