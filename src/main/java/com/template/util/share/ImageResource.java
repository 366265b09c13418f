/*
 * Gson-mapped image reference made of a path and candidate Domain entries. Two static settings,
 * changed only through enableQuicImage, are shared by every instance: one picks which schemes
 * findValidScheme may return, the other steers findValidDomain toward a preferred host.
 * isValidResource computes its answer once and caches it on the instance. Equality compares path
 * and domains field by field and ignores the cached flag.
 */
package com.template.util.share;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class ImageResource implements Serializable {
    private static String TAG = "ImageResource";

    /**
     * Static, so one enableQuicImage call changes scheme choice for every Domain.
     */
    private static boolean sEnableQuicImage = true;

    /**
     * Null means not yet computed; once set it is never recomputed, even if path or domains change
     * later.
     */
    private Boolean isValidResource = null;

    @Keep
    public static class Domain implements Serializable {

        private final static String HTTP = "http";
        private final static String HTTPS = "https";
        private final static String QUIC = "quic";
        /**
         * Array order is the priority order findValidScheme tries.
         */
        private final static String[] QUIC_VALID_SCHEMES = new String[]{QUIC, HTTP, HTTPS};
        private final static String[] QUIC_INVALID_SCHEMES = new String[]{HTTP, HTTPS};

        @SerializedName("host")
        public String host;

        @SerializedName("protocol")
        public List<String> protocols;

        @SerializedName("append")
        public String append;

        @SerializedName("size")
        public List<Integer> size;

        /**
         * Tries each allowed scheme in priority order against every protocol, ignoring case. With
         * protocols ["HTTPS", "quic"], it returns "quic" when QUIC is enabled and "https" when
         * disabled; null, empty or unmatched protocols give "http".
         */
        public String findValidScheme() {
            if (protocols == null || protocols.isEmpty()) {
                return HTTP;
            }
            String[] schemes;
            if (sEnableQuicImage) {
                schemes = QUIC_VALID_SCHEMES;
            } else {
                schemes = QUIC_INVALID_SCHEMES;
            }
            for (String scheme : schemes) {
                for (String protocol : protocols) {
                    if (scheme.equalsIgnoreCase(protocol)) {
                        return scheme;
                    }
                }
            }
            return HTTP;
        }

        @Override
        public boolean equals(Object o) {
            // Field values are compared null-safely through TextUtils.equals and collectionEqual.
            if (!(o instanceof Domain)) {
                return false;
            }

            Domain domain = (Domain) o;

            return TextUtils.equals(host, domain.host) &&
                    collectionEqual(protocols, domain.protocols) &&
                    TextUtils.equals(append, domain.append) &&
                    collectionEqual(size, domain.size);
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    @SerializedName("path")
    public String path;

    @SerializedName("domain")
    public List<Domain> domains;

    private static String sHostDomain = "images.example/app";

    /**
     * Updates both static settings together; a null or empty host makes findValidDomain take the
     * first usable domain.
     */
    public static void enableQuicImage(boolean enable, String host) {
        sEnableQuicImage = enable;
        sHostDomain = host;
        KLog.i("ImageResourceLoader", "EnableQuicImage: %s Host:%s", enable, host);
    }

    /**
     * A domain is usable only with a non-empty host and at least one protocol. The first pass
     * returns the first usable domain whose host contains sHostDomain; otherwise the second pass
     * returns the first usable one, or null if none. With sHostDomain "img.example" and hosts
     * "cdn.other" and "a.img.example", the second is chosen. domains must not be null.
     */
    public Domain findValidDomain(List<Domain> domains) {
        Domain biugoAdDomain = null;
        for (Domain domain : domains) {
            if (TextUtils.isEmpty(domain.host)) {
                continue;
            }
            if (domain.protocols == null) {
                continue;
            }
            if (domain.protocols.size() <= 0) {
                continue;
            }
            // Without a configured host any usable domain matches
            if (TextUtils.isEmpty(sHostDomain) || domain.host.contains(sHostDomain)) {
                biugoAdDomain = domain;
                break;
            }
        }

        if (biugoAdDomain != null) {
            return biugoAdDomain;
        }

        Domain retDomain = null;
        for (Domain domain : domains) {
            if (TextUtils.isEmpty(domain.host)) {
                continue;
            }
            if (domain.protocols == null) {
                continue;
            }
            if (domain.protocols.size() <= 0) {
                continue;
            }
            retDomain = domain;
            break;
        }

        // Logged only on the fallback path.
        KLog.d("ImageResourceLoader", "Found first Domain %s", retDomain);

        return retDomain;
    }

    public boolean isValidResource() {
        if (isValidResource == null) {
            // Valid only with a non-empty path and at least one usable domain.
            isValidResource = !TextUtils.isEmpty(path) && domains != null && findValidDomain(domains) != null;
        }
        return isValidResource;
    }

    /**
     * Null equals only null; otherwise delegates to colA.equals, which for lists depends on order.
     */
    private static <T> boolean collectionEqual(Collection<T> colA, Collection<T> colB) {
        if (colA == null) {
            return colB == null;
        } else {
            return colA.equals(colB);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageResource)) {
            return false;
        }

        ImageResource resource = (ImageResource) o;

        return TextUtils.equals(path, resource.path) && collectionEqual(domains, resource.domains);
    }

    @Override
    public String toString() {
        // String concatenation iterates domains, which throws if the list is modified meanwhile;
        // an empty string is returned then.
        try {
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (ConcurrentModificationException ex) {
            return "";
        }
    }
}
