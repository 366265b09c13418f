// Stand-in for the protocol-buffer "micro" runtime that the Mi push SDK bundles under renamed names
// (com.google.a.a.*), which no registry serves: standard protobuf wire format, with the member names
// the tree's message classes (com.xiaomi.push.protobuf.PushProtoMessages) call.
// c = the output stream and the static size calculations.
package com.google.a.a;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Each byte goes straight to out with no buffer, so nothing is held back for a flush. Protobuf's
 * CodedOutputStream, by contrast, buffers output until flush() is called.
 */
public final class c {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int VARINT = 0;
    private static final int LENGTH_DELIMITED = 2;

    private final OutputStream out;

    public c(OutputStream out) {
        this.out = out;
    }

    // --- writers ---

    /** int32 field: a negative value takes ten bytes, as an int64. */
    public void a(int field, int value) throws IOException {
        writeTag(field, VARINT);
        if (value >= 0) {
            writeVarint(value);
        } else {
            writeVarint((long) value);
        }
    }

    /** uint32 field. */
    public void placare(int field, int value) throws IOException {
        writeTag(field, VARINT);
        writeVarint(value & 0xFFFFFFFFL);
    }

    /** int64 field. */
    public void case__3(int field, long value) throws IOException {
        writeTag(field, VARINT);
        writeVarint(value);
    }

    /** uint64 field. */
    public void char__3(int field, long value) throws IOException {
        writeTag(field, VARINT);
        writeVarint(value);
    }

    public void else__4(int field, boolean value) throws IOException {
        writeTag(field, VARINT);
        out.write(value ? 1 : 0);
    }

    public void a(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(UTF_8);
        writeTag(field, LENGTH_DELIMITED);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    public void do__4(int field, do_ value) throws IOException {
        byte[] bytes = value.toByteArray();
        writeTag(field, LENGTH_DELIMITED);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    public void do__5(int field, for_ message) throws IOException {
        writeTag(field, LENGTH_DELIMITED);
        writeVarint(message.a());
        message.a(this);
    }

    private void writeTag(int field, int wireType) throws IOException {
        writeVarint((field << 3) | wireType);
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    // --- sizes ---

    public static int adeo(int field, int value) {
        return tagSize(field) + (value >= 0 ? varintSize(value) : 10);
    }

    public static int regina(int field, int value) {
        return tagSize(field) + varintSize(value & 0xFFFFFFFFL);
    }

    public static int else__3(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int goto__3(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int this__3(int field, boolean value) {
        return tagSize(field) + 1;
    }

    public static int if__5(int field, String value) {
        int length = value.getBytes(UTF_8).length;
        return tagSize(field) + varintSize(length) + length;
    }

    public static int if__3(int field, do_ value) {
        return tagSize(field) + varintSize(value.size()) + value.size();
    }

    public static int if__4(int field, for_ message) {
        int length = message.b();
        return tagSize(field) + varintSize(length) + length;
    }

    private static int tagSize(int field) {
        return varintSize(field << 3);
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}
