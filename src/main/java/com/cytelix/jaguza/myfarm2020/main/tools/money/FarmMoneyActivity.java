/*
 * Hosts a two-tab pager for the farm's money screens. onCreate sets up the toolbar with an Up
 * arrow, fills a NeedAttentionPagerAdapter with the expenses and income fragments, and binds the
 * tabs to the pager.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.main.tools.money.expenses.FarmExpensesFragment;
import com.cytelix.jaguza.myfarm2020.main.tools.money.income.FarmIncomeFragment;
import com.cytelix.jaguza.myfarm2020.main.tools.need_attention.NeedAttentionPagerAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

/**
 * The farm's money in two tabs: expenses and income. Both read the farm stored in UserPreferences.
 */
public final class FarmMoneyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_money);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.money_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        NeedAttentionPagerAdapter adapter = new NeedAttentionPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragments("Expenses", new FarmExpensesFragment());
        adapter.addFragments("Income", new FarmIncomeFragment());
        ViewPager viewPager = findViewById(R.id.view_pager);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back, and super still receives the item and supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
