/*
 * Static helpers that create a timestamp-named cache file for a media kind and check or normalize
 * integer type codes.
 */
package com.template.edit.resourceselector.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.template.edit.resourceselector.resource.ResourceConfig;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResourceUtils {

    // 1: png, 2: jpg, 3: webp, 4: mp4
    public static File createCacheFile(@NonNull Context context, int type) {

        String suffix;
        switch (type){
            case 1:
                suffix = ".png";
                break;
            case 2:
                suffix = ".jpg";
                break;
            case 3:
                suffix = ".webp";
                break;
            case 4:
                suffix = ".mp4";
                break;
            default:
                suffix = ".png";
                break;
        }
        // The name has one-second resolution, so two calls with the same type within one second
        // return the same path.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        fileName += suffix;
        File uploadDir = new File(context.getCacheDir().getAbsolutePath() + File.separatorChar +
                "ri_resource_selector" + File.separatorChar + fileName);
        // Only the directory under the cache dir is created; the file itself is not.
        uploadDir.getParentFile().mkdirs();

        return uploadDir;
    }

    // keeps only the low two type bits; at least one of them must be set
    public static int checkType(int type){
        int result = 0;
        // Type 7 becomes 3 and type 6 becomes 2; type 4 leaves 0 and throws below.
        result |= type & 2;
        result |= type & 1;
        if (result == 0){
            throw new InvalidParameterException("invalid type. You should call " + ResourceConfig.Builder.class.getSimpleName() + " setAction() method first.");
        }
        return result;
    }

    /**
     * Values 1, 2 and 3 pass through unchanged; everything else, including 0 and 4, maps to 1.
     */
    public static int normalizeType(int type) {
        switch (type){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }
}
