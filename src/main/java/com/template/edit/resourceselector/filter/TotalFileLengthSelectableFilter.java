/*
 * Refuses a resource when adding it would push the total byte size of the selection past a fixed
 * limit, and toasts that limit.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.List;

public final class TotalFileLengthSelectableFilter extends SelectableFilter {

    private long limitTotalFileLength;

    public TotalFileLengthSelectableFilter(long limitTotalFileLength){
        this.limitTotalFileLength = limitTotalFileLength;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        boolean enable;
        // The candidate's length is added to that of every listed item; with limit 100 and 40 and
        // 30 selected, a 40-byte candidate (110) is refused and a 30-byte one is allowed. A null
        // or empty list checks the candidate alone.
        if(list!=null && list.size()>0){
            long length = resource.fileLength;
            for(LocalResource r : list){
                length += r.fileLength;
            }
            enable = length<=limitTotalFileLength;
        }else{
          enable = resource.fileLength<=limitTotalFileLength;
        }
        if(enable){
            return true;
        }
        Toast.makeText(context, context.getString(R.string.rs_select_file_size_limit_tips)+ FormatUtils.formatFileSize(limitTotalFileLength),Toast.LENGTH_SHORT).show();
        return false;
    }
}
