/*
 * Allows a resource to be selected only when its file length in bytes is on the side of a limit
 * that op chooses, and shows a size toast otherwise.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.format.FormatUtils;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.List;

public final class FileLengthSelectableFilter extends SelectableFilter {

    private int op;
    private long limitFileLength;

    public FileLengthSelectableFilter(@FilterAnnotations.SourceRetained int op, long limitFileLength){
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    /**
     * op 1 allows up to and including limitFileLength; any other value requires strictly more
     * bytes.
     */
    public boolean fileEnable(LocalResource resource){
        if(op==1){
            return resource.fileLength<=limitFileLength;
        }else{
            return resource.fileLength>limitFileLength;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        if(fileEnable(resource)){
            return true;
        }
        // Only op 1 and op 2 show a toast; any other op still returns false, but with no message.
        if(op==1){
            Toast.makeText(context,context.getString(R.string.rs_select_max_limit) + FormatUtils.formatFileSize(limitFileLength),Toast.LENGTH_SHORT).show();
        }else if(op==2){
            Toast.makeText(context,context.getString(R.string.rs_select_min_limit) + FormatUtils.formatFileSize(limitFileLength),Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
