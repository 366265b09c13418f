// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; the list is fetched over HTTP and read as JSON
// ({"ver":n,"groups":[{"isp":n,"ips":[..]}]}).
package com.yy.gslbsdk.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

public class ServerListFetcher {
    /** {status code, body}, or null when the request fails. */
    public static String[] requestServerList(String host, boolean useHttps) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL((useHttps ? "https://" : "http://") + host).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                return new String[]{String.valueOf(conn.getResponseCode()), out.toString("UTF-8")};
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 when the content was read into groups (by isp), else -1. */
    public static int parseServerList(String content, LinkedHashMap<Integer, ServerIpGroup> groups) {
        try {
            JSONObject root = new JSONObject(content);
            int ver = root.getInt("ver");
            JSONArray list = root.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                ServerIpGroup group = new ServerIpGroup(item.getInt("isp"), ver);
                JSONArray ips = item.getJSONArray("ips");
                for (int j = 0; j < ips.length(); j++) group.getIps().add(ips.getString(j));
                groups.put(group.getIsp(), group);
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
