/*
 * Loads native libraries by name. Only the one library named in StatsKeyDef.SoName may first be
 * loaded from a file in a configured directory. setData must supply a non-empty directory and a
 * true switch before loadSo; otherwise every name goes straight to System.loadLibrary. Outcomes of
 * the directory path and its fallback are packed into maps keyed by StatsKeyDef and passed to the
 * submitter from setStatsSubmiter. Without a submitter they are dropped. All state is held in
 * static fields with no locking.
 */
package com.template.util.sodynamicload;

import android.content.Context;
import android.util.Log;

import com.template.util.BasicConfig;
import com.template.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SoDynamicLoader {

    private static boolean sSwitch;
    private static String sDir;

    private static IStatsSubmiter sStatsSubmiter;

    public static void setData(String dir, boolean switchSd) {
        sSwitch = switchSd;
        sDir = dir;
    }

    public static void setStatsSubmiter(IStatsSubmiter statsSubmiter) {
        sStatsSubmiter = statsSubmiter;
    }

    /**
     * For the test library, such as "stackblur", the file "libstackblur.so" in sDir is loaded by
     * full path. If that throws, the failure is recorded and loadLibrary is tried. Other names
     * load without any stats.
     */
    public static void loadSo(String soName) {
        if (!sSwitch || StringUtils.isEmpty(sDir)) {
            System.loadLibrary(soName);
            return;
        }

        if (StatsKeyDef.SoName.LOAD_TEST_SO.equals(soName)) {
            String soFullName = getSoFullName(soName);
            File soFile = new File(sDir, soFullName);
            if (soFile.exists() && soFile.isFile()) {
                try {
                    System.load(soFile.getPath());
                    addLoadSoStatics(StatsKeyDef.SYSTEM_LOADPATH, soName, true, null);
                } catch (Throwable e) {
                    addLoadSoStatics(StatsKeyDef.SYSTEM_LOADPATH, soName, false, e);
                    loadLibrary(soName);
                }
            } else {
                loadLibrary(soName);
            }
            return;
        }

        System.loadLibrary(soName);
    }

    /**
     * Records the result and rethrows, so the caller still sees the link error after it has been
     * reported.
     */
    private static void loadLibrary(String soName) {
        try {
            System.loadLibrary(soName);
            addLoadSoStatics(StatsKeyDef.SYSTEM_LOADLIBRARY, soName, true, null);
        } catch (Throwable e) {
            addLoadSoStatics(StatsKeyDef.SYSTEM_LOADLIBRARY, soName, false, e);
            throw e;
        }
    }

    /**
     * Builds one stats map. The exception text is cut to 250 characters. Only a failed loadLibrary
     * also gets the calling class loader's class name and the directory where the .so was found,
     * or "" if none.
     */
    public static void addLoadSoStatics(int lot, String soName, boolean res, Throwable e) {
        Map<String, String> map = new HashMap<>(12);
        map.put(StatsKeyDef.LoadSoKeyDef.RESULT, res ? StatsKeyDef.VALUE_TRUE: StatsKeyDef.VALUE_FALSE);
        map.put(StatsKeyDef.LoadSoKeyDef.SONAME, soName);
        map.put(StatsKeyDef.LoadSoKeyDef.LOADTYPE, String.valueOf(lot));
        if (!res) {
            if (e != null) {
                String eString = e.toString();
                if (eString.length() > StatsKeyDef.STRING_MAX_LENGTH) {
                    map.put(StatsKeyDef.LoadSoKeyDef.EXCEPTION, eString.substring(0, StatsKeyDef.STRING_MAX_LENGTH));
                } else {
                    map.put(StatsKeyDef.LoadSoKeyDef.EXCEPTION, eString);
                }
            }

            if (lot == StatsKeyDef.SYSTEM_LOADLIBRARY) {
                try {
                    // Reflection on a platform-internal class; any failure is logged and the class
                    // loader entry is simply left out.
                    Method method = Class.forName("dalvik.system.VMStack").getMethod("getCallingClassLoader");
                    if (method != null) {
                        ClassLoader classLoader = (ClassLoader) method.invoke(null);
                        if (classLoader != null) {
                            map.put(StatsKeyDef.LoadSoKeyDef.LOADPATH, classLoader.getClass().getName());
                        }
                    }
                } catch (Throwable ignore) {
                    Log.e("SoDynamicLoader", "Empty Catch on addLoadSoStatics", ignore);
                }
                if (BasicConfig.getInstance().getAppContext() != null) {
                    String soFullName = getSoFullName(soName);
                    String soPath = findSoInLibDir(soFullName);
                    map.put(StatsKeyDef.LoadSoKeyDef.SOPATH, soPath == null ? "" : soPath);
                }
            }
        }
        addStats(StatsKeyDef.STAT_TYPE, map);
    }

    /**
     * For example, "foo" becomes "libfoo.so".
     */
    public static String getSoFullName(String soName) {
        return "lib" + soName + ".so";
    }

    private static String findSoInLibDir(String soName) {
        Context appContext = BasicConfig.getInstance().getAppContext();
        if (appContext == null) {
            return null;
        }
        // The parent of the directory returned by getDir is the app's data directory; the search
        // runs in its "lib" subfolder.
        String dataPath = appContext.getDir("lib", 0).getParent();
        String libPath = dataPath + File.separator + "lib";
        return findFileInDir(new File(libPath), soName);
    }

    /**
     * Depth-first search in listFiles order. It returns the path of the directory that holds a
     * matching file, not the file's own path, or null when nothing matches.
     */
    private static String findFileInDir(File file, String fileName) {
        String result = null;
        if (file == null || !file.exists() || !file.isDirectory()) {
            return result;
        }
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return result;
        }

        for (File f : files) {
            if (f != null && f.exists()) {
                if (StringUtils.equal(f.getName(), fileName) && f.isFile()) {
                    return file.getPath();
                } else if (f.isDirectory()) {
                    result = findFileInDir(f, fileName);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing until setStatsSubmiter has supplied a submitter.
     */
    public static void addStats(String statType, Map<String, String> propertyMap) {
        if (sStatsSubmiter != null) {
            sStatsSubmiter.addStats(statType, propertyMap);
        }
    }

}
