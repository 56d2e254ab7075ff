// Stand-in for net.alhazmy13.mediarecorderdialog.MediaRecorderDialog (not served): a dialog whose
// Record button starts and stops a MediaRecorder writing to a file in the cache; Save stops the
// recording and hands the file's path to onSucceed (onFailure when nothing was recorded or the
// recorder failed); Cancel or Back drops the recording.
package net.alhazmy13.mediarecorderdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.widget.Button;

import java.io.File;

public class MediaRecorderDialog {

    public enum OutputFormat {
        MPEG_4(MediaRecorder.OutputFormat.MPEG_4);

        final int value;

        OutputFormat(int value) {
            this.value = value;
        }
    }

    public enum AudioEncoder {
        AAC(MediaRecorder.AudioEncoder.AAC);

        final int value;

        AudioEncoder(int value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final Context context;
        private OutputFormat outputFormat = OutputFormat.MPEG_4;
        private AudioEncoder audioEncoder = AudioEncoder.AAC;
        private String title;
        private String message;
        private OnSaveButtonClickListener listener;
        private MediaRecorder recorder;
        private File file;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOutputFormat(OutputFormat outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        public Builder setAudioEncoder(AudioEncoder audioEncoder) {
            this.audioEncoder = audioEncoder;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnSaveButtonClickListener(OnSaveButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setNeutralButton("Record", null)
                    .setPositiveButton("Save", (d, which) -> {
                        boolean recorded = stop();
                        if (listener == null) return;
                        if (recorded) listener.onSucceed(file.getAbsolutePath());
                        else listener.onFailure();
                    })
                    .setNegativeButton("Cancel", (d, which) -> discard())
                    .setOnCancelListener(d -> discard())
                    .create();
            dialog.show();
            final Button record = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            record.setOnClickListener(v -> {
                if (recorder != null) {
                    stop();
                    record.setText("Record");
                } else if (start()) {
                    record.setText("Stop");
                } else {
                    dialog.dismiss();
                    if (listener != null) listener.onFailure();
                }
            });
        }

        private boolean start() {
            try {
                file = File.createTempFile("audio_", ".m4a", context.getCacheDir());
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(outputFormat.value);
                recorder.setAudioEncoder(audioEncoder.value);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                return true;
            } catch (Exception e) {
                if (recorder != null) recorder.release();
                recorder = null;
                file = null;
                return false;
            }
        }

        private void discard() {
            if (stop()) file.delete();
            file = null;
        }

        /** Stops a running recording; true when a recording was made. */
        private boolean stop() {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    file = null;
                }
                recorder.release();
                recorder = null;
            }
            return file != null;
        }
    }
}
