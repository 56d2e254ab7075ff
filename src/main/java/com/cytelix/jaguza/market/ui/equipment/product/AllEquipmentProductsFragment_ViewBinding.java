/*
 * Binds the fragment's list, result count, progress bar, error layout and retry button to their
 * views by id, and nulls all five on unbind. A second unbind throws.
 */
package com.cytelix.jaguza.market.ui.equipment.product;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class AllEquipmentProductsFragment_ViewBinding implements Unbinder {
  private AllEquipmentProductsFragment target;

  @UiThread
  public AllEquipmentProductsFragment_ViewBinding(AllEquipmentProductsFragment target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or has another view type; the quoted
    // text names the field in that error.
    target.allEquipmentRv = Utils.findRequiredViewAsType(source, R.id.all_equipment_products_rv, "field 'allEquipmentRv'", RecyclerView.class);
    target.number_of_results = Utils.findRequiredViewAsType(source, R.id.number_of_results, "field 'number_of_results'", TextView.class);
    target.allEquipmentsPb = Utils.findRequiredViewAsType(source, R.id.all_equipments_pb, "field 'allEquipmentsPb'", ProgressBar.class);
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllEquipmentProductsFragment target = this.target;
    // The target is cleared before the fields, so unbind works once per binding and a repeat call
    // is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allEquipmentRv = null;
    target.number_of_results = null;
    target.allEquipmentsPb = null;
    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
