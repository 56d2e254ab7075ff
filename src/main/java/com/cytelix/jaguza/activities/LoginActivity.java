/*
 * Runs the sign-in screen. It checks the sign-in and sign-up form input, posts it to a remote API
 * through AndroidNetworking, and on a 200 status_code saves the returned user JSON through
 * UserPreferences, marks the login status and moves to HomeActivity. Google and Facebook sign-in
 * both end in one shared social sign-in request that is handled the same way. onCreate sets up
 * preferences and language first, then the layout, then view lookups, then listeners, because the
 * listeners use the looked-up view fields. A second set of flows built on AsyncTask subclasses
 * (login, register, forgot password, change email, verify) each shows a cancellable progress
 * dialog, reads a "status" string from the result and offers a retry when the result is "error";
 * the login flow writes account fields into Preferences.
 */
package com.cytelix.jaguza.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.FacebookUser;
import com.cytelix.jaguza.activities.login.SocialUser;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.asynchtasks.ChangeEmailTask;
import com.cytelix.jaguza.asynchtasks.ForgotPasswordTask;
import com.cytelix.jaguza.asynchtasks.LoginAsyncTask;
import com.cytelix.jaguza.asynchtasks.RegisterAsyncTask;
import com.cytelix.jaguza.asynchtasks.VerifyAccTask;
import com.cytelix.jaguza.login.AskUsActivity;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Log tag used by the Google sign-in failure log and the Facebook Graph callback.
     */
    private static final String TAG = "LoginActivity";
    /**
     * Card and submit containers that hideLoginForm and hideRegisterForm show, hide and animate.
     */
    RelativeLayout rel_card_reg, rel_card_login, login_submit_rel, reg_submit_rel;
    private Button registerBtn;
    Button loginBtn, forgotBtn, manualbtnReg;
    FloatingActionButton fab2;
    CountryCodePicker ccp, ccpRegister;
    /**
     * Edit texts used by the AsyncTask-based flows; the dialog buttons in performLogin and
     * performRegister read or fill emaila_edt, phonetxt, passEdt and phonetxt_lgn.
     */
    private EditText emailtxt, passEdt, nameEdt, emaila_edt, phonetxt, passEdt_reg, nameEdt_reg, passEdt_reg2, phonetxt_lgn, emailtxt_lgn, input3, input3_lgn;
    /**
     * countrycode is set by performUserSignUp from the registration picker and later sent as an
     * extra when performRegister opens the activation screen.
     */
    String nameval, passwordTxt, countrycode;
    TextView toolbar;
    private Menu menu;
    /**
     * Created in initializeSocialMediaLogin and fed every activity result in onActivityResult,
     * which is how the Facebook login callback gets its result; it must exist before any result
     * arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Built in initializeSocialMediaLogin with email requested; loginGoogle takes its sign-in
     * intent from it.
     */
    private GoogleSignInClient mGoogleSignInClient;
    TextView txt_skip;

    TextView skipText;
    /**
     * Preferences singleton, fetched in onCreate before the language is set up, and the target of
     * the user fields written by continueLoginSocialUser and performLogin.
     */
    private Preferences prefs;
    CheckBox ckb_accept_terms_and_conditions;
    EditText editText_carrierNumberRegister, editText_carrierFirstNameRegister, editText_carrierSurnameRegister,
            editText_carrierEmailAddressRegister, editText_carrierPasswordRegister, editText_carrierPasswordRetypeRegister;
    ImageView img_goto_back_to_sign_in;
    RadioGroup rg_gender;
    Button btn_sign_up, btn_sign_in;
    // new login implementation
    EditText loginEmail_Phone, loginPassword;
    TextView txt_forgot_password, txt_goto_register;
    TextView login_help_button;
    /**
     * Sign-in and sign-up panels; the listeners keep one VISIBLE and the other GONE, and
     * onBackPressed decides what to do from the sign-up panel's visibility.
     */
    View container_layout_sign_in, container_layout_sign_up;

    //Log in implementation using  async task
    ChangeEmailTask mChangeEmailTask;
    LoginAsyncTask mLoginTask;
    RegisterAsyncTask mRegisterAsyncTask;
    ForgotPasswordTask mForgotPasswordTask;
    VerifyAccTask mVerifyAccTask;
    /**
     * pleaseWaitDialog is shared by the login, register and verify tasks; each task's onPreExecute
     * overwrites it, so only the most recent dialog is held here.
     */
    ProgressDialog pleaseWaitDialog, pleaseWaitDialogCemail, pleaseWaitDialogFPwd;
    /**
     * Const_FB_Incomplete is the toast text for both a cancelled and a failed Facebook login; gcm
     * is filled by performUserSignUp from Preferences.
     */
    String email, phone, username, password2, password, gcm, Const_FB_Incomplete = "FACE BOOK LOGIN INCOMPLETE";
    /**
     * Request code for the Google sign-in activity; loginGoogle starts with it and
     * onActivityResult matches on it, so both must keep reading this same field.
     */
    private int RC_SIGN_IN = 12;

    /**
     * A fresh dialog is made on each social sign-in and dismissed in both the error and the
     * response callback.
     */
    private FarmPleaseWaitProgressDialog fpw;


    //Preferences
    UserPreferences userPreferences;
    /**
     * Set to true by the "Change email" buttons offered in performLogin and performRegister.
     */
    boolean isAccountActivation = false;

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view has
     * focus. Sign in, sign up and forgot password each call it first.
     */
    private void checkIfAViewIsFocusedAndUnFocus() {

        View viewOnFocus = getCurrentFocus();
        if (viewOnFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(viewOnFocus.getWindowToken(), 0);
        }

    }

    /**
     * Copies a social user's id, email, phone, name, role and account type into Preferences, marks
     * the phone approved and the user registered, then opens HomeActivity and closes this screen.
     */
    private void continueLoginSocialUser(SocialUser socialUser) {

        String id, email, phone, name, accType, role;

        id = socialUser.getId();
        email = socialUser.getEmail();
        phone = socialUser.getTelephone();
        name = socialUser.getUsername();
        accType = socialUser.getAcctype();
        role = socialUser.getRole();
        prefs.setUserId(id);
        prefs.setUserName(name);
        prefs.setUserEmail(email);
        prefs.setPhone(phone);
        prefs.setAccRole(role);
        prefs.setAccType(accType);
        //register and skip the login
        prefs.setPhoneApproved(true);
        prefs.setUserRegistered(true);

        // "slide" is passed as false, the same extra used by skip sign-in and performLogin.
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class).putExtra("slide", false);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from home does not
        // return here.
        finish();

    }

    /**
     * Wires the Facebook and Google buttons to their login methods and the terms link to the
     * browser intent. Google clicks use mGoogleSignInClient, which is set in
     * initializeSocialMediaLogin.
     */
    private void implementSocialMediaListeners() {

        // facebook login
        findViewById(R.id.facebook_login_btn).setOnClickListener(view -> loginFacebook());
        findViewById(R.id.read_terms_and_conditions_now).setOnClickListener(view -> openJaguzaTermsAndConditions());
        // google login
        findViewById(R.id.google_login_btn).setOnClickListener(view -> loginGoogle());
    }

    /**
     * Looks up the sign-in views; it must run after setContentView, and before
     * newImplementationListeners attaches click handlers to them.
     */
    private void initializeSignIn() {
        loginEmail_Phone = findViewById(R.id.login_email_phone);
        loginPassword = findViewById(R.id.login_password);
        btn_sign_in = findViewById(R.id.btn_sign_in);
        txt_skip = findViewById(R.id.txt_skip);

        // Two skip controls exist, txt_skip and login_skip_button, and both are wired to the same
        // skip method.
        skipText = findViewById(R.id.login_skip_button);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        txt_goto_register = findViewById(R.id.txt_goto_register);
    }

    /**
     * Looks up the sign-up views and links the country picker to the phone field.
     */
    private void initializeSignUp() {
        ckb_accept_terms_and_conditions = findViewById(R.id.ckb_accept_terms_and_conditions);
        editText_carrierNumberRegister = findViewById(R.id.reg_phone_number);
        img_goto_back_to_sign_in = findViewById(R.id.img_goto_back_to_sign_in);
        ccpRegister = findViewById(R.id.ccpRegister);
        editText_carrierEmailAddressRegister = findViewById(R.id.reg_email_address);
        editText_carrierFirstNameRegister = findViewById(R.id.reg_first_name);
        editText_carrierSurnameRegister = findViewById(R.id.reg_surname);
        editText_carrierPasswordRegister = findViewById(R.id.reg_password);
        editText_carrierPasswordRetypeRegister = findViewById(R.id.reg_confirm_password);
        btn_sign_up = findViewById(R.id.btn_sign_up);

        // Turning off auto formatting keeps the phone field as raw typed characters; that text is
        // what gets length-checked and sent as "telephone".
        ccpRegister.setHintExampleNumberEnabled(false);
        ccpRegister.setNumberAutoFormattingEnabled(false);
        // Registering the phone field lets ccpRegister.isValidFullNumber judge the typed digits
        // against the selected country, which is the first sign-up check.
        ccpRegister.registerCarrierNumberEditText(editText_carrierNumberRegister);
    }

    private void newImplementationListeners() {

        // Both submit buttons hide the keyboard before they validate, so error toasts and dialogs
        // show over a cleared screen.
        btn_sign_up.setOnClickListener(v -> {
            checkIfAViewIsFocusedAndUnFocus();
            performUserSignUp();
        });

        btn_sign_in.setOnClickListener(view -> {
            checkIfAViewIsFocusedAndUnFocus();
            newImplementationSignIn();
        });

        // Skip signing in
        txt_skip.setOnClickListener(view -> newImplementationSkipSignIn());
        skipText.setOnClickListener(view -> newImplementationSkipSignIn());

        // If user has forgotten password
        txt_forgot_password.setOnClickListener(view -> forgotPin());

        // Register a new account
        txt_goto_register.setOnClickListener(view -> {
            container_layout_sign_up.setVisibility(View.VISIBLE);
            container_layout_sign_in.setVisibility(View.GONE);
        });

        // Go back to sign in
        img_goto_back_to_sign_in.setOnClickListener(view -> {
            container_layout_sign_up.setVisibility(View.GONE);
            container_layout_sign_in.setVisibility(View.VISIBLE);

            // Clear the registration fields
            editText_carrierSurnameRegister.setText("");
            editText_carrierFirstNameRegister.setText("");
            editText_carrierPasswordRegister.setText("");
            editText_carrierPasswordRetypeRegister.setText("");
            editText_carrierEmailAddressRegister.setText("");
            editText_carrierNumberRegister.setText("");

        });
    }

    /**
     * Finds the help button and the two panels, then runs both view-initialisation methods; the
     * panel fields must be set before the listeners that toggle them are attached.
     */
    private void newImplementationOfOnCreate() {

        login_help_button = findViewById(R.id.login_help_button);
        container_layout_sign_up = findViewById(R.id.container_layout_sign_up);
        container_layout_sign_in = findViewById(R.id.container_layout_sign_in);

        // Help opens AskUsActivity on top of this screen without finishing it.
        login_help_button.setOnClickListener(view -> startActivity(new Intent(this, AskUsActivity.class)));

        initializeSignIn();
        initializeSignUp();

    }

    /**
     * Trims both inputs and checks them in order, email or phone first, then password. Only the
     * first empty field gets an error and focus. For example, "  " as email trims to "" and stops
     * there, even if the password is also empty. performUserLogin runs only when both are
     * non-empty.
     */
    private void newImplementationSignIn() {

        String email = loginEmail_Phone.getText().toString().trim();
        String pass = loginPassword.getText().toString().trim();

        if (email.isEmpty()) {
            loginEmail_Phone.setError("Email or Phone number required!");
            // setFocusable(true) comes before requestFocus because requestFocus has no effect on a
            // view that is not focusable.
            loginEmail_Phone.setFocusable(true);
            loginEmail_Phone.requestFocus();
        } else if (pass.isEmpty()) {
            loginPassword.setError("Password Required");
            loginPassword.setFocusable(true);
            loginPassword.requestFocus();
        } else {
            performUserLogin(email, pass);
        }
    }

    /**
     * Goes to HomeActivity without writing any preferences or login status, so the user continues
     * with no stored account.
     */
    private void newImplementationSkipSignIn() {
        // Toasty info toast with the "please wait" string; the trailing true shows its icon.
        es.dmoral.toasty.Toasty.info(this, R.string.please_wait, Toast.LENGTH_SHORT, true).show();

        Intent intent = new Intent(this, HomeActivity.class).putExtra("slide", false);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the terms page in whatever app handles ACTION_VIEW for that address.
     */
    private void openJaguzaTermsAndConditions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://docs.greenfield.example/termsandconditions.html"));
        startActivity(intent);
    }

    /**
     * Posts email_phone and password, then branches on the integer status_code. 200 saves the user
     * and goes home. 300 saves the user and opens a forced password-reset dialog. 400 and 402 show
     * the server's status_message, 401 shows a fixed "not found" toast, and any other code shows
     * status_message or a generic failure string.
     */
    private void performUserLogin(String emailPhone, String password) {
        // The button stays disabled while the request runs, so it cannot be submitted twice; both
        // callbacks turn it back on.
        btn_sign_in.setText("Processing...");
        btn_sign_in.setEnabled(false);

        String url = "http://api.herdapp.example:8000/v2/sign_in.php";
        com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post(url);
        request.addBodyParameter("email_phone", emailPhone);
        request.addBodyParameter("password", password);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                // On a network failure the button text becomes "Try Again", and the entered values
                // stay in place for a resubmit.
                Toast.makeText(LoginActivity.this, "Connection Failed!", Toast.LENGTH_LONG).show();
                btn_sign_in.setText("Try Again");
                btn_sign_in.setEnabled(true);

            }

            @Override
            public void onResponse(JSONObject response) {
                // The button is restored before any parsing, so every branch below, including the
                // JSON error path, leaves it usable.
                btn_sign_in.setText("Sign in");
                btn_sign_in.setEnabled(true);
                if (response != null) {
                    try {
                        // Status 300 saves the user details first, because the reset request below
                        // reads the user id back from UserPreferences. Login status is not set on
                        // this branch; it is set only after a successful reset.
                        if (response.getInt("status_code") == 300) {
                            userPreferences.saveUserDetails(response.getString("user"));

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle("Reset Account Password");
                            // The reset dialog uses its own layout; its buttons and fields are
                            // found inside view1, not in the activity.
                            View view1 = getLayoutInflater().inflate(R.layout.reset_password_dialog, null);
                            builder.setView(view1);
                            AlertDialog resetPasswordDialog = builder.create();
                            // Not cancelable, so Back and outside touches do not close it; only
                            // the Cancel button or a successful reset dismisses it.
                            resetPasswordDialog.setCancelable(false);

                            MaterialButton reset_cancel_btn = view1.findViewById(R.id.reset_cancel_btn);
                            reset_cancel_btn.setOnClickListener(v -> resetPasswordDialog.dismiss());

                            MaterialButton reset_continue_btn = view1.findViewById(R.id.reset_continue_btn);
                            reset_continue_btn.setOnClickListener(v -> {
                                // The reset fields are looked up on each Continue click, so they
                                // always hold the current text.
                                EditText reset_new_password = view1.findViewById(R.id.reset_new_password);
                                EditText reset_confirm_password = view1.findViewById(R.id.reset_confirm_password);

                                String newPassword = reset_new_password.getText().toString().trim();
                                String confirmPassword = reset_confirm_password.getText().toString().trim();

                                // Both passwords must be at least 6 characters after trimming and
                                // must then match. For example, "abc12" (5 characters) fails on
                                // the new-password field before the confirm field is checked;
                                // "abc123" and "abc124" pass both length checks and fail on the
                                // match.
                                if (newPassword.length() < 6) {
                                    reset_new_password.setError("Password too short!");
                                    reset_new_password.setFocusable(true);
                                    reset_new_password.requestFocus();
                                } else if (confirmPassword.length() < 6) {
                                    reset_confirm_password.setError("Password too short!");
                                    reset_confirm_password.setFocusable(true);
                                    reset_confirm_password.requestFocus();
                                } else if (!confirmPassword.equals(newPassword)) {
                                    Toast.makeText(LoginActivity.this, "Passwords don't match", Toast.LENGTH_LONG).show();
                                } else {
                                    // Cancel is hidden while the reset request runs, so the dialog
                                    // cannot be closed mid-request; every failure path below shows
                                    // it again.
                                    reset_cancel_btn.setVisibility(View.GONE);
                                    reset_continue_btn.setText("Resetting Password...");

                                    // Reset the password
                                    com.androidnetworking.common.ANRequest.PostRequestBuilder resetRequest = com.androidnetworking.AndroidNetworking.post("http://api.herdapp.example:8000/v2/reset_password.php");
                                    // Uses the id from the user JSON saved when the 300 status
                                    // arrived.
                                    resetRequest.addBodyParameter("user_id", userPreferences.getUserDetails().getId().toString());
                                    resetRequest.addBodyParameter("password", newPassword);
                                    resetRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onError(com.androidnetworking.error.ANError anError) {
                                            Log.d("TAG-reset_password", "onError: " + anError.getMessage());
                                            Toast.makeText(LoginActivity.this, "Connection Failed!", Toast.LENGTH_LONG).show();
                                            reset_cancel_btn.setVisibility(View.VISIBLE);
                                            reset_continue_btn.setText("Try Again");
                                        }

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            if (response != null) {
                                                try {
                                                    // On success the reset response's user replaces the
                                                    // stored one, the dialog closes, login status is set
                                                    // and the app goes home.
                                                    if (response.getInt("status_code") == 200) {
                                                        userPreferences.saveUserDetails(response.getString("user"));

                                                        resetPasswordDialog.dismiss();
                                                        userPreferences.saveUserLoginStatus(true);
                                                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                        finish();
                                                    } else {
                                                        // optString falls back to the generic failure string
                                                        // when status_message is missing, so a non-200 reply
                                                        // never throws here.
                                                        Toast.makeText(LoginActivity.this, response.optString("status_message", getString(R.string.Failed_to_execute_your_request)), Toast.LENGTH_LONG).show();
                                                        reset_cancel_btn.setVisibility(View.VISIBLE);
                                                        reset_continue_btn.setText("Try Again");
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed reset reply is logged and treated like
                                                    // a failure: Cancel comes back and the button offers
                                                    // a retry.
                                                    e.printStackTrace();
                                                    Toast.makeText(LoginActivity.this, getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_LONG).show();
                                                    reset_cancel_btn.setVisibility(View.VISIBLE);
                                                    reset_continue_btn.setText("Try Again");
                                                }
                                            }
                                        }
                                    });
                                }
                            });

                            resetPasswordDialog.show();
                        } else if (response.getInt("status_code") == 200) {
                            userPreferences.saveUserDetails(response.getString("user"));
                            userPreferences.saveUserLoginStatus(true);
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        } else if (response.getInt("status_code") == 400) {
                            Toast.makeText(LoginActivity.this, response.getString("status_message"), Toast.LENGTH_LONG).show();
                        } else if (response.getInt("status_code") == 401) {
                            // 401 ignores any server message and shows a fixed prompt to register.
                            Toast.makeText(LoginActivity.this, "Account not Found! Please Register", Toast.LENGTH_LONG).show();
                        } else if (response.getInt("status_code") == 402) {
                            Toast.makeText(LoginActivity.this, response.getString("status_message"), Toast.LENGTH_LONG).show();
                        } else {
                            // Any other code shows status_message when present; otherwise it shows
                            // the generic failure string.
                            Toast.makeText(LoginActivity.this, response.optString("status_message", getString(R.string.Failed_to_execute_your_request)), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Covers a missing status_code or user field as well as a bad message.
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null response body is reported as a server error, not a connection
                    // failure.
                    Toast.makeText(LoginActivity.this, "Internal Server Error!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Checks sign-up input in a fixed order and stops at the first failure: a valid full number
     * for the chosen country, the terms box, phone length of at least 9, an "@" in the email, a
     * password of at least 4, matching passwords, then a surname and a first name of at least 3
     * each. For example, the surname "Li" is flagged only once every earlier check has passed.
     */
    private void performUserSignUp() {

        // Get view inputs
        String surname_name = editText_carrierSurnameRegister.getText().toString().trim();
        String first_name = editText_carrierFirstNameRegister.getText().toString().trim();
        String email_address = editText_carrierEmailAddressRegister.getText().toString().trim();
        String phone_number = editText_carrierNumberRegister.getText().toString().trim();
        String password = editText_carrierPasswordRegister.getText().toString().trim();
        String repeat_password = editText_carrierPasswordRetypeRegister.getText().toString().trim();
        // Country code and device registration id are kept on activity fields; performRegister's
        // activation path later reads countrycode.
        countrycode = ccpRegister.getSelectedCountryCode();
        gcm = Preferences.getInstance(LoginActivity.this).getDeviceRegIdGCM();

        if (!ccpRegister.isValidFullNumber()) {
            String message = "Please Check your Phone Number and Try Again";
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
        } else if (!ckb_accept_terms_and_conditions.isChecked()) {
            String message = "You need to First Approve Our Terms and Conditions to Continue";
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

        } else if (phone_number.length() < 9) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getResources().getString(R.string.Attention));
            builder.setMessage(getResources().getString(R.string.Phone_number_is_incorrect));
            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                // Empty click handlers just let the button close the dialog.
                @TargetApi(11)
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else if (!email_address.contains("@")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getResources().getString(R.string.Attention));
            builder.setMessage(getResources().getString(R.string.Wrong_New_Email_address));
            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                @TargetApi(11)
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else if (password.length() < 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getResources().getString(R.string.Attention));
            builder.setMessage(getResources().getString(R.string.Password_short_minimum_characters));
            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                @TargetApi(11)
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else if (!password.equals(repeat_password)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getResources().getString(R.string.Attention));
            builder.setMessage(getResources().getString(R.string.Passwords_dont_match));
            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                @TargetApi(11)
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else if (surname_name.length() < 3) {
            editText_carrierSurnameRegister.setError("Invalid");
            editText_carrierSurnameRegister.setFocusable(true);
            editText_carrierSurnameRegister.requestFocus();
        } else if (first_name.length() < 3) {
            editText_carrierFirstNameRegister.setError("Invalid");
            editText_carrierFirstNameRegister.setFocusable(true);
            editText_carrierFirstNameRegister.requestFocus();
        } else {
            //ALL SET TO SIGN UP
            btn_sign_up.setEnabled(false);
            btn_sign_up.setText("Please wait...");

            com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("http://api.herdapp.example:8000/v2/sign_up.php");
            request.addBodyParameter("surname", surname_name);
            request.addBodyParameter("first_name", first_name);
            request.addBodyParameter("email", email_address);
            request.addBodyParameter("password", password);
            request.addBodyParameter("telephone", phone_number);
            // A 200 status saves the user and login status and goes home; any other code shows
            // status_message, and a missing message reaches the catch block.
            request.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // Connection failures keep the form filled in and offer "Try Again" on the
                    // same button.
                    Toast.makeText(LoginActivity.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                    btn_sign_up.setEnabled(true);
                    btn_sign_up.setText("Try Again");
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("status_code") == 200) {
                            btn_sign_up.setEnabled(true);
                            btn_sign_up.setText("Please wait...");
                            userPreferences.saveUserDetails(response.getString("user"));
                            userPreferences.saveUserLoginStatus(true);
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            btn_sign_up.setEnabled(true);
                            btn_sign_up.setText("Try Again");
                            // getString throws when status_message is absent, which sends the flow
                            // to the generic failure toast below.
                            Toast.makeText(LoginActivity.this, response.getString("status_message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btn_sign_up.setEnabled(true);
                        btn_sign_up.setText("Try Again");
                        Toast.makeText(LoginActivity.this, getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    /**
     * Both Google and Facebook end here: a single sign-in request carrying the email and name,
     * handled with the same status rules as the form login (200 goes home, 400 and 402 show the
     * server message, others show status_message or a generic failure).
     */
    private void successfulSocialMediaLogin(String loginType, String username, String email, String photoUrl, String user_id) {

        //Log user in
        fpw = new FarmPleaseWaitProgressDialog(LoginActivity.this);

        com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("http://api.herdapp.example:8000/v2/sign_in_social.php");
        request.addBodyParameter("email", email);
        request.addBodyParameter("name", username);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                // Network failures only log and show a no-connection toast; the user can tap a
                // provider button again.
                Log.d("TAG-social", "onError: " + anError.getMessage());
                fpw.dismiss();
                Toast.makeText(LoginActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG-social", "onResponse: " + response);
                fpw.dismiss();
                try {
                    // 200 saves the user JSON and login status and finishes this screen; the other
                    // codes leave the user here.
                    if (response.getInt("status_code") == 200) {
                        userPreferences.saveUserDetails(response.getString("user"));
                        userPreferences.saveUserLoginStatus(true);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } else if (response.getInt("status_code") == 402) {
                        Toast.makeText(LoginActivity.this, response.getString("status_message"), Toast.LENGTH_LONG).show();
                    } else if (response.getInt("status_code") == 400) {
                        Toast.makeText(LoginActivity.this, response.getString("status_message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, response.optString("status_message", getString(R.string.Failed_to_execute_your_request)), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply with no status_code or user, or with bad JSON, lands here and shows
                    // the generic failure text.
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Social media login
    void initializeSocialMediaLogin() {

        // Sign in with Google
        // Configure Google Sign In
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Email is requested so that account.getEmail in updateUI can return a value for the
        // social sign-in request.
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        callbackManager = CallbackManager.Factory.create();
        // The Facebook callback is registered once per activity creation; login results reach it
        // only through callbackManager in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // After Facebook login, a Graph "me" request with the granted token fetches the
                // profile; its callback maps the JSON onto FacebookUser with Gson and hands the
                // name and email to the shared social sign-in.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), (object, response) -> {

                            Log.v(TAG, object.toString());

                            Gson gson = new Gson();
                            FacebookUser facebookUser = gson.fromJson(object.toString(), FacebookUser.class);

                            // Builds a large profile picture address from the Facebook user id.
                            String userImageURL = "https://graph.facebook.com/" + facebookUser.getId() + "/picture?type=large";

                            successfulSocialMediaLogin("facebook", facebookUser.getName(), facebookUser.getEmail(), userImageURL, facebookUser.getId());
                        });

                // The "fields" parameter limits the Graph reply to id, name and email, the fields
                // FacebookUser is read from.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, Const_FB_Incomplete, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, Const_FB_Incomplete, Toast.LENGTH_SHORT).show();
            }
        });

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Any cached Google account is signed out, so the next Google attempt starts without a
        // remembered session; the null listener means the result is not observed.
        if (account != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(this, null);
        }

        // Facebook Login
        boolean loggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if (loggedIn)
            LoginManager.getInstance().logOut();
    }

    //Facebook Login
    public void loginFacebook() {
        // Asks for public_profile and email; the outcome arrives through the callback registered
        // in initializeSocialMediaLogin.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
    }

    //Google Login
    public void loginGoogle() {
        // The result returns to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to Facebook's manager first; it acts only on its own request
        // codes, so the Google branch below still runs for RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign in intent (see loginGoogle)
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in fails or is cancelled; its status code is
            // logged and updateUI gets null.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                updateUI(account);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                updateUI(null);
            }
        }
    }

    /**
     * Null means Google sign-in gave no account and only a toast is shown. Otherwise the display
     * name and email go to the shared social sign-in, with a missing photo address becoming "".
     */
    private void updateUI(GoogleSignInAccount account) {

        if (account == null) {
            Toast.makeText(LoginActivity.this, "NO User Found", Toast.LENGTH_SHORT).show();
        } else {
            String personName = account.getDisplayName();
            String email = account.getEmail();
            String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            String uid = account.getId();
            successfulSocialMediaLogin("google", personName, email, photoUrl, uid);
        }

    }

    /**
     * Back from the sign-up panel returns to sign-in instead of leaving the screen; from the
     * sign-in panel it behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (container_layout_sign_up.getVisibility() == View.VISIBLE) {
            // callOnClick runs the back-arrow listener, so the registration fields are cleared on
            // this path too.
            img_goto_back_to_sign_in.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a screen view named "Login Screen".
        data.metrics.analytics.tracking.ScreenTracker.getInstance(LoginActivity.this).trackScreen("Login Screen");

        prefs = Preferences.getInstance(this);
        // Language setup runs before the layout is inflated.
        LanguageUtil.configureAppLanguage(this, prefs);

        // UserPreferences is created before any request can run, because every success callback
        // writes to it.
        userPreferences = new UserPreferences(this);

        setContentView(R.layout.activity_login);

        // Views must be found before listeners are attached; the listener methods dereference the
        // view fields directly.
        newImplementationOfOnCreate();
        newImplementationListeners();
        initializeSocialMediaLogin();
        implementSocialMediaListeners();

    }

    public void forgotPin() {
        checkIfAViewIsFocusedAndUnFocus();
        LayoutInflater li = LayoutInflater.from(this);
        final View view = li.inflate(R.layout.dialog_forgot_password, null, false);
        final EditText editText = view.findViewById(R.id.edt_email);

        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.Forgot_Password));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getResources().getString(R.string.Submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The text is not trimmed, so leading or trailing spaces count toward the
                // five-character minimum and are sent as part of the email.
                String emailAdd = editText.getText().toString();
                if (emailAdd.contains("@") && emailAdd.length() >= 5) {
                    if (emailAdd.contains("@") && emailAdd.length() > 4) {
                        performForgotpassword(emailAdd);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(getResources().getString(R.string.Attention));
                    builder.setMessage(getResources().getString(R.string.Wrong_New_Email_address));
                    builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sets the title to the register string and hides the register card and both submit bars at
     * once. After 300 ms it slides the login card out; when that animation ends it shows the
     * register card and its submit bar, hides the login parts and shows fab2.
     */
    public void hideLoginForm() {
        toolbar.setText(getString(R.string.register));
        rel_card_reg.setVisibility(View.INVISIBLE);
        reg_submit_rel.setVisibility(View.INVISIBLE);
        login_submit_rel.setVisibility(View.INVISIBLE);
        final Animation animslideupout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
        animslideupout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                rel_card_reg.setVisibility(View.VISIBLE);
                reg_submit_rel.setVisibility(View.VISIBLE);
                rel_card_login.setVisibility(View.INVISIBLE);
                login_submit_rel.setVisibility(View.INVISIBLE);
                fab2.show();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // The delay is posted through a Handler created on the calling thread, normally the main
        // thread, so the animation starts there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                rel_card_login.startAnimation(animslideupout);

            }
        }, 300);
    }

    /**
     * Mirror of hideLoginForm. The title becomes the login string and fab2 is shown at once; after
     * 300 ms the register card slides out, and at the end the login card and its submit bar
     * appear, the register parts hide and fab2 hides again.
     */
    public void hideRegisterForm() {
        toolbar.setText(getString(R.string.user_login));
        fab2.show();
        reg_submit_rel.setVisibility(View.INVISIBLE);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_out_fast);
        final Animation animslideupout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
        animslideupout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                rel_card_login.setVisibility(View.VISIBLE);
                login_submit_rel.setVisibility(View.VISIBLE);
                rel_card_reg.setVisibility(View.INVISIBLE);
                reg_submit_rel.setVisibility(View.INVISIBLE);
                fab2.hide();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                rel_card_reg.startAnimation(animslideupout);
            }
        }, 300);
    }

    /**
     * Runs ChangeEmailTask with phone, password and email in that order. A result of "error" (any
     * case) means failure and offers a retry; otherwise the result is parsed as JSON and its
     * "status" chooses between a success dialog and a message dialog.
     */
    public void performChangeEmail(final String phone, final String password, final String email) {
        mChangeEmailTask = new ChangeEmailTask() {
            @Override
            protected void onPreExecute() {
                // Indeterminate and cancelable; cancelling the dialog calls cancel(true) on the
                // running task, which allows it to be interrupted.
                pleaseWaitDialogCemail = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AsyncTask task = mChangeEmailTask;
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(String s) {

                if (pleaseWaitDialogCemail != null) {
                    pleaseWaitDialogCemail.dismiss();
                }

                if (!s.equalsIgnoreCase("error")) {
                    try {
                        AlertDialog.Builder builder;
                        JSONObject jsono = new JSONObject(s);
                        // On "ok", the dialog shows the server message or a default, and its
                        // button opens a chooser for apps handling the message/rfc822 type, then
                        // finishes this screen.
                        if (jsono.getString("status").equalsIgnoreCase("ok")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Open_your_email_address));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {


                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    // set the type to 'email'
                                    emailIntent.setType("message/rfc822");
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                    Intent chooser = Intent.createChooser(emailIntent, null);
                                    startActivity(chooser);
                                    finish();

                                }
                            });
                        } else {
                            String message = jsono.optString("message", getResources().getString(R.string.Failed_to_execute_your_request));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                        // Shown for both the "ok" and the non-ok dialog built above.
                        builder.show();
                    } catch (JSONException e) {

                        // Unparseable results are only logged; the user sees no dialog.
                        Log.d("gettingjson", e.toString());


                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry calls this method again, which makes a new task, since an
                            // AsyncTask instance can run only once.
                            performChangeEmail(phone, password, email);
                        }
                    });
                    builder.show();
                }
            }
        };
        mChangeEmailTask.execute(new String[]{phone, password, email});
    }

    /**
     * Runs ForgotPasswordTask with the email. "error" offers a retry. An "ok" status shows the
     * server message, then an email-app chooser, and finishes. Any other status shows the message
     * dialog and also a toast saying the external service is down.
     */
    public void performForgotpassword(final String email) {

        mForgotPasswordTask = new ForgotPasswordTask() {
            @Override
            protected void onPreExecute() {

                pleaseWaitDialogFPwd = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reads the field when the dialog is cancelled, so it cancels the task
                        // stored by this call.
                        AsyncTask task = mForgotPasswordTask;
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(String s) {

                if (pleaseWaitDialogFPwd != null) {
                    pleaseWaitDialogFPwd.dismiss();
                }

                if (!s.equalsIgnoreCase("error")) {
                    try {
                        AlertDialog.Builder builder;
                        JSONObject jsono = new JSONObject(s);
                        if (jsono.getString("status").equalsIgnoreCase("ok")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Open_your_email_address));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {


                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    // set the type to 'email'
                                    emailIntent.setType("message/rfc822");
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                    Intent chooser = Intent.createChooser(emailIntent, null);
                                    startActivity(chooser);
                                    finish();

                                }
                            });
                            builder.show();
                        } else {
                            String message = jsono.optString("message", getResources().getString(R.string.Failed_to_execute_your_request));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                            // On a non-ok status the toast appears together with the message
                            // dialog.
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                            performForgotpassword(email);
                        }
                    });
                    builder.show();
                }
            }
        };
        mForgotPasswordTask.execute(new String[]{email});
    }

    /**
     * Runs LoginAsyncTask with email, password, registration id and country in that order. "ok"
     * stores the account fields and the first farm id in Preferences and goes home. "wrong" shows
     * the message, "notactivated" offers activation or an email change, other statuses show a
     * toast, and "error" offers a retry.
     */
    public void performLogin(final String remail, final String password, final String regId, final String country) {
        Log.i("LoginActivity", "performLogin: ");
        mLoginTask = new LoginAsyncTask() {
            @Override
            protected void onPreExecute() {
                // The task start is also tracked, as a screen named "Login Task".
                data.metrics.analytics.tracking.ScreenTracker.getInstance(LoginActivity.this).trackScreen("Login Task");
                pleaseWaitDialog = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AsyncTask task = mLoginTask;
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(String s) {

                if (pleaseWaitDialog != null) {
                    pleaseWaitDialog.dismiss();
                }

                if (!s.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsono = new JSONObject(s);
                        if (jsono.getString("status").equalsIgnoreCase("ok")) {
                            String userId, email, phone, name, accType, role;

                            // user_id, email, phone and name use getString and throw when missing,
                            // so nothing is written and the catch only logs. acctype and role use
                            // optString and become "" when absent.
                            userId = jsono.getString("user_id");
                            email = jsono.getString("email");
                            phone = jsono.getString("phone");
                            name = jsono.getString("name");
                            accType = jsono.optString("acctype");
                            role = jsono.optString("role");

                            prefs.setUserId(userId);
                            prefs.setUserName(name);
                            prefs.setUserEmail(email);
                            prefs.setPhone(phone);
                            prefs.setAccRole(role);
                            prefs.setAccType(accType);
                            //register and skip the login
                            prefs.setPhoneApproved(true);
                            prefs.setUserRegistered(true);

                            // The farm id is stored only when farm_status is "ok", and only the
                            // first farm's id. A missing or empty "farm" array throws, which skips
                            // the home navigation below after the user fields are already saved.
                            String farmStatus = jsono.optString("farm_status");
                            if (farmStatus.equalsIgnoreCase("ok")) {
                                JSONArray array = jsono.getJSONArray("farm");
                                JSONObject farm = array.getJSONObject(0);
                                String farmId = farm.optString("id");
                                prefs.setFarmId(farmId);
                            }

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class).putExtra("slide", false);
                            startActivity(intent);
                            finish();

                        } else if (jsono.getString("status").equalsIgnoreCase("wrong")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Wrong_values_please_try_again));

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), null);
                            builder.show();
                        } else if (jsono.getString("status").equalsIgnoreCase("notactivated")) {

                            final String useremail = jsono.getString("email");
                            final String acctype = jsono.optString("acctype");
                            final String roleva = jsono.optString("role");

                            String message = jsono.optString("message", getResources().getString(R.string.You_need_to_Activate_your_account));
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.Activate), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    performVerifyAccount(useremail, acctype, roleva);
                                }
                            });
                            // Change email reveals the extra email field, relabels the login
                            // button and sets isAccountActivation.
                            builder.setNeutralButton(getResources().getString(R.string.Change_email), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    emaila_edt.setVisibility(View.VISIBLE);
                                    loginBtn.setText(getResources().getString(R.string.Change_email));
                                    isAccountActivation = true;
                                }
                            });
                            builder.setCancelable(true);
                            builder.show();
                        } else {
                            // Any status other than ok, wrong or notactivated gets a toast.
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // Parse failures, including a missing required field or farm array, are
                        // only logged.
                        Log.d("gettingjson", e.toString());
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reruns the whole login with the same four values.
                            performLogin(remail, password, regId, country);
                        }
                    });
                    builder.show();
                }
            }
        };
        mLoginTask.execute(new String[]{remail, password, regId, country});
    }

    /**
     * Runs RegisterAsyncTask with username, email, phone, password, gender, gcm and country in
     * that order. The status chooses the dialog: "duplicate" shows an in-use message, "ok" a
     * success dialog, "wrong" the server message, and others a toast. When the result is not JSON,
     * the catch block looks for a verification text.
     */
    public void performRegister(final String username, final String email, final String phone, final String password, final String gender, final String gcm, final String country) {
        mRegisterAsyncTask = new RegisterAsyncTask() {
            @Override
            protected void onPreExecute() {

                pleaseWaitDialog = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AsyncTask task = mRegisterAsyncTask;
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(String s) {

                if (pleaseWaitDialog != null) {
                    pleaseWaitDialog.dismiss();
                }

                if (!s.equalsIgnoreCase("error")) {
                    try {
                        AlertDialog.Builder builder;
                        JSONObject jsono = new JSONObject(s);
                        if (jsono.getString("status").equalsIgnoreCase("duplicate")) {
                            String message = jsono.optString("message", getResources().getString(R.string.User_name_is_already_in_use));
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                            builder1.setMessage(message);
                            builder1.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder1.show();
                        } else if (jsono.getString("status").equalsIgnoreCase("ok")) {

                            // Only getString on email can throw here; a reply with no email goes
                            // to the catch block instead of showing success.
                            jsono.getString("email");
                            jsono.optString("role");
                            jsono.optString("user_id");
                            jsono.optString("acctype");

                            String message = getResources().getString(R.string.Your_were_successfully_registered);
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle(getResources().getString(R.string.Success));
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.menu_login), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    // The login button first runs the back-arrow listener (swap
                                    // panels and clear fields), then the older hideRegisterForm
                                    // animation.
                                    img_goto_back_to_sign_in.callOnClick();
                                    hideRegisterForm();
                                }
                            });
                            builder.setCancelable(true);
                            builder.show();
                        } else if (jsono.getString("status").equalsIgnoreCase("wrong")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Wrong_values_please_try_again));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();

                        } else {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A reply that fails to parse is checked for the localized "verification
                        // code has been sent to" text; when found, an activation dialog is shown,
                        // and otherwise the error is only logged.
                        Log.d("gettingjson", e.toString());
                        if (s.contains(getResources().getString(R.string.verification_code_has_been_sent_to))) {
                            String message = getResources().getString(R.string.You_need_to_Activate_your_account);
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.Activate), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    // Activate opens LoginActivityCode with the phone from
                                    // phonetxt, the country code saved by performUserSignUp, and
                                    // the fixed user id "unknown".
                                    Intent activate_intent = new Intent(LoginActivity.this, LoginActivityCode.class);
                                    activate_intent.putExtra("phone", phonetxt.getText().toString());
                                    activate_intent.putExtra("countrycode", countrycode);
                                    activate_intent.putExtra("userId", "unknown");
                                    startActivity(activate_intent);

                                }
                            });
                            builder.setNeutralButton(getResources().getString(R.string.Change_email), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    // Change email switches back to the login form, fills the
                                    // phone and password just registered, shows the extra email
                                    // field and relabels the login button.
                                    hideRegisterForm();
                                    phonetxt_lgn.setText(phone);
                                    passEdt.setText(password);
                                    emaila_edt.setVisibility(View.VISIBLE);
                                    loginBtn.setText(getResources().getString(R.string.Change_email));
                                    isAccountActivation = true;
                                }
                            });
                            builder.setCancelable(true);
                            builder.show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry resends the same seven values through a new task.
                            performRegister(username, email, phone, password, gender, gcm, country);
                        }
                    });
                    builder.show();
                }
            }
        };
        mRegisterAsyncTask.execute(new String[]{username, email, phone, password, gender, gcm, country});
    }

    /**
     * Runs VerifyAccTask with email, account type and role. "ok" shows the message and then an
     * email-app chooser before finishing. "wrong" shows the message and finishes when its button
     * is pressed. Other statuses show a toast, and "error" offers a retry.
     */
    public void performVerifyAccount(final String email, final String acctype, final String roleva) {
        mVerifyAccTask = new VerifyAccTask() {
            @Override
            protected void onPreExecute() {

                pleaseWaitDialog = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels the task stored by this call.
                        AsyncTask task = mVerifyAccTask;
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
            }

            @Override
            protected void onPostExecute(String s) {

                if (pleaseWaitDialog != null) {
                    pleaseWaitDialog.dismiss();
                }

                if (!s.equalsIgnoreCase("error")) {
                    try {
                        AlertDialog.Builder builder;
                        JSONObject jsono = new JSONObject(s);

                        // Only the ok and wrong branches assign builder; the shared builder.show()
                        // below displays whichever one was built.
                        if (jsono.getString("status").equalsIgnoreCase("ok")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Please_follow_the_link_sent));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    // set the type to 'email'
                                    emailIntent.setType("message/rfc822");
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                    Intent chooser = Intent.createChooser(emailIntent, null);
                                    startActivity(chooser);
                                    finish();

                                }
                            });
                        } else if (jsono.getString("status").equalsIgnoreCase("wrong")) {
                            String message = jsono.optString("message", getResources().getString(R.string.Wrong_values_please_try_again));
                            builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike the other flows, a "wrong" verify result closes the
                                    // login screen once the user acknowledges it.
                                    finish();
                                }
                            });

                        } else {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                            // The return is needed: builder is not assigned on this branch, and
                            // the shared show call after the if chain must not run.
                            return;
                        }
                        builder.show();
                    } catch (JSONException e) {

                        // Bad JSON is logged and no dialog appears; the progress dialog has
                        // already been dismissed above.
                        Log.d("gettingjson", e.toString());

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(11)
                        public void onClick(DialogInterface dialog, int which) {
                            performVerifyAccount(email, acctype, roleva);
                        }
                    });
                    builder.show();
                }
            }
        };
        // The three values are passed in the order email, acctype, role, the order the retry above
        // also uses.
        mVerifyAccTask.execute(new String[]{email, acctype, roleva});
    }
}
