package com.template.edit.videoeditor.lrc;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed lines of one lyric file, in time order.
 */
public class LyricInfo {

    private final List<LineInfo> lineInfos = new ArrayList<>();

    public List<LineInfo> getLineInfos() {
        return lineInfos;
    }

    /**
     * One line: start and end in ms; an end not after the start means the line runs to the end.
     */
    public static class LineInfo {
        private final long start;
        private long end;
        private final String content;

        public LineInfo(long start, String content) {
            this.start = start;
            this.content = content;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        void setEnd(long end) {
            this.end = end;
        }

        public String getContent() {
            return content;
        }
    }
}
