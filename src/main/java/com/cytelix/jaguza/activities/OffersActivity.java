/*
 * Shows a list of entries for the item id from the launching intent and lets a logged-in user post
 * a text entry for that item. Each load runs a LoadProductOffers task whose onPostExecute turns
 * the JSON "listing" array into MessageClass rows in chatList and hands them to AddItemsToList,
 * which builds or updates the CommentsAdapter and schedules the next poll through handler and
 * obenRunnable. A successful post through AddExperienceComment triggers a page-1 reload that goes
 * down the same path. chatList, adapter and taskcounter are shared between the task callbacks and
 * AddItemsToList; adapter stays null until the first list arrives, and onDestroy sets destroyed so
 * later completions schedule no further polls.
 */
package com.cytelix.jaguza.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.CommentsAdapter;
import com.cytelix.jaguza.asynchtasks.AddExperienceComment;
import com.cytelix.jaguza.asynchtasks.LoadProductOffers;
import com.cytelix.jaguza.classes.MessageClass;
import com.cytelix.jaguza.util.Preferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment screen for one item, given by the "id" extra. It reloads page 1 every 10 seconds while
 * loads keep reaching AddItemsToList and the activity is alive.
 */
public class OffersActivity extends AppCompatActivity {



    CollapsingToolbarLayout collapsing_container;
    AppBarLayout myAppBarLayout;
    RecyclerView recyclerView;
    ImageView view_bg;
    FloatingActionButton send;
    String details,image,title,type,contact,id,acctype,user_id;
    EditText msg_content;
    Button refreshbtn;
    RelativeLayout refresh_rel;
    ProgressBar mprogress2;

    TextView titleTxt,subTitleTxt;
    LinearLayout btm_lin;

    /**
     * Page sent by the first load in onCreate; polls and post-send reloads pass "1" directly.
     */
    int requestPage=1;
    boolean shouldloadmore=false;
    /**
     * Size of chatList at the end of the previous AddItemsToList call; it starts at 0, so the
     * first list counts as changed, and it also decides whether performLoadComments shows the
     * empty-list toast.
     */
    int taskcounter=0;



    private Toolbar mToolbar;
    /**
     * Static, so one flag is shared by every instance of this activity; it is true between onStart
     * and onStop and is read before a retry dialog is shown, which keeps dialogs off a screen that
     * is not started.
     */
    public static boolean active = false;

    /**
     * Replaced by a new list on each load whose status is ok and null until the first such load;
     * the null checks in the task callbacks rely on that.
     */
    ArrayList<MessageClass> chatList;
    LinearLayoutManager layout_manager;

    CommentsAdapter adapter;

    AddExperienceComment mAddExperienceComment;


    /**
     * Created while the activity is constructed on the main thread, so obenRunnable runs there and
     * can touch views.
     */
    Handler handler =new Handler();

    /**
     * Set in onDestroy and checked before each reschedule, because a load can finish after the
     * activity is gone.
     */
    boolean destroyed = false;


    /**
     * One poll: reloads page 1, passing "unknown" when no user id is stored, so guests get
     * refreshes too.
     */
    Runnable obenRunnable = new Runnable() {
        @Override
        public void run() {
            String userid = "unknown";
            if (HomeActivity.getPreferences().getUserId().length() > 0) {
                userid = HomeActivity.getPreferences().getUserId();
            }

            performLoadComments(userid,id,"1");
        }
    };

    /**
     * Looks up views in comment_activity, so it must run after setContentView; the bottom bar
     * btm_lin starts hidden.
     */
    private void bindActivity(){

        mToolbar = findViewById(R.id.toolbar);
        collapsing_container=findViewById(R.id.collapsing_container);
        myAppBarLayout=findViewById(R.id.my_appbar_container);
        send=findViewById(R.id.send_msg);
        msg_content=findViewById(R.id.msg_content);
        recyclerView=findViewById(R.id.recycler_list);

        view_bg=findViewById(R.id.view_bg);

        refreshbtn=findViewById(R.id.refreshbtn);
        refresh_rel =findViewById(R.id.refresh_rel);
        mprogress2 =findViewById(R.id.progress);


        btm_lin=findViewById(R.id.btm_lin);

        btm_lin.setVisibility(View.GONE);




    }
    /**
     * Called after each load that leaves a list, even an empty one. The first call builds the
     * adapter and swaps the spinner for the list. Later calls push data every time, so a reload
     * of the same size still shows the latest offers.
     */
    public void AddItemsToList(){




        if(adapter != null){

            Log.d("messaging",taskcounter + "_" + adapter.getItemCount() + "_" + chatList.size() +  "adapter not null" );

            // Both branches hand the whole list to the adapter; when the size is unchanged, say 5
            // rows before and 5 now, the list is also made visible again.
            if(chatList.size() != taskcounter){
                adapter.setData(chatList);
                Log.d("messaging","adapter updated");
            }else{
                Log.d("messaging","adapter updated for another time");
                adapter.setData(chatList);
                recyclerView.setVisibility(View.VISIBLE);
            }




        }

        else{

            // Runs 3 seconds after the first list and sets the app bar height to half of
            // HomeActivity.requiredHeight minus three action bar heights; for example 1920 and 168
            // give (1920 - 504) / 2 = 708 pixels.
            new Handler().postDelayed(new Runnable() {
                public void run() {


                    int reqHt = HomeActivity.requiredHeight-(HomeActivity.mActionBarsize*3);
                    //set appbarlayout height and layoutparams to the responsive layout
                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            reqHt/2);

                    myAppBarLayout.setLayoutParams(params);

                }
            }, 3000);


            // Scrolling to 0 brings the bottom of the reversed list into view before the spinner
            // and retry panel are hidden.
            adapter=new CommentsAdapter(OffersActivity.this, chatList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(0);

            refresh_rel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);




        }

