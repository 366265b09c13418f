/*
 * Gathers a play's extension resources and its of_message JSON, then reports completion through
 * LoadListener. load picks a source: a network PlayInfoRequest when playId is set, otherwise the
 * extension_res list in a cached playInfo.conf under cacheDir. applyExtensions starts a download
 * for each web resource, and the pendingDownloads and finishedDownloads counters decide when
 * onLoadFinished fires. buildFilterParams merges the stored ofMessage into the filter JSON; that
 * field stays null until applyExtensions runs.
 */
package com.template.edit.videoeditor.orangefilter;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.template.common.network.http.HttpMasterV3;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.edit.videoeditor.VEBaseFragment;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.template.util.retrofithttpclient.RetrofitClient;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayInfoLoader {

    private String playId;
    private String meta;
    private String shareList;
    private String cacheDir;

    private PlayInfoView playInfo;
    private String ofMessage;
    private String filterJson;
    /**
     * pendingDownloads counts downloads started and finishedDownloads counts downloads settled;
     * equal values mean nothing is outstanding.
     */
    private int pendingDownloads;
    private int finishedDownloads;
    private LoadListener listener;

    public PlayInfoLoader(String playId, String meta, String shareList, String cacheDir) {
        this.playId = playId;
        this.meta = meta;
        this.shareList = shareList;
        this.cacheDir = cacheDir;
    }

    /**
     * A set play id returns true even though that case is fetched over the network; otherwise
     * meta, shareList and cacheDir must all be non-empty and playInfo.conf must exist.
     */
    public boolean hasLocalData() {
        if (!StringUtil.isEmpty(playId)) return true;
        if (StringUtil.isEmpty(meta) || StringUtil.isEmpty(shareList) || StringUtil.isEmpty(cacheDir)) return false;
        String savePath = cacheDir + File.separator + "playInfo.conf";
        return YYFileUtils.isFileExisted(savePath);
    }

    public void load(VEBaseFragment fragment, LoadListener loadListener) {
        // Stored in a field because the request callbacks, the download callbacks and
        // checkAllDownloaded all report through it.
        this.listener = loadListener;
        MLog.info("PlayinfoUtil", "initPlayInfoWithid : " + playId);
        if (!StringUtil.isEmpty(playId)) {
            fragment.addRequestId(HttpMasterV3.INSTANCE.request(
                    new PlayInfoRequest(playId),
                    CachePolicy.ONLY_NET,
                    new Callback2<PlayInfoView>() {
                        @Override
                        public void onFailure(DataFrom dataFrom, HttpError error) {
                            MLog.info("PlayinfoUtil", "initPlayInfoWithid fail playid=" + playId + " msg=" + error.message);
                            // A failed request still ends the load, with playInfo left null and no
                            // downloads started.
                            listener.onLoadFinished();
                        }

                        @Override
                        public void onSuccess(DataFrom dataFrom, PlayInfoView playInfoView) {
                            MLog.info("PlayinfoUtil", "initPlayInfoWithid success " + playInfoView.toString());
                            // For a server response, applyExtensions gets the resource list and
                            // of_message by parsing this object's shareList.
                            playInfo = playInfoView;
                            applyExtensions();
                        }
                    })
            );
        } else if (!StringUtil.isEmpty(meta) && !StringUtil.isEmpty(shareList)) {
            String savePath = cacheDir + File.separator + "playInfo.conf";
            if (YYFileUtils.isFileExisted(savePath)) {
                try {
                    String content = YYFileUtils.readJsonData(savePath);
                    JSONObject jsonObject = new JSONObject(content);
                    // Only extension_res is read from the file; the fresh PlayInfoView has no
                    // shareList, so getOfMessage later returns "{}".
                    if (jsonObject.has("extension_res")) {
                        List<ExtensionResInfo> res = GsonUtil.fromJson(jsonObject.optString("extension_res"),
                                new TypeToken<List<ExtensionResInfo>>() {}.getType());
                        playInfo = new PlayInfoView();
                        playInfo.setRes(res);
                        applyExtensions();
                        // Returning here keeps the fall-through onLoadFinished below from firing;
                        // applyExtensions reports completion instead.
                        return;
                    }
                } catch (Exception e) {
                    MLog.error("PlayInfoView", "getRes fail : ", e);
                    e.printStackTrace();
                }
            }
            // Reached when the file is missing, has no extension_res key, or cannot be read or
            // parsed.
            listener.onLoadFinished();
        } else {
            listener.onLoadFinished();
        }
    }

    private void applyExtensions() {
        if (playInfo == null) return;
        // Each path is resolved under cacheDir, so cacheDir /c with savePath a.png gives /c/a.png.
        for (ExtensionResInfo resInfo : playInfo.getRes()) {
            String savePath = cacheDir + File.separator + resInfo.savePath;
            switch (resInfo.type) {
                // Only web entries start a download; assets and VideoDto entries add nothing to
                // the counters, so they never delay completion.
                case ExtensionResInfo.ExtensionResInfo_WEB:
                    download(resInfo.url, savePath);
                    break;
                case ExtensionResInfo.ExtensionResInfo_ASSECTS:
                    break;
                case ExtensionResInfo.ExtensionResInfo_VIDEODTO:
                    ICommunityService service = tv.athena.core.axis.Axis.Companion.getService(ICommunityService.class);
                    break;
            }
        }
        ofMessage = playInfo.getOfMessage();
        // With no web entries both counters are 0, so the load finishes right here.
        checkAllDownloaded();
    }

    private void download(String url, String destPath) {
        // Incremented before the request starts, so the count already includes this download when
        // its callback arrives.
        pendingDownloads++;
        RetrofitClient.getInstance().download(this.hashCode(), url, destPath,
                new FileCallbackObserver<Pair<String, String>>() {
                    @Override
                    public void onSuccess(Pair<String, String> stringStringPair) {
                        finishedDownloads++;
                        checkAllDownloaded();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failure counts as settled too, so one bad URL does not hold back
                        // onLoadFinished.
                        finishedDownloads++;
                        checkAllDownloaded();
                    }
                });
    }

    private void checkAllDownloaded() {
        if (pendingDownloads == finishedDownloads) {
            listener.onLoadFinished();
        }
    }

    /**
     * Builds the base filter JSON, then copies every top-level key of ofMessage over it, with
     * ofMessage winning on a clash: a base of {"k":"x"} with an ofMessage of {"k":"y","z":"w"}
     * gives {"k":"y","z":"w"}. An empty ofMessage, as before any load, leaves the base unchanged,
     * and "{}" adds nothing.
     */
    public String buildFilterParams(String baseMessage, List<String> filterIds, List<String> effectIds) {
        filterJson = OrangeFilterUtil.buildMessageJson(baseMessage, filterIds, effectIds);
        Map<String, Object> filterMap = GsonUtil.fromJson(filterJson, new TypeToken<Map<String, Object>>() {}.getType());
        if (!StringUtil.isEmpty(ofMessage)) {
            Map<String, Object> extMap = GsonUtil.fromJson(ofMessage, new TypeToken<Map<String, Object>>() {}.getType());
            for (String key : extMap.keySet()) {
                filterMap.put(key, extMap.get(key));
            }
        }
        return GsonUtil.toJson(filterMap);
    }

    public void release() {
    }

    public interface LoadListener {
        void onLoadFinished();
    }
}
