package com.zalsaza.toolbox.gles.utils;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): the same as com.zalsaza.toolbox.gles.core.GLConstants.
 */
public class GLConstants extends com.zalsaza.toolbox.gles.core.GLConstants {
}
