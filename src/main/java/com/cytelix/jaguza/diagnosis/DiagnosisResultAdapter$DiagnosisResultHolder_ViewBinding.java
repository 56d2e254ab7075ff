/*
 * Sets and clears the single result_name text view on a DiagnosisResultHolder, finding it inside
 * the row view passed in.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DiagnosisResultAdapter$DiagnosisResultHolder_ViewBinding implements Unbinder {
  private DiagnosisResultAdapter.DiagnosisResultHolder target;

  public DiagnosisResultAdapter$DiagnosisResultHolder_ViewBinding(
      DiagnosisResultAdapter.DiagnosisResultHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no view with this id, or if that view is not a TextView.
    target.result_name = Utils.findRequiredViewAsType(source, R.id.result_name, "field 'result_name'", TextView.class);
  }

  @Override
  public void unbind() {
    DiagnosisResultAdapter.DiagnosisResultHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result_name = null;
  }
}
