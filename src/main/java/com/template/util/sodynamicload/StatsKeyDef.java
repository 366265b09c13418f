package com.template.util.sodynamicload;

public class StatsKeyDef {
    public static final String STAT_TYPE = "loadso";
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";
    /**
     * Maximum length of the exception text in a stat event.
     */
    public static final int STRING_MAX_LENGTH = 250;
    /**
     * These values go into LOADTYPE as strings, "1" or "2".
     */
    public static final int SYSTEM_LOADLIBRARY = 1;
    public static final int SYSTEM_LOADPATH = 2;

    public static class LoadSoKeyDef {
        // load result
        public static final String RESULT = "res";
        // the name of so
        public static final String SONAME = "name";
        // load type, 1:system load, 2:path load
        public static final String LOADTYPE = "lot";
        // load exception
        public static final String EXCEPTION = "exc";
        // class loader used by system load
        public static final String LOADPATH = "path";
        //system path of so's dir
        public static final String SOPATH = "sopath";
    }

    public static final String KEY_UID = "uid";
    public static class SoName {
        /**
         * The only library name that loadSo tries from the configured directory.
         */
        public static final String LOAD_TEST_SO = "stackblur";// so used for the load test
    }

}
