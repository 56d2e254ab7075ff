/*
 * Robolectric tests that drive the vet screens (the home vets tab, the drawer items, the call and
 * map buttons, the chat inbox and the chat screen) against the test server inherited from AppTest.
 * They check both what the views show and which rows the server's tables hold afterwards. The
 * helpers stack: home() signs in and launches home, vetsTab and inbox act on that home, and chat
 * builds on inbox. Each reply from the server arrives later, so each step waits with waitUntil.
 * The test's own reads of the server's tables lock on the server object.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.DoctorChatActivity;
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.diagnosis.DiagnosisDiseaseInfoActivity;
import com.cytelix.jaguza.fragments.MainDoctorsFragment;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Vets and extension workers, the vet chat and its inbox (VET-1 … VET-9). */
public class VetTest extends AppTest {

    /**
     * User id 1 is the id later expected as "to_id" and "from_id" where the farmer is the sender
     * or the addressee.
     */
    static final String GRACE = "{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}";

    /** Lays the list out (as a drawn frame would) and returns the row view at a position. */
    static View row(RecyclerView list, int position) {
        // Measuring at an exact 1080 x 6000 px and then laying out binds rows without a drawn
        // frame. The height is large enough for every list in these tests, so each asked-for
        // position has a holder. A position that was not laid out would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a TextView inside a row by id; it throws a ClassCastException if the id names another
     * kind of view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next activity {@code from} started that matches the class, skipping others. */
    static Intent started(Activity from, String className) {
        // getNextStartedActivity removes each intent it returns, so any intent skipped here is
        // gone for later calls. The error is raised only once the queue runs empty.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) return next;
        }
        throw new AssertionError(className + " not started");
    }

    /**
     * The sign-in must come before the launch; the cast fails if the launch lands on a screen
     * other than HomeActivity.
     */
    static HomeActivity home() {
        StartTest.signIn(GRACE);
        return (HomeActivity) StartTest.launchFromLauncher();
    }

