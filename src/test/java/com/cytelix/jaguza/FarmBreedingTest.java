package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.account.FarmAccountActivity;
import com.cytelix.jaguza.myfarm2020.account.users.AddFarmUserActivity;
import com.cytelix.jaguza.myfarm2020.account.users.FarmUserActivity;
import com.cytelix.jaguza.myfarm2020.main.FarmHomeXActivity;
import com.cytelix.jaguza.myfarm2020.main.reports.FarmAnimalCategoryReportsActivity;
import com.cytelix.jaguza.myfarm2020.main.reports.FarmReportsActivity;
import com.cytelix.jaguza.myfarm2020.main.reports.FarmSavedReportsActivity;
import com.cytelix.jaguza.myfarm2020.main.reports.PdfViewerActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.BreedingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.HeatActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.health_events.FarmHealthEventsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.need_attention.NeedAttentionActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tiper.MaterialSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** myfarm2020 breeding, need attention, health events, farm account, users and reports (FARM-19 … FARM-36). */
public class FarmBreedingTest extends AppTest {

    static final String USER = "{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\"}";
    /** The farm as the farm list (frm_get_farms.php) gives it and FarmWelcomeAdapter stores it. */
    static final String FARM = "{\"farm_id\":\"1\",\"name\":\"Namono Dairy Farm\",\"type\":\"dairy\",\"country\":\"Uganda\","
            + "\"district\":\"Wakiso\",\"county\":\"Kyadondo\",\"village\":\"Kira\",\"farm_owner\":\"1\",\"timestamp\":\"2020-03-01 09:00:00\","
            + "\"gps_lat\":\"0.3976\",\"gps_lon\":\"32.6412\",\"sync_status\":\"1\",\"role\":\"Owner\"}";

    /** The hub as a farm row opens it (the farm stored first); its category strip makes the first category (Cows) active. */
    static FarmHomeXActivity hub() {
        StartTest.signIn(USER);
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        prefs.saveFarmDetails(FARM);
        FarmHomeXActivity hub = launch(FarmHomeXActivity.class, new Intent(RuntimeEnvironment.getApplication(), FarmHomeXActivity.class));
        waitUntil(() -> frame() && prefs.getFarmAnimalActiveCategory() != null);
        assertEquals("Cows", prefs.getFarmAnimalActiveCategory().getName());
        return hub;
    }

    /** One drawn frame: layout passes run on it. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return true;
    }

    /** Taps hub tool {@code position} (0 = Animals … 7 = Health Events) and opens the screen it starts. */
    static Activity tool(FarmHomeXActivity hub, int position) {
        row(hub.findViewById(R.id.rv_tools), position).performClick();
        return follow(hub);
    }

