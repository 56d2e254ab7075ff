/*
 * Shows a list of recent chats. Each row gets a formatted name, description, time label, avatar
 * and a marker that is hidden when the item's more_desc matches the account type the adapter was
 * given. The list passed in is kept by reference as the displayed list, and a separate copy taken
 * at construction is the source that filter() searches. A row click reads the item from the row's
 * tag and opens DoctorChatActivity with that item's fields as extras. Avatars load through Glide
 * on newer SDK levels and through Picasso otherwise.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.DoctorChatActivity;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

public class RecentChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's own list, not a copy, so filter() clearing and refilling it also changes
     * the list the caller holds.
     */
    Context mcontext;
    ArrayList<SliderClass> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Unfiltered snapshot of the items present at construction; filter() always rebuilds the shown
     * list from it, so items added to the caller's list later are not searched.
     */
    private ArrayList<SliderClass> arraylist;
    int lastPosition = 0;
    private final String acctype;
    /**
     * Captured once in the constructor, so every time label is computed against adapter creation
     * time rather than bind time.
     */
    DateTime today = null;
    private final static String TAG = "RecentChatsAdapter";

    public RecentChatsAdapter(Context mcontext, ArrayList<SliderClass> data, String acctype) {
        this.data = data;
        this.acctype = acctype;
        this.today = DateTime.now();
        this.mcontext = mcontext;
        mInflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<SliderClass>();
        this.arraylist.addAll(data);
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
        // Animates only rows at or beyond the furthest position reached so far, so scrolling back
        // up does not replay the slide-in.
        if (position >= lastPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(mcontext,
                    R.anim.push_left_in);
            slideIn.setDuration(200);
            holder.itemView.startAnimation(slideIn);
            lastPosition = position;
        }
    }

    private SliderClass getItem(int position) {
        return data.get(position - 1);
    }

    class VHItem extends RecyclerView.ViewHolder {



        RelativeLayout parent_rel;
        TextView title;
        TextView desc;
        TextView last_time;
        CircleImageView image;
        View is_not_answered;



        public VHItem(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.author);
            is_not_answered = view.findViewById(R.id.is_not_answered);
            desc = (TextView) view.findViewById(R.id.authorloc);
            last_time = (TextView) view.findViewById(R.id.last_time);
            image = (CircleImageView) view.findViewById(R.id.image_serv);
            parent_rel = (RelativeLayout) view.findViewById(R.id.rel_service);

        }
    }


    // Filter Class
    public void filter(String charText) {

        // Matching is case-insensitive: both the query and each item's name and description are
        // lowercased with the default locale before the substring test, so "ANN" matches "Joanne".
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();

        // An empty query restores every item from the snapshot instead of matching each one
        // against "".
        if (charText.length() == 0) {
            data.addAll(arraylist);
            Log.d("search", arraylist.size() + "");
        } else {

            for (SliderClass wp : arraylist) {

                if (wp.item_name.toLowerCase(Locale.getDefault())
                        .contains(charText)
                        || wp.description.toLowerCase(Locale
                        .getDefault())
                        .contains(charText)) {
                    data.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


    // End Filter Class
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VHItem) {

            final SliderClass item = data.get(position);
            // Serializes the whole item with Gson on every bind, purely for the debug log.
            Log.d(TAG, "onBindViewHolder: "+new Gson().toJson(item));

            ((VHItem) holder).title.setText(CommonUtilities.formatHtmlText(item.item_name));
            ((VHItem) holder).desc.setText(CommonUtilities.formatHtmlText(item.description));
            ((VHItem) holder).last_time.setText(CommonUtilities.formatChatsDate(today, data.get(position).type));
            ((VHItem) holder).parent_rel.setTag(item);
            Log.d(TAG, "onBindViewHolder: "+item.more_desc+"="+acctype);

            ((VHItem) holder).is_not_answered.setVisibility(item.more_desc.equals(acctype)? View.GONE : View.VISIBLE);

            ((VHItem) holder).parent_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SliderClass contactBn = (SliderClass) view.getTag();
                    Intent doctor = new Intent(mcontext, DoctorChatActivity.class);
                    doctor.putExtra("title",contactBn.item_name);
                    doctor.putExtra("id",contactBn.item_id);
                    doctor.putExtra("details", contactBn.description);
                    // The "phone" extra carries more_desc, the same field compared with acctype
                    // above.
                    doctor.putExtra("phone", contactBn.more_desc);
                    doctor.putExtra("image", contactBn.image);
                    mcontext.startActivity(doctor);

                }
            });


            final CircleImageView image_v = ((VHItem) holder).image;
            String url_img = item.image;

            // Glide handles API level 10 and above; older devices fall back to Picasso, which sets
            // the profile_pic image only when loading fails.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
                Glide.with(mcontext)
                        .load(url_img)

                        .override(mcontext.getResources().getInteger(R.integer.img_width),mcontext.getResources().getInteger(R.integer.img_height))
                        .placeholder(R.drawable.profile_pic)
                        .into(image_v);
            }
            else{
                Uri url = Uri.parse(url_img);
                RequestCreator requestCreator = Picasso.get().load(url);
                requestCreator.resize(R.integer.img_width,R.integer.img_height);
                requestCreator.into(image_v, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        image_v.setImageResource(R.drawable.profile_pic);
                    }
                });
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = mInflater.inflate(R.layout.recent_chats_item, parent, false);
        vh = new VHItem(v);
        return vh;

    }
    public boolean isHeader(int position) {
        return position == 0;
    }

}
