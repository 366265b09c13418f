/*
 * Keeps a process-wide registry of filter chains grouped by integer group id: the filter and
 * parameter classes for each filter type, the filters and parameters stored for each group, the
 * listeners watching each group, and the parameter visitors that get live parameter changes. Calls
 * that change filters or parameters go to the shared FilterStore2, which returns a version number.
 * A notify method then posts a numbered Message carrying that version to every listener of the
 * group. Each listener's Handler, built in addListener, maps the number back to a FilterCallback
 * method and runs it later on the listener's looper. The constructor is private, so the instance
 * comes from getInstance.
 */
package com.zalsaza.gpuimagefilter.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.api.config.SdkConfig;
import com.zalsaza.common.GlobalState;
import com.zalsaza.gpuimagefilter.param.ColorFilterParameter;
import com.zalsaza.gpuimagefilter.param.ColorTableFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.EffectIntensityFilterParameter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.LutFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.MosaicFilterParameter;
import com.zalsaza.gpuimagefilter.param.OFEditStickerEffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.SegmentVideoParameter;
import com.zalsaza.gpuimagefilter.param.SharpenFilterParameter;
import com.zalsaza.gpuimagefilter.param.SkinFilterParameter;
import com.zalsaza.gpuimagefilter.param.SpeedFilterParameter;
import com.zalsaza.gpuimagefilter.param.StickerFilterParameter;
import com.zalsaza.gpuimagefilter.param.TextFilterParameter;
import com.zalsaza.gpuimagefilter.param.TransitionEffectParameter;
import com.zalsaza.gpuimagefilter.param.TransitionFilterParameter;
import com.zalsaza.gpuimagefilter.param.VideoSizeFilterParameter;
import com.zalsaza.gpuimagefilter.param.WatermarkFilterParameter;
import com.zalsaza.gpuimagefilter.utils.BodyFrameData;
import com.zalsaza.gpuimagefilter.utils.ClassPair;
import com.zalsaza.gpuimagefilter.utils.FilterBatch;
import com.zalsaza.gpuimagefilter.utils.FilterDiff;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.FilterListener;
import com.zalsaza.gpuimagefilter.utils.FilterSequence;
import com.zalsaza.gpuimagefilter.utils.FrameTimestampIndex;
import com.zalsaza.gpuimagefilter.utils.FilterStore2;
import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.zalsaza.gpuimagefilter.utils.ParamGroup;
import com.zalsaza.gpuimagefilter.utils.ParamVisitor;
import com.zalsaza.mediafilters.RepeatSegmentFilter;
import com.zalsaza.mediafilters.VideoResizeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds three shared maps: listener lists keyed by group id, the FilterStore2 holding every
 * group's filters, and the filter-type-to-ClassPair descriptor table filled in by the constructor.
 * A fourth map, chainMap, is declared further down and created lazily.
 */
public class AudioPlayer {
    // listeners per group
    private ConcurrentHashMap<Integer, CopyOnWriteArrayList<ListenerEntry>> listenerMap = new ConcurrentHashMap<>();
    // filters of all groups
    private FilterStore2<Integer, FilterInfo> filterStore = new FilterStore2<>();
    // filter and parameter classes per filter type
    private ConcurrentHashMap<Integer, ClassPair> descriptorMap  = new ConcurrentHashMap<>();

