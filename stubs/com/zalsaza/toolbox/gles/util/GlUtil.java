package com.zalsaza.toolbox.gles.util;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): the same as com.zalsaza.toolbox.gles.core.GlUtil.
 */
public class GlUtil extends com.zalsaza.toolbox.gles.core.GlUtil {
}
