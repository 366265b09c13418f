/*
 * Receives raw JSON event strings through an external EventListener interface and parses each into
 * an EventMessage. It then passes the effect id, the parsed event id and the raw text to the
 * nested EventListener. Forwarding needs both a listener and an effect id above zero set through
 * setEffectID.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.util.DontProguardClass;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

@DontProguardClass
public class OFEventCallBackManager implements com.zalsaza.api.common.EventListener {

    private static final String TAG = "OFEventCallBackManager";
    public EventListener mListener;
    /**
     * Starts at -1, which blocks forwarding until setEffectID supplies a positive id.
     */
    int effectID = -1;

    @Override
    public void onEvent(String message) {
        MLog.debug(TAG, "onEvent :" + message);
        if (StringUtil.isEmpty(message)) {
            return;
        }
        EventMessage tmp = GsonUtil.fromJson(message, EventMessage.class);
        if (tmp == null) {
            return;
        }
        if (mListener != null) {
            if (effectID>0){
                mListener.onEffectEvent(effectID, tmp.id, message);
            }
        }
    }

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }


    public interface EventListener{
        void onEffectEvent(int effectID,int code,String message);
    }

}
