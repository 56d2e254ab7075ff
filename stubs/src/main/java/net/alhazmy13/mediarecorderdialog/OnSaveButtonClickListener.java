// Stand-in for net.alhazmy13.mediarecorderdialog.OnSaveButtonClickListener (MediaRecorderDialog, not served).
package net.alhazmy13.mediarecorderdialog;

public interface OnSaveButtonClickListener {
    void onSucceed(String path);

    void onFailure();
}
