/*
 * Lets the signed-in user post a market request with a required description and an optional photo.
 * onCreate loads the user from UserPreferences and wires two buttons. The photo button runs the
 * image picker, stores the picked file in imgFile and previews it. The save button calls
 * saveRequestToDatabase, which checks the description, shows a blocking progress dialog and
 * uploads a multipart form to mkt_add_request.php, attaching imgFile only if a photo was picked.
 * The reply is parsed as a BasicNetworkResponse, and on status 200 an alert lets the user close
 * the screen with RESULT_OK.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.ui.livestock.store.BasicNetworkResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CreateRequestActivity extends AppCompatActivity {
    private UserPreferences userPreferences;
    /**
     * Read once in onCreate; its id is sent as the user_id form field of every upload.
     */
    private User _user;
    /**
     * Set only by the image picker callback and null until a photo is picked; while null, the
     * upload carries no file part.
     */
    File imgFile;
    /**
     * Created fresh on each save and dismissed by both network callbacks; it is not cancelable, so
     * the user cannot act again while the upload runs.
     */
    ProgressDialog dialog;

    /**
     * Validates, shows progress, uploads and reports, in that order; it returns before any dialog
     * or network call when the description is empty.
     */
    private final void saveRequestToDatabase() {
        EditText edtDescription = findViewById(R.id.edt_desciption);
        String description = edtDescription.getText().toString();
        // Only an empty string is rejected; whitespace such as two spaces has length 2 and passes.
        if ((description.length() == 0)) {
            Toast.makeText(this, "You need description", Toast.LENGTH_SHORT).show();
            return;
        };
        dialog = new ProgressDialog(this);
        dialog.setMessage("Sending Request ...");
        dialog.setCancelable(false);
        dialog.show();


        // A multipart body lets the optional image and the text fields travel in one request to
        // the endpoint under the dev base address.
        ANRequest.MultiPartBuilder requests = AndroidNetworking.upload(com.cytelix.jaguza.myfarm2020.NetworkKt.getBASE_API_DEV() + "mkt_add_request.php");
        if (imgFile != null) {
            requests.addMultipartFile("file", imgFile);
        }
        requests.addMultipartParameter("description", description);
        requests.addMultipartParameter("user_id", String.valueOf(_user != null ? _user.getId() : null));
        requests.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // Every ANError ends here and is reported with the same connectivity message,
                // whatever its cause.
                dialog.dismiss();
                Toast.makeText(CreateRequestActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                // Malformed JSON is turned into null, so a bad body and a body that parses to null
                // both end in the same "Could not send request" message.
                BasicNetworkResponse response;
                try {
                    response = new Gson().fromJson(s, BasicNetworkResponse.class);
                } catch (JsonSyntaxException e) {
                    response = null;
                }
                if (response == null) {
                    Toast.makeText(CreateRequestActivity.this, "Could not send request", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only 200 offers the success dialog; any other code falls through to the toast
                // alone.
                if (response.getStatus_code() == 200) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateRequestActivity.this);
                    builder.setTitle("Request sent successfully!");
                    // An empty Intent with RESULT_OK tells the caller a request was created; the
                    // activity closes only when the user taps Okay.
                    builder.setPositiveButton("Okay", (dialogInterface, i) -> {
                        setResult(RESULT_OK,new Intent());
                        finish();
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                // Runs for every parsed response, so on success the server's message is toasted
                // behind the alert as well.
                Toast.makeText(CreateRequestActivity.this, response.getStatus_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_request);
        MaterialToolbar toolbar = findViewById(R.id.create_request_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {

            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle("Create Request Post");
        }

        // getting the current logged in user details
        userPreferences = new UserPreferences(this);
        // Loaded before the buttons are wired, so _user is in place by the time save can be
        // tapped.
        _user = userPreferences.getUserDetails();

        ExtendedFloatingActionButton attach_photo_btn = findViewById(R.id.attach_photo_btn);
        attach_photo_btn.setOnClickListener(v -> {
            // Builds a picker that crops the image and limits the result to 1080 by 1080 pixels
            // before returning it.
            ImagePicker.Builder builder = ImagePicker.Companion.with(CreateRequestActivity.this);
            builder.compress(500);
            builder.crop();
            builder.maxResultSize(1080, 1080);
            // The picker calls this two-argument Kotlin function with the result code and the data
            // Intent; the boxed overload unwraps the code, forwards to the int overload and
            // returns Unit as the function type requires.
            builder.start(new Function2<Integer, Intent, Unit>() { @Override
                public Unit invoke(Integer i, Intent intent) {
                    invoke(i.intValue(), intent);
                    return Unit.INSTANCE;
                }
                public final void  invoke(int resultCode, Intent intent) {
                // A cancelled or failed pick leaves any earlier imgFile and its preview in place.
                if (resultCode != RESULT_OK) {
                    return;
                }
                imgFile = ImagePicker.Companion.getFile(intent);
                RequestCreator requestCreator = Picasso.get().load(imgFile);
                // fit() resizes to the view's measured size, which Picasso requires before
                // centerCrop() can be applied.
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.into((RoundedImageView) findViewById(R.id.img_picture));
                }
            });
        });

        ExtendedFloatingActionButton btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v ->  saveRequestToDatabase());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
