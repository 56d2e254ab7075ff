package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.DialogInterface;

/**
 * "Try Again" button. It starts a new fetch, then closes the dialog.
 */
final class FarmHealthEventsActivity$fetchHealth$1$onError$1 implements DialogInterface.OnClickListener {
    final FarmHealthEventsActivity$fetchHealth$1 listener;

    FarmHealthEventsActivity$fetchHealth$1$onError$1(FarmHealthEventsActivity$fetchHealth$1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listener.activity.fetchHealth();
        dialog.dismiss();
    }
}
