/*
 * Bridges host-name resolution between native code and an optional Java delegate. The constructor
 * creates the native peer, and native code then calls nativeLookupCache or nativeLookupAsync. Both
 * forward the host to the delegate and return the addresses as a JSON object whose "results" array
 * holds address strings. An async lookup also passes a completion callback that reports success or
 * an error code back to native code, tagged with the peer handle and the request id.
 */
package org.chromium.custom.net.impl;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.else_;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetHostResolver {

    private static final String  TAG                = "[cronet]";

    private long   mNativePtr = 0;


    public CronetHostResolver() {
        Log.i(TAG,"CronetHostResolver ctor begin");


        // The handle is kept for the object's lifetime because every async completion passes it
        // back to native code.
        mNativePtr = nativeCreateCronetHostResolver();
        Log.i(TAG,"CronetHostResolver ctor end ...");

    }

    /**
     * Carries the native request id into the completion callback, so a late result can be matched
     * to its native request.
     */
    public final class ResolveRequest {
        public long mNativeReqId;

        ResolveRequest(long reqId)
        {
            mNativeReqId = reqId;
        }

    };


    private VersionSafeCallbacks.CronetHostResolverDelegate mResolverDelegate = null;


    public void setResolverDelegate(else_ resolverDelegate) {

        // Passing null clears the delegate; any other value is wrapped before it is stored.
        mResolverDelegate = resolverDelegate == null ? null : new VersionSafeCallbacks.CronetHostResolverDelegate(resolverDelegate);
    }


    public List<InetAddress> lookupCache(String host) {

        Log.i(TAG,"CronetHostResolver lookup: "+host);

        List<InetAddress>  ret = new ArrayList<>();
        // With no delegate this returns an empty list, which serializes to {"results":[]}.
        if (mResolverDelegate != null)
        {
            ret = mResolverDelegate.lookupCache(host);
        }
        return ret;

    }


    public long getNativePtr()
    {
        return mNativePtr;
    }


    static public String IPAddessArrayToString(List<InetAddress>  arrResult) {

        JSONObject resultsObj = new JSONObject();
        JSONArray  ipArray = new JSONArray();

        if (arrResult != null) {
            for (InetAddress ipAddr : arrResult) {
                ipArray.put(ipAddr.getHostAddress());
            }
        }
        try {
            resultsObj.put("results", ipArray);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A null object makes this method return a null string instead of JSON.
            resultsObj = null;
        }

        if (resultsObj != null)
            Log.i(TAG,"CronetHostResolver IPAddessArrayToString success");

        return resultsObj == null ? null : resultsObj.toString();

    }


    @org.chromium.custom.base.annotations.CalledByNative
    private String nativeLookupCache(String host) {

        List<InetAddress>  arrResult = null;
        // Any Throwable is caught so it never crosses into the native caller; arrResult then stays
        // null and serializes to an empty results array.
        try {
            arrResult = lookupCache(host);
        }
        catch (Throwable t)
        {
            Log.e(TAG,"CronetHostResolver.nativeLookup exception:"+t.toString());
        }

        Log.i(TAG,"CronetHostResolver nativeLookupCache success");


        return IPAddessArrayToString(arrResult);
    }

    @org.chromium.custom.base.annotations.CalledByNative
    private String nativeLookupAsync(String host,long nativeReqPtr,long timeout) {

        ResolveRequest  request = new ResolveRequest(nativeReqPtr);
        List<InetAddress>  arrResult = null;
        try {
            // The returned list is serialized at once, while the callback reports the later
            // outcome; a null delegate throws here and is caught below.
            arrResult = mResolverDelegate.lookupAsync(host,nativeReqPtr,timeout,new HostResolveCompletionCallback(request) {
                @Override
                public void onSucces(List<InetAddress> arrAddr) {
                    nativeOnLookupSuccess(CronetHostResolver.this.mNativePtr,request.mNativeReqId,IPAddessArrayToString(arrAddr));
                }

                @Override
                public void onError(int errorCode) {
                    nativeOnLookupError(CronetHostResolver.this.mNativePtr,request.mNativeReqId,errorCode);
                }
            });
        }
        catch (Throwable t)
        {
            Log.e(TAG,"CronetHostResolver.nativeLookup exception:"+t.toString());
        }

        Log.i(TAG,"CronetHostResolver nativeLookup success");


        return IPAddessArrayToString(arrResult);

    }


    private native void nativeOnLookupSuccess(long cronetVideoServicePtr,long requestPtr,String ipAddrResult);
    private native void nativeOnLookupError(long cronetVideoServicePtr,long requestPtr,int errorCode);
    private native long nativeCreateCronetHostResolver();
}
