/*
 * Drives the diagnosis, disease list and decision-support screens through Robolectric against the
 * stub server that AppTest starts and resets before each test. Static helpers chain the steps a
 * user takes: openDiagnosis opens the home screen, taps the diagnosis card, launches the symptom
 * screen from the intent the app queued, picks spinner position 1 in the animal dialog and waits
 * for nine symptoms; pick and diagnose then add symptoms by search and open the result screen.
 * Every wait goes through waitUntil, which runs the main looper where server replies land. Tests
 * that stop the server set the shared field to null so the next setup starts a fresh one.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.DoctorChatActivity;
import com.cytelix.jaguza.activities.DiagnoseActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.SignsPickerActivity;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.fragments.MainDiseasesFragment;
import com.cytelix.jaguza.decisionsupport.DecisionSupportActivity;
import com.cytelix.jaguza.decisionsupport.DecisionSupportAnimalActivity;
import com.cytelix.jaguza.decisionsupport.DecisionSupportOptionsActivity;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.cytelix.jaguza.diagnosis.DiagnosisDiseaseInfoActivity;
import com.cytelix.jaguza.diagnosis.DiagnosisResultActivity;
import com.cytelix.jaguza.diagnosis.DiagnosisSymptomActivity;
import com.cytelix.jaguza.util.Preferences;


import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Diseases, diagnosis and decision support (DIAG-1 … DIAG-8). */
public class DiagnosisTest extends AppTest {

