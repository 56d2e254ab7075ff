/*
 * Shows a list of nearby entries. Each row shows an entry's name, description and extra details as
 * formatted HTML text, loads its image, and passes the entry's item_id to
 * NearMeActivity.selectAction when tapped. The constructor copies the caller's items into a list
 * of its own, so later adds or removes on the caller's list don't change the rows. There is a
 * single view type, so every holder is a VHItem. Rows slide in only while scrolling forward,
 * tracked through lastPosition.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.NearMeActivity;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NearMeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * Backs the rows: getItemCount returns its size and onBindViewHolder indexes it directly by
     * adapter position.
     */
    ArrayList<SliderClass> data = new ArrayList<>();
    Context mcontex;
    String message;
    private LayoutInflater mInflater;
    boolean stopSliding = false;
    /**
     * Highest position animated so far; animate compares each bound position against it.
     */
    int lastPosition = 0;

    public NearMeRecyclerViewAdapter(Context context, ArrayList <SliderClass> items , ArrayList <SliderClass> ads) {

        // Building a new list means the adapter doesn't share the caller's ArrayList, though the
        // SliderClass objects inside are the same instances.
        ArrayList<SliderClass> values = new ArrayList<SliderClass>();
        values.addAll(items);
        data = values;
        mcontex = context;
        mInflater = (LayoutInflater) mcontex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Plays push_left_in for 200 ms only when position >= lastPosition, then raises lastPosition.
     * For example, after rows 0 to 5 are bound lastPosition is 5, so rebinding row 3 while
     * scrolling back shows no animation but binding row 6 does.
     */
    private void animate( RecyclerView.ViewHolder d,int position) {

        if (position >= lastPosition) {
            Animation  anima = AnimationUtils.loadAnimation(mcontex, R.anim.push_left_in);
            anima.setDuration(200);
            d.itemView.startAnimation(anima);
            lastPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type, onCreateViewHolder can ignore viewType and always inflate
        // nearme_list_item.
        return TYPE_ITEM;
    }


    public boolean isHeader(int position) {
        return position == 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            VHItem vHItem = (VHItem) holder;
            vHItem.title.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
            vHItem.descprtion.setText(CommonUtilities.formatHtmlText(data.get(position).description));
            vHItem.more_details.setText(CommonUtilities.formatHtmlText(data.get(position).more_desc));
            // The tag lets the click listener read the entry bound to this row when it is tapped,
            // instead of capturing a position that a recycled holder may no longer show.
            vHItem.rel_container.setTag(data.get(position));
            final ImageView localResizableImageView = vHItem.imgView;
            String url = data.get(position).image;

            // On API level GINGERBREAD_MR1 and above, Glide loads the URL and shows ic_empty while
            // loading. Below that level, Picasso loads the parsed Uri and sets ic_empty only when
            // loading fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder<Drawable> drawable = Glide.with(mcontex).load(url);
                drawable.placeholder(R.drawable.ic_empty).into(localResizableImageView);
            } else {
                Uri myUri = Uri.parse(url);
                Picasso.get().load(myUri).into(localResizableImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        localResizableImageView.setImageResource(R.drawable.ic_empty);
                    }
                });
            }
            vHItem.rel_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row whose tag is not set does nothing when tapped.
                    SliderClass gemitem = (SliderClass) view.getTag();
                    if (gemitem != null)
                        NearMeActivity.selectAction(gemitem.item_id);
                }
            });
        }

        // Runs on every bind, whatever the holder type.
        animate(holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        final View itemView = mInflater.inflate(R.layout.nearme_list_item, parent, false);
        return new VHItem(itemView);
    }

    /**
     * Treats position as counting one leading row, so position 1 maps to data index 0.
     */
    private SliderClass getItem(int position) {
        return data.get(position - 1);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding doesn't repeat
     * findViewById.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView title, descprtion, more_details;
        RelativeLayout rel_container;
        ImageView imgView;

        public VHItem(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            descprtion = itemView.findViewById(R.id.descprtion);
            imgView = itemView.findViewById(R.id.thumbnail);
            more_details = itemView.findViewById(R.id.more_details);
            rel_container = itemView.findViewById(R.id.rel_container);
        }
    }



}
