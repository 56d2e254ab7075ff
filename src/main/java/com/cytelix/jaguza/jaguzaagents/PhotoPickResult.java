/*
 * Result callback for the gallery photo button. ImagePicker calls it with a result code and data
 * Intent. On RESULT_OK the picked image file becomes the owner's file and the preview is
 * refreshed.
 */
package com.cytelix.jaguza.jaguzaagents;

import android.app.Activity;
import android.content.Intent;

import com.github.dhaval2404.imagepicker.ImagePicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PhotoPickResult extends Lambda<Unit> implements Function2<Integer, Intent, Unit> {
    final AttachmentImplementation owner;

    PhotoPickResult(AttachmentImplementation owner) {
        // Declares an arity of two, matching Function2.
        super(2);
        this.owner = owner;
    }

    /**
     * Generic Function2 entry: unboxes the code and delegates to the int overload, then returns
     * Unit.
     */
    public Unit invoke(Integer resultCode, Intent data) {
        invoke(resultCode.intValue(), data);
        return Unit.INSTANCE;
    }

    public final void invoke(int resultCode, Intent data) {
        // A cancel or an error leaves file and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            this.owner.file = ImagePicker.Companion.getFile(data);
            this.owner.showFile();
        }
    }
}
