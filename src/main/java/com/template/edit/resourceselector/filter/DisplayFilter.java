/*
 * Base for filters that decide whether a resource is shown; display returns true to keep it.
 */
package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

import java.io.Serializable;

public abstract class DisplayFilter implements Serializable {
    public abstract boolean display(LocalResource resource);
}