    /** Home tab 2 as the user opens it; returns its list once the server's reply shows. */
    static RecyclerView vetsTab(HomeActivity home, int rows) {
        // viewPager and sInstance are static, so this only works once home has created the doctors
        // fragment. The rows count includes the slider header at position 0.
        HomeActivity.viewPager.setCurrentItem(2);
        RecyclerView list = MainDoctorsFragment.sInstance.getView().findViewById(R.id.data_container);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    static void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** VET-1: the vets tab lists the vets under the slider header, and search narrows them. */
    @Test
    public void vet1VetsListAndSearch() {
        // 4 rows means the slider header at position 0 plus three vets, with the first two at
        // positions 1 and 2.
        RecyclerView list = vetsTab(home(), 4);
        assertEquals("Dr. Moses Kato", text(row(list, 1), R.id.title));
        assertEquals("Dr. Ruth Nakato", text(row(list, 2), R.id.title));

        ((EditText) MainDoctorsFragment.sInstance.getView().findViewById(R.id.input_search)).setText("nakato");
        // There is no wait here, so the search is expected to filter at once. The 2 rows are the
        // header, which is kept, plus the one vet whose name matches "nakato".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dr. Ruth Nakato", text(row(list, 1), R.id.title));
    }

    /** VET-1: with the server unreachable, the vets of the last load are shown from the device. */
    @Test
    public void vet1OfflineShowsTheSavedVets() {
        vetsTab(home(), 4);
        // The first load above must have saved the vets on the device. The second home then finds
        // no server and must still fill the tab with the same 4 rows.
        server.stop();
        server = null; // the next test starts a new one
        RecyclerView list = vetsTab(home(), 4);
        assertEquals("Dr. Moses Kato", text(row(list, 1), R.id.title));
    }

    /** VET-2: the drawer's extension-workers item opens the tab on the workers' list. */
    @Test
    public void vet2ExtensionWorkersFromTheDrawer() {
        HomeActivity home = home();
        // performIdentifierAction runs the menu item's handler as a tap on the drawer item would.
        drawer(home, R.id.nav_extworkers);
        RecyclerView list = MainDoctorsFragment.sInstance.getView().findViewById(R.id.data_container);
        // The wait also checks the first title, so it passes only once the workers and not the
        // vets fill the adapter. Here 3 rows means the header plus two workers.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && text(row(list, 1), R.id.title).equals("John Mugisha"));
        assertEquals("Agnes Atim", text(row(list, 2), R.id.title));
        // The workers open on the same pager tab as the vets, tab 2.
        assertEquals(2, HomeActivity.viewPager.getCurrentItem());
    }

    /** VET-3: the call button warns of charges, then dials the vet's number. */
    @Test
    public void vet3CallAVetAfterTheWarning() {
        HomeActivity home = home();
        // Row 2 is Dr. Ruth Nakato, whose number is the one the dial intent must carry.
        row(vetsTab(home, 4), 2).findViewById(R.id.action_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.Warning_local_Charges_may_apply_while_voice_calling),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the click handler start its activity before
        // the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial;
        // The dial intent is read from the application's queue rather than home's. Intents without
        // ACTION_DIAL are dropped until the dial intent turns up.
        do {
            dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:0701000002", dial.getDataString());
    }

    /** VET-4: the map button opens the map on the vet's own position. */
    @Test
    public void vet4ShowAVetOnTheMap() {
        HomeActivity home = home();
        row(vetsTab(home, 4), 1).findViewById(R.id.action_map).performClick();
        // Robolectric records the started intent but does not open the screen, so the map is
        // launched here from that intent.
        Intent intent = started(home, MapActivity.class.getName());
        MapActivity map = launch(MapActivity.class, intent);
        // The map fragment, tagged "map", carries Dr. Kato's coordinates in its arguments; they
        // are compared to within 1e-9.
        android.os.Bundle args = map.getSupportFragmentManager().findFragmentByTag("map").getArguments();
        assertEquals(0.3476, args.getDouble("lat"), 1e-9);
        assertEquals(32.5825, args.getDouble("longt"), 1e-9);
        assertEquals("Dr. Moses Kato", args.getString("name"));
    }

    /** Opens the chat inbox from the drawer (VET-7) and waits for its rows. */
    static RecyclerView inbox(HomeActivity home, FragsActivity[] frags) {
        // The one-element array works as an out-parameter, so callers get the FragsActivity as
        // well as its list.
        drawer(home, R.id.nav_doctor_chat);
        frags[0] = launch(FragsActivity.class, started(home, FragsActivity.class.getName()));
        RecyclerView list = frags[0].findViewById(R.id.data_container);
        // One row: the inbox holds a single contact for the signed-in user at the start.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return list;
    }

    /** VET-7: the inbox lists each contact with the last message, marked while the vet wrote last; search filters it. */
    @Test
    public void vet7ChatInboxWithUnreadMark() {
        FragsActivity[] frags = new FragsActivity[1];
        RecyclerView list = inbox(home(), frags);
        View row = row(list, 0);
        assertEquals("Dr. Moses Kato", text(row, R.id.author));
        assertEquals("I will visit this afternoon. Keep her in the shade.", text(row, R.id.authorloc));
        // The mark shows because the newest message in the conversation is the vet's.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_not_answered).getVisibility());

        ((EditText) frags[0].findViewById(R.id.input_search)).setText("nakato");
        // The inbox has no header row, so a search matching no contact leaves 0 items.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** VET-7: the inbox polls every 10 s, so a message that arrives later shows without a touch. */
    @Test
    public void vet7InboxPollsForNewMessages() {
        FragsActivity[] frags = new FragsActivity[1];
        RecyclerView list = inbox(home(), frags);
        synchronized (server) {
            // Copying an existing row keeps every column the app reads. Only the listed fields
            // change, which gives a new message, id 3, from user 2.
            Map<String, Object> message = new java.util.LinkedHashMap<>(server.table("chats").get(1));
            message.putAll(Map.of("id", "3", "from_id", "2", "content", "Bring the calf on Monday.", "reply_to", "", "read", "0"));
            server.table("chats").add(message);
        }
        // Moving the main looper's clock on by 10 s lets the poll's timer fire without any touch.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The contact with the newest message is expected first, so Dr. Nakato moves above Dr.
        // Kato.
        assertEquals("Dr. Ruth Nakato", text(row(list, 0), R.id.author));
    }

    /** Opens the chat with Dr. Kato from the inbox row (VET-6 started from VET-7). */
    static DoctorChatActivity chat() {
        FragsActivity[] frags = new FragsActivity[1];
        RecyclerView inbox = inbox(home(), frags);
        row(inbox, 0).findViewById(R.id.rel_service).performClick();
        // The chat is launched by hand from the intent that the inbox row's click queued on
        // frags[0].
        DoctorChatActivity chat = launch(DoctorChatActivity.class, started(frags[0], DoctorChatActivity.class.getName()));
        RecyclerView list = chat.findViewById(R.id.recycler_list);
        // The server's chats table starts with two rows, yet the chat shows 1 item: the first
        // message, with the vet's answer drawn inside it as a reply.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return chat;
    }

    /** VET-6: the chat shows the conversation with its replies, and a text sent goes to the vet as text. */
    @Test
    public void vet6ChatWithAVet() {
        DoctorChatActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.recycler_list);
        View first = row(list, 0);
        assertEquals("My cow has a high fever, can you help?", text(first, R.id.chat_content));
        assertTrue(((TextView) ((android.view.ViewGroup) first.findViewById(R.id.chat_replies)).getChildAt(0)).getText().toString()
                .contains("I will visit this afternoon."));

        ((EditText) chat.findViewById(R.id.msg_content)).setText("She is eating again.");
        chat.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        synchronized (server) {
            // Index 2 is the first row added after the two rows present at the start; the id "1"
            // in "to_id" is Dr. Kato's.
            Map<String, Object> sent = server.table("chats").get(2);
            assertEquals("She is eating again.", sent.get("content"));
            assertEquals("doctorchat", sent.get("type"));
            assertEquals("1", sent.get("to_id"));
            assertEquals("doctoruser", sent.get("to_type"));
        }
        ((EditText) chat.findViewById(R.id.msg_content)).setText("And drinking.");
        chat.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The row with the greatest bottom edge is taken rather than trusting adapter order, so
        // the check holds whichever order the layout draws rows in.
        View bottom = row(list, 0); // laid out; the row next to the input is the lowest one
        for (int i = 1; i < list.getChildCount(); i++) if (list.getChildAt(i).getBottom() > bottom.getBottom()) bottom = list.getChildAt(i);
        assertEquals("And drinking.", text(bottom, R.id.chat_content));
    }

    /** VET-6: a long press makes the next message a reply to that one. */
    @Test
    public void vet6ReplyToAMessage() {
        DoctorChatActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.recycler_list);
        // The long press on message 1 sets it as the reply target and shows the reply strip above
        // the input.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.reply_rel).getVisibility());
        ((EditText) chat.findViewById(R.id.msg_content)).setText("Thank you, doctor.");
        chat.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> {
            synchronized (server) {
                return server.table("chats").size() == 3;
            }
        });
        synchronized (server) {
            // The reply's "reply_to" column holds the id of the long-pressed message.
            assertEquals("1", server.table("chats").get(2).get("reply_to"));
        }
    }

