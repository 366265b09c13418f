/*
 * Holds a play's data, either as returned by the server or built from a cache, and lazily pulls
 * JSON pieces out of its string fields. getExt reads "ext" from meta, while getRes and
 * getOfMessage read "extension_res" and "of_message" from shareList. Each getter caches its result
 * in a private field, and setRes lets a caller supply the resource list directly.
 */
package com.template.edit.videoeditor.orangefilter;

import android.support.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class PlayInfoView implements Serializable {

    public String playId;

    public String meta;

    public long uid;

    public String shareList;

    public Map<Long,String> nameList;

    private String mExt;

    private String mOfMessage;

    private List<ExtensionResInfo> mRes;

    public String getExt(){

        // A parse failure keeps the "{}" default; an empty "ext" value leaves mExt empty, so the
        // next call parses meta again.
        if(StringUtil.isEmpty(mExt)){
            mExt = "{}";
            try {
                JSONObject jsonObject = new JSONObject(meta);
                if(jsonObject.has("ext")) {
                    mExt = jsonObject.optString("ext");
                }
            }catch (Exception e){
                MLog.error("PlayInfoView", "getExt fail : ", e);
                e.printStackTrace();
            }
        }
        return mExt;
    }


    public void setRes(List<ExtensionResInfo> res) {
        mRes = res;
    }

    public List<ExtensionResInfo> getRes(){
        // Once a list has been set or parsed, later calls return it unchanged; a missing shareList
        // or key yields an empty list.
        if (mRes == null) {
            mRes = new ArrayList<ExtensionResInfo>();
            if (StringUtil.isEmpty(shareList)) {
                return mRes;
            }
            try {
                JSONObject jsonObject = new JSONObject(shareList);
                if(jsonObject.has("extension_res")) {
                    mRes = GsonUtil.fromJson(jsonObject.optString("extension_res"), new TypeToken<List<ExtensionResInfo>>() {
                    }.getType());
                }
            }catch (Exception e){
                MLog.error("PlayInfoView", "getRes fail : ", e);
                e.printStackTrace();
            }
        }
        return mRes;
    }

    public String getOfMessage(){
        // Falls back to "{}" when shareList is empty, has no of_message key, or fails to parse.
        if(StringUtil.isEmpty(mOfMessage)){
            mOfMessage = "{}";
            if (StringUtil.isEmpty(shareList)) {
                return mOfMessage;
            }
            try {
                JSONObject jsonObject = new JSONObject(shareList);
                if(jsonObject.has("of_message")) {
                    mOfMessage = jsonObject.optString("of_message");
                }
            }catch (Exception e){
                MLog.error("PlayInfoView", "getOfMessage fail : ", e);
                e.printStackTrace();
            }
        }
        return mOfMessage;
    }

    @Override
    public String toString() {
        return "{" +
                "playid=" + playId +
                " uid=" + uid +
                " meta=" + meta +
                " shareList=" + shareList +
                " nameList=" + nameList +
                " }";
    }
}
