/*
 * Lists a farm's income records and their total. When the view is created, it sets up an empty
 * adapter on the recycler view, wires the new-record button to open the add-income dialog, and
 * loads the records from the server. fetchIncomes posts the stored farm id and parses the returned
 * JSON array into Income objects. It then replaces the adapter's list and writes the summed amount
 * into the total label. The dialog's callback calls fetchIncomes again, so a saved record
 * refreshes both the list and the total.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.income;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class FarmIncomeFragment extends Fragment {

    /**
     * Kept for the response callback, which looks up the total label and a context through it.
     */
    private View mUiView;
    private IncomeAdapter adapter;

    public FarmIncomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_farm_income, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUiView = view;
        Context context = requireContext();
        // Starts with an empty list so the recycler view has an adapter before the first response
        // arrives.
        adapter = new IncomeAdapter(context, new ArrayList<>());
        RecyclerView recyclerView = view.findViewById(R.id.rv_incomes);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id._new_record)
                .setOnClickListener(v -> {
                    Context context1 = requireContext();
                    // The dialog shows itself from its constructor; this callback runs only after
                    // a successful save.
                    new AddIncomeDialog(context1, new Function0<Unit>() {

                        @Override
                        public Unit invoke() {
                            fetchIncomes();
                            return Unit.INSTANCE;
                        }
                    });
                });
        fetchIncomes();
    }

    /**
     * Called from onViewCreated and after each successful save. Every call replaces the whole list
     * rather than appending to it.
     */
    final void fetchIncomes() {
        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_income_records.php");
        Context context = requireContext();
        Farm farmDetails = new UserPreferences(context).getFarmDetails();
        anRequest.addBodyParameter("farm_id", farmDetails != null ? farmDetails.getFarm_id() : null);
        anRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError error) {
                // The fragment may be detached by the time the error arrives, in which case no
                // toast is shown.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e(">>>", "::" + response);

                Object fromJson;
                try {
                    // Malformed JSON is caught and handled like an empty body. A null result, as
                    // an empty response gives, shows an error toast and leaves the previous list
                    // and total in place.
                    fromJson = new Gson().fromJson(response, new TypeToken<List<? extends Income>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    fromJson = null;
                }
                if (fromJson == null) {
                    Toast.makeText(mUiView.getContext(), "Failed to load incomes", Toast.LENGTH_LONG).show();
                    return;
                }
                List<Income> fetchedList = (List) fromJson;
                adapter.changeList(fetchedList);

                // Each amount is stored as text and must parse as a number. For amounts 1500 and
                // 250.5 the label reads UGX 1750.5, and an empty array gives UGX 0.0.
                double sum = 0.0D;
                for (Income income : fetchedList) {
                    String amount = income.getAmount();
                    sum = sum + Double.parseDouble(amount);
                }

                TextView txt_income_total = mUiView.findViewById(R.id.txt_income_total);
                txt_income_total.setText("UGX " + sum);
            }
        });
    }
}
