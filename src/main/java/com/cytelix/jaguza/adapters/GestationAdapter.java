/*
 * Shows a vertical list of gestation entries, each with a title, an HTML description with
 * clickable links, extra details filled by a countdown helper, and an image that opens full screen
 * when tapped. The constructor copies the given entries into the adapter's own list, and every row
 * uses one layout and one holder type. Binding fills the holder's views from the entry at the same
 * position and picks Glide or Picasso by API level for the image. It then slides the row in if its
 * position is not above the furthest row animated so far.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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

public class GestationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type getItemViewType returns, so onCreateViewHolder can ignore its type
     * argument.
     */
    private static final int TYPE_ITEM = 1;

    ArrayList<SliderClass> data = new ArrayList<>();


    Context mcontex;
    private LayoutInflater mInflater;
    boolean stopSliding = false;
    /**
     * Highest position animated so far; it starts at 0 so the first row bound is animated.
     */
    int lastPosition = 0;


    public GestationAdapter(Context context, ArrayList<SliderClass> item_desc, ArrayList<SliderClass> gallData) {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // adapter.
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
        if (holder instanceof GestationAdapter.VHItem) {

            GestationAdapter.VHItem VHitem = (GestationAdapter.VHItem) holder;

            VHitem.title.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
            // The description is parsed as HTML and given a link-aware movement method; if either
            // step throws, the raw text is shown instead, without link handling.
            try {
                ((VHItem) holder).description.setText(CommonUtilities.formatHtmlText(data.get(position).description));
                ((VHItem) holder).description.setMovementMethod(LinkMovementMethodCustom.getInstance(mcontex));
            } catch (Exception er) {
                er.printStackTrace();
                VHitem.description.setText( data.get(position).description);
            }
            // The details view is filled by this helper from more_desc rather than having its text
            // set directly here.
            CommonUtilities.countDownStart2(mcontex,data.get(position).more_desc,VHitem.more_details);

            final ImageView localResizableImageView = VHitem.imgView;
            final String url=data.get(position).image;
            // Glide serves API 10 and above, with the empty image as placeholder; older devices
            // use Picasso, which shows the empty image only when loading fails.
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
            // Tapping opens the full-screen viewer in single mode with this row's URL, captured in
            // a final local so the listener keeps the value it was bound with.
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
        // Runs for every holder after binding, whether or not it passed the type check.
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
     * Holds one row's views, found once when the row is created so binding needs no lookups.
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

    Handler handler;
    /**
     * Animates only rows reached going forward. After rows 0 to 5 are bound, lastPosition is 5, so
     * rebinding row 3 on the way back up plays nothing, while row 6 slides in and sets
     * lastPosition to 6. The 200 ms set here replaces the animation resource's own duration.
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
