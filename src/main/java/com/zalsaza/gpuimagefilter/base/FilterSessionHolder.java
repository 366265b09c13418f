/*
 * Takes a new filter session from the AudioPlayer singleton's newChain and exposes that session's
 * id.
 */
package com.zalsaza.gpuimagefilter.base;

/**
 * 这个类用于更新Filter参数的类，其中包含一个FilterSession，能快速定位Filter，更新参数。
 */
public class FilterSessionHolder {
    private FilterSession2 mFilterSession;

    public FilterSessionHolder() {
        mFilterSession = AudioPlayer.getInstance().newChain();
    }

    public int getSessionId(){
        return mFilterSession.getSessionId();
    }
}
