/*
 * Lets the user pick observed signs in SignsPickerActivity, turns the returned selection into a
 * JSON array and sends it to DiagnosisTask with the user id, farm id and device coordinates. The
 * reply becomes an expandable list of diseases and an HTML summary. onCreate sets the stored
 * language, binds views, reads preferences and GPS, and chooses list spacing by screen size.
 * parentList is still null at that point, so the picker opens at once. Its result arrives in
 * onActivityResult, which calls performLoadDiseases; onPostExecute fills parentList and hands it
 * to AddItemsToList. results_val keeps the last signs JSON so the refresh controls can resend it.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DiseaseParentAdapter;
import com.cytelix.jaguza.adapters.ExpandableRecyclerAdapter;
import com.cytelix.jaguza.asynchtasks.DiagnosisTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ExpandableDiseaseClass;
import com.cytelix.jaguza.classes.RecyclerViewPositionHelper;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.metrics.analytics.tracking.ScreenTracker;

public class DiagnoseActivity extends AppCompatActivity {


    private static final String TAG = "DiagnoseActivity";
    /**
     * Static, so it is shared by every instance: true between onStart and onStop of whichever
     * instance ran last.
     */
    public static boolean active = false;
    /**
     * Set in onCreate from half the screen height minus a margin that depends on the device class,
     * for example 1920 / 2 - 110 = 850 on a 1080x1920 phone.
     */
    public static int mHeaderHeight;//for the size of the header
    /**
     * Assigned at the end of onCreate and cleared in onDestroy only if it still points to the
     * instance being destroyed, so an older instance's teardown cannot null out a newer one.
     */
    public static DiagnoseActivity sInstance;
    private DiseaseParentAdapter adapter;

    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int marginsize;
    private Toolbar mToolbar;
    private Paint p = new Paint();
    /**
     * Instance variables for keeping track of the position.
     */
    RecyclerViewPositionHelper mRecyclerViewHelper;
    int currentPosition = 0;
    ArrayList<SliderClass> parentarrayList;
    List<SliderClass> childList;
    List<ExpandableDiseaseClass> parentList;
    RelativeLayout refresh_rel,empty_rel;
    /**
     * results_val holds the JSON text of the last selected signs, and both refresh handlers read
     * it back as the request payload.
     */
    TextView results_val,results_txt;
    Button refreshbtn;
    /**
     * Filled from GPSTracker in onCreate, or from fixed fallback values if reading the tracker
     * throws.
     */
    double oldlatitude, oldlongitude;
    ProgressDialog dialog;
    ProgressBar mprogress2;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layout_manager;
    private int mPage;
    private boolean tabletSize;
    String userId;
    String farmID;
    private AlertDialog.Builder alertDialog;
    FloatingActionButton send;
    /**
     * Replaced by each performLoadDiseases call; only the most recent task is cancelled in
     * onDestroy.
     */
    DiagnosisTask mDiagnosisTask;
    Preferences preferences;
    /**
     * Request code for the signs picker. onActivityResult acts on a successful result only when it
     * carries this code.
     */
    public static int SELECT_SIGNS=103;

    /**
     * Must run after setContentView and before any of these view fields are used, since onCreate
     * touches refresh_rel and recyclerView right after.
     */
    private void bindActivity(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        send=(FloatingActionButton)findViewById(R.id.send);
        recyclerView =(RecyclerView)findViewById(R.id.recycler_list);
        mprogress2=(ProgressBar)findViewById(R.id.progress);
        refresh_rel = (RelativeLayout)findViewById(R.id.refresh_rel);
        refreshbtn=(Button)findViewById(R.id.refreshbtn);
        results_val= (TextView) findViewById(R.id.results_val);
        results_txt=(TextView)findViewById(R.id.results_txt);


    }

    /**
     * Feeds every intercepted touch to a GestureDetector. A completed single tap reports onClick,
     * and a long press reports onLongClick, each with the layout position of the child under the
     * finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context,final RecyclerView recyclerView, final ClickListener clickListener){
            this.clickListener=clickListener;
            gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child=recyclerView.findChildViewUnder(e.getX(),e.getY());
                    if(child!=null &&clickListener!=null){
                        clickListener.onLongClick(child,recyclerView.getChildLayoutPosition(child));
                    }
                }
            });


        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector returns true here when onSingleTapUp fires, because that handler
            // returns true; the tap is then reported for the child under the touch.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls and its
            // children still receive the touches.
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
     * Receives item taps and long presses from RecyclerTouchListener, with the child's layout
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Adds offsets that alternate by adapter position: the first item gets no side inset, even
     * positions get a left inset and odd positions a right inset. Every item gets zero top inset.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            //We can supply forced insets for each item view here in the Rect

            int itemPosition = parent.getChildAdapterPosition(view);
            // A view with no adapter position gives -1, and -1 % 2 is -1 in Java, so it takes the
            // odd branch. With mSpace 10, integer division gives side inset 2 and bottom 3; with
            // mSpace 5 both are 1.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 1;
            } else if (itemPosition % 2 == 0) {
                outRect.left = mSpace / 4;
                outRect.right = 0;
                outRect.bottom = mSpace / 3;
            } else {
                outRect.left = 0;
                outRect.right = mSpace / 4;
                outRect.bottom = mSpace / 3;
            }
            outRect.top = 0;
        }

    }

    /**
     * Called after onPostExecute has rebuilt parentList. It wraps the list in a new adapter that
     * replaces any earlier one, then hides the refresh panel and progress bar and shows the list.
     */
    public void AddItemsToList(){

        adapter = new DiseaseParentAdapter(this, parentList);
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {

            }

            @Override
            public void onListItemCollapsed(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        refresh_rel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mprogress2.setVisibility(View.GONE);
    }



    /**
     * On RESULT_OK with SELECT_SIGNS, a non-empty selection starts a diagnosis and keeps the
     * screen open. An empty or missing selection shows a toast and finishes. RESULT_OK with
     * another code returns without finishing. Any other result code, such as the picker being
     * backed out of, finishes the activity. A thrown exception shows a toast and then also reaches
     * finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode != SELECT_SIGNS) {
                return;
            }
            try{

                mprogress2.setVisibility(View.GONE);
                // If data is null this call throws, and the catch below shows the problem toast
                // before the activity finishes.
                List<CategoryClass> selectedSigns=data.getParcelableArrayListExtra("SelectedSigns");
                if(selectedSigns!=null && !selectedSigns.isEmpty()) {
                    JSONArray signs = new JSONArray();

                    for (int i = 0; i < selectedSigns.size(); i++) {
                        JSONObject childJsonObject = new JSONObject();

                        // Concatenation with an empty string stores both values as JSON strings,
                        // so each element looks like {"sign_id":"4","name":"Cough"}.
                        childJsonObject.put("sign_id", "" + selectedSigns.get(i).item_id);
                        childJsonObject.put("name", "" + selectedSigns.get(i).item_name);
                        signs.put(childJsonObject);
                    }

                    String signsIds=signs.toString();
                    // Stored in the view so the refresh panel and button can resend the same
                    // payload later.
                    results_val.setText(""+signsIds);
                    // performLoadDiseases takes longitude before latitude, and it passes them to
                    // the task as latitude then longitude.
                    performLoadDiseases(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), signsIds, farmID);
                    Log.d("SIGNS_JSON", signsIds);
                    return;
                }else{

                    Toast.makeText(DiagnoseActivity.this, getResources().getString(R.string.Nothing_selected), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

            }catch (Exception e){
                Toast.makeText(DiagnoseActivity.this,getResources().getString(R.string.There_was_a_problem),Toast.LENGTH_LONG).show();
                e.printStackTrace(); }
        }
        finish();

    }

    /**
     * The locale must be applied before setContentView so the inflated layout and later getString
     * calls use the stored language.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ScreenTracker.getInstance(this).trackScreen("Diagnosis Screen");

        //set locale//

        final String languageToLoad =Preferences.getInstance(DiagnoseActivity.this).getLanguage();
        final Locale locale = new Locale(languageToLoad);

        final Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);


        setContentView(R.layout.diagnose_activity);

        bindActivity();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Diagnosis");
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        preferences = new Preferences(DiagnoseActivity.this);
        // An empty stored id is sent as "unknown" in place of an empty value.
        userId = preferences.getUserId().length() > 0 ? preferences.getUserId() : "unknown";
        farmID = preferences.getFarmId().length() > 0 ? preferences.getFarmId() : "unknown";


        GPSTracker gpsTracker = new GPSTracker(this);
        try {
            oldlongitude = gpsTracker.getLongitude();
            oldlatitude = gpsTracker.getLatitude();
        } catch (Exception e) {
            e.printStackTrace();
            oldlongitude = 0.325609;
            oldlatitude = 0.332323;
        }


        Display display = null;
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh_rel.setVisibility(View.GONE);

        int width;
        int height;
        // Point-based getSize on API 13 and later; older releases read width and height directly
        // from the Display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();

        }

        // Three size classes. Tablets get spacing 10, header half height minus 100, margin 70.
        // Phones larger than 720x1280 in both dimensions get spacing 10, minus 110, margin 70. All
        // others get spacing 5, minus 56, margin 40. A 720x1280 phone fails the strict comparison
        // and gets 1280 / 2 - 56 = 584.
        if (tabletSize) {
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);
            recyclerView.addItemDecoration(decoration);
            mHeaderHeight = (height / 2) - 100;
            marginsize = 70;
            Log.d("device is a ", "tablet");
        } else {

            if (width > 720 && height > 1280) {
                SpacesItemDecoration decoration = new SpacesItemDecoration(10);
                recyclerView.addItemDecoration(decoration);
                Log.d("device is a ", "size of galaxy s5");
                mHeaderHeight = (height / 2) - 110;
                marginsize = 70;
            } else {
                Log.d("device is a ", "size of 480");

                SpacesItemDecoration decoration = new SpacesItemDecoration(5);
                recyclerView.addItemDecoration(decoration);
                mHeaderHeight = (height / 2) - 56;
                marginsize = 40;
            }
        }


        layout_manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout_manager);


        // Returning false leaves every touch to the RecyclerView's own handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // parentList is null when the activity is created, so the picker is started here and the
        // flow continues in onActivityResult.
        if (parentList == null || parentList.isEmpty()) {

            Intent intent = new Intent(DiagnoseActivity.this,SignsPickerActivity.class);
            startActivityForResult(intent,SELECT_SIGNS);

        } else {

            mprogress2.setVisibility(View.GONE);
            adapter = new DiseaseParentAdapter(this, parentList);
            adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                @Override
                public void onListItemExpanded(int position) {

                }

                @Override
                public void onListItemCollapsed(int position) {

                }
            });
            recyclerView.setAdapter(adapter);

        }


        // Reopens the picker; a new selection runs a fresh diagnosis that rebuilds the list and
        // summary.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



               Intent intent = new Intent(DiagnoseActivity.this,SignsPickerActivity.class);
                startActivityForResult(intent,SELECT_SIGNS);
            }
        });
        // Both refresh controls resend the signs JSON held in results_val, together with the
        // coordinates and ids read in onCreate.
        refresh_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                performLoadDiseases(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), ""+results_val.getText().toString(), farmID);
            }
        });
        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                performLoadDiseases(userId, Double.toString(oldlongitude), Double.toString(oldlatitude), ""+results_val.getText().toString(), farmID);
            }
        });

        sInstance = this;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    /**
     * Cancels the last started task so it does not keep running for a destroyed screen, then drops
     * the static reference if it still names this instance.
     */
    @Override
    public void onDestroy() {
        if (mDiagnosisTask != null) {
            mDiagnosisTask.cancel(true);
        }
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow closes the screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * adapter is null until the first successful diagnosis, so nothing extra is saved before that.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /** Ask the adapter to save it's expanded state. */
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }


    /**
     * Creates a new DiagnosisTask on each call, with its own onPreExecute and onPostExecute, and
     * stores it in mDiagnosisTask. The task receives its arguments as userId, latitude, longitude,
     * signsIds, farmId.
     */
    public void performLoadDiseases(final String userId, final String longitude, final String latitude, final String signsIds, final String farmId) {
        Log.d("loading", "taskstarted");

        mDiagnosisTask = new DiagnosisTask() {
            @Override
            protected void onPreExecute() {
                ScreenTracker.getInstance(DiagnoseActivity.this).trackScreen("Diagnosis task");

                mprogress2.setVisibility(View.VISIBLE);
                refresh_rel.setVisibility(View.GONE);
                // Indeterminate, cancelable dialog. Cancelling it shows a toast; dialog is
                // reassigned on each run and dismissed in onPostExecute.
                dialog = ProgressDialog.show(DiagnoseActivity.this, "", getResources().getString(R.string.Diagnosing), true, true, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                        Toast.makeText(DiagnoseActivity.this, getResources().getString(R.string.Diagnosis_Cancelled), Toast.LENGTH_LONG).show();
                    }
                });


            }

            @Override
            protected void onPostExecute(String s) {

                mprogress2.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only the literal "error", in any letter case, marks a failed request. Any other
                // text is parsed as JSON, and a JSONException is logged and shows the refresh
                // panel in place of the list.
                if (!s.equalsIgnoreCase("error")) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString yields an empty string when the key is missing, so only a
                        // status of "ok" in any case rebuilds the lists. Otherwise parentList
                        // keeps whatever it held before, null after the first request.
                        String returnString = jsonObject.optString("diseases_status");
                        if (returnString.equalsIgnoreCase("ok")) {
                            parentarrayList = new ArrayList<SliderClass>();
                            parentList = new ArrayList<ExpandableDiseaseClass>();

                            // Throws JSONException when "diseases" is missing, which leads to the
                            // catch below.
                            JSONArray diseaseList = jsonObject.getJSONArray("diseases");
                            String results="";
                            results =getResources().getString(R.string.Likely_Diseases_are);
                            for (int i = 0; i < diseaseList.length(); i++) {

                                JSONObject diseaseObject = (JSONObject) diseaseList.get(i);

                                // Parent row of the expandable list, built from the disease's id,
                                // name, description, prevention and treatment, with empty text and
                                // zeros in the remaining slots.
                                SliderClass disease_class = new SliderClass(diseaseObject.optString("id"), diseaseObject.optString("name"), "", diseaseObject.optString("description"),
                                        diseaseObject.optString("prevention"), diseaseObject.optString("treatment"),
                                        0, 0, 0);


                                parentarrayList.add(disease_class);
                                // Each disease opens its summary section with its name in bold,
                                // followed by the doctors text added below.
                                results=results+"<p></p>"+"<b>"+diseaseObject.optString("name")+"</b>"+"<p></p>";
                                // Add child items into list
                                List<SliderClass> childList = new ArrayList<SliderClass>();

                                String symptoms = "";

                                JSONObject signsobject = diseaseObject.optJSONObject("signs_list");
                                JSONArray signsList = signsobject.optJSONArray("signs");

                                String doctors="";


                                // A missing or empty signs array both fall back to the generic
                                // change-in-behaviour text, so the symptoms section is never
                                // blank.
                                if (signsList != null) {


                                    if (signsList.length() > 0) {

                                        for (int b = 0; b < signsList.length(); b++) {

                                            JSONObject signObject = (JSONObject) signsList.get(b);


                                            // Each sign adds one paragraph, for example "Fever
                                            // -acute<p></p>".
                                            symptoms = symptoms + signObject.optString("symptom_name") + " -" + signObject.optString("nature") + "<p></p>";

                                        }
                                    } else {

                                        symptoms = symptoms + getResources().getString(R.string.Change_in_behavior_sign) + "<p></p>";

                                    }
                                } else {

                                    symptoms = symptoms + getResources().getString(R.string.Change_in_behavior_sign) + "<p></p>";


                                }

                                JSONObject doctorobject = diseaseObject.optJSONObject("doctors_list");
                                doctors = getResources().getString(R.string.veterinary_doctors) + ":" + "<p></p>";

                                results=results+"<i>"+getResources().getString(R.string.Doctors_who_can_treat_your_animal)+":</i><br></br>";
                                // The array key is the localized veterinary_doctors string, so the
                                // lookup key changes with the app language.
                                JSONArray doctorlist = doctorobject.optJSONArray(getResources().getString(R.string.veterinary_doctors));
                                if (doctorlist != null) {


                                    if (doctorlist.length() > 0) {

                                        for (int c = 0; c < doctorlist.length(); c++) {

                                            JSONObject doctorslistobject = (JSONObject) doctorlist.get(c);

                                            doctors = doctors + "* "+doctorslistobject.optString("name") +"<br></br>"+ doctorslistobject.optString("description") + "<br></br>" +
                                                    doctorslistobject.optString("telephone")+"<br></br>";

                                            // The summary keeps only name and telephone per
                                            // doctor; the child item's doctors text also includes
                                            // the description.
                                            results=results+"* "+doctorslistobject.optString("name") +" - "+ doctorslistobject.optString("telephone")+"<br></br>";

                                        }
                                        results=results+"<p></p>"+"<br></br>";

                                    } else {

                                        doctors = doctors +  getResources().getString(R.string.Contact_Jaguza_support_team) + "<p></p>";

                                    }

                                } else {

                                    doctors = doctors +  getResources().getString(R.string.Contact_Jaguza_support_team) + "<p></p>";

                                }

                                results=results+"<p></p>";
                                // The single child row reuses fields of the parent item and
                                // carries the symptoms HTML followed by the doctors HTML.
                                SliderClass diseasesymptom = new SliderClass(disease_class.item_id, disease_class.description, disease_class.more_desc, disease_class.type,
                                        "", symptoms + "<p></p>" + doctors + "<p></p>" + "<p></p>",
                                        0, 0, 0);
                                childList.add(diseasesymptom);


                                // Create Expandable List and set it's properties
                                ExpandableDiseaseClass expandDisease = new ExpandableDiseaseClass(disease_class, childList);

                                // Add Expandable item into list
                                parentList.add(expandDisease);


                            }

                            // Only reached when the status is "ok"; the whole accumulated HTML is
                            // rendered once after the loop.
                            results_txt.setText(CommonUtilities.formatHtmlText(results));

                        }

                        // Empty or never-built lists show a notice dialog and turn the refresh
                        // button into a warning with the same message, hiding the list.
                        if (parentList == null || parentList.isEmpty()) {

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DiagnoseActivity.this);
                            dialogBuilder.setMessage(getResources().getString(R.string.No_content_available_for_this_category));
                            dialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            dialogBuilder.show();

                            Drawable img = CommonUtilities.resolveDrawableAlias(DiagnoseActivity.this, R.drawable.ic_warning);
                            refreshbtn.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                            refreshbtn.setText(getResources().getString(R.string.No_content_available_for_this_category));
                            refresh_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);


                        } else {


                            AddItemsToList();
                        }


                    } catch (JSONException e) {
                        // Malformed JSON or a missing required array shows the generic problem
                        // text on the refresh panel.
                        Log.d("gettingjson", e.toString());
                        refreshbtn.setText(getResources().getString(R.string.There_was_a_problem));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } else {

                    // The "error" reply offers Try again, which reruns performLoadDiseases with
                    // the same five arguments. It also shows the refresh panel, which resends from
                    // results_val.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DiagnoseActivity.this);
                    dialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            performLoadDiseases(userId, longitude, latitude, signsIds, farmId);
                        }
                    });

                    dialogBuilder.show();
                    refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                    refresh_rel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            }
        };


        // Arguments go in the order userId, latitude, longitude, signsIds, farmId.
        mDiagnosisTask.execute(userId, latitude, longitude, signsIds, farmId);

    }
}
