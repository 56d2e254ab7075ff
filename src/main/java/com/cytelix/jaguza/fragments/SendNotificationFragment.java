/*
 * Form that sends a notification made of text and an optional cropped photo. The add-photo button
 * opens CropImageActivity, and on return the cropped bitmap is read from the static
 * ServicesListClass.croppedBitmap, turned into the string kept in image, and previewed. The send
 * button checks the text, picks the flag from whether image is empty, and calls
 * performSendNotification. That method runs SendNotificationTask, clears the form on success, and
 * offers a retry with the same arguments when the task reports "error". onDestroyView cancels a
 * running task and closes its dialog.
 */
package com.cytelix.jaguza.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.SendNotificationTask;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin form (its drawer item shows for role 0) that posts a notification through
 * SendNotificationTask (cmd addNotifications) with the sender's role and id: text, and optionally
 * a photo. The flag is "image" with a photo and "text" without, as the notification list reads it.
 */
public class SendNotificationFragment extends Fragment {

    /**
     * Request code for the crop screen; onActivityResult reacts only to a result carrying it.
     */
    private static final int SELECT_IMAGE = 108;

    EditText contentEdt;
    ImageView ivImage;
    Button addPhotoBtn, sendBtn;
    ProgressDialog progressDialog;
    SendNotificationTask mSendNotificationTask;
    /**
     * An empty string means no photo is attached. It decides the flag at send time and is reset to
     * empty after a successful send.
     */
    String image = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_notification, container, false);

        contentEdt = (EditText) view.findViewById(R.id.notification_content);
        ivImage = (ImageView) view.findViewById(R.id.notification_image);
        addPhotoBtn = (Button) view.findViewById(R.id.add_photo_btn);
        sendBtn = (Button) view.findViewById(R.id.send_notification_btn);

        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped picture is taken back from ServicesListClass.croppedBitmap in
                // onActivityResult, not from the returned intent.
                startActivityForResult(new Intent(getActivity(), CropImageActivity.class), SELECT_IMAGE);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdt.getText().toString().trim();
                // The text is trimmed first, so "ab  " becomes "ab", has length 2, and is rejected
                // with an error on the field; nothing is sent.
                if (content.length() < 3) {
                    contentEdt.setError(getResources().getString(R.string.text_is_too_short));
                    return;
                }
                Preferences preferences = Preferences.getInstance(getActivity());
                String flag = image.length() > 0 ? "image" : "text";
                performSendNotification(preferences.getAccRole(), preferences.getUserId(), content, flag, image);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or a null bitmap leaves the previous image and preview untouched.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && ServicesListClass.croppedBitmap != null) {
            image = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);
            ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    public void performSendNotification(final String userRole, final String userId, final String content, final String flag, final String image) {
        // The dialog has no title, is indeterminate and can be cancelled; cancelling it also
        // cancels the running task.
        progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.processing_please_wait), true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (mSendNotificationTask != null) {
                            mSendNotificationTask.cancel(true);
                        }
                    }
                });

        mSendNotificationTask = new SendNotificationTask() {
            @Override
            protected void onPostExecute(String feed) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The dialog is dismissed before this check, so it closes even when the fragment
                // has left its activity; after that, getActivity and getResources could not be
                // used.
                if (!isAdded()) {
                    return;
                }
                // "error" is the task's marker for a failed request; any other reply is parsed as
                // JSON and judged by its status field.
                if (!feed.equalsIgnoreCase("error")) {
                    try {
                        String status = new JSONObject(feed).optString("status");
                        // Success is status "ok" in any letter case, or "1"; any other status
                        // shows the external-application-down message.
                        if (status.equalsIgnoreCase("ok") || status.equals("1")) {
                            contentEdt.setText("");
                            ivImage.setImageResource(0);
                            ivImage.setVisibility(View.GONE);
                            // The class name is needed because the parameter image hides the field
                            // of the same name.
                            SendNotificationFragment.this.image = "";
                            Toast.makeText(getActivity(), getResources().getString(R.string.notification_sent), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(getActivity(), getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry resends the captured arguments, including the photo string
                            // from the first attempt, even if the form has changed since.
                            performSendNotification(userRole, userId, content, flag, image);
                        }
                    });
                    builder.show();
                }
            }
        };
        // The task receives its values in this order: role, user id, content, flag, image.
        mSendNotificationTask.execute(userRole, userId, content, flag, image);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a reply that arrives later from reaching views that no longer
        // exist.
        if (mSendNotificationTask != null) {
            mSendNotificationTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
