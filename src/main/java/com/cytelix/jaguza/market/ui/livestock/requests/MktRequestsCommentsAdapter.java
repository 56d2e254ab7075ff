/*
 * Displays the comments of a market request, one row_mkt_request_comment row each, showing the
 * text, a formatted date and the commenter's name. The adapter remembers the RecyclerView it is
 * attached to, so addItems can append new comments, notify only the inserted range and scroll to
 * the newest one. changeList replaces the whole list and redraws, while setList only swaps the
 * reference.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.market.DateFormats;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MktRequestsCommentsAdapter
        extends RecyclerView.Adapter<MktRequestsCommentsAdapter.MktRequestsCommentsHolder> {


    private List<MktRequestsComments> list;
    private final Context context;
    /**
     * Null until onAttachedToRecyclerView sets it, and addItems depends on it being set.
     */
    private RecyclerView mRecyclerView;

    public MktRequestsCommentsAdapter(Context context, List<MktRequestsComments> list) {
        this.context = context;
        this.list = list;
    }

    public MktRequestsCommentsAdapter(Context context, List list, int n, DefaultConstructorMarker marker) {
        // Same default-list rule as MarketRequestAdapter: bit value 2 in n swaps in a new empty
        // ArrayList.
        this(context, (n & 2) != 0 ? new ArrayList() : list);
    }

    /**
     * Preconditions: the adapter must already be attached, and the current list must accept
     * addAll. Example: 3 existing comments plus 2 new ones notifies a range starting at 3 with
     * count 2, then scrolls to position 4.
     */
    public final void addItems(List<MktRequestsComments> list) {
        // The old size is captured before adding because it is the index of the first inserted
        // row.
        int size = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(size, list.size());
        mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    public final void changeList(List<MktRequestsComments> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<MktRequestsComments> getList() {
        return this.list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(MktRequestsCommentsHolder mktRequestsCommentsHolder, int i) {
        mktRequestsCommentsHolder.bindViews(this.list.get(i));
    }

    @Override
    public MktRequestsCommentsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.row_mkt_request_comment, viewGroup, false);
        return new MktRequestsCommentsHolder(itemView);
    }

    public final void setList(List<MktRequestsComments> list) {
        this.list = list;
    }

    /**
     * Static since binding needs nothing from the adapter.
     */
    public static final class MktRequestsCommentsHolder extends RecyclerView.ViewHolder {
        public MktRequestsCommentsHolder(View itemView) {
            super(itemView);
        }

        public final void bindViews(MktRequestsComments comments) {
            TextView commentView = this.itemView.findViewById(R.id.txt_request_comment);
            commentView.setText(comments.getComment());

            TextView dateView = this.itemView.findViewById(R.id.request_comment_date);
            dateView.setText(DateFormats.INSTANCE.dateTimePeriod(String.valueOf(comments.getCreated_datetime())));

            TextView userNameView = this.itemView.findViewById(R.id.request_comment_user_name);
            StringBuilder stringBuilder = new StringBuilder();
            User user = comments.getUser();
            stringBuilder.append(user != null ? user.getSurname() : null).append(' ');
            // Same null-stripping as in MarketRequestAdapter: a missing user shows as a single
            // space.
            userNameView.setText(StringsKt.replace(stringBuilder.append(user != null ? user.getFirst_name() : null).toString(), "null", "", false));
        }

    }

}
