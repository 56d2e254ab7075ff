package com.cytelix.jaguza.jaguzaagents;

import android.view.View;

/**
 * One shared, stateless instance. A click on the document button has no effect.
 */
final class DocumentClickListener implements View.OnClickListener {
    public static final DocumentClickListener INSTANCE = new DocumentClickListener();

    DocumentClickListener() {
    }

    public final void onClick(View view) {
    }
}
