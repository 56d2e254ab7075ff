/*
 * Connects a picked-picture row holder to its views. The constructor finds the image view and
 * stores it in the holder, then wires the close button so a tap calls the holder's removal method
 * through a debouncing listener. unbind undoes this once by clearing the holder field and the
 * click listener.
 */
package com.cytelix.jaguza.market.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class PickedPictureAdapter$PickedPictureHolder_ViewBinding implements Unbinder {
    private PickedPictureAdapter.PickedPictureHolder target;

    /**
     * Kept so unbind can detach the click listener from the close button.
     */
    private View view7f0a0c02;

    @UiThread
    public PickedPictureAdapter$PickedPictureHolder_ViewBinding(final PickedPictureAdapter.PickedPictureHolder target, View source) {
        this.target = target;

        View view;
        target.picked_picture = Utils.findRequiredViewAsType(source, R.id.picked_picture, "field 'picked_picture'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.picked_picture_close, "method 'btn_picked_picture_close'");
        view7f0a0c02 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_picked_picture_close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PickedPictureAdapter.PickedPictureHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picked_picture = null;

        view7f0a0c02.setOnClickListener(null);
        view7f0a0c02 = null;
    }
}
