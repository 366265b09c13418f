/*
 * Bridges Java calls to a native download engine from the "transvod" library, running every native
 * call on one background thread. The constructor sets up logging, native class bindings, Cronet
 * initialisation and native state from a DownloadManagerConfigure. The start, stop, cache and
 * net-state methods then queue native calls in submission order. onNativeCallback turns an event
 * code into an event object and delivers it to the listener on that same thread. If the library
 * failed to load, every public method returns without work, and release only shuts the executor
 * down.
 */
package com.yy.transvod.download;

import android.util.Log;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadError;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadSpeed;
import com.yy.transvod.download.downloadevent.DownloadManagerEventVideoSize;
import com.yy.transvod.transvod.DnsProxy;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.UrlOption;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements IDownloadManager {
    private long mNativeHandle = 0;
    /**
     * Written and read only on the executor thread, so setEventListener and event delivery need no
     * lock between them.
     */
    private OnEventListener mListener = null;
    /**
     * Static and set once when the class loads; false means the native library is missing and the
     * whole manager does nothing.
     */
    private static boolean mLoadLibSuccess = true;
    /**
     * One worker thread gives FIFO order, so a start queued before a stop for the same URL reaches
     * native code first.
     */
    private ExecutorService singleThreadExecutor;


    public DownloadManager(DownloadManagerConfigure configure) {
        // Created before the library check so that release can still shut it down when loading
        // failed.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        if (!mLoadLibSuccess)
            return;

        Log.i("DownloadManager", "TLog.setLevel()");
        TLog.setLevel(3);

        nativeClassInit();
        DnsProxy.nativeClassInit();

        String cronetConfig = null;
        // A missing Cronet config reaches native setup as an empty string rather than as null.
        if (configure.mCronetConfig == null) {
            cronetConfig = new String("");
        } else {
            cronetConfig = configure.mCronetConfig.toString();
        }

        // Called before nativeSetup, so the Cronet side is initialised before the native state is
        // built.
        CronetInitializer.initial(configure.mApplicationContext);
        nativeSetup(configure.mGslbAppId, configure.mDeviceId, configure.mLocalize, configure.mCacheDir, cronetConfig);
        DnsProxy.setContext(configure);
    }

    public void setEventListener(OnEventListener listener) {
        if (!mLoadLibSuccess)
            return;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mListener = listener;
            }
        });
    }

    public void setNetState(final int netState) {
        if (!mLoadLibSuccess)
            return;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeSetNetState(netState);
            }
        });
    }

    public void startDownloadMedia(String url, UrlOption urlOption) {
        if (!mLoadLibSuccess)
            return;
        if (url == null) {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }
        String fileName = new String(url);
        // The four-argument call queues a second task, so the native start runs after everything
        // queued up to that point, with offset 0 and length -1.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startDownloadMedia(fileName, 0, -1, urlOption);
            }
        });
    }

    public void startDownloadMedia(String url, final long offset, final long len, UrlOption urlOption) {
        if (!mLoadLibSuccess)
            return;
        if (url == null) {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }
        if (!mLoadLibSuccess) {
            if (urlOption.mProtocol == UrlOption.UrlProto.URL_PROTO_ACCESSTRANS) {
                urlOption.mProtocol = UrlOption.UrlProto.URL_PROTO_QUIC;
            }
        }
        // A null option becomes a default UrlOption, and its toString text is handed to native
        // code as bytes in the platform default charset.
        if (urlOption == null) {
            urlOption = new UrlOption();
        }
        final String fileName = new String(url);
        final UrlOption fOption = urlOption;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeStartDownloadMedia(fileName, offset, len, fOption.toString().getBytes());
            }
        });
    }

    public void stopDownloadMedia(String url) {
        if (!mLoadLibSuccess)
            return;
        if (url == null) {
            TLog.error(this, "stopDownloadMedia url is null");
            return;
        }
        final String fileName= new String(url);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeStopDownloadMedia(fileName);
            }
        });
    }

    public void removeCache(String url) {
        if (!mLoadLibSuccess)
            return;
        if (url == null) {
            TLog.error(this, "removeCache url is null");
            return;
        }
        final String fileName = new String(url);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRemoveCache(fileName, false);
            }
        });
    }

    public void removeAllCache() {
        if (!mLoadLibSuccess)
            return;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRemoveCache("", true);
            }
        });
    }

    public void release() {
        // When loading failed there is no native state to release, so only the executor is shut
        // down.
        if (!mLoadLibSuccess) {
            singleThreadExecutor.shutdown();
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRelease();
                // Shutting down inside the task lets all earlier queued calls and nativeRelease
                // finish first; the executor rejects any execute after this.
                singleThreadExecutor.shutdown();
            }
        });
    }

    /**
     * Maps a native event code to an event: 1 gives a video size from val1, 2 a bare event of type
     * 2, 3 an error code from val1 cast to int, 4 a speed from value, val1 and val2, and 5 a
     * progress from val1 and val2. Any other code yields null, and that event is dropped at
     * delivery.
     */
    private void onNativeCallback(final String url, int what, boolean value, long val1, long val2) {
        final DownloadManagerEventBase event;
        switch (what) {
            case 1:
                event = new DownloadManagerEventVideoSize(val1);
                break;
            case 2:
                event = new DownloadManagerEventBase();
                event.eventType = 2;
                break;
            case 3:
                event = new DownloadManagerEventDownloadError((int) val1);
                break;
            case 4:
                event = new DownloadManagerEventDownloadSpeed(value, val1, val2);
                break;
            case 5:
                event = new DownloadManagerEventDownloadProgress(val1, val2);
                break;
            default:
                event = null;
                break;
        }
        // Delivery is queued on the worker thread, in order with the other queued calls.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && event != null) {
                    mListener.handleEvent(url, event);
                }
            }
        });
    }

    /* JNI */
    static {
        // An UnsatisfiedLinkError is caught so the class still loads, and mLoadLibSuccess then
        // turns every method into a no-op.
        try {
            Log.i("DownloadManager", "loadLibrary: transvod");
            System.loadLibrary("transvod");
        } catch (UnsatisfiedLinkError e) {
            TLog.error("DownloadManager", "LoadLibrary failed, UnsatisfiedLinkError " + e.getMessage() );
            mLoadLibSuccess = false;
        }
    }
    static native void nativeClassInit();

    private native void nativeSetNetState(int netState);

    private native void nativeSetup(String gslbAppId, String deviceID, String Localize, String cacheDir, String cronetConfig);

    private native void nativeStartDownloadMedia(String filePath, long offset, long len, byte[] urlOption);

    private native void nativeStopDownloadMedia(String filePath);

    private native void nativeRemoveCache(String filePath, boolean allFlag);

    private native void nativeRelease();
}
