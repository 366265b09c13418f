// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; the servers of one ISP in a server list.
package com.yy.gslbsdk.protocol;

import java.util.ArrayList;
import java.util.List;

public class ServerIpGroup {
    private final int isp;
    private final int ver;
    private final List<String> ips = new ArrayList<>();

    public ServerIpGroup(int isp, int ver) {
        this.isp = isp;
        this.ver = ver;
    }

    public int getIsp() { return isp; }
    public int getVer() { return ver; }
    public List<String> getIps() { return ips; }
}
