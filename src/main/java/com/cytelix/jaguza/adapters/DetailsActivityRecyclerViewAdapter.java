/*
 * Backs the details screen with a fixed number of rows: position 1 is an actions row, and every
 * other position is a map header built from the item's map details. The map row creates a
 * MapViewListItemView in code, feeds it ItemDetailsClass data and resumes it on each bind. The
 * actions row wires a like button, which runs performSendLike's background task and parses its
 * JSON reply, and a comment button that opens CommentActivity with the item's details. Both
 * buttons first require a non-empty user id from DetailsActivity's preferences. The static
 * sInstance is set by each constructor and lets the static ThinkHolder and the like listener reach
 * the adapter.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.MapViewListItemView;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.CommentActivity;
import com.cytelix.jaguza.activities.DetailsActivity;
import com.cytelix.jaguza.asynchtasks.AddExperienceLike;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.SimpleItemClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivityRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mcontext;
    public static DetailsActivityRecyclerViewAdapter sInstance;
    /**
     * The single item that every row is drawn from.
     */
    ItemDetailsClass itemDetailsClass;
    // View holder for general row item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_view;
        public ViewHolder(View view) {
            super(view);
            text_view = (TextView) view.findViewById(R.id.planet_name);
        }
    }
    /**
     * Static nested holder, so it has no adapter reference and reads the context through
     * sInstance; an adapter must have been constructed before setUpReviewsList runs.
     */
    public static class ThinkHolder extends RecyclerView.ViewHolder {
        public TextView textViewSubTitle1, textViewSubTitle2;
        RelativeLayout like_btn, cmt_btn;
        public LinearLayout reviews_container;
        public ThinkHolder(View view) {
            super(view);
            textViewSubTitle1 = (TextView) view.findViewById(R.id.textViewSubTitle1);
            textViewSubTitle2 = (TextView) view.findViewById(R.id.textViewSubTitle2);
            like_btn = (RelativeLayout)view.findViewById(R.id.like_btn);
            cmt_btn  = (RelativeLayout)view.findViewById(R.id.comment_btn);
            reviews_container = (LinearLayout)view.findViewById(R.id.reviews_container);
        }

        /**
         * Fills in the date and description only when desc is non-empty, then removes any child
         * views left in reviews_container.
         */
        public void setUpReviewsList(String dateVal, String desc, ArrayList<SimpleItemClass> reviews){
            if(desc.length() > 0) {
                textViewSubTitle1.setText(sInstance.mcontext.getResources().getString(R.string.Case_reported_on) + " " +dateVal);
                textViewSubTitle2.setText(CommonUtilities.formatHtmlText(desc));
            }
            if(reviews_container.getChildCount() > 0) {
                reviews_container.removeAllViews();
            }
        }
    }

    /**
     * Inner holder, so it uses the enclosing adapter's context; the maps library is initialized
     * here before binding sets up the map.
     */
    class VHHeaderMap extends RecyclerView.ViewHolder {
        public MapViewListItemView mMapViewListItemView;
        public VHHeaderMap(MapViewListItemView v) {
            super(v);
            this.mMapViewListItemView = v;
            MapsInitializer.initialize(mcontext);
        }

        /**
         * Forwards resume to the map view and does nothing when the view is null.
         */
        public void mapViewListItemViewOnResume() {
            if(mMapViewListItemView != null) {
                mMapViewListItemView.mapViewOnResume();
            }
        }
    }

    private static final int TYPE_REVIEWS = 1;
    private static final int TYPE_WHY = 2;
    private static final int ITEM_VIEW_TYPE_HEADER  = 0;

    /**
     * rowCount fixes getItemCount for the adapter's lifetime, since nothing here changes it.
     */
    public DetailsActivityRecyclerViewAdapter(Context mcontext, ItemDetailsClass itemDetailsClass, int rowCount) {
        this.rowCount = rowCount;
        this.mcontext = mcontext;
        this.itemDetailsClass = itemDetailsClass;
        sInstance = this;
    }

    /**
     * Highest position animated so far; only rows at or after it slide in with push_left_in, so
     * scrolling back up does not replay the animation.
     */
    int lastPosition = 0;
    private void animate(RecyclerView.ViewHolder vh,int position){
        if(position >= lastPosition ){
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500);
            vh.itemView.startAnimation(animation);
            lastPosition  = position;
        }
    }
    public boolean isHeader(int position){
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type builds the map view in code and starts its lifecycle with no saved
        // state, while the reviews type inflates details_reviews_item. An exception in either
        // branch is printed, and the method then reaches its final return.
        try {
            if(viewType == ITEM_VIEW_TYPE_HEADER) {
                MapViewListItemView mapView = new MapViewListItemView(mcontext);
                mapView.mapViewOnCreate(null);
                return new VHHeaderMap(mapView);
            }else if(viewType == TYPE_REVIEWS){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.details_reviews_item, parent, false);
                return new ThinkHolder(view);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The map gets the same map details for both data and display, is set up and made
            // non-clickable, and is then resumed.
            if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
                VHHeaderMap vhMap = (VHHeaderMap) holder;
                vhMap.mMapViewListItemView.setData(itemDetailsClass.getMapDetails());
                vhMap.mMapViewListItemView.setDisplayData(itemDetailsClass.getMapDetails());
                vhMap.mMapViewListItemView.setUpMapIfNeeded();
                vhMap.mMapViewListItemView.setClickable(false);
                vhMap.mapViewListItemViewOnResume();
            }
            else if(getItemViewType(position) == TYPE_REVIEWS) {
                ThinkHolder imageHolder = (ThinkHolder) holder;
                // Listeners are set again on every bind, replacing those left from whatever item
                // the holder showed before.
                RelativeLayout likeBtn = imageHolder.like_btn, cmt_btn = imageHolder.cmt_btn;
                likeBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // An empty user id shows the login prompt toast instead of sending;
                        // otherwise the like goes through sInstance, the most recently built
                        // adapter.
                        String userId =  DetailsActivity.getPreferences().getUserId(), acctype = DetailsActivity.getPreferences().getAccType();
                        if(userId.length() > 0) {
                            sInstance.performSendLike(userId, acctype, itemDetailsClass.geTid(), likeBtn);
                        }else{
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue),Toast.LENGTH_LONG).show();
                        }
                    }
                });
                cmt_btn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // This button also needs a non-empty user id, and it reads the item's
                        // first slide image with get(0), so the slide list must hold at least one
                        // entry.
                        if(DetailsActivity.getPreferences().getUserId().length() > 0) {
                            SliderClass obj1 = (SliderClass) v.getTag();
                            Intent intent = new Intent(mcontext, CommentActivity.class);
                            intent.putExtra("id", itemDetailsClass.geTid());
                            intent.putExtra("title", itemDetailsClass.geTtitle());
                            intent.putExtra("image", itemDetailsClass.geTslideImages().get(0));
                            intent.putExtra("details", itemDetailsClass.geTdescription());
                            mcontext.startActivity(intent);
                        }else{
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue),Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The reviews summary's title is shown as the report date and its details as the
                // description.
                imageHolder.setUpReviewsList(itemDetailsClass.geTreviewsSummary().title, itemDetailsClass.geTreviewsSummary().details, itemDetailsClass.geTreviewsList());
            }else{
                ViewHolder mapview = (ViewHolder)holder;
                mapview.text_view.setText(CommonUtilities.formatHtmlText(itemDetailsClass.getMapDetails().item_name));
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    int rowCount;
    @Override
    public int getItemCount() {
        return  rowCount;
    }

    /**
     * Position 0 and every position past 1 give the header type, and only position 1 is the
     * reviews row. With rowCount 3, positions 0, 1 and 2 map to header, reviews and header.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }else if (position == 1) {
            return TYPE_REVIEWS;
        }else {
            return ITEM_VIEW_TYPE_HEADER;
        }

    }


    /**
     * Hides the button while the request runs and shows it again when a result arrives. The task
     * gets userId and itemId.
     */
    public void performSendLike(final String userId, final String acctype, final String itemId, final RelativeLayout btn){
        new AddExperienceLike(){
            @Override
            protected void onPreExecute() {
                btn.setVisibility(View.GONE);
            }
            @Override
            protected void onPostExecute(String result) {
                btn.setVisibility(View.VISIBLE);
                // The task's "error" result offers a retry with the same arguments. Back and
                // outside taps do not close the dialog; Cancel closes it without a retry.
                if(result.equalsIgnoreCase("error")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
                    alert.setMessage(mcontext.getResources().getString(R.string.Failed_check_your_internet_connection));
                    alert.setPositiveButton(mcontext.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DetailsActivityRecyclerViewAdapter.this.performSendLike(userId, acctype, itemId, btn);
                        }
                    });
                    alert.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    alert.setCancelable(false);
                    alert.show();
                }else{
                    // The reply is JSON: status 1 refreshes the list held by
                    // MainSicknessPostFragment's instance, 2 shows the already-liked toast, and
                    // any other value shows the failure toast. A reply that cannot be parsed is
                    // only logged.
                    try{
                        JSONObject obj = new JSONObject(result);
                        if(obj.getInt("status") == 1){
                            MainSicknessPostFragment.sInstance.refreshList();
                        }else if(obj.getInt("status")== 2){
                            Toast.makeText(mcontext, "You aready liked this!", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mcontext, "Like failed!", Toast.LENGTH_SHORT).show();
                        }

                    }catch(JSONException e){
                        Log.d("gettingjson",e.toString());
                    }
                }
            }
        }.execute(userId, itemId);
    }
}
