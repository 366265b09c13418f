/*
 * Queries the device media store for images, videos or both, depending on the bit flags in type,
 * and groups each result by parent directory into folder lists headed by an all-media folder.
 * LoaderManager delivers cursors to ImageLoaderCallback and VideoLoaderCallback, and each hands
 * its cursor to a YYTaskExecutor task that scans it, applies the display filters and fills
 * imageFolders or videoFolders. Once every requested kind has finished, mergeResult combines them
 * into mergedFolders under the loader's monitor, and the listener receives that list on the main
 * thread. startLoading must run first; onRestart re-queries and onDestroy cancels tasks and tears
 * down the loaders.
 */
package com.template.edit.resourceselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.template.edit.R;
import com.template.edit.resourceselector.filter.DisplayFilter;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;

public class LocalResourceLoader {
    /**
     * Marks the int type parameter only at source level; it declares no members and restricts
     * nothing by itself, so callers must keep to the bit values noted on type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoaderTypeMarker {
    }

    // Bit flags: 1 = images, 2 = videos, 3 = both
    private int type = 1;
    /**
     * Owns the two cursor loaders, which are keyed by id 1 for images and id 2 for videos in every
     * call below.
     */
    private LoaderManager mLoaderManager;
    private Context mAppContext;
    /**
     * Set true by a finished scan and false when a new cursor arrives or the loader resets; read
     * with videoLoaded by isLoadComplete to decide whether to merge.
     */
    private boolean imageLoaded;
    private boolean videoLoaded;
    /**
     * Copy-on-write lists, so the listener and the merge can iterate a snapshot while a background
     * scan clears and refills them.
     */
    private List<LocalResourceFolder> imageFolders = new CopyOnWriteArrayList<>();
    private List<LocalResourceFolder> videoFolders = new CopyOnWriteArrayList<>();
    private List<LocalResourceFolder> mergedFolders = new CopyOnWriteArrayList<>();
    /**
     * Read only by the image scan, which puts each entry ahead of the cursor results in the
     * all-media folder.
     */
    private List<LocalResource> pendingResources = new CopyOnWriteArrayList<>();
    private ImageLoaderCallback imageCallback = new ImageLoaderCallback();
    private VideoLoaderCallback videoCallback = new VideoLoaderCallback();
    /**
     * Every filter must accept a resource for it to be listed; a null or empty list accepts
     * everything.
     */
    private ArrayList<DisplayFilter> filters;

    /**
     * Bound to the main looper so onFoldersLoaded always runs on the UI thread, although the scans
     * run on executor threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so onDestroy can hand the queued scans back to YYTaskExecutor.removeTask.
     */
    private Runnable imageLoadTask = null;
    private Runnable videoLoadTask = null;


    public LocalResourceLoader(Context appContext, @NonNull LoaderManager loaderManager, @LoaderTypeMarker int type, ArrayList<DisplayFilter> filters) {
        mAppContext = appContext;
        mLoaderManager = loaderManager;
        this.type = type;
        this.filters = filters;
    }

    /**
     * The listener is attached before initLoader because an existing loader with data can deliver
     * its cursor right away, and a build that completes without a listener posts nothing.
     */
    public void startLoading(FolderLoadListener listener) {
        if (isImageType()) {
            imageCallback.setListener(listener);
            mLoaderManager.initLoader(1, null, imageCallback);
        }
        if (isVideoType()) {
            videoCallback.setListener(listener);
            mLoaderManager.initLoader(2, null, videoCallback);
        }
    }

    /**
     * restartLoader drops the current query and starts a fresh one; results arrive through the
     * same callbacks, so the listener set in startLoading is reused.
     */
    public void onRestart() {
        if (isImageType()) {
            mLoaderManager.restartLoader(1, null, imageCallback);
        }
        if (isVideoType()) {
            mLoaderManager.restartLoader(2, null, videoCallback);
        }
    }

