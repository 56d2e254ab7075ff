package com.cytelix.jaguza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.util.Preferences;

/**
 * The app language picker. The chosen code is kept with Preferences.setAppLanguage; on the first
 * run (onboarding not done) the app goes on to the intro pages, later back to a home built anew in the picked language.
 */
public class LanguagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        final Preferences prefs = Preferences.getInstance(this);
        final String[] codes = getResources().getStringArray(R.array.language_codes);

        ListView languagesList = (ListView) findViewById(R.id.languages_list);
        languagesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languagesList.setOnItemClickListener((parent, view, position, id) -> {
            prefs.setAppLanguage(codes[position]);
            if (!prefs.getOnBoardComplete()) {
                startActivity(new Intent(LanguagesActivity.this, IntroActivity.class));
            } else { // the home under this screen is built anew, in the picked language
                startActivity(new Intent(LanguagesActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        });
    }
}
