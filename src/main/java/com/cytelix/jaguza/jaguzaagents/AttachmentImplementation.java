/*
 * Lets a user attach one file inside container by wiring its source buttons to pickers: gallery or
 * camera photos through ImagePicker, camera or gallery video and any document through
 * InlineActivityResult, and audio through a recorder dialog. Each success stores a File in the
 * shared field file and calls showFile. showFile chooses a picture, video or caption preview from
 * the MIME type guessed from the file name, then swaps the picker card for the viewer card.
 * removeFile clears that field and hides both cards, while showFilePicker toggles the picker card.
 * The container must hold every view id looked up here.
 */
package com.cytelix.jaguza.jaguzaagents;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.transition.TransitionManager;

import com.cytelix.jaguza.R;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.github.florent37.inlineactivityresult.InlineActivityResult;
import com.github.florent37.inlineactivityresult.Result;
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;
import com.halilibo.bvpkotlin.BetterVideoPlayer;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import net.alhazmy13.mediarecorderdialog.MediaRecorderDialog;
import net.alhazmy13.mediarecorderdialog.OnSaveButtonClickListener;

import org.apache.commons.io.FilenameUtils;

import kotlin.jvm.internal.Reflection;

import java.io.File;

public final class AttachmentImplementation {
    /**
     * The attached file, or null when none. It is package-visible so the listener classes in this
     * package can write it; showFile, removeFile, hideFilePickerScreen and showFilePicker all read
     * it.
     */
    File file;
    private final AppCompatActivity context;
    private final ViewGroup container;

