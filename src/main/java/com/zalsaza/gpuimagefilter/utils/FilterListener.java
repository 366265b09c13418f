/*
 * Callback interface that receives an integer status and a FilterInfo.
 */
package com.zalsaza.gpuimagefilter.utils;

public interface FilterListener{
    void onResult(int status, FilterInfo filterInfo);
}
