package com.crashlytics.android.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Protobuf writer of the session writer protected_ (missing from the tree): the standard wire format,
 * with the writes and the static sizes protected_ calls. Tags are (field << 3) | wire type; varints
 * carry 7 bits a byte, low bits first.
 */
class CodedOutputStream {
    private static final int VARINT = 0;
    private static final int LENGTH_DELIMITED = 2;
    private static final int FIXED32 = 5;

    private final OutputStream out;

    CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    /** Tag of a field. */
    public void sacrificium(int field, int wireType) throws IOException {
        vestra((field << 3) | wireType);
    }

    /** Bare varint, such as the length of a nested message. */
    public void vestra(int value) throws IOException {
        writeVarint(value & 0xFFFFFFFFL);
    }

    /** Bytes field: length, then the bytes. */
    public void do__6(int field, new_ value) throws IOException {
        sacrificium(field, LENGTH_DELIMITED);
        vestra(value.bytes.length);
        out.write(value.bytes);
    }

    /** uint64 field. */
    public void try__3(int field, long value) throws IOException {
        sacrificium(field, VARINT);
        writeVarint(value);
    }

    /** uint32 field. */
    public void ara(int field, int value) throws IOException {
        sacrificium(field, VARINT);
        vestra(value);
    }

    /** Enum field: a negative value takes ten bytes, as an int64. */
    public void potentia(int field, int value) throws IOException {
        sacrificium(field, VARINT);
        writeVarint(value);
    }

    /** Signed (sint32) field: zigzag, so small negatives stay short. */
    public void auxilium(int field, int value) throws IOException {
        sacrificium(field, VARINT);
        vestra(zigZag(value));
    }

    public void goto__3(int field, boolean value) throws IOException {
        sacrificium(field, VARINT);
        out.write(value ? 1 : 0);
    }

    /** Float field: four bytes, little-endian. */
    public void byte__3(int field, float value) throws IOException {
        sacrificium(field, FIXED32);
        int bits = Float.floatToRawIntBits(value);
        out.write(bits & 0xFF);
        out.write((bits >> 8) & 0xFF);
        out.write((bits >> 16) & 0xFF);
        out.write((bits >> 24) & 0xFF);
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** Size of a tag. */
    public static int vester(int field) {
        return vestrum(field << 3);
    }

    /** Size of a bare varint. */
    public static int vestrum(int value) {
        return varintSize(value & 0xFFFFFFFFL);
    }

    public static int if__3(int field, new_ value) {
        return vester(field) + vestrum(value.bytes.length) + value.bytes.length;
    }

    public static int byte__4(int field, long value) {
        return vester(field) + varintSize(value);
    }

    public static int bellum(int field, int value) {
        return vester(field) + vestrum(value);
    }

    public static int donum(int field, int value) {
        return vester(field) + varintSize(value);
    }

    public static int simulacrum(int field, int value) {
        return vester(field) + vestrum(zigZag(value));
    }

    public static int long__3(int field, boolean value) {
        return vester(field) + 1;
    }

    public static int case__3(int field, float value) {
        return vester(field) + 4;
    }

    private static int zigZag(int value) {
        return (value << 1) ^ (value >> 31);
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
