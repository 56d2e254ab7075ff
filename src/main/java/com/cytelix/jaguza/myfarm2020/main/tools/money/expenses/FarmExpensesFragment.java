/*
 * Fetches a farm's expense records, shows them in a list and totals their costs. onViewCreated
 * keeps the root view, installs an ExpensesAdapter over an empty list, wires the add button and
 * starts fetchExpenses. The reply is parsed with Gson; a good list is pushed into the adapter with
 * changeList and summed into the total label. AddFarmExpenseActivity is started with request code
 * 150, and a RESULT_OK under that code triggers another fetch.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.expenses;

import android.app.Activity;
import android.content.Intent;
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
import com.cytelix.jaguza.myfarm2020.Expenses;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a farm's expense records with their total, and reloads both after AddFarmExpenseActivity
 * saves a record.
 */
public final class FarmExpensesFragment extends Fragment {

    /**
     * Kept so the network callback can reach the total label and a context after onViewCreated has
     * returned.
     */
    private View mUiView;
    private ExpensesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_farm_expenses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUiView = view;
        // An empty adapter is set up front so the list is wired before data arrives. Later fetches
        // swap its list rather than the adapter.
        adapter = new ExpensesAdapter(requireContext(), new ArrayList<>());
        ((RecyclerView) view.findViewById(R.id.rv_expenses)).setAdapter(adapter);

        view.findViewById(R.id._new_expense_record).setOnClickListener(v ->
                startActivityForResult(new Intent(requireContext(), AddFarmExpenseActivity.class), 150));
        fetchExpenses();
    }

    /**
     * Every call replaces the adapter's whole list and recomputes the total from that response.
     */
    final void fetchExpenses() {
        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_expense_records.php");
        Farm farmDetails = new UserPreferences(requireContext()).getFarmDetails();
        // With no stored farm, the farm_id parameter is given null instead of failing at this
        // line.
        anRequest.addBodyParameter("farm_id", farmDetails != null ? farmDetails.getFarm_id() : null);
        anRequest.doNotCacheResponse();
        anRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError error) {
                // The reply may come after the fragment has left its activity. With no activity
                // there is no context for a toast, so the error is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d("TAG-expenses", "onResponse: " + response);
                List<Expenses> fetchedList;
                try {
                    fetchedList = new Gson().fromJson(response, new TypeToken<List<Expenses>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    fetchedList = null;
                }
                // A JSON error and a null result both end here, and the list and total on screen
                // stay as they were.
                if (fetchedList == null) {
                    Toast.makeText(mUiView.getContext(), "Failed to load expenses", Toast.LENGTH_LONG).show();
                    return;
                }
                adapter.changeList(fetchedList);

                // Costs arrive as strings: "1500" and "250.5" give "UGX 1750.5".
                double sum = 0.0D;
                // Each cost string must parse as a double. An empty list leaves the sum at 0.0,
                // which shows as "UGX 0.0".
                for (Expenses expense : fetchedList) {
                    sum = sum + Double.parseDouble(expense.getCost());
                }
                TextView txt_expense_total = mUiView.findViewById(R.id.txt_expense_total);
                txt_expense_total.setText("UGX " + sum);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            fetchExpenses();
        }
    }
}
