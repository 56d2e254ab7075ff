/*
 * Robolectric tests for the notifications features: the list opened from the drawer, pull to
 * refresh and paging, the toolbar bell, a chat message raising an agent's badge, push handling,
 * and an administrator sending a notice. Each test arranges data in the shared `server` tables
 * while holding its lock, then drives screens by clicks, by intents the previous screen started,
 * or by calling listeners directly. The static helpers `notifications`, `push`, `adminHome` and
 * `sendScreen` bundle the multi-step setups, and the tests that share them depend on the order of
 * steps inside them.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.NotificationsActivity;
import com.cytelix.jaguza.jaguzaagents.chats.ChatActivity;
import com.cytelix.jaguza.notification_home.NotificationHomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Notifications, the home badge, push and sending a notification (NOTIF-1 … NOTIF-5). */
public class NotificationTest extends AppTest {

    /**
     * Opens the notifications screen from the drawer, launches it with the intent Home started,
     * and returns its list once the adapter holds exactly `rows` items, so the caller must know
     * how many rows the signed-in user gets.
     */
    static RecyclerView notifications(HomeActivity home, int rows) {
        VetTest.drawer(home, R.id.nav_notifications);
        NotificationsActivity screen = launch(NotificationsActivity.class, VetTest.started(home, NotificationsActivity.class.getName()));
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // The adapter is checked for null first because it is set only after the list loads.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** NOTIF-1: the drawer opens the user's notifications, newest first; an image opens full screen. */
    @Test
    public void notif1NotificationListFromTheDrawer() {
        HomeActivity home = VetTest.home();
        RecyclerView list = notifications(home, 2);
        // Row 0 is the newest notice and row 1 the older one, so this checks the order as well as
        // the text.
        assertTrue(VetTest.text(VetTest.row(list, 0), R.id.textView1).startsWith("Peter Okello commented"));
        View second = VetTest.row(list, 1);
        assertTrue(VetTest.text(second, R.id.textView1).startsWith("FMD vaccination campaign"));

        second.findViewById(R.id.img).performClick();
        // The row's context is the notifications activity, so the full-screen intent is looked up
        // from there, not from Home.
        Intent full = VetTest.started((android.app.Activity) list.getContext(), FullScreenViewActivity.class.getName());
        assertEquals("https://farmapp.example/mobileapp/api/pictures/notice1.jpg", full.getStringExtra("image"));
        assertEquals("single", full.getStringExtra("type"));
    }

    /** NOTIF-1: pulling the list down reloads it and shows what arrived since. */
    @Test
    public void notif1PullToRefreshShowsNewNotices() {
        RecyclerView list = notifications(VetTest.home(), 2);
        synchronized (server) {
            // The first row is copied so the new notice has every column, then only the id,
            // content and a later time are replaced, which puts it first after the refresh.
            Map<String, Object> notice = new java.util.LinkedHashMap<>(server.table("notifications").get(0));
            notice.putAll(Map.of("id", "3", "content", "Tick spraying day on Friday.", "time", "2020-04-06 08:00:00"));
            server.table("notifications").add(notice);
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(VetTest.text(VetTest.row(list, 0), R.id.textView1).startsWith("Tick spraying day"));
    }

    /** NOTIF-1: with 35 notices, scroll events at the end while the next page is on its way ask for it once: each notice is listed once, again after a pull to refresh. */
    @Test
    public void notif1ScrollingAtTheEndListsEachNoticeOnce() throws InterruptedException {
        synchronized (server) {
            for (int n = 3; n <= 35; n++) {
                Map<String, Object> notice = new java.util.LinkedHashMap<>(server.table("notifications").get(0));
                // Ids 3 to 35 add 33 notices to the 2 seeded ones, 35 in all; the minute tracks n,
                // so n = 3 gives 08:03:00 under %02d.
                notice.putAll(Map.of("id", "" + n, "content", "Notice " + n, "time", String.format("2020-03-01 08:%02d:00", n)));
                server.table("notifications").add(notice);
            }
        }
        // The first page holds 30 rows, which leaves 5 for the next page.
        RecyclerView list = notifications(VetTest.home(), 30);
        RecyclerView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mScrollListener");
        // Both scroll events fire while the lock is held, so the second one arrives while the
        // first request is still waiting for an answer.
        synchronized (server) { // the server answers only after both events
            list.scrollToPosition(29);
            // A frame lays the list out so that position 29 is really the last visible row when
            // the scroll events run.
            FarmBreedingTest.frame();
            scroll.onScrolled(list, 0, 1);
            scroll.onScrolled(list, 0, 1);
        }
        waitUntil(() -> list.getAdapter().getItemCount() >= 35);
        settle();
        // After the count reaches 35, settle lets any duplicate request finish; a second load of
        // the same page would push the count past 35.
        assertEquals(35, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // After a refresh the list holds only the first 30 rows, and the next scroll must fetch
        // the remaining 5 once more without duplicates; doing this twice shows that paging state
        // is reset on every refresh.
        for (int refresh = 1; refresh <= 2; refresh++) { // after each pull to refresh the older notices load again
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            waitUntil(() -> list.getAdapter().getItemCount() == 30);
            list.scrollToPosition(29);
            FarmBreedingTest.frame();
            scroll.onScrolled(list, 0, 1);
            waitUntil(() -> list.getAdapter().getItemCount() >= 35);
            settle();
            assertEquals(35, list.getAdapter().getItemCount());
        }
    }

    /** NOTIF-1, HOME-11: the home toolbar shows the bell with the server's count; tapping it opens the notifications and leaves the bell. */
    @Test
    public void notif1ToolbarBellShowsTheCountAndOpensTheNotifications() {
        HomeActivity home = VetTest.home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar menu is not built yet when Home is first returned, so the test waits for the
        // bell item to exist.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_notification) != null);
        View bell = toolbar.getMenu().findItem(R.id.action_notification).getActionView();
        TextView count = bell.findViewById(R.id.notific_count);
        // The count comes from the server and equals the two seeded notices.
        waitUntil(() -> "2".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, count.getVisibility());

        bell.performClick();
        assertEquals("Notifications!", VetTest.started(home, NotificationsActivity.class.getName()).getStringExtra("type"));
        // After the tap the count is hidden but the bell image stays in place.
        assertEquals(View.GONE, count.getVisibility());
        assertNotNull(((ImageView) bell.findViewById(R.id.notific_bell)).getDrawable()); // the bell stays to tap
    }

    /** NOTIF-2, AGT-2: a farmer writes to an agent; the agent's account then shows the notice on the home badge and in the notification home. */
    @Test
    public void notif2ChatMessageReachesTheAgent() {
        ChatActivity chat = AgentTest.openChat();
        ((EditText) chat.findViewById(R.id.edt_chat_message)).setText("My cow has blisters");
        chat.findViewById(R.id.btn_send_chat_message).performClick();

        // The second sign-in switches to the agent's account (user 7), so the badge shows notices
        // meant for the agent.
        StartTest.signIn("{\"id\":7,\"first_name\":\"Moses\",\"surname\":\"Kato\",\"email\":\"kato@example.com\"}");
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        TextView badge = home.findViewById(R.id.mTxtBadge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        home.findViewById(R.id.btnAlertButton).performClick();
        // The size of the static listener list is taken before the screen is built, so after it is
        // destroyed the size must fall back to this value, which proves the screen removed every
        // listener it added.
        List<?> listeners = ReflectionHelpers.getStaticField(DatabaseReference.class, "LISTENERS");
        int before = listeners.size();
        // The screen is built through a controller rather than `launch` so that its lifecycle can
        // be driven down to destroy.
        ActivityController<NotificationHomeActivity> screen = Robolectric.buildActivity(NotificationHomeActivity.class,
                VetTest.started(home, NotificationHomeActivity.class.getName())).setup();
        NotificationHomeActivity notices = screen.get();
        ListView list = notices.findViewById(R.id.notification_home_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Map<?, ?> notice = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("Message From Grace Namono", notice.get("heading"));
        assertEquals("My cow has blisters", notice.get("message"));

        screen.pause().stop().destroy(); // left: the screen no longer listens
        assertEquals(before, listeners.size());
    }

    /** Delivers a push to the app's push service and returns the intent its notification opens. */
    static Intent push(String message, String type) {
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("type", type);
        // The service is created by Robolectric and handed the message directly, as if it had
        // arrived from Firebase Messaging.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, so the caller must not have posted any earlier
        // in the test.
        assertEquals(1, posted.size());
        assertEquals(message, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // The last saved intent of the content PendingIntent is returned as the one the
        // notification opens.
        return opens[opens.length - 1];
    }

    /** NOTIF-3: a chat push posts a notification that opens Home, which goes on to the chat inbox. */
    @Test
    public void notif3ChatPushOpensTheChatInbox() {
        // A user is signed in before the push so that the Home screen it opens can go on to the
        // chat inbox.
        StartTest.signIn(VetTest.GRACE);
        Intent open = push("Dr. Kato sent you a message", "chat");
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        HomeActivity home = launch(HomeActivity.class, open);
        Intent next = VetTest.started(home, FragsActivity.class.getName());
        assertEquals("chat", next.getStringExtra("type"));
    }

    /** NOTIF-3: any other push opens Home, which goes on to the notifications with the message. */
    @Test
    public void notif3OtherPushOpensTheNotifications() {
        // The push intent is launched directly, and Home is expected to forward the message in an
        // extra to the notifications screen.
        HomeActivity home = launch(HomeActivity.class, push("Vaccination day on Friday", "updates"));
        Intent next = VetTest.started(home, NotificationsActivity.class.getName());
        assertEquals("Vaccination day on Friday", next.getStringExtra("message"));
    }

    /** An administrator (role 0 on the server) signs in through the form and sees "Send notification" in the drawer. */
    static HomeActivity adminHome() {
        synchronized (server) {
            // The first user row is copied and given a new id, name, email and phone; role "0" is
            // what makes this account an administrator.
            Map<String, Object> admin = new java.util.LinkedHashMap<>(server.table("users").get(0));
            admin.putAll(Map.of("id", "9", "first_name", "Ruth", "surname", "Atim", "email", "admin@example.com", "telephone", "0772000009", "role", "0"));
            server.table("users").add(admin);
        }
        LoginActivity login = AccountTest.signInScreen();
        AccountTest.signIn(login, "admin@example.com", "secret1");
        HomeActivity home = AccountTest.home(login);
        // Sign-in is only complete once the drawer shows the "Send notification" item for this
        // role.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_send_notif).isVisible());
        return home;
    }

    static FragsActivity sendScreen(HomeActivity home) {
        VetTest.drawer(home, R.id.nav_send_notif);
        // Send-notification opens a FragsActivity, the same screen class the chat push leads to.
        return launch(FragsActivity.class, VetTest.started(home, FragsActivity.class.getName()));
    }

    /** NOTIF-5: an administrator sends a text notification from the drawer; the server lists it for all, and so does the app. */
    @Test
    public void notif5AdminSendsANotification() {
        HomeActivity home = adminHome();
        FragsActivity screen = sendScreen(home);
        EditText content = screen.findViewById(R.id.notification_content);
        content.setText("Tick spraying day on Friday.");
        screen.findViewById(R.id.send_notification_btn).performClick();
        // The toast is shown after the server replies, so the test waits for its text before
        // checking the field and the table.
        waitUntil(() -> screen.getString(R.string.notification_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        synchronized (server) {
            // Index 2 is the first row after the two seeded notices, so the sent notice must be
            // the only row added.
            Map<String, Object> sent = server.table("notifications").get(2);
            assertEquals("Tick spraying day on Friday.", sent.get("content"));
            assertEquals("text", sent.get("flag"));
            assertEquals("all", sent.get("user_id"));
        }
        // The administrator's list still holds two rows, and the sent text appears on top under
        // `message_txt`.
        RecyclerView list = notifications(home, 2);
        assertTrue(VetTest.text(VetTest.row(list, 0), R.id.message_txt).startsWith("Tick spraying day on Friday."));
    }

    /** NOTIF-5: a text under three letters is refused on the device. */
    @Test
    public void notif5TooShortIsRefused() {
        FragsActivity screen = sendScreen(adminHome());
        EditText content = screen.findViewById(R.id.notification_content);
        // "Hi" has two letters, one fewer than the minimum of three.
        content.setText("Hi");
        screen.findViewById(R.id.send_notification_btn).performClick();
        assertEquals(screen.getString(R.string.text_is_too_short), content.getError().toString());
        synchronized (server) {
            // The table still holds only the two seeded rows, which shows the refusal happened on
            // the device and no request reached the server.
            assertEquals(2, server.table("notifications").size());
        }
    }
}
