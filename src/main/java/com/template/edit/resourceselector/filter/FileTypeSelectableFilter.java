/*
 * Decides selection by file suffix, and for image suffixes it also checks that the decoded header
 * reports an image type, so a renamed non-image file fails. op 1 requires a confirmed match, and
 * any other op refuses confirmed matches. On refusal a toast lists the configured suffixes.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

public final class FileTypeSelectableFilter extends SelectableFilter {

    private int op;
    private String[] fileType;

    public FileTypeSelectableFilter(@FilterAnnotations.SourceRetained int op, String... fileType){
        this.op = op;
        this.fileType = fileType;
    }

    /**
     * An empty suffix list makes op 1 refuse everything and any other op accept everything.
     */
    public boolean fileEnable(LocalResource resource){
        if(op==1){
            for (String type: fileType){
                if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                    // An image suffix counts only if the header check passes; any other suffix
                    // counts on the name alone.
                    if(isImageType(type)){
                        if(isImageMathType(resource.path, type)) {
                            return true;
                        }
                    }else {
                        return true;
                    }
                }
            }
            return false;
        }else{
            for (String type: fileType){
                if(resource.path!=null&& resource.path.toLowerCase().endsWith(type.toLowerCase())){
                    // In exclusion mode, a file with an image suffix whose header is not
                    // recognised is not excluded, so it stays selectable.
                    if(isImageType(type)){
                        if(isImageMathType(resource.path, type)) {
                            return false;
                        }
                    }else {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource, int position) {
        if(fileEnable(resource)){
            return true;
        }

        if(op==1){
            // The list appears as Arrays.toString renders it, for example [jpg, png].
            Toast.makeText(context, context.getString(R.string.rs_select_support)+ Arrays.toString(fileType),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, context.getString(R.string.rs_select_no_support)+Arrays.toString(fileType),Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private boolean isImageType(String suffix){
        // Compared ignoring case, so JPG in the configured list is also treated as an image
        // suffix.
        if(suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("jpeg") ||
                suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("webp") ||
                suffix.equalsIgnoreCase("gif") || suffix.equalsIgnoreCase("bmp")){
            return true;
        }
        return false;
    }

    /**
     * @param path   file path
     * @param suffix expected file suffix
     * @return this path is image
     */
    private boolean isImageMathType(String path, String suffix) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Only the bounds are decoded, so outMimeType is read without loading pixels; a file that
        // cannot be decoded leaves it empty.
        BitmapFactory.decodeFile(path, opt);
        String type = opt.outMimeType;
        if (TextUtils.isEmpty(type))
            return false;

        if ((suffix.toLowerCase().equals("jpg") || suffix.toLowerCase().equals("jpeg"))
                && (type.contains("jpg") || type.contains("jpeg"))
        ) {
            return true;
        }
        // Any image suffix accepts any recognised image type, so a.png holding JPEG data (type
        // image/jpeg) passes here; only the final fallback needs the type to contain the suffix
        // itself.
        if ((suffix.toLowerCase().equals("jpg") || suffix.toLowerCase().equals("jpeg")
                || suffix.toLowerCase().equals("webp") || suffix.toLowerCase().equals("gif")
                || suffix.toLowerCase().equals("bmp") || suffix.toLowerCase().equals("png"))
                && (type.contains("jpg") || type.contains("jpeg")
                || type.contains("gif") || type.contains("webp")
                || type.contains("bmp") || type.contains("png"))) {
            return true;
        }
        return type.contains(suffix);
    }
}
