/*
 * Holds the protocol used to fetch a url; the no-argument constructor leaves it at HTTP.
 */
package com.yy.transvod.yyplayer;

/**
 * How a url is fetched.
 */
public class UrlOption {
    public enum UrlProto {
        URL_PROTO_HTTP,
        URL_PROTO_LOCAL,
        URL_PROTO_QUIC,
        URL_PROTO_ACCESSTRANS
    }

    public UrlProto mProtocol = UrlProto.URL_PROTO_HTTP;

    public UrlOption() {
    }

    public UrlOption(UrlProto protocol) {
        this.mProtocol = protocol;
    }
}
