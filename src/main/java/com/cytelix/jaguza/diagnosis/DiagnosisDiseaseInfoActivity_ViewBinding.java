/*
 * Connects the activity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each id under source and fails if a view is absent or of the wrong type. unbind nulls every
 * field, and it can succeed only once.
 */
package com.cytelix.jaguza.diagnosis;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DiagnosisDiseaseInfoActivity_ViewBinding implements Unbinder {
  private DiagnosisDiseaseInfoActivity target;

  public DiagnosisDiseaseInfoActivity_ViewBinding(DiagnosisDiseaseInfoActivity target) {
    // Uses the whole window as the search root, so the activity's setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public DiagnosisDiseaseInfoActivity_ViewBinding(DiagnosisDiseaseInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the field name in its message, if the id is missing or the view is
    // not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.diagnosis_tool_bar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.prevention = Utils.findRequiredViewAsType(source, R.id.prevention, "field 'prevention'", TextView.class);
    target.treatment = Utils.findRequiredViewAsType(source, R.id.treatment, "field 'treatment'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextView.class);
    target.diseaseDoctorsCard = Utils.findRequiredViewAsType(source, R.id.disease_doctors_card, "field 'diseaseDoctorsCard'", CardView.class);
    target.doctorTitleLayout = Utils.findRequiredViewAsType(source, R.id.doctors_title_layout, "field 'doctorTitleLayout'", LinearLayout.class);
    target.doctorsRv = Utils.findRequiredViewAsType(source, R.id.diagnosis_doctors_rv, "field 'doctorsRv'", RecyclerView.class);
    target.infoPb = Utils.findRequiredViewAsType(source, R.id.info_pb, "field 'infoPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DiagnosisDiseaseInfoActivity target = this.target;
    // A second call throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding a reference to the activity.
    this.target = null;

    target.toolbar = null;
    target.name = null;
    target.description = null;
    target.prevention = null;
    target.treatment = null;
    target.category = null;
    target.symptoms = null;
    target.diseaseDoctorsCard = null;
    target.doctorTitleLayout = null;
    target.doctorsRv = null;
    target.infoPb = null;
  }
}
