/*
 * Builds a session identifier from the current time, a process-wide counter, the process id and a
 * SHA-1 hash of the app install identifier, formatted as upper-case hex groups. The result is
 * stored in a static field, so every instance's toString returns the identifier from the most
 * recent construction.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class SessionIdGenerator {
    private static final AtomicLong sequenceNumber = new AtomicLong(0);
    private static String sessionId;

    public SessionIdGenerator(IdManager idManager) {
        // 10 bytes: 4 bytes seconds, 2 bytes millis, 2 bytes sequence, 2 bytes pid
        byte[] bytes = new byte[10];
        writeTimestamp(bytes);
        writeSequence(bytes);
        writePid(bytes);
        String installIdHash = CommonUtils.sha1(idManager.getAppInstallIdentifier());
        String hex = CommonUtils.hexify(bytes);
        // The 10 bytes give 20 hex digits, split 12-4-4, followed by the first 12 digits of the
        // hash. The shape is XXXXXXXXXXXX-XXXX-XXXX-XXXXXXXXXXXX.
        sessionId = String.format(Locale.US, "%s-%s-%s-%s", hex.substring(0, 12), hex.substring(12, 16), hex.subSequence(16, 20), installIdHash.substring(0, 12)).toUpperCase(Locale.US);
    }

    @Override // java.lang.Object
    public String toString() {
        return sessionId;
    }

    private void writeTimestamp(byte[] bytes) {
        long time = new Date().getTime();
        // Seconds are narrowed to 4 bytes, and the millisecond remainder (0 to 999) fits in 2. For
        // example, 1234567 ms gives seconds 1234 and remainder 567.
        byte[] intBytes = toIntBytes(time / 1000);
        bytes[0] = intBytes[0];
        bytes[1] = intBytes[1];
        bytes[2] = intBytes[2];
        bytes[3] = intBytes[3];
        byte[] shortBytes = toShortBytes(time % 1000);
        bytes[4] = shortBytes[0];
        bytes[5] = shortBytes[1];
    }

    private void writeSequence(byte[] bytes) {
        // incrementAndGet makes the first identifier use 1. Only the low 16 bits are kept, so the
        // counter wraps every 65536 identifiers.
        byte[] shortBytes = toShortBytes(sequenceNumber.incrementAndGet());
        bytes[6] = shortBytes[0];
        bytes[7] = shortBytes[1];
    }

    private void writePid(byte[] bytes) {
        byte[] shortBytes = toShortBytes(Integer.valueOf(android.os.Process.myPid()).shortValue());
        bytes[8] = shortBytes[0];
        bytes[9] = shortBytes[1];
    }

    private static byte[] toIntBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // ByteBuffer starts in big-endian order, so the most significant byte comes first in the
        // returned array.
        buffer.putInt((int) value);
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(0);
        return buffer.array();
    }

    private static byte[] toShortBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) ((int) value));
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(0);
        return buffer.array();
    }
}
