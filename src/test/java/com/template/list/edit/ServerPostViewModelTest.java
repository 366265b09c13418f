/*
 * Runs ServerPostViewModel.post2Server the way the post screen does, then polls its LiveData while
 * idling the Robolectric main looper so that results posted from other threads can arrive. The two
 * failure tests point it at a folder that does not exist. The two upload tests start server.Server
 * on a free port with the "server.store" property set to a fresh directory under target, and turn
 * on its proxy. The finally block stops the server, clears the proxy and clears the property, so a
 * later test never reaches this store.
 */
package com.template.list.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.template.edit.videoeditor.pojo.MaterialItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.Server;

/** The server post of a made template, as MaterialServerPostFragment drives it. */
@RunWith(RobolectricTestRunner.class)
public class ServerPostViewModelTest {

    /**
     * A folder that does not exist has to finish the upload with FALSE. If it never reported
     * anything, the LiveData would stay null.
     */
    @Test
    public void missingInputFolderEndsTheUploadAsFailed() throws Exception {
        ServerPostViewModel viewModel = new ServerPostViewModel();
        viewModel.setMaterial(new MaterialItem());
        viewModel.setIsNeedProgress(false);

        viewModel.post2Server(new File("/no/such/folder"), null, true);
        // Polls up to 500 rounds of 10 ms, about 5 s. Each round runs the queued main-looper tasks
        // so that a value posted from a worker thread lands in the LiveData.
        for (int i = 0; i < 500 && viewModel.getUploadResultLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // FALSE rather than null. A null here would mean the loop ran out before any result came.
        assertEquals(Boolean.FALSE, viewModel.getUploadResultLiveData().getValue());
    }

    /** A failed post ends the run with its result: nothing made (2). */
    @Test
    public void failedPostGivesItsResult() throws Exception {
        ServerPostViewModel viewModel = new ServerPostViewModel();
        viewModel.setMaterial(new MaterialItem());

        viewModel.post2Server(new File("/no/such/folder"), null, true);
        // The same wait as above, this time on the result LiveData that carries a code.
        for (int i = 0; i < 500 && viewModel.getResultLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no result came in time, getValue() is null and this line throws instead of failing
        // the assertion.
        assertEquals(2, viewModel.getResultLiveData().getValue().getCode());
    }

    /** The zipped inputs (over 512 KB: a multipart upload) go up to the object store of the upload token. */
    @Test
    public void zippedInputsGoUpToTheObjectStore() throws Exception {
        // Each run gets a new directory under target, taken relative to the working directory, so
        // objects from earlier runs are not counted.
        File store = Files.createTempDirectory(new File("target").toPath(), "store").toFile();
        System.setProperty("server.store", store.getPath());
        Server server = Server.start(0);
        // The proxy stays on until Server.clearProxy runs in the finally block.
        server.useAsProxy();
        try {
            File inputs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post/inputs");
            inputs.mkdirs();
            // 600 × 1024 = 614400 bytes, which is above the 524288 bytes of 512 KB. Random bytes
            // from the fixed seed barely compress, so the zip stays over that size as well.
            byte[] clip = new byte[600 * 1024];
            new Random(7).nextBytes(clip);
            Files.write(new File(inputs, "clip.bin").toPath(), clip);
            assertEquals(Boolean.TRUE, post(inputs));
            // Exactly one object is expected. listFiles returns null if the directory was never
            // made, and then length throws.
            File[] kept = new File(store, "objects/server-post").listFiles();
            assertEquals(1, kept.length);
            // The stored object must match byte for byte the upload.zip written in the parent of
            // the inputs folder, here cache/post.
            assertArrayEquals(Files.readAllBytes(new File(inputs.getParent(), "upload.zip").toPath()),
                    Files.readAllBytes(kept[0].toPath()));
        } finally {
            server.stop();
            Server.clearProxy();
            System.clearProperty("server.store");
        }
    }

    /** A photo over the size limit in a folder whose name has a dot is shrunk and goes up too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePhotoInAFolderWithADotIsUploaded() throws Exception {
        File store = Files.createTempDirectory(new File("target").toPath(), "store").toFile();
        System.setProperty("server.store", store.getPath());
        Server server = Server.start(0);
        server.useAsProxy();
        try {
            // The dot sits in the folder name, not in the file name.
            File inputs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.post/inputs");
            inputs.mkdirs();
            // 1200 × 1200 random pixels keep the JPEG large, because noise compresses poorly. The
            // NATIVE graphics mode on this test gives real bitmap decoding for the shrink step.
            BufferedImage photo = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(7);
            for (int x = 0; x < 1200; x++) {
                for (int y = 0; y < 1200; y++) {
                    photo.setRGB(x, y, random.nextInt());
                }
            }
            ImageIO.write(photo, "jpg", new File(inputs, "photo.jpg"));
            assertEquals(Boolean.TRUE, post(inputs));
        } finally {
            server.stop();
            Server.clearProxy();
            System.clearProperty("server.store");
        }
    }

    /** Posts the folder as the screen does and waits for the upload's result. */
    private static Boolean post(File inputs) throws InterruptedException {
        ServerPostViewModel viewModel = new ServerPostViewModel();
        viewModel.setMaterial(new MaterialItem());
        viewModel.setIsNeedProgress(false);

        viewModel.post2Server(inputs, null, true);
        // Allows up to 1000 rounds of 10 ms, about 10 s, for a real upload. On timeout it returns
        // null, and the caller's assertEquals fails.
        for (int i = 0; i < 1000 && viewModel.getUploadResultLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getUploadResultLiveData().getValue();
    }
}
