package com.cytelix.jaguza.adapters;

import java.util.List;

/**
 * Parent row of an expandable list. Its child items are listed beneath it, and it can start
 * expanded or collapsed.
 */
public interface ParentListItem {
    /**
     * Returns list of {@link Object} that are children of this {@link ParentListItem}.
     *
     * @return List of {@link Object} that are children of this {@link ParentListItem}
     */
    List<?> getChildItemList();

    /**
     * Method to signal whether a {@link ParentListItem} should be initially expanded or collapsed.
     * If true is returned the {@link ParentListItem} will be expanded, otherwise it will be in a
     * collapsed state.
     *
     * @return true if the {@link ParentListItem} should be initially expanded
     */
    boolean isInitiallyExpanded();
}
