/*
 * Turns an LRC file into a LyricInfo sorted by start time. Each line's leading time tags each add
 * one LineInfo with the trimmed rest of the line. Each line then ends where the next begins;
 * FileNotFoundException is rethrown, and other read errors keep what was read.
 */
package com.template.edit.videoeditor.lrc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an LRC file: each "[mm:ss.xx]text" line (a line may carry several time tags) becomes a
 * line that ends where the next one starts; tags such as "[ar:...]" are skipped.
 */
public class LrcParser {

    public static final LrcParser instance = new LrcParser();

    /**
     * Minutes and seconds are required; group 3 holds an optional fraction after '.' or ':'.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public LyricInfo parse(String path) throws FileNotFoundException {
        LyricInfo info = new LyricInfo();
        List<LyricInfo.LineInfo> lines = info.getLineInfos();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(line);
                int textStart = 0;
                List<Long> starts = new ArrayList<>();
                // Only back-to-back tags at the very start count, so "[00:01]a[00:02]" yields one
                // line at 1000 ms with text "a[00:02]".
                while (matcher.find() && matcher.start() == textStart) {
                    long ms = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        // Scales the fraction to ms by its digit count: "5" and "50" both give
                        // 500, "123" gives 123.
                        ms += Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
                    }
                    starts.add(ms);
                    textStart = matcher.end();
                }
                for (long start : starts) {
                    lines.add(new LyricInfo.LineInfo(start, line.substring(textStart).trim()));
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(lines, (a, b) -> Long.compare(a.getStart(), b.getStart()));
        // The last line keeps end 0, which LineInfo treats as running to the end.
        for (int i = 0; i + 1 < lines.size(); i++) {
            lines.get(i).setEnd(lines.get(i + 1).getStart());
        }
        return info;
    }
}
