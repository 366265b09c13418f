// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; a row of the server table.
package com.yy.gslbsdk.db;

public class ServerTB {
    private String ip;
    private int isp;
    private int ver;

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getIsp() { return isp; }
    public void setIsp(int isp) { this.isp = isp; }
    public int getVer() { return ver; }
    public void setVer(int ver) { this.ver = ver; }
}
