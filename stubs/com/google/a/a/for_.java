// Stand-in for the protocol-buffer "micro" runtime that the Mi push SDK bundles under renamed names
// (com.google.a.a.*), which no registry serves: standard protobuf wire format, with the member names
// the tree's message classes (com.xiaomi.push.protobuf.PushProtoMessages) call.
// for_ = the message base class: a() cached size, b() computed size, a(c) write, a(if_) merge.
package com.google.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class for_ {
    public abstract int a();

    public abstract int b();

    public abstract void a(c output) throws IOException;

    public abstract for_ a(if_ input);

    /** Merges the fields of a serialized message; malformed data throws IllegalArgumentException. */
    public for_ a(byte[] data) {
        if_ input = new if_(data);
        a(input);
        return this;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b());
        try {
            a(new c(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Skips a field this message does not know; false at the end of a group. */
    protected boolean a(if_ input, int tag) {
        return input.skipField(tag);
    }
}
