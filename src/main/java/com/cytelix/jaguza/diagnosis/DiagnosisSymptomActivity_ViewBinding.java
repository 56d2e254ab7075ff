/*
 * Finds each bound view of DiagnosisSymptomActivity in a source view and assigns it to the
 * matching activity field, using ButterKnife's Utils helpers. Those helpers throw if a required id
 * is missing or the view has the wrong type. unbind nulls every field it assigned and drops the
 * activity reference, so a second unbind throws IllegalStateException.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DiagnosisSymptomActivity_ViewBinding implements Unbinder {
  private DiagnosisSymptomActivity target;

  public DiagnosisSymptomActivity_ViewBinding(DiagnosisSymptomActivity target) {
    // With only the activity given, the window's decor view is the source, so the lookup searches
    // the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public DiagnosisSymptomActivity_ViewBinding(DiagnosisSymptomActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.diagnosis_tool_bar, "field 'toolbar'", Toolbar.class);
    target.symptomSearchText = Utils.findRequiredViewAsType(source, R.id.symptom_search_text, "field 'symptomSearchText'", EditText.class);
    target.symptomListCard = Utils.findRequiredViewAsType(source, R.id.symptoms_list_card, "field 'symptomListCard'", CardView.class);
    // Bound as a plain View, so any view type with this id is accepted.
    target.symptoms_pb = Utils.findRequiredView(source, R.id.symptoms_pb, "field 'symptoms_pb'");
    target.symptomsRv = Utils.findRequiredViewAsType(source, R.id.diagnosis_symptom_rv, "field 'symptomsRv'", RecyclerView.class);
    target.symptomsEmptyHolder = Utils.findRequiredViewAsType(source, R.id.symptoms_text_holder, "field 'symptomsEmptyHolder'", TextView.class);
    target.pickedSymptomsRv = Utils.findRequiredViewAsType(source, R.id.picked_symptom_rv, "field 'pickedSymptomsRv'", RecyclerView.class);
    target.emptyPickedSymptoms = Utils.findRequiredViewAsType(source, R.id.no_symptoms_picked_layout, "field 'emptyPickedSymptoms'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiagnosisSymptomActivity target = this.target;
    // A cleared target marks the bindings as released, so repeated unbind calls fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.symptomSearchText = null;
    target.symptomListCard = null;
    target.symptoms_pb = null;
    target.symptomsRv = null;
    target.symptomsEmptyHolder = null;
    target.pickedSymptomsRv = null;
    target.emptyPickedSymptoms = null;
  }
}
