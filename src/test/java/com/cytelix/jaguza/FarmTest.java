/*
 * Robolectric tests that drive the farm screens the way a user does, then check both the screens
 * and the rows of the in-memory `server` tables that the app's requests read and write. Each test
 * builds its start through the `welcome()` and `hub()` chain: sign in, open the farm list from the
 * drawer, then open the first farm's hub. From the hub, `tool()` opens one tool screen. Screens
 * are passed on with `follow`, and results return to the caller through `giveBack`. Table reads
 * and edits hold the lock on `server`, and lists are laid out by hand with `layout()` so their
 * rows are bound before they are asserted.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.main.FarmHomeXActivity;
import com.cytelix.jaguza.myfarm2020.main.animal_categories.AnimalCategoryAddActivity;
import com.cytelix.jaguza.myfarm2020.main.farms.SelectFarmsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.AddFarmAnimalActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.AnimalFullProfileActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.FarmAnimalListActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.feeding.FarmFeedingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.feeding.FarmFeedingAddActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.AddFarmMilkingRecordActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.FarmMilkingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records.AnimalMilkRecordsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records.MilkedAnimalsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.money.FarmMoneyActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.money.expenses.AddFarmExpenseActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.tracking.FarmTrackingActivity;
import com.cytelix.jaguza.myfarm2020.create_farm.CreateFarmActivity;
import com.cytelix.jaguza.myfarm2020.welcome.WelcomeToFarmActivity;
import com.google.android.material.navigation.NavigationView;
import com.hbb20.CountryCodePicker;
import com.tiper.MaterialSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The farm manager (myfarm2020): farms, the hub, categories, animals, milking, tracking, feeding, money (FARM-1 … FARM-18). */
public class FarmTest extends AppTest {

    /**
     * User profile JSON given to the sign-in step; its id 1 matches the `user_id` "1" and
     * `farm_owner` "1" that the farm-switching test writes for a second farm.
     */
    static final String GRACE = "{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}";

    /** Lays out the whole window, as a drawn frame does, so the lists bind their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact specs of 1080 by 4000 pixels; the tall height gives the lists room to bind more
        // rows at once, so positions such as 6 in the tools list can get view holders.
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        // Measuring does not place the children; `layout` gives them positions, which
        // `getLocationInWindow` and `getTop` in the tests read.
        root.layout(0, 0, 1080, 4000);
    }

    static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // Returns -1 when the list view is missing or has no adapter yet. A wait on `count >= 0`
        // therefore means only that an adapter is attached, while 0 means an attached but empty
        // list.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(Activity a, int list, int position) {
        // Lays out first so the RecyclerView binds its holders; a position that did not get bound
        // gives a null holder, and this line then throws NullPointerException.
        layout(a);
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText; the
        // CharSequence becomes a String for `assertEquals`.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        // Casts to the AndroidX AlertDialog; a latest dialog of another class fails with
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks and waits for the dialog the reply brings. */
    static void clickForDialog(View v) {
        // Remembers the dialog that was latest before the click. The wait compares references, so
        // it ends only when a different dialog object becomes the latest.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
    }

    static void press(int button) {
        // `button` is a DialogInterface constant such as `BUTTON_POSITIVE` or `BUTTON_NEGATIVE`;
        // `getButton` gives null for a button the dialog never set, and the click then throws.
        dialog().getButton(button).performClick();
        waitUntil(() -> true);
    }

    /** Hands the result the started screen set back to the screen that asked for it. */
    static void giveBack(Activity from, Activity started) {
        // The started screen must already have called finish, so its result is final; the
        // assertion fails early if it is still open.
        assertTrue(started.isFinishing());
        // Passes back the started screen's own request intent, result code and result data, as the
        // system would. Callers then wait for their list to change after this result.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    static List<Map<String, Object>> rows(String table, String key, String value) {
        // Holds the lock on `server` while streaming, so no other code synchronized on that object
        // can change the table mid-read.
        synchronized (server) {
            // Compares `String.valueOf` of the column, so a stored number 3 and a string "3" both
            // match the value "3". A missing column becomes "null". The result is a new list
            // holding the matched row maps themselves.
            return server.table(table).stream().filter(r -> value.equals(String.valueOf(r.get(key)))).collect(Collectors.toList());
        }
    }

    static int size(String table) {
        // Taken under the same lock; tests compare this row count with its seeded value after a
        // refused save to show nothing was inserted.
        synchronized (server) {
            return server.table(table).size();
        }
    }

    static WelcomeToFarmActivity welcome() {
        StartTest.signIn(GRACE);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the drawer's listener directly with the `nav_milk` item instead of tapping, so the
        // drawer never has to be opened.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_milk));
        WelcomeToFarmActivity welcome = (WelcomeToFarmActivity) follow(home);
        // Waits only for the adapter to attach; callers check how many farms it holds.
        waitUntil(() -> count(welcome, R.id.rv_farm_welcome) >= 0);
        return welcome;
    }

