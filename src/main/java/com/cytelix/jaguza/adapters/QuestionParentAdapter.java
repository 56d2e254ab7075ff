/*
 * Binds an expandable question list on top of ExpandableRecyclerAdapter. The base class is given
 * the parent items and calls the create and bind methods here for parent rows and child rows.
 * Parents are cast to ExpandableParentClass and shown in QuestionViewHolder; children are cast to
 * CategoryClass and shown in AnswerViewHolder. A parent's item_name can carry a second line that
 * switches on an "answered" icon. The parent's arrow rotates when the row expands or collapses.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ExpandableParentClass;

import java.util.List;

public class QuestionParentAdapter extends ExpandableRecyclerAdapter<QuestionParentAdapter.QuestionViewHolder, QuestionParentAdapter.AnswerViewHolder> {

    private LayoutInflater mInflator;

    public QuestionParentAdapter(Context context, List<? extends ParentListItem> parentItemList) {
        // Hands the parent list to ExpandableRecyclerAdapter, which drives which rows are parents
        // and which are children.
        super(parentItemList);
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public QuestionViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View questionView = mInflator.inflate(R.layout.expandable_parent_item, parentViewGroup, false);
        return new QuestionViewHolder(questionView);
    }

    @Override
    public AnswerViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View answerView = mInflator.inflate(R.layout.expandable_child_item, childViewGroup, false);
        return new AnswerViewHolder(answerView);
    }

    @Override
    public void onBindParentViewHolder(QuestionViewHolder questionViewHolder, int position, ParentListItem parentListItem) {
        // Every parent item must be an ExpandableParentClass, or this cast throws a
        // ClassCastException.
        ExpandableParentClass exp = (ExpandableParentClass) parentListItem;
        questionViewHolder.bind(exp);
    }

    @Override
    public void onBindChildViewHolder(AnswerViewHolder answerViewHolder, int position, Object childListItem) {
        // Every child item must be a CategoryClass, or this cast throws a ClassCastException.
        CategoryClass ans = (CategoryClass) childListItem;
        answerViewHolder.bind(ans);
    }

    public class QuestionViewHolder extends ParentViewHolder {
        /**
         * Arrow angles: 0 degrees when collapsed and 180 degrees when expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        private TextView textparent;
        private final ImageView mArrowExpandImageView;
        private final ImageView answered_img;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            textparent = itemView.findViewById(R.id.textViewTitle);
            mArrowExpandImageView = itemView.findViewById(R.id.iv_arrow_expand);
            answered_img = itemView.findViewById(R.id.answered_img);
        }

        public void bind(ExpandableParentClass parent) {
            String txt = parent.item_name;
            // Splits item_name on newlines: the first part is the question text, and a second part
            // other than "0" shows answered_img. For example, "Q?\n1" shows "Q?" with the icon,
            // "Q?\n0" shows "Q?" without it, and "Q?" alone shows the whole text with no icon.
            // item_name must not be null.
            String[] mSplittedValues = txt.split("\n");
            if (mSplittedValues.length > 1) {
                textparent.setText(CommonUtilities.formatHtmlText(mSplittedValues[0]));
                if (!mSplittedValues[1].equalsIgnoreCase("0")) {
                    answered_img.setVisibility(View.VISIBLE);
                } else {
                    answered_img.setVisibility(View.GONE);
                }
            } else {
                textparent.setText(CommonUtilities.formatHtmlText(parent.item_name));
                answered_img.setVisibility(View.GONE);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // Calls the base class first so its toggle handling still runs before the arrow
            // animates.
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            // Expanding animates from 180 to 0 degrees and collapsing from -180 to 0, both turning
            // around the arrow's center (0.5 relative to its own size).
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
            // Keeps the animation's last frame applied after the 200 ms ends, instead of snapping
            // the arrow back.
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            }
        }
    }

    public class AnswerViewHolder extends ChildViewHolder {
        private TextView mchildTextview;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            mchildTextview = itemView.findViewById(R.id.textViewTitle);
        }

        /**
         * Shows the child's item_name as formatted HTML text.
         */
        public void bind(CategoryClass ans) {
            mchildTextview.setText(CommonUtilities.formatHtmlText(ans.item_name));
        }
    }

}
