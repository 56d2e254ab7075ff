/*
 * A fragment whose view is only the fragment_modules_home layout, inflated without attaching it to
 * the container, because the fragment manager does the attaching itself.
 */
package com.cytelix.jaguza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ModulesHomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.fragment_modules_home, container, false);
    }
}
