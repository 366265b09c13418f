/*
 * Writes a small lrc file and checks the JSON lines that buildLrcJson makes from it with a delay
 * of 1500.
 */
package com.template.edit.videoeditor.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class OrangeFilterUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lyric lines end where the next begins; the delay shifts them and drops lines that end before 0. */
    @Test
    public void lyricsAreShiftedByTheDelayAndTheLastLineRunsOn() throws Exception {
        File lrc = tmp.newFile("song.lrc");
        try (FileWriter writer = new FileWriter(lrc)) {
            writer.write("[ar:someone]\n[00:00.50]one\n[00:01.00]two\n[00:03.25][00:05.00]three\n");
        }

        // Traced: one runs 500 to 1000, two runs 1000 to 3250, and three runs 3250 to 5000 and
        // again from 5000. Less 1500, one ends at -500 and is dropped, two becomes -500 to 1750
        // and is reported from 0, and three runs 1750 to 3500. The ar line adds nothing.
        JSONArray lines = new JSONArray(OrangeFilterUtil.buildLrcJson(lrc.getPath(), 1500, 0));

        assertEquals(3, lines.length());
        assertEquals(0, lines.getJSONObject(0).getLong("start"));
        assertEquals(1750, lines.getJSONObject(0).getLong("finish"));
        assertEquals("two", lines.getJSONObject(0).getString("text"));
        assertEquals(1750, lines.getJSONObject(1).getLong("start"));
        assertEquals(3500, lines.getJSONObject(1).getLong("finish"));
        // The last entry, three from 3500, has no next line and ends at 99999999.
        assertEquals(99999999, lines.getJSONObject(2).getLong("finish"));
    }
}
