/*
 * Drives the farm-record screens end to end under Robolectric. Each test launches an activity,
 * fills its fields by view id and clicks its buttons. It then waits until the shared server's
 * tables hold the expected rows, or until the screen shows the expected data. Setup stores a
 * signed-in user with one farm and two animal categories in Preferences, grants location, camera
 * and storage permissions, and fixes a last known GPS position. Helpers run the result-returning
 * screens (map picker, photo cropper, doctor picker) and hand their results back to the form that
 * started them. Other helpers lay out RecyclerViews at a fixed size so their rows exist as views
 * to inspect.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.AddAnimalActivity;
import com.cytelix.jaguza.activities.AddExpenseActivity;
import com.cytelix.jaguza.activities.AddFarmActivity;
import com.cytelix.jaguza.activities.AddGestationActivity;
import com.cytelix.jaguza.activities.AddMilkActivity;
import com.cytelix.jaguza.activities.AnimalDetailsActivity;
import com.cytelix.jaguza.activities.DoctorsPickerActivity;
import com.cytelix.jaguza.activities.ExpenseListActivity;
import com.cytelix.jaguza.activities.FarmDetailsActivity;
import com.cytelix.jaguza.activities.GestationListActivity;
import com.cytelix.jaguza.activities.GraphActivity;
import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.activities.MapPicker;
import com.cytelix.jaguza.activities.MilkListActivity;
import com.cytelix.jaguza.activities.NearMeActivity;
import com.cytelix.jaguza.activities.UpdateAnimalActivity;
import com.cytelix.jaguza.asynchtasks.ImageCompressionAsyncTask;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.util.Preferences;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The old farm screens (OFARM-1 … OFARM-15). */
public class OldFarmTest extends AppTest {

