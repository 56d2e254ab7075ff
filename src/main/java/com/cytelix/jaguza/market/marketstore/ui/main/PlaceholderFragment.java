/*
 * Shows one numbered section label. newInstance stores the number in the fragment's arguments, and
 * onCreate reads it back and hands it to a PageViewModel scoped to this fragment. onCreateView
 * then observes the model's text and writes each value into the section_label TextView. onCreate
 * must run before onCreateView, because the view setup reads the model field that onCreate
 * assigns.
 */
package com.cytelix.jaguza.market.marketstore.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.cytelix.jaguza.R;

/**
 * A placeholder fragment containing a simple view.
 */
public final class PlaceholderFragment extends Fragment {

    private PageViewModel pageViewModel;
    private static final String ARG_SECTION_NUMBER = "section_number";
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        PageViewModel model = (PageViewModel)viewModel;
        // The default of 1 applies only when there is no arguments Bundle at all; a Bundle without
        // the "section_number" key gives getInt's default of 0.
        int index = 1;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            index = arguments.getInt("section_number");
        }

        model.setIndex(index);
        this.pageViewModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_market_store, container, false);
        View labelView = root.findViewById(R.id.section_label);
        final TextView textView = (TextView)labelView;
        PageViewModel viewModel = this.pageViewModel;

        // Observing with the view lifecycle owner drops this observer when the view is destroyed,
        // so a recreated view registers a fresh one without stacking duplicates.
        viewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                textView.setText(it);
            }
        });
        return root;
    }

    /**
     * Forwards to the Companion holder, so PlaceholderFragment.newInstance(n) and
     * PlaceholderFragment.Companion.newInstance(n) build the same argument Bundle.
     */
    public static final PlaceholderFragment newInstance(int sectionNumber) {
        return Companion.newInstance(sectionNumber);
    }

    public static final class Companion {
        public final PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("section_number", sectionNumber);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
