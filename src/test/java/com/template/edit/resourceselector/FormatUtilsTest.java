/*
 * Pins FormatUtils' text formats: milliseconds shown as mm:ss or hh:mm:ss, a localized duration
 * that rounds its seconds, and file sizes with two decimals and a unit letter. The default locale
 * is set to US where a decimal point appears, so the separator does not vary.
 */
package com.template.edit.resourceselector;

import static org.junit.Assert.assertEquals;

import com.template.edit.resourceselector.format.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The durations and sizes the resource selector shows under each picked file.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void durationsBelowAnHourShowMinutesAndSeconds() {
        // 125000 ms is 2 min 5 s; 3725000 ms is 1 h 2 min 5 s, which adds the hour field.
        assertEquals("02:05", FormatUtils.formatDuration(125000));
        assertEquals("01:02:05", FormatUtils.formatDuration(3725000));
    }

    @Test
    public void localizedSecondsRoundIntoTheMinute() {
        Locale.setDefault(Locale.US);
        // 59600 ms is 59.6 s, which shows as a full minute rather than 00:59.
        assertEquals("01:00", FormatUtils.formatDurationLocalized(RuntimeEnvironment.getApplication(), 59600));
    }

    @Test
    public void fileSizesSwitchUnitsAt1024() {
        Locale.setDefault(Locale.US);
        // 1536 / 1024 = 1.5, so K; 1023 stays in bytes; 2 × 1048576 is 2 M; a negative size gives
        // empty text.
        assertEquals("1.50K", FormatUtils.formatFileSize(1536));
        assertEquals("1023.00B", FormatUtils.formatFileSize(1023));
        assertEquals("2.00M", FormatUtils.formatFileSize(2 * 1048576));
        assertEquals("", FormatUtils.formatFileSize(-1));
    }
}
