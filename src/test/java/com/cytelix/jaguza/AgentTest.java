/*
 * Robolectric tests drive the agent screens from the home screen's vets list through the doctor's
 * profile into chat, translation, voice input, attachments, appointments and video calls.
 * openAgent signs a user in and taps the first doctor row, and openChat goes on from that profile.
 * Each new screen is launched with the intent the previous click started, so the click order sets
 * which screen and extras come next. Results are checked on the views, in the in-memory Firebase
 * database read back through node, and in tables of the shared server object, which every test
 * locks before reading. Background work is awaited with waitUntil or by idling the main looper
 * before any assertion.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.fragments.MainDoctorsFragment;
import com.cytelix.jaguza.jaguzaagents.JaguzaAgentActivity;
import com.cytelix.jaguza.jaguzaagents.appointment.CreateAppointmentActivity;
import com.cytelix.jaguza.jaguzaagents.chats.ChatActivity;
import com.cytelix.jaguza.login.VideoCallActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.opentok.android.Session;
import com.opentok.android.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** Agents: profile, Firebase chat, translation, appointments (AGT-1 … AGT-7). */
public class AgentTest extends AppTest {

    /** Signed in as Grace (user 1): home, vets tab, first doctor's row. */
    static JaguzaAgentActivity openAgent() {
        // The user is given as a JSON string with id "1"; later assertions look for this user
        // under the key user1 in Firebase paths and as user_id 1 in a video call request.
        StartTest.signIn("{\"id\":\"1\",\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\",\"telephone\":\"0772000001\"}");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The doctors fragment is reached through its static sInstance after this click, so the
        // fragment must have been created by the tab switch before its view is read.
        home.findViewById(R.id.card_top_serv).performClick();
        RecyclerView list = MainDoctorsFragment.sInstance.getView().findViewById(R.id.data_container);
        // The count of four includes the slider header at position 0, so every later position
        // index is shifted by one.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // lay the list out as a drawn frame would; row 0 is the slider header
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // RecyclerView creates view holders only during layout, so without measure and layout the
        // lookup on the next line would return null; the 6000-pixel height leaves room for every
        // row.
        list.layout(0, 0, 1080, 6000);
        // Position 1 is the first doctor row after the header; later assertions expect its doctor
        // under the key doct1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rel_main2).performClick();
        // The profile is launched with the intent the row click started, so any extras that click
        // put on it reach the new screen.
        return launch(JaguzaAgentActivity.class, DiagnosisTest.started(JaguzaAgentActivity.class));
    }

