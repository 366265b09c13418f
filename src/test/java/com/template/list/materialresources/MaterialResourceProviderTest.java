/*
 * Serves a one-entry zip from an in-process HTTP server and runs a template's resource provider
 * through its two steps in order: downloadResources reports progress up to 100, after which
 * needToFetch turns false, and prepareResources then unpacks the archive into the edit folder. The
 * server is created inside the test and stopped in stop(). Both observables are waited on with
 * LocalServer.awaitMain, and the threads their callbacks run on are gathered to check that only
 * the main thread was used.
 */
package com.template.list.materialresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.pj.funny.video.MainProcess;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.util.http.LocalServer;
import io.reactivex.observers.TestObserver;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A template's resource package, as the make screen fetches it: downloaded once, then unpacked for
 * the editor, with the results on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MaterialResourceProviderTest {

    private HttpServer server;

    /**
     * The test creates the server, so this assumes it got that far.
     */
    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void packageIsDownloadedOnceAndUnpackedIntoTheEditFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the zip stream finishes the archive, so the bytes are read only after the try
        // block.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("uiinfo.conf"));
            out.write("{\"inputList\":[]}".getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Path matches the videoSource set on the item below.
        server.createContext("/res/m7.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        MaterialItem item = new MaterialItem();
        item.id = 7;
        item.biId = "m7";
        item.videoSource = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/m7.zip";
        // Unpack target, named after the item's biId "m7".
        File edit = new File(RuntimeEnvironment.getApplication().getFilesDir(), "edit/m7");
        MaterialResourceProvider provider = new MaterialResourceProvider(item, edit.getPath());

        // Nothing is downloaded yet, so a fetch is needed.
        assertTrue(provider.needToFetch());
        // results arrive on the main thread, where the make screen changes its views
        Set<Thread> threads = new HashSet<>();
        // Each progress value adds the thread it was delivered on.
        TestObserver<Integer> download = provider.downloadResources().doOnNext(p -> threads.add(Thread.currentThread())).test();
        LocalServer.awaitMain(download::isTerminated);
        // The last progress value is 100, the finished download.
        assertEquals(100, (int) download.values().get(download.valueCount() - 1));
        assertFalse(provider.needToFetch());
        TestObserver<Void> prepare = provider.prepareResources().doOnComplete(() -> threads.add(Thread.currentThread())).test();
        LocalServer.awaitMain(prepare::isTerminated);
        // A set holding only the main looper's thread means every progress value and the
        // completion ran there.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), threads);
        // The unpacked file holds exactly the bytes written into the zip entry.
        assertEquals("{\"inputList\":[]}", new String(Files.readAllBytes(new File(edit, "uiinfo.conf").toPath()), StandardCharsets.UTF_8));
    }
}
