// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; a server ip and how fast it answered.
package com.yy.gslbsdk.cache;

public class IpLatencyEntry {
    private final String ip;
    private final long latency;

    public IpLatencyEntry(String ip, long latency) {
        this.ip = ip;
        this.latency = latency;
    }

    public String getIp() { return ip; }

    public long getLatency() { return latency; }
}
