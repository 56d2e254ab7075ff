/*
 * Loads the first page of store products and shows them in a list. Once the view exists it binds
 * the view fields and posts a request, then parses the JSON reply into StoreProducts and hands
 * them to a LivestockAdapter. On success it shows the count and hides the progress bar. A bad
 * reply only hides the bar, and a network error also shows a short toast. The context captured in
 * onAttach is what that toast uses.
 */
package com.cytelix.jaguza.market.ui.livestock.product;

import android.content.Context;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the full livestock product list: the first page of the store products. Bound view fields
 * stay null until onViewCreated runs.
 */
public class AllLiveStockProductsFragment extends Fragment {

    @BindView(R.id.all_livestock_products_rv)
    RecyclerView allProductsRv;
    @BindView(R.id.all_livestock_pdts_pb)
    ProgressBar allLivestockPb;
    @BindView(R.id.number_of_results)
    TextView number_of_results;

    @BindView(R.id.connection_error_layout)
    RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_btn)
    Button connectionErrorBtn;

    /**
     * Holds the binding so onDestroyView can clear the view fields. It is null before
     * onViewCreated and after onDestroyView.
     */
    Unbinder unbinder;
    LivestockAdapter livestockAdapter;
    List<Livestock> livestockList;
    private Context context;
    private MarketOfflineManager offlineManager;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toast in the request's error callback, which runs outside the lifecycle
        // calls.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_all_live_stock_products, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the request is sent, so every field the callbacks touch is already
        // set when a reply arrives.
        unbinder = ButterKnife.bind(this, view);

        offlineManager = new MarketOfflineManager(requireActivity());
        livestockList = new ArrayList<>();

        // The only body parameter is the page, fixed at 1, so this fragment never asks for later
        // pages.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "mkt_get_store_products.php");
        request.addBodyParameter("page", "1");
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A reply can arrive after onDestroyView, when unbind has set the fields to null.
                // Touching them then would throw, so the callback stops here.
                if (getView() == null) {
                    return;
                }
                List<StoreProducts> products;
                // Malformed JSON is caught and treated like a null result, and Gson also returns
                // null for an empty body. Either way the progress bar is hidden and no adapter is
                // set.
                try {
                    products = new Gson().fromJson(response, new TypeToken<List<StoreProducts>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    products = null;
                }
                if (products == null) {
                    allLivestockPb.setVisibility(View.GONE);
                    return;
                }
                // A new adapter replaces any earlier one. The count below is the list size, so 12
                // parsed products show "12".
                livestockAdapter = new LivestockAdapter(requireActivity(), products);
                allProductsRv.setAdapter(livestockAdapter);
                number_of_results.setText(String.valueOf(products.size()));
                allLivestockPb.setVisibility(View.GONE);
            }

            @Override
            public void onError(ANError anError) {
                if (getView() == null) {
                    return;
                }
                // Every network failure gets the same short message; nothing in anError is read.
                Toast.makeText(context, "NO NET", Toast.LENGTH_SHORT).show();
                allLivestockPb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
