/*
 * Decides whether a tapped resource may be selected by comparing its millisecond duration with a
 * fixed limit, and shows a toast naming the limit when it is refused.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.List;

public final class DurationSelectableFilter extends SelectableFilter {

    private int op;
    private long durationMs;

    public DurationSelectableFilter(@FilterAnnotations.SourceRetained int op, long durationMs){
        this.op = op;
        this.durationMs = durationMs;
    }

    /**
     * op 1 allows at most durationMs and any other op requires more, so with a 3000 limit a 3000
     * ms clip passes with op 1 and fails with op 2.
     */
    public boolean durationEnable(LocalResource resource){
        if(op==1){
            return resource.durationMs<=durationMs;
        }else{
            return resource.durationMs>durationMs;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        if(durationEnable(resource)){
            return true;
        }
        // The toast prefix follows op: the maximum message for op 1 and the minimum message
        // otherwise, each followed by the localized limit.
        if(op==1){
            Toast.makeText(context, context.getString(R.string.rs_select_max_limit)+FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, context.getString(R.string.rs_select_min_limit)+FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
