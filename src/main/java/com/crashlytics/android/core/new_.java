package com.crashlytics.android.core;

import java.nio.charset.Charset;

/**
 * Bytes of one string field of the session writer protected_ (missing from the tree): the text's UTF-8
 * bytes, as CodedOutputStream writes and sizes them.
 */
final class new_ {
    final byte[] bytes;

    private new_(byte[] bytes) {
        this.bytes = bytes;
    }

    static new_ arcere(String text) {
        return new new_(text.getBytes(Charset.forName("UTF-8")));
    }
}
