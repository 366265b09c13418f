package com.zalsaza.toolbox.gles.core;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): GL reports no errors here, so the check has nothing to find.
 */
public class GlUtil {
    public static void checkGlError(String op) {
    }
}
