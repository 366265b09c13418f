/*
 * Runs the server-made template flow end to end on this machine. A JDK HttpServer answers the
 * app's API paths, a raw ServerSocket acts as the object store for a single upload, and an OkHttp
 * interceptor sends every API request to the local port. ServerExportRepository builds its
 * Retrofit once, so the test rebuilds it by reflection after swapping the client, and rebuilds it
 * again in tearDown after restoring the client. The flow runs from the album pick and confirm on
 * MaterialEditServerActivity, through MaterialServerPostActivity, to the share Intent, and each
 * step is polled with short sleeps and looper idles. A second test checks that confirming with
 * fewer photos than the item's image inputs only shows a prompt.
 */
package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elbelix.template.api.BaseDataRepository;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.share.ShareIntent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A template made on the server: the user's photos are checked before anything is processed, then
 * uploaded and posted, and the rendered result goes to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditServerActivityTest {

    /**
     * Only the upload test sets this field; tearDown treats it as the sign that the client and the
     * store need restoring.
     */
    private HttpServer server;
    /**
     * This is the one-shot store socket; closing it in tearDown ends its accept thread if no
     * upload came.
     */
    private ServerSocket store;
    /**
     * Holds the app's API client from before the interceptor was added, so tearDown can put it
     * back.
     */
    private OkHttpClient appClient;

    @After
    public void tearDown() throws Exception {
        // The photo-count test starts no server, so tearDown has nothing to restore for it.
        if (server != null) {
            server.stop(0);
            store.close();
            // the app's API client (ServerExportRepository, the upload token) as it was
            OkhttpClientMgr.getIns().initOkHttpClient(OkhttpClientMgr.TYPE_COMMON_PRARMS_API, b -> appClient);
            // The rebuild must come after the client is restored; otherwise the repository keeps
            // the interceptor's client after the test.
            rebuildServerExportRepository();
        }
    }

    /** ServerExportRepository builds its Retrofit once: again, on the app's client as it is now. */
    private static void rebuildServerExportRepository() throws Exception {
        // The method is looked up on BaseDataRepository, where it is declared, and setAccessible
        // lets it be invoked even if it is not public.
        Method init = BaseDataRepository.class.getDeclaredMethod("initRetrofit", String.class);
        init.setAccessible(true);
        // Passes the repository's current host back in, so only the HTTP client changes.
        init.invoke(ServerExportRepository.INSTANCE, ServerExportRepository.INSTANCE.getEnvHost().getHost());
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The Content-Length is the byte count of the UTF-8 JSON, not its character count.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The object store takes one upload and lists the archive's entries. It answers by hand: the
     * upload library reads its request id only under the lower-case name the store sends.
     */
    private List<String> storeOneUpload() throws IOException {
        store = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A copy-on-write list is used because the store thread adds names while the test thread
        // may read the list.
        List<String> entries = new CopyOnWriteArrayList<>();
        // The thread serves one connection and then exits; if the socket is closed first, accept
        // throws and the catch ends the thread quietly.
        new Thread(() -> {
            try (Socket socket = store.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int length = 0;
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    // Header names are compared in lower case because HTTP names ignore case;
                    // "content-length:" is 15 characters, so substring(15) leaves the value.
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                // With no Content-Length header the length stays 0, the body is empty, and no
                // entries are listed.
                byte[] body = new byte[length];
                in.readFully(body);
                // The request body is read as a zip archive, and only the entry names are kept.
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        entries.add(e.getName());
                    }
                }
                // The reply is written only after the whole body has been read; a zero length and
                // Connection: close end the exchange.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nx-oss-request-id: r1\r\nContent-Length: 0\r\n"
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // closed
            }
        }).start();
        // The list is returned at once and filled later by the store thread, so the caller checks
        // it only after the share Intent appears.
        return entries;
    }

    @Test
    public void serverRenderPostsThePhotoAndSharesTheResult() throws Exception {
        // the app's servers (the API and the upload token) on this machine
        appClient = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_COMMON_PRARMS_API);
        // Records each path's hdidSign header; String.valueOf turns a missing header into the text
        // "null", so an empty string means the header was sent with an empty value.
        Map<String, String> signs = new ConcurrentHashMap<>();
        // The store must be listening before the token reply is built, because that reply embeds
        // store.getLocalPort().
        List<String> uploaded = storeOneUpload();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // A single context on "/" routes by path; any path not listed gets status 20 and a resUrl
        // pointing to made.mp4 on this server.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            signs.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("hdidSign")));
            if (path.equals("/material/server/estimateTime")) {
                answer(exchange, "{\"code\":0,\"data\":{\"estimateTime\":1000}}");
            } else if (path.equals("/upload/getUploadTokenAnonymous")) {
                // The token reply points the upload at the raw store's port and names the object
                // up.zip.
                answer(exchange, "{\"code\":0,\"data\":{\"bucket\":\"made\",\"endpoint\":\"http://localhost:" + store.getLocalPort()
                        + "\",\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\","
                        + "\"fileObjs\":[{\"url\":\"" + local + "/up.zip\",\"fileName\":\"up.zip\"}]}}");
            } else if (path.equals("/material/server/forcePost")) {
                answer(exchange, "{\"code\":0,\"data\":{\"id\":77}}");
            } else {
                answer(exchange, "{\"code\":0,\"data\":{\"status\":20,\"resUrl\":\"" + local + "/made.mp4\"}}");
            }
        });
        server.start();
        // The interceptor rewrites the host and port of every API request to the local server;
        // building from the saved client keeps that client's other settings.
        OkhttpClientMgr.getIns().initOkHttpClient(OkhttpClientMgr.TYPE_COMMON_PRARMS_API, b -> appClient.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().host("127.0.0.1").port(server.getAddress().getPort()).build()).build()))
                .build());
        rebuildServerExportRepository();

        MaterialItem item = new MaterialItem();
        item.biId = "s1";
        // onlyServerMerge routes the card to MaterialEditServerActivity, and the single image
        // input means one photo is enough.
        item.onlyServerMerge = true;
        InputBean photo = new InputBean();
        photo.type = InputBean.TYPE_IMAGE;
        // The uploaded archive must hold an entry ending in this input's path, img0.png.
        photo.path = "img0.png";
        item.inputList = Arrays.asList(photo);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 0, 1, 2, "");
        MaterialEditServerActivity edit = Robolectric.buildActivity(MaterialEditServerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // the album shows one photo; the user picks it and confirms
        File picture = new File(edit.getFilesDir(), "p.png");
        // A real 4x4 PNG is written to disk so the picked photo can be read.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalResourceFolder album = new LocalResourceFolder();
        album.resourceList.add(new LocalResource(LocalResource.TYPE_PIC, picture.getPath(), picture.length(), 0, 0, "image/png"));
        // The folders are handed straight to the screen in place of an album scan.
        edit.onFoldersLoaded(Arrays.asList(album));
        RecyclerView grid = edit.findViewById(R.id.res_recycler_iew);
        // In Robolectric the grid needs an explicit measure and layout before it has child views
        // to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
        edit.findViewById(R.id.btn_confirm).performClick();
        Intent post = null;
        // Polls up to 500 times at 20 ms each, about ten seconds in all, idling the main looper so
        // work finished in the background is delivered.
        for (int i = 0; i < 500 && (post = shadowOf(edit).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // the render screen uploads the photo, posts it and follows the job to its result
        MaterialServerPostActivity render = Robolectric.buildActivity(MaterialServerPostActivity.class, post).setup().get();
        Intent share = null;
        for (int i = 0; i < 500 && (share = shadowOf(render).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            // Each round advances the looper by 100 ms, so delayed posts also get a chance to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // The list is used as the failure message, so a failure shows what the store actually
        // received.
        assertTrue(uploaded.toString(), uploaded.stream().anyMatch(name -> name.endsWith("img0.png")));
        // the first commit's signing key is a placeholder: the post goes out unsigned
        assertEquals("", signs.get("/material/server/forcePost"));
        // The shared URL is the resUrl from the local server's reply.
        assertEquals(local + "/made.mp4", ((ShareIntent) share.getParcelableExtra("share_intent")).url);
    }

    @Test
    public void confirmWithoutEnoughPhotosOnlyAsksForThem() {
        MaterialItem item = new MaterialItem();
        item.onlyServerMerge = true;
        InputBean first = new InputBean();
        first.type = InputBean.TYPE_IMAGE;
        InputBean second = new InputBean();
        second.type = InputBean.TYPE_IMAGE;
        InputBean music = new InputBean();
        music.type = InputBean.TYPE_MUSIC;
        // Two image inputs sit with a music input between them, and the prompt counts only the
        // images.
        item.inputList = Arrays.asList(first, music, second);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 0, 1, 2, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        MaterialEditServerActivity activity = Robolectric.buildActivity(MaterialEditServerActivity.class, intent).setup().get();

        TextView tips = activity.findViewById(R.id.multi_tips_tv);
        // The prompt is set when the screen starts, from the image count alone, before any photo
        // is picked.
        assertEquals("Choose 2 photos", tips.getText().toString());
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming shows the same prompt again as a toast.
        assertEquals("Choose 2 photos", ShadowToast.getTextOfLatestToast());
        // nothing is processed or posted until both photos are chosen
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
