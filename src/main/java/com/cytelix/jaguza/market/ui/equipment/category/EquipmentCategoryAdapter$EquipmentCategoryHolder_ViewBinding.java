/*
 * Binds the category row holder's title to its TextView by id and clears that reference on unbind;
 * the target is nulled first, so a second unbind throws instead of silently running again.
 */
package com.cytelix.jaguza.market.ui.equipment.category;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class EquipmentCategoryAdapter$EquipmentCategoryHolder_ViewBinding implements Unbinder {
  private EquipmentCategoryAdapter.EquipmentCategoryHolder target;

  @UiThread
  public EquipmentCategoryAdapter$EquipmentCategoryHolder_ViewBinding(
      EquipmentCategoryAdapter.EquipmentCategoryHolder target, View source) {
    this.target = target;

    // Lookup fails if the layout lacks R.id.title or it is not a TextView; the quoted text names
    // the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentCategoryAdapter.EquipmentCategoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
