/*
 * Lists the equipment products of one category, named by the "id" argument, from the network,
 * falling back to a copy saved locally. onViewCreated binds the views and starts
 * showEquipmentCategoryProducts. Its callback either fills the list, saves it under the id and
 * shows the count, or hands off to the failure path. That path shows the saved products when some
 * exist for the id; otherwise it reveals an error layout whose button repeats the request. The
 * pending call is kept in a field so onDestroyView can cancel it before the views are unbound.
 */
package com.cytelix.jaguza.market.ui.equipment;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.market.ui.equipment.product.Equipment;
import com.cytelix.jaguza.market.ui.equipment.product.EquipmentAdapter;
import com.cytelix.jaguza.myfarm.Retrofit2Client;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EquipmentCategoryProductFragment extends Fragment {
    @BindView(R.id.equipment_category_product_rv) RecyclerView equipmentCategoryProductRv;
    @BindView(R.id.number_of_results) TextView number_of_results;
    @BindView(R.id.category_equipments_pb) ProgressBar progressBar;
    @BindView(R.id.connection_error_ll) RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_button) Button connectionErrorBtn;

    /**
     * Set in onAttach and used for the toast shown from the response callback.
     */
    private Context context;

    Unbinder unbinder;
    List<Equipment> equipmentList;
    EquipmentAdapter equipmentAdapter;

    /**
     * Category id sent to the service and also used as the key for the local copy; it is replaced
     * from the arguments in onViewCreated.
     */
    private String id = "";
    private MarketOfflineManager offlineManager;
    private Call<List<Equipment>> equipmentCall;

    public EquipmentCategoryProductFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equipment_category_product,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // variable definitions
        offlineManager = new MarketOfflineManager(requireActivity());
        // The arguments must be present here; a fragment created without them throws a
        // NullPointerException at this line.
        id = getArguments().getString("id");
        unbinder = ButterKnife.bind(this, view);
        equipmentList = new ArrayList<>();

        // display products from internet or from local memory
        showEquipmentCategoryProducts();
    }

    @Override
    public void onDestroyView() {
        // The request starts again in onViewCreated when a new view is created.
        if (equipmentCall != null) {
            // Cancelling makes Retrofit deliver onFailure with a canceled call, and the early
            // return there keeps the callback away from views that unbind is about to null.
            equipmentCall.cancel();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    // -----------------------------------------  network request -------------------------------------

    private void showEquipmentCategoryProducts(){
        // Each request stores a fresh Call, so a retry replaces the one that onDestroyView would
        // cancel.
        equipmentCall = Retrofit2Client.getInstance().getExploreService().fetchProductsEquipments(id);
        equipmentCall
                .enqueue(new Callback<List<Equipment>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Equipment>> call,
                                           @NonNull Response<List<Equipment>> response) {
                        if(response.body() == null){
                            Toast.makeText(context, "NULL", Toast.LENGTH_SHORT).show();
                            // Routing an empty body through onFailure reuses the offline fallback;
                            // this call is not canceled, so the early return there does not fire.
                            onFailure(call, new IllegalStateException("Empty response body"));
                        }
                        else {
                            equipmentList.addAll(response.body());

                            // save data locally
                            offlineManager.saveEquipmentCategoryProducts(id, equipmentList);

                            number_of_results.setText(String.valueOf(response.body().size()));
                            equipmentAdapter = new EquipmentAdapter(getContext(), equipmentList);
                            equipmentCategoryProductRv.setAdapter(equipmentAdapter);

                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Equipment>> call, @NonNull Throwable t) {
                        if (call.isCanceled()) return;
                        progressBar.setVisibility(View.GONE);

                        if(offlineManager.isEquipmentCategoryProductsEmpty(id)){
                            // display error layout for user to refresh
                            connectionErrorLayout.setVisibility(View.VISIBLE);

                            // retry loading the products when the button is clicked
                            connectionErrorBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The retry shows the spinner, starts a new request and hides
                                    // the error layout; another failure with nothing saved shows
                                    // the layout again and sets a new listener.
                                    showEquipmentCategoryProducts();
                                    connectionErrorLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        else{
                            // get category products from local memory
                            List<Equipment> localCategoryProducts =
                                    offlineManager.getEquipmentCategoryProducts(id);

                            // Here the count comes from the saved list: for example, 4 saved
                            // products show "4" even though the network returned nothing.
                            number_of_results.setText(String.valueOf(localCategoryProducts.size()));
                            equipmentAdapter = new EquipmentAdapter(getContext(),
                                    localCategoryProducts);
                            equipmentCategoryProductRv.setAdapter(equipmentAdapter);
                        }
                    }
                });
    }
}
