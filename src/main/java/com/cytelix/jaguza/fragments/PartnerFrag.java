/*
 * Shows the partners screen from the frag_partners layout, whose floating action button leaves it
 * for the feedback screen.
 */
package com.cytelix.jaguza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.FeedbackActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PartnerFrag extends Fragment {

    FloatingActionButton fab;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_partners, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                // Finishing the host activity right after starting FeedbackActivity removes it
                // from the back stack, so going back from the feedback screen does not return to
                // this one.
                getActivity().finish();

            }
        });
        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
