package com.cytelix.jaguza.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row of an ExpandableRecyclerAdapter. A tap on the row expands or collapses
 * its children.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Told by the holder when the user toggles its row; the adapter listens.
     */
    interface ToggleListener {
        void onParentToggled(int adapterPosition, boolean expand);
    }

    private boolean mExpanded;
    private ToggleListener mToggleListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    void setToggleListener(ToggleListener listener) {
        mToggleListener = listener;
    }

    /**
     * Records the state; subclasses also draw it (e.g. an arrow) without animating.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a tap has changed the state, with the state the row had before the tap, so
     * subclasses can animate from it.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        boolean wasExpanded = mExpanded;
        setExpanded(!wasExpanded);
        onExpansionToggled(wasExpanded);
        if (mToggleListener != null) {
            mToggleListener.onParentToggled(position, !wasExpanded);
        }
    }
}
