package com.zalsaza.gpuimagefilter.base;

/**
 * The filters of the edit screen's preview, as a filter session.
 */
public class EditFilterGroup extends PlayerFilterSessionWrapper {
}
