/*
 * Robolectric tests of the app's secondary screens: maps, directions, near-me list, street view,
 * both video players, feedback and questions, the in-app web page, profile editing and a
 * standalone grid fragment. Most tests build the intent an in-app caller would send, launch the
 * activity and check views, started intents, toasts, dialogs or rows in the shared fake server's
 * tables. The static helpers at the top are reused here, and standAt also by NewMarketTest: row
 * and rows read server tables under its lock, item lays out a RecyclerView so its rows exist, and
 * standAt fakes a granted GPS fix. Whatever posts to the server is checked through waitUntil,
 * because replies arrive asynchronously. Sign-in and seeding must happen before the screen under
 * test is launched.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.EditProfile;
import com.cytelix.jaguza.activities.FeedbackActivity;
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.activities.MapDirectionActivity;
import com.cytelix.jaguza.activities.NearMeActivity;
import com.cytelix.jaguza.activities.PlayingVideoActivity;
import com.cytelix.jaguza.activities.QuestionsActivity;
import com.cytelix.jaguza.activities.StreetViewMapActivity;
import com.cytelix.jaguza.activities.WebActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.fragments.MapsGpsFragment;
import com.cytelix.jaguza.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Maps, near me, street view, videos, feedback, questions, web page, profile and the modules grid (MISC-1 … MISC-15). */
public class MiscTest extends AppTest {


    /**
     * Returns the first row whose "id", passed through String.valueOf, equals id, or null when
     * none matches. String.valueOf lets numeric and string ids compare alike, and holding the
     * server lock keeps the scan from overlapping other code that synchronizes on server.
     */
    static Map<String, Object> row(String table, String id) {
        synchronized (server) {
            return server.table(table).stream().filter(r -> id.equals(String.valueOf(r.get("id")))).findFirst().orElse(null);
        }
    }

    /**
     * Copies the table while holding the lock, so the caller gets an unmodifiable snapshot that
     * later server inserts cannot change. waitUntil lambdas call this again on every poll so they
     * see new rows.
     */
    static List<Map<String, Object>> rows(String table) {
        synchronized (server) {
            return List.copyOf(server.table(table));
        }
    }