    /**
     * Casts whatever view has the id to TextView, so an id that is missing or names another kind
     * of view makes the helper throw rather than return.
     */
    static String value(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The node at a path of the in-memory Firebase database, as JSON ("null" if absent). */
    static String node(String path) {
        // A one-slot array lets the anonymous listener hand its result back out, since a captured
        // local variable must stay effectively final.
        String[] out = new String[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Gson turns a null value into the string "null", so an absent node still fills
                // the slot and ends the wait below.
                out[0] = new Gson().toJson(snapshot.getValue(Object.class));
            }

            // A cancelled read leaves the slot null, so the wait below does not end through this
            // path.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    /** AGT-1: a doctor's row opens the agent profile with name, education, address, phone and e-mail. */
    @Test
    public void agt1AgentProfile() {
        JaguzaAgentActivity agent = openAgent();
        // Looking up through the decor view searches the whole window rather than a single
        // container.
        View screen = agent.getWindow().getDecorView();
        assertEquals("Dr. Moses Kato", value(screen, R.id.txt_agent_name));
        // Only containment is checked, so other text around the degree and school does not fail
        // the test.
        assertTrue(value(screen, R.id.txt_agent_education).contains("BVM, Makerere University"));
        assertEquals("Plot 12, Kira Road, Kampala", value(screen, R.id.txt_agent_address));
        assertEquals("0701000001", value(screen, R.id.txt_agent_phone_number));
        assertEquals("kato@example.com", value(screen, R.id.txt_agent_email));
    }

    /** AGT-1: a guest who taps a vet is asked to sign in first; Login opens sign-in. */
    @Test
    public void agt1GuestIsAskedToSignIn() {
        // No signIn precedes this launch, so the home screen runs as a guest and the tap below
        // must stop at the prompt.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        VetTest.row(VetTest.vetsTab(home, 4), 1).findViewById(R.id.rel_main2).performClick();
        // The dialog raised by the row click is the most recently shown one, so no other dialog
        // may open between the click and this read.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.First_Login_or_Sign_Up_to_continue), value(ask.getWindow().getDecorView(), android.R.id.message));
        // The positive button is the one that leads to sign-in, as the started-activity check on
        // the next line confirms.
        HomeTest.tap(ask, DialogInterface.BUTTON_POSITIVE);
        VetTest.started(home, LoginActivity.class.getName());
    }

    static ChatActivity openChat() {
        JaguzaAgentActivity agent = openAgent();
        // The chat button starts ChatActivity, whose intent is then taken from the profile to
        // launch the chat screen.
        agent.findViewById(R.id.btn_chat).performClick();
        return launch(ChatActivity.class, DiagnosisTest.started(ChatActivity.class));
    }

    /** AGT-2: a message sent in the agent chat is stored in the chat, listed, and the admin is told. */
    @Test
    public void agt2ChatWithAnAgent() {
        ChatActivity chat = openChat();
        assertEquals("Dr. Moses Kato", chat.getSupportActionBar().getTitle().toString());
        EditText box = chat.findViewById(R.id.edt_chat_message);
        box.setText("My cow has blisters");
        View send = chat.findViewById(R.id.btn_send_chat_message);
        assertTrue(send.isShown() && send.getWidth() > 0); // on the laid-out screen
        send.performClick();
        RecyclerView list = chat.findViewById(R.id.rv_ext_worker_chats);
        // Sending is asynchronous, so the test waits for the single row of the new message before
        // reading it.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("My cow has blisters", value(list.getChildAt(0), R.id.chat_message));
        // An empty box after sending shows the input is cleared once the message goes out.
        assertEquals("", box.getText().toString());
        // The conversation is stored under one key joining the doctor key and the user key with a
        // colon.
        assertTrue(node("chats_messages/doct1:user1").contains("My cow has blisters"));
        // chats_map indexes each conversation under the user's key, so the user's entry must name
        // this conversation.
        assertTrue(node("chats_map/user1").contains("doct1:user1"));
        // The server tables are read only while holding the server lock, both inside this wait and
        // in the assertion after it.
        waitUntil(() -> {
            synchronized (server) {
                return !server.table("admin_notices").isEmpty();
            }
        });
        synchronized (server) {
            // The message text reaches the admin notice unchanged, and the check reads only the
            // first notice row.
            assertEquals("My cow has blisters", server.table("admin_notices").get(0).get("message"));
        }
    }

    /** AGT-5: the chat text is translated into the language picked. */
    @Test
    public void agt5TranslateChatText() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.strLanguage).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker list is the one the next assertion expects to show as Kiswahili on
        // the language label.
        shadowOf(picker.getListView()).performItemClick(1);
        assertEquals("Kiswahili", value(chat.getWindow().getDecorView(), R.id.strLanguage));
        EditText box = chat.findViewById(R.id.edt_chat_message);
        box.setText("My goats are coughing");
        chat.findViewById(R.id.mBtnTranslate).performClick();
        // The translated text replaces the original in the same box when the answer arrives, so a
        // change of text marks the end of the request.
        waitUntil(() -> !"My goats are coughing".equals(box.getText().toString()));
        assertEquals("Wangu mbuzi ni kukohoa", box.getText().toString());
        synchronized (server) {
            // The server logged a translation whose target code is "sw", matching the language
            // picked.
            assertTrue(server.table("translations").stream().anyMatch(t -> "sw".equals(t.get("target"))));
        }
    }

    /** AGT-6: an appointment request is stored as pending and indexed under both users. */
    @Test
    public void agt6RequestAnAppointment() {
        JaguzaAgentActivity agent = openAgent();
        agent.findViewById(R.id.btn_create_appointment).performClick();
        CreateAppointmentActivity form = launch(CreateAppointmentActivity.class, DiagnosisTest.started(CreateAppointmentActivity.class));
        assertEquals("Dr. Moses Kato", ((EditText) form.findViewById(R.id.appointment_txt_person)).getText().toString().trim());
        ((EditText) form.findViewById(R.id.appointment_txt_date)).setText("2026-12-20");
        ((EditText) form.findViewById(R.id.appointment_txt_time)).setText("10:00");
        ((EditText) form.findViewById(R.id.appointment_txt_reason)).setText("Lame cow");
        ((EditText) form.findViewById(R.id.appointment_txt_description)).setText("Limping for two days");
        form.findViewById(R.id.appointment_btn_save).performClick();
        // Idling the main looper runs the callbacks posted after saving, which is when the
        // confirmation dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());

        JsonObject all = new Gson().fromJson(node("appointments"), JsonObject.class);
        // Appointment keys are generated, so the new one is found by its reason; get() throws if
        // no stored appointment has that reason.
        String key = all.keySet().stream().filter(k -> all.getAsJsonObject(k).get("reason").getAsString().equals("Lame cow")).findFirst().get();
        JsonObject appointment = all.getAsJsonObject(key);
        assertEquals("doct1", appointment.get("doctor_id").getAsString());
        assertEquals("user1", appointment.get("user_id").getAsString());
        assertEquals("2026-12-20", appointment.get("date").getAsString());
        // The same appointment key must be listed under both the doctor's and the user's
        // appointments node.
        assertTrue(node("user/doct1/appointments").contains(key));
        assertTrue(node("user/user1/appointments").contains(key));
    }

