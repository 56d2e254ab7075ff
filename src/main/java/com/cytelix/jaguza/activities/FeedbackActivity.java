/*
 * Shows a help screen where the user writes feedback, adds an optional phone number and sends both
 * to a server, with buttons that open help, social, about and terms pages, a question list, the
 * app's store listing and a helpline call. onCreate reads the user id, account type and email from
 * Preferences, applies the saved language and wires every button. The send button checks the text
 * and opens confirmDialog, which passes the values to performSendFeedback. performSendFeedback
 * runs a SendFeedbackTask and shows the outcome. The task and its progress dialog are kept in
 * fields so onDestroy can cancel and dismiss them.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.SendFeedbackTask;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private Paint paint=new Paint();
    ProgressDialog pleaseWaitDialog;
    Button send,faq,rate,share,twitter,aboutus,viewQtns,termsandc;
    TextView poweredby,developeremail,developersite;
    EditText details;
    /**
     * onCreate fills userId, accType and defaultEmail from Preferences, using "0", "normaluser"
     * and "" when the stored value is empty; contentval holds the last trimmed comment accepted
     * for sending.
     */
    String userId,accType,contentval,defaultEmail;

    /**
     * Static, so every instance shares one value, and whichever instance last ran onCreate sets it
     * from the display height.
     */
    public static int mHeaderHeight=0;
    private AlertDialog.Builder alertDialog;
    private boolean tabletSize;
    /**
     * Set to 70 on tablets and large phones and 40 otherwise, by the same size test that sets
     * mHeaderHeight.
     */
    private int marginsize;
    private Toolbar toolbar;
    FloatingActionButton fab;

    /**
     * Kept in a field so onDestroy can cancel a send still in progress; each retry replaces it.
     */
    SendFeedbackTask mSendFeedbackTask;

    /**
     * Back closes the screen directly rather than using the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen( "Feedback screen" );
        //get localized language
        String lang= Preferences.getInstance(this).getLanguage();

        // The saved language is applied to the resources before setContentView, so the layout and
        // every getString below resolve in that language; moving this after inflation would leave
        // the views in the old locale.
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.feedback_activity);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Each preference is read twice: once for the emptiness test and once for the value.
        userId = (Preferences.getInstance(this).getUserId().length()> 0) ?  Preferences.getInstance(this).getUserId() : "0";
        accType = (Preferences.getInstance(this).getAccType().length()> 0) ?  Preferences.getInstance(this).getAccType() : "normaluser";
        defaultEmail = (Preferences.getInstance(this).getUserEmail().length()> 0) ?  Preferences.getInstance(this).getUserEmail() : "";
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.get_help));
        getSupportActionBar().setLogo(R.drawable.ic_logo);

        Display display = null;
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pixel size of the default display, read with getSize on API 13 and later and with the
        // older getters below that.
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();  // deprecated
            height = display.getHeight();
        }

        // Picks the header height by device class. A tablet 1600 px tall gets 1600/2-100 = 700. A
        // 1080x1920 phone passes both strict tests and gets 960-110 = 850 with margin 70. A
        // 720x1280 phone fails them, since 720 is not greater than 720, and gets 640-56 = 584 with
        // margin 40.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if(tabletSize){
            mHeaderHeight = height/2-100;
            marginsize = 70;
            Log.d("device is a ", "tablet");
        }else if(width>720 && height>1280){
            Log.d("device is a ", "size of galaxy s5");
            mHeaderHeight = height/2-110;
            marginsize = 70;
        }else{
            Log.d("device is a ", "size of 480");
            mHeaderHeight = height/2 -56;
            marginsize = 40;
        }

        fab = (FloatingActionButton) findViewById(R.id.helpline_btn);
        // Helpline button: first asks the user to accept possible call charges, then hands a tel:
        // URI to the system.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
                alertDialog.setMessage(getResources().getString(R.string.Warning_local_Charges_may_apply_while_voice_calling));
                alertDialog.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.Calling), Toast.LENGTH_LONG).show();
                        try {//first SIM slot
                            Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("tel:"+"+256000000000"));
                            // The extra asks the handling app for SIM slot 0; the slot 1 attempt
                            // runs only if starting the first intent throws.
                            intent.putExtra("com.android.phone.extra.slot", 0);
                            startActivity(intent);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            //fall back to the second SIM slot
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:"+"+256000000000"));
                                intent.putExtra("com.android.phone.extra.slot", 1);
                                startActivity(intent);
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                // Not cancelable, so the dialog closes only through Okay or Cancel; Cancel does
                // nothing else.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });//end of helpline
        details = (EditText) findViewById(R.id.desc_edit);
        share = (Button)findViewById(R.id.shareus);
        twitter = (Button)findViewById(R.id.twitter);
        faq = (Button) findViewById(R.id.faqs);
        send = (Button)findViewById(R.id.ideas);
        viewQtns = (Button)findViewById(R.id.view_answers);
        rate = (Button)findViewById(R.id.rateus);
        aboutus = (Button)findViewById(R.id.aboutus);
        termsandc = (Button)findViewById(R.id.termsandc);

        // send button click event
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = details.getText().toString().trim();
                // Rejects text that is blank after trimming or shorter than 5 characters before
                // trimming, so padding counts toward the minimum: "  hi  " (6 chars) passes and
                // sends "hi", while "abc" is refused.
                if(details.getText().toString().trim().length() == 0 || details.getText().toString().length()<5){

                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.text_is_too_short), Toast.LENGTH_LONG).show();
                }else {
                    String contenttoSend;
                    contenttoSend = comment;
                    contentval = contenttoSend;
                    // ask for an optional phone number, then send
                    confirmDialog(getResources().getString(R.string.In_case_you_want_to_be_contacted_please_enter_your_telephone),userId,contentval);
                }


            }
        });

        // The FAQ, share, about, twitter and terms buttons all open WebActivity with the page
        // address in the "url" extra.
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                String url = "https://app-portal.example/mobileapp/api/faq/";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        viewQtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, QuestionsActivity.class);
                startActivity(intent);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                String url = "https://app-portal.example/mobileapp/api/facebook/";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: URI first; if no app handles it,
                // ActivityNotFoundException switches to the same listing as a web page.
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName + "&hl=en")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en")));
                }
            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast is shown before the page loads, since WebActivity may take time to
                // connect.
                Toast.makeText(FeedbackActivity.this, "connecting...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                String url = "https://farm-portal.example/";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                String url = "https://app-portal.example/mobileapp/api/twitter/";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        termsandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                String url = "http://app-portal.example/termsandconditions.html";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }//end of oncreate


    // dialog asking for a phone number before sending the feedback
    private void confirmDialog(String msg, final String userId, final String value) {

        // Builds the dialog body in code: a vertical layout holding the message and a phone field,
        // each with 10/20 px margins.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        margin.setMargins(20, 20, 20, 20);
        final LinearLayout li = new LinearLayout(FeedbackActivity.this);
        li.setOrientation(LinearLayout.VERTICAL);
        li.setLayoutParams(margin);

        LinearLayout.LayoutParams margin2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        margin2.setMargins(10, 20, 10, 20);

        final EditText  input  = new EditText(FeedbackActivity.this);
        input.setHint(getResources().getString(R.string.your_telephone_number));
        input.setLayoutParams(margin2);
        input.setTextSize(14);
        // Requests a numeric keyboard for the phone entry.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView wtext = new TextView(FeedbackActivity.this);
        wtext.setText(msg);
        wtext.setLayoutParams(margin2);
        li.addView(wtext);
        li.addView(input);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.For_Easy_Follow_up));
        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setPositiveButton(getResources().getString(R.string.Submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                // Input longer than 5 characters is sent as typed; anything shorter, including
                // empty, becomes "unknown". For example, "12345" gives "unknown" and "123456" is
                // kept.
                String telnumber = (input.getText().toString().length()>5) ? input.getText().toString() : "unknown";
                performSendFeedback(userId,accType,value,telnumber);

            }
        });

        // "Not now" sends the feedback exactly as Submit does, with the same phone rule applied to
        // whatever was typed.
        alertDialog.setNeutralButton(getResources().getString(R.string.NOT_NOW), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                String telnumber = (input.getText().toString().length()>5) ? input.getText().toString() : "unknown";
                performSendFeedback(userId,accType,value,telnumber);

            }
        });
        // Cancel sends nothing, and the comment stays in the details field.
        alertDialog.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });


        alertDialog.setView(li);

        alertDialog.setCancelable(false);

        // Showing Alert Message
        alertDialog.show();
    }//end of next dialog

    // call back
    public void performSendFeedback(final String userId, final String acctype, final String content, final String telephone){
        // Overrides the task's start and finish callbacks so the progress dialog and result
        // dialogs are tied to this activity.
        mSendFeedbackTask = new SendFeedbackTask(){
            @Override
            protected void onPreExecute() {
                // An indeterminate progress dialog; setCancelable lets back hide it while the send
                // keeps running.
                pleaseWaitDialog  = ProgressDialog.show(FeedbackActivity.this, "", "sending ...", true);
                pleaseWaitDialog.setCancelable(true);

            }

            @Override
            protected void onPostExecute(String results) {


                pleaseWaitDialog.dismiss();

                // The literal "error" marks a failed request; any other reply is parsed as JSON
                // carrying a "status" field.
                if(!results.equalsIgnoreCase("error")){
                    try {
                        JSONObject jObject = new JSONObject(results);
                        String status = jObject.getString("status");
                        // Only a status equal to "ok", ignoring case, counts as success; pressing
                        // Okay then clears the comment field.
                        if(status.equalsIgnoreCase("ok")){//successfully upadted

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
                            alertDialog.setMessage(getResources().getString(R.string.Question_was_submitted_successfully_thank_you_for_participating));

                            alertDialog.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    details.setText("");
                                }
                            });
                            alertDialog.show();

                        }
                        else{//failed

                            // Any other status leaves the comment in place so the user can resend
                            // it.
                            Toast.makeText(FeedbackActivity.this, getResources().getString((R.string.Comment_failed)), Toast.LENGTH_SHORT).show();
                        }

                    } catch (final JSONException e) {
                        // A reply that is not valid JSON, or has no "status", writes a log line
                        // and shows the failure message.
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(FeedbackActivity.this, getResources().getString((R.string.Comment_failed)), Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
                    alertDialog.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));

                    // retry with the same data
                    alertDialog.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            // Retry starts a fresh task with the same four values captured by this
                            // call, replacing mSendFeedbackTask.
                            performSendFeedback(userId,acctype,content, telephone);
                        }
                    });
                    alertDialog.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }


            }//end of onpost
        };
        // Arguments go in the order user id, account type, comment text, phone.
        mSendFeedbackTask.execute(userId,acctype,content,telephone);
    }

    @Override
    protected void onDestroy() {
        if (mSendFeedbackTask != null) {
            // cancel(false) asks the task to stop without interrupting its worker.
            mSendFeedbackTask.cancel(false);
        }
        // The progress dialog is dismissed before the window goes away so it is not left attached
        // to a destroyed activity.
        if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);

        return true;


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        // action bar actions click
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}//end of class
