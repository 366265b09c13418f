/*
 * Holds an ordered, growable list of clips, each a file path with start and end times; addClip
 * appends one entry and reset empties the list.
 */
package com.template.edit.videoeditor;

import java.util.ArrayList;
import java.util.List;

public class ClipList {
    public static class ClipEntry {
        public int startMs = 0;
        public int endMs = 9999;
        public String path = "";
    }

    public List<ClipEntry> clips = new ArrayList<ClipEntry>();

    public void addClip(String path, int startMS, int endMS) {
        ClipEntry ce = new ClipEntry();
        ce.startMs = startMS;
        ce.endMs = endMS;
        ce.path = path;
        clips.add(ce);
    }

    public void reset() {
        clips.clear();
    }
}