    /** AGT-4: holding the mic listens in the device's language; what is heard is written into the chat box. */
    @Test
    public void agt4VoiceInputIntoTheChatBox() {
        ChatActivity chat = openChat();
        // The voice button brings up the mic control that the touch events below are sent to.
        chat.findViewById(R.id.mBtnVoice).performClick();
        View mic = chat.findViewById(R.id.micButton);
        // Pressing down starts listening and sets the label to Listening before any result
        // arrives.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Listening", value(chat.getWindow().getDecorView(), R.id.instruction_button));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer was asked for the device's default locale, as a language tag.
        assertEquals(Locale.getDefault().toLanguageTag(), recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle heard = new Bundle();
        // Two candidates are delivered, and only the first must end up in the chat box.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("my goat is coughing", "my coat is coughing")));
        recognizer.triggerOnResults(heard);
        // Lifting the finger returns the label to Hold to Speak; the result delivered just before
        // it stays in the box.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("Hold to Speak", value(chat.getWindow().getDecorView(), R.id.instruction_button));
        assertEquals("my goat is coughing", ((EditText) chat.findViewById(R.id.edt_chat_message)).getText().toString());
    }

    /** AGT-3: an audio note recorded from the attachment picker is shown attached, and can be removed. */
    @Test
    public void agt3AttachARecordedAudioNote() {
        ChatActivity chat = openChat();
        View picker = chat.findViewById(R.id.files_picker_container);
        // The attachment picker starts hidden and is shown only by the attachment button.
        assertEquals(View.GONE, picker.getVisibility());
        chat.findViewById(R.id.btn_attachment).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        chat.findViewById(R.id.container_audio_record).performClick();
        android.app.AlertDialog recorder = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is pressed twice and then the positive one; the viewer check below
        // depends on that sequence.
        recorder.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        recorder.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        recorder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The attached note is shown only after the main looper runs what the recorder dialog
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        View viewer = chat.findViewById(R.id.files_viewer_container);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // Removing the file hides the viewer again.
        chat.findViewById(R.id.btn_remove_file).performClick();
        assertEquals(View.GONE, viewer.getVisibility());
    }

    /** AGT-3: a photo from the gallery and an audio file from the document button are uploaded and sent; the conversation holds both. */
    @Test
    public void agt3SendAPhotoAndAnAudioFile() throws Exception {
        ChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rv_ext_worker_chats);
        int before = list.getAdapter().getItemCount(); // the conversation's earlier messages
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is written so its exact bytes can be compared with what is later
        // downloaded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registering a stream for this URI lets the app read the photo through the content
        // resolver as if the gallery held it.
        shadowOf(chat.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        chat.findViewById(R.id.btn_attachment).performClick();
        chat.findViewById(R.id.container_photo).performClick();
        // The gallery request the photo button started is answered with RESULT_OK and the photo's
        // URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) chat.findViewById(R.id.edt_chat_message)).setText("The sore on her leg");
        chat.findViewById(R.id.btn_send_chat_message).performClick();
        // Exactly one more message is expected, since the caption and photo travel as a single
        // message.
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);

        ContentValues row = new ContentValues(); // an audio file in the device's media store
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "cough.m4a");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
        Uri audio = chat.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // The media store gives the inserted row a file path in its DATA column, and the test
        // writes the audio bytes at that path so the app finds a real file there.
        try (Cursor file = chat.getContentResolver().query(audio, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            file.moveToFirst();
            // The directory of that path may not exist yet, so it is created before the write.
            Files.createDirectories(Paths.get(file.getString(0)).getParent());
            Files.write(Paths.get(file.getString(0)), "a goat coughing".getBytes());
        }
        chat.findViewById(R.id.btn_attachment).performClick();
        chat.findViewById(R.id.container_document).performClick();
        // The request the document button started is answered with the audio URI instead of a
        // document.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(audio));
        // The viewer label starts with the display name's base, so only the prefix is checked.
        assertTrue(value(chat.getWindow().getDecorView(), R.id.files_viewer_text).startsWith("cough"));
        chat.findViewById(R.id.btn_send_chat_message).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == before + 2);
        // After sending, the attachment viewer is hidden again, ready for the next message.
        assertEquals(View.GONE, chat.findViewById(R.id.files_viewer_container).getVisibility());