    /**
     * Pending scan tasks are removed first so that, as far as the executor allows, no scan keeps
     * reading a cursor whose loader is being destroyed.
     */
    public void onDestroy() {
        if (imageLoadTask != null) {
            YYTaskExecutor.removeTask(imageLoadTask);
            imageLoadTask = null;
        }
        if (videoLoadTask != null) {
            YYTaskExecutor.removeTask(videoLoadTask);
            videoLoadTask = null;
        }
        if (isImageType()) {
            mLoaderManager.destroyLoader(1);
        }
        if (isVideoType()) {
            mLoaderManager.destroyLoader(2);
        }
        KLog.i("ResourceLoader", "loader Had been destroy");
    }

    /**
     * Tests bit 1, so both type 1 and type 3 load images.
     */
    private boolean isImageType() {
        return (type & 1) == 1;
    }

    private boolean isVideoType() {
        return (type & 2) == 2;
    }

    /**
     * Only the exact values 1, 2 and 3 are recognized; any other value returns false, so no merge
     * runs and the listener is never called.
     */
    private boolean isLoadComplete() {
        if (type == 1) {
            return imageLoaded;
        }
        if (type == 2) {
            return videoLoaded;
        }
        if (type == 3) {
            return imageLoaded && videoLoaded;
        }
        return false;
    }

    /**
     * Synchronized on the loader so it cannot interleave with the flag updates both callbacks make
     * under the same monitor.
     */
    private synchronized void mergeResult() {
        if (isImageType() && isVideoType()) {
            KLog.d("LocalResourceLoder", "mergeResult");
            mergedFolders.clear();
            if (videoFolders.size() <= 0) {
                mergedFolders.addAll(imageFolders);
                return;
            }
            if (imageFolders.size() <= 0) {
                mergedFolders.addAll(videoFolders);
                return;
            }
            // New folder objects are built here so the video resources added below go into these
            // copies and not into the folder objects held by imageFolders.
            List<LocalResourceFolder> deepCopyList = new CopyOnWriteArrayList<>();
            for (LocalResourceFolder local : imageFolders) {
                LocalResourceFolder newFolder = new LocalResourceFolder();
                newFolder.setPath(local.getPath());
                newFolder.setName(local.getName());
                newFolder.addResourceList(local.getResourceList());
                deepCopyList.add(newFolder);
            }
            mergedFolders.addAll(deepCopyList);
            if (videoFolders != null) {
                for (LocalResourceFolder folder : videoFolders) {
                    // Matching uses LocalResourceFolder equality, the same test buildFolders uses
                    // with contains, so an image folder and a video folder that compare equal
                    // become one entry.
                    int index = mergedFolders.indexOf(folder);
                    if (index >= 0) {
                        LocalResourceFolder target = mergedFolders.get(index);
                        target.addResourceList(folder.getResourceList());
                        // Re-sorts the combined list because it holds image entries followed by
                        // video entries, each in its own date order.
                        Collections.sort(target.resourceList);
                    } else {
                        // Unmatched video folders are added as the same objects held by
                        // videoFolders, not copies.
                        mergedFolders.add(folder);
                    }

                }
            }

        } else if (isImageType()) {
            mergedFolders.clear();
            mergedFolders.addAll(imageFolders);
        } else if (isVideoType()) {
            mergedFolders.clear();
            mergedFolders.addAll(videoFolders);
        }
    }

    /**
     * Every column read through getColumnIndex in the image scan must be listed here.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
    };


    /**
     * Unlike the image projection this one carries DURATION, which the video scan needs for its
     * length check.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * Runs the video query and turns each delivered cursor into videoFolders on a background task.
     */
    private class VideoLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        private FolderLoadListener listener;
        /**
         * The last cursor scanned, kept only so onLoaderReset can close it.
         */
        private Cursor cursor;

