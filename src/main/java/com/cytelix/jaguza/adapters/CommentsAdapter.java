/*
 * Shows a list of comment messages, each row giving the sender, a formatted time, HTML-formatted
 * content and a profile picture loaded from the message's tag. The adapter keeps its own copy of
 * the messages, and setData replaces that copy wholesale before redrawing every row. Every view
 * type is bound through the single VHItem layout, while getItemViewType still reports each
 * message's reply value. Messages whose reply equals 1000 make their row tappable, opening a
 * confirmation dialog that places a call to the sender.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.ExpandableTextView;
import com.cytelix.jaguza.classes.MessageClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    Context mcontext;
    private ArrayList<MessageClass>  data = new ArrayList<>();
    /**
     * Overwritten by each constructor call, so it always names the most recently created adapter.
     */
    public static CommentsAdapter sInstance;

    public CommentsAdapter(Context context,ArrayList<MessageClass>  data) {
        this.mcontext = context;
        // A copy, so setData's clear never empties the caller's list.
        this.data = new ArrayList<>(data) ;
        sInstance = this;
    }

    /**
     * Highest position animated so far; rows at or past it animate, and rows above it do not.
     * After binding position 5, scrolling back to 3 plays nothing, while 6 animates and moves the
     * mark to 6.
     */
    int lastPosition = 0;
    private void animate(RecyclerView.ViewHolder vh,int position){
        if(position >= lastPosition ){
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.scale_in);
            animation.setDuration(500);
            vh.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    public boolean isHeader(int position){
        return position == 0;
    }


    /**
     * Every row inflates comment_list_item whatever the view type, so the reply values from
     * getItemViewType only split holders into separate recycling pools.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.comment_list_item, parent, false);
        return new VHItem(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position indexes straight into the adapter's copy, and the cast below holds because
            // onCreateViewHolder builds only VHItem.
            MessageClass obj = data.get(position);
            VHItem vhItem = (VHItem) holder;
            vhItem.text_view1.setText(obj.sender);
            vhItem.time.setText(CommonUtilities.formatTimeVal(mcontext,obj.time));
            vhItem.text_view2.setText(CommonUtilities.formatHtmlText(obj.content));
            CircleImageView profileImage = vhItem.imageView;
               // A reply of 1000 makes the row act as a call button; the message goes into the
               // row's tag so the listener reads it back from the clicked view.
               if(obj.reply == 1000) {//check for message type
                   vhItem.rel.setTag(obj);
                   vhItem.rel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           final MessageClass obj = (MessageClass)v.getTag();
                           // Back presses and outside taps cannot dismiss the dialog; OKAY dials
                           // obj.sender through makePhoneCall and Cancel only closes it.
                           AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
                           alert.setMessage(mcontext.getResources().getString(R.string.Warning_local_Charges_may_apply_while_voice_calling));
                           alert.setPositiveButton(mcontext.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   //ring
                                   CommonUtilities.makePhoneCall(mcontext,obj.sender);
                               }
                           });
                           alert.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {

                               }
                           });
                           alert.setCancelable(false);
                           alert.show();
                       }
                   });
               }

            // The message's tag field holds the profile image location.
            String imageResource = obj.tag;

            // API 10 (GINGERBREAD_MR1) and above load through Glide with profile_pic as the
            // placeholder; older devices use Picasso and show profile_pic only when the load
            // fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                Glide.with(mcontext)
                        .load(imageResource)
                        .placeholder(R.drawable.profile_pic)
                        .into(profileImage);
            }
            else {
                Uri uri =  Uri.parse(imageResource);
                Picasso.get()
                        .load(uri)
                        .into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                profileImage.setImageResource(R.drawable.profile_pic);
                            }
                        });
            }

        // Runs after all content is set, so the scale_in animation plays on the finished row.
        animate(holder,position);
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets values.
     */
    public static class VHItem extends RecyclerView.ViewHolder {
        public TextView text_view1, time;
        ExpandableTextView text_view2;
        RelativeLayout rel;
        CircleImageView imageView;

        public VHItem(View view) {
            super(view);
            text_view1 = (TextView) view.findViewById(R.id.title);
            time   = (TextView) view.findViewById(R.id.time);
            text_view2 = (ExpandableTextView) view.findViewById(R.id.descprtion);
            rel = (RelativeLayout) view.findViewById(R.id.rel_main);
            imageView = (CircleImageView)view.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the message's reply code, so 1000 and every other code land in separate view types.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).reply;
    }

    /**
     * Replaces the adapter's copy in place and redraws every row; the list passed in is copied,
     * not kept.
     */
    public void setData(ArrayList<MessageClass> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Loads the message's content, not its tag, into the given image view, with whitepaper as the
     * Glide placeholder. On the older-API Picasso path, a failed load hides the loading bar and
     * shows ic_empty.
     */
    public void setImage(Context context,final ProgressBar loading, final ImageView imageView, MessageClass obj) {
        String imageResource = obj.content;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Glide.with(context)
                    .load(imageResource)
                    .placeholder(R.drawable.whitepaper)
                    .into(imageView);
        }
        else {
            Uri uri =  Uri.parse(imageResource);
            Picasso.get()
                    .load(uri)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            loading.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.ic_empty);
                        }
                    });
        }
    }
}
