/*
 * Loads the livestock products for one animal category from the server and shows them in a
 * RecyclerView. After the layout is inflated, onViewCreated binds the views, reads the category id
 * from the fragment arguments and then starts one POST request for the first page of products in
 * that category. A successful response is parsed by Gson into a list of StoreProducts and handed
 * to a new LivestockAdapter. A failed request only shows a toast and hides the progress bar. Both
 * callbacks first check whether the fragment is still attached, because the reply can arrive after
 * the fragment is gone. The public accessors let outside code read or replace the bound views, and
 * the callbacks use whatever views are set at that moment.
 */
package com.cytelix.jaguza.market.ui.livestock;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.cytelix.jaguza.market.ui.livestock.product.LivestockAdapter;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class LivestockCategoryProductsFragment extends Fragment {
    private RecyclerView productsRv;
    private TextView number_of_results;
    private ProgressBar progressBar;
    /**
     * Starts empty but is overwritten in onViewCreated. Bundle.getString returns null when there
     * is no "id" key, so the request can carry a null category.
     */
    private String animalCategoryId = "";
    private List<? extends Livestock> livestockList;
    private LivestockAdapter livestockAdapter;
    private RelativeLayout connectionErrorLayout;
    private Button connectionErrorBtn;
    private MarketOfflineManager offlineManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_livestock_category_products, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productsRv = view.findViewById(R.id.livestock_category_products_rv);
        number_of_results = view.findViewById(R.id.number_of_results);
        progressBar = view.findViewById(R.id.category_livestock_pdts_pb);
        // The view with this id must really be a MaterialButton, or this cast throws
        // ClassCastException. The field keeps only the Button type.
        connectionErrorBtn = (MaterialButton) view.findViewById(R.id.connection_error_try_button);
        connectionErrorLayout = view.findViewById(R.id.connection_error_layout);

        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle.
        animalCategoryId = requireArguments().getString("id");

        offlineManager = new MarketOfflineManager(requireActivity());
        livestockList = new ArrayList<>();

        // The request starts only after the views above are bound, because both callbacks use
        // progressBar, and the response callback also uses productsRv.
        fetchStoreProducts();
    }

    private void fetchStoreProducts() {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_get_store_products.php");
        // The page is fixed at "1", so only the first page of results is ever requested.
        request.addBodyParameter("page", "1");
        request.addBodyParameter("animal_category_id", animalCategoryId);
        // The response is not cached, so each time the view is created the list is loaded fresh
        // from the server.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // Once the fragment is detached, getContext returns null and a Toast
                            // cannot be made, so the callback stops here.
                            if (getContext() == null) {
                                return;
                            }
                            Toast.makeText(getContext(), "NO NET", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("TAG-pdts", "onResponse: " + response);

                            // The anonymous TypeToken subclass keeps the generic list type at
                            // runtime, so Gson can build StoreProducts elements rather than maps.
                            // An empty or malformed body hides the spinner and keeps the list.
                            Type type = (new TypeToken< List<? extends StoreProducts>>() {
                            }).getType();

                            List products;
                            try {
                                products = (List) (new Gson()).fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                products = null;
                            }

                            // The detach check comes after parsing, so the parse still runs for a
                            // fragment that has gone away, but no view is touched.
                            if (getActivity() == null) {
                                return;
                            }
                            if (products == null) {
                                progressBar.setVisibility(View.GONE);
                                return;
                            }
                            // Each successful response builds a new adapter and replaces the one
                            // already on productsRv. An empty JSON array therefore shows an empty
                            // list.
                            livestockAdapter = new LivestockAdapter(requireActivity(), products);
                            productsRv.setAdapter(livestockAdapter);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                );
    }

    /**
     * Replacing productsRv after the request has started changes which RecyclerView the response
     * callback fills.
     */
    public final void setProductsRv(@Nullable RecyclerView productsRv) {
        this.productsRv = productsRv;
    }

    public final void setConnectionErrorLayout(@Nullable RelativeLayout connectionErrorLayout) {
        this.connectionErrorLayout = connectionErrorLayout;
    }

    public final void setConnectionErrorBtn(@Nullable Button connectionErrorBtn) {
        this.connectionErrorBtn = connectionErrorBtn;
    }

    @Nullable
    public final RecyclerView getProductsRv() {
        return this.productsRv;
    }

    public final void setNumber_of_results(@Nullable TextView number_of_results) {
        this.number_of_results = number_of_results;
    }

    @Nullable
    public final TextView getNumber_of_results() {
        return this.number_of_results;
    }

    public final void setProgressBar(@Nullable ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Nullable
    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Nullable
    public final RelativeLayout getConnectionErrorLayout() {
        return this.connectionErrorLayout;
    }

    @Nullable
    public final Button getConnectionErrorBtn() {
        return this.connectionErrorBtn;
    }
}
