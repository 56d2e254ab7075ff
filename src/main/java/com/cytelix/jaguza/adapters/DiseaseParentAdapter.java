/*
 * Binds a two-level expandable list. Each parent is an ExpandableDiseaseClass shown by name with
 * an arrow, and each child is a SliderClass shown as four text fields and an image. The inflater
 * comes from the constructor's context. That same context is kept for Glide image loading. The
 * parent holder animates its arrow when expansion toggles and sets it directly when expansion
 * state is assigned.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.ExpandableDiseaseClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DiseaseParentAdapter extends ExpandableRecyclerAdapter<DiseaseParentAdapter.QuestionViewHolder, DiseaseParentAdapter.AnswerViewHolder> {
    private LayoutInflater mInflator;
    Context mcontext;

    public DiseaseParentAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mInflator = LayoutInflater.from(context);
        this.mcontext = context;
    }

    @Override
    public QuestionViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup) {
        View questionView = mInflator.inflate(R.layout.expandable_parent_item, parentViewGroup, false);
        return new QuestionViewHolder(questionView);
    }

    @Override
    public AnswerViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup) {
        View answerView = mInflator.inflate(R.layout.expandable_child_disease, childViewGroup, false);
        return new AnswerViewHolder(answerView);
    }

    @Override
    public void onBindParentViewHolder(@NonNull QuestionViewHolder questionViewHolder,
                                       int position, @NonNull ParentListItem parentListItem) {
        // Every parent item must be an ExpandableDiseaseClass, or this cast throws
        // ClassCastException.
        ExpandableDiseaseClass expCls = (ExpandableDiseaseClass) parentListItem;
        questionViewHolder.bind(expCls);
    }

    @Override
    public void onBindChildViewHolder(@NonNull AnswerViewHolder answerViewHolder,
                                      int position, @NonNull Object childListItem) {
        // Every child item must be a SliderClass.
        SliderClass slide = (SliderClass)childListItem;

        answerViewHolder.bind(slide);
    }

    public class QuestionViewHolder extends ParentViewHolder {

        /**
         * Arrow angles in degrees: 0 when collapsed, 180 when expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        private TextView textparent;

        private final ImageView mArrowExpandImageView;
        private final ImageView answered_img;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            textparent = itemView.findViewById(R.id.textViewTitle);
            mArrowExpandImageView = itemView.findViewById(R.id.iv_arrow_expand);
            answered_img = itemView.findViewById(R.id.answered_img);
        }

        public void bind(ExpandableDiseaseClass edc) {

            textparent.setText(CommonUtilities.formatHtmlText(edc.getParentObj().item_name));
            // The answered marker is hidden for every parent.
            answered_img.setVisibility(View.GONE);

        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            RotateAnimation rotateAnimation;

            // With expanded true the arrow turns from 180 to 0; otherwise it turns from -180 to 0.
            // Both pivot on the view's centre (0.5 relative to self).
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);
            }

            rotateAnimation.setDuration(200);
            // fillAfter keeps the final frame after the 200 ms animation ends.
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            // Sets the arrow angle without animation, so rebinding a row shows the right state at
            // once.
            mArrowExpandImageView.setRotation(expanded ? ROTATED_POSITION : INITIAL_POSITION);
        }
    }

    public class AnswerViewHolder extends ChildViewHolder {
        private final ImageView img;
        private TextView mchildTextview, mchildTextview2, mchildTextview3, mchildTextview4;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);

            mchildTextview = (TextView) itemView.findViewById(R.id.textViewTitle);
            mchildTextview2 = (TextView) itemView.findViewById(R.id.textViewTitle2);
            mchildTextview3 = (TextView) itemView.findViewById(R.id.textViewTitle3);
            mchildTextview4 = (TextView) itemView.findViewById(R.id.textViewTitle4);

            img = itemView.findViewById(R.id.child_img);
        }

        public void bind(SliderClass q) {

            mchildTextview.setText(CommonUtilities.formatHtmlText(q.item_name));
            mchildTextview2.setText(CommonUtilities.formatHtmlText(q.type));
            // The third line displays the slide's image field as text, while the picture itself is
            // loaded from more_desc.
            mchildTextview3.setText(CommonUtilities.formatHtmlText(q.image));

            mchildTextview4.setText(CommonUtilities.formatHtmlText(q.description));

            String url = q.more_desc;

            // On API 10 (GINGERBREAD_MR1) and above Glide loads the URL and shows ic_empty until
            // it arrives. Older devices fall back to Picasso.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                try {
                    Glide.with(mcontext)
                            .load(url)
                            .placeholder(R.drawable.ic_empty)
                            .into(img);
                } catch (Exception e) {
                    // A Glide failure is only printed, leaving the view with whatever it showed
                    // before.
                    e.printStackTrace();
                }
            } else {
                Uri uri = Uri.parse(url);

                // With Picasso, success makes the image visible and an error sets ic_empty.
                Picasso.get().load(uri).into(img, new Callback() {
                    @Override
                    public void onSuccess() {

                        img.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                        img.setImageResource(R.drawable.ic_empty);

                    }
                });

            }
        }
    }
}
