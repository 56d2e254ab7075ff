/*
 * Pairs one parent SliderClass with its list of child SliderClass items, so that an expandable
 * list built on ParentListItem can show the parent row and, once expanded, its children.
 */
package com.cytelix.jaguza.classes;

import com.cytelix.jaguza.adapters.ParentListItem;

import java.util.List;

public class ExpandableDiseaseClass implements ParentListItem {

    private List<SliderClass> childList;
    SliderClass parentObj;

    public ExpandableDiseaseClass(SliderClass parentObj, List<SliderClass> childList) {
        this.parentObj = parentObj;
        this.childList = childList;
    }

    @Override
    public List<?> getChildItemList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed.
        return false;
    }


	public SliderClass getParentObj(){
		return parentObj;
	}


}
