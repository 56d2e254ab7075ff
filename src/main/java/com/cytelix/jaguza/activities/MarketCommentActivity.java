/*
 * Shows the comment thread for one market item whose id, title and image come from the launching
 * intent, and lets a logged-in user post to it. performLoadComments runs LoadMarketComments,
 * parses an "ok" response's "listing" array into chatList and hands it to AddItemsToList. That
 * method fills or creates the CommentsAdapter and posts obenRunnable ten seconds later, which
 * starts another load, so each load that reaches AddItemsToList schedules the next one.
 * performAddComment runs AddMarketComment and, on success, clears the input and reloads page "1".
 * The static active flag, set in onStart and cleared in onStop, decides whether the failure
 * dialogs appear.
 */
package com.cytelix.jaguza.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.CommentsAdapter;
import com.cytelix.jaguza.asynchtasks.AddMarketComment;
import com.cytelix.jaguza.asynchtasks.LoadMarketComments;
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

public class MarketCommentActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    EditText msg_content;
    CollapsingToolbarLayout collapsing_container;
    FloatingActionButton send;
    /**
     * Static, so every instance of this activity shares it. It is true between onStart and onStop
     * and gates the retry dialogs in both task callbacks.
     */
    public static boolean active;
    AppBarLayout myAppBarLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layout_manager;
    Button refreshbtn;



    RelativeLayout refresh_rel;
    /**
     * id is the market item id from the intent extra "id", passed as the comment_id argument of
     * every load and every add.
     */
    String id, title, details, image,type,acctype,user_id,contact;

    TextView titleTxt, subTitleTxt;
    ImageView view_bg;

    CommentsAdapter adapter;

    ProgressBar mprogress2;
    // pagination
    int requestPage = 1;
    boolean shouldloadmore = false;

    /**
     * List size recorded at the end of the last AddItemsToList. An empty load shows its toast only
     * while this is above 0 or no adapter exists yet.
     */
    int taskcounter = 0;
    /**
     * Created with the activity on the main thread, so obenRunnable runs there. AddItemsToList
     * posts to this handler, and onDestroy removes the pending refresh from it.
     */
    Handler handler = new Handler();

    AddMarketComment mAddMarketComment;
    LoadMarketComments mLoadMarketComments;

    /**
     * Null until the first response whose status is "ok". Each such response replaces it with a
     * new list, while failures and other statuses leave the previous list in place.
     */
    ArrayList<MessageClass> chatList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Market Comments Screen");

        // The saved language is pushed into the resource configuration before setContentView, so
        // the inflated layout and the strings read afterwards resolve in that language.
        Preferences preferences = Preferences.getInstance(this);
        String languageToLoad = preferences.getLanguage(); // your language

        Locale locale = new Locale(languageToLoad);
        android.content.res.Resources resources = getResources();
        android.util.DisplayMetrics metrics = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();

        config.locale = locale;
        resources.updateConfiguration(config, metrics);
        setContentView(R.layout.comment_activity);
        bindActivity();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(7);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            details = intent.getStringExtra("details");
            image = intent.getStringExtra("image");
            collapsing_container.setTitle(title);
            // Glide handles API level GINGERBREAD_MR1 and above and shows ic_empty as its
            // placeholder. Lower levels use Picasso, which sets ic_empty only when the load fails.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder request = (RequestBuilder) Glide.with(this.getApplicationContext()).load(image).placeholder(R.drawable.ic_empty);

                request.into(view_bg);

            } else {

                Uri myMessagesuri = Uri.parse(image);
                Picasso picbuilder = Picasso.get();
                picbuilder.load(myMessagesuri).into(view_bg, new Callback() {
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
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // Any non-empty input scrolls to position 0, which the reversed layout set
                    // below draws at the bottom of the list, next to the input field.
                    if (msg_content.getText().toString().toLowerCase(Locale.getDefault()).length() > 0) {

                        recyclerView.scrollToPosition(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard if a view has focus.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


                }

                // Posting needs a non-empty stored user id. Without one, only the login toast is
                // shown and nothing is sent.
                if (HomeActivity.getPreferences().getUserId().length() > 0) {


                    String comment_content = msg_content.getText().toString();

                    // An empty comment is rejected here with a toast, so the add task never runs
                    // for it.
                    if (comment_content.length() > 0) {
                        String user_id = "unknown";
                        if (HomeActivity.getPreferences().getUserId().length() > 0)
                            user_id = HomeActivity.getPreferences().getUserId();
                        performAddComment(user_id, id, comment_content);

                    } else {


                        Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.Empty_comment), Toast.LENGTH_LONG).show();


                    }
                } else {

                    Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                }
            }

        });


        // With reverseLayout, item 0, the first entry of the "listing" array, is drawn at the
        // bottom of the list rather than the top.
        this.layout_manager = new LinearLayoutManager(this);
        this.layout_manager.setReverseLayout(true);
        this.layout_manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layout_manager);

        String user_id = "unknown";
        if (HomeActivity.getPreferences().getUserId().length() > 0)
            user_id = HomeActivity.getPreferences().getUserId();
        // The first load asks for page requestPage and sends "unknown" as the user id when nobody
        // is logged in.
        performLoadComments(user_id, id, ""+requestPage);


    }

    /**
     * Must run after setContentView and before any of these fields are used, since every view
     * reference is looked up here.
     */
    private void bindActivity() {
        mToolbar =  (Toolbar) findViewById(R.id.toolbar);
        collapsing_container = findViewById(R.id.collapsing_container);
        myAppBarLayout = (AppBarLayout) findViewById(R.id.my_appbar_container);
        send=(FloatingActionButton)findViewById(R.id.send_msg);
        msg_content=(EditText)findViewById(R.id.msg_content);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_list);
        view_bg = (ImageView) findViewById(R.id.view_bg);
        refreshbtn = (Button) findViewById(R.id.refreshbtn);
        refresh_rel=findViewById(R.id.refresh_rel);
        mprogress2=(ProgressBar)findViewById(R.id.progress);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onStart() {
        super.onStart();
        active = true;
    }

    public void onStop() {
        super.onStop();
        active = false;
    }


    public void onDestroy() {
        // Cancels the pending load, the pending add and the queued refresh, so none runs against a
        // destroyed activity.
        if(this.mLoadMarketComments != null) {
            this.mLoadMarketComments.cancel(true);
        }

        if(this.mAddMarketComment != null) {
            this.mAddMarketComment.cancel(true);
        }

        if(handler != null){
            handler.removeCallbacks(obenRunnable);
        }

        adapter = null;
        super.onDestroy();
    }

    /**
     * The first call creates the adapter and swaps the spinner and refresh panel for the list.
     * Later calls push chatList on every call, so a reload of the same size still shows the latest
     * comments. Every call reschedules the 10-second refresh.
     */
    public void AddItemsToList() {

           if (adapter!=null) {
            Log.d("messaging",taskcounter +"_"+adapter.getItemCount()+"_"+chatList.size()+"adapter not null");
            // Both branches push chatList, but only the equal-size branch also makes the list
            // visible again. The failure path hides the list when it has no comments to show.
            if (chatList.size() != taskcounter) {
                adapter.setData(chatList);

                Log.d("messaging","adapter updated");
            } else {
                Log.d("messaging","adapter updated for another time");
                adapter.setData(chatList);
                recyclerView.setVisibility(View.VISIBLE);

            }
        } else {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    // Runs once, three seconds after the adapter is created, on a local Handler
                    // separate from the field. For example, requiredHeight 1920 and mActionBarsize
                    // 168 give (1920 - 504) / 2 = 708 as the app bar height.
                    int twoFifth = ((HomeActivity.requiredHeight - (HomeActivity.mActionBarsize*3)));
                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, twoFifth/2);
                    myAppBarLayout.setLayoutParams(params);
                }
            };
            handler.postDelayed(r, 3000);

            // First fill: the adapter is created over chatList, and the spinner and the refresh
            // panel are hidden.
            adapter = new CommentsAdapter(this,chatList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(0);
            refresh_rel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
        }

        // Keep a single pending refresh.
        handler.removeCallbacks(obenRunnable);
        // The refresh loop keeps going only while loads end in AddItemsToList. A failure with
        // nothing on screen stops it.
        handler.postDelayed(obenRunnable, 10000);

        // Recorded after the update, so the next call and the empty-load toast compare against
        // what is on screen now.
        taskcounter = chatList.size();

    }

    public void performLoadComments(String user_id, String comment_id, String page) {
        // The task gets its arguments in the order user_id, comment_id, page. It is kept in
        // mLoadMarketComments so that onDestroy can cancel it.
        this.mLoadMarketComments = new LoadMarketComments(){

            protected void onPreExecute() {
                // The spinner appears only when nothing has been loaded yet, so a background
                // refresh over a visible list shows no spinner.
                if(chatList==null||chatList.size()==0) {

                    mprogress2.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }
            }

            protected void onPostExecute(String result) {


                mprogress2.setVisibility(View.GONE);

                // The task reports a failed request with the string "error", which is matched here
                // without regard to case.
                if(!result.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        String status = jObj.getString("status");
                        if(status.equalsIgnoreCase("ok")) {
                            // chatList is replaced only for status "ok". Any other status keeps
                            // the previous list, which the block below then pushes again.
                            chatList = new ArrayList<>();
                            JSONArray comments = (new JSONObject(result)).getJSONArray("listing");

                            for(int i = 0; i < comments.length(); ++i) {
                                JSONObject person = (JSONObject) comments.get(i);

                                // The last argument is the entry's index in the response array.
                                MessageClass msgclass = new MessageClass(
                                        person.optString("id"),
                                        person.optString("name"),
                                        person.optString("comment"),
                                        person.optString("time"),
                                        person.optString("photo"),
                                        i);

                                chatList.add(msgclass);
                            }


                        }

                        // A parse error skips this block and is handled like a network failure.
                        if (chatList != null && !chatList.isEmpty()) {

                            AddItemsToList();
                        } else {
                            // Example: a first load with no comments has no adapter, so the toast
                            // shows, and AddItemsToList then creates an empty adapter and sets
                            // taskcounter to 0. Later empty refreshes find an adapter and a
                            // taskcounter of 0 and stay silent. A list that had comments and comes
                            // back empty shows the toast once.
                            if (adapter == null || taskcounter > 0) {
                                Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.Empty_comment), Toast.LENGTH_SHORT).show();
                            }
                            // A null list here means no response so far had status "ok".
                            // AddItemsToList is skipped, so no refresh gets scheduled.
                            if (chatList != null) {
                                AddItemsToList();
                            }
                        }


                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        onPostExecute("error");
                    }
                } else {
                    // With nothing loaded, a failure shows the refresh panel in place of the list,
                    // plus a dialog whose button reruns this load with the same arguments. With
                    // comments loaded, the old list stays and AddItemsToList keeps the refresh
                    // running.
                    if (chatList == null || chatList.size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MarketCommentActivity.this);
                        builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                performLoadComments(user_id, comment_id, page);
                            }
                        });

                        // The dialog appears only while the activity is started, but the refresh
                        // panel below is set up either way.
                        if (MarketCommentActivity.active) {
                            builder.show();
                        }

                        refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        AddItemsToList();
                    }
                }
            }
        };
        LoadMarketComments comments = this.mLoadMarketComments;
        String[] params = new String[]{user_id, comment_id, page};
        comments.execute(params);
    }

    public void performAddComment(String user_id, String comment_id, String Msg) {
        // Unlike a load, an add shows the spinner every time. The task gets user_id, comment_id,
        // Msg in that order and is kept in mAddMarketComment so that onDestroy can cancel it.
        this.mAddMarketComment = new AddMarketComment(){

            protected void onPreExecute() {
                mprogress2.setVisibility(View.VISIBLE);
            }


            @Override
            protected void onPostExecute(String result) {

                mprogress2.setVisibility(View.GONE);
                if(!result.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // The add response signals success with integer status 1. A missing or
                        // non-integer status throws JSONException, which is reported as a failure.
                        boolean status = jObj.getInt("status")==1;

                        if (status) {
                            Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.Comment_added_successfully), Toast.LENGTH_SHORT).show();
                            // The input is cleared, and a reload of page "1" brings in the new
                            // comment. That load also reschedules the periodic refresh through
                            // AddItemsToList.
                            msg_content.setText("");


                            String user_id = "unknown";
                            if (HomeActivity.getPreferences().getUserId().length() > 0)
                                user_id = HomeActivity.getPreferences().getUserId();
                            performLoadComments(user_id, id, "1");



                        } else {
                            Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.Comment_failed), Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(MarketCommentActivity.this, getResources().getString(R.string.Comment_failed), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // On a network failure the input keeps its text, and the dialog's button
                    // resends the same message for the same ids.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MarketCommentActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            performAddComment(user_id, comment_id, Msg);
                        }
                    });

                    if (MarketCommentActivity.active)
                        builder.show();


                }
            }
        };
        AddMarketComment comment = this.mAddMarketComment;
        String[] params = new String[]{user_id, comment_id, Msg};
        comment.execute(params);
    }

    /**
     * Reads the user id again on each run, so a login made in the meantime is used, and always
     * asks for page "1". A load that reaches AddItemsToList posts this runnable again.
     */
    Runnable obenRunnable = new Runnable() {
        public void run() {
            String user_id = "unknown";
            if (HomeActivity.getPreferences().getUserId().length() > 0)
                user_id = HomeActivity.getPreferences().getUserId();
            performLoadComments(user_id, id, "1");
        }
    };
}
