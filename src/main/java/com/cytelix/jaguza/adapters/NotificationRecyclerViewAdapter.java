/*
 * Shows notifications in two row layouts. Entries whose item_name equals "text" (ignoring case)
 * get a text-only row; all others get a row with text, a date, an image and a loading spinner.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the HighlightClass at that position. Tapping the text or the
 * image opens FullScreenViewActivity with the extras "image", "type" set to "single", and "name".
 * Rows scale in while scrolling forward, using the same lastPosition check as in animate.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.classes.ExpandableTextView;
import com.cytelix.jaguza.classes.HighlightClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.util.LinkMovementMethodCustom;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only ever returns TYPE_ITEM or TYPE_TEXT.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_TEXT = 2;

    ArrayList<HighlightClass> data = new ArrayList<>();
    Context mcontext;
    String message;
    private LayoutInflater mInflater;
    int lastPosition = 0;

    public NotificationRecyclerViewAdapter(Context context, ArrayList<HighlightClass> items) {
        mcontext = context;
        mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // show up once the adapter is notified.
        data = items;
    }

    @Override
    public int getItemViewType(int position) {
        // item_name must not be null here, or the call throws a NullPointerException while
        // RecyclerView is asking for the row's type.
        if(data.get(position).item_name.equalsIgnoreCase("text")){
            return TYPE_TEXT;
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HighlightClass noti = data.get(position);
        if (holder instanceof VHItem) {

            final ResizableImageView localResizableImageView = ((VHItem)holder).img;
            final ProgressBar loading = ((VHItem)holder).loading;
            // A recycled holder may still have the spinner hidden from its last image, so it is
            // shown again on every bind. The Glide listener below hides it on both success and
            // failure.
            loading.setVisibility(View.VISIBLE);
            // If formatting the HTML or setting the link movement method throws, the stack trace
            // is printed and the raw details text is shown instead.
            try {
                ((VHItem) holder).name.setText(CommonUtilities.formatHtmlText(noti.details));
                ((VHItem) holder).name.setMovementMethod(LinkMovementMethodCustom.getInstance(mcontext));
            } catch (Exception e) {
                e.printStackTrace();
                ((VHItem) holder).name.setText(noti.details);
            }
            
            final String url = noti.image;
            ((VHItem) holder).name.setOnClickListener(v -> {
                // Passes this row's image URL and text to the full-screen view. url and noti are
                // captured at bind time, so the tap opens whichever entry the row was last bound
                // to.
                Bundle bundle = new Bundle();
                bundle.putString("image",url);
                bundle.putString("type","single");
                bundle.putString("name",noti.details);
                Intent intent = new Intent(mcontext,FullScreenViewActivity.class);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            });

             ((VHItem) holder).date.setText(CommonUtilities.formatTimeVal(mcontext,noti.tag));

            String backColorString = noti.details;
            String url2 = noti.image;
            // Starts the request for the row's image; the listener and placeholder below are added
            // before into() starts the load.
            RequestBuilder<Drawable> drawable = Glide.with(mcontext).load(url2);
            // Both callbacks return false, which lets Glide still update the target itself.
            // onLoadFailed also sets gray_paper directly and hides the spinner.
            drawable.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    localResizableImageView.setImageResource(R.drawable.gray_paper);
                    loading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    loading.setVisibility(View.GONE);
                    return false;
                }
            });
            // gray_paper shows while the image loads.
            drawable.placeholder(R.drawable.gray_paper).into(localResizableImageView);

            // Tapping the image opens the same full-screen view with the same extras as tapping
            // the text.
            localResizableImageView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("image",url2);
                bundle.putString("type","single");
                bundle.putString("name",backColorString);
                Intent intent = new Intent(mcontext,FullScreenViewActivity.class);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            });
        } else {
            // Any holder that is not a VHItem is a VHText, because onCreateViewHolder only creates
            // these two types.
            final VHText VHLeft = (VHText) holder;
            VHLeft.date.setText(CommonUtilities.formatTimeVal(mcontext,noti.tag));
            try {
                VHLeft.txtbody.setText(CommonUtilities.formatHtmlText(noti.details));
                VHLeft.txtbody.setMovementMethod(LinkMovementMethodCustom.getInstance(mcontext));
            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with "" shows the text "null" if details is null, instead of
                // throwing.
                VHLeft.txtbody.setText(""+noti.details);
            }
            VHLeft.txtbody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Text rows pass the literal string "image" as the image extra rather than a
                    // URL.
                    bundle.putString("image","image");
                    bundle.putString("type","single");
                    bundle.putString("name",noti.details);
                    Intent intent = new Intent(mcontext,FullScreenViewActivity.class);
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            });

        }
        animate(holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any viewType other than TYPE_ITEM, including TYPE_SEPARATOR, gets the txtmessage layout
        // and a VHText.
        if(viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.sectorheader_item, parent, false);
            return new VHItem(itemView);
        }else {
            itemView = mInflater.inflate(R.layout.txtmessage, parent, false);
            return new VHText(itemView);
        }
    }
    /**
     * Plays scale_in_faster for 300 ms only when position >= lastPosition, then raises
     * lastPosition. For example, with lastPosition at 7, binding row 4 while scrolling up shows no
     * animation.
     */
    private void animate( RecyclerView.ViewHolder d,int position) {
        if (position >= lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(mcontext, R.anim.scale_in_faster);
            anim.setDuration(300);
            d.itemView.startAnimation(anim);
            lastPosition = position;
        }
    }
    /**
     * Treats position as counting one leading row, so position 1 maps to data index 0.
     */
    private HighlightClass getItem(int position) {
        return data.get(position - 1);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of an image row; name is an ExpandableTextView, so long notification text
     * can be expanded.
     */
    class VHItem extends RecyclerView.ViewHolder {

        ExpandableTextView name;
        ResizableImageView img;
        TextView date;
        ProgressBar loading;

        public VHItem(View itemView) {
            super(itemView);
            name = (ExpandableTextView) itemView.findViewById(R.id.textView1);
            date = (TextView) itemView.findViewById(R.id.msgdate);
            img = (ResizableImageView) itemView.findViewById(R.id.img);
            loading = (ProgressBar) itemView.findViewById(R.id.img_progress);
        }
    }
    /**
     * Holds the views of a text-only row: the expandable body and its date.
     */
    class VHText extends RecyclerView.ViewHolder {

        ExpandableTextView txtbody;
        TextView date;

        public VHText(View itemView) {
            super(itemView);
            txtbody = (ExpandableTextView) itemView.findViewById(R.id.message_txt);
            date = (TextView) itemView.findViewById(R.id.msgdate);
        }
    }




}
