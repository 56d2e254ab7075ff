/*
 * Lists the current store's orders in a RecyclerView with pull-to-refresh. onViewCreated wires the
 * views, reads the store from MarketStorePreferences, attaches an empty StoreOrderAdapter and
 * calls fetchStoreOrder. The refresh gesture and the error Snackbar's retry call fetchStoreOrder
 * too. fetchStoreOrder posts the store id, parses the JSON reply into StoreOrder objects, replaces
 * the adapter's list and toggles the empty-state layout. swipeRefreshLayout, ordersEmpty and
 * adapter must be set in onViewCreated before any fetch runs.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.orders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences;
import com.cytelix.jaguza.market.marketstore.StoreDataModel;
import com.cytelix.jaguza.myfarm2020.NetworkKt;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.lang.reflect.Type;
import java.util.List;

public final class StoreRequestsFragment extends Fragment {

    private MarketStorePreferences marketPreferences;
    private StoreDataModel.MarketStore store;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout ordersEmpty;
    StoreOrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout = refreshLayout;
        LinearLayout emptyLayout = (LinearLayout)view.findViewById(R.id.empty_order_history);
        ordersEmpty = emptyLayout;
        // The empty layout stays hidden until a response confirms there are no orders, so it does
        // not flash before the first load.
        ordersEmpty.setVisibility(View.GONE);
        //get market store details from preferences
        Context context = requireContext();
        marketPreferences = new MarketStorePreferences(context);
        store = marketPreferences.getStoreDetails();

        Context  contex = requireContext();
        // The adapter starts with an empty list, and rows appear only after a response reaches
        // changeList.
        adapter = new StoreOrderAdapter(contex, new java.util.ArrayList<>());
        RecyclerView rv_store_orders =  view.findViewById(R.id.rv_store_orders);
        rv_store_orders.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
              @Override
              public final void onRefresh() {
                  fetchStoreOrder();
                }
    });
        fetchStoreOrder();
    }

    final void fetchStoreOrder(){
        // The spinner starts before the request, and both onResponse and onError turn it off, so
        // it stops whether the call succeeds or fails.
        swipeRefreshLayout.setRefreshing(true);
        //request the store's orders from the server
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_get_stores_products_orders.php");
        request.addBodyParameter("mkt_store_id",store!=null?store.getId():null);
        // Caching is turned off so each refresh fetches current orders instead of a stored reply.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.e(">>>", "::" + response);
                swipeRefreshLayout.setRefreshing(false);
                if (response!=null) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds StoreOrder
                    // objects rather than maps. The body must be a JSON array; a JSON object, or
                    // malformed text that throws JsonParseException, ends in the Server Error
                    // toast.
                    Type type = (new TypeToken<List<? extends StoreOrder>>() {
                    }).getType();
                    List storeOrders;
                    try {
                        storeOrders = (List) gson.fromJson(response, type);
                    } catch (JsonParseException e) {
                        storeOrders = null;
                    }
                    if (storeOrders == null) {
                        // Returning before changeList keeps the previous list on screen.
                        Toast.makeText(requireContext(), "Server Error", Toast.LENGTH_LONG).show();
                        return;
                    }
//send list to the adapter
                     adapter.changeList(storeOrders);
                    //show the empty layout when no orders were received
                    if (storeOrders.isEmpty()) {
                        ordersEmpty.setVisibility(View.VISIBLE);
                    } else {
                        ordersEmpty.setVisibility(View.GONE);
                    }
                }else
                {
                    Toast.makeText(StoreRequestsFragment.this.requireContext(),"Server Error",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ANError error) {
                Log.d("TAG-orders", "onError: " + error.getMessage());
                swipeRefreshLayout.setRefreshing(false);
                // getContext can be null if the fragment was detached before the error arrived,
                // and returning early skips the Toast and the Snackbar.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                // The bar stays until it is dismissed or its Try Again action runs.
                Snackbar snackbar = Snackbar.make(StoreRequestsFragment.this.getSwipeRefreshLayout(), "Connection Failure!", Snackbar.LENGTH_INDEFINITE);
                // Try Again calls fetchStoreOrder again, which restarts the spinner, and a further
                // failure shows another Snackbar.
                snackbar.setAction("Try Again", new View.OnClickListener() {
                      @Override
                      public final void onClick(View it) {
                          fetchStoreOrder();
                    }
                });
                snackbar.show();
            }
        });
    }

    public final LinearLayout getOrdersEmpty() {
        return ordersEmpty;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public final void setOrdersEmpty(LinearLayout ordersEmpty) {
        this.ordersEmpty = ordersEmpty;
    }

    public final void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