    /**
     * Grace (user 1, farm 1 of the seed) as the legacy sign-in and the home screen leave her: her farm and the
     * animal categories stored; location, camera and storage allowed, the phone at a known place.
     */
    @Before
    public void signInWithFarm() {
        // The ids are stored as strings. Tests that need another state, such as no current farm or
        // no stored farms, overwrite these values before their first launch, because screens read
        // them when they start.
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserId("1");
        prefs.setFarmId("1");
        // One stored farm for user 1. The no-stored-farms test replaces this list with an empty
        // one to reach the add form's connection-required dialog.
        prefs.storeUserFarms(Collections.singletonList(new CategoryClass("1", "Namono Dairy Farm @Kira, Wakiso", "", 0)));
        // The last argument is what the insemination form uses for the birth date. Cattle's 283
        // turns an insemination on 2020-05-01 into a birth on 2021-02-08: from May 1 to Feb 1 is
        // 31+30+31+31+30+31+30+31+31 = 276 days, plus 7 gives 283.
        prefs.storeAnimCategories(Arrays.asList(new CategoryClass("1", "Cattle", "", 283), new CategoryClass("2", "Goats", "", 150)));
        // Granting these before any launch means no test has to answer a runtime permission
        // request when it presses a location or photo button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are what the forms save. The farm test expects gps_lat 0.3525 from the
        // map picker, and the animal test expects longitude 32.6021 from "my current location", so
        // both paths start from this fix.
        here.setLatitude(0.3525);
        here.setLongitude(32.6021);
        // Stamped with the current time so the fix is recent.
        here.setTime(System.currentTimeMillis());
        // The provider is both enabled and given a fix, so code that checks the provider before
        // reading its last location sees it switched on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Builds an explicit intent for one of the app's activities on the application context; extras
     * are added by the caller.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Reads a table of the shared server while holding its lock, the same lock the tests take when
     * they add rows themselves. Each row is a column-to-value map. Callers treat the highest index
     * as the newest row, so get(1) after a second farm is saved is that farm.
     */
    static List<Map<String, Object>> rows(String table) {
        synchronized (server) {
            return server.table(table);
        }
    }

    /**
     * Sets the text directly, without key events. setText still notifies text watchers, and the
     * gestation test relies on the birth date appearing right after this call with no wait.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Message text of an alert dialog, read from the platform's android.R.id.message view; the
     * text is dereferenced, so a dialog without that view fails the test.
     */
    static String shown(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly count items, then measures and lays the list out at
     * 480x4000 pixels. Without a layout pass RecyclerView creates no view holders, and
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView listOf(Activity screen, int count) {
        RecyclerView recycler = screen.findViewById(R.id.recycler_list);
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler;
    }

    /** The farm's animals as NearMeActivity lists them (the screen the animal jobs start from). */
    static NearMeActivity animals() {
        // type=animals selects the animal list. Four rows are waited for, the number the other
        // tests count from: five after an add, three after a delete.
        NearMeActivity list = launch(NearMeActivity.class, intent(NearMeActivity.class).putExtra("type", "animals"));
        listOf(list, 4);
        return list;
    }

    /** Picks the point MapPicker opens at for the form that asked for it. */
    static void pickOnMap(Activity form) {
        // Takes the intent the form started for a result and launches MapPicker with it.
        // Confirming at once keeps the picker's starting point. The picker's result code and data
        // are then fed back to the form as the system would; without receiveResult the form's
        // onActivityResult never runs.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        MapPicker picker = (MapPicker) launch(MapPicker.class, asked.intent);
        picker.findViewById(R.id.confirm_location_btn).performClick();
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A 40x30 photo chosen from the gallery in CropImageActivity, handed back to the form that asked for it. */
    static void cropPhoto(Activity form) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        CropImageActivity cropper = (CropImageActivity) launch(CropImageActivity.class, asked.intent);
        // The choose-photo button starts a gallery request for a result, which is taken next.
        cropper.findViewById(R.id.btn_choose_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(cropper).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 40x30 PNG and registers it under a content URI, so the cropper can open
        // it through the ContentResolver like a media-store image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // Returning the URI as a gallery result must make the cropper finish with a result of its
        // own. That result is relayed to the form just as the map picker's is.
        shadowOf(cropper).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(cropper.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** OFARM-1: a farm is registered with name, address, district, a point on the map and a photo. */
    @Test
    public void ofarm1RegisterFarm() throws Exception {
        AddFarmActivity form = launch(AddFarmActivity.class, intent(AddFarmActivity.class));
        Spinner districts = form.findViewById(R.id.categories);
        // The district spinner is filled asynchronously, and eight entries are expected before
        // selecting. Position 2 is the district the saved farm must carry, Mukono.
        waitUntil(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 8);
        districts.setSelection(2);
        type(form, R.id.title_edt, "Hill Farm");
        type(form, R.id.address_edt, "Seeta, Mukono");
        form.findViewById(R.id.location_fab).performClick();
        // Item 1 of the location dialog opens the map picker. pickOnMap expects that request to be
        // the next activity started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from map
        pickOnMap(form);
        form.findViewById(R.id.photo_fab).performClick();
        cropPhoto(form);
        // Saving is asynchronous, so the test waits for the second farm row rather than asserting
        // right after the click.
        form.findViewById(R.id.add_btn).performClick();

        waitUntil(() -> rows("farms").size() == 2);
        Map<String, Object> farm = rows("farms").get(1);
        assertEquals("Hill Farm", farm.get("name"));
        assertEquals("Mukono", farm.get("district"));
        // gps_lat is compared as a string. 0.3525 is the setup fix, so the picker opened at the
        // device's location.
        assertEquals("0.3525", farm.get("gps_lat"));
        assertFalse(farm.get("photo").toString().isEmpty());
        // After the save the new farm, id 2, becomes the current farm in Preferences; this also
        // happens later than the click and is waited for.
        waitUntil(() -> "2".equals(Preferences.getInstance(form).getFarmId()));
    }

    /** OFARM-2: from the farm's animals, the add button registers an animal with a breed of its category. */
    @Test
    public void ofarm2RegisterAnimal() {
        NearMeActivity list = animals();
        list.findViewById(R.id.fabAdd).performClick();
        // The add button starts the add form, and follow hands it back as a launched activity.
        AddAnimalActivity form = (AddAnimalActivity) follow(list);
        Spinner breeds = form.findViewById(R.id.mAnimalBreedSpinner);
        // Two breeds are expected for the category. Selecting position 1 is saved as breed_id 2.
        waitUntil(() -> breeds.getAdapter() != null && breeds.getAdapter().getCount() == 2);
        breeds.setSelection(1);
        type(form, R.id.title, "Zawadi");
        type(form, R.id.tagid_edt, "UG-009");
        // The date is typed without zero padding; the assertion below shows it saved as
        // 2021-05-03.
        type(form, R.id.start_date, "2021-5-3");
        type(form, R.id.weight_edt, "310");
        form.findViewById(R.id.female_rd).performClick();
        form.findViewById(R.id.location_fab).performClick();
        // Item 0 uses the current location, so the row gets the setup fix's longitude, 32.6021.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // my current location
        form.findViewById(R.id.add_btn).performClick();

        // Five rows means the four listed animals plus this one, so get(4) is the new row.
        waitUntil(() -> rows("animals").size() == 5);
        Map<String, Object> animal = rows("animals").get(4);
        assertEquals("Zawadi", animal.get("alias_name"));
        assertEquals("UG-009", animal.get("tag_id"));
        assertEquals("2", animal.get("breed_id")); // Ankole
        assertEquals("2021-05-03", animal.get("birth_date"));
        assertEquals("female", animal.get("sex"));
        assertEquals("32.6021", animal.get("longitude"));
    }

    /** OFARM-2: an empty tag is refused with its own message. */
    @Test
    public void ofarm2EmptyTagRefused() {
        // Launched directly rather than from the list, and the tag field is never typed.
        AddAnimalActivity form = launch(AddAnimalActivity.class, intent(AddAnimalActivity.class));
        Spinner breeds = form.findViewById(R.id.mAnimalBreedSpinner);
        // Waits for any breeds rather than an exact count, since only the tag matters here.
        waitUntil(() -> breeds.getAdapter() != null && breeds.getAdapter().getCount() > 0);
        type(form, R.id.title, "Zawadi");
        type(form, R.id.start_date, "2021-5-3");
        type(form, R.id.weight_edt, "310");
        // The refusal dialog is shown on the click itself, so it is read without a wait. The row
        // count staying at 4 shows that no animal was added.
        form.findViewById(R.id.add_btn).performClick();
        assertEquals(form.getString(R.string.Tag_ID_is_too_short), shown(ShadowDialog.getLatestDialog()));
        assertEquals(4, rows("animals").size());
    }

    /** OFARM-2: with no farms stored, the form says a connection is needed and closes on OK. */
    @Test
    public void ofarm2NoStoredFarmsClosesTheForm() {
        // With an empty farm list, the form opens its connection-required dialog during launch.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).storeUserFarms(Collections.emptyList());
        AddAnimalActivity form = launch(AddAnimalActivity.class, intent(AddAnimalActivity.class));
        // Searches every dialog shown so far for the AppCompat AlertDialog rather than taking the
        // latest one; get() throws if there is none.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof androidx.appcompat.app.AlertDialog).findFirst().get();
        assertEquals(form.getString(R.string.Internet_connection_is_required_for_submitting_your_post), shown(dialog));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the check that the form is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    /** OFARM-3: the farm's animals are listed; a row's action deletes one. */
    @Test
    public void ofarm3AnimalsListAndDelete() {
        NearMeActivity list = animals();
        RecyclerView recycler = list.findViewById(R.id.recycler_list);
        // Position 3 holds the animal named Bella. Clicking its container opens an action list;
        // item 1 deletes and item 0 shows details.
        assertEquals("Bella", ((TextView) recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title)).getText().toString());
        recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rel_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Delete animal
        // Both the adapter and the server table must drop to three rows, and no remaining row may
        // carry the deleted name.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        assertEquals(3, rows("animals").size());
        assertTrue(rows("animals").stream().noneMatch(a -> "Bella".equals(a.get("alias_name"))));
    }

    /** OFARM-4, OFARM-5: a row's action shows the animal's data; edit sends the changed animal. */
    @Test
    public void ofarm4And5AnimalDetailsThenEdit() {
        NearMeActivity list = animals();
        RecyclerView recycler = list.findViewById(R.id.recycler_list);
        recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rel_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // View real time data
        AnimalDetailsActivity details = (AnimalDetailsActivity) follow(list);
        TextView name = details.findViewById(R.id.nameval);
        // The details load asynchronously, so the name view is waited on before any field is read.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Bella", name.getText().toString());
        assertEquals("UG-001", ((TextView) details.findViewById(R.id.tagval)).getText().toString());

        // On the details screen, add_btn opens the update form for the animal shown.
        details.findViewById(R.id.add_btn).performClick();
        UpdateAnimalActivity form = (UpdateAnimalActivity) follow(details);
        Spinner breeds = form.findViewById(R.id.mAnimalBreedSpinner);
        // The update form's breed spinner must hold both breeds before typing begins, as in the
        // add test.
        waitUntil(() -> breeds.getAdapter() != null && breeds.getAdapter().getCount() == 2);
        // The update form's name field has the id title_edt, while the add form's is title.
        type(form, R.id.title_edt, "Bella II");
        type(form, R.id.tagid_edt, "UG-001");
        type(form, R.id.start_date, "2017-4-12");
        type(form, R.id.weight_edt, "445");
        form.findViewById(R.id.location_fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from map
        pickOnMap(form);
        form.findViewById(R.id.add_btn).performClick();

        // The edited animal is row 0 of the server table but position 3 of the list, so list order
        // differs from storage order.
        waitUntil(() -> "Bella II".equals(rows("animals").get(0).get("alias_name")));
        assertEquals("445", rows("animals").get(0).get("last_weight"));
        // This test never selects a breed, and the saved breed_id is 1, the spinner's first entry.
        assertEquals("1", rows("animals").get(0).get("breed_id")); // Friesian
    }

    /** OFARM-6: the farm's animals on the map, one page per animal. */
    @Test
    public void ofarm6AnimalsOnMap() {
        // type=liveanimals opens the map in animal mode. The loaded animals land in the static
        // MapActivity.catarray, which is polled until it holds four.
        MapActivity map = launch(MapActivity.class, intent(MapActivity.class).putExtra("type", "liveanimals"));
        waitUntil(() -> MapActivity.catarray != null && MapActivity.catarray.size() == 4);
        // The map fragment is looked up by its tag, "map", and its container must be visible.
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag("map"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_container).getVisibility());
    }

    /** OFARM-7: milk records of the farm between two dates. */
    @Test
    public void ofarm7MilkListInDateRange() {
        MilkListActivity list = launch(MilkListActivity.class, intent(MilkListActivity.class));
        // Start and end are the same day. Two milk records fall on it, and the first row's title
        // begins with the animal's name and tag in parentheses.
        type(list, R.id.start_date, "2020-4-1");
        type(list, R.id.end_date, "2020-4-1");
        list.findViewById(R.id.goBtn).performClick();
        RecyclerView recycler = listOf(list, 2);
        assertTrue(((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString()
                .startsWith("Bella (UG-001)"));
    }

    /** OFARM-8: the milk list's button records milk of an animal. */
    @Test
    public void ofarm8RecordMilk() {
        MilkListActivity list = launch(MilkListActivity.class, intent(MilkListActivity.class));
        list.findViewById(R.id.fab).performClick();
        AddMilkActivity form = (AddMilkActivity) follow(list);
        // nametxt takes the animal id, 1, not a name.
        type(form, R.id.nametxt, "1");
        type(form, R.id.qty1, "10.5");
        type(form, R.id.remarkstxt, "morning");
        type(form, R.id.start_date, "2020-4-3");
        form.findViewById(R.id.saveBtn).performClick();
        // A fourth milking row is expected. Its quantity and date are compared as strings, with
        // the date zero-padded.
        waitUntil(() -> rows("milking").size() == 4);
        assertEquals("10.5", rows("milking").get(3).get("quantity"));
        assertEquals("2020-04-03", rows("milking").get(3).get("date"));
        // The success dialog comes after the server replies, so its message is polled rather than
        // read once.
        waitUntil(() -> form.getString(R.string.Your_Milk_was_successfully_saved).equals(shown(ShadowDialog.getLatestDialog())));
    }

    /** OFARM-8: without a farm the form offers registration, which opens the farm form. */
    @Test
    public void ofarm8WithoutFarmOpensFarmRegistration() {
        // An empty farm id means no current farm. At launch the form shows a dialog whose positive
        // button finishes it and starts the farm form.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setFarmId("");
        AddMilkActivity form = launch(AddMilkActivity.class, intent(AddMilkActivity.class));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        assertTrue(follow(form) instanceof AddFarmActivity);
    }

    /** OFARM-9: expenses of the farm between two dates. */
    @Test
    public void ofarm9ExpensesInDateRange() {
        ExpenseListActivity list = launch(ExpenseListActivity.class, intent(ExpenseListActivity.class));
        type(list, R.id.start_date, "2020-3-1");
        type(list, R.id.end_date, "2020-4-30");
        list.findViewById(R.id.goBtn).performClick();
        // listOf is the assertion here: the range 2020-03-01 to 2020-04-30 must yield exactly one
        // expense row, or the wait never ends.
        listOf(list, 1);
    }

    /** OFARM-10: the expense list's button records an expense with a receipt photo. */
    @Test
    public void ofarm10RecordExpense() throws Exception {
        ExpenseListActivity list = launch(ExpenseListActivity.class, intent(ExpenseListActivity.class));
        // On this screen the add button has the id fab_main.
        list.findViewById(R.id.fab_main).performClick();
        AddExpenseActivity form = (AddExpenseActivity) follow(list);
        type(form, R.id.nametxt, "Vet drugs");
        type(form, R.id.qty1, "45000");
        type(form, R.id.remarkstxt, "Dewormer");
        type(form, R.id.start_date, "2020-4-9");
        form.findViewById(R.id.photo_fab).performClick();
        // The receipt photo goes through the same cropper round trip as the farm photo.
        cropPhoto(form);
        form.findViewById(R.id.saveBtn).performClick();
        // The second expense row is the new one. Its name, cost, zero-padded date and a non-empty
        // photo value are checked.
        waitUntil(() -> rows("expenses").size() == 2);
        Map<String, Object> expense = rows("expenses").get(1);
        assertEquals("Vet drugs", expense.get("name"));
        assertEquals("45000", expense.get("cost"));
        assertEquals("2020-04-09", expense.get("expense_date"));
        assertFalse(expense.get("photo").toString().isEmpty());
    }

    /** OFARM-11: the farm's gestations, each with its countdown. */
    @Test
    public void ofarm11GestationList() {
        GestationListActivity list = launch(GestationListActivity.class, intent(GestationListActivity.class));
        RecyclerView recycler = listOf(list, 1);
        // One gestation is listed. The more_details view must hold some text; its value is not
        // checked.
        assertTrue(((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_details)).getText().length() > 0);
    }

    /** OFARM-12: an insemination is recorded; the birth date follows from the category, the vet is picked. */
    @Test
    public void ofarm12RecordInsemination() {
        GestationListActivity list = launch(GestationListActivity.class, intent(GestationListActivity.class));
        list.findViewById(R.id.fab).performClick();
        AddGestationActivity form = (AddGestationActivity) follow(list);
        type(form, R.id.nametxt, "1");
        type(form, R.id.remarkstxt, "Second service");
        type(form, R.id.start_date, "2020-5-1");
        // Read right after typing, with no wait. This is the 283-day cattle length traced at the
        // setup, counted from 2020-05-01.
        assertEquals("2021-02-08", ((TextView) form.findViewById(R.id.end_date)).getText().toString()); // 283 days

        form.findViewById(R.id.doctorBtn).performClick();
        // The doctor picker is started for a result and launched from that intent, like the other
        // pickers.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        DoctorsPickerActivity picker = (DoctorsPickerActivity) launch(DoctorsPickerActivity.class, asked.intent);
        RecyclerView doctors = picker.findViewById(R.id.lst_contacts_chooser);
        waitUntil(() -> doctors.getAdapter() != null);
        // Laid out at 480x2000 so the first contact's row sits at the top left, where the touch
        // lands.
        doctors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        doctors.layout(0, 0, 480, 2000);
        // A DOWN and then an UP at (10,10), 50 ms apart, tap the first laid-out row through the
        // list's own touch handling. The picker must finish with a result.
        long t = SystemClock.uptimeMillis();
        doctors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        doctors.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Whatever id the picker put in doctor_id is what the saved row must carry; the last
        // assertion also requires it to be non-empty.
        String doctorId = ((TextView) form.findViewById(R.id.doctor_id)).getText().toString();

        form.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> rows("gestations").size() == 2);
        Map<String, Object> gestation = rows("gestations").get(1);
        assertEquals("1", gestation.get("animal_id"));
        assertEquals("2020-05-01", gestation.get("insemination_date"));
        assertEquals("2021-02-08", gestation.get("birth_date"));
        assertEquals(doctorId, gestation.get("doctor_id"));
        assertFalse(doctorId.isEmpty());
    }

    /** OFARM-12: notes of three letters are asked for again, not reported as missing fields. */
    @Test
    public void ofarm12ShortNotesAskForRemarks() {
        AddGestationActivity form = launch(AddGestationActivity.class, intent(AddGestationActivity.class));
        type(form, R.id.nametxt, "1");
        type(form, R.id.remarkstxt, "ok.");
        type(form, R.id.start_date, "2020-5-1");
        // The check runs on the click, before any row is written, so the latest dialog is read at
        // once.
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals(form.getString(R.string.Add_remarks), shown(ShadowDialog.getLatestDialog()));
    }

    /** OFARM-13: the farm summary with its counts (share waits for it); the user's farms are offered to switch. */
    @Test
    public void ofarm13FarmSummaryAndSwitchFarm() {
        // Adds a second farm and a membership row for user 1 before the screen launches, so the
        // farm spinner has two farms to offer.
        synchronized (server) { // Grace also keeps a second farm
            server.table("farms").add(new HashMap<>(Map.of("id", "2", "name", "Hill Farm", "district", "Mukono",
                    "actual_location", "Seeta", "photo", "", "gps_lat", "0.37", "gps_lon", "32.7", "farm_owner", "1")));
            server.table("farm_users").add(new HashMap<>(Map.of("id", "2", "farm_id", "2", "user_id", "1", "role", "Owner")));
        }
        FarmDetailsActivity details;
        // Launch and the share action both happen inside the lock, before the farm data is on
        // screen. onOptionsItemSelected must still report the share item as handled.
        synchronized (server) { // the farm has not loaded yet
            details = launch(FarmDetailsActivity.class, intent(FarmDetailsActivity.class));
            assertTrue(details.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        }
        RecyclerView recycler = details.findViewById(R.id.days_list_4);
        Spinner farms = details.findViewById(R.id.spinner_detail_header);
        // The summary list and the farm spinner are filled asynchronously and are both waited for.
        waitUntil(() -> recycler.getAdapter() != null && farms.getAdapter() != null);
        assertEquals(View.VISIBLE, recycler.getVisibility());
        // Two farms in the spinner, and Preferences now stores both, so the screen writes the
        // fetched farms back to the stored list.
        assertEquals(2, farms.getAdapter().getCount());
        assertTrue(shows(recycler, "Namono Dairy Farm"));
        assertEquals(2, Preferences.getInstance(details).getUserFarms().size());

        // Lets 100 ms of posted main-thread work run before the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The current adapter is kept to detect the switch: the wait below needs the screen to
        // install a different adapter for the other farm.
        RecyclerView.Adapter<?> first = recycler.getAdapter();
        farms.setSelection(1);
        waitUntil(() -> recycler.getAdapter() != first);
        assertTrue(shows(recycler, "Hill Farm"));
    }

    /**
     * Lays the list out at 480x4000 so its rows exist as child views, then searches them for the
     * text.
     */
    static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return holds(list, text);
    }

    /**
     * Depth-first search: true if this view or any descendant is a TextView whose text contains
     * the string. Matching is by substring, so a farm name counts inside longer text. Buttons and
     * EditTexts count as well, since they extend TextView.
     */
    static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** OFARM-14: market prices drawn as bars. */
    @Test
    public void ofarm14PriceChart() {
        GraphActivity graph = launch(GraphActivity.class, intent(GraphActivity.class));
        BarChart chart = graph.findViewById(R.id.chart);
        // Passes once the chart has data set; the bar values are not checked.
        waitUntil(() -> chart.getData() != null);
    }

    /** OFARM-15: an image is compressed from a file, decoded from Base64 and uploaded. */
    @Test
    public void ofarm15ImageTasks() throws Exception {
        // A blank 40x30 PNG written to the cache directory serves as the file to compress.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cow.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // Each task's result goes into a one-element array that the anonymous subclass fills in
        // onPostExecute, and the test polls that array.
        byte[][] compressed = new byte[1][];
        new ImageCompressionAsyncTask() {
            @Override
            protected void onPostExecute(byte[] bytes) {
                compressed[0] = bytes;
            }
        }.execute(file.getPath());
        waitUntil(() -> compressed[0] != null);

        // The compressed bytes are Base64-encoded once, and the same string feeds both the decode
        // and the upload.
        String b64 = Base64.encodeToString(compressed[0], Base64.DEFAULT);
        Bitmap[] decoded = new Bitmap[1];
        new ImageDecodeAsyncTask() {
            // Overridden as empty without calling super, so the decode task's own pre-execute step
            // does not run here.
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                decoded[0] = image;
            }
        }.execute(b64);
        waitUntil(() -> decoded[0] != null);

        String[] reply = new String[1];
        new UploadImageTask() {
            @Override
            protected void onPostExecute(String feed) {
                reply[0] = feed;
            }
        }.execute("3", b64, "animals");
        waitUntil(() -> reply[0] != null);
        // The reply must contain the quoted word ok, and the first uploads row must record the
        // folder passed in.
        assertTrue(reply[0].contains("\"ok\""));
        assertEquals("animals", rows("uploads").get(0).get("folder"));
    }
}
