/*
 * Shows a list of comments in a RecyclerView. onCreateViewHolder inflates one row layout per
 * holder, and the holder's constructor binds its TextViews. onBindViewHolder then fills a holder
 * with the comment at that position through bind. The adapter keeps the caller's list reference,
 * so the item count follows whatever that list currently holds.
 */
package com.cytelix.jaguza.market.ui.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    public class CommentHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.date_time) TextView date_time;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.description) TextView description;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            // Binding in the constructor sets the TextViews before bind is ever called, for new
            // and recycled holders alike.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Comment comment){
            name.setText(comment.getName());
            description.setText(comment.getDescription());

            // format date and time
            date_time.setText(CommonUtilities
                    .formatDateTimeToUserReadableFormatDate(comment.getDateTime()));
        }
    }

    Context context;
    List<Comment> commentList;

    public CommentAdapter(Context context, List<Comment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, while leaving the actual attaching to the RecyclerView.
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.single_product_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        holder.bind(commentList.get(position));
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }
}