    /**
     * Registers one click handler per source button plus the remove button, then starts with both
     * cards hidden, because file is still null at that point.
     */
    public AttachmentImplementation(AppCompatActivity context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.container.findViewById(R.id.container_photo).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Gallery pick: the image passes through a crop step and is capped at 1080 by 1080
                // pixels, with a size limit set by compress.
                ImagePicker.Builder builder = ImagePicker.Companion.with(AttachmentImplementation.this.getContext());
                builder.compress(1024);
                builder.crop();
                builder.galleryOnly();
                builder.maxResultSize(1080, 1080);
                // PhotoPickResult stores the file only when the picker reports RESULT_OK.
                builder.start(new PhotoPickResult(AttachmentImplementation.this));
            }
        });
        this.container.findViewById(R.id.container_photo_record).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Same settings as the gallery button but camera only, and the result goes to
                // PhotoRecordResult.
                ImagePicker.Builder builder = ImagePicker.Companion.with(AttachmentImplementation.this.getContext());
                builder.compress(1024);
                builder.crop();
                builder.cameraOnly();
                builder.maxResultSize(1080, 1080);
                builder.start(new PhotoRecordResult(AttachmentImplementation.this));
            }
        });
        // The document source is handled by its own listener class, which writes file on this
        // object directly.
        this.container.findViewById(R.id.container_document).setOnClickListener(new DocumentClickListener(this));
        this.container.findViewById(R.id.container_video_record).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Capture starts only after the camera permission is granted. A denial does
                // nothing, so the tap has no visible effect.
                Dexter.withContext(AttachmentImplementation.this.getContext()).withPermission("android.permission.CAMERA").withListener(new PermissionListener() {
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // No output extra is given, so the recorded video comes back as the result
                        // Intent's data URI, which getPath turns into a file path.
                        InlineActivityResult.startForResult(AttachmentImplementation.this.getContext(), new Intent(MediaStore.ACTION_VIDEO_CAPTURE), new ActivityResultListener() {
                            public void onFailed(Result result) {
                            }

                            public void onSuccess(Result result) {
                                Intent intent = result.getData();
                                Uri uri = intent != null ? intent.getData() : null;
                                // A missing data URI or path leaves file and the preview as they were.
                                if (uri != null) {
                                    String path = AttachmentImplementation.this.getPath(uri);
                                    if (path != null) {
                                        AttachmentImplementation.this.file = new File(path);
                                        AttachmentImplementation.this.showFile();
                                    }
                                }
                            }
                        });
                    }

                    // Continuing lets the system permission prompt appear without a custom
                    // rationale screen.
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
            }
        });
        this.container.findViewById(R.id.container_video).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Picks from the external video store. The URI is resolved through getPath like
                // the recorded-video case, and a null result is also tolerated here.
                InlineActivityResult.startForResult(AttachmentImplementation.this.getContext(), new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), new ActivityResultListener() {
                    public void onFailed(Result result) {
                    }

                    public void onSuccess(Result result) {
                        Uri uri = null;
                        Intent intent = result != null ? result.getData() : null;
                        if (intent != null) {
                            uri = intent.getData();
                        }
                        if (uri != null) {
                            String path = AttachmentImplementation.this.getPath(uri);
                            if (path != null) {
                                AttachmentImplementation.this.file = new File(path);
                                AttachmentImplementation.this.showFile();
                            }
                        }
                    }
                });
            }
        });
        this.container.findViewById(R.id.container_audio_record).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Records AAC audio in an MPEG-4 container. onSucceed receives the saved path
                // directly, so no URI lookup is needed.
                MediaRecorderDialog.Builder audioRecorder = new MediaRecorderDialog.Builder(AttachmentImplementation.this.getContext());
                audioRecorder.setOutputFormat(MediaRecorderDialog.OutputFormat.MPEG_4);
                audioRecorder.setAudioEncoder(MediaRecorderDialog.AudioEncoder.AAC);
                audioRecorder.setTitle("Audio Recorder");
                audioRecorder.setMessage("Press button to start.");
                audioRecorder.setOnSaveButtonClickListener(new OnSaveButtonClickListener() {
                    // A failed recording leaves file and the preview unchanged.
                    public void onFailure() {
                    }

                    public void onSucceed(String path) {
                        AttachmentImplementation.this.file = new File(path);
                        AttachmentImplementation.this.showFile();
                    }
                });
                audioRecorder.show();
            }
        });
        this.container.findViewById(R.id.btn_remove_file).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AttachmentImplementation.this.removeFile();
            }
        });
        ((BetterVideoPlayer) container.findViewById(R.id.files_viewer_video)).setAutoPlay(true);
        // The preview player is set to auto-play just before this, so a source set later in
        // showFile starts on its own. At this point file is null, so both cards are hidden.
        hideFilePickerScreen();
    }

    // Reads the file-system path of a media URI from its "_data" column.
    final String getPath(Uri uri) {
        String path;
        String[] projection = {"_data"};
        // Only the _data column is requested, and a null cursor yields a null path. The first row
        // is read, and the cursor is closed in finally even when getColumnIndexOrThrow throws for
        // a provider lacking that column; that exception still reaches the caller.
        Cursor cursor = this.context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Hides the picker card always, but the viewer card only when no file is attached, so a
     * current preview stays on screen.
     */
    private final void hideFilePickerScreen() {
        TransitionManager.beginDelayedTransition(this.container);
        if (this.file == null) {
            FrameLayout viewerCard = this.container.findViewById(R.id.files_viewer_container);
            viewerCard.setVisibility(View.GONE);
        }
        FrameLayout pickerCard = this.container.findViewById(R.id.files_picker_container);
        pickerCard.setVisibility(View.GONE);
    }

    /**
     * The preview is chosen from the MIME type of the last path segment: photo.jpg gives
     * image/jpeg and loads the picture, clip.mp4 gives video/mp4 and plays it. A name whose
     * extension is unknown gives null and shows only the caption. A known type that is neither
     * image nor video leaves the three views' visibility as it was. Every case ends with the
     * viewer card shown, the name as caption and the picker card hidden.
     */
    final void showFile() {
        String file_name = FilenameUtils.getName(this.file != null ? this.file.getPath() : null);
        String mimeType = getMimeType(file_name);
        if (mimeType == null) {
            RoundedImageView pictureView = this.container.findViewById(R.id.files_viewer_picture);
            pictureView.setVisibility(View.GONE);
            TextView textView = this.container.findViewById(R.id.files_viewer_text);
            textView.setVisibility(View.VISIBLE);
            BetterVideoPlayer videoPlayer = this.container.findViewById(R.id.files_viewer_video);
            videoPlayer.setVisibility(View.GONE);
        } else if (mimeType.startsWith("image")) {
            TextView textView = this.container.findViewById(R.id.files_viewer_text);
            textView.setVisibility(View.GONE);
            RoundedImageView pictureView = this.container.findViewById(R.id.files_viewer_picture);
            pictureView.setVisibility(View.VISIBLE);
            BetterVideoPlayer videoPlayer = this.container.findViewById(R.id.files_viewer_video);
            videoPlayer.setVisibility(View.GONE);
            // fit scales to the view's measured size, and centerCrop fills it, cropping the
            // overflow.
            RequestCreator imageRequestPicasso = Picasso.get().load(this.file);
            imageRequestPicasso.centerCrop();
            imageRequestPicasso.fit();
            imageRequestPicasso.into(pictureView);
        } else if (mimeType.startsWith("video")) {
            TextView textView = this.container.findViewById(R.id.files_viewer_text);
            textView.setVisibility(View.GONE);
            RoundedImageView pictureView = this.container.findViewById(R.id.files_viewer_picture);
            pictureView.setVisibility(View.GONE);
            BetterVideoPlayer videoPlayer = this.container.findViewById(R.id.files_viewer_video);
            videoPlayer.setVisibility(View.VISIBLE);
            // reset drops any earlier clip before the new source is set. If either call throws, a
            // toast appears and the player is hidden.
            try {
                videoPlayer.reset();
                Uri uri = Uri.fromFile(this.file);
                videoPlayer.setSource(uri);
            } catch (Exception e) {
                Toast.makeText(this.context, "Cannot Play Video", Toast.LENGTH_SHORT).show();
                videoPlayer.setVisibility(View.GONE);
            }
        }
        // The log tag is the class's Kotlin name string, and the MIME type is looked up again just
        // for the message.
        Log.d(Reflection.getOrCreateKotlinClass(AttachmentImplementation.class).toString(), "showFile: " + getMimeType(file_name));
        // Animates the card swap that follows.
        TransitionManager.beginDelayedTransition(this.container);
        FrameLayout viewerCard = this.container.findViewById(R.id.files_viewer_container);
        viewerCard.setVisibility(View.VISIBLE);
        TextView captionView = this.container.findViewById(R.id.files_viewer_text);
        captionView.setText(file_name);
        FrameLayout pickerCard = this.container.findViewById(R.id.files_picker_container);
        pickerCard.setVisibility(View.GONE);
    }

    public final ViewGroup getContainer() {
        return this.container;
    }

    public final AppCompatActivity getContext() {
        return this.context;
    }

    /**
     * The attached file, or null after removeFile or before any pick.
     */
    public final File getFile() {
        return this.file;
    }

    /**
     * Takes the extension from the name as a URL would be parsed, for example "jpg" from
     * "photo.jpg", and maps it through the platform table. The table gives null for an extension
     * it does not know.
     */
    public final String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * file is cleared first so that hideFilePickerScreen also hides the viewer card.
     */
    public final void removeFile() {
        this.file = null;
        // Playback is stopped only if it is running, so removing an image or document skips the
        // player.
        if (((BetterVideoPlayer) this.container.findViewById(R.id.files_viewer_video)).isPlaying()) {
            ((BetterVideoPlayer) this.container.findViewById(R.id.files_viewer_video)).stop();
        }
        hideFilePickerScreen();
    }

    /**
     * Toggles the picker card: a visible card becomes GONE, and a GONE or INVISIBLE one becomes
     * VISIBLE. The viewer card is hidden only when no file is attached.
     */
    public final void showFilePicker() {
        TransitionManager.beginDelayedTransition(this.container);
        int visibility = View.GONE;
        if (this.file == null) {
            FrameLayout viewerCard = this.container.findViewById(R.id.files_viewer_container);
            viewerCard.setVisibility(View.GONE);
        }
        FrameLayout pickerCard = this.container.findViewById(R.id.files_picker_container);
        if (pickerCard.getVisibility() != View.VISIBLE) {
            visibility = View.VISIBLE;
        }
        pickerCard.setVisibility(visibility);
    }
}
