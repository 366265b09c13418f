package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.base.AudioPlayer;
import com.zalsaza.gpuimagefilter.utils.ClassPair;
import com.zalsaza.toolbox.log.Logger;

/**
 * Makes an empty parameter of the class registered for a filter type (the filter manager's
 * descriptors); null for an unknown type.
 */
public class ParamFactory {
    public static FilterParam createParam(int filterType) {
        ClassPair pair = AudioPlayer.getInstance().getDescriptor(filterType);
        if (pair == null || pair.secondClass == null) {
            return null;
        }
        try {
            return (FilterParam) pair.secondClass.newInstance();
        } catch (Exception e) {
            Logger.error("ParamFactory", "createParam failed for type " + filterType + ": " + e.getMessage());
            return null;
        }
    }
}
