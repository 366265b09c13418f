/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalsaza.gpuimagefilter.utils;

public class Placeholder{
}
