/*
 * Parses decimal strings into long or int values, returning the given default, or 0, when the
 * string is null or not a valid number.
 */
package com.template.util;

public class VariableParseUtil {

    public static long parseLongValue(String s){
        return parseLongValue(s,0L);
    }

    public static long parseLongValue(String s,long defVal){
        try{
            return s != null ? Long.parseLong(s) : defVal;
        }
        catch (Exception e){
            // Any parse failure, including overflow or stray spaces, prints the trace and yields
            // defVal.
            e.printStackTrace();
            return defVal;
        }
    }

    public static int parseIntValue(String s){
        return parseIntValue(s,0);
    }

    public static int parseIntValue(String s,int defVal){
        try{
            return s != null ? Integer.parseInt(s) : defVal;
        }
        catch (Exception e){
            e.printStackTrace();
            return defVal;
        }
    }
}
