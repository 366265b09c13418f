// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; its settings.
package com.yy.gslbsdk.util;

public class GlobalTools {
    public static String APP_LOCALIZE_CODE = "";
    public static int HTTPS_LEVEL = 1;
    public static final String LOCALDNS_UPDATE_SERVER_HOST = "gslb.example/serverlist";
    public static final String CMD_GET_LOCALDNS_IP = "getprop net.dns1";
    public static final int CUR_ISP_IP_NUM = 2;
    public static final int OTHER_ISP_IP_NUM = 1;
    public static final int CHN_ISP_IP_NUM = 1;
    public static final int INTL_ISP_IP_NUM = 2;
    public static final int MIN_CHN_ISP_IP_NUM = 3;
    public static final int MIN_INTL_ISP_IP_NUM = 2;
}
