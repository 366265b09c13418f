package com.template.edit.resourceselector.resource;

import com.template.edit.resourceselector.loader.LocalResource;

import java.util.ArrayList;

/**
 * Who takes the picks of the selector in mode 1002 while the screen stays open: the picks, the
 * end of loading, and going back.
 */
public interface AudioDataSource {
    void onResult(ArrayList<LocalResource> resources);

    void onResourcesLoaded();

    void onBack();
}
