// Stand-in for the protocol-buffer "micro" runtime that the Mi push SDK bundles under renamed names
// (com.google.a.a.*), which no registry serves: standard protobuf wire format, with the member names
// the tree's message classes (com.xiaomi.push.protobuf.PushProtoMessages) call.
// if_ = the input stream over a byte array. Malformed data throws IllegalArgumentException.
package com.google.a.a;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Malformed data here raises IllegalArgumentException, where protobuf's CodedInputStream throws
 * its IOException subtype. No nesting-depth limit applies to do__4 or to skipping groups, while
 * the library stops at a recursion limit.
 */
public final class if_ {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] buffer;
    private int position;
    private int limit;

    public if_(byte[] data) {
        this.buffer = data;
        this.limit = data.length;
    }

    /** The next tag, or 0 at the end of the message. */
    public int a() {
        if (position == limit) {
            return 0;
        }
        int tag = (int) readVarint();
        if ((tag >>> 3) == 0) {
            throw new IllegalArgumentException("invalid tag " + tag);
        }
        return tag;
    }

    /** int32. */
    public int e() {
        return (int) readVarint();
    }

    /** uint32. */
    public int i() {
        return (int) readVarint();
    }

    /** int64. */
    public long c() {
        return readVarint();
    }

    /** uint64. */
    public long d() {
        return readVarint();
    }

    public boolean f() {
        return readVarint() != 0;
    }

    public String g() {
        int length = readLength();
        String value = new String(buffer, position, length, UTF_8);
        position += length;
        return value;
    }

    public do_ oz() {
        int length = readLength();
        do_ value = do_.a(Arrays.copyOfRange(buffer, position, position + length));
        position += length;
        return value;
    }

    /** Reads a length-delimited nested message into the given one. */
    public void do__4(for_ message) {
        int length = readLength();
        int outerLimit = limit;
        limit = position + length;
        message.a(this);
        if (position != limit) {
            throw new IllegalArgumentException("nested message not fully read");
        }
        limit = outerLimit;
    }

    boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readVarint();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readLength());
                return true;
            case 3:
                int inner;
                do {
                    inner = a();
                } while (inner != 0 && skipField(inner));
                if (inner != (((tag >>> 3) << 3) | 4)) {
                    throw new IllegalArgumentException("unterminated group");
                }
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalArgumentException("invalid wire type " + (tag & 7));
        }
    }

    private int readLength() {
        int length = (int) readVarint();
        if (length < 0 || length > limit - position) {
            throw new IllegalArgumentException("truncated message");
        }
        return length;
    }

    private void skip(int count) {
        if (count > limit - position) {
            throw new IllegalArgumentException("truncated message");
        }
        position += count;
    }

    private long readVarint() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= limit) {
                throw new IllegalArgumentException("truncated message");
            }
            byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }
}
