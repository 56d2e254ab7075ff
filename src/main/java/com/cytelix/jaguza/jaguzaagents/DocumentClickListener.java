/*
 * Handles the document button of an AttachmentImplementation. On success, the returned content URI
 * goes through owner.getPath, the resulting path becomes owner.file, and owner.showFile refreshes
 * the preview. A cancelled or failed chooser, or a success without a data URI, leaves owner
 * unchanged.
 */
package com.cytelix.jaguza.jaguzaagents;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.github.florent37.inlineactivityresult.InlineActivityResult;
import com.github.florent37.inlineactivityresult.Result;
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;

import java.io.File;

/**
 * The document button: a file of any type picked is attached to owner, as the video button does.
 */
final class DocumentClickListener implements View.OnClickListener {
    final AttachmentImplementation owner;

    DocumentClickListener(AttachmentImplementation owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        InlineActivityResult.startForResult(owner.getContext(), new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), new ActivityResultListener() {
            public void onFailed(Result result) {
            }

            public void onSuccess(Result result) {
                Uri uri = result.getData() != null ? result.getData().getData() : null;
                if (uri != null) {
                    owner.file = new File(owner.getPath(uri));
                    owner.showFile();
                }
            }
        });
    }
}
