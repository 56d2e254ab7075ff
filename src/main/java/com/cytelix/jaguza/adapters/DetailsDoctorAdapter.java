/*
 * Renders an item's details screen as a RecyclerView list made of map header rows and one reviews
 * row, and sends new reviews to the server. getItemViewType maps positions to view types: position
 * 1 gets the reviews layout and every other position gets a map header, while getItemCount returns
 * the row count given to the constructor. Each constructor call stores the adapter in the static
 * sInstance, and the static ThinkHolder reaches the context and performSendComment through that
 * field, so holders act on the adapter built last. A review passes from showDialogAddComment's
 * input check into performSendComment, which runs an AddItemReview task and reports the server's
 * status with toasts or a retry dialog.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.asynchtasks.AddItemReview;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.SimpleItemClass;
import com.cytelix.jaguza.classes.SliderClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsDoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by every constructor call; ThinkHolder has no outer instance and reads mcontext and
     * performSendComment from here, so it always targets the newest adapter.
     */
    public static DetailsDoctorAdapter sInstance;// For holding a single instance of DetailsDoctorAdapter
    /**
     * Number of rows reported by getItemCount; it is fixed at construction and does not follow the
     * item data.
     */
    int rowCount;
    Context mcontext;
    ItemDetailsClass itemDetailsClass;
    /**
     * Highest position animate has run for; positions below it are not animated again.
     */
    int lastPosition = 0;
    /**
     * View-type ids; getItemViewType returns 0 for map rows and 1 for the reviews row.
     */
    private static final int TYPE_WHY = 2;
    private static final int TYPE_REVIEWS = 1;
    private static   final int ITEM_VIEW_TYPE_HEADER = 0;


    public DetailsDoctorAdapter(Context context, ItemDetailsClass itemDetailsClass, int rows) {
        this.rowCount = rows;
        mcontext = context;
        this.itemDetailsClass = itemDetailsClass;
        sInstance = this;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        // Only position 1 is the reviews row; positions from 2 on fall back to the map header
        // type, so with rows = 4 the types are 0, 1, 0, 0.
        return position == 1 ? TYPE_REVIEWS : ITEM_VIEW_TYPE_HEADER;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                    MapViewListItemView mapView = new MapViewListItemView(mcontext);
                    // The map view gets its onCreate call, with no saved state, before the holder
                    // is built around it and data is bound to it.
                    mapView.mapViewOnCreate(null);
                    return new DetailsDoctorAdapter.VHHeaderMap(mapView);
            } else if (viewType == TYPE_REVIEWS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_reviews_item, parent, false);
                return new DetailsDoctorAdapter.ThinkHolder(view);

            }
        } catch (Exception e1) {
            // Any failure while creating a holder is printed, and the method then falls through to
            // the null return below.
            e1.printStackTrace();
        }
        // Reached after a caught exception or for any view type other than 0 and 1.
        return null;

    }


    private void animate(RecyclerView.ViewHolder viewHolder, int position) {
        // Plays the slide-in only when moving forward: position 5 after lastPosition 3 animates
        // and sets lastPosition to 5, while position 2 afterwards does nothing.
        if (position >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            // Overrides the duration from the animation resource with 500 ms.
            animation.setDuration(500);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
                VHHeaderMap viewHolder = (VHHeaderMap) holder;
                // The same map details feed both the map data and the displayed data before the
                // map is set up.
                viewHolder.mMapViewListItemView.setData(itemDetailsClass.getMapDetails());
                viewHolder.mMapViewListItemView.setDisplayData(itemDetailsClass.getMapDetails());
                viewHolder.mMapViewListItemView.setUpMapIfNeeded();
                // The header map is made non-clickable, and the map view's resume call follows on
                // every bind through the holder's null-checked helper.
                viewHolder.mMapViewListItemView.setClickable(false);
                viewHolder.mapViewListItemViewOnResume();
            }
            else if (getItemViewType(position) == TYPE_REVIEWS) {
                DetailsDoctorAdapter.ThinkHolder holderThink = (DetailsDoctorAdapter.ThinkHolder) holder;

                 RelativeLayout like_btn = holderThink.like_btn;
                 RelativeLayout cmt_btn = holderThink.cmt_btn;
                // Both action buttons are hidden on every bind, and a view that is GONE receives
                // no clicks, so the listeners below act only if the buttons are made visible
                // again.
                holderThink.like_btn.setVisibility(View.GONE);
                holderThink.cmt_btn.setVisibility(View.GONE);

                holderThink.like_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String presentUser_id = DetailsActivity.getPreferences().getUserId();
                        // An empty user id means no one is logged in; the like button then only
                        // shows the login prompt, and does nothing when a user is present.
                        if (presentUser_id.length() <= 0) {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                holderThink.cmt_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String presentUser_id = DetailsActivity.getPreferences().getUserId();
                        // A logged-in user opens CommentActivity with the item's id, title,
                        // description and first slide image; the item needs at least one slide
                        // image or get(0) throws.
                        if (presentUser_id.length() > 0) {
                            SliderClass data = (SliderClass) v.getTag();
                            Intent i = new Intent(mcontext, CommentActivity.class);
                            i.putExtra("id", itemDetailsClass.geTid());
                            i.putExtra("title", itemDetailsClass.geTtitle());
                            i.putExtra("image", (String) itemDetailsClass.geTslideImages().get(0));
                            i.putExtra("details", itemDetailsClass.geTdescription());

                            mcontext.startActivity(i);

                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                        }

                    }
                });


                // The summary's title and details plus the review list go to the holder, which
                // resets its texts and empties its container.
                holderThink.setUpReviewsList(itemDetailsClass.geTreviewsSummary().title, itemDetailsClass.geTreviewsSummary().details, itemDetailsClass.geTreviewsList());

            } else {

                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.text_view.setText(CommonUtilities.formatHtmlText(itemDetailsClass.getMapDetails().item_name));
            }
        }
        catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; other runtime exceptions from binding reach
            // RecyclerView.
            e.printStackTrace();

        }


    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_view;


        public ViewHolder(View itemView) {
            super(itemView);
            text_view = itemView.findViewById(R.id.planet_name);
        }
    }

    /**
     * A ViewHolder to hold the map for the listitem view.
     * <p/>
     */
    class VHHeaderMap extends RecyclerView.ViewHolder {
        public MapViewListItemView mMapViewListItemView;

        public VHHeaderMap(MapViewListItemView v) {
            super(v);
            mMapViewListItemView = v;
            // As an inner class the holder uses the outer adapter's mcontext to initialize the
            // Maps SDK, and this happens each time a header holder is created.
            com.google.android.gms.maps.MapsInitializer.initialize(mcontext);
        }

        public void mapViewListItemViewOnResume() {
            if( mMapViewListItemView != null ) {
                mMapViewListItemView.mapViewOnResume();
            }
        }
    }

    public static class ThinkHolder extends RecyclerView.ViewHolder {


        public TextView reviewsTitle, textViewSubTitle1, textViewSubTitle2;
        public LinearLayout reviews_container;

        /**
         * Package-private so onBindViewHolder can hide these buttons and attach their listeners.
         */
        RelativeLayout like_btn, cmt_btn;

        public ThinkHolder(View itemView) {
            super(itemView);
            textViewSubTitle1 = itemView.findViewById(R.id.textViewSubTitle1);
            textViewSubTitle2 = itemView.findViewById(R.id.textViewSubTitle2);
            reviewsTitle = itemView.findViewById(R.id.textViewTitle);
            like_btn = itemView.findViewById(R.id.like_btn);
            cmt_btn = itemView.findViewById(R.id.comment_btn);

            reviews_container = itemView.findViewById(R.id.reviews_container);


        }

        public void setUpReviewsList(String title, String details, ArrayList<SimpleItemClass> reviewsList) {

            // The heading always comes from the More_details string resource; the title argument
            // is used only for the first subtitle.
            reviewsTitle.setText(sInstance.mcontext.getResources().getString(R.string.More_details));

            // Non-empty details put the formatted title in the first subtitle and hide the second;
            // with empty details both subtitles keep their current text and visibility. details
            // must not be null, since length() is called on it.
            if (details.length() > 0) {
                textViewSubTitle1.setText(CommonUtilities.formatHtmlText("" + title));
                textViewSubTitle2.setVisibility(View.GONE);
            }


            // Removes any views already in the container, such as ones left from an earlier bind
            // of a recycled holder.
            if (reviews_container.getChildCount() > 0) {
                reviews_container.removeAllViews();
            }
        }


        /**
         * Shows a non-cancelable dialog for writing a review of one item; less is sent unchanged
         * as the request's good value, and cmt_btn is the button the request hides while it runs.
         */
        public void showDialogAddComment(Context mContext, String itemTitle, String itemId, int less, RelativeLayout cmt_btn) {
            // Final copies let the anonymous listeners below capture the parameters.
            final Context context = mContext;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final String item_id =itemId;
            final String item_title =itemTitle;
            final int good = less;
            final RelativeLayout btn = cmt_btn;
            final LinearLayout lD = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.add_window, null);
            TextView orderid = lD.findViewById(R.id.datetxt);
            final EditText nametxt = lD.findViewById(R.id.details_edt);
            final Button addbtn = lD.findViewById(R.id.add_button);
            final Button cancelbtn = lD.findViewById(R.id.cancel_button);

            orderid.setText("Add your review!");

            builder.setTitle(item_title);
            builder.setCancelable(false);
            builder.setView(lD);
            final AlertDialog localDialog;

            // The dialog is created before the listeners are set so they can dismiss it through
            // localDialog.
            localDialog = builder.create();

            addbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String details = nametxt.getText().toString();
                    String presentUser_id = DetailsActivity.getPreferences().getUserId();
                    if (presentUser_id.length() > 0) {

                        // A logged-in user must enter at least 3 characters: "ok" gets the
                        // incomplete toast and keeps the dialog open, while "good" closes it and
                        // sends the review.
                        if (details.length() < 3) {
                            Toast.makeText(context, "incomplete details", Toast.LENGTH_LONG).show();
                        } else {
                            localDialog.dismiss();
                            presentUser_id = DetailsActivity.getPreferences().getUserId();

                            // Sends through the static sInstance, because ThinkHolder holds no
                            // reference to an adapter of its own.
                            sInstance.performSendComment(presentUser_id, item_id, details, good, btn);
                        }
                    } else {
                        // Without a login the dialog closes, the prompt is shown and FragsActivity
                        // is started.
                        localDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();

                        Intent i = new Intent(context, FragsActivity.class);
                        context.startActivity(i);
                    }


                }
            });

            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localDialog.dismiss();
                }
            });

            localDialog.show();
        }
    }



    /**
     * Runs an AddItemReview task for one review, hiding btn while it runs and restoring it when
     * the result arrives.
     */
    public void performSendComment(final String userId, final String itemId, final String text, final int good, final RelativeLayout btn) {
        AddItemReview task = new AddItemReview() {

            @Override
            protected void onPostExecute(String result) {

                // The button is shown again on every outcome, before the result is examined.
                btn.setVisibility(View.VISIBLE);

                // The literal "error", in any letter case, marks a failed request; any other text
                // is parsed as a JSON object.
                if (!result.equalsIgnoreCase("error")) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);

                        String status = json.getString("status");
                        // Success requires the status field to match the OKAY string resource,
                        // ignoring case; any other status counts as a failure.
                        if (status.equalsIgnoreCase(mcontext.getResources().getString(R.string.OKAY))) {
                            Toast.makeText(mcontext, "Review added successfully!", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mcontext, "Review failed!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing status is logged and reported as a failure.
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(mcontext, "Review failed!", Toast.LENGTH_SHORT).show();

                    }
                } else {

                      // A failed request gets a non-cancelable dialog that offers a retry or
                      // cancel.
                      AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setMessage(mcontext.getResources().getString(R.string.Failed_check_your_internet_connection));

                    builder.setPositiveButton(mcontext.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Try again calls this method with the same arguments, which builds
                            // and runs a new task instance.
                            performSendComment(userId, itemId, text, good, btn);
                        }
                    });

                    builder.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    builder.setCancelable(false);
                    builder.show();




                }

            }

            @Override
            protected void onPreExecute() {
                // Hidden before the task runs, so the comment button takes no clicks while a
                // request is in flight.
                btn.setVisibility(View.GONE);
            }

        };
        // Arguments reach the task as strings in the order user id, item id, text, good; good = 1
        // is sent as "1".
        task.execute(userId, itemId, text, "" + good);
    }
}
