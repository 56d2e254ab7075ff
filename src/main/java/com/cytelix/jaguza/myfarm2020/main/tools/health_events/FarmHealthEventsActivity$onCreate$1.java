package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.Intent;
import android.view.View;

import com.github.florent37.inlineactivityresult.kotlin.Kotlin_activity_resultKt;

/**
 * Add button. It opens AddFarmHealthEventsActivity through startForResult with a callback that
 * fetches the list again.
 */
final class FarmHealthEventsActivity$onCreate$1 implements View.OnClickListener {
    final FarmHealthEventsActivity activity;

    FarmHealthEventsActivity$onCreate$1(FarmHealthEventsActivity farmHealthEventsActivity) {
        this.activity = farmHealthEventsActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AddFarmHealthEventsActivity.class);
        FarmHealthEventsActivity farmHealthEventsActivity = this.activity;
        Kotlin_activity_resultKt.startForResult(farmHealthEventsActivity, intent, new FarmHealthEventsActivity$onCreate$1$1(this));
    }
}
