/*
 * Screen that only inflates the store dashboard layout; it adds no listeners, data loading or
 * state.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;

public class StoreDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_store_dashboard);
    }
}