        public void setListener(FolderLoadListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            KLog.i("ResourceLoader", "onCreateLoader Video");
            // Sorting by DATE_TAKEN descending means each folder list and the all-media list are
            // built newest first, since the scan appends in cursor order.
            CursorLoader cursorLoader =
                    new CursorLoader(mAppContext,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                            null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {
            // Clearing the flag keeps a later image scan from treating the video side as complete
            // and merging stale folders.
            videoLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            KLog.i("ResourceLoader", "onLoaderReset Video");
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Cursor data) {
            onCursorLoaded((Loader<Cursor>) loader, data);
        }

        /**
         * The clear and flag reset happen under the loader's monitor so the other callback's build
         * cannot see videoLoaded true with an empty videoFolders and merge it.
         */
        public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor data) {
            KLog.i("ResourceLoader", "onLoadFinished Video");
            synchronized (LocalResourceLoader.this) {
                videoFolders.clear();
                videoLoaded = false;
            }
            videoLoadTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        buildFolders(loader, data);
                    } catch (Throwable e) {
                        KLog.e("VideoResourceLoader", "load failed!", e);
                    }
                }
            };
            YYTaskExecutor.execute(videoLoadTask);
        }

        /**
         * Builds one folder per parent directory plus an all-media folder, then merges and
         * notifies if every requested kind is now loaded.
         */
        private void buildFolders(Loader<Cursor> loader, Cursor data) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            ArrayList<LocalResource> allResourceList = new ArrayList<>();
            if (data != null) {
                // The closed check stops the loop if the cursor is closed while this task is still
                // reading it on another thread.
                while (!data.isClosed() && data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA));
                    long pTime = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    long fileSize = data.getLong(data.getColumnIndex(MediaStore.Video.Media.SIZE));
                    long duration = data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    String mimeType = data.getString(data.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    // Entries with a duration of 1 or less are dropped along with rows lacking a
                    // path or whose file no longer exists.
                    if (duration <= 1) {
                        continue;
                    }
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    // A fresh folder object is built per row and used only as a key for contains
                    // and indexOf; it is kept only when its directory has not been seen yet.
                    LocalResourceFolder f = new LocalResourceFolder();
                    f.setName(file.getParentFile().getName());
                    f.setPath(file.getParentFile().getAbsolutePath());
                    LocalResource video = new LocalResource(2, path, fileSize, pTime, duration, mimeType);
                    boolean displayed = true;
                    if (filters != null && filters.size() > 0) {
                        // The first rejecting filter ends the check; with three filters where the
                        // second returns false, the third is never asked and the video is dropped.
                        for (DisplayFilter dispaly : filters) {
                            displayed = dispaly.display(video);
                            if (!displayed) {
                                break;
                            }
                        }
                    }
                    if (displayed) {
                        if (!folders.contains(f)) {
                            ArrayList<LocalResource> resourceList = new ArrayList<>();
                            resourceList.add(video);
                            f.resourceList = resourceList;
                            folders.add(f);
                        } else {
                            folders.get(folders.indexOf(f)).resourceList.add(video);
                        }
                        allResourceList.add(video);
                    }
                }
                if (!data.isClosed()) {
                    // Rewinds to before the first row so a later scan of the same cursor, as when
                    // initLoader delivers existing data again, starts from the top.
                    data.moveToPosition(-1);
                }
            }

            LocalResourceFolder allVideosFolder = new LocalResourceFolder();
            allVideosFolder.setName(mAppContext.getString(R.string.rs_folder_all_media));
            // A fixed path marks the all-media folder, which sits at index 0 ahead of the
            // per-directory folders.
            allVideosFolder.setPath("com.media.all");
            allVideosFolder.addResourceList(allResourceList);

            videoFolders.clear();
            videoFolders.add(0, allVideosFolder);
            videoFolders.addAll(folders);

            // complete is captured inside the lock, so only the scan that finishes last runs
            // mergeResult and posts to the listener.
            boolean complete;
            synchronized (LocalResourceLoader.this) {
                videoLoaded = true;
                complete = isLoadComplete();
                if (complete) {
                    mergeResult();
                }
            }
            this.cursor = data;
            if (complete) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener receives the mergedFolders field itself, not a copy, so
                            // a later merge clears and refills the list it holds.
                            listener.onFoldersLoaded(mergedFolders);
                        }
                    });
                }
            }
        }
    }

    /**
     * Mirror of VideoLoaderCallback for images, with no duration filter and with the pending
     * resources placed at the head of the all-media folder.
     */
    private class ImageLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        private FolderLoadListener listener;
        private Cursor cursor;

        public void setListener(FolderLoadListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            KLog.i("ResourceLoader", "onCreateLoader Image");
            CursorLoader cursorLoader =
                    new CursorLoader(mAppContext,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                            null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC"
                    );
            return cursorLoader;
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {
            // Clearing the flag keeps a later video scan from treating the image side as complete
            // and merging stale folders.
            imageLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            KLog.i("ResourceLoader", "onLoaderReset Image");
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Cursor data) {
            onCursorLoaded((Loader<Cursor>) loader, data);
        }

        public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor data) {
            KLog.i("ResourceLoader", "onLoadFinished Image");
            // Same lock discipline as the video side: the clear and flag reset must not interleave
            // with the other scan's completion check.
            synchronized (LocalResourceLoader.this) {
                imageFolders.clear();
                imageLoaded = false;
            }
            imageLoadTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        buildFolders(loader, data);
                    } catch (Throwable e) {
                        KLog.e("ImageResourceLoader", "load failed!", e);
                    }
                }
            };
            YYTaskExecutor.execute(imageLoadTask);
        }

        private void buildFolders(@NonNull Loader<Cursor> loader, Cursor data) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allResourceList = new ArrayList<>();
            if (data != null) {
                // The closed check stops the loop if the cursor is closed while this task is still
                // reading it on another thread.
                while (!data.isClosed() && data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                    long pTime = data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long fileSize = data.getLong(data.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String mimeType = data.getString(data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    File parentFile = file.getParentFile();
                    LocalResourceFolder f = new LocalResourceFolder();
                    f.setName(parentFile.getName());
                    f.setPath(parentFile.getAbsolutePath());
                    // Images carry a duration of 0, since the image projection has no duration
                    // column.
                    LocalResource image = new LocalResource(1, path, fileSize, pTime, 0L, mimeType);
                    boolean displayed = true;
                    // All filters must accept the image; the loop stops at the first rejection.
                    if (filters != null && filters.size() > 0) {
                        for (DisplayFilter dispaly : filters) {
                            displayed = dispaly.display(image);
                            if (!displayed) {
                                break;
                            }
                        }
                    }
                    if (displayed) {
                        if (!folders.contains(f)) {
                            ArrayList<LocalResource> resourceList = new ArrayList<>();
                            resourceList.add(image);
                            f.resourceList = resourceList;
                            folders.add(f);
                        } else {
                            folders.get(folders.indexOf(f)).resourceList.add(image);
                        }
                        allResourceList.add(image);
                    }
                }
                if (!data.isClosed()) {
                    // Rewinds to before the first row so the same cursor can be scanned again from
                    // the start.
                    data.moveToPosition(-1);
                }
            }

            // Each pending entry is inserted at index 0, which reverses their order: pending [a,
            // b] makes the all-media list start b, a, then the cursor images.
            for (LocalResource res : pendingResources) {
                allResourceList.add(0, res);
            }
            LocalResourceFolder allImagesFolder = new LocalResourceFolder();
            allImagesFolder.setName(mAppContext.getString(R.string.rs_folder_all_media));
            allImagesFolder.setPath("com.media.all");
            allImagesFolder.addResourceList(allResourceList);
            imageFolders.clear();
            imageFolders.add(0, allImagesFolder);
            imageFolders.addAll(folders);

            boolean complete;
            // Setting the flag and testing completion in one locked step means only one of the two
            // scans sees both kinds loaded and merges.
            synchronized (LocalResourceLoader.this) {
                imageLoaded = true;
                complete = isLoadComplete();
                if (complete) {
                    mergeResult();
                }
            }
            // The cursor is kept so that onLoaderReset can check it, and it closes the
            // cursor only when it is still open.
            this.cursor = data;
            if (complete) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread via mHandler and hands over the live
                            // mergedFolders list.
                            listener.onFoldersLoaded(mergedFolders);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called once per completed load, with folders headed by the all-media entry when only one
     * kind is requested.
     */
    public interface FolderLoadListener {
        void onFoldersLoaded(List<LocalResourceFolder> file);
    }
}
