// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; runs a shell command and returns its first output line ("" on failure).
package com.yy.gslbsdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellUtil {
    public static String execCommand(String command) {
        try {
            Process p = Runtime.getRuntime().exec(command);
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line = r.readLine();
                return line == null ? "" : line.trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
