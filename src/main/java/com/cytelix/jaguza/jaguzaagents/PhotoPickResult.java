package com.cytelix.jaguza.jaguzaagents;

import android.content.Intent;

import com.github.dhaval2404.imagepicker.ImagePicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Result callback for the photo button. It updates owner's file only on success and keeps the
 * current attachment otherwise.
 */
final class PhotoPickResult extends Lambda<Unit> implements Function2<Integer, Intent, Unit> {
    final AttachmentImplementation owner;

    PhotoPickResult(AttachmentImplementation $receiver) {
        super(2);
        this.owner = $receiver;
    }

    public Unit invoke(Integer p1, Intent p2) {
        invoke(((Number) p1).intValue(), (Intent) p2);
        return Unit.INSTANCE;
    }

    public final void invoke(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A cancel or an error leaves file and the preview unchanged.
        if (resultCode == -1) {
            this.owner.file = ImagePicker.Companion.getFile(data);
            this.owner.showFile();
        }
    }
}
