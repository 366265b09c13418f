/*
 * Holds two Class references as a mutable pair, both initially null.
 */
package com.zalsaza.gpuimagefilter.utils;

public class ClassPair {
    public Class firstClass = null;
    public Class secondClass = null;
}
