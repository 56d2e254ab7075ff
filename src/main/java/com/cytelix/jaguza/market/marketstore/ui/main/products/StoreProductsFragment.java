/*
 * Shows the products of the locally stored market store in a list, loading them from the server as
 * a form POST and reloading on pull-to-refresh or retry. onViewCreated wires the views, reads the
 * store from preferences and creates the adapter before the first fetchStoreProducts call, which
 * needs all of them in place. Each fetch turns the refresh spinner on and both callbacks turn it
 * off. A parsed list goes to the adapter and decides whether the empty-list placeholder shows,
 * while a network error offers a retry snackbar that calls fetchStoreProducts again.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.products;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences;
import com.cytelix.jaguza.market.marketstore.StoreDataModel;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.lang.reflect.Type;
import java.util.List;

public final class StoreProductsFragment extends Fragment {

    /**
     * Serves both as the loading indicator for every fetch and as the anchor view for the retry
     * snackbar.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    StoreProductsAdminAdapter adapter;
    public LinearLayout emptyProductList;
    private MarketStorePreferences msPreferences;
    /**
     * Store whose id is posted with each fetch; it is null-checked when the request is built.
     */
    private StoreDataModel.MarketStore mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.store_product_refresh);
        emptyProductList = view.findViewById(R.id.empty_product_list);
        // Kept hidden until a response shows that the list is empty.
        emptyProductList.setVisibility(View.GONE);

        //preferences for persisting store details
        msPreferences = new MarketStorePreferences(requireContext());
        // Read once per view creation, so later refreshes and retries keep posting the store
        // loaded here.
        mStore = msPreferences.getStoreDetails();

        //adapter created with its default product list
        adapter = new StoreProductsAdminAdapter(requireContext(), new java.util.ArrayList<>());

        //setup products rv
        RecyclerView rv = view.findViewById(R.id.rv_store_products_admin);
        rv.setAdapter(adapter);

        //setup refresh listener
        swipeRefreshLayout.setOnRefreshListener(this::fetchStoreProducts);

        //fetch products
        fetchStoreProducts();
    }

    /**
     * Can run many times, from the refresh gesture, the snackbar action or onViewCreated; each
     * call sends a new request, and every response that parses calls changeList, so the last one
     * to arrive sets the list.
     */
    public final void fetchStoreProducts() {
        swipeRefreshLayout.setRefreshing(true);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_admin_get_store_products.php");
        // With no stored store the id parameter is passed as null.
        request.addBodyParameter("mkt_store_id", mStore != null ? mStore.getId() : null);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                swipeRefreshLayout.setRefreshing(false);

                Context context = getContext();
                // A reply that arrives after the fragment is detached has no context, so no toast
                // or snackbar is shown; the spinner is still stopped first.
                if (context == null) {
                    return;
                }
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                // Stays until dismissed or until its action is tapped; the action just starts
                // another fetch.
                Snackbar.make(swipeRefreshLayout, "Connection Failure!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Try Again", view -> fetchStoreProducts())
                    .show();
            }

            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);

                //parse the response
                if (response != null) {
                    // A TypeToken is needed because a plain List class loses its element type to
                    // erasure, and Gson would then not know to build StoreProducts elements.
                    Type listType = new TypeToken<List<StoreProducts>>(){}.getType();
                    List<StoreProducts> list;
                    try {
                        list = new Gson().fromJson(response, listType);
                    } catch (JsonParseException e) {
                        // Malformed JSON is treated like a null result, so both end in the same
                        // error toast instead of an exception.
                        list = null;
                    }
                    if (list == null) {
                        Toast.makeText(requireContext(), "Server Error!!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    adapter.changeList(list);

                    // An empty array "[]" parses to an empty list and shows the placeholder; a
                    // non-empty list hides it again after an earlier empty result.
                    if (list.isEmpty()) emptyProductList.setVisibility(View.VISIBLE);
                    else emptyProductList.setVisibility(View.GONE);
                } else {
                    Toast.makeText(requireContext(), "Server Error!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Accessors for the two public view fields, which hold views only after onViewCreated has run.
     */
    public final LinearLayout getEmptyProductList() {
        return emptyProductList;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public final void setEmptyProductList(LinearLayout emptyProductList) {
        this.emptyProductList = emptyProductList;
    }

    public final void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
