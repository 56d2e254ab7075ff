/*
 * Fetches all equipment products with Retrofit and shows them in a RecyclerView with a result
 * count. On success the list is cached through MarketOfflineManager. On failure the last cached
 * list is shown, or, if the cache is empty, an error layout whose button retries. onViewCreated
 * binds the views, creates the offline manager and the list, then starts the request.
 * onDestroyView cancels the pending call before unbinding, so a late callback sees a cancelled
 * call and returns before touching the cleared view fields.
 */
package com.cytelix.jaguza.market.ui.equipment.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.myfarm.Retrofit2Client;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllEquipmentProductsFragment extends Fragment {

    @BindView(R.id.all_equipment_products_rv)
    RecyclerView allEquipmentRv;

    @BindView(R.id.number_of_results)
    TextView number_of_results;

    @BindView(R.id.all_equipments_pb)
    ProgressBar allEquipmentsPb;

    EquipmentAdapter equipmentAdapter;
    Unbinder unbinder;
    /**
     * Kept so onDestroyView can cancel the request still in flight.
     */
    private Call<List<Equipment>> equipmentCall;
    List<Equipment> equipmentList;
    private Context context;
    private MarketOfflineManager offlineManager;

    @BindView(R.id.connection_error_layout)
    RelativeLayout connectionErrorLayout;

    @BindView(R.id.connection_error_btn)
    Button connectionErrorBtn;

    public AllEquipmentProductsFragment() {
        // Required empty public constructor
    }

    private void displayAllEquipmentProducts() {

        equipmentCall = Retrofit2Client.getInstance().getExploreService().fetchProductsEquipments();
        equipmentCall.enqueue(new Callback<List<Equipment>>() {
            @Override
            public void onResponse(Call<List<Equipment>> call, Response<List<Equipment>> response) {

                // A null body, as on a non-2xx response, is routed into onFailure so the cache or
                // error-layout path runs.
                if (response.body() == null) {
                    onFailure(call, new IllegalStateException("Empty response body"));
                    return;
                }

                equipmentList.addAll(response.body());

                offlineManager.saveAllEquipmentProducts(equipmentList);

                // The count comes from the response, which equals the adapter's size only while
                // equipmentList was empty before addAll.
                number_of_results.setText(String.valueOf(response.body().size()));

                equipmentAdapter = new EquipmentAdapter(getContext(), equipmentList);
                allEquipmentRv.setAdapter(equipmentAdapter);

                allEquipmentsPb.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<Equipment>> call, Throwable t) {

                // Cancellation comes from onDestroyView, after which the bound views are null, so
                // nothing may be touched.
                if (call.isCanceled()) {
                    return;
                }

                allEquipmentsPb.setVisibility(View.GONE);

                // No cached products means nothing to show, so the retry layout replaces the list.
                if (offlineManager.isAllEquipmentProductsEmpty()) {

                    connectionErrorLayout.setVisibility(View.VISIBLE);

                    // The retry shows the progress bar, fires a new request and hides this layout.
                    connectionErrorBtn.setOnClickListener(view -> showProgress());

                } else {

                    number_of_results.setText(String.valueOf(offlineManager.getAllEquipmentProducts().size()));

                    // The cached list goes straight to the adapter; equipmentList stays empty on
                    // this path.
                    equipmentAdapter = new EquipmentAdapter(getContext(), offlineManager.getAllEquipmentProducts());
                    allEquipmentRv.setAdapter(equipmentAdapter);

                }

            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_equipment_products, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before displayAllEquipmentProducts, because the callbacks write to these bound
        // views.
        unbinder = ButterKnife.bind(this, view);

        offlineManager = new MarketOfflineManager(requireActivity());
        equipmentList = new ArrayList<>();

        displayAllEquipmentProducts();

    }

    @Override
    public void onDestroyView() {
        // Cancelling first makes any pending callback take the isCanceled return rather than hit
        // views that unbind sets to null.
        if (equipmentCall != null) {
            equipmentCall.cancel();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    private void showProgress() {
        allEquipmentsPb.setVisibility(View.VISIBLE);
        // enqueue is asynchronous, so hiding the error layout right after still happens before any
        // new failure can show it again.
        displayAllEquipmentProducts();
        connectionErrorLayout.setVisibility(View.GONE);
    }
}
