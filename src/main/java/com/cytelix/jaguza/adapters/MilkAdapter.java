/*
 * Shows a vertical list of milk entries, each with a title, extra details, an HTML description
 * with clickable links, and an image that opens full screen when tapped. The constructor copies
 * the given entries into the adapter's own list, and every row shares one layout and holder type.
 * Binding fills a holder from the entry at the same position and chooses Glide or Picasso by API
 * level for the image. It then slides the row in unless its position is above the furthest row
 * animated so far.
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
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.classes.ExpandableTextView;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.util.LinkMovementMethodCustom;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MilkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only type getItemViewType returns, which is why onCreateViewHolder ignores its type
     * argument.
     */
    private static final int TYPE_ITEM = 1;

    ArrayList<SliderClass> data = new ArrayList<>();


    Context mcontex;
    private LayoutInflater mInflater;
    boolean stopSliding = false;
    /**
     * Furthest position animated so far; starting at 0 means the first row bound is animated.
     */
    int lastPosition = 0;


    public MilkAdapter(Context context, ArrayList<SliderClass> item_desc, ArrayList<SliderClass> gallData) {
        // A fresh list holds the entries, so later edits to the caller's list do not show here.
        ArrayList<SliderClass> datas = new ArrayList<SliderClass>();
        datas.addAll(item_desc);
        this.data = datas;
        this.mcontex = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = mInflater.inflate(R.layout.milk_list_item, parent, false);
        return new VHItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MilkAdapter.VHItem) {

            MilkAdapter.VHItem VHitem = (MilkAdapter.VHItem) holder;

            VHitem.title.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
            // Unlike the description, the extra details are formatted as HTML without a link
            // movement method.
            VHitem.more_details.setText(CommonUtilities.formatHtmlText(data.get(position).more_desc));
            // If HTML formatting or setting the link movement method throws, the description falls
            // back to plain raw text.
            try {
                ((VHItem) holder).description.setText(CommonUtilities.formatHtmlText(data.get(position).description));
                ((VHItem) holder).description.setMovementMethod(LinkMovementMethodCustom.getInstance(mcontex));
            } catch (Exception er) {
                er.printStackTrace();
                VHitem.description.setText( data.get(position).description);
            }


            final ImageView localResizableImageView = VHitem.imgView;
            final String url=data.get(position).image;
            // On API 10 and above Glide loads with the empty image as placeholder; below that
            // Picasso loads and puts the empty image only on error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder<?> load = Glide.with(mcontex).load(url).placeholder(R.drawable.ic_empty);
                load.into(localResizableImageView);
            } else {
                Uri uri = Uri.parse(url);
                Picasso.get()
                        .load(uri)
                        .into(localResizableImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                localResizableImageView.setImageResource(R.drawable.ic_empty);
                            }


                        });
            }
            // The tap opens the full-screen viewer in single mode with this row's URL, kept in a
            // final local so the listener uses the value from this bind.
            localResizableImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent pin = new Intent(mcontex, FullScreenViewActivity.class);
                    pin.putExtra("name", "single");
                    pin.putExtra("image", (url));
                    mcontex.startActivity(pin);
                }
            });
        }
        // Called for every holder after binding, outside the type check.
        animate(holder,position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    private SliderClass getItem(int position) {
        return data.get(position - 1);
    }

    String message;

    /**
     * Caches one row's views when the row is created, so each bind reuses them.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView title,more_details;
        ImageView imgView;
        ExpandableTextView description;
        RelativeLayout rel_container;

        public VHItem(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (ExpandableTextView) itemView.findViewById(R.id.descprtion);
            imgView = (ImageView) itemView.findViewById(R.id.thumbnail);
            more_details = (TextView) itemView.findViewById(R.id.more_details);
            rel_container = (RelativeLayout) itemView.findViewById(R.id.rel_container);

        }
    }

    /**
     * Plays the slide-in only for positions at or past lastPosition. With rows 0 to 4 bound,
     * lastPosition is 4, so scrolling back to row 2 plays nothing, while row 5 animates and moves
     * lastPosition to 5. The 200 ms here overrides the resource's duration.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int i) {

        if (i >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mcontex, R.anim.push_left_in);
            animation.setDuration(200);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = i;

        }
    }
}
