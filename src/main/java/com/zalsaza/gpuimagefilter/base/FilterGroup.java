/*
 * Keeps a per-session table of render filters in step with the filter changes that AudioPlayer
 * publishes, and supplies per-frame detection data to those filters. startHandler registers the
 * group as a listener and queues a first full sync. Most later callbacks take effect only after
 * start and only when their update sequence is newer than lastTimestamp; they then add, remove,
 * update or reset filters in filterTable and keep filterRecorder's ids in step. createFilter
 * builds each filter on the shared OrangeFilter context, output texture and two framebuffers that
 * initWithConfig creates. On the frame side, applyConfigFlags turns the required-data bits into
 * detector switches, fetchFrameData copies detection output into a sample, and the cache and fill
 * methods store and replay body, face and segment data by timestamp.
 */
package com.zalsaza.gpuimagefilter.base;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orangefilter.OrangeFilter;
import com.bralevex.Venus;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.audio.AudioFlags;
import com.zalsaza.common.OrangeFilterNative;
import com.zalsaza.facedetection.FaceDetectManager;
import com.zalsaza.facedetection.SegmentDetector;
import com.zalsaza.facedetection.model.DetectionResult;
import com.zalsaza.gpuimagefilter.utils.BodyFrameData;
import com.zalsaza.gpuimagefilter.utils.ByteTimestampSearcher;
import com.zalsaza.gpuimagefilter.utils.ClassPair;
import com.zalsaza.gpuimagefilter.utils.FilterDiff;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.FilterSequence;
import com.zalsaza.gpuimagefilter.utils.FilterStore2;
import com.zalsaza.gpuimagefilter.utils.FrameTimestampIndex;
import com.zalsaza.gpuimagefilter.utils.ParamGroup;
import com.zalsaza.gpuimagefilter.utils.RhythmInfo;
import com.zalsaza.gpuimagefilter.utils.RhythmInfoLoader;
import com.zalsaza.gpuimagefilter.utils.TimestampSearcher;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.gles.core.GlTexture;
import com.zalsaza.toolbox.gles.core.GlUtil;
import com.zalsaza.toolbox.gles.reader.GlImageReader;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FilterGroup extends AbstractYYMediaFilter implements AudioPlayer.FilterCallback {

    private static final String TAG = "FilterGroup";

    protected static final Integer defaultKey = 0; // all filters are stored with this key.

    /**
     * Body, image and face caches are searched by sample timestamp; initWithConfig points their
     * lists at what AudioPlayer returns, and destroy sets some of them to null.
     */
    public TimestampSearcher bodyFrameCache = new TimestampSearcher();
    public FrameTimestampIndex imageCache = new FrameTimestampIndex();
    public ByteTimestampSearcher faceFrameCache = new ByteTimestampSearcher();

    // filter table
    protected FilterStore2<Integer, BaseFilter> filterTable = new FilterStore2<Integer, BaseFilter>();

    /**
     * Identifies this group to AudioPlayer when it registers, unregisters and fetches the full
     * filter list.
     */
    protected int mSessionID = -1;

    protected AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Sequence of the last update applied; starting at -1 lets the first update with sequence 0 or
     * above through isActive.
     */
    protected long lastTimestamp = -1;
    protected Looper mLooper = null;
    protected Handler mFilterHandler = null;
    protected FilterSequence resourceRecycler = new FilterSequence();
    /**
     * Both names start as the literal text "null" until setOutputNames runs; JsonFileWriter reads
     * jsonName as its output path.
     */
    protected AtomicReference<String> mp4Name = new AtomicReference<String>("null");
    protected AtomicReference<String> jsonName = new AtomicReference<String>("null");
    protected Context mContext;
    /**
     * -1 means no OrangeFilter context; destroyOFContext resets it to -1, and createFilter
     * initializes filters only while it is above 0.
     */
    protected int mOFContext = -1;
    protected boolean mInited = false;

    /**
     * The recorder is built on the same filterTable instance, so it works on the table this group
     * edits.
     */
    protected FilterRecorder filterRecorder = new FilterRecorder(filterTable);
    protected boolean recordEnabled = true;

    protected RhythmInfo rhythmInfo = new RhythmInfo();
    protected String rhythmName = null;
    protected int rhythmIndex = 0;

    protected boolean bodyEnabled = false;
    protected boolean audioMuted = false;
    protected boolean faceEnabled = false;
    protected boolean gestureEnabled = false;
    protected boolean bodyDisabled = false;
    protected boolean pendingFlag = false;
    protected boolean ofConfigFlag = false;
    protected boolean segmentEnabled = false;
    protected boolean extraFlag = false;
    protected boolean segmentActive = false;

    protected SegmentDetector segmentDetector = null;
    protected SampleListener mediaInfoListener = null;
    protected int textureIndex = -1;
    protected GlTexture mTexture = null;
    protected int textureId = 0;
    /**
     * The two framebuffers and mTexture are made at the output size in initWithConfig and handed
     * to every filter that createFilter builds.
     */
    protected FrameBuffer[] mFrameBuffers = new FrameBuffer[2];
    private GlImageReader mGlImageReader = null;
    private boolean mUseForPlayer = false;

    public FilterGroup(Context context, int sessionId, Looper looper) {
        mContext = context.getApplicationContext();
        mSessionID = sessionId;
        mLooper = looper;
    }

    protected void initWithConfig(String config) {
        // The context handle is stored first because every OrangeFilter call below and in
        // createFilter needs it.
        mOFContext = OrangeFilterNative.createContext(config);
        OrangeFilter.setConfigBool(mOFContext, 3, false);
        // Each cache gets the list object that the AudioPlayer call returns, so the cache methods
        // later read and insert into that list.
        bodyFrameCache.entries = AudioPlayer.getInstance().listFilterItems();
        faceFrameCache.entries = AudioPlayer.getInstance().listFilterGroups();
        imageCache.frames = AudioPlayer.getInstance().listFilterStates();
        mTexture = new GlTexture(mOutputWidth, mOutputHeight);
        textureId = mTexture.getTextureId();
        for (int i = 0; i < 2; ++i) {
            mFrameBuffers[i] = new FrameBuffer(mOutputWidth, mOutputHeight);
        }
        Logger.info(TAG, "init mOFContext = " + mOFContext);
    }

    /**
     * The group first stops listening to AudioPlayer, so changes sent after this no longer reach
     * it, and pending handler work is removed, so a queued sync cannot re-add filters after the
     * table is emptied. Filters are destroyed while they can still be reached, and the table is
     * cleared after that.
     */
    protected void destroy() {
        // Because the token is null, removeCallbacksAndMessages drops every pending callback and
        // message of the handler, including a queued first sync.
        Object modifiedResource = null;

        AudioPlayer.getInstance().removeListener(this, mSessionID);
        if (mFilterHandler != null) {
            mFilterHandler.removeCallbacksAndMessages((Object) modifiedResource);
        }

        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.getAllFilters(defaultKey);
        GlUtil.checkGlError("destroy start");
        if (result.filters != null) {
            for (int i = 0; i < result.filters.size(); ++i) {
                BaseFilter filter = (BaseFilter) result.filters.get(i);
                filter.destroy();
            }
        }
        filterTable.removeAll(defaultKey); // clean filter lists.
        if (mTexture != null) {
            mTexture.deInit();
            mTexture = null;
        }
        for (int i = 0; i < 2; ++i) {
            if (mFrameBuffers[i] != null) {
                mFrameBuffers[i].deInit();
                mFrameBuffers[i] = null;
            }
        }
        // Caches and rhythm data are set to null after their lists are dropped, so the group is
        // not reused after destroy.
        if (bodyFrameCache != null) {
            bodyFrameCache.entries = null;
            bodyFrameCache = null;
        }
        if (rhythmInfo != null) {
            rhythmInfo.rhythmInfoBeatList = null;
            rhythmInfo.rhythmInfoPcmList = null;
            rhythmInfo = null;
        }
        // Segment teardown runs only when both segmentActive is set and a detector exists;
        // otherwise imageCache keeps its list.
        if (segmentActive) {
            if (segmentDetector != null) {
                segmentDetector.deInit();
                imageCache.frames = null;
                imageCache = null;
                segmentActive = false;
                segmentDetector = null;
            }
        }
        mediaInfoListener = null;
        GlUtil.checkGlError("destroy end");
        return;
    }

    protected void destroyOFContext() {
        Logger.info(TAG, "destroyOFContext mOFContext = " + mOFContext);
        // Destroying only when the handle is not -1 and then resetting it makes a second call do
        // nothing.
        if (mOFContext != -1) {
            OrangeFilterNative.destroyContext(mOFContext);
            mOFContext = -1;
        }
    }

    public void startHandler() {
        // getAndSet makes registration happen once even when startHandler is called again or from
        // another thread.
        if (!started.getAndSet(true)) {
            AudioPlayer.getInstance().addListener(this, mLooper, mSessionID);
            mFilterHandler = new Handler(mLooper, null) {
                @Override
                public void handleMessage(Message msg) {
                    FilterStore2.FilterResult result = AudioPlayer.getInstance().getFilterResult(mSessionID);
                    FilterGroup.this.addFilterList(result.filters);
                    lastTimestamp = result.version;
                }
            };
            // The first sync is queued on mLooper rather than run here, so filters are built on
            // the handler's thread.
            mFilterHandler.sendEmptyMessage(100); // trigger first sync.
        }
    }

    public void setOutputNames(String mp4, String json) {
        // The String constructor throws NullPointerException on a null argument, so both names
        // must be non-null.
        mp4Name.set(new String(mp4));
        jsonName.set(new String(json));
        Logger.info(TAG, "mMp4Name=" + mp4Name + " mJsonName=" + jsonName);
    }

    /**
     * Returns null when the group is not inited, the info is null, no class is registered for the
     * filter type, or reflection fails. The filter is built through its no-argument constructor,
     * but it is only initialized and wired to the shared texture, framebuffers, player flag and
     * info when mOFContext is above 0; otherwise it is returned uninitialized.
     */
    protected BaseFilter createFilter(FilterInfo filterInfo) {
        if (!mInited) {
            Logger.error(TAG, "createFilter failed, filterGroup not init");
            return null;
        }
        if (filterInfo == null) {
            return null;
        }
        ClassPair filterDescriptor = AudioPlayer.getInstance().getDescriptor(filterInfo.filterType);
        if (filterDescriptor == null) {
            return null;
        }
        BaseFilter filter = null;
        try {
            filter = (BaseFilter) (filterDescriptor.firstClass.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.error(this, "[exception] occur: " + e.toString());
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.error(this, "[exception] occur: " + e.toString());
            return null;
        }
        if (filter != null) {
            if (mOFContext > 0) {
                filter.init(mContext, mOutputWidth, mOutputHeight, false, mOFContext);
                filter.setOutputTextures(mTexture);
                filter.setCacheFBO(mFrameBuffers);
                filter.setUseForPlayer(mUseForPlayer);
                filter.setFilterInfo(filterInfo);
            }
        }
        return filter;
    }

    protected void onFilterAdd(BaseFilter newFilter) {
        Logger.info(this, "FilterGroup.onFilterAdd: filterType:" + newFilter.getFilterInfo().filterType);
    }

    public void recycleFilterList() {
        // Hands the current filter list to resourceRecycler; every add or remove path calls this
        // after it changes the table.
        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.getAllFilters(defaultKey);
        resourceRecycler.recycle(result.filters);
    }

    @Override
    public void onFilterRemoved(FilterInfo filterInfo, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        BaseFilter newFilter = createFilter(filterInfo);
        if (newFilter != null) {
            filterTable.addFilter(filterInfo.filterId, filterInfo.filterType, newFilter, defaultKey);
            onFilterAdd(newFilter);
            if (recordEnabled) {
                filterRecorder.addRecord(filterInfo.filterId);
            }
        }

        recycleFilterList();
    }

    /**
     * Example: with lastTimestamp 5, an update with sequence 5 is ignored and 6 is applied; before
     * startHandler every update is ignored.
     */
    protected boolean isActive(long updateSeq) {
        return started.get() && updateSeq > lastTimestamp;
    }

    @Override
    public void onIdChanged(Integer oldFilterId, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.findFilter(oldFilterId, defaultKey);
        if (result.filter == null) {
            return;
        }

        if (recordEnabled) {
            filterRecorder.removeRecord(oldFilterId);
        }
        filterTable.removeFilter(oldFilterId, result.filter.getFilterInfo().filterType, defaultKey);
        releaseFilter(result.filter);
        result.filter.clearAction();
        result.filter.destroy(); // destroy old one.

        recycleFilterList();
    }

    @Override
    public void onFilterUpdated(FilterInfo filterInfo, long updateSequence, boolean skipUpdate) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        BaseFilter filter = filterTable.peekFilter(filterInfo.filterId, defaultKey);
        if (filter != null) {
            filter.clearAction();
            if (skipUpdate) {
                FilterInfo localFilterInfo = filter.getFilterInfo();
                localFilterInfo.copyFrom(filterInfo);
                filter.setFilterInfo(localFilterInfo);
            } else {
                filter.setFilterInfo(filterInfo);
            }
        }
        notifyFilterUpdated(filter);
    }

    /**
     * Subclass hook; this class does nothing here.
     */
    protected void notifyFilterUpdated(BaseFilter filter) {
    }

    @Override
    public void onFiltersUpdated(ArrayList<FilterInfo> filterInfo, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        addFilterList(filterInfo);
        lastTimestamp = updateSequence;
    }

    /**
     * Builds a filter for every entry, each from a clone of its FilterInfo, so later changes to
     * the caller's list do not reach the filters. Entries whose creation fails are skipped without
     * error; null or empty input returns before recycling.
     */
    public void addFilterList(ArrayList<FilterInfo> newFilterInfoList) {
        if (newFilterInfoList == null || newFilterInfoList.isEmpty()) {
            return;
        }
        ListIterator filterListItr = newFilterInfoList.listIterator();
        while (filterListItr.hasNext()) {
            FilterInfo filterInfo = (FilterInfo) filterListItr.next();
            BaseFilter newFilter = createFilter(filterInfo.cloneInfo());
            if (newFilter != null) {
                filterTable.addFilter(Integer.valueOf(filterInfo.filterId), filterInfo.filterType, newFilter, defaultKey);
                onFilterAdd(newFilter);
                if (recordEnabled) {
                    filterRecorder.addRecord(filterInfo.filterId);
                }
            }
        }
        recycleFilterList();
    }

    @Override
    public void onIdsUpdated(ArrayList<Integer> filterIds, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        if (filterIds == null || filterIds.isEmpty()) {
            return;
        }
        ListIterator i = filterIds.listIterator();
        while (i.hasNext()) {
            Integer filterId = (Integer) i.next();
            if (recordEnabled) {
                filterRecorder.removeRecord(filterId);
            }
            FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.findFilter(filterId, defaultKey);
            if (result.filter == null) {
                continue;
            }
            filterTable.removeFilter(filterId, result.filter.getFilterInfo().filterType, defaultKey);
            result.filter.destroy();
            releaseFilter(result.filter);
        }
        recycleFilterList();
    }

    protected void releaseFilter(BaseFilter filter) {
    }

    @Override
    public void onFilterListUpdated(ArrayList<FilterInfo> filterInfoList, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
    }

    @Override
    public void onClear() {
        Logger.info(TAG, "of clearCachedResource:" + mOFContext);
        OrangeFilter.clearCachedResource(mOFContext);
    }

    @Override
    public void onFilterParameterChanged(FilterInfo filterInfo, long updateSequence, FilterDiff filterDiff) {
        int requiredFrame = 0;
        if (!isActive(updateSequence)) {
            if (filterDiff != null) {
                filterDiff.onRequiredFrameData(requiredFrame);
            }
            return;
        }
        lastTimestamp = updateSequence;
        BaseFilter filter = filterTable.peekFilter(filterInfo.filterId, defaultKey);
        if (filter != null) {
            int[] ofModuleId = new int[]{filter.mFilterId};
            if (filter.mFilterId != -1) {
                requiredFrame = OrangeFilter.getRequiredFrameData(mOFContext, ofModuleId);
            }
        }
        if (filterDiff != null) {
            filterDiff.onRequiredFrameData(requiredFrame);
        }
    }

    @Override
    public void onPeriodic(long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.getAllFilters(defaultKey);
        if (result.filters != null) {
            ListIterator i = result.filters.listIterator();
            while (i.hasNext()) {
                BaseFilter filter = (BaseFilter) i.next();
                filter.clearAction();
            }
        }
    }

    @Override
    public void onCustomEvent(long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.getAllFilters(defaultKey);
        if (result.filters != null) {
            ListIterator i = result.filters.listIterator();
            while (i.hasNext()) {
                BaseFilter filter = (BaseFilter) i.next();
                filter.restoreAction();
            }
        }
    }

    @Override
    public void onSessionEnded(Integer sessionId, long updateSequence) {
        if (!isActive(updateSequence)) {
            return;
        }
        lastTimestamp = updateSequence;
        BaseFilter filter = filterTable.peekFilter(sessionId, defaultKey);
        if (filter != null) {
            filter.restart();
        }
    }

    /**
     * Rhythm data is reloaded only when the name changes; the same name keeps the loaded info, and
     * null drops it. The index is always stored.
     */
    public void setRhythm(String rhythmName, int rhythmIndex) {
        if (rhythmName == null) {
            this.rhythmInfo = null;
        } else if (!rhythmName.equals(this.rhythmName)) {
            this.rhythmInfo = RhythmInfoLoader.loadRhythmInfo(rhythmName);
        }
        this.rhythmName = rhythmName;
        this.rhythmIndex = rhythmIndex;
    }

    // fetch from cache.
    public TimestampSearcher.SearchResult fillBodyFrameData(YYMediaSample mediaSample) {
        TimestampSearcher.SearchResult result = bodyFrameCache.findNearest(mediaSample.mTimestampMs);
        if (result.found) {
            if (bodyFrameCache.entries.get(result.pos).bodyList.size() > 0) {
                mediaSample.mBodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[bodyFrameCache.entries.get(result.pos).bodyList.size()];
                for (int i = 0; i < mediaSample.mBodyFrameDataArr.length; i++) {
                    BodyFrameData.BodyPointEntry bodyPointEntry = bodyFrameCache.entries.get(result.pos).bodyList.get(i);
                    if ((bodyPointEntry != null) && (bodyPointEntry.points != null) && (bodyPointEntry.scores != null)) {
                        mediaSample.mBodyFrameDataArr[i] = new OrangeFilter.OF_BodyFrameData();
                        mediaSample.mBodyFrameDataArr[i].bodyPoints = new float[bodyPointEntry.points.size()];
                        for (int j = 0; j < mediaSample.mBodyFrameDataArr[i].bodyPoints.length; ++j) {
                            mediaSample.mBodyFrameDataArr[i].bodyPoints[j] = bodyPointEntry.points.get(j).floatValue();
                        }

                        mediaSample.mBodyFrameDataArr[i].bodyPointsScore = new float[bodyPointEntry.scores.size()];
                        for (int j = 0; j < mediaSample.mBodyFrameDataArr[i].bodyPointsScore.length; ++j) {
                            mediaSample.mBodyFrameDataArr[i].bodyPointsScore[j] = bodyPointEntry.scores.get(j).floatValue();
                        }
                    }
                }
            } else {
                mediaSample.mBodyFrameDataArr = null;
            }
        }
        return result;
    }

    // fetch from cache.
    public ByteTimestampSearcher.ByteSearchResult fillFaceFrameData(YYMediaSample mediaSample) {
        ByteTimestampSearcher.ByteSearchResult result = faceFrameCache.findNearest(mediaSample.mTimestampMs);
        if (result.found) {
            if (faceFrameCache.entries.get(result.pos).paramList.size() > 0) {
                mediaSample.mFaceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceFrameCache.entries.get(result.pos).paramList.size()];
                for (int i = 0; i < mediaSample.mFaceFrameDataArr.length; i++) {
                    ParamGroup.FloatParams faceParams = faceFrameCache.entries.get(result.pos).paramList.get(i);
                    if ((faceParams != null) && (faceParams.values != null)) {
                        mediaSample.mFaceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                        mediaSample.mFaceFrameDataArr[i].facePoints = new float[faceParams.values.size()];
                        for (int j = 0; j < mediaSample.mFaceFrameDataArr[i].facePoints.length; ++j) {
                            mediaSample.mFaceFrameDataArr[i].facePoints[j] = faceParams.values.get(j).floatValue();
                        }
                    }
                }
            } else {
                mediaSample.mFaceFrameDataArr = null;
            }
        }
        return result;
    }

    // fetch from cache.
    public FrameTimestampIndex.SearchResult fillImageData(YYMediaSample mediaSample, int maxFindRange) {
        // maxFindRange is passed to the search; a found frame's bytes are decoded into the sample
        // by segmentDetector.applySegmentData.
        FrameTimestampIndex.SearchResult result = imageCache.findNearestFrame(mediaSample.mTimestampMs, maxFindRange);
        if (result.found) {
            FrameTimestampIndex.Frame frame = imageCache.frames.get(result.pos);
            if (frame != null) {
                segmentDetector.applySegmentData(mediaSample, frame.data, frame.width, frame.height);
            }
        }
        return result;
    }

    // used to update cache.
    public DetectionResult cacheFaceFrame(Context context, YYMediaSample mediaSample, int pos) {
        // Detection runs first so the sample's face array holds this frame's result before it is
        // copied.
        DetectionResult detectionResult = fetchFrameData(context, mediaSample);

        // cache it!
        ParamGroup faceParamGroup = new ParamGroup(mediaSample.mTimestampMs);
        if (mediaSample.mFaceFrameDataArr != null && mediaSample.mFaceFrameDataArr.length > 0) {
            for (int i = 0; i < mediaSample.mFaceFrameDataArr.length; i++) {
                ParamGroup.FloatParams faceParams = new ParamGroup.FloatParams();
                for (int j = 0; j < mediaSample.mFaceFrameDataArr[i].facePoints.length; j++) {
                    faceParams.values.add(Float.valueOf(mediaSample.mFaceFrameDataArr[i].facePoints[j]));
                }
                faceParamGroup.paramList.add(faceParams);
            }
        }
        // ArrayList.add(index) needs index to be at most size; when pos is larger, the entry is
        // dropped instead of inserted. Example: with 3 entries, pos 3 appends and pos 4 is
        // skipped.
        if (faceFrameCache.entries.size() >= pos) {
            faceFrameCache.entries.add(pos, faceParamGroup);
        }

        return detectionResult;
    }

    // fetch detection result.
    public DetectionResult fetchFrameData(Context context, YYMediaSample mediaSample) {
        // Arrays whose flag is set are reset to empty, so no earlier data survives. Detection
        // output replaces an array only when its count is above 0. bodyEnabled drives the body
        // reset, and faceEnabled and gestureEnabled come from applyConfigFlags.
        FaceDetectManager faceDetectManager = FaceDetectManager.getCameraInstance(context);
        DetectionResult detectionResult = faceDetectManager.getFrameResult();
        if (bodyEnabled) {
            mediaSample.mBodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[0];
        }
        if (faceEnabled) {
            mediaSample.mFaceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
        }
        if (gestureEnabled) {
            mediaSample.mGestureFrameDataArr = new OrangeFilter.OF_GestureFrameData[0];
        }
        if (detectionResult != null && detectionResult.mFrameData != null) {
            if (detectionResult.mBodyCount > 0) {
                mediaSample.mBodyFrameDataArr = detectionResult.mFrameData.bodyFrameDataArr;
            }
            if (detectionResult.mFaceCount > 0) {
                mediaSample.mFaceFrameDataArr = detectionResult.mFrameData.faceFrameDataArr;
            }
            if (detectionResult.mGestureCount > 0) {
                mediaSample.mGestureFrameDataArr = detectionResult.mFrameData.gestureFrameDataArr;
            }
        }

        return detectionResult;
    }

    // used to update cache.
    public DetectionResult cacheBodyFrame(Context context, YYMediaSample mediaSample, int pos) {
        // Same flow as cacheFaceFrame, storing scores and points of each body.
        DetectionResult detectionResult = fetchFrameData(context, mediaSample);

        // cache it!
        BodyFrameData bodyFrameData = new BodyFrameData(mediaSample.mTimestampMs);
        if (mediaSample.mBodyFrameDataArr != null && mediaSample.mBodyFrameDataArr.length > 0) {
            for (int i = 0; i < mediaSample.mBodyFrameDataArr.length; i++) {
                BodyFrameData.BodyPointEntry bodyPointEntry = new BodyFrameData.BodyPointEntry();
                for (int j = 0; j < mediaSample.mBodyFrameDataArr[i].bodyPointsScore.length; j++) {
                    bodyPointEntry.scores.add(mediaSample.mBodyFrameDataArr[i].bodyPointsScore[j]);
                }
                for (int j = 0; j < mediaSample.mBodyFrameDataArr[i].bodyPoints.length; j++) {
                    bodyPointEntry.points.add(mediaSample.mBodyFrameDataArr[i].bodyPoints[j]);
                }
                bodyFrameData.bodyList.add(bodyPointEntry);
            }
        }
        if (bodyFrameCache.entries.size() >= pos) {
            bodyFrameCache.entries.add(pos, bodyFrameData);
        }

        return detectionResult;
    }

    /**
     * Uploads the detector's frame image as a single-channel luminance texture and points the
     * sample's body texture at it; with no image the sample keeps its old texture data.
     */
    protected void fillBodyTexture(YYMediaSample mediaSample, GlTexture texture) {
        Venus.VN_ImageData bodyResultImg = FaceDetectManager.getCameraInstance(mContext).getFrameImage();
        if (bodyResultImg == null) {
            return;
        }
        texture.loadData(ByteBuffer.wrap(bodyResultImg.data), bodyResultImg.width, bodyResultImg.height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE);
        mediaSample.mSegmentFrameData.bodyTexture.textureID = texture.getTextureId();
        mediaSample.mSegmentFrameData.bodyTexture.target = GLES20.GL_TEXTURE_2D;
        mediaSample.mSegmentFrameData.bodyTexture.width = bodyResultImg.width;
        mediaSample.mSegmentFrameData.bodyTexture.height = bodyResultImg.height;
    }

    /**
     * Same as fillBodyTexture, but it takes the detector's snapshot image and fills the hair
     * texture.
     */
    protected void fillHairTexture(YYMediaSample mediaSample, GlTexture texture) {
        Venus.VN_ImageData hairResult = FaceDetectManager.getCameraInstance(mContext).getSnapshotImage();
        if (hairResult == null) {
            return;
        }
        texture.loadData(ByteBuffer.wrap(hairResult.data), hairResult.width, hairResult.height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE);
        mediaSample.mSegmentFrameData.hairTexture.textureID = texture.getTextureId();
        mediaSample.mSegmentFrameData.hairTexture.target = GLES20.GL_TEXTURE_2D;
        mediaSample.mSegmentFrameData.hairTexture.width = hairResult.width;
        mediaSample.mSegmentFrameData.hairTexture.height = hairResult.height;
    }

    // used to update cache.
    public void cacheSegmentData(YYMediaSample sample, byte[] yuvSnapshotBuf, int pos) {
        Venus.VN_SegmentCacheData segmentData = new Venus.VN_SegmentCacheData();
        segmentData.timestamp = sample.mTimestampMs;

        if (segmentDetector != null) {
            Venus.VN_ImageData imageData = new Venus.VN_ImageData();
            segmentDetector.detect(sample, yuvSnapshotBuf, imageData, sample.mWidth, sample.mHeight);

            if (pos >= 0) {
                FrameTimestampIndex.Frame frame = new FrameTimestampIndex.Frame();
                frame.timestamp = sample.mTimestampMs;
                frame.channel = imageData.channel;
                frame.width = imageData.width;
                frame.height = imageData.height;
                frame.data = imageData.data;
                if (imageData.data.length > 0) {
                    imageCache.frames.add(pos, frame);
                }
            }
        }
    }

    /**
     * Two passes: the first counts filters with mFilterId above 0 whose info id is listed in the
     * sample, and the second fills an array of that size. Example: module ids 4, -1 and 7, with 4
     * and 7 applied, give [4, 7]. No match returns 0 without calling OrangeFilter.
     */
    public int getRequiredFrameData(YYMediaSample sample) {
        FilterStore2.FilterResult<Integer, BaseFilter> result = filterTable.getAllFilters(defaultKey);
        int filterNum = 0;
        if ((result.filters != null) && (result.filters.size() > 0)) {
            for (BaseFilter filter : result.filters) {
                if ((filter.mFilterId > 0) && sample.mApplyFilterIDs.contains(filter.mFilterInfo.filterId)) {
                    filterNum++;
                }
            }
            if (filterNum > 0) {
                int[] filtersIds = new int[filterNum];
                int i = 0;
                for (BaseFilter filter : result.filters) {
                    if ((filter.mFilterId > 0) && sample.mApplyFilterIDs.contains(filter.mFilterInfo.filterId)) {
                        filtersIds[i] = filter.mFilterId;
                        ++i;
                    }
                }
                return OrangeFilter.getRequiredFrameData(mOFContext, filtersIds);
            }
        }
        return 0;
    }

    /**
     * Each bit of the required-data value sets one field, and modified chooses the player detector
     * instead of the camera one. Setters are called only when a value differs. Example: 0x81 turns
     * on bodyEnabled and faceEnabled and turns off the others.
     */
    protected void applyConfigFlags(YYMediaSample sample, boolean modified) {
        int dataFlag = getRequiredFrameData(sample);

        bodyEnabled = (dataFlag & 0x80) > 0;
        audioMuted = (dataFlag & 0x400) > 0;
        // The mute bit is pushed to AudioFlags on every call, not only on a change.
        AudioFlags.getInstance().setEnabled(audioMuted);

        faceEnabled = (dataFlag & 1) > 0;
        if (modified) {
            if (FaceDetectManager.getPlayerInstance(mContext).isFaceEnabled() != faceEnabled) {
                FaceDetectManager.getPlayerInstance(mContext).setFaceEnabled(faceEnabled);
            }
        } else {
            if (FaceDetectManager.getCameraInstance(mContext).isFaceEnabled() != faceEnabled) {
                FaceDetectManager.getCameraInstance(mContext).setFaceEnabled(faceEnabled);
            }
        }

        gestureEnabled = (dataFlag & 8) > 0;
        if (modified) {
            if (FaceDetectManager.getPlayerInstance(mContext).isForceRender() != gestureEnabled) {
                FaceDetectManager.getPlayerInstance(mContext).setForceRender(gestureEnabled);
            }
        } else {
            if (FaceDetectManager.getCameraInstance(mContext).isForceRender() != gestureEnabled) {
                FaceDetectManager.getCameraInstance(mContext).setForceRender(gestureEnabled);
            }
        }

        // The previous value is kept so the OrangeFilter config is written only when the bit
        // flips, and only on the player path.
        boolean lastOfConfig = ofConfigFlag;
        ofConfigFlag = (dataFlag & 0x20) > 0;
        if (modified) {
            if (lastOfConfig != ofConfigFlag) {
                if (ofConfigFlag) {
                    OrangeFilter.setConfigInt(mOFContext, 9, 2);
                } else {
                    OrangeFilter.setConfigInt(mOFContext, 9, 0);
                }
            }
            if (FaceDetectManager.getPlayerInstance(mContext).isFaceAttrEnabled() != ofConfigFlag) {
                FaceDetectManager.getPlayerInstance(mContext).setFaceAttrEnabled(ofConfigFlag);
            }
        } else {
            if (FaceDetectManager.getCameraInstance(mContext).isFaceAttrEnabled() != ofConfigFlag) {
                FaceDetectManager.getCameraInstance(mContext).setFaceAttrEnabled(ofConfigFlag);
            }
        }

        segmentEnabled = (dataFlag & 0x1000) > 0;
        if (modified) {
            if (FaceDetectManager.getPlayerInstance(mContext).isBodyEnabled() != segmentEnabled) {
                FaceDetectManager.getPlayerInstance(mContext).setBodyEnabled(segmentEnabled);
            }
        } else {
            if (FaceDetectManager.getCameraInstance(mContext).isBodyEnabled() != segmentEnabled) {
                FaceDetectManager.getCameraInstance(mContext).setBodyEnabled(segmentEnabled);
            }
        }

        extraFlag = (dataFlag & 0x100) > 0;
    }

    public void setMediaInfoRequireListener(SampleListener listener) {
        mediaInfoListener = listener;
    }

    protected void updateTexture() {
        mTexture.setTextureId(textureId);
    }

    public byte[] readPixels(YYMediaSample mediaSample) {
        // The reader is created once, sized from the first sample, and reused for later samples.
        if (mGlImageReader == null) {
            mGlImageReader = new GlImageReader(mediaSample.mWidth, mediaSample.mHeight, false);
        }
        return mGlImageReader.read(mediaSample.mTextureId, mediaSample.mWidth, mediaSample.mHeight);
    }


    /**
     * Must be set before filters are created, since createFilter copies it into each new filter.
     */
    public void setUseForPlayer(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }
}
