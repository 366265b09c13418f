// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the Aliyun log service can't be had, so logs go to logcat.
package com.yy.pushsvc.yunlog.aliyun;

import android.util.Log;

import com.yy.pushsvc.yunlog.IYunLog;

public class AliYunLogImpl implements IYunLog {
    @Override
    public void pushNormal(String uid, String log) { Log.i("YunLog", uid + " " + log); }

    @Override
    public void reportCommonLog(String url, String log) { Log.i("YunLog", url + " " + log); }
}
