/*
 * Connects a picked-symptom row holder to the views in its row. The constructor looks up the name
 * text view and the close button, keeps the button, and sends its clicks to the holder's btnClose
 * through a debouncing listener. unbind clears the holder's field and the button's listener, and
 * it may run only once.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class SymptomPickedAdapter$SymptomPickedHolder_ViewBinding implements Unbinder {

    private SymptomPickedAdapter.SymptomPickedHolder target;

    private View btnCloseView;

    public SymptomPickedAdapter$SymptomPickedHolder_ViewBinding(final SymptomPickedAdapter.SymptomPickedHolder target, View source) {
        this.target = target;

        target.symptom_name = Utils.findRequiredViewAsType(source, R.id.symptom_name, "field 'symptom_name'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'btnClose'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClose();
            }
        });
    }

    @Override
    public void unbind() {
        SymptomPickedAdapter.SymptomPickedHolder target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.symptom_name = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }

}