    /** VET-6: a voice note recorded after a reply with a picture goes out as a plain voice note, and its file is uploaded. */
    @Test
    public void vet6VoiceNoteAfterAReply() throws Exception {
        // Granting these up front keeps the photo and recording steps from stopping at permission
        // requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DoctorChatActivity chat = chat();
        row(chat.findViewById(R.id.recycler_list), 0).performLongClick();
        chat.findViewById(R.id.image_btn).performClick();
        OldFarmTest.cropPhoto(chat);
        ((EditText) chat.findViewById(R.id.msg_content)).setText("Here is the udder.");
        // The picture message becomes the third row of the server's chats table; it is sent as a
        // reply to message 1.
        chat.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> {
            synchronized (server) {
                return server.table("chats").size() == 3;
            }
        });

        chat.findViewById(R.id.chat_audio).performClick();
        View record = chat.findViewById(R.id.chat_audio_send_button);
        // Pressing starts the recording. Moving the clock 2 s on lets the timer text pass 00:00,
        // so the release below counts as a recorded note.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TextView time = chat.findViewById(R.id.recording_time_text);
        waitUntil(() -> time.getText().toString().matches("00:0[1-9]"));
        byte[] voice = "a recorded voice note".getBytes();
        // The private field holds the path the recorder writes to. Filling it with known bytes
        // gives the upload a file to send.
        String recorded = org.robolectric.util.ReflectionHelpers.getField(chat, "mAudioPath");
        java.nio.file.Files.write(java.nio.file.Paths.get(recorded), voice); // what the microphone wrote
        // The release sends the note. The wait also needs a non-empty "file" column, which shows
        // that the upload finished and not only the message row.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil(() -> {
            synchronized (server) {
                return server.table("chats").size() == 4 && !String.valueOf(server.table("chats").get(3).get("file")).isEmpty();
            }
        });
        synchronized (server) {
            Map<String, Object> note = server.table("chats").get(3);
            assertEquals("audiodoctorchat", note.get("type"));
            // The reply target was used up by the picture message, so the voice note carries an
            // empty "reply_to".
            assertEquals("", note.get("reply_to"));
        }
        waitUntil(() -> chat.getString(R.string.Audio_was_successfully_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** VET-6: an empty message is refused on the device. */
    @Test
    public void vet6EmptyMessageIsNotSent() {
        DoctorChatActivity chat = chat();
        // Sending with an empty input is refused before any request; the table keeps only its 2
        // starting rows.
        chat.findViewById(R.id.send_msg).performClick();
        assertEquals(chat.getString(R.string.Empty_message), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(2, server.table("chats").size());
        }
    }

    /** VET-6, VET-7: a farmer writes to a vet from a diagnosis; the vet signs in as a vet, finds the farmer in the inbox and answers. */
    @Test
    public void vet6And7AVetAnswersAFarmer() {
        StartTest.signIn(GRACE);
        RecyclerView diseases = DiagnosisTest.diagnose(DiagnosisTest.openDiagnosis()).findViewById(R.id.symptom_disease_rv);
        waitUntil(() -> diseases.getChildCount() == 3);
        // The diseases list must show three rows before child 2 can be tapped.
        diseases.getChildAt(2).performClick(); // CCPP, treated by Dr. Kato and Dr. Ssemanda
        RecyclerView doctors = launch(DiagnosisDiseaseInfoActivity.class, DiagnosisTest.started(DiagnosisDiseaseInfoActivity.class))
                .findViewById(R.id.diagnosis_doctors_rv);
        waitUntil(() -> doctors.getChildCount() == 2);
        // Child 1 is the vet whose account signs in later in this test, id 5.
        doctors.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.doctor_chat).performClick();
        // The chat is started from the doctor dialog's button, and DiagnosisTest.started reads
        // that queued intent.
        DoctorChatActivity farmer = launch(DoctorChatActivity.class, DiagnosisTest.started(DoctorChatActivity.class));
        ((EditText) farmer.findViewById(R.id.msg_content)).setText("My goat is coughing.");
        farmer.findViewById(R.id.send_msg).performClick();
        RecyclerView farmerChat = farmer.findViewById(R.id.recycler_list);
        waitUntil(() -> farmerChat.getAdapter() != null && farmerChat.getAdapter().getItemCount() == 1);

        // the vet, on his own phone
        Preferences.getInstance(RuntimeEnvironment.getApplication()).clearUserData();
        new UserPreferences(RuntimeEnvironment.getApplication()).logoutUser();
        LoginActivity login = AccountTest.signInScreen();
        AccountTest.signIn(login, "ssemanda@example.com", "secret5");
        HomeActivity home = AccountTest.home(login);
        // The hidden milk item shows that home opened for a vet account.
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_milk).isVisible());
        FragsActivity[] frags = new FragsActivity[1];
        View contact = row(inbox(home, frags), 0);
        assertEquals("Grace Namono", text(contact, R.id.author));
        contact.findViewById(R.id.rel_service).performClick();
        DoctorChatActivity vet = launch(DoctorChatActivity.class, started(frags[0], DoctorChatActivity.class.getName()));
        RecyclerView vetChat = vet.findViewById(R.id.recycler_list);
        waitUntil(() -> vetChat.getAdapter() != null && vetChat.getAdapter().getItemCount() == 1);
        String answer = "Give her warm water; I will come tomorrow.";
        ((EditText) vet.findViewById(R.id.msg_content)).setText(answer);
        vet.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> vetChat.getAdapter().getItemCount() == 2);
        synchronized (server) {
            // Rows 0 and 1 are the starting rows, row 2 is the farmer's message and row 3 is the
            // vet's answer. It must go from vet 5 to farmer 1.
            Map<String, Object> sent = server.table("chats").get(3);
            assertEquals(List.of("5", "doctoruser", "1", "normaluser"), List.of(sent.get("from_id"), sent.get("from_type"), sent.get("to_id"), sent.get("to_type")));
        }

        // The farmer's chat screen is still open. Moving the clock 2 s on lets its poll fetch the
        // vet's answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the farmer's open chat polls
        waitUntil(() -> farmerChat.getAdapter().getItemCount() == 2);
        // Either row may hold the answer; the test fixes no order for the two messages.
        assertTrue(answer.equals(text(row(farmerChat, 0), R.id.chat_content)) || answer.equals(text(row(farmerChat, 1), R.id.chat_content)));
    }

    /** VET-5: the old vet profile, opened with the intent the vets list builds (and no longer sends), chats with the vet. */
    @Test
    public void vet5OldVetProfileOpensTheChat() {
        HomeActivity home = home();
        RecyclerView list = vetsTab(home, 4);
        // Item 1 is the first vet after the header, Dr. Kato.
        com.cytelix.jaguza.classes.SliderClass vet =
                ((com.cytelix.jaguza.adapters.DoctorsRecyclerViewAdapter) list.getAdapter()).getAllItems().get(1);
        java.util.ArrayList<com.cytelix.jaguza.classes.SliderClass> listings = new java.util.ArrayList<>(List.of(vet));
        // The intent is built here with the same extras the vets list puts together, since the
        // list no longer starts this screen.
        Intent intent = new Intent(home, com.cytelix.jaguza.activities.DoctorDetailsActivity.class)
                .putExtra("id", vet.item_id).putExtra("title", vet.item_name).putExtra("details", vet.description)
                .putExtra("image", vet.image).putExtra("latitude", vet.latitude).putExtra("longitude", vet.longitude)
                .putParcelableArrayListExtra("listingItem", listings);
        com.cytelix.jaguza.activities.DoctorDetailsActivity profile = launch(com.cytelix.jaguza.activities.DoctorDetailsActivity.class, intent);
        assertEquals("Dr. Moses Kato", ((com.google.android.material.appbar.CollapsingToolbarLayout)
                profile.findViewById(R.id.collapsing_container)).getTitle().toString());

        profile.findViewById(R.id.chatnow).performClick();
        Intent chat = started(profile, DoctorChatActivity.class.getName());
        // The chat is expected to open with Dr. Kato's id and phone number taken from the listing.
        assertEquals("1", chat.getStringExtra("id"));
        assertEquals("0701000001", chat.getStringExtra("phone"));
    }

    /** VET-9: the delete-message task (nothing runs it) removes the user's own message with its replies, and no one else's. */
    @Test
    public void vet9DeleteOwnChatMessageOnly() {
        String[] reply = new String[2];
        // Overriding both callbacks keeps the task away from any screen and stores its reply in an
        // array the lambda below can read.
        new com.cytelix.jaguza.asynchtasks.DeleteChatMSG() {
            @Override protected void onPreExecute() { }
            @Override protected void onPostExecute(String s) { reply[0] = s; }
        }.execute("1", "user", "2");
        waitUntil(() -> reply[0] != null);
        new com.cytelix.jaguza.asynchtasks.DeleteChatMSG() {
            @Override protected void onPreExecute() { }
            @Override protected void onPostExecute(String s) { reply[1] = s; }
        }.execute("1", "user", "1");
        waitUntil(() -> reply[1] != null);
        assertTrue(reply[0].contains("\"status\":0"));
        assertTrue(reply[1].contains("\"status\":1"));
        synchronized (server) {
            assertTrue(server.table("chats").isEmpty());
        }
    }

    /** VET-9: the send-message task (nothing runs it) leaves a message for a listing owner on the server. */
    @Test
    public void vet9MessageAListingOwner() {
        String[] reply = new String[1];
        new com.cytelix.jaguza.asynchtasks.SendChatMsg() {
            @Override protected void onPreExecute() { }
            @Override protected void onPostExecute(String s) { reply[0] = s; }
        }.execute("2", "1", "Is the heifer still for sale?", "normaluser", "normaluser", "32.6412", "0.3976");
        waitUntil(() -> reply[0] != null);
        synchronized (server) {
            Map<String, Object> sent = server.table("messages").get(0);
            assertEquals("Is the heifer still for sale?", sent.get("content"));
            assertEquals("1", sent.get("to_id"));
            assertEquals("2", sent.get("from_id"));
        }
    }
}
