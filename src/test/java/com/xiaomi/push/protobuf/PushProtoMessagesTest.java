/*
 * Round-trips push protobuf messages through toByteArray and parseFrom and checks what survives:
 * nested messages, non-ASCII strings, negative and very large numbers, and the presence flags of
 * fields that were never set. It also checks that the reported size matches the bytes written.
 * Parsing is tried on input carrying a field number the message does not declare, and on bytes cut
 * short.
 */
package com.xiaomi.push.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Building and parsing the Mi push protobuf messages through the bundled micro runtime. */
public class PushProtoMessagesTest {

    @Test
    public void nestedRecordSurvivesARoundTrip() {
        // The label mixes a two-byte and a three-byte UTF-8 character, so its character count
        // differs from its encoded length; the nested count is negative.
        PushProtoMessages.NestedRecord record = new PushProtoMessages.NestedRecord()
                .setName("push")
                .setLabel("é漢")
                .setNested(new PushProtoMessages.NumericFlags().setCount(-5).setLimit(300));

        PushProtoMessages.NestedRecord parsed = PushProtoMessages.NestedRecord.parseFrom(record.toByteArray());

        assertEquals("push", parsed.getName());
        assertEquals("é漢", parsed.getLabel());
        assertTrue(parsed.hasNested());
        assertEquals(-5, parsed.getNested().getCount());
        assertEquals(300, parsed.getNested().getLimit());
        // Offset and enabled were never set on the nested flags, so parsing must leave their
        // presence bits false.
        assertFalse(parsed.getNested().hasOffset());
        assertFalse(parsed.getNested().hasEnabled());
    }

    @Test
    public void sizeMatchesTheWrittenBytes() {
        PushProtoMessages.ExtendedMetrics metrics = new PushProtoMessages.ExtendedMetrics()
                .setName("m").setCount(1L << 40).setTotal(-1L).setEnabled(false).setLevel(-2);

        byte[] bytes = metrics.toByteArray();
        // b() is compared with the real array length, so a size computation that disagrees with
        // the writer fails here.
        assertEquals(metrics.b(), bytes.length);

        PushProtoMessages.ExtendedMetrics parsed = PushProtoMessages.ExtendedMetrics.parseFrom(bytes);
        assertEquals(1L << 40, parsed.getCount());
        assertEquals(-1L, parsed.getTotal());
        assertTrue(parsed.hasEnabled());
        assertFalse(parsed.isEnabled());
        assertEquals(-2, parsed.getLevel());
    }

    @Test
    public void unknownFieldIsSkipped() {
        // field 2 (varint 5) is not a NumericFlags field; field 3 (count) follows it.
        byte[] bytes = {0x10, 0x05, 0x18, 0x03};

        PushProtoMessages.NumericFlags flags = PushProtoMessages.NumericFlags.parseFrom(bytes);

        assertEquals(3, flags.getCount());
        // Re-serializing yields only field 3, so the unknown field is dropped while parsing rather
        // than kept.
        assertArrayEquals(new byte[]{0x18, 0x03}, flags.toByteArray());
    }

    @Test(expected = IllegalArgumentException.class)
    public void truncatedDataIsRejected() {
        byte[] bytes = new PushProtoMessages.NestedRecord().setName("truncated").toByteArray();
        // Cutting off the last two bytes leaves the name's length prefix promising more bytes than
        // remain, and the parser must reject this with IllegalArgumentException.
        PushProtoMessages.NestedRecord.parseFrom(Arrays.copyOf(bytes, bytes.length - 2));
    }
}
