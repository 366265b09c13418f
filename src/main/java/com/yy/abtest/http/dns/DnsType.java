package com.yy.abtest.http.dns;

/**
 * How DnsResolver asks the GSLB service: SYNC adds a blocking lookup first.
 */
public enum DnsType {
    SYNC,
    ASYNC
}
