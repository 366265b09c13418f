/*
 * Resolves host names to IP strings through an HTTP DNS service, which must first be obtained with
 * init(Context). Until then, or if obtaining it failed, resolveHost returns null. An empty result
 * or an exception also gives null, and HttpDnsLookup treats null as a cue to fall back to system
 * DNS. In SYNC mode a blocking lookup runs first and its result is discarded. The list returned
 * always comes from the async call. The mode defaults to ASYNC, and nothing here changes it.
 */
package com.yy.abtest.http.dns;

import android.content.Context;
import android.util.Log;

import com.yy.abtest.util.Log2;
import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lazily created singleton. resolveHost returns null until init has obtained the service.
 */
public class DnsResolver {

	private static DnsResolver instance;

	private HttpDnsService mHttpDnsService = null;

	private DnsType dnsType = DnsType.ASYNC;


	private DnsResolver() {
	}

	public static DnsResolver getInstance() {
		if (instance == null) {
			synchronized (DnsResolver.class) {
				if (instance == null) {
					instance = new DnsResolver();
				}
			}
		}
		return instance;
	}

	public List<String> resolveHost(String hostname) {
		if (mHttpDnsService == null) {
			return null;
		}
		try {
			switch (this.dnsType) {
			case SYNC:
				mHttpDnsService.getIpsByHost(hostname);
				break;
			default:
				break;
			}
			// 结果总是取异步接口的返回
			DnsResultInfo res = mHttpDnsService.getIpsByHostAsync(hostname, true);

			if (res != null && res.mIps != null && res.mIps.length > 0) {
				List<String> ips = new ArrayList<String>();
				Collections.addAll(ips, res.mIps);

				Log2.info("hostname:" + hostname + " mDataSource:" + res.mDataSource
						+ " mErrorCode:" + res.mErrorCode + " res.IPList:" + Arrays.asList(res.mIps));
				return ips;
			}
			Log2.info("getIpsByHost error.hostname:" + hostname + " mErrorCode:"
					+ (res == null ? "null" : res.mErrorCode)
			);
		} catch (Exception e) {
			Log2.error(e.getMessage());
		}
		return null;
	}


	public void init(Context context) {
		try {
			// On an exception, the warning is logged and mHttpDnsService keeps its previous value.
			// On a first call that value is null, so resolveHost keeps returning null.
			mHttpDnsService = HttpDnsService.getService(context, "abtest-gslb-key", null, "");
		} catch (Exception e) {
			Log.w("GslbDns", e.getMessage());
		}
	}
}
