// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
