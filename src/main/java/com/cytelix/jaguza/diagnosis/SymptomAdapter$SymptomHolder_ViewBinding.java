/*
 * Finds the name TextView and add Button of one symptom row in the row view and stores them in the
 * SymptomHolder's fields. The lookups throw if either id is missing or has the wrong type. unbind
 * nulls both fields, and a second call throws IllegalStateException.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class SymptomAdapter$SymptomHolder_ViewBinding implements Unbinder {
  private SymptomAdapter.SymptomHolder target;

  public SymptomAdapter$SymptomHolder_ViewBinding(SymptomAdapter.SymptomHolder target,
      View source) {
    this.target = target;

    // The holder's bind method writes the symptom name into this view.
    target.symptom_name = Utils.findRequiredViewAsType(source, R.id.symptom_name, "field 'symptom_name'", TextView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.symptom_add_btn, "field 'addBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SymptomAdapter.SymptomHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.symptom_name = null;
    target.addBtn = null;
  }
}