    /** The intent the app sent to start {@code screen}, skipping others (the home screen's permission request). */
    static Intent started(Class<?> screen) {
        // A one-element array because the lambda cannot assign a local; it carries the matching
        // intent out of the condition.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // getNextStartedActivity takes each intent off the application's queue, so intents for
            // other screens are consumed and dropped; on a match the loop stops and later intents
            // stay queued.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            // Queue emptied without a match: waitUntil sleeps, idles the looper and asks again, up
            // to its 10 s limit.
            return false;
        });
        // Not null here, since waitUntil throws on timeout instead of returning.
        return found[0];
    }

    static String text(RecyclerView list, int row, int id) {
        // getChildAt indexes the row views currently attached, not adapter positions, so this
        // matches an item only while every row fits on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Home tab 0 "Diagnosis" card, animal type picked in the dialog (Goats), symptoms list loaded. */
    static DiagnosisSymptomActivity openDiagnosis() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.card_diagnosis).performClick();
        // Robolectric does not start activities itself; the card click only queues an intent,
        // which is launched here by hand.
        DiagnosisSymptomActivity screen = launch(DiagnosisSymptomActivity.class, started(DiagnosisSymptomActivity.class));
        // The dialog taken is the latest one shown once the symptom screen has started.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinnerAnimalType);
        // The animal types load from the server, so the spinner has no adapter at first; five
        // entries come from the seeded data.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
        spinner.setSelection(1);
        // Spinner selection callbacks are delivered through the main looper, so it is idled before
        // the next button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.next_btn).performClick();
        assertFalse(dialog.isShowing());
        RecyclerView found = screen.findViewById(R.id.diagnosis_symptom_rv);
        // Nine symptoms for the chosen animal in the seed data.
        waitUntil(() -> found.getAdapter().getItemCount() == 9);
        return screen;
    }

    static void pick(DiagnosisSymptomActivity screen, String search) {
        EditText box = screen.findViewById(R.id.symptom_search_text);
        RecyclerView found = screen.findViewById(R.id.diagnosis_symptom_rv);
        box.setText(search);
        // Waiting for exactly one attached row means the search term must single out one symptom;
        // a term matching several times out.
        waitUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.symptom_add_btn).performClick();
        // Lets the add click's posted work (picked list update, toast) finish before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static DiagnosisResultActivity diagnose(DiagnosisSymptomActivity screen) {
        // English defaults; diag4 relies on the three diseases this pair returns.
        return diagnose(screen, "fever", "milk");
    }

    static DiagnosisResultActivity diagnose(DiagnosisSymptomActivity screen, String first, String second) {
        pick(screen, first);
        pick(screen, second);
        // Called directly with null where a click would pass the tapped View.
        screen.diagnoseSymptoms(null);
        return launch(DiagnosisResultActivity.class, started(DiagnosisResultActivity.class));
    }

    /** The symptoms screen in Swahili, once its list shows the translated names. */
    static DiagnosisSymptomActivity openDiagnosisInSwahili() {
        // Set before the home screen launches so the screens read the language at start.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage("sw");
        DiagnosisSymptomActivity screen = openDiagnosis();
        // The translation_complete toast marks the list as showing translated names, so searches
        // after it match Swahili text.
        waitUntil(() -> screen.getString(R.string.translation_complete).equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /** DIAG-2: pick an animal type and two symptoms (search, add) among the names shown in the language chosen, diagnose. */
    @Test
    public void diag2PickAnimalAndSymptomsThenDiagnose() {
        DiagnosisSymptomActivity screen = openDiagnosisInSwahili();
        pick(screen, "homa");
        RecyclerView picked = screen.findViewById(R.id.picked_symptom_rv);
        assertEquals(1, picked.getAdapter().getItemCount());
        assertEquals("Kali homa", text(picked, 0, R.id.symptom_name));
        // Adding the same symptom twice leaves the picked list at one entry and shows
        // symptom_already_added.
        pick(screen, "homa");
        assertEquals(1, picked.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.symptom_already_added), ShadowToast.getTextOfLatestToast());
        pick(screen, "maziwa");
        screen.diagnoseSymptoms(null);
        Intent result = started(DiagnosisResultActivity.class);
        // The result extra holds English disease names while the signs extra carries the Swahili
        // names as picked.
        assertTrue(result.getStringExtra("result").contains("Foot and Mouth Disease"));
        assertTrue(result.getStringExtra("signs").contains("Kupungua maziwa mavuno"));
    }

    /** DIAG-2: fewer than two symptoms are refused; symptoms no disease of the animal has give "no disease found". */
    @Test
    public void diag2NeedsTwoSymptomsAndReportsNoDisease() {
        DiagnosisSymptomActivity screen = openDiagnosis();
        // A partial term still selects one row; one symptom alone is refused with a toast
        // beginning with you_need_atleast.
        pick(screen, "diarr");
        screen.diagnoseSymptoms(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.you_need_atleast)));
        pick(screen, "swollen");
        screen.diagnoseSymptoms(null);
        // This toast follows the server reply, so it is awaited rather than asserted at once.
        waitUntil(() -> screen.getString(R.string.no_disease_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** DIAG-3: the results list the diseases found and the signs given; in Swahili the names go through the translator. */
    @Test
    public void diag3ResultsListedAndTranslated() {
        DiagnosisResultActivity results = diagnose(openDiagnosisInSwahili(), "homa", "maziwa");
        RecyclerView list = results.findViewById(R.id.symptom_disease_rv);
        // Names are translated after the rows appear, so the wait checks a translated name as well
        // as the count.
        waitUntil(() -> list.getChildCount() == 3 && text(list, 1, R.id.result_name).equals("Kititi"));
        assertEquals("Mguu na Mdomo Ugonjwa", text(list, 0, R.id.result_name));
        assertEquals("Ambukizi Mbuzi Pleuropneumonia", text(list, 2, R.id.result_name));
        // Each sign name is followed by ", ", the last one included.
        assertEquals("Kali homa, Kupungua maziwa mavuno, ", ((TextView) results.findViewById(R.id.signs)).getText().toString());
        // The server's threads write its tables, so reads lock on it; a row with target "sw" shows
        // the translator was called.
        synchronized (server) {
            assertTrue(server.table("translations").stream().anyMatch(t -> "sw".equals(t.get("target"))));
        }
    }

    /** DIAG-4: a result row opens the disease's details and doctors; a doctor offers call and chat. */
    @Test
    public void diag4DiseaseInfoAndDoctors() {
        DiagnosisResultActivity results = diagnose(openDiagnosis());
        RecyclerView list = results.findViewById(R.id.symptom_disease_rv);
        waitUntil(() -> list.getChildCount() == 3);
        // Row 1 is Mastitis, the disease whose details are checked below.
        list.getChildAt(1).performClick();
        DiagnosisDiseaseInfoActivity info = launch(DiagnosisDiseaseInfoActivity.class, started(DiagnosisDiseaseInfoActivity.class));
        RecyclerView doctors = info.findViewById(R.id.diagnosis_doctors_rv);
        // Doctors and disease details arrive by separate replies, so both are awaited.
        waitUntil(() -> doctors.getChildCount() == 1 && ((TextView) info.findViewById(R.id.name)).length() > 0);
        assertEquals("Mastitis", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("Bacterial", ((TextView) info.findViewById(R.id.category)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.symptoms)).getText().toString().contains("Reduced milk yield"));
        assertEquals("Dr. Ruth Nakato", text(doctors, 0, R.id.title));

        doctors.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("0701000002", ((TextView) dialog.findViewById(R.id.telephone)).getText().toString());
        dialog.findViewById(R.id.doctor_call).performClick();
        // Read from the info screen's shadow: the call button starts an activity whose data is a
        // tel: URI of the number shown.
        assertEquals("tel:0701000002", shadowOf(info).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.doctor_chat).performClick();
        // The chat intent carries the doctor's id as a string.
        Intent chat = started(DoctorChatActivity.class);
        assertEquals("2", chat.getStringExtra("id"));
    }

    static DecisionSupportAnimalActivity openDecisionSupport() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.card_top_6).performClick();
        DecisionSupportAnimalActivity grid = launch(DecisionSupportAnimalActivity.class, started(DecisionSupportAnimalActivity.class));
        RecyclerView animals = grid.findViewById(R.id.animal_category_recycler_view);
        // Two animals in the seeded bundle; the progress bar must be gone once they are shown.
        waitUntil(() -> animals.getChildCount() == 2);
        assertEquals(View.GONE, grid.findViewById(R.id.animal_category_progress_bar).getVisibility());
        return grid;
    }

    /** DIAG-6: the decision-support grid shows the animals of the downloaded bundle in the language chosen, from the cache when offline. */
    @Test
    public void diag6AnimalGridDownloadedAndCached() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage("sw");
        DecisionSupportAnimalActivity grid = openDecisionSupport();
        RecyclerView animals = grid.findViewById(R.id.animal_category_recycler_view);
        waitUntil(() -> text(animals, 0, R.id.animal_name).equals("Ng'ombe"));
        assertEquals("Mbuzi", text(animals, 1, R.id.animal_name));

        // With the server stopped, a relaunch with the same intent can only fill the grid from the
        // cache.
        server.stop();
        try {
            DecisionSupportAnimalActivity offline = launch(DecisionSupportAnimalActivity.class, grid.getIntent());
            RecyclerView cached = offline.findViewById(R.id.animal_category_recycler_view);
            waitUntil(() -> cached.getChildCount() == 2 && text(cached, 1, R.id.animal_name).equals("Mbuzi"));
            // The cached grid counts as loaded: no connection error is shown.
            assertEquals(View.GONE, offline.findViewById(R.id.connection_error_layout).getVisibility());
        } finally {
            // AppTest's setup then starts a new server, and settle skips its wait while the field
            // is null.
            server = null;
        }
    }

    /** DIAG-7: tapping an animal lists its decision-support topics. */
    @Test
    public void diag7TopicsOfAnAnimal() {
        DecisionSupportAnimalActivity grid = openDecisionSupport();
        ((RecyclerView) grid.findViewById(R.id.animal_category_recycler_view)).getChildAt(0).performClick();
        DecisionSupportActivity topics = launch(DecisionSupportActivity.class, started(DecisionSupportActivity.class));
        RecyclerView list = topics.findViewById(R.id.decision_support_recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        // The topic screen's title is the tapped animal's name.
        assertEquals("Cattle", topics.getSupportActionBar().getTitle().toString());
        assertEquals("Choosing a dairy breed", text(list, 0, R.id.decision_support_title));
        // trim because the description view's text carries surrounding whitespace.
        assertEquals("Pick a breed that suits your climate, feed and market.", text(list, 0, R.id.decision_support_description).trim());
    }

    /** DIAG-7: a topic's kept translation counts only in its own language, though another topic was kept in the new one. */
    @Test
    public void diag7KeptTranslationsKeepTheirLanguage() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAppLanguage("sw");
        // Keys join category id, topic title and position; this one is kept under "sw".
        new DecisionSupportOfflineManager(RuntimeEnvironment.getApplication())
                .saveTranslatedAnimalSupport("sw", java.util.List.of("Kuchagua aina", "Chagua aina"), "1_Choosing a dairy breed_0");
        // The language switches before a second manager keeps another topic under "lg".
        prefs.setAppLanguage("lg");
        DecisionSupportOfflineManager kept = new DecisionSupportOfflineManager(RuntimeEnvironment.getApplication());
        kept.saveTranslatedAnimalSupport("lg", java.util.List.of("Okulunda", "Ennunda"), "1_Feeding calves_1");
        // Under "lg" the topic kept only in "sw" reads as empty, though the store now holds an
        // "lg" entry.
        assertTrue(kept.getTranslatedAnimalSupport("1_Choosing a dairy breed_0").isEmpty());
        assertEquals("Okulunda", kept.getTranslatedAnimalSupport("1_Feeding calves_1").get(0));
    }

    /** DIAG-8: tapping a topic lists its options; tapping an option opens its text. */
    @Test
    public void diag8OptionsOfATopic() {
        DecisionSupportAnimalActivity grid = openDecisionSupport();
        ((RecyclerView) grid.findViewById(R.id.animal_category_recycler_view)).getChildAt(0).performClick();
        DecisionSupportActivity topics = launch(DecisionSupportActivity.class, started(DecisionSupportActivity.class));
        RecyclerView list = topics.findViewById(R.id.decision_support_recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        // The click goes to the card inside the row, the view that opens the options.
        list.getChildAt(0).findViewById(R.id.decision_support_card).performClick();
        DecisionSupportOptionsActivity options = launch(DecisionSupportOptionsActivity.class, started(DecisionSupportOptionsActivity.class));
        RecyclerView rows = options.findViewById(R.id.option_recycler_view);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Friesian", text(rows, 0, R.id.option_title));
        assertEquals("Jersey", text(rows, 1, R.id.option_title));
        View content = rows.getChildAt(1).findViewById(R.id.option_content_layout);
        // An option's content stays collapsed until its title card is tapped.
        assertEquals(View.GONE, content.getVisibility());
        rows.getChildAt(1).findViewById(R.id.option_title_card).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(text(rows, 1, R.id.option_content).contains("tolerates heat"));
    }

    /** DIAG-1: the diseases tab lists every disease, filters by the search text and keeps the whole list for offline use. */
    @Test
    public void diag1DiseaseEncyclopediaListsFiltersAndCaches() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // This card switches the home screen to its diseases tab.
        home.findViewById(R.id.card_top2_serv).performClick();
        // The tab's fragment and view are created through the looper, so they are awaited before
        // use.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainDiseasesFragment && f.getView() != null));
        View tab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainDiseasesFragment).findFirst().get().getView();
        RecyclerView list = tab.findViewById(R.id.data_container);
        // Four diseases in the seed data.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        ((EditText) tab.findViewById(R.id.input_search)).setText("mastitis");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Lays out the filtered rows so getChildAt(0) is the remaining match.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(text(list, 0, R.id.textViewTitle).contains("Mastitis"));
        server.stop();
        // AppTest's setup starts a new server when this field is null.
        server = null; // the next test starts a new one

        HomeActivity again = launch(HomeActivity.class, new Intent());
        again.findViewById(R.id.card_top2_serv).performClick();
        waitUntil(() -> again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainDiseasesFragment && f.getView() != null));
        View offlineTab = again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainDiseasesFragment).findFirst().get().getView();
        RecyclerView offline = offlineTab.findViewById(R.id.data_container);
        // The server is gone, so these four rows come from what the first visit stored.
        waitUntil(() -> offline.getAdapter() != null && offline.getAdapter().getItemCount() == 4);
        // The stored copy holds the whole list, not just the filtered one.
        assertEquals(4, Preferences.getInstance(again).getDiseases().size());
        ((EditText) offlineTab.findViewById(R.id.input_search)).setText("mastitis");
        // Offline filtering needs no reply, so the count is asserted without waiting.
        assertEquals(1, offline.getAdapter().getItemCount());
    }

    /** DIAG-5: the old diagnosis sends the signs picked and shows the diseases with the doctors who treat them. */
    @Test
    public void diag5OldDiagnosisFromSigns() {
        DiagnoseActivity screen = launch(DiagnoseActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiagnoseActivity.class));
        // The old diagnosis screen opens the signs picker itself at launch.
        Intent picker = started(SignsPickerActivity.class);
        ArrayList<CategoryClass> signs = new ArrayList<>();
        signs.add(new CategoryClass("7", "Blisters in the mouth", "", 0));
        signs.add(new CategoryClass("6", "Lameness", "", 0));
        // Hands the screen a picker result as if the picker had returned these two signs.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SelectedSigns", signs));
        TextView results = screen.findViewById(R.id.results_txt);
        // The reply lists each disease with its doctors' names and numbers in one text view.
        waitUntil(() -> results.getText().toString().contains("Dr. Moses Kato - 0701000001"));
        synchronized (server) {
            // The server records each diagnosis request; "found" is compared as a string whatever
            // type the server stored.
            assertEquals("1", String.valueOf(server.table("diagnoses").get(0).get("found")));
        }
    }
}
