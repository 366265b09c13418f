// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; the server table is kept in memory.
package com.yy.gslbsdk.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServerDao {
    private static final ServerDao INSTANCE = new ServerDao();
    private final List<ServerTB> rows = new ArrayList<>();

    public static ServerDao getInstance(Context context) { return INSTANCE; }

    public synchronized List<ServerTB> getAllServers() { return new ArrayList<>(rows); }

    public synchronized List<ServerTB> getServersByIsp(int isp) {
        List<ServerTB> result = new ArrayList<>();
        for (ServerTB row : rows) if (row.getIsp() == isp) result.add(row);
        return result;
    }

    public synchronized void insertServer(ServerTB server) { rows.add(server); }

    public synchronized void deleteServers(List<ServerTB> servers) { rows.removeAll(servers); }
}
