/*
 * OkHttp Dns hook. It asks DnsResolver for IP strings and converts each one with
 * InetAddress.getByName, which parses an address literal without a network query. When the
 * resolver gives null or an empty list, it falls back to Dns.SYSTEM. An IllegalArgumentException
 * is rethrown as UnknownHostException, so OkHttp handles it as an ordinary lookup failure.
 */
package com.yy.abtest.http.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsLookup implements Dns {
	private static HttpDnsLookup instance;
	private HttpDnsLookup() {
	}

	public static HttpDnsLookup getInstance() {
		if (instance == null) {
			instance = new HttpDnsLookup();
		}
		return instance;
	}

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		long time = System.currentTimeMillis();
		try {
			List<String> ips = DnsResolver.getInstance().resolveHost(hostname);
			if (ips != null && ips.size() > 0) {
				List<InetAddress> ret = new ArrayList<>();
				for (int i = 0; i < ips.size(); i++) {
					InetAddress ip = InetAddress.getByName(ips.get(i));
					ret.add(ip);
				}
				return ret;
			}

			// 容灾
			return Dns.SYSTEM.lookup(hostname);
		} catch (IllegalArgumentException e) {
			throw new UnknownHostException(e.getMessage());
		}
	}
}
