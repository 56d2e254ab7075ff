/*
 * Shows facility listings in a RecyclerView whose first row is an auto-advancing advert slider and
 * whose other rows are facility cards with a call action. A placeholder SliderClass is put at
 * index 0 of the row list so adapter positions map straight onto it, and getItemViewType treats
 * position 0 as the header. Two lists are kept: data is what is displayed, and arraylist is the
 * unfiltered master that filter rebuilds data from and that updateList replaces. The header holder
 * drives the slider with a Handler loop governed by the adapter-wide stopSliding flag, which a
 * drag sets and a finger release clears.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;

public class FacilityRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Displayed rows, starting with the placeholder at index 0 that stands for the header; filter
     * and updateList rewrite this list in place.
     */
    ArrayList<SliderClass> data = new ArrayList<>();
    /**
     * Advert entries for the header slider; setAdvertItem hides the slider when this list is
     * empty.
     */
    ArrayList<SliderClass> adverts = new ArrayList<>();
    /**
     * Shared by header holders through outerAdapter(). While true, the auto-advance step stops
     * reposting itself; a drag sets it and ACTION_UP clears it.
     */
    boolean stopSliding = false;
    int lastPosition=0;
    Context mcontext;
    private Handler sliderhandler;
    private Runnable animateViewPager;
    /**
     * Unfiltered master copy, placeholder included, that filter reads from.
     */
    private ArrayList<SliderClass> arraylist;
    ImageSlideAdapter slideradapter;

    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflation errors are printed and leave the holder null, which is returned as is.
        RecyclerView.ViewHolder myViewHolder= null;
        try{

            // Position 0 gets the slider header layout; any other position gets a facility card.
            if(viewType == ITEM_VIEW_TYPE_HEADER) {
                View view = mInflater.inflate(R.layout.slider_header_placeholder, parent, false);
                myViewHolder = new VHHeader(view);
            }
            else{

                View view = mInflater.inflate(R.layout.facility_item, parent, false);
                myViewHolder = new VHItem(view);
            }

        }catch (Exception e){
            e.printStackTrace();

        }

        return myViewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;

        } else {
            return TYPE_ITEM;
        }
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHItem) {

            // Position indexes data directly because the placeholder already occupies index 0.
            SliderClass currentItem = data.get(position);
            ((VHItem) holder).title_val.setText(CommonUtilities.formatHtmlText(currentItem.item_name));
            ((VHItem) holder).desc.setText(CommonUtilities.formatHtmlText(currentItem.description));
            // more_desc is split on line breaks: the first line is shown as the location and the
            // second is used as the phone number, so it must contain at least one newline or
            // places[1] throws.
            String[] places = currentItem.more_desc.split("\n");
            ((VHItem) holder).locationTxt.setText(CommonUtilities.formatHtmlText(places[0]));

            final ImageView localResizableImageView = ((VHItem) holder).img;

            ((VHItem) holder).rel_main.setTag(currentItem);

            // Captured as final so both click listeners below dial the number of the row they were
            // bound with.
            final String phonenumber = places[1];
            ((VHItem) holder).callBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {

                    // The call button and the whole card show the same warning about call charges;
                    // only the positive button places the call, and the negative button just
                    // closes the dialog.
                    AlertDialog.Builder a1=new AlertDialog.Builder(mcontext);
                    a1.setMessage(mcontext.getResources().getString(R.string.Warning_local_Charges_may_apply_while_voice_calling));
                    a1.setPositiveButton(mcontext.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtilities.makePhoneCall(mcontext,phonenumber);

                        }

                    });

                    a1.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // Not cancelable, so back or an outside tap cannot dismiss it; the user has to
                    // pick one of the two buttons.
                    a1.setCancelable(false);
                    a1.show();
                }
            });

            ((VHItem) holder).rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder a1=new AlertDialog.Builder(mcontext);
                    a1.setMessage(mcontext.getResources().getString(R.string.Warning_local_Charges_may_apply_while_voice_calling));
                    a1.setPositiveButton(mcontext.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtilities.makePhoneCall(mcontext,phonenumber);

                        }

                    });

                    a1.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    a1.setCancelable(false);
                    a1.show();
                }
            });


            String imgUrl = data.get(position).image;



            // On API level 10 and above Glide scales the image to the img_width by img_height
            // integer resources, with ic_empty as placeholder; any exception it throws is printed.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD_MR1){
                try {
                    Glide.with(mcontext).load(imgUrl).override(mcontext.getResources().getInteger(R.integer.img_width), mcontext.getResources().getInteger(R.integer.img_height)).placeholder(R.drawable.ic_empty).into(localResizableImageView);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                // Below API level 10 Picasso loads the same URL and puts ic_empty in place only if
                // the load fails.
                Uri myUri = Uri.parse(imgUrl);
                RequestCreator requestCreator = Picasso.get().load(myUri);
                requestCreator.resize(R.integer.img_width, R.integer.img_height);

                requestCreator.into(localResizableImageView,new com.squareup.picasso.Callback(){
                    @Override
                    public void onSuccess(){}

                    @Override
                    public void onError(Exception paramAnonymousException)
                    {
                        localResizableImageView.setImageResource(R.drawable.ic_empty);

                    }
                });
            }

        }else{

               ((VHHeader) holder).setAdvertItem();
        }
}


    // Adapter Constructor
    public FacilityRecyclerViewAdapter(ArrayList<SliderClass> paramArrayList, ArrayList<SliderClass> adsLoad, Context ctx ){
        ArrayList<SliderClass> arrayList = new ArrayList<>();
        // The placeholder row, filled with "~" and zero coordinates, takes index 0 so adapter
        // position 0 is the header and data.get(position) lines up for every other row.
        arrayList.add(new SliderClass("~", "~", "~", "~", "~", "~", 0.0, 0.0, 0));
        arrayList.addAll(paramArrayList);
        this.data = arrayList;
        this.adverts = adsLoad;
        this.mcontext = ctx;

        // The master copy is taken after the placeholder is added, so it also starts with the
        // header row.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(arrayList);

        this.mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    /**
     * Rebuilds data from the master list and refreshes every row. The query is lowercased with the
     * default locale and matched as a substring of each row's name, description or type, so "pool"
     * matches a row named "Swimming Pool".
     */
    public void filter(String charText) {
        String text = charText.toLowerCase(Locale.getDefault());
        data.clear();
        // An empty query restores every master row, placeholder included, so no second placeholder
        // is added on this path.
        if (text.length() == 0) {
            data.addAll(arraylist);
            Log.d("search", arraylist.size() + "");
        } else {

            // A fresh placeholder keeps the header at position 0 in filtered results; matching
            // rows follow in master order.
            data.add(new SliderClass("~", "~", "~", "~", "~", "~", 0.0, 0.0, 0));

            for (SliderClass wp : arraylist) {
                if (wp.item_name.toLowerCase(Locale.getDefault()).contains(text)
                        || wp.description.toLowerCase(Locale.getDefault()).contains(text)
                        || wp.type.toLowerCase(Locale.getDefault()).contains(text)){
                    data.add(wp);
                }
            }


        }
        // This rebinds all rows, including the header, which runs setAdvertItem again.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Only position 0 is the header, which depends on the placeholder staying first in data.
     */
    public boolean isHeader(int position) {
        return position ==0;
    }



    private void animate(RecyclerView.ViewHolder viewHolder, int paramInt)
    {
        if (paramInt >= lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500L);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = paramInt;
        }
    }




    /**
     * Card views for one facility; static, so it holds no reference to the adapter.
     */
    public static class VHItem extends RecyclerView.ViewHolder{

        public TextView title_val, desc, locationTxt;
        public ImageButton callBtn;
        public ImageView img;
        public TextView likeCountTxt;
        public TextView commentCountTxt;
        RelativeLayout likeBtn,commentBtn, shareBtn;
        RelativeLayout rel_main;

        public VHItem(View itemView) {
            super(itemView);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            img = (ImageView) itemView.findViewById(R.id.thumbnail);

            callBtn = (ImageButton) itemView.findViewById(R.id.action_call);
            rel_main = (RelativeLayout) itemView.findViewById(R.id.rel_main2);
            locationTxt = (TextView) itemView.findViewById(R.id.locationtxt);


        }

    }


    /**
     * Non-static so it can read adverts and mcontext and reach the shared stopSliding flag through
     * outerAdapter(). Its own handler and runnable stay null until the first bind with adverts
     * creates them.
     */
    class VHHeader extends RecyclerView.ViewHolder{
        private Handler sliderhandler;
        private Runnable animateViewPager;
        private ImageSlideAdapter slideradapter;
        ViewPager vpager;
        ProgressBar loading;

        public VHHeader(View view) {
            super(view);
            vpager = (ViewPager) view.findViewById(R.id.view_pager);
            loading = (ProgressBar) view.findViewById(R.id.slider_progress);
        }



        // advances the slider every 3 seconds, wrapping to the first page, until sliding is stopped
        public void runnable(final int size) {

            // Builds the self-reposting step but does not post it; callers schedule the first run.
            // With size 3 the pages go 0, 1, 2 and back to 0, one step every 3000 ms, and once
            // stopSliding is true the step stops reposting until something posts it again.
            sliderhandler = new Handler();
            animateViewPager = new Runnable() {
                public void run() {
                    if (!outerAdapter().stopSliding){
                        if (vpager.getCurrentItem() == (size- 1)) {
                            vpager.setCurrentItem(0);
                        } else {
                            vpager.setCurrentItem(vpager.getCurrentItem() + 1, true);
                        }

                        sliderhandler.postDelayed(animateViewPager, 3000);
                    }
                }
            };
        }



         public void setAdvertItem(){

             // With no adverts both the pager and its progress bar are hidden, leaving the header
             // row with nothing visible.
             if(adverts.isEmpty()){

                 vpager.setVisibility(View.GONE);
                 loading.setVisibility(View.GONE);
             }
             else {

                 vpager.setVisibility(View.VISIBLE);

                 // On a rebind after setup, the pending step is removed before reposting, so only
                 // one loop runs, restarting one second later; if stopSliding is still set, that
                 // posted step does nothing.
                 if (sliderhandler != null) {
                     sliderhandler.removeCallbacks(animateViewPager);
                     sliderhandler.postDelayed(animateViewPager, 1000);
                 } else {

                     // First bind with adverts: attach the slide adapter, hide the spinner, wire
                     // the touch and attach listeners, then start the loop.
                     slideradapter = new ImageSlideAdapter(mcontext, adverts);
                     vpager.setAdapter(slideradapter);

                     loading.setVisibility(View.GONE);


                     /////////////////// Disable scroll slider when touch ................................
                     // On Page Touch listener ............................................................
                     vpager.setOnTouchListener(new View.OnTouchListener() {
                         @Override
                         public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                             // Stops the RecyclerView and other ancestors from intercepting the
                             // gesture, so horizontal swipes reach the pager.
                             paramView.getParent().requestDisallowInterceptTouchEvent(true);
                             switch (paramMotionEvent.getAction()) {

                                 // Action 2 is MotionEvent.ACTION_MOVE: a drag sets stopSliding
                                 // and cancels the pending step, and the flag check means this
                                 // happens once per drag.
                                 case 2:
                                     if (sliderhandler != null) {

                                         if (!outerAdapter().stopSliding) {
                                             outerAdapter().stopSliding = true;
                                             sliderhandler.removeCallbacks(animateViewPager);
                                         }
                                     }
                                     break;

                                 case MotionEvent.ACTION_UP:
                                     // A release with no adverts leaves the flag unchanged;
                                     // otherwise sliding resumes one second after the finger
                                     // lifts.
                                     if (adverts == null){
                                         break;
                                     }
                                     else if (adverts.size() == 0){
                                         break;
                                     }


                                     outerAdapter().stopSliding = false;
                                     sliderhandler.removeCallbacks(animateViewPager);
                                     sliderhandler.postDelayed(animateViewPager, 1000);
                                     break;

                             }
                             // Returning false leaves the event unconsumed, so the ViewPager still
                             // handles the swipe itself.
                             return false;

                         }

                     });

                     // The runnable has to exist before it is posted; the first automatic advance
                     // comes three seconds after setup.
                     runnable(adverts.size());
                     sliderhandler.postDelayed(animateViewPager, 3000);

                     // Auto-advance halts while the pager is off the window and resumes when it
                     // is attached again.
                     vpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                         @Override
                         public void onViewAttachedToWindow(View v) {
                             if (!outerAdapter().stopSliding) {
                                 sliderhandler.removeCallbacks(animateViewPager);
                                 sliderhandler.postDelayed(animateViewPager, 1000);
                             }
                         }

                         @Override
                         public void onViewDetachedFromWindow(View v) {
                             // Cancels the loop whatever stopSliding holds, so no step is pending
                             // while the pager is off the window.
                             sliderhandler.removeCallbacks(animateViewPager);
                         }
                     });

                 }
             }

         }

        final FacilityRecyclerViewAdapter outerAdapter() {
            return FacilityRecyclerViewAdapter.this;
        }
    }



    /**
     * Returns the live displayed list, placeholder at index 0 included; changes made through it
     * skip the adapter's notifications.
     */
    public ArrayList<SliderClass> getAllItems(){
        return data;
    }


    /**
     * Replaces both the displayed and master lists with a new placeholder followed by the given
     * rows, which drops any active filter, then redraws every row.
     */
    public void updateList(ArrayList<SliderClass> paramArrayList )
    {
        data.clear();
        ArrayList<SliderClass> arrayList = new ArrayList<>();
        arrayList.add(new SliderClass("~", "~", "~", "~", "~", "~", 0.0, 0.0, 0));
        arrayList.addAll(paramArrayList);
        data.addAll(arrayList);

        arraylist.clear();
        arraylist.addAll(arrayList);

        notifyDataSetChanged();
    }


}
