/*
 * Gives the expandable adapter an item name and a list of CategoryClass children, and every such
 * row starts collapsed.
 */
package com.cytelix.jaguza.classes;

import com.cytelix.jaguza.adapters.ParentListItem;

import java.util.List;

/**
 * One question row of an expandable list, with its answers as children.
 */
public class ExpandableParentClass implements ParentListItem {

    public String item_name;
    private List<CategoryClass> childList;

    public ExpandableParentClass(String item_name, List<CategoryClass> childList) {
        this.item_name = item_name;
        this.childList = childList;
    }

    @Override
    public List<?> getChildItemList() {
        // The list is returned as it was passed in, so a null list gives a row with no children.
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
