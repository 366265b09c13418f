/*
 * Stores entries in a DiskCache in a temporary folder and reads them back. It checks that data,
 * etag and headers survive a new cache object on the same folder, that invalidate marks entries
 * for refresh or expiry, and that passing the size given to the constructor drops the oldest
 * entry. Every cache is initialised before use.
 */
package com.template.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both ttl and softTtl are set to one minute ahead, so a fresh entry is neither expired nor
     * due for refresh.
     */
    private static Cache.Entry entry(int size) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[size];
        entry.etag = "v1";
        entry.ttl = System.currentTimeMillis() + 60000;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = Collections.singletonMap("Content-Type", "text/plain");
        return entry;
    }

    @Test
    public void entriesOutliveTheCacheObject() {
        File dir = folder.getRoot();
        DiskCache cache = new DiskCache(dir, 10000, 0.2f);
        cache.initialize();
        cache.put("http://a.example/x", entry(3));

        // A second cache on the same folder has to find, after initialize, what the first one
        // wrote.
        DiskCache reopened = new DiskCache(dir, 10000, 0.2f);
        reopened.initialize();
        Cache.Entry read = reopened.get("http://a.example/x");
        assertNotNull(read);
        assertArrayEquals(new byte[3], read.data);
        assertEquals("v1", read.etag);
        assertEquals("text/plain", read.responseHeaders.get("Content-Type"));
        // A key that was never stored reads as null.
        assertNull(reopened.get("http://a.example/other"));
    }

    @Test
    public void invalidateMakesTheEntryStale() {
        DiskCache cache = new DiskCache(folder.getRoot(), 10000, 0.2f);
        cache.initialize();
        cache.put("k", entry(1));
        // With false, the entry only needs a refresh; with true, as below, it is expired outright.
        cache.invalidate("k", false);
        assertTrue(cache.get("k").refreshNeeded());
        cache.invalidate("k", true);
        assertTrue(cache.get("k").isExpired());
    }

    @Test
    public void outgrowingTheLimitDropsTheOldestEntries() {
        DiskCache cache = new DiskCache(folder.getRoot(), 3000, 0.2f);
        cache.initialize();
        cache.put("old", entry(1000));
        // Only one entry has been put so far, so the first file listed is taken to be the one for
        // old. Moving its time back a minute makes it the oldest on disk.
        new File(folder.getRoot().listFiles()[0].getPath()).setLastModified(System.currentTimeMillis() - 60000);
        cache.put("mid", entry(1000));
        // The third payload of 1000 bytes, with whatever the cache writes around each entry,
        // passes the 3000 given to this cache.
        cache.put("new", entry(1000));
        assertNull(cache.get("old"));
        // The oldest entry is dropped, while the newest stays readable.
        assertNotNull(cache.get("new"));
    }
}
