/*
 * Abstract callback with one method taking a parameter type, key, value and FilterParam.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.FilterParam;

public abstract class ParamVisitor {

    public abstract void onParamChanged(int paramType, Integer paramKey, Object paramValue, FilterParam param);

}
