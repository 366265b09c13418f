package com.zalsaza.gpuimagefilter.base;

/**
 * Stand-in for the engine's CropFilter, a GL shader filter (GL cannot run here and no registry serves
 * the engine): it draws nothing, so a frame passes it unchanged.
 */
public class CropFilter extends BaseFilter {
    @Override
    public String getFilterName() {
        return "CropFilter";
    }
}
