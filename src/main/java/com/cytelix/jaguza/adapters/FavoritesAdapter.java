/*
 * Lists saved SliderClass entries as rows with a title, description and thumbnail, and opens
 * DetailsActivity for a tapped row. The adapter keeps the caller's list itself rather than a copy,
 * so remove and outside changes act on the same list. Each bind fills the holder, loads the image,
 * stores the row object in the container's tag for the click listener, and then runs a slide-in
 * animation gated by lastPosition.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.cytelix.jaguza.activities.DetailsActivity;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, so this initial empty list is never used
     * for display.
     */
    ArrayList<SliderClass> data = new ArrayList<>();
    int lastPosition=0;
    Context mcontext;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder= null;

        try{

            // Inflation errors are printed and leave the holder null, which is returned as is.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_list_item, parent, false);
            viewHolder = new ViewHolder(view);
        }catch (Exception e){
            e.printStackTrace();
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title_val.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
        holder.desc.setText(CommonUtilities.formatHtmlText(data.get(position).description));


        final ImageView localResizableImageView = holder.icon;
        String imgUrl = data.get(position).image;

        // Glide on API level 10 and above with ic_empty as placeholder; otherwise Picasso, which
        // sets ic_empty only when the load fails.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD_MR1){
            Glide.with(mcontext).load(imgUrl).placeholder(R.drawable.ic_empty).into(localResizableImageView);
        }else{
            Uri myUri = Uri.parse(imgUrl);
            Picasso.get().load(myUri).into(localResizableImageView,new com.squareup.picasso.Callback(){
                @Override
                public void onSuccess(){}

                @Override
                public void onError(Exception paramAnonymousException)
                {
                    localResizableImageView.setImageResource(R.drawable.ic_empty);

                }
            });
        }


        // The row object is kept in the view's tag, so the listener reads the item from the latest
        // bind even after the holder is recycled for another position.
        holder.rel_top.setTag(data.get(position));

        holder.rel_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DetailsActivity gets the fields as separate extras and the same item again as a
                // one-element list under listingItem; putParcelableArrayListExtra needs
                // SliderClass to be Parcelable.
                ArrayList<SliderClass> arrayList = new ArrayList<>();

                SliderClass item = (SliderClass) view.getTag();
                arrayList.add(item);

                Intent tosubCategory = new Intent(mcontext, DetailsActivity.class);
                tosubCategory.putExtra("id", item.item_id);
                tosubCategory.putExtra("title", item.item_name);
                tosubCategory.putExtra("details", item.description);
                tosubCategory.putExtra("image", item.image);
                tosubCategory.putExtra("latitude", item.latitude);
                tosubCategory.putExtra("longitude", item.longitude);
                tosubCategory.putParcelableArrayListExtra("listingItem", arrayList);

                mcontext.startActivity(tosubCategory);

            }


        });

        animate(holder, position);

    }

    private void animate(RecyclerView.ViewHolder viewHolder, int paramInt)
    {
        // A row animates only when its position is at least lastPosition, which never decreases.
        // With lastPosition 4, binding 2 does nothing, while binding 7 plays the 200 ms slide and
        // sets lastPosition to 7.
        if (paramInt >= lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(200L);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = paramInt;
        }
    }


    // Adapter Constructor
    public FavoritesAdapter(ArrayList<SliderClass> sliderClasses, Context ctx ){

        // No copy is made: the adapter and the caller share one list.
        this.data = sliderClasses;
        this.mcontext = ctx;

    }




    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView title_val, desc, typetxt;
        public ImageView icon;
        RelativeLayout rel_top;

        public ViewHolder(View itemView) {
            super(itemView);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            icon = (ImageView) itemView.findViewById(R.id.thumbnail);
            typetxt = (TextView) itemView.findViewById(R.id.more_details);
            rel_top = (RelativeLayout) itemView.findViewById(R.id.rel_container);

            // The more_details view is hidden in every favorites row.
            typetxt.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the row from the shared list without notifying RecyclerView, so the caller must tell
     * the adapter about the removal, for example with notifyItemRemoved, before the next layout.
     */
    public void remove(int position) {
        data.remove(position);
    }


}