        JsonObject sent = new Gson().fromJson(node("chats_messages/doct1:user1"), JsonObject.class);
        List<byte[]> files = new ArrayList<>();
        for (String key : sent.keySet()) {
            String file = sent.getAsJsonObject(key).get("file").getAsString();
            // Text-only messages carry an empty file field, and they are skipped here.
            if (file.isEmpty()) continue;
            try (InputStream in = new URL(file).openStream()) { // what the agent opens
                files.add(in.readAllBytes());
            }
        }
        // Only the two attachment messages carry files, so exactly two downloads are expected.
        assertEquals(2, files.size());
        assertTrue(files.stream().anyMatch(f -> Arrays.equals(png.toByteArray(), f)));
        assertTrue(files.stream().anyMatch(f -> new String(f).equals("a goat coughing")));
        assertTrue(node("chats_messages/doct1:user1").contains("The sore on her leg"));
    }

    /** AGT-7: the profile's video call records the user's call request and joins the session the server made for it. */
    @Test
    public void agt7VideoCall() {
        JaguzaAgentActivity agent = openAgent();
        agent.startVideoCall(agent.getWindow().getDecorView()); // the layout's android:onClick
        VideoCallActivity call = launch(VideoCallActivity.class, DiagnosisTest.started(VideoCallActivity.class));
        // The call screen sets its session only after the server answers, so the test waits for
        // the field to be filled.
        waitUntil(() -> ReflectionHelpers.getField(call, "session") != null);
        Session joined = ReflectionHelpers.getField(call, "session"); // the SDK's session, as the app handed it over
        Map<String, Object> session;
        synchronized (server) {
            // The first row of video_sessions is the session the server made for this call.
            session = server.table("video_sessions").get(0);
        }
        // The SDK session holds the server's session id and token, read through its private
        // fields.
        assertEquals(session.get("session_id"), ReflectionHelpers.getField(joined, "sessionId"));
        assertEquals(session.get("token"), ReflectionHelpers.getField(joined, "token"));
        // The call request is stored under video_calls at the key recorded with the server's
        // session row.
        JsonObject request = new Gson().fromJson(node("video_calls/" + session.get("key")), JsonObject.class);
        assertEquals("pending", request.get("state").getAsString());
        assertEquals(1, request.get("user_id").getAsLong());
        assertEquals("Grace", request.get("user_first_name").getAsString());
        assertEquals("0772000001", request.get("user_telephone").getAsString());

        // the SDK calls the listener the app registered: joined, the other side comes and goes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The listener the app registered on the session is taken from the session object so the
        // test can call it as the SDK would.
        Session.SessionListener sdk = ReflectionHelpers.getField(joined, "listener");
        sdk.onConnected(joined);
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the publisher container is the user's own view, added once the
        // session is connected.
        View own = ((ViewGroup) call.findViewById(R.id.video_call_publisher)).getChildAt(0);
        Stream other = new Stream();
        sdk.onStreamReceived(joined, other);
        sdk.onStreamDropped(joined, other);
        // The user's own view stays shown after the other side's stream arrives and drops.
        assertTrue(own.isShown());
        call.findViewById(R.id.video_call_close_button).performClick();
        // The close button finishes the call screen.
        assertTrue(call.isFinishing());
    }

    /** AGT-7: a call closed before the server's session arrives joins no session. */
    @Test
    public void agt7CallClosedBeforeTheSession() throws InterruptedException {
        JaguzaAgentActivity agent = openAgent();
        agent.startVideoCall(agent.getWindow().getDecorView());
        ActivityController<VideoCallActivity> call;
        synchronized (server) { // the server answers once the screen is gone
            // setup runs the screen through create, start and resume, and destroy runs before the
            // lock is released.
            call = Robolectric.buildActivity(VideoCallActivity.class, DiagnosisTest.started(VideoCallActivity.class)).setup();
            call.pause().stop().destroy();
        }
        // The wait ends once the server has written a session row, that is, after the screen was
        // destroyed.
        waitUntil(() -> {
            synchronized (server) {
                return !server.table("video_sessions").isEmpty();
            }
        });
        // settle lets the server's late answer be delivered to the destroyed screen before the
        // check.
        settle();
        // A null session shows the screen joined nothing after it was closed.
        assertNull(ReflectionHelpers.getField(call.get(), "session"));
    }
}
