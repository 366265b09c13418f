/*
 * Supplies base addresses for each backend service, grouped so that every group holds a product, a
 * test and a pre-release address. FixedUrlProvider stores three fixed strings, and
 * SuffixedUrlProvider wraps another provider and appends a path to whatever it returns. Callers
 * get the address for the running environment through UrlProvider.getBaseUrl. All URLs are built
 * once during static initialization, and getDefaultUrls hands the api group to services that don't
 * choose their own.
 */
package com.template.common.network.api;

/**
 * api服务器的地址
 */
public class ApiUrls {


    /**
     * The host fields must stay declared above the URL fields that concatenate them, because
     * static initializers run in text order. Reassigning a host after class load does not change
     * any provider already built.
     */
    public static String apiHost = "api.service.example";
    public static String materialHost = "material.service.example";
    public static String materialQuicHost = "material-quic.service.example";

    public static String apiQuicHost = "api-quic.service.example";
    public static String apiTestHost = "api-test.service.example";
    /**
     * Holds bare host names with no scheme, unlike the URL providers below.
     */
    public static final UrlProvider apiHosts = new FixedUrlProvider(apiHost, apiTestHost);

    /**
     * api服务器的产品地址
     */
    private static String apiProductUrl = "http://" + apiHost;
    public static String apiTestUrl = "http://" + apiTestHost;
    /**
     * api server
     */
    public static final UrlProvider apiUrls = new FixedUrlProvider(apiProductUrl, apiTestUrl);

    /**
     * websocket server
     */
    private static String wsProductUrl = "ws://ws.service.example/ws";
    public static String wsTestUrl = "ws://api-ws-test.service.example/ws";
    public static final UrlProvider wsUrls = new FixedUrlProvider(wsProductUrl, wsTestUrl);

    /**
     * recommend相关的接口，相关的host地址
     */
    public static final UrlProvider recommendUrls = new FixedUrlProvider("http://recommend-api.service.example", apiTestUrl);




    /**
     * This group uses the three-argument constructor, so its pre-release address is distinct.
     * Groups built with two arguments reuse the product address as their pre address.
     */
    private static String materialProductUrl = "http://" + materialHost;
    private static String materialTestUrl = "http://material-test.service.example";
    private static String materialPreUrl = "http://material-pre.service.example";
    /**
     * 素材的相关接口
     */
    public static UrlProvider materialUrls = new FixedUrlProvider(materialProductUrl, materialTestUrl, materialPreUrl);

    /**
     * 支付服务器
     */
    private static String payProductUrl = "http://pay.service.example";
    private static String payTestUrl = "http://pay-test.service.example";
    public static UrlProvider payUrls = new FixedUrlProvider(payProductUrl, payTestUrl);


    /**
     * decal 接口，这里复用materialUrls.增加decal的地址
     */
    public static SuffixedUrlProvider decalUrls = new SuffixedUrlProvider(materialUrls, "/ovo/decal");

    private static String commonProductUrl = "http://common.service.example";
    private static String commonTestUrl = "http://common-test.service.example";
    /**
     * 公共的服务器
     */
    public static UrlProvider commonUrls = new FixedUrlProvider(commonProductUrl, commonTestUrl);

    public static UrlProvider getDefaultUrls(){
        return apiUrls;
    }

    public static class SuffixedUrlProvider implements UrlProvider {

        private UrlProvider baseProvider;

        private String pathSuffix;

        public SuffixedUrlProvider(UrlProvider baseProvider, String pathSuffix) {
            this.baseProvider = baseProvider;
            this.pathSuffix = pathSuffix;
        }


        @Override
        public String getProductUrl() {
            return baseProvider.getProductUrl() + pathSuffix;
        }

        @Override
        public String getTestUrl() {
            return baseProvider.getTestUrl() + pathSuffix;
        }

        @Override
        public String getPreUrl() {
            return baseProvider.getPreUrl() + pathSuffix;
        }
    }


    public static class FixedUrlProvider implements UrlProvider {

        private String productUrl;
        private String testUrl;
        private String preUrl;

        /**
         * The two-argument form reuses productUrl as preUrl, so in the ProductPre environment such
         * groups resolve to the product address.
         */
        public FixedUrlProvider(String productUrl, String testUrl) {
            this(productUrl, testUrl, productUrl);
        }

        /**
         * Package-private, so only code in this package can supply a distinct pre-release address.
         */
        FixedUrlProvider(String productUrl, String testUrl, String preUrl) {
            this.productUrl = productUrl;
            this.testUrl = testUrl;
            this.preUrl = preUrl;
        }

        @Override
        public String getProductUrl() {
            return productUrl;
        }

        @Override
        public String getTestUrl() {
            return testUrl;
        }

        @Override
        public String getPreUrl() {
            return preUrl;
        }
    }
}
