/*
 * A base click listener whose default does nothing; subclasses override onItemClick.
 */
package com.template.edit.resourceselector.adapter;

import android.util.SparseArray;
import android.view.View;

public class ItemClickListener {
    public void onItemClick(View view, int position, SparseArray<String> extra) {
    }
}
