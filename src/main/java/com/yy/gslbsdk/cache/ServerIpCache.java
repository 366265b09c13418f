/*
 * Keeps per-ISP server IP lists for the GSLB SDK and chooses which server IPs to query.
 * initServerIp builds the ISP number list from a country code. It then fills ispServerMap either
 * from database rows for those ISPs or from built-in IP arrays, and the arrays are written to the
 * database in the background if the table is still empty. The selection methods read ispServerMap
 * through getIpsByIsp, fall back to the database for each ISP that has no IPs in memory, and mix
 * IPs from several ISPs. requestServerIpUpdate downloads a new list on a thread pool, stores it
 * and rebuilds the map. initServerIp or initIspList must run before the selection methods, because
 * they iterate ispList.
 */
package com.yy.gslbsdk.cache;

import android.content.Context;

import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.db.ServerDao;
import com.yy.gslbsdk.db.ServerTB;
import com.yy.gslbsdk.protocol.ServerIpGroup;
import com.yy.gslbsdk.protocol.ServerListFetcher;
import com.yy.gslbsdk.thread.AsynTaskMgr;
import com.yy.gslbsdk.thread.OperationTask;
import com.yy.gslbsdk.thread.ThreadPoolMgr;
import com.yy.gslbsdk.util.GlobalTools;
import com.yy.gslbsdk.util.GslbLogger;
import com.yy.gslbsdk.util.ShellUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServerIpCache {

    public static String reportUrl = "http://sdkreport.gslb.example/sdk/report";

    /**
     * Built-in fallback IPs, used by initServerIp only when no database row belongs to an ISP in
     * ispList; cnIsp5Ips is empty, so ISP 5 never gets built-in entries.
     */
    public static final String[] cnIsp1Ips = new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3",
            "203.0.113.4", "203.0.113.5", "203.0.113.6"};
    public static final String[] cnIsp2Ips = new String[]{"203.0.113.7", "203.0.113.8", "203.0.113.9",
            "203.0.113.10"};
    public static final String[] cnIsp3Ips = new String[]{"203.0.113.11", "203.0.113.12", "203.0.113.13"};
    public static final String[] cnIsp4Ips = new String[]{"203.0.113.14"};
    public static final String[] cnIsp5Ips = new String[]{};

    /**
     * Country arrays are joined into the ISP 6 fallback list and are also stored per country code
     * in ipsByCountry for getCountryIps.
     */
    public static final String[] usServerIps = {"203.0.113.15"};
    public static final String[] idServerIps = {"203.0.113.16", "203.0.113.17", "203.0.113.18", "203.0.113.19", "203.0.113.20"};
    public static final String[] inServerIps = {"203.0.113.21", "203.0.113.22", "203.0.113.23", "203.0.113.24", "203.0.113.25", "203.0.113.26"};
    public static final String[] ruServerIps = {"203.0.113.27"};
    public static final String[] brServerIps = {"203.0.113.28", "203.0.113.29"};

    /**
     * ISP numbers in the order they are visited; null until initIspList runs.
     */
    public List<Integer> ispList = null;
    /**
     * Country code to IP list, filled only in the non-CN fallback path of initServerIp and emptied
     * after a successful update; getCountryIps and the clear both lock on this map.
     */
    private static Map<String, ArrayList<String>> ipsByCountry = new HashMap<>();
    public static String localDnsIp;
    private static ServerIpCache instance = null;


    /**
     * Entries kept sorted by ascending latency with at most one entry per IP, guarded by the
     * instance lock.
     */
    private LinkedList<IpLatencyEntry> serverList = new LinkedList<IpLatencyEntry>();
    /**
     * ISP number to server rows; each row list is locked on itself while rows are appended or the
     * list is copied.
     */
    private ConcurrentMap<Integer, ArrayList<ServerTB>> ispServerMap = new ConcurrentHashMap<>();


    /**
     * Creates the shared instance lazily on the first call.
     */
    public static ServerIpCache getInstance() {
        if (instance == null) {
            instance = new ServerIpCache();
        }
        return instance;
    }

    //更新至排序的列表
    public synchronized void addServerByLatency(IpLatencyEntry serverInfo) {
        // Entries with no IP are ignored, because IPs identify entries in the list.
        if (serverInfo == null || serverInfo.getIp() == null) {
            return;
        }
        // Drops any earlier entry for the same IP, so a new measurement moves the IP to its new
        // position instead of adding a second entry.
        for (int index = 0; index < serverList.size(); index++) {
            if (serverList.get(index).getIp().equals(serverInfo.getIp())) {
                serverList.remove(index);
                break;
            }
        }
        // Inserts before the first entry whose latency is strictly higher, so equal latencies keep
        // arrival order: for [10, 20, 20, 30], a new 20 goes in at index 3. If no entry is higher,
        // index ends equal to size and the entry is appended.
        int index = 0;
        int size = serverList.size();
        for (; index < size; index++) {
            if (serverInfo.getLatency() < serverList.get(index).getLatency()) {
                serverList.add(index, serverInfo);
                break;
            }
        }
        if (index == size) {
            serverList.add(serverInfo);
        }
    }

    /**
     * Returns a shallow copy so callers can iterate it without holding the lock.
     */
    public synchronized LinkedList<IpLatencyEntry> copyServerList() {
        return (LinkedList<IpLatencyEntry>) serverList.clone();
    }

    public synchronized void clearServers() {
        serverList.clear();
    }


    /**
     * Rebuilds the list in place: "CN" in any case gives ISPs 1 to 5, and any other code, null
     * included, gives 6 then 5.
     */
    public void initIspList(String isoCountryCode) {
        if (this.ispList == null) {
            this.ispList = new LinkedList<Integer>();
        } else {
            this.ispList.clear();
        }
        if ("CN".equalsIgnoreCase(isoCountryCode)) {
            this.ispList.add(1);
            this.ispList.add(2);
            this.ispList.add(3);
            this.ispList.add(4);
            this.ispList.add(5);
        } else {
            this.ispList.add(6);
            this.ispList.add(5);
        }
    }


    public void initServerIp(final Context context, String countryCode) {
        // The local DNS IP and the ISP list are refreshed on every call, before the early return
        // below.
        String localDnsIp = ShellUtil.execCommand(GlobalTools.CMD_GET_LOCALDNS_IP);
        ServerIpCache.localDnsIp = localDnsIp;
        initIspList(countryCode);

        // Once the map holds any entry, later calls leave it unchanged, even if the new ISP list
        // differs.
        if (this.ispServerMap != null && !this.ispServerMap.isEmpty()) {
            GslbLogger.info("initServerIP...");
            return;
        }
        ServerDao trans = ServerDao.getInstance(context);
        List<ServerTB> serverList = trans.getAllServers();
        // The flag ends true, which selects the built-in arrays, when the table is empty or none
        // of its rows belongs to an ISP in ispList; a single matching row is enough to load the
        // database rows instead.
        boolean isQueryFromDatabase = true;
        if (serverList == null || serverList.isEmpty()) {
            isQueryFromDatabase = true;
        } else {
            isQueryFromDatabase = true;
            for (int i = 0; i < serverList.size(); i++) {
                ServerTB server = serverList.get(i);
                if (this.ispList.contains(server.getIsp())) {
                    isQueryFromDatabase = false;
                    break;
                }
            }
        }
        if (!isQueryFromDatabase) {
            // addServers keeps only the rows whose ISP is in ispList.
            addServers(serverList);
        } else {
            Map<Integer, String[]> ispIpMap = new HashMap<Integer, String[]>();
            ispIpMap.put(5, cnIsp5Ips);
            // The arrays chosen here depend on GlobalTools.APP_LOCALIZE_CODE, not on countryCode;
            // with countryCode "CN" and another localize code, ISPs 1 to 4 find no array and are
            // only logged.
            if ("CN".equalsIgnoreCase(GlobalTools.APP_LOCALIZE_CODE)) {
                ispIpMap.put(1, cnIsp1Ips);
                ispIpMap.put(2, cnIsp2Ips);
                ispIpMap.put(3, cnIsp3Ips);
                ispIpMap.put(4, cnIsp4Ips);
            } else {
                // ISP 6 gets all country arrays joined in the order IN, ID, US, RU, BR, which is
                // 15 IPs.
                String[] defaultIps;
                ArrayList<String> blIspIps = new ArrayList<String>();

                ArrayList<String> inIps = new ArrayList<String>();
                Collections.addAll(inIps, inServerIps);
                blIspIps.addAll(inIps);
                // The same list objects go into ipsByCountry; getCountryIps clones them before
                // shuffling.
                ipsByCountry.put("IN", inIps);

                ArrayList<String> idIps = new ArrayList<String>();
                Collections.addAll(idIps, idServerIps);
                blIspIps.addAll(idIps);
                ipsByCountry.put("ID", idIps);

                ArrayList<String> usIps = new ArrayList<String>();
                Collections.addAll(usIps, usServerIps);
                blIspIps.addAll(usIps);
                ipsByCountry.put("US", usIps);

                ArrayList<String> ruIps = new ArrayList<String>();
                Collections.addAll(ruIps, ruServerIps);
                blIspIps.addAll(ruIps);
                ipsByCountry.put("RU", ruIps);

                ArrayList<String> brIps = new ArrayList<String>();
                Collections.addAll(brIps, brServerIps);
                blIspIps.addAll(brIps);
                ipsByCountry.put("BR", brIps);

                defaultIps = blIspIps.toArray(new String[]{});

                ispIpMap.put(6, defaultIps);
            }
            for (int i = 0; i < this.ispList.size(); i++) {
                int isp = this.ispList.get(i);
                String[] serverIps = ispIpMap.get(isp);
                // An ISP with a missing or empty array, ISP 5 among them, is logged and gets no
                // map entry.
                if (serverIps == null || serverIps.length <= 0) {
                    GslbLogger.error(String.format("initServerIP there is no server ip in hard code with isp = %d ", isp));
                    continue;
                }
                ArrayList<ServerTB> tbList = new ArrayList<ServerTB>(serverIps.length);
                for (String serverIp : serverIps) {
                    ServerTB tb = new ServerTB();
                    tb.setIp(serverIp);
                    tb.setIsp(isp);
                    tb.setVer(0);
                    tbList.add(tb);
                }
                // Shuffling spreads clients over the built-in IPs; putIfAbsent keeps any list
                // another thread stored first.
                Collections.shuffle(tbList);
                this.ispServerMap.putIfAbsent(isp, tbList);
            }
            // The database write runs later and only if the table is still empty at that time, so
            // rows stored by an update in between are kept; it reads ispList and the map as they
            // are when it runs.
            AsynTaskMgr.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    ServerDao trans = ServerDao.getInstance(context);
                    List<ServerTB> serverList = trans.getAllServers();
                    if (serverList == null || serverList.isEmpty()) {
                        //入库
                        for (int i = 0; i < ServerIpCache.this.ispList.size(); i++) {
                            int isp = ServerIpCache.this.ispList.get(i);
                            List<ServerTB> tbList = ServerIpCache.this.ispServerMap.get(isp);
                            if (tbList != null && tbList.size() > 0) {
                                for (ServerTB server : tbList) {
                                    trans.insertServer(server);
                                }
                            }
                        }
                    } else {
                        GslbLogger.warn(String.format("initServerIP db server ip is not empty, size is %d ", serverList.size()));
                    }
                }
            });
        }
        GslbLogger.info("initServerIP...");
    }

    /**
     * Copies the row list under the same lock addServers appends under, then collects the non-null
     * IPs; an unknown ISP gives an empty list, never null.
     */
    public ArrayList<String> getIpsByIsp(int isp) {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<ServerTB> tbList = this.ispServerMap.get(isp);
        if (tbList != null) {
            ArrayList<ServerTB> localTbList = null;
            synchronized (tbList) {
                localTbList = (ArrayList<ServerTB>) tbList.clone();
            }
            for (int i = 0; i < localTbList.size(); i++) {
                String ip = localTbList.get(i).getIp();
                if (ip != null) {
                    list.add(ip);
                }
            }
        }
        return list;
    }

    /**
     * Reads one ISP straight from the database when memory has no IPs for it; the result is not
     * put into the map.
     */
    private ArrayList<String> loadIpsFromDb(final Context context, int isp) {
        ArrayList<String> list = new ArrayList<String>();
        ServerDao trans = ServerDao.getInstance(context);
        List<ServerTB> serverList = trans.getServersByIsp(isp);
        for (int i = 0; serverList != null && !serverList.isEmpty() && i < serverList.size(); i++) {
            String ip = serverList.get(i).getIp();
            if (ip != null) {
                list.add(ip);
            }
        }
        return list;
    }

    /**
     * Picks up to CUR_ISP_IP_NUM shuffled IPs of natIsp, then up to OTHER_ISP_IP_NUM ISP 5 IPs in
     * stored order, then one random IP from the pooled IPs of the other ISPs. If the result is
     * below MIN_CHN_ISP_IP_NUM, it tops up from the natIsp IPs not chosen yet.
     */
    public ArrayList<String> selectServerIps(final Context context, int natIsp) {
        ArrayList<String> selecteIpList = new ArrayList<String>();
        ArrayList<String> isp5List;
        ArrayList<String> isp6List;
        ArrayList<String> natIspList = getIpsByIsp(natIsp);
        Collections.shuffle(natIspList);
        if (natIspList == null || natIspList.isEmpty()) {
            natIspList = loadIpsFromDb(context, natIsp);
        }
        if (natIspList == null || natIspList.isEmpty()) {
        } else {
            for (int i = 0; i < GlobalTools.CUR_ISP_IP_NUM && i < natIspList.size(); i++) {
                selecteIpList.add(natIspList.get(i));
            }
        }

        isp5List = getIpsByIsp(5);
        if (isp5List == null || isp5List.isEmpty()) {
            isp5List = loadIpsFromDb(context, 5);
        }
        if (isp5List == null || isp5List.isEmpty()) {
        } else {
            for (int i = 0; i < GlobalTools.OTHER_ISP_IP_NUM && i < isp5List.size(); i++) {
                selecteIpList.add(isp5List.get(i));
            }
        }

        // Pools every ISP in ispList except natIsp, ISP 5 included, and adds one random member of
        // the pool.
        isp6List = new ArrayList<String>();
        for (int i = 0; i < ispList.size(); i++) {
            int isp = ispList.get(i);
            if (natIsp == isp) {
                continue;
            }
            ArrayList<String> list = getIpsByIsp(isp);
            if (list == null || list.isEmpty()) {
                list = loadIpsFromDb(context, isp);
            }
            if (list == null || list.isEmpty()) {
            } else {
                isp6List.addAll(list);
            }
        }
        if (isp6List != null && !isp6List.isEmpty()) {
            Collections.shuffle(isp6List);
            selecteIpList.add(isp6List.get(0));
        }
        // Chosen IPs are removed from natIspList first, so the top-up adds no repeats: with a
        // minimum of 3, selected [a, x] and natIsp IPs [a, b, c], the list becomes [b, c] and b is
        // added.
        if (selecteIpList.size() < GlobalTools.MIN_CHN_ISP_IP_NUM) {
            for (int i = 0; i < selecteIpList.size(); i++) {
                natIspList.remove(selecteIpList.get(i));
            }
            int i = 0;
            int aimIpCount = GlobalTools.MIN_CHN_ISP_IP_NUM;
            while (i < natIspList.size() && selecteIpList.size() < aimIpCount) {
                selecteIpList.add(natIspList.get(i++));
            }
        }
        return selecteIpList;
    }

    /**
     * 运营商未知时，从各运营商的服务器IP中选取
     *
     * @param context
     * @return
     */
    public ArrayList<String> getUnknownIspServerIps(final Context context) {
        // With a CN localize code, up to CHN_ISP_IP_NUM random IPs are taken from every ISP in
        // ispList. Otherwise only ISP 6 and ISP 5 contribute: ISP 6 gives country IPs plus one
        // random extra, and ISP 5 gives its first IP.
        ArrayList<String> selecteIpList = new ArrayList<String>();
        boolean isQueryCN = "CN".equalsIgnoreCase(GlobalTools.APP_LOCALIZE_CODE);
        for (int i = 0; i < ispList.size(); i++) {
            int isp = ispList.get(i);
            ArrayList<String> tempList = getIpsByIsp(isp);
            if (tempList == null || tempList.isEmpty()) {
                tempList = loadIpsFromDb(context, isp);
            }
            if (tempList == null || tempList.isEmpty()) {
                continue;
            }
            if (isQueryCN) {
                Collections.shuffle(tempList);
                for (int index = 0; index < GlobalTools.CHN_ISP_IP_NUM && index < tempList.size(); index++) {
                    selecteIpList.add(tempList.get(index));
                }
            } else if (isp == 6) {  //只有ISP=6才会在国外地区就近选择IP
                //优先读取当前国家的ips，没有则使用该运营商的全部ips
                ArrayList<String> countryIps = getCountryIps();
                // getCountryIps gives a shuffled copy; when it has nothing, the ISP 6 list from
                // memory or the database is used in stored order.
                if (countryIps == null || countryIps.isEmpty()) {
                    countryIps = tempList;
                }
                //取设定的ip数量
                for (int index = 0; index < GlobalTools.INTL_ISP_IP_NUM && index < countryIps.size(); index++) {
                    selecteIpList.add(countryIps.get(index));
                }
                // Removes from countryIps every IP selected so far, including IPs from earlier
                // ISPs, so the extra random pick is new: with INTL_ISP_IP_NUM 2 and [a, b, c], a
                // and b are taken and c is added.
                for (int index = 0; index < selecteIpList.size(); index++) {
                    String selectIp = selecteIpList.get(index);
                    if (countryIps.contains(selectIp)) {
                        countryIps.remove(selectIp);
                    }
                }
                if (countryIps != null && !countryIps.isEmpty()) {
                    Collections.shuffle(countryIps);
                    selecteIpList.add(countryIps.get(0));
                }
            } else if (isp == 5) {
                // ISP 5 contributes only its first stored IP.
                selecteIpList.add(tempList.get(0));
            }
        }

        // This local list shadows the field and names the one ISP used to top up: 5 for CN, 6
        // otherwise.
        ArrayList<Integer> ispList = new ArrayList<>();
        int minIpNum;
        if (isQueryCN) {
            minIpNum = GlobalTools.MIN_CHN_ISP_IP_NUM;
            ispList.add(5);
        } else {
            minIpNum = GlobalTools.MIN_INTL_ISP_IP_NUM;
            ispList.add(6);
        }
        // The top-up adds IPs not yet selected, in stored order, and stops once minIpNum is
        // reached.
        if (selecteIpList.size() < minIpNum) {
            ArrayList<String> tempList;
            for (int index = 0; index < ispList.size(); index++) {
                int isp = ispList.get(index);
                tempList = getIpsByIsp(isp);
                if (tempList == null || tempList.isEmpty()) {
                    tempList = loadIpsFromDb(context, isp);
                }
                for (int i = 0; i < tempList.size(); i++) {
                    String tIp = tempList.get(i);
                    if (!selecteIpList.contains(tIp)) {
                        selecteIpList.add(tIp);
                        if (selecteIpList.size() >= minIpNum) {
                            break;
                        }
                    }
                }
            }
        }
        GslbLogger.debug(String.format("===== getServerIPByUnKnownISP: %s, %s", GlobalTools.APP_LOCALIZE_CODE, selecteIpList.toString()));
        return selecteIpList;
    }

    /**
     * Takes the first IP of each ISP in ispList, from memory or the database, and returns one of
     * them at random. Returns null when ispList is unset or no ISP has IPs.
     */
    public String pickRandomServerIp(final Context context) {
        if (this.ispList == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> defaultList = null;
        int isp = 0;
        int i = 0;
        List<Integer> localIsp = this.ispList;
        while (i < localIsp.size()) {
            isp = localIsp.get(i);
            defaultList = getIpsByIsp(isp);
            if (defaultList == null || defaultList.isEmpty()) {
                defaultList = loadIpsFromDb(context, isp);
            }
            if (defaultList == null || defaultList.isEmpty()) {
            } else {
                list.add(defaultList.get(0));
            }
            ++i;
        }

        if (!list.isEmpty()) {
            Collections.shuffle(list);
            return list.get(0);
        }
        return null;
    }

    /**
     * Only the first database row's version is compared; an empty table reports no newer version.
     */
    public boolean isNewerVersion(final Context context, int version) {
        ServerDao trans = ServerDao.getInstance(context);
        List<ServerTB> serverList = trans.getAllServers();
        if (serverList == null || serverList.isEmpty()) {
            return false;
        }
        return version > serverList.get(0).getVer();
    }

    /**
     * Returns 0 once the update is queued; the result does not show whether the update succeeded.
     */
    public int updateServerIp(final Context context) {
        final String host = GlobalTools.LOCALDNS_UPDATE_SERVER_HOST;
        int result = requestServerIpUpdate(context, host);
        return result;
    }

    /**
     * Queues the download and storage work on the thread pool and returns at once; the outcome
     * shows only in logs, events and the stored data.
     */
    public int requestServerIpUpdate(final Context context, final String host) {
        OperationTask task = new OperationTask("UpdateServerIP");
        task.setOperationHandler(new OperationTask.OperationHandler() {
            @Override
            public void handleOper(String key) {
                String url = host;
                // Any nonzero HTTPS_LEVEL requests HTTPS.
                boolean useHttps = GlobalTools.HTTPS_LEVEL != 0;
                String[] result = ServerListFetcher.requestServerList(url, useHttps);
                if (result == null) {
                    GslbLogger.error("update server ip request error");
                    return;
                }
                // The second element of the response array is parsed as the list content; a
                // nonzero parse result stops the update before the database or memory is changed.
                String content = result[1];
                LinkedHashMap<Integer, ServerIpGroup> groupMap = new LinkedHashMap<Integer, ServerIpGroup>();
                int ret = ServerListFetcher.parseServerList(content, groupMap);
                if (ret != 0) {
                    return;
                }
                ServerDao trans = ServerDao.getInstance(context);
                List<ServerTB> serverList = trans.getAllServers();
                // Only the first stored row and the first parsed group are compared, and an equal
                // version ends the task. With an empty table the check is skipped and the new list
                // is stored.
                if (serverList != null && serverList.size() > 0) {
                    ServerTB server = serverList.get(0);
                    Iterator<ServerIpGroup> iterator = groupMap.values().iterator();
                    if (!iterator.hasNext()) {
                        return;
                    }
                    ServerIpGroup serverGroup = iterator.next();
                    if (serverGroup.getVer() == server.getVer()) {
                        GslbEvent.INSTANCE.onMessage(String.format("updateServerIP version is same. ver: %d", serverGroup.getVer()));
                        return;
                    }
                }
                //入库
                List<ServerTB> tbList = new ArrayList<ServerTB>(groupMap.size());
                Set<Integer> ispSet = groupMap.keySet();
                for (int isp : ispSet) {
                    ServerIpGroup serverGroups = groupMap.get(isp);
                    List<String> serverIps = serverGroups.getIps();
                    for (String serverIp : serverIps) {
                        ServerTB tb = new ServerTB();
                        tb.setIp(serverIp);
                        tb.setIsp(serverGroups.getIsp());
                        tb.setVer(serverGroups.getVer());
                        trans.insertServer(tb);
                        tbList.add(tb);
                    }
                }
                // The map is emptied and rebuilt from the new rows, and only ISPs in the current
                // ispList are kept in memory, although rows for every ISP are stored. Until the
                // rebuild finishes, getIpsByIsp returns empty lists and callers read the database.
                ServerIpCache.this.ispServerMap.clear();
                ServerIpCache.this.addServers(tbList);
                trans.deleteServers(serverList);
                // The latency list and the country lists are emptied as well, so getCountryIps
                // returns null and ISP 6 selection uses the map's IPs.
                ServerIpCache.this.clearServers();
                if (!ipsByCountry.isEmpty()) {
                    synchronized (ipsByCountry) {
                        ipsByCountry.clear();
                    }
                }
            }
        });
        ThreadPoolMgr.getInstance().addTask(task);
        return 0;
    }


    /**
     * Groups rows by ISP and skips ISPs not in ispList; rows for an existing list are appended
     * under that list's lock, and a new list is added with putIfAbsent.
     */
    private void addServers(List<ServerTB> serverList) {
        for (int i = 0; i < serverList.size(); i++) {
            ServerTB server = serverList.get(i);
            int isp = server.getIsp();
            if (this.ispList.contains(isp)) {
                if (this.ispServerMap.containsKey(isp)) {
                    ArrayList<ServerTB> tbList = this.ispServerMap.get(isp);
                    synchronized (tbList) {
                        tbList.add(server);
                    }
                } else {
                    ArrayList<ServerTB> tbList = new ArrayList<ServerTB>();
                    tbList.add(server);
                    ispServerMap.putIfAbsent(isp, tbList);
                }
            }
        }
    }

    //非国内ISP的海外地区节点选择
    private ArrayList<String> getCountryIps() {
        // Looks up GlobalTools.APP_LOCALIZE_CODE and returns null when no entry exists. A
        // non-empty list comes back as a shuffled copy, so callers can remove from it without
        // changing the stored list.
        synchronized (ipsByCountry) {
            if (ipsByCountry.isEmpty() || !ipsByCountry.containsKey(GlobalTools.APP_LOCALIZE_CODE)) {
                return null;
            } else {
                ArrayList<String> ips = ipsByCountry.get(GlobalTools.APP_LOCALIZE_CODE);
                if (ips != null && !ips.isEmpty()) {
                    ips = (ArrayList<String>) ips.clone();
                    Collections.shuffle(ips);
                }
                return ips;
            }
        }
    }

}
