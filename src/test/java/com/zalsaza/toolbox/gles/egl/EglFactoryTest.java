/*
 * Checks that a surface from EglFactory.createEglCore rejects a SurfaceHolder in createSurface by
 * throwing a RuntimeException whose message begins with "invalid surface".
 */
package com.zalsaza.toolbox.gles.egl;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EglFactoryTest {

    /** The EGL14 core takes a Surface, not the SurfaceHolder around it, and says so. */
    @Test
    public void egl14CoreRefusesASurfaceHolder() {
        final EglSurface surface = EglFactory.createEglCore().newEglSurface();
        final SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        RuntimeException e = assertThrows(RuntimeException.class, () -> surface.createSurface(holder));
        // The message doubles as the assertion text, so a failure shows what was actually thrown.
        assertTrue(e.getMessage(), e.getMessage().startsWith("invalid surface"));
    }
}
