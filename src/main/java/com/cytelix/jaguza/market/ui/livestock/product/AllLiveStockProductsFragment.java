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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the full livestock product list. Bound view fields stay null until onViewCreated runs.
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

    Unbinder unbinder;
    LivestockAdapter livestockAdapter;
    List<Livestock> livestockList;
    private Context context;
    private MarketOfflineManager offlineManager;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from attach so it is available before the view exists.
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
        // Binding has to follow inflation. The unbinder is kept so the view fields can be cleared
        // along with the view.
        unbinder = ButterKnife.bind(this, view);

        // requireActivity() throws when the fragment is detached, and it is attached by this
        // point.
        offlineManager = new MarketOfflineManager(requireActivity());
        livestockList = new ArrayList<>();
    }

}
