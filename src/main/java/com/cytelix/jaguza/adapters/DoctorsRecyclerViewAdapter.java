/*
 * Binds a list of doctor and agent listings to a RecyclerView whose first row is an advert slider
 * rather than a listing. The constructor, filter and updateList each put a placeholder SliderClass
 * at index 0 of data, and getItemViewType turns index 0 into the header type, so listings start at
 * position 1. An unfiltered copy kept in arraylist is what filter searches and rebuilds data from.
 * The header holder drives its ViewPager with a Handler loop that reads the adapter's shared
 * stopSliding flag, which its touch listener sets and clears. Listing rows open a phone call after
 * confirmation, a single-pin map, or the agent screen, which guests must sign in for.
 */
package com.cytelix.jaguza.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.DoctorDetailsActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.MapActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.jaguzaagents.JaguzaAgentActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class DoctorsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DoctorsRecyclerViewAdap";
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;
    /**
     * Rows actually displayed, placeholder included at index 0; filter and updateList clear and
     * refill this same list object rather than replacing it.
     */
    ArrayList<SliderClass> data = new ArrayList<SliderClass>();
    /**
     * Full unfiltered rows, placeholder included, kept as a separate ArrayList so clearing data
     * during filter leaves it intact; only updateList replaces its contents.
     */
    private ArrayList<SliderClass> arraylist;
    ImageSlideAdapter slideradapter;
    private Handler sliderhandler;
    private Runnable animateViewPager;
    /**
     * Adverts shown by the header slider; the constructor keeps the caller's list object, and
     * setAdvertItem reads it on every header bind.
     */
    ArrayList<SliderClass> adverts = new ArrayList<SliderClass>();
    /**
     * Pause flag for the header's auto-slide: set true when a drag starts on the pager, false on
     * lift, and checked by the slide task before each step.
     */
    boolean stopSliding = false;
    /**
     * Highest position animated so far, used by animate to skip rows reached again by scrolling
     * back.
     */
    int lastPosition = 0;
    Context mcontext;

    /**
     * Builds the shown rows as one placeholder followed by list, so a list of 3 listings yields 4
     * rows: header at 0 and listings at 1 to 3.
     */
    public DoctorsRecyclerViewAdapter(ArrayList<SliderClass> list, ArrayList<SliderClass> adverts, Context context) {
        ArrayList<SliderClass> newlist = new ArrayList<SliderClass>();
        newlist.add(new SliderClass("~", "~", "~", "~", "~" , "~", 0, 0, 0));
        newlist.addAll(list);
        this.data = newlist;
        this.adverts = adverts;
        this.mcontext = context;
        this.arraylist = new ArrayList<SliderClass>();
        // A second ArrayList with the same elements, so later clear() calls on data do not empty
        // this copy.
        this.arraylist.addAll(newlist);
        mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Slides a row in from the left over 500 ms only when its position is at or past lastPosition:
     * after position 5 animates, binding position 3 does nothing, while position 6 animates and
     * becomes the new mark.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int position) {
        if (position >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Matches case-insensitively in the default locale against name, description and type; an
     * empty query restores arraylist as is, which already starts with the placeholder, so position
     * 0 stays the header either way.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
            Log.d("search", arraylist.size() + "");
        } else {
            // A fresh placeholder goes first so the header survives filtering; for example query
            // "Cardio" becomes "cardio" and keeps an item named "Cardiology Clinic" at position 1.
            data.add(new SliderClass("~", "~", "~", "~", "~", "~", 0, 0, 0));
            for (SliderClass wp : arraylist) {
                if (wp.item_name.toLowerCase(Locale.getDefault()).contains(charText) || wp.description.toLowerCase(Locale.getDefault()).contains(charText) || wp.type.toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(wp);
                }
            }
        }
        // Rebinds every row, including the header, whose setAdvertItem then reschedules its slide
        // task.
        notifyDataSetChanged();

    }

    /**
     * Returns the live list, not a copy, with the placeholder at index 0; changes made through it
     * alter what the adapter shows.
     */
    public ArrayList<SliderClass> getAllItems() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Only position 0 is the header, which holds because every path that fills data puts the
     * placeholder first.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        try {
            View view;
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                view = mInflater.inflate(R.layout.slider_header_placeholder, parent, false);
                return new VHHeader(view);
            }
            view = mInflater.inflate(R.layout.doctor_item, parent, false);
            return new VHItem(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {


            // Only positions from 1 upward reach this branch, since position 0 is bound as a
            // header.
            final SliderClass listItem = data.get(position);
            final VHItem mHolder = (VHItem) holder;

            mHolder.title_val.setText(CommonUtilities.formatHtmlText(listItem.item_name));
            mHolder.desc.setText((CommonUtilities.formatHtmlText(listItem.description)));
            ImageView img = mHolder.img;

            // more_desc holds the location and the phone number separated by "<p></p>":
            // "A<p></p>B" splits into ["A", "B"]. Without the separator spl has one element, and
            // reading spl[1] below throws ArrayIndexOutOfBoundsException.
            String[] spl = listItem.more_desc.split("<p></p>");
            mHolder.locationTxt.setText(CommonUtilities.formatHtmlText(spl[0]));


            // The item is stored as the view's tag so the shared click listeners read it from the
            // clicked view instead of from this bind.
            mHolder.rel_main.setTag(listItem);
            mHolder.img.setImageResource(R.drawable.male_doc_profile);
            // Alternates card colours by adapter position; because the header takes position 0,
            // the first listing at 1 is white and the second at 2 is tinted.
            if (position%2==0) {
                mHolder.cardView.setCardBackgroundColor(Color.parseColor("#ecf7f2"));
            }else{
                mHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            }


            // F and M choose the gendered doctor pictures and any other value the generic picture;
            // a null gender would throw here.
            if (listItem.gender.equals("F")) {
                mHolder.img.setImageResource(R.drawable.female_doc_profile);
            }else if (listItem.gender.equals("M")) {
                mHolder.img.setImageResource(R.drawable.male_doc_profile);
            }else{
                mHolder.img.setImageResource(R.drawable.profile_pic);
            }
            mHolder.askBtn.setTag(listItem);
            mHolder.mapBtn.setTag(listItem);


            final String phonenumber = spl[1];

            // The call starts only after the user presses OK in a dialog that cannot be dismissed
            // by tapping outside it; cancel just closes it.
            mHolder.callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder m = new AlertDialog.Builder(mcontext);
                    m.setMessage(mcontext.getResources().getString(R.string.Warning_local_Charges_may_apply_while_voice_calling));
                    m.setPositiveButton((mcontext.getResources().getString(R.string.OKAY)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtilities.makePhoneCall(mcontext, phonenumber);
                        }
                    });
                    m.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    m.setCancelable(false);
                    m.show();
                }
            });

            // Any gender other than F or M marks the listing as an extension worker, and the
            // result reaches the agent screen as the agent_type extra.
            String agentType = "extension worker";
            if (listItem.gender.equals("F") || listItem.gender.equals("M")) {
                agentType = "doctor";
            }

            final String finalAgentType = agentType;
            // One listener serves both the card body and the chat button; each carries the item in
            // its tag.
            View.OnClickListener onClickListener = view -> {
                // A guest has no user id for the agent's profile and chat, so is asked to sign in
                // first, with the prompt the home cards show.
                if (new UserPreferences(mcontext).getUserDetails().getId() == null) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mcontext);
                    dlgAlert.setTitle(mcontext.getResources().getString(R.string.Attention));
                    dlgAlert.setIcon(R.mipmap.ic_launcher);
                    dlgAlert.setMessage(mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
                    // Login opens LoginActivity and then finishes the hosting screen, which
                    // requires mcontext to be an Activity or the cast throws ClassCastException.
                    dlgAlert.setPositiveButton(mcontext.getResources().getString(R.string.menu_login), (dialog, id) -> {
                        mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
                        ((Activity) mcontext).finish();
                    });
                    dlgAlert.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    dlgAlert.setCancelable(false);
                    dlgAlert.show();
                    return;
                }
                Intent intent = new Intent(mcontext, DoctorDetailsActivity.class);
                ArrayList<SliderClass> listings = new ArrayList<SliderClass>();
                final SliderClass mitem = (SliderClass) view.getTag();
                listings.add(mitem);
                intent.putExtra("id", mitem.item_id);
                intent.putExtra("title", mitem.item_name);
                intent.putExtra("details", mitem.description);
                intent.putExtra("image", mitem.image);
                intent.putExtra("latitude", mitem.latitude);
                intent.putExtra("longitude", mitem.longitude);
                intent.putParcelableArrayListExtra("listingItem", listings);
                // The agent screen receives the whole item serialised to JSON with Gson, plus the
                // agent type chosen at bind time.
                mcontext.startActivity(new Intent(mcontext, JaguzaAgentActivity.class)
                        .putExtra("agent",  new Gson().toJson(mitem))
                        .putExtra("agent_type", finalAgentType));
            };

            mHolder.rel_main.setOnClickListener(onClickListener);
            mHolder.askBtn.setOnClickListener(onClickListener);

            mHolder.mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the map in single mode for the tapped listing, passing its id,
                    // coordinates, name, description and image.
                    Intent intent = new Intent(mcontext, MapActivity.class);
                    final SliderClass mitem = (SliderClass) view.getTag();
                    intent.putExtra("userId", mitem.item_id);
                    intent.putExtra("type", "single");
                    intent.putExtra("lat", mitem.latitude);
                    intent.putExtra("longt", mitem.longitude);
                    intent.putExtra("name", mitem.item_name);
                    intent.putExtra("description", mitem.description);
                    intent.putExtra("image", mitem.image);
                    mcontext.startActivity(intent);
                }
            });

        } else {
            ((VHHeader)holder).setAdvertItem();
        }

    }

    /**
     * Replaces both the shown and the unfiltered rows with a placeholder followed by list, so any
     * active filter is dropped and the full new list appears.
     */
    public void updateList(ArrayList<SliderClass> list) {
        data.clear();
        ArrayList<SliderClass> emptylist = new ArrayList<SliderClass>();
        emptylist.add(new SliderClass("~", "~", "~", "~", "~" , "~", 0, 0, 0));
        emptylist.addAll(list);
        data.addAll(emptylist);
        arraylist.clear();
        arraylist.addAll(emptylist);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the adapter's adverts, mcontext and stopSliding directly.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        ViewPager vpager;
        ProgressBar loading;
        private ImageSlideAdapter slideradapter;
        /**
         * Stays null until the first bind that has adverts; setAdvertItem uses that null to decide
         * whether the pager still needs setting up.
         */
        private Handler sliderhandler;
        private Runnable animateViewPager;

        public VHHeader(View itemView) {
            super(itemView);
            vpager = (ViewPager) itemView.findViewById(R.id.slider_pager);
            loading = (ProgressBar) itemView.findViewById(R.id.slider_progress);
        }

        /**
         * Builds a task that moves the pager one page ahead and reposts itself 3000 ms later while
         * stopSliding is false; at the last page it jumps back to 0, so with 3 adverts the order
         * is 0, 1, 2, 0. size is fixed when the task is built, and once stopSliding is true the
         * chain ends until something posts the task again.
         */
        public void runnable(final int size) {
            sliderhandler = new Handler();
            animateViewPager = new Runnable() {
                @Override
                public void run() {
                    if (!getAdapter().stopSliding) {
                        if (vpager.getCurrentItem() == size - 1) {
                            vpager.setCurrentItem(0);
                        } else {
                            vpager.setCurrentItem(vpager.getCurrentItem() + 1, true);
                        }
                        sliderhandler.postDelayed(animateViewPager, 3000);
                    }
                }
            };

        }

        /**
         * With no adverts the pager and its spinner are hidden. The first bind with adverts
         * attaches the slide adapter, touch and attach listeners and starts the loop; later binds
         * only restart it after 1000 ms.
         */
        public void setAdvertItem() {
            if(adverts.isEmpty()){
                vpager.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }else {
                if (sliderhandler != null) {
                    // Removing before posting keeps one pending slide task, so repeated rebinds do
                    // not stack several loops that would advance pages faster.
                    sliderhandler.removeCallbacks(animateViewPager);
                    sliderhandler.postDelayed(animateViewPager, 1000);
                } else {
                    slideradapter = new ImageSlideAdapter(mcontext, adverts);
                    vpager.setAdapter(slideradapter);
                    loading.setVisibility(View.GONE);
                    vpager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stops the RecyclerView from taking horizontal swipes meant for the
                            // pager, while returning false leaves the pager's own handling of the
                            // event in place.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction()) {
                                // A drag pauses sliding once and cancels the pending step; lifting
                                // the finger clears the pause and resumes after 1000 ms.
                                case MotionEvent.ACTION_MOVE:
                                    if (sliderhandler != null && !getAdapter().stopSliding) {
                                        getAdapter().stopSliding = true;
                                        sliderhandler.removeCallbacks(animateViewPager);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (adverts != null && adverts.size() != 0) {
                                        getAdapter().stopSliding = false;
                                        sliderhandler.removeCallbacks(animateViewPager);
                                        sliderhandler.postDelayed(animateViewPager, 1000);
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    runnable(adverts.size());
                    // Sliding pauses while the pager is off the window and starts again once it is back.
                    vpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // Clearing first ensures reattaching does not leave two chains
                            // running.
                            sliderhandler.removeCallbacks(animateViewPager);
                            sliderhandler.postDelayed(animateViewPager, 3000);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            sliderhandler.removeCallbacks(animateViewPager);
                        }
                    });
                    // Start the automatic sliding
                    sliderhandler.postDelayed(animateViewPager, 3000);
                }
            }
        }

        /**
         * Gives the holder's listeners and task the enclosing adapter, whose stopSliding flag is
         * shared by every header holder it creates.
         */
        final DoctorsRecyclerViewAdapter getAdapter() {
            return DoctorsRecyclerViewAdapter.this;
        }
    }

    /**
     * Static, so it holds no adapter reference; each view is looked up by id once when the holder
     * is created and reused on every bind.
     */
    public static class VHItem extends RecyclerView.ViewHolder {
        public TextView title_val;
        public ImageView img;
        public ImageButton callBtn;
        public ImageButton mapBtn;
        public ImageButton askBtn;
        RelativeLayout rel_main, likeBtn, shareBtn, commentBtn;

        public TextView desc, commentCountTxt, likeCountTxt;

        public TextView locationTxt;
        CardView cardView;

        public VHItem(View itemView) {
            super(itemView);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            img = (ImageView) itemView.findViewById(R.id.thumbnail);
            callBtn = (ImageButton) itemView.findViewById(R.id.action_call);
            mapBtn = (ImageButton) itemView.findViewById(R.id.action_map);
            askBtn = (ImageButton) itemView.findViewById(R.id.action_chat);
            rel_main = (RelativeLayout) itemView.findViewById(R.id.rel_main2);

            locationTxt = (TextView) itemView.findViewById(R.id.locationtxt);
            cardView = (CardView) itemView.findViewById(R.id.card_main);

        }
    }


}