    /** The row view at {@code position} of a list, once laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> frame() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Hands the result of {@code next}, which {@code from} started for a result with {@code sent}, back to {@code from}. */
    static void returnResult(Activity from, Intent sent, Activity next) {
        assertTrue(next.isFinishing());
        shadowOf(from).receiveResult(sent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return (AlertDialog) d;
    }

    /** Taps the positive button of the latest dialog (its click is handled on the main looper). */
    static void positive() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Map<String, Object>> table(String name) {
        synchronized (server) {
            return server.table(name).stream().map(Map::copyOf).collect(Collectors.toList());
        }
    }

    static BreedingActivity breeding() {
        return (BreedingActivity) tool(hub(), 5);
    }

    /**
     * Opens a breeding stage's list from its card, checks the rows the server holds, adds a record for Bella through the stage's
     * form (date typed, animal picked, optional extra fields filled by {@code fill}) and returns the list after it reloaded.
     */
    static Activity addBreedingRecord(int card, int list, int dateField, int spinner, int save, java.util.function.Consumer<Activity> fill,
                                      String table) {
        Activity records = follow(clickCard(breeding(), card));
        int before = table(table).size();
        waitUntil(() -> frame() && rows(records, list) == countFor(table));
        records.findViewById(R.id._btn_add).performClick();
        Intent sent = shadowOf(records).peekNextStartedActivity();
        Activity form = follow(records);
        MaterialSpinner animals = form.findViewById(spinner);
        waitUntil(() -> animals.getAdapter() != null);
        for (int i = 0; i < animals.getAdapter().getCount(); i++)
            if (animals.getAdapter().getItem(i).toString().startsWith("Bella")) animals.setSelection(i);
        ((EditText) form.findViewById(dateField)).setText("2020-5-3");
        fill.accept(form);
        form.findViewById(save).performClick();
        assertFalse(form.findViewById(save).isEnabled()); // no second tap while the record is saved
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        positive();
        returnResult(records, sent, form);
        List<Map<String, Object>> rowsNow = table(table);
        assertEquals(before + 1, rowsNow.size());
        Map<String, Object> added = rowsNow.get(rowsNow.size() - 1);
        assertEquals("1", added.get("animal_ref"));
        assertEquals("2020-05-03", added.get("date"));
        waitUntil(() -> frame() && rows(records, list) == before + 1);
        return records;
    }

    static Activity clickCard(BreedingActivity breeding, int card) {
        row(breeding.findViewById(R.id.rv_breeding), card).performClick();
        return breeding;
    }

    /** Records of a breeding table for the farm's cattle (all seeded animals of farm 1 with type 1 are ids 1-3). */
    static int countFor(String table) {
        return (int) table(table).stream().filter(r -> List.of("1", "2", "3").contains(String.valueOf(r.get("animal_ref")))).count();
    }

    /** FARM-19: hub tool 6 opens the breeding menu of six stages, each card opening its stage. */
    @Test
    public void farm19BreedingMenuOfSixStages() {
        BreedingActivity breeding = breeding();
        RecyclerView cards = breeding.findViewById(R.id.rv_breeding);
        assertEquals(6, cards.getAdapter().getItemCount());
        assertEquals("Heat Discovery", text(row(cards, 0), R.id._breeding_type_name));
        assertEquals("Rest", text(row(cards, 5), R.id._breeding_type_name));
        row(cards, 0).performClick();
        assertTrue(follow(breeding) instanceof HeatActivity);
    }

    /** FARM-20: heat records of the active category are listed; a new one is saved and listed. */
    @Test
    public void farm20HeatRecordsListAndAdd() {
        Activity heat = addBreedingRecord(0, R.id.rv_heat, R.id.heat_detection_date, R.id.spinnerAnimal, R.id.save_heat_record_btn,
                form -> ((EditText) form.findViewById(R.id.heat_observation)).setText("Restless, bellowing"), "heat");
        assertEquals("Restless, bellowing", table("heat").get(1).get("observation"));
        View first = row(heat.findViewById(R.id.rv_heat), 0);
        assertEquals("Bella", text(first, R.id.animal_name));
        assertEquals("Detected : 2020-05-03", text(first, R.id.animal_heat_record_date));
        assertEquals("Restless, bellowing", text(first, R.id.animal_heat_observation));
    }

    /** FARM-21: insemination records are listed; one with method and semen source is saved and listed. */
    @Test
    public void farm21InseminationRecordsListAndAdd() {
        Activity list = addBreedingRecord(1, R.id.rv_insemination, R.id.insemination_date, R.id.spinnerAnimal, R.id.insemination_save_btn, form -> {
            ((MaterialSpinner) form.findViewById(R.id.spinnerInsemination)).setSelection(1);
            ((EditText) form.findViewById(R.id.insemination_source)).setText("Bosco");
        }, "insemination");
        Map<String, Object> added = table("insemination").get(1);
        assertEquals("Bosco", added.get("father"));
        assertEquals("Artificial", added.get("method"));
        View first = row(list.findViewById(R.id.rv_insemination), 0);
        assertEquals("Inseminated : 2020-05-03", text(first, R.id.insemination_date));
        assertEquals("Artificial Insemination", text(first, R.id.insemination_method));
    }

    /** FARM-22: pregnancies are listed with the expected birth date the server computes; one is saved and listed. */
    @Test
    public void farm22PregnancyRecordsListAndAdd() {
        Activity list = addBreedingRecord(2, R.id.rv_pregnant, R.id.pregnancy_date, R.id.spinnerAnimal, R.id.pregnancy_save_btn, form -> {
        }, "pregnant");
        View first = row(list.findViewById(R.id.rv_pregnant), 0);
        assertEquals("Bella", text(first, R.id.pregnancy_animal_name));
        assertEquals("Confirmed : 2020-05-03", text(first, R.id.pregnancy_date));
        assertEquals("Expected Date of Birth : 2021-02-10", text(first, R.id.expected_date));
    }

    /** FARM-23: calvings are listed (a GET request); one with twins is saved and listed. */
    @Test
    public void farm23CalvingRecordsListAndAdd() {
        Activity list = addBreedingRecord(3, R.id.rv_calving, R.id.calving_date, R.id.spinnerAnimal, R.id.calving_save_btn,
                form -> ((EditText) form.findViewById(R.id.number_of_calves)).setText("2"), "calving");
        assertEquals("2", table("calving").get(1).get("number_of_calves"));
        assertEquals("2 Calves", text(row(list.findViewById(R.id.rv_calving), 0), R.id.calves));
    }

    /** FARM-24: lactations are listed; one is saved and listed. */
    @Test
    public void farm24LactationRecordsListAndAdd() {
        Activity list = addBreedingRecord(4, R.id.rv_lactation, R.id.lactation_date, R.id.spinner_lactating_animal, R.id.save_lactating_btn, form -> {
        }, "lactation");
        assertEquals("Recorded : 2020-05-03", text(row(list.findViewById(R.id.rv_lactation), 0), R.id.animal_lactation_record_date));
        synchronized (server) {
            server.table("lactation").clear(); // the records removed on the server
        }
        SwipeRefreshLayout swipe = list.findViewById(R.id.lactation_swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> frame() && rows(list, R.id.rv_lactation) == 0);
    }

    /** FARM-25: the rest list starts empty; a rest record is saved and listed. */
    @Test
    public void farm25RestRecordsListAndAdd() {
        Activity list = addBreedingRecord(5, R.id.rv_rest, R.id.rest_date, R.id.spinnerAnimal, R.id.rest_save_btn, form -> {
        }, "rest");
        View first = row(list.findViewById(R.id.rv_rest), 0);
        assertEquals("Bella", text(first, R.id.animal_name));
        assertEquals("Recorded : 2020-05-03", text(first, R.id.animal_rest_record_date));
    }

    /** FARM-20 rule: a category with no female animals closes the form with a notice instead of an empty pick list. */
    @Test
    public void farm20FormForACategoryWithoutFemales() {
        StartTest.signIn(USER);
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        prefs.saveFarmDetails(FARM);
        prefs.setFarmAnimalActiveCategory(new com.cytelix.jaguza.myfarm2020.AnimalCategory("4", 0, "Pigs", "", ""));
        Activity form = launch(com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.AddHeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.AddHeatActivity.class));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("You don't have Female animals on your farm", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        positive();
        assertTrue(form.isFinishing());
    }

    /** FARM-20 error path: the server refuses a record for an animal removed from the farm meanwhile; the form says so and stays open. */
    @Test
    public void farm20RecordRefusedByServer() {
        StartTest.signIn(USER);
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        prefs.saveFarmDetails(FARM);
        prefs.setFarmAnimalActiveCategory(new com.cytelix.jaguza.myfarm2020.AnimalCategory("1", 0, "Cattle", "", ""));
        Activity form = launch(com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.AddHeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.AddHeatActivity.class));
        MaterialSpinner animals = form.findViewById(R.id.spinnerAnimal);
        waitUntil(() -> animals.getAdapter() != null);
        for (int i = 0; i < animals.getAdapter().getCount(); i++)
            if (animals.getAdapter().getItem(i).toString().startsWith("Daisy")) animals.setSelection(i);
        synchronized (server) {
            server.table("animals").removeIf(a -> "2".equals(a.get("id")));
        }
        ((EditText) form.findViewById(R.id.heat_detection_date)).setText("2020-5-3");
        form.findViewById(R.id.save_heat_record_btn).performClick();
        waitUntil(() -> "Record Could not be saved!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, table("heat").size());
    }

    /** FARM-20 error path: a record without a date is refused by the server; the form says so and stays open. */
    @Test
    public void farm20HeatWithoutDateRefused() {
        Activity heat = follow(clickCard(breeding(), 0));
        heat.findViewById(R.id._btn_add).performClick();
        Activity form = follow(heat);
        MaterialSpinner animals = form.findViewById(R.id.spinnerAnimal);
        waitUntil(() -> animals.getAdapter() != null);
        animals.setSelection(0);
        form.findViewById(R.id.save_heat_record_btn).performClick();
        waitUntil(() -> "Record Could not be saved!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("TAG-heat").stream().anyMatch(l -> l.msg.equals("onResponse: Missing date"))); // the server's message, logged
        assertFalse(form.isFinishing());
        assertEquals(1, table("heat").size());
    }

    /** FARM-27: the temperature tab lists each farm animal with a sensor reading, judged against its type's range. */
    @Test
    public void farm27NeedAttentionBySensorTemperature() {
        DatabaseReference sensors = FirebaseDatabase.getInstance().getReference("animal");
        sensors.child("T-001").setValue(Map.of("temperature", Map.of("temperature", "311.65", "device", "T-001", "time", "2020-04-02 08:00")));
        sensors.child("T-002").setValue(Map.of("temperature", Map.of("temperature", "313.15", "device", "T-002", "time", "2020-04-02 08:00")));
        try {
            NeedAttentionActivity screen = (NeedAttentionActivity) tool(hub(), 6);
            ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
            RecyclerView auto = screen.findViewById(R.id.need_attention_auto_rv);
            waitUntil(() -> frame() && auto.getAdapter().getItemCount() == 2);
            Map<String, String> reasons = new java.util.HashMap<>();
            for (int i = 0; i < 2; i++) reasons.put(text(row(auto, i), R.id.need_attention_manual_name), text(row(auto, i), R.id.need_attention_auto_reason));
            assertEquals(Map.of("Bella", "Normal", "Daisy", "Temperature Very High"), reasons);
            View daisy = row(auto, text(row(auto, 0), R.id.need_attention_manual_name).equals("Daisy") ? 0 : 1);
            assertEquals("104", text(daisy, R.id.need_attention_auto_temperature));
            assertEquals("Normal Range is : 100.4 to 103.1", text(daisy, R.id.need_attention_auto_normal));
        } finally {
            sensors.child("T-001").setValue(null);
            sensors.child("T-002").setValue(null);
        }
    }

    /** FARM-28: the manual tab lists open records; resolving one needs a note, then sends it and drops the row. */
    @Test
    public void farm28ManualNeedAttentionListAndResolve() {
        NeedAttentionActivity screen = (NeedAttentionActivity) tool(hub(), 6);
        RecyclerView manual = screen.findViewById(R.id.need_attention_manual_rv);
        waitUntil(() -> frame() && manual.getAdapter().getItemCount() == 1);
        View open = row(manual, 0);
        assertEquals("Limping", text(open, R.id.need_attention_manual_reason));
        assertEquals("Daisy", text(open, R.id.need_attention_manual_name));
        open.findViewById(R.id.need_attention_manual_resolved).performClick();
        Dialog resolve = ShadowDialog.getLatestDialog();
        resolve.findViewById(R.id.btn_resolution_made).performClick();
        assertEquals("Indicate what was done", ShadowToast.getTextOfLatestToast());
        ((EditText) resolve.findViewById(R.id.edt_resolution_made)).setText("Hoof trimmed");
        resolve.findViewById(R.id.btn_resolution_made).performClick();
        waitUntil(() -> frame() && manual.getAdapter().getItemCount() == 0);
        assertFalse(resolve.isShowing());
        assertEquals("1", table("need_attention").get(0).get("status"));
        assertEquals("Hoof trimmed", table("need_attention").get(0).get("comment_resolved"));
    }

    /** FARM-29: a manual record is added for an animal picked by search; the manual tab then lists it. */
    @Test
    public void farm29AddManualNeedAttentionRecord() {
        NeedAttentionActivity screen = (NeedAttentionActivity) tool(hub(), 6);
        RecyclerView manual = screen.findViewById(R.id.need_attention_manual_rv);
        waitUntil(() -> frame() && manual.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id._btn_add_need_attention).performClick();
        Intent sent = shadowOf(screen).peekNextStartedActivity();
        Activity form = follow(screen);
        ((EditText) form.findViewById(R.id.txt_reason)).setText("Off feed");
        ((EditText) form.findViewById(R.id.txt_description)).setText("Ate nothing this morning");
        form.findViewById(R.id.save_record_btn).performClick();
        assertEquals("Fill in both the Reason and Description and Animal", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.txt_animal).performClick();
        Intent pick = shadowOf(form).peekNextStartedActivity();
        Activity search = follow(form);
        RecyclerView animals = search.findViewById(R.id.rv_farm_animal_search);
        waitUntil(() -> frame() && animals.getAdapter().getItemCount() == 3);
        ((EditText) search.findViewById(R.id.animal_search)).setText("bel");
        assertEquals(1, animals.getAdapter().getItemCount());
        row(animals, 0).performClick();
        returnResult(form, pick, search);
        assertEquals("Bella", ((EditText) form.findViewById(R.id.txt_animal)).getText().toString());

        form.findViewById(R.id.save_record_btn).performClick();
        waitUntil(form::isFinishing);
        returnResult(screen, sent, form);
        waitUntil(() -> frame() && manual.getAdapter().getItemCount() == 2);
        Map<String, Object> added = table("need_attention").get(1);
        assertEquals("1", added.get("animal_ref"));
        assertEquals("Off feed", added.get("reason"));
    }

    /** FARM-29: with goats active on the hub, the animal picker lists the farm's goats only. */
    @Test
    public void farm29PickerListsTheActiveCategory() {
        FarmHomeXActivity hub = hub();
        row(hub.findViewById(R.id.rv_farm_animal_categories), 1).performClick();
        assertEquals("Goats", new UserPreferences(hub).getFarmAnimalActiveCategory().getName());
        NeedAttentionActivity screen = (NeedAttentionActivity) tool(hub, 6);
        screen.findViewById(R.id._btn_add_need_attention).performClick();
        Activity form = follow(screen);
        form.findViewById(R.id.txt_animal).performClick();
        Activity search = follow(form);
        RecyclerView animals = search.findViewById(R.id.rv_farm_animal_search);
        waitUntil(() -> frame() && animals.getAdapter().getItemCount() == 1);
        assertEquals("Kiki", text(row(animals, 0), R.id.animal_name));
    }

    /** FARM-30: hub tool 8 lists the farm's health events; an event needs a title, then is saved and listed. */
    @Test
    public void farm30HealthEventsListAndAdd() {
        FarmHealthEventsActivity events = (FarmHealthEventsActivity) tool(hub(), 7);
        RecyclerView list = events.findViewById(R.id.rv_frm_health_events);
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 1);
        assertEquals("FMD vaccination", text(row(list, 0), R.id.txt_title));
        assertEquals("10/03/20 10:00 AM", text(row(list, 0), R.id.txt_date));

        events.findViewById(R.id.btn_add).performClick();
        Intent sent = shadowOf(events).peekNextStartedActivity();
        Activity form = follow(events);
        form.findViewById(R.id.btn_save_income_dialog).performClick();
        assertEquals("You need a title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_title)).setText("Deworming");
        ((EditText) form.findViewById(R.id.edt_description)).setText("Albendazole for all goats");
        form.findViewById(R.id.btn_save_income_dialog).performClick();
        waitUntil(form::isFinishing);
        returnResult(events, sent, form);
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 2);
        assertEquals("Deworming", table("health_events").get(1).get("title"));
        assertEquals("Deworming", text(row(list, 0), R.id.txt_title));
    }

    static FarmAccountActivity account() {
        FarmHomeXActivity hub = hub();
        hub.findViewById(R.id._btn_farm_account).performClick();
        return (FarmAccountActivity) follow(hub);
    }

    /** FARM-31: the farm account shows the signed-in user, the role on this farm and the farm's place. */
    @Test
    public void farm31FarmAccount() {
        FarmAccountActivity account = account();
        assertEquals("Grace Namono", text(account.getWindow().getDecorView(), R.id.user_account_name));
        assertEquals("farmer@example.com", text(account.getWindow().getDecorView(), R.id.user_account_email));
        assertEquals("Owner", text(account.getWindow().getDecorView(), R.id.user_account_role));
        assertEquals("Wakiso - Uganda", text(account.getWindow().getDecorView(), R.id.farm_location));
    }

    static FarmUserActivity users() {
        FarmAccountActivity account = account();
        account.findViewById(R.id._btn_account_users).performClick();
        return (FarmUserActivity) follow(account);
    }

    /** The farm's users listed, with Peter (user 2) on the farm as a viewer. */
    static RecyclerView usersWithPeter() {
        synchronized (server) {
            server.table("farm_users").add(new java.util.LinkedHashMap<>(Map.of("id", "2", "farm_id", "1", "user_id", "2", "role", "Viewer")));
        }
        RecyclerView list = users().findViewById(R.id.rv_farm_users);
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** FARM-32: the farm's users are listed with their roles; removing one drops them from the farm and the list. */
    @Test
    public void farm32FarmUsersListAndRemove() {
        RecyclerView list = usersWithPeter();
        View peter = row(list, 1);
        assertEquals("Peter Okello", text(peter, R.id.user_name));
        assertEquals("Viewer", text(peter, R.id.user_rights));
        peter.findViewById(R.id.remove_user_btn).performClick();
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 1);
        assertEquals("User Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table("farm_users").size());
    }

    /** FARM-32: a removal the server refuses keeps the user listed and shows the server's reason. */
    @Test
    public void farm32RefusedRemovalKeepsTheUser() {
        RecyclerView list = usersWithPeter();
        synchronized (server) { // meanwhile another owner took Peter off the farm
            server.table("farm_users").removeIf(u -> "2".equals(u.get("user_id")));
        }
        row(list, 1).findViewById(R.id.remove_user_btn).performClick();
        waitUntil(() -> "Not a member".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** FARM-33: a user with an account is added to the farm with the picked role and listed. */
    @Test
    public void farm33AddFarmUserWithRole() {
        FarmUserActivity users = users();
        RecyclerView list = users.findViewById(R.id.rv_farm_users);
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 1);
        users.findViewById(R.id._btn_add).performClick();
        Intent sent = shadowOf(users).peekNextStartedActivity();
        AddFarmUserActivity form = (AddFarmUserActivity) follow(users);
        ((EditText) form.findViewById(R.id.user_email)).setText("sarah@example.com");
        ((android.widget.Spinner) form.findViewById(R.id.spinnerAccessRights)).setSelection(2);
        form.findViewById(R.id.activate_user_btn).performClick();
        waitUntil(form::isFinishing);
        assertEquals("User Added to Farm", ShadowToast.getTextOfLatestToast());
        returnResult(users, sent, form);
        waitUntil(() -> frame() && list.getAdapter().getItemCount() == 2);
        assertEquals("Editor", table("farm_users").get(1).get("role"));
        assertEquals("sarah@example.com", text(row(list, 1), R.id.user_email));
    }

    /** FARM-33 rule: an e-mail with no account, or of a user already on the farm, is refused and the form stays open. */
    @Test
    public void farm33RefusedFarmUsers() {
        StartTest.signIn(USER);
        new UserPreferences(RuntimeEnvironment.getApplication()).saveFarmDetails(FARM);
        AddFarmUserActivity form = launch(AddFarmUserActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddFarmUserActivity.class));
        ((EditText) form.findViewById(R.id.user_email)).setText("nobody@example.com");
        form.findViewById(R.id.activate_user_btn).performClick();
        waitUntil(() -> "User Not Added".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.user_email)).setText("farmer@example.com");
        form.findViewById(R.id.activate_user_btn).performClick();
        waitUntil(() -> "User Already Added to Farm".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, table("farm_users").size());
    }

    static FarmReportsActivity reports() {
        FarmAccountActivity account = account();
        account.findViewById(R.id._btn_farm_reports).performClick();
        return (FarmReportsActivity) follow(account);
    }

    /**
     * FARM-34: the farm report shows each category with its animal count, the category pie and the income/expense lines. Printing
     * draws the report with android.graphics.pdf.PdfDocument, which has no implementation under Robolectric: here the print ends
     * in the app's failure notice and the screen stays open.
     */
    @Test
    public void farm34FarmReportChartsAndPrint() {
        FarmReportsActivity report = reports();
        RecyclerView categories = report.findViewById(R.id.rv_report_animal_category);
        waitUntil(() -> frame() && categories.getAdapter().getItemCount() == 2);
        assertEquals("Cows", text(row(categories, 0), R.id.name));
        assertEquals("3", text(row(categories, 0), R.id.counter));
        assertNotNull(((PieChart) report.findViewById(R.id.farm_animal_category_pie_chart)).getData());
        LineChart money = report.findViewById(R.id.reportingChart);
        waitUntil(() -> money.getData() != null);
        assertEquals(2, ((LineData) money.getData()).getDataSetCount());

        report.findViewById(R.id.print_button).performClick();
        assertEquals("Operation Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    /** FARM-35: a category's report shows its milk chart, animal counts by sex and breeding counters (print as in FARM-34). */
    @Test
    public void farm35CategoryReport() {
        FarmReportsActivity report = reports();
        RecyclerView categories = report.findViewById(R.id.rv_report_animal_category);
        waitUntil(() -> frame() && categories.getAdapter().getItemCount() == 2);
        row(categories, 0).performClick();
        FarmAnimalCategoryReportsActivity cattle = (FarmAnimalCategoryReportsActivity) follow(report);
        View v = cattle.getWindow().getDecorView();
        waitUntil(() -> text(v, R.id.total_animal_count).equals("3") && text(v, R.id.heat_counter).equals("1"));
        assertEquals("2", text(v, R.id.female_count));
        assertEquals("1", text(v, R.id.male_count));
        assertEquals("1", text(v, R.id.pregnant_counter));
        assertEquals("0", text(v, R.id.rest_counter));
        LineChart milk = cattle.findViewById(R.id.reportingChart_milk);
        waitUntil(() -> milk.getData() != null);
        assertEquals(1, ((LineData) milk.getData()).getDataSetCount());
    }

    /**
     * FARM-36: reports saved in the farm's report folder are listed and a tap opens one in the PDF viewer. The viewer's
     * android.graphics.pdf.PdfRenderer cannot open a file under Robolectric on this JVM, so the test ends at the intent the row sends.
     */
    @Test
    public void farm36SavedReportsListAndOpen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "JaguzaFarmReports/Namono Dairy Farm");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Files.write(new File(folder, "Namono Dairy Farm_report_1.pdf").toPath(), "%PDF-1.4\n".getBytes());
        FarmAccountActivity account = account();
        account.findViewById(R.id._btn_view_saved_reports).performClick();
        FarmSavedReportsActivity saved = (FarmSavedReportsActivity) follow(account);
        RecyclerView list = saved.findViewById(R.id.saved_reports_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View report = row(list, 0);
        assertEquals("Namono Dairy Farm_report_1.pdf", text(report, R.id.document_name));
        report.performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Namono Dairy Farm_report_1.pdf", open.getStringExtra("file_name"));
    }

    /** FARM-36 rule: with no saved report yet, a notice offers the farm report screen instead. */
    @Test
    public void farm36NoSavedReportsOffersTheReport() {
        FarmAccountActivity account = account();
        account.findViewById(R.id._btn_view_saved_reports).performClick();
        FarmSavedReportsActivity saved = (FarmSavedReportsActivity) follow(account);
        positive();
        assertTrue(saved.isFinishing());
        assertTrue(follow(saved) instanceof FarmReportsActivity);
    }
}