    /**
     * Volatile, so the first unsynchronized check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AudioPlayer instance;

    /**
     * Fills the descriptor table for the built-in filter types. Each registerDescriptor call
     * overwrites any earlier pair for the same type, so type 20, registered twice with the same
     * pair, ends with one entry. A later outside call for a built-in type replaces its pair.
     */
    private AudioPlayer() {
        registerDescriptor(5, ColorFilter2.class, ColorFilterParameter.class);
        registerDescriptor(6, SharpenFilter.class, SharpenFilterParameter.class);
        registerDescriptor(7, BeautyFilter.class, ColorTableFilterParameter.class);
        registerDescriptor(8, SkinFilter.class, SkinFilterParameter.class);
        registerDescriptor(10, LutFilter.class, LutFilterParameter.class);
        registerDescriptor(11, StickerFilter.class, StickerFilterParameter.class);
        registerDescriptor(13, TransitionFilter.class, TransitionFilterParameter.class);
        registerDescriptor(14, TextFilter.class, OFEditStickerEffectFilterParameter.class);
        registerDescriptor(12, WatermarkFilter.class, WatermarkFilterParameter.class);
        registerDescriptor(16, MosaicFilter.class, TextFilterParameter.class);
        registerDescriptor(17, SpeedFilter.class, MosaicFilterParameter.class);
        registerDescriptor(18, CropFilter.class, SpeedFilterParameter.class);
        registerDescriptor(19, RotateFilter.class, EffectIntensityFilterParameter.class);
        registerDescriptor(20, DecodedVideosFilter.class, DecodedVideoFilterParameter.class);
        registerDescriptor(21, MergedVideoFilter.class, MergedVideoFilterParameter.class);
        registerDescriptor(22, MaskVideoFilter.class, MaskVideoFilterParameter.class);
        registerDescriptor(24, VideoResizeFilter.class, VideoSizeFilterParameter.class);
        registerDescriptor(20, DecodedVideosFilter.class, DecodedVideoFilterParameter.class);
        registerDescriptor(23, TransitionsFilter.class, TransitionEffectParameter.class);
        registerDescriptor(25, RepeatSegmentFilter.class, SegmentVideoParameter.class);
    }

    /**
     * Double-checked locking: once the instance exists, the outer check skips the lock. The inner
     * check stops two threads that both saw null from building two instances.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the group's stored filters and its registered chain but leaves its listenerMap entry,
     * so the group's listeners stay registered. No notification is sent.
     */
    public void clear(int groupId) {
        filterStore.clear(groupId);
        if (chainMap != null) {
            chainMap.remove(groupId);
        }
    }

    /**
     * ConcurrentHashMap.put returns the previous value, so this returns true only when the type
     * already had a descriptor. A first registration returns false.
     */
    public boolean registerDescriptor(int filterType, Class sourceClass, Class parameterClass) {
        ClassPair cp = new ClassPair();
        cp.firstClass = sourceClass;
        cp.secondClass = parameterClass;

        return descriptorMap.put(filterType, cp) != null;
    }

    /**
     * Returns null for a type never registered.
     */
    public ClassPair getDescriptor(int filterType) {
        return descriptorMap.get(filterType);
    }



        /**
         * The group id comes from IdGenerator. newChainWithId instead takes a caller-chosen id and
         * does not check whether that id is already in use.
         */
        public FilterSession2 newChain() {
            int groupId = IdGenerator.nextGroupId();
            return new FilterSession2(groupId);
        }


        public FilterSession2 newChainWithId(int groupId) {
            return new FilterSession2(groupId);
        }


