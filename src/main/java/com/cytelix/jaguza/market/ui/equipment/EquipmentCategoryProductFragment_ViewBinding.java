/*
 * Attaches five views of the category-product layout to the fragment's fields by id. On unbind it
 * clears them, so the fragment holds no views after its view is destroyed.
 */
package com.cytelix.jaguza.market.ui.equipment;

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

public class EquipmentCategoryProductFragment_ViewBinding implements Unbinder {
  private EquipmentCategoryProductFragment target;

  @UiThread
  public EquipmentCategoryProductFragment_ViewBinding(
      EquipmentCategoryProductFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing or the view found
    // is of another type, so the layout must contain all five.
    target.equipmentCategoryProductRv = Utils.findRequiredViewAsType(source, R.id.equipment_category_product_rv, "field 'equipmentCategoryProductRv'", RecyclerView.class);
    target.number_of_results = Utils.findRequiredViewAsType(source, R.id.number_of_results, "field 'number_of_results'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.category_equipments_pb, "field 'progressBar'", ProgressBar.class);
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_ll, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_button, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentCategoryProductFragment target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind throw here
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.equipmentCategoryProductRv = null;
    target.number_of_results = null;
    target.progressBar = null;
    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
