/*
 * Adapter that turns a list of FarmHealthEvents into rows of the row_frm_health_events layout.
 * Each holder fills in a date, title and description and stripes the card background by position.
 * The list can be replaced wholesale with changeList, which redraws all rows. It can also be
 * appended to with addItems, which inserts only the new range and scrolls to the end using the
 * RecyclerView stored when the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class FarmHealthEventsAdapter extends RecyclerView.Adapter<FarmHealthEventsAdapter.HealthEventHolder> {
    @NotNull
    private final Context context;
    /**
     * Not final: changeList and setList swap in the caller's list object, which the adapter then
     * reads from and, in addItems, appends to.
     */
    @NotNull
    private List<FarmHealthEvents> list;
    private RecyclerView mRecyclerView;

    public final class HealthEventHolder extends RecyclerView.ViewHolder {
        /**
         * Captured from the freshly inflated card before any binding, so odd rows can restore the
         * layout's own color after a recycled holder was grayed.
         */
        private final ColorStateList defaultCardBackground;

        public HealthEventHolder(@NotNull View itemView) {
            super(itemView);
            this.defaultCardBackground = ((MaterialCardView) itemView.findViewById(R.id.health_card)).getCardBackgroundColor();
        }

        public final void bindViews(@NotNull FarmHealthEvents healthEvents) {
            // Input is 24-hour server time and output is 12-hour with an AM/PM marker after the
            // day, month and two-digit year; for example, a time of 14:05:00 is shown as 02:05 PM.
            DateTimeFormatter dateTimeParser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            DateTime time = dateTimeParser.parseDateTime(healthEvents.getDate_time());
            TextView dateView = this.itemView.findViewById(R.id.txt_date);
            dateView.setText(DateTimeFormat.forPattern("dd/MM/yy hh:mm a").print(time));
            TextView titleView = this.itemView.findViewById(R.id.txt_title);
            titleView.setText(healthEvents.getTitle());
            TextView descriptionView = this.itemView.findViewById(R.id.txt_description);
            descriptionView.setText(healthEvents.getDescription());
            // Even positions get light gray and odd ones the default, so rows 0 to 3 alternate
            // gray, default, gray, default. On M and later the API check uses getColor with a
            // theme argument, otherwise the older overload; the return only skips that older call.
            if (getAdapterPosition() % 2 == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((MaterialCardView) this.itemView.findViewById(R.id.health_card)).setCardBackgroundColor(FarmHealthEventsAdapter.this.getContext().getResources().getColor(R.color.light_gray, null));
                    return;
                }
                ((MaterialCardView) this.itemView.findViewById(R.id.health_card)).setCardBackgroundColor(FarmHealthEventsAdapter.this.getContext().getResources().getColor(R.color.light_gray));
            } else {
                ((MaterialCardView) this.itemView.findViewById(R.id.health_card)).setCardBackgroundColor(this.defaultCardBackground);
            }
        }
    }

    public FarmHealthEventsAdapter(@NotNull Context context, @NotNull List<FarmHealthEvents> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * When bit value 2 is set in mask, the list argument is ignored and a new empty ArrayList is
     * used. For example, mask 2 or 3 gives an empty list, while mask 0 or 1 keeps the list passed
     * in.
     */
    public FarmHealthEventsAdapter(Context context, List list, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? new ArrayList() : list);
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final List<FarmHealthEvents> getList() {
        return this.list;
    }

    /**
     * Unlike changeList, this does not notify the RecyclerView, so the caller must notify it for
     * the rows to update.
     */
    public final void setList(@NotNull List<FarmHealthEvents> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(@NotNull HealthEventHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @NotNull
    @Override
    public HealthEventHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // taking layout params from parent.
        View view = LayoutInflater.from(this.context).inflate(R.layout.row_frm_health_events, parent, false);
        return new HealthEventHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that addItems can scroll it after appending.
        this.mRecyclerView = recyclerView;
    }

    /**
     * Appends in place and notifies only the new range. For example, with 5 items and 3 added,
     * positions 5–7 are inserted and the list scrolls to the last index, 7. The list must accept addAll.
     */
    public final void addItems(@NotNull List<FarmHealthEvents> newSubList) {
        int initialSize = this.list.size();
        this.list.addAll(newSubList);
        notifyItemRangeInserted(initialSize, newSubList.size());
        this.mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    /**
     * Takes over newList as the adapter's list and redraws every row, since no changed range is
     * known.
     */
    public final void changeList(@NotNull List<FarmHealthEvents> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }
}
