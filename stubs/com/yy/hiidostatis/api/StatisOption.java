// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.api;

public class StatisOption {
    private String appId;
    private String appkey;
    private String from;
    private String ver;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
}
