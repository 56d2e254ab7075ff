/*
 * Turns a list of parents into one flat list of rows, each parent followed by its children when
 * its flag in mExpanded is set, and serves those rows to a RecyclerView as two view types. Each
 * parent holder gets this adapter as its toggle listener, so a tap on a parent comes back to
 * onParentToggled. That method splices the parent's children into mRows or out of it and reports
 * only that range, instead of rebuilding the whole list. The flags are kept per parent index, not
 * per row, so they can be saved to a Bundle and restored later, after which the rows are rebuilt.
 */
package com.cytelix.jaguza.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of ParentListItem, each followed by its children when
 * expanded. Subclasses create and bind the two kinds of holder; the adapter keeps the flat list of
 * rows and the expanded state, which survives through onSaveInstanceState/onRestoreInstanceState.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ToggleListener {

    /**
     * View-type values returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    /**
     * Bundle key under which the expanded flags are saved and restored.
     */
    private static final String EXPANDED_STATE_KEY = "ExpandableRecyclerAdapter.ExpandedState";

    /**
     * Told, with the parent's index in the parent list, when the user expands or collapses it.
     */
    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    /**
     * One row of the flat list: a parent (child == null) or one child of it.
     */
    private static class Row {
        /**
         * Index into mParentItemList, so every row of one parent's group shares the same value.
         */
        final int parentIndex;
        /**
         * Null marks the parent row itself, which means a child item that is itself null would be
         * taken for a parent row.
         */
        final Object child;

        Row(int parentIndex, Object child) {
            this.parentIndex = parentIndex;
            this.child = child;
        }
    }

    /**
     * Read by index everywhere, so its size must not change after construction, since mExpanded
     * was sized from it.
     */
    private final List<? extends ParentListItem> mParentItemList;
    /**
     * One flag per parent index; it is the only expansion state, and mRows is always derived from
     * it.
     */
    private final boolean[] mExpanded;
    /**
     * Flat rows in display order; a row's list index is its adapter position.
     */
    private final List<Row> mRows = new ArrayList<>();
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList;
        // Each parent's starting state comes from isInitiallyExpanded, and buildRows turns it into
        // rows.
        mExpanded = new boolean[parentItemList.size()];
        for (int i = 0; i < mExpanded.length; i++) {
            mExpanded[i] = parentItemList.get(i).isInitiallyExpanded();
        }
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    /**
     * Rebuilds every row from the flags: for example, parent A expanded with two children and
     * parent B collapsed gives [A, a1, a2, B].
     */
    private void buildRows() {
        mRows.clear();
        for (int i = 0; i < mParentItemList.size(); i++) {
            mRows.add(new Row(i, null));
            if (mExpanded[i]) {
                for (Object child : children(i)) {
                    mRows.add(new Row(i, child));
                }
            }
        }
    }

    private List<?> children(int parentIndex) {
        List<?> children = mParentItemList.get(parentIndex).getChildItemList();
        // A null child list counts as empty, so that parent gets no child rows.
        return children == null ? new ArrayList<>() : children;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).child == null ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup);
            // Only parent holders are hooked up, so taps on parent rows are the only ones that
            // reach onParentToggled.
            parentViewHolder.setToggleListener(this);
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = mRows.get(position);
        if (row.child == null) {
            // The cast holds because a row with a null child was given TYPE_PARENT, which made
            // onCreateViewHolder build a PVH.
            PVH parentViewHolder = (PVH) holder;
            // Holders are recycled between parents, so the state is set from mExpanded on every
            // bind before the subclass binds its content.
            parentViewHolder.setExpanded(mExpanded[row.parentIndex]);
            onBindParentViewHolder(parentViewHolder, position, mParentItemList.get(row.parentIndex));
        } else {
            onBindChildViewHolder((CVH) holder, position, row.child);
        }
    }

    @Override
    public void onParentToggled(int adapterPosition, boolean expand) {
        // The holder reports its adapter position; the row there gives the parent index that the
        // flags use.
        int parentIndex = mRows.get(adapterPosition).parentIndex;
        // A toggle that asks for the state the parent already has returns here, so its children
        // are never inserted twice.
        if (mExpanded[parentIndex] == expand) return;
        mExpanded[parentIndex] = expand;
        List<?> children = children(parentIndex);
        if (expand) {
            // With [A, B] and B at position 1 holding one child, expanding B inserts it at
            // position 2 and reports an insert of the range (2, 1).
            for (int i = 0; i < children.size(); i++) {
                mRows.add(adapterPosition + 1 + i, new Row(parentIndex, children.get(i)));
            }
            notifyItemRangeInserted(adapterPosition + 1, children.size());
            // The listener gets the index in the parent list, not the adapter position.
            if (mExpandCollapseListener != null) mExpandCollapseListener.onListItemExpanded(parentIndex);
        } else {
            // The children sit directly after the parent, so removing at position+1 once per child
            // takes them all out; this count only matches if the child list has not changed size
            // since the parent was expanded.
            for (int i = 0; i < children.size(); i++) {
                mRows.remove(adapterPosition + 1);
            }
            notifyItemRangeRemoved(adapterPosition + 1, children.size());
            if (mExpandCollapseListener != null) mExpandCollapseListener.onListItemCollapsed(parentIndex);
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBooleanArray(EXPANDED_STATE_KEY, mExpanded);
    }

    /**
     * Ignored unless the saved state is for a parent list of the same size.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        boolean[] expanded = savedInstanceState.getBooleanArray(EXPANDED_STATE_KEY);
        // A missing array, or one of another length, is ignored, since the flags are matched to
        // parents by index.
        if (expanded == null || expanded.length != mExpanded.length) return;
        System.arraycopy(expanded, 0, mExpanded, 0, expanded.length);
        buildRows();
        // Many rows can move at once after a restore, so the whole list is refreshed rather than a
        // range.
        notifyDataSetChanged();
    }
}
