/*
 * Wires DiagnosisResultActivity to its layout. It looks up the toolbar, the result list and the
 * signs text, stores them in the activity's fields, and clears those fields again on unbind.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DiagnosisResultActivity_ViewBinding implements Unbinder {
    private DiagnosisResultActivity target;

    public DiagnosisResultActivity_ViewBinding(DiagnosisResultActivity target) {
        // Uses the window's decor view as the root, so the views can be found anywhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public DiagnosisResultActivity_ViewBinding(DiagnosisResultActivity target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if the id is missing from the layout or the view
        // has a different class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.diagnosis_tool_bar, "field 'toolbar'", Toolbar.class);
        target.symptomDiseaseRv = Utils.findRequiredViewAsType(source, R.id.symptom_disease_rv, "field 'symptomDiseaseRv'", RecyclerView.class);
        target.signs = Utils.findRequiredViewAsType(source, R.id.signs, "field 'signs'", TextView.class);
    }

    @Override
    public void unbind() {
        DiagnosisResultActivity target = this.target;
        // unbind works once: the first call drops the target, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so they no longer hold the views.
        target.toolbar = null;
        target.symptomDiseaseRv = null;
        target.signs = null;
    }
}
