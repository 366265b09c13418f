/*
 * Runs TextToSpeechHelper.synthesizeWav against Robolectric's TextToSpeech shadow, setting which
 * locale is available and what synthesis returns, then fires the engine's init by hand. Results
 * arrive through WavCallback and are awaited on latches. The last case starts two syntheses before
 * init and reads each wav file back.
 */
package com.template.edit.videoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Text to a wav file through the platform's speech engine. */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeechHelperTest {

    /**
     * Released once by either callback; outcome records which one ran.
     */
    private final CountDownLatch reported = new CountDownLatch(1);
    private final String[] outcome = new String[1];

    /** The helper keeps its engine for the process; each case starts with a new one. */
    @Before
    public void newEngine() throws Exception {
        // Clearing the static ttsEngine makes the next call create an engine, and ttsReady is set
        // to true. Both fields are found by name, so renaming them breaks this setup.
        Field engine = TextToSpeechHelper.class.getDeclaredField("ttsEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        Field ready = TextToSpeechHelper.class.getDeclaredField("ttsReady");
        ready.setAccessible(true);
        ready.set(null, true);
    }

    private String synthesize(Locale available, int engineResult) throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(available);
        TextToSpeechHelper.synthesizeWav("hello", new TextToSpeechHelper.WavCallback() {
            public void onSuccess(String localPath) { outcome[0] = "success"; reported.countDown(); }
            public void onFailure(String msg) { outcome[0] = "failure"; reported.countDown(); }
        });
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).simulateSynthesizeToFileResult(engineResult);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The callback may run on another thread, so the wait is bounded at five seconds rather
        // than read at once.
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void aSynthesisTheEngineFailsIsReportedAsAFailure() throws Exception {
        // Only the default locale's language, without its country, is made available, and the
        // engine reports ERROR_SYNTHESIS.
        assertEquals("failure", synthesize(new Locale(Locale.getDefault().getLanguage()), TextToSpeech.ERROR_SYNTHESIS));
    }

    @Test
    public void aFullyAvailableDefaultLanguageIsSynthesized() throws Exception {
        assertEquals("success", synthesize(Locale.getDefault(), TextToSpeech.SUCCESS));
    }

    /** The engine writes the text into the file: each caller gets the wav of its own text. */
    @Test
    public void overlappingSynthesesReportEachToItsOwnCaller() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // Counted down by success and failure alike, so a failure cannot hang the wait; a failed
        // call leaves got null for the check below.
        CountDownLatch both = new CountDownLatch(2);
        String[] texts = {"first", "second"};
        String[] got = new String[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            TextToSpeechHelper.synthesizeWav(texts[n], new TextToSpeechHelper.WavCallback() {
                public void onSuccess(String localPath) { got[n] = localPath; both.countDown(); }
                public void onFailure(String msg) { both.countDown(); }
            });
            // The first call made the engine; the second is written before the first.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        }
        // A single init on the one engine must let both pending calls report.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(both.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 2; i++) {
            assertNotNull(got[i]);
            // Each file is read back and trimmed before it is compared with its own text.
            assertEquals(texts[i], new String(Files.readAllBytes(new File(got[i]).toPath())).trim());
        }
    }
}