    /**
     * Method used to remove a listen from the filter changes
     * for a specific group.
     * @param filterCallback: the agent we un listen
     * @param groupId: group we be remove listen.
     */
        public void removeListener(FilterCallback filterCallback, int groupId) {
            // The do/while(false) is a breakable block, and a null callback breaks out at once. A
            // freshly built ListenerEntry can match the stored one because equals compares only
            // the wrapped callback, by identity. If the same callback was added twice, one call
            // removes only its first entry. When the list empties, the group key is dropped, and
            // the notify methods then find no list for that group.
            do {
                if (filterCallback == null) {
                    break;
                }
                Integer groupKey = Integer.valueOf(groupId);
                CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupKey);
                if (listenerList != null) {
                    synchronized (AudioPlayer.this) {
                        listenerList.remove(new ListenerEntry(filterCallback));
                        if (listenerList.isEmpty()) {
                            listenerMap.remove(groupKey);
                        }
                    }
                }
            } while (false);
        }


    /**
     * Method used to add listeners for the filter changes,
     * and we will call back when state changed.
     * @param filterCallback: the agent we listen changed
     * @param handler: looper the callbacks run on, the main looper if null
     * @param groupId: group we listen
     */
        public void addListener(FilterCallback filterCallback, Looper handler, int groupId) {

        // A null callback is ignored, so no entry is created.
        if (filterCallback == null) {
            return;
        }
        final ListenerEntry listener = new ListenerEntry(filterCallback);
        if (handler == null) {
            handler = Looper.getMainLooper();
        }

        // The handler's messages run on the given looper's thread, after the notify method that
        // queued them has returned.
        listener.handler = new Handler(handler, null) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // Codes map to notify methods as follows. 1 from notifyFilterDone, sent by
                // addFilter and addFilterWithDefault, reaches onFilterRemoved. 2 from
                // notifyIntResult reaches onIdChanged. 3 from notifyFilterProcessed reaches
                // onFilterUpdated with replace true, and 7 from notifyFilterAdded reaches it with
                // replace false. 4 reaches onFiltersUpdated and 5 reaches onIdsUpdated. 10 from
                // notifyCompleted reaches onPeriodic, and 12 from notifyFlushed reaches
                // onCustomEvent. Codes outside the switch are dropped.
                switch (msg.what) {
                    case 1:
                        // The version is rebuilt as joinInts(arg2, arg1), while the notify methods
                        // put firstInt(version) in arg1 and secondInt(version) in arg2. Both sides
                        // must change together, or listeners get a scrambled version.
                        listener.listener.onFilterRemoved((FilterInfo) msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 2:
                        listener.listener.onIdChanged((Integer)msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 3:
                        listener.listener.onFilterUpdated((FilterInfo) msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1), true);
                        break;
                    case 4:
                        listener.listener.onFiltersUpdated((ArrayList<FilterInfo>) msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 5:
                        listener.listener.onIdsUpdated((ArrayList<Integer>) msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 6:
                        listener.listener.onFilterListUpdated((ArrayList<FilterInfo>) msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 7:
                        listener.listener.onFilterUpdated((FilterInfo) msg.obj, FilterUtils.joinInts(msg.arg2, msg.arg1), false);
                        break;
                    case 8:
                        listener.listener.onClear();
                        break;
                    case 9:
                        // Code 9 expects msg.obj to be a FilterResult. Any other object throws
                        // ClassCastException on the looper thread.
                        listener.listener.onFilterParameterChanged(((FilterResult)msg.obj).mFilterInfo, 
                            FilterUtils.joinInts(msg.arg2, msg.arg1), ((FilterResult)msg.obj).extra);
                        break;
                    case 10:
                        listener.listener.onPeriodic(FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 11:
                        listener.listener.onSessionEnded((Integer)msg.obj,
                                FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                    case 12:
                        listener.listener.onCustomEvent(FilterUtils.joinInts(msg.arg2, msg.arg1));
                        break;
                }
            }
        };

        Integer groupKey = Integer.valueOf(groupId);
        // Holds the same monitor as removeListener and the notify methods. The list is fetched
        // under the lock, so a list that removeListener has just dropped is never added to, and
        // two threads adding the first listener of a group cannot each install their own list.
        synchronized (AudioPlayer.this) {
            CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupKey);
            if (listenerList == null) {
                listenerList = new CopyOnWriteArrayList<>();
                listenerMap.put(groupKey, listenerList);
            }

            // There is no duplicate check. Adding the same callback again makes a second entry,
            // and each notification then reaches that callback twice.
            listenerList.add(listener);
        }
    }

        /**
         * Runs under the instance monitor shared with addListener and removeListener. Each
         * listener of the group gets its own code-1 Message, with the version split across arg1
         * and arg2 and the same filterInfo reference as obj. A group without listeners does
         * nothing.
         */
        public synchronized void notifyFilterDone(FilterInfo filterInfo, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    // An entry with no handler is skipped rather than stopping delivery to the
                    // rest of the list.
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(1,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version), filterInfo ));
                }
            }
        }

        /**
         * Same delivery as notifyFilterDone but with code 2 and the int boxed as obj. removeFilter
         * passes the removed filter's id here.
         */
        public synchronized void notifyIntResult(int result, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(2,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version), Integer.valueOf(result)));
                }
            }
        }

        /**
         * Sends code 3. Parameter adds, variant adds and copy-forward updates use it, so listeners
         * get onFilterUpdated with replace true.
         */
        public synchronized void notifyFilterProcessed(FilterInfo filterInfo, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(3,
                            FilterUtils.firstInt(version),  FilterUtils.secondInt(version), filterInfo));
                }
            }
        }

        /**
         * Sends code 10 with no obj. onChainFinished calls it, and listeners get onPeriodic with
         * only the version.
         */
        public synchronized void notifyCompleted(Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(10,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version)));
                }
            }
        }

        /**
         * Sends code 12 with no obj. onChainStopped calls it, and listeners get onCustomEvent with
         * only the version.
         */
        public synchronized void notifyFlushed(Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(12,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version)));
                }
            }
        }

        /**
         * Sends code 7, so listeners get onFilterUpdated with replace false. updateParameter uses
         * this when copyForward is false.
         */
        public synchronized void notifyFilterAdded(FilterInfo filterInfo, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final AudioPlayer.ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }

                    listener2.handler.sendMessage(listener2.handler.obtainMessage(7,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version), filterInfo));
                }
            }
        }

        /**
         * Sends code 4. The same list instance is the obj of every listener's message, so all
         * listeners of the group see one shared list.
         */
        public synchronized void notifyFilterListChanged(ArrayList<FilterInfo> filterList, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }

                    listener2.handler.sendMessage(listener2.handler.obtainMessage(4,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version), filterList));
                }
            }
        }

        /**
         * Sends code 5. clearFilters passes the store's list of removed ids.
         */
        public synchronized void notifyIdsChanged(ArrayList<Integer> idList, Integer groupId, long version) {
            final CopyOnWriteArrayList<AudioPlayer.ListenerEntry> listenerList = listenerMap.get(groupId);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    final ListenerEntry listener2 = listenerList.get(i);
                    if ((listener2 == null) || (listener2.handler == null)) {
                        continue;
                    }
                    listener2.handler.sendMessage(listener2.handler.obtainMessage(5,
                            FilterUtils.firstInt(version), FilterUtils.secondInt(version), idList));
                }
            }
        }


        /**
         * Stores the FilterListener in FilterStore2 under the group key, and getSession reads it
         * back. This listener is kept apart from the FilterCallback entries in listenerMap and
         * gets none of their messages.
         */
        public void bindSession(FilterListener l, int groupId) {
            Integer groupKey = Integer.valueOf(groupId);
            filterStore.setListener(l, groupKey);
        }

        public FilterListener getSession(int groupId) {
            return filterStore.getListener(groupId);
        }


        /**
         * Builds a FilterInfo with the caller's zOrder, a fresh filterId from IdGenerator, and the
         * group as session id. The store's returned version goes out with a code-1 message. The
         * returned id is what removeFilter, addParameter and getFilterInfo take.
         */
        public int addFilter(int filterType, String facetubeId, final int order, int groupId) {
            Integer groupKey = Integer.valueOf(groupId);
            FilterInfo info = new FilterInfo(filterType, facetubeId);
            info.zOrder = order;
            info.filterId = IdGenerator.nextFilterId();
            info.mSessionID = groupId;
            long ver = filterStore.addFilter(info.filterId, info.filterType, info, groupKey);
            this.notifyFilterDone(info.cloneInfo(), groupKey, ver);
            return info.filterId;
        }


        /**
         * Works like addFilter, except the zOrder comes from FilterSequence.nextOrder(), the same
         * generator that processFilters draws from or moves forward.
         */
        public int addFilterWithDefault(int filterType, String facetubeId, int groupId) {
            Integer groupKey = Integer.valueOf(groupId);
            FilterInfo info = new FilterInfo(filterType, facetubeId);
            info.zOrder = FilterSequence.nextOrder();
            info.filterId = IdGenerator.nextFilterId();
            info.mSessionID = groupId;
            long ver = filterStore.addFilter(info.filterId, info.filterType, info, groupKey);
            this.notifyFilterDone(info.cloneInfo(), groupKey, ver);
            return info.filterId;
        }
    /**
     * Method used to process multiple filters or patches.
     * @param filterConfig: filter list
     * @param groupId: filter group
     * @param defaultOrder: need reset filter order
     * @return : id list of filters
     */
    public  ArrayList<Integer> processFilters(String filterConfig, int groupId, boolean defaultOrder) {
        // Returns null, not an empty list, when the config yields no filter list or an empty one.
        FilterBatch batch = new FilterBatch();
        batch.parse(filterConfig);
	
        if ((batch.filterList == null) || batch.filterList.isEmpty()) {
            return null;
        }

        Integer groupKey = Integer.valueOf(groupId);

        // Sorts ascending by zOrder. When either side is null, a non-null first argument gives 1
        // and a null first argument gives -1. For example, zOrders 5, 2, 9 are processed as 2, 5,
        // 9.
        Comparator<FilterInfo> comparator = new Comparator<FilterInfo>() {
            @Override
            public int compare(FilterInfo o1, FilterInfo o2) {
                return compareByOrder(o1, o2);
            }
            public int compareByOrder(FilterInfo o1, FilterInfo o2) {
                if ((o1 == null) || (o2 == null)) {
                    if (o1 != null) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return (o1.zOrder - o2.zOrder);
                }
            }
        };

        Collections.sort(batch.filterList, comparator);

        ArrayList<FilterInfo> filterChanges = new ArrayList<FilterInfo>();
        ArrayList<Integer> idList = new ArrayList<Integer>();
        long version = -1;
        int maxFilterId = Integer.MIN_VALUE;
        // Because the list is sorted, the last resetOrder call comes from the largest zOrder, so
        // zOrders 2, 5, 9 leave the next order at 10. Filter ids are not sorted, so maxFilterId
        // keeps the largest seen: ids 12 then 4 reset the id generator to 13 both times.
        for (FilterInfo filterInfo : batch.filterList) {

            // With defaultOrder, the zOrder and filterId parsed from the config are discarded and
            // fresh ones are drawn. Otherwise the parsed values are kept, the order generator is
            // moved to one past the zOrder and the id generator to one past the largest filterId
            // seen so far. For example, zOrder 7 resets the next order to 8.
            if (defaultOrder) {
                filterInfo.zOrder = FilterSequence.nextOrder();
                filterInfo.filterId = IdGenerator.nextFilterId();
            } else {
                FilterSequence.resetOrder(filterInfo.zOrder + 1);
                maxFilterId = Math.max(maxFilterId, filterInfo.filterId);
                IdGenerator.resetFilterId(maxFilterId + 1);
            }

            // Called once per filter, before that filter's auto-focus push and before it is
            // stored.
            GlobalState.getInstance().update();

            // With auto focus enabled, a type-23 filter's first parameter entry is pushed to the
            // group's chain, with pid 1024 and an empty key, before the filter reaches the store.
            // applyParameter drops it when no chain is registered for the group.
            if (SdkConfig.sAutoFocusEnabled && (filterInfo.filterType == 23)) {
                AudioPlayer.getInstance().applyParameter(groupId, filterInfo.filterType, 1024, "",(FilterParam) filterInfo.params.firstEntry().getValue());
            }
	
            // Only the version from the final add survives the loop, so the batch notification
            // carries the store's version after the last filter.
            version = filterStore.addFilter(filterInfo.filterId, filterInfo.filterType, filterInfo, groupKey);
            filterChanges.add(filterInfo);
            idList.add(filterInfo.filterId);
        }
        // One code-4 notification covers the whole batch instead of one message per filter. The
        // returned ids follow the sorted zOrder order.
        if (filterChanges.isEmpty() == false) {
            AudioPlayer.getInstance().notifyFilterListChanged(filterChanges, groupKey, version);
        }
        return idList;
    }

        /**
         * Looks the filter up first because the store's remove needs the filter type. An unknown
         * id returns false with no store change and no notification. On success, listeners get
         * code 2 with the removed id.
         */
        public boolean removeFilter(int filterId, int groupId) {
            Integer eid = filterId;
            Integer groupKey = groupId;
            Long ver = 0L;

            FilterStore2.FilterResult<Integer, FilterInfo> info = filterStore.findFilter(eid, groupId);
            if (info.filter == null) {
                return false;
            }

            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.removeFilter(eid, info.filter.filterType, groupKey);

            if (res.success) {
                AudioPlayer.this.notifyIntResult(filterId, groupKey, res.version);
            }

            return res.success;
        }

        public void onChainFinished(int groupId) {
            Integer groupKey = groupId;
            // currentVersion is read without a group id, and that version goes out as code 10 to
            // the group's listeners.
            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.currentVersion();
            notifyCompleted(groupKey, res.version);
        }

        public void onChainStopped(int groupId) {
            Integer groupKey = groupId;
            // Same as onChainFinished but sends code 12 through notifyFlushed.
            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.currentVersion();
            notifyFlushed(groupKey, res.version);
        }

        public void clearFilters(int groupId) {
            Integer groupKey = groupId;
            // Listeners get the removed ids as code 5. When the store reports no removed-key list,
            // nothing is sent.
            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.removeAll(groupKey);
            if (res.removedKeys != null) {
                this.notifyIdsChanged(res.removedKeys, groupKey, res.version);
            }
        }

        public int addParameter(int filterId, FilterParam parameters, int groupId) {
            // The parameter id is drawn and written into parameters before the store call. On
            // failure the object keeps that id while the method returns -1.
            int pid = IdGenerator.nextKeyId();
            parameters.mParameterID = pid;

            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.addParameter(filterId, parameters, groupId);
            if (!res.success || (res.filter == null)) {
                return -1;
            }

            this.notifyFilterProcessed(res.filter, groupId, res.version);
            return pid;
        }


        /**
         * Works like addParameter but stores through addParameterVariant. Success sends code 3 and
         * returns the new id, and failure returns -1.
         */
        public int addParameterVariant(int filterId, FilterParam parameters, int groupId) {
            int pid = IdGenerator.nextKeyId();
            parameters.mParameterID = pid;

            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.addParameterVariant(filterId, parameters, groupId);
            if (!res.success || (res.filter == null)) {
                return -1;
            }

            this.notifyFilterProcessed(res.filter, groupId, res.version);

            return pid;
        }

        /**
         * copyForward goes to the store and also picks the notification: true sends code 3
         * (replace true) and false sends code 7 (replace false). When the store fails or returns
         * no filter, the method returns false and listeners hear nothing.
         */
        public boolean updateParameter(int filterId, int parameterId, FilterParam nodes, int groupId, boolean copyForward) {
            FilterStore2.FilterResult<Integer, FilterInfo> info =
                    filterStore.updateParameter(filterId, parameterId, nodes, groupId, copyForward);

            if (!info.success || (info.filter == null)) {
                return false;
            }

            if (copyForward) {
                this.notifyFilterProcessed(info.filter, groupId, info.version);
            } else {
                this.notifyFilterAdded(info.filter, groupId, info.version);
            }

            return true;
        }

        /**
         * Unlike the other parameter changes, this sends no notification to listeners.
         */
        public boolean removeParameter(int filterId, int parameterId, FilterParam parameters, int groupId) {
            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.removeParameter(filterId, parameterId, parameters, groupId);
            return (res.success && (res.filter != null));
        }


    /**
     * Whether the group holds a filter of this type.
     */
    public boolean hasFilter(int filterType, int groupId) {
        // Linear scan over the group's filters. A null list gives false.
        ArrayList<FilterInfo> filters = getFilterList(groupId);
        if (filters != null) {
            for (FilterInfo info : filters) {
                if (info.filterType == filterType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Query filter info by filter id and group id.
     * @param filterId: filter id
     * @param groupId: group id
     * @return: related filter info.
     */
    public FilterInfo getFilterInfo(Integer filterId, int groupId) {
            // filterId must not be null, because intValue() on null throws NullPointerException.
            // The method returns whatever filter the store found, which is the value removeFilter
            // checks for null.
            Integer eid = filterId.intValue();
            Integer groupKey = Integer.valueOf(groupId);

            FilterStore2.FilterResult<Integer, FilterInfo> res = filterStore.findFilter(eid, groupKey);
            return res.filter;
        }

    /**
     * Query group's filter info list.
     * @param groupId: group id
     * @return filter info list
     */
    public ArrayList<FilterInfo> getFilterList(int groupId) {
        // The list comes straight from the store result, which hasFilter treats as possibly null.
        FilterStore2.FilterResult<Integer, FilterInfo> results = filterStore.getAllFilters(groupId);
        return results.filters;
    }

    /**
     * Package-private, and returns the whole store result so package code can read fields besides
     * the list.
     */
    FilterStore2.FilterResult<Integer, FilterInfo> getFilterResult(int groupId) {
        FilterStore2.FilterResult<Integer, FilterInfo> results = filterStore.getAllFilters(groupId);
        return results;
    }

        /**
         * This and the next two methods return the store's entry lists exactly as the store gives
         * them.
         */
        public List<BodyFrameData> listFilterItems() {
            return filterStore.getEntryList();
        }

        public List<ParamGroup> listFilterGroups() {
            return filterStore.getByteEntryList();
        }

        public List<FrameTimestampIndex.Frame> listFilterStates() {
            return filterStore.getImportEntryList();
        }

        /**
         * Forwards only when chainMap exists, a chain is registered for the group and param is
         * non-null. Otherwise the change is silently dropped. pid and key pass through unchanged.
         */
        public void applyParameter(int groupId, int filterType, Integer pid, Object key, FilterParam param) {
            if ((chainMap != null) && (chainMap.get(groupId) != null) && param != null) {
                chainMap.get(groupId).onParamChanged(filterType, pid, key, param);
            }
        }

        /**
         * A plain HashMap, created by the first registerChain and set back to null by
         * unregisterChain once empty. That is why each reader checks for null first.
         */
        private HashMap<Integer, ParamVisitor> chainMap;


        /**
         * Replaces any chain already registered for the group.
         */
        public void registerChain(int groupId2, ParamVisitor chain) {
            if (chainMap == null) {
                chainMap = new HashMap<Integer, ParamVisitor>();
            }
            chainMap.put(groupId2, chain);
        }

    /**
     * Nulling the emptied map means the next registerChain builds a new one.
     */
    public void unregisterChain(int groupId) {
        if (chainMap != null) {
            chainMap.remove(groupId);
            if (chainMap.isEmpty()) {
                chainMap = null;
            }
        }
    }

    // payload of message 9
    public static class FilterResult {
        /**
         * The fields are package-private, so only code in this package can fill in the payload
         * that code 9 delivers.
         */
        FilterInfo mFilterInfo;
        FilterDiff extra;
    }

    /**
     * A listener's callbacks run on the looper passed to addListener. Each version argument is the
     * long rebuilt from the message's two int args.
     */
    public interface FilterCallback {
        void onFilterRemoved(FilterInfo filter, long version);

        void onIdChanged(Integer id, long version);

        void onFilterUpdated(FilterInfo filter, long version, boolean replace);

        void onFiltersUpdated(ArrayList<FilterInfo> filters, long version);

        void onIdsUpdated(ArrayList<Integer> ids, long version);

        void onFilterListUpdated(ArrayList<FilterInfo> filters, long version);

        void onClear();

        void onFilterParameterChanged(FilterInfo filter, long version, FilterDiff extra);

        void onPeriodic(long version);

        void onSessionEnded(Integer groupId, long version);
        void onCustomEvent(long version);

    }

    /**
     * Pairs a callback with the Handler that posts to its looper. addListener sets the handler
     * before the entry enters a list.
     */
    public static class ListenerEntry {
        FilterCallback listener = null;
        Handler handler = null;

        public  ListenerEntry(FilterCallback listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }
            return (listener == ((ListenerEntry)o).listener);
        }
    }

}
