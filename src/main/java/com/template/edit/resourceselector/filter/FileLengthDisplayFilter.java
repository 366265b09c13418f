/*
 * Shows a resource only when its file length in bytes is on the side of a fixed limit that op
 * chooses.
 */
package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

public final class FileLengthDisplayFilter extends DisplayFilter {

    private int op;
    private long limitFileLength;

    public FileLengthDisplayFilter(@FilterAnnotations.SourceRetained int op, long limitFileLength){
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean display(LocalResource resource) {
        // op 1 keeps files at or below the limit; any other op keeps only larger files.
        if(op==1){
            return resource.fileLength<=limitFileLength;
        }else{
            return resource.fileLength>limitFileLength;
        }
    }
}
