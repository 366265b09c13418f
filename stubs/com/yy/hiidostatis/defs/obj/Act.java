// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.defs.obj;

public enum Act {
    MBSDK_DO, MBSDK_RUN, MBSDK_ACTION, MBSDK_EVENT
}
