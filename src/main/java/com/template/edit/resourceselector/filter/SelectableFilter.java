/*
 * Base for filters that approve or refuse each tapped resource, given the current selection and
 * its position, and that may also mark its list cell.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.template.edit.resourceselector.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

public abstract class SelectableFilter implements Serializable {
    public abstract boolean selectable(Context context, List<LocalResource> selected, LocalResource data,int Position);
    /**
     * Does nothing unless a subclass overrides it to mark cells.
     */
    public void display(TextView faces_and_fps, View progressBar, LocalResource data, int Position) {

    }
}
