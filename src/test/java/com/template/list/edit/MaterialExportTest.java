package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.google.gson.Gson;
import com.pj.funny.video.MainProcess;
import com.template.edit.R;
import com.template.edit.videoeditor.VideoEditFragment;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.pojo.VideoOutputBean;
import com.template.list.music.util.ClickUtils2;
import com.template.share.ShareActivity;
import com.template.util.share.ShareIntent;
import com.template.util.widget.ConfirmDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.UnpaidBillingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import server.Data;
import server.Server;
import tv.athena.core.axis.Axis;

/**
 * Making a template that is already on the device, unpaid: the editor opens, make offers the reward
 * ad (the make_quality_dialog experiment's default variant, as the replacement's data gives it),
 * "No" exports with the watermark kept, and the share screen gets the result.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MaterialExportTest {

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unpaidExportReachesShareWithTheWatermark() throws Exception {
        String video = new String(Files.readAllBytes(makeAndShare((String) null).toPath()), StandardCharsets.ISO_8859_1);
        // the watermark (WatermarkHelper's sticker effect, filter type 14) is in the effects the
        // export was made with, which the engine stand-in keeps in the video's comment tag
        assertTrue(video.contains("\"key_filter_type\":14"));
    }

    /** A template whose output is a GIF: the exported video is turned into one for the share screen. */
    @Test
    public void gifTemplateSharesAGif() throws Exception {
        byte[] gif = Files.readAllBytes(makeAndShare("gif").toPath());
        assertEquals("GIF8", new String(gif, 0, 4, StandardCharsets.ISO_8859_1));
    }

    /** The replacement's Cat Dance, downloaded from it and made unpaid, is shared with the watermark. */
    @Test
    public void replacementMaterialIsSharedWithTheWatermark() throws Exception {
        Server server = Server.start(0);
        server.useAsProxy();
        try {
            MaterialItem item = new Gson().fromJson(Data.array("materials.json").get(0), MaterialItem.class);
            String video = new String(Files.readAllBytes(makeAndShare(item).toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(video.contains("\"key_filter_type\":14"));
        } finally {
            Server.clearProxy();
            server.stop();
        }
    }

    /** Makes a free template that is on the device, unpaid, keeping the watermark; gives what is shared. */
    private File makeAndShare(String outputType) throws Exception {
        MainProcess.declare();
        // as the material API sends it: a free template that is watermarked unless paid
        MaterialItem item = new Gson().fromJson("{\"watermark\":1}", MaterialItem.class);
        item.id = 9;
        item.biId = "m9";
        item.biName = "Nine";
        item.videoSource = "http://cdn.example/res/m9.zip";
        item.inputList = new ArrayList<>();
        item.videoInput = new VideoInputBean();
        item.videoInput.mVideoPath = "bg.mp4";
        item.videoInput.mVideoEffect = "effect.ofeffect";
        item.videoOutput = new VideoOutputBean();
        item.videoOutput.type = outputType;
        File bg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.mp4");
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", bg.getPath()).start().waitFor();
        File zip = new File(item.resourcePath());
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bg.mp4"));
            out.write(Files.readAllBytes(bg.toPath()));
        }
        return makeAndShare(item);
    }

    /** Opens the make screen of the material, makes it unpaid keeping the watermark; gives what is shared. */
    private File makeAndShare(MaterialItem item) throws Exception {
        // a tap of an earlier test is no double tap of this one's; the clock is put back after
        Field clock = ClickUtils2.class.getDeclaredField("lastClickMillis");
        clock.setAccessible(true);
        long lastClick = clock.getLong(null);
        clock.setLong(null, 0);
        MainProcess.declare();
        ((UnpaidBillingService) Axis.Companion.getService(IBillingProxyService.class)).setPurchasedForTest(false);
        // a device with its storage mounted and room for the export
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalCacheDir(), 100000, 100000, 100000);
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 4, 1, 2, "hot");
            MaterialEditActivity make = Robolectric.buildActivity(MaterialEditActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // the template on the device opens in the editor
            for (int i = 0; i < 250 && find(make.getSupportFragmentManager(), VideoEditFragment.class) == null; i++) {
                idle();
            }
            make.findViewById(R.id.make).performClick();
            ShadowLooper.idleMainLooper();
            find(make.getSupportFragmentManager(), ConfirmDialog.class).getView()
                    .findViewById(R.id.tv_cancel).performClick();
            Intent share = null;
            for (int i = 0; i < 500 && share == null; i++) {
                idle();
                Intent next = shadowOf(make).getNextStartedActivity();
                share = next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return new File(((ShareIntent) share.getParcelableExtra("share_intent")).url);
        } finally {
            clock.setLong(null, lastClick);
        }
    }
}
