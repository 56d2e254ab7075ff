/*
 * Shows a list of priced items. Each row gets a name, a description followed by a formatted price
 * in UGX, and an icon. Icons load with Glide on API level 10 and above, and with Picasso on older
 * devices, where the ic_empty image is shown if loading fails. The list is held by reference, and
 * remove() edits it in place.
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
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.ViewHolder> {

    Context mcontext;
    ArrayList<SliderClass> data = new ArrayList<>();
    int lastPosition = 0;


    public SliderAdapter(ArrayList<SliderClass> data, Context mcontext) {
        this.data = data;
        this.mcontext = mcontext;
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
        // Rows slide in only at or beyond the furthest position animated so far; nothing in this
        // file calls it.
        if (position >= lastPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(mcontext,
                    R.anim.push_left_in);
            slideIn.setDuration(200);
            holder.itemView.startAnimation(slideIn);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title_val.setText(data.get(position).item_name);
        // The price goes on a second line. Example: description "Consultation" with counter 5000
        // becomes "Consultation", a line break, then "@" + formatNumber("5000") + " UGX".
        holder.desc.setText(data.get(position).description+"\n@"+ CommonUtilities.formatNumber(data.get(position).counter+"")+" UGX");
        final ImageView cat_icon = holder.icon;
        String url_img = data.get(position).image;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
            // Glide loads the URL with no placeholder or size override, unlike the Picasso branch,
            // which handles errors.
            Glide.with(mcontext).load(url_img).into(cat_icon);
        }
        else{
            Uri url = Uri.parse(url_img);
            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.into(cat_icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    cat_icon.setImageResource(R.drawable.ic_empty);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder vh = null;

            try {
                // Inflation uses the parent's context rather than the stored one; if it throws,
                // the exception is printed and null is returned.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliderlist_item, parent, false);
                vh = new ViewHolder(view);
            }catch (Exception e){
                e.printStackTrace();
            }

        return vh;

    }
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView title_val;
        public TextView desc;
        public ImageView icon;
        RelativeLayout rel_top;

        public ViewHolder(View view) {
            super(view);

            title_val = (TextView) view.findViewById(R.id.cat_name);
            desc = (TextView) view.findViewById(R.id.cat_details);
            icon = (ImageView) view.findViewById(R.id.icon);
            rel_top = (RelativeLayout) view.findViewById(R.id.main_lin);

        }
    }

    /**
     * Removes the entry from the shared list without notifying observers, so the display changes
     * only when the caller notifies the adapter.
     */
    public void remove(int position) {
        data.remove(position);
    }
}
