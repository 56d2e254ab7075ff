/*
 * Shows one item's details in a RecyclerView whose row count the caller supplies. Position 1 gets
 * a reviews card and every other position gets a map header. The static sInstance lets the static
 * ThinkHolder reach the adapter's context and its performSendComment method. Posting a review runs
 * from showDialogAddComment, which checks login and input, to performSendComment. That method runs
 * the AddItemReview task, toggles the button while it is in flight, and offers a retry dialog when
 * the result is "error".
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
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsMarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ItemDetailsClass itemDetailsClass;
    Context mcontext;
    /**
     * rowCount is fixed at construction and returned as the item count; lastPosition tracks the
     * furthest row animated so far.
     */
    int rowCount, lastPosition = 0;
    /**
     * Overwritten by each new adapter, so static holders always talk to the most recently built
     * instance.
     */
    public static DetailsMarketAdapter sInstance;
    private static final int TYPE_REVIEWS = 1;
    private static final int TYPE_WHY = 2;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    public DetailsMarketAdapter(Context context, ItemDetailsClass itemDetailsCls, int rcount) {
        rowCount = rcount;
        this.mcontext = context;
        this.itemDetailsClass = itemDetailsCls;
        sInstance = this;
    }

    /**
     * Only animates rows at or past the last animated position, so scrolling back up does not
     * replay it. For example, with lastPosition 3, position 2 is skipped and position 5 slides in
     * and becomes the new lastPosition.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int position) {
        if (position >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_REVIEWS;
        } else {
            return ITEM_VIEW_TYPE_HEADER;
        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // The cast below depends on onCreateViewHolder having built a VHHeaderMap for this
            // same view type.
            if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
                VHHeaderMap vhItem = (VHHeaderMap) viewHolder;
                vhItem.mMapViewListItemView.setData(itemDetailsClass.getMapDetails());
                vhItem.mMapViewListItemView.setDisplayData(itemDetailsClass.getMapDetails());
                // Map data is set before setup, then the map view is resumed so it renders inside
                // the list.
                vhItem.mMapViewListItemView.setUpMapIfNeeded();
                vhItem.mMapViewListItemView.setClickable(false);
                vhItem.mapViewListItemViewOnResume();
            } else if (getItemViewType(position) == TYPE_REVIEWS) {
                final ThinkHolder holder = (ThinkHolder) viewHolder;
                final RelativeLayout like_btn = holder.like_btn;
                final RelativeLayout cmt_btn = holder.cmt_btn;

                holder.like_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id comes from the static preferences on DetailsActivity; an
                        // empty id means nobody is logged in.
                        final String userId = DetailsActivity.getPreferences().getUserId();
                        // This listener reacts only to a logged-out user, showing the login
                        // prompt.
                        if (userId.length() <= 0) {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                holder.cmt_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String userId = DetailsActivity.getPreferences().getUserId();
                        // A logged-in user opens CommentActivity with the item's id, title, first
                        // image and description; otherwise only the login prompt is shown.
                        if (userId.length() > 0) {
                            SliderClass slidercls = (SliderClass) v.getTag();
                            Intent postintent = new Intent(mcontext, CommentActivity.class);
                            postintent.putExtra("id", itemDetailsClass.geTid());
                            postintent.putExtra("title", itemDetailsClass.geTtitle());
                            // Reads the first slide image, so the item must have at least one.
                            postintent.putExtra("image", (String) itemDetailsClass.geTslideImages().get(0));
                            postintent.putExtra("details", itemDetailsClass.geTdescription());
                            mcontext.startActivity(postintent);
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The summary title is shown as the date line and the summary details as the body
                // text.
                holder.setUpReviewsList(itemDetailsClass.geTreviewsSummary().title, itemDetailsClass.geTreviewsSummary().details, itemDetailsClass.geTreviewsList());

            } else {
                ViewHolder vh = (ViewHolder) viewHolder;
                vh.text_view.setText(CommonUtilities.formatHtmlText(itemDetailsClass.getMapDetails().item_name));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If construction throws, the exception is printed and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                MapViewListItemView mMapViewListItemView = new MapViewListItemView(mcontext);
                // Given no saved state, since list rows have none to restore.
                mMapViewListItemView.mapViewOnCreate(null);
                viewHolder = new VHHeaderMap(mMapViewListItemView);
            } else if (viewType == TYPE_REVIEWS) {
                View viewDetails = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_reviews_item, parent, false);
                viewHolder = new ThinkHolder(viewDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    class VHHeaderMap extends RecyclerView.ViewHolder {

        public MapViewListItemView mMapViewListItemView;

        public VHHeaderMap(MapViewListItemView mapViewListItemView) {
            super(mapViewListItemView);
            this.mMapViewListItemView = mapViewListItemView;
            // Initializes the Maps SDK with the adapter's context before the map view is used.
            MapsInitializer.initialize(mcontext);
        }

        public void mapViewListItemViewOnResume() {
            if (mMapViewListItemView != null) {
                mMapViewListItemView.mapViewOnResume();
            }
        }
    }

    public static class ThinkHolder extends RecyclerView.ViewHolder {
        public TextView textViewSubTitle1, textViewSubTitle2;
        public TextView reviewsTitle;
        public LinearLayout reviews_container;
        /**
         * Package-private so the adapter's onBindViewHolder can attach click listeners.
         */
        RelativeLayout like_btn, cmt_btn;


        public ThinkHolder(View itemView) {
            super(itemView);
            textViewSubTitle1 = (TextView) itemView.findViewById(R.id.textViewSubTitle1);
            textViewSubTitle2 = (TextView) itemView.findViewById(R.id.textViewSubTitle2);
            reviewsTitle = (TextView) itemView.findViewById(R.id.textViewTitle);

            like_btn = itemView.findViewById(R.id.like_btn);
            cmt_btn = (RelativeLayout) itemView.findViewById(R.id.comment_btn);
            reviews_container = (LinearLayout) itemView.findViewById(R.id.reviews_container);

            // Both buttons start hidden, so their click listeners only matter if the views are
            // made visible.
            like_btn.setVisibility(View.GONE);
            cmt_btn.setVisibility(View.GONE);
        }

        /**
         * The subtitles are set only when details is non-empty, so a recycled holder keeps its
         * earlier text otherwise. The container is cleared of any child views added earlier.
         */
        public void setUpReviewsList(String title, String details, ArrayList<SimpleItemClass> reviews) {
            // Uses sInstance's context because this holder class is static and has no outer
            // adapter.
            reviewsTitle.setText(sInstance.mcontext.getResources().getString(R.string.More_details));
            if (details.length() > 0) {
                textViewSubTitle1.setText(sInstance.mcontext.getResources().getString(R.string.Date) + ": " + title);
                textViewSubTitle2.setText(CommonUtilities.formatHtmlText(details));
            }

            if (reviews_container.getChildCount() > 0) {
                reviews_container.removeAllViews();
            }

        }

        /**
         * count and btn pass straight through to performSendComment; btn is hidden while the
         * request runs.
         */
        public void showDialogAddComment(final Context context, final String detailsTxt, final String itemId, final int count, final RelativeLayout btn) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final LinearLayout dialoglayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.add_window, null);

            final TextView titletxt = (TextView) dialoglayout.findViewById(R.id.datetxt);
            final EditText nametxt = (EditText) dialoglayout.findViewById(R.id.details_edt);
            Button categbtn = (Button) dialoglayout.findViewById(R.id.add_button);
            Button cancelbtn = (Button) dialoglayout.findViewById(R.id.cancel_button);



            titletxt.setText("Add your review!");

            builder.setTitle(CommonUtilities.formatHtmlText(detailsTxt));

            builder.setCancelable(false);
            builder.setView(dialoglayout);

            // The dialog is created before the listeners are attached so that both buttons can
            // dismiss it.
            final AlertDialog localDialog = builder.create();

            categbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String details = nametxt.getText().toString();


                    final String userId = DetailsActivity.getPreferences().getUserId();

                    if (userId.length() > 0) {
                        // Input under three characters is rejected and the dialog stays open; for
                        // example "ok" (2) shows the toast, while "good" (4) is sent.
                        if (details.length() < 3) {
                            Toast.makeText(context, "incomplete details", Toast.LENGTH_LONG).show();
                        } else {
                            localDialog.dismiss();
                            // The user id is read again from preferences before sending.
                            final String finalUserId = DetailsActivity.getPreferences().getUserId();

                            sInstance.performSendComment(finalUserId, itemId, details,count, btn);
                        }
                    } else {
                        // Without a login the dialog closes, a prompt is shown, and FragsActivity
                        // is opened.
                        localDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                        context.startActivity(new Intent(context, FragsActivity.class));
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_view;

        public ViewHolder(View view) {
            super(view);
            text_view = (TextView) view.findViewById(R.id.planet_name);
        }
    }

    /**
     * Sends a review in the background. The result is either the literal "error" or a JSON body
     * with a status field.
     */
    public void performSendComment(final String userId, final String itemId, final String content, final int count, final RelativeLayout btn) {

        new AddItemReview() {
            @Override
            protected void onPreExecute() {
                // Hiding the button while the request runs blocks a second send; onPostExecute
                // shows it again whatever the outcome.
                btn.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String result) {
                btn.setVisibility(View.VISIBLE);
                // On "error", a non-cancelable dialog offers Try again, which calls this method
                // again with the same arguments.
                if (result.equalsIgnoreCase("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setMessage(mcontext.getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(mcontext.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performSendComment(userId, itemId, content,count, btn);
                        }
                    });
                    builder.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        // The status is compared to the OKAY resource string, ignoring case. A
                        // body that is not JSON, or has no status, is logged and shows the
                        // failure toast.
                        if (status.equalsIgnoreCase(mcontext.getResources().getString(R.string.OKAY))) {
                            Toast.makeText(mcontext, "Review added successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, "Review failed!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Logged under the "gettingjson" tag before the failure toast.
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(mcontext, "Review failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }.execute(userId, itemId, content, String.valueOf(count));

    }
}
