/*
 * Holds two static methods that take a sort filter listener; both bodies are empty, so calling
 * them has no effect.
 */
package com.jalsalia.vswxk.main.ui.view;

public abstract class SortFilterViewHelper {
    public static void bindSortFilterTitle(SortFilterView.OnSortFilterSelectedListener onSortFilterSelect, String newTitle){
    }
    public static void resetSortFilter(SortFilterView.OnSortFilterSelectedListener onSortFilterSelect){
    }
}
