/*
 * Binds each item's tag onto a card view and animates its appearance; no text or image is set
 * here. Every row uses the single TYPE_ITEM view type and the home_item layout. The data list is
 * held by reference, so its size always mirrors the caller's list.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.SliderClass;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    Context mcontex;
    ArrayList<SliderClass> data = new ArrayList<>();
    ArrayList<SliderClass> adverts = new ArrayList<>();
    ArrayList<SliderClass> swipeItems = new ArrayList<>();
    boolean stopSliding = false;
    private LayoutInflater mInflater;
    int lastPosition = 0;

    public RecyclerViewAdapter(Context mcontex, ArrayList<SliderClass> data) {
        this.data = data;
        this.mcontex = mcontex;

        mInflater = (LayoutInflater) mcontex
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
        // The test is strictly greater than, and lastPosition starts at 0, so the first row
        // (position 0) never animates. Example: after position 4 animates, rebinding position 2 or
        // 4 does nothing, and position 5 animates.
        if (position > lastPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(mcontex,
                    R.anim.scale_in_faster);
            slideIn.setDuration(250);
            holder.itemView.startAnimation(slideIn);
            lastPosition = position;
        }
    }

    class VHItem extends RecyclerView.ViewHolder {

        ResizableImageView imgView;

        TextView desc;
        TextView title;
        CardView card_view1;

        public VHItem(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.descprtion);
            imgView = (ResizableImageView) view.findViewById(R.id.thumbnail);
            card_view1 = (CardView) view.findViewById(R.id.card_view1);

        }
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        ((VHItem) holder).card_view1.setTag(data.get(position));
        animate(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = new VHItem(mInflater.inflate(R.layout.home_item, parent, false));
        return vh;

    }
}
