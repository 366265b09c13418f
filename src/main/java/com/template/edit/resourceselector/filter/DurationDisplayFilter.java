/*
 * Shows a resource only when its millisecond duration is on the side of a fixed limit that op
 * chooses.
 */
package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

public final class DurationDisplayFilter extends DisplayFilter {

    private int op;
    private long durationMs;

    public DurationDisplayFilter(@FilterAnnotations.SourceRetained int op, long durationMs){
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean display(LocalResource resource) {
        // op 1 keeps durations at or below the limit; any other op keeps only strictly longer
        // ones.
        if(op==1){
            return resource.durationMs<=durationMs;
        }else{
            return resource.durationMs>durationMs;
        }
    }
}
