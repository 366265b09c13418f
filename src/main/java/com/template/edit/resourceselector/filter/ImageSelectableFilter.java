/*
 * Allows selection only of jpg, jpeg or png files whose decoded header confirms that type, and
 * toasts the supported list otherwise; it draws nothing on cells.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.List;

public final class ImageSelectableFilter extends SelectableFilter {

    private String[] validType = new String[] { "jpg", "jpeg", "png" };

    public boolean fileEnable(LocalResource resource){

        // The suffix and the header must agree; b.jpeg with type image/jpeg passes, while b.png
        // holding JPEG data fails because the type lacks png.
        for(String type : validType){
            if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                if(isImageMathType(resource.path, type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        if(fileEnable(resource)){
            return true;
        }
        Toast.makeText(context, context.getString(R.string.rs_select_support) + " (jpg, jpeg, png)",Toast.LENGTH_SHORT).show();
        return false;
    }
    /**
     *
     * @param path   file path
     * @param suffix expected file suffix
     * @return this path is image
     */
    private boolean isImageMathType(String path, String suffix){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Only bounds are decoded, so outMimeType is filled without loading pixels; an unreadable
        // or missing file leaves it empty and returns false.
        BitmapFactory.decodeFile(path, opt);
        String type = opt.outMimeType;
        if(TextUtils.isEmpty(type))
            return false;

        // jpg and jpeg are interchangeable here, since a JPEG type may name either one.
        if((suffix.toLowerCase().equals("jpg") || suffix.toLowerCase().equals("jpeg"))
                && (type.contains("jpg") || type.contains("jpeg"))
        ){
            return true;
        }
        return type.contains(suffix);
    }
    @Override
    public void display(TextView tv_faces,View pb_loading, LocalResource data, int Position) {

    }
}
