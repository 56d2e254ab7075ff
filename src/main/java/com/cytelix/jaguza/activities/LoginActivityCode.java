/*
 * Second step of sign-in: the user enters a four-digit code sent to their phone, and the server
 * either accepts it or a new code is requested. onCreate reads the user id, phone and country from
 * the launching Intent. It fills a country spinner from libphonenumber's regions alongside a
 * matching list of dialing codes, and wires the code field, the login button and the resend
 * button. performLoginNow checks the inputs, joins dialing code and number, requires a stored
 * device registration id, and calls performLogin, whose async task saves the returned profile in
 * Preferences and opens HomeActivity. performResendCode runs a second async task; the two share
 * one progress dialog field, and onDestroy cancels both.
 */
package com.cytelix.jaguza.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.LoginCodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.LoginResendCodeAsyncTask;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.appbar.AppBarLayout;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityCode extends AppCompatActivity {
    private Button registerBtn;
    private Button skipBtn;
    private EditText nameEdt;
    private EditText emailtxt;
    private EditText phonetxt;
    private EditText passEdt;
    private EditText passEdt_reg;

    private EditText nameEdt_reg;
    private EditText emaila_edt;

    private EditText phonetxt_lgn;
    private EditText input3;
    private EditText input3_lgn;
    private EditText passEdt_reg2;
    TextView plustxt,text_already;

    TextView plustxt_lgn,text_already_lgn;

    private String telephone;

    Spinner spinnermain_lgn;


    private Menu menu;
    AppBarLayout mAppBarLayout;
    /**
     * countryCode, phoneval and userId come from the launching Intent; phoneval and pincode are
     * overwritten by performLoginNow with the joined phone number and the entered code just before
     * performLogin runs.
     */
    String countryCode,phoneval,pincode,userId;

    RelativeLayout rel_card_login,login_submit_rel;

        boolean isAccountActivation = false;
    Button loginBtn;
    LoginResendCodeAsyncTask mLoginResendCodeAsyncTask;

    /**
     * nameslist and countrycodelist are filled in the same loop in onCreate, so position i in one
     * always belongs to the same region as position i in the other; the spinner index relies on
     * this.
     */
    ArrayList<Integer> selectedItemsIndexList;
    ArrayList<String> nameslist;
    ArrayList<Integer> countrycodelist;

    /**
     * Reads the menu stored by onCreateOptionsMenu, so this and showOption must only run after
     * that callback; before it, menu is null and findItem throws.
     */
    private void hideOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }

    private void showOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Records a view of this screen under a fixed label before any layout work starts.
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Login Verification Code screen");
        String language = Preferences.getInstance(this).getLanguage();
        Locale myLocale = new Locale(language);
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The locale is replaced before setContentView so that the layout and every later
        // getString call resolve in the language saved in Preferences rather than the device
        // language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_login_code);
     toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        passEdt =  findViewById(R.id.pin_edt);
        input3_lgn =  findViewById(R.id.codetxt_login);
        phonetxt_lgn =  findViewById(R.id.inputnumber_login);
        spinnermain_lgn = findViewById(R.id.names_login);

        rel_card_login = findViewById(R.id.rel_card_login);
        login_submit_rel = findViewById(R.id.login_submit_rel);
        loginBtn = findViewById(R.id.manualbtn);
        skipBtn = findViewById(R.id.skipBtn);

        rel_card_login.setVisibility(View.VISIBLE);
        login_submit_rel.setVisibility(View.VISIBLE);
        Intent mIntent = getIntent();

        // All three extras must be present; if any one is missing the activity is asked to finish
        // instead of reading the values.
        if (mIntent!=null && mIntent.getStringExtra("phone")!=null && mIntent.getStringExtra("countrycode")!=null && mIntent.getStringExtra("userId")!=null){
            userId= mIntent.getStringExtra("userId");
            phoneval= mIntent.getStringExtra("phone");
            countryCode= mIntent.getStringExtra("countrycode");
            phonetxt_lgn.setText(""+phoneval);
        }else{
            finish();
        }

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend is requested only when the typed number is longer than five characters:
                // "712345" (six) sends, while "71234" (five) is silently ignored.
                if(phonetxt_lgn.getText().toString().length() > 5){
                    performResendCode(phonetxt_lgn.getText().toString());
                }
            }
        });

        passEdt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            // Fires on every change that leaves exactly four characters, so changing one digit of
            // a complete code submits it again without pressing the button.
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // Submit automatically once the four-digit code is entered
                if(passEdt.getText().toString().length() == 4){
                    performLoginNow();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoginNow();
            }
        });

        mAppBarLayout =findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and cached
                // for later calls.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals minus the range, e.g. range
                // 300 and offset -300 give 0, and the register action is then shown. isShow makes
                // sure it is hidden only once, when the bar leaves the collapsed state, not on
                // every scroll step.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    showOption(R.id.action_register);
                } else if(isShow) {
                    isShow = false;
                    hideOption(R.id.action_register);
                }
            }
        });


        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Set<String> regionCodes = phoneUtil.getSupportedRegions();
 nameslist = new ArrayList<String>();
        countrycodelist = new ArrayList<Integer>();
        String[] regions = new String[regionCodes.size()];
        regionCodes.toArray(regions);
        // Each supported region adds its dialing code and its English country name, e.g. region
        // "KE" adds 254 and "Kenya". The spinner order is therefore the iteration order of the
        // library's region set.
        for (String regionCode : regionCodes) {

            int countryCode = phoneUtil.getCountryCodeForRegion(regionCode);
            countrycodelist.add(countryCode);
            Locale localeEN = new Locale("en", regionCode);

       String     name = localeEN.getDisplayCountry();
            nameslist.add(name);

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, nameslist);
        spinnermain_lgn.setAdapter(adapter);
        spinnermain_lgn
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int index, long arg3) {

                        // Choosing a country writes its dialing code into the code field, which
                        // performLoginNow later puts in front of the local number.
                        input3_lgn.setText(Integer.toString(countrycodelist.get(index)));
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });


        // The Intent's countrycode is compared, ignoring case, with the English display names, so
        // it selects a country only when it holds a name such as "kenya"; with no match, or a null
        // value, the first entry stays selected.
        int indexpos = 0;
        for (int i=0;i<nameslist.size();i++){

            if(countryCode!=null){
                String countryNamecomp =nameslist.get(i);

                if(countryNamecomp.equalsIgnoreCase(countryCode)){
                    indexpos = i;
                    break;
                }
            }

        }

        phonetxt_lgn.setText(""+phoneval);
        // Setting the selection makes the spinner report onItemSelected, which fills the dialing
        // code field for the chosen country.
        spinnermain_lgn.setSelection(indexpos);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // The register action is hidden at first and only shown by the app bar listener once the
        // bar is fully collapsed.
        getMenuInflater().inflate(R.menu.menu_login, menu);

        hideOption(R.id.action_register);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * pleaseWaitDialog is shared by the login and resend tasks: whichever task's onPreExecute ran
     * last owns it, and either onPostExecute dismisses whatever dialog it currently holds.
     */
    ProgressDialog pleaseWaitDialog;
    ProgressDialog pleaseWaitDialogCemail;
    ProgressDialog pleaseWaitDialogFPwd;
    LoginCodeAsyncTask mLoginTask;
    /**
     * Runs the login request with the given user id, full phone number and code, in that order,
     * and reacts to the server reply on the main thread. The same three values are passed again if
     * the user chooses to retry after a connection error.
     */
    public void performLogin(final String userid, final String phone, final String pincode) {

        mLoginTask =  new LoginCodeAsyncTask() {

            @Override
            protected void onPostExecute(String result) {
                if(pleaseWaitDialog!=null){
                    pleaseWaitDialog.dismiss();
                }
                // The literal reply "error" stands for a failed request; the retry button repeats
                // the call with unchanged arguments, so the user can try again without retyping.
                if(result.equalsIgnoreCase("error")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString( R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int which) {
                            performLogin(userid,phone,pincode);
                        }
                    });
                    builder.show();
                }else {
                    try{
                        JSONObject jObjgetsample = new JSONObject(result);
                        // user_id, email, phone and name are read with getString, so a reply
                        // missing any of them throws JSONException and ends in the generic error
                        // toast. acctype and role use optString and become empty strings when
                        // absent.
                        if (jObjgetsample.getString("status").equalsIgnoreCase("ok")) {
                            String userid= jObjgetsample.getString("user_id");
                            String useremail= jObjgetsample.getString("email");
                            String userphone= jObjgetsample.getString("phone");
                            String username= jObjgetsample.getString("name");
                            String acctype= jObjgetsample.optString("acctype");
                            String userrole= jObjgetsample.optString("role");

                            Preferences.getInstance(LoginActivityCode.this).setUserId(userid);
                            Preferences.getInstance(LoginActivityCode.this).setUserName(username);
                            Preferences.getInstance(LoginActivityCode.this).setUserEmail(useremail);
                            Preferences.getInstance(LoginActivityCode.this).setPhone(userphone);
                            Preferences.getInstance(LoginActivityCode.this).setAccRole(userrole);
                            Preferences.getInstance(LoginActivityCode.this).setAccType(acctype);

                            // Marking the phone approved and the user registered is kept together
                            // with the profile fields, so all are written only after a successful
                            // reply.
                            Preferences.getInstance(LoginActivityCode.this).setPhoneApproved(true);
                            Preferences.getInstance(LoginActivityCode.this).setUserRegistered(true);

                            String farm_status= jObjgetsample.optString("farm_status");
                            String farmId;
                            String sickanimals="";
                            String preganimals= "";
                            String allanimals ="";
                            String malesn= "";
                            String femalen="";
                            String milkn="";
                            // The farm id is stored only when farm_status is "ok"; it is taken
                            // from the first element of the farm array, so an empty array throws
                            // JSONException and skips the navigation below.
                            if (farm_status.equalsIgnoreCase("ok")) {
                                JSONArray jar_2 = jObjgetsample.getJSONArray("farm");

                                JSONObject jare_2= jar_2.getJSONObject(0);
                                farmId= jare_2.optString("id");
                                sickanimals= jObjgetsample.optString("sickanimals");
                                preganimals= jObjgetsample.optString("preganimals");
                                allanimals = jObjgetsample.optString("animals");
                                malesn = jObjgetsample.optString("males");
                                femalen = jObjgetsample.optString("females");
                                milkn = jObjgetsample.optString("milkanimals");

                                String farmDetails= "*  "+ milkn+" Milking Animals\n"+
                                        "*  "+ sickanimals+" Sick Animals\n"+
                                        "*  "+ preganimals+" Pregnant Animals\n"+
                                        "*  "+ allanimals+" All Animals\n"+
                                        "*  "+ malesn+" Male Animals\n"+
                                        "*  "+ femalen+" Female Animals\n";
                                Preferences.getInstance(LoginActivityCode.this).setFarmId(farmId);
                            }
                            Intent mIntent = new Intent(LoginActivityCode.this, HomeActivity.class);
                            mIntent.putExtra("slide", false);
                            startActivity(mIntent);
                            // finish removes this screen from the back stack, so pressing back on
                            // the home screen does not return to code entry.
                            finish();
                        }else if(jObjgetsample.getString("status").equalsIgnoreCase("wrong")){
                            String message= jObjgetsample.optString("message", getResources().getString(R.string.Wrong_values_please_try_again));

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                            builder.setMessage(""+message);
                            builder.setPositiveButton( getResources().getString( R.string.OKAY), null);
                            builder.show();
                        }
                        else{
                            Toast.makeText(LoginActivityCode.this,getResources().getString(R.string.External_application_is_down_try_again_later) , Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response is logged and a generic message is shown. The
                        // progress dialog was already dismissed, so the screen stays as it was.
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(LoginActivityCode.this, getResources().getString(R.string.Something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog is indeterminate and cancelable; cancelling it cancels the task with
                // interruption, and a cancelled AsyncTask never delivers onPostExecute, so no
                // alert appears afterwards.
                pleaseWaitDialog= ProgressDialog.show(LoginActivityCode.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(mLoginTask!=null){
                            mLoginTask.cancel(true);}
                    }
                });
            }
        };

        mLoginTask.execute(userid,phone,pincode);
    }

    /**
     * Validates the form and, when everything passes, starts performLogin. The keyboard is hidden
     * first so that alerts and the progress dialog are not covered.
     */
    public void performLoginNow(){

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        try {
            // getSelectedItemPosition returns -1 when nothing is selected, and get(-1) then
            // throws; the catch block below turns that into the generic error dialog.
            String countryName = nameslist.get(spinnermain_lgn.getSelectedItemPosition());
            // The full number is the dialing code followed by the local number, e.g. "254" +
            // "712345678" gives "254712345678".
            String phone = input3_lgn.getText().toString() + phonetxt_lgn.getText().toString();
            String code = passEdt.getText().toString();

            // Checks run in a fixed order and only the first failing one shows an alert: empty
            // dialing code, joined number under five characters, empty country name, then a code
            // that is not exactly four characters.
            if(input3_lgn.getText().length()<1        ){
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setMessage("Country code is incorrect!");
                builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }else   if(phone.length()<5        ){
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setMessage(getResources().getString( R.string.Phone_number_is_incorrect));
                builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();


            }else if    (countryName.length()<1     ){
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setMessage(getResources().getString( R.string.Select_your_country));
                builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();


            } else if(code.length()!=4){
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.Attention));
                builder.setMessage("Code is too short!");
                builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }
            else  if(phone.length()>2  && code.length()>=4 ){
                String regId  = (Preferences.getInstance(this).getDeviceRegIdGCM());
                phoneval = phone;
                pincode = code;
                // An empty stored registration id blocks the login and shows a dialog that cannot
                // be dismissed by tapping outside; its only button restarts the messaging service
                // so that an id can be obtained, and the user then submits again.
                if(regId.equals("")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(getResources().getString(R.string.No_internet));
                    builder.setMessage(getResources().getString(R.string.Connect_working_internet));
                    builder.setPositiveButton( getResources().getString( R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restart the messaging service so a device registration id can be obtained
                            Intent subService = new Intent();
                            subService.setAction(
                                    "com.cytelix.jaguza.CustomFirebaseMessagingService");
                            subService.setPackage(getPackageName());
                            stopService(subService);
                            startService(subService);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();

                }else{


                    // The user id from the Intent is sent, not one typed on this screen, together
                    // with the freshly joined phone number and code.
                    performLogin(userId,phone,code);

                }


            }





        }
        catch (Exception c) {
            Log.d("sign in", c.toString());
            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
            builder.setMessage(getResources().getString(R.string.Something_went_wrong));
            builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            builder.show();


        }

    }



    /**
     * Both tasks are cancelled without interruption, so a running request may finish but
     * onPostExecute is skipped and no dialog is built on a destroyed activity. The progress dialog
     * is dismissed here so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (mLoginTask != null) {
            mLoginTask.cancel(false);
        }
        if (mLoginResendCodeAsyncTask != null) {
            mLoginResendCodeAsyncTask.cancel(false);
        }
        if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Asks the server to send a new code to the given number and shows the outcome in a dialog or
     * toast. It sets the same pleaseWaitDialog field that performLogin uses.
     */
    public void performResendCode(final String phone){

        mLoginResendCodeAsyncTask= new LoginResendCodeAsyncTask() {

            @Override
            protected void onPostExecute(String result) {
                if(pleaseWaitDialog!=null){
                    pleaseWaitDialog.dismiss();
                }
                // As in performLogin, the literal "error" means the request failed, and the retry
                // button resends for the same number.
                if(result.equalsIgnoreCase("error")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton( getResources().getString( R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int which) {
                            performResendCode(phone);

                        }
                    });
                    builder.show();
                }else {
                    try{

                        JSONObject jObjgetsample = new JSONObject(result);

                        // An "ok" status shows the server's message, or a fixed success text when
                        // none is given; "missing" shows the server's message or the localized
                        // wrong-values text; any other status gives the service-down toast.
                        if (jObjgetsample.getString("status").equalsIgnoreCase("ok")) {
                            String message = jObjgetsample.optString("message", "Verification code was sent successfully!");

                            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                            builder.setMessage(message);
                            builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();

                        }
                        else if(jObjgetsample.getString("status").equalsIgnoreCase("missing")){
                            String message = jObjgetsample.optString("message", getResources().getString(R.string.Wrong_values_please_try_again));

                            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityCode.this);
                            builder.setMessage(""+message);
                            builder.setPositiveButton( getResources().getString( R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();


                        }
                        else{
                            Toast.makeText(LoginActivityCode.this,getResources().getString(R.string.External_application_is_down_try_again_later) , Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(LoginActivityCode.this, getResources().getString(R.string.Something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // Cancelling this dialog cancels the resend task with interruption, so its
                // onPostExecute is skipped and no result dialog follows.
                pleaseWaitDialog= ProgressDialog.show(LoginActivityCode.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(mLoginResendCodeAsyncTask!=null){
                            mLoginResendCodeAsyncTask.cancel(true);}
                    }
                });
            }
        };

        mLoginResendCodeAsyncTask.execute(phone);
    }
}
