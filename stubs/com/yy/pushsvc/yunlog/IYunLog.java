// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the cloud log.
package com.yy.pushsvc.yunlog;

public interface IYunLog {
    void pushNormal(String uid, String log);

    void reportCommonLog(String url, String log);
}
