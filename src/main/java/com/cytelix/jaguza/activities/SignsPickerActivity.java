/*
 * Lets the user pick one or many diagnostic signs from a filterable list and returns them to the
 * caller as a parcelable list under "SelectedSigns". On creation it either loads the signs in the
 * background, sending the user id and device coordinates, or shows them at once when the shared
 * ServiceList.diagnos_signs cache already holds them. Selection runs through a support ActionMode.
 * A tap, a long press or select-all starts it, and each change retitles it with the selected
 * count. Its done action, or in "one" mode the first tap, sets the result and finishes. Selected
 * adapter positions are resolved by index against ServiceList.diagnos_signs, which AddItemsToList
 * fills with the same list the adapter is given.
 */
package com.cytelix.jaguza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.SignAdapter;
import com.cytelix.jaguza.asynchtasks.LoadAllSigns;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ServiceList;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignsPickerActivity extends AppCompatActivity implements ActionMode.Callback {
    RecyclerView contactsChooser;
    EditText txtFilter;
    TextView txtLoadInfo;
    CheckBox select_all;
    ProgressBar mProgress;
    SignAdapter contactsListAdapter;
    LinearLayoutManager layout_manager;
    /**
     * Holds the signs parsed by the latest load and stays null until a load result is parsed.
     */
    ArrayList<CategoryClass> contactslist;
    Preferences mPrefs;
    /**
     * "one" makes the first tapped item the result; the "many" default applies only when the
     * intent carries no extras at all.
     */
    String type;
    /**
     * The current background load, kept so a new load or onDestroy can cancel it.
     */
    LoadAllSigns loadAllSigns;
    /**
     * Coordinates sent with the load; they fall back to fixed values when the tracker throws.
     */
    double oldlongitude;
    double oldlatitude;
    /**
     * Non-null only while selection mode is active; onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;

    //Here we just initialize the views
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language
        final String languageToLoad = Preferences.getInstance(this).getLanguage();
        final Locale locale = new Locale(languageToLoad);
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        res.updateConfiguration(configuration, metrics);

        setContentView(R.layout.activity_signs_picker);
        contactsChooser = (RecyclerView) findViewById(R.id.lst_contacts_chooser);
        txtFilter = (EditText) findViewById(R.id.txt_filter);
        txtLoadInfo = (TextView) findViewById(R.id.txt_load_progress);
        select_all=(CheckBox)findViewById(R.id.select_all);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mPrefs = Preferences.getInstance(this);

        //Here check if something was passed to type for selecting only one signs
        final Bundle b = getIntent().getExtras();
        type = b != null ? b.getString("type") : "many";

        // use a linear layout manager
        layout_manager = new LinearLayoutManager(this);
        contactsChooser.setLayoutManager(layout_manager);

        // Check if contacts were already loaded
        if (ServiceList.diagnos_signs.isEmpty()) {
            // An empty stored user id is sent as "0".
            final String userid = mPrefs.getUserId().length() > 0 ? mPrefs.getUserId() : "0";
            final GPSTracker tracker = new GPSTracker(SignsPickerActivity.this);
            try {
                this.oldlongitude = tracker.getLongitude();
                this.oldlatitude = tracker.getLatitude();
            }
            catch (Exception e){
                e.printStackTrace();
                // Fixed fallback coordinates, used only when GPSTracker throws.
                this.oldlongitude=0.325609;
                this.oldlatitude=0.332323;
            }

            // The coordinates travel as decimal strings produced by Double.toString.
            loadContacts(userid, Double.toString(this.oldlongitude), Double.toString(this.oldlatitude));
        } else {
            // contact were already loaded, let us just show them
            mProgress.setVisibility(View.GONE);
            txtLoadInfo.setVisibility(View.GONE);
            // The adapter is built directly over the shared cache, so no network request happens
            // on this path.
            contactsListAdapter = new SignAdapter(SignsPickerActivity.this, ServiceList.diagnos_signs);
            contactsChooser.setAdapter(contactsListAdapter);
            //Here we loop throuh the list of diagnos_signs and then add them to the list of the selected diagnos_signs
            contactsListAdapter.updateSelected();
            // we also have to prepare the action mode
            actionMode = startSupportActionMode(this);
            String title = getString(R.string.selected_count, "" + contactsListAdapter.getSelectedItemCount());
            actionMode.setTitle(title);
            AllDeselection();
        }

        txtFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = s.toString();
                // Typing is ignored until an adapter exists, that is, before the first load has
                // finished.
                if (contactsListAdapter != null) {
                    contactsListAdapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Here when clicked we select all the list of items
        select_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Until the list is loaded, select-all does nothing and is unchecked again.
                if (contactsListAdapter == null) {
                    ((CheckBox) v).setChecked(false);
                    return;
                }
                // Selection mode is started before AllSelection when needed, because AllSelection
                // writes its title to actionMode.
                if(((CheckBox)v).isChecked()){
                    if(actionMode != null){
                        AllSelection();
                    }
                    else {
                        actionMode = startSupportActionMode(SignsPickerActivity.this);
                        AllSelection();
                    }
                }
                else{
                    AllDeselection();
                }
            }
        });

        contactsChooser.addOnItemTouchListener(new RecyclerTouchListener(this, contactsChooser, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                //If ActionMode not null select item
                select_all.setChecked(false);
                if (actionMode != null) {
                    myToggleSelection(position);
                }
                else {
                    actionMode = startSupportActionMode(SignsPickerActivity.this);
                    myToggleSelection(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press while selection mode is open is ignored; otherwise it behaves like
                // a first tap.
                if (actionMode != null) {
                    return;
                }
                // Start the CAB using the ActionMode.Callback defined above
                actionMode = startSupportActionMode(SignsPickerActivity.this);
                myToggleSelection(position);
            }
        }));
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_select_recyclerview, menu);
        // The filter box is hidden while selecting and shown again by onDestroyActionMode.
        txtFilter.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that nothing in the menu was changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            //Here we stop the activity when the Menu_Done icon is cliked
            case R.id.menu_done:
                // Done with nothing selected cancels. In "one" mode, done with two or more
                // selected is ignored and the mode stays open, so the user must deselect first.
                if (contactsListAdapter.getSelectedItemCount() == 0) {
                    setResult(RESULT_CANCELED);
                } else {
                    //Here it checks whether the type is for one signs or the whole signs
                    if (type.equals("one") && contactsListAdapter.getSelectedItemCount() > 1) {
                        return true;
                    }
                    Intent signs = new Intent();
                    // The result list is built before actionMode.finish, because finishing runs
                    // onDestroyActionMode, which clears the adapter's selections.
                    signs.putParcelableArrayListExtra("SelectedSigns", getAllSelectedItems(contactsListAdapter.getSelectedItems()));
                    setResult(RESULT_OK, signs);
                }
                actionMode.finish();
                finish();

                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // Leaving selection mode by any route drops all selections and unchecks select-all.
        contactsListAdapter.clearSelections();
        txtFilter.setVisibility(View.VISIBLE);
        select_all.setChecked(false);
    }

    /*Create an Interface giving names to the different gestures you could carry out */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * RecyclerView touch listener that reports clicks and long clicks on items
     * to a ClickListener, using a GestureDetector
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for the
                    // up event of a tap, which onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from this callback because they fire while the
                    // finger is still down, not through the return value of onTouchEvent.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event is fed to the detector. A click reports the child under the event and
            // its layout position, and returning false never takes the touch away from the list,
            // so scrolling and child views still receive it.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Getting the signs at the selected item indexes
     */
    public ArrayList<CategoryClass> getAllSelectedItems(List<Integer> itemIDs) {
        //Here we created an Array of all the selected items
        ArrayList<CategoryClass> selectedItems = new ArrayList<>();
        // Indexes are looked up in the shared cache in the order given; for example, itemIDs [2,
        // 0] yields the signs at positions 2 and 0.
        for (int i = 0; i < itemIDs.size(); i++) {
            selectedItems.add(ServiceList.diagnos_signs.get(itemIDs.get(i)));
        }
        return selectedItems;
    }

    /**
     * This handles your toggle items
     */
    private void myToggleSelection(int idx) {
        // In "one" mode the activity closes on this first toggle and returns whatever is selected
        // after it.
        contactsListAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, "" + contactsListAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
        if (type.equals("one")) {
            Intent resultIntent = new Intent();
            resultIntent.putParcelableArrayListExtra("SelectedSigns", getAllSelectedItems(contactsListAdapter.getSelectedItems()));
            setResult(Activity.RESULT_OK, resultIntent);
            actionMode.finish();
            finish();
        }
    }

    /**
     * Both helpers keep the action mode title in step with the adapter and require actionMode to
     * be non-null.
     */
    private void AllSelection() {
        contactsListAdapter.selectAll();
        String title = getString(R.string.selected_count, "" + contactsListAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    private void AllDeselection() {
        contactsListAdapter.clearSelections();
        String title = getString(R.string.selected_count, "" + contactsListAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    //Here we hide the keyboard
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Here we load all signs
    private void loadContacts(final String userid, final String longitude, final String latitude) {

        // An unfinished earlier load is cancelled, so only one task fills the list.
        if (loadAllSigns != null && loadAllSigns.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                loadAllSigns.cancel(true);
            } catch (Exception ignored) {
            }
        }

        Log.d("loading", "taskstarted");
        loadAllSigns = new LoadAllSigns() {
            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(final String result) {
                mProgress.setVisibility(View.GONE);
                // The literal "error" marks a failed request; any other result is parsed as JSON.
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        JSONObject mContact = new JSONObject(result);
                        contactslist = new ArrayList<>();
                        // A status other than "ok" leaves the list empty, which leads to the
                        // no-content dialog below.
                        if (mContact.optString("status").equalsIgnoreCase("ok")) {
                            //Here the response status is ok, so we take its signs into the JsonArray
                            JSONArray Diagnosigns = mContact.getJSONArray("signs");

                            for (int i = 0; i < Diagnosigns.length(); i++) {
                                JSONObject cat = (JSONObject) Diagnosigns.get(i);

                                //Here we loop over all signs and add the info to the class CategoryClass
                                CategoryClass gg = new CategoryClass(cat.optString("id"),cat.optString("symptom_name"),cat.optString("nature"), 0);
                                contactslist.add(gg);

                            }
                        }
                        // An empty list shows a dialog whose button closes the activity, and the
                        // return skips AddItemsToList, so the cache is left unchanged.
                        if (contactslist == null || contactslist.isEmpty()) {

                            // Alert dialog to tell when content is not available
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignsPickerActivity.this);

                            builder.setMessage(
                                    getResources().getString(R.string.No_content_available_for_this_category));

                            builder.setPositiveButton(getResources().getString(R.string.OKAY),
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            });

                            builder.show();
                            return;
                        }
                        AddItemsToList();
                    } catch (JSONException e) {
                        // A parse failure is handled like a failed request: onPostExecute runs
                        // again with "error", which hides the progress bar and offers a retry.
                        Log.d("gettingjson", e.toString());
                        // handled as a failed load
                        onPostExecute("error");
                    }
                } else {
                    // Alert dialog to return on failure to load content
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignsPickerActivity.this);

                    builder.setMessage(
                            getResources().getString(
                                    R.string.Failed_check_your_internet_connection));

                    builder.setPositiveButton(
                            getResources().getString(R.string.Try_again),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The retry reuses the same user id and coordinates and starts
                                    // a fresh task.
                                    loadContacts(userid, longitude, latitude);
                                }
                            });

                    builder.show();

                }
            }
        };
        // The arguments go in the order user id, longitude, latitude.
        loadAllSigns.execute(userid, longitude, latitude);
    }

    public void AddItemsToList() {

        // The cache is replaced rather than appended, so later openings show exactly this list,
        // and selected indexes match the adapter's list.
        ServiceList.diagnos_signs.clear();
        ServiceList.diagnos_signs.addAll(contactslist);
        //Here the adapter is called and passed the final array of diagnos_signs
        contactsListAdapter = new SignAdapter(SignsPickerActivity.this, contactslist);
        contactsChooser.setAdapter(contactsListAdapter);

        mProgress.setVisibility(View.GONE);
        txtLoadInfo.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending load means AsyncTask calls onCancelled instead of onPostExecute, so
        // no dialog or adapter is created for a destroyed activity.
        if (loadAllSigns != null) {
            loadAllSigns.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                //Here we call clear lists to clear all the lists
                ServiceList.ClearLists();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
