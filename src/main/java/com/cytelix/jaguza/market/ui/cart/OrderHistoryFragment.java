package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.database.AppDatabase;

import java.util.List;

/**
 * Second page of the cart screen, titled as the order history.
 */
public class OrderHistoryFragment extends Fragment {
    @BindView(R.id.cart_order_history_rv)
    RecyclerView cartOrderHistoryRv;
    @BindView(R.id.empty_order_history)
    LinearLayout emptyOrderHistory;
    @BindView(R.id.history_pb)
    ProgressBar historyPb;
    OrderHistoryAdapter historyAdapter;
    List<OrderHistory> orderHistoryList;

    Unbinder unbinder;
    private Context context;
    private AppDatabase db;
    private CartPreferences cartPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for use after attachment.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        return layoutInflater.inflate(R.layout.fragment_order_history, viewGroup, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

}
