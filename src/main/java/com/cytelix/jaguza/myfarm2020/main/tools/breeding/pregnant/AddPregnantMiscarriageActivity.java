/*
 * Shows the activity_add_pregnant_miscurage layout and nothing more; it reads no input and sets no
 * result.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.pregnant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;

public final class AddPregnantMiscarriageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pregnant_miscurage);
    }
}