        // Re-arms polling. Any path that skips AddItemsToList stops the loop: a JSON error, or a
        // failure with nothing shown.
        handler.removeCallbacks(obenRunnable);
        // Removing before posting keeps at most one pending poll when a send-triggered reload
        // overlaps a poll, and the flag stops a load that finishes after onDestroy from scheduling
        // another.
        if (!destroyed) {
            handler.postDelayed(obenRunnable, 10*1000);
        }
        // Recorded after the comparison above, so the next call compares against this load's size.
        taskcounter=chatList.size();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the stored language to the resources before setContentView, so the inflated
        // layout and later getString calls use it.
        String lang =  Preferences.getInstance(this).getLanguage();
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);


        setContentView(R.layout.comment_activity);

        bindActivity();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(7);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent= getIntent();
        if(intent!=null){
            // id keys every load and post on this screen; title goes to the collapsing toolbar and
            // image to the header view.
            id= intent.getStringExtra("id");
            title= intent.getStringExtra("title");
            details= intent.getStringExtra("details");
            image= intent.getStringExtra("image");


            collapsing_container.setTitle(title);

            // API 10 and above load the header with Glide and its ic_empty placeholder; older
            // versions use Picasso and show ic_empty only if the load fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                ((RequestBuilder) Glide
                        .with(getApplicationContext()).load(image)
                        .placeholder(R.drawable.ic_empty)).into(view_bg);
            }else{

                Uri myUri = Uri.parse(image);
                Picasso.get().load(myUri).into(view_bg, new Callback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        view_bg.setImageResource(R.drawable.ic_empty);
                    }
                });

            }

        }


        send.setClickable(false);


        msg_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // Any text scrolls to position 0, which the reversed layout puts at the
                    // bottom, so that row stays in view while typing.
                    if (msg_content.getText().toString().toLowerCase(Locale.getDefault()).length() > 0) {

                        recyclerView.scrollToPosition(0);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // Hides the keyboard first, then requires a stored user id and non-empty text; a guest or
        // an empty message gets a toast and no request is sent.
        send.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                View view2 = getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }

                if(HomeActivity.getPreferences().getUserId().length()>0){

                    String content=  msg_content.getText().toString();
                    if(content.length()>0) {
                        String userid="unknown";
                        if (HomeActivity.getPreferences().getUserId().length() > 0) {
                            userid = HomeActivity.getPreferences().getUserId();
                        }

                        performAddComment(userid,id,content);
                    }else {
                        Toast.makeText(OffersActivity.this, getResources().getString(R.string.Empty_comment), Toast.LENGTH_LONG).show();


                    }
                } else{
                    Toast.makeText(OffersActivity.this, getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();

                }


            }
        });
        // Reverse layout with stack-from-end puts item 0 at the bottom and fills upward, which the
        // scrolls to position 0 depend on.
        layout_manager = new LinearLayoutManager(this);
        layout_manager.setReverseLayout(true);
        layout_manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layout_manager);

        String userid="unknown";
        if (HomeActivity.getPreferences().getUserId().length() > 0) {
            userid = HomeActivity.getPreferences().getUserId();
        }

        // The spinner shown by this first load is hidden, and polling begins, only once its result
        // reaches AddItemsToList.
        performLoadComments(userid,id,requestPage+"");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    /**
     * Holds only the latest load task, since each performLoadComments call overwrites it, so
     * onDestroy can cancel just that one.
     */
    LoadProductOffers mLoadProductOffers;
    @Override
    public void onDestroy() {
        // Set before cancelling so any later AddItemsToList call finds it and posts no new poll.
        destroyed = true;
        if (mLoadProductOffers != null) {
            mLoadProductOffers.cancel(true);
        }

        if(handler!=null){
            handler.removeCallbacks(obenRunnable);



        }

        adapter=null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
     * Posts message for item eid as userid with the spinner visible; the task's result is either
     * the string "error" or a JSON body.
     */
    public void performAddComment(final String userid,final  String eid,final String message) {
        mAddExperienceComment = new AddExperienceComment() {
            @Override
            protected void onPreExecute() {

                mprogress2.setVisibility(View.VISIBLE);



            }

            @Override
            protected void onPostExecute(String response) {
                mprogress2.setVisibility(View.GONE);

                // A status of 1 clears the input and reloads page 1 so the new entry appears; any
                // other status shows the failure toast, and a body that is not JSON is only logged
                // with no toast.
                if(!response.equalsIgnoreCase("error")) {
                    try {
                        Toast toast;

                        if (new JSONObject(response).getInt("status") == 1) {
                            msg_content.setText("");

                            String userid="unknown";
                            if (HomeActivity.getPreferences().getUserId().length() > 0) {
                                userid = HomeActivity.getPreferences().getUserId();
                            }

                            performLoadComments(userid,id,"1");




                            toast = Toast.makeText(OffersActivity.this, getResources().getString(R.string.Comment_added_successfully), Toast.LENGTH_SHORT);
                        } else {

                            toast = Toast.makeText(OffersActivity.this, getResources().getString(R.string.Comment_failed), Toast.LENGTH_SHORT);

                        }






                        toast.show();
                    } catch (JSONException e) {

                        Log.d("gettingjson", e.toString());
                    }

                }
                else{

                    // On network failure the retry button resends the same userid, eid and
                    // message; the dialog is built every time but only shown while the activity is
                    // started.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OffersActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            performAddComment(userid,eid,message);

                        }
                    });
                    if(active) {
                        builder.show();
                    }




                }
            }
        };
        mAddExperienceComment.execute(userid,eid,message);
    }



    /**
     * Loads one page of entries for item id and routes the result to AddItemsToList, the retry
     * dialog or the error panel; here status is the string "ok", unlike the numeric status of the
     * post response.
     */
    public void performLoadComments(final String userid,final String id,final String page) {
        mLoadProductOffers = new LoadProductOffers() {
            @Override
            protected void onPreExecute() {

                // The spinner appears only while nothing is listed, so background polls over a
                // filled list run without it.
                if(chatList==null  || chatList.size()==0) {
                    mprogress2.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }

            }

            @Override
            protected void onPostExecute(String response) {
                mprogress2.setVisibility(View.GONE);

                if(!response.equalsIgnoreCase("error")) {
                    try {
                        if (new JSONObject(response).getString("status").equalsIgnoreCase("ok")) {

                            // Each ok response replaces chatList instead of appending, so a page-1
                            // poll shows the server's current list; optString yields "" for a
                            // missing key.
                            chatList= new ArrayList<>();
                            JSONArray list = (new JSONObject(response).getJSONArray("listing"));

                            for(int i = 0 ; i < list.length(); i++){
                                JSONObject itm = (JSONObject) list.get(i);
                                MessageClass mBankAccountDetailsClass = new MessageClass(itm.optString("id"),itm.optString("phone"),CommonUtilities.formatNumber(itm.optString("amount"))+" UGX",itm.optString("time"),itm.optString("photo"),1000);
                                chatList.add(mBankAccountDetailsClass);
                            }
                        }



                        if(chatList==null ||  chatList.isEmpty()){

                            // Toasts on the first load or when the previous list had rows; for
                            // example after an empty first load the adapter exists and taskcounter
                            // is 0, so later empty polls stay silent.
                            if (adapter == null || taskcounter > 0) {
                                Toast.makeText(OffersActivity.this, getResources().getString(R.string.No_messages), Toast.LENGTH_SHORT).show();
                            }
                            // chatList is null only when no ok response has arrived yet;
                            // AddItemsToList is then skipped, so no adapter is built and no poll
                            // is scheduled.
                            if (chatList != null) {
                                AddItemsToList();
                            }

                        }else {

                            AddItemsToList();
                        }
                    } catch (JSONException e) {

                        Log.d("gettingjson", e.toString());
                    }

                }
                else{

                    // With nothing listed, a failed load offers a retry of the same page and
                    // replaces the list with the error panel.
                    if(chatList==null ||  chatList.size()==0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(OffersActivity.this);
                        builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                performLoadComments(userid,id,page);



                            }
                        });

                        if(active) {
                            builder.show();
                        }

                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {

                        // With rows already shown, a failed poll keeps the old list and passes
                        // through AddItemsToList, which schedules the next poll.
                        AddItemsToList();
                    }



                }
            }
        };
        mLoadProductOffers.execute(userid,id,page);
    }

}
