/*
 * Plays a list of media clips as one source. It keeps one MediaExtractorCompositor for video and
 * one for audio, and each holds one MediaExtractor per clip URI. The clip list can arrive as a
 * JSON filter configuration update, as parameters added or modified on filter 23 of a
 * FilterSession, or as an ADD_VIDEO_INFOS message posted to its Handler. Each of these routes adds
 * extractors through refreshMediaExtractors or insertMediaExtractor, and the JSON routes also trim
 * clip ranges by transition durations. getVideoExtractor and getAudioExtractor must run first,
 * because no extractor is added while the compositors are null. exportAudio then joins the clips'
 * audio into one file with ffmpeg.
 */
package com.zalsaza.svplayer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.ffmpeg.FfmpegRunner;
import com.zalsaza.gpuimagefilter.base.AudioPlayer;
import com.zalsaza.gpuimagefilter.base.FilterSession;
import com.zalsaza.gpuimagefilter.param.DurationParser;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.SourceCompositorParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriSourceCompositor extends UriSource {
    /**
     * Gates every Logger.info call except the one in the type-32 configuration branch, which
     * always logs; the Boolean is auto-unboxed at each check.
     */
    private static final Boolean ENABLE_LOG = true;
    /**
     * Stays -1 until init stores the constructor's value; it is passed to FilterSession and
     * AudioPlayer.removeParameter.
     */
    int mSessionID = -1;
    private FilterSession mFilterMonitor = null;
    private Handler mHandler = null;
    private Handler mFilterHandler = null;
    private MediaExtractorCompositor mVideoExtractorCompositor = null;
    private MediaExtractorCompositor mAudioExtractorCompositor = null;
    private ArrayList<String> mVideoPaths = null;
    /**
     * Message codes shared with the filter side: ADD_VIDEO_INFOS and CONNECT_FILTER arrive on
     * mHandler, while ADD_RANGES and CONNECTED_FILTER are sent to mFilterHandler.
     */
    static final int ADD_VIDEO_INFOS = 1;


    static final int ADD_RANGES = 0;
    static final int CONNECT_FILTER = 2;
    static final int CONNECTED_FILTER = 3;

    /**
     * JSON of the last applied configuration. A later update whose JSON is equal to it returns
     * early, so an unchanged configuration does not rebuild anything.
     */
    private String mCurrentJson = null;

    /**
     * Each constructor passes its arguments to UriSource and then calls init, so the handler and
     * filter session are bound to the constructing thread's looper.
     */
    public UriSourceCompositor(Context context, Uri uri, int sessionID) {
        super(context, uri);
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri uri, Uri audio, int sessionID) {
        super(context, uri, audio);
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri uri, Map<String, String> headers, int sessionID) {
        super(context, uri, headers);
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri uri, Map<String, String> headers, Uri audio, Map<String, String> audioHeaders, int sessionID) {
        super(context, uri, headers, audio, audioHeaders);
        init(sessionID);
    }

    /**
     * Returns -1 before any clip list has been stored, which tells it apart from an empty list,
     * which gives 0.
     */
    public int getCompositorSize() {
        if (mVideoPaths == null) {
            return -1;
        }
        return mVideoPaths.size();
    }

    /**
     * Tears down the filter session first so no listener runs afterwards, then drops pending
     * handler messages and the cached state.
     */
    public void destroy() {
        if (mFilterMonitor != null) {
            mFilterMonitor.destroy();
            mFilterMonitor = null;
        }

        if (mFilterHandler != null) {
            mFilterHandler.removeCallbacksAndMessages(null);
            mFilterHandler = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }


        mCurrentJson = null;

        if (null != mFilterHandler) {
            mFilterHandler.removeCallbacksAndMessages(null);
        }
        mFilterHandler = null;

        mVideoPaths = null;

        mVideoExtractorCompositor = null;

        mAudioExtractorCompositor = null;
    }

    /**
     * Builds mHandler on the calling thread's looper and creates one if the thread has none. The
     * FilterSession reuses that looper, so its listener callbacks and the handler messages run on
     * the same thread.
     */
    private void init(int sessionID) {
        mSessionID = sessionID;
        if (Looper.myLooper() == null)
            Looper.prepare();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message is ignored until getVideoExtractor has created the video
                // compositor, CONNECT_FILTER included, so a filter connecting earlier gets no
                // CONNECTED_FILTER reply.
                if (mVideoExtractorCompositor == null) {
                    return false;
                }

                if (msg.what == ADD_VIDEO_INFOS) {
                    Bundle data = (Bundle) msg.obj;
                    // The Bundle keys must be VIDEO_PATHS and TRANSITION_DURATIONS. A missing
                    // paths list makes refreshMediaExtractors return false and the message is
                    // dropped.
                    ArrayList<String> videoPaths = data.getStringArrayList("VIDEO_PATHS");
                    ArrayList<Integer> durations = data.getIntegerArrayList("TRANSITION_DURATIONS");

                    if (ENABLE_LOG) {
                        Logger.info("SwitchSource", "UriSourceCompositor begin ADD_VIDEO_INFOS videoPaths " + videoPaths + " durations " + durations);
                    }

                    if (!refreshMediaExtractors(videoPaths, durations, true)) {
                        return false;
                    }

                    if (mFilterHandler != null && mVideoExtractorCompositor.getTimeRanges() != null) {
                        // A clone of the range map is sent so that the filter thread does not read
                        // the same map this thread keeps changing.
                        mFilterHandler.sendMessage(Message.obtain(mFilterHandler, ADD_RANGES, mVideoExtractorCompositor.getTimeRanges().clone()));
                        if (ENABLE_LOG) {
                            Logger.info("SwitchSource", "UriSourceCompositor send ADD_RANGES  " + mVideoExtractorCompositor.getTimeRanges());
                        }
                    }

                } else if (msg.what == CONNECT_FILTER) {
                    // The sender passes its own Handler in msg.obj. Storing it enables the
                    // ADD_RANGES replies above, and CONNECTED_FILTER acknowledges the link.
                    mFilterHandler = (Handler) msg.obj;
                    if (ENABLE_LOG) {
                        Logger.info("SwitchSource", "UriSourceCompositor CONNECT_FILTER filterHandler " + mFilterHandler);
                    }
                    if (mFilterHandler != null) {
                        mFilterHandler.sendEmptyMessage(CONNECTED_FILTER);
                        if (ENABLE_LOG) {
                            Logger.info("SwitchSource", "UriSourceCompositor send CONNECTED_FILTER  " + mVideoExtractorCompositor.getTimeRanges());
                        }
                    }
                }
                // Returning false lets Handler fall through to its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });


        mFilterMonitor = new FilterSession(mHandler.getLooper(), mSessionID);

        // Registers a listener for filter 23. Adds and modifies register the parameters' paths,
        // and configuration updates rebuild the clip list from JSON.
        getFilterMonitor().addFilter(23, new FilterSession.FilterListener() {
            FilterInfo mFilterInfo = null;

            @Override
            public void clear() {
                mFilterInfo = null;
            }

            @Override
            public void onAdd(FilterInfo data) {
                if (mFilterInfo != data) {
                    mFilterInfo = data;
                }
                if (ENABLE_LOG) {
                    Logger.info("SwitchSource", "UriSourceCompositor onAdd " + data.filterId);
                }
                updateParameters(data);
            }

            @Override
            public void onModify(FilterInfo data) {
                if (ENABLE_LOG) {
                    Logger.info("SwitchSource", "UriSourceCompositor onModify " + data.filterId);
                }
                updateParameters(data);
            }

            @Override
            public void onRemove(Integer filterID) {
                if (ENABLE_LOG) {
                    Logger.info("SwitchSource", "UriSourceCompositor onRemove mParamID  filterID " + filterID);
                }
            }

            @Override
            public FilterInfo getFilterInfo() {
                return mFilterInfo;
            }

            @Override
            public void onFilterConfUpdate(Integer paramType, Object value, FilterParam param) {
                // Type 32 carries the JSON string in value. A null JSON skips the equality check
                // and is always parsed.
                if (paramType == 32) {
                    String last_json = (String) value;
                    if (last_json != null && last_json.equals(mCurrentJson)) {
                        return;
                    }
                    Logger.info("SwitchSource", "UriSourceCompositor onFilterConfUpdate json " + last_json);
                    ArrayList<String> videoPaths = FilterUtils.parseVideoList(last_json);
                    ArrayList<Integer> durations = DurationParser.toIntegers(DurationParser.parseDurations(last_json));
                    ArrayList<RectF> rects = FilterUtils.parseClipRects(last_json);
                    refreshMediaExtractors(videoPaths, durations, true);
                    if (mVideoExtractorCompositor != null) {
                        Point clipSize = FilterUtils.parseOutSize(last_json);
                        mVideoExtractorCompositor.updateClipSize(clipSize);
                        mVideoExtractorCompositor.updateClipRects(rects);
                    }

                    // Both branches cast param to SourceCompositorParameter and give it mHandler,
                    // which lets the parameter's side post messages such as ADD_VIDEO_INFOS back
                    // here.
                    SourceCompositorParameter sourceCompositorParameter = (SourceCompositorParameter) param;
                    sourceCompositorParameter.setHandler(mHandler);
                    mCurrentJson = last_json;
                } else if (paramType == 1024) {
                    SourceCompositorParameter sourceCompositorParameter = (SourceCompositorParameter) param;
                    String current_json = sourceCompositorParameter.mVideoInfoJson;
                    if (current_json != null && current_json.equals(mCurrentJson)) {
                        return;
                    }
                    ArrayList<String> videoPaths = FilterUtils.parseVideoList(current_json);
                    ArrayList<Integer> durations = DurationParser.toIntegers(DurationParser.parseDurations(current_json));
                    ArrayList<RectF> rects = FilterUtils.parseClipRects(current_json);
                    refreshMediaExtractors(videoPaths, durations, true);
                    if (mVideoExtractorCompositor != null) {
                        Point clipSize = FilterUtils.parseOutSize(current_json);
                        mVideoExtractorCompositor.updateClipSize(clipSize);
                        mVideoExtractorCompositor.updateClipRects(rects);
                    }
                    if (mVideoExtractorCompositor != null) {
                        sourceCompositorParameter.mTimeRanges = mVideoExtractorCompositor.getTimeRanges();
                    }
                    sourceCompositorParameter.setHandler(mHandler);
                    mCurrentJson = current_json;
                }
            }
        });
    }

    /**
     * Paths are only ever added, never removed, and contain() in insertMediaExtractor prevents
     * duplicates. durations is matched to paths by index, and clips without an entry keep their
     * range. An IOException stops the remaining paths and returns false, as does a null
     * list.
     */
    protected boolean refreshMediaExtractors(ArrayList<String> videoPaths, ArrayList<Integer> durations, boolean update) {
        if (videoPaths == null) {
            return false;
        }

        // The list is stored before any extractor is opened, so mVideoPaths and getCompositorSize
        // reflect it even when an IOException later returns false.
        mVideoPaths = videoPaths;
        try {
            int index = 0;
            for (String path : videoPaths) {
                // Audio extractors are opened from the same clip paths as video, so each clip
                // supplies both streams. The same duration index is applied to both compositors.
                if (mVideoExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(path), mVideoExtractorCompositor);
                    if (durations != null && index < durations.size()) {
                        refreshTimeRangeByTransitionDuration(durations.get(index), path, mVideoExtractorCompositor);
                    }
                }

                if (mAudioExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(path), mAudioExtractorCompositor);
                    if (durations != null && index < durations.size()) {
                        refreshTimeRangeByTransitionDuration(durations.get(index), path, mAudioExtractorCompositor);
                    }
                }

                index++;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Does nothing when the compositor has no range for the path, for example when the path was
     * never inserted.
     */
    private void refreshTimeRangeByTransitionDuration(Integer duration, String path, MediaExtractorCompositor extractor) {
        if (extractor == null) {
            return;
        }

        TimeRange timeRange = extractor.getTimeRange(path);
        if (timeRange == null) {
            return;
        }

        // shorten the clip's end by the transition duration unless it is already shortened
        if (duration + extractor.getDuration(path) != extractor.getPhysicDuration(path)) {
            timeRange.mEndDts = timeRange.mEndDts - (long)duration;
            extractor.setTimeRange(path, timeRange);
        }
    }

    /**
     * For every parameter of the filter, adds its clip paths to both compositors, points it at
     * mHandler and at this source's URI, and then calls AudioPlayer.removeParameter for it with
     * this session.
     */
    private void updateParameters(FilterInfo mFilterInfo){
        if (mFilterInfo == null) {
            return;
        }

        List<FilterParam> params = mFilterInfo.getParams();
        if (ENABLE_LOG) {
            Logger.info("SwitchSource", "UriSourceCompositor updateParamters params begin size  " + params.size() + " mHandler " + mHandler + " filterID " + mFilterInfo.filterId);
        }
        for (FilterParam oldParam : params) {
            // Every parameter of this filter is cast to SourceCompositorParameter. A null entry is
            // skipped.
            SourceCompositorParameter sourceCompositorParameter = (SourceCompositorParameter) oldParam;
            if (sourceCompositorParameter == null) {
                continue;
            }

            // An IOException ends this parameter's remaining paths only. The handler, file path
            // and AudioPlayer steps below still run for it.
            try {
                if (sourceCompositorParameter.mVideoPaths != null) {
                    for (String path : sourceCompositorParameter.mVideoPaths) {
                        if (ENABLE_LOG) {
                            Logger.info("SwitchSource", "UriSourceCompositor updateParamters params begin path  " + path);
                        }
                        insertMediaExtractor(Uri.parse(path), mVideoExtractorCompositor);
                        insertMediaExtractor(Uri.parse(path), mAudioExtractorCompositor);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            sourceCompositorParameter.setHandler(mHandler);
            sourceCompositorParameter.setFilePath(mUri.toString());
            AudioPlayer.getInstance().removeParameter(mFilterInfo.filterId, sourceCompositorParameter.mParameterID, sourceCompositorParameter, mSessionID);
            if (ENABLE_LOG) {
                Logger.info("SwitchSource", "UriSourceCompositor updateParamters end params hashcode " + sourceCompositorParameter.hashCode() + " " + oldParam.hashCode() + " size " + params.size() + " mHandler " + mHandler + " filterID " + mFilterInfo.filterId);
            }
        }
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        if (mVideoExtractorCompositor != null) {
            mVideoExtractorCompositor.release();
            mVideoExtractorCompositor = null;
        }
        mVideoExtractorCompositor = new MediaExtractorCompositor(0);
        insertMediaExtractor(mUri, mVideoExtractorCompositor);
        // Selects the main URI as the active clip so reads start from it.
        mVideoExtractorCompositor.makeCurrent(mUri.toString());
        return mVideoExtractorCompositor;
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        if (mAudioExtractorCompositor != null) {
            mAudioExtractorCompositor.release();
            mAudioExtractorCompositor = null;
        }
        // Same rebuild as the video side, with compositor type 1 for audio.
        mAudioExtractorCompositor = new MediaExtractorCompositor(1);
        insertMediaExtractor(mUri, mAudioExtractorCompositor);
        mAudioExtractorCompositor.makeCurrent(mUri.toString());
        return mAudioExtractorCompositor;
    }

    /**
     * Compositors are keyed by URI string, so inserting a URI twice opens nothing. Returns null
     * both for a duplicate and for a null compositor.
     */
    private MediaExtractor insertMediaExtractor(Uri uri, MediaExtractorCompositor compositor) throws IOException {
        if (ENABLE_LOG) {
            Logger.info("SwitchSource", "UriSourceCompositor insertMediaExtractor uri " + uri.toString());
        }
        if (compositor != null && !compositor.contain(uri.toString())) {
            MediaExtractor extractor = new MediaExtractor(3);
            try {
                extractor.setDataSource(mContext, uri, mHeaders);
            } catch (IOException e) {
                // A failed open releases the new extractor before rethrowing, so only successfully
                // opened extractors are added to the compositor.
                extractor.release();
                throw e;
            }
            compositor.addCompositorExtractor(uri.toString(), extractor);
            return extractor;
        }
        return null;
    }

    public FilterSession getFilterMonitor() {
        return mFilterMonitor;
    }

    /**
     * Returns false unless both extractors exist and a clip list is stored; otherwise it returns
     * the result of the ffmpeg command.
     */
    public boolean exportAudio(String outPath) {
        if (mVideoExtractorCompositor == null || mAudioExtractorCompositor == null || mVideoPaths == null) {
            return false;
        }

        //get startTime and endTime
        LinkedHashMap<String, TimeRange> timeRanges = mVideoExtractorCompositor.getTimeRanges();
        int i = 0;
        String ffmpegaudio = "ffmpeg -y -vn ";
        String ffmpegaudiofilter = " -filter_complex '";
        // outPath must contain a '/'. For "/sdcard/out/a.aac" the temporary files go in
        // "/sdcard/out/".
        String dirPath=outPath.substring(0,outPath.lastIndexOf('/')) + "/";
        FfmpegRunner fr = new FfmpegRunner();
        // extract the audio of every clip but the last into temporary wav files, then concat all inputs
        for (String indexPath : timeRanges.keySet()) {
            // Assumes the range map's insertion order matches mVideoPaths, since the key gives the
            // duration but index i picks the file.
            if(i<timeRanges.size()-1){
                // µs to seconds, fractions kept: 12345678 becomes 12.345678.
                Double duration = mVideoExtractorCompositor.getDuration(indexPath)/1000.0/1000;
                String tTempAudio= dirPath + "tTempA" + i + ".wav";
                // Each clip except the last is cut from 0 to the duration the compositor reports
                // for it, which drops any transition trim from its end. The last clip is used
                // whole.
                fr.extractAudio(mVideoPaths.get(i),tTempAudio,0.0, duration);
                ffmpegaudio += " -i \""+tTempAudio+"\"";
                // The temporary WAVs hold only audio, so stream 0 is named. The last input is the
                // original media file, so its audio is selected with ":a".
                ffmpegaudiofilter += "[" + i + ":0]";
                i++;
            }
        }
        ffmpegaudio += " -i \""+mVideoPaths.get(i)+"\"";
        // With three clips the filter reads "[0:0][1:0][2:a] concat=n=3:v=0:a=1[out]", which joins
        // the audio only. The count comes from mVideoPaths, so it must equal the number of inputs.
        ffmpegaudiofilter += "[" + i + ":a] concat=n=" + mVideoPaths.size()+ ":v=0:a=1[out]' -map '[out]' \"" + outPath + "\"";
        return fr.executeCmd(ffmpegaudio+ffmpegaudiofilter);
    }
}