    /** Signs in, opens the farm list from the drawer and the first farm's hub, its categories loaded. */
    static FarmHomeXActivity hub() {
        WelcomeToFarmActivity welcome = welcome();
        // Position 0 is the first farm of the signed-in user; clicking it opens that farm's hub.
        row(welcome, R.id.rv_farm_welcome, 0).performClick();
        FarmHomeXActivity hub = (FarmHomeXActivity) follow(welcome);
        // The farm may have no categories, so the wait is for the adapter, not for rows; the
        // layout after it binds both the category and tool rows.
        waitUntil(() -> count(hub, R.id.rv_farm_animal_categories) >= 0);
        layout(hub);
        return hub;
    }

    static Activity tool(FarmHomeXActivity hub, int id) {
        // Tool numbers start at 1 while adapter positions start at 0: `tool(hub, 5)` clicks
        // position 4, the money tool, and `tool(hub, 1)` clicks position 0, the animals list.
        row(hub, R.id.rv_tools, id - 1).performClick();
        Activity screen = follow(hub);
        // Lays the new screen out at once, so its lists can return rows to the assertions that
        // follow.
        layout(screen);
        return screen;
    }

    /**
     * `setText` on the field fires its text watchers at once; this is how the animal search
     * filters before the count is read, with no wait between.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** FARM-1: the drawer's farm records item lists the user's farms below the toolbar; a row stores the farm and opens its hub. */
    @Test
    public void farm1FarmsListOpensTheHub() {
        WelcomeToFarmActivity welcome = welcome();
        // The seeded data gives this user exactly one farm.
        assertEquals(1, count(welcome, R.id.rv_farm_welcome));
        View farm = row(welcome, R.id.rv_farm_welcome, 0);
        assertEquals("Namono Dairy Farm", text(farm, R.id.farm_name));
        assertEquals("Wakiso, Uganda", text(farm, R.id.farm_location));
        // Window coordinates: the row's top must be at or below the action bar's bottom edge. For
        // example, a bar at y 63 with height 147 puts the limit at 210.
        int[] bar = new int[2], at = new int[2];
        welcome.findViewById(R.id.action_bar).getLocationInWindow(bar);
        farm.getLocationInWindow(at);
        assertTrue(at[1] >= bar[1] + welcome.findViewById(R.id.action_bar).getHeight()); // not under the toolbar
        // The empty-list notice is hidden once a farm is listed.
        assertEquals(View.GONE, welcome.findViewById(R.id.no_farm_found).getVisibility());

        farm.performClick();
        FarmHomeXActivity hub = (FarmHomeXActivity) follow(welcome);
        // The click stores the chosen farm in preferences, here the seeded farm with id "1".
        assertEquals("1", new UserPreferences(hub).getFarmDetails().getFarm_id());
        assertEquals("Namono Dairy Farm", hub.getSupportActionBar().getTitle().toString());
    }

