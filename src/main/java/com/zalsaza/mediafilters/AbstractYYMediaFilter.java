package com.zalsaza.mediafilters;

import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the media pipeline: it takes a sample (processMediaSample), works on it and hands
 * it on to the filters added downstream of it. Without own work a sample goes straight on.
 */
public class AbstractYYMediaFilter {
    protected int mOutputWidth = 0;
    protected int mOutputHeight = 0;
    protected final CopyOnWriteArrayList<AbstractYYMediaFilter> mDownStreamList = new CopyOnWriteArrayList<>();

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public AbstractYYMediaFilter addDownStream(AbstractYYMediaFilter filter) {
        if (filter != null && filter != this && !mDownStreamList.contains(filter)) {
            mDownStreamList.add(filter);
        }
        return filter;
    }

    public void removeDownStream(AbstractYYMediaFilter filter) {
        mDownStreamList.remove(filter);
    }

    /**
     * @return whether the sample was taken
     */
    public boolean processMediaSample(YYMediaSample sample, Object extra) {
        deliverToDownStream(sample);
        return true;
    }

    protected void deliverToDownStream(YYMediaSample sample) {
        for (AbstractYYMediaFilter filter : mDownStreamList) {
            filter.processMediaSample(sample, this);
        }
    }
}
