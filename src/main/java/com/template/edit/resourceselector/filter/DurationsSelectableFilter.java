/*
 * Checks each selection slot against its own minimum length, taken from durations at the slot's
 * position, using the file length that MediaProbe reports.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;
import com.zalsaza.api.transcode.MediaInfo;
import com.zalsaza.api.transcode.MediaProbe;

import java.util.List;

/**
 *检查素材时长
 */
public class DurationsSelectableFilter extends SelectableFilter{

    private float[] durations;

    public DurationsSelectableFilter(float[] durations) {
        this.durations = durations;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource data, int Position) {
        // Passes without probing for type 1 resources, for a null or empty array, or when the
        // position lies past the last entry, so slots beyond the array have no minimum.
        if (data.type == 1
                || durations == null || durations.length == 0 || durations.length <= Position) {
            return true;
        } else {
            MediaInfo info = MediaProbe.getMediaInfo(data.path, false);
            if (info == null) {
                // A failed probe refuses the item; the toast appends the required length in
                // milliseconds, so 2.5 becomes 2500.
                Toast.makeText(context,
                        context.getString(R.string.str_app_video_no_find) + FormatUtils.formatDurationLocalized(
                                context,
                                (long) (durations[Position] * 1000)),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            // 素材时长单位是s
            if (info.duration < durations[Position]) {
                // Reached only when the file is strictly shorter than the slot's minimum; an equal
                // length passes.
                Toast.makeText(context,
                        context.getString(R.string.str_app_video_duration_limit_tips) + FormatUtils.formatDurationLocalized(
                                context,
                                (long) (durations[Position] * 1000)),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }
}
