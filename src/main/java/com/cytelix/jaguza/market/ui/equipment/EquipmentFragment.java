/*
 * Builds the equipment market screen from two independent requests started in onViewCreated: one
 * for a page of equipment products and one for the equipment categories. Each response is appended
 * to its list, saved through MarketOfflineManager and shown in its own RecyclerView, and each
 * request hides its own progress bar once it settles. On failure, products come from the saved
 * home list only when that list is non-empty. Categories, by contrast, are always redrawn from the
 * saved category list and translated in translatable languages. A view-all click navigates to the
 * full product list.
 */
package com.cytelix.jaguza.market.ui.equipment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.market.ui.equipment.category.EquipmentCategory;
import com.cytelix.jaguza.market.ui.equipment.category.EquipmentCategoryAdapter;
import com.cytelix.jaguza.market.ui.equipment.product.Equipment;
import com.cytelix.jaguza.market.ui.equipment.product.EquipmentAdapter;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EquipmentFragment extends Fragment {
    @BindView(R.id.equipment_rv) RecyclerView equipmentRv;
    @BindView(R.id.equipment_category_rv) RecyclerView equipmentCategoryRv;
    @BindView(R.id.equipment_category_pb) ProgressBar equipmentCategoryPb;
    @BindView(R.id.equipments_pb) ProgressBar equipmentsPb;

    /**
     * Set in onAttach, which runs before onCreate, so the preference lookup in onCreate already
     * has a context; the callbacks also use it for toasts.
     */
    private Context context;

    Unbinder unbinder;
    List<Equipment> equipmentList;
    List<EquipmentCategory> equipmentCategoryList;
    EquipmentAdapter equipmentAdapter;
    EquipmentCategoryAdapter equipmentCategoryAdapter;
    NavController navController;

    private MarketOfflineManager offlineManager;
    /**
     * Read once in onCreate, so a later change to the preference is seen only when the fragment is
     * created again.
     */
    private String language;

    public EquipmentFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // variables definition
        language = Preferences.getInstance(context).getLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equipment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding first fills the @BindView fields that the callbacks and displayEquipmentCategory
        // use; the returned unbinder is kept in a field.
        unbinder = ButterKnife.bind(this, view);
        // Created once per view; both callbacks use it to save fresh data and to read the fallback
        // data.
        offlineManager = new MarketOfflineManager(requireActivity());

        // set up navigation controller
        navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);

        // variable definitions
        equipmentList = new ArrayList<>();
        // Fresh lists on each view creation mean that responses are appended to empty lists every
        // time the view is rebuilt.
        equipmentCategoryList = new ArrayList<>();

        // add items to the variable list and thus display it to the user
        addEquipmentProducts();
        // The two requests run independently and either may finish first; each touches only its
        // own progress bar, list and RecyclerView.
        addEquipmentCategories();
    }

    private void addEquipmentProducts(){
        Retrofit2Client.getInstance()
                .getExploreService()
                .generalFetchEquipment(
                        "2",
                        null,
                        "10",
                        null,
                        "1"
                )
                .enqueue(new Callback<List<Equipment>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Equipment>> call,
                                           @NonNull Response<List<Equipment>> response) {
                        // Unlike the category request, a null body here shows a no-results toast
                        // and leaves the RecyclerView without an adapter, rather than falling back
                        // to saved data.
                        if(response.body() == null){
                            Toast.makeText(context, context.getString(R.string.no_results_found),
                                    Toast.LENGTH_SHORT).show();
                            equipmentsPb.setVisibility(View.GONE);
                        }
                        else {
                            // The saved list and the displayed list are both the accumulated
                            // equipmentList, so the offline copy matches what is shown.
                            equipmentList.addAll(response.body());

                            // save data locally
                            offlineManager.saveHomeEquipmentProducts(equipmentList);

                            // change progress bar visibility
                            equipmentsPb.setVisibility(View.GONE);

                            // change the recycler view to display fetched data
                            if(null != getActivity()) {
                                // getActivity is null if the fragment detached before the response
                                // arrived; in that case no adapter is built.
                                equipmentAdapter = new EquipmentAdapter(getActivity(), equipmentList);
                                equipmentRv.setAdapter(equipmentAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Equipment>> call, @NonNull Throwable t) {
                        Toast.makeText(context, context.getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();

                        // hide progress bar
                        equipmentsPb.setVisibility(View.GONE);

                        // display offline data
                        if(getActivity() != null && !offlineManager.isHomeEquipmentProductsEmpty()) {
                            // Saved products are shown only if some exist; otherwise the list
                            // stays without an adapter after the toast.
                            equipmentAdapter = new EquipmentAdapter(getActivity(),
                                    offlineManager.getHomeEquipmentProducts());
                            equipmentRv.setAdapter(equipmentAdapter);
                        }
                    }
                });
    }

    private void addEquipmentCategories(){
        Retrofit2Client.getInstance().getExploreService().fetchMktEquipmentsCategories()
                .enqueue(new Callback<List<EquipmentCategory>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<EquipmentCategory>> call,
                                           @NonNull Response<List<EquipmentCategory>> response) {
                        // A null body is handled like a failure but without the toast: the saved
                        // categories are shown instead.
                        if (response.body() == null) {
                            displayEquipmentCategory(offlineManager.getEquipmentCategory());
                            return;
                        }
                        equipmentCategoryList.addAll(response.body());

                        // save data locally
                        offlineManager.saveEquipmentCategory(equipmentCategoryList);
                        displayEquipmentCategory(equipmentCategoryList);
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<EquipmentCategory>> call,
                                          @NonNull Throwable t) {
                        // Unlike the product failure path, the categories are redrawn from saved
                        // data without checking whether any exist.
                        Toast.makeText(context, context.getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();

                        // display equipment category from offline data
                        displayEquipmentCategory(offlineManager.getEquipmentCategory());
                    }
                });
    }

    /**
     * Hides the category spinner. When an Activity is attached, it also swaps in a new adapter
     * over the given list and, in a translatable language, starts its translation.
     */
    private void displayEquipmentCategory(List<EquipmentCategory> list){
        // change progress bar visibility
        equipmentCategoryPb.setVisibility(View.GONE);

        // change the recycler view to display the equipment categories
        if (getActivity() != null) {
            // Each call builds a new adapter, so a later call replaces the earlier adapter rather
            // than updating it.
            equipmentCategoryAdapter = new EquipmentCategoryAdapter(getActivity(), list);
            equipmentCategoryRv.setAdapter(equipmentCategoryAdapter);

            // translation
            if(Languages.isTranslatable(language)){
                equipmentCategoryAdapter.startTranslation(language);
            }
        }
    }

    @OnClick(R.id.view_all_equipment_products)
    public void goToAllEquipmentProducts(){
        // Uses the controller found through the activity's nav host in onViewCreated, so this
        // click handler relies on onViewCreated having run.
        navController.navigate(R.id.navigation_all_equipment_products);
    }

}
