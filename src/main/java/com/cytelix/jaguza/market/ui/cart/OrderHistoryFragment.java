/*
 * Shows the signed-in user's market order history as the second cart tab. The view and an empty
 * adapter are set up once each time the view is created. Each onResume then fetches the orders for
 * the stored user email through the Retrofit service and hands the result to the adapter,
 * switching between the list and the empty panel. A progress bar stays visible during the fetch,
 * and a failure only shows a toast.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.database.AppDatabase;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryFragment extends Fragment {
    @BindView(R.id.cart_order_history_rv)
    RecyclerView cartOrderHistoryRv;
    @BindView(R.id.empty_order_history)
    LinearLayout emptyOrderHistory;
    @BindView(R.id.history_pb)
    ProgressBar historyPb;
    /**
     * Both are created in onViewCreated, so onResume relies on the view having been created first.
     */
    OrderHistoryAdapter historyAdapter;
    List<OrderHistory> orderHistoryList;

    Unbinder unbinder;
    private Context context;
    private AppDatabase db;
    private CartPreferences cartPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for the adapter, the layout manager, the preferences lookup
        // and the toasts.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_order_history, viewGroup, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, v);
        orderHistoryList = new ArrayList<>();
        historyAdapter = new OrderHistoryAdapter(context, orderHistoryList);
        cartOrderHistoryRv.setLayoutManager(new LinearLayoutManager(context));
        cartOrderHistoryRv.setAdapter(historyAdapter);
    }

    /**
     * Loads the signed-in buyer's orders each time the tab is shown (only the shown page is
     * resumed), so an order just sent from the first tab is listed.
     */
    @Override
    public void onResume() {
        super.onResume();
        historyPb.setVisibility(View.VISIBLE);
        Call<List<OrderHistory>> call = Retrofit2Client.getInstance().getExploreService().fetchProductsOrders(Preferences.getInstance(context).getUserEmail());
        // enqueue runs the request off the main thread and delivers both callbacks on the main
        // thread.
        call.enqueue(new Callback<List<OrderHistory>>() {
            @Override
            public void onResponse(Call<List<OrderHistory>> call, Response<List<OrderHistory>> response) {
                // The page may have lost its view while the orders were read.
                if (getView() == null) return;
                historyPb.setVisibility(View.GONE);
                // A null body, as with an error status, is treated as an empty list, so the empty
                // panel shows instead of a crash.
                orderHistoryList = response.body() != null ? response.body() : new ArrayList<>();
                historyAdapter.changeList(orderHistoryList);
                // The two visibilities are always opposite: an empty result shows only the panel,
                // and any orders show only the list.
                emptyOrderHistory.setVisibility(orderHistoryList.isEmpty() ? View.VISIBLE : View.GONE);
                cartOrderHistoryRv.setVisibility(orderHistoryList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<OrderHistory>> call, Throwable t) {
                // The same guard applies here, because after onDestroyView the bound fields are
                // null.
                if (getView() == null) return;
                historyPb.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, and the getView checks keep a late callback away from them.
        unbinder.unbind();
    }

}
