/*
 * Holds the relative path of the LocalMusicPaths folder, inside the fd folder under
 * ShenquUtils.SHENQU_RELATIVE_ROOT_DIR.
 */
package com.template.list.music;

import com.template.util.ShenquUtils;

import java.io.File;

public class MusicPaths {
    public final static String localMusicPathsDir = ShenquUtils.SHENQU_RELATIVE_ROOT_DIR + File.separator + "fd" + File.separator + "LocalMusicPaths";
}
