/*
 * Serializes report sections, including one holding device identifiers and an event holding
 * threads, an exception chain, key/value attributes, device values and optional log bytes, into a
 * CodedOutputStream. Each public writer turns strings into new_ values and writes a section
 * header, then the length from a private sizing method, then the fields. Each sizing method must
 * follow its writer's fields, order and null checks. If a field is added to one and not the other,
 * the length prefix no longer matches the bytes written. The event writer calls the process
 * writer, which calls the threads writer, which calls the exception and frame writers; sizing
 * nests the same way.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

// Writes report sections as length-delimited protobuf messages; each message's size is computed before its fields are written.
class protected_ {
    /**
     * Constant written as fields 1 and 2 of the fixed message in do__11 and counted by nT, so both
     * use the same bytes.
     */
    private static final new_ aqE = new_.arcere("0");
    /**
     * Written as field 8 only when a non-null str7 is passed to do__5, and counted under the same
     * condition in do__18.
     */
    private static final new_ aqF = new_.arcere("Unity");

    /**
     * Writes three bare fields with no header or length of their own: str2 goes to field 1, str to
     * field 2 and j to field 3.
     */
    public static void do__4(CodedOutputStream codedOutputStream, String str, String str2, long j) throws Exception {
        codedOutputStream.do__6(1, new_.arcere(str2));
        codedOutputStream.do__6(2, new_.arcere(str));
        codedOutputStream.try__3(3, j);
    }

    /**
     * Writes section 7 with its length from do__18. Field 5 is a nested message holding copyFrom2
     * as its own field 1. Fields 8 and 9 appear only when str7 is non-null.
     */
    public static void do__5(CodedOutputStream codedOutputStream, String str, String str2, String str3, String str4, String str5, int deliveryMechanism, String str7) throws Exception {
        String str8 = str2;
        String str9 = str3;
        String str10 = str4;
        String str11 = str5;
        int i = deliveryMechanism;
        new_ copyFrom = new_.arcere(str);
        new_ copyFrom2 = new_.arcere(str8);
        new_ copyFrom3 = new_.arcere(str9);
        new_ copyFrom4 = new_.arcere(str10);
        new_ copyFrom5 = new_.arcere(str11);
        String str12 = str7;
        // A null str7 leaves unityVersion null, and both do__18 and the check below skip fields 8
        // and 9 on that null.
        new_ unityVersion = str12 != null ? new_.arcere(str12) : null;
        codedOutputStream.sacrificium(7, 2);
        codedOutputStream.vestra(do__18(copyFrom, copyFrom2, copyFrom3, copyFrom4, copyFrom5, i, unityVersion));
        codedOutputStream.do__6(1, copyFrom);
        codedOutputStream.do__6(2, copyFrom3);
        codedOutputStream.do__6(3, copyFrom4);
        // Nested message for field 5, whose length int__3 computes from the single field written
        // inside it.
        codedOutputStream.sacrificium(5, 2);
        codedOutputStream.vestra(int__3(copyFrom2));
        codedOutputStream.do__6(1, copyFrom2);
        codedOutputStream.do__6(6, copyFrom5);
        if (unityVersion != null) {
            codedOutputStream.do__6(8, aqF);
            codedOutputStream.do__6(9, unityVersion);
        }
        codedOutputStream.potentia(10, i);
    }

    /**
     * Writes section 8: field 1 is always the constant 3, then the two strings and the boolean,
     * sized by do__19.
     */
    public static void do__6(CodedOutputStream codedOutputStream, String str, String str2, boolean z) throws Exception {
        boolean z2 = z;
        new_ copyFrom = new_.arcere(str);
        new_ copyFrom2 = new_.arcere(str2);
        codedOutputStream.sacrificium(8, 2);
        codedOutputStream.vestra(do__19(copyFrom, copyFrom2, z2));
        codedOutputStream.potentia(1, 3);
        codedOutputStream.do__6(2, copyFrom);
        codedOutputStream.do__6(3, copyFrom2);
        codedOutputStream.goto__3(4, z2);
    }

    /**
     * Writes section 9, sized by do__21. str, str2 and str3 go through placeo, so null inputs stay
     * null, and fields 13 and 14 are written only for non-null strings. Each map entry becomes its
     * own field 11 message.
     */
    public static void do__7(CodedOutputStream codedOutputStream, int i, String str, int i2, long j, long j2, boolean z, Map<IdManager.DeviceIdentifierType, String> map, int i3, String str2, String str3) throws Exception {
        String str5 = str2;
        String str6 = str3;
        int i4 = i;
        int i5 = i3;
        new_ strBytes = placeo(str);
        new_ str3Bytes = placeo(str3);
        new_ str2Bytes = placeo(str2);
        codedOutputStream.sacrificium(9, 2);
        // str2Bytes and str3Bytes are passed in this order because do__21 counts its bytes2 as
        // field 13 and bytes3 as field 14, matching the writes below.
        codedOutputStream.vestra(do__21(i, strBytes, i2, j, j2, z, map, i5, str2Bytes, str3Bytes));
        codedOutputStream.potentia(3, i4);
        codedOutputStream.do__6(4, strBytes);
        codedOutputStream.ara(5, i2);
        codedOutputStream.try__3(6, j);
        codedOutputStream.try__3(7, j2);
        codedOutputStream.goto__3(10, z);
        // Entries are written in the map's iteration order. do__21 walks the same map, so the
        // total matches whatever that order is.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : map.entrySet()) {
            codedOutputStream.sacrificium(11, 2);
            codedOutputStream.vestra(do__20(entry.getKey(), entry.getValue()));
            // Field 1 of each entry is the identifier type's protobufIndex, and field 2 is its
            // string value.
            codedOutputStream.potentia(1, entry.getKey().protobufIndex);
            codedOutputStream.do__6(2, new_.arcere(entry.getValue()));
        }
        codedOutputStream.ara(12, i5);
        if (str5 != null) {
            codedOutputStream.do__6(13, str2Bytes);
        }
        if (str6 != null) {
            codedOutputStream.do__6(14, str3Bytes);
        }
    }

    /**
     * Writes section 6, computing its length inline. A null str becomes "" so field 1 is always
     * present. For example, str=null, str2="a" and str3=null give size = if__3(1, "") + if__3(2,
     * "a"), and only fields 1 and 2 are written.
     */
    public static void do__8(CodedOutputStream codedOutputStream, String str, String str2, String str3) throws Exception {
        String str4 = str == null ? "" : str;
        new_ strBytes = new_.arcere(str4);
        new_ str2Bytes = placeo(str2);
        new_ str3Bytes = placeo(str3);
        // The same null checks guard the sizing and the writes below; dropping one side would
        // break the length prefix.
        int size = 0 + CodedOutputStream.if__3(1, strBytes);
        if (str2 != null) {
            size += CodedOutputStream.if__3(2, str2Bytes);
        }
        if (str3 != null) {
            size += CodedOutputStream.if__3(3, str3Bytes);
        }
        codedOutputStream.sacrificium(6, 2);
        codedOutputStream.vestra(size);
        codedOutputStream.do__6(1, strBytes);
        if (str2 != null) {
            codedOutputStream.do__6(2, str2Bytes);
        }
        if (str3 != null) {
            codedOutputStream.do__6(3, str3Bytes);
        }
    }

    /**
     * Writes event section 10: j as field 1, str as field 2, then the process message (3), device
     * values (5) and log (6). The constant 8 is the exception-chain depth limit. The same value
     * must go to do__23 and do__10, because the sizer and the writer both recurse to it.
     */
    public static void do__9(CodedOutputStream codedOutputStream, long j, String str, ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, Map<String, String> map, public_ logProvider, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int i, String str2, String str3, Float f, int i2, boolean z, long j2, long j3) throws Exception {
        Map<String, String> map2 = map;
        String str5 = str3;
        new_ str2Bytes = new_.arcere(str2);
        // Hyphens are stripped before encoding, so "ab-cd" becomes "abcd". A null str3 stays null
        // and makes do__11 skip field 4 of its binaries message.
        new_ str3Bytes = str5 == null ? null : new_.arcere(str5.replace("-", ""));
        new_ logBytes = logProvider.nI();
        // A null log is only reported at debug level; do__17 and do__23 then both leave out field
        // 6.
        if (logBytes == null) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        // nK is called right after the log bytes are taken, whether or not they were null, and
        // before anything is written.
        logProvider.nK();
        new_ logData = logBytes;
        new_ str3Data = str3Bytes;
        codedOutputStream.sacrificium(10, 2);
        codedOutputStream.vestra(do__23(j, str, exceptionData, thread, stackTraceElementArr, threadArr, list, 8, map2, runningAppProcessInfo, i, str2Bytes, str3Bytes, f, i2, z, j2, j3, logBytes));
        codedOutputStream.try__3(1, j);
        codedOutputStream.do__6(2, new_.arcere(str));
        do__10(codedOutputStream, exceptionData, thread, stackTraceElementArr, threadArr, list, 8, str2Bytes, str3Data, map, runningAppProcessInfo, i);
        do__16(codedOutputStream, f, i2, z, i, j2, j3);
        do__17(codedOutputStream, logData);
    }

    /**
     * Writes the process message as field 3 of the event. It holds the threads message, each
     * custom attribute as a repeated field 2 (only when the map is non-empty), an importance flag
     * when process info is given, and i2 as field 4.
     */
    private static void do__10(CodedOutputStream codedOutputStream, ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, int i, new_ bytes, new_ bytes2, Map<String, String> map, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int i2) throws Exception {
        codedOutputStream.sacrificium(3, 2);
        codedOutputStream.vestra(do__24(exceptionData, thread, stackTraceElementArr, threadArr, list, i, bytes, bytes2, map, runningAppProcessInfo, i2));
        do__11(codedOutputStream, exceptionData, thread, stackTraceElementArr, threadArr, list, i, bytes, bytes2);
        if (map != null && !map.isEmpty()) {
            do__12(codedOutputStream, map);
        }
        if (runningAppProcessInfo != null) {
            // The flag is false only when importance is exactly 100 and true for any other value;
            // do__24 counts the same expression.
            codedOutputStream.goto__3(3, runningAppProcessInfo.importance != 100);
        }
        codedOutputStream.ara(4, i2);
    }

    /**
     * Writes the threads message. The crashing thread comes first with value 4 and flag true, then
     * every entry of threadArr with value 0 and flag false. Next come the exception chain as field
     * 2 from depth 1, a fixed message as field 3, and the binaries message.
     */
    private static void do__11(CodedOutputStream codedOutputStream, ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, int i, new_ bytes, new_ bytes2) throws Exception {
        codedOutputStream.sacrificium(1, 2);
        codedOutputStream.vestra(do__25(exceptionData, thread, stackTraceElementArr, threadArr, list, i, bytes, bytes2));
        do__14(codedOutputStream, thread, stackTraceElementArr, 4, true);
        // list must have at least threadArr.length entries in the same order; list.get(i3)
        // supplies the frames for threadArr[i3].
        for (int i3 = 0; i3 < threadArr.length; i3++) {
            do__14(codedOutputStream, threadArr[i3], list.get(i3), 0, false);
        }
        do__13(codedOutputStream, exceptionData, 1, i, 2);
        // Fixed message of "0", "0" and 0, whose length nT gives.
        codedOutputStream.sacrificium(3, 2);
        codedOutputStream.vestra(nT());
        codedOutputStream.do__6(1, aqE);
        codedOutputStream.do__6(2, aqE);
        codedOutputStream.try__3(3, 0L);
        codedOutputStream.sacrificium(4, 2);
        codedOutputStream.vestra(do__22(bytes, bytes2));
        codedOutputStream.try__3(1, 0L);
        codedOutputStream.try__3(2, 0L);
        codedOutputStream.do__6(3, bytes);
        // Field 4 is optional and is counted by do__22 under the same null check.
        if (bytes2 != null) {
            codedOutputStream.do__6(4, bytes2);
        }
    }

    /**
     * Writes each attribute as a separate field 2 message. A null value is written as "", matching
     * double__2, so the computed length stays equal.
     */
    private static void do__12(CodedOutputStream codedOutputStream, Map<String, String> map) throws Exception {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            codedOutputStream.sacrificium(2, 2);
            codedOutputStream.vestra(double__2(entry.getKey(), entry.getValue()));
            codedOutputStream.do__6(1, new_.arcere(entry.getKey()));
            String str = entry.getValue();
            if (str == null) {
                str = "";
            }
            codedOutputStream.do__6(2, new_.arcere(str));
        }
    }

    /**
     * Writes one exception under tag i3: 2 for the top one, 6 for nested causes. i is the current
     * depth and i2 the limit. Every frame goes in field 4 with its flag set to true.
     */
    private static void do__13(CodedOutputStream codedOutputStream, ExceptionData exceptionData, int i, int i2, int i3) throws Exception {
        codedOutputStream.sacrificium(i3, 2);
        codedOutputStream.vestra(do__27(exceptionData, i, i2));
        codedOutputStream.do__6(1, new_.arcere(exceptionData.className));
        String str = exceptionData.message;
        if (str != null) {
            codedOutputStream.do__6(3, new_.arcere(str));
        }
        for (StackTraceElement element : exceptionData.stackTrace) {
            do__15(codedOutputStream, 4, element, true);
        }
        ExceptionData exceptionData2 = exceptionData.cause;
        if (exceptionData2 == null) {
            return;
        }
        // Causes are nested up to the depth limit; beyond it only their count is written.
        if (i < i2) {
            // Below the limit, the cause is written as a nested message one level deeper; do__27
            // follows the same rule.
            do__13(codedOutputStream, exceptionData2, i + 1, i2, 6);
            return;
        }
        // At the limit, the remaining causes are counted instead of written. For example, with
        // limit 8 an exception with 10 causes writes depths 1 to 8 nested, and the 8th records
        // field 7 = 3 for the causes left.
        int i4 = 0;
        for (ExceptionData exceptionData3 = exceptionData2; exceptionData3 != null; exceptionData3 = exceptionData3.cause) {
            i4++;
        }
        codedOutputStream.ara(7, i4);
    }

    /**
     * Writes one thread message: its name, the value i as field 2, then each frame as field 3 with
     * flag z.
     */
    private static void do__14(CodedOutputStream codedOutputStream, Thread thread, StackTraceElement[] stackTraceElementArr, int i, boolean z) throws Exception {
        codedOutputStream.sacrificium(1, 2);
        codedOutputStream.vestra(do__29(thread, stackTraceElementArr, i, z));
        codedOutputStream.do__6(1, new_.arcere(thread.getName()));
        codedOutputStream.ara(2, i);
        for (StackTraceElement element : stackTraceElementArr) {
            do__15(codedOutputStream, 3, element, z);
        }
    }

    private static void do__15(CodedOutputStream codedOutputStream, int i, StackTraceElement stackTraceElement, boolean z) throws Exception {
        int i2 = 0;
        codedOutputStream.sacrificium(i, 2);
        codedOutputStream.vestra(do__28(stackTraceElement, z));
        if (stackTraceElement.isNativeMethod()) {
            codedOutputStream.try__3(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            codedOutputStream.try__3(1, 0L);
        }
        // The class and method are joined by a dot, so "a.Foo" and "bar" become "a.Foo.bar".
        codedOutputStream.do__6(2, new_.arcere(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            codedOutputStream.do__6(3, new_.arcere(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            codedOutputStream.try__3(4, stackTraceElement.getLineNumber());
        }
        if (z) {
            i2 = 4;
        }
        codedOutputStream.ara(5, i2);
    }

    /**
     * Writes the device-values message: field 1 only for a non-null f, then fields 2 to 6 always.
     */
    private static void do__16(CodedOutputStream codedOutputStream, Float f, int i, boolean z, int i2, long j, long j2) throws Exception {
        codedOutputStream.sacrificium(5, 2);
        codedOutputStream.vestra(do__26(f, i, z, i2, j, j2));
        if (f != null) {
            codedOutputStream.byte__3(1, f.floatValue());
        }
        codedOutputStream.auxilium(2, i);
        codedOutputStream.goto__3(3, z);
        codedOutputStream.ara(4, i2);
        codedOutputStream.try__3(5, j);
        codedOutputStream.try__3(6, j2);
    }

    /**
     * Writes field 6 only when log bytes exist; with null nothing is written, which matches
     * do__23.
     */
    private static void do__17(CodedOutputStream codedOutputStream, new_ logData) throws Exception {
        if (logData != null) {
            codedOutputStream.sacrificium(6, 2);
            codedOutputStream.vestra(new__3(logData));
            codedOutputStream.do__6(1, logData);
        }
    }

    /**
     * Sizes do__5's body. Every nested message here is counted as vester for its tag, plus vestrum
     * for its length, plus the length itself, matching the writer's sacrificium, vestra, fields
     * sequence.
     */
    private static int do__18(new_ bytes, new_ bytes2, new_ bytes3, new_ bytes4, new_ bytes5, int i, new_ bytes6) {
        int size = (0 + CodedOutputStream.if__3(1, bytes)) + CodedOutputStream.if__3(2, bytes3);
        int field3Size = CodedOutputStream.if__3(3, bytes4);
        int sizeOfString = int__3(bytes2);
        size = (size + field3Size) + (((CodedOutputStream.vester(5) + CodedOutputStream.vestrum(sizeOfString)) + sizeOfString) + CodedOutputStream.if__3(6, bytes5));
        if (bytes6 != null) {
            size += CodedOutputStream.if__3(8, aqF) + CodedOutputStream.if__3(9, bytes6);
        }
        return size + CodedOutputStream.donum(10, i);
    }

    /**
     * Length of do__5's field 5 message, which holds only field 1.
     */
    private static int int__3(new_ bytes) {
        return CodedOutputStream.if__3(1, bytes) + 0;
    }

    /**
     * Sizes do__6's body, including the constant 3 it always writes.
     */
    private static int do__19(new_ bytes, new_ bytes2, boolean z) {
        return (((0 + CodedOutputStream.donum(1, 3)) + CodedOutputStream.if__3(2, bytes)) + CodedOutputStream.if__3(3, bytes2)) + CodedOutputStream.long__3(4, z);
    }

    /**
     * Size of one device identifier entry: its protobufIndex and its value string.
     */
    private static int do__20(IdManager.DeviceIdentifierType deviceIdentifierType, String str) {
        return CodedOutputStream.donum(1, deviceIdentifierType.protobufIndex) + CodedOutputStream.if__3(2, new_.arcere(str));
    }

    /**
     * Sizes do__7's body. A null map adds nothing, and null byte values for fields 4, 13 and 14
     * add zero.
     */
    private static int do__21(int i, new_ bytes, int i2, long j, long j2, boolean z, Map<IdManager.DeviceIdentifierType, String> map, int i3, new_ bytes2, new_ bytes3) {
        int size = CodedOutputStream.donum(3, i);
        int field4Size = bytes == null ? 0 : CodedOutputStream.if__3(4, bytes);
        size = (size + 0) + ((((field4Size + CodedOutputStream.bellum(5, i2)) + CodedOutputStream.byte__4(6, j)) + CodedOutputStream.byte__4(7, j2)) + CodedOutputStream.long__3(10, z));
        if (map != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : map.entrySet()) {
                int identifierSize = do__20(entry.getKey(), entry.getValue());
                size += ((CodedOutputStream.vester(11) + CodedOutputStream.vestrum(identifierSize)) + identifierSize) + 0;
            }
        }
        return ((size + CodedOutputStream.bellum(12, i3)) + (bytes2 == null ? 0 : CodedOutputStream.if__3(13, bytes2))) + (bytes3 == null ? 0 : CodedOutputStream.if__3(14, bytes3));
    }

    /**
     * Size of the binaries message: two zero fields, field 3, and field 4 only when bytes2 is
     * non-null.
     */
    private static int do__22(new_ bytes, new_ bytes2) {
        return (((CodedOutputStream.byte__4(1, 0L) + 0) + CodedOutputStream.byte__4(2, 0L)) + CodedOutputStream.if__3(3, bytes)) + (bytes2 != null ? CodedOutputStream.if__3(4, bytes2) : 0);
    }

    /**
     * Total body size of event section 10: fields 1 and 2, the framed process message, the framed
     * device-values message, and the framed log when present.
     */
    private static int do__23(long j, String str, ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, int i, Map<String, String> map, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation, new_ bytes, new_ bytes2, Float f, int i2, boolean z, long j2, long j3, new_ logData) {
        int size = CodedOutputStream.if__3(2, new_.arcere(str)) + (CodedOutputStream.byte__4(1, j) + 0);
        int eventProcessSize = do__24(exceptionData, thread, stackTraceElementArr, threadArr, list, i, bytes, bytes2, map, runningAppProcessInfo, orientation);
        size += (CodedOutputStream.vester(3) + CodedOutputStream.vestrum(eventProcessSize)) + eventProcessSize;
        int deviceStateSize = do__26(f, i2, z, orientation, j2, j3);
        size = (size + ((CodedOutputStream.vester(5) + CodedOutputStream.vestrum(deviceStateSize)) + deviceStateSize)) + 0;
        if (logData != null) {
            int logSize = new__3(logData);
            size += (CodedOutputStream.vester(6) + CodedOutputStream.vestrum(logSize)) + logSize;
        }
        return size;
    }

    /**
     * Sizes the process message written by do__10. The importance flag uses the same != 100 test
     * and the same null check on the process info.
     */
    private static int do__24(ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, int i, new_ bytes, new_ bytes2, Map<String, String> map, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int i2) {
        int sizeOfThreads = do__25(exceptionData, thread, stackTraceElementArr, threadArr, list, i, bytes, bytes2);
        int i3 = 0 + (((CodedOutputStream.vester(1) + CodedOutputStream.vestrum(sizeOfThreads)) + sizeOfThreads) + 0);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                int sizeOfCustomAttribute = double__2(entry.getKey(), entry.getValue());
                i3 += (CodedOutputStream.vester(2) + CodedOutputStream.vestrum(sizeOfCustomAttribute)) + sizeOfCustomAttribute;
            }
        }
        if (runningAppProcessInfo != null) {
            i3 += CodedOutputStream.long__3(3, runningAppProcessInfo.importance != 100);
        }
        return i3 + CodedOutputStream.bellum(4, i2);
    }

    /**
     * Sizes the threads message of do__11: the crashing thread with 4 and true, the others with 0
     * and false, then the exception chain from depth 1 up to limit i.
     */
    private static int do__25(ExceptionData exceptionData, Thread thread, StackTraceElement[] stackTraceElementArr, Thread[] threadArr, List<StackTraceElement[]> list, int i, new_ bytes, new_ bytes2) {
        int sizeOfThread = do__29(thread, stackTraceElementArr, 4, true);
        sizeOfThread = ((0 + ((CodedOutputStream.vester(1) + CodedOutputStream.vestrum(sizeOfThread)) + sizeOfThread)) + 0) + 0;
        for (int i2 = 0; i2 < threadArr.length; i2++) {
            int sizeOfThread2 = do__29(threadArr[i2], list.get(i2), 0, false);
            sizeOfThread += (CodedOutputStream.vester(1) + CodedOutputStream.vestrum(sizeOfThread2)) + sizeOfThread2;
        }
        int sizeOfExceptionChain = do__27(exceptionData, 1, i);
        sizeOfThread += (CodedOutputStream.vester(2) + CodedOutputStream.vestrum(sizeOfExceptionChain)) + sizeOfExceptionChain;
        sizeOfExceptionChain = nT();
        sizeOfThread += (CodedOutputStream.vester(3) + CodedOutputStream.vestrum(sizeOfExceptionChain)) + sizeOfExceptionChain;
        sizeOfExceptionChain = do__22(bytes, bytes2);
        return sizeOfThread + ((CodedOutputStream.vester(3) + CodedOutputStream.vestrum(sizeOfExceptionChain)) + sizeOfExceptionChain);
    }

    /**
     * A null value is counted as "" to match what do__12 writes.
     */
    private static int double__2(String str, String str2) {
        if (str2 == null) {
            str2 = "";
        }
        return CodedOutputStream.if__3(1, new_.arcere(str)) + CodedOutputStream.if__3(2, new_.arcere(str2));
    }

    /**
     * Sizes do__16's body: field 1 only for non-null f.
     */
    private static int do__26(Float f, int i, boolean z, int i2, long j, long j2) {
        int size = f != null ? 0 + CodedOutputStream.case__3(1, f.floatValue()) : 0;
        return ((((size + CodedOutputStream.simulacrum(2, i)) + CodedOutputStream.long__3(3, z)) + CodedOutputStream.bellum(4, i2)) + CodedOutputStream.byte__4(5, j)) + CodedOutputStream.byte__4(6, j2);
    }

    private static int new__3(new_ logData) {
        return CodedOutputStream.if__3(1, logData);
    }

    /**
     * Recursive size of one exception, using the same depth rule as do__13: nest the cause below
     * the limit, otherwise count the remaining causes into field 7.
     */
    private static int do__27(ExceptionData exceptionData, int i, int i2) {
        int size = CodedOutputStream.if__3(1, new_.arcere(exceptionData.className)) + 0;
        String str = exceptionData.message;
        if (str != null) {
            size += CodedOutputStream.if__3(3, new_.arcere(str));
        }
        for (StackTraceElement element : exceptionData.stackTrace) {
            int frameSize = do__28(element, true);
            size += (CodedOutputStream.vester(4) + CodedOutputStream.vestrum(frameSize)) + frameSize;
        }
        ExceptionData exceptionData2 = exceptionData.cause;
        if (exceptionData2 == null) {
            return size;
        }
        int i3;
        if (i < i2) {
            i3 = do__27(exceptionData2, i + 1, i2);
            return size + ((CodedOutputStream.vester(6) + CodedOutputStream.vestrum(i3)) + i3);
        }
        int i4 = 0;
        while (exceptionData2 != null) {
            exceptionData2 = exceptionData2.cause;
            i4++;
        }
        return size + CodedOutputStream.bellum(7, i4);
    }

    /**
     * Fixed size of the "0", "0", 0 message, independent of any input.
     */
    private static int nT() {
        return (CodedOutputStream.if__3(1, aqE) + 0) + (CodedOutputStream.if__3(2, aqE) + CodedOutputStream.byte__4(3, 0L));
    }

    /**
     * Sizes one frame with the same native and line-number branches as do__15.
     */
    private static int do__28(StackTraceElement stackTraceElement, boolean z) {
        int size = stackTraceElement.isNativeMethod() ? 0 + CodedOutputStream.byte__4(1, Math.max(stackTraceElement.getLineNumber(), 0)) : 0 + CodedOutputStream.byte__4(1, 0L);
        size += CodedOutputStream.if__3(2, new_.arcere(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            size += CodedOutputStream.if__3(3, new_.arcere(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            size += CodedOutputStream.byte__4(4, stackTraceElement.getLineNumber());
        }
        int importanceSize = CodedOutputStream.bellum(5, z ? 2 : 0);
        return size + importanceSize;
    }

    /**
     * Sizes one thread: its name, the value i, then each frame framed as field 3.
     */
    private static int do__29(Thread thread, StackTraceElement[] stackTraceElementArr, int i, boolean z) {
        int size = CodedOutputStream.if__3(1, new_.arcere(thread.getName())) + (0 + CodedOutputStream.bellum(2, i));
        for (StackTraceElement element : stackTraceElementArr) {
            int frameSize = do__28(element, z);
            size += (CodedOutputStream.vester(3) + CodedOutputStream.vestrum(frameSize)) + frameSize;
        }
        return size;
    }

    /**
     * Maps null to null so callers can skip optional fields; other strings go through new_.arcere.
     */
    private static new_ placeo(String str) {
        return str == null ? null : new_.arcere(str);
    }

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private protected_() {
    }
}
