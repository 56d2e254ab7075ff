package com.cytelix.jaguza.classes;

import com.cytelix.jaguza.adapters.ParentListItem;

import java.util.List;

/**
 * One market (or country group) row of an expandable market list, with its products as children.
 */
public class ExpandMktParentClass implements ParentListItem {

    public String id;
    public String item_name;
    private List<MarketPostClass> childList;

    public ExpandMktParentClass(String id, String item_name, List<MarketPostClass> childList) {
        this.id = id;
        this.item_name = item_name;
        this.childList = childList;
    }

    @Override
    public List<?> getChildItemList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
