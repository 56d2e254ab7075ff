package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import com.github.florent37.inlineactivityresult.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Callback passed along when the add form is launched. Whatever it receives, it reloads the list.
 */
final class FarmHealthEventsActivity$onCreate$1$1 extends Lambda<Unit> implements Function1<Result, Unit> {
    final FarmHealthEventsActivity$onCreate$1 parent;

    FarmHealthEventsActivity$onCreate$1$1(FarmHealthEventsActivity$onCreate$1 parent) {
        super(1);
        this.parent = parent;
    }

    @Override
    public Unit invoke(@NotNull Result it) {
        this.parent.activity.fetchHealth();
        return Unit.INSTANCE;
    }
}
