/*
 * RecyclerView adapter that shows FirebaseChat messages in two row layouts. getItemViewType
 * compares each sender id with current_id, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the text, file name and formatted time. addItem and addItems append to
 * the shared list, notify the inserted range and scroll to the last row through the RecyclerView
 * stored in onAttachedToRecyclerView.
 */
package com.cytelix.jaguza.jaguzaagents.chats;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.luseen.autolinklibrary.AutoLinkMode;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public final class FirebaseChatAdapter extends RecyclerView.Adapter<FirebaseChatAdapter.ExtWorkersChatHolder> {
    /**
     * View type codes: CHAT_ME (1) marks the current user's messages and CHAT_OTHER (2) marks
     * everyone else's.
     */
    private final int CHAT_ME;
    private final int CHAT_OTHER;
    private final Context context;
    private List<FirebaseChat> list;
    private final String current_id;
    /**
     * Null until onAttachedToRecyclerView runs, so addItem and addItems need the adapter already
     * attached.
     */
    private RecyclerView mRecyclerView;

    public FirebaseChatAdapter(Context context, List<FirebaseChat> list, String current_id) {
        super();
        this.context = context;
        // The caller's list is kept by reference, so the add methods change the caller's list too.
        this.list = list;
        this.current_id = current_id;
        this.CHAT_ME = 1;
        this.CHAT_OTHER = 2;
    }

    // Default-arguments constructor: bit 2 of the mask means the list was omitted.
    public FirebaseChatAdapter(Context context, List list, String current_id, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask 2 or 6 has bit 2 set and gets a fresh empty list; mask 0 keeps the passed list.
        this(context, (defaultsMask & 2) != 0 ? new ArrayList<FirebaseChat>() : list, current_id);
    }

    public final void addItem(FirebaseChat firebaseChat) {
        this.list.add(firebaseChat);
        // The new item sits at the old size; with 3 items, the fourth is notified at position 3.
        this.notifyItemInserted(this.list.size() - 1);
        // scroll to the newest message
        this.mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    public final void addItems(List<FirebaseChat> newSubList) {
        int oldSize = this.list.size();
        this.list.addAll(newSubList);
        // oldSize is the first inserted index; with 5 items plus 3 new ones, positions 5 to 7 are
        // notified.
        this.notifyItemRangeInserted(oldSize, newSubList.size());
        // scroll to the newest message
        this.mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    public final void changeList(List<FirebaseChat> newList) {
        this.list = newList;
        // Unlike setList, this redraws every row.
        this.notifyDataSetChanged();
    }

    public final int getCHAT_ME() {
        return this.CHAT_ME;
    }

    public final int getCHAT_OTHER() {
        return this.CHAT_OTHER;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getCurrent_id() {
        return this.current_id;
    }

    public int getItemCount() {
        return this.list.size();
    }

    public int getItemViewType(int position) {
        // Objects.equals treats nulls safely: a null sender against a non-null current_id gives
        // CHAT_OTHER, and two nulls give CHAT_ME.
        return Objects.equals(this.list.get(position).getUser_id(), this.current_id) ? this.CHAT_ME : this.CHAT_OTHER;
    }

    public final List<FirebaseChat> getList() {
        return this.list;
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    public void onBindViewHolder(ExtWorkersChatHolder holder, final int position) {
        View itemView = holder.itemView;
        AutoLinkTextView chatMessage = itemView.findViewById(R.id.chat_message);
        // URLs in the text are shown in red and hashtags in blue.
        chatMessage.addAutoLinkMode(new AutoLinkMode[]{AutoLinkMode.MODE_URL, AutoLinkMode.MODE_HASHTAG});
        chatMessage.setUrlModeColor(Color.RED);
        chatMessage.setHashtagModeColor(Color.BLUE);
        chatMessage.setText(this.list.get(position).getMessage());
        CharSequence message = this.list.get(position).getMessage();
        // Stays true for a null or empty file name and flips only when the name has text.
        boolean fileEmpty = true;
        int visibility;
        // The two steps give VISIBLE for non-empty text and GONE for null or empty text.
        if (message != null && message.length() != 0) {
            visibility = 0;
        } else {
            visibility = 1;
        }

        // hide the message view when there is no text
        if (visibility != 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        chatMessage.setVisibility(visibility);
        TextView fileNameView = itemView.findViewById(R.id.chat_file_name);
        fileNameView.setText(this.list.get(position).getFile());
        CharSequence file = this.list.get(position).getFile();
        if (file != null && file.length() != 0) {
            fileEmpty = false;
        }

        if (!fileEmpty) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        fileNameView.setVisibility(visibility);
        // The text must match this pattern, with milliseconds and a numeric offset, or Joda throws
        // IllegalArgumentException. Without withOffsetParsed, the result is moved to the default
        // zone.
        DateTime dateTime = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parseDateTime(this.list.get(position).getDate_time());
        // Gives the short weekday and 24-hour time, and the label becomes weekday, time, zone id.
        String formattedDate = org.joda.time.format.DateTimeFormat.forPattern("EEE, HH:mm").print(dateTime);
        TextView chatDate = itemView.findViewById(R.id.chat_date);
        StringBuilder sb = new StringBuilder();
        sb.append(formattedDate);
        sb.append(", ");
        sb.append(dateTime.getZone());
        chatDate.setText(sb.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                CharSequence clickedFile = FirebaseChatAdapter.this.getList().get(position).getFile();
                if (clickedFile != null) {
                    clickedFile.length();
                }
            }
        });
    }

    public ExtWorkersChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.CHAT_ME) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(this.context).inflate(R.layout.row_firebase_chat_me, parent, false);
            return new ExtWorkersChatHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.row_firebase_chat, parent, false);
            return new ExtWorkersChatHolder(view);
        }
    }

    /**
     * Replaces the list without notifying, so the old rows stay on screen until a notify call or
     * changeList.
     */
    public final void setList(List<FirebaseChat> list) {
        this.list = list;
    }

    /**
     * Holds only the row view; child views are looked up again on each bind.
     */
    public static final class ExtWorkersChatHolder extends RecyclerView.ViewHolder {
        public ExtWorkersChatHolder(View itemView) {
            super(itemView);
        }
    }
}
