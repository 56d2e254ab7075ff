/*
 * Hosts the cart screen as a tabbed pager, with the current order list first and the order history
 * second. The tab titles come from string resources, and setupWithViewPager creates one tab per
 * page in that order. The pages are built fresh in each onCreate.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.google.android.material.tabs.TabLayout;

public class MarketCartActivity extends AppCompatActivity {


    /**
     * Takes a View so that a layout can name it as a click handler; it runs the normal back
     * action.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_cart);
        // With this behavior an off-screen page stays started but not resumed, so its onResume
        // runs when its tab is selected.
        CartPagerAdapter pagerAdapter = new CartPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        ViewPager viewPager = findViewById(R.id.cart_view_pager);
        pagerAdapter.addFragment(new CartOrderFragment(), getResources().getString(R.string.Order_List));
        pagerAdapter.addFragment(new OrderHistoryFragment(), getResources().getString(R.string.Order_History));
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.modern_tabhost);
        tabLayout.setupWithViewPager(viewPager);
    }
}
