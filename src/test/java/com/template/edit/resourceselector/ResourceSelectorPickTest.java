/*
 * Picks two pictures through the selector's multi-select grid and checks the files that come back.
 * A test content provider registered under MediaStore's authority answers queries with the files
 * in the app's camera folder. That way the selector lists a PNG and a WebP that the test wrote.
 * The screen repeats ids, so a recursive find with a predicate chooses the working grid and
 * confirm button. After confirm, the first pick keeps the PNG's path and the second decodes as a
 * 16-pixel-wide JPEG.
 */
package com.template.edit.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.filter.FileTypeSelectableFilter;
import com.template.edit.resourceselector.resource.ResourcePicker;
import com.template.list.edit.MaterialEditBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Two pictures picked in the selector; on confirm they come back in a form the
 * editor takes (IMediaTransform writes the WebP again as a JPEG, the PNG stays as it is).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceSelectorPickTest {

    /** MediaStore's pictures: the files in the app's "camera" folder. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are the caller's projection, and each row fills them by
            // position with path, modification time, length and an image MIME type.
            MatrixCursor rows = new MatrixCursor(projection);
            File[] files = new File(getContext().getFilesDir(), "camera").listFiles();
            // listFiles has no fixed order; sorting gives a.png before b.webp on every run.
            Arrays.sort(files);
            for (File file : files) {
                rows.addRow(new Object[]{file.getPath(), file.lastModified(), file.length(), "image/*"});
            }
            return rows;
        }

        /**
         * The remaining operations do nothing and return true, null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes a blank 16x16 bitmap in the given format at quality 90; the 16 is what the final
     * width check expects.
     */
    private static File picture(File dir, String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /**
     * Depth-first search for the first view with the id that also passes the predicate; the id is
     * tested first, so the callers' RecyclerView casts only meet views carrying that id.
     */
    private static View find(View view, int id, java.util.function.Predicate<View> which) {
        if (view.getId() == id && which.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Up to 300 rounds of a 10 ms sleep and 20 ms of looper time; when time runs out it returns
     * without asserting.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void twoPickedPicturesComeBackAsTheEditorTakesThem() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();
        // The provider lists this folder, so the folder and its files must exist before the
        // selector queries.
        File camera = new File(host.getFilesDir(), "camera");
        camera.mkdirs();
        File png = picture(camera, "a.png", Bitmap.CompressFormat.PNG);
        picture(camera, "b.webp", Bitmap.CompressFormat.WEBP);
        // Registered under MediaStore.AUTHORITY, so media queries from the selector reach
        // Media.query.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(host.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // two pictures, PNG or WebP, each checked by decoding it
        ResourcePicker.createBuilder(slot).setType(1).setMultiSelect(true).setMinNumber(2).setMaxNumber(2).setRequestCode(8)
                .setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .setSelectableFilters(new FileTypeSelectableFilter(1, "png", "webp")).open();
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // the chooser's slots (rs_item_multi_image) repeat the screen's ids: take the grid and the confirm that work
        View root = selector.getWindow().getDecorView();
        // A count of 3 is the two pictures plus the entry at position 0, so the picture cells are
        // at positions 1 and 2.
        idleUntil(() -> find(root, R.id.res_recycler_iew, v -> ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getItemCount() == 3) != null);
        RecyclerView grid = (RecyclerView) find(root, R.id.res_recycler_iew, v -> ((RecyclerView) v).getAdapter() != null);
        // Measure and layout at 720x720 so that view holders exist for positions 1 and 2.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 720);
        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        View second = grid.findViewHolderForAdapterPosition(2).itemView;
        // Two clicks match the builder's minimum and maximum of 2.
        first.performClick();
        second.performClick();
        // Of the repeated confirm views, the one with a click listener attached is the one
        // pressed.
        find(root, R.id.confirm_tv, View::hasOnClickListeners).performClick();
        idleUntil(selector::isFinishing);

        // The list comes back under "select_result"; the cast to ArrayList<LocalResource> is
        // unchecked.
        ArrayList<LocalResource> picks = (ArrayList<LocalResource>) shadowOf(selector).getResultIntent().getSerializableExtra("select_result");
        assertEquals(2, picks.size());
        assertEquals(png.getPath(), picks.get(0).path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the MIME type and size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picks.get(1).path, options);
        // The WebP came back written as a JPEG, and it keeps its 16-pixel width.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(16, options.outWidth);
    }
}
