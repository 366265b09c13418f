package com.template.list.materialresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import org.junit.Test;

/**
 * The handle of a blocking font lookup: running until disposed, and disposing it releases the
 * waiting thread.
 */
public class DelegatingDisposableTest {

    @Test
    public void runsUntilDisposedAndDisposingReleasesTheWait() {
        DelegatingDisposable disposable = new DelegatingDisposable();
        CountDownLatch latch = new CountDownLatch(1);
        disposable.setLatch(latch);
        assertFalse(disposable.isDisposed());

        disposable.dispose();
        assertTrue(disposable.isDisposed());
        assertEquals(0, latch.getCount());
    }
}
