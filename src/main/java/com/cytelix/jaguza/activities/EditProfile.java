/*
 * Fills four fields from the extras, validates them on save and writes them into the stored user
 * as a new JSON object through UserPreferences. Nothing is sent over the network. A failed check
 * marks the field with an error and the screen stays open; a successful save closes it.
 */
package com.cytelix.jaguza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in user's names, e-mail and phone (extras "name" = "surname first_name",
 * "email", "phone", "user_id" from UserProfile). The server has no profile-update call, so the
 * changes are kept in the stored user only, which the profile screen and the drawer header read.
 */
public class EditProfile extends AppCompatActivity {

    Toolbar toolbar;
    EditText surnameEdt, firstNameEdt, emailEdt, phoneEdt;
    Button saveBtn;
    /**
     * Used only when the stored user has no id.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_edit_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.Edit_profile));

        surnameEdt = (EditText) findViewById(R.id.edit_surname);
        firstNameEdt = (EditText) findViewById(R.id.edit_first_name);
        emailEdt = (EditText) findViewById(R.id.edit_email);
        phoneEdt = (EditText) findViewById(R.id.edit_phone);
        saveBtn = (Button) findViewById(R.id.saveBtn);

        Intent intent = getIntent();
        // A missing name extra becomes an empty string, which leaves both name fields blank.
        String name = intent.getStringExtra("name") != null ? intent.getStringExtra("name").trim() : "";
        String email = intent.getStringExtra("email");
        String phone = intent.getStringExtra("phone");
        userId = intent.getStringExtra("user_id");

        // UserProfile joins the names as "surname first_name".
        int space = name.indexOf(' ');
        // Splits at the first space: "Okello Jane Mary" gives surname "Okello" and first name
        // "Jane Mary"; a single word becomes the surname only.
        surnameEdt.setText(space > 0 ? name.substring(0, space) : name);
        firstNameEdt.setText(space > 0 ? name.substring(space + 1).trim() : "");
        emailEdt.setText(email != null ? email : "");
        // UserProfile shows short numbers as "Unknown".
        phoneEdt.setText(phone != null && !phone.equals("Unknown") ? phone : "");

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        String surname = surnameEdt.getText().toString().trim();
        String firstName = firstNameEdt.getText().toString().trim();
        String email = emailEdt.getText().toString().trim();
        String phone = phoneEdt.getText().toString().trim();

        // Checks run in field order and stop at the first failure, so only one error is shown at a
        // time; the phone is not checked and may be empty.
        if (surname.length() < 2) {
            surnameEdt.setError(getResources().getString(R.string.profile_name_too_short));
            return;
        }
        if (firstName.length() < 2) {
            firstNameEdt.setError(getResources().getString(R.string.profile_name_too_short));
            return;
        }
        // The e-mail must match the platform's EMAIL_ADDRESS pattern, so an empty address fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEdt.setError(getResources().getString(R.string.profile_invalid_email));
            return;
        }

        UserPreferences userPreferences = new UserPreferences(this);
        User user = userPreferences.getUserDetails();
        try {
            JSONObject json = new JSONObject();
            // The stored id is preferred; otherwise the user_id extra is parsed, and a missing or
            // non-numeric extra throws NumberFormatException, which is caught below.
            json.put("id", user.getId() != null ? user.getId() : Integer.valueOf(userId));
            json.put("first_name", firstName);
            json.put("surname", surname);
            json.put("email", email);
            json.put("telephone", phone);
            // The JSON holds only these five keys and is handed whole to saveUserDetails.
            userPreferences.saveUserDetails(json.toString());
        } catch (JSONException | NumberFormatException e) {
            // A failed parse or JSON error shows a message and leaves the screen open with the
            // entered values.
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, getResources().getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
        // Closes only after a successful save.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
