/*
 * Runs checks in turn on a tapped resource. Type 2 items need at least durationMs and, when
 * videoFormat is set, one of the listed suffixes; type 1 items may be refused as gif or bmp
 * depending on imageTypeFlag. The first failing check shows its toast and returns false, and
 * resources of other types pass.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

public class MediaPickerSelectableFilter extends SelectableFilter {

    private long durationMs;
    private String[] videoFormat;
    private int imageTypeFlag;

    public MediaPickerSelectableFilter(long durationMs, String[] videoFormat, int imageTypeFlag) {
        this.durationMs = durationMs;
        this.videoFormat = videoFormat;
        this.imageTypeFlag = imageTypeFlag;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        if (resource.type == 2) {
            // A duration equal to durationMs passes; only shorter items are refused, and this
            // happens before the format is checked.
            if (resource.durationMs < durationMs) {
                Toast.makeText(context, context.getString(R.string.str_app_video_duration_limit_tips)
                        + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A null videoFormat skips the suffix check; a null path never matches, so it fails
        // whenever a list is given.
        if (resource.type == 2 && videoFormat != null) {
            boolean isSupport = false;
            for (String type : videoFormat) {
                if (resource.path != null && resource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) {
                Toast.makeText(context, context.getString(R.string.str_app_video_only_support_type)
                        + Arrays.toString(videoFormat), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (resource.type == 1) {
            // When the bit with value 4 is clear, both gif and bmp endings are refused; when it is
            // set, type 1 items always pass.
            if ((imageTypeFlag & 4) == 0
                //如果不支持gif，屏蔽gif
            ) {
                if (resource.path != null && resource.path.toLowerCase().endsWith("gif")) {
                    Toast.makeText(context, "不支持gif", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (resource.path != null && resource.path.toLowerCase().endsWith("bmp")) {
                    Toast.makeText(context, "不支持bmp", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        }
        return true;
    }
}
