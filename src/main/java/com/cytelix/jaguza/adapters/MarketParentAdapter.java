/*
 * Drives a two-level expandable list of market posts. Parent rows are categories with a market
 * icon, a title and an indicator image, and child rows are single posts showing price, location,
 * time and description. The base adapter calls the create and bind methods here, passing the
 * parent item or child object for each position, and each holder's bind casts that object and
 * fills its views. Tapping a post opens the details screen with the post's fields and the post
 * itself. Expanding or collapsing a parent animates its arrow, and setExpanded sets the arrow to a
 * fixed angle.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.MarketDetailsActivity;
import com.cytelix.jaguza.classes.ExpandMktParentClass;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MarketParentAdapter extends ExpandableRecyclerAdapter<MarketParentAdapter.QuestionViewHolder, MarketParentAdapter.AnswerViewHolder> {
    private LayoutInflater mInflator;
    Context mcontext;
    /**
     * The context is kept so child rows can format times and start the details screen.
     */
    public MarketParentAdapter(Context context, List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mInflator = LayoutInflater.from(context);
        mcontext=context;
    }

    @Override
    public QuestionViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View questionView = mInflator.inflate(R.layout.expandable_parent_item, parentViewGroup, false);
        return new QuestionViewHolder(questionView);
    }

    @Override
    public AnswerViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View answerView = mInflator.inflate(R.layout.market_item_list, childViewGroup, false);
        return new AnswerViewHolder(answerView);
    }

    @Override
    public void onBindParentViewHolder(QuestionViewHolder parentViewHolder, int parentPosition, ParentListItem parentListItem) {
        // Parent items must be ExpandMktParentClass; any other type throws ClassCastException
        // here.
        ExpandMktParentClass question = (ExpandMktParentClass) parentListItem;
        parentViewHolder.bind(question);
    }

    @Override
    public void onBindChildViewHolder(AnswerViewHolder chilViewHolder, int parentPosition, Object childListItem) {
        // Each child object must be a MarketPostClass for this cast to succeed.
        MarketPostClass answer = (MarketPostClass) childListItem;
        chilViewHolder.bind(answer);
    }

    public class AnswerViewHolder extends ChildViewHolder {

        /**
         * The view named thumbnail is a TextView that shows the author's user id, while author
         * shows the formatted price.
         */
        public TextView author, title_val, desc, thumbnail,datetxt,locationTxt;
        LinearLayout  rel_main;

        public AnswerViewHolder(final View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.author);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            thumbnail = (TextView) itemView.findViewById(R.id.thumbnail);
            rel_main = (LinearLayout) itemView.findViewById(R.id.rel_main);
            locationTxt = (TextView) itemView.findViewById(R.id.locationtxt);
            datetxt = (TextView) itemView.findViewById(R.id.datetxt);
        }

        public void bind(MarketPostClass answer) {
            title_val.setText(CommonUtilities.formatHtmlText(answer.title));
            desc.setText(CommonUtilities.formatHtmlText(answer.content));

            String locationVal = answer.location;
            thumbnail.setText("" + answer.user_id);

            // Logs the whole post as JSON on every bind.
            Log.d("TAG-mktprice", "bind: "+new Gson().toJson(answer));
            String tagVal =  answer.tagval;
            String likes = "" + answer.likes_count;
            String commenttxt = "" + answer.comment_count;
            // Concatenating with an empty string turns the price into text for the formatter,
            // whatever its field type.
            String price=CommonUtilities.formatNumber(""+answer.price);
            author.setText( CommonUtilities.formatHtmlText(price));
            locationTxt.setText(CommonUtilities.formatHtmlText(locationVal));
            datetxt.setText(CommonUtilities.formatTimeVal(mcontext,answer.time));
            // The post is stored as the row's tag so the click listener reads the post this row
            // was last bound to.
            rel_main.setTag(answer);
            rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen gets the post's fields as separate extras, plus the post
                    // itself in a one-element parcelable list under listingItem.
                    ArrayList<MarketPostClass> mcls=new ArrayList<>();
                    MarketPostClass pos = (MarketPostClass) v.getTag();
                    mcls.add(pos);
                    Intent either = new Intent(mcontext, MarketDetailsActivity.class);
                    either.putExtra("id", pos.id);
                    either.putExtra("title", pos.title );
                    either.putExtra("details", pos.content);
                    either.putExtra("image", pos.photo);


                    either.putExtra("latitude", pos.latitude);
                    either.putExtra("longitude", pos.longitude);

                    either.putParcelableArrayListExtra("listingItem", mcls);
                    mcontext.startActivity(either);
                }
            });

        }
    }

    public class QuestionViewHolder extends ParentViewHolder {

        /**
         * Arrow angles in degrees, applied by setExpanded: 180 when expanded, 0 when not.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        private TextView textparent;
        private final ImageView mArrowExpandImageView;
        private final ImageView title_icon;
        private final ImageView answered_img;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            textparent = (TextView) itemView.findViewById(R.id.textViewTitle);
            title_icon = (ImageView) itemView.findViewById(R.id.title_icon);
            mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.iv_arrow_expand);
            answered_img = (ImageView) itemView.findViewById(R.id.answered_img);

        }

        public void bind(ExpandMktParentClass question) {

            title_icon.setImageResource(R.drawable.market_64);
            // item_name may carry a second value after a newline. "Feed\n3" shows Feed with the
            // indicator visible, "Feed\n0" hides it, and plain "Feed" shows the whole name with
            // the indicator hidden. Java's split drops trailing empty parts, so "Feed\n" also has
            // length 1 and takes the plain branch.
            String[] explodeval=question.item_name.split("\n");
            if(explodeval.length >1){
                textparent.setText(CommonUtilities.formatHtmlText(explodeval[0]));
                // Any second value other than 0, compared ignoring case, shows the indicator; only
                // the first two parts are read.
                if(!explodeval[1].equalsIgnoreCase("0")){
                    answered_img.setVisibility(View.VISIBLE);
                }else{
                    answered_img.setVisibility(View.GONE);
                }
            }else{
                textparent.setText(CommonUtilities.formatHtmlText(question.item_name));
                answered_img.setVisibility(View.GONE);
            }

        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            RotateAnimation rotateAnimation;
            // When expanded is true the arrow turns from 180 to 0 degrees; otherwise it turns from
            // -180 to 0. Both turns pivot on the view's centre.
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            // Keeps the arrow at the animation's final frame after the 200 ms run instead of
            // snapping back.
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Sets the arrow's rotation directly without animation, so it matches the given state
            // at once.
            super.setExpanded(expanded);
            if (expanded) {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            }
        }
    }
}
