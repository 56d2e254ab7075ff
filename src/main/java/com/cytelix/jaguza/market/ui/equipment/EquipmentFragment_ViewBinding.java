/*
 * Attaches the equipment screen's two RecyclerViews and two progress bars to the fragment's
 * fields, and routes clicks on the view-all control to goToAllEquipmentProducts. Unbind clears
 * those fields and removes the click listener.
 */
package com.cytelix.jaguza.market.ui.equipment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class EquipmentFragment_ViewBinding implements Unbinder {
  private EquipmentFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View viewAllEquipmentProducts;

  @UiThread
  public EquipmentFragment_ViewBinding(final EquipmentFragment target, View source) {
    this.target = target;

    View view;
    target.equipmentRv = Utils.findRequiredViewAsType(source, R.id.equipment_rv, "field 'equipmentRv'", RecyclerView.class);
    target.equipmentCategoryRv = Utils.findRequiredViewAsType(source, R.id.equipment_category_rv, "field 'equipmentCategoryRv'", RecyclerView.class);
    target.equipmentCategoryPb = Utils.findRequiredViewAsType(source, R.id.equipment_category_pb, "field 'equipmentCategoryPb'", ProgressBar.class);
    target.equipmentsPb = Utils.findRequiredViewAsType(source, R.id.equipments_pb, "field 'equipmentsPb'", ProgressBar.class);
    // Fails with the quoted method description if the layout lacks the view-all id; any view type
    // is accepted, since only a click listener is set on it.
    view = Utils.findRequiredView(source, R.id.view_all_equipment_products, "method 'goToAllEquipmentProducts'");
    viewAllEquipmentProducts = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread has handled
    // the previous one, so a double tap does not navigate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAllEquipmentProducts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.equipmentRv = null;
    target.equipmentCategoryRv = null;
    target.equipmentCategoryPb = null;
    target.equipmentsPb = null;

    // Removing the listener drops the view's reference to the fragment, which this binding has
    // just stopped tracking.
    viewAllEquipmentProducts.setOnClickListener(null);
    viewAllEquipmentProducts = null;
  }
}
