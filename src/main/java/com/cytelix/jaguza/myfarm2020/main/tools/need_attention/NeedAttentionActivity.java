/*
 * Shows a two-tab screen. The toolbar becomes the action bar, a pager adapter is filled with the
 * manual-record fragment and the temperature-based fragment, and a TabLayout is bound to the
 * ViewPager. Tab titles come from the adapter, so the pages are added before setAdapter, and the
 * tabs are linked only after the pager has its adapter.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto.NeedAttentionAutoFragment;
import com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual.NeedAttentionManualFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class NeedAttentionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_attention);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.need_attention_toolbar));
        NeedAttentionPagerAdapter adapter = new NeedAttentionPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragments("Manual Record", new NeedAttentionManualFragment());
        adapter.addFragments("Temperature Based", new NeedAttentionAutoFragment());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press. The
        // call still falls through to super, and that result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