    /** The on-screen row at an adapter position, after a layout pass. */
    static View item(RecyclerView list, int position) {
        // Measuring and laying out at an exact 1080×1920 size is what makes the RecyclerView bind
        // view holders in a headless test. findViewHolderForAdapterPosition returns null for an
        // unlaid position, so position must fit in that first screenful. Calling item again after
        // a click re-lays the list, which is how rows inserted by the click become reachable.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // The view with this id must exist and be a TextView. A missing view ends in a
        // NullPointerException, and a view of another type in a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static AlertDialog latestAlert() {
        // This only works when the last recorded dialog is an AppCompat AlertDialog. Tests compare
        // its result by identity to tell a newer dialog from an earlier one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static EditText firstEditText(View view) {
        // Searches depth-first in child order and returns view itself or its first EditText
        // descendant, or null when there is none. This reaches a dialog's input without referring
        // to any id.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void standAt(double lat, double lng) {
        // Both location permissions are granted, so the screen's check passes whichever one it
        // asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider and gives it a last known fix at (lat, lng). This must run
        // before the screen reads its location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** MISC-1: a detail header's map row opens the map of that one place at its coordinates. */
    @Test
    public void misc1MapOfOnePlace() {
        // The coordinates are boxed Doubles, so Java picks Intent's putExtra(String, Serializable)
        // overload, not the double one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class); // as MapViewListItemView sends it
        intent.putExtra("type", "single");
        intent.putExtra("name", "Kira, Wakiso");
        intent.putExtra("description", "Namono Dairy Farm");
        intent.putExtra("image", "");
        intent.putExtra("lat", Double.valueOf(0.3976));
        intent.putExtra("longt", Double.valueOf(32.6412));
        MapActivity map = launch(MapActivity.class, intent);
        // The activity shows its map in a fragment tagged "map" and passes these extras on as
        // arguments. The assertions read them back with a tolerance of 1e-9.
        Fragment shown = map.getSupportFragmentManager().findFragmentByTag("map");
        assertTrue(shown instanceof MapsGpsFragment);
        assertEquals(0.3976, shown.getArguments().getDouble("lat"), 1e-9);
        assertEquals(32.6412, shown.getArguments().getDouble("longt"), 1e-9);
        assertEquals("Kira, Wakiso", shown.getArguments().getString("name"));
        assertEquals(View.GONE, map.findViewById(R.id.swipe_lable).getVisibility());
    }

    /** MISC-2: the directions screen shows the place and hands the route to it to a maps app. */
    @Test
    public void misc2DirectionsToAMarker() {
        // Primitive doubles select putExtra(String, double) here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDirectionActivity.class); // the bundle MapsGpsFragment.onInfoWindowClick sends
        intent.putExtra("lat", 0.398);
        intent.putExtra("longt", 32.64);
        intent.putExtra("name", "Kira Vet Clinic");
        intent.putExtra("desc", "Veterinary clinic and drug shop");
        MapDirectionActivity directions = launch(MapDirectionActivity.class, intent);
        assertEquals("Kira Vet Clinic", text(directions.getWindow().getDecorView(), R.id.place_name));
        // The directions button must start an ACTION_VIEW intent whose maps URL takes the
        // destination "lat,longt" from the extras, here 0.398,32.64.
        directions.findViewById(R.id.directions_btn).performClick();
        Intent route = shadowOf(directions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=0.398,32.64", route.getDataString());
    }

    /** MISC-3, MISC-1: near me lists the businesses nearest first; its map button shows them on the map, and back from it each is listed once. */
    @Test
    public void misc3BusinessesNearMe() throws InterruptedException {
        // The phone stands on the coordinates of the first expected business, so that business's
        // distance reads "0.0" and it sorts first.
        standAt(0.3980, 32.6400);
        // A controller is kept instead of using launch, so that later the activity can be driven
        // through stop and restart.
        ActivityController<NearMeActivity> controller = Robolectric.buildActivity(NearMeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearMeActivity.class)).setup();
        NearMeActivity near = controller.get();
        RecyclerView list = near.findViewById(R.id.recycler_list);
        // The list is ready once its adapter holds one row per row of the facilities table.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows("facilities").size());
        assertEquals("Kira Vet Clinic", text(item(list, 0), R.id.title));
        assertEquals("0.0", text(item(list, 0), R.id.more_details));
        assertEquals("Mbarara Agro Supplies", text(item(list, 1), R.id.title));

        // The map button starts MapActivity. Its fragment receives "near" as the description and
        // the nearest business's name.
        near.findViewById(R.id.fabMap).performClick();
        MapActivity map = (MapActivity) follow(near);
        Fragment shown = map.getSupportFragmentManager().findFragmentByTag("map");
        assertEquals("near", shown.getArguments().getString("desc"));
        assertEquals("Kira Vet Clinic", shown.getArguments().getString("name"));

        // Finishing the map and cycling the list through pause, stop, restart, start and resume
        // makes it reload. The count must still equal the table size, so the reload replaces the
        // rows rather than appending to them.
        map.finish();
        controller.pause().stop().restart().start().resume();
        settle(); // the reload is answered
        assertEquals(rows("facilities").size(), list.getAdapter().getItemCount());
    }

    /** MISC-4: street view is asked for the point the detail screen sends. */
    @Test
    public void misc4StreetViewAtAPoint() {
        // Latitude and longitude go in under the extra names the detail screen uses. Only the
        // panorama fragment's presence and the hidden progress view are checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewMapActivity.class); // as DetailsActivity's button sends it
        intent.putExtra("latitude", 0.3476);
        intent.putExtra("longitude", 32.5825);
        StreetViewMapActivity street = launch(StreetViewMapActivity.class, intent);
        assertNotNull(street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama));
        assertEquals(View.GONE, street.findViewById(R.id.progress).getVisibility());
    }

