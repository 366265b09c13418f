/*
 * The version string is parsed once into its numbers, and compareTo walks both arrays in step,
 * treating the shorter one's missing tail as zeros.
 */
package com.template.edit.videoeditor.util;

/**
 * A dotted version such as "4.2.10.1", compared number by number ("4.2.10" is newer than
 * "4.2.9"); missing or non-numeric parts count as 0.
 */
public class VersionInfo implements Comparable<VersionInfo> {

    private final int[] parts;

    public VersionInfo(String version) {
        // A null version gives no parts, so it compares equal to "0" and "0.0".
        String[] items = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                parts[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException e) {
                // So "4.2.beta" reads as 4.2.0, and an empty string reads as 0.
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(VersionInfo other) {
        int count = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < count; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
