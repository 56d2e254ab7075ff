/*
 * Fetches the hand-recorded need-attention entries from the server and shows them in a
 * RecyclerView, with a progress bar while a request is in flight. There are three triggers for
 * downloadManualRecords: the first showing of the view, the adapter's callback, and a successful
 * return from AddNeedAttentionRecordActivity. Every load sends the stored farm id and active
 * category id and replaces the adapter's list with the reply. Request code 160 links
 * startActivityForResult to the check in onActivityResult.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Manual tab: the need-attention entries recorded by hand for the stored farm's active category.
 * Resolving an entry or adding one reloads the list.
 */
public final class NeedAttentionManualFragment extends Fragment {
    private final String TAG = "NeedAttentionManual";

    /**
     * Set in onViewCreated and used by downloadManualRecords to find the progress bar, so a
     * download must not start before the view exists.
     */
    private View rootView;
    private NeedAttentionManualAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_need_attention_manual, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // The adapter starts empty and takes a Kotlin function, hence the Unit.INSTANCE return;
        // each time the adapter invokes it, the whole list is fetched again.
        adapter = new NeedAttentionManualAdapter(requireContext(), new ArrayList<>(), () -> {
            downloadManualRecords();
            return Unit.INSTANCE;
        });
        ((RecyclerView) rootView.findViewById(R.id.need_attention_manual_rv)).setAdapter(adapter);

        // 160 must match the request code checked in onActivityResult, or a new record will not
        // reload the list.
        rootView.findViewById(R.id._btn_add_need_attention).setOnClickListener(v ->
                startActivityForResult(new Intent(requireContext(), AddNeedAttentionRecordActivity.class), 160));

        downloadManualRecords();
    }

    private void downloadManualRecords() {
        ProgressBar pb = rootView.findViewById(R.id.need_attention_manual_pb);
        pb.setVisibility(View.VISIBLE);
        // A new request is built on every call, so repeated reloads do not share state.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_need_attention_manual.php");
        UserPreferences userPreferences = new UserPreferences(requireContext());
        Farm farmDetails = userPreferences.getFarmDetails();
        AnimalCategory category = userPreferences.getFarmAnimalActiveCategory();
        // When UserPreferences holds no farm or no active category, null is passed as that
        // parameter's value.
        request.addBodyParameter("farm_id", farmDetails != null ? farmDetails.getFarm_id() : null);
        request.addBodyParameter("animal_category_id", category != null ? category.getId() : null);
        // Caching is turned off so that a reload after a change returns the server's current
        // entries, not an earlier reply.
        request.doNotCacheResponse();
        request.build().getAsObjectList(NeedAttentionManual.class, new ParsedRequestListener<List<NeedAttentionManual>>() {
            @Override
            public void onResponse(List<NeedAttentionManual> response) {
                pb.setVisibility(View.GONE);
                // A null reply keeps the list already shown; an empty list replaces it and also
                // shows the toast.
                if (response != null) {
                    adapter.changeList(response);
                    // The reply can arrive after the fragment is detached, when requireContext
                    // would throw, so the toast is shown only while a context exists.
                    if (response.isEmpty() && getContext() != null) {
                        Toast.makeText(requireContext(), "No animal needs attention", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // The progress bar is hidden on failure as well, and the entries already shown
                // stay in the adapter; every error is reported as no connection.
                pb.setVisibility(View.GONE);
                Log.d(TAG, "onError: " + anError.getMessage());
                if (getContext() != null) {
                    Toast.makeText(requireContext(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an add that returns RESULT_OK reloads the list; a cancelled screen leaves it as it
        // was.
        if (requestCode == 160 && resultCode == Activity.RESULT_OK) {
            downloadManualRecords();
        }
    }
}
