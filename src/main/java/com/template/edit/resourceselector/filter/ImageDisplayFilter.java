/*
 * Shows only resources whose path ends in jpg, jpeg or png, ignoring case, without reading the
 * file; a null path is hidden.
 */
package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

public final class ImageDisplayFilter extends DisplayFilter {

    private String[] validType = new String[] { "jpg", "jpeg", "png" };

    @Override
    public boolean display(LocalResource resource) {

        for(String type : validType){
            if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                return true;
            }
        }
        return false;
    }
}
