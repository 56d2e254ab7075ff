/*
 * Starts a video call for the signed-in user in three stages. onCreate writes a PENDING VideoCall
 * under a new key in video_calls; only once that write succeeds, requestSession posts the key and
 * user id to get_opentok_token.php and joins the session the reply describes. onConnected then
 * asks for camera and microphone and publishes the camera into video_call_publisher, while
 * onStreamReceived shows the other side in video_call_subscriber. The session field is shared by
 * these callbacks and onDestroy, which disconnects it.
 */
package com.cytelix.jaguza.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.jaguzaagents.appointment.AppointmentStatus;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Video call with the Jaguza team. The signed-in user's call request is recorded as a VideoCall
 * under video_calls in the Realtime Database, the backend hands out the session for it
 * (OpenTokTokenResponse: apiKey, sessionId, token), and the screen joins that session: the camera
 * is published and the other side is shown once its stream arrives. A guest is sent to sign in.
 */
public class VideoCallActivity extends AppCompatActivity implements Session.SessionListener {

    /**
     * Stays null until the backend replies, and remains null if the request fails, so onDestroy
     * checks for null first.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.video_call_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.video_call_close_button).setOnClickListener(view -> finish());

        UserPreferences userPreferences = new UserPreferences(this);
        // A guest is sent to the login screen, and this screen closes before any record or request
        // is made.
        if (!userPreferences.userLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        User user = userPreferences.getUserDetails();
        // push creates a new unique child under video_calls. Its key is also stored inside the
        // record and later sent to the backend as the call's identifier.
        DatabaseReference callRef = FirebaseDatabase.getInstance().getReference("video_calls").push();
        VideoCall call = new VideoCall();
        DateTime now = new DateTime();
        call.setKey(callRef.getKey());
        call.setState(AppointmentStatus.PENDING);
        // The same moment is stored twice: as text for reading and as milliseconds for sorting or
        // comparison.
        call.setDatetime(now.toString());
        call.setDatetime_millis(now.getMillis());
        // A missing user id stays null in the record rather than being turned into a number.
        call.setUser_id(user.getId() == null ? null : user.getId().longValue());
        call.setUser_first_name(user.getFirst_name());
        call.setUser_surname(user.getSurname());
        call.setUser_email(user.getEmail());
        call.setUser_telephone(user.getTelephone());
        // The session is requested only after the record is saved; if the write fails, nothing
        // further happens and the screen shows no call.
        callRef.setValue(call).addOnSuccessListener(done -> requestSession(call));
    }

    /** The backend makes the session for the call's key; the SDK then joins it with the token. */
    private void requestSession(VideoCall call) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "get_opentok_token.php");
        request.addBodyParameter("key", call.getKey());
        // String.valueOf on a null Long gives the text "null", which is what the backend then
        // receives.
        request.addBodyParameter("user_id", String.valueOf(call.getUser_id()));
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A screen closed before the reply joins no session: onDestroy has already run.
                if (isDestroyed()) return;
                OpenTokTokenResponse tokens = new Gson().fromJson(response, OpenTokTokenResponse.class);
                // The listener is set before connect so that onConnected, onStreamReceived and
                // onError reach this activity.
                session = new Session(VideoCallActivity.this, tokens.getApiKey(), tokens.getSessionId());
                session.setSessionListener(VideoCallActivity.this);
                session.connect(tokens.getToken());
            }

            @Override
            public void onError(ANError anError) {
                Toast.makeText(VideoCallActivity.this, R.string.video_call_no_session, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onConnected(Session session) {
        // Permissions are asked only after the session connects. If either is refused, nothing is
        // published, but the other side's stream can still be shown.
        Dexter.withContext(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Publisher publisher = new Publisher.Builder(VideoCallActivity.this).build();
                    ((ViewGroup) findViewById(R.id.video_call_publisher)).addView(publisher.getView());
                    session.publish(publisher);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request shows the system permission prompt again instead of a
                // separate explanation.
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // Each incoming stream gets its own subscriber, whose view is added beside any that are
        // already shown.
        Subscriber subscriber = new Subscriber.Builder(this, stream).build();
        session.subscribe(subscriber);
        ((ViewGroup) findViewById(R.id.video_call_subscriber)).addView(subscriber.getView());
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        ((ViewGroup) findViewById(R.id.video_call_subscriber)).removeAllViews();
    }

    @Override
    public void onDisconnected(Session session) {
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        // Session errors are shown to the user as a toast with the SDK's message.
        Toast.makeText(this, opentokError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends the call, whether it was connected or still connecting.
        if (session != null) session.disconnect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
