/*
 * Shows the comments for one item passed in by intent, with its title and image in a collapsing
 * header, and lets a logged-in user post new comments. performLoadComments runs a background load
 * and parses the result into a fresh chatList. It then hands the list to AddItemsToList, which
 * builds or updates the adapter and schedules obenRunnable to reload page 1 ten seconds later, so
 * polling goes on as long as loads keep reaching it. performAddComment posts the text and, on
 * status 1, starts the same reload. chatList, adapter, taskcounter and the field handler are the
 * state these steps share, and onDestroy cancels both tasks and the pending reload.
 */
package com.cytelix.jaguza.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import data.metrics.analytics.tracking.ScreenTracker;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.CommentsAdapter;
import com.cytelix.jaguza.asynchtasks.AddExperienceComment;
import com.cytelix.jaguza.asynchtasks.LoadExperienceComments;
import com.cytelix.jaguza.classes.MessageClass;
import com.cytelix.jaguza.util.Preferences;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    CollapsingToolbarLayout collapsing_container;
    AppBarLayout myAppBarLayout;
    ImageView view_bg;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on each load whose status is "ok", never appended to; it stays null
     * until the first such load, and several null checks below rely on that.
     */
    ArrayList<MessageClass> chatList;
    LoadExperienceComments mLoadExperienceComments;
    AddExperienceComment mAddExperienceComment;
    /**
     * Only read by the first load in onCreate; every later reload asks for page "1" directly.
     */
    int requestPage = 1;
    boolean shouldloadmore = false;
    CommentsAdapter adapter;
    RelativeLayout refresh_rel;
    ProgressBar mprogress2;
    Button refreshbtn;
    EditText msg_content;
    FloatingActionButton send;
    /**
     * Item id from the intent extra "id"; every load and post sends it as the item to read or
     * comment on.
     */
    String id;
    String title;
    String details;
    String image;

    String user_id;
    String contact;
    String acctype;
    /**
     * Static, so it reflects the latest onStart or onStop of any instance; the retry dialogs are
     * shown only while it is true.
     */
    public static boolean active;
    String type;


    //number of comments shown by the adapter after the last load
    int taskcounter = 0;

    TextView subTitleTxt;
    TextView titleTxt;
    LinearLayoutManager layout_manager;

    /**
     * Created while the activity is constructed on the main thread, so obenRunnable runs there and
     * may touch views; in this class it only carries the polling reload.
     */
    Handler handler =   new Handler();

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void bindActivity() {
        mToolbar        = findViewById(R.id.toolbar);
        collapsing_container = findViewById(R.id.collapsing_container);
        myAppBarLayout = findViewById(R.id.my_appbar_container);
        send            = findViewById(R.id.send_msg);
        msg_content     = findViewById(R.id.msg_content);
        recyclerView   = findViewById(R.id.recycler_list);
        view_bg = findViewById(R.id.view_bg);
        refreshbtn = findViewById(R.id.refreshbtn);
        refresh_rel = findViewById(R.id.refresh_rel);
        mprogress2 = findViewById(R.id.progress);
    }

    /**
     * Called after each load that returns a listing, or after a failed load while comments are
     * already held. The first call builds the adapter; later calls only update it. Every call
     * schedules the next refresh.
     */
    public void AddItemsToList()
    {
        // adapter is null only before the first call and after onDestroy, so this branch tells a
        // refresh apart from the first display.
        if (adapter !=null)
        {
            Log.d("messaging", taskcounter + "_" + adapter.getItemCount()+ "_"  + chatList.size() + "adapter not null");
            // Data is pushed on every load, so a reload that returns the same number of comments
            // still shows the latest ones.
            if (chatList.size()!=taskcounter) {
                adapter.setData(chatList);
                Log.d("messaging", "adapter updated");
            } else {
                Log.d("messaging", "adapter updated for another time");
                adapter.setData(chatList);
                // Makes the list visible again, e.g. when a failed load with no comments hid it
                // and the next load returns the same zero count.
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            //resize the appbar for the best appearance
            Handler handler = new Handler();
            // Runs 3 s later on its own local Handler, so onDestroy's removeCallbacks does not
            // cancel it. Height is half of HomeActivity.requiredHeight minus three action-bar
            // heights: with 1920 and 168 that is (1920 - 504) / 2 = 708 px.
            handler.postDelayed(new Runnable() {
                public void run() {
                    int appbarHeight = HomeActivity.requiredHeight - HomeActivity.mActionBarsize*3;
                    final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                            CoordinatorLayout.LayoutParams.MATCH_PARENT,appbarHeight/2);

                    myAppBarLayout.setLayoutParams(params);
                }
            }, 3000);


            // The adapter gets chatList itself; later loads hand in their new list through setData
            // instead of building another adapter.
            adapter = new CommentsAdapter(this, chatList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(0);
            // Hides the retry panel and spinner left by a failed first load or by onPreExecute.
            refresh_rel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
        }

        //keep a single pending refresh
        handler.removeCallbacks(obenRunnable);
        // Without the removal, each extra load (such as the one after posting) would start another
        // ten-second chain and multiply the polling.
        handler.postDelayed(obenRunnable, 10000);
        // Updated last, after the comparison above has used the old count; e.g. 5 comments
        // followed by 7 makes the check see 7 != 5 before storing 7.
        taskcounter = chatList.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.getInstance(this).trackScreen("Comment on Article Screen");

        // The locale is applied before setContentView so the inflated layout and later getString
        // calls use the saved language.
        String LanguageCode =Preferences.getInstance(this).getLanguage();
        Locale locale = new Locale(LanguageCode);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration c = resources.getConfiguration();
        c.locale = locale;
        resources.updateConfiguration(c,displayMetrics);

        setContentView(R.layout.comment_activity);
        //bind Activity views
        bindActivity();

        setSupportActionBar(mToolbar);

        // setDisplayOptions replaces the whole flag set with this bitmask, so the setters after it
        // must come later to add their flags on top.
        getSupportActionBar().setDisplayOptions(7);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

       Intent intent = getIntent();
        // When extras are missing, getStringExtra gives null, so id can be null for the load at
        // the end of onCreate.
        if(intent!=null){
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            details = intent.getStringExtra("details");
            image = intent.getStringExtra("image");
            collapsing_container.setTitle(title);
                // Glide shows ic_empty as a placeholder while loading; the Picasso branch sets
                // ic_empty only when the load fails.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.with(getApplicationContext()).load(image)
                            .placeholder(R.drawable.ic_empty)
                            .into(view_bg);
                } else {
                    Uri uri = Uri.parse(image);
                    Picasso.get().load(uri).into(view_bg,
                            new com.squareup.picasso.Callback() {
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

        //disable the send button
        send.setClickable(false);
        // Typing scrolls to position 0, which the reverse layout places at the bottom next to the
        // input.
        msg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    //check to see if there's text inside this edittext
                    String value = msg_content.getText().toString().toLowerCase(Locale.getDefault());
                    if (value.length() > 0) {
                        //means there's some text in the edittext
                        recyclerView.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check if there's focus then
                View view = getCurrentFocus();
                if (view!=null) {
                    //get the service and hide the softkeyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Posting needs a non-empty user id from HomeActivity's preferences. An empty id
                // gets the login toast and an empty comment gets the Empty_comment toast; no
                // request is sent in either case.
                if (HomeActivity.getPreferences().getUserId().length() > 0) {
                    String content = msg_content.getText().toString();
                    if (content.length() > 0) {
                        String user_id = ((HomeActivity.getPreferences().getUserId().length() > 0)? HomeActivity.getPreferences().getUserId(): "unknown");
                        performAddComment(user_id, id, content );
                    } else {
                        Toast.makeText(CommentActivity.this, getResources().getString(R.string.Empty_comment),Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(CommentActivity.this, getResources().getString(R.string.First_Login_or_Sign_Up_to_continue),Toast.LENGTH_LONG).show();

                }

            }
        });

        //setup the recyclerview
        layout_manager = new LinearLayoutManager(this);
        // Reverse layout draws position 0 at the bottom, so the first entry of the listing sits
        // next to the input and scrollToPosition(0) brings it into view.
        layout_manager.setReverseLayout(true);
        layout_manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layout_manager);
        // The first load asks for page requestPage, i.e. "1"; a user who isn't logged in is sent
        // as "unknown".
        performLoadComments((HomeActivity.getPreferences().getUserId().length() > 0)? HomeActivity.getPreferences().getUserId(): "unknown", id, "" +requestPage );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        // With the task cancelled, its onPostExecute is skipped, so a late load cannot touch views
        // or reschedule the poll after destroy.
        if (mLoadExperienceComments !=null) {
            mLoadExperienceComments.cancel(true);
        }
        if (mAddExperienceComment !=null) {
            // Likewise, a post finishing after destroy won't start another load.
            mAddExperienceComment.cancel(true);
        }
        //if handler is available
        if (handler!=null){
            //stop the refresh runnable
            handler.removeCallbacks(obenRunnable);
        }
        adapter = null;
        super.onDestroy();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so that a failure arriving while the screen is hidden shows no
        // dialog.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }



    /**
     * Each run re-reads the user id, so a login made in the meantime is used by the next poll. The
     * load it starts schedules the next run only if it reaches AddItemsToList.
     */
    Runnable obenRunnable = new Runnable() {
        @Override
        public void run() {
            //reload the first page of comments
            final String user_id = (HomeActivity.getPreferences().getUserId().length() > 0)? HomeActivity.getPreferences().getUserId(): "unknown";
            performLoadComments(user_id, id, "1");
        }
    };


    /**
     * Posts one comment. Status 1 clears the input and reloads page 1, which also reschedules the
     * poll; the retry button reposts the same three arguments captured by this call.
     */
    public void performAddComment(final String user_id, final String exp_id, final String comment)
    {
        mAddExperienceComment = new AddExperienceComment(){
            @Override
            protected void onPreExecute() {
                // The spinner shows for every post, unlike loads, which show it only while no
                // comments are held.
                mprogress2.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result)
            {
                mprogress2.setVisibility(View.GONE);
                // The task reports failure as the string "error"; anything else is read as a JSON
                // object whose integer "status" of 1 means success.
                if (!result.equalsIgnoreCase("error")) {

                    //handle the response here
                    try {
                        JSONObject json = new JSONObject(result);

                        if(json.getInt("status")==1){
                            msg_content.setText("");
                            //reload the comments so the new one shows up

                            String user_id = ((HomeActivity.getPreferences().getUserId().length() > 0)? HomeActivity.getPreferences().getUserId(): "unknown");
                            performLoadComments(user_id, id, "1");
                            Toast.makeText(CommentActivity.this, getResources().getString(R.string.Comment_added_successfully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentActivity.this, getResources().getString(R.string.Comment_failed), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: the input keeps its text and no toast
                        // appears.
                        Log.d("gettingjson",e.toString());
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                    builder .setMessage(getResources().getString(R.string.Failed_check_your_internet_connection))
                            .setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                                @Override

                                public void onClick(DialogInterface dialog, int which) {
                                    performAddComment(user_id, exp_id, comment);
                                }
                            });
                    // Shown only while the screen is visible; otherwise the failure is dropped
                    // with no retry offered.
                    if (active)builder.show();
                }
            }
        };
        mAddExperienceComment.execute(user_id, exp_id, comment);
    }

    /**
     * Loads one page, replaces chatList with it and sends pageno as a string. Every path that
     * reaches AddItemsToList also schedules the next reload ten seconds later.
     */
    public void performLoadComments(final String user_id, final String exp_id, final String pageno)
    {
        mLoadExperienceComments = new LoadExperienceComments(){
            @Override
            protected void onPreExecute() {
                // The spinner shows and the retry panel hides only when nothing is shown yet, so
                // background polls don't flash the spinner over a filled list.
                if (chatList == null || chatList.size()==0) {
                    mprogress2.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
                mprogress2.setVisibility(View.GONE);
                // Same "error" failure convention as the post task; unlike it, success here is the
                // string status "ok", not an integer.
                if (!result.equalsIgnoreCase("error")) {

                    //handle the response here
                    try {
                        JSONObject json = new JSONObject(result);

                        String status = json.getString("status");
                        // Any other status leaves the previous list in place. With comments
                        // already held, the old list is shown again; on a first load chatList
                        // stays null, so only the toast below appears and no reload is scheduled.
                        if (status.equalsIgnoreCase("ok")) {
                            chatList = new ArrayList<>();

                            JSONObject jsonObj = new JSONObject(result);

                                JSONArray jsonArray = jsonObj.getJSONArray("listing");

                                // looping through all comments
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry becomes a MessageClass through optString, so a
                                    // missing key gives an empty string; its listing index i is
                                    // passed as the last argument.
                                    JSONObject msgObject = (JSONObject) jsonArray.get(i);

                                    // Adding content to chatList
                                    chatList.add(new MessageClass(
                                            msgObject.optString("id"),
                                            msgObject.optString("name"),
                                            msgObject.optString("comment"),
                                            msgObject.optString("time"),
                                            msgObject.optString("photo"),
                                            i));
                                }
                        }

                        // An empty listing shows a toast on the first load or when comments were
                        // listed before, and is passed on so the list updates and polling goes on.
                        if (chatList!=null && !chatList.isEmpty()) {
                            AddItemsToList();
                        } else {
                            // Trace: the first empty load (adapter null) shows the toast and
                            // builds an empty adapter, which sets taskcounter to 0. Later empty
                            // polls see an adapter and a count of 0 and stay silent until comments
                            // appear and vanish again.
                            if (adapter == null || taskcounter > 0) {
                                Toast.makeText(CommentActivity.this, "No comments", Toast.LENGTH_SHORT).show();
                            }
                            if (chatList!=null) {
                                AddItemsToList();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; AddItemsToList is not reached, so this
                        // load schedules no further reload.
                        Log.d("gettingjson",e.toString());
                    }
                } else {
                    // A failure with nothing shown yet offers a retry and swaps the list for the
                    // refresh panel. With comments held, the old list goes back to AddItemsToList,
                    // which redisplays it and keeps polling.
                    if (chatList== null || chatList.size()==0) {
                        //show failure notification and let them try again
                        AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                        builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection))
                                .setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retries with the same ids and page this call was made
                                        // with.
                                        performLoadComments(user_id, exp_id, pageno);
                                    }
                                });
                        if (active)builder.show();

                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        AddItemsToList();
                    }
                }

            }

        };

        // Arguments reach the task in the order user id, item id, page; performAddComment uses the
        // same order with the comment text last.
        mLoadExperienceComments.execute(user_id, exp_id, pageno);
    }
}
