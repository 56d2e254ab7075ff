/*
 * Connects the animal activity's connection-error layout, its retry button and its shimmer
 * container to the activity's fields, and nulls them again on unbind. The one-argument constructor
 * searches the window's decor view, so it must run after the activity's content view is set.
 */
package com.cytelix.jaguza.decisionsupport;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class DecisionSupportAnimalActivity_ViewBinding implements Unbinder {
  private DecisionSupportAnimalActivity target;

  @UiThread
  public DecisionSupportAnimalActivity_ViewBinding(DecisionSupportAnimalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DecisionSupportAnimalActivity_ViewBinding(DecisionSupportAnimalActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is absent or the view has another type, ButterKnife
    // throws and none of the later fields get set.
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source, R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source, R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
    target.shimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerFrameLayout'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecisionSupportAnimalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
    target.shimmerFrameLayout = null;
  }
}
