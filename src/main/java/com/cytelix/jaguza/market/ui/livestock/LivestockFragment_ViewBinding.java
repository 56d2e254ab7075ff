/*
 * Attaches one click handler to the livestock fragment's view in the constructor and removes it in
 * unbind(), which may run only once per binding.
 */
package com.cytelix.jaguza.market.ui.livestock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

/**
 * Sends clicks on view_all_livestock_products to goToAllLivestockProducts().
 */
public class LivestockFragment_ViewBinding implements Unbinder {
  private LivestockFragment target;

  private View viewAllLivestockProducts;

  @UiThread
  public LivestockFragment_ViewBinding(final LivestockFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, naming the target method in the message.
    view = Utils.findRequiredView(source, R.id.view_all_livestock_products, "method 'goToAllLivestockProducts'");
    viewAllLivestockProducts = view;
    // The debouncing listener drops repeat clicks that arrive together, so the screen opens once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAllLivestockProducts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LivestockFragment target = this.target;
    // A second unbind() fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener drops the anonymous class's hold on the fragment.
    viewAllLivestockProducts.setOnClickListener(null);
    viewAllLivestockProducts = null;
  }
}
