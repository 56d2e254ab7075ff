/*
 * Shows the saved market store's name, description, address, phone number and email. onCreateView
 * only inflates the layout, and onViewCreated reads the store from MarketStorePreferences and
 * copies each field into its TextView. When no store is saved, each view is given null and so
 * shows empty text.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences;
import com.cytelix.jaguza.market.marketstore.StoreDataModel;

public final class StoreAccountFragment extends Fragment {

    private MarketStorePreferences msPreferences;
    private StoreDataModel.MarketStore mStore;

    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_account, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get market store details from preferences
        Context context = requireContext();
        msPreferences = new MarketStorePreferences(context);
        // The store is read once per view creation, so changes saved elsewhere appear only after
        // the view is recreated.
        mStore = msPreferences.getStoreDetails();
        //attach data to views
        TextView txt_store_name =  view.findViewById(R.id.txt_store_name);
        // Each field repeats the null check on mStore, so a missing saved store blanks the label
        // instead of throwing.
        txt_store_name.setText(mStore!=null? mStore.getName():null);


        TextView txt_store_description =  view.findViewById(R.id.txt_store_description);
        txt_store_description.setText(mStore!=null? mStore.getDescription():null);

        TextView txt_store_address =  view.findViewById(R.id.txt_store_address);
        txt_store_address.setText(mStore!=null? mStore.getAddress():null);

        TextView store_account_contact =  view.findViewById(R.id.store_account_contact);
        store_account_contact.setText(mStore!=null? mStore.getPhone_number():null);

        TextView store_account_email =  view.findViewById(R.id.store_account_email);
        store_account_email.setText(mStore!=null? mStore.getEmail():null);


    }


}
