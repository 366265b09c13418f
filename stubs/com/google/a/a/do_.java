// Stand-in for the protocol-buffer "micro" runtime that the Mi push SDK bundles under renamed names
// (com.google.a.a.*), which no registry serves: standard protobuf wire format, with the member names
// the tree's message classes (com.xiaomi.push.protobuf.PushProtoMessages) call.
// do_ = an immutable byte string.
package com.google.a.a;

import java.util.Arrays;

public final class do_ {
    public static final do_ att = new do_(new byte[0]);

    private final byte[] bytes;

    private do_(byte[] bytes) {
        this.bytes = bytes;
    }

    public static do_ a(byte[] data) {
        return new do_(Arrays.copyOf(data, data.length));
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof do_ && Arrays.equals(bytes, ((do_) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
