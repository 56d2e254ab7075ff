/*
 * Binds DecisionSupportActivity's @BindView fields to views by id and clears them again on unbind.
 * The one-argument constructor searches the activity window's decor view. unbind may run once; a
 * second call throws IllegalStateException because target is already null.
 */
package com.cytelix.jaguza.decisionsupport;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class DecisionSupportActivity_ViewBinding implements Unbinder {
  private DecisionSupportActivity target;

  public DecisionSupportActivity_ViewBinding(DecisionSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DecisionSupportActivity_ViewBinding(DecisionSupportActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's type, and the quoted field name identifies the field if the
    // view is absent.
    target.connectionErrorLayout = Utils.findRequiredViewAsType(source,
        R.id.connection_error_layout, "field 'connectionErrorLayout'", RelativeLayout.class);
    target.connectionErrorBtn = Utils.findRequiredViewAsType(source,
        R.id.connection_error_btn, "field 'connectionErrorBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DecisionSupportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionErrorLayout = null;
    target.connectionErrorBtn = null;
  }
}