    /** FARM-2: a new farm with its map location is created for its owner and the list reloads. */
    @Test
    public void farm2CreateFarmWithLocation() {
        WelcomeToFarmActivity welcome = welcome();
        welcome.findViewById(R.id._btn_create_new_farm).performClick();
        CreateFarmActivity create = (CreateFarmActivity) follow(welcome);
        create.findViewById(R.id._btn_create_new_farm).performClick(); // no name yet: refused, the form stays
        // The refusal comes as a toast, and the wait ends when that text is the latest one.
        waitUntil(() -> "Missing name".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        type(create, R.id._edt_farm_name, "Hill Goats");
        type(create, R.id._edt_district, "Mbarara");
        create.findViewById(R.id.set_farm_location_btn).performClick();
        // The location button starts the picker screen. The test only reads the recorded intent
        // and feeds the coordinates back by hand, as strings.
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals("com.cytelix.jaguza.myfarm2020.create_farm.FarmLocationPickerActivity", picker.getComponent().getClassName());
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", "-0.6072").putExtra("longitude", "30.6545"));
        // The two coordinate strings are joined with a comma and no space.
        assertEquals("-0.6072,30.6545", text(create.getWindow().getDecorView(), R.id.farm_location_codes));

        create.findViewById(R.id._btn_create_new_farm).performClick();
        // The form finishes after the server has stored the farm, so the table reads below come
        // after the insert.
        waitUntil(create::isFinishing);
        Map<String, Object> farm = rows("farms", "name", "Hill Goats").get(0);
        assertEquals("Mbarara", farm.get("district"));
        assertEquals("-0.6072", farm.get("gps_lat"));
        // The stored country is whatever the country picker shows as selected, read from the
        // widget rather than fixed in the test.
        assertEquals(((CountryCodePicker) create.findViewById(R.id.ccp)).getSelectedCountryName(), farm.get("country"));
        // The creator is linked to the new farm in `farm_users` with role Owner, found by the new
        // farm's id.
        assertEquals("Owner", rows("farm_users", "farm_id", String.valueOf(farm.get("id"))).get(0).get("role"));

        giveBack(welcome, create);
        // The one seeded farm plus the new one make two once the returned result has reloaded the
        // list.
        waitUntil(() -> count(welcome, R.id.rv_farm_welcome) == 2);
    }

    /** FARM-3: the hub shows the farm's categories (first one active, need-attention badge) and the eight tools. */
    @Test
    public void farm3HubCategoriesAndTools() {
        FarmHomeXActivity hub = hub();
        // The first farm has two categories seeded.
        assertEquals(2, count(hub, R.id.rv_farm_animal_categories));
        View cattle = row(hub, R.id.rv_farm_animal_categories, 0);
        assertEquals("Cows", text(cattle, R.id.category_name));
        assertEquals(View.VISIBLE, cattle.findViewById(R.id.animal_cat_need_attention).getVisibility());
        // The first category becomes the active one in preferences, with id "1".
        assertEquals("1", new UserPreferences(hub).getFarmAnimalActiveCategory().getId());
        assertEquals(8, count(hub, R.id.rv_tools));
        // Position 6 is the seventh tool; its badge reads 1 while the first category is active.
        View attention = row(hub, R.id.rv_tools, 6);
        assertEquals("Need Attention", text(attention, R.id._txt_tools_name));
        assertEquals("1", text(attention, R.id.animal_tool_need_attention));

        row(hub, R.id.rv_farm_animal_categories, 1).performClick();
        // Lays out again so the tools rebind for the newly active category before its badge is
        // read.
        layout(hub);
        assertEquals("Goats", new UserPreferences(hub).getFarmAnimalActiveCategory().getName());
        assertEquals(View.GONE, row(hub, R.id.rv_tools, 6).findViewById(R.id.animal_tool_need_attention).getVisibility());
    }

    /** FARM-3: a farm without categories hides the tools and asks for a category. */
    @Test
    public void farm3FarmWithoutCategoriesHidesTools() {
        // Clears the categories before the hub opens. The hub loads them when it opens, so
        // clearing afterwards would come too late for this check.
        synchronized (server) {
            server.table("farm_categories").clear();
        }
        FarmHomeXActivity hub = hub();
        assertEquals(0, count(hub, R.id.rv_farm_animal_categories));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.no_category_found).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rv_tools).getVisibility());
    }

    /** FARM-4: switching farm lists the user's farms, the current one not selectable, and the hub shows the picked farm. */
    @Test
    public void farm4SwitchFarm() {
        synchronized (server) {
            // `Map.of` builds an immutable map of at most ten pairs; the LinkedHashMap copy makes
            // the row changeable like the seeded ones and keeps its key order.
            server.table("farms").add(new java.util.LinkedHashMap<>(Map.of("id", "2", "name", "Lake Poultry", "country", "Uganda",
                    "district", "Jinja", "farm_owner", "1", "gps_lat", "0.42", "gps_lon", "33.2")));
            // Links user 1 to the new farm as Admin. Both rows go in before `hub()` so the
            // selection list sees two farms.
            server.table("farm_users").add(new java.util.LinkedHashMap<>(Map.of("id", "2", "farm_id", "2", "user_id", "1", "role", "Admin")));
        }
        FarmHomeXActivity hub = hub();
        hub.findViewById(R.id._btn_switch_farm).performClick();
        SelectFarmsActivity select = (SelectFarmsActivity) follow(hub);
        waitUntil(() -> count(select, R.id._rv_select_farm) == 2);
        // Row 0 is the farm already open, and its select button is disabled.
        assertFalse(row(select, R.id._rv_select_farm, 0).findViewById(R.id.farm_selection_btn).isEnabled());
        View lake = row(select, R.id._rv_select_farm, 1);
        assertEquals("Admin", text(lake, R.id.farm_rights));
        lake.findViewById(R.id.farm_selection_btn).performClick();

        giveBack(hub, select);
        assertEquals("Lake Poultry", hub.getSupportActionBar().getTitle().toString());
        // The picked farm has no categories, so the strip drops to zero and the notice shows.
        waitUntil(() -> count(hub, R.id.rv_farm_animal_categories) == 0);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.no_category_found).getVisibility());
    }

    /** The full category list, opened from the hub's add button once its five categories show. */
    static AnimalCategoryAddActivity addCategory(FarmHomeXActivity hub) {
        hub.findViewById(R.id._btn_add_category).performClick();
        AnimalCategoryAddActivity add = (AnimalCategoryAddActivity) follow(hub);
        // The full list holds five categories; waiting for all of them keeps the row positions
        // fixed before a caller picks one.
        waitUntil(() -> count(add, R.id._rv_animal_category_add) == 5);
        return add;
    }

    /** FARM-5: a category picked from the full list is added to the farm and shows in the hub's strip. */
    @Test
    public void farm5AddCategory() {
        FarmHomeXActivity hub = hub();
        AnimalCategoryAddActivity add = addCategory(hub);
        // Position 2 is the category with id 3.
        View sheep = row(add, R.id._rv_animal_category_add, 2);
        assertEquals("Sheep", text(sheep, R.id.category_name));
        clickForDialog(sheep);
        // Exactly one link for category 3 shows a single insert.
        assertEquals(1, rows("farm_categories", "animal_category_id", "3").size());
        press(DialogInterface.BUTTON_NEGATIVE); // "Done"

        giveBack(hub, add);
        // Two categories plus the added one make three after the result is handed back.
        waitUntil(() -> count(hub, R.id.rv_farm_animal_categories) == 3);
    }

    /** FARM-5: a category the server refuses is reported with the server's message, not as added. */
    @Test
    public void farm5RefusedCategoryIsReported() {
        AnimalCategoryAddActivity add = addCategory(hub());
        synchronized (server) {
            // Dropping type 3 after the list has loaded leaves its row on screen while the server
            // no longer knows it, so the add request is refused.
            server.table("animal_types").removeIf(type -> "3".equals(type.get("id"))); // Sheep is withdrawn meanwhile
        }
        // Kept so the test can show that no new dialog appeared.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(add, R.id._rv_animal_category_add, 2).performClick();
        waitUntil(() -> "Unknown farm or category".equals(ShadowToast.getTextOfLatestToast()));
        // Same reference: the refusal brought a toast, not the success dialog.
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertTrue(rows("farm_categories", "animal_category_id", "3").isEmpty());
    }

    /** FARM-6: the strip's delete icon, confirmed, removes the category from the farm. */
    @Test
    public void farm6RemoveCategory() {
        FarmHomeXActivity hub = hub();
        // Position 1 is the category linked as `animal_category_id` 2; its delete icon asks for
        // confirmation before anything is sent.
        row(hub, R.id.rv_farm_animal_categories, 1).findViewById(R.id.remove_category_btn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows("farm_categories", "animal_category_id", "2").isEmpty());
        // Two categories less the removed one leave one.
        waitUntil(() -> count(hub, R.id.rv_farm_animal_categories) == 1);
    }

    /** FARM-7: the animals tool lists the active category's animals, filters by name or tag and charts the counts. */
    @Test
    public void farm7AnimalsListSearchAndChart() {
        FarmHomeXActivity hub = hub();
        FarmAnimalListActivity list;
        // Holding the lock keeps any code synchronized on `server` waiting until the query is
        // typed, so the search text is already set when that code runs.
        synchronized (server) { // typing while the animals are still on their way
            list = (FarmAnimalListActivity) tool(hub, 1);
            type(list, R.id.animal_search, "u");
        }
        // The query "u" keeps three rows, counted once they have arrived.
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 3);
        View bosco = row(list, R.id.rv_farm_animal, 0);
        assertEquals("Bosco", text(bosco, R.id.animal_name));
        // In this row, the view with id `animal_breed` holds the sex text.
        assertEquals("Male", text(bosco, R.id.animal_breed));
        // The chart counts as drawn once it holds data.
        waitUntil(() -> ((com.github.mikephil.charting.charts.LineChart) list.findViewById(R.id.reportingChart)).getData() != null);

        // The lower-case query still finds the upper-case tag, and the count is read straight
        // after typing, with no wait.
        type(list, R.id.animal_search, "ug-002");
        assertEquals(1, count(list, R.id.rv_farm_animal));
        assertEquals("Daisy", text(row(list, R.id.rv_farm_animal, 0), R.id.animal_name));
    }

    static AddFarmAnimalActivity addAnimalForm(FarmAnimalListActivity list) {
        list.findViewById(R.id._btn_add_farm_animal).performClick();
        AddFarmAnimalActivity add = (AddFarmAnimalActivity) follow(list);
        // The breed spinner gets its adapter once the breeds have loaded; a selection made before
        // that would have nothing to choose from.
        waitUntil(() -> ((MaterialSpinner) add.findViewById(R.id.animal_breed)).getAdapter() != null);
        return add;
    }

    /** FARM-8: a new animal with breed and sex is saved to the farm and the list reloads. */
    @Test
    public void farm8AddAnimal() {
        FarmAnimalListActivity list = (FarmAnimalListActivity) tool(hub(), 1);
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 3);
        AddFarmAnimalActivity add = addAnimalForm(list);
        // The type field shows the active category, here the first one.
        assertEquals("Cows", ((TextView) add.findViewById(R.id.animal_type)).getText().toString());
        ((MaterialSpinner) add.findViewById(R.id.animal_breed)).setSelection(1);
        ((MaterialSpinner) add.findViewById(R.id.animal_gender)).setSelection(0);
        // Lays out after the spinner selections and before the text fields are filled.
        layout(add);
        waitUntil(() -> true);
        type(add, R.id.animal_tag_id, "UG-004");
        type(add, R.id.animal_alias_name, "Mukwano");
        type(add, R.id.animal_dob, "2020-5-1");
        type(add, R.id.animal_weight, "150");
        // A successful save brings a dialog, which the helper waits for.
        clickForDialog(add.findViewById(R.id.animal_save_button));

        Map<String, Object> animal = rows("animals", "tag_id", "UG-004").get(0);
        assertEquals("Mukwano", animal.get("alias_name"));
        // Breed position 1 is stored as `breed_id` "2" and sex position 0 as "F", in the order the
        // form's spinners were filled.
        assertEquals("2", animal.get("breed_id"));
        assertEquals("F", animal.get("sex"));
        // The animal's type is the active category's id, "1".
        assertEquals("1", animal.get("animal_type"));
        press(DialogInterface.BUTTON_POSITIVE); // "Done"
        giveBack(list, add);
        // Three listed animals plus the new one make four.
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 4);
    }

    /** FARM-8: a tag already used on the farm is refused with the server's message. */
    @Test
    public void farm8DuplicateTagRefused() {
        FarmAnimalListActivity list = (FarmAnimalListActivity) tool(hub(), 1);
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 3);
        AddFarmAnimalActivity add = addAnimalForm(list);
        // The tag is one that already exists on the farm.
        type(add, R.id.animal_tag_id, "UG-001");
        add.findViewById(R.id.animal_save_button).performClick();
        waitUntil(() -> "Tag UG-001 is already used".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The table already holds four animals while the list shows three of them, so four after
        // the refusal means nothing was inserted.
        assertEquals(4, size("animals"));
    }

    /** FARM-8: the row menu's edit opens the animal's form filled in; saving updates it. */
    @Test
    public void farm8EditAnimalFromRowMenu() {
        FarmAnimalListActivity list = (FarmAnimalListActivity) tool(hub(), 1);
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 3);
        row(list, R.id.rv_farm_animal, 2).findViewById(R.id.animal_popup).performClick(); // Bella
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with its edit item instead of tapping the
        // menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.edit));
        AddFarmAnimalActivity edit = (AddFarmAnimalActivity) follow(list);
        // The alias is already filled in when the form opens, before the breed wait below.
        assertEquals("Bella", ((EditText) edit.findViewById(R.id.animal_alias_name)).getText().toString());
        waitUntil(() -> ((MaterialSpinner) edit.findViewById(R.id.animal_breed)).getAdapter() != null);
        type(edit, R.id.animal_alias_name, "Bella II");
        type(edit, R.id.animal_weight, "435");
        clickForDialog(edit.findViewById(R.id.animal_save_button));

        // Row id 1 is the edited animal; its sex stays "F" because the form kept the value it was
        // loaded with.
        Map<String, Object> bella = rows("animals", "id", "1").get(0);
        assertEquals("Bella II", bella.get("alias_name"));
        assertEquals("435", bella.get("last_weight"));
        assertEquals("F", bella.get("sex"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog finishes the form.
        assertTrue(edit.isFinishing());
    }

    /** FARM-9: a row opens the animal's profile; deleting it (confirmed) removes it and the list reloads. */
    @Test
    public void farm9ProfileAndDelete() {
        FarmAnimalListActivity list = (FarmAnimalListActivity) tool(hub(), 1);
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 3);
        // Position 1 opens that animal's profile screen.
        row(list, R.id.rv_farm_animal, 1).performClick(); // Daisy
        AnimalFullProfileActivity profile = (AnimalFullProfileActivity) follow(list);
        View v = profile.getWindow().getDecorView();
        assertEquals("Daisy", text(v, R.id.pr_animal_name));
        assertEquals("UG-002", text(v, R.id.pr_animal_tag));
        assertEquals("Female", text(v, R.id.pr_animal_gender));
        // The weight is shown as the stored number followed by " Kgs".
        assertEquals("380 Kgs", text(v, R.id.pr_animal_weight));

        // The options button asks for delete confirmation, and the positive button sends the
        // delete.
        profile.findViewById(R.id.options_more).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(profile::isFinishing);
        // The animal with id 2 is gone from the table.
        assertTrue(rows("animals", "id", "2").isEmpty());
        // Changed under the lock on the row map returned by `rows`, before the list reloads, so
        // the profile opened later reads the new value.
        synchronized (server) {
            rows("animals", "id", "1").get(0).put("last_weight", "0.5"); // Bella's weight as the form takes it
        }
        giveBack(list, profile);
        // Three animals less the deleted one leave two.
        waitUntil(() -> count(list, R.id.rv_farm_animal) == 2);
        // With position 1 deleted, the animal that was at position 2 has moved up to position 1.
        row(list, R.id.rv_farm_animal, 1).performClick(); // Bella
        // The decimal weight is shown as stored, followed by " Kgs".
        assertEquals("0.5 Kgs", text(follow(list).getWindow().getDecorView(), R.id.pr_animal_weight));
    }

    /** FARM-10: the milking tool lists each milked animal of the category with its records, newest first. */
    @Test
    public void farm10MilkingTool() {
        FarmMilkingActivity milking = (FarmMilkingActivity) tool(hub(), 2);
        // Only one animal of the category has milking records.
        waitUntil(() -> count(milking, R.id.rv_milking) == 1);
        View bella = row(milking, R.id.rv_milking, 0);
        assertEquals("Bella", text(bella, R.id.animal_name));
        assertEquals("UG-001", text(bella, R.id.animal_tag));
        RecyclerView records = bella.findViewById(R.id.rv_milking_records);
        // That animal's nested list holds its three records.
        assertEquals(3, records.getAdapter().getItemCount());
        View newest = records.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is the newest record; its period text ends with " : ".
        assertEquals("morning : ", text(newest, R.id.milked_period));
        assertEquals("11.5 Litres", text(newest, R.id.milked_quantity));
    }

    static AddFarmMilkingRecordActivity milkingForm(FarmMilkingActivity milking) {
        milking.findViewById(R.id._btn_add).performClick();
        AddFarmMilkingRecordActivity add = (AddFarmMilkingRecordActivity) follow(milking);
        // The animal spinner gets its adapter once the animals that can be milked have loaded.
        waitUntil(() -> ((MaterialSpinner) add.findViewById(R.id.spinner_animal)).getAdapter() != null);
        return add;
    }

    /** FARM-11: a milking of a lactating animal is recorded and the tool reloads. */
    @Test
    public void farm11RecordMilking() {
        FarmMilkingActivity milking = (FarmMilkingActivity) tool(hub(), 2);
        waitUntil(() -> count(milking, R.id.rv_milking) == 1);
        AddFarmMilkingRecordActivity add = milkingForm(milking);
        // The first animal is preselected, shown as its name and tag joined by " - ".
        assertEquals("Bella - UG-001", ((MaterialSpinner) add.findViewById(R.id.spinner_animal)).getSelectedItem());
        ((MaterialSpinner) add.findViewById(R.id.spinnerMilkingPeriod)).setSelection(2);
        layout(add);
        type(add, R.id.milking_date, "2020-4-3");
        type(add, R.id.milk_quantity, "8");
        assertTrue(add.findViewById(R.id.save_milking_record_btn).getTop() > add.findViewById(R.id.milk_quantity).getTop()); // save after the last field
        clickForDialog(add.findViewById(R.id.save_milking_record_btn));

        // The new record is found by its quantity, "8".
        Map<String, Object> record = rows("milking", "quantity", "8").get(0);
        assertEquals("1", record.get("animal_ref"));
        assertEquals("evening", record.get("period"));
        // The typed date 2020-4-3 is stored zero-padded as 2020-04-03.
        assertEquals("2020-04-03", record.get("date"));
        press(DialogInterface.BUTTON_POSITIVE); // "DONE"
        giveBack(milking, add);
        // The first animal's nested list grows from three records to four.
        waitUntil(() -> ((RecyclerView) row(milking, R.id.rv_milking, 0).findViewById(R.id.rv_milking_records)).getAdapter().getItemCount() == 4);
    }

    /** FARM-11: an empty quantity is refused by the server and nothing is saved. */
    @Test
    public void farm11EmptyQuantityRefused() {
        FarmMilkingActivity milking = (FarmMilkingActivity) tool(hub(), 2);
        AddFarmMilkingRecordActivity add = milkingForm(milking);
        type(add, R.id.milking_date, "2020-4-3");
        // No quantity is typed before saving.
        add.findViewById(R.id.save_milking_record_btn).performClick();
        waitUntil(() -> "Record Could not be saved!".equals(ShadowToast.getTextOfLatestToast()));
        // The milking table keeps only the three rows it had.
        assertEquals(3, size("milking"));
    }

    /** FARM-12: the category's female animals, and per animal its milk per day with the total. */
    @Test
    public void farm12MilkPerAnimal() {
        // Opening the hub sets the farm and active category in preferences before the report
        // screen is launched with an empty intent.
        hub();
        MilkedAnimalsActivity animals = launch(MilkedAnimalsActivity.class, new Intent()); // as the category report sends it
        waitUntil(() -> count(animals, R.id.rv_farm_milked_animals_ii) == 2);
        // Position 1 of the two female animals is the one with records.
        View bella = row(animals, R.id.rv_farm_milked_animals_ii, 1);
        assertEquals("Bella", text(bella, R.id._x_name));
        bella.performClick();
        AnimalMilkRecordsActivity records = (AnimalMilkRecordsActivity) follow(animals);
        // Its records group into two days.
        waitUntil(() -> count(records, R.id.rv_milking_records_analysis) == 2);
        assertEquals("32.5 Litres", text(records.getWindow().getDecorView(), R.id.txt_income_total));
    }

    /** FARM-13: the tracking tool opens the farm's map screen; its filter is not active yet. */
    @Test
    public void farm13TrackingMap() {
        FarmTrackingActivity tracking = (FarmTrackingActivity) tool(hub(), 3);
        // The map fragment is attached when the tracking screen opens.
        assertTrue(tracking.getSupportFragmentManager().findFragmentById(R.id.map) != null);
        tracking.findViewById(R.id._btn_filter).performClick();
        // The toast is read right after the click, without a wait.
        assertEquals("Currently Not Active", ShadowToast.getTextOfLatestToast());
    }

    /** FARM-14: the feeding tool lists the category's feedings. */
    @Test
    public void farm14FeedingList() {
        FarmFeedingActivity feeding = (FarmFeedingActivity) tool(hub(), 4);
        waitUntil(() -> count(feeding, R.id.rv_feeding) == 1);
        View meal = row(feeding, R.id.rv_feeding, 0);
        assertEquals("Dairy meal", text(meal, R.id.feed_name));
        // Quantity and unit are shown joined by one space.
        assertEquals("20 kg", text(meal, R.id.feed_quantity));
    }

    /** FARM-15: a feeding is recorded for the farm's active category and the list reloads. */
    @Test
    public void farm15RecordFeeding() {
        FarmFeedingActivity feeding = (FarmFeedingActivity) tool(hub(), 4);
        waitUntil(() -> count(feeding, R.id.rv_feeding) == 1);
        feeding.findViewById(R.id._btn_add).performClick();
        FarmFeedingAddActivity add = (FarmFeedingAddActivity) follow(feeding);
        type(add, R.id.feed_name, "Hay");
        type(add, R.id.feed_quantity, "3");
        type(add, R.id.feed_units, "bales");
        type(add, R.id.feeding_date, "2020-4-5");
        type(add, R.id.feeding_time, "16:30:00");
        add.findViewById(R.id.save_feeding_record_btn).performClick();
        // Read right after the click and before any wait, so the button is disabled within the
        // click itself.
        assertFalse(add.findViewById(R.id.save_feeding_record_btn).isEnabled()); // no second tap while it is saved
        waitUntil(add::isFinishing);
        assertEquals("Record Added Successfully!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> hay = rows("feeding", "feed_name", "Hay").get(0);
        // The feeding is stored under the active category's id, "1".
        assertEquals("1", hay.get("animal_type"));
        // Date and time are joined by one space and stored as typed, with no padding of month or
        // day.
        assertEquals("2020-4-5 16:30:00", hay.get("feeding_datetime"));
        giveBack(feeding, add);
        // One seeded feeding plus the new one make two.
        waitUntil(() -> count(feeding, R.id.rv_feeding) == 2);
    }

    /** FARM-15: without a date nothing is sent and the date field says so. */
    @Test
    public void farm15DateRequired() {
        hub();
        // Launched directly, using the preferences that `hub()` set.
        FarmFeedingAddActivity add = launch(FarmFeedingAddActivity.class, new Intent());
        type(add, R.id.feed_name, "Hay");
        add.findViewById(R.id.save_feeding_record_btn).performClick();
        // The message is set as the date field's error rather than shown as a toast.
        assertEquals("Date Required!!", ((EditText) add.findViewById(R.id.feeding_date)).getError().toString());
        assertFalse(add.isFinishing());
        // Only the one seeded feeding row remains.
        assertEquals(1, size("feeding"));
    }

    /** FARM-16: the money tool's expenses tab lists the farm's expenses with their total. */
    @Test
    public void farm16MoneyExpenses() {
        FarmMoneyActivity money = (FarmMoneyActivity) tool(hub(), 5);
        ViewPager pager = money.findViewById(R.id.view_pager);
        // Page 1 is the income tab, so page 0 holds the expenses list checked below.
        assertEquals("Income", pager.getAdapter().getPageTitle(1).toString());
        waitUntil(() -> count(money, R.id.rv_expenses) == 1);
        // The total is printed after the currency code as a decimal, so 150000 shows as 150000.0.
        assertEquals("UGX 150000.0", text(money.getWindow().getDecorView(), R.id.txt_expense_total));
        View meal = row(money, R.id.rv_expenses, 0);
        assertEquals("Dairy meal", text(meal, R.id.txt_expense_name));
        assertEquals("cash", text(meal, R.id.txt_expense_payment_type));
    }

    /** FARM-17: an expense is recorded; "add record" clears the form, and the expenses tab reloads. */
    @Test
    public void farm17RecordExpense() {
        FarmMoneyActivity money = (FarmMoneyActivity) tool(hub(), 5);
        waitUntil(() -> count(money, R.id.rv_expenses) == 1);
        money.findViewById(R.id._new_expense_record).performClick();
        AddFarmExpenseActivity add = (AddFarmExpenseActivity) follow(money);
        type(add, R.id.expense_date, "2020-4-6");
        type(add, R.id.expense_type, "Vet visit");
        type(add, R.id.expense_amount, "50000");
        clickForDialog(add.findViewById(R.id.save_expense_record_btn));
        Map<String, Object> visit = rows("expenses", "name", "Vet visit").get(0);
        assertEquals("50000", visit.get("cost"));
        // Payment type "cash" is stored although the test never sets it.
        assertEquals("cash", visit.get("payment_type"));
        // The typed date 2020-4-6 is stored zero-padded.
        assertEquals("2020-04-06", visit.get("expense_date"));

        // The dialog's other choice clears the form and keeps it open for another record.
        press(DialogInterface.BUTTON_NEGATIVE); // "ADD RECORD"
        assertEquals("", ((EditText) add.findViewById(R.id.expense_amount)).getText().toString());
        assertFalse(add.isFinishing());
        // The test finishes the form itself and gives the money screen an OK result with empty
        // data; the reload below follows that result.
        add.finish();
        shadowOf(money).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent()); // as "DONE" would
        waitUntil(() -> count(money, R.id.rv_expenses) == 2);
        // The seeded 150000 plus 50000 gives the new total of 200000.
        assertEquals("UGX 200000.0", text(money.getWindow().getDecorView(), R.id.txt_expense_total));
    }

    /** FARM-17: an expense without a date is refused by the server; the form says so, stays open and nothing is saved. */
    @Test
    public void farm17ExpenseWithoutDateRefused() {
        FarmMoneyActivity money = (FarmMoneyActivity) tool(hub(), 5);
        money.findViewById(R.id._new_expense_record).performClick();
        AddFarmExpenseActivity add = (AddFarmExpenseActivity) follow(money);
        type(add, R.id.expense_type, "Vet visit");
        type(add, R.id.expense_amount, "50000");
        add.findViewById(R.id.save_expense_record_btn).performClick();
        waitUntil(() -> "Record Could not be saved!".equals(ShadowToast.getTextOfLatestToast()));
        // The server's reason is not shown on screen; it only appears in the log under
        // `TAG-expense`.
        assertTrue(ShadowLog.getLogsForTag("TAG-expense").stream().anyMatch(l -> l.msg.equals("onResponse: Missing expense_date"))); // the server's message, logged
        assertFalse(add.isFinishing());
        // The one seeded expense is still the only one.
        assertEquals(1, size("expenses"));
    }

    /** FARM-18: the income tab lists incomes with their total; the dialog adds one and the tab reloads. */
    @Test
    public void farm18IncomeListAndAdd() {
        FarmMoneyActivity money = (FarmMoneyActivity) tool(hub(), 5);
        ((ViewPager) money.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> count(money, R.id.rv_incomes) == 1);
        assertEquals("Milk sales", text(row(money, R.id.rv_incomes, 0), R.id.txt_income_source));
        // The date is shown as day, month and two-digit year, then a 24-hour time with AM or PM
        // after it.
        assertEquals("01/04/20 17:00 PM", text(row(money, R.id.rv_incomes, 0), R.id.txt_income_date));
        assertEquals("UGX 300000.0", text(money.getWindow().getDecorView(), R.id.txt_income_total));

        money.findViewById(R.id._new_record).performClick();
        // The add button shows a dialog rather than a new screen, so its fields are found inside
        // the dialog.
        AlertDialog add = dialog();
        ((EditText) add.findViewById(R.id.edt_amount)).setText("45000");
        ((EditText) add.findViewById(R.id.edt_source)).setText("Manure");
        add.findViewById(R.id.btn_save_income_dialog).performClick();
        // The dialog closes once the save has gone through.
        waitUntil(() -> !add.isShowing());
        assertEquals("45000", rows("income", "source", "Manure").get(0).get("amount"));
        waitUntil(() -> count(money, R.id.rv_incomes) == 2);
        // The seeded 300000 plus 45000 gives 345000.
        assertEquals("UGX 345000.0", text(money.getWindow().getDecorView(), R.id.txt_income_total));
    }

    /** FARM-18: an income without a source is not sent. */
    @Test
    public void farm18IncomeNeedsSource() {
        FarmMoneyActivity money = (FarmMoneyActivity) tool(hub(), 5);
        ((ViewPager) money.findViewById(R.id.view_pager)).setCurrentItem(1);
        money.findViewById(R.id._new_record).performClick();
        AlertDialog add = dialog();
        ((EditText) add.findViewById(R.id.edt_amount)).setText("45000");
        add.findViewById(R.id.btn_save_income_dialog).performClick();
        // The toast is read straight after the click, without a wait.
        assertEquals("Fill in both the amount and the source", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, and the income table keeps its one seeded row.
        assertTrue(add.isShowing());
        assertEquals(1, size("income"));
    }
}
