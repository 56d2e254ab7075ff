/*
 * Inflates the frag_onboarding2 layout and returns it as this onboarding page's view, with no
 * listeners or state of its own.
 */
package com.cytelix.jaguza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;

public class OnboardingFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_onboarding2, container, false);
        return view;
    }

}
