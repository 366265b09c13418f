/*
 * Checks the file request queue through a put, a get and a failing get under one data directory.
 * submit attaches listeners that store the outcome and then pumps the main looper with
 * LocalServer.awaitMain until one of them fires. It relies on FileRequestManager already being
 * usable without any init in the test.
 */
package com.template.util.http.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.template.util.http.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file queue as the start leaves it (AppInitHelper inits FileRequestManager), as the music
 * store keeps its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRequestManagerTest {

    /**
     * Mutable holder for the directory and key that every file request is built from; the setters
     * let code outside the test replace either value.
     */
    static class Param implements FileDataParam {
        private String dir;
        private String key;

        Param(String dir, String key) {
            this.dir = dir;
            this.key = key;
        }

        @Override
        public void setDataDir(String dataDir) {
            dir = dataDir;
        }

        @Override
        public String getDataDir() {
            return dir;
        }

        @Override
        public void setDataKey(String dataKey) {
            key = dataKey;
        }

        @Override
        public String getDataKey() {
            return key;
        }
    }

    /**
     * Object because a put delivers a FilePutResult and a get delivers a byte array.
     */
    private Object result;
    private FileRequestException error;

    private void submit(FileRequest request) throws InterruptedException {
        // Both are cleared so the wait ends on this request's outcome rather than on the previous
        // one.
        result = null;
        error = null;
        request.setSuccessListener(response -> result = response);
        request.setErrorListener(e -> error = e);
        FileRequestManager.instance().submitFileRequest(request);
        LocalServer.awaitMain(() -> result != null || error != null);
    }

    @Test
    public void putThenGetGivesTheBytesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Param param = new Param("music", "LocalMusicPaths");

        submit(new FilePutRequest(context, param, "[1,2]".getBytes()));
        // "[1,2]" is five ASCII characters, so five bytes are written.
        assertEquals(5, ((FilePutResult) result).length);

        submit(new FileGetRequest(context, param));
        assertArrayEquals("[1,2]".getBytes(), (byte[]) result);

        // No file was saved under this key, so the get has to report an error.
        submit(new FileGetRequest(context, new Param("music", "missing")));
        assertNotNull(error);
    }
}
