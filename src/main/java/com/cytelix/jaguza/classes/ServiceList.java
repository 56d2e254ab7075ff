package com.cytelix.jaguza.classes;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

/**
 * Signs picked in SignsPickerActivity, kept across openings of the picker: the loaded signs and
 * the selected positions (as a set and in the order they were picked).
 */
public class ServiceList {
    public static final ArrayList<CategoryClass> diagnos_signs = new ArrayList<>();
    public static final SparseBooleanArray selected_positions = new SparseBooleanArray();
    public static final ArrayList<Integer> my_positions = new ArrayList<>();

    public static void ClearLists() {
        diagnos_signs.clear();
        selected_positions.clear();
        my_positions.clear();
    }
}
