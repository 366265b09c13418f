/*
 * Shows or hides resources by matching the end of the path against a list of suffixes, ignoring
 * case, without reading the file.
 */
package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

public final class FileTypeDisplayFilter extends DisplayFilter {

    private int op;
    private String[] fileType;

    public FileTypeDisplayFilter(@FilterAnnotations.SourceRetained int op, String... fileType){
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean display(LocalResource resource) {
        // op 1 keeps only matching paths and any other op hides them; a null path never matches,
        // so op 1 hides it and other ops show it.
        if(op==1){
            for (String type: fileType){
                if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                    return true;
                }
            }
            return false;
        }else{
            for (String type: fileType){
                if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                    return false;
                }
            }
            return true;
        }
    }
}
