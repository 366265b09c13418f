package com.template.list.music.util;

import java.util.Comparator;

// Orders paths by the number in the file name between the last '/' and the first '.' after it
final class FileNameNumberComparator implements Comparator<String> {
    @Override
    public int compare(String path1, String path2) {
        // The text between the last '/' and the first '.' after it must parse as an int, else parseInt throws;
        // "a/12.mp3" yields 12.
        String subStr1 = path1.substring(path1.lastIndexOf("/") + 1, path1.indexOf(".", path1.lastIndexOf("/") + 1));
        String subStr2 = path2.substring(path2.lastIndexOf("/") + 1, path2.indexOf(".", path2.lastIndexOf("/") + 1));
        if (Integer.parseInt(subStr1) > Integer.parseInt(subStr2)) {
            return 1;
        } else if (Integer.parseInt(subStr1) < Integer.parseInt(subStr2)) {
            return -1;
        } else {
            return 0;
        }

    }
}