    /** MISC-5: a YouTube post opens the player, which reports that no YouTube player service is installed. */
    @Test
    public void misc5YouTubePlayerWithoutTheService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingVideoActivity.class); // as PostRecyclerViewAdapter sends it
        intent.putExtra("name", "Deworming goats");
        intent.putExtra("id", "7");
        intent.putExtra("type", "0");
        intent.putExtra("VIDEO_ID", "abcDEF12345");
        PlayingVideoActivity player = launch(PlayingVideoActivity.class, intent);
        // The player cannot initialize without the YouTube service, so it toasts error_player
        // formatted with the failure reason. Building the expected text from the same resource
        // keeps the test independent of its wording.
        assertEquals(player.getString(R.string.error_player, "SERVICE_MISSING"), ShadowToast.getTextOfLatestToast());
    }

    /** MISC-6: the video card opens the YouTube channel. */
    @Test
    public void misc6YouTubeChannel() {
        // HomeTest.signedInHome opens home as a signed-in user. The video card is card_top_8, and
        // clicking it leaves one ACTION_VIEW intent for the channel.
        HomeActivity home = HomeTest.signedInHome();
        home.findViewById(R.id.card_top_8).performClick();
        Intent channel = HomeTest.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://www.youtube.com/channel/CHANNEL_ID/", channel.getDataString());
    }

    /** MISC-7: a downloaded video plays full screen from its media URI. */
    @Test
    public void misc7DownloadedVideoPlays() {
        // PlayingVideo is a separate class from PlayingVideoActivity; it receives a content URI
        // and an int duration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.cytelix.jaguza.PlayingVideo.class); // as PostRecyclerViewAdapter sends it
        intent.putExtra("uri", "content://media/external/video/media/57");
        intent.putExtra("duration", 90000);
        PlayingVideo video = launch(PlayingVideo.class, intent);
        // The shadow VideoView records the URI it was given, so no real playback is needed.
        assertEquals("content://media/external/video/media/57", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    /** MISC-8: feedback with a phone number reaches the server; OK on the thank-you clears the field. */
    @Test
    public void misc8SendFeedback() {
        // Sign-in comes first because the sent question must carry the user's id, "1".
        StartTest.signIn(HomeTest.GRACE);
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        EditText details = feedback.findViewById(R.id.desc_edit);
        details.setText("Please add goat prices");
        feedback.findViewById(R.id.ideas).performClick();
        AlertDialog ask = latestAlert();
        // The ideas button opens a prompt for a phone number. Its only input is found by walking
        // the dialog's views.
        firstEditText(ask.getWindow().getDecorView()).setText("0772000001");
        HomeTest.tap(ask, DialogInterface.BUTTON_POSITIVE);

        // The questions table holds one seeded row, which the short-feedback test confirms, so the
        // sent question is the second one, at index 1.
        waitUntil(() -> rows("questions").size() == 2);
        Map<String, Object> sent = rows("questions").get(1);
        assertEquals("Please add goat prices", sent.get("content"));
        assertEquals("0772000001", sent.get("telephone"));
        assertEquals("1", sent.get("user_id"));
        // The thank-you dialog is recognized as a showing AlertDialog that is not the phone
        // prompt. Pressing its OK must clear the text field.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert() != ask && latestAlert().isShowing());
        HomeTest.tap(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", details.getText().toString());
    }

    /** MISC-8: text under five letters is refused on the screen and nothing is sent. */
    @Test
    public void misc8ShortFeedbackIsRefused() {
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.desc_edit)).setText("abcd");
        feedback.findViewById(R.id.ideas).performClick();
        assertEquals(feedback.getString(R.string.text_is_too_short), ShadowToast.getTextOfLatestToast());
        // No dialog appeared, so the phone prompt was never reached and the table keeps only its
        // seeded row.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, rows("questions").size());
    }

    /** MISC-8, MISC-10: rate opens the store listing; the FAQ opens in the in-app web page. */
    @Test
    public void misc8RateAndFaqLinks() {
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        feedback.findViewById(R.id.rateus).performClick();
        // The store URI is built from the runtime package name, so the expectation follows
        // whatever application id the build uses.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName() + "&hl=en", shadowOf(feedback).getNextStartedActivity().getDataString());
        feedback.findViewById(R.id.faqs).performClick();
        // The FAQ button starts WebActivity; the WebView shadow reports the last URL it loaded.
        WebActivity web = (WebActivity) follow(feedback);
        assertEquals("https://app-portal.example/mobileapp/api/faq/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** MISC-9: my questions list with the answer of the answered one and a placeholder for the other. */
    @Test
    public void misc9MyQuestionsAndAnswers() {
        StartTest.signIn(HomeTest.GRACE);
        synchronized (server) {
            // A second question from user 1, with no answer field, is added under the lock before
            // the screen loads. The list therefore holds the seeded answered question and this
            // unanswered one.
            server.table("questions").add(new HashMap<>(Map.of("id", "2", "user_id", "1", "content", "Which grass suits dairy cows?")));
        }
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        feedback.findViewById(R.id.view_answers).performClick();
        QuestionsActivity questions = (QuestionsActivity) follow(feedback);
        RecyclerView list = questions.findViewById(R.id.recycler_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("How often should I deworm my goats?", text(item(list, 0), R.id.textViewTitle));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.answered_img).getVisibility());
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.answered_img).getVisibility());

        // Tapping a question inserts its answer as the next row. After tapping row 0 the count
        // rises from 2 to 3, the answer sits at 1, and the unanswered question moves to 2.
        item(list, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Every three months, and before the rainy season.", text(item(list, 1), R.id.textViewTitle));
        // That question has no answer, so tapping it inserts the Not_yet_answered placeholder at
        // position 3.
        item(list, 2).performClick();
        assertEquals(questions.getString(R.string.Not_yet_answered), text(item(list, 3), R.id.textViewTitle));
    }

    /** MISC-9: a question sent from the feedback screen is listed under "view answers" as not yet answered. */
    @Test
    public void misc9SentQuestionListedUnanswered() {
        StartTest.signIn(HomeTest.GRACE);
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.desc_edit)).setText("Why is my goat limping?");
        feedback.findViewById(R.id.ideas).performClick();
        AlertDialog ask = latestAlert();
        // The phone prompt is confirmed without typing a number, so the question is sent without a
        // phone.
        HomeTest.tap(ask, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert() != ask && latestAlert().isShowing());
        HomeTest.tap(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        // The list shows the seeded question at 0 and the new one at 1 with no answered mark.
        // Expanding the new one puts the placeholder at 2.
        feedback.findViewById(R.id.view_answers).performClick();
        QuestionsActivity questions = (QuestionsActivity) follow(feedback);
        RecyclerView list = questions.findViewById(R.id.recycler_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Why is my goat limping?", text(item(list, 1), R.id.textViewTitle));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.answered_img).getVisibility());
        item(list, 1).performClick();
        assertEquals(questions.getString(R.string.Not_yet_answered), text(item(list, 2), R.id.textViewTitle));
    }

    /** MISC-10: the drawer's web entry opens the site in the in-app web page. */
    @Test
    public void misc10InAppWebPage() {
        HomeActivity home = HomeTest.signedInHome();
        // HomeTest.drawer picks the nav_web entry. The WebActivity it starts must have loaded the
        // site's address.
        HomeTest.drawer(home, R.id.nav_web);
        WebActivity web = (WebActivity) follow(home);
        assertEquals("https://herdbook.example/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Builds the profile screen for the signed-in test user, with the stored current farm preset
     * to "1". Farms are stored in argument order, so spinner position i corresponds to farmIds[i].
     */
    static FragsActivity profileWithFarms(String... farmIds) {
        StartTest.signIn(HomeTest.GRACE);
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFarmId("1");
        CategoryClass[] farms = new CategoryClass[farmIds.length];
        // Each farm becomes a CategoryClass whose id is the given id and whose name is "Farm "
        // plus that id.
        for (int i = 0; i < farmIds.length; i++) farms[i] = new CategoryClass(farmIds[i], "Farm " + farmIds[i], "", 0);
        prefs.storeUserFarms(Arrays.asList(farms)); // as the farm animals list stores them
        FragsActivity host = launch(FragsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragsActivity.class).putExtra("type", "profile"));
        // Idling the main looper runs the work the profile posts while starting, so callers
        // receive a set-up screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return host;
    }

    /** MISC-11: the profile shows the user; picking another farm makes it the main farm on the server. */
    @Test
    public void misc11ProfileChoosesMainFarm() {
        synchronized (server) {
            // Farm 2 must exist on the server and belong to user 1; farm 9 in the refused-farm
            // test does not exist there.
            server.table("farms").add(new HashMap<>(Map.of("id", "2", "name", "Kato Goat Farm", "farm_owner", "1")));
        }
        FragsActivity host = profileWithFarms("1", "2");
        assertEquals("Namono Grace", text(host.getWindow().getDecorView(), R.id.username));
        assertEquals("farmer@example.com", text(host.getWindow().getDecorView(), R.id.email));
        assertEquals("0772000001", text(host.getWindow().getDecorView(), R.id.phone));

        ((Spinner) host.findViewById(R.id.spinner)).setSelection(1);
        // Choosing position 1 (farm "2") is saved in two places. The server's user row gets
        // main_farm "2" and the phone's stored farm id becomes "2", and both are awaited because
        // the reply is asynchronous.
        waitUntil(() -> "2".equals(row("users", "1").get("main_farm")));
        waitUntil(() -> "2".equals(Preferences.getInstance(RuntimeEnvironment.getApplication()).getFarmId()));
    }

    /** MISC-11: a main farm picked just before the user leaves the profile is still kept. */
    @Test
    public void misc11ProfileLeftBeforeTheReply() {
        synchronized (server) {
            server.table("farms").add(new HashMap<>(Map.of("id", "2", "name", "Kato Goat Farm", "farm_owner", "1")));
        }
        FragsActivity host = profileWithFarms("1", "2");
        synchronized (server) { // the server answers once the profile is gone
            ((Spinner) host.findViewById(R.id.spinner)).setSelection(1);
            // Idling inside the synchronized block lets the selection issue its request while the
            // fragment is attached. Removing the fragment with commitNow before leaving the block
            // means the reply can only be handled after the profile is gone.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment profile = host.getSupportFragmentManager().findFragmentByTag("Profile");
            host.getSupportFragmentManager().beginTransaction().remove(profile).commitNow();
        }
        // The stored farm id must still become "2" even though no profile fragment exists when the
        // reply is handled.
        waitUntil(() -> "2".equals(Preferences.getInstance(RuntimeEnvironment.getApplication()).getFarmId()));
    }

    /** MISC-11: a farm the server refuses stays unchosen on the phone. */
    @Test
    public void misc11RefusedFarmIsNotKept() {
        // Farm "9" is in the phone's list but not in the server's farms table, so the server turns
        // the choice down.
        FragsActivity host = profileWithFarms("1", "9");
        ((Spinner) host.findViewById(R.id.spinner)).setSelection(1);
        // The request counts as finished once some dialog has been shown and the latest one has
        // closed. After that, the phone and the server must both still hold farm "1".
        waitUntil(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", Preferences.getInstance(RuntimeEnvironment.getApplication()).getFarmId());
        assertEquals("1", row("users", "1").get("main_farm"));
    }

    /** MISC-12: edit profile starts from the profile's values and saves the new names to the stored user. */
    @Test
    public void misc12EditProfile() {
        FragsActivity host = profileWithFarms("1");
        // The edit button opens EditProfile prefilled with the stored user's surname, first name
        // and phone.
        host.findViewById(R.id.fab_edit).performClick();
        EditProfile edit = (EditProfile) follow(host);
        assertEquals("Namono", text(edit.getWindow().getDecorView(), R.id.edit_surname));
        assertEquals("Grace", text(edit.getWindow().getDecorView(), R.id.edit_first_name));
        assertEquals("0772000001", text(edit.getWindow().getDecorView(), R.id.edit_phone));
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Gracie");
        edit.findViewById(R.id.saveBtn).performClick();
        // A successful save finishes the screen and writes the new first name into the user
        // details UserPreferences returns.
        assertTrue(edit.isFinishing());
        assertEquals("Gracie", new UserPreferences(RuntimeEnvironment.getApplication()).getUserDetails().getFirst_name());
    }

    /** MISC-12: a one-letter surname is refused and nothing is saved. */
    @Test
    public void misc12ShortNameIsRefused() {
        FragsActivity host = profileWithFarms("1");
        host.findViewById(R.id.fab_edit).performClick();
        EditProfile edit = (EditProfile) follow(host);
        EditText surname = edit.findViewById(R.id.edit_surname);
        // "N" is one letter, so the save puts profile_name_too_short on the field, keeps the
        // screen open and leaves the stored surname unchanged.
        surname.setText("N");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.profile_name_too_short), surname.getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals("Namono", new UserPreferences(RuntimeEnvironment.getApplication()).getUserDetails().getSurname());
    }

    /** MISC-15: the modules grid (hosted by nothing in the app) shows in a host. */
    @Test
    public void misc15ModulesGridShows() {
        // A bare FragmentActivity serves as the host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModulesHomeFragment modules = new ModulesHomeFragment();
        // commitNow creates the fragment's view synchronously. isShown is then true only if the
        // view and every parent are attached and visible.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, modules).commitNow();
        assertTrue(modules.getView().isShown());
    }
}
