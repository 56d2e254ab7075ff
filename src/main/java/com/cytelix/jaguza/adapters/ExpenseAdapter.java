/*
 * Displays a list of SliderClass entries as uniform expense rows in a RecyclerView, each with a
 * title, a secondary line, an HTML-formatted description and a remote thumbnail. The constructor
 * copies the incoming list and gets a LayoutInflater from the context. onCreateViewHolder uses
 * that inflater, and onBindViewHolder fills a VHItem by position and then runs a slide-in
 * animation. The row list and the lastPosition counter are the only state that carries from one
 * bind to the next.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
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
import com.cytelix.jaguza.classes.ExpandableTextView;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.util.LinkMovementMethodCustom;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the rows; onBindViewHolder and getItemCount index it directly by
     * adapter position, with no header offset.
     */
    ArrayList<SliderClass> data = new ArrayList<>();
    boolean stopSliding = false;
    /**
     * Highest position animated so far. It only grows, so rows revealed while scrolling back up
     * are not animated again.
     */
    int lastPosition=0;
    Context mcontex;
    String message;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, matching the single type returned by getItemViewType, so
        // viewType is not consulted.
        View view = mInflater.inflate(R.layout.expense_list_item, parent, false);
        return new VHItem(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHItem){

            ((VHItem)holder).title.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
            ((VHItem)holder).more_details.setText(CommonUtilities.formatHtmlText(data.get(position).more_desc));

            // check for some html tags from the descriptions
            String desc = data.get(position).description;
            // If formatting or attaching the movement method throws, the trace is printed and the
            // raw, unformatted description string is shown instead.
            try{
                ((VHItem)holder).description.setText(CommonUtilities.formatHtmlText(desc));
                ((VHItem)holder).description.setMovementMethod(LinkMovementMethodCustom.getInstance(mcontex));

            }catch (Exception e){
                e.printStackTrace();
                ((VHItem) holder).description.setText(desc);
            }

            final ImageView localResizableImageView = ((VHItem)holder).imgView;
            String imgUrl = data.get(position).image;

            // Glide loads the image on API level 10 and above, with ic_empty shown until it
            // arrives. Older devices use Picasso instead, which sets ic_empty only when the load
            // fails.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD_MR1){
                Glide.with(mcontex).load(imgUrl).placeholder(R.drawable.ic_empty).into(localResizableImageView);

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

        }

        animate(holder, position);

    }

    // Adapter Constructor
    public ExpenseAdapter(Context ctx, ArrayList<SliderClass> list_load, ArrayList<SliderClass> adsLoad ){
        // The incoming rows are copied into a fresh list, so later adds or removals on the
        // caller's list do not change what the adapter shows. The element objects themselves are
        // shared.
        ArrayList<SliderClass> arrayList = new ArrayList<>();

        arrayList.addAll(list_load);
        this.data = arrayList;
        this.mcontex = ctx;

        this.mInflater = (LayoutInflater) mcontex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private SliderClass getItem(int position) {
        return this.data.get(position-1);
    }



    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public boolean isHeader(int position) {
        return position ==0;
    }



    private void animate(RecyclerView.ViewHolder viewHolder, int paramInt)
    {
        // Only positions at or beyond the last animated one slide in. With lastPosition 5, binding
        // 3 does nothing, while binding 6 plays the 200 ms animation and moves lastPosition to 6.
        if (paramInt >= lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mcontex, R.anim.push_left_in);
            animation.setDuration(200L);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = paramInt;
        }
    }


    /**
     * Looks up the row's views once per inflated layout, so each bind reuses these references
     * instead of searching the view tree again.
     */
    class VHItem extends RecyclerView.ViewHolder{

        TextView title, more_details;
        ExpandableTextView description;
        ImageView imgView;
        RelativeLayout rel_container;

        public VHItem(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            description = (ExpandableTextView) itemView.findViewById(R.id.descprtion);
            imgView =(ImageView) itemView.findViewById(R.id.thumbnail);
            more_details = (TextView) itemView.findViewById(R.id.more_details);
            rel_container = (RelativeLayout) itemView.findViewById(R.id.rel_container);
        }

    }



}
