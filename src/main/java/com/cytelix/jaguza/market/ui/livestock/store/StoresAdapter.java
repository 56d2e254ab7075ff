/*
 * Lists stores in a RecyclerView, one single_store_list_item row per Store, showing name, address,
 * description and an optional cover image. onBindViewHolder hands the store at each position to
 * the holder, which fills the row and sets a click listener on the whole row. A click serializes
 * that store with Gson and opens StoresPreviewActivity with it in the "store" extra. changeList
 * replaces the list and redraws all rows, while setStoreList replaces it without notifying.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.StoresHolder> {

    /**
     * Used both to inflate rows and, through getContext(), to start the preview activity on click.
     */
    private final Context context;
    /**
     * Held by reference, not copied, so outside changes show up only after a notify call.
     */
    private List<Store> storeList;

    public final List<Store> getStoreList() {
        return this.storeList;
    }

    @Override
    public int getItemCount() {
        return this.storeList.size();
    }

    @Override
    public void onBindViewHolder(final StoresHolder holder, final int position) {
        holder.bindViews(this.storeList.get(position));
    }

    @Override
    public StoresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params apply while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.single_store_list_item, parent, false);
        return new StoresHolder(view);
    }

    public final void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }

    public StoresAdapter(Context context, List<Store> storeList) {
        super();
        this.context = context;
        this.storeList = storeList;
    }

    // Uses an empty list when bit 2 of mask is set.
    public StoresAdapter(Context context, List storeList, int mask, DefaultConstructorMarker marker) {
        // Mask 3 also gives the empty list; mask 1 keeps the list passed in.
        this(context, (mask & 2) != 0 ? new ArrayList() : storeList);
    }

    public final void changeList(List<Store> list) {
        this.storeList = list;
        // Redraws every row, since the whole list may differ.
        this.notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    public final class StoresHolder extends RecyclerView.ViewHolder {
        public StoresHolder(View itemView) {
            super(itemView);
        }

        /**
         * Text is set on every bind so a recycled row drops the previous store's values.
         */
        public final void bindViews(final Store store) {
            TextView textView = (TextView)this.itemView.findViewById(R.id.txt_store_name);
            textView.setText(store.getName());
            textView = (TextView)this.itemView.findViewById(R.id.txt_store_address);
            textView.setText(store.getAddress());
            textView = (TextView)this.itemView.findViewById(R.id.store_description);
            textView.setText(store.getDescription());
            CharSequence pictureCover = store.getPicture_cover();
            // A null cover and an empty one are treated alike, so both hide the image instead of
            // loading it.
            boolean noCover = pictureCover == null || pictureCover.length() == 0;

            if (noCover) {
                ImageView storeImage = this.itemView.findViewById(R.id.store_image);
                // GONE, so the image takes no space.
                storeImage.setVisibility(View.GONE);
            } else {
                // Picasso fills the image asynchronously and shows the placeholder until then.
                RequestCreator request = Picasso.get().load(store.getPicture_cover());
                request.placeholder(R.drawable.placeholder);
                request.into((RoundedImageView)this.itemView.findViewById(R.id.store_image));
                ImageView storeImage = this.itemView.findViewById(R.id.store_image);
                // Rows are recycled, so visibility is reset to VISIBLE in case this row was hidden
                // for an earlier store.
                storeImage.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's store, so when a row is reused its new listener
            // replaces the old one and opens the right store.
            this.itemView.setOnClickListener(view ->
                    getContext().startActivity(new Intent(getContext(), StoresPreviewActivity.class)
                            .putExtra("store", new Gson().toJson(store))));
        }
    }
}
